/*
 * Checks the Settings screen's version line and its disclaimer and terms dialogs, and holds
 * helpers that the other settings tests share. settingsTab logs in and switches to tab 3, tap
 * clicks a view by its text, and message reads the text of the dialog on top. tap and settingsTab
 * idle the main looper before returning, so callers can read AppHost.shown straight away.
 */
package com.obdezo.taxibooker.activities.loggedin.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdezo.taxibooker.R;
import com.obdezo.taxibooker.host.AppHost;
import com.obdezo.taxibooker.host.Steps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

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
	public void showsTheDisclaimerTheTermsAndTheVersionAgain() {
		Activity Settings = AppHost.shown(settingsTab(_Host));
		assertTrue(Settings instanceof SettingsActivity);
		assertEquals("Version 1.0 (1)", ((TextView) Settings.findViewById(R.id.version_info_tv)).getText().toString());

		tap(Settings, R.string.view_disclaimer);
		assertTrue(message().contains("Times and fares shown are estimates"));
		// The disclaimer dialog is closed first, so that message() then reads the terms dialog on
		// top rather than the old one.
		Steps.okDialogs();

		tap(Settings, R.string.view_terms_conditions);
		assertTrue(message().contains("A booking can be cancelled until the passenger is picked up"));
	}

	/** Logs in as the demo customer and shows the Settings tab; returns the tab activity. */
	static Activity settingsTab(AppHost host) {
		Activity Tabs = Steps.loggedIn(host);
		((TabActivity) Tabs).getTabHost().setCurrentTab(3);
		AppHost.idle();
		return Tabs;
	}

	/** Clicks the view that shows a text, or its nearest clickable parent, as a finger does. */
	static void tap(Activity activity, int textId) {
		// Resolves the string resource through the activity's own resources and taps by that text.
		tap(activity, activity.getString(textId));
	}

	static void tap(Activity activity, String text) {
		View Found = find(activity.getWindow().getDecorView(), text);
		// Walks up from the matching TextView to its first clickable ancestor, as a touch on a
		// row's label lands on the row; if no view shows the text, Found is null and this throws.
		while (!Found.isClickable()) {
			Found = (View) Found.getParent();
		}
		Found.performClick();
		AppHost.idle();
	}

	private static View find(View view, String text) {
		// Depth-first in child order, returning the first TextView whose whole text equals the
		// given one; contentEquals compares against any CharSequence, so styled text matches too.
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View Found = find(((ViewGroup) view).getChildAt(i), text);
			if (Found != null) {
				return Found;
			}
		}
		return null;
	}

	/** The message of the dialog on top. */
	static String message() {
		Dialog Shown = Steps.showing();
		// Returns "" when no dialog shows or the dialog has no custom text view, which lets
		// callers wait for a non-empty length.
		return (Shown == null || Shown.findViewById(R.id.custom_dialog_text) == null) ? "" : ((TextView) Shown.findViewById(R.id.custom_dialog_text)).getText().toString();
	}
}
