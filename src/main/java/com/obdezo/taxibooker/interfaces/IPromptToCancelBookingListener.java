/*
 * Callback that receives the booking a cancellation prompt is for.
 */
package com.obdezo.taxibooker.interfaces;

import com.obdezo.taxibooker.model.Booking;

public interface IPromptToCancelBookingListener {
	public void onPromptToCancelBooking(Booking booking);
}
