/*
 * Builds an AuthenticateAccount call to BookingWebService. Each setter writes one value straight
 * into the request parameters, and calling it again overwrites that key. Setters never called
 * leave their key absent.
 */
package com.obdezo.taxibooker.web.service.booking;

import com.obdezo.taxibooker.utils.JSONExceptionEx;
import com.obdezo.taxibooker.web.JSONRequest;

public class AuthenticateAccountRequest extends JSONRequest {
    public AuthenticateAccountRequest() {
        super("BookingWebService", "AuthenticateAccount");
    }

    public void setAccountNumber(String value) {
        try {
            this.parameters().put("accountNumber", value);
        } catch (JSONExceptionEx e) {
        }
    }

    /**
     * The PIN is stored under the "accountPassword" key.
     */
    public void setAccountPIN(String value) {
        try {
            this.parameters().put("accountPassword", value);
        } catch (JSONExceptionEx e) {
        }
    }

    public void setUserNumber(String value) {
        try {
            this.parameters().put("userNumber", value);
        } catch (JSONExceptionEx e) {
        }
    }

    /**
     * The user PIN is stored under the "userPassword" key.
     */
    public void setUserPIN(String value) {
        try {
            this.parameters().put("userPassword", value);
        } catch (JSONExceptionEx e) {
        }
    }
}
