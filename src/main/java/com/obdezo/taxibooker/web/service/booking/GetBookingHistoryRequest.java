package com.obdezo.taxibooker.web.service.booking;

import com.obdezo.taxibooker.utils.JSONExceptionEx;
import com.obdezo.taxibooker.web.JSONRequest;

/**
 * Asks for the customer's bookings with ids from fromBookingId to toBookingId; a toBookingId of -1
 * means to the last one.
 */
public class GetBookingHistoryRequest extends JSONRequest {
    public GetBookingHistoryRequest() {
        super("BookingWebService", "GetBookingHistory");
    }

    public void setFromBookingId(long fromBookingId) {
        try {
            this.parameters().put("fromBookingId", fromBookingId);
        } catch (JSONExceptionEx e) {
        }
    }

    public void setToBookingId(long toBookingId) {
        try {
            this.parameters().put("toBookingId", toBookingId);
        } catch (JSONExceptionEx e) {
        }
    }
}
