/*
 * Exposes the account requirement flags from the reply. Unlike the other responses here, it runs
 * no init and caches nothing. Each flag is read from the data payload when its method is called
 * and is false when the key is missing.
 */
package com.obdezo.taxibooker.web.service.booking;

import com.obdezo.taxibooker.utils.JSONObjectEx;
import com.obdezo.taxibooker.web.JSONResponse;

public class GetAccountRequiredDetailsResponse extends JSONResponse {
    public GetAccountRequiredDetailsResponse(JSONObjectEx data) {
        super(data);
    }

    public boolean pinRequired() {
        return this.data().optBoolean("PinRequired", false);
    }

    /**
     * Reads the "UserNameRequired" key.
     */
    public boolean userNumberRequired() {
        return this.data().optBoolean("UserNameRequired", false);
    }

    public boolean userPinRequired() {
        return this.data().optBoolean("UserPinRequired", false);
    }

    public boolean active() {
        return this.data().optBoolean("Active", false);
    }

    public boolean suspended() {
        return this.data().optBoolean("Suspended", false);
    }

    public boolean orderNumberRequired() {
        return this.data().optBoolean("OrderNumberRequired", false);
    }

    public boolean costCentreRequired() {
        return this.data().optBoolean("CostCentreRequired", false);
    }

    public boolean allowFreeFormCostCentre() {
        return this.data().optBoolean("AllowFreeFormCostCentre", false);
    }
}
