/*
 * Callback receiving a Booking plus a distance in metres as a double.
 */
package com.obdezo.taxibooker.interfaces;

import com.obdezo.taxibooker.model.Booking;

public interface IOnApproachListener {
	void onApproachDistance(Booking booking, double distanceMetres);
}
