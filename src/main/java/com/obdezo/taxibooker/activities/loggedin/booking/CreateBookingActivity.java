package com.obdezo.taxibooker.activities.loggedin.booking;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdezo.taxibooker.R;
import com.obdezo.taxibooker.activities.loggedin.common.AddressActivity;
import com.obdezo.taxibooker.activities.loggedin.common.BookingActivity;
import com.obdezo.taxibooker.activities.loggedin.common.PlacesActivity;
import com.obdezo.taxibooker.interfaces.IAddressDetails;
import com.obdezo.taxibooker.interfaces.IFavouritesChangedListener;
import com.obdezo.taxibooker.interfaces.IQuickLocationsChangedListener;
import com.obdezo.taxibooker.interfaces.IRecentLocationsChangeListener;
import com.obdezo.taxibooker.model.ActivityTabType;
import com.obdezo.taxibooker.model.Booking;
import com.obdezo.taxibooker.model.BookingDirectoryAddress;
import com.obdezo.taxibooker.model.BookingLocation;
import com.obdezo.taxibooker.model.BookingPlace;
import com.obdezo.taxibooker.model.RecentLocations;
import com.obdezo.taxibooker.model.TaxiBookerModel;
import com.obdezo.taxibooker.ui.AccessaryType;
import com.obdezo.taxibooker.ui.ActivityEx;
import com.obdezo.taxibooker.ui.LinearLayoutEx;
import com.obdezo.taxibooker.ui.TwoLineTableCell;
import com.obdezo.taxibooker.web.service.customer.GetFavouritesResponse;
import com.obdezo.taxibooker.web.service.customer.GetQuickLocationsResponse;

import java.util.List;

/**
 * The Home tab's first screen, where a new booking begins. The pickup is a favourite, a quick
 * location or a recent location from the lists, an address entered in AddressActivity or a place
 * found in PlacesActivity; the new booking then opens in BookingActivity.
 */
