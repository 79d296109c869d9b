package com.obdezo.taxibooker.web.mtdata;

import com.obdezo.taxibooker.model.BookingDirectoryAddress;
import com.obdezo.taxibooker.model.Coordinate;
import com.obdezo.taxibooker.utils.JSONExceptionEx;
import com.obdezo.taxibooker.utils.JSONObjectEx;
import com.obdezo.taxibooker.web.JSONRequest;
import com.obdezo.taxibooker.web.service.MAR_GeocodedAddress;

/**
 * One request class serves both GeocodeWebService operations, so that both replies are read as a
 * GeocodeAddressResponse: ForwardGeocode sends "address", ReverseGeocode sends "coordinate".
 */
public class GeocodeAddressRequest extends JSONRequest {
    GeocodeAddressRequest(String methodName) {
        super("GeocodeWebService", methodName);
    }

    /**
     * The address as MAR_GeocodedAddress writes it.
     */
    public void setAddress(BookingDirectoryAddress address) {
        try {
            MAR_GeocodedAddress Address = new MAR_GeocodedAddress((new JSONObjectEx()).getMap());
            Address.configureFrom(address);
            this.parameters().put("address", Address);
        } catch (JSONExceptionEx e) {
        }
    }

    /**
     * {Lat, Lng}.
     */
    public void setCoordinate(Coordinate coordinate) {
        try {
            JSONObjectEx Coord = new JSONObjectEx();
            Coord.put("Lat", coordinate.latitude());
            Coord.put("Lng", coordinate.longitude());
            this.parameters().put("coordinate", Coord);
        } catch (JSONExceptionEx e) {
        }
    }
}
