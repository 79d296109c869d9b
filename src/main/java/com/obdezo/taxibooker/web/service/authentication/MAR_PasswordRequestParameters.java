package com.obdezo.taxibooker.web.service.authentication;

import com.obdezo.taxibooker.model.CustomerPassword;
import com.obdezo.taxibooker.utils.JSONExceptionEx;
import com.obdezo.taxibooker.utils.JSONObjectEx;

import java.util.Map;

/**
 * The passwords under the keys OldPassword (empty when registering), NewPassword and
 * ConfirmPassword. A JSONExceptionEx on put is swallowed.
 */
public class MAR_PasswordRequestParameters extends JSONObjectEx {
    public MAR_PasswordRequestParameters(Map map) {
        super(map);
    }

    public void configureFrom(CustomerPassword password) {
        try {
            this.put("OldPassword", password.oldPassword());
            this.put("NewPassword", password.newPassword());
            this.put("ConfirmPassword", password.confirmPassword());
        }
        catch(JSONExceptionEx e) {
        }
    }
}
