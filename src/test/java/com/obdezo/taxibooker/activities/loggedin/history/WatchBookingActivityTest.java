/*
 * Checks WatchBookingActivity, the map the tabs open on their own once a booking is submitted. Its
 * markers change as polls move the booking: the pickup alone, then the taxi and the pickup, then
 * the taxi alone. It also covers balloon taps, following the GPS state, closing to History when
 * the booking completes (even when it ends behind another tab), and cancelling from the options
 * menu when the map is opened from the booking id cell. It reuses SubmittedBookingTest's static
 * submit, booking and poll helpers, so submit has already registered the poll counter before any
 * poll here.
 */
package com.obdezo.taxibooker.activities.loggedin.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.graphics.Point;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.obdezo.taxibooker.R;
import com.obdezo.taxibooker.activities.loggedin.common.BookingActivity;
import com.obdezo.taxibooker.activities.loggedin.common.SubmittedBookingTest;
import com.obdezo.taxibooker.host.AppHost;
import com.obdezo.taxibooker.host.Steps;
import com.obdezo.taxibooker.model.Booking;
import com.obdezo.taxibooker.model.BookingStatusEnum;
import com.obdezo.taxibooker.utils.MyLocationOverlayEx;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Watching an active booking on the map: markers at each poll, closing when it ends, cancelling from it. */
@RunWith(RobolectricTestRunner.class)
public class WatchBookingActivityTest {

	private AppHost _Host;
	private Activity _Tabs;

	@Before
	public void setUp() throws Exception {
		_Host = new AppHost();
		_Tabs = Steps.loggedIn(_Host);
	}

	@After
	public void tearDown() {
		_Host.stop();
	}

	private static ItemizedOverlay<?> markers(Activity watch) {
		// Returns the first ItemizedOverlay on the map, or null when there is none.
		for (Overlay Each : ((MapView) watch.findViewById(R.id.watchBookingMapView)).getOverlays()) {
			if (Each instanceof ItemizedOverlay) {
				return (ItemizedOverlay<?>) Each;
			}
		}
		return null;
	}

	private static String point(com.obdezo.taxibooker.model.Coordinate coordinate) {
		// Both point helpers build the same "lat,lon" microdegree string, so an assertion failure
		// prints both positions in a readable form.
		return (int) (coordinate.latitude() * 1E6) + "," + (int) (coordinate.longitude() * 1E6);
	}

	private static String point(ItemizedOverlay<?> markers, int index) {
		GeoPoint Point = markers.getItem(index).getPoint();
		return Point.getLatitudeE6() + "," + Point.getLongitudeE6();
	}

