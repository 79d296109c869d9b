package com.obdezo.taxibooker.web.mtdata;

import com.obdezo.taxibooker.model.BookingDirectoryAddress;
import com.obdezo.taxibooker.utils.JSONObjectEx;
import com.obdezo.taxibooker.web.JSONResponse;

/**
 * Data is one whole directory address, Coord included, in the keys BookingDirectoryAddress reads.
 */
public class GeocodeAddressResponse extends JSONResponse {
    private BookingDirectoryAddress _Address;

    public GeocodeAddressResponse(JSONObjectEx data) {
        super(data);
        if (this.rawData() != null)
            this.init();
    }

    @Override
    public boolean init() {
        // Null if the call failed or Data holds no address.
        if (this.success() && this.data() != null)
            _Address = new BookingDirectoryAddress(this.data());

        return true;
    }

    public BookingDirectoryAddress address() {
        return _Address;
    }
}
