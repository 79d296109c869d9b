package com.obdezo.taxibooker.web.service.customer;

import com.obdezo.taxibooker.utils.JSONExceptionEx;
import com.obdezo.taxibooker.web.JSONRequest;

/**
 * Asks for the pickup remarks unless the copy with the given stamp is current.
 */
public class GetRemarksRequest extends JSONRequest {
    public GetRemarksRequest() {
        super("CustomerWebService", "GetRemarks");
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
