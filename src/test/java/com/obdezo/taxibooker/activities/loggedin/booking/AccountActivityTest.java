/*
 * Robolectric tests that drive paying by account through the tabbed booking screen, step by step
 * as a user would, against the booking server that AppHost starts. accountScreen must run first in
 * each test, because it sets _Tabs, which shown() and every later helper read. Each typed value
 * goes through type(), which returns only once the flow has moved on or a dialog with OK shows.
 * The tests check which field the editor asks for next by reading its "FieldName" intent extra,
 * and check the final payment state by reading the booking screen's _Booking field through
 * reflection.
 */
package com.obdezo.taxibooker.activities.loggedin.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.TabActivity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obdezo.taxibooker.R;
import com.obdezo.taxibooker.activities.loggedin.common.BookingActivity;
import com.obdezo.taxibooker.activities.loggedin.common.BookingActivityTest;
import com.obdezo.taxibooker.activities.loggedin.common.EditTextActivity;
import com.obdezo.taxibooker.host.AppHost;
import com.obdezo.taxibooker.host.Steps;
import com.obdezo.taxibooker.model.Booking;
import com.obdezo.taxibooker.model.BookingPaymentMethod;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Pay by account: the account number, then the details the stand-in's account asks for, then Done
 * authenticates. Account 1001 asks for everything and has a list of cost centres; 2002 asks for its
 * PIN and a cost centre, which may be typed.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {

	/**
	 * Made in setUp and stopped in tearDown, so each test gets a fresh booking server on the fixed
	 * AppHost.PORT, and the next test can bind that port again.
	 */
	private AppHost _Host;
	/**
	 * Null until accountScreen runs; until then shown() returns null, since AppHost.shown returns
	 * a null argument unchanged.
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

	private Activity shown() {
		// Walks down nested ActivityGroups to the innermost current activity, which is the screen
		// the user would see in the current tab.
		return AppHost.shown(_Tabs);
	}

	/** Opens a draft booking and chooses Account as the payment method. */
	private BookingActivity accountScreen() {
		BookingActivity Draft = (BookingActivity) BookingActivityTest.draft(_Host);
		// The draft booking screen is embedded two groups deep, so its parent's parent is the tab
		// activity.
		_Tabs = Draft.getParent().getParent();
		Draft.findViewById(R.id.account_all).performClick();
		// Runs the main looper so that the activity the click asks for is started before the
		// check.
		AppHost.idle();
		assertTrue(shown() instanceof AccountActivity);
		return Draft;
	}

	/** The field that the text editor on top edits. */
	private String editing() {
		assertTrue(shown() instanceof EditTextActivity);
		return shown().getIntent().getStringExtra("FieldName");
	}

	/** Types into the text editor on top, presses Done, and waits for a lookup to end. */
	private void type(String text) {
		Activity Editor = shown();
		((EditText) Editor.findViewById(R.id.edit_field)).setText(text);
		Editor.findViewById(R.id.done_button).performClick();
		// Because && binds tighter than ||, this waits for either of two cases: the editor was
		// replaced and no dialog shows, meaning the flow moved on, or a dialog with an OK button
		// shows, such as an error.
		AppHost.waitFor(() -> shown() != Editor && Steps.showing() == null || Steps.showing() != null && Steps.showing().findViewById(R.id.ok_btn) != null);
	}

	private boolean rowShown(int id) {
		return shown().findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static String dialogText() {
		return ((TextView) Steps.showing().findViewById(R.id.custom_dialog_text)).getText().toString();
	}

	private static Booking booking(Activity bookingScreen) {
		// Reads the private _Booking field by reflection, so renaming that field in
		// BookingActivity breaks these tests.
		return ReflectionHelpers.getField(bookingScreen, "_Booking");
	}

	@Test
	public void accountAsksForItsDetailsInTurnAndDoneAuthenticates() {
		BookingActivity Draft = accountScreen();
		shown().findViewById(R.id.account_number).performClick();
		AppHost.idle();
		type("1001");
		// Account 1001 asks for its fields in this order: pin, userNumber, userPin, orderNumber,
		// and then the cost centre list.
		assertEquals("pin", editing());
		type("1234");
		assertEquals("userNumber", editing());
		type("11");
		assertEquals("userPin", editing());
		type("1111");
		assertEquals("orderNumber", editing());
		type("PO-77");
		assertTrue(shown() instanceof CostCentreActivity);
		// The list fills from the server's reply, so the test waits for three rows; tapping index
		// 1 picks the second row, which the later checks expect to be Marketing, with id 2.
		AppHost.waitFor(() -> ((ViewGroup) shown().findViewById(R.id.costcentre_lv)).getChildCount() == 3);
		((ViewGroup) shown().findViewById(R.id.costcentre_lv)).getChildAt(1).performClick();
		AppHost.idle();

		assertTrue(shown() instanceof AccountActivity);
		for (int Row : new int[] { R.id.pin, R.id.user_number, R.id.userpin, R.id.order_number, R.id.cost_centre }) {
			assertTrue(rowShown(Row));
		}
		assertTrue(AppHost.text(shown()).contains("Marketing"));
		shown().findViewById(R.id.done_button).performClick();
		// Done authenticates with the server, so the test waits until the booking screen is on top
		// again.
		AppHost.waitFor(() -> shown() instanceof BookingActivity);

		Booking Draft1 = booking(Draft);
		assertEquals(BookingPaymentMethod.Account, Draft1.paymentMethod());
		assertEquals("1001", Draft1.account().accountNumber());
		assertEquals("Alex Jones", Draft1.account().userName());
		assertEquals(2, Draft1.account().costCentre().id());
	}

	@Test
	public void theEditorRefusesAnEmptyRequiredFieldAndKeepsWhatIsTypedWhileAnotherTabShows() {
		accountScreen();
		shown().findViewById(R.id.account_number).performClick();
		AppHost.idle();
		type("1001");
		assertEquals("pin", editing());
		EditText Field = (EditText) shown().findViewById(R.id.edit_field);
		// the keyboard's Done, like the disabled Done button, does nothing while the field is empty
		Field.onEditorAction(EditorInfo.IME_ACTION_DONE);
		AppHost.idle();
		assertEquals("pin", editing());

		Field.setText("12");
		((TabActivity) _Tabs).getTabHost().setCurrentTab(1);
		AppHost.idle();
		((TabActivity) _Tabs).getTabHost().setCurrentTab(0);
		AppHost.idle();
		assertEquals("pin", editing());
		assertEquals("12", Field.getText().toString());
	}

	@Test
	public void freeFormCostCentreIsTypedAndAWrongPinShowsItsError() {
		BookingActivity Draft = accountScreen();
		shown().findViewById(R.id.account_number).performClick();
		AppHost.idle();
		type("2002");
		// No user number, user PIN or order number: straight from the PIN to the cost centre.
		assertEquals("pin", editing());
		type("2220");
		assertTrue(shown() instanceof CostCentreActivity);
		// Account 2002 gives two rows, and row 0 is an editable field, as the cast shows, so a
		// cost centre name can be typed there.
		AppHost.waitFor(() -> ((ViewGroup) shown().findViewById(R.id.costcentre_lv)).getChildCount() == 2);
		((EditText) ((ViewGroup) shown().findViewById(R.id.costcentre_lv)).getChildAt(0)).setText("Warehouse");
		shown().findViewById(R.id.done_button).performClick();
		AppHost.idle();

		assertTrue(shown() instanceof AccountActivity);
		assertTrue(rowShown(R.id.pin) && rowShown(R.id.cost_centre));
		assertTrue(!rowShown(R.id.user_number) && !rowShown(R.id.userpin) && !rowShown(R.id.order_number));
		shown().findViewById(R.id.done_button).performClick();
		// PIN 2220 is rejected: Done shows an error dialog, and after OK the account screen stays.
		AppHost.waitFor(() -> Steps.showing() != null && Steps.showing().findViewById(R.id.ok_btn) != null);
		assertEquals("Invalid Account Pin", dialogText());
		Steps.okDialogs();
		assertTrue(shown() instanceof AccountActivity);

		// Tapping the PIN row reopens the editor; 2222 passes, and the cost centre typed earlier
		// is kept.
		shown().findViewById(R.id.pin).performClick();
		AppHost.idle();
		type("2222");
		shown().findViewById(R.id.done_button).performClick();
		AppHost.waitFor(() -> shown() instanceof BookingActivity);
		assertEquals("Warehouse", booking(Draft).account().costCentre().name());
		assertEquals(BookingPaymentMethod.Account, booking(Draft).paymentMethod());
	}
}
