/*
 * Edits one favourite location passed in the launching intent and reports back whether it still
 * exists after the edit. The screen shows the favourite's name and address and launches child
 * screens to change either. It offers delete through a context menu on the delete button. Saving
 * and deleting both go to the TaxiBookerModel singleton, and the outcome comes back through the
 * favourites-changed listener, which is registered only between onResume and onPause. From there
 * the parent's handler, resolved by reflection in onCreate, is called with true when the favourite
 * is missing from the returned list.
 */
package com.obdezo.taxibooker.activities.loggedin.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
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
import com.obdezo.taxibooker.ui.ButtonEx;
import com.obdezo.taxibooker.ui.TwoColsTableCell;
import com.obdezo.taxibooker.web.service.customer.GetFavouritesResponse;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;

public class EditFavouriteActivity extends ActivityEx implements IFavouritesChangedListener{
	/**
	 * The favourite being edited; addressFinishWithCode writes a new address into it, and onResume
	 * redraws both cells from it each time this screen comes back.
	 */
	private BookingFavourite 	favouriteLocation;
	/**
	 * Parent's callback taking one boolean, found by getFinishHandler; null when the parent named
	 * none or has no such public method, and then results are silently dropped.
	 */
	private Method			onFinishHandler = null;
	/**
	 * Set by getFinishHandler to the parent activity the handler is invoked on; it can be non-null
	 * even when onFinishHandler stayed null.
	 */
	private Activity		callBackActivity = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_favourite);
		View	titleRowView = findViewById(R.id.title_view);
		registerForContextMenu(titleRowView);
		Intent	sender = getIntent();
		// The parent supplies three extras: the favourite, the tab as an ActivityTabType ordinal
		// decoded by array index, and the name of its finish handler.
		favouriteLocation = (BookingFavourite) sender.getExtras().get("Favourite");
		setParentTab(ActivityTabType.values()[sender.getExtras().getInt("ParentTab")]);
		onFinishHandler = getFinishHandler(sender.getStringExtra("FinishHandler"));
        String	title = group().getCurrentActivityTitle();
        TextView atv = (TextView)titleRowView.findViewById(R.id.activity_title);
        atv.setText(title);
		ButtonEx deleteButton = (ButtonEx)findViewById(R.id.delete_button);
		registerForContextMenu(deleteButton);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Listens only while visible; onPause removes the listener, so a model change arriving
		// while paused is not passed on to the parent.
		TaxiBookerModel.instance().addFavouritesChangeListener(this);
		TwoColsTableCell tc = (TwoColsTableCell)findViewById(R.id.fav_name);
		// Both rows are refilled on every resume so values changed by child screens appear.
		tc.update(View.VISIBLE, favouriteLocation.name(), "", AccessaryType.DisclosureIndicator, null);
		tc = (TwoColsTableCell)findViewById(R.id.fav_addr);
		tc.update(View.VISIBLE, favouriteLocation.addressLine1(),favouriteLocation.addressLine2(), AccessaryType.DisclosureButton, null);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		TaxiBookerModel.instance().removeFavouritesChangeListener(this);
	}

	// handle context menu

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// The title row is registered too, but only the delete button builds a menu here; other
		// views go straight to the base class.
		if(v instanceof ButtonEx) {
			menu.clear();
			TaxiBookerModel	tbModel = TaxiBookerModel.instance();
			Resources res = tbModel.resources();
			menu.setHeaderTitle(res.getString(R.string.delete_favourite));
			MenuInflater deleteFavInflater = getMenuInflater();
			deleteFavInflater.inflate(R.menu.delete_fav_context_menu, menu);
			// The first inflated item is retitled with the favourite's name through the delete_s
			// format string.
			menu.getItem(0).setTitle(String.format(res.getString(R.string.delete_s), 
					favouriteLocation.name()));
		}
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean 	rc = true;
		// Returns true for handled items, including the two no-op cancel choices; logout
		// confirmation is left to the base class and unknown ids return false.
		if(item.getItemId() == R.id.delete_fav_item) {
			// No screen change here: the model's reply arrives in onFavoutitesChange, which tells
			// the parent deleted is true once the favourite is gone from the list.
			TaxiBookerModel.instance().deleteFavourites(favouriteLocation);
		} else if(item.getItemId() == R.id.cancel_item) {
		} else if(item.getItemId() == R.id.yes_logout_item) {
			rc = super.onContextItemSelected(item);
		} else if (item.getItemId() == R.id.no_logout_item) {
		} else
			rc = false;
		return rc;
	}
	
	 // buttons click handlers
	public void deleteClicked(View v) {
		// Opens the menu built in onCreateContextMenu; this button was registered for it in
		// onCreate.
		openContextMenu(v);
	}
	
	public void doneClicked(View v) {
		// Saves the favourite; the parent hears the outcome through onFavoutitesChange, with
		// deleted false if the favourite is still listed.
		TaxiBookerModel.instance().editFavourites(favouriteLocation);
	}
	
	public void editName(View v) {
		// The text editor receives the favourite itself, the field name "name", the required flag,
		// and fieldFinish as the handler to look up on this activity, which is passed as the
		// child's callback activity.
		Intent nextActivity = new Intent(parentGroup(), EditTextActivity.class);
		nextActivity.putExtra("ParentTab", parentTab().ordinal());
		nextActivity.putExtra("Object", favouriteLocation);
		nextActivity.putExtra("IsRequired", true);
		nextActivity.putExtra("FieldName", "name");
		nextActivity.putExtra("InputType", EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		nextActivity.putExtra("FinishHandler","fieldFinish");
		group().startChildActivity("FavouriteNameActivity", getString(R.string.favourite_name), 
				nextActivity, activityId(), group().getCurrentActivityId());
	}
	
	public void editAddress(View v) {
		Intent nextActivity = new Intent(parentGroup(), AddressActivity.class);
		nextActivity.putExtra("ParentTab", parentTab().ordinal());
		nextActivity.putExtra("Address", favouriteLocation.directoryAddress());
		// The address child gets the current directory address and is told to report through
		// addressFinishWithCode, which takes an ok flag and the new address.
		nextActivity.putExtra("FinishHandler","addressFinishWithCode");
		group().startChildActivity("AddressActivity", favouriteLocation.name(), nextActivity, activityId(),
				group().getCurrentActivityId());
	}
	
	/**
	 * Looks up a public method of the given name taking one boolean on the activity the group
	 * records as this activity's callback. Returns null when the name is empty, no callback id is
	 * recorded, the activity is not found, or the lookup throws, since those exceptions are
	 * swallowed.
	 */
	public Method getFinishHandler(String finishHandlerName) {
		Method	rc = null;
		if(TextUtils.isEmpty(finishHandlerName)) {
			return rc;
		}
		String callbackActivityId = group().getCallbackActivity(activityId());
		if(TextUtils.isEmpty(callbackActivityId))
			return rc;
		try {
			callBackActivity = groupActivityManager().getActivity(callbackActivityId);
			if(callBackActivity != null)
				rc = callBackActivity.getClass().getMethod(finishHandlerName, boolean.class);
		} catch (SecurityException | NoSuchMethodException e) {
		}	
		return rc;
	}

	// callback from child activities
	
	public void fieldFinish() {
		group().finishExcept(activityId());
	}	

	/**
	 * When ok is false the address is left unchanged; in both cases finishExcept is then called
	 * with this activity's id.
	 */
	public void addressFinishWithCode(boolean ok, Object extra) {
		if(ok)
			favouriteLocation.setAddress((BookingDirectoryAddress)extra);
		group().finishExcept(activityId());
	}
	
	/**
	 * Same check as the runnable posted by onFavoutitesChange, but run on the calling thread.
	 */
	public void FavouritesChanged(GetFavouritesResponse getFavouritesResponse) {
		boolean	deleted = true;

		// A null response counts as deleted; otherwise deleted stays true only if no listed
		// favourite matches via isEqualToLocation. For example, with three favourites where the
		// second matches, the loop stops there and false is reported.
		if(getFavouritesResponse != null) {
			ArrayList<BookingFavourite> favLocations = getFavouritesResponse.list();
			for(BookingFavourite curFav : favLocations) {
				if(curFav.isEqualToLocation(favouriteLocation)) {
					deleted = false;
					break;
				}
			}
		}
		if(onFinishHandler != null) {
			try {
				onFinishHandler.invoke(callBackActivity, deleted);
			} catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
			}
		}

	}

	@Override
	public void onFavoutitesChange(final GetFavouritesResponse getFavouritesResponse) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				boolean	deleted = true;
				
				if(getFavouritesResponse != null) {
					ArrayList<BookingFavourite> favLocations = getFavouritesResponse.list();
					for(BookingFavourite curFav : favLocations) {
						if(curFav.isEqualToLocation(favouriteLocation)) {
							deleted = false;
							break;
						}
					}
				}
				// Exceptions from the reflective call, including ones thrown inside the parent's
				// handler, are swallowed.
				if(onFinishHandler != null) {
					try {
						onFinishHandler.invoke(callBackActivity, deleted);
					} catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
					}
				}
			}
		});
	}		
}
