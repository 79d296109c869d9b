/*
 * Drives the change-password screen from the Settings tab against the booking service that AppHost
 * starts. It checks that OK shows only while the new password and its confirmation match, and that
 * a wrong old password brings back the server's message in a dialog. Each test gets a new host in
 * setUp, and tearDown stops its server.
 */
package com.obdezo.taxibooker.activities.loggedin.settings;

import static com.obdezo.taxibooker.activities.loggedin.settings.SettingsActivityTest.message;
import static com.obdezo.taxibooker.activities.loggedin.settings.SettingsActivityTest.settingsTab;
import static com.obdezo.taxibooker.activities.loggedin.settings.SettingsActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.obdezo.taxibooker.R;
import com.obdezo.taxibooker.host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {

	private AppHost _Host;

	@Before
	public void setUp() throws Exception {
		_Host = new AppHost();
	}

	@After
	public void tearDown() {
		_Host.stop();
	}

	@Test
	public void aWrongOldPasswordShowsTheServersMessage() {
		Activity Tabs = settingsTab(_Host);
		// tap finds the row by its string text, clicks its nearest clickable parent and idles the
		// looper, so the next line sees the newly opened screen in the tab.
		tap(AppHost.shown(Tabs), R.string.change_password);
		Activity Password = AppHost.shown(Tabs);
		assertTrue(Password instanceof ChangePasswordActivity);
		View Ok = Password.findViewById(R.id.ok_button);

		type(Password, R.id.old_password_edit, "wrong123");
		type(Password, R.id.new_password_edit, "newpass1");
		// "newpass2" differs from "newpass1", so OK stays hidden; the following steps show that
		// changing either field back and forth toggles it.
		type(Password, R.id.new_password_confirm_edit, "newpass2");
		assertEquals(View.GONE, Ok.getVisibility());
		type(Password, R.id.new_password_confirm_edit, "newpass1");
		assertEquals(View.VISIBLE, Ok.getVisibility());
		// "newpass" no longer equals the confirmation "newpass1", so OK hides again until the
		// field is restored.
		type(Password, R.id.new_password_edit, "newpass");
		assertEquals(View.GONE, Ok.getVisibility());
		type(Password, R.id.new_password_edit, "newpass1");
		assertEquals(View.VISIBLE, Ok.getVisibility());

		Ok.performClick();
		// The reply comes from a background thread, so waitFor keeps running the main looper until
		// the dialog text is non-empty.
		AppHost.waitFor(() -> message().length() > 0);
		assertEquals("The old password is not correct.", message());
	}

	/**
	 * setText runs the field's change listeners, and the OK button's visibility follows them after
	 * each call.
	 */
	private static void type(Activity activity, int editId, String text) {
		((EditText) activity.findViewById(editId)).setText(text);
	}
}
