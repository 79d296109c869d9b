/*
 * Builds the CancelBooking call, whose one extra parameter is the booking id set through
 * setBookingId.
 */
package com.obdezo.taxibooker.web.service.booking;

import com.obdezo.taxibooker.utils.JSONExceptionEx;
import com.obdezo.taxibooker.web.JSONRequest;

/**
 * Sends the session token and bookingId.
 */
public class CancelBookingRequest extends JSONRequest {
    public CancelBookingRequest() {
        super("BookingWebService", "CancelBooking");
    }

    /**
     * A put error is swallowed, so the request then lacks bookingId.
     */
    public void setBookingId(long bookingId) {
        try {
            this.parameters().put("bookingId", bookingId);
        } catch (JSONExceptionEx e) {
        }
    }
}
