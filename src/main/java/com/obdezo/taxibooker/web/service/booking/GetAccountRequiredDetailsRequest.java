/*
 * Builds a GetAccountRequiredDetails call to BookingWebService whose only parameter,
 * "accountNumber", names the account to look up.
 */
package com.obdezo.taxibooker.web.service.booking;

import com.obdezo.taxibooker.utils.JSONExceptionEx;
import com.obdezo.taxibooker.web.JSONRequest;

public class GetAccountRequiredDetailsRequest extends JSONRequest {
    public GetAccountRequiredDetailsRequest() {
        super("BookingWebService", "GetAccountRequiredDetails");
    }

    public void setAccountNumber(String accountNumber) {
        try {
            this.parameters().put("accountNumber", accountNumber);
        } catch (JSONExceptionEx e) {
        }
    }
}
