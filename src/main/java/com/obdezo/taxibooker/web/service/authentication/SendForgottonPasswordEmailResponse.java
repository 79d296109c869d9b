package com.obdezo.taxibooker.web.service.authentication;

import android.text.TextUtils;

import com.obdezo.taxibooker.utils.JSONObjectEx;
import com.obdezo.taxibooker.web.JSONResponse;

public class SendForgottonPasswordEmailResponse extends JSONResponse {
    private String _Message;

    public SendForgottonPasswordEmailResponse(JSONObjectEx data) {
        super(data);
        if (this.rawData() != null)
            this.init();
    }

    @Override
    public boolean init() {
        // The message is shown whatever the result, so a failure gives the server's error text, or
        // the result's text when there is none.
        if (this.success() && this.data() != null)
            _Message = this.data().optString("Message", "");
        else
            _Message = TextUtils.isEmpty(this.errorMessage()) ? this.resultText() : this.errorMessage();

        return true;
    }

    public String message() {
        return _Message;
    }
}
