/*
 * Callback that receives each Booking reported as automatically cancelled.
 */
package com.obdezo.taxibooker.interfaces;

import com.obdezo.taxibooker.model.Booking;

public interface IAutoCancelledBookingListener {
	public void onAutoCancelledBooking(Booking booking);
}
