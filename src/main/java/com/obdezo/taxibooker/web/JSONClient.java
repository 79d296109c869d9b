/*
 * Sends one JSON POST to the model's host and reports the outcome through OnResultListener before
 * returning, so it blocks whichever thread calls it. The body is the parameter object written as
 * UTF-8. Only an HTTP 200 reply is read, parsed and taken out of an optional "d" object. Being
 * offline, other statuses, proxies and thrown exceptions all become error strings. One listener
 * callback fires per call, after the connection is disconnected.
 */
package com.obdezo.taxibooker.web;

import com.obdezo.taxibooker.R;
import com.obdezo.taxibooker.TaxiBookerApplication;
import com.obdezo.taxibooker.model.TaxiBookerModel;
import com.obdezo.taxibooker.utils.JSONExceptionEx;
import com.obdezo.taxibooker.utils.JSONObjectEx;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.client.ClientProtocolException;

public class JSONClient
{
    /**
     * In milliseconds, and applied only as the connect timeout, so reading the reply uses the
     * connection's default.
     */
    private final int REGISTRATION_TIMEOUT = 30000;

    public interface OnResultListener
    {
        public void onResponseSuccess(JSONResponse response);
        public void onResponseError(String errorMessage);
    }

    public JSONClient()
    {

    }

    public void SendAsyncRequest(TaxiBookerApplication app, String uri, JSONObjectEx param, OnResultListener onResult) throws ClientProtocolException, IOException, JSONExceptionEx
    {
		TaxiBookerModel TBModel = TaxiBookerModel.instance();
		HttpURLConnection HttpConnection = null;
		String Result = null;
		String Error = null;
		
		try
		{

            if (TBModel.networkAvailable())
            {
				URL MobileBookerURL = new URL(String.format("http://%s:%d/%s/%s", TBModel.host(), TBModel.port(), TBModel.mobileAppPath(), uri));
				HttpConnection = (HttpURLConnection) MobileBookerURL.openConnection();

				HttpConnection.setConnectTimeout(REGISTRATION_TIMEOUT);
				HttpConnection.setRequestMethod("POST");
				HttpConnection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				HttpConnection.setUseCaches(false);
				HttpConnection.setDoInput(true);
				HttpConnection.setDoOutput(true);
				// The length is that of the UTF-8 bytes, as the Content-Type says.
				byte[] Body = param == null ? new byte[0] : param.toString().getBytes("UTF-8");
                // Fixed-length mode needs exactly Body.length bytes written; with a null param
                // that is zero bytes, and nothing is written below.
                HttpConnection.setFixedLengthStreamingMode(Body.length);

				DataOutputStream RequestStream = new DataOutputStream(HttpConnection.getOutputStream());
                
				if (param != null)
					RequestStream.write(Body);
                
                RequestStream.flush();
                RequestStream.close();
                
                if (HttpConnection.getResponseCode() == HttpURLConnection.HTTP_OK)
                {
                    InputStream ResponseStream = HttpConnection.getInputStream();
                    BufferedReader ResponseReader = new BufferedReader(new InputStreamReader(ResponseStream, "UTF-8"));
                    
                    StringBuilder ResponseBuilder = new StringBuilder();
                    String Line;
                    while ((Line = ResponseReader.readLine()) != null)
                    {
                        // readLine drops line terminators, so each line, the last one included,
                        // gets a newline back.
                        ResponseBuilder.append(Line).append("\n");
                    }                    
                    Result = ResponseBuilder.toString();    
                    ResponseReader.close();
                }
                else if (HttpConnection.getResponseCode() == HttpURLConnection.HTTP_PROXY_AUTH || HttpConnection.usingProxy())
                {
                	// A 407 status, or any non-200 reply that went through a proxy, gets this
                	// localised message instead of the server's reason phrase.
                	Error = app.getString(R.string.proxy_detected_please_disconnect_wifi);
                }
                else
                    Error = HttpConnection.getResponseMessage();
            }
            else
            {
            		Error = "No Internet connectivity";
            }
       	}
       	catch(Exception e)
       	{
       		// Any failure, such as a bad URL or an I/O error, becomes the error text. A null
       		// message here, or a null reason phrase above, leaves both Result and Error null, and
       		// that reaches the listener as onResponseSuccess(null).
       		Error = e.getMessage();
       	}
       	finally
       	{
       		// Disconnecting before the callback releases the connection even if a listener throws.
       		if (HttpConnection != null)
       			HttpConnection.disconnect();
            if (onResult != null)
            {
	               // Parsing happens here in finally, outside the catch above, so a reply that is
	               // not valid JSON is not turned into an error callback by this method.
	               if (Result != null)
	                {
	                	// Responses may be wrapped in a "d" object
	                	JSONObjectEx res = new JSONObjectEx(Result);
	                	JSONObjectEx root = res.optJSONObject("d");
	                	if(root == null)
	                		root = res;
	                	onResult.onResponseSuccess(new JSONResponse(root));
	                }
	                else if (Error != null)
	                	onResult.onResponseError(Error);
	                else
	                	onResult.onResponseSuccess(null);
            }
        }
    }
}
