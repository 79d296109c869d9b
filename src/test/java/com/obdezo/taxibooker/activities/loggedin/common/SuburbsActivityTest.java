/*
 * Checks the suburb picker opened from a new address on the Book tab. The list loads into the
 * activity's adapter, the search box narrows it as text is typed, switching tabs while it loads
 * leaves no progress dialog behind, and a second login lists the archived suburbs. setUp stops at
 * the login screen and each test logs in itself, because one test must log out and back in.
 */
package com.obdezo.taxibooker.activities.loggedin.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.os.Looper;
import android.widget.EditText;

import com.obdezo.taxibooker.R;
import com.obdezo.taxibooker.activities.loggedin.booking.CreateBookingActivity;
import com.obdezo.taxibooker.host.AppHost;
import com.obdezo.taxibooker.host.Steps;
import com.obdezo.taxibooker.model.Suburb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;

/** The suburb list of an address: GetSuburbs, kept in an archive, filtered as the customer types. */
@RunWith(RobolectricTestRunner.class)
public class SuburbsActivityTest {
	private AppHost _Host;
	private Activity _Login;

	@Before
	public void setUp() throws Exception {
		_Host = new AppHost();
		_Login = Steps.loginScreen(_Host);
	}

	@After
	public void tearDown() {
		_Host.stop();
	}

	/** Logs in, opens a new address's suburb list and waits until it lists the suburbs. */
	private SuburbsActivity suburbs(Activity tabs) {
		((TabActivity)tabs).getTabHost().setCurrentTab(0);
		AppHost.waitFor(() -> AppHost.shown(tabs) instanceof CreateBookingActivity);
		AppHost.shown(tabs).findViewById(R.id.enter_address).performClick();
		AppHost.idle();
		AppHost.shown(tabs).findViewById(R.id.suburb).performClick();
		AppHost.idle();
		SuburbsActivity Suburbs = (SuburbsActivity)AppHost.shown(tabs);
		// The adapter stays null until the suburbs have been loaded.
		AppHost.waitFor(() -> Suburbs.getListAdapter() != null);
		return Suburbs;
	}

	@Test
	public void filtersTheSuburbsAsTyped() {
		SuburbsActivity Suburbs = suburbs(Steps.logIn(_Host, _Login, Steps.EMAIL, Steps.PASSWORD));
		// The test data hold four suburbs.
		assertEquals(4, Suburbs.getListAdapter().getCount());

		// The search box takes the focus and shows the keyboard; once hidden, each tap on the box shows it again.
		EditText Search = (EditText)Suburbs.findViewById(R.id.search_box);
		// 300 ms of looper time lets the delayed focus and keyboard request run before they are
		// checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertTrue(Search.hasFocus() && Steps.keyboardShows());
		assertTrue(Steps.eachTapShowsTheKeyboard(Search));

		Search.setText("riv");
		// Filtering runs asynchronously, hence the waits; "riv" matches Riverside despite its
		// capital R, and empty text brings back all four.
		AppHost.waitFor(() -> Suburbs.getListAdapter().getCount() == 1);
		assertEquals("Riverside", ((Suburb)Suburbs.getListAdapter().getItem(0)).name());
		Search.setText("");
		AppHost.waitFor(() -> Suburbs.getListAdapter().getCount() == 4);
	}

	@Test
	public void anotherTabLookedAtWhileTheListLoadsLeavesNoProgressDialogBehind() {
		Activity Tabs = Steps.logIn(_Host, _Login, Steps.EMAIL, Steps.PASSWORD);
		AppHost.waitFor(() -> AppHost.shown(Tabs) instanceof CreateBookingActivity);
		AppHost.shown(Tabs).findViewById(R.id.enter_address).performClick();
		AppHost.idle();
		AppHost.shown(Tabs).findViewById(R.id.suburb).performClick();
		((TabActivity)Tabs).getTabHost().setCurrentTab(1);
		((TabActivity)Tabs).getTabHost().setCurrentTab(0);
		SuburbsActivity Suburbs = (SuburbsActivity)AppHost.shown(Tabs);
		AppHost.waitFor(() -> Suburbs.getListAdapter() != null && !Steps.progressShows());
	}

	@Test
	public void listsTheArchivedSuburbsWhenTheyAreStillCurrent() {
		Activity Tabs = Steps.logIn(_Host, _Login, Steps.EMAIL, Steps.PASSWORD);
		// Back from the suburbs, cancel the address, then confirm logout; the tabs finishing marks
		// the end of the session.
		suburbs(Tabs).findViewById(R.id.back_button).performClick();
		AppHost.shown(Tabs).findViewById(R.id.cancel_button).performClick();
		AppHost.idle();
		AppHost.shown(Tabs).onContextItemSelected(new RoboMenuItem(R.id.yes_logout_item));
		AppHost.waitFor(() -> Tabs.isFinishing());

		// A later login keeps the archived list, and the stand-in says it is current.
		SuburbsActivity Suburbs = suburbs(Steps.logIn(_Host, _Login, Steps.EMAIL, Steps.PASSWORD));
		// The second login must still list four suburbs, taken from the archive.
		assertEquals(4, Suburbs.getListAdapter().getCount());
	}
}
