package com.obdezo.taxibooker.web.service.authentication;

import com.obdezo.taxibooker.model.CustomerDetails;
import com.obdezo.taxibooker.utils.JSONExceptionEx;
import com.obdezo.taxibooker.utils.JSONObjectEx;

import java.util.Map;

/**
 * The customer's details under the keys Email, FirstName, LastName and ContactNumber. A
 * JSONExceptionEx on put is swallowed.
 */
public class MAR_CustomerDetailsRequestParameters extends JSONObjectEx {
    public MAR_CustomerDetailsRequestParameters(Map map) {
        super(map);
    }

    public void configureFrom(CustomerDetails details) {
        try {
            this.put("Email", details.email());
            this.put("FirstName", details.firstName());
            this.put("LastName", details.lastName());
            this.put("ContactNumber", details.contactNumber());
        }
        catch(JSONExceptionEx e) {
        }
    }
}
