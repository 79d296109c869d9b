/*
 * Holds the two data-stamp strings sent with a GetConfiguration request, under
 * "DisclaimerDataStamp" and "TermsAndConditionsDataStamp". Each setter overwrites its key and
 * drops any JSON exception, so a failed write leaves the previous value in place.
 */
package com.obdezo.taxibooker.web.service.authentication;

import com.obdezo.taxibooker.utils.JSONExceptionEx;
import com.obdezo.taxibooker.utils.JSONObjectEx;

public class MAR_GetConfigurationRequestParameters extends JSONObjectEx {
    public void setDisclaimerDataStamp(String discliamerDataStamp) {
        try {
            this.put("DisclaimerDataStamp", discliamerDataStamp);
        }
        catch(JSONExceptionEx e) {

        }
    }

    public void setTermsAndConditionsDataStamp(String termsAndConditionsDataStamp) {
        try {
            this.put("TermsAndConditionsDataStamp", termsAndConditionsDataStamp);
        }
        catch(JSONExceptionEx e) {

        }
    }
}
