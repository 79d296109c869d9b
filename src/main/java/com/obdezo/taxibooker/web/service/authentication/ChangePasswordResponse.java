/*
 * Reads the ChangePassword reply, keeping only the server's Message, which is "" when a successful
 * reply has no Message key.
 */
package com.obdezo.taxibooker.web.service.authentication;

import com.obdezo.taxibooker.utils.JSONObjectEx;
import com.obdezo.taxibooker.web.JSONResponse;

public class ChangePasswordResponse extends JSONResponse {
    private String _Message;

    /**
     * Without raw data init is skipped, so message() returns null.
     */
    public ChangePasswordResponse(JSONObjectEx data) {
        super(data);
        if (this.rawData() != null)
            this.init();
    }

    @Override
    public boolean init() {
        // The message stays null if the call failed.
        if (this.success() && this.data() != null)
            _Message = this.data().optString("Message", "");

        return true;
    }

    public String message() {
        return _Message;
    }
}
