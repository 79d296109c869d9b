package com.obdezo.taxibooker.web.mtdata;

import com.obdezo.taxibooker.model.BookingDirectoryAddress;
import com.obdezo.taxibooker.model.Coordinate;
import com.obdezo.taxibooker.model.TaxiBookerModel;
import com.obdezo.taxibooker.web.JSONRequest.OnJSONRequestCompleteListener;

/**
 * Geocodes directory addresses through the booking web service's GeocodeWebService: forward finds
 * an address's coordinate, reverse finds the address at a coordinate. The listener's onSuccess
 * gets a GeocodeAddressResponse, on the request's background thread.
 */
public class GeocodeAddressService {
	public GeocodeAddressService() {
	}

	public void forwardGeocode(BookingDirectoryAddress address, OnJSONRequestCompleteListener listener) {
		GeocodeAddressRequest Request = (GeocodeAddressRequest) TaxiBookerModel.instance().prepareRequest(new GeocodeAddressRequest("ForwardGeocode"));
		Request.setAddress(address);
		Request.setOnRequestCompleteListener(listener);
		Request.execute();
	}

	public void reverseGeocode(Coordinate coordinate, OnJSONRequestCompleteListener listener) {
		GeocodeAddressRequest Request = (GeocodeAddressRequest) TaxiBookerModel.instance().prepareRequest(new GeocodeAddressRequest("ReverseGeocode"));
		Request.setCoordinate(coordinate);
		Request.setOnRequestCompleteListener(listener);
		Request.execute();
	}
}
