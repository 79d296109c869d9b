/*
 * Lets the user build a new favourite, a name plus an address, and submit it to the shared model.
 * The name and address rows open child editor activities through the activity group. Each child is
 * passed this favourite's data and the name of a method to call back on return. onResume redraws
 * both rows and the Done button from the current favourite each time the screen comes back. Done
 * shows a progress dialog and asks the model to add the favourite. The model's change
 * notification, heard only between onResume and onPause, closes that dialog and calls the finish
 * handler on the callback activity, just as Cancel does directly.
 */
package com.obdezo.taxibooker.activities.loggedin.settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obdezo.taxibooker.R;
import com.obdezo.taxibooker.activities.loggedin.common.AddressActivity;
import com.obdezo.taxibooker.activities.loggedin.common.EditTextActivity;
import com.obdezo.taxibooker.interfaces.IFavouritesChangedListener;
import com.obdezo.taxibooker.model.ActivityTabType;
import com.obdezo.taxibooker.model.BookingDirectoryAddress;
import com.obdezo.taxibooker.model.BookingFavourite;
import com.obdezo.taxibooker.model.TaxiBookerModel;
import com.obdezo.taxibooker.ui.AccessaryType;
import com.obdezo.taxibooker.ui.ActivityEx;
import com.obdezo.taxibooker.ui.TwoColsTableCell;
import com.obdezo.taxibooker.web.service.customer.GetFavouritesResponse;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AddFavouriteActivity extends ActivityEx implements IFavouritesChangedListener {
    /**
     * Public no-argument method on _CallBackActivity, looked up by name in onCreate. It is null
     * when there is no handler name or no callback activity, and then Cancel and the add
     * notification do nothing further.
     */
    private Method _OnFinishHandler = null;
    /**
     * Set as a side effect of getFinishHandler, and used as the target of every invoke of
     * _OnFinishHandler.
     */
    private Activity _CallBackActivity = null;
    /**
     * Starts empty. Its name and address decide whether Done is enabled, and addressFinishWithCode
     * replaces its address.
     */
    private BookingFavourite _FavouriteLocation;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_favourite);
        
        View TitleRowView = findViewById(R.id.title_view);
        registerForContextMenu(TitleRowView);
        
        Intent Sender = getIntent();
        _FavouriteLocation = new BookingFavourite();
        
        // ParentTab carries an enum ordinal, which editName and editAddress also send.
        // Bundle.getInt gives 0, the first tab, when the key is absent, and an ordinal past the
        // enum's size throws.
        setParentTab(ActivityTabType.values()[Sender.getExtras().getInt("ParentTab")]);
        _OnFinishHandler = getFinishHandler(Sender.getStringExtra("FinishHandler"));
        
        String Title = group().getCurrentActivityTitle();
        TextView TitleView = (TextView)TitleRowView.findViewById(R.id.activity_title);
        TitleView.setText(Title);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        // Registered here and removed in onPause, so an add that completes while the screen is
        // paused does not reach onFavoutitesChange.
        TaxiBookerModel.instance().addFavouritesChangeListener(this);
        
        TwoColsTableCell NameCell = (TwoColsTableCell)findViewById(R.id.fav_name);
        NameCell.setLine1Line2(_FavouriteLocation.name(), "");
        
        String AddrLine1 = "";
        String AddrLine2 = "";
        // An invalid address leaves both lines blank rather than showing part of an address.
        if(_FavouriteLocation.directoryAddress().isValidAddress()) {
            AddrLine1 = _FavouriteLocation.directoryAddress().addressLine1();
        }
        if(_FavouriteLocation.directoryAddress().isValidAddress()) {
            AddrLine2 = _FavouriteLocation.directoryAddress().addressLine2();
        }
        TwoColsTableCell AddressCell = (TwoColsTableCell)findViewById(R.id.fav_addr);
        AddressCell.update(View.VISIBLE, AddrLine1, AddrLine2, AccessaryType.DisclosureButton, null);
        
        enableDisableButtons();
    }

    @Override
    public void onPause() {
        super.onPause();
        TaxiBookerModel.instance().removeFavouritesChangeListener(this);
    }
    
    // When a menu item is selected
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return super.onContextItemSelected(item);
    }
    
    private void enableDisableButtons() {
        Button DoneButton = (Button)findViewById(R.id.done_button);
        // Both a non-empty name and a valid address are needed. For example, the name "Home" with
        // an invalid address keeps Done disabled, and TextUtils.isEmpty treats null and "" alike.
        DoneButton.setEnabled(!TextUtils.isEmpty(_FavouriteLocation.name()) && _FavouriteLocation.isValidAddress());
    }
    
    public void cancelClicked(View view) {
        if(_OnFinishHandler != null) {
            try {
                // Reflection errors are swallowed, so a failed call leaves this screen as it is.
                _OnFinishHandler.invoke(_CallBackActivity);
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
        }
    }
    
    public void doneClicked(View view) {
        // The dialog stays up until onFavoutitesChange cancels it, because the add's result
        // arrives only through that listener.
        _ProgressDialog = ProgressDialog.show(currentContext(this), "", String.format("Addting %s", getString(R.string.favourite)));
        TaxiBookerModel.instance().addFavourites(_FavouriteLocation);
    }
    
    public void editName(View view) {
        Intent NextActivity = new Intent(parentGroup(),  EditTextActivity.class);
        NextActivity.putExtra("ParentTab", parentTab().ordinal());
        NextActivity.putExtra("Object", _FavouriteLocation);
        NextActivity.putExtra("IsRequired", true);
        NextActivity.putExtra("FieldName", "name");
        NextActivity.putExtra("InputType", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        NextActivity.putExtra("FinishHandler", "fieldFinish");
        // The child is started through the group with its own header title. Its FinishHandler
        // extra names fieldFinish, a public no-argument method of this class.
        group().startChildActivity("FavouriteNameActivity", getString(R.string.favourite_name), NextActivity, activityId(), group().getCurrentActivityId());
    }
    
    public void editAddress(View view) {
        Intent NextActivity = new Intent(parentGroup(), AddressActivity.class);
        NextActivity.putExtra("ParentTab", parentTab().ordinal());
        NextActivity.putExtra("Address", _FavouriteLocation.directoryAddress());
        NextActivity.putExtra("FinishHandler", "addressFinishWithCode");
        // The title falls back to the generic label until a name exists. For example, an unnamed
        // favourite shows the favourite-address string, and one named "Work" shows "Work".
        String Title = TextUtils.isEmpty(_FavouriteLocation.name()) ? getString(R.string.favourite_address) : _FavouriteLocation.name();
        group().startChildActivity("FavouriteAddressActivity", Title, NextActivity, activityId(), group().getCurrentActivityId());
    }
    
    // This method only finds public methods with no arguments.
    public Method getFinishHandler(String handlerName) {
        if (TextUtils.isEmpty(handlerName)) {
            return null;
        }
        
        // The callback activity is the one the group recorded for this activity's id. Without one
        // there is no object to invoke on, so null is returned.
        String CallbackActivityId = group().getCallbackActivity(activityId());
        if(TextUtils.isEmpty(CallbackActivityId)) {
            return null;
        }

        try {
            _CallBackActivity = groupActivityManager().getActivity(CallbackActivityId);
            // getMethod with no parameter types matches only a public method taking no arguments,
            // inherited ones included. Any other signature ends in NoSuchMethodException and null.
            return _CallBackActivity != null ? _CallBackActivity.getClass().getMethod(handlerName) : null;
        } catch (SecurityException s) {
            return null;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }
    
    public void fieldFinish() {
        // Called back by name from the name editor. When this screen resumes, onResume redraws the
        // rows from the favourite.
        group().finishExcept(activityId());
    }
    
    public void addressFinishWithCode(boolean isDone, Object address) {
        // The address is taken only when the editor reports done; otherwise the previous address
        // is kept. The cast expects a BookingDirectoryAddress.
        if(isDone) {
            _FavouriteLocation.setAddress((BookingDirectoryAddress)address);
        }
        group().finishExcept(activityId());
    }

    @Override
    public void onFavoutitesChange(GetFavouritesResponse favourites) {
        // Posted with runOnUiThread because dialog work must run on the main thread.
        runOnUiThread(new Runnable() {
            public void run() {
                // The isShowing check means a notification arriving when no add is pending, or a
                // second one, leaves the dialog alone.
                if(_ProgressDialog != null && _ProgressDialog.isShowing()) {
                    _ProgressDialog.cancel();
                    _ProgressDialog = null;
                }
                if(_OnFinishHandler != null) {
                    try {
                        _OnFinishHandler.invoke(_CallBackActivity);
                    } catch (IllegalArgumentException e) {
                    } catch (IllegalAccessException e) {
                    } catch (InvocationTargetException e) {
                    }
                }
            }
        });
    }
}
