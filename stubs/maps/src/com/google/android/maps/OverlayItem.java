/*
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps), for running under Robolectric.
 * One marked point of an ItemizedOverlay, with its title and snippet.
 */
package com.google.android.maps;

public class OverlayItem {

	private final GeoPoint _Point;
	private final String _Title;
	private final String _Snippet;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		_Point = point;
		_Title = title;
		_Snippet = snippet;
	}

	public GeoPoint getPoint() {
		return _Point;
	}

	public String getTitle() {
		return _Title;
	}

	public String getSnippet() {
		return _Snippet;
	}
}
