/*
 * Parses an account-authentication reply, caching the account number and user name when the call
 * succeeded.
 */
package com.obdezo.taxibooker.web.service.booking;

import android.text.TextUtils;

import com.obdezo.taxibooker.utils.JSONObjectEx;
import com.obdezo.taxibooker.web.JSONResponse;

public class AuthenticateAccountResponse extends JSONResponse {
    public AuthenticateAccountResponse(JSONObjectEx data) {
        super(data);
        if (this.rawData() != null)
            this.init();
    }

    @Override
    public boolean init() {
        // Both a success flag and an empty error message are required; otherwise both fields stay
        // null.
        if (this.success() && TextUtils.isEmpty(this.errorMessage())) {
            _AccountNumber = this.data().optString("AccountNumber");
            // The user name falls back to "" when the key is missing.
            _UserName = this.data().optString("UserName", "");
        }

        return true;
    }

    private String _AccountNumber;
    private String _UserName ;

    public String accountNumber() {
        return _AccountNumber;
    }

    public String UserName(){
        return _UserName;
    }
}
