/*
 * Builds the JSON form of a booking location by copying values from a BookingLocation model into
 * keys of this map-backed object. configureFrom may first write a remark id. It then picks one of
 * four detail kinds by runtime type, stores that kind under "AddrType" and writes a nested object
 * under a kind-specific key: "FavPt", "QLoc", "DirAddr" or "Place". Each nested object comes from
 * a getter that returns a new empty wrapper; configureFrom fills it and hands it to the matching
 * setter. JSON exceptions raised while storing values are caught inside each method and never
 * reach the caller.
 */
package com.obdezo.taxibooker.web.service;

import com.obdezo.taxibooker.model.BookingDirectoryAddress;
import com.obdezo.taxibooker.model.BookingFavourite;
import com.obdezo.taxibooker.model.BookingLocation;
import com.obdezo.taxibooker.model.BookingPlace;
import com.obdezo.taxibooker.model.BookingQuickLocation;
import com.obdezo.taxibooker.model.LocationAddressType;
import com.obdezo.taxibooker.utils.JSONExceptionEx;
import com.obdezo.taxibooker.utils.JSONObjectEx;

import java.util.Map;

public class MAR_Location extends JSONObjectEx {
    public MAR_Location() {}

    /**
     * Passes the given map to JSONObjectEx, which lets this location be built over existing data.
     */
    public MAR_Location(Map map) {
        super(map);
    }

    /**
     * A null location leaves the object untouched. If details() is null or none of the four
     * handled types, every instanceof test fails, so neither "AddrType" nor any nested object is
     * written.
     */
    public void configureFrom(BookingLocation location) {
        if(location != null) {
            // An id of -1 counts as no remark, so in that case no "Remark" key is written.
            if ((location.remark() != null) && (location.remark().id() != -1)) {
                // remark() returns a new empty object, so the stored remark carries only the id
                // and no name.
                MAR_IdAndName Remark = this.remark();
                Remark.setId(location.remark().id());
                this.setRemark(Remark);
            }

            if(location.details() instanceof BookingFavourite) {
                try {
                    // The kind is stored as the enum ordinal, so reordering the
                    // LocationAddressType constants changes the number sent for every kind.
                    this.put("AddrType", LocationAddressType.FavouriteLocation.ordinal());
                    BookingFavourite FavLocation = (BookingFavourite)location.details();
                    // favourite() builds a fresh empty object, so only the id and name set below
                    // end up under "FavPt".
                    MAR_IdAndName Favourite = this.favourite();
                    Favourite.setId(FavLocation.id());
                    Favourite.setName(FavLocation.name());
                    this.setFavourite(Favourite);
                }
                catch (JSONExceptionEx e) {
                }
            }
            else if(location.details() instanceof BookingQuickLocation) {
                try {
                    this.put("AddrType", LocationAddressType.QuickLocation.ordinal());
                    BookingQuickLocation BkQuickLocation = (BookingQuickLocation)location.details();
                    MAR_IdAndName QuickLocation = this.quickLocation();
                    QuickLocation.setId(BkQuickLocation.id());
                    QuickLocation.setName(BkQuickLocation.name());
                    this.setQuickLocation(QuickLocation);
                }
                catch (JSONExceptionEx e) {
                }
            }
            else if(location.details() instanceof BookingDirectoryAddress) {
                try {
                    this.put("AddrType", LocationAddressType.Address.ordinal());
                    BookingDirectoryAddress DirAddress = (BookingDirectoryAddress)location.details();
                    MAR_GeocodedAddress DirectoryAddress = this.directoryAddress();
                    // Copying of the address fields is left to MAR_GeocodedAddress.configureFrom;
                    // the result is stored under "DirAddr".
                    DirectoryAddress.configureFrom(DirAddress);
                    this.setDirectoryAddress(DirectoryAddress);
                }
                catch (JSONExceptionEx e) {
                }
            }
            else if(location.details() instanceof BookingPlace) {
                try {
                    this.put("AddrType", LocationAddressType.Place.ordinal());
                    BookingPlace BkPlace = (BookingPlace)location.details();
                    MAR_Place Place = this.place();
                    // Copying of the place fields is left to MAR_Place.configureFrom before the
                    // result is stored under "Place".
                    Place.configureFrom(BkPlace);
                    this.setPlace(Place);
                }
                catch(JSONExceptionEx e) {

                }
            }
        }
    }

    /**
     * Remark
     */
    public MAR_IdAndName remark() {
        // Wraps the map of a new empty JSONObjectEx, so each call returns a blank object and does
        // not read any "Remark" value already stored here.
        return new MAR_IdAndName((new JSONObjectEx()).getMap());
    }

    public void setRemark(MAR_IdAndName value) {
        try {
            // Replaces any earlier "Remark" value; a JSONExceptionEx is dropped and leaves the key
            // as it was.
            this.put("Remark", value);
        }
        catch(JSONExceptionEx e) {

        }
    }

    /**
     * FavPt
     */
    public MAR_IdAndName favourite() {
        return new MAR_IdAndName((new JSONObjectEx()).getMap());
    }

    public void setFavourite(MAR_IdAndName value) {
        try {
            this.put("FavPt", value);
        }
        catch(JSONExceptionEx e) {

        }
    }

    /**
     * Place
     */
    public MAR_Place place() {
        return new MAR_Place((new JSONObjectEx().getMap()));
    }

    public void setPlace(MAR_Place value) {
        try {
            this.put("Place", value);
        }
        catch(JSONExceptionEx e) {

        }
    }

    /**
     * QuickLocation.
     */
    public MAR_IdAndName quickLocation() {
        return new MAR_IdAndName((new JSONObjectEx()).getMap());
    }

    public void setQuickLocation(MAR_IdAndName value) {
        try {
            this.put("QLoc", value);
        }
        catch(JSONExceptionEx e) {

        }
    }

    /**
     * DirectoryAddress
     */
    public MAR_GeocodedAddress directoryAddress() {
        return new MAR_GeocodedAddress((new JSONObjectEx()).getMap());
    }

    public void setDirectoryAddress(MAR_GeocodedAddress value) {
        try {
            this.put("DirAddr", value);
        }
        catch(JSONExceptionEx e) {

        }
    }
}
