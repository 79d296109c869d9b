/*
 * Wraps the Logout reply without parsing any field of its own, so callers check only the base
 * result.
 */
package com.obdezo.taxibooker.web.service.authentication;

import com.obdezo.taxibooker.utils.JSONObjectEx;
import com.obdezo.taxibooker.web.JSONResponse;

/**
 * Carries nothing beyond the result.
 */
public class LogoutResponse extends JSONResponse {
    public LogoutResponse(JSONObjectEx data) {
        super(data);
    }
}
