/*
 * Lets the user pick a suburb from a list fetched through the shared model, filtered live by a
 * search box, and passes the pick back to another activity by reflection. onCreate resolves the
 * callback method by name on the activity the group names as this one's callback. Each resume
 * shows a progress dialog and requests the suburbs: success builds the adapter and hooks up
 * filtering, while failure hides the search box and shows an error dialog. A row click calls the
 * handler with true and the row's tag; Back or the error dialog's OK button call it with false and
 * null, each after hiding the keyboard.
 */
package com.obdezo.taxibooker.activities.loggedin.common;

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
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.obdezo.taxibooker.R;
import com.obdezo.taxibooker.interfaces.IGetSuburbsResultListener;
import com.obdezo.taxibooker.model.ActivityTabType;
import com.obdezo.taxibooker.model.Suburb;
import com.obdezo.taxibooker.model.TaxiBookerModel;
import com.obdezo.taxibooker.ui.CustomDialog;
import com.obdezo.taxibooker.ui.ListActivityEx;
import com.obdezo.taxibooker.utils.ListArrayAdapter;
import com.obdezo.taxibooker.web.service.geocode.GetSuburbsResponse;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SuburbsActivity extends ListActivityEx {
    /**
     * Id passed to showDialog in onError and matched in onCreateDialog; it is the only id this
     * activity builds itself.
     */
    private static final int _SUBURB_ERROR_DIALOG = 1;

    /**
     * Text for the error dialog, copied from the error callback just before the dialog is shown.
     */
    private String _ErrorDialogMesssage;
    
    /**
     * Null until the first successful fetch; the filter watcher touches it, but the watcher is
     * attached only after this is assigned.
     */
    ListArrayAdapter<Suburb> _SuburbAdapter;
    
    /**
     * Resolved once in onCreate; when it is null, row clicks, Back and the error OK only hide the
     * keyboard.
     */
    private Method _OnFinishHandler = null;
    /**
     * Receiver for the reflective call, set as a side effect of finishHandler.
     */
    private Activity _CallBackActivity = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suburbs);
        
        View titleRowView = findViewById(R.id.title_view);
        registerForContextMenu(titleRowView);
        
        Intent intent = getIntent();
        
        // The extra holds an ordinal into ActivityTabType.values(), so 0 selects the first
        // constant.
        setParentTab(ActivityTabType.values()[intent.getExtras().getInt("ParentTab")]);
        
        // Must run before any exit path, since it fills both _OnFinishHandler and
        // _CallBackActivity.
        _OnFinishHandler = finishHandler(intent.getStringExtra("FinishHandler"));

        // Back button is labelled with the title of the activity this one was opened from.
        String previousTitle = group().getPreviosActivityTitle();
        Button backButton = (Button)findViewById(R.id.back_button);
        backButton.setText(previousTitle);
        
    }
    
    /**
     * Sends every text change to the adapter's filter, so typing narrows the list as each
     * character is entered.
     */
    private TextWatcher _FilterTextWatcher = new TextWatcher() {
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            _SuburbAdapter.getFilter().filter(s);
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }
        
        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        
        final EditText searchEditText = (EditText)findViewById(R.id.search_box);
        
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Posted so the keyboard is shown after focus handling completes. The listener
                // fires on both gaining and losing focus; only gaining it shows the keyboard.
                searchEditText.post(new Runnable() {
                    
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (hasFocus)
                            imm.showSoftInput(searchEditText, InputMethodManager.SHOW_FORCED);
                    }
                });
            }
        });
        
        searchEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, MotionEvent event) {
                // Called for every MotionEvent, and each one shows the keyboard, which stays shown.
                // Returning false lets the EditText still handle the touch itself.
                v.post(new Runnable() {
                    
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
                    }
                });
                return false;
            }
        });
        
        // Cancelled by whichever comes first: the success callback, the error callback, or
        // onPause.
        _ProgressDialog = ProgressDialog.show(currentContext(this), "", getString(R.string.retrieving_suburbs_));

        // Both callbacks hop to the UI thread with runOnUiThread before touching any views.
        TaxiBookerModel.instance().retrieveSuburbs(new IGetSuburbsResultListener() {
        
            @Override
            public void onSuccess(final GetSuburbsResponse suburbs) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Built fresh on each successful fetch, replacing any earlier adapter,
                        // with the response's list as data.
                        _SuburbAdapter =
                                new ListArrayAdapter<Suburb>(
                                        currentContext(SuburbsActivity.this), 
                                        R.layout.list_item_cell,
                                        R.id.title,
                                        R.id.subtitle,
                                        suburbs.list()
                                        );
                        
                        searchEditText.addTextChangedListener(_FilterTextWatcher);
                        // An earlier failed fetch hid the search box.
                        searchEditText.setVisibility(View.VISIBLE);

                        setListAdapter(_SuburbAdapter);
                        
                        // onPause may already have cancelled and cleared the dialog, hence the
                        // null and isShowing check.
                        if (_ProgressDialog != null && _ProgressDialog.isShowing()) {
                            _ProgressDialog.cancel();
                            _ProgressDialog = null;
                        }

                        // Focus is requested 200 ms later; gaining focus fires the focus listener,
                        // which posts showSoftInput, so the keyboard opens ready for typing.
                        searchEditText.postDelayed(new Runnable() {
                            
                            @Override
                            public void run() {
                                searchEditText.requestFocus();
                            }
                        }, 200);

                    }
                });
            
            }
        
            @Override
            public void onError(final String errorMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        
                        if (_ProgressDialog != null && _ProgressDialog.isShowing()) {
                            _ProgressDialog.cancel();
                            _ProgressDialog = null;
                        }
                        
                        
                        EditText editText = (EditText)findViewById(R.id.search_box);
                        // With no list there is nothing to filter; onSuccess makes the box visible
                        // again.
                        editText.setVisibility(View.GONE);
                        
                        // Must be set before showDialog, which reads it in onCreateDialog and,
                        // at each later showing, in onPrepareDialog.
                        _ErrorDialogMesssage = errorMsg;
                        showDialog(_SUBURB_ERROR_DIALOG);
                    }
                });
            }
        });
    }
    /**
     * Runs only the first time an id is shown; later showings reuse the same dialog, which is why
     * onPrepareDialog refreshes the message.
     */
    @Override
    protected Dialog onCreateDialog(int id) {

        Dialog result;
        switch(id) {
            case _SUBURB_ERROR_DIALOG:
                CustomDialog.Builder builder = new CustomDialog.Builder(currentContext(this));
                String title = getString(R.string.title_activity_suburbs);
                builder.setTitle(title)
                       .setMessage(_ErrorDialogMesssage)
                       .setOkButton(R.string.ok, new DialogInterface.OnClickListener() {
                           // Reports that no suburb was chosen, as (false, null), after hiding the
                           // keyboard and dismissing the dialog.
                           public void onClick(DialogInterface dialog, int which) {
                                InputMethodManager imm = (InputMethodManager) currentContext(SuburbsActivity.this).getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(getListView().getApplicationWindowToken(), 0);
                                dialog.dismiss();
                                if (_OnFinishHandler != null) {
                                    try {
                                        // Any reflection failure, including an exception thrown
                                        // inside the handler, is swallowed and leaves the screen
                                        // as it is.
                                        _OnFinishHandler.invoke(_CallBackActivity, false, null);
                                    } catch (IllegalArgumentException | IllegalAccessException
                                            | InvocationTargetException e) {
                                    }
                                }
                           }
                           
                       });
            
                result = builder.create();
                break;
            default:
                result = super.onCreateDialog(id);
        }
        return result;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        ((CustomDialog)dialog).setMessage(_ErrorDialogMesssage);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The list is fetched again, with its own progress dialog, at the next resume.
        if (_ProgressDialog != null && _ProgressDialog.isShowing()) {
            _ProgressDialog.cancel();
            _ProgressDialog = null;
        }
    }
    
    @Override  
    protected void onListItemClick (ListView l, View v, int position, long id) {
        InputMethodManager imm = (InputMethodManager) currentContext(this).getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);

        if (_OnFinishHandler != null) {
            try {
                _OnFinishHandler.invoke(_CallBackActivity, true, v.getTag());
            } catch (IllegalArgumentException | IllegalAccessException
                    | InvocationTargetException e) {
            }
        }

    }


    @Override
    public boolean onSearchRequested () {
        return false;
    }

    
    /**
     * Public with a single View parameter, the shape a layout onClick attribute needs; it reports
     * (false, null) like the error dialog's OK button.
     */
    public void backClicked(View view) {
        InputMethodManager imm = (InputMethodManager) currentContext(this).getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);

        if (_OnFinishHandler != null) {
            try {
                _OnFinishHandler.invoke(_CallBackActivity, false, null);
            } catch (IllegalArgumentException | IllegalAccessException
                    | InvocationTargetException e) {
            }
        }

    }
    
    /**
     * Asks the group for the id of this activity's callback activity, fetches that activity, then
     * looks up a public method named handlerName taking (boolean, Suburb). It returns null when
     * the name is empty, the id is empty, the activity is not found or no such method exists.
     * _CallBackActivity can stay set even when no method is found.
     */
    public Method finishHandler(String handlerName) {
        
        Method method = null;
        if (!TextUtils.isEmpty(handlerName)) {
            String callbackActivityId = group().getCallbackActivity(activityId());
            if (!TextUtils.isEmpty(callbackActivityId)) {
                try {
                    _CallBackActivity = groupActivityManager().getActivity(callbackActivityId);
                    if (_CallBackActivity != null) {
                        // getMethod matches only public methods, inherited ones included, whose
                        // parameters are exactly boolean and Suburb.
                        method = _CallBackActivity.getClass().getMethod(handlerName, new Class[]{boolean.class, Suburb.class});
                    }
                } catch (SecurityException e) {
                } catch (NoSuchMethodException e) {
                }
            } 
        }
        return method;
    }

}
