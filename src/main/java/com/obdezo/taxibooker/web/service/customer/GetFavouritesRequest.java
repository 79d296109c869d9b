package com.obdezo.taxibooker.web.service.customer;

import com.obdezo.taxibooker.utils.JSONExceptionEx;
import com.obdezo.taxibooker.web.JSONRequest;

/**
 * Asks for the customer's favourite locations unless the copy with the given stamp is current.
 */
public class GetFavouritesRequest extends JSONRequest {
    public GetFavouritesRequest() {
        super("CustomerWebService", "GetFavourites");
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
