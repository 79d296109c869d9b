/*
 * Builds the GetCostCentreForAccount call from three parameters, each set by its own setter that
 * swallows put errors and so leaves that key unset on failure.
 */
package com.obdezo.taxibooker.web.service.booking;

import com.obdezo.taxibooker.utils.JSONExceptionEx;
import com.obdezo.taxibooker.web.JSONRequest;

/**
 * Asks for the cost centres an account's user may book to.
 */
public class GetCostCentreForAccountRequest extends JSONRequest {
    public GetCostCentreForAccountRequest() {
        super("BookingWebService", "GetCostCentreForAccount");
    }

    public void setAccountNumber(String accountNumber) {
        try {
            this.parameters().put("accountNumber", accountNumber);
        } catch (JSONExceptionEx e) {
        }
    }

    public void setUserNumber(String userNumber) {
        try {
            this.parameters().put("userNumber", userNumber);
        } catch (JSONExceptionEx e) {
        }
    }

    /**
     * The key sent is spelled "allowFreeFormCostCentre", with a capital second F, not as the
     * method name has it.
     */
    public void setAllowFreeformCostCentre(boolean allowFreeformCostCentre) {
        try {
            this.parameters().put("allowFreeFormCostCentre", allowFreeformCostCentre);
        } catch (JSONExceptionEx e) {
        }
    }
}
