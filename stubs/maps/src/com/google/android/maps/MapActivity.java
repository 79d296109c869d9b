/*
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps), for running under Robolectric.
 * A MapActivity is a plain Activity that says whether it shows a route.
 */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
