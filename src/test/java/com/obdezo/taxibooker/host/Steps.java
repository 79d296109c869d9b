package com.obdezo.taxibooker.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.obdezo.taxibooker.R;
import com.obdezo.taxibooker.model.TaxiBookerModel;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What a person does on the way to a job: start the app, accept the documents, log in. */
public final class Steps {

	public static final String EMAIL = "demo@example.com";
	public static final String PASSWORD = "demo1234";

	private Steps() {
	}

	/** Starts the app and accepts the disclaimer and the terms; returns the login screen. */
	public static Activity loginScreen(AppHost host) {
		host.launch();
		Activity Login = host.next();
		AppHost.waitFor(() -> showing() != null && showing().findViewById(R.id.ok_btn) != null);
		okDialogs();
		return Login;
	}

	/** Logs in from the login screen and waits for the lists that logging in loads; returns the tab activity. */
	public static Activity logIn(AppHost host, Activity login, String email, String password) {
		((EditText) login.findViewById(R.id.username_edit)).setText(email);
		((EditText) login.findViewById(R.id.password_edit)).setText(password);
		login.findViewById(R.id.login_button).performClick();
		Activity Tabs = host.next();
		TaxiBookerModel Model = TaxiBookerModel.instance();
		AppHost.waitFor(() -> Model.remarks() != null && Model.fleets() != null && Model.quickLocations() != null
				&& Model.ranks() != null && Model.favourites() != null && Model.tipInfo() != null);
		return Tabs;
	}

	/** Starts the app and logs in as the stand-in's demo customer; returns the tab activity. */
	public static Activity loggedIn(AppHost host) {
		return logIn(host, loginScreen(host), EMAIL, PASSWORD);
	}

	/** The dialog on top, if one shows. */
	public static Dialog showing() {
		Dialog Latest = null;
		for (Dialog Shown : ShadowDialog.getShownDialogs()) {
			if (Shown.isShowing()) {
				Latest = Shown;
			}
		}
		return Latest;
	}

	/** Whether a progress dialog shows. */
	public static boolean progressShows() {
		for (Dialog Shown : ShadowDialog.getShownDialogs()) {
			if (Shown instanceof ProgressDialog && Shown.isShowing()) {
				return true;
			}
		}
		return false;
	}

	/** Whether the soft keyboard shows. */
	public static boolean keyboardShows() {
		return shadowOf((InputMethodManager) RuntimeEnvironment.getApplication().getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible();
	}

	/** Hides the keyboard and taps the field (down, a small move, up), twice; whether the keyboard showed after each tap. */
	public static boolean eachTapShowsTheKeyboard(EditText field) {
		for (int I = 0; I < 2; I++) {
			((InputMethodManager) field.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(field.getWindowToken(), 0);
			for (int Action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
				MotionEvent Event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), Action, 5, 5, 0);
				field.dispatchTouchEvent(Event);
				Event.recycle();
			}
			AppHost.idle();
			if (!keyboardShows()) {
				return false;
			}
		}
		return true;
	}

	/** Presses OK on every dialog that shows, top first. */
	public static void okDialogs() {
		for (Dialog Shown = showing(); Shown != null && Shown.findViewById(R.id.ok_btn) != null; Shown = showing()) {
			Shown.findViewById(R.id.ok_btn).performClick();
			AppHost.idle();
		}
	}
}
