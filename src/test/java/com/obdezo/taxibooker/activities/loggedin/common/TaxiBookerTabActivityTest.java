/*
 * Checks the logged-in tab host: which activity each of the four tabs shows first, and that a
 * screen pushed inside the Settings tab's group returns to the same Settings instance, whether
 * through its back button or through the hardware back key. setUp logs in fresh for each test, and
 * showTab switches tabs and idles so the shown activity has settled.
 */
package com.obdezo.taxibooker.activities.loggedin.common;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.TabActivity;
import android.view.KeyEvent;

import com.obdezo.taxibooker.R;
import com.obdezo.taxibooker.activities.loggedin.booking.CreateBookingActivity;
import com.obdezo.taxibooker.activities.loggedin.findrank.FindRanksActivity;
import com.obdezo.taxibooker.activities.loggedin.history.HistoryActivity;
import com.obdezo.taxibooker.activities.loggedin.settings.PersonalDetailsActivity;
import com.obdezo.taxibooker.activities.loggedin.settings.SettingsActivity;
import com.obdezo.taxibooker.host.AppHost;
import com.obdezo.taxibooker.host.Steps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaxiBookerTabActivityTest {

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

	private Activity showTab(int index) {
		((TabActivity) _Tabs).getTabHost().setCurrentTab(index);
		AppHost.idle();
		// Returns the activity on top of the selected tab's group, not the tab host itself.
		return AppHost.shown(_Tabs);
	}

	@Test
	public void logInShowsTheTabsEachWithItsFirstScreen() {
		assertTrue(_Tabs instanceof TaxiBookerTabActivity);
		assertTrue(AppHost.shown(_Tabs) instanceof CreateBookingActivity);
		assertTrue(showTab(1) instanceof HistoryActivity);
		assertTrue(showTab(2) instanceof FindRanksActivity);
		assertTrue(showTab(3) instanceof SettingsActivity);
		assertTrue(showTab(0) instanceof CreateBookingActivity);
	}

	@Test
	public void aChildPushedInAGroupReturnsToItsCaller() {
		SettingsActivity Settings = (SettingsActivity) showTab(3);

		// Called with a null view, as the onClick handler would be if no view were passed.
		Settings.editPersonalDetails(null);
		AppHost.idle();
		assertTrue(AppHost.shown(_Tabs) instanceof PersonalDetailsActivity);
		AppHost.shown(_Tabs).findViewById(R.id.back_button).performClick();
		AppHost.idle();
		// assertSame proves that the existing Settings instance came back, not a new one.
		assertSame(Settings, AppHost.shown(_Tabs));

		Settings.editPersonalDetails(null);
		AppHost.idle();
		assertTrue(AppHost.shown(_Tabs) instanceof PersonalDetailsActivity);
		// Back is sent as a down and up pair through the window's decor view, the route a real key
		// press takes.
		_Tabs.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		_Tabs.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AppHost.idle();
		assertSame(Settings, AppHost.shown(_Tabs));
	}
}
