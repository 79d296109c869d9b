/*
 * Builds the ChangePassword call: setPasswordParameters copies a CustomerPassword into a
 * MAR_PasswordRequestParameters object and places it in the request parameters.
 */
package com.obdezo.taxibooker.web.service.authentication;

import com.obdezo.taxibooker.model.CustomerPassword;
import com.obdezo.taxibooker.utils.JSONExceptionEx;
import com.obdezo.taxibooker.utils.JSONObjectEx;
import com.obdezo.taxibooker.web.JSONRequest;

/**
 * Sends the session token and the old, new and confirmed passwords under "password".
 */
public class ChangePasswordRequest extends JSONRequest {
    public ChangePasswordRequest() {
        super("AuthenticationWebService", "ChangePassword");
    }

    /**
     * Both the parameter object and this put swallow JSONExceptionEx, so nothing here throws and a
     * failed step leaves a key unset instead.
     */
    public void setPasswordParameters(CustomerPassword password) {
        MAR_PasswordRequestParameters PasswordParameters = new MAR_PasswordRequestParameters((new JSONObjectEx()).getMap());
        PasswordParameters.configureFrom(password);

        try {
            this.parameters().put("password", PasswordParameters);
        } catch (JSONExceptionEx e) {
        }
    }
}
