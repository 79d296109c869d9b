/*
 * Collects an old password, a new password and its confirmation, validates each as it is typed,
 * and submits them to the shared model. Three TextWatchers copy the text into one CustomerPassword
 * and toggle each field's hint view. A shared count of visible hints decides whether the OK button
 * shows. Submitting hides the keyboard and shows a progress dialog, then passes a callback that,
 * on the UI thread, dismisses it and shows the returned message in a reusable dialog. Back calls a
 * named public method on the callback activity, found by reflection in onCreate.
 */
package com.obdezo.taxibooker.activities.loggedin.settings;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obdezo.taxibooker.R;
import com.obdezo.taxibooker.interfaces.IChangePasswordResult;
import com.obdezo.taxibooker.model.ActivityTabType;
import com.obdezo.taxibooker.model.CustomerPassword;
import com.obdezo.taxibooker.model.TaxiBookerModel;
import com.obdezo.taxibooker.ui.ActivityEx;
import com.obdezo.taxibooker.ui.CustomDialog;
import com.obdezo.taxibooker.utils.Validate;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ChangePasswordActivity extends ActivityEx {
    /**
     * Dialog id passed to showDialog and matched in onCreateDialog.
     */
    private static final int CHANGE_PWD_DIALOG = 31;
    
    /**
     * Null when no handler name or callback activity was found, and then Back only hides the
     * keyboard.
     */
    private Method _OnFinishHandler = null;
    private Activity _CallBackActivity = null;
    private EditText _OldPasswordEdit;
    private EditText _NewPasswordEdit;
    /**
     * Holds the latest text of all three fields, written by the watchers. This object is what
     * changePasswordClicked submits.
     */
    private CustomerPassword _Password;
    /**
     * Counts the hint views the watchers treat as visible. It starts at 2, and the OK button shows
     * only at 0. A watcher adds or subtracts 1 only when a hint's visibility actually changes, so
     * keystrokes that keep a hint hidden do not move the count.
     */
    private int _HintCount = 2;
    /**
     * Message from the last change-password reply. onPrepareDialog copies it into the dialog each
     * time it is shown.
     */
    private String _ResponseMsg = "";
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        
        View TitleRowView = findViewById(R.id.title_view);
        registerForContextMenu(TitleRowView);
        
        Intent sender = getIntent();
        // ParentTab is an enum ordinal; a missing key gives 0 and an out-of-range value throws.
        setParentTab(ActivityTabType.values()[sender.getExtras().getInt("ParentTab")]);
        _OnFinishHandler = getFinishHandler(sender.getStringExtra("FinishHandler"));
        
        _OldPasswordEdit = (EditText)findViewById(R.id.old_password_edit);
        // Each field gets its own watcher tagged with an EditType, so one watcher class can tell
        // which field changed.
        _OldPasswordEdit.addTextChangedListener(new PasswordChangeTextWatcher(EditType.OLD_PASSWORD));
        _NewPasswordEdit = (EditText)findViewById(R.id.new_password_edit);
        _NewPasswordEdit.addTextChangedListener(new PasswordChangeTextWatcher(EditType.NEW_PASSWORD));
        EditText ConfirmPasswordEdit = (EditText)findViewById(R.id.new_password_confirm_edit);
        ConfirmPasswordEdit.addTextChangedListener(new PasswordChangeTextWatcher(EditType.PASSWORD_CONFIRM));
        
        String Title = group().getCurrentActivityTitle();
        TextView TitleView = (TextView)findViewById(R.id.activity_title);
        TitleView.setText(Title);
        
        String PrevTitle = group().getPreviosActivityTitle();
        Button BackButton = (Button)findViewById(R.id.back_button);
        BackButton.setText(PrevTitle);
        
        _Password = new CustomerPassword();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        // Focus is requested after a 200 ms delay, not during onResume itself. The focus listener
        // is attached below before this runnable runs, so it sees the focus change and raises the
        // keyboard.
        _OldPasswordEdit.postDelayed(new Runnable() {
            public void run() {
                _OldPasswordEdit.requestFocus();
            }
        }, 200);
        
        // These listeners are set on every resume, but each setter replaces the previous listener,
        // so they do not pile up.
        _OldPasswordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, final boolean hasFocus) {
                _OldPasswordEdit.post(new Runnable() {
                    public void run() {
                        if(hasFocus) {
                            InputMethodManager keyboard = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                            // SHOW_FORCED opens the keyboard even where the system would not show
                            // it by itself. The request is posted so it runs after the current
                            // focus handling.
                            keyboard.showSoftInput(v, InputMethodManager.SHOW_FORCED);
                        }
                    }
                });
            }
        });
        
        _OldPasswordEdit.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(final View view, MotionEvent arg1) {
                view.post(new Runnable() {
                    public void run() {
                        InputMethodManager keyboard = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        keyboard.showSoftInput(view, InputMethodManager.SHOW_FORCED);
                    }
                });
                // Returning false leaves the touch unconsumed, so the EditText still places the
                // cursor and takes focus as usual.
                return false;
            }
        });
        
        // The new-password and confirm fields repeat the same focus and touch handling as the
        // old-password field.
        _NewPasswordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, final boolean hasFocus) {
                _NewPasswordEdit.post(new Runnable() {
                    public void run() {
                        if(hasFocus) {
                            InputMethodManager keyboard = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                            keyboard.showSoftInput(v, InputMethodManager.SHOW_FORCED);
                        }
                    }
                });
            }
        });
        
        _NewPasswordEdit.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(final View view, MotionEvent arg1) {
                view.post(new Runnable() {
                    public void run() {
                        InputMethodManager keyboard = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        keyboard.showSoftInput(view, InputMethodManager.SHOW_FORCED);
                    }
                });
                return false;
            }
        });
        
        final EditText ConfirmPasswordEdit = (EditText)findViewById(R.id.new_password_confirm_edit);
        ConfirmPasswordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, final boolean hasFocus) {
                ConfirmPasswordEdit.post(new Runnable() {
                    public void run() {
                        if(hasFocus) {
                            InputMethodManager keyboard = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                            keyboard.showSoftInput(v, InputMethodManager.SHOW_FORCED);
                        }
                    }
                });
            }
        });
        
        ConfirmPasswordEdit.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(final View view, MotionEvent arg1) {
                view.post(new Runnable() {
                    public void run() {
                        InputMethodManager keyboard = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        keyboard.showSoftInput(view, InputMethodManager.SHOW_FORCED);
                    }
                });
                return false;
            }
        });
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog result = null;
        CustomDialog.Builder CustomBuilder;

        switch(id) {
        // Built once for this id and then reused by showDialog. The message set here only covers
        // the first showing; later showings get theirs from onPrepareDialog.
        case CHANGE_PWD_DIALOG:
            CustomBuilder = new CustomDialog.Builder(currentContext(this));
            CustomBuilder.setTitle(R.string.change_details)
                         .setMessage(_ResponseMsg)
                         .setOkButton(R.string.ok, new DialogInterface.OnClickListener() {
                             public void onClick(DialogInterface dialog, int which) {
                                 dialog.dismiss();
                             }
             });
             result = CustomBuilder.create();
             break;
        default:
            result = super.onCreateDialog(id);
            break;
        }
        return result;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        // The dialog built for the id is reused, so each showing takes the current message.
        ((CustomDialog)dialog).setMessage(_ResponseMsg);
    }

    // When a menu item is selected
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return super.onContextItemSelected(item);
    }
    
    public void changePasswordClicked(View view) {
        InputMethodManager imm = (InputMethodManager)currentContext(this).getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden, using the clicked view's window token, before the progress
        // dialog appears.
        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        
        _ProgressDialog = ProgressDialog.show(currentContext(this), "", getString(R.string.processing_request));
        // UI work in the callback is posted with runOnUiThread, because views and dialogs must be
        // touched on the main thread.
        TaxiBookerModel.instance().changePassword(_Password, new IChangePasswordResult() {
            @Override
            public void onChangePassword(boolean success, final String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The progress dialog is dismissed whatever the outcome. The reply dialog
                        // follows only when the message has text, so null or "" just closes the
                        // progress dialog.
                        if(_ProgressDialog != null && _ProgressDialog.isShowing()) {
                            _ProgressDialog.cancel();
                            _ProgressDialog = null;
                        }
                        if(message != null && !TextUtils.isEmpty(message)) {
                            // The message is stored before showDialog so that onPrepareDialog puts
                            // this text into the dialog.
                            setMsg(message);
                            showDialog(CHANGE_PWD_DIALOG);
                        }
                    }
                });
            }
        });
    }
    
    public void backClicked(View view) {
        InputMethodManager imm = (InputMethodManager)currentContext(this).getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        if(_OnFinishHandler != null) {
            try {
                // Invocation errors are swallowed, and the screen then stays as it is.
                _OnFinishHandler.invoke(_CallBackActivity);
            } catch(IllegalArgumentException e) { }
              catch(IllegalAccessException e) { }
              catch(InvocationTargetException e) { }
        }
    }
    
    // This method only finds public methods with no arguments.
    public Method getFinishHandler(String handlerName) {
        if (TextUtils.isEmpty(handlerName)) {
            return null;
        }
        
        // The handler belongs to the activity the group recorded as this one's callback.
        // _CallBackActivity is set here and is the target backClicked invokes on.
        String CallbackActivityId = group().getCallbackActivity(activityId());
        if(TextUtils.isEmpty(CallbackActivityId)) {
            return null;
        }

        try {
            _CallBackActivity = groupActivityManager().getActivity(CallbackActivityId);
            // getMethod with no parameter types finds only a public no-argument method, inherited
            // ones included. Any other signature gives NoSuchMethodException and null.
            return _CallBackActivity != null ? _CallBackActivity.getClass().getMethod(handlerName) : null;
        } catch (SecurityException s) {
            return null;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }
    
    private void setMsg(String msg) {
        _ResponseMsg = msg;
    }
    
    /**
     * val is +1 when a hint became visible and -1 when it turned GONE. For example, from 2, two
     * hints going GONE bring the count to 0 and show OK; one of them reappearing makes it 1 and
     * hides OK again.
     */
    private void updateOKBtn(int val) {
        _HintCount += val;
        Button Btn = (Button)findViewById(R.id.ok_button);
        if(_HintCount == 0) {
            Btn.setVisibility(View.VISIBLE);
        } else {
            Btn.setVisibility(View.GONE);
        }
    }
    
    /**
     * Tells the shared watcher class which field an instance is attached to.
     */
    private enum EditType {OLD_PASSWORD, NEW_PASSWORD, PASSWORD_CONFIRM}
    private class PasswordChangeTextWatcher implements TextWatcher {
        private EditType mEditType;
        
        public PasswordChangeTextWatcher(EditType editType) {
            mEditType = editType;
        }
        
        /**
         * Validation runs after each edit on the field's full current text, and it also stores
         * that text in _Password.
         */
        public void afterTextChanged(Editable s) {
            TextView TView;
            int CurVisibility, NewVisibility;
            switch (mEditType) {
            case OLD_PASSWORD:
                _Password.setOldPassword(s.toString());
                TView = (TextView)findViewById(R.id.old_password_hint_tv);
                // Visibility is read before and after setVisibility, so the count moves only on a
                // real change.
                CurVisibility = TView.getVisibility();
                TView.setVisibility(Validate.validatePassword(s.toString()) ? View.GONE : View.VISIBLE);
                NewVisibility = TView.getVisibility(); 
                if(CurVisibility != NewVisibility) {
                    // A hint going GONE lowers the count, and any other new visibility raises it.
                    updateOKBtn(NewVisibility == View.GONE ? -1 : 1);
                }
                break;
            case NEW_PASSWORD:
                TView = (TextView)findViewById(R.id.new_password_hint_tv);
                _Password.setNewPassword(s.toString());
                CurVisibility = TView.getVisibility();
                TView.setVisibility(Validate.validatePassword(s.toString()) ? View.GONE : View.VISIBLE);
                NewVisibility = TView.getVisibility();
                if(CurVisibility != NewVisibility) {
                    updateOKBtn(NewVisibility == View.GONE ? -1 : 1);
                }
                
                // Changing the new password can break or restore its match with the confirmation.
                // The confirm hint is therefore re-checked here against the confirm field's
                // current text.
                TView = (TextView)findViewById(R.id.new_pwd_confirm_hint_tv);
                CurVisibility = TView.getVisibility();
                EditText ConfirmPasswordEdit = (EditText)findViewById(R.id.new_password_confirm_edit);
                String ConfirmPassword = ConfirmPasswordEdit.getText().toString();
                TView.setVisibility(Validate.validatePasswordConfirm(s.toString(), ConfirmPassword) ? View.GONE : View.VISIBLE); 
                NewVisibility = TView.getVisibility();
                if(CurVisibility != NewVisibility) {
                    updateOKBtn(NewVisibility == View.GONE ? -1 : 1);
                }
                break;
            case PASSWORD_CONFIRM:
                TView = (TextView)findViewById(R.id.new_pwd_confirm_hint_tv);
                _Password.setConfirmPassword(s.toString());
                CurVisibility = TView.getVisibility();
                // Compared with the new password stored by the NEW_PASSWORD branch, so the two
                // branches check the same pair from either side.
                TView.setVisibility(Validate.validatePasswordConfirm(s.toString(), _Password.newPassword()) ? View.GONE : View.VISIBLE); 
                NewVisibility = TView.getVisibility();
                if(CurVisibility != NewVisibility) {
                    updateOKBtn(NewVisibility == View.GONE ? -1 : 1);
                }
                break;
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count,int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,int count) {
        }
    }
}
