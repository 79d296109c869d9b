package com.obdezo.taxibooker.web.service.geocode;

import com.obdezo.taxibooker.utils.JSONExceptionEx;
import com.obdezo.taxibooker.web.JSONRequest;

/**
 * Asks for the places of interest whose names contain namePortion.
 */
public class GetPlacesByNameRequest extends JSONRequest {
    public GetPlacesByNameRequest() {
        super("GeocodeWebService", "GetPlacesByName");
    }

    public void setNamePortion(String namePortion) {
        try {
            this.parameters().put("namePortion", namePortion);
        } catch (JSONExceptionEx e) {
        }
    }
}
