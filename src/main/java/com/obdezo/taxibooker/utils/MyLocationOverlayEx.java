package com.obdezo.taxibooker.utils;

import android.content.Context;

import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;

/**
 * The app's my-location overlay on the map screens (ShowMap, WatchBooking, FindRanks).
 */
public class MyLocationOverlayEx extends MyLocationOverlay {

	public MyLocationOverlayEx(Context context, MapView mapView) {
		super(context, mapView);
	}
}
