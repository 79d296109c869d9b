/*
 * A list screen inside a tab's activity group, used to pick a place. onCreate reads the parent tab
 * and the caller's handler name from the Intent, and resolves that handler once, by reflection,
 * against the activity the group records as this screen's callback. A search, started from the
 * button or from the keyboard's Search key, shows a progress dialog and asks the model. The
 * model's listener moves back to the UI thread to fill the list or show the error. A row tap or
 * Back then invokes the resolved handler; this screen never finishes itself, so the caller's
 * handler decides what follows.
 */
package com.obdezo.taxibooker.activities.loggedin.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obdezo.taxibooker.R;
import com.obdezo.taxibooker.interfaces.IGetPlacesByNameResultListener;
import com.obdezo.taxibooker.model.ActivityTabType;
import com.obdezo.taxibooker.model.BookingPlace;
import com.obdezo.taxibooker.model.TaxiBookerModel;
import com.obdezo.taxibooker.ui.CustomDialog;
import com.obdezo.taxibooker.ui.ListActivityEx;
import com.obdezo.taxibooker.utils.ListArrayAdapter;
import com.obdezo.taxibooker.web.service.geocode.GetPlacesByNameResponse;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Searches the places of interest by the typed name (GetPlacesByName) and reports the chosen one
 * through the caller's (boolean, BookingPlace) handler.
 */
public class PlacesActivity extends ListActivityEx {

	/**
	 * Set once in onCreate by finishHandler. It is null when the caller named no handler or has no
	 * public method with that name and signature, and then finishing does nothing.
	 */
	private Method _OnFinishHandler = null;
	/**
	 * The caller the handler is invoked on, stored by finishHandler as a side effect of resolving
	 * the method.
	 */
	private Activity _CallBackActivity = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_places);

		View TitleRowView = findViewById(R.id.title_view);
		registerForContextMenu(TitleRowView);

		Intent Sender = getIntent();
		// ParentTab holds an ActivityTabType ordinal, as CreateBookingActivity puts it; a missing
		// key reads as 0, the first tab.
		setParentTab(ActivityTabType.values()[Sender.getExtras().getInt("ParentTab")]);
		_OnFinishHandler = finishHandler(Sender.getStringExtra("FinishHandler"));

		String Title = group().getCurrentActivityTitle();
		TextView TitleView = (TextView)TitleRowView.findViewById(R.id.activity_title);
		TitleView.setText(Title);

		// The Back button shows the previous screen's title.
		String PrevTitle = group().getPreviosActivityTitle();
		Button BackButton = (Button)findViewById(R.id.back_button);
		BackButton.setText(PrevTitle);

		EditText SearchEditText = (EditText)findViewById(R.id.search_box);
		SearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's Search key starts a search; returning false leaves other
				// actions to their default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					searchClicked(v);
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Returning false turns off the system search UI, so the device's search key does nothing
	 * here.
	 */
	@Override
	public boolean onSearchRequested() {
		return false;
	}

	/**
	 * Asks for the places that match the typed name; the list then shows them, or says
	 * that none matched.
	 */
	public void searchClicked(View view) {
		EditText SearchEditText = (EditText)findViewById(R.id.search_box);
		// The keyboard is hidden so that it does not cover the results.
		hideKeyboard(SearchEditText);

		// Both result branches close this dialog through closeProgressDialog.
		_ProgressDialog = ProgressDialog.show(currentContext(this), "", getString(R.string.please_wait_));

		TaxiBookerModel.instance().retrievePlaces(SearchEditText.getText().toString().trim(), new IGetPlacesByNameResultListener() {

			@Override
			public void onSuccess(final GetPlacesByNameResponse response) {
				// The result may arrive off the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The empty view's text is set only after a search returns, so an empty
						// result shows the no-match message while the initial screen keeps the
						// layout's own text.
						closeProgressDialog();
						((TextView)findViewById(android.R.id.empty)).setText(R.string.no_matching_place_found);
						// Each successful search replaces the whole adapter; rows fill the title
						// and subtitle views of list_item_cell.
						setListAdapter(new ListArrayAdapter<BookingPlace>(currentContext(PlacesActivity.this),
								R.layout.list_item_cell, R.id.title, R.id.subtitle, response.list()));
					}
				});
			}

			@Override
			public void onError(final String errorMessage) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						closeProgressDialog();
						// On error the previous list stays as it was, and the message appears in a
						// dialog.
						new CustomDialog.Builder(currentContext(PlacesActivity.this))
						.setTitle(getString(R.string.place))
						.setMessage(errorMessage)
						.setOkButton(R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						})
						.create().show();
					}
				});
			}
		});
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		hideKeyboard(v);
		// The adapter's item at the tapped position is the BookingPlace handed back with isDone
		// true.
		finishWithCode(true, (BookingPlace)getListAdapter().getItem(position));
	}

	public void backClicked(View view) {
		hideKeyboard(view);
		// Back reports (false, null).
		finishWithCode(false, null);
	}

	private void finishWithCode(boolean isDone, BookingPlace place) {
		// Without a resolved handler neither a choice nor Back has any effect.
		if (_OnFinishHandler != null) {
			try {
				_OnFinishHandler.invoke(_CallBackActivity, isDone, place);
			}
			catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) { }
		}
	}

	private void closeProgressDialog() {
		// Cancels only a dialog that is still showing, then drops the reference, so repeated calls
		// do nothing.
		if (_ProgressDialog != null && _ProgressDialog.isShowing()) {
			_ProgressDialog.cancel();
			_ProgressDialog = null;
		}
	}

	private void hideKeyboard(View view) {
		InputMethodManager Imm = (InputMethodManager)currentContext(this).getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard of the window that the view belongs to.
		Imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
	}

	/**
	 * Resolves the caller's public (boolean, BookingPlace) method of that name, or null.
	 */
	public Method finishHandler(String handlerName) {
		if (TextUtils.isEmpty(handlerName)) return null;
		// The group maps this screen's id to the caller's id given at startChildActivity;
		// CreateBookingActivity passes its own activityId there.
		String CallbackActivityId = group().getCallbackActivity(activityId());
		if (TextUtils.isEmpty(CallbackActivityId)) return null;
		try {
			// The caller is stored even when no matching method is then found. getMethod sees
			// public methods only, including inherited ones, and needs the exact parameter types
			// boolean and BookingPlace.
			_CallBackActivity = groupActivityManager().getActivity(CallbackActivityId);
			if (_CallBackActivity != null)
				return _CallBackActivity.getClass().getMethod(handlerName, boolean.class, BookingPlace.class);
		} catch (SecurityException | NoSuchMethodException e) { }
		return null;
	}
}
