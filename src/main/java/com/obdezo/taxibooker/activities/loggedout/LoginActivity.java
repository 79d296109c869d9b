/*
 * Runs the login screen against the shared TaxiBookerModel singleton. Each resume wires the
 * buttons, registers this activity as the configuration listener and, if the disclaimer or the
 * terms are not yet accepted, shows a progress dialog and asks the model for the configuration.
 * Results come back through onConfigurationChange, onLogin and onSendForgottonPasswordEmail. Each
 * callback runs on the UI thread, closes the progress dialog and shows a dialog by id, after first
 * setting the shared _PopupDialogTitle and _PopupDialogMsg fields. An automatic login that must
 * wait for the configuration is held in _AutoLoginPressed and fired later by clicking the login
 * button.
 */
package com.obdezo.taxibooker.activities.loggedout;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.obdezo.taxibooker.R;
import com.obdezo.taxibooker.activities.loggedin.common.TaxiBookerTabActivity;
import com.obdezo.taxibooker.interfaces.IAuthenticateResult;
import com.obdezo.taxibooker.interfaces.IConfigurationChangeListener;
import com.obdezo.taxibooker.model.LoginState;
import com.obdezo.taxibooker.model.TaxiBookerModel;
import com.obdezo.taxibooker.ui.ActivityEx;
import com.obdezo.taxibooker.ui.CustomDialog;

