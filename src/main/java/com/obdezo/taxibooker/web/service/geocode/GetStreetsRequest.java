package com.obdezo.taxibooker.web.service.geocode;

import com.obdezo.taxibooker.model.Suburb;
import com.obdezo.taxibooker.utils.JSONExceptionEx;
import com.obdezo.taxibooker.web.JSONRequest;

/**
 * Asks for the streets of a suburb whose names start with namePortion.
 */
public class GetStreetsRequest extends JSONRequest {
    public GetStreetsRequest() {
        super("GeocodeWebService", "GetStreets");
    }

    /**
     * streetNumber is the number to be found in the street, 0 for any; postCode narrows a suburb
     * that has several, "" for any; isInterState also looks in the interstate highways.
     */
    public void setStreetsParameters(Suburb suburb, int streetNumber, String namePortion, String postCode, boolean isInterState) {
        try {
            this.parameters().put("suburbId", suburb.id());
            this.parameters().put("streetNumber", streetNumber);
            this.parameters().put("namePortion", namePortion);
            this.parameters().put("postCode", postCode);
            this.parameters().put("isInterState", isInterState);
        } catch (JSONExceptionEx e) {
        }
    }
}
