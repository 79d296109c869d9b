/*
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps), for running under Robolectric.
 * Follows the LocationManager's GPS fixes while enabled (starting from its last known GPS fix),
 * draws the current fix as a dot, and runs the runnables queued by runOnFirstFix on the main
 * thread once the first fix is known.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class MyLocationOverlay extends Overlay {

	private static final int DOT_RADIUS = 6;

	private final LocationManager _LocationManager;
	private final MapView _MapView;
	private final List<Runnable> _FirstFixRunnables = new ArrayList<Runnable>();
	private final Paint _DotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean _MyLocationEnabled = false;
	private GeoPoint _MyLocation = null;

	private final LocationListener _GpsListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			setFix(location);
		}
	};

	public MyLocationOverlay(Context context, MapView mapView) {
		_LocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		_MapView = mapView;
		_DotPaint.setColor(Color.BLUE);
	}

	/** Starts following GPS fixes; false when the GPS provider can't be used. */
	public boolean enableMyLocation() {
		try {
			_LocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0.0f, _GpsListener, Looper.getMainLooper());
			_MyLocationEnabled = true;
			Location lastFix = _LocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (lastFix != null) {
				setFix(lastFix);
			}
		} catch (IllegalArgumentException | SecurityException e) {
			_MyLocationEnabled = false;
		}
		return _MyLocationEnabled;
	}

	public void disableMyLocation() {
		_LocationManager.removeUpdates(_GpsListener);
		_MyLocationEnabled = false;
	}

	public boolean isMyLocationEnabled() {
		return _MyLocationEnabled;
	}

	/** The latest fix, or null before the first one. */
	public GeoPoint getMyLocation() {
		return _MyLocation;
	}

	/** Runs the runnable now and returns true when a fix is known; else runs it at the first fix. */
	public boolean runOnFirstFix(Runnable runnable) {
		if (_MyLocation != null) {
			runnable.run();
			return true;
		}
		_FirstFixRunnables.add(runnable);
		return false;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow || _MyLocation == null) {
			return;
		}
		Point pixel = mapView.getProjection().toPixels(_MyLocation, null);
		canvas.drawCircle(pixel.x, pixel.y, DOT_RADIUS, _DotPaint);
	}

	private void setFix(Location location) {
		_MyLocation = new GeoPoint((int) (location.getLatitude() * 1e6), (int) (location.getLongitude() * 1e6));
		_MapView.postInvalidate();
		List<Runnable> runnables = new ArrayList<Runnable>(_FirstFixRunnables);
		_FirstFixRunnables.clear();
		for (Runnable runnable : runnables) {
			runnable.run();
		}
	}
}
