/*
 * Runs one JSONRequest through JSONClient on an AsyncTask worker thread and sorts the reply for
 * the request's listener. When a non-login request's session token is rejected, the task re-logs
 * in once with remembered credentials and re-executes the request; without those credentials it
 * logs the user out and reports a session error. A valid token in any other reply is stored in the
 * model. Callbacks fire from within doInBackground, on the worker thread, because onPostExecute is
 * not used.
 */
package com.obdezo.taxibooker.web;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.obdezo.taxibooker.interfaces.IAuthenticateResult;
import com.obdezo.taxibooker.model.LoginState;
import com.obdezo.taxibooker.model.TaxiBookerModel;
import com.obdezo.taxibooker.utils.JSONExceptionEx;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class WebServiceTask extends AsyncTask<JSONRequest, Void, Void>
{
	private JSONRequest _Request;
	private OnWebServiceCompleteListener _RequestCompleteListener;
	private boolean _InSessionError = false;
	private boolean _CheckSessionTokenInResponse = true;
	private boolean _IsLogin = false;
	
	@Override
	protected Void doInBackground(JSONRequest... params)
	{
		// Kept in a field so the re-login callback below can update and re-execute the same
		// request.
		_Request = params[0];
		
		try 
		{
			JSONClient webclient = new JSONClient();
			webclient.SendAsyncRequest(TaxiBookerModel.instance().app(), _Request.uri(), _Request.parameters(), new JSONClient.OnResultListener()
			{
				@Override
				public void onResponseSuccess(JSONResponse response)
				{
					if (response != null)
					{
						// With checking off, the reply goes straight through, and neither its
						// result code nor its token is examined.
						if (_CheckSessionTokenInResponse == false)
							onSuccess(response);
						else if (response.result() == JSONResponse.APIResultCode.InvalidSessionToken && !_IsLogin)
						{
							// Only a non-login request whose reply says InvalidSessionToken gets
							// here; a login reply with that code falls through to the token checks
							// below.
							if (_InSessionError == false)
							{
								TaxiBookerModel Model = TaxiBookerModel.instance();
								// Re-login needs remember-password turned on, a known customer
								// with an email, and a stored password; if any is missing, the
								// user is logged out at once.
								if (Model.localSettings().rememberPassword() && Model.customer() != null && !TextUtils.isEmpty(Model.customer().email()) && !TextUtils.isEmpty(Model.localSettings().password()))
								{
										// Re-login with the stored credentials and retry the request once
										if (_Request.executionCount() < 2)
										{
											// The retry runs as a new task with the new token, and
											// its result goes to the same request listener, so
											// this task reports nothing more after a successful
											// login.
											Model.loginWithUserName(Model.customer().email(), Model.localSettings().password(), new IAuthenticateResult()
											{
												@Override
												public void onLogin(LoginState newState, String errorMessage)
												{
													if(newState == LoginState.LoggedIn)
													{
														_Request.setSessionToken(TaxiBookerModel.instance().sessionToken());
														_Request.execute();
													}
													else
													{
														// A failed re-login logs the user out before the
														// session error is reported.
														TaxiBookerModel.instance().setLoginState(LoginState.LoggedOut);
														onSessionError();
													}
												}
												@Override
												public void onSendForgottonPasswordEmail(String message) {
												}
											});
										}	
									else
									{
										// Reached when the request was already retried: the
										// re-executed call raised its count to 2. The login state
										// is left unchanged on this path.
										onSessionError();
									}
								}
								else
								{
									TaxiBookerModel.instance().setLoginState(LoginState.LoggedOut);
									onSessionError();
								}
							}
							else
							{
								TaxiBookerModel.instance().setLoginState(LoginState.LoggedOut);
								onSessionError();
							}
						}
						else if (response.isSessionTokenValid())
						{
							// The model keeps the latest token the server returned.
							TaxiBookerModel.instance().setSessionToken(response.sessionToken());
							onSuccess(response);
						}
						else
						{
							onSuccess(response);
						}
					}
					else
					{
						// Reached when the client had neither a reply nor an error text, such as a
						// non-200 status with no reason phrase.
						onError("Internal Error");
					}
				}

				@Override
				public void onResponseError(String errMsg)
				{
					onError(errMsg);
				}
			});
		}
		catch (ClientProtocolException e)
		{
			// Exceptions that escape the client end here as an error callback carrying their
			// message.
			onError(e.getMessage());
		} 
		catch (IOException e) 
		{
			onError(e.getMessage());
		} 
		catch (JSONExceptionEx e) 
		{
			onError(e.getMessage());
		}

		return null;
	}
	
	private void onSuccess(JSONResponse response)
	{
		if (_RequestCompleteListener != null)
			_RequestCompleteListener.onSuccess(response);
	}
	
	private void onError(String errorMesssage)
	{
		if (_RequestCompleteListener != null)
			_RequestCompleteListener.onResponseError(errorMesssage);
	}
	
	private void onSessionError()
	{
		if (_RequestCompleteListener != null)
			_RequestCompleteListener.onSessionError();
	}

	public void setOnRequestCompleteListener(OnWebServiceCompleteListener listener)
	{
		_RequestCompleteListener = listener;
	}
	
	public void ignoreSessionTokenInResponse()
	{
		_CheckSessionTokenInResponse = false;
	}
	
	public void loginRequest()
	{
		_IsLogin = true;
	}
	
    public interface OnWebServiceCompleteListener
    {
        public void onSuccess(JSONResponse response);
        public void onResponseError(String errorMessage);
        public void onSessionError();
    }
}
