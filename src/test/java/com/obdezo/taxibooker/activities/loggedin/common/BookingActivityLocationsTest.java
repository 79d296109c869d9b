/*
 * Drives a new booking made from the first quick location in the Book tab, then changes both ends
 * of it through the shared address screens. The destination is set by suburb alone, picking the
 * second of Riverside's post codes. The pickup is then edited by giving a street number to the
 * address the quick location already carries. Each step goes through click, which taps a view on
 * the top screen and lets queued work run before returning the new top screen.
 */
package com.obdezo.taxibooker.activities.loggedin.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.TabActivity;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obdezo.taxibooker.R;
import com.obdezo.taxibooker.activities.loggedin.booking.CreateBookingActivity;
import com.obdezo.taxibooker.host.AppHost;
import com.obdezo.taxibooker.host.Steps;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pickup and the destination of a new booking, set and changed from its rows. */
@RunWith(RobolectricTestRunner.class)
public class BookingActivityLocationsTest {
	private AppHost _Host;
	/**
	 * The tab activity returned by the login steps; every lookup of the top screen starts from it.
	 */
	private Activity _Tabs;

	@After
	public void tearDown() {
		_Host.stop();
	}

	/**
	 * Looks the view up on whatever screen is on top at call time, so a chain of taps can follow
	 * the navigation without holding each screen.
	 */
	private Activity click(int id) {
		AppHost.shown(_Tabs).findViewById(id).performClick();
		AppHost.idle();
		return AppHost.shown(_Tabs);
	}

	@Test
	public void setsTheDestinationBySuburbAndChangesThePickup() throws Exception {
		_Host = new AppHost();
		_Tabs = Steps.loggedIn(_Host);
		((TabActivity)_Tabs).getTabHost().setCurrentTab(0);
		AppHost.waitFor(() -> AppHost.shown(_Tabs) instanceof CreateBookingActivity);
		ViewGroup Quick = (ViewGroup)AppHost.shown(_Tabs).findViewById(R.id.quick_locs_lv);
		// The quick locations fill in after the list is shown, so the test waits for a row before
		// tapping the first one.
		AppHost.waitFor(() -> Quick.getChildCount() > 0);
		Quick.getChildAt(0).performClick();
		AppHost.idle();
		// Kept so the later waits can check by identity that the same booking screen comes back on
		// top.
		Activity Booking = AppHost.shown(_Tabs);

		// A destination needs a suburb only; one with several post codes asks for one.
		Activity Destination = click(R.id.destination);
		assertFalse(Destination.findViewById(R.id.done_button).isEnabled());
		click(R.id.suburb);
		Activity PostCode = AddressActivityTest.suburb(_Tabs, "Riverside");
		((ViewGroup)PostCode.findViewById(R.id.postcode_lv)).getChildAt(1).performClick();
		AppHost.idle();
		click(R.id.done_button);
		AppHost.waitFor(() -> AppHost.shown(_Tabs) == Booking);
		assertTrue(AppHost.text(Booking), AppHost.text(Booking).contains("Destination\nRiverside\n3122\n"));

		// The pickup's address is edited from the quick location's.
		click(R.id.pickup);
		((EditText)click(R.id.number).findViewById(R.id.street_number)).setText("7");
		// The first Done leaves the number screen and the second leaves the pickup's address
		// screen, which returns to the booking.
		click(R.id.done_button);
		click(R.id.done_button);
		AppHost.waitFor(() -> AppHost.shown(_Tabs) == Booking);
		assertTrue(AppHost.text(Booking), AppHost.text(Booking).contains("Pickup\nAirport Terminal\n7 Summit Rd Hillcrest 3084\n"));
	}
}
