package com.obdezo.taxibooker.web.service.authentication;

import com.obdezo.taxibooker.utils.JSONExceptionEx;
import com.obdezo.taxibooker.web.JSONRequest;

/**
 * Implements logic and data contract for the GetConfiguration authentication service operation.
 *
 * This operation retrieves configuration information such as the
 * Disclaimer and the Terms and Conditions.
 */
public class GetConfigurationRequest extends JSONRequest {
    private MAR_GetConfigurationRequestParameters _Parameters;

    public GetConfigurationRequest() {
        // The session token in the response is ignored for this operation.
        super("AuthenticationWebService", "GetConfiguration");
        this.ignoreSessionTokenInResponse();

        _Parameters = new MAR_GetConfigurationRequestParameters();

        try {
            // Add placeholder values to the parameters...
            _Parameters.put("DisclaimerDataStamp", "");
            _Parameters.put("TermsAndConditionsDataStamp", "");

            // Put the parameter object inside the main parameter object..
            this.parameters().put("parameters", _Parameters);
        }
        catch(JSONExceptionEx e) {
        }
    }

	/**
	 * Writes into _Parameters, the object nested under "parameters" in the constructor.
	 */
	public void setDisclaimerDataStamp(String discliamerDataStamp) {
        try {
            _Parameters.put("DisclaimerDataStamp", discliamerDataStamp);
        }
        catch(JSONExceptionEx e) {

        }
    }

	/**
	 * Writes into _Parameters, the object nested under "parameters" in the constructor.
	 */
	public void setTermsAndConditionsDataStamp(String termsAndConditionsDataStamp) {
        try {
            _Parameters.put("TermsAndConditionsDataStamp", termsAndConditionsDataStamp);
        }
        catch(JSONExceptionEx e) {

        }
    }
}
