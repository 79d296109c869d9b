package com.obdezo.taxibooker.web.service.booking;

import com.obdezo.taxibooker.model.Booking;
import com.obdezo.taxibooker.utils.JSONObjectEx;
import com.obdezo.taxibooker.web.JSONResponse;

/**
 * Data is the booking as the server created it, with its id and status.
 */
public class CreateBookingResponse extends JSONResponse {
    private Booking _Booking;

    public CreateBookingResponse(JSONObjectEx data) {
        super(data);
        if (this.rawData() != null)
            this.init();
    }

    @Override
    public boolean init() {
        // Parsed once, so every booking() call returns the same object. It stays null if the call
        // failed or carried no booking.
        if (this.success() && this.data() != null)
            _Booking = new Booking(this.data());

        return true;
    }

    public Booking booking() {
        return _Booking;
    }
}
