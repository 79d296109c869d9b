package com.obdezo.taxibooker.model;

import com.obdezo.taxibooker.R;
import com.obdezo.taxibooker.web.JSONRequest.OnJSONRequestCompleteListener;
import com.obdezo.taxibooker.web.mtdata.GeocodeAddressResponse;

/**
 * Finds where a directory address is. A request sends the address to the geocode service; the
 * coordinate found becomes the address's coordinate and the task Finished. An address that is not
 * found, or a failed request, leaves the coordinate as it was and the task Errored.
 */
public class ForwardGeocodeTask extends RemoteTask {

	private BookingDirectoryAddress _Address;

	public ForwardGeocodeTask(BookingDirectoryAddress address) {
		_Address = address;
	}

	@Override
	public void remoteTaskRequest() {
		remoteTaskStart();
		final TaxiBookerModel Model = TaxiBookerModel.instance();
		Model.geocodeService().forwardGeocode(_Address, new OnJSONRequestCompleteListener() {
			public void onSuccess(Object responseObject) {
				GeocodeAddressResponse Response = (GeocodeAddressResponse) responseObject;
				if (Response != null && Response.address() != null
						&& Response.address().coordinate().isValidCoords()) {
					// Through the field, as the setters would clear the coordinate again.
					_Address._Coord = new Coordinate(Response.address().coordinate());
					setRemoteTaskResult(Response.address());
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
