/*
 * Robolectric tests of starting a booking from the location lists on the Book tab, which is tab 0.
 * setUp logs in, selects that tab and waits for its screen. startFrom taps the first row of a list
 * once the server's data has filled it, and returns the booking screen that opens. One test adds a
 * favourite made from the second quick location's address; the other confirms a booking, goes
 * back, and starts again from the recent list.
 */
package com.obdezo.taxibooker.activities.loggedin.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.TabActivity;
import android.view.ViewGroup;

import com.obdezo.taxibooker.R;
import com.obdezo.taxibooker.activities.loggedin.common.BookingActivity;
import com.obdezo.taxibooker.host.AppHost;
import com.obdezo.taxibooker.host.Steps;
import com.obdezo.taxibooker.model.BookingDirectoryAddress;
import com.obdezo.taxibooker.model.BookingFavourite;
import com.obdezo.taxibooker.model.TaxiBookerModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** A new booking starts from a listed location: the Book tab opens the booking with it as the pickup. */
@RunWith(RobolectricTestRunner.class)
public class CreateBookingActivityTest {
	private AppHost _Host;
	private Activity _Tabs;

	@Before
	public void setUp() throws Exception {
		_Host = new AppHost();
		_Tabs = Steps.loggedIn(_Host);
		((TabActivity)_Tabs).getTabHost().setCurrentTab(0);
		// Selecting the tab starts its activity through the looper, so the test waits rather than
		// reading it at once.
		AppHost.waitFor(() -> AppHost.shown(_Tabs) instanceof CreateBookingActivity);
	}

	@After
	public void tearDown() {
		_Host.stop();
	}

	/** Taps the first row of a location list once it shows, and returns the booking it opens. */
	private BookingActivity startFrom(int listId) {
		AppHost.waitFor(() -> ((ViewGroup)AppHost.shown(_Tabs).findViewById(listId)).getChildCount() > 0);
		((ViewGroup)AppHost.shown(_Tabs).findViewById(listId)).getChildAt(0).performClick();
		AppHost.idle();
		return (BookingActivity)AppHost.shown(_Tabs);
	}

	@Test
	public void startsFromAFavourite() {
		// Quick locations arrive from the server after login; the favourite below copies the
		// address of the second one.
		AppHost.waitFor(() -> TaxiBookerModel.instance().quickLocations() != null);
		BookingFavourite Home = new BookingFavourite();
		Home.setName("Home");
		Home.setAddress(new BookingDirectoryAddress(TaxiBookerModel.instance().quickLocations().list().get(1).directoryAddress()));
		TaxiBookerModel.instance().addFavourites(Home);

		String Shown = AppHost.text(startFrom(R.id.favourite_locs_lv));
		assertTrue(Shown, Shown.contains("Pickup\nHome\n50 Queen St Northgate 3050\n"));
	}

	@Test
	public void startsFromAQuickLocationAndThenFromTheRecentOne() {
		BookingActivity Booking = startFrom(R.id.quick_locs_lv);
		assertTrue(AppHost.text(Booking).contains("Airport"));

		// The yes_item context action confirms the booking; the test then waits for the dialog
		// with OK and presses it.
		Booking.onContextItemSelected(new RoboMenuItem(R.id.yes_item));
		AppHost.waitFor(() -> Steps.showing() != null && Steps.showing().findViewById(R.id.ok_btn) != null);
		Steps.okDialogs();
		// The app shows the new booking in the History tab; the Book tab still holds it.
		((TabActivity)_Tabs).getTabHost().setCurrentTab(0);
		Booking.findViewById(R.id.back_button).performClick();
		AppHost.idle();

		Activity Create = AppHost.shown(_Tabs);
		// A single confirmed booking must leave exactly one recent location.
		assertEquals(1, ((ViewGroup)Create.findViewById(R.id.recent_locs_lv)).getChildCount());
		assertTrue(AppHost.text(startFrom(R.id.recent_locs_lv)).contains("Airport"));
	}
}
