/*
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps), for running under Robolectric.
 * Something drawn over the map; the MapView draws each overlay and offers it the touches.
 */
package com.google.android.maps;

import android.graphics.Canvas;
import android.view.MotionEvent;

public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/** Returns true when the overlay used the event, so the overlays beneath don't get it. */
	public boolean onTouchEvent(MotionEvent event, MapView mapView) {
		return false;
	}
}
