/*
 * Callbacks for a new location fix and for a change in GPS state.
 */
package com.obdezo.taxibooker.interfaces;

import android.location.Location;

import com.obdezo.taxibooker.model.GpsState;

public interface ILocationListener {
	public void onLocationChanged(Location location);
	public void onGPSStateChanged(GpsState state);
}
