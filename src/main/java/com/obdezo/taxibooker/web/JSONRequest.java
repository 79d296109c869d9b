/*
 * Describes one web service call. The service and method names fix the URI, and a JSON parameter
 * object carries the arguments, including the session token. Flags say whether the reply's token
 * is checked and whether the call is a login; they are copied into the task when execute() runs,
 * so they must be set before it. Each execute() runs a fresh WebServiceTask. On success the reply
 * is rebuilt through reflection as the class whose name matches this request's class, with
 * "Request" replaced by "Response", and passed to the single OnJSONRequestCompleteListener.
 */
package com.obdezo.taxibooker.web;

import com.obdezo.taxibooker.utils.JSONExceptionEx;
import com.obdezo.taxibooker.utils.JSONObjectEx;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class JSONRequest
{
    private OnJSONRequestCompleteListener _RequestCompleteListener;
    private String _URI;
    private JSONObjectEx _Parameters;
    /**
     * Counts calls to execute(); WebServiceTask re-logs in and retries only while this is below 2.
     */
    private int _ExecutionCount = 0;
    private boolean _CheckSessionTokenInResponse = true;
    private boolean _IsLogin = false;
    
    public String sessionToken()
    {
    	// Reads the token back from the parameters, so a token set by setSessionToken is what the
    	// next execute() sends.
    	return _Parameters.optString("SToken", "");
    }
    
    public void setSessionToken(String sessionToken)
    {
    	try 
    	{
			// A failed put is ignored, which leaves the previous token in place.
			_Parameters.put("SToken", sessionToken);
		} 
    	catch (JSONExceptionEx ex) 
    	{
		}
    }
    
    public JSONRequest(String serviceName, String methodName)
    {
    	// For example ("Booking", "Create") gives "Booking.asmx/CreateTerse", which JSONClient
    	// appends to the host and app path.
    	_URI = String.format("%s.asmx/%sTerse", serviceName, methodName);
    	_Parameters = new JSONObjectEx();
    	_ExecutionCount = 0;
    }
   
    public String uri()
    {
        return _URI;
    }

    public void setExecutionCount(int count)
    {
    	_ExecutionCount = count;
    }
    
    public int executionCount()
    {
    	return _ExecutionCount;
    }
    
    public JSONObjectEx parameters()
    {
        return _Parameters;
    }

    /**
     * Uses the runtime class, so a subclass a.b.LoginRequest maps to a.b.LoginResponse and the
     * base JSONRequest maps to JSONResponse. Every "Request" in the full name is replaced,
     * including any in the package.
     */
    public String makeResponseClassName()
    {
        // Replace "Request" with "Response"
        return this.getClass().getName().replace("Request", "Response");
    }

    public void execute()
    {
    	// Incremented before sending, so the first attempt sees 1 and a retry sees 2.
    	_ExecutionCount++;
        // Each call needs its own task object, because an AsyncTask instance can be executed only
        // once.
        WebServiceTask WebTask = new WebServiceTask();
        if (_CheckSessionTokenInResponse == false)
        	WebTask.ignoreSessionTokenInResponse();
        if (_IsLogin)
        	WebTask.loginRequest();
        WebTask.setOnRequestCompleteListener(new WebServiceTask.OnWebServiceCompleteListener()
        {
			@Override
			public void onSuccess(JSONResponse response)
			{
                if (response != null)
                {
                	JSONResponse Response = null;
                	try
                	{
                		// The response class needs a public constructor taking a JSONObjectEx; any
                		// reflection failure below leaves Response null.
                		Class<?> ResponseClass = Class.forName(makeResponseClassName());
                		Constructor<?> ResponseClassContructor = ResponseClass.getConstructor(JSONObjectEx.class);
                		try
                		{
                				Response = (JSONResponse) ResponseClassContructor.newInstance(response.rawData());
                		}
                		catch(IllegalArgumentException e)
                		{
                			
                		}
                		catch(InstantiationException e)
                		{
                			
                		}
                		catch(IllegalAccessException e)
                		{
                			
                		}
                		catch(InvocationTargetException e)
                		{
                			
                		}
                	}
                	catch(SecurityException e)
                	{
                		
                	}
                	catch(NoSuchMethodException e)
                	{
                		
                	}
                	catch(ClassNotFoundException e)
                	{
                		
                	}
                	
                	
                	if (Response != null)
                    {
	                    //Callback with derived class
	                    if (_RequestCompleteListener != null)
	                        _RequestCompleteListener.onSuccess(Response);
                    }
	                else
	                {
	                    // A missing or unbuildable response class is reported as "Internal Error"
	                    // rather than handing over the base response.
	                    if (_RequestCompleteListener != null)
	                        _RequestCompleteListener.onError("Internal Error");
	                }
                }
                else
                {
                    _RequestCompleteListener.onError("Internal Error");
                }
			}

			@Override
			public void onResponseError(String error)
			{
                if (_RequestCompleteListener != null)
                    _RequestCompleteListener.onError(error);
				
			}

			@Override
			public void onSessionError()
			{
                if (_RequestCompleteListener != null)
                    _RequestCompleteListener.onSessionError();
			}
        });
        // The task receives this request, so a retry after re-login can change its token and call
        // execute() on it again.
        WebTask.execute(this);
    }
    
    public void ignoreSessionTokenInResponse()
    {
    	_CheckSessionTokenInResponse = false;
    }

    public void loginRequest()
    {
    	_IsLogin = true;
    }
    
    public void setOnRequestCompleteListener(OnJSONRequestCompleteListener listener)
    {
        _RequestCompleteListener = listener;
    }
    
    public interface OnJSONRequestCompleteListener
    {
        public void onSuccess(Object response);
        public void onError(String errorMessage);
        public void onSessionError();
    }	
}
