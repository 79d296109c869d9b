/*
 * Parses a login reply. When raw data is present, the constructor runs init. On success, init
 * builds Customer, TaxiCompany and RemoteSettings models from the objects of the same names in the
 * data payload. The getters return these cached models, which stay null when the response did not
 * succeed.
 */
package com.obdezo.taxibooker.web.service.authentication;

import com.obdezo.taxibooker.model.Customer;
import com.obdezo.taxibooker.model.RemoteSettings;
import com.obdezo.taxibooker.model.TaxiCompany;
import com.obdezo.taxibooker.utils.JSONObjectEx;
import com.obdezo.taxibooker.web.JSONResponse;

public class LoginResponse extends JSONResponse {
    private Customer _Customer;
    private TaxiCompany _TaxiCompany;
    private RemoteSettings _RemoteSettings;

    public LoginResponse(JSONObjectEx data) {
        super(data);
        if(this.rawData() != null)
            this.init();
    }

    @Override
    public boolean init() {
        if(this.success()) {
            _Customer = new Customer(this.data().optJSONObject("Customer"));
            _TaxiCompany = new TaxiCompany(this.data().optJSONObject("TaxiCompany"));
            _RemoteSettings = new RemoteSettings(this.data().optJSONObject("RemoteSettings"));
        }

        // Returns true whether or not the response succeeded.
        return true;
    }

    public Customer customer() {
        return _Customer;
    }

    public TaxiCompany taxiCompany() {
        return _TaxiCompany;
    }

    public RemoteSettings remoteSettings() {
        return _RemoteSettings;
    }
}
