/*
 * Exercises the booking screen end to end, each test starting from a fresh host and a draft made
 * by tapping the first quick location. Helpers tap views on whatever screen is on top of the tab
 * activity and let queued work run, so each call returns the screen that the tap led to. The
 * draft's Booking object is read from the screen's private _Booking field, so assertions can check
 * the model as well as the text shown. Submitting goes through the book button and its context
 * menu, then waits until the service's answer has replaced the new booking.
 */
package com.obdezo.taxibooker.activities.loggedin.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obdezo.taxibooker.R;
import com.obdezo.taxibooker.activities.loggedin.booking.CreateBookingActivity;
import com.obdezo.taxibooker.activities.loggedin.booking.RemarksActivity;
import com.obdezo.taxibooker.activities.loggedin.booking.TipActivity;
import com.obdezo.taxibooker.activities.loggedin.booking.VehicleActivity;
import com.obdezo.taxibooker.activities.loggedin.booking.WhenActivity;
import com.obdezo.taxibooker.activitygroups.History;
import com.obdezo.taxibooker.host.AppHost;
import com.obdezo.taxibooker.host.Steps;
import com.obdezo.taxibooker.model.Booking;
import com.obdezo.taxibooker.model.BookingPaymentMethod;
import com.obdezo.taxibooker.model.BookingStatusEnum;
import com.obdezo.taxibooker.model.RemoteTaskState;
import com.obdezo.taxibooker.model.TaxiBookerModel;
import com.obdezo.taxibooker.web.service.booking.GetFareEstimateResponse;
import com.obdezo.taxibooker.widget.WheelView;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;

