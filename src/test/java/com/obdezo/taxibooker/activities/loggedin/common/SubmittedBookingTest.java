/*
 * Drives a logged-in app through submitting a booking from the Book tab, then checks how
 * BookingActivity, the History list, the toast and the map react as timed status polls move the
 * booking on. Each test gets fresh logged-in tabs from setUp, and tearDown stops the host. Most
 * tests begin with submitted(), which reads the screen's private _Booking field so that assertions
 * look at the same object the model updates. The static helpers are public so that
 * WatchBookingActivityTest can reuse them; poll only sees progress after countPolls has registered
 * its listener, and submit does that as its last step.
 */
package com.obdezo.taxibooker.activities.loggedin.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.obdezo.taxibooker.R;
import com.obdezo.taxibooker.activities.loggedin.history.WatchBookingActivity;
import com.obdezo.taxibooker.activitygroups.History;
import com.obdezo.taxibooker.host.AppHost;
import com.obdezo.taxibooker.host.Steps;
import com.obdezo.taxibooker.model.Booking;
import com.obdezo.taxibooker.model.BookingStatusEnum;
import com.obdezo.taxibooker.model.Coordinate;
import com.obdezo.taxibooker.model.TaxiBookerModel;
import com.obdezo.taxibooker.utils.MyLocationOverlayEx;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** A submitted booking in BookingActivity: its status as dispatch moves it, cancel, duplicate, its pickup on the map. */
@RunWith(RobolectricTestRunner.class)
public class SubmittedBookingTest {

	private AppHost _Host;
	private Activity _Tabs;
	private BookingActivity _BookingScreen;
	private Booking _Booking;

	@Before
	public void setUp() throws Exception {
		// A new host for each test, so no state from a previous test's app carries over; tearDown
		// stops it.
		_Host = new AppHost();
		_Tabs = Steps.loggedIn(_Host);
	}

	@After
	public void tearDown() {
		_Host.stop();
	}

	/** Books from the first quick location on the Book tab; returns the booking screen, left in the Book tab once the tabs show the watch map. */
	public static BookingActivity submit(Activity tabs) {
		Activity Create = AppHost.shown(tabs);
		ViewGroup QuickLocations = (ViewGroup) Create.findViewById(R.id.quick_locs_lv);
		// The quick-location list fills asynchronously, so clicking child 0 before it has rows
		// would fail.
		AppHost.waitFor(() -> QuickLocations.getChildCount() > 0);
		QuickLocations.getChildAt(0).performClick();
		AppHost.idle();
		BookingActivity Screen = (BookingActivity) AppHost.shown(tabs);
		// Confirming through the context menu's yes item submits the booking the way the on-screen
		// confirmation does.
		Screen.onContextItemSelected(new RoboMenuItem(R.id.yes_item));
		// the booking's own dialog, not the progress dialog before it
		AppHost.waitFor(() -> TaxiBookerModel.instance().bookingHistory().activeBookings().size() > 0 && Steps.showing() != null
				&& Steps.showing().findViewById(R.id.ok_btn) != null);
		Steps.okDialogs();
		// After OK the tabs switch to the watch map on their own, so the returned BookingActivity
		// is still alive but no longer shown.
		AppHost.waitFor(() -> AppHost.shown(tabs) instanceof WatchBookingActivity);
		// Registered only here, after the booking exists, so a later poll counts only changes that
		// come after submission.
		countPolls();
		return Screen;
	}

	/** The booking on show in a screen (the object the model updates). */
	public static Booking booking(Activity screen, String field) {
		// Reads a private field by name, so this breaks if the screen's field is renamed; it
		// returns the live object, not a snapshot.
		return org.robolectric.util.ReflectionHelpers.getField(screen, field);
	}

	/**
	 * Running total of history-change callbacks, static and never reset; poll only compares it
	 * with the value it read on entry, so the total's size does not matter.
	 */
	private static final int[] POLLS = new int[1];

	/** Counts the model's status polls, from here on (each successful poll tells the history listeners). */
	public static void countPolls() {
		// Each call adds another listener, so a change may bump the total more than once; poll
		// only checks that it rose.
		TaxiBookerModel.instance().addBookingHistoryChangeListener(History -> POLLS[0]++);
	}

