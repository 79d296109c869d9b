package com.obdezo.taxibooker.model;

import com.obdezo.taxibooker.R;
import com.obdezo.taxibooker.web.JSONRequest.OnJSONRequestCompleteListener;
import com.obdezo.taxibooker.web.mtdata.GeocodeAddressResponse;

/**
 * Finds the address at a directory address's coordinate (a pin dropped on the map). The address
 * found fills the parts of the address and the task is Finished; the coordinate stays where the
 * pin is. Nothing found, or a failed request, leaves the task Errored.
 */
public class ReverseGeocodeTask extends RemoteTask {

	private BookingDirectoryAddress _Address;

	public ReverseGeocodeTask(BookingDirectoryAddress address) {
		_Address = address;
	}

	@Override
	public void remoteTaskRequest() {
		remoteTaskStart();
		final TaxiBookerModel Model = TaxiBookerModel.instance();
		Model.geocodeService().reverseGeocode(_Address.coordinate(), new OnJSONRequestCompleteListener() {
			public void onSuccess(Object responseObject) {
				GeocodeAddressResponse Response = (GeocodeAddressResponse) responseObject;
				if (Response != null && Response.address() != null) {
					BookingDirectoryAddress Found = Response.address();
					// Through the fields, as the setters would clear the coordinate. A part not
					// found becomes an empty one.
					_Address._BusinessName = Found.name();
					_Address._UnitNumber = Found.unitNumber();
					_Address._StreetNumber = Found.streetNumber();
					_Address._PostCode = Found.postCode();
					_Address._Place = new Place(Found.place());
					_Address._Street = new Street(Found.street());
					_Address._Suburb = new Suburb(Found.suburb());
					setRemoteTaskResult(Found);
				} else
					setRemoteTaskError(Model.resources().getString(R.string.address_not_found));
			}

			public void onError(String errorMessage) {
				setRemoteTaskError(errorMessage);
			}

			public void onSessionError() {
			}
		});
	}
}
