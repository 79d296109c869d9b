/*
 * Walks one favourite through its whole life from the Settings tab. It adds the favourite through
 * the name editor, the address screen and a place search, then opens it and compares its map
 * marker with the model's coordinate. It then renames it and finally deletes it, checking after
 * each change both the favourites list and the Book tab's create-booking screen. The helpers click
 * a view and then idle the main looper, so the next shown() sees the screen the click opened.
 * Navigation runs through the tab activity in _Tabs, which must be set before shown() is called.
 */
package com.obdezo.taxibooker.activities.loggedin.settings;

import static com.obdezo.taxibooker.activities.loggedin.settings.SettingsActivityTest.settingsTab;
import static com.obdezo.taxibooker.activities.loggedin.settings.SettingsActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.TabActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.obdezo.taxibooker.R;
import com.obdezo.taxibooker.activities.loggedin.booking.CreateBookingActivity;
import com.obdezo.taxibooker.activities.loggedin.common.AddressActivity;
import com.obdezo.taxibooker.activities.loggedin.common.PlacesActivity;
import com.obdezo.taxibooker.activities.loggedin.common.ShowMapActivity;
import com.obdezo.taxibooker.host.AppHost;
import com.obdezo.taxibooker.model.BookingFavourite;
import com.obdezo.taxibooker.model.TaxiBookerModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class FavouritesActivityTest {

	private AppHost _Host;
	/**
	 * Set at the start of the test; shown() follows it down to the activity in the current tab.
	 */
	private Activity _Tabs;

	@Before
	public void setUp() throws Exception {
		_Host = new AppHost();
	}

	@After
	public void tearDown() {
		_Host.stop();
	}

	/**
	 * Add, open (with its map), edit and delete; the edited favourite is still in the returned list, so
	 * Done goes back to it, and the deleted one is not, so the screen goes back to the list.
	 */
	@Test
	public void addsOpensEditsAndDeletesAFavourite() {
		_Tabs = settingsTab(_Host);
		tap(shown(), R.string.edit_favourites);
		Activity Favourites = shown();
		assertTrue(Favourites instanceof FavouritesActivity);

		click(Favourites, R.id.add_button);
		Activity Add = shown();
		assertTrue(Add instanceof AddFavouriteActivity);
		// Done is disabled on a new favourite, and at the check after the name and the address are
		// both set it is enabled.
		assertFalse(Add.findViewById(R.id.done_button).isEnabled());
		name(Add, "Work");
		click(Add, R.id.fav_addr);
		Activity Address = shown();
		assertTrue(Address instanceof AddressActivity);
		click(Address, R.id.place);
		Activity Places = shown();
		assertTrue(Places instanceof PlacesActivity);
		((EditText) Places.findViewById(R.id.search_box)).setText("Central");
		// The search runs when the list's empty view is clicked; results arrive from the service,
		// so the next step waits until the adapter has at least one row.
		click(Places, android.R.id.empty);
		ListView Found = Places.findViewById(android.R.id.list);
		AppHost.waitFor(() -> Found.getAdapter() != null && Found.getAdapter().getCount() > 0);
		// Picks the first place found; idling lets the address screen take it before its Done is
		// pressed.
		Found.performItemClick(Found.getChildAt(0), 0, 0);
		AppHost.idle();
		click(Address, R.id.done_button);
		AppHost.waitFor(() -> shown() == Add);
		assertTrue(Add.findViewById(R.id.done_button).isEnabled());
		click(Add, R.id.done_button);
		AppHost.waitFor(() -> shown() == Favourites);
		// AppHost.text puts each visible non-empty TextView on its own line, so the name and
		// address of one row appear as "Work\n" followed by the address.
		assertTrue(AppHost.text(Favourites).contains("Work\n100 Victoria Pde Northgate 3050"));
		assertTrue(bookTabShows("Work"));

		tap(Favourites, "Work");
		Activity Favourite = shown();
		assertTrue(Favourite instanceof FavouriteActivity);
		click(Favourite, R.id.fav_addr);
		Activity Map = shown();
		assertTrue(Map instanceof ShowMapActivity);
		// Index 0 of the model's list is taken as the favourite under test.
		BookingFavourite Work = TaxiBookerModel.instance().favourites().list().get(0);
		GeoPoint Marker = null;
		for (Overlay Each : ((MapView) Map.findViewById(R.id.showMapView)).getOverlays()) {
			// Only ItemizedOverlays give a point (their first item); other overlay types leave the
			// marker as it was.
			Marker = (Each instanceof ItemizedOverlay) ? ((ItemizedOverlay<?>) Each).getItem(0).getPoint() : Marker;
		}
		// GeoPoint holds microdegrees, so the model's degrees times 1,000,000, truncated to int,
		// must match; for example, -37.75 gives -37750000.
		assertEquals((int) (Work.coordinate().latitude() * 1000000), Marker.getLatitudeE6());
		assertEquals((int) (Work.coordinate().longitude() * 1000000), Marker.getLongitudeE6());
		click(Map, R.id.back_button);
		// Back from the map returns the tab to the same favourite activity instance, not to a new
		// one.
		assertSame(Favourite, shown());

		click(Favourite, R.id.edit_button);
		Activity Edit = shown();
		assertTrue(Edit instanceof EditFavouriteActivity);
		name(Edit, "Office");
		click(Edit, R.id.done_button);
		AppHost.waitFor(() -> shown() == Favourite);
		// The rename is checked in the model before the screens, so a list that only looked
		// renamed would not pass.
		assertEquals("Office", TaxiBookerModel.instance().favourites().list().get(0).name());
		click(Favourite, R.id.back_button);
		assertSame(Favourites, shown());
		assertTrue(AppHost.text(Favourites).contains("Office"));
		assertTrue(bookTabShows("Office"));

		tap(Favourites, "Office");
		click(shown(), R.id.edit_button);
		// Delete is chosen from the edit screen's context menu; since the favourite no longer
		// exists, the tab goes back to the list rather than to the favourite.
		shown().onContextItemSelected(new RoboMenuItem(R.id.delete_fav_item));
		AppHost.waitFor(() -> shown() == Favourites);
		assertFalse(AppHost.text(Favourites).contains("Office"));
		assertFalse(bookTabShows("Office"));
	}

	private Activity shown() {
		return AppHost.shown(_Tabs);
	}

	private static void click(Activity activity, int viewId) {
		// Idling after the click runs posted work, such as starting a child activity, so shown()
		// sees the result.
		activity.findViewById(viewId).performClick();
		AppHost.idle();
	}

	/** Names the favourite through its name row and the text editor. */
	private void name(Activity favourite, String name) {
		// The name row opens a separate editor activity in the same tab; its Done must bring back
		// the very same favourite activity.
		click(favourite, R.id.fav_name);
		Activity Editor = shown();
		((EditText) Editor.findViewById(R.id.edit_field)).setText(name);
		click(Editor, R.id.done_button);
		assertSame(favourite, shown());
	}

	/** Whether the create-booking screen on the Book tab lists a favourite of that name; comes back to Settings. */
	private boolean bookTabShows(String name) {
		((TabActivity) _Tabs).getTabHost().setCurrentTab(0);
		// Tab 0 is the Book tab and tab 3 the Settings tab, matching settingsTab; idling lets the
		// switch bring up the tab's activity.
		AppHost.idle();
		Activity Book = shown();
		assertTrue(Book instanceof CreateBookingActivity);
		// Both must hold: the favourites list view is visible, and some visible text on the
		// booking screen contains the name.
		boolean Shows = Book.findViewById(R.id.favourite_locs_lv).getVisibility() == View.VISIBLE && AppHost.text(Book).contains(name);
		((TabActivity) _Tabs).getTabHost().setCurrentTab(3);
		AppHost.idle();
		return Shows;
	}
}
