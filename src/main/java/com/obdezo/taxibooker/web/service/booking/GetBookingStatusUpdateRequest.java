/*
 * Builds the GetBookingStatusUpdate call, copying the given ids, in list order, into a JSON array.
 */
package com.obdezo.taxibooker.web.service.booking;

import com.obdezo.taxibooker.utils.JSONArrayEx;
import com.obdezo.taxibooker.utils.JSONExceptionEx;
import com.obdezo.taxibooker.web.JSONRequest;

import java.util.ArrayList;

/**
 * Asks for the current status of the bookings whose ids go under "bookingIds".
 */
public class GetBookingStatusUpdateRequest extends JSONRequest {
    public GetBookingStatusUpdateRequest() {
        super("BookingWebService", "GetBookingStatusUpdate");
    }

    /**
     * bookingIds must not be null, since the for-each loop would throw; an empty list sends an
     * empty array, and duplicates are sent as they are.
     */
    public void configureFrom(ArrayList<Long> bookingIds) {
        JSONArrayEx Ids = new JSONArrayEx();
        for (Long BookingId : bookingIds) {
            Ids.put(BookingId);
        }

        try {
            this.parameters().put("bookingIds", Ids);
        } catch (JSONExceptionEx e) {
        }
    }
}
