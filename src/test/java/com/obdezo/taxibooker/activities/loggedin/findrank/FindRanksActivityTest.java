/*
 * Checks the Ranks tab, the third tab. Its map shows one marker per rank the model fetched, a
 * tapped marker opens a balloon with the title and any description, the tab hides while the model
 * has no ranks, and a GPS fix reveals a closest-rank button that zooms to the nearest rank. setUp
 * waits for the model's ranks so that every test sees a loaded list. The helpers turn a rank into
 * map pixels through the map's projection and send touch events there, so taps go through the
 * map's own hit testing.
 */
package com.obdezo.taxibooker.activities.loggedin.findrank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.MapView;
import com.obdezo.taxibooker.R;
import com.obdezo.taxibooker.host.AppHost;
import com.obdezo.taxibooker.host.Steps;
import com.obdezo.taxibooker.model.Rank;
import com.obdezo.taxibooker.model.TaxiBookerModel;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The Ranks tab: the ranks from GetRanks on the map, and the closest one to the location fix. */
@RunWith(RobolectricTestRunner.class)
public class FindRanksActivityTest {

	private AppHost _Host;
	private Activity _Tabs;

	@Before
	public void setUp() throws Exception {
		_Host = new AppHost();
		_Tabs = Steps.loggedIn(_Host);
		// The ranks arrive after login; without this wait the marker count could be compared with
		// an empty model.
		AppHost.waitFor(() -> TaxiBookerModel.instance().ranks() != null);
	}

	@After
	public void tearDown() {
		_Host.stop();
	}

	private FindRanksActivity showRanks() {
		((TabActivity) _Tabs).getTabHost().setCurrentTab(2);
		AppHost.idle();
		return (FindRanksActivity) AppHost.shown(_Tabs);
	}

	private static GeoPoint point(Rank rank) {
		// Microdegrees through a truncating cast: -37.835 becomes -37835000, the form checked at
		// the end of the closest-rank test.
		return new GeoPoint((int) (rank.coordinate().latitude() * 1e6), (int) (rank.coordinate().longitude() * 1e6));
	}

	private static Point pixel(MapView map, GeoPoint point) {
		return map.getProjection().toPixels(point, null);
	}

	private static void touch(View view, int action, int x, int y) {
		// A meta state of 0 means no modifier keys; recycle hands the event back to the pool once
		// it has been dispatched.
		MotionEvent Event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
		view.dispatchTouchEvent(Event);
		Event.recycle();
	}

	/** The balloon's title and shown snippet, or null when no balloon shows on the map. */
	private static String balloon(MapView map) {
		// The balloon view only exists inside the map after a first tap, so a missing view counts
		// the same as a hidden one.
		View Balloon = map.findViewById(R.id.balloon_main_layout);
		if (Balloon == null || Balloon.getVisibility() != View.VISIBLE) {
			return null;
		}
		TextView Snippet = (TextView) Balloon.findViewById(R.id.balloon_item_snippet);
		// Joined as title|snippet, with an empty part when the snippet is hidden, e.g. "Market
		// Rank|".
		return ((TextView) Balloon.findViewById(R.id.balloon_item_title)).getText() + "|"
				+ (Snippet.getVisibility() == View.VISIBLE ? Snippet.getText() : "");
	}

	private static void tap(MapView map, Rank rank) {
		Point At = pixel(map, point(rank));
		// Down then up at one spot makes a tap; the spot is 2 pixels above the rank's point.
		touch(map, MotionEvent.ACTION_DOWN, At.x, At.y - 2);
		touch(map, MotionEvent.ACTION_UP, At.x, At.y - 2);
		AppHost.idle();
	}

