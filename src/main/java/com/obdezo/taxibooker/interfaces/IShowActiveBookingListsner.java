/*
 * Callback contract handing an active Booking to implementers through showMap.
 */
package com.obdezo.taxibooker.interfaces;

import com.obdezo.taxibooker.model.Booking;

public interface IShowActiveBookingListsner {
	public void showMap(Booking activeBooking);
}