	/** A finger down and up at a point of a view. */
	private static void tap(View view, Point at) {
		for (int Action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			MotionEvent Event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), Action, at.x, at.y, 0);
			view.dispatchTouchEvent(Event);
			Event.recycle();
		}
		AppHost.idle();
	}

	/** Taps a marker; returns where the balloon then shows, or null when none shows. */
	private static String tapMarker(Activity watch, int index) {
		MapView Map = (MapView) watch.findViewById(R.id.watchBookingMapView);
		// The marker's pixel position comes from the map's projection; the tap lands 2 pixels
		// above it.
		Point Marker = Map.getProjection().toPixels(markers(watch).getItem(index).getPoint(), null);
		tap(Map, new Point(Marker.x, Marker.y - 2));
		View Balloon = Map.findViewById(R.id.balloon_main_layout);
		if (Balloon == null || Balloon.getVisibility() != View.VISIBLE) {
			return null;
		}
		// The balloon's layout params hold the geo point it is anchored to, in a private _Point
		// field.
		GeoPoint At = ReflectionHelpers.getField(Balloon.getLayoutParams(), "_Point");
		return At.getLatitudeE6() + "," + At.getLongitudeE6();
	}

	@Test
	public void theTabsOpenItOnTheirOwnItFollowsTheTaxiAndClosesWhenTheBookingEnds() {
		Booking Watched = SubmittedBookingTest.booking(SubmittedBookingTest.submit(_Tabs), "_Booking");
		Activity Watch = AppHost.shown(_Tabs);
		// The watch map must follow the very booking object that the booking screen holds.
		assertSame(Watched, ReflectionHelpers.getField(Watch, "_WatchBooking"));
		// Before any poll there is only one marker, the pickup.
		assertEquals(1, markers(Watch).size());
		assertEquals(point(Watched.pickup().coordinate()), point(markers(Watch), 0));

		SubmittedBookingTest.poll(15);
		assertEquals("Accepted", ((TextView) Watch.findViewById(R.id.activity_title)).getText().toString());
		// After the first poll the taxi is added at index 0, titled with its car number, and the
		// pickup moves to index 1.
		assertEquals(2, markers(Watch).size());
		String Taxi = point(markers(Watch), 0);
		assertEquals(point(Watched.taxi().coordinate()), Taxi);
		assertEquals(Watched.taxi().carNumber(), markers(Watch).getItem(0).getTitle());

		// a tapped marker shows its balloon; a tap on the balloon hides it until the next marker's tap
		assertEquals(Taxi, tapMarker(Watch, 0));
		View Balloon = Watch.findViewById(R.id.balloon_main_layout);
		// A tap at (1, 1) inside the balloon hides it.
		tap(Balloon, new Point(1, 1));
		assertEquals(View.GONE, Balloon.getVisibility());
		assertEquals(point(markers(Watch), 1), tapMarker(Watch, 1));

		SubmittedBookingTest.poll(15);
		// The next poll moves the taxi marker.
		assertNotEquals(Taxi, point(markers(Watch), 0));

		SubmittedBookingTest.poll(15);
		SubmittedBookingTest.poll(15);
		assertEquals(BookingStatusEnum.PickedUp, Watched.status().status());
		// Once the booking is picked up, the pickup marker is dropped.
		assertEquals(1, markers(Watch).size()); // the taxi; this booking has no destination

		// the screen follows the GPS state, as a location listener of the model
		MyLocationOverlayEx MyLocation = ReflectionHelpers.getField(Watch, "_WatchBookingLocationOverlay");
		// Turning the GPS provider off must turn off the map's my-location overlay.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		AppHost.idle();
		assertFalse(MyLocation.isMyLocationEnabled());

		SubmittedBookingTest.poll(15);
		assertEquals(BookingStatusEnum.Completed, Watched.status().status());
		// Completion closes the watch map, and the History tab shows its root.
		assertTrue(AppHost.shown(_Tabs) instanceof HistoryActivity);
	}

	@Test
	public void aBookingThatEndsBehindAnotherTabClosesItsWatchWhenItsTabShowsAgain() {
		Booking Watched = SubmittedBookingTest.booking(SubmittedBookingTest.submit(_Tabs), "_Booking");
		((TabActivity) _Tabs).getTabHost().setCurrentTab(0);
		AppHost.idle();
		while (Watched.status().status() != BookingStatusEnum.Completed) {
			SubmittedBookingTest.poll(15);
		}
		((TabActivity) _Tabs).getTabHost().setCurrentTab(1);
		AppHost.idle();
		assertTrue(AppHost.shown(_Tabs) instanceof HistoryActivity);
	}

	@Test
	public void fromTheStatusCellTheBookingIsWatchedAndCancelled() {
		BookingActivity Screen = SubmittedBookingTest.submit(_Tabs);
		Booking Watched = SubmittedBookingTest.booking(Screen, "_Booking");
		((TabActivity) _Tabs).getTabHost().setCurrentTab(0);
		AppHost.idle();
		// Clicking the booking id cell opens the watch map inside the Book tab.
		Screen.findViewById(R.id.bookingid).performClick();
		AppHost.idle();
		WatchBookingActivity Watch = (WatchBookingActivity) AppHost.shown(_Tabs);
		assertSame(Watched, ReflectionHelpers.getField(Watch, "_WatchBooking"));

		RoboMenu Menu = new RoboMenu(Watch);
		// The cancel item must exist in the prepared menu before it is selected.
		Watch.onPrepareOptionsMenu(Menu);
		assertNotNull(Menu.findItem(R.id.cancel_booking));
		Watch.onOptionsItemSelected(new RoboMenuItem(R.id.cancel_booking));
		// Cancelling returns the Book tab to the booking screen, and the latest dialog confirms
		// the cancellation.
		AppHost.waitFor(() -> AppHost.shown(_Tabs) == Screen);
		assertEquals(BookingStatusEnum.Cancelled, Watched.status().status());
		TextView Message = ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_text);
		assertEquals(String.format("Booking %d has been cancelled.", Watched.bookingId()), Message.getText().toString());
	}
}