/**
 * The jobs on a new booking: from the Book tab's quick location "Airport" to the booking screen,
 * then each option, the fare estimate, the submission and the discard, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BookingActivityTest {

	private AppHost _Host;
	/**
	 * Set only by the instance draft(), so tests must call that before any helper that reads the
	 * top screen.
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

	/** Logs in and taps the first quick location in the Book tab; returns the booking screen. */
	public static Activity draft(AppHost host) {
		Activity Tabs = Steps.loggedIn(host);
		AppHost.waitFor(() -> ((ViewGroup) AppHost.shown(Tabs).findViewById(R.id.quick_locs_lv)).getChildCount() > 0);
		((ViewGroup) AppHost.shown(Tabs).findViewById(R.id.quick_locs_lv)).getChildAt(0).performClick();
		AppHost.idle();
		return AppHost.shown(Tabs);
	}

	private BookingActivity draft() {
		BookingActivity Shown = (BookingActivity) draft(_Host);
		// The booking screen sits in an activity group whose parent is the tab activity, so two
		// getParent steps reach the tabs.
		_Tabs = Shown.getParent().getParent();
		return Shown;
	}

	private Activity shown() {
		return AppHost.shown(_Tabs);
	}

	private static Booking booking(Activity bookingScreen) {
		// Reflection on the private field name; renaming that field in BookingActivity breaks
		// every test that reads the draft.
		return ReflectionHelpers.getField(bookingScreen, "_Booking");
	}

	/** Taps a view of the screen on top, and returns the screen on top after it. */
	private Activity tap(int id) {
		shown().findViewById(id).performClick();
		AppHost.idle();
		return shown();
	}

	/** Taps the row of a list whose text starts with the given text. */
	private Activity tapRow(int listId, String text) {
		ViewGroup List = (ViewGroup) shown().findViewById(listId);
		// Only the first matching row is clicked; when no row matches, the AssertionError names
		// the text that was sought.
		for (int I = 0; I < List.getChildCount(); I++) {
			if (rowText(List.getChildAt(I)).startsWith(text)) {
				List.getChildAt(I).performClick();
				AppHost.idle();
				return shown();
			}
		}
		throw new AssertionError("no row " + text);
	}

	/**
	 * Joins the text of a view and all its descendants depth first with no separator, so a row
	 * with "Luxury Sedan" above a second line still starts with "Luxury Sedan".
	 */
	private static String rowText(View row) {
		StringBuilder Text = new StringBuilder();
		if (row instanceof TextView) {
			Text.append(((TextView) row).getText());
		}
		if (row instanceof ViewGroup) {
			for (int I = 0; I < ((ViewGroup) row).getChildCount(); I++) {
				Text.append(rowText(((ViewGroup) row).getChildAt(I)));
			}
		}
		return Text.toString();
	}

	/** The first line of a booking row. */
	private String line1(int rowId) {
		return ((TextView) shown().findViewById(rowId).findViewById(R.id.line1)).getText().toString();
	}

	/** Types into the text editor on top and presses its Done. */
	private Activity type(String text) {
		((EditText) shown().findViewById(R.id.edit_field)).setText(text);
		return tap(R.id.done_button);
	}

	private static String dialogText() {
		Dialog Shown = Steps.showing();
		// Returns the empty string when no dialog is up, so assertions compare against "" rather
		// than failing on null.
		return Shown == null ? "" : ((TextView) Shown.findViewById(R.id.custom_dialog_text)).getText().toString();
	}

	/** Sets a destination through the destination row: the suburb Northgate. */
	private void setDestination() {
		tap(R.id.destination);
		tap(R.id.suburb);
		// Suburbs load after the screen opens; the wait ensures the adapter has rows to search.
		AppHost.waitFor(() -> ((ListView) shown().findViewById(android.R.id.list)).getCount() > 0);
		ListView Suburbs = (ListView) shown().findViewById(android.R.id.list);
		for (int I = 0; I < Suburbs.getCount(); I++) {
			// Rows are built from the adapter rather than read from the list's children, so
			// suburbs not yet laid out on screen can still be matched.
			View Row = Suburbs.getAdapter().getView(I, null, Suburbs);
			if (rowText(Row).startsWith("Northgate")) {
				Suburbs.performItemClick(Row, I, I);
			}
		}
		AppHost.idle();
		tap(R.id.done_button);
		AppHost.waitFor(() -> shown() instanceof BookingActivity);
	}

	/** Opens When on the draft and drags a wheel by one row: up to the next item, down to the one before; presses Done. */
	private void turnWheel(int wheelId, boolean up) {
		shown().findViewById(R.id.bookingwhen).findViewById(R.id.switch_on).performClick();
		AppHost.idle();
		WheelView Wheel = (WheelView) ((WhenActivity) shown()).findViewById(wheelId);
		// The floor of 1 keeps the drag a nonzero distance if the first row has not been laid out
		// with a height yet.
		float Row = Math.max(Wheel.getChildAt(0).getHeight(), 1);
		long Now = SystemClock.uptimeMillis();
		// For up with a row 40 px high the finger goes down at 80 and moves to 40, a drag of one
		// row towards the top; for down it goes from 40 to 80.
		Wheel.dispatchTouchEvent(MotionEvent.obtain(Now, Now, MotionEvent.ACTION_DOWN, 10, up ? 2 * Row : Row, 0));
		Wheel.dispatchTouchEvent(MotionEvent.obtain(Now, Now, MotionEvent.ACTION_MOVE, 10, up ? Row : 2 * Row, 0));
		Wheel.dispatchTouchEvent(MotionEvent.obtain(Now, Now, MotionEvent.ACTION_UP, 10, up ? Row : 2 * Row, 0));
		tap(R.id.done_button);
	}

	@Test
	public void whenLaterTakesTheTimeFromTheWheels() {
		draft();
		turnWheel(R.id.day, true); // tomorrow

		// The draft is read again from the screen now on top, after When's Done has returned to
		// it.
		Booking Draft = booking(shown());
		assertFalse(Draft.when().nextAvailable());
		Calendar Tomorrow = Calendar.getInstance();
		Tomorrow.add(Calendar.DATE, 1);
		Calendar Chosen = Calendar.getInstance();
		Chosen.setTime(Draft.when().time());
		assertEquals(Tomorrow.get(Calendar.DAY_OF_YEAR), Chosen.get(Calendar.DAY_OF_YEAR));
		// The row must show the same text the booking's time formats itself as, so display and
		// model agree.
		assertTrue(AppHost.text(shown()).contains(Draft.when().toStringEx()));

		// Switching When back off restores next available without reopening the wheels.
		shown().findViewById(R.id.bookingwhen).findViewById(R.id.switch_off).performClick();
		assertTrue(booking(shown()).when().nextAvailable());
	}

	@Test
	public void aTimeBeforeNowSnapsBackToNowAndIsNotKept() {
		TimeZone Zone = TimeZone.getDefault();
		// The phone's zone puts now at 3 PM, so that the hour before is earlier the same day.
		int Offset = (15 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) + 24) % 24;
		// Offsets above 12 are turned negative so the zone stays within twelve hours of UTC.
		TimeZone.setDefault(new SimpleTimeZone((Offset > 12 ? Offset - 24 : Offset) * 3600000, "Afternoon"));
		try {
			draft();
			// Taken before the wheel turns back an hour, so a kept earlier time would fall before
			// this instant.
			Date Before = new Date();
			turnWheel(R.id.hour, false);
			assertFalse(booking(shown()).when().time().before(Before));
		} finally {
			TimeZone.setDefault(Zone);
		}
	}

	@Test
	public void buildingTypeOtherTakesABusinessName() {
		draft();
		// Confirming the pickup's address makes it a directory address, which has a building type.
		tap(R.id.pickup);
		// Done here confirms the quick location's address unchanged.
		tap(R.id.done_button);
		AppHost.waitFor(() -> shown() instanceof BookingActivity);
		assertTrue(shown().findViewById(R.id.buildingType).isShown());

		shown().findViewById(R.id.buildingType).findViewById(R.id.switch_off).performClick();
		AppHost.idle();
		// Switching the building type off leaves the business name empty.
		assertEquals("", booking(shown()).pickup().details().directoryAddress().businessName());

		shown().findViewById(R.id.buildingType).findViewById(R.id.switch_on).performClick();
		AppHost.idle();
		type("Arrivals Hall");
		assertEquals("Arrivals Hall", booking(shown()).pickup().details().directoryAddress().businessName());
		assertTrue(AppHost.text(shown()).contains("Arrivals Hall"));
	}

	@Test
	public void remarkComesFromTheServersList() {
		draft();
		assertTrue(tap(R.id.remark) instanceof RemarksActivity);
		tapRow(R.id.remarks_lv, "Passenger has luggage");
		assertEquals("Passenger has luggage", line1(R.id.remark));
		// The remark's id comes from the server's list, not from its position on screen.
		assertEquals(3, booking(shown()).pickup().remark().id());
	}

	@Test
	public void vehicleIsAFleetAndACarType() {
		draft();
		assertTrue(tap(R.id.vehicle) instanceof VehicleActivity);
		tapRow(R.id.fleet_lv, "Luxury Sedan");
		assertEquals("Luxury Sedan", line1(R.id.vehicle));
		// The chosen fleet's id is checked as well as the text of the row.
		assertEquals(2, booking(shown()).fleet().id());
	}

	@Test
	public void tipIsChosenAndNoneClearsIt() {
		draft();
		assertTrue(tap(R.id.tip) instanceof TipActivity);
		tapRow(R.id.tip_lv, "5.0");
		assertTrue(shown() instanceof BookingActivity);
		assertEquals("5.0", line1(R.id.tip));

		tap(R.id.tip);
		// The None row is found by the app's own string resource, so the test does not depend on
		// its wording.
		tapRow(R.id.tip_lv, shown().getString(R.string.none));
		assertTrue(shown() instanceof BookingActivity);
		// Choosing None sets the tip to id 0, and the row then shows 0.0 rather than going blank.
		assertEquals(0, booking(shown()).tipInfo().id());
		assertEquals("0.0", line1(R.id.tip));
	}

	@Test
	public void callAndEmailOnApproach() {
		draft();
		tap(R.id.coa);
		type("0411222333");
		assertEquals("0411222333", line1(R.id.coa));
		assertEquals("0411222333", booking(shown()).callOnApproachNumber());

		// The row toggles the flag, so the test compares with whatever value the draft began with.
		boolean Before = booking(shown()).emailOnApproach();
		tap(R.id.eoa);
		assertEquals(!Before, booking(shown()).emailOnApproach());
	}

	@Test
	public void paymentMethodChosenIsSent() {
		BookingActivity Draft = draft();
		assertEquals(BookingPaymentMethod.Cash, booking(Draft).paymentMethod());
		// Chosen before submission, so the assertions after submit check the value that went to
		// the service.
		tap(R.id.card_all);
		submit(Draft);
		// The booking shown now is the one the service made from the request.
		assertEquals(BookingPaymentMethod.Card, booking(Draft).paymentMethod());
		assertTrue(booking(Draft).payByCreditCard());
	}

	@Test
	public void estimateNeedsADestination() {
		draft();
		tap(R.id.estimate_fare);
		assertEquals(shown().getString(R.string.select_destination_to_estimate_fare), dialogText());
		Steps.okDialogs();
		// Without a destination no estimate request is made, and the estimate stays in its reset
		// state.
		assertEquals(RemoteTaskState.Reset, booking(shown()).fareEstimate().remoteTaskState());

		setDestination();
		tap(R.id.estimate_fare);
		AppHost.waitFor(() -> booking(shown()).fareEstimate().remoteTaskState() == RemoteTaskState.Finished);
		// Idling after the task finishes lets the screen redraw the estimate row before its text
		// is read.
		AppHost.idle();
		GetFareEstimateResponse Estimate = (GetFareEstimateResponse) booking(shown()).fareEstimate().remoteTaskResult();
		assertTrue(Estimate.fareExcludingTolls() > 0);
		// The fare is formatted to two decimals, so 12.5 is expected as 12.50 in the row.
		assertTrue(rowText(shown().findViewById(R.id.estimate_fare)).contains(new DecimalFormat("0.00").format(Estimate.fareExcludingTolls())));
		// A successful estimate raises no dialog.
		assertNull(Steps.showing());
	}

	/** Books from the booking screen: the book button, then yes in its menu; waits for the answer. */
	private static void submit(BookingActivity bookingScreen) {
		bookingScreen.findViewById(R.id.book_btn).performClick();
		// The context menu's yes item is delivered straight to the screen instead of opening the
		// menu.
		bookingScreen.onContextItemSelected(new RoboMenuItem(R.id.yes_item));
		// The booking stops being new once the service's reply replaces it; the status check also
		// rules out the interim Creating state.
		AppHost.waitFor(() -> !booking(bookingScreen).isNew() && booking(bookingScreen).status().status() != BookingStatusEnum.Creating);
		AppHost.idle();
	}

	@Test
	public void submittedBookingGetsIdAndStatusAndShowsInHistory() {
		BookingActivity Draft = draft();
		setDestination();
		submit(Draft);
		Booking Created = booking(Draft);
		assertTrue(Created.bookingId() > 0);
		assertEquals(BookingStatusEnum.Pending, Created.status().status());
		// The confirmation dialog carries the new booking id.
		assertTrue(dialogText().contains(Long.toString(Created.bookingId())));
		assertTrue(Draft.findViewById(R.id.bookingid).getVisibility() == View.VISIBLE);

		// The app turns to the History tab, which lists the booking as active.
		assertEquals(1, ((TabActivity) _Tabs).getTabHost().getCurrentTab());
		// History.group is a static reference to the History tab's activity group; its root
		// activity holds the list of current bookings.
		Activity HistoryRoot = History.group.getLocalActivityManager().getActivity(History.group.rootActivityId());
		assertEquals(1, ((ViewGroup) HistoryRoot.findViewById(R.id.current_bookings_lv)).getChildCount());
		// The pickup is now a recent location.
		assertEquals("Airport", TaxiBookerModel.instance().recentLocations().list().get(0).name());
	}

	@Test
	public void aDraftSurvivesAParcelWithItsFareEstimate() {
		Booking Draft = booking(draft());
		Parcel Data = Parcel.obtain();
		// Writes the draft as a parcelable and rewinds to position 0, because reading starts from
		// the current position.
		Data.writeParcelable(Draft, 0);
		Data.setDataPosition(0);
		Booking Restored = Data.readParcelable(Booking.class.getClassLoader());
		assertEquals(Draft.pickup().title(), Restored.pickup().title());
		assertEquals(BookingPaymentMethod.Cash, Restored.paymentMethod());
		// The restored copy's estimate can still be reset.
		Restored.resetFareEstimate();
		assertEquals(RemoteTaskState.Reset, Restored.fareEstimate().remoteTaskState());
	}

	@Test
	public void discardAndBackLeaveTheDraft() {
		Activity Booking = draft();
		Activity Home = Booking.getParent();
		RoboMenu Menu = new RoboMenu(Home);
		// The options menu is prepared on the booking screen's parent, which owns the discard
		// item.
		Home.onPrepareOptionsMenu(Menu);
		Home.onOptionsItemSelected(Menu.findItem(R.id.discard_booking));
		AppHost.idle();
		assertTrue(shown() instanceof CreateBookingActivity);

		((ViewGroup) shown().findViewById(R.id.quick_locs_lv)).getChildAt(0).performClick();
		AppHost.idle();
		assertTrue(shown() instanceof BookingActivity);
		// Back from a fresh draft returns to the Book tab's start screen just as discard does.
		tap(R.id.back_button);
		assertTrue(shown() instanceof CreateBookingActivity);
	}
}
