package com.obdezo.taxibooker.web.service.customer;

import com.obdezo.taxibooker.model.BookingFavourite;
import com.obdezo.taxibooker.utils.JSONObjectEx;
import com.obdezo.taxibooker.web.service.JSONDataStampedListResponse;

/**
 * Data is the array of the customer's favourites. DataStamp and InSync sit beside it, and the whole reply is what the model archives.
 */
public class GetFavouritesResponse extends JSONDataStampedListResponse<BookingFavourite> {
    public GetFavouritesResponse(JSONObjectEx data) {
        super(data);
    }

    @Override
    protected BookingFavourite item(JSONObjectEx data) {
        return new BookingFavourite(data);
    }
}
