/*
 * Parses the reply to GetConfiguration. When raw data is present, the constructor runs init. On
 * success, init wraps the "Disclaimer" and "TermsAndConditions" objects of the data payload in
 * JSONDataStampedField instances. Each is parsed in its own try block, so a failure on one leaves
 * only that field null while the other can still load.
 */
package com.obdezo.taxibooker.web.service.authentication;

import com.obdezo.taxibooker.utils.JSONExceptionEx;
import com.obdezo.taxibooker.utils.JSONObjectEx;
import com.obdezo.taxibooker.web.JSONResponse;
import com.obdezo.taxibooker.web.service.JSONDataStampedField;

/**
 * Implements logic and data contract for the GetConfiguration authentication service operation.
 *
 * This operation retrieves configuration information such as the
 * Disclaimer and the Terms and Conditions.
 */
public class GetConfigurationResponse extends JSONResponse {
    public GetConfigurationResponse(JSONObjectEx data) {
        super(data);
        if(this.rawData() != null)
            this.init();
    }
    private JSONDataStampedField _Dislaimer;
    private JSONDataStampedField _TermsAndConditions;

    /**
     * Returns true in every case; when the response did not succeed, both fields stay null.
     */
    @Override
    public boolean init() {
        if(this.success()) {
            try {
                // The nested object is turned into its JSON text with toString and passed to the
                // String constructor of JSONDataStampedField.
                _Dislaimer = new JSONDataStampedField(this.data().getJSONObject("Disclaimer").toString());
            }
            catch(JSONExceptionEx e) {

            }
            try {
                _TermsAndConditions = new JSONDataStampedField(this.data().getJSONObject("TermsAndConditions").toString());
            }

            catch(JSONExceptionEx e) {

            }
        }

        return true;
    }

    public JSONDataStampedField disclaimer() {
        return _Dislaimer;
    }

    /**
     * Writes only into the data payload; disclaimer() goes on returning the value parsed during
     * init.
     */
    public void setDisclaimer(JSONDataStampedField disclaimer) {
        try {
            this.data().put("Disclaimer", disclaimer);
        }
        catch(JSONExceptionEx e) {

        }
    }

	public JSONDataStampedField termsAndConditions() {
        return _TermsAndConditions;
    }

    /**
     * Like setDisclaimer, this updates the data payload and not the cached field.
     */
    public void setTermsAndConditions(JSONDataStampedField termsAndConditions) {
        try {
            this.data().put("TermsAndConditions", termsAndConditions);
        }
        catch(JSONExceptionEx e) {

        }
    }
}
