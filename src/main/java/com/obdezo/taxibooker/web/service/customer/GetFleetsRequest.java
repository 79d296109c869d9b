package com.obdezo.taxibooker.web.service.customer;

import com.obdezo.taxibooker.utils.JSONExceptionEx;
import com.obdezo.taxibooker.web.JSONRequest;

/**
 * Asks for the fleets and their car types unless the copy with the given stamp is current.
 */
public class GetFleetsRequest extends JSONRequest {
    public GetFleetsRequest() {
        super("CustomerWebService", "GetFleets");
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
