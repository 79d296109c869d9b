/*
 * Lists the user's favourite locations from the TaxiBookerModel singleton and opens screens that
 * add or view them. The table is rebuilt on every onResume, so changes made in child screens show
 * up when this screen comes back. Each row carries its BookingFavourite as the view tag, which the
 * shared click listener reads to open FavouriteActivity. Child screens report back through the
 * no-argument methods addFavouriteDone and editFavouriteDone, named in the intents.
 */
package com.obdezo.taxibooker.activities.loggedin.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obdezo.taxibooker.R;
import com.obdezo.taxibooker.model.ActivityTabType;
import com.obdezo.taxibooker.model.BookingFavourite;
import com.obdezo.taxibooker.model.TaxiBookerModel;
import com.obdezo.taxibooker.ui.AccessaryType;
import com.obdezo.taxibooker.ui.ActivityEx;
import com.obdezo.taxibooker.ui.LinearLayoutEx;
import com.obdezo.taxibooker.ui.TwoLineTableCell;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.ListIterator;

public class FavouritesActivity extends ActivityEx {
	/**
	 * Parent's no-argument callback used by settingsClicked; null when none was named or found.
	 */
	private Method				onFinishHandler = null;
	private Activity			callBackActivity = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favourites);
		View titleRowView = findViewById(R.id.title_view);
		registerForContextMenu(titleRowView);
		Intent	sender = getIntent();
		// The tab ordinal is decoded by array index; the parent wrote it with ordinal().
		setParentTab(ActivityTabType.values()[sender.getExtras().getInt("ParentTab")]);
		onFinishHandler = getFinishHandler(sender.getStringExtra("FinishHandler"));
        String	title = group().getCurrentActivityTitle();
        TextView atv = (TextView)titleRowView.findViewById(R.id.activity_title);
        atv.setText(title);
        // The back button carries the previous screen's title.
        String	prevTitle = group().getPreviosActivityTitle();
        Button backButton = (Button)findViewById(R.id.back_button);
        backButton.setText(prevTitle);
    }
	
	@Override
	public void onResume() {
		super.onResume();
		updateTable();
	}
	
	// buttons click handlers

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return super.onContextItemSelected(item);
	}

	public void addClicked(View v) {
		// AddFavouriteActivity is told to report through addFavouriteDone, a public method with no
		// parameters on this activity.
		Intent nextActivity = new Intent(parentGroup(), AddFavouriteActivity.class);
		nextActivity.putExtra("ParentTab", parentTab().ordinal());
		nextActivity.putExtra("FinishHandler", "addFavouriteDone");
		group().startChildActivity("AddFavouriteActivity", getString(R.string.new_favourite), 
				nextActivity, activityId(), group().getCurrentActivityId());
	}
	
	public void settingsClicked(View v) {
		// Hands control back to the parent through its handler; without one the click does
		// nothing.
		if(onFinishHandler != null)
			try {
				onFinishHandler.invoke(callBackActivity);
			} catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
			}
	}

	// support interface
	
	private void updateTable() {
		ViewGroup favouritesLocationTable = (ViewGroup)findViewById(R.id.favourites_lv);
		// Rows are removed first so repeated resumes do not stack duplicates; an empty favourites
		// list leaves the table empty.
		favouritesLocationTable.removeAllViews();
		ArrayList<BookingFavourite> favLocs = TaxiBookerModel.instance().favourites().list();
		ListIterator<BookingFavourite> favLocsIterator = favLocs.listIterator();
		while(favLocsIterator.hasNext()) {
			BookingFavourite curLoc = favLocsIterator.next();
			TwoLineTableCell favLocView = new TwoLineTableCell(this);
			favLocView.setAccessaryType(AccessaryType.DisclosureIndicator);
			// The row's main line shows subtitle() and its description shows title().
			favLocView.setTitle(curLoc.subtitle());
			favLocView.setDesc(curLoc.title());
			// Every row shares one listener; the tag set next tells it which favourite was
			// clicked.
			favLocView.setOnClickListener(editFavourite);
			favLocView.setTag(curLoc);
			favouritesLocationTable.addView(favLocView);
		}
		((LinearLayoutEx)favouritesLocationTable).updateTable();
	}
	
	public View.OnClickListener editFavourite = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The tag is the BookingFavourite attached to the row in updateTable.
			BookingFavourite	selectedFav = (BookingFavourite) v.getTag(); 

			Intent nextActivity = new Intent(parentGroup(), FavouriteActivity.class);
			nextActivity.putExtra("ParentTab", parentTab().ordinal());
			nextActivity.putExtra("Favourite", selectedFav);
			// FavouriteActivity looks up this name with no parameters, so the name and the
			// signature of editFavouriteDone must stay in step.
			nextActivity.putExtra("FinishHandler", "editFavouriteDone");
			group().startChildActivity("FavouriteActivity", getString(R.string.favourite), 
					nextActivity, activityId(), group().getCurrentActivityId());
		}
	};

	/**
	 * Looks up a public no-argument method by name on this activity's recorded callback activity
	 * and stores that activity for the later invoke; any failure along the way yields null.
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

	public void addFavouriteDone() {
		group().finishExcept(activityId());
	}

	/**
	 * Invoked by FavouriteActivity from its favouritesClicked and after its favourite is deleted;
	 * calls finishExcept with this activity's id.
	 */
	public void editFavouriteDone() {
		group().finishExcept(activityId());
	}
}
