package com.obdezo.taxibooker.interfaces;

import com.obdezo.taxibooker.web.service.booking.CancelBookingResponse;
import com.obdezo.taxibooker.web.service.booking.CreateBookingResponse;

public interface IBookingResult {
	/**
	 * Each gets the server reply, or null after a transport error.
	 */
	public void onCreate(CreateBookingResponse response);
	public void onCancel(CancelBookingResponse response);
}
