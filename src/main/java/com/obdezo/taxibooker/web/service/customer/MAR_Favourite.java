package com.obdezo.taxibooker.web.service.customer;

import com.obdezo.taxibooker.model.BookingFavourite;
import com.obdezo.taxibooker.utils.JSONExceptionEx;
import com.obdezo.taxibooker.utils.JSONObjectEx;
import com.obdezo.taxibooker.web.service.MAR_GeocodedAddress;

import java.util.Map;

/**
 * A favourite under the keys BookingFavourite reads back: Id (0 for a new one), Name and Addr. A
 * JSONExceptionEx on put is swallowed.
 */
public class MAR_Favourite extends JSONObjectEx {
    public MAR_Favourite(Map map) {
        super(map);
    }

    public void configureFrom(BookingFavourite favourite) {
        try {
            this.put("Id", favourite.id());
            this.put("Name", favourite.name());
            MAR_GeocodedAddress Address = new MAR_GeocodedAddress((new JSONObjectEx()).getMap());
            Address.configureFrom(favourite.directoryAddress());
            this.put("Addr", Address);
        }
        catch (JSONExceptionEx e) {
        }
    }
}
