/*
 * Checks the alerts that follow a submitted booking: the on-approach dialog, the prompt to cancel
 * and the automatic cancel when the phone moves away, and the notification posted instead of a
 * dialog while the app is in the background. Most tests submit from the first quick location with
 * a location fix placed there, then advance polls and fixes through SubmittedBookingTest's helpers
 * and read the dialog on top. One test calls the model's on-approach check directly with bookings
 * built from JSON and a phone location set by hand.
 */
package com.obdezo.taxibooker.activities.loggedin.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;


import com.obdezo.taxibooker.host.AppHost;
import com.obdezo.taxibooker.host.Steps;
import com.obdezo.taxibooker.model.Booking;
import com.obdezo.taxibooker.model.BookingStatusEnum;
import com.obdezo.taxibooker.model.TaxiBookerModel;
import com.obdezo.taxibooker.utils.JSONObjectEx;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The tab activity's booking alerts (on approach, prompt to cancel, auto-cancelled) and the model's notification in the background. */
@RunWith(RobolectricTestRunner.class)
public class BookingAlertsTest {

	private AppHost _Host;
	private Activity _Tabs;
	/**
	 * The booking after submission, read from the booking screen, so later polls and fixes update
	 * this same object.
	 */
	private Booking _Booking;

	@Before
	public void setUp() throws Exception {
		_Host = new AppHost();
		_Tabs = Steps.loggedIn(_Host);
	}

	@After
	public void tearDown() {
		_Host.stop();
	}

	/** Submits a booking from the first quick location with the phone there (the booking records where it was made). */
	private void submittedAtThePickup() {
		TaxiBookerModel Model = TaxiBookerModel.instance();
		// Quick locations arrive after login; without this wait the first entry would not exist.
		AppHost.waitFor(() -> Model.quickLocations() != null && Model.quickLocations().list().size() > 0);
		// A fix 0 m north of the pickup puts the phone at the pickup, which the booking records on
		// submission.
		SubmittedBookingTest.fixNorthOf(Model.quickLocations().list().get(0).coordinate(), 0);
		_Booking = SubmittedBookingTest.booking(SubmittedBookingTest.submit(_Tabs), "_Booking");
	}

	@Test
	public void theOnApproachDialogShowsOnceTheTaxiIsWithinTheSettingsDistance() {
		submittedAtThePickup();
		SubmittedBookingTest.poll(15); // accepted, 1300 m
		SubmittedBookingTest.poll(15); // 850 m
		assertNull(Steps.showing());
		SubmittedBookingTest.poll(15); // 400 m, within 500 m
		assertEquals("Your taxi " + _Booking.taxi().carNumber() + " is 400 m away", SubmittedBookingTest.dialogText());
	}

	@Test
	public void onApproachIsOncePerBookingWhoseTaxiIsWithinTheSettingsDistanceOfThePhone() throws Exception {
		TaxiBookerModel Model = TaxiBookerModel.instance();
		AppHost.waitFor(() -> Model.defaultFleet() != null);
		// The test's distances assume the settings give 500 m; the delta 0 requires exactly that.
		assertEquals(500, Model.remoteSettings().metresToShowOnApproach(), 0);
		List<Booking> Alerted = new ArrayList<>();
		// The listener records every booking it is called for, so a repeated alert would add a
		// second entry.
		Model.setOnApproachListener((Alert, Metres) -> Alerted.add(Alert));
		Location Phone = new Location(LocationManager.GPS_PROVIDER);
		Phone.setLatitude(-37.75);
		Phone.setLongitude(145.05);
		Model.setLastLocation(Phone);
		// 495 and 505 metres are turned into latitude by dividing by 111195.0 metres per degree,
		// placing one taxi just inside and one just outside 500 m north of the phone.
		Booking Near = accepted(-37.75 + 495 / 111195.0), Far = accepted(-37.75 + 505 / 111195.0);
		Model.checkOnApproachForBooking(Far);
		Model.checkOnApproachForBooking(Near);
		// The second check for Near must not alert again; the list holding one entry shows the
		// once-per-booking rule.
		Model.checkOnApproachForBooking(Near);
		assertEquals(Arrays.asList(Near), Alerted);
	}

	private static Booking accepted(double taxiLatitude) throws Exception {
		// The JSON gives only an id, a status, a car number and the taxi's coordinates at
		// longitude 145.05, the phone's longitude, so the distance depends on latitude alone.
		return new Booking(new JSONObjectEx("{\"BookingId\":1,\"Status\":6,\"Taxi\":{\"CarNumber\":\"TX1\",\"Coord\":{\"Lat\":" + taxiLatitude + ",\"Lng\":145.05}}}"));
	}

	@Test
	public void inTheBackgroundTheModelPollsLessOftenAndPostsTheOnApproachNotification() {
		submittedAtThePickup();
		assertTrue(SubmittedBookingTest.poll(15)); // foreground: every 15 s
		// Pausing the tab activity is how the model learns the app has gone to the background.
		new Instrumentation().callActivityOnPause(_Tabs); // the user leaves the app
		assertTrue(SubmittedBookingTest.poll(0)); // entering the background polls at once
		// With 30 s between background polls, a 15 s step runs none and the next 15 s step runs
		// one.
		assertFalse(SubmittedBookingTest.poll(15)); // background: every 30 s
		assertTrue(SubmittedBookingTest.poll(15));
		assertTrue(_Booking.onApproachShown());
		NotificationManager Notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is looked up with no tag under id 3000 plus the booking id; no dialog
		// appears while in the background.
		assertNotNull(shadowOf(Notifications).getNotification(null, 3000 + (int) _Booking.bookingId()));
		assertNull(Steps.showing());
	}

	/** A fix while the phone has no network: the booking's check fails, and the next fix checks it again. */
	private void offlineFixNorthOfThePickup(double metres) {
		TaxiBookerModel.instance().setNetworkAvailable(false);
		SubmittedBookingTest.fixNorthOf(_Booking.pickup().coordinate(), metres);
		// Waits for the failed check to end before restoring the network, so the failure is not
		// undone mid-check.
		AppHost.waitFor(() -> !_Booking.checkingForAutoCancelStatus());
		TaxiBookerModel.instance().setNetworkAvailable(true);
	}

	@Test
	public void movingAwayFromABookingWaitingForItsTaxiPromptsToCancelIt() {
		submittedAtThePickup();
		SubmittedBookingTest.poll(15);
		assertEquals(BookingStatusEnum.Accepted, _Booking.status().status());
		offlineFixNorthOfThePickup(150);
		// The second fix at the same distance is made online, and this is the one whose check
		// raises the prompt.
		SubmittedBookingTest.fixNorthOf(_Booking.pickup().coordinate(), 150); // beyond the prompt distance (100 m), within auto-cancel (200 m)
		assertEquals("You are more than 100 m away from the pickup.", SubmittedBookingTest.dialogText());
		assertTrue(_Booking.promptToCancelAsked());
		assertFalse(_Booking.autoCancelled());
	}

	@Test
	public void movingFurtherAwayAutoCancelsIt() {
		submittedAtThePickup();
		SubmittedBookingTest.poll(15);
		offlineFixNorthOfThePickup(300);
		SubmittedBookingTest.fixNorthOf(_Booking.pickup().coordinate(), 300);
		assertEquals("You are more than 200 m away from the pickup.", SubmittedBookingTest.dialogText());
		// The cancel reaches the booking's status only after the dialog, so the test waits for it.
		AppHost.waitFor(() -> _Booking.status().status() == BookingStatusEnum.Cancelled);
		assertTrue(_Booking.autoCancelled());
	}
}
