package com.obdezo.taxibooker.web.service.authentication;

import com.obdezo.taxibooker.utils.JSONObjectEx;
import com.obdezo.taxibooker.web.JSONResponse;

/**
 * Carries nothing beyond the result and the session token.
 */
public class CheckSessionTokenResponse extends JSONResponse {
    public CheckSessionTokenResponse(JSONObjectEx data) {
        super(data);
    }
}
