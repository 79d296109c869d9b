/*
 * Tests registration against the booking service. A successful registration stores the customer,
 * and Back then finishes the screen without starting a new activity. An email that is already
 * registered is refused with no customer stored, and a second registration with the same email is
 * refused too. The Register button shows only while every field is valid. The helpers type into
 * the fields through setText, fill the form with valid values, and press Register, then wait for a
 * dialog with an OK button before reading its text.
 */
package com.obdezo.taxibooker.activities.loggedout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obdezo.taxibooker.R;
import com.obdezo.taxibooker.host.AppHost;
import com.obdezo.taxibooker.host.Steps;
import com.obdezo.taxibooker.model.TaxiBookerModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

	private AppHost _Host;

	@Before
	public void setUp() throws Exception {
		_Host = new AppHost();
	}

	@After
	public void tearDown() {
		_Host.stop();
	}

	/**
	 * setText runs the field's change listeners, and the Register button's visibility follows
	 * them.
	 */
	private static void type(Activity register, int editId, String text) {
		((EditText) register.findViewById(editId)).setText(text);
	}

	/** Fills every field validly, with the given email. */
	private static void fillIn(Activity register, String email) {
		type(register, R.id.register_email_edit, email);
		type(register, R.id.register_password_edit, "secret12");
		type(register, R.id.register_password_confirm_edit, "secret12");
		// The success message quotes this name back as "Thank you Zoë", so the non-ASCII letter
		// must survive the trip through the service.
		type(register, R.id.register_first_name_edit, "Zoë");
		type(register, R.id.register_last_name_edit, "Smith");
		// Spaces in the phone number are allowed: the form counts as valid with this value.
		type(register, R.id.register_phone_edit, "0400 000 000");
	}

	/** Fills every field validly, with the given email, and presses Register; returns the message shown. */
	private static String register(Activity register, String email) {
		fillIn(register, email);
		register.findViewById(R.id.register_button).performClick();
		// Progress dialogs have no OK button, so waiting for ok_btn waits for the reply's message
		// dialog.
		AppHost.waitFor(() -> Steps.showing() != null && Steps.showing().findViewById(R.id.ok_btn) != null);
		return ((TextView) Steps.showing().findViewById(R.id.custom_dialog_text)).getText().toString();
	}

	@Test
	public void registerCreatesTheCustomerAndBackReturnsToTheLoginScreen() {
		Activity Login = Steps.loginScreen(_Host);
		// On a login screen with no stored customer, the top-left button opens registration.
		Login.findViewById(R.id.top_left_button).performClick();
		Activity Register = _Host.next();
		assertTrue(Register instanceof RegisterActivity);

		assertEquals("Thank you Zoë, your registration is complete. You can now log in.", register(Register, "jo@example.com"));
		assertEquals("jo@example.com", TaxiBookerModel.instance().customer().email());
		Steps.okDialogs();
		// Back finishes the register screen, and no new activity is asked for, so the login screen
		// underneath is what remains.
		Register.onBackPressed();
		assertTrue(Register.isFinishing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void takenEmailShowsTheErrorAndRegistersNobody() {
		// Started straight from an intent, without the splash and login screens.
		Activity Register = _Host.start(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
		assertEquals("The email " + Steps.EMAIL + " is already registered.", register(Register, Steps.EMAIL));
		// The error dialog takes the register screen's title as its own.
		assertEquals(Register.getString(R.string.title_activity_register), shadowOf(Steps.showing()).getTitle());
		// In a fresh app no customer is stored after a refused registration.
		assertNull(TaxiBookerModel.instance().customer());
	}

	@Test
	public void aSecondRegistrationShowsItsOwnMessage() {
		Activity Register = _Host.start(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
		assertEquals("Thank you Zoë, your registration is complete. You can now log in.", register(Register, "kim@example.com"));
		Steps.okDialogs();
		assertEquals("The email kim@example.com is already registered.", register(Register, "kim@example.com"));
	}

	@Test
	public void registerButtonShowsOnlyWhileEveryFieldIsValid() {
		Activity Register = _Host.start(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
		View Button = Register.findViewById(R.id.register_button);
		// The email and the confirmation start out different from the valid values; fixing the
		// email alone still leaves the button hidden, because the confirmation differs and its
		// hint shows.
		type(Register, R.id.register_email_edit, "jo@example");
		type(Register, R.id.register_password_edit, "secret12");
		type(Register, R.id.register_password_confirm_edit, "secret13");
		type(Register, R.id.register_first_name_edit, "Jo");
		type(Register, R.id.register_last_name_edit, "Smith");
		type(Register, R.id.register_phone_edit, "0400 000 000");
		assertEquals(View.GONE, Button.getVisibility());
		type(Register, R.id.register_email_edit, "jo@example.com");
		assertEquals(View.GONE, Button.getVisibility());
		assertEquals(View.VISIBLE, Register.findViewById(R.id.register_pwd_confirm_hint_tv).getVisibility());
		type(Register, R.id.register_password_confirm_edit, "secret12");
		assertEquals(View.VISIBLE, Button.getVisibility());
		// A last name of a single space counts as empty and hides the button again.
		type(Register, R.id.register_last_name_edit, " ");
		assertEquals(View.GONE, Button.getVisibility());

		// Back from the login screen the form is new, and filling it in shows the button again.
		Instrumentation Phone = new Instrumentation();
		// A pause and resume resets the form: the button is hidden until every field is filled in
		// again.
		Phone.callActivityOnPause(Register);
		Phone.callActivityOnResume(Register);
		assertEquals(View.GONE, Register.findViewById(R.id.register_button).getVisibility());
		fillIn(Register, "jo@example.com");
		assertEquals(View.VISIBLE, Register.findViewById(R.id.register_button).getVisibility());
	}
}
