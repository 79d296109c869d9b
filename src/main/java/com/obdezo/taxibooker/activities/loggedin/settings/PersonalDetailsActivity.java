/*
 * Lets a logged-in customer edit their first name, last name and contact number, starting from a
 * copy of the model's current customer details. onCreate builds that copy and resolves a finish
 * callback on the activity that launched this screen. onResume binds the three fields. Their
 * watchers write every change back into the copy and count the validation hints being shown, so
 * the OK button appears only when that count is zero. editChangeDetails submits the copy to the
 * model and shows any returned message in a dialog, while editSettings calls the resolved callback
 * by reflection.
 */
package com.obdezo.taxibooker.activities.loggedin.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obdezo.taxibooker.R;
import com.obdezo.taxibooker.interfaces.IChangeDetailsResult;
import com.obdezo.taxibooker.model.ActivityTabType;
import com.obdezo.taxibooker.model.CustomerDetails;
import com.obdezo.taxibooker.model.TaxiBookerModel;
import com.obdezo.taxibooker.ui.ActivityEx;
import com.obdezo.taxibooker.ui.CustomDialog;
import com.obdezo.taxibooker.utils.Validate;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PersonalDetailsActivity extends ActivityEx {
	/**
	 * Number of validation hints counted as shown, one per field. updateOKBtn moves it by one as a
	 * hint changes state and shows the OK button only at 0, so starting at 3 means all three
	 * fields must pass before the button shows.
	 */
	private int _HintCount = 3;
	private static final int DETAILS_DIALOG      			= 41;
	private EditText _FirstNameEdit;
	private EditText _LastNameEdit;
	private EditText _PhoneEdit;
	private CustomerDetails _Details;
	/**
	 * Message for DETAILS_DIALOG, set through setMsg before showDialog and applied again in
	 * onPrepareDialog.
	 */
	private String _ResponseMsg = "";
	/**
	 * Filled by getFinishHandler. _CallBackActivity is the object the method is invoked on, so the
	 * two are set together.
	 */
	private Method _OnFinishHandler = null;
	private Activity _CallBackActivity = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView( R.layout.activity_personal_details );

		TaxiBookerModel Model = TaxiBookerModel.instance();

		// A separate copy: the text watchers write edits here, and the model only receives them
		// when editChangeDetails hands this object over.
		_Details = new CustomerDetails();
		_Details.setFirstName(Model.customer().firstName());
		_Details.setLastName(Model.customer().lastName());
		_Details.setEmail(Model.customer().email());
		_Details.setContactNumber(Model.customer().contactNumber());

		View TitleRowView = findViewById (R.id.title_view);
		registerForContextMenu(TitleRowView);
		Intent sender = this.getIntent();
		// ParentTab carries an enum ordinal, as SettingsActivity sends with parentTab().ordinal(),
		// and is mapped back through values().
		setParentTab(ActivityTabType.values()[sender.getExtras().getInt("ParentTab")]);
		// Also sets _CallBackActivity as a side effect. A null result means editSettings does
		// nothing.
		_OnFinishHandler = getFinishHandler(sender.getStringExtra("FinishHandler"));

		String Title = group().getCurrentActivityTitle();
		TextView TitleView = (TextView) findViewById(R.id.activity_title);
		TitleView.setText(Title);

		String PrevTitle = group().getPreviosActivityTitle();
		Button BackButton = (Button) findViewById(R.id.back_button);
		BackButton.setText(PrevTitle);
	}

	@Override
	public void onResume() {
		super.onResume();

		_FirstNameEdit = (EditText) findViewById(R.id.first_name_edit);
		_FirstNameEdit.addTextChangedListener(new detailsTextWatcher( EditType.FIRST_NAME ));
		_LastNameEdit  = (EditText) findViewById(R.id.last_name_edit);
		_LastNameEdit.addTextChangedListener(new detailsTextWatcher( EditType.LAST_NAME ));
		_PhoneEdit     = (EditText) findViewById(R.id.phone_edit);
		_PhoneEdit.addTextChangedListener(new detailsTextWatcher( EditType.CONTACT_NO ));

		// Watchers are attached before the fields are filled, so these setText calls run
		// afterTextChanged and set the hints and _HintCount from the loaded values. Example: if
		// all three values pass validation and their hints had been shown, the count goes 3, 2, 1,
		// 0 and the OK button appears.
		_FirstNameEdit.setText(_Details.firstName());
		_LastNameEdit.setText(_Details.lastName());
		_PhoneEdit.setText(_Details.contactNumber());

		// Focus is requested after a 200 ms delay rather than at once; the focus listener below
		// then raises the keyboard.
		_FirstNameEdit.postDelayed(new Runnable() {
			@Override
			public void run() {
				_FirstNameEdit.requestFocus();
			}
		}, 200);

		_FirstNameEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Posted so the keyboard is shown after the focus change has finished.
				_FirstNameEdit.post(new Runnable() {
					@Override
					public void run() {
						if (hasFocus) {

							InputMethodManager keyboard = (InputMethodManager)
									getSystemService(Context.INPUT_METHOD_SERVICE);

							keyboard.showSoftInput(v, InputMethodManager.SHOW_FORCED);

						}
					}
				});

			}
		});

		// Returning false leaves the touch to the EditText's own handling. The posted call forces
		// the keyboard up even when the field already has focus and no focus change fires.
		_FirstNameEdit.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				v.post(new Runnable() {
					@Override
					public void run() {

						InputMethodManager keyboard = (InputMethodManager)
								getSystemService(Context.INPUT_METHOD_SERVICE);

						keyboard.showSoftInput(v, InputMethodManager.SHOW_FORCED);
					}
				});

				return false;
			}
		});

		// Same focus and touch handling as the first-name field, repeated for the last-name and
		// phone fields.
		_LastNameEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				_LastNameEdit.post(new Runnable() {
					@Override
					public void run() {
						if (hasFocus) {

							InputMethodManager keyboard = (InputMethodManager)
									getSystemService(Context.INPUT_METHOD_SERVICE);

							keyboard.showSoftInput(v, InputMethodManager.SHOW_FORCED);

						}
					}
				});

			}
		});

		_LastNameEdit.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				v.post(new Runnable() {
					@Override
					public void run() {

						InputMethodManager keyboard = (InputMethodManager)
								getSystemService(Context.INPUT_METHOD_SERVICE);

						keyboard.showSoftInput(v, InputMethodManager.SHOW_FORCED);
					}
				});

				return false;
			}
		});


		_PhoneEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				_PhoneEdit.post(new Runnable() {
					@Override
					public void run() {
						if (hasFocus) {

							InputMethodManager keyboard = (InputMethodManager)
									getSystemService(Context.INPUT_METHOD_SERVICE);

							keyboard.showSoftInput(v, InputMethodManager.SHOW_FORCED);

						}
					}
				});

			}
		});

		_PhoneEdit.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				v.post(new Runnable() {
					@Override
					public void run() {

						InputMethodManager keyboard = (InputMethodManager)
								getSystemService(Context.INPUT_METHOD_SERVICE);

						keyboard.showSoftInput(v, InputMethodManager.SHOW_FORCED);
					}
				});

				return false;
			}
		});

	}

	/**
	 * A managed dialog is built once per id and then reused, so the message passed here only
	 * covers the first showing.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog result = null;

		switch (id) {
		case DETAILS_DIALOG:
			CustomDialog.Builder CustomBuilder = new CustomDialog.Builder(currentContext(this));
			// The message is read when the dialog is shown, so setMsg must run before showDialog.
			CustomBuilder.setTitle(R.string.change_details)
			.setMessage(_ResponseMsg)
			.setOkButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					dialog.dismiss();

				}
			});
			result=CustomBuilder.create();
			break;
		default:
			result = super.onCreateDialog(id);
		break;
		}
		return result;
	}

	/**
	 * Runs before every showing, so a later response message replaces the text of the reused
	 * dialog. The cast assumes the dialog came from the DETAILS_DIALOG branch.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		((CustomDialog)dialog).setMessage(_ResponseMsg);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return super.onContextItemSelected(item);
	}

	/**
	 * Button handler that submits the edited copy. runOnUiThread moves the dialog work onto the UI
	 * thread whichever thread calls onChangeDetails. The success flag is not read: a dialog
	 * appears whenever the message is non-empty, and a null or empty message shows nothing.
	 */
	public void editChangeDetails(View view) {

		TaxiBookerModel.instance().changeCustomerDetails(_Details, new IChangeDetailsResult() {

			@Override
			public void onChangeDetails(boolean success, final String message) {
				if((message != null) && (!TextUtils.isEmpty(message))) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							setMsg(message);
							showDialog(DETAILS_DIALOG);
						}
					});
				}
			}
		});

	}

	/**
	 * Invokes the resolved handler with no arguments on the callback activity; when opened from
	 * SettingsActivity that handler is DetailsActivityDone. Reflection exceptions are caught with
	 * no further action, and nothing happens when no handler was resolved.
	 */
	public void editSettings(View view)
	{

		if(_OnFinishHandler != null) {
			try {
				_OnFinishHandler.invoke(_CallBackActivity);
			} catch (IllegalArgumentException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}
		}

	}

	/**
	 * Looks up the activity the group records as this one's callback, stores it in
	 * _CallBackActivity and returns its public no-argument method named handlerName. Returns null
	 * for an empty name, an empty callback id, a missing activity or no such method; in the last
	 * case _CallBackActivity is still set.
	 */
	public Method getFinishHandler(String handlerName) {
		Method result = null;
		if(!TextUtils.isEmpty(handlerName)) {
			String CallbackActivityId = group().getCallbackActivity(activityId());
			if(!TextUtils.isEmpty(CallbackActivityId)) {
				try {
					_CallBackActivity = groupActivityManager().getActivity(CallbackActivityId);
					if(_CallBackActivity != null) {
						result = _CallBackActivity.getClass().getMethod( handlerName );
					}
				} catch (SecurityException e) {
				} catch (NoSuchMethodException e) {
				}
			}
		}
		return result;
	}

	private void setMsg(String msg) { _ResponseMsg = msg; }


	/**
	 * Tells a detailsTextWatcher which detail field and hint view it updates.
	 */
	private enum EditType { FIRST_NAME,
		LAST_NAME,
		CONTACT_NO;
	}

	/**
	 * One instance per field. Each change is stored in _Details, and the field's hint is hidden
	 * when Validate.validateLength accepts the text and shown otherwise. Only an actual visibility
	 * change adjusts _HintCount, by -1 for hidden and +1 for shown, so typing a further valid
	 * character changes nothing because the hint is already hidden.
	 */
	private class detailsTextWatcher implements TextWatcher {

		private EditType mEditType;

		public detailsTextWatcher( EditType t ) {
			super();
			mEditType = t;
		}

		@Override
		public void afterTextChanged(Editable s) {

			TextView TView;
			int CurVisibility;
			int NewVisibility;

			switch( mEditType ) {
			case FIRST_NAME:
				_Details.setFirstName( s.toString() );
				TView = (TextView) findViewById(R.id.first_name_hint_tv);
				CurVisibility = TView.getVisibility();
				TView.setVisibility( Validate.validateLength( s.toString() ) ? View.GONE : View.VISIBLE);
				NewVisibility = TView.getVisibility();
				if( CurVisibility != NewVisibility ) {
					// Same sign rule as the other two cases, written the other way round.
					updateOKBtn( ( NewVisibility == View.GONE ? -1 : 1 ) );
				}
			break;

			case LAST_NAME:
				_Details.setLastName( s.toString() );
				TView = (TextView) findViewById(R.id.last_name_hint_tv);
				CurVisibility = TView.getVisibility();
				TView.setVisibility( Validate.validateLength( s.toString() ) ? View.GONE : View.VISIBLE);
				NewVisibility = TView.getVisibility();
				if( CurVisibility != NewVisibility ) {
					updateOKBtn( ( NewVisibility != View.GONE ? 1 : -1 ) );
				}
			break;

			case CONTACT_NO:
				_Details.setContactNumber( s.toString() );
				TView = (TextView) findViewById(R.id.phone_hint_tv);
				CurVisibility = TView.getVisibility();
				TView.setVisibility( Validate.validateLength( s.toString() ) ? View.GONE : View.VISIBLE);
				NewVisibility = TView.getVisibility();
				if( CurVisibility != NewVisibility ) {
					updateOKBtn( ( NewVisibility != View.GONE ? 1 : -1 ) );
				}
			break;
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {};

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {};

	}

	/**
	 * Applies a change of one to _HintCount, and the OK button is visible only when no hint is
	 * counted. Example: from 1, a hint hiding passes -1, the count becomes 0 and the button shows;
	 * the hint reappearing then passes +1 and hides the button again.
	 */
	public void updateOKBtn(int val) {

		_HintCount += val;

		Button Btn = (Button) findViewById(R.id.ok_button);
		Btn.setVisibility( (_HintCount == 0) ? View.VISIBLE : View.GONE);

	}

}
