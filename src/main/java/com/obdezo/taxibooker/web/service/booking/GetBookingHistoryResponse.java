/*
 * Parses a booking-history reply. On success, init turns each element of the data array into a
 * Booking and collects them in a BookingArray. list() is null when the response did not succeed.
 */
package com.obdezo.taxibooker.web.service.booking;

import com.obdezo.taxibooker.model.Booking;
import com.obdezo.taxibooker.model.BookingArray;
import com.obdezo.taxibooker.utils.JSONObjectEx;
import com.obdezo.taxibooker.web.JSONResponse;

public class GetBookingHistoryResponse extends JSONResponse {
    private BookingArray _List;

    public GetBookingHistoryResponse(JSONObjectEx data) {
        super(data);
        if (this.rawData() != null)
            this.init();
    }

    @Override
    public boolean init() {
        if (this.success()) {
            // The count is taken once; each element is then read with optJSONObject by index.
            int BookingCount = this.dataArray().length();
            _List = new BookingArray();
            for (int I = 0; I < BookingCount; I++) {
                _List.add(new Booking(this.dataArray().optJSONObject(I)));
            }

            return true;
        }

        // Returns true on both paths.
        return true;
    }

    public BookingArray list() {
        return _List;
    }
}
