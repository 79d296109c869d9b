/*
 * Builds the CreateBooking call: setCreateBookingParamaters serialises the booking through
 * MAR_Booking, exactly as GetFareEstimateRequest does, so an estimate and a created booking carry
 * the same fields.
 */
package com.obdezo.taxibooker.web.service.booking;

import com.obdezo.taxibooker.model.Booking;
import com.obdezo.taxibooker.utils.JSONExceptionEx;
import com.obdezo.taxibooker.utils.JSONObjectEx;
import com.obdezo.taxibooker.web.JSONRequest;

/**
 * Submits a draft booking, sent under "booking" (see MAR_Booking).
 */
public class CreateBookingRequest extends JSONRequest {
    public CreateBookingRequest() {
        super("BookingWebService", "CreateBooking");
    }

    /**
     * Neither MAR_Booking nor this put throws, so the caller gets no sign of a failed key.
     */
    public void setCreateBookingParamaters(Booking booking) {
        MAR_Booking BookingParameters = new MAR_Booking((new JSONObjectEx()).getMap());
        BookingParameters.configureFrom(booking);

        try {
            this.parameters().put("booking", BookingParameters);
        } catch (JSONExceptionEx e) {
        }
    }
}
