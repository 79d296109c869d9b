/*
 * Edits an address one field at a time on a draft BookingDirectoryAddress built from the "Address"
 * intent extra, and reports the result to the calling activity by reflection. Each field tap opens
 * a child activity inside the activity group, and the child's "FinishHandler" extra names the
 * method here that it calls back, which updates the draft and closes the children. onResume
 * registers for forward-geocode notifications and redraws the table and Done button; onPause
 * unregisters. Done or Show Map start a geocode when no valid coordinates exist, and OnRemoteTask
 * completes the pending action on the UI thread.
 */
package com.obdezo.taxibooker.activities.loggedin.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdezo.taxibooker.R;
import com.obdezo.taxibooker.interfaces.IRemoteTask;
import com.obdezo.taxibooker.model.ActivityTabType;
import com.obdezo.taxibooker.model.BookingDirectoryAddress;
import com.obdezo.taxibooker.model.BookingPlace;
import com.obdezo.taxibooker.model.Place;
import com.obdezo.taxibooker.model.RemoteTask;
import com.obdezo.taxibooker.model.RemoteTaskState;
import com.obdezo.taxibooker.model.Street;
import com.obdezo.taxibooker.model.StreetEx;
import com.obdezo.taxibooker.model.Suburb;
import com.obdezo.taxibooker.model.TaxiBookerModel;
import com.obdezo.taxibooker.ui.AccessaryType;
import com.obdezo.taxibooker.ui.ActivityEx;
import com.obdezo.taxibooker.ui.AddressMapTableCell;
import com.obdezo.taxibooker.ui.AddressTableCell;
import com.obdezo.taxibooker.ui.CustomDialog;
import com.obdezo.taxibooker.ui.LinearLayoutEx;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Implements IRemoteTask so the draft's forward-geocode task can report state changes through
 * OnRemoteTask while this screen is registered as its listener.
 */
public class AddressActivity extends ActivityEx implements IRemoteTask {
	
	// Dialog types
	private static final int _ADDRESS_ERROR_DIALOG = 11;
	
	// Cell controls
	private AddressTableCell _UnitNumCell;
	/**
	 * Cells are bound in createView and shown, hidden or locked by updateTable on every resume.
	 */
	private AddressTableCell _StreetNumCell;
	private AddressTableCell _StreetCell;
	private AddressTableCell _SuburbCell;
	private AddressTableCell _PostCodeCell;
	private AddressTableCell _BusinessCell;
	private AddressTableCell _PlaceCell;
	/**
	 * The map cell is a separate type because it also shows a spinner and a title that follow the
	 * geocode state (see updateShowMapCell).
	 */
	private AddressMapTableCell _ShowMapCell;
	
	// Address object manipulated by child activities
	private BookingDirectoryAddress _DraftAddress;
	
	// Does address required suburb only
	private boolean _OnlySuburbRequired;
	
	// Bool indicating done button is pressed.
	private boolean _DidClickDone;
	
	// Bool indicating ShowMap button is pressed.
	private boolean _DidClickOnShowMap;
	
	// Bool indicating street button is pressed.
	private boolean _StreetButtonPressed;
	
	// Parent caller handler for cancel & done
	private Method _OnFinishHandler = null;
	
	// Called activity to call its done method
	private Activity _CallBackActivity = null;
	