public class LoginActivity extends ActivityEx implements
                                                IConfigurationChangeListener,
                                                IAuthenticateResult {
	
	/**
	 * Ids passed to showDialog and switched on in onCreateDialog and onPrepareDialog. They must
	 * stay distinct, since duplicate values would not compile as case labels.
	 */
	private static final int POPUP_DIALOG=61;
	private static final int DEBUG_DIALOG=62;
	private static final int EMULATOR_DIALOG=63;
	private static final int DISCLAIMER_DIALOG=64;
	private static final int TERMSANDCONDITION_DIALOG=65;
	private static final int ERROR_DIALOG=66;
	private static final int FORGOTTEN_PASSWORD_DIALOG=67;
	
	private Button _TopLeftButton;
	private Button _LoginButton;
	private EditText _UserNameEdit;
	private EditText _PasswordEdit;
	private ToggleButton _RememberPwdToggleBtn;
	/**
	 * Shared text that dialogs read when they are shown. Callers set it just before showDialog.
	 */
	private String _PopupDialogTitle;
	private String _PopupDialogMsg;
	/**
	 * Set in onResume when an automatic login has to wait for configuration. The disclaimer and
	 * terms OK handlers and onConfigurationChange read it to decide whether to click the login
	 * button.
	 */
	private boolean _AutoLoginPressed;
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the two text fields are looked up here. The buttons and their listeners are looked
        // up and set again on every resume.
        setContentView(R.layout.activity_login);
        
        _UserNameEdit = (EditText)findViewById(R.id.username_edit);
        _PasswordEdit = (EditText)findViewById(R.id.password_edit);
        _AutoLoginPressed = false;
       }
	
	

	@Override
	public void onResume() {
		super.onResume();	
		// Records whether a configuration request started on this resume, so the auto-login branch
		// below knows whether to wait.
		boolean RetrievingConfiguration=false;
		
		_TopLeftButton = (Button)findViewById(R.id.top_left_button);
		_LoginButton = (Button)findViewById(R.id.login_button);
		_LoginButton.setOnClickListener(_OnLoginClick);
		
		_RememberPwdToggleBtn = (ToggleButton)findViewById(R.id.remember_pwd_tb);
		_RememberPwdToggleBtn.setOnCheckedChangeListener(_RememberPwdListener);
		
		TaxiBookerModel Model = TaxiBookerModel.instance();
		// The flag is used up at the first resume, whichever branch below runs, so automatic
		// login fires at most once, when the app starts, and not again on a later resume.
		boolean AutoLogin = Model.autoLogin();
		Model.setAutoLogin(false);
		Model.setConfigrationListsner(this);
		// A missing acceptance of either the terms or the disclaimer triggers the request. The
		// answer arrives in onConfigurationChange, which closes the progress dialog shown here.
		if (!Model.termsAndConditionsAccepted() || !Model.disclaimerAccepted()) {
			_ProgressDialog = ProgressDialog.show(currentContext(this), "", "Updating\nTerms and Conditions");
			RetrievingConfiguration=true;
			Model.retrieveConfiguration();
		}
	
		// No customer or an empty email is treated as a new user, so the top-left button offers
		// registration. Otherwise the stored email is filled in and locked, and the button offers
		// a password reset.
		if (Model.customer()==null || TextUtils.isEmpty(Model.customer().email())) {
			_TopLeftButton.setText(R.string.register);
			_TopLeftButton.setOnClickListener(_OnRegisterClick);
			
			InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			imm.showSoftInput(_UserNameEdit, 0);
			
		}else{
			_TopLeftButton.setText(R.string.forgotten_password);
			_TopLeftButton.setOnClickListener(_OnForgotPasswordClick);
			// Needed so that openContextMenu in _OnForgotPasswordClick has a menu to show for this
			// button.
			registerForContextMenu(_TopLeftButton);
			
			_UserNameEdit.setText(Model.customer().email());
			_UserNameEdit.setEnabled(false);
			
			// The toggle reflects the saved choice. Its change listener writes any change straight
			// back to the same setting.
			_RememberPwdToggleBtn.setChecked(Model.localSettings().rememberPassword());
			if (Model.localSettings().rememberPassword()) {
				_PasswordEdit.setText(Model.localSettings().password());
				if (AutoLogin) {
					// This is the same button as _LoginButton. performClick runs _OnLoginClick,
					// which shows the progress dialog and starts the login with the filled-in
					// email and password.
					Button LoginBtn = (Button)findViewById(R.id.login_button);
					// Defer the automatic login until the configuration has been retrieved
					if (RetrievingConfiguration) {
						_AutoLoginPressed=true;
					}else{
						LoginBtn.performClick();
					}
				}
			}else{
				InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				imm.showSoftInput(_PasswordEdit, 0);
			}
		}
		
	}
	@Override
	public void onPause() {
		super.onPause();
		// Unregistered while paused so configuration results are not delivered to a paused screen.
		// onResume registers it again, and asks again, with its own progress dialog.
		TaxiBookerModel.instance().removeConfigurationListener();
		// The progress dialog is cancelled and cleared so that it does not outlive the paused
		// screen. A later callback then finds it null and skips the cancel.
		if (_ProgressDialog !=null && _ProgressDialog.isShowing()) {
			_ProgressDialog.cancel();
			_ProgressDialog=null;
		}
	}
	
	
	@Override
	public void onCreateContextMenu(ContextMenu menu1, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// The menu is registered only in the branch where the customer has an email, and this
		// header relies on that email.
		menu1.setHeaderTitle(	String.format(getString(R.string.reset_pwd_msg),
												TaxiBookerModel.instance().customer().email()));
		MenuInflater ResetPwdInflater = getMenuInflater();
		ResetPwdInflater.inflate(R.menu.reset_password_context_menu, menu1);
	    super.onCreateContextMenu(menu1, v, menuInfo);	
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Returns true for both known items so the selection counts as handled. Any other id
		// returns false.
		boolean result=true;
		
		if (item.getItemId()==R.id.send_pwd_item) {
			_ProgressDialog = ProgressDialog.show(	currentContext(this), 
													"", 
													"Sending Request");
			// The model reports back through onSendForgottonPasswordEmail, which closes this
			// progress dialog.
			TaxiBookerModel.instance().sendForgottenPasswordEmail(this);
		}else if (item.getItemId()==R.id.cancel_item) {
			// Handled: nothing to do, the menu simply closes
		}else{
			result=false;
		}
		return result;
	}
	
	
	/**
	 * Each id is built once into a CustomDialog. Popups that show text read the _PopupDialogTitle
	 * and _PopupDialogMsg fields, so those must be set before showDialog; onPrepareDialog applies
	 * them again at each later showing.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch(id) {
			case DEBUG_DIALOG:
		        CustomDialog.Builder debugBuilder = new CustomDialog.Builder(this);
		        debugBuilder.setTitle(R.string.debug_build)
		        			.setMessage(R.string.debug_settings)
		        			.setOkButton(R.string.ok, 
		        					new DialogInterface.OnClickListener() {
		        						
		        						@Override
		        						public void onClick(DialogInterface dialog, int which) {
		        							dialog.dismiss();
		        						}
		        					});
		        dialog = debugBuilder.create();
				break;
			case EMULATOR_DIALOG:
		        CustomDialog.Builder EmulatorBuilder = new CustomDialog.Builder(this);
		        EmulatorBuilder.setTitle(R.string.debug_build)
		        			   .setMessage(R.string.emulator_settings)
		        			   .setOkButton(R.string.ok, 
		        					new DialogInterface.OnClickListener() {
		        						
		        						@Override
		        						public void onClick(DialogInterface dialog, int which) {
		        							dialog.dismiss();
		        						}
		        					});
		        dialog = EmulatorBuilder.create();
				break;
				
			case POPUP_DIALOG:
		        CustomDialog.Builder CustomBuilder = new CustomDialog.Builder(this);
		        CustomBuilder.setTitle(R.string.title_activity_login)
		        				.setMessage(_PopupDialogMsg)
		        				.setOkButton(R.string.ok, 
		        						new DialogInterface.OnClickListener() {
		        					
		        					@Override
		        					public void onClick(DialogInterface dialog, int which) {
		        						dialog.dismiss();
		        					}
		        				});
		        dialog = CustomBuilder.create();
				break;
			
			
			case DISCLAIMER_DIALOG:
		        CustomDialog.Builder DisclaimerBuilder = new CustomDialog.Builder(this);
		        DisclaimerBuilder.setTitle(R.string.disclaimer)
		        				.setMessage(_PopupDialogMsg)
		        				.setOkButton(R.string.ok, 
		        						new DialogInterface.OnClickListener() {
		        					
		        					@Override
		        					public void onClick(DialogInterface dialog, int which) {
		        						// Whichever of the disclaimer and terms dialogs is
		        						// dismissed last fires the deferred login. For example,
		        						// after OK here while the terms are still unaccepted,
		        						// nothing happens. A later OK on the terms dialog sees
		        						// both accepted and clicks login.
		        						TaxiBookerModel.instance().setDisclaimerAccepted(true);
		        						dialog.dismiss();
		        						Button LoginBtn;
		        						if (TaxiBookerModel.instance().termsAndConditionsAccepted() && _AutoLoginPressed) {
		        	    					LoginBtn = (Button)findViewById(R.id.login_button);
		        	    					LoginBtn.performClick();
		        						}
		        	    			}
		        				});
		        dialog = DisclaimerBuilder.create();
				break;
				
				
			case TERMSANDCONDITION_DIALOG:
		        CustomDialog.Builder TermsAndConditionBuilder = new CustomDialog.Builder(this);
		        TermsAndConditionBuilder.setTitle(R.string.terms_and_conditions)
		        				.setMessage(_PopupDialogMsg)
		        				.setOkButton(R.string.ok, 
		        						new DialogInterface.OnClickListener() {
		        					
		        					@Override
		        					public void onClick(DialogInterface dialog, int which) {
		        						// Mirrors the disclaimer handler with the two acceptance
		        						// checks swapped.
		        						TaxiBookerModel.instance().setTermsAndConditionsAccepted(true);
		        						dialog.dismiss();
		        						Button LoginBtn;
		        						if (TaxiBookerModel.instance().disclaimerAccepted() && _AutoLoginPressed) {
		            	    				LoginBtn = (Button)findViewById(R.id.login_button);
		            	    				LoginBtn.performClick();
		        						}
		        	    			}
		        				});
		        dialog = TermsAndConditionBuilder.create();
				break;
				
				
			case ERROR_DIALOG:
		        CustomDialog.Builder ErrorMsgBuilder = new CustomDialog.Builder(this);
		        ErrorMsgBuilder.setTitle(_PopupDialogTitle)
		        					.setMessage(_PopupDialogMsg)
		        					.setOkButton(	R.string.ok, 
		        									new DialogInterface.OnClickListener() {
		        						
		        						@Override
		        						public void onClick(DialogInterface dialog, int which) {
		        							dialog.dismiss();
		        						}
			        				});
			        dialog = ErrorMsgBuilder.create();
					break;
			
			case FORGOTTEN_PASSWORD_DIALOG:
		        CustomDialog.Builder ForgotPasswordBuilder = new CustomDialog.Builder(this);
		        ForgotPasswordBuilder.setTitle(_PopupDialogTitle)
		                        	 .setMessage(_PopupDialogMsg)
		                        	 .setOkButton(	R.string.ok, 
		        									new DialogInterface.OnClickListener() {
		            
		                        		@Override
		                        		public void onClick(DialogInterface dialog, int which) {
		                        			dialog.dismiss();
		                        		}
		                        	});
		        dialog = ForgotPasswordBuilder.create();
		        break;

			default:
				// Ids not handled here fall through to the base activity.
				dialog = super.onCreateDialog(id);
				break;
		}
		return dialog;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		// Only these two dialogs take their title from _PopupDialogTitle. The others keep the
		// fixed title set in onCreateDialog.
		if (id==ERROR_DIALOG || id==FORGOTTEN_PASSWORD_DIALOG) {
			dialog.setTitle(_PopupDialogTitle);
		}
		// showDialog reuses the dialog built the first time for each id. Without this update a
		// second error would still show the first message. The debug and emulator dialogs keep
		// their fixed resource text.
		if (id!=DEBUG_DIALOG && id!=EMULATOR_DIALOG) {
			((CustomDialog)dialog).setMessage(_PopupDialogMsg);
		}
	}
	
	
	
	@Override
    public void onBackPressed() {
		// Closes the application instead of navigating back
		super.closeApplication();
	}
	
	
	
	
	// IConfigurationChangeListener
	@Override
	public void onConfigurationChange(	final String disclaimer, 
										final String termsAndConditions,
										final String errorMessage) {
		// The work is posted with runOnUiThread so that the dialogs are closed and shown on the UI
		// thread, whichever thread delivers the callback.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (_ProgressDialog !=null && _ProgressDialog.isShowing()) {
					_ProgressDialog.cancel();
					_ProgressDialog=null;
				}
				// An error message takes precedence over the disclaimer and terms texts, and no
				// acceptance dialog is shown in that case.
				if (errorMessage!=null) {
					_PopupDialogMsg = errorMessage;
					showDialog(ERROR_DIALOG);
				}else{
					// If both are already accepted, no dialog is needed, and a login deferred in
					// onResume runs at once.
					if (TaxiBookerModel.instance().disclaimerAccepted() && 
						TaxiBookerModel.instance().termsAndConditionsAccepted()) {
						if (_AutoLoginPressed) {
							Button LoginBtn = (Button)findViewById(R.id.login_button);
							LoginBtn.performClick();
						}
					}else{
						// Both dialogs may be shown in turn. _PopupDialogMsg is set just before
						// each showDialog because the dialog reads it when it is shown.
						if (disclaimer!=null) {
							_PopupDialogMsg = disclaimer;
							showDialog(DISCLAIMER_DIALOG);
						}
						if (termsAndConditions!=null) {
							_PopupDialogMsg = termsAndConditions;
							showDialog(TERMSANDCONDITION_DIALOG);
						}
					}
				}
			}
		});
	}
	
	
	
	//IAuthenticateResult
	@Override
	public void onLogin(final LoginState newState, final String errorMessage) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (_ProgressDialog !=null && _ProgressDialog.isShowing()) {
					_ProgressDialog.cancel();
					_ProgressDialog=null;
				}
				// A LoggedIn state opens the logged-in tabs with request code 0. Any other state
				// shows the error dialog titled "Login" with the message passed in.
				if (newState==LoginState.LoggedIn) {
					Intent LoggedInTabIntent = new Intent(LoginActivity.this, TaxiBookerTabActivity.class);
					LoginActivity.this.startActivityForResult(LoggedInTabIntent, 0);
				}else{
					_PopupDialogTitle = "Login";
					_PopupDialogMsg = errorMessage;
					showDialog(ERROR_DIALOG);
				}
			}
		});
	}
	
	
	//IAuthenticateResult
	@Override
	public void onLoginStateChange(LoginState newState) {
	}
	
	
	//IAuthenticateResult
	@Override
	public void onSendForgottonPasswordEmail(final String message) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (_ProgressDialog !=null && _ProgressDialog.isShowing()) {
					_ProgressDialog.cancel();
					_ProgressDialog=null;
				}
				// The title and message must be set before showDialog, because onPrepareDialog
				// copies them into the reused dialog.
				_PopupDialogTitle = "Forgot Password";
				_PopupDialogMsg = message;
				showDialog(FORGOTTEN_PASSWORD_DIALOG);
			}
		});
			
	}
	
	
	
	private View.OnClickListener _OnLoginClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			// Hides the keyboard using the clicked view's window token before the progress dialog
			// appears.
			InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getApplicationWindowToken(),0);
			_ProgressDialog = ProgressDialog.show(	currentContext(LoginActivity.this), 
													"Logging On", 
													"Please Wait...");
			
			
			// Reads the current text of both fields. The username field may be disabled, but it
			// still holds the customer's email set in onResume. The result arrives in onLogin.
			TaxiBookerModel.instance().loginWithUserName(	_UserNameEdit.getText().toString(), 
															_PasswordEdit.getText().toString(),
															LoginActivity.this);
		}
	};

		
	private View.OnClickListener _OnRegisterClick  = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			// Starts registration with request code 0.
			Intent RegisterIntent = new Intent(LoginActivity.this, RegisterActivity.class);
			LoginActivity.this.startActivityForResult(RegisterIntent, 0);
			
		}
	};
	
	
	
	private View.OnClickListener _OnForgotPasswordClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			// Shows the reset-password menu built in onCreateContextMenu. This works only because
			// onResume registered this button for a context menu.
			openContextMenu(view);	
		}
	};
	
	
	
	private CompoundButton.OnCheckedChangeListener _RememberPwdListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Stores each change in the model's local settings. onResume reads that value to
			// decide whether to prefill the password and allow an automatic login.
			TaxiBookerModel.instance().localSettings().setRememberPassword(isChecked);
		}
	};
	
}