	/** Lets the given seconds pass; returns whether the model polled (and merged the reply) meanwhile. */
	public static boolean poll(int seconds) {
		int Before = POLLS[0];
		// Advances the Robolectric main looper's clock, which runs the model's timed poll when it
		// falls due within these seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		long Until = System.currentTimeMillis() + 5000;
		// The reply may land after the clock advance, so this waits up to 5000 ms of wall-clock
		// time for the counter to move and then gives up either way. For example, with Before at
		// 3, a merged reply makes it 4 and the call returns true; with no reply it returns false
		// after about 5 s.
		AppHost.waitFor(() -> POLLS[0] > Before || System.currentTimeMillis() > Until);
		AppHost.idle();
		return POLLS[0] > Before;
	}

	/** A GPS fix the given metres north of a point. */
	public static void fixNorthOf(Coordinate point, double metres) {
		Location Fix = new Location(LocationManager.GPS_PROVIDER);
		// 111195 m is one degree of latitude on a 6371 km sphere, so 500 m north adds about 0.0045
		// degrees; longitude is kept, so the fix lies due north.
		Fix.setLatitude(point.latitude() + metres / 111195.0);
		Fix.setLongitude(point.longitude());
		Fix.setAccuracy(5);
		Fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(Fix);
		AppHost.idle();
	}

	/** Waits for the app's message dialog; returns its text. */
	public static String dialogText() {
		// Waits for a dialog that has the custom text view, so a progress dialog shown first is
		// not mistaken for the message.
		AppHost.waitFor(() -> Steps.showing() != null && Steps.showing().findViewById(R.id.custom_dialog_text) != null);
		return ((TextView) Steps.showing().findViewById(R.id.custom_dialog_text)).getText().toString();
	}

	/**
	 * Keeps both the screen and its live booking for the assertions that follow.
	 */
	private void submitted() {
		_BookingScreen = submit(_Tabs);
		_Booking = booking(_BookingScreen, "_Booking");
	}

	private String statusCell() {
		return ((TextView) _BookingScreen.findViewById(R.id.booking_status)).getText().toString();
	}

	private void menuItem(int id) {
		// A fresh menu is prepared first, so the assertion fails when the screen hides this item
		// in the booking's current state.
		RoboMenu Menu = new RoboMenu(_BookingScreen);
		_BookingScreen.onPrepareOptionsMenu(Menu);
		assertNotNull(Menu.findItem(id));
		_BookingScreen.onOptionsItemSelected(new RoboMenuItem(id));
	}

	@Test
	public void statusUpdatesReachTheBookingTheHistoryAndTheToast() {
		submitted();
		// Before any poll the status cell reads Pending.
		AppHost.waitFor(() -> "Pending".equals(statusCell()));

		// One 15-second poll moves the booking to Accepted; the booking, the History tab's list
		// and the latest toast must all agree.
		assertTrue(poll(15));
		assertEquals(BookingStatusEnum.Accepted, _Booking.status().status());
		assertEquals("Accepted", statusCell());
		String HistoryText = AppHost.text(History.group.getLocalActivityManager().getActivity("HistoryActivity"));
		assertTrue(HistoryText, HistoryText.contains("Accepted") && HistoryText.contains(_Booking.taxi().carNumber()));
		View Toast = ShadowToast.getLatestToast().getView();
		assertEquals(_Booking.statusDetails(), ((TextView) Toast.findViewById(R.id.text)).getText().toString());
		// The status details carry a distance text, and the next poll must report the shorter one.
		assertTrue(_Booking.statusDetails(), _Booking.statusDetails().contains("1300 m"));

		assertTrue(poll(15));
		assertTrue(_Booking.statusDetails(), _Booking.statusDetails().contains("850 m"));
	}

	@Test
	public void cancelMakesTheBookingCancelledAndShowsTheDialog() {
		submitted();
		menuItem(R.id.cancel_booking);
		assertEquals(String.format("Booking %d has been cancelled.", _Booking.bookingId()), dialogText());
		assertEquals(BookingStatusEnum.Cancelled, _Booking.status().status());
		assertEquals("Cancelled", statusCell());
	}