public class CreateBookingActivity extends ActivityEx implements IFavouritesChangedListener, IQuickLocationsChangedListener, IRecentLocationsChangeListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The root of the Home tab: no extras name the tab.
		setParentTab(ActivityTabType.Home);
		setContentView(R.layout.activity_create_booking);

		View TitleRowView = findViewById(R.id.title_view);
		registerForContextMenu(TitleRowView);

		TextView TitleView = (TextView)TitleRowView.findViewById(R.id.activity_title);
		TitleView.setText(group().getCurrentActivityTitle());
	}

	/**
	 * The lists follow the model's changes only while this screen is in front.
	 */
	@Override
	public void onResume() {
		super.onResume();

		TaxiBookerModel Model = TaxiBookerModel.instance();
		Model.addFavouritesChangeListener(this);
		Model.addQuickLocatiionsChangeListener(this);
		Model.addRecentLocatiionsChangeListener(this);

		updateTable();
	}

	@Override
	public void onPause() {
		super.onPause();

		TaxiBookerModel Model = TaxiBookerModel.instance();
		Model.removeFavouritesChangeListener(this);
		Model.removeQuickLocatiionsChangeListener(this);
		Model.removeRecentLocatiionsChangeListener(this);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return super.onContextItemSelected(item);
	}

	public void enterAddressClicked(View view) {
		Intent NextActivity = new Intent(parentGroup(), AddressActivity.class);
		NextActivity.putExtra("ParentTab", parentTab().ordinal());
		NextActivity.putExtra("Address", new BookingDirectoryAddress());
		NextActivity.putExtra("FinishHandler", "addressFinishWithCode");
		group().startChildActivity("PickupAddressActivity", getString(R.string.pickup_address), NextActivity, activityId(), group().getCurrentActivityId());
	}

	public void enterPlaceClicked(View view) {
		Intent NextActivity = new Intent(parentGroup(), PlacesActivity.class);
		NextActivity.putExtra("ParentTab", parentTab().ordinal());
		NextActivity.putExtra("FinishHandler", "placeFinishWithCode");
		group().startChildActivity("PlacesActivity", getString(R.string.place), NextActivity, activityId(), group().getCurrentActivityId());
	}

	/**
	 * Named in AddressActivity's FinishHandler extra: (true, address) on done, (false, null) on
	 * cancel.
	 */
	public void addressFinishWithCode(boolean isDone, Object address) {
		group().finishExcept(activityId());
		if (isDone) {
			openBooking(new BookingLocation((BookingDirectoryAddress)address));
		}
	}

	/**
	 * Named in PlacesActivity's FinishHandler extra: (true, place) on a choice, (false, null) on
	 * Back.
	 */
	public void placeFinishWithCode(boolean isDone, BookingPlace place) {
		group().finishExcept(activityId());
		if (isDone) {
			openBooking(new BookingLocation(place));
		}
	}

	/**
	 * Named in BookingActivity's FinishHandler extra, for its Back and Discard.
	 */
	public void bookingFinished() {
		group().finishExcept(activityId());
	}

	private View.OnClickListener _LocationClicked = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The booking gets its own copy of the listed location, which BookingActivity may edit.
			openBooking(new BookingLocation(new BookingLocation((IAddressDetails)v.getTag())));
		}
	};

	/**
	 * Opens a new booking with the location as its pickup.
	 */
	private void openBooking(BookingLocation pickup) {
		Booking NewBooking = TaxiBookerModel.instance().createBookingFromLocation(pickup);

		Intent NextActivity = new Intent(parentGroup(), BookingActivity.class);
		NextActivity.putExtra("ParentTab", parentTab().ordinal());
		NextActivity.putExtra("Booking", NewBooking);
		NextActivity.putExtra("FinishHandler", "bookingFinished");
		group().startChildActivity("BookingActivity", getString(R.string.booking), NextActivity, activityId(), group().getCurrentActivityId());
	}

	private void updateTable() {
		TaxiBookerModel Model = TaxiBookerModel.instance();

		findViewById(R.id.enter_place).setVisibility(Model.remoteSettings().placeLookupsEnabled() ? View.VISIBLE : View.GONE);
		((LinearLayoutEx)findViewById(R.id.address_lv)).updateTable();

		updateLocations(R.id.fav_loc_tv, R.id.favourite_locs_lv, Model.favourites() == null ? null : Model.favourites().list());
		updateLocations(R.id.quick_loc_tv, R.id.quick_locs_lv, Model.quickLocations() == null ? null : Model.quickLocations().list());
		updateLocations(R.id.recent_loc_tv, R.id.recent_locs_lv, Model.recentLocations() == null ? null : Model.recentLocations().list());
	}

	/**
	 * One row a location, its tag the location; an empty list hides its section.
	 */
	private void updateLocations(int headerId, int listId, List<? extends IAddressDetails> locations) {
		ViewGroup LocationsList = (ViewGroup)findViewById(listId);
		LocationsList.removeAllViews();
		if (locations != null) {
			for (IAddressDetails Location : locations) {
				TwoLineTableCell LocationCell = new TwoLineTableCell(this);
				LocationCell.setAccessaryType(AccessaryType.DisclosureIndicator);
				LocationCell.setTitle(Location.title());
				LocationCell.setDesc(Location.subtitle());
				LocationCell.setTag(Location);
				LocationCell.setOnClickListener(_LocationClicked);
				LocationsList.addView(LocationCell);
			}
		}
		int Visibility = (LocationsList.getChildCount() > 0) ? View.VISIBLE : View.GONE;
		findViewById(headerId).setVisibility(Visibility);
		LocationsList.setVisibility(Visibility);
		((LinearLayoutEx)LocationsList).updateTable();
	}

	// The model may call these from any thread; the views change on the UI thread.
	@Override
	public void onFavoutitesChange(GetFavouritesResponse favourites) {
		runOnUiThread(new Runnable() { public void run() { updateTable(); } });
	}

	@Override
	public void onQuickLocationsChange(GetQuickLocationsResponse quickLocations) {
		runOnUiThread(new Runnable() { public void run() { updateTable(); } });
	}

	@Override
	public void onRecentLocationsChange(RecentLocations recentLocations) {
		runOnUiThread(new Runnable() { public void run() { updateTable(); } });
	}
}
