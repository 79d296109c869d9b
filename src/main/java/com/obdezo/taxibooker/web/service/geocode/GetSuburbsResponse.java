package com.obdezo.taxibooker.web.service.geocode;

import com.obdezo.taxibooker.model.Suburb;
import com.obdezo.taxibooker.utils.JSONObjectEx;
import com.obdezo.taxibooker.web.service.JSONDataStampedListResponse;

/**
 * Data is the array of suburbs. DataStamp and InSync sit beside it.
 */
public class GetSuburbsResponse extends JSONDataStampedListResponse<Suburb> {
    public GetSuburbsResponse(JSONObjectEx data) {
        super(data);
    }

    @Override
    protected Suburb item(JSONObjectEx data) {
        return new Suburb(data);
    }
}
