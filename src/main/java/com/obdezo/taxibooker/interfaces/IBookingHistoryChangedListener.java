/*
 * Callback contract: implementers receive a BookingHistory through onChange.
 */
package com.obdezo.taxibooker.interfaces;

import com.obdezo.taxibooker.model.BookingHistory;

public interface IBookingHistoryChangedListener {
	void onChange(BookingHistory bookingHistory);
}
