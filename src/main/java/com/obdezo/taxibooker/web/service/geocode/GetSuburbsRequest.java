package com.obdezo.taxibooker.web.service.geocode;

import com.obdezo.taxibooker.utils.JSONExceptionEx;
import com.obdezo.taxibooker.web.JSONRequest;

/**
 * Asks for the suburbs unless the copy with the given stamp is current.
 */
public class GetSuburbsRequest extends JSONRequest {
    public GetSuburbsRequest() {
        super("GeocodeWebService", "GetSuburbs");
    }

    /**
     * The stamp of the copy held, "" for none.
     */
    public void setDataStump(String dataStamp) {
        try {
            this.parameters().put("dataStamp", dataStamp);
        } catch (JSONExceptionEx e) {
        }
    }
}
