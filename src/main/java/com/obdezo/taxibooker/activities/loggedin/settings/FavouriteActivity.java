/*
 * Shows one favourite read-only: its name and an address row that opens a map. Editing goes to
 * EditFavouriteActivity, which reports back through editDone with a deleted flag. The parent's
 * no-argument handler is resolved by reflection in onCreate. It is invoked from favouritesClicked,
 * or once the favourite has been deleted.
 */
package com.obdezo.taxibooker.activities.loggedin.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obdezo.taxibooker.R;
import com.obdezo.taxibooker.activities.loggedin.common.ShowMapActivity;
import com.obdezo.taxibooker.model.ActivityTabType;
import com.obdezo.taxibooker.model.BookingFavourite;
import com.obdezo.taxibooker.ui.AccessaryType;
import com.obdezo.taxibooker.ui.ActivityEx;
import com.obdezo.taxibooker.ui.TwoColsTableCell;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class FavouriteActivity extends ActivityEx {
	private BookingFavourite 	favouriteLocation;
	/**
	 * Parent's no-argument callback; when null, favouritesClicked and the deleted branch of
	 * editDone do nothing.
	 */
	private Method			onFinishHandler = null;
	private Activity		callBackActivity = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favourite);
		View titleRowView = findViewById(R.id.title_view);
		registerForContextMenu(titleRowView);
		Intent	sender = getIntent();
		// ParentTab is an ordinal written by the parent with ordinal() and decoded here by array
		// index.
		setParentTab(ActivityTabType.values()[sender.getExtras().getInt("ParentTab")]);
		onFinishHandler = getFinishHandler(sender.getStringExtra("FinishHandler"));
		favouriteLocation = (BookingFavourite) sender.getExtras().get("Favourite");
        String	title = group().getCurrentActivityTitle();
        TextView atv = (TextView)titleRowView.findViewById(R.id.activity_title);
        atv.setText(title);
        // The back button is labelled with the previous screen's title.
        String	prevTitle = group().getPreviosActivityTitle();
        Button backButton = (Button)findViewById(R.id.back_button);
        backButton.setText(prevTitle);
    }
	
	@Override
	public void onResume() {
		super.onResume();
		TwoColsTableCell tc = (TwoColsTableCell)findViewById(R.id.fav_name);
		// Redrawn on each resume from favouriteLocation; the name row has no accessory and the
		// address row gets the Map accessory.
		tc.update(View.VISIBLE, favouriteLocation.name(), "", AccessaryType.None, null);
		tc = (TwoColsTableCell)findViewById(R.id.fav_addr);
		tc.update(View.VISIBLE, favouriteLocation.addressLine1(),favouriteLocation.addressLine2(), AccessaryType.Map, null);
	}
	
	// buttons click handlers

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return super.onContextItemSelected(item);
	}

	public void editClicked(View v) {
		Intent nextActivity = new Intent(parentGroup(), EditFavouriteActivity.class);
		nextActivity.putExtra("ParentTab", parentTab().ordinal());
		nextActivity.putExtra("Favourite", favouriteLocation);
		// editDone must keep its single boolean parameter, because EditFavouriteActivity looks up
		// its handler with a boolean argument.
		nextActivity.putExtra("FinishHandler", "editDone");
		group().startChildActivity("EditFavouriteActivity", getString(R.string.edit_favourite), 
				nextActivity, activityId(), group().getCurrentActivityId());
	}
	
	public void favouritesClicked(View v) {
		// Hands control to the parent by invoking its handler; reflective failures are swallowed.
		if(onFinishHandler != null)
			try {
				onFinishHandler.invoke(callBackActivity);
			} catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
			}
	}
	
	public void editName(View v) {
	}

	public void editAddress(View v) {
		Intent nextActivity = new Intent(parentGroup(), ShowMapActivity.class);
		nextActivity.putExtra("ParentTab", parentTab().ordinal());
		// The map receives the favourite itself with dragging turned off, and is told to report
		// through editShowMapDone.
		nextActivity.putExtra("Object", favouriteLocation);
		nextActivity.putExtra("IsDraggable", false);
		nextActivity.putExtra("FinishHandler", "editShowMapDone");
		group().startChildActivity("ShowMapActivity", favouriteLocation.name(), nextActivity, activityId(),
				group().getCurrentActivityId());
	}

	/**
	 * Unlike the version in EditFavouriteActivity, this looks up a public method with no
	 * parameters, matching FavouritesActivity.editFavouriteDone; an empty name, a missing callback
	 * id or a missing method gives null.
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
				rc = callBackActivity.getClass().getMethod(finishHandlerName);
		} catch (SecurityException | NoSuchMethodException e) {
		}	
		return rc;
	}
	
	// callback from child activities
	
	public void editShowMapDone() {
		group().finishExcept(activityId());
	}	

	/**
	 * Called reflectively by EditFavouriteActivity. If the favourite was deleted, this screen has
	 * nothing left to show, so the parent's handler is invoked; otherwise finishExcept is called
	 * with this activity's id.
	 */
	public void editDone(boolean deleted) {
		if(deleted) {
			if(onFinishHandler != null)
				try {
					onFinishHandler.invoke(callBackActivity);
				} catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
				}
			
		} else
			group().finishExcept(activityId());
	}
}
