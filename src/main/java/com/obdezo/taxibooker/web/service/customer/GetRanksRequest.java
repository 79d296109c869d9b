package com.obdezo.taxibooker.web.service.customer;

import com.obdezo.taxibooker.utils.JSONExceptionEx;
import com.obdezo.taxibooker.web.JSONRequest;

/**
 * Asks for the taxi ranks unless the copy with the given stamp is current.
 */
public class GetRanksRequest extends JSONRequest {
    public GetRanksRequest() {
        super("CustomerWebService", "GetRanks");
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
