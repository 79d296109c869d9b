package com.obdezo.taxibooker.activities.loggedin.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ListActivity;
import android.app.TabActivity;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.obdezo.taxibooker.R;
import com.obdezo.taxibooker.activities.loggedin.booking.CreateBookingActivity;
import com.obdezo.taxibooker.host.AppHost;
import com.obdezo.taxibooker.host.Steps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A pickup entered as an address: suburb, number, street, post code and business, then Done. */
@RunWith(RobolectricTestRunner.class)
public class AddressActivityTest {
	private AppHost _Host;
	private Activity _Tabs;

	@Before
	public void setUp() throws Exception {
		_Host = new AppHost();
		_Tabs = Steps.loggedIn(_Host);
		((TabActivity)_Tabs).getTabHost().setCurrentTab(0);
		AppHost.waitFor(() -> AppHost.shown(_Tabs) instanceof CreateBookingActivity);
		click(R.id.enter_address);
	}

	@After
	public void tearDown() {
		_Host.stop();
	}

	private Activity click(int id) {
		AppHost.shown(_Tabs).findViewById(id).performClick();
		AppHost.idle();
		return AppHost.shown(_Tabs);
	}

	/** Picks the suburb of that name from the typed-in filter; returns the screen that follows. */
	static Activity suburb(Activity tabs, String name) {
		ListActivity Suburbs = (ListActivity)AppHost.shown(tabs);
		AppHost.waitFor(() -> Suburbs.getListAdapter() != null);
		((EditText)Suburbs.findViewById(R.id.search_box)).setText(name);
		return pick(tabs, Suburbs);
	}

	/** Taps the only row of a list screen once it shows; returns the screen that follows. */
	static Activity pick(Activity tabs, ListActivity screen) {
		ListView List = screen.getListView();
		AppHost.waitFor(() -> List.getCount() == 1 && List.getChildCount() == 1);
		List.performItemClick(List.getChildAt(0), 0, 0);
		AppHost.idle();
		return AppHost.shown(tabs);
	}

	@Test
	public void entersAnAddressAndStartsABookingWithIt() {
		click(R.id.suburb);
		// A new suburb leads on to the street: its number first, then the street search.
		Activity Number = suburb(_Tabs, "Riverside");
		((EditText)Number.findViewById(R.id.street_number)).setText("150");
		// what is typed outlives a look at another tab
		((TabActivity)_Tabs).getTabHost().setCurrentTab(1);
		((TabActivity)_Tabs).getTabHost().setCurrentTab(0);
		AppHost.idle();
		assertEquals("150", ((EditText)Number.findViewById(R.id.street_number)).getText().toString());
		StreetsActivity Streets = (StreetsActivity)click(R.id.done_button);
		EditText Search = (EditText)Streets.findViewById(R.id.search_box);
		Search.setText("Riv");
		Search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Activity Address = pick(_Tabs, Streets);
		assertTrue(AppHost.text(Address).contains("Post Code\n3121\n"));

		// Riverside has two post codes: the chooser lists both.
		ViewGroup PostCodes = (ViewGroup)click(R.id.postcode).findViewById(R.id.postcode_lv);
		PostCodes.getChildAt(1).performClick();
		AppHost.idle();
		((EditText)click(R.id.business).findViewById(R.id.edit_field)).setText("Acme");
		click(R.id.done_button);
		assertTrue(AppHost.text(AppHost.shown(_Tabs)).contains("Post Code\n3122\nBusiness\nAcme\n"));

		AppHost.shown(_Tabs).findViewById(R.id.done_button).performClick();
		AppHost.waitFor(() -> AppHost.shown(_Tabs) instanceof BookingActivity);
		String Shown = AppHost.text(AppHost.shown(_Tabs));
		assertTrue(Shown, Shown.contains("Pickup\nAcme\n150 River Rd Riverside 3122\n"));
	}

	@Test
	public void doneIsRefusedUntilTheAddressIsCompleteAndOneSuburbPostCodeOffersNoChoice() {
		Activity Address = AppHost.shown(_Tabs);
		assertFalse(Address.findViewById(R.id.done_button).isEnabled());

		click(R.id.suburb);
		suburb(_Tabs, "Northgate");
		assertSame(Address, click(R.id.cancel_button));
		assertFalse(Address.findViewById(R.id.done_button).isEnabled());
		assertSame(Address, click(R.id.postcode));

		// A street number without a street is not an address either.
		((EditText)click(R.id.street).findViewById(R.id.street_number)).setText("50");
		click(R.id.done_button);
		assertSame(Address, click(R.id.back_button));
		assertTrue(AppHost.text(Address).contains("Number\n50\n"));
		assertFalse(Address.findViewById(R.id.done_button).isEnabled());
	}
}
