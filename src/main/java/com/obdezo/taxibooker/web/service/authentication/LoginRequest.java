package com.obdezo.taxibooker.web.service.authentication;

import com.obdezo.taxibooker.utils.JSONExceptionEx;
import com.obdezo.taxibooker.web.JSONRequest;

/**
 * Sends userName (the customer's email) and password. The reply's session token starts the
 * session.
 */
public class LoginRequest extends JSONRequest {
    public LoginRequest() {
        super("AuthenticationWebService", "Login");
    }

    public void setUserName(String userName) {
        try {
            this.parameters().put("userName", userName);
        } catch (JSONExceptionEx e) {
        }
    }

    public void setPassword(String password) {
        try {
            this.parameters().put("password", password);
        } catch (JSONExceptionEx e) {
        }
    }
}
