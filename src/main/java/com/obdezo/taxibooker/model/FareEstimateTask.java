package com.obdezo.taxibooker.model;

/**
 * The fare estimate of a booking. A request asks the server (GetFareEstimate); the model sets the
 * reply, a GetFareEstimateResponse, as the result, or the error.
 */
public class FareEstimateTask extends RemoteTask {

	private Booking _Booking;

	public FareEstimateTask(Booking booking) {
		_Booking = booking;
	}

	@Override
	public void remoteTaskRequest() {
		remoteTaskStart();
		TaxiBookerModel.instance().retriveFareEstimateForBooking(_Booking);
	}
}
