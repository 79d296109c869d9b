/*
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps), for running under Robolectric.
 * Moves and zooms the MapView that hands it out. A span asked for before the view has a size is
 * applied once it has one.
 */
package com.google.android.maps;

public class MapController {

	private final MapView _MapView;
	private boolean _HasPendingSpan = false;
	private int _PendingLatSpanE6;
	private int _PendingLonSpanE6;

	MapController(MapView mapView) {
		_MapView = mapView;
	}

	/** Centres the map on the point at once: there are no tiles to animate. */
	public void animateTo(GeoPoint point) {
		_MapView.setCenter(point);
	}

	/** Returns the zoom level that was set, kept within the map's levels. */
	public int setZoom(int zoomLevel) {
		_HasPendingSpan = false;
		return _MapView.setZoom(zoomLevel);
	}

	/** Picks the closest zoom at which both spans (micro-degrees) fit in the view. */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		if (_MapView.getWidth() == 0 || _MapView.getHeight() == 0) {
			_HasPendingSpan = true;
			_PendingLatSpanE6 = latSpanE6;
			_PendingLonSpanE6 = lonSpanE6;
			return;
		}
		_HasPendingSpan = false;
		int zoom = MapView.MAX_ZOOM;
		while (zoom > MapView.MIN_ZOOM
				&& (MapView.pixelsPerMicroDegree(zoom) * Math.abs((long) latSpanE6) > _MapView.getHeight()
				|| MapView.pixelsPerMicroDegree(zoom) * Math.abs((long) lonSpanE6) > _MapView.getWidth())) {
			zoom--;
		}
		_MapView.setZoom(zoom);
	}

	void applyPendingSpan() {
		if (_HasPendingSpan) {
			zoomToSpan(_PendingLatSpanE6, _PendingLonSpanE6);
		}
	}
}
