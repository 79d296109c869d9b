/*
 * Runs a customer sign-up form whose register button appears only once every watched input passes
 * validation. Each resume binds six edit fields to watchers that call Validate, show or hide each
 * field's hint, and adjust a shared hint count through updateOKBtn. Register copies the fields
 * into a CustomerRegistration and shows a progress dialog. It then calls
 * TaxiBookerModel.registerCustomer, whose callback closes the progress dialog and shows the
 * returned message in a managed dialog. The login button starts LoginActivity for a result.
 */
package com.obdezo.taxibooker.activities.loggedout;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obdezo.taxibooker.R;
import com.obdezo.taxibooker.interfaces.IRegisterResult;
import com.obdezo.taxibooker.model.CustomerRegistration;
import com.obdezo.taxibooker.model.TaxiBookerModel;
import com.obdezo.taxibooker.ui.ActivityEx;
import com.obdezo.taxibooker.ui.CustomDialog;
import com.obdezo.taxibooker.utils.Validate;

public class RegisterActivity extends ActivityEx {

	/**
	 * Count of hints treated as showing: each hint that turns from visible to gone subtracts one
	 * and each that reappears adds one, and the register button shows only at zero, so starting at
	 * 5, five hide transitions bring it to 0.
	 */
	private int _HintCount = 5;
	private EditText _EmailEdit;
	private EditText _PasswordEdit;
	private EditText _ConfirmPasswordEdit;
	private EditText _FirstNameEdit;
	private EditText _LastNameEdit;
	private EditText _PhoneEdit;
	
