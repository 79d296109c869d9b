package com.obdezo.taxibooker.web.service.authentication;

import com.obdezo.taxibooker.web.JSONRequest;

/**
 * Sends only the session token to check; a success means it is still valid.
 */
public class CheckSessionTokenRequest extends JSONRequest {
    public CheckSessionTokenRequest() {
        super("AuthenticationWebService", "CheckSessionToken");
    }
}
