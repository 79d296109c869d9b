/*
 * Tests the login screen end to end against the booking service. It covers the terms and
 * disclaimer dialogs on a first start, pause and resume while the documents load, login success
 * and failure, a remembered password with a single automatic login, and logout. It also covers a
 * stored session that cannot be checked and the forgotten-password reminder. nextStart re-runs the
 * application's onCreate and launches again over the same stored files. dialogText waits for a
 * dialog with an OK button and formats it as title, colon, text.
 */
package com.obdezo.taxibooker.activities.loggedout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.obdezo.taxibooker.R;
import com.obdezo.taxibooker.activities.loggedin.common.TaxiBookerTabActivity;
import com.obdezo.taxibooker.host.AppHost;
import com.obdezo.taxibooker.host.Steps;
import com.obdezo.taxibooker.model.LoginState;
import com.obdezo.taxibooker.model.TaxiBookerModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private AppHost _Host;

	@Before
	public void setUp() throws Exception {
		_Host = new AppHost();
	}

	@After
	public void tearDown() {
		_Host.stop();
	}

	/** A new start of the app on the same phone: a new process (application, model) over the same files; returns the login screen. */
	private Activity nextStart() {
		// onCreate runs before launch, so the launched screens see the application state it sets
		// up.
		RuntimeEnvironment.getApplication().onCreate();
		_Host.launch();
		// next waits for the splash to ask for another activity, finishes the splash if it keeps
		// no history, and returns the login screen it starts.
		return _Host.next();
	}

	/** The text of the dialog on top once one shows. */
	private static String dialogText() {
		// Waiting for the OK button passes over dialogs without one, such as a progress dialog, so
		// only message dialogs are read.
		AppHost.waitFor(() -> Steps.showing() != null && Steps.showing().findViewById(R.id.ok_btn) != null);
		Dialog Shown = Steps.showing();
		return shadowOf(Shown).getTitle() + ": " + ((TextView) Shown.findViewById(R.id.custom_dialog_text)).getText();
	}

	@Test
	public void disclaimerAndTermsAcceptedOnceAreNotAskedOnTheNextStart() {
		_Host.launch();
		_Host.next();
		// On a first start the terms come before the disclaimer; OK on each brings up the next.
		assertTrue(dialogText().startsWith("Terms and Conditions: By booking you agree"));
		Steps.showing().findViewById(R.id.ok_btn).performClick();
		AppHost.idle();
		assertTrue(dialogText().startsWith("Disclaimer: This app books a taxi"));
		Steps.showing().findViewById(R.id.ok_btn).performClick();
		AppHost.idle();

		// The next start only checks the documents with the service (a progress dialog), it asks nothing.
		nextStart();
		// If the second start asked anything, a dialog would stay up and this wait would time out.
		AppHost.waitFor(() -> Steps.showing() == null);
		assertTrue(TaxiBookerModel.instance().disclaimerAccepted() && TaxiBookerModel.instance().termsAndConditionsAccepted());
	}

	@Test
	public void leavingTheLoginScreenWhileTheDocumentsLoadLeavesNoProgressDialogBehind() {
		_Host.launch();
		Activity Login = _Host.next();
		Instrumentation Phone = new Instrumentation();
		// Two pause and resume cycles while the documents load; afterwards the terms dialog must
		// still appear and no progress dialog may remain.
		for (int I = 0; I < 2; I++) {
			Phone.callActivityOnPause(Login);
			Phone.callActivityOnResume(Login);
		}
		assertTrue(dialogText().startsWith("Terms and Conditions: By booking you agree"));
		AppHost.waitFor(() -> !Steps.progressShows());
	}

	@Test
	public void logInLoadsTheCustomersDataAndOpensTheTabs() {
		Activity Tabs = Steps.loggedIn(_Host);
		assertTrue(Tabs instanceof TaxiBookerTabActivity);
		TaxiBookerModel Model = TaxiBookerModel.instance();
		// These model parts load in the background after login, so the looper is run until every
		// one is non-null.
		AppHost.waitFor(() -> Model.remarks() != null && Model.fleets() != null && Model.quickLocations() != null && Model.ranks() != null
				&& Model.favourites() != null && Model.tipInfo() != null && Model.bookingHistory() != null);
		assertEquals(LoginState.LoggedIn, Model.loginState());
		assertEquals(Steps.EMAIL, Model.customer().email());
	}

	@Test
	public void wrongPasswordShowsTheErrorAndStaysOnTheLoginScreen() {
		Activity Login = Steps.loginScreen(_Host);
		((EditText) Login.findViewById(R.id.username_edit)).setText(Steps.EMAIL);
		((EditText) Login.findViewById(R.id.password_edit)).setText("wrong1234");
		Login.findViewById(R.id.login_button).performClick();
		// dialogText gives the dialog's title "Login", then the message.
		assertEquals("Login: Invalid Email/Password", dialogText());
		assertEquals(LoginState.LoggedOut, TaxiBookerModel.instance().loginState());
		// No activity was asked for, so the app stayed on the login screen.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void rememberedPasswordLogsInByItselfOnceOnTheNextStart() {
		Activity Login = Steps.loginScreen(_Host);
		((ToggleButton) Login.findViewById(R.id.remember_pwd_tb)).setChecked(true);
		Steps.logIn(_Host, Login, Steps.EMAIL, Steps.PASSWORD);

		Login = nextStart();
		assertEquals(Steps.PASSWORD, ((EditText) Login.findViewById(R.id.password_edit)).getText().toString());
		// next returns the tabs without the test pressing login, which shows the automatic login;
		// autoLogin being false afterwards shows it happens only once.
		assertTrue(_Host.next() instanceof TaxiBookerTabActivity);
		assertFalse(TaxiBookerModel.instance().autoLogin());
	}

	@Test
	public void logOutWithARememberedPasswordStaysLoggedOut() {
		Activity Login = Steps.loginScreen(_Host);
		((ToggleButton) Login.findViewById(R.id.remember_pwd_tb)).setChecked(true);
		Activity Tabs = Steps.logIn(_Host, Login, Steps.EMAIL, Steps.PASSWORD);
		Instrumentation Phone = new Instrumentation();
		// The login activity stays under the tabs, so the test pauses and resumes it by hand, as
		// the system would.
		Phone.callActivityOnPause(Login); // under the tabs
		// Chooses Yes in the logout context menu of the screen in the current tab.
		AppHost.shown(Tabs).onContextItemSelected(new RoboMenuItem(R.id.yes_logout_item));
		AppHost.waitFor(() -> Tabs.isFinishing());
		// Bringing the login screen back after the tabs finish must not log in again, even with
		// the password remembered.
		Phone.callActivityOnResume(Login); // on top again
		AppHost.idle();
		assertEquals(LoginState.LoggedOut, TaxiBookerModel.instance().loginState());
		assertEquals(Steps.PASSWORD, ((EditText) Login.findViewById(R.id.password_edit)).getText().toString());
		assertEquals("", TaxiBookerModel.instance().sessionToken()); // the session ended
	}

	@Test
	public void aStoredSessionThatCannotBeCheckedAtTheNextStartLeavesTheAppLoggedOut() {
		Steps.loggedIn(_Host);
		// With the server stopped, the next start cannot check the stored session with the
		// service.
		_Host.stop(); // the booking service can't be reached
		nextStart();
		AppHost.waitFor(() -> TaxiBookerModel.instance().loginState() == LoginState.LoggedOut);
	}

	@Test
	public void forgottenPasswordSendsTheReminderToTheStoredEmail() {
		Steps.loggedIn(_Host);
		Activity Login = nextStart();
		// With a customer stored from the earlier login, the top-left button reads forgotten
		// password; on a new install the same button opens registration, as RegisterActivityTest
		// uses it.
		Button TopLeft = (Button) Login.findViewById(R.id.top_left_button);
		assertEquals(Login.getString(R.string.forgotten_password), TopLeft.getText().toString());
		TopLeft.performClick();
		AppHost.idle();
		// The button brings up a list dialog of menu items, whose first item must be the
		// send-password item.
		ListView Menu = ((AlertDialog) Steps.showing()).getListView();
		assertEquals(R.id.send_pwd_item, ((MenuItem) Menu.getAdapter().getItem(0)).getItemId());
		// performItemClick takes a row view, so one is built from the adapter for position 0.
		Menu.performItemClick(Menu.getAdapter().getView(0, null, Menu), 0, 0);
		assertEquals("Forgot Password: A password reminder has been sent to " + Steps.EMAIL + ".", dialogText());
	}
}
