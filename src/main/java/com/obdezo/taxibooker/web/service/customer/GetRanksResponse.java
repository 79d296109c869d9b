package com.obdezo.taxibooker.web.service.customer;

import com.obdezo.taxibooker.model.Rank;
import com.obdezo.taxibooker.utils.JSONObjectEx;
import com.obdezo.taxibooker.web.service.JSONDataStampedListResponse;

/**
 * Data is the array of taxi ranks. DataStamp and InSync sit beside it.
 */
public class GetRanksResponse extends JSONDataStampedListResponse<Rank> {
    public GetRanksResponse(JSONObjectEx data) {
        super(data);
    }

    @Override
    protected Rank item(JSONObjectEx data) {
        return new Rank(data);
    }
}