	@Test
	public void aBookingPickedUpCanNoLongerBeCancelled() {
		submitted();
		// Four polls take the booking from Pending to PickedUp; the fifth, below, completes it.
		for (int I = 0; I < 4; I++) {
			poll(15);
		}
		assertEquals(BookingStatusEnum.PickedUp, _Booking.status().status());
		menuItem(R.id.cancel_booking);
		assertTrue(dialogText(), dialogText().contains("can no longer be cancelled"));
		// A refused cancel leaves the status as it was.
		assertEquals(BookingStatusEnum.PickedUp, _Booking.status().status());

		// the screen still follows the booking after the refused cancel
		Steps.okDialogs();
		assertTrue(poll(15));
		assertEquals(BookingStatusEnum.Completed, _Booking.status().status());
		assertEquals(_BookingScreen.getString(R.string.completed_booking), ((TextView) _BookingScreen.findViewById(R.id.activity_title)).getText().toString());
	}

	@Test
	public void duplicatingACompletedBookingGivesANewDraftReadyToSubmit() {
		submitted();
		// Five polls take the booking to Completed; the dismissed dialogs would otherwise cover
		// the options menu.
		for (int I = 0; I < 5; I++) {
			poll(15);
		}
		assertEquals(BookingStatusEnum.Completed, _Booking.status().status());
		Steps.okDialogs();
		// Duplicating replaces the screen's _Booking with a new draft that keeps the pickup and
		// shows the estimate-and-book panel again.
		menuItem(R.id.duplicate_booking);
		Booking Draft = booking(_BookingScreen, "_Booking");
		assertNotSame(_Booking, Draft);
		assertTrue(Draft.isNew() && Draft.canBook());
		assertEquals(_Booking.pickup().title(), Draft.pickup().title());
		assertEquals(View.VISIBLE, _BookingScreen.findViewById(R.id.estimate_n_book).getVisibility());

		_BookingScreen.onContextItemSelected(new RoboMenuItem(R.id.yes_item));
		// && binds before ||, so this waits until the draft has left the new and Creating states,
		// or until the screen holds a different booking object; either way Submitted is then read
		// from the screen.
		AppHost.waitFor(() -> !Draft.isNew() && Draft.status().status() != BookingStatusEnum.Creating || booking(_BookingScreen, "_Booking") != Draft);
		Booking Submitted = booking(_BookingScreen, "_Booking");
		// Ids grow, so the new submission's id is above the duplicated booking's.
		assertTrue(Submitted.bookingId() > _Booking.bookingId());
		assertEquals(BookingStatusEnum.Pending, Submitted.status().status());
		assertEquals(String.format("Booking %d has been created.", Submitted.bookingId()), dialogText());
	}

	@Test
	public void thePickupOfASubmittedBookingShowsOnAMapThatCannotBeDragged() {
		submitted();
		((android.app.TabActivity) _Tabs).getTabHost().setCurrentTab(0);
		AppHost.idle();
		assertSame(_BookingScreen, AppHost.shown(_Tabs));
		_BookingScreen.findViewById(R.id.pickup).performClick();
		AppHost.idle();
		Activity Map = AppHost.shown(_Tabs);
		assertTrue(Map instanceof ShowMapActivity);
		assertFalse(org.robolectric.util.ReflectionHelpers.<Boolean>getField(Map, "_IsDragable"));
		ItemizedOverlay<?> Markers = null;
		// Keeps the last ItemizedOverlay found among the map's overlays.
		for (Overlay Each : ((MapView) Map.findViewById(R.id.showMapView)).getOverlays()) {
			if (Each instanceof ItemizedOverlay) {
				Markers = (ItemizedOverlay<?>) Each;
			}
		}
		assertEquals(1, Markers.size());
		// Compared in microdegrees through a truncating cast, e.g. -37.8136 becomes -37813600.
		assertEquals((int) (_Booking.pickup().coordinate().latitude() * 1E6), Markers.getItem(0).getPoint().getLatitudeE6());

		// the screen follows the GPS state, as a location listener of the model
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		AppHost.idle();
		assertFalse(org.robolectric.util.ReflectionHelpers.<MyLocationOverlayEx>getField(Map, "_ShowMapLocationOverlay").isMyLocationEnabled());
	}
}
