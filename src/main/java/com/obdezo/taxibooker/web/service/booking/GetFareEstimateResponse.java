/*
 * Reads the GetFareEstimate reply into two doubles, taken from data only on success.
 */
package com.obdezo.taxibooker.web.service.booking;

import com.obdezo.taxibooker.utils.JSONObjectEx;
import com.obdezo.taxibooker.web.JSONResponse;

/**
 * Data holds FareIncludingTolls and FareExcludingTolls, in the currency's units.
 */
public class GetFareEstimateResponse extends JSONResponse {
    private double _FareIncludingTolls;
    private double _FareExcludingTolls;

    /**
     * init runs only with raw data; otherwise both fields keep Java's default 0.0.
     */
    public GetFareEstimateResponse(JSONObjectEx data) {
        super(data);
        if (this.rawData() != null)
            this.init();
    }

    /**
     * A successful reply that lacks a key also yields 0 for that fare, so 0 alone does not tell
     * failure from a missing value; check success() first.
     */
    @Override
    public boolean init() {
        // Both fares stay 0 if the call failed.
        if (this.success() && this.data() != null) {
            _FareIncludingTolls = this.data().optDouble("FareIncludingTolls", 0);
            _FareExcludingTolls = this.data().optDouble("FareExcludingTolls", 0);
        }

        return true;
    }

    public double fareIncludingTolls() {
        return _FareIncludingTolls;
    }

    public double fareExcludingTolls() {
        return _FareExcludingTolls;
    }
}
