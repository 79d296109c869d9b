/*
 * Places a pickup by dragging the map pin, then checks that the dropped address fills the address
 * screen. The test sets the suburb Northgate and cancels its street screen, opens the map, finds
 * the pin as the map's last overlay and converts its point to pixels. It then sends a press, move
 * and release near that point, and waits for the address button to appear with the street found
 * there.
 */
package com.obdezo.taxibooker.activities.loggedin.common;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.TabActivity;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.obdezo.taxibooker.R;
import com.obdezo.taxibooker.activities.loggedin.booking.CreateBookingActivity;
import com.obdezo.taxibooker.host.AppHost;
import com.obdezo.taxibooker.host.Steps;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pickup placed on the map: the pin is dragged, and the address where it drops fills the address screen. */
@RunWith(RobolectricTestRunner.class)
public class ShowMapActivityTest {
	private AppHost _Host;

	@After
	public void tearDown() {
		_Host.stop();
	}

	/**
	 * Sends one touch event with the same down and event time; the map handles it as it would a
	 * finger.
	 */
	private static void touch(MapView map, int action, int x, int y) {
		long Now = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(Now, Now, action, x, y, 0));
	}

	@Test
	public void draggingThePinFillsTheAddress() throws Exception {
		_Host = new AppHost();
		Activity Tabs = Steps.loggedIn(_Host);
		((TabActivity)Tabs).getTabHost().setCurrentTab(0);
		AppHost.waitFor(() -> AppHost.shown(Tabs) instanceof CreateBookingActivity);
		AppHost.shown(Tabs).findViewById(R.id.enter_address).performClick();
		AppHost.idle();
		Activity Address = AppHost.shown(Tabs);
		Address.findViewById(R.id.suburb).performClick();
		AppHost.idle();
		// Picking a suburb leads on to the next screen; cancelling it returns to the address
		// screen with only the suburb set.
		AddressActivityTest.suburb(Tabs, "Northgate").findViewById(R.id.cancel_button).performClick();
		AppHost.idle();

		// The map opens at the suburb, once it is geocoded.
		Address.findViewById(R.id.map).performClick();
		AppHost.waitFor(() -> AppHost.shown(Tabs) instanceof ShowMapActivity);
		Activity Map = AppHost.shown(Tabs);
		MapView View = (MapView)Map.findViewById(R.id.showMapView);
		// The projection is only meaningful once the map has been laid out with a width.
		AppHost.waitFor(() -> View.getWidth() > 0);
		// The pin is taken as the last overlay on the map.
		ItemizedOverlay<?> Pin = (ItemizedOverlay<?>)View.getOverlays().get(View.getOverlays().size() - 1);
		Point At = View.getProjection().toPixels(Pin.getItem(0).getPoint(), null);

		// The press starts 5 px above the pin's point, and the finger then moves right 20 px and
		// 40 px in two steps before lifting.
		touch(View, MotionEvent.ACTION_DOWN, At.x, At.y - 5);
		touch(View, MotionEvent.ACTION_MOVE, At.x + 20, At.y);
		touch(View, MotionEvent.ACTION_UP, At.x + 40, At.y - 5);
		// The button is looked up on each check because it may not exist until the address for the
		// new point has been found.
		AppHost.waitFor(() -> Map.findViewById(R.id.show_addr_button) != null && Map.findViewById(R.id.show_addr_button).getVisibility() == android.view.View.VISIBLE);
		assertTrue(AppHost.text(Map), AppHost.text(Map).contains("Victoria Pde"));

		Map.findViewById(R.id.show_addr_button).performClick();
		AppHost.idle();
		String Shown = AppHost.text(AppHost.shown(Tabs));
		assertTrue(Shown, AppHost.shown(Tabs) == Address && Shown.contains("Street\nVictoria Pde\nSuburb\nNorthgate\n"));
		// A street and suburb from the map are enough for the address screen to enable Done.
		assertTrue(Address.findViewById(R.id.done_button).isEnabled());
	}
}
