/*
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps), for running under Robolectric.
 * A point on the map in micro-degrees (degrees times 1e6).
 */
package com.google.android.maps;

public class GeoPoint {

	private final int _LatitudeE6;
	private final int _LongitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		_LatitudeE6 = latitudeE6;
		_LongitudeE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return _LatitudeE6;
	}

	public int getLongitudeE6() {
		return _LongitudeE6;
	}
}
