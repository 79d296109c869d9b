/*
 * Lets the user edit a booking account across a chain of child screens, then authenticates it and
 * reports the outcome to the screen that opened this one. onCreate reads the parent tab, the
 * account and a finish-handler name from the intent, builds _DraftAccount from that account, and
 * resolves the handler by reflection against the calling activity. Each click method opens an edit
 * screen in the activity group and names a method here to call back, and each *FinishWithCode
 * method closes those screens and opens the next required field that is still empty. onResume
 * redraws the rows and the Done button from the draft. Done authenticates through TaxiBookerModel
 * and, on success, invokes the handler with true and the draft; Cancel invokes it with false and
 * null.
 */
package com.obdezo.taxibooker.activities.loggedin.booking;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obdezo.taxibooker.R;
import com.obdezo.taxibooker.activities.loggedin.common.EditTextActivity;
import com.obdezo.taxibooker.interfaces.IAuthenticateAccountResultListener;
import com.obdezo.taxibooker.interfaces.IGetAccountRequiredDetailsResultListener;
import com.obdezo.taxibooker.model.AccountCostCentre;
import com.obdezo.taxibooker.model.ActivityTabType;
import com.obdezo.taxibooker.model.BookingAccount;
import com.obdezo.taxibooker.model.TaxiBookerModel;
import com.obdezo.taxibooker.ui.AccessaryType;
import com.obdezo.taxibooker.ui.ActivityEx;
import com.obdezo.taxibooker.ui.CustomDialog;
import com.obdezo.taxibooker.ui.LinearLayoutEx;
import com.obdezo.taxibooker.ui.TwoColsTableCell;
import com.obdezo.taxibooker.web.service.booking.GetAccountRequiredDetailsResponse;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AccountActivity extends ActivityEx {
	/**
	 * Both dialog ids produce the same account-error dialog; they differ only in which flow raised
	 * them, and the message text is supplied from _PopupDialogMsg in onPrepareDialog.
	 */
	private static final int _ACCOUNT_ERROR_DIALOG = 1;
	private static final int _ACCOUNT_AUTHENTICATE_ERROR_DIALOG = 2;
	private TwoColsTableCell _AccountNumberCell;
	private TwoColsTableCell _PinCell;
	private TwoColsTableCell _UserNumberCell;
	private TwoColsTableCell _UserPinCell;
	private TwoColsTableCell _OrderNumberCell;
	private TwoColsTableCell _CostCentreCell;
	/**
	 * Every edit screen opened from here and the authentication call work on this object, and it
	 * is what Done passes to the finish handler; the account taken from the intent is not passed
	 * on.
	 */
	private BookingAccount _DraftAccount;
	/**
	 * Method on _CallBackActivity with a (boolean, BookingAccount) signature, found by
	 * getFinishHandler; while it is null, Done and Cancel report nothing back to the caller.
	 */
	private Method _OnFinishHandler = null;
	private Activity _CallBackActivity = null;
	/**
	 * Message for the next dialog; it must be set before each showDialog call because
	 * onPrepareDialog copies it into the dialog.
	 */
	private String _PopupDialogMsg;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	     super.onCreate(savedInstanceState);
	     
	     setContentView(R.layout.activity_account);

		View TitleRowView = findViewById(R.id.title_view);
		registerForContextMenu(TitleRowView);
		
		// get data passed in
		Intent Sender = getIntent();
		// The intent must carry extras, and "ParentTab" holds an enum ordinal that indexes
		// ActivityTabType.values().
		setParentTab(ActivityTabType.values()[Sender.getExtras().getInt("ParentTab")]);
		BookingAccount OrignalAccount = (BookingAccount) Sender.getExtras().get("Account"); 
		_DraftAccount = new BookingAccount(OrignalAccount);
		// Also sets _CallBackActivity as a side effect, so both finish-handler fields are ready
		// before any button can be used.
		_OnFinishHandler = getFinishHandler(Sender.getStringExtra("FinishHandler"));
		
		// Set Title
		String Title = group().getCurrentActivityTitle();
		TextView TitleView = (TextView) TitleRowView.findViewById(R.id.activity_title);
		TitleView.setText(Title);
		
		// create view
		createView();
	}
	
	@Override
	public void onResume() {
		// Rows and the Done button are rebuilt from the draft on every resume, not only at
		// creation, so they reflect edits made in the child screens.
		super.onResume();
		
		// update item tables
		updateTable();
		
		// enable buttons
		enableButtons();
	}

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog InputDialog = null;
        CustomDialog.Builder CustomBuilder;
        String TitleStr;

        // Android creates a managed dialog once per id and reuses it, so only the title and OK
        // button are fixed here.
        switch (id) {
        case _ACCOUNT_ERROR_DIALOG:
        	CustomBuilder = new CustomDialog.Builder(currentContext(this));
            TitleStr = getString(R.string.account_error);
            CustomBuilder.setTitle(TitleStr)
               .setOkButton(R.string.ok, new DialogInterface.OnClickListener() {
                     public void onClick(DialogInterface dialog, int which) {
                    	 dialog.dismiss();
                     }
                  });
            InputDialog = CustomBuilder.create();
            return InputDialog;
        case _ACCOUNT_AUTHENTICATE_ERROR_DIALOG:
        	CustomBuilder = new CustomDialog.Builder(currentContext(this));
            TitleStr = getString(R.string.account_error);
            CustomBuilder.setTitle(TitleStr)
               .setOkButton(R.string.ok, new DialogInterface.OnClickListener() {
                     public void onClick(DialogInterface dialog, int which) {
                    	 dialog.dismiss();
                     }
                  });
            InputDialog = CustomBuilder.create();
            return InputDialog;
        }
        return super.onCreateDialog(id);
    }
    
    /** Called when the dialog is about to be shown. */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
    	super.onPrepareDialog(id, dialog);
    	// Both ids handled above are built by CustomDialog.Builder, so the cast holds for them;
    	// the message is set on every showing because the reused dialog would otherwise keep its
    	// first text.
    	CustomDialog dlg = (CustomDialog)dialog;
    	dlg.setMessage(_PopupDialogMsg);
    }
    
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return super.onContextItemSelected(item);
	}
	
	// account number clicked
	public void accountNumberClicked(View view) {
		// Every field screen gets the same draft, a flag that the value is required, the field to
		// edit, and the name of the method here to call when editing ends; startChildActivity also
		// receives this activity's id and the group's current id.
		Intent NextActivity = new Intent(parentGroup(), EditTextActivity.class);
		NextActivity.putExtra("ParentTab", parentTab().ordinal());
		NextActivity.putExtra("Object", _DraftAccount);
		NextActivity.putExtra("IsRequired", true);
		NextActivity.putExtra("FieldName", "accountNumber");
		NextActivity.putExtra("FinishHandlerWithCode", "accountNumberFinishWithCode");
		group().startChildActivity("AccountNumberActivity", getString(R.string.account_number), NextActivity, 
				activityId(), group().getCurrentActivityId());
	}
	
	// Pin clicked
	public void pinClicked(View view) {
		Intent NextActivity = new Intent(parentGroup(), EditTextActivity.class);
		NextActivity.putExtra("ParentTab", parentTab().ordinal());
		NextActivity.putExtra("Object", _DraftAccount);
		NextActivity.putExtra("IsRequired", true);
		NextActivity.putExtra("FieldName", "pin");
		NextActivity.putExtra("IsPassword", true);
		NextActivity.putExtra("FinishHandlerWithCode", "pinFinishWithCode");
		// Numeric password input, so the PIN is entered on a number pad and masked.
		NextActivity.putExtra("InputType", InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		group().startChildActivity("PinActivity", getString(R.string.pin), NextActivity, 
				activityId(), group().getCurrentActivityId());
	}
	
	// user number clicked
	public void userNumberClicked(View view) {
		Intent NextActivity = new Intent(parentGroup(), EditTextActivity.class);
		NextActivity.putExtra("ParentTab", parentTab().ordinal());
		NextActivity.putExtra("Object", _DraftAccount);
		NextActivity.putExtra("IsRequired", true);
		NextActivity.putExtra("FieldName", "userNumber");
		NextActivity.putExtra("FinishHandlerWithCode", "userNumberFinishWithCode");
		// Numeric input with the decimal flag, so a decimal point can be typed.
		NextActivity.putExtra("InputType", InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
		group().startChildActivity("UserNumberActivity", getString(R.string.user_number), NextActivity, 
				activityId(), group().getCurrentActivityId());
	}
	
	// user pin clicked
	public void userPinClicked(View view) {
		Intent NextActivity = new Intent(parentGroup(), EditTextActivity.class);
		NextActivity.putExtra("ParentTab", parentTab().ordinal());
		NextActivity.putExtra("Object", _DraftAccount);
		NextActivity.putExtra("IsRequired", true);
		NextActivity.putExtra("FieldName", "userPin");
		NextActivity.putExtra("IsPassword", true);
		NextActivity.putExtra("FinishHandlerWithCode", "userPinFinishWithCode");
		NextActivity.putExtra("InputType", InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		group().startChildActivity("UserPinActivity", getString(R.string.user_pin), NextActivity, 
				activityId(), group().getCurrentActivityId());
	}
	
	// order number clicked
	public void orderNumberClicked(View view) {
		Intent NextActivity = new Intent(parentGroup(), EditTextActivity.class);
		NextActivity.putExtra("ParentTab", parentTab().ordinal());
		NextActivity.putExtra("Object", _DraftAccount);
		NextActivity.putExtra("IsRequired", true);
		NextActivity.putExtra("FieldName", "orderNumber");
		NextActivity.putExtra("FinishHandlerWithCode", "orderNumberFinishWithCode");
		// Free text with keyboard suggestions turned off.
		NextActivity.putExtra("InputType", InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_TEXT);
		group().startChildActivity("OrderNumberActivity", getString(R.string.order_number), NextActivity, 
				activityId(), group().getCurrentActivityId());
	}
	
	// cost centre clicked
	public void costCentreClicked(View view) {
		// Cost centres use their own screen, which receives the draft under "Account" with no
		// field name; its callback receives the chosen AccountCostCentre.
		Intent NextActivity = new Intent(parentGroup(), CostCentreActivity.class);
		NextActivity.putExtra("ParentTab", parentTab().ordinal());
		NextActivity.putExtra("Account", _DraftAccount);
		NextActivity.putExtra("IsRequired", true);
		NextActivity.putExtra("FinishHandlerWithCode", "costCentreFinishWithCode");
		group().startChildActivity("CostCentreActivity", getString(R.string.cost_centres), NextActivity, 
				activityId(), group().getCurrentActivityId());
	}
	
	// account number finish
	public void accountNumberFinishWithCode(boolean isDone) {
		// When editing is cancelled, only the child screens are closed. When it is confirmed with
		// a non-empty number, the account's requirements are fetched from the server.
		if (isDone) {
			if (_DraftAccount.accountNumber() != null && !TextUtils.isEmpty(_DraftAccount.accountNumber())) {
				// show progress dialog
				_ProgressDialog = ProgressDialog.show(currentContext(this), "Retrieving Account Details", "Please Wait...");

				// then retrieve account data for this account
				TaxiBookerModel.instance().retrieveRequiredDetailsForAccount(_DraftAccount.accountNumber(), 
						new IGetAccountRequiredDetailsResultListener() {

					@Override
					public void onSuccess(final GetAccountRequiredDetailsResponse accountInfo) {
						// The result listener may be called off the UI thread, so all dialog and
						// screen work is posted to it.
						runOnUiThread(new Runnable() {
							public void run() {
								if (_ProgressDialog != null && _ProgressDialog.isShowing()) {
									_ProgressDialog.cancel(); 
									_ProgressDialog = null;
								}
								// The server's requirement flags must be applied before the checks
								// below, because those checks decide which screen opens next.
								_DraftAccount.updateRequiredData(accountInfo);
								// Closes the account-number screen before starting the next one.
								group().finishExcept(activityId());
								// Only the first required field that is still empty is opened, and
								// its own finish method carries the chain on. For example, with
								// pin and order number required and both empty, the pin screen
								// opens, and pinFinishWithCode later opens order number. User PIN
								// is not checked here; it is reached through
								// userNumberFinishWithCode.
								if (_DraftAccount.pinRequired() && 
									(_DraftAccount.pin() == null || TextUtils.isEmpty(_DraftAccount.pin()))) {
									pinClicked(null);
								}
								else if (_DraftAccount.userNumberRequired() && 
										 (_DraftAccount.userNumber() == null || TextUtils.isEmpty(_DraftAccount.userNumber()))) {
									userNumberClicked(null);
								}
								else if (_DraftAccount.orderNumberRequired() && 
										 (_DraftAccount.orderNumber() == null || TextUtils.isEmpty(_DraftAccount.orderNumber()))) {
									orderNumberClicked(null);
								}
								else if (_DraftAccount.costCentreRequired() && 
										 (_DraftAccount.costCentre() == null || 
										  _DraftAccount.costCentre().name() == null || 
										  TextUtils.isEmpty(_DraftAccount.costCentre().name()))) {
									costCentreClicked(null);
								}
								// Checked independently of the chain above, so an inactive account
								// shows the error dialog even when a next-field screen has just
								// been opened.
								if (!_DraftAccount.active()) {
									_PopupDialogMsg = "Inactive Account";
									showDialog(_ACCOUNT_ERROR_DIALOG);
								}
							}
						});
					}

					@Override
					public void onError(final String errorMsg) {
						runOnUiThread(new Runnable() {
							public void run() {
								if (_ProgressDialog != null && _ProgressDialog.isShowing()) {
									_ProgressDialog.cancel(); 
									_ProgressDialog = null;
								}
								// On a lookup error the edit screen is closed and the server
								// message is shown; the draft's requirement data is left as it
								// was.
								group().finishExcept(activityId());
								_PopupDialogMsg = errorMsg;
								showDialog(_ACCOUNT_ERROR_DIALOG);
							}
						});
					}
					
				});
			}
			else {
				// With no account number there is nothing to look up, so updateRequiredData
				// receives null instead of a server response.
				_DraftAccount.updateRequiredData(null);
			}
		}
		else {
			group().finishExcept(activityId());
		}
	}
	
	// pin number finish
	public void pinFinishWithCode(boolean isDone) {
		// Child screens are closed whatever the outcome. On confirm, the chain moves on to user
		// number, then order number, then cost centre, opening the first required field that is
		// still empty.
		group().finishExcept(activityId());
		if (isDone) {
			if (_DraftAccount.userNumberRequired() && 
				(_DraftAccount.userNumber() == null || TextUtils.isEmpty(_DraftAccount.userNumber()))) {
				userNumberClicked(null);
			}
			else if (_DraftAccount.orderNumberRequired() && 
					 (_DraftAccount.orderNumber() == null || TextUtils.isEmpty(_DraftAccount.orderNumber()))) {
				orderNumberClicked(null);
			}
			else if (_DraftAccount.costCentreRequired() && 
					 (_DraftAccount.costCentre() == null || 
					  _DraftAccount.costCentre().name() == null || 
					  TextUtils.isEmpty(_DraftAccount.costCentre().name()))) {
				costCentreClicked(null);
			}
		}
	}
	
	// user number finish
	public void userNumberFinishWithCode(boolean isDone) {
		// After the user number, the user PIN is the next candidate, followed by order number and
		// cost centre.
		group().finishExcept(activityId());
		if (isDone) {
			if (_DraftAccount.userPinRequired() && 
				(_DraftAccount.userPin() == null || TextUtils.isEmpty(_DraftAccount.userPin()))) {
				userPinClicked(null);
			}
			else if (_DraftAccount.orderNumberRequired() && 
					 (_DraftAccount.orderNumber() == null || TextUtils.isEmpty(_DraftAccount.orderNumber()))) {
				orderNumberClicked(null);
			}
			else if (_DraftAccount.costCentreRequired() && 
					 (_DraftAccount.costCentre() == null || 
					  _DraftAccount.costCentre().name() == null || 
					  TextUtils.isEmpty(_DraftAccount.costCentre().name()))) {
				costCentreClicked(null);
			}
		}
	}
	
	// user pin finish
	public void userPinFinishWithCode(boolean isDone) {
		// Only order number and cost centre can follow the user PIN.
		group().finishExcept(activityId());
		if (isDone) {
			if (_DraftAccount.orderNumberRequired() && 
					 (_DraftAccount.orderNumber() == null || TextUtils.isEmpty(_DraftAccount.orderNumber()))) {
				orderNumberClicked(null);
			}
			else if (_DraftAccount.costCentreRequired() && 
					 (_DraftAccount.costCentre() == null || 
					  _DraftAccount.costCentre().name() == null || 
					  TextUtils.isEmpty(_DraftAccount.costCentre().name()))) {
				costCentreClicked(null);
			}
		}
	}
	
	// order number finish
	public void orderNumberFinishWithCode(boolean isDone) {
		// Cost centre is the last field in the chain, so after it nothing further is opened
		// automatically.
		group().finishExcept(activityId());
		if (isDone) {
			if (_DraftAccount.costCentreRequired() && 
				(_DraftAccount.costCentre() == null || 
				 _DraftAccount.costCentre().name() == null || 
				 TextUtils.isEmpty(_DraftAccount.costCentre().name()))) {
				costCentreClicked(null);
			}
		}
	}
	
	// cost centre finish
	public void costCentreFinishWithCode(boolean isDone, AccountCostCentre costCentre) {
		if (isDone) {
			// Copies the chosen id and name into the draft's existing cost-centre object instead
			// of replacing that object.
			_DraftAccount.costCentre().setId(costCentre.id());
			_DraftAccount.costCentre().setName(costCentre.name());
		}
		// Runs after the selection is applied, so the resumed screen shows the new cost centre.
		group().finishExcept(activityId());
	}
	
	// cancel clicked
	public void cancelClicked(View view) {
		// Cancel reports false with no account. Exceptions from the reflective call are caught and
		// ignored, so this screen stays as it is.
		if (_OnFinishHandler != null) {
			try {
				_OnFinishHandler.invoke(_CallBackActivity, false, null);
			} catch (IllegalArgumentException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}
		}
	}
	
	// done clicked
	public void doneClicked(View view) {
		// Done is enabled only when enableButtons found the draft valid; the progress dialog stays
		// up until one of the callbacks below cancels it.
		_ProgressDialog = ProgressDialog.show(currentContext(this), "Authenticating Account Details", "Please Wait...");
		
		// then authenticate this account
		TaxiBookerModel.instance().authenticateAccount(_DraftAccount, new IAuthenticateAccountResultListener() {

			@Override
			public void onSuccess(final String uerName) {
				runOnUiThread(new Runnable() {
					public void run() {
						if (_ProgressDialog != null && _ProgressDialog.isShowing()) {
							_ProgressDialog.cancel(); 
							_ProgressDialog = null;
						}

						// The server's user name and the authenticated flag are stored on the
						// draft before it is handed to the finish handler, so the caller receives
						// an account already marked authenticated.
						_DraftAccount.setUserName(uerName);
						_DraftAccount.setAutheticated(true);
						if (_OnFinishHandler != null) {
							try {
								_OnFinishHandler.invoke(_CallBackActivity, true, _DraftAccount);
							} catch (IllegalArgumentException e) {
							} catch (IllegalAccessException e) {
							} catch (InvocationTargetException e) {
							}
						}
					}
				});
			}

			@Override
			public void onError(final String errorMsg) {
				runOnUiThread(new Runnable() {
					public void run() {
						if (_ProgressDialog != null && _ProgressDialog.isShowing()) {
							_ProgressDialog.cancel(); 
							_ProgressDialog = null;
						}
						// On failure the draft is unchanged and the handler is not called; the
						// user sees the message and can edit the fields again or retry.
						_PopupDialogMsg = errorMsg;
						showDialog(_ACCOUNT_AUTHENTICATE_ERROR_DIALOG);
					}
				});
			}
			
		});
	}

	/**
	 * Asks the group which activity is the callback for this one, then looks up a public method on
	 * its class named handlerName with parameters (boolean, BookingAccount). Returns null when the
	 * name is empty, when there is no callback id or activity, or when no such method exists;
	 * _CallBackActivity is still set when only the method lookup fails.
	 */
	public Method getFinishHandler(String handlerName) {
		Method FinishHandler = null;
		if (!TextUtils.isEmpty(handlerName)) {
			String CallbackActivityId = group().getCallbackActivity(activityId());
			if (!TextUtils.isEmpty(CallbackActivityId)) {
				try {
					_CallBackActivity = groupActivityManager().getActivity(CallbackActivityId);
					if (_CallBackActivity != null) {
						FinishHandler = _CallBackActivity.getClass().getMethod(handlerName, new Class[]{boolean.class, BookingAccount.class});
					}
				} catch (SecurityException e) {
				} catch (NoSuchMethodException e) {
				}
			}
		}
		return FinishHandler;
	}
	
	/**
	 * create view
	 */
	private void createView() {
		// Binds the row views once; updateTable depends on these fields being set before the first
		// onResume.
		_AccountNumberCell = (TwoColsTableCell) findViewById(R.id.account_number);
		_PinCell = (TwoColsTableCell) findViewById(R.id.pin);
		_UserNumberCell = (TwoColsTableCell) findViewById(R.id.user_number);
		_UserPinCell = (TwoColsTableCell) findViewById(R.id.userpin);
		_OrderNumberCell = (TwoColsTableCell) findViewById(R.id.order_number);
		_CostCentreCell = (TwoColsTableCell) findViewById(R.id.cost_centre);
	}
	
	/**
	 * enable buttons
	 */
	private void enableButtons() {
		Button DoneButton = (Button)findViewById(R.id.done_button);
		
		// isValidAccountInfo alone decides the Done state, and it is re-evaluated on every resume.
		boolean Valid = _DraftAccount.isValidAccountInfo();
		if (!Valid) {
			DoneButton.setEnabled(false);
		}
		else {
			DoneButton.setEnabled(true);
		}
	}

	/**
	 * update table
	 */
	private void updateTable() {
		// The account-number row is always visible. The other rows appear only once the draft has
		// a valid, non-empty account number, each one according to its required flag. For example,
		// with a valid number, pinRequired true and every other flag false, the account and PIN
		// rows show and the rest are set to GONE.
		boolean ShowAccountNumberCell = true;
		boolean ShowPinCell = false;
		boolean ShowUserNumberCell = false;
		boolean ShowUserPinCell = false;
		boolean ShowOrderNumberCell = false;
		boolean ShowCostCentreCell = false;
		
		ShowAccountNumberCell = true; // always show cell;

		if (_DraftAccount.isValidAccountNum() && (_DraftAccount.accountNumber() != null && !TextUtils.isEmpty(_DraftAccount.accountNumber()))) {
			ShowPinCell = _DraftAccount.pinRequired();
			ShowUserNumberCell = _DraftAccount.userNumberRequired();
			ShowUserPinCell = _DraftAccount.userPinRequired();
			ShowOrderNumberCell = _DraftAccount.orderNumberRequired();
			ShowCostCentreCell = _DraftAccount.costCentreRequired();
		}
		
		if (ShowAccountNumberCell) {
			// A null number is shown as an empty string, and an empty value also gets the
			// "required" marker.
			_AccountNumberCell.update(View.VISIBLE, _DraftAccount.accountNumber() == null ? "" : _DraftAccount.accountNumber(), "", AccessaryType.DisclosureIndicator, null);
			if (_DraftAccount.accountNumber() == null || TextUtils.isEmpty(_DraftAccount.accountNumber())) {
				_AccountNumberCell.setRequired(getString(R.string.required));
			}
		}
		else {
			_AccountNumberCell.update(View.GONE, "", "", AccessaryType.None, null);
		}
		
		if (ShowPinCell) {
			_PinCell.update(View.VISIBLE, _DraftAccount.pin() == null ? "" : _DraftAccount.pin(), "", AccessaryType.DisclosureIndicator, null);
			if (_DraftAccount.pin() == null || TextUtils.isEmpty(_DraftAccount.pin())) {
				_PinCell.setRequired(getString(R.string.required));
			}
		}
		else {
			_PinCell.update(View.GONE, "", "", AccessaryType.None, null);
		}
		
		if (ShowUserNumberCell) {
			_UserNumberCell.update(View.VISIBLE, _DraftAccount.userNumber() == null ? "" : _DraftAccount.userNumber(), "", AccessaryType.DisclosureIndicator, null);
			if (_DraftAccount.userNumber() == null || TextUtils.isEmpty(_DraftAccount.userNumber())) {
				_UserNumberCell.setRequired(getString(R.string.required));
			}
		}
		else {
			_UserNumberCell.update(View.GONE, "", "", AccessaryType.None, null);
		}
		
		if (ShowUserPinCell) {
			_UserPinCell.update(View.VISIBLE, _DraftAccount.userPin() == null ? "" : _DraftAccount.userPin(), "", AccessaryType.DisclosureIndicator, null);
			if (_DraftAccount.userPin() == null || TextUtils.isEmpty(_DraftAccount.userPin())) {
				_UserPinCell.setRequired(getString(R.string.required));
			}
		}
		else {
			_UserPinCell.update(View.GONE, "", "", AccessaryType.None, null);
		}
		
		if (ShowOrderNumberCell) {
			_OrderNumberCell.update(View.VISIBLE, _DraftAccount.orderNumber() == null ? "" : _DraftAccount.orderNumber(), "", AccessaryType.DisclosureIndicator, null);
			if (_DraftAccount.orderNumber() == null || TextUtils.isEmpty(_DraftAccount.orderNumber())) {
				_OrderNumberCell.setRequired(getString(R.string.required));
			}
		}
		else {
			_OrderNumberCell.update(View.GONE, "", "", AccessaryType.None, null);
		}
		
		if (ShowCostCentreCell) {
			// Unlike the other rows, the cost-centre row also receives the cost centre's id as its
			// last argument.
			_CostCentreCell.update(View.VISIBLE, _DraftAccount.costCentre() == null ? "" : _DraftAccount.costCentre().name(), "", AccessaryType.DisclosureIndicator, _DraftAccount.costCentre().id());
			if (_DraftAccount.costCentre() == null || TextUtils.isEmpty(_DraftAccount.costCentre().name())) {
				_CostCentreCell.setRequired(getString(R.string.required));
			}
		}
		else {
			_CostCentreCell.update(View.GONE, "", "", AccessaryType.None, null);
		}

		// update UI
		LinearLayoutEx AccountTable = (LinearLayoutEx) findViewById(R.id.account_table);
		// The table layout is refreshed only after every row's visibility and text have been set.
		AccountTable.updateTable();
	}
}
