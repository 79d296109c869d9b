/*
 * Opens the personal-details screen from the Settings tab. It checks that the first name takes
 * focus with the keyboard, that a blank first name hides OK and shows its hint, and that saving
 * valid details reports success and updates the model's customer. Finally, reopening the screen
 * must show the saved phone number.
 */
package com.obdezo.taxibooker.activities.loggedin.settings;

import static com.obdezo.taxibooker.activities.loggedin.settings.SettingsActivityTest.message;
import static com.obdezo.taxibooker.activities.loggedin.settings.SettingsActivityTest.settingsTab;
import static com.obdezo.taxibooker.activities.loggedin.settings.SettingsActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.obdezo.taxibooker.R;
import com.obdezo.taxibooker.host.AppHost;
import com.obdezo.taxibooker.host.Steps;
import com.obdezo.taxibooker.model.TaxiBookerModel;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PersonalDetailsActivityTest {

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
	public void keepsValidNewDetailsAndHidesOkForAnInvalidField() {
		Activity Tabs = settingsTab(_Host);
		tap(AppHost.shown(Tabs), R.string.change_personal_details);
		Activity Details = AppHost.shown(Tabs);
		assertTrue(Details instanceof PersonalDetailsActivity);
		View Ok = Details.findViewById(R.id.ok_button);
		// OK is visible on arrival, before any field has been edited.
		assertEquals(View.VISIBLE, Ok.getVisibility());

		// The first name takes the focus and shows the keyboard; once hidden, each tap on the field shows it again.
		EditText FirstName = (EditText) Details.findViewById(R.id.first_name_edit);
		// Advances the main looper's clock by 300 ms, so work posted with a delay when the screen
		// opened has run before focus and keyboard are checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertTrue(FirstName.hasFocus() && Steps.keyboardShows());
		assertTrue(Steps.eachTapShowsTheKeyboard(FirstName));

		((EditText) Details.findViewById(R.id.first_name_edit)).setText(" ");
		assertEquals(View.GONE, Ok.getVisibility());
		assertEquals(View.VISIBLE, Details.findViewById(R.id.first_name_hint_tv).getVisibility());
		((EditText) Details.findViewById(R.id.first_name_edit)).setText("Dana");
		((EditText) Details.findViewById(R.id.phone_edit)).setText("0400000099");
		assertEquals(View.VISIBLE, Ok.getVisibility());

		Ok.performClick();
		// The save reply comes from the service on a background thread, so the looper is run until
		// the dialog has text.
		AppHost.waitFor(() -> message().length() > 0);
		assertEquals("Your details have been saved.", message());
		assertEquals("Dana", TaxiBookerModel.instance().customer().firstName());

		// Back and a new tap open a fresh details screen, so the phone number read next comes from
		// saved data, not from the old field.
		Details.findViewById(R.id.back_button).performClick();
		AppHost.idle();
		tap(AppHost.shown(Tabs), R.string.change_personal_details);
		assertEquals("0400000099", ((EditText) AppHost.shown(Tabs).findViewById(R.id.phone_edit)).getText().toString());
	}
}
