package com.obdezo.taxibooker.web.service;

import com.obdezo.taxibooker.model.BookingPlace;
import com.obdezo.taxibooker.utils.JSONExceptionEx;
import com.obdezo.taxibooker.utils.JSONObjectEx;

import java.util.Map;

/**
 * A place of interest sent as its {Id, Name}; the server holds the rest.
 */
public class MAR_Place extends JSONObjectEx {
    public MAR_Place(Map map) {
        super(map);
    }

    public void configureFrom(BookingPlace place) throws JSONExceptionEx {
        this.put("Id", place.id());
        this.put("Name", place.name());
    }
}
