package com.obdezo.taxibooker.web.service.authentication;

import com.obdezo.taxibooker.utils.JSONExceptionEx;
import com.obdezo.taxibooker.web.JSONRequest;

/**
 * Asks the server to email the customer how to reset the password. Sends only email.
 */
public class SendForgottonPasswordEmailRequest extends JSONRequest {
    public SendForgottonPasswordEmailRequest() {
        super("AuthenticationWebService", "SendForgottonPasswordEmail");
    }

    public void setSendForgottonPasswordEmailParameters(String email) {
        try {
            this.parameters().put("email", email);
        } catch (JSONExceptionEx e) {
        }
    }
}
