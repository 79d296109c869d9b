/*
 * Reads the CancelBooking reply and, when the result is a success with data, parses that data once
 * into the Booking that booking() returns.
 */
package com.obdezo.taxibooker.web.service.booking;

import com.obdezo.taxibooker.model.Booking;
import com.obdezo.taxibooker.utils.JSONObjectEx;
import com.obdezo.taxibooker.web.JSONResponse;

/**
 * Data is the cancelled booking.
 */
public class CancelBookingResponse extends JSONResponse {
    private Booking _Booking;

    public CancelBookingResponse(JSONObjectEx data) {
        super(data);
        if (this.rawData() != null)
            this.init();
    }

    /**
     * Otherwise the booking stays null; init always returns true, whatever the result.
     */
    @Override
    public boolean init() {
        if (this.success() && this.data() != null)
            _Booking = new Booking(this.data());

        return true;
    }

    public Booking booking() {
        return _Booking;
    }
}
