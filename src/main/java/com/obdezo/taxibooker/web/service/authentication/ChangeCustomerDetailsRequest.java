/*
 * Builds the ChangeCustomerDetails call on the authentication service: setDetailsParameters fills
 * a MAR_CustomerDetailsRequestParameters from the customer's details and attaches it to the
 * request parameters.
 */
package com.obdezo.taxibooker.web.service.authentication;

import com.obdezo.taxibooker.model.CustomerDetails;
import com.obdezo.taxibooker.utils.JSONExceptionEx;
import com.obdezo.taxibooker.utils.JSONObjectEx;
import com.obdezo.taxibooker.web.JSONRequest;

/**
 * Sends the session token and the customer's new details under "details".
 */
public class ChangeCustomerDetailsRequest extends JSONRequest {
    public ChangeCustomerDetailsRequest() {
        super("AuthenticationWebService", "ChangeCustomerDetails");
    }

    /**
     * The parameter object swallows its own put errors, and a failure here is ignored too, so the
     * request then goes without the details key.
     */
    public void setDetailsParameters(CustomerDetails details) {
        MAR_CustomerDetailsRequestParameters DetailsParameters = new MAR_CustomerDetailsRequestParameters((new JSONObjectEx()).getMap());
        DetailsParameters.configureFrom(details);

        try {
            this.parameters().put("details", DetailsParameters);
        } catch (JSONExceptionEx e) {
        }
    }
}
