package com.obdezo.taxibooker.web.service.authentication;

import com.obdezo.taxibooker.web.JSONRequest;

/**
 * Sends only the session token, which the server then ends.
 */
public class LogoutRequest extends JSONRequest {
    public LogoutRequest() {
        super("AuthenticationWebService", "Logout");
    }
}