	/** A GPS fix, as the phone's location service hands it to every LocationManager of the app. */
	private static void locate(Activity activity, double latitude, double longitude) {
		Location Fix = new Location(LocationManager.GPS_PROVIDER);
		Fix.setLatitude(latitude);
		Fix.setLongitude(longitude);
		Fix.setTime(System.currentTimeMillis());
		// The fix goes to the application's LocationManager and to the activity's, idling after
		// each, so listeners on either one receive it.
		for (Context Each : new Context[] { RuntimeEnvironment.getApplication(), activity }) {
			shadowOf((LocationManager) Each.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(Fix);
			AppHost.idle();
		}
	}

	private static boolean inside(MapView map, Point pixel) {
		// True only when the pixel lies within the map's current width and height.
		return pixel.x >= 0 && pixel.x < map.getWidth() && pixel.y >= 0 && pixel.y < map.getHeight();
	}

	@Test
	public void showsTheRanksAsMarkersAndATappedRanksBalloon() {
		// The tab is visible because setUp waited until the ranks existed.
		assertEquals(View.VISIBLE, ((TabActivity) _Tabs).getTabHost().getTabWidget().getChildAt(2).getVisibility());
		MapView Map = (MapView) showRanks().findViewById(R.id.findRankView);
		List<Rank> All = TaxiBookerModel.instance().ranks().list();
		ItemizedOverlay<?> Markers = null;
		for (Overlay Each : Map.getOverlays()) {
			if (Each instanceof ItemizedOverlay) {
				Markers = (ItemizedOverlay<?>) Each;
			}
		}
		// One marker per rank; the loop keeps the last ItemizedOverlay among the overlays.
		assertEquals(All.size(), Markers.size());
		assertEquals(null, balloon(Map));

		// a rank without a description shows none; the next rank tapped shows its own
		tap(Map, All.get(3));
		assertEquals("Market Rank|", balloon(Map));
		tap(Map, All.get(1));
		assertEquals(All.get(1).title() + "|" + All.get(1).subtitle(), balloon(Map));
	}

	@Test
	public void theRanksTabIsHiddenWhileThereAreNoRanks() {
		// As before GetRanks first answers: the model holds no ranks when the tabs come to the front.
		ReflectionHelpers.setField(TaxiBookerModel.instance(), "_Ranks", null);
		ActivityThread.currentActivityThread().getInstrumentation().callActivityOnPause(_Tabs);
		ActivityThread.currentActivityThread().getInstrumentation().callActivityOnResume(_Tabs);
		assertEquals(View.GONE, ((TabActivity) _Tabs).getTabHost().getTabWidget().getChildAt(2).getVisibility());
	}

	@Test
	public void theClosestRankShowsOnceTheLocationIsKnownAndTheMapZoomsToIt() {
		FindRanksActivity Ranks = showRanks();
		MapView Map = (MapView) Ranks.findViewById(R.id.findRankView);
		View Closest = Ranks.findViewById(R.id.closest_rank);
		assertEquals(View.GONE, Closest.getVisibility());

		// Nearest is the last rank listed; the first lies nearer than the second.
		locate(Ranks, -37.835, 144.935);
		assertEquals(View.VISIBLE, Closest.getVisibility());
		int Zoom = Map.getZoomLevel();
		// Opening rank 3's balloon first proves that the closest-rank click replaces an open
		// balloon.
		tap(Map, TaxiBookerModel.instance().ranks().list().get(3)); // a rank without a description first
		Closest.performClick();
		AppHost.idle();

		Rank Harbour = TaxiBookerModel.instance().ranks().list().get(2);
		assertEquals(Harbour.title() + "|" + Harbour.subtitle(), balloon(Map));
		// After the click the map must be zoomed further in and still show both the rank and the
		// fix, which is -37835000, 144935000 in microdegrees.
		assertTrue(Map.getZoomLevel() > Zoom);
		assertTrue(inside(Map, pixel(Map, point(Harbour))));
		assertTrue(inside(Map, pixel(Map, new GeoPoint(-37835000, 144935000))));
	}

	@Test
	public void backAtTheRanksRootOffersLogout() {
		FindRanksActivity Ranks = showRanks();
		// Back at the tab's root stays on the same screen and asks for logout confirmation instead
		// of leaving.
		Ranks.onBackPressed();
		AppHost.idle();
		assertSame(Ranks, AppHost.shown(_Tabs));
		assertEquals(Ranks.getString(R.string.logout_are_you_sure_), shadowOf((AlertDialog) Steps.showing()).getTitle().toString());
	}
}
