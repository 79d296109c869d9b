/*
 * Builds a RegisterCustomer call to AuthenticationWebService and asks that any session token in
 * the response be ignored. setParameters turns a CustomerRegistration into two nested JSON
 * objects, one for the customer details and one for the password, each filled by its own
 * configureFrom. It places them under "details" and "password" in the request parameters.
 */
package com.obdezo.taxibooker.web.service.authentication;

import com.obdezo.taxibooker.model.CustomerRegistration;
import com.obdezo.taxibooker.utils.JSONExceptionEx;
import com.obdezo.taxibooker.utils.JSONObjectEx;
import com.obdezo.taxibooker.web.JSONRequest;

public class RegisterCustomerRequest extends JSONRequest {
    public RegisterCustomerRequest() {
        super("AuthenticationWebService", "RegisterCustomer");
        this.ignoreSessionTokenInResponse();
    }

    /**
     * registration is dereferenced, so it must be non-null. Both puts share one try block, so if
     * the "details" put throws, the "password" put is skipped. A second call replaces both
     * entries.
     */
    public void setParameters(CustomerRegistration registration) {
        MAR_CustomerDetailsRequestParameters DetailsParameters = this.detailsParameters();
        DetailsParameters.configureFrom(registration.details());

        MAR_PasswordRequestParameters PasswordParameters = this.passwordParameters();
        PasswordParameters.configureFrom(registration.password());

        try {
            this.parameters().put("details", DetailsParameters);
            this.parameters().put("password", PasswordParameters);
        } catch (JSONExceptionEx e) {
        }
    }

    /**
     * Each call wraps a new empty map, so repeated setParameters calls never share nested objects.
     */
    private MAR_CustomerDetailsRequestParameters detailsParameters() {
        return new MAR_CustomerDetailsRequestParameters((new JSONObjectEx()).getMap());
    }

    private MAR_PasswordRequestParameters passwordParameters() {
        return new MAR_PasswordRequestParameters((new JSONObjectEx()).getMap());
    }
}
