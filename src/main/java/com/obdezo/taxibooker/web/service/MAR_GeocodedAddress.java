/*
 * Turns a BookingDirectoryAddress into the JSON object the web service expects. The four plain
 * text fields are written first. Nested MAR_IdAndName references and a Lat/Lng object are then
 * added only for the parts that are present. Callers build it on the map of a fresh JSONObjectEx
 * and then call configureFrom once.
 */
package com.obdezo.taxibooker.web.service;

import com.obdezo.taxibooker.model.BookingDirectoryAddress;
import com.obdezo.taxibooker.utils.JSONExceptionEx;
import com.obdezo.taxibooker.utils.JSONObjectEx;

import java.util.Map;

/**
 * Serialises a directory address into the keys BookingDirectoryAddress reads back: BusinessName,
 * UnitNo, StreetNo, PostCode, and Street, Suburb and Place as {Id, Name} references that the
 * server completes, plus Coord when the coordinate is valid.
 */
public class MAR_GeocodedAddress extends JSONObjectEx {
    public MAR_GeocodedAddress(Map map) {
        super(map);
    }

    /**
     * Unlike MAR_Booking, a JSONExceptionEx from any put here goes to the caller, and keys already
     * written stay in the object.
     */
    public void configureFrom(BookingDirectoryAddress address) throws JSONExceptionEx {
        this.put("BusinessName", address.name());
        this.put("UnitNo", address.unitNumber());
        this.put("StreetNo", address.streetNumber());
        this.put("PostCode", address.postCode());

        // A null street, suburb or place leaves its key out entirely rather than sending an empty
        // reference; the street's Name comes from description() while suburb and place use name().
        if (address.street() != null) {
            MAR_IdAndName Street = new MAR_IdAndName((new JSONObjectEx()).getMap());
            Street.setId(address.street().id());
            Street.setName(address.street().description());
            this.put("Street", Street);
        }
        if (address.suburb() != null) {
            MAR_IdAndName Suburb = new MAR_IdAndName((new JSONObjectEx()).getMap());
            Suburb.setId(address.suburb().id());
            Suburb.setName(address.suburb().name());
            this.put("Suburb", Suburb);
        }
        if (address.place() != null) {
            MAR_IdAndName Place = new MAR_IdAndName((new JSONObjectEx()).getMap());
            Place.setId(address.place().id());
            Place.setName(address.place().name());
            this.put("Place", Place);
        }

        if (address.coordinate().isValidCoords()) {
            JSONObjectEx Coord = new JSONObjectEx();
            Coord.put("Lat", address.coordinate().latitude());
            Coord.put("Lng", address.coordinate().longitude());
            this.put("Coord", Coord);
        }
    }
}
