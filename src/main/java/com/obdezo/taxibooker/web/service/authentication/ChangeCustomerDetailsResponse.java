/*
 * Reads the ChangeCustomerDetails reply: on a successful result it keeps the updated Customer
 * built from data's Customer key and the server's Message, defaulting to "" when absent.
 */
package com.obdezo.taxibooker.web.service.authentication;

import com.obdezo.taxibooker.model.Customer;
import com.obdezo.taxibooker.utils.JSONObjectEx;
import com.obdezo.taxibooker.web.JSONResponse;

public class ChangeCustomerDetailsResponse extends JSONResponse {
    private Customer _Customer;
    private String _Message;

    /**
     * init runs only when raw data exists, so a response built on null keeps both fields null.
     */
    public ChangeCustomerDetailsResponse(JSONObjectEx data) {
        super(data);
        if (this.rawData() != null)
            this.init();
    }

    @Override
    public boolean init() {
        // As in RegisterCustomerResponse: both fields stay null if the call failed.
        if (this.success()) {
            _Customer = new Customer(this.data().optJSONObject("Customer"));
            _Message = this.data().optString("Message", "");
        }

        return true;
    }

    public Customer customer() {
        return _Customer;
    }

    public String message() {
        return _Message;
    }
}