	/**
	 * Intent extras read here: "ParentTab" (an ActivityTabType ordinal), "Address",
	 * "OnlySuburbRequired" (defaults to false) and "FinishHandler" (the name of the caller's
	 * result method).
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//Set up view
		setContentView(R.layout.activity_address);
		
		// The title row is registered for a context menu; onContextItemSelected only defers to the
		// superclass.
		View TitleRowView = findViewById(R.id.title_view);
		registerForContextMenu(TitleRowView);
		
		// Start with the intent parameters
		Intent Sender = getIntent();
		
		// Set ParentTab
		setParentTab(ActivityTabType.values()[Sender.getExtras().getInt("ParentTab")]);
		
		// Get caller address
		BookingDirectoryAddress OrignalAddress = (BookingDirectoryAddress)Sender.getExtras().get("Address");
		
		// Keep a copy
		_DraftAddress = new BookingDirectoryAddress(OrignalAddress);
		
		// Only suburb required
		_OnlySuburbRequired = Sender.getBooleanExtra("OnlySuburbRequired",false);
		
		// Set up call back handler
		_OnFinishHandler = finishHandler(Sender.getStringExtra("FinishHandler"));
		
		// Show title
		String Title = group().getCurrentActivityTitle();
		// The title text is taken from the group's current activity title, which the parent passed
		// when it started this activity.
		TextView TitleView = (TextView)TitleRowView.findViewById(R.id.activity_title);
		TitleView.setText(Title);
		
		// Cells must be bound here, before onResume, because updateTable and enableButtons
		// dereference them.
		createView();
	}
	
	@Override
	public void onResume() {
		//Perform the normal onResume behaviour
		super.onResume();
		
		// Registration is paired with removal in onPause, so geocode notifications only reach this
		// screen while it is in the foreground.
		_DraftAddress.forwardGeoCode().addRemoteTaskListener(this);
		
		// Update table display info entered by user
		updateTable();
		
		// Enable buttons as necessary
		enableButtons();
	}
	
	@Override
	public void onPause() {
    	// perform normal onPause behavior
    	super.onPause();
    	
    	// Unregistering here keeps OnRemoteTask from touching views or launching activities while
    	// another screen is in front.
    	_DraftAddress.forwardGeoCode().removeRemoteTaskListener(this);
	}
	
	/**
	 * Only the invalid-address dialog is built here; other ids fall through to the superclass.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog TheDialog;
		
		switch(id) {
		case _ADDRESS_ERROR_DIALOG:
			
			// Setup modal alert dialog
			CustomDialog.Builder CustomBuilder = new CustomDialog.Builder(currentContext(this));
			String TitleStr = getString(R.string.invalid_address);
			CustomBuilder.setTitle(TitleStr)
			.setMessage(R.string.address_not_found)
			.setOkButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if (_OnFinishHandler != null) {
						try {
							// OK in the error dialog returns the same result as cancelClicked:
							// isDone false and no address.
							_OnFinishHandler.invoke(_CallBackActivity, false, null);
						}
						catch( IllegalArgumentException | IllegalAccessException | InvocationTargetException e ) { }
					}
				}
			});
			TheDialog = CustomBuilder.create();
			break;
		default:
			TheDialog = super.onCreateDialog(id);
			break;
		}
		return TheDialog;
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return super.onContextItemSelected(item);
	}
	
	/**
	 * Opens the generic text editor on the draft's "unitNumber" field. fieldFinish only closes the
	 * children, and the table is redrawn from the draft when this screen resumes.
	 */
	public void editUnitNumber(View v) {
		
		Intent NextActivity = new Intent(parentGroup(), EditTextActivity.class);
		NextActivity.putExtra("ParentTab", parentTab().ordinal());
		NextActivity.putExtra("Object", _DraftAddress);
		NextActivity.putExtra("IsRequired", _UnitNumCell.isRequired());
		NextActivity.putExtra("FieldName", "unitNumber");
		NextActivity.putExtra("FinishHandler", "fieldFinish");
		NextActivity.putExtra("InputType", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		// Every child is started with this activity's id and the group's current id; finishHandler
		// shows the reverse lookup, getCallbackActivity, that turns an id back into the caller.
		group().startChildActivity("UnitNumberActivity", getString(R.string.unit), NextActivity, activityId(), group().getCurrentActivityId());
	}
	
	/**
	 * Street number, street, suburb, business and post code share this guard: they can be edited
	 * only while no real place is chosen, that is while the place is null or has id 0.
	 */
	public void editStreetNumber(View v) {
		// Only for non place address
		if ((_DraftAddress.place() == null) || (_DraftAddress.place().id() == 0)) {
			
			Intent NextActivity = new Intent(parentGroup(), EditStreetNumberActivity.class);
			NextActivity.putExtra("ParentTab", parentTab().ordinal());
			NextActivity.putExtra("Object", _DraftAddress);
			NextActivity.putExtra("IsRequired", _StreetNumCell.isRequired());
			NextActivity.putExtra("FinishHandler", "streetNumberFinish");
			group().startChildActivity("StreetNumActivity", getString(R.string.street_number), NextActivity, activityId(), group().getCurrentActivityId());
		}
	}
	
	/**
	 * The street list needs a street number. If none has been entered, the number editor opens
	 * first, and streetNumberFinish sees _StreetButtonPressed and comes back here.
	 */
	public void editStreet(View v) {
		// Only for non place address
		if ((_DraftAddress.place() == null) || (_DraftAddress.place().id() == 0)) {
			
			if (TextUtils.isEmpty(_DraftAddress.streetNumber())) {
				
				_StreetButtonPressed = true;
				
				editStreetNumber(v);
			}
			else {
				
			    Intent NextActivity = new Intent(parentGroup(), StreetsActivity.class);
			    NextActivity.putExtra("Suburb", _DraftAddress.suburb());
			    // The number is passed as an int, so the text "12" becomes 12 for the street list.
			    NextActivity.putExtra("StreetNumber", Integer.parseInt(_DraftAddress.streetNumber()));
			    NextActivity.putExtra("ParentTab", parentTab().ordinal());
			    NextActivity.putExtra("FinishHandler", "streetFinishWithCode");
			    group().startChildActivity("StreetActivity", getString(R.string.street), NextActivity, activityId(), group().getCurrentActivityId());
			}
		}
	}
	
	/**
	 * The result arrives in suburbFinishWithCode, which may move the user on to post code or
	 * street selection.
	 */
	public void editSuburb(View v) {
		// Only for non place address
		if ((_DraftAddress.place() == null) || (_DraftAddress.place().id() == 0)) {
			
		    Intent NextActivity = new Intent(parentGroup(), SuburbsActivity.class);
		    NextActivity.putExtra("ParentTab", parentTab().ordinal());
		    NextActivity.putExtra("FinishHandler", "suburbFinishWithCode");
		    group().startChildActivity("SuburbActivity", getString(R.string.suburb), NextActivity, activityId(), group().getCurrentActivityId());
		}
	}
	
	/**
	 * Unlike the other editors, this one has no place guard, so a place can be chosen or changed
	 * at any time.
	 */
	public void editPlace(View v) {
		
	    Intent NextActivity = new Intent(parentGroup(), PlacesActivity.class);
	    NextActivity.putExtra("ParentTab", parentTab().ordinal());
	    NextActivity.putExtra("IsRequired", _PlaceCell.isRequired());
	    NextActivity.putExtra("FinishHandler", "placeFinishWithCode");
	    group().startChildActivity("PlacesActivity", getString(R.string.place), NextActivity, activityId(), group().getCurrentActivityId());
	}
	
	/**
	 * Opens a picker only when the suburb has two or more post codes. With zero or one there is
	 * nothing to choose and a tap does nothing, which matches the disclosure indicator rule in
	 * updateTable.
	 */
	public void editPostCode(View v) {
		// Only show address post codes if we have them
		if ((_DraftAddress.place() == null) || (_DraftAddress.place().id() == 0)) {
			if ( _DraftAddress.suburb() != null ) {
				if ((_DraftAddress.suburb().postCodes() != null) && _DraftAddress.suburb().postCodes().size() > 1) {
					Intent NextActivity = new Intent(parentGroup(), PostCodeActivity.class);
				    NextActivity.putExtra("ParentTab", parentTab().ordinal());
				    // The picker is given the inner directory address rather than the draft
				    // itself.
				    NextActivity.putExtra("DirectoryAddress", _DraftAddress.directoryAddress());
				    NextActivity.putExtra("FinishHandler", "fieldFinish");
				    group().startChildActivity("PostCodeActivity", getString(R.string.post_code), NextActivity, activityId(), group().getCurrentActivityId());
				}
			}
		}
	}
	
	/**
	 * Opens the text editor on the draft's "businessName" field; streetFinishWithCode clears this
	 * field whenever a new street is picked.
	 */
	public void editBusiness(View v) {
		// Only for non place address
		if ((_DraftAddress.place() == null) || (_DraftAddress.place().id() == 0)) {
			
			Intent NextActivity = new Intent(parentGroup(), EditTextActivity.class);
			NextActivity.putExtra("ParentTab", parentTab().ordinal());
			NextActivity.putExtra("Object", _DraftAddress);
			NextActivity.putExtra("FieldName", "businessName");
			NextActivity.putExtra("IsRequired", _BusinessCell.isRequired());
			NextActivity.putExtra("FinishHandler", "fieldFinish");
			NextActivity.putExtra("InputType", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
			group().startChildActivity("BusinessActivity", getString(R.string.business_name), NextActivity, activityId(), group().getCurrentActivityId());
		}
	}
	
	/**
	 * With valid coordinates the map opens at once. Otherwise a geocode starts only from the Reset
	 * state, and _DidClickOnShowMap defers the map to OnRemoteTask. A tap during Started, Finished
	 * or Errored does nothing.
	 */
	public void editMap(View v) {
		
		if (_DraftAddress.coordinate().isValidCoords()) {
			// Show our map
			showMap();
		}
		else {
			if(_DraftAddress.forwardGeoCode().remoteTaskState() == RemoteTaskState.Reset){
				_DidClickOnShowMap = true;
				_DraftAddress.forwardGeoCode().remoteTaskRequest();
			}
		}
	}
	
	/**
	 * Returns isDone false and no address to the caller. If no handler was resolved, nothing
	 * happens; reflection errors are ignored.
	 */
	public void cancelClicked( View view ) {
		
		if (_OnFinishHandler != null) {
			try {
				_OnFinishHandler.invoke(_CallBackActivity, false, null);
			}
			catch( IllegalArgumentException | IllegalAccessException | InvocationTargetException e ) { }
		}
	}
	
	/**
	 * Mirrors editMap. With valid coordinates the result is returned now; otherwise a geocode
	 * starts from Reset and _DidClickDone lets OnRemoteTask return the result once coordinates are
	 * valid.
	 */
	public void doneClicked(View view) {
		// Finish straight away if we already have geocode results.
		if (_DraftAddress.coordinate().isValidCoords()) {
			finishWithCodeDone();
		}
		else {
			if(_DraftAddress.forwardGeoCode().remoteTaskState() == RemoteTaskState.Reset){
				_DidClickDone = true;
				_DraftAddress.forwardGeoCode().remoteTaskRequest();
			}
		}
	}
	
	/**
	 * Resolves the caller's public method with the signature (boolean, Object), and as a side
	 * effect stores the caller in _CallBackActivity. It returns null when the name is empty, no
	 * callback id is registered, the activity is missing or no such method exists; the two lookup
	 * exceptions are ignored.
	 */
	public Method finishHandler(String handlerName) {
		Method RetVal = null;
		
		if (!TextUtils.isEmpty(handlerName)) {
			// method on previous activity to call when this activity finished.
			String CallbackActivityId = group().getCallbackActivity(activityId());
			
			// Now get the caller activity
			if (!TextUtils.isEmpty(CallbackActivityId)) {
				try {
					_CallBackActivity = groupActivityManager().getActivity(CallbackActivityId);
					if (_CallBackActivity != null) {
						
						// handler callback
						RetVal = _CallBackActivity.getClass().getMethod(handlerName, boolean.class, Object.class);
					}
				}
				catch(SecurityException e) { }
				catch (NoSuchMethodException e) { }
			}
		}
		return RetVal;
	}
	
	/**
	 * Changes are applied only on done, when a current suburb exists and differs from the one
	 * picked. Picking the same suburb, or cancelling, just closes the child screens.
	 */
	public void suburbFinishWithCode(boolean isDone, Suburb suburb) {
		// Only apply changes if user clicked on done and suburb chagned 
		if (isDone) {
			if (_DraftAddress.directoryAddress().suburb() != null
			&& !_DraftAddress.directoryAddress().suburb().equals(suburb)){
				
				// Unless the place already has id 0, it is replaced with one built from null, so
				// the address no longer counts as a place.
				if ((_DraftAddress.place() == null) || (_DraftAddress.place().id() != 0)) {
					// clear the place
					_DraftAddress.directoryAddress().setPlace(new Place((Place)null));
				}
				// A new suburb invalidates the street and street number, so both are reset. The
				// post code defaults to the suburb's first one, or to "" if it has none.
				_DraftAddress.setSuburb(suburb);
				_DraftAddress.directoryAddress().setStreet(new Street());
				_DraftAddress.directoryAddress().setStreetNumber("");
				
				if (suburb.postCodes() != null && suburb.postCodes().size() > 0) {
					_DraftAddress.directoryAddress().setPostCode(suburb.postCodes().get(0));
				}
				else {
					_DraftAddress.directoryAddress().setPostCode("");
				}
				
				// Example: a suburb with post codes "2000" and "2001" sets "2000" and then opens
				// the picker; with only "2000" the children simply close.
				if (_OnlySuburbRequired) {
					if ((suburb.postCodes() != null) && suburb.postCodes().size() > 1) {
						// Display post code activity to select one
						editPostCode(null);
					}
					else {
						// Done, just return to caller
						group().finishExcept(activityId());
					}
				}
				else {
					// For a full address, this fires the street cell's click handling so the user
					// moves on to choosing a street in the new suburb.
					_StreetCell.performClick();
				}
			}
			else {
				group().finishExcept(activityId());
			}
		}
		else {
			group().finishExcept(activityId());
		}
	}
	
	/**
	 * Applies only on done, when the draft has a place whose id differs from the picked one. All
	 * address parts are copied from the place, and its coordinate only if non-null, so Done can
	 * later finish without geocoding. The child screens always close.
	 */
	public void placeFinishWithCode(boolean isDone, BookingPlace place) {
		
		// Only apply changes if place changed
		if (isDone && (_DraftAddress.place() != null) && (_DraftAddress.place().id() != place.id())) {
			_DraftAddress.setSuburb(place.directoryAddress().suburb());
			_DraftAddress.setStreet(place.directoryAddress().street());
			_DraftAddress.setStreetNumber(place.directoryAddress().streetNumber());
			_DraftAddress.setUnitNumber(place.directoryAddress().unitNumber());
			_DraftAddress.setPlace(new Place(place.id(), place.name()));
			_DraftAddress.setPostCode(place.directoryAddress().postCode());
			if (place.coordinate() != null)
			{
				_DraftAddress.setCoord(place.coordinate());
			}
		}
		group().finishExcept(activityId());
	}
	
	/**
	 * On done, the place is cleared as in suburbFinishWithCode, the business name is emptied, and
	 * street, suburb and post code come from the picked StreetEx, with a null post code stored as
	 * "".
	 */
	public void streetFinishWithCode(boolean isDone, StreetEx streetEx, String prevActivityId) {
		if (isDone) {
			if ((_DraftAddress.place() == null) || (_DraftAddress.place().id() != 0)) {
				// clear the place
				_DraftAddress.directoryAddress().setPlace(new Place((Place)null));
			}
			
			_DraftAddress.setBusinessName("");
			_DraftAddress.directoryAddress().setStreet(streetEx.street());
			_DraftAddress.directoryAddress().setSuburb(streetEx.suburb());
			
			_DraftAddress.directoryAddress().setPostCode(streetEx.postCode() == null ? "" : streetEx.postCode());
			
			group().finishExcept(activityId());
		}
		else {
			// On cancel, the activity whose id the street list passed back stays open instead of
			// this one.
			group().finishExcept(prevActivityId);
		}
	}
	
	/**
	 * Map edits need no handling here; closing the children lets onResume redraw from the draft.
	 */
	public void mapFinish() {
		
		group().finishExcept(activityId());
	}
	
	public void fieldFinish() {
		
		group().finishExcept(activityId());
	}
	
	/**
	 * After closing the number editor, this continues to the street list when the user came from
	 * the street cell or no street is chosen yet, but only if a number was entered. Example: the
	 * street is tapped with no number, "12" is entered, and the street list opens.
	 */
	public void streetNumberFinish() {
		
		group().finishExcept(activityId());
		
		if(_StreetButtonPressed || _DraftAddress.street() == null || _DraftAddress.street().id() == 0){
			
			// The flag is reset before chaining, so a later plain number edit does not reopen the
			// street list while a street is set.
			_StreetButtonPressed = false;
			
			if (!TextUtils.isEmpty(_DraftAddress.streetNumber())) {		
				editStreet(null);
			}
		}
	}
	
	/**
	 * Returns isDone true with the draft to the caller; reflection errors are ignored.
	 */
	private void finishWithCodeDone() {
		if (_OnFinishHandler != null) {
			try {
				_OnFinishHandler.invoke(_CallBackActivity, true, _DraftAddress);
			}
			catch( IllegalArgumentException | IllegalAccessException | InvocationTargetException e ) { }
		}
	}
	
	/**
	 * The flag is cleared first, so later geocode notifications do not open the map a second time.
	 */
	private void showMap() {
		_DidClickOnShowMap = false;
		
		// Launch the show Map activity
		Intent NextActivity = new Intent(parentGroup(), ShowMapActivity.class);
		NextActivity.putExtra("ParentTab", parentTab().ordinal());
		NextActivity.putExtra("Object", _DraftAddress);
		NextActivity.putExtra("IsDraggable", true);
		NextActivity.putExtra("FinishHandler", "mapFinish");
		group().startChildActivity("ShowMapActivity", "", NextActivity, activityId(), group().getCurrentActivityId());
	}
	
	private void createView() {
		_UnitNumCell = (AddressTableCell)findViewById(R.id.unit);
		_StreetNumCell = (AddressTableCell)findViewById(R.id.number);
		_StreetCell = (AddressTableCell)findViewById(R.id.street);
		_SuburbCell = (AddressTableCell)findViewById(R.id.suburb);
		
		// Post Codes
		_PostCodeCell = (AddressTableCell)findViewById(R.id.postcode);
		
		// Places (Landmarks/businesses)
		_PlaceCell = (AddressTableCell)findViewById(R.id.place);
		
		_BusinessCell = (AddressTableCell)findViewById(R.id.business);
		
		_ShowMapCell = (AddressMapTableCell)findViewById(R.id.map);
	}
	
	/**
	 * The Done button is enabled when the address is valid (only the suburb is checked when
	 * _OnlySuburbRequired is set) and either coordinates are valid or the geocode is still in
	 * Reset, so a tap can start it. Started, Finished or Errored without coordinates leave it
	 * disabled.
	 */
	private void enableButtons() {
		
		// only enable button if the address is valid
		Button DoneButton = (Button)findViewById(R.id.done_button);
		
		boolean Valid = _OnlySuburbRequired ? _DraftAddress.isValidSuburb() : _DraftAddress.isValidAddress();
		
		if (!Valid) {
			DoneButton.setEnabled(false);
		}
		else {
			// If there was a valid coords then enable button.
			if (_DraftAddress.coordinate().isValidCoords()) {
				
				DoneButton.setEnabled(true);
			}
			else {
				if (_DraftAddress.forwardGeoCode().remoteTaskState() == RemoteTaskState.Reset) {
					
					DoneButton.setEnabled(true);
				}
				else {
					DoneButton.setEnabled(false);
				}
			}
		}
	}
	
	/**
	 * Works out each cell's visibility from the draft and the remote settings first, then pushes
	 * values, required flags and accessories to each cell, and finally refreshes the table layout.
	 */
	private void updateTable() {
		boolean ShowUnitNum = false;
		boolean ShowStreetNum = false;
		boolean ShowStreet = false;
		boolean ShowSuburb = false;
		boolean ShowPlace = false;
		boolean ShowPostCode = false;
		boolean ShowBusiness = false;
		boolean ShowMap = false;
		
		TaxiBookerModel Model = TaxiBookerModel.instance();
		
		// The unit number appears only after a street with a non-zero streetId has been chosen.
		ShowUnitNum = (_DraftAddress.street() != null && _DraftAddress.street().streetId() != 0);
		
		// The street number appears once it is entered or once a street with a non-zero id is set.
		ShowStreetNum = !TextUtils.isEmpty(_DraftAddress.streetNumber()) || ((_DraftAddress.street() != null) && (_DraftAddress.street().id() != 0));
		
		// The street appears when street lookups are enabled, or once a suburb with a non-zero id
		// is chosen.
		ShowStreet = Model.remoteSettings().streetLookupsEnabled() || ((_DraftAddress.suburb() != null) && (_DraftAddress.suburb().id() != 0));
		
	    ShowSuburb = true;
	    
	    ShowPlace = Model.remoteSettings().placeLookupsEnabled();
	    // Once a street is chosen, the place cell stays visible only if a place is set. Example:
	    // with lookups on and street 42 chosen, no place hides the cell, while place id 7 shows
	    // it.
	    if (ShowPlace && (_DraftAddress.street() != null) && (_DraftAddress.street().streetId() != 0)) {	    	
	    	ShowPlace = (_DraftAddress.place() != null && _DraftAddress.place().id() != 0);
	    }
	    
	    // The post code appears only when the setting is on and the draft holds a non-empty post
	    // code.
	    ShowPostCode = Model.remoteSettings().postCodesEnabled()
	    		&& (_DraftAddress.directoryAddress().postCode() != null)
	    		&& !TextUtils.isEmpty(_DraftAddress.directoryAddress().postCode());
	    
	    ShowBusiness = (_DraftAddress.street() != null) && (_DraftAddress.street().streetId() != 0);
	    
	    ShowMap = (_DraftAddress.suburb() != null) && (_DraftAddress.suburb().id() != 0);	    
	    
	    // Update unit number cell 
	    if (ShowUnitNum) {
	    	_UnitNumCell.update(LinearLayout.VISIBLE, _DraftAddress.unitNumber(), null, _OnlySuburbRequired);
	    }
	    else {
	    	_UnitNumCell.update(LinearLayout.GONE, null, null, _OnlySuburbRequired);
	    }

	    // Update street number cell too
	    if (ShowStreetNum) {
	    	// A non-empty place name locks this cell by removing its accessory, and drops the
	    	// required mark when the number is empty, so a place address is not blocked by a
	    	// missing number.
	    	_StreetNumCell.update(LinearLayout.VISIBLE, _DraftAddress.streetNumber(), null, _OnlySuburbRequired);
	    	
	    	// Disable if place selected
	    	if (!TextUtils.isEmpty(_DraftAddress.place().name())) {
	    		
	    		_StreetNumCell.setAccessaryType(AccessaryType.None);
	    		
	    		if (_StreetNumCell.isRequired() && TextUtils.isEmpty(_DraftAddress.streetNumber())) {
	    			_StreetNumCell.setRequired(false);
	    		}
	    	}
	    }
	    else {
	    	_StreetNumCell.update(LinearLayout.GONE, null, null, _OnlySuburbRequired);
	    }
	    
	    // Update street cell too
	    if (ShowStreet) {
	    	// With no street, the cell gets a null description and id -1.
	    	_StreetCell.update(LinearLayout.VISIBLE, (_DraftAddress.street() == null) ? null : _DraftAddress.street().description(),
	    			(_DraftAddress.street() == null) ? -1 : _DraftAddress.street().streetId(), _OnlySuburbRequired);
	    	
	    	// Disable if place selected
	    	if (!TextUtils.isEmpty(_DraftAddress.place().name())) {
	    		
	    		_StreetCell.setAccessaryType(AccessaryType.None);
	    		
	    		if (_StreetCell.isRequired() && ((_DraftAddress.street() == null) || TextUtils.isEmpty(_DraftAddress.street().description()))) {
	    			_StreetCell.setRequired(false);
	    		}
	    	}
	    }
	    else {
	    	_StreetCell.update(LinearLayout.GONE, null, null, _OnlySuburbRequired);
	    }
	    
	    // Update suburb cell too
	    if (ShowSuburb) {
	    	// The suburb is always shown; a chosen place only removes its accessory.
	    	_SuburbCell.update(LinearLayout.VISIBLE, _DraftAddress.suburb().description(), _DraftAddress.suburb().id(), _OnlySuburbRequired);
	    	
	    	// Disable if place selected
	    	if (!TextUtils.isEmpty(_DraftAddress.place().name())) {
	    		
	    		_SuburbCell.setAccessaryType(AccessaryType.None);
	    	}
	    }
	    else {
	    	_SuburbCell.update(LinearLayout.GONE, null, null, _OnlySuburbRequired);
	    }
	    
		// Update Places cell too
	    if (ShowPlace) {
	    	_PlaceCell.update(LinearLayout.VISIBLE, _DraftAddress.place().name(), _DraftAddress.place().id(), _OnlySuburbRequired);
	    }
	    else {
	    	_PlaceCell.update(LinearLayout.GONE, null, null, _OnlySuburbRequired);
	    }
	    
	    // Update post code cell too
	    if (ShowPostCode) {
	    	// The disclosure indicator appears only for two or more post codes, the same threshold
	    	// editPostCode uses to open the picker.
	    	_PostCodeCell.update(LinearLayout.VISIBLE, _DraftAddress.postCode().trim(), null, _OnlySuburbRequired);
	    	
	    	if (_DraftAddress.suburb() != null && _DraftAddress.suburb().postCodes() != null) {
	    		if (_DraftAddress.suburb().postCodes().size() > 1) {
	    			_PostCodeCell.setAccessaryType(AccessaryType.DisclosureIndicator);
	    		}
	    		else {
	    			_PostCodeCell.setAccessaryType(AccessaryType.None);
	    		}
	    	}
	    }
	    else {
	    	_PostCodeCell.update(LinearLayout.GONE, null, null, _OnlySuburbRequired);
	    }
	    
	    // Update business cell too
	    if (ShowBusiness) {
	    	_BusinessCell.update(LinearLayout.VISIBLE, _DraftAddress.name(), null, _OnlySuburbRequired);
	    	
	    	// Disable if place selected
	    	if (!TextUtils.isEmpty(_DraftAddress.place().name())) {
	    		
	    		_BusinessCell.setAccessaryType(AccessaryType.None);
	    	}
	    }
	    else {
	    	_BusinessCell.update(LinearLayout.GONE, null, null, _OnlySuburbRequired);
	    }
	    
	    //Update our map cell
	    _ShowMapCell.update(ShowMap ? LinearLayout.VISIBLE : LinearLayout.GONE);
	    
	    // The table is refreshed after every cell has been updated, so the layout sees the final
	    // visibilities.
	    LinearLayoutEx AddressTable = (LinearLayoutEx)findViewById(R.id.addrss_table);
    	AddressTable.updateTable();
	}
	
	/**
	 * Maps the geocode state onto the map cell. Valid coordinates or Reset offer the map, Started
	 * shows a spinner with no title, and Finished or Errored without coordinates show the
	 * invalid-address title with the map disabled.
	 */
	private void updateShowMapCell() {
		
		_ShowMapCell.setVisibility(View.VISIBLE);

		if(_DraftAddress.coordinate().isValidCoords()){
			_ShowMapCell.setTitle(getString(R.string.show_map));
			_ShowMapCell.setShowMap(true);
			_ShowMapCell.stopAnimating();
		}
		else {
			switch(_DraftAddress.forwardGeoCode().remoteTaskState()){
			case Finished:
			case Errored:
				_ShowMapCell.setTitle(getString(R.string.invalid_address));
				_ShowMapCell.setShowMap(false);
				_ShowMapCell.stopAnimating();
				break;
			case Started:
				_ShowMapCell.setTitle("");
				_ShowMapCell.setShowMap(false);
				_ShowMapCell.startAnimating();
				break;
			case Reset:
				_ShowMapCell.setTitle(getString(R.string.show_map));
				_ShowMapCell.setShowMap(true);
				_ShowMapCell.stopAnimating();
				break;
			}
		}
	}

	/**
	 * Picks up the action the user asked for before geocoding was running. A pending map request
	 * wins over a pending done, and it fires only on Finished with valid coordinates. Done
	 * completes on any state once coordinates are valid, and a failed geocode shows the address
	 * error. Otherwise only the button state is refreshed.
	 */
	@Override
	public void OnRemoteTask(RemoteTask remoteTask, final RemoteTaskState state) {
		// The body changes views and may start activities, so it runs through runOnUiThread, which
		// runs it at once when the call is already on the UI thread.
		runOnUiThread(new Runnable(){
			public void run(){
				
				// The map cell is refreshed on every notification, before any pending action is
				// handled.
				updateShowMapCell();
				
				// Show our map if tapped on show map button.
				if (_DidClickOnShowMap
				&& state == RemoteTaskState.Finished
				&& _DraftAddress.coordinate().isValidCoords()) {
					
					showMap();
				}
				else {
					if (_DidClickDone
					&& _DraftAddress.coordinate().isValidCoords()) {
						
						if (_OnFinishHandler != null) {
							try {
								_OnFinishHandler.invoke(_CallBackActivity, true, _DraftAddress);
							}
							catch( IllegalArgumentException | IllegalAccessException | InvocationTargetException e ) { }
						}
					}
					else {
						enableButtons();
						// Only Errored raises the error dialog. Finished without valid coordinates
						// just refreshes the buttons, which leaves Done disabled because the state
						// is no longer Reset.
						if (_DidClickDone && state == RemoteTaskState.Errored) {
							showDialog(_ADDRESS_ERROR_DIALOG);
						}
					}
				}
			}
		});
	}
}
