/*
 * Callback that is handed a BookingIdStatusTableCell through onUpdate.
 */
package com.obdezo.taxibooker.interfaces;

import com.obdezo.taxibooker.ui.BookingIdStatusTableCell;

public interface IBookingIdStatusCellUpdateListener {
	public void onUpdate(BookingIdStatusTableCell cell);
}
