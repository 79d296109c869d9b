package com.obdezo.taxibooker.web.service.customer;

import com.obdezo.taxibooker.model.BookingQuickLocation;
import com.obdezo.taxibooker.utils.JSONObjectEx;
import com.obdezo.taxibooker.web.service.JSONDataStampedListResponse;

/**
 * Data is the array of quick locations. DataStamp and InSync sit beside it.
 */
public class GetQuickLocationsResponse extends JSONDataStampedListResponse<BookingQuickLocation> {
    public GetQuickLocationsResponse(JSONObjectEx data) {
        super(data);
    }

    @Override
    protected BookingQuickLocation item(JSONObjectEx data) {
        return new BookingQuickLocation(data);
    }
}
