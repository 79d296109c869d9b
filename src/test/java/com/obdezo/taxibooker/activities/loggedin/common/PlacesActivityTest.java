/*
 * Starts a booking from a place of interest: from the Book tab the place search is opened, "hosp"
 * is searched, the single result is tapped and the booking screen's text is checked for the
 * place's name and address.
 */
package com.obdezo.taxibooker.activities.loggedin.common;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.TabActivity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.obdezo.taxibooker.R;
import com.obdezo.taxibooker.activities.loggedin.booking.CreateBookingActivity;
import com.obdezo.taxibooker.host.AppHost;
import com.obdezo.taxibooker.host.Steps;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A new booking from a place of interest found by name. */
@RunWith(RobolectricTestRunner.class)
public class PlacesActivityTest {
	private AppHost _Host;

	@After
	public void tearDown() {
		_Host.stop();
	}

	@Test
	public void startsABookingFromAPlace() throws Exception {
		// The host is made inside the test, so tearDown relies on the test having got this far.
		_Host = new AppHost();
		Activity Tabs = Steps.loggedIn(_Host);
		((TabActivity)Tabs).getTabHost().setCurrentTab(0);
		AppHost.waitFor(() -> AppHost.shown(Tabs) instanceof CreateBookingActivity);
		AppHost.shown(Tabs).findViewById(R.id.enter_place).performClick();
		AppHost.idle();

		PlacesActivity Places = (PlacesActivity)AppHost.shown(Tabs);
		EditText Search = (EditText)Places.findViewById(R.id.search_box);
		Search.setText("hosp");
		// Sending the IME search action runs the search; setting the text alone does not.
		Search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListView Found = Places.getListView();
		// The results arrive after the search completes, so the wait also ensures the query
		// matched exactly one place.
		AppHost.waitFor(() -> Found.getChildCount() == 1);
		Found.performItemClick(Found.getChildAt(0), 0, 0);
		AppHost.idle();

		String Shown = AppHost.text(AppHost.shown(Tabs));
		assertTrue(Shown, Shown.contains("City Hospital\n45 King St Northgate 3050"));
	}
}
