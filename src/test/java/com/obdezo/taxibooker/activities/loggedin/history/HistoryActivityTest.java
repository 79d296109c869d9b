/*
 * Checks the History tab as bookings submitted from the Book tab advance: active bookings in one
 * list and finished ones in another, paging five at a time after a fresh login, a read-only
 * booking view, and the taxi map opened from a cell. setUp logs in and registers a listener that
 * counts the model's history changes. poll advances the main looper by the model's foreground
 * interval and waits until that count rises, so it relies on each interval producing at least one
 * change.
 */
package com.obdezo.taxibooker.activities.loggedin.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.obdezo.taxibooker.R;
import com.obdezo.taxibooker.activities.loggedin.common.BookingActivity;
import com.obdezo.taxibooker.activities.loggedin.common.ShowMapActivity;
import com.obdezo.taxibooker.host.AppHost;
import com.obdezo.taxibooker.host.Steps;
import com.obdezo.taxibooker.model.Booking;
import com.obdezo.taxibooker.model.TaxiBookerModel;
import com.obdezo.taxibooker.ui.ActivityEx;
import com.obdezo.taxibooker.ui.BookingIdStatusTableCell;
import com.obdezo.taxibooker.ui.HistoryTableCell;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;

/** The History tab: bookings submitted through the Book tab, moved on by the stand-in's dispatch. */
@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

	private AppHost _Host;
	private Activity _Login;
	private Activity _Tabs;
	/**
	 * Counts history-change callbacks; poll compares it with the count it read on entry.
	 */
	private final AtomicInteger _HistoryChanges = new AtomicInteger();

	@Before
	public void setUp() throws Exception {
		_Host = new AppHost();
		_Login = Steps.loginScreen(_Host);
		_Tabs = Steps.logIn(_Host, _Login, Steps.EMAIL, Steps.PASSWORD);
		TaxiBookerModel.instance().addBookingHistoryChangeListener(History -> _HistoryChanges.incrementAndGet());
	}

	@After
	public void tearDown() {
		_Host.stop();
	}

	private Activity showTab(int index) {
		((TabActivity) _Tabs).getTabHost().setCurrentTab(index);
		AppHost.idle();
		return AppHost.shown(_Tabs);
	}

	/** Book tab: the first quick location, then book and confirm; OK, then back to the Book tab. */
	private void book() {
		Activity Create = showTab(0);
		((ViewGroup) Create.findViewById(R.id.quick_locs_lv)).getChildAt(0).performClick();
		AppHost.idle();
		Activity Booking = AppHost.shown(_Tabs);
		Booking.onContextItemSelected(new RoboMenuItem(R.id.yes_item));
		// Waits for the dialog with an OK button, which comes after any progress dialog.
		AppHost.waitFor(() -> Steps.showing() != null && Steps.showing().findViewById(R.id.ok_btn) != null);
		Steps.okDialogs();
		// Back returns the Book tab to its root, so the next book() call starts from the create
		// screen.
		Booking.findViewById(R.id.back_button).performClick();
		AppHost.idle();
	}

	/** The History tab's root; the map the tabs open on their own for a first active booking is closed. */
	private HistoryActivity showHistory() {
		Activity Shown = showTab(1);
		// The tabs may put a watch map on top of History for a first active booking; closing it
		// exposes the root list.
		if (Shown instanceof WatchBookingActivity) {
			Shown.findViewById(R.id.back_button).performClick();
			AppHost.idle();
			Shown = AppHost.shown(_Tabs);
		}
		return (HistoryActivity) Shown;
	}

	/** The poll interval passes; the model's status poll moves each active booking one dispatch step. */
	private void poll() {
		int Before = _HistoryChanges.get();
		// The interval comes from the model's remote settings, so the test follows whatever the
		// settings say.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(TaxiBookerModel.instance().remoteSettings().foregroundStatusUpdateInterval()));
		AppHost.waitFor(() -> _HistoryChanges.get() > Before);
		AppHost.idle();
		// Dialogs raised by status changes are dismissed so they do not cover later taps.
		Steps.okDialogs();
	}

	private static ViewGroup list(Activity history, int id) {
		return (ViewGroup) history.findViewById(id);
	}

	private static HistoryTableCell cell(Activity history, int listId) {
		return (HistoryTableCell) list(history, listId).getChildAt(0);
	}

	@Test
	public void listsActiveThenPastBookingsAndShowsFiveMoreAtATime() {
		// Six bookings, one more than a page of five.
		for (int i = 0; i < 6; i++) {
			book();
		}
		HistoryActivity History = showHistory();
		assertEquals(View.VISIBLE, History.findViewById(R.id.current_bookings).getVisibility());
		assertEquals(6, list(History, R.id.current_bookings_lv).getChildCount());
		assertEquals(View.GONE, History.findViewById(R.id.past_bookings).getVisibility());

		// Each poll moves each active booking one step, so this loop ends once all six have
		// finished.
		while (!TaxiBookerModel.instance().bookingHistory().activeBookings().isEmpty()) {
			poll();
		}
		assertEquals(View.GONE, History.findViewById(R.id.current_bookings).getVisibility());
		assertEquals(6, list(History, R.id.past_bookings_lv).getChildCount());
		// Bookings that finished during this session are all listed at once, with no show-more
		// control.
		assertEquals(View.GONE, History.findViewById(R.id.show_more_bookings).getVisibility());

		// Log out and in again: the history now comes from the stored bookings, a page at a time.
		((ActivityEx) showTab(0)).onContextItemSelected(new RoboMenuItem(R.id.yes_logout_item));
		AppHost.waitFor(() -> _Tabs.isFinishing());
		_Tabs = Steps.logIn(_Host, _Login, Steps.EMAIL, Steps.PASSWORD);
		History = showHistory();
		assertEquals(5, list(History, R.id.past_bookings_lv).getChildCount());
		History.findViewById(R.id.show_more_bookings).performClick();
		assertEquals(6, list(History, R.id.past_bookings_lv).getChildCount());
		assertEquals(View.GONE, History.findViewById(R.id.show_more_bookings).getVisibility());
	}

	@Test
	public void opensABookingReadOnly() {
		book();
		HistoryActivity History = showHistory();
		// The booking is read from the cell before the click, to compare with what the opened
		// screen shows.
		Booking Shown = cell(History, R.id.current_bookings_lv).booking();
		cell(History, R.id.current_bookings_lv).performClick();
		AppHost.idle();

		Activity Opened = AppHost.shown(_Tabs);
		assertTrue(Opened instanceof BookingActivity);
		assertTrue(AppHost.text(Opened).contains(Long.toString(Shown.bookingId())));
		// A hidden estimate-and-book panel is what makes the opened screen read-only.
		assertEquals(View.GONE, Opened.findViewById(R.id.estimate_n_book).getVisibility());
		Opened.findViewById(R.id.back_button).performClick();
		AppHost.idle();
		assertSame(History, AppHost.shown(_Tabs));
		// the closed screen's id cell no longer follows the booking
		for (Object Listener : ReflectionHelpers.<List<?>>getField(Shown.status(), "_RemoteTaskListeners")) {
			assertFalse(Listener instanceof BookingIdStatusTableCell);
		}
	}

	@Test
	public void showsTheTaxiOfABookingOnTheMap() {
		book();
		HistoryActivity History = showHistory();
		// The car button stays hidden until a poll assigns a taxi.
		View Car = cell(History, R.id.current_bookings_lv).findViewById(R.id.accessory);
		assertEquals(View.GONE, Car.getVisibility());
		poll();
		assertEquals(View.VISIBLE, Car.getVisibility());
		Car.performClick();
		AppHost.idle();

		Activity Map = AppHost.shown(_Tabs);
		assertTrue(Map instanceof ShowMapActivity);
		// The car number is read after the poll, once the booking has a taxi.
		String CarNumber = cell(History, R.id.current_bookings_lv).booking().taxi().carNumber();
		assertTrue(AppHost.text(Map).contains(CarNumber));
		Map.findViewById(R.id.back_button).performClick();
		AppHost.idle();
		assertSame(History, AppHost.shown(_Tabs));
	}
}
