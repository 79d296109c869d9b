/*
 * Callback for changes to a booking: OnStatusChange gives its new BookingStatus and OnTaxiChange
 * its new BookingTaxi, each along with the Booking.
 */
package com.obdezo.taxibooker.interfaces;

import com.obdezo.taxibooker.model.Booking;
import com.obdezo.taxibooker.model.BookingStatus;
import com.obdezo.taxibooker.model.BookingTaxi;

public interface IBookingStatusChange {
	public void OnStatusChange(Booking booking, BookingStatus newStatus);
	public void OnTaxiChange(Booking booking, BookingTaxi newTaxi);
}
