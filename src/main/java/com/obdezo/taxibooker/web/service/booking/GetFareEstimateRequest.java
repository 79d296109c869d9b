/*
 * Builds the GetFareEstimate call, serialising the booking through MAR_Booking so the estimate
 * sees the same keys a CreateBooking request would send.
 */
package com.obdezo.taxibooker.web.service.booking;

import com.obdezo.taxibooker.model.Booking;
import com.obdezo.taxibooker.utils.JSONExceptionEx;
import com.obdezo.taxibooker.utils.JSONObjectEx;
import com.obdezo.taxibooker.web.JSONRequest;

/**
 * Asks for the fare of a draft booking, sent under "booking" as for CreateBooking.
 */
public class GetFareEstimateRequest extends JSONRequest {
    public GetFareEstimateRequest() {
        super("BookingWebService", "GetFareEstimate");
    }

    /**
     * Neither the builder nor this put throws, so a failed key goes unreported.
     */
    public void setParameters(Booking booking) {
        MAR_Booking BookingParameters = new MAR_Booking((new JSONObjectEx()).getMap());
        BookingParameters.configureFrom(booking);

        try {
            this.parameters().put("booking", BookingParameters);
        } catch (JSONExceptionEx e) {
        }
    }
}
