/*
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps), for running under Robolectric.
 * Converts between map points and pixels of the MapView that hands it out.
 */
package com.google.android.maps;

import android.graphics.Point;

public interface Projection {

	/** Pixel of the point in the view; fills and returns out, or a new Point when out is null. */
	Point toPixels(GeoPoint in, Point out);

	GeoPoint fromPixels(int x, int y);
}