	private View.OnClickListener _OnLoginClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Intent LoginIntent = new Intent(RegisterActivity.this, LoginActivity.class);
			startActivityForResult(LoginIntent,0);
		}
	};

	/**
	 * Builds the request from whatever the fields hold at click time; the button is shown only
	 * when the hint count is zero.
	 */
	private View.OnClickListener _OnRegisterClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			CustomerRegistration Registration = new CustomerRegistration();
			Registration.details().setEmail(_EmailEdit.getText().toString());
			Registration.details().setFirstName(_FirstNameEdit.getText().toString());
			Registration.details().setLastName(_LastNameEdit.getText().toString());
			Registration.password().setNewPassword(_PasswordEdit.getText().toString());
			Registration.password().setConfirmPassword(_ConfirmPasswordEdit.getText().toString());
			Registration.details().setContactNumber(_PhoneEdit.getText().toString());
			
			// Shown before the asynchronous call so the user waits; the callback closes it.
			final ProgressDialog ProgDialog = ProgressDialog.show(currentContext(RegisterActivity.this), "Processing", "Please Wait...");

			TaxiBookerModel.instance().registerCustomer(Registration, new IRegisterResult() {
				@Override
				public void onRegister(final boolean isSuccess, final String message) {
					// Posts the dialog work to the UI thread, whichever thread the model calls
					// back on.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The null and isShowing checks skip closing a dialog that is already
							// gone.
							if(ProgDialog != null && ProgDialog.isShowing()) {
								ProgDialog.cancel();
							}
							if(isSuccess) {
								// The message must be stored before showDialog, because
								// onPrepareDialog reads _RegisterMsg.
								setMsg(message);
								showDialog(REGISTER_DIALOG);
							} else {
								setMsg(message);
								showDialog(REGISTER_DIALOG);
							}
						}
					});
				}
			});
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
        // The layout is inflated on every resume, so the fields and listeners below are bound to
        // the new views each time, and the hint count starts again from its visible hints.
        setContentView(R.layout.activity_register);
        _HintCount = 5;
		
		Button LoginButton = (Button)findViewById(R.id.login_button);
		LoginButton.setOnClickListener(_OnLoginClick);
		
		Button RegisterButton = (Button)findViewById(R.id.register_button);
		RegisterButton.setOnClickListener(_OnRegisterClick);
		
		_EmailEdit = (EditText)findViewById(R.id.register_email_edit);
		_EmailEdit.addTextChangedListener(new registerTextWatcher(EditType.EMAIL));
		
		_PasswordEdit = (EditText)findViewById(R.id.register_password_edit);
		_PasswordEdit.addTextChangedListener(new registerTextWatcher(EditType.PASSWORD));
		
		_ConfirmPasswordEdit = (EditText)findViewById(R.id.register_password_confirm_edit);
		_ConfirmPasswordEdit.addTextChangedListener(new registerTextWatcher(EditType.PASSWORD_CONFIRM));

		_FirstNameEdit = (EditText)findViewById(R.id.register_first_name_edit);
		_FirstNameEdit.addTextChangedListener(new registerTextWatcher(EditType.FIRST_NAME));
		
		_LastNameEdit = (EditText)findViewById(R.id.register_last_name_edit);
		_LastNameEdit.addTextChangedListener(new registerTextWatcher(EditType.LAST_NAME));

		_PhoneEdit = (EditText)findViewById(R.id.register_phone_edit);
		_PhoneEdit.addTextChangedListener(new registerTextWatcher(EditType.CONTACT_NO));
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_register, menu);
		return true;
	}

	@Override
	public void onBackPressed() {
		// Not in a tab: back to the login screen, as LoginActivity does
		super.closeApplication();
	}

	public interface OnRegisterResult {
		public void onRegister(boolean isSuccess, String message);
	}
	
	/**
	 * Creates the dialog for REGISTER_DIALOG with an OK button that only dismisses it; any other
	 * id goes to the base class.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog result;
		switch(id) {
		// The activity's managed-dialog mechanism builds this once per id; onPrepareDialog
		// applies _RegisterMsg at each showing.
		case REGISTER_DIALOG:
		    CustomDialog.Builder CustomBuilder = new CustomDialog.Builder(this);
		    CustomBuilder.setTitle(R.string.title_activity_register)
			 .setMessage(_RegisterMsg)
			 .setOkButton(R.string.ok, new DialogInterface.OnClickListener() {                    		 
				public void onClick(DialogInterface dialog, int which) { 
					dialog.dismiss();
				}
		    });
		    result = CustomBuilder.create();
		    break;
		default:
			result = super.onCreateDialog(id);
		}
		return result;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		((CustomDialog)dialog).setMessage(_RegisterMsg);
	}
	
	/**
	 * Stores the text that the next REGISTER_DIALOG showing displays.
	 */
	private void setMsg(String msg) {
		_RegisterMsg = msg;
	}
	
	/**
	 * Tells the single watcher class which field it is attached to and so which hint and check to
	 * use.
	 */
	private enum EditType {
		EMAIL, PASSWORD, PASSWORD_CONFIRM, FIRST_NAME, LAST_NAME, CONTACT_NO
	}
	
	private class registerTextWatcher implements TextWatcher {
		private EditType mEditType;
		
		public registerTextWatcher(EditType type) {
			mEditType = type;
		}
		
		/**
		 * Each case records the hint's visibility before and after validating and calls
		 * updateOKBtn only when it changed, so more keystrokes that keep the same validity leave
		 * the count alone; for example, a valid email hides its hint (VISIBLE to GONE, minus one),
		 * and typing further valid characters changes nothing.
		 */
		@Override
		public void afterTextChanged(Editable s) {
			int CurVisibility;
			int NewVisibility;
			switch(mEditType) {
				case EMAIL: {
						TextView TView = (TextView)findViewById(R.id.register_email_hint_tv);
						CurVisibility = TView.getVisibility();
						TView.setVisibility(Validate.validateEmail(s.toString()) ? View.GONE : View.VISIBLE);
						NewVisibility = TView.getVisibility();
						if(CurVisibility != NewVisibility) {
							updateOKBtn((NewVisibility == View.GONE) ? -1 : 1);
						}
					}
					break;
					
				case PASSWORD: {
						TextView TvPwd = (TextView)findViewById(R.id.register_pwd_hint_tv);
						CurVisibility = TvPwd.getVisibility();
						TvPwd.setVisibility(Validate.validatePassword(s.toString()) ? View.GONE : View.VISIBLE);
						NewVisibility = TvPwd.getVisibility();
						if(CurVisibility != NewVisibility) {
							updateOKBtn((NewVisibility == View.GONE) ? -1 : 1);
						}

						// A password edit also re-checks the confirm hint, since a match depends
						// on both fields and the confirm field's own watcher does not fire here.
						TextView TvPwdConfirm = (TextView)findViewById(R.id.register_pwd_confirm_hint_tv);
						CurVisibility = TvPwdConfirm.getVisibility();
						// Reads the confirm text from the view at call time, so the check uses its
						// current value.
						EditText EditPwdConfirm = (EditText)findViewById(R.id.register_password_confirm_edit);
						String ConfirmPassword = EditPwdConfirm.getText().toString();
						TvPwdConfirm.setVisibility(Validate.validatePasswordConfirm(s.toString(), ConfirmPassword) ? View.GONE : View.VISIBLE);
						NewVisibility = TvPwdConfirm.getVisibility();
						if(CurVisibility != NewVisibility) {
							updateOKBtn((NewVisibility != View.GONE) ? 1 : -1);
						}
					}
					break;
					
				case PASSWORD_CONFIRM: {
						TextView TvPwdConfirm = (TextView)findViewById(R.id.register_pwd_confirm_hint_tv);
						CurVisibility = TvPwdConfirm.getVisibility();
						// Compares against the password field bound in onResume.
						String Password = _PasswordEdit.getText().toString();
						TvPwdConfirm.setVisibility(Validate.validatePasswordConfirm(s.toString(), Password) ? View.GONE : View.VISIBLE);
						NewVisibility = TvPwdConfirm.getVisibility();
						if(CurVisibility != NewVisibility) {
							updateOKBtn((NewVisibility != View.GONE) ? 1 : -1);
						}
					}
					break;
					
				case FIRST_NAME: {
						TextView TView = (TextView)findViewById(R.id.register_first_name_hint_tv);
						CurVisibility = TView.getVisibility();
						// First name, last name and phone all use the same validateLength check.
						TView.setVisibility(Validate.validateLength(s.toString()) ? View.GONE : View.VISIBLE);
						NewVisibility = TView.getVisibility();
						if(CurVisibility != NewVisibility) {
							updateOKBtn((NewVisibility != View.GONE) ? 1 : -1);
						}
					}
					break;
					
				case LAST_NAME: {
						TextView TView = (TextView)findViewById(R.id.register_last_name_hint_tv);
						CurVisibility = TView.getVisibility();
						TView.setVisibility(Validate.validateLength(s.toString()) ? View.GONE : View.VISIBLE);
						NewVisibility = TView.getVisibility();
						if(CurVisibility != NewVisibility) {
							updateOKBtn((NewVisibility != View.GONE) ? 1 : -1);
						}
					}
					break;	
					
				case CONTACT_NO: {
						TextView TView = (TextView)findViewById(R.id.register_phone_hint_tv);
						CurVisibility = TView.getVisibility();
						TView.setVisibility(Validate.validateLength(s.toString()) ? View.GONE : View.VISIBLE);
						NewVisibility = TView.getVisibility();
						if(CurVisibility != NewVisibility) {
							updateOKBtn((NewVisibility != View.GONE) ? 1 : -1);
						}
					}
					break;	
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	}

	/**
	 * Adds val to the shared count and shows the register button only when the count is exactly
	 * zero, hiding it for any other value; for example, a count of 1 with val -1 becomes 0 and the
	 * button appears.
	 */
	public void updateOKBtn(int val) {
		_HintCount += val;
		Button Btn = (Button)findViewById(R.id.register_button);
		Btn.setVisibility((_HintCount == 0) ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Dialog id passed to showDialog and matched in onCreateDialog.
	 */
	private static final int REGISTER_DIALOG = 71;
	/**
	 * Null until the first registration result arrives; setMsg fills it before the dialog is
	 * shown.
	 */
	private String _RegisterMsg;
}
