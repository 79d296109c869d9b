package com.obdezo.taxibooker.web.service.booking;

import com.obdezo.taxibooker.model.Booking;
import com.obdezo.taxibooker.model.BookingArray;
import com.obdezo.taxibooker.utils.JSONObjectEx;
import com.obdezo.taxibooker.web.JSONResponse;

/**
 * Data is an array with one full booking object for each id asked for.
 */
public class GetBookingStatusUpdateResponse extends JSONResponse {
    private BookingArray _List;

    public GetBookingStatusUpdateResponse(JSONObjectEx data) {
        super(data);
        if (this.rawData() != null)
            this.init();
    }

    @Override
    public boolean init() {
        // As in GetBookingHistoryResponse: on success the list always exists; on failure it is
        // null.
        if (this.success()) {
            _List = new BookingArray();
            int BookingCount = (this.dataArray() == null) ? 0 : this.dataArray().length();
            for (int I = 0; I < BookingCount; I++) {
                _List.add(new Booking(this.dataArray().optJSONObject(I)));
            }
        }

        return true;
    }

    public BookingArray list() {
        return _List;
    }
}
