/*
 * Screen for one taxi booking. For a new booking it edits each field through child screens, then
 * submits it. For an existing booking it shows the details read-only, opens maps, and offers
 * cancel and duplicate. onCreate reads the booking and a finish-handler name from the intent and
 * wires the cells. enableButtons redraws every cell from the current booking: it runs on resume
 * and after submit, cancel, duplicate and status changes. Each child screen is started through
 * group() with a FinishHandler extra naming a method of this class; those methods store the result
 * and call group().finishExcept(activityId()). Model and listener callbacks may arrive off the UI
 * thread, so each one reaches the UI through runOnUiThread.
 */
package com.obdezo.taxibooker.activities.loggedin.common;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obdezo.taxibooker.R;
import com.obdezo.taxibooker.activities.loggedin.booking.AccountActivity;
import com.obdezo.taxibooker.activities.loggedin.booking.RemarksActivity;
import com.obdezo.taxibooker.activities.loggedin.booking.TipActivity;
import com.obdezo.taxibooker.activities.loggedin.booking.VehicleActivity;
import com.obdezo.taxibooker.activities.loggedin.booking.WhenActivity;
import com.obdezo.taxibooker.activities.loggedin.history.WatchBookingActivity;
import com.obdezo.taxibooker.interfaces.IAddressDetails;
import com.obdezo.taxibooker.interfaces.IBookingIdStatusCellUpdateListener;
import com.obdezo.taxibooker.interfaces.IBookingResult;
import com.obdezo.taxibooker.interfaces.IBookingStatusChange;
import com.obdezo.taxibooker.interfaces.IEstimateFareCellUpdateListsner;
import com.obdezo.taxibooker.interfaces.IEstimateFareResultListsner;
import com.obdezo.taxibooker.model.ActivityTabType;
import com.obdezo.taxibooker.model.Booking;
import com.obdezo.taxibooker.model.BookingAccount;
import com.obdezo.taxibooker.model.BookingCreationMethod;
import com.obdezo.taxibooker.model.BookingDirectoryAddress;
import com.obdezo.taxibooker.model.BookingFavourite;
import com.obdezo.taxibooker.model.BookingLocation;
import com.obdezo.taxibooker.model.BookingPaymentMethod;
import com.obdezo.taxibooker.model.BookingPlace;
import com.obdezo.taxibooker.model.BookingQuickLocation;
import com.obdezo.taxibooker.model.BookingRemark;
import com.obdezo.taxibooker.model.BookingStatus;
import com.obdezo.taxibooker.model.BookingStatusEnum;
import com.obdezo.taxibooker.model.BookingTaxi;
import com.obdezo.taxibooker.model.BookingWhen;
import com.obdezo.taxibooker.model.CarType;
import com.obdezo.taxibooker.model.Fleet;
import com.obdezo.taxibooker.model.Place;
import com.obdezo.taxibooker.model.RemoteTaskState;
import com.obdezo.taxibooker.model.TaxiBookerModel;
import com.obdezo.taxibooker.model.TipInfo;
import com.obdezo.taxibooker.ui.AccessaryType;
import com.obdezo.taxibooker.ui.ActivityEx;
import com.obdezo.taxibooker.ui.AvailablePaymentMethods;
import com.obdezo.taxibooker.ui.BookingIdStatusTableCell;
import com.obdezo.taxibooker.ui.CustomDialog;
import com.obdezo.taxibooker.ui.EstimateFareButton;
import com.obdezo.taxibooker.ui.LinearLayoutEx;
import com.obdezo.taxibooker.ui.PaymentMethodCell;
import com.obdezo.taxibooker.ui.ToggleTableCell;
import com.obdezo.taxibooker.ui.TwoColsSwitchButtonTableCell;
import com.obdezo.taxibooker.ui.TwoColsTableCell;
import com.obdezo.taxibooker.web.service.booking.CancelBookingResponse;
import com.obdezo.taxibooker.web.service.booking.CreateBookingResponse;
import com.obdezo.taxibooker.widget.TextViewEx;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Acts as its own status listener, booking-id cell listener and fare-estimate listener, so each of
 * those sources calls back into this activity.
 */
public class BookingActivity extends ActivityEx implements IBookingStatusChange, IBookingIdStatusCellUpdateListener, IEstimateFareCellUpdateListsner, IEstimateFareResultListsner {
	/**
	 * Booking shown and edited here. A successful submit and a duplicate replace it, and each
	 * replacement moves the status-listener registration and the id cell binding to the new
	 * object.
	 */
	private Booking _Booking;
	private TwoColsSwitchButtonTableCell _BookingWhenCell;
	private BookingIdStatusTableCell _BookingIdCell;
	private TwoColsTableCell _PickupCell;
	private TwoColsTableCell _DestinationCell;
	private TwoColsSwitchButtonTableCell _BuildingTypeCell;
	private TwoColsTableCell _RemarkCell;
	private TwoColsTableCell _VehicleCell;
	private TwoColsTableCell _TipCell;
	private TwoColsTableCell _COACell;
	private ToggleTableCell _EOACell;
	private EstimateFareButton _EstimateFareCell;
	private boolean _CancelButtonPressed;
	
	/**
	 * No-argument method of _CallBackActivity found by getFinishHandler. It is invoked by the back
	 * button and the discard menu item, and it stays null when no method was found.
	 */
	private Method _OnFinishHandler = null;
	/**
	 * Activity on which _OnFinishHandler is invoked, set by getFinishHandler once the callback id
	 * resolves.
	 */
	private Activity _CallBackActivity = null;
	
	/**
	 * Dialog ids passed to showDialog, built in onCreateDialog and refreshed in onPrepareDialog.
	 */
	private static final  int _CREATED_BOOKING_DIALOG = 21;
	private static final  int _CREATED_BOOKING_ERROR_DIALOG = 22;
	private static final  int _CANCELLED_BOOKING_DIALOG = 23;
	private static final  int _CANCELLED_BOOKING_ERROR_DIALOG = 24;
	private static final  int _ESTIMATE_FARE_DIALOG = 25;
	
	/**
	 * Message for both error dialogs, assigned just before showDialog so onPrepareDialog picks it
	 * up.
	 */
	private String _ErrDlgMsg;
	
	/**
	 * Payment choice handed to the payment cell on each redraw of a new booking. Cash and card set
	 * it at once, while Account is set only when AccountActivity finishes with isDone, so backing
	 * out of that screen leaves the earlier choice selected.
	 */
	private BookingPaymentMethod _DraftPaymentMethod = BookingPaymentMethod.Cash;
	private PaymentMethodCell _PaymentMethodCell;
	/**
	 * Read-only payment row used for bookings that are no longer new, while _PaymentMethodCell is
	 * the editable one.
	 */
	private TwoColsTableCell _PastPaymentMethodCell;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_booking);
		
		View TitleRowView = this.findViewById(R.id.title_view);
		registerForContextMenu(TitleRowView);

		Intent Sender = getIntent(); 	
		// ParentTab holds an ActivityTabType ordinal, so 0 maps to the first value; an ordinal
		// past the last value throws.
		setParentTab(ActivityTabType.values()[Sender.getExtras().getInt("ParentTab")]);

		_Booking = (Booking)Sender.getExtras().get("Booking"); 
		// Registered here and removed in onDestroy; OnStatusChange then redraws this screen for
		// this booking.
		_Booking.addBookingStatusChangeListener(this);

		// Needs group() and activityId(), so it runs after super.onCreate.
		_OnFinishHandler = getFinishHandler(Sender.getStringExtra("FinishHandler")); 
		
		// The back button is labelled with the title of the screen below this one.
		String PrevTitle = group().getPreviosActivityTitle();
		Button BackButton = (Button)findViewById(R.id.back_button);
		BackButton.setText(PrevTitle);
		
		TextViewEx BookTaxiBtn = (TextViewEx)findViewById(R.id.book_btn);
		// The book button opens a confirmation context menu via bookTaxiClicked, and
		// onCreateContextMenu recognises it by its TextViewEx type.
		registerForContextMenu(BookTaxiBtn);
		
		_BookingIdCell = (BookingIdStatusTableCell)findViewById(R.id.bookingid);
		_BookingIdCell.setBooking(_Booking, this);

		_BookingWhenCell = (TwoColsSwitchButtonTableCell)findViewById(R.id.bookingwhen);
		_BuildingTypeCell = (TwoColsSwitchButtonTableCell)findViewById(R.id.buildingType);
		_PickupCell = (TwoColsTableCell)findViewById(R.id.pickup);
		_DestinationCell = (TwoColsTableCell)findViewById(R.id.destination);
		// When remote settings make the destination optional, the cell's required text is set to
		// empty; enableButtons repeats this whenever the destination is cleared.
		if(TaxiBookerModel.instance().remoteSettings().bookingDestinationOptional())
			_DestinationCell.setRequired("");
		
				
		_EstimateFareCell = (EstimateFareButton)findViewById(R.id.estimate_fare);
		// With fare estimates disabled, the estimate cell is hidden and the book button is given
		// full width (FILL_PARENT by WRAP_CONTENT) to take its space.
		if(!TaxiBookerModel.instance().remoteSettings().estimateFareEnabled()){
			_EstimateFareCell.setVisibility(View.GONE);
			
			LinearLayout.LayoutParams BookBtnLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			BookTaxiBtn.setLayoutParams(BookBtnLayoutParams);
		}else{
			// Otherwise the cell is bound to the booking's fare estimate, with this activity
			// receiving both cell updates and estimate results.
			_EstimateFareCell.setFareEstimate(_Booking.fareEstimate(), this, this);
		}
		
		_RemarkCell = (TwoColsTableCell)findViewById(R.id.remark);
		_VehicleCell = (TwoColsTableCell)findViewById(R.id.vehicle);
		_TipCell = (TwoColsTableCell)findViewById(R.id.tip);
		_COACell = (TwoColsTableCell)findViewById(R.id.coa);
		_EOACell = (ToggleTableCell)findViewById(R.id.eoa);
		// The email-on-approach toggle writes straight into the booking through _EOAListener.
		_EOACell.toggleButton().setOnCheckedChangeListener(_EOAListener);
		
		_PaymentMethodCell = (PaymentMethodCell)findViewById(R.id.paymentMethod);
		// Payment radio changes are routed through _OnPaymentTypeChange, which maps the checked id
		// to cash, account or card.
		_PaymentMethodCell.setOnCheckedChangeListener(_OnPaymentTypeChange);		
		_PastPaymentMethodCell = (TwoColsTableCell)findViewById(R.id.pastPaymentMethod);
	}

	@Override 
	public void onResume(){
		super.onResume();

		// Redraws each time the screen comes back to the front, so values changed by child screens
		// become visible.
		enableButtons();
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		// Pairs with the registrations in onCreate and the id cell's setBooking, so the booking
		// keeps no reference to a destroyed screen or its cell.
		_Booking.remeoveBookingStatusChangeListener(this);
		_Booking.status().removeRemoteTaskListener(_BookingIdCell);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		
		// Each case builds a CustomDialog whose OK button only dismisses it. For the created,
		// cancelled and both error ids, the message set here is replaced in onPrepareDialog each
		// time the dialog is shown.
		switch(id){			
			case _CREATED_BOOKING_DIALOG:{
				CustomDialog.Builder CustomBuilder = new CustomDialog.Builder(currentContext(this));
				String MsgStr = String.format(getString(R.string.created_booking_d), _Booking.bookingId());
				String TitleStr = getString(R.string.booking);
				CustomBuilder.setTitle(TitleStr)
				.setMessage(MsgStr)  
				.setOkButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss(); 
					}
				});
				dialog = CustomBuilder.create();
				break;
			}
			case _CREATED_BOOKING_ERROR_DIALOG:{
				CustomDialog.Builder CustomBuilder = new CustomDialog.Builder(currentContext(this));
				String TitleStr = getString(R.string.booking_creation_error);
				CustomBuilder.setTitle(TitleStr)
				.setMessage(_ErrDlgMsg)  
				.setOkButton(R.string.ok,  new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss(); 
					}
				});
				dialog = CustomBuilder.create();
				break;
			}
			case _CANCELLED_BOOKING_DIALOG:{
				CustomDialog.Builder CustomBuilder = new CustomDialog.Builder(currentContext(this));
				String MsgStr = String.format(getString(R.string.booking_d_cancelled), _Booking.bookingId());
				String TitleStr = getString(R.string.cancelled_booking);
				CustomBuilder.setTitle(TitleStr)
				.setMessage(MsgStr)  
				.setOkButton(R.string.ok,  new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss(); 
					}
				});
				dialog = CustomBuilder.create();
				break;
			}
			case _CANCELLED_BOOKING_ERROR_DIALOG:{
				CustomDialog.Builder CustomBuilder = new CustomDialog.Builder(currentContext(this));
				CustomBuilder.setTitle(R.string.cancel_booking) 
				.setMessage(_ErrDlgMsg)  
				.setOkButton(R.string.ok,  new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss(); 
					}
				});
				dialog = CustomBuilder.create();
				break;
			}
			case _ESTIMATE_FARE_DIALOG:{
				CustomDialog.Builder CustomBuilder = new CustomDialog.Builder(currentContext(this));
				String MsgStr = getString(R.string.select_destination_to_estimate_fare);
				String TitleStr = getString(R.string.estimate_fare);
				CustomBuilder.setTitle(TitleStr)
				.setMessage(MsgStr)  
				.setOkButton(R.string. ok,  new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss(); 
					}
				});
				dialog = CustomBuilder.create();
				break;
			}
			default: 
				// Unknown ids are left to the superclass.
				dialog = super.onCreateDialog(id);
		}
		
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		// The dialog built for the id is reused, so each showing takes the current booking or error.
		switch(id){
			case _CREATED_BOOKING_DIALOG:
				((CustomDialog)dialog).setMessage(String.format(getString(R.string.created_booking_d), _Booking.bookingId()));
				break;
			case _CANCELLED_BOOKING_DIALOG:
				((CustomDialog)dialog).setMessage(String.format(getString(R.string.booking_d_cancelled), _Booking.bookingId()));
				break;
			case _CREATED_BOOKING_ERROR_DIALOG:
			case _CANCELLED_BOOKING_ERROR_DIALOG:
				((CustomDialog)dialog).setMessage(_ErrDlgMsg);
				break;
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo){
		// Only views of type TextViewEx get the confirm header and submit items, after the menu is
		// cleared; super is called for every view, including the title row.
		if(v instanceof TextViewEx){
			menu.clear();

			LayoutInflater inflater = (LayoutInflater)this.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View HeaderView = inflater.inflate(R.layout.confirm_booking_title, null);
			menu.setHeaderView(HeaderView);

			MenuInflater SubmitBookingInflater = this.getMenuInflater();
			SubmitBookingInflater.inflate(R.menu.submit_booking_context_menu, menu);
		}

		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
	
		// Before submitting, the creation method is derived from the pickup's details type.
		// Favourite, quick location, directory address and place each map to their own method, and
		// any other type leaves the method unchanged.
		if (item.getItemId() == R.id.yes_item) {
			
			if(_Booking.pickup() != null){
				if(_Booking.pickup().details() instanceof BookingFavourite)
					_Booking.setBookingCreationMethod(BookingCreationMethod.Favourite);
				else if(_Booking.pickup().details() instanceof BookingQuickLocation)
					_Booking.setBookingCreationMethod(BookingCreationMethod.QuickLocation);
				else if(_Booking.pickup().details() instanceof BookingDirectoryAddress)
					_Booking.setBookingCreationMethod(BookingCreationMethod.EnterAddress);
				else if(_Booking.pickup().details() instanceof BookingPlace)
					_Booking.setBookingCreationMethod(BookingCreationMethod.Place);
			}
			
			submitBooking();
		} else if (item.getItemId() == R.id.no_item) {
		} else if (item.getItemId() == R.id.yes_logout_item) {
			return super.onContextItemSelected(item);
		} else if (item.getItemId() == R.id.no_logout_item) {
		} else
			return false;
	
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Discard runs the same finish handler as backClicked. Reflection failures are swallowed,
		// so a failed handler leaves the screen as it is.
		if (item.getItemId() == R.id.cancel_booking) {
			cancelBooking();
		} else if (item.getItemId() == R.id.duplicate_booking) {
			duplicateBooking();
		} else if (item.getItemId() == R.id.discard_booking) {
			if(_OnFinishHandler != null)
				try {
					_OnFinishHandler.invoke(_CallBackActivity);
				} catch (IllegalArgumentException e) {
				} catch (IllegalAccessException e) {
				} catch (InvocationTargetException e) {
				}
		} else if(item.getItemId() == R.id.close){}
		else
			 return super.onOptionsItemSelected(item);
		
		return true;
	}
	 
	@Override
	public boolean onPrepareOptionsMenu (Menu menu) {
		// The menu is rebuilt on each preparation, so it follows the booking's current state: new,
		// active, or anything else (completed).
		menu.clear();

    	MenuInflater inflater = getMenuInflater();

		if(_Booking.isNew())
			inflater.inflate(R.menu.new_booking_menu, menu);
		else if(_Booking.status().isActive())
			inflater.inflate(R.menu.active_booking_menu, menu);
		else
			inflater.inflate(R.menu.completed_booking_menu, menu);

	    return true;
	}
	
	/**
	 * Replaces the shown booking only when the ids compare equal with ==, then redraws; the status
	 * listener stays on the previous object.
	 */
	public void autoCancelBooking(Booking cancelledBooking){
		if(_Booking.bookingId() == cancelledBooking.bookingId()){
			_Booking = cancelledBooking;

			enableButtons();
		}
	}
	
	/**
	 * Only opens the confirmation menu; submission happens when its yes item is chosen in
	 * onContextItemSelected.
	 */
	public void bookTaxiClicked(View view) {
		openContextMenu(view);	
	}
	
	public void backClicked(View view) {		
		// With no handler found at creation, back does nothing.
		if(_OnFinishHandler != null)
			try {
				_OnFinishHandler.invoke(_CallBackActivity);
			} catch (IllegalArgumentException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}
	}

	/**
	 * Redraws every row from _Booking and the remote settings, then lays out the table. Creating
	 * shares the new-booking title and Cancelling shares the cancelled one; unlisted statuses fall
	 * to the past-booking title.
	 */
	private void enableButtons() {
		
		TextView TitleView = (TextView)findViewById(R.id.activity_title);
		
		switch(_Booking.status().status()){
			case Pending:{	
				TitleView.setText(R.string.pending_booking);
				break;
			}		
			case PickedUp:{
				TitleView.setText(R.string.picked_up_booking);
				break;
			}		
			case Completed:{
				TitleView.setText(R.string.completed_booking);
				break;
			}		
			case Cancelling:
			case Cancelled:{	
				TitleView.setText(R.string.cancelled_booking);
				break;
			}		
			case NoPickup:{
				TitleView.setText(R.string.no_pickup_booking); 
				break;
			}
			case Accepted:{
				TitleView.setText(R.string.accepted_booking);
				break;
			}
			case Creating:
			case New:{
				TitleView.setText(R.string.new_booking);
				break;
			}
			default:{
				TitleView.setText(R.string.past_booking);
				break;
			}
		}
		
		// The group keeps the title so child screens can show it as their back label.
		group().setCurrentActivityTitle(TitleView.getText().toString());		
		
		LinearLayout EstimateAndBookLayout = (LinearLayout)findViewById(R.id.estimate_n_book);

		boolean EstimateAndBookLayoutShown;
		if(EstimateAndBookLayout.getVisibility() == View.VISIBLE)
			EstimateAndBookLayoutShown = true;
		else
			EstimateAndBookLayoutShown = false;
		// Visibility is changed only when it differs from canBook(); for example a visible layout
		// with canBook() false becomes GONE.
		if(EstimateAndBookLayoutShown != _Booking.canBook()){
			if(_Booking.canBook())
				EstimateAndBookLayout.setVisibility(View.VISIBLE);
			else
				EstimateAndBookLayout.setVisibility(View.GONE);
		}
		
		Resources Res = getResources();
		 
		if(_Booking.isNew()){
			_BookingIdCell.setVisibility(View.GONE);
		}else{
			_BookingIdCell.setVisibility(View.VISIBLE);
		}
		
		 // Update booking when
		String BookingTime;
		// BookingTime is shown for existing bookings and NewBookingTime for new ones.
		if(_Booking.when().nextAvailable())
			BookingTime = Res.getString(R.string.next_available);
		else
			BookingTime = _Booking.when().toString();
		
		String NewBookingTime = _Booking.when().toStringEx();
		
		if(_Booking.isNew()){
			// The listener is detached before update and setOn so the programmatic switch change
			// does not fire _OnWhenChange, which would reset the time or open WhenActivity; it is
			// reattached afterwards.
			_BookingWhenCell.setOnCheckedChangeListener(null);
			_BookingWhenCell.update(View.VISIBLE, NewBookingTime);
			_BookingWhenCell.setOn(!_Booking.when().nextAvailable());
			_BookingWhenCell.setOnCheckedChangeListener( _OnWhenChange);
		}else{
			_BookingWhenCell.setOnCheckedChangeListener(null);
			_BookingWhenCell.update(View.GONE, BookingTime);
		}
		
		// Draw pickup and building type switch
		if(_Booking.pickup() != null && _Booking.pickup().details().isValidAddress()){
			if(_Booking.isNew()){				
				// Detached for the same reason as the when switch, since setOn would otherwise run
				// houseSelected or otherSelected.
				_BuildingTypeCell.setOnCheckedChangeListener(null);
				_PickupCell.update(View.VISIBLE, getLine1(_Booking.pickup().details()), getLine2(_Booking.pickup().details()), AccessaryType.DisclosureButton, null);
				if(_Booking.pickup().details() instanceof BookingDirectoryAddress || _Booking.pickup().details() instanceof BookingFavourite){				
					// With a business name, update keeps the row hidden if an earlier pickup hid it.
					_BuildingTypeCell.setVisibility(View.VISIBLE);
					_BuildingTypeCell.update(View.VISIBLE, _Booking.pickup().details().directoryAddress().businessName());
					// The switch reflects whether a business name exists: "" turns it off (house),
					// and any non-empty name turns it on.
					_BuildingTypeCell.setOn(!TextUtils.isEmpty(_Booking.pickup().details().directoryAddress().businessName()));
					_BuildingTypeCell.setOnCheckedChangeListener( _OnBuildingTypeChange);
				}
				else
					_BuildingTypeCell.update(View.GONE, "");
			}else{
				_BuildingTypeCell.setOnCheckedChangeListener( null);
				_PickupCell.update(View.VISIBLE, getLine1(_Booking.pickup().details()), getLine2(_Booking.pickup().details()), AccessaryType.Map, null);
				_BuildingTypeCell.update(View.GONE, "");
			}
		}

		// Destination
		if(_Booking.isNew()){
			if(_Booking.destination() != null){
				_DestinationCell.update(View.VISIBLE, getLine1(_Booking.destination().details()), getLine2(_Booking.destination().details()), AccessaryType.DisclosureButton, null);
			}
			else{
				_DestinationCell.update(View.VISIBLE, "", "", AccessaryType.DisclosureButton, null);
				if(TaxiBookerModel.instance().remoteSettings().bookingDestinationOptional())
					_DestinationCell.setRequired("");
			}
		}else{
			if(!_Booking.isNew()){
				if(_Booking.destination() != null)
					_DestinationCell.update(View.VISIBLE, getLine1(_Booking.destination().details()), getLine2(_Booking.destination().details()), AccessaryType.Map, null);
				else
					_DestinationCell.setVisibility(View.GONE);
			}
		}
		
		// Update Remark
		if(_Booking.isNew())
			_RemarkCell.update(View.VISIBLE, _Booking.pickup().remark().text(), "", AccessaryType.DisclosureIndicator, null);
		else
			_RemarkCell.update(View.VISIBLE, _Booking.pickup().remark().text(), "", AccessaryType.None, null);
		
		// Update Vehicle
		String Vehicle;
		// A missing vehicle type or an empty name is shown as "any".
		if(_Booking.vehicleType() != null && !TextUtils.isEmpty(_Booking.vehicleType().name()))
			Vehicle = _Booking.vehicleType().name();
		else
			Vehicle = getString(R.string.any);

		if(_Booking.isNew())
			_VehicleCell.update(View.VISIBLE, Vehicle, "", AccessaryType.DisclosureIndicator, null);
		else
			_VehicleCell.update(View.VISIBLE, Vehicle,"", AccessaryType.None, null);
		
		// Update Tip
		if(TaxiBookerModel.instance().remoteSettings().tipEnabled()){
			if(_Booking.isNew())
				_TipCell.update(View.VISIBLE, Double.toString(_Booking.tipInfo().amount()), "", AccessaryType.DisclosureIndicator, _Booking.tipInfo());
			else{
				if(_Booking.tipInfo().id() != 0)
					_TipCell.update(View.VISIBLE, Double.toString(_Booking.tipInfo().amount()), "", AccessaryType.None, _Booking.tipInfo());
				else
					_TipCell.setVisibility(View.GONE);
			}
		}
		else
			_TipCell.setVisibility(View.GONE);
		
		// Update COA
		if(TaxiBookerModel.instance().remoteSettings().callOnApprocahEnabled()){
			if(_Booking.isNew()){
				if(!TextUtils.isEmpty(_Booking.callOnApproachNumber()))
					_COACell.update(View.VISIBLE, _Booking.callOnApproachNumber(), "", AccessaryType.DisclosureIndicator, null);
				else
					_COACell.update(View.VISIBLE, "", "", AccessaryType.DisclosureIndicator, null);
			}else{

				if(!TextUtils.isEmpty(_Booking.callOnApproachNumber()))
					_COACell.update(View.VISIBLE, _Booking.callOnApproachNumber(), "", AccessaryType.None, null);
				else
					_COACell.setVisibility(View.GONE);
			}
		}else
			_COACell.setVisibility(View.GONE);			
		
		// Update EOA
		if(_Booking.isNew())
			_EOACell.setToggleState(_Booking.emailOnApproach());
		else
			_EOACell.setToggleText(_Booking.emailOnApproach());
		
		// Update Payment Method
		if(_Booking.isNew()){
			_PastPaymentMethodCell.setVisibility(View.GONE);
			if(TaxiBookerModel.instance().remoteSettings().accountBookingsEnabled() && TaxiBookerModel.instance().remoteSettings().creditCardBookingsEnabled()){
				_PaymentMethodCell.setVisibility(View.VISIBLE);
				_PaymentMethodCell.setPaymentMethodCell(AvailablePaymentMethods.ALL, _DraftPaymentMethod);
			}
			else if(TaxiBookerModel.instance().remoteSettings().accountBookingsEnabled() && !TaxiBookerModel.instance().remoteSettings().creditCardBookingsEnabled()){
				_PaymentMethodCell.setVisibility(View.VISIBLE);
				_PaymentMethodCell.setPaymentMethodCell(AvailablePaymentMethods.CASHACCOUNT, _DraftPaymentMethod);
			}
			else if(!TaxiBookerModel.instance().remoteSettings().accountBookingsEnabled() && TaxiBookerModel.instance().remoteSettings().creditCardBookingsEnabled()){
				_PaymentMethodCell.setVisibility(View.VISIBLE);
				_PaymentMethodCell.setPaymentMethodCell(AvailablePaymentMethods.CASHCARD, _DraftPaymentMethod);
			}
			else
				_PaymentMethodCell.setVisibility(View.GONE);
		}
		else{
			_PaymentMethodCell.setVisibility(View.GONE);
			// Existing bookings show a fixed label: Account gives pre-paid, Card gives the card
			// label, and any other method gives direct-to-driver.
			if(!TaxiBookerModel.instance().remoteSettings().accountBookingsEnabled() && !TaxiBookerModel.instance().remoteSettings().creditCardBookingsEnabled()){
				_PaymentMethodCell.setVisibility(View.GONE);
				_PastPaymentMethodCell.setVisibility(View.GONE);
			}
			else{
				switch(_Booking.paymentMethod()){ 
					case Account: 						
						_PastPaymentMethodCell.update(View.VISIBLE, getString(R.string.pre_paid), "", AccessaryType.None, null);		
					break;
					case Card: 						
						_PastPaymentMethodCell.update(View.VISIBLE, getString(R.string.visa_or_mastercard), "", AccessaryType.None, null);					
					break;
					default:
						_PastPaymentMethodCell.update(View.VISIBLE, getString(R.string.direct_to_driver), "", AccessaryType.None, null);							
					break;
				}
			}
		}

		// Update Book View
		LinearLayoutEx BookingTableView = (LinearLayoutEx)findViewById(R.id.booking_table);
		// Runs after all visibility changes so the table layout reflects them.
		BookingTableView.updateTable();
	
	}
	
	/**
	 * Only existing bookings whose status is active open the watch screen.
	 */
	public void bookingStatusClicked(View view){
		if(!_Booking.isNew())
			if(_Booking.status().isActive())
				watchBookingClicked(view);
	}

	public void watchBookingClicked(View view){

		Intent NextActivity = new Intent(parentGroup(), WatchBookingActivity.class);
		NextActivity.putExtra("ParentTab", parentTab().ordinal());
		NextActivity.putExtra("WatchBooking", _Booking);
		// mapFinish only closes child screens, so returning from the watch screen changes nothing
		// here.
		NextActivity.putExtra("FinishHandler","mapFinish");

		group().startChildActivity("WatchBookingActivity", _Booking.status().description(), NextActivity, activityId(), group().getCurrentActivityId());
	}

	/**
	 * For a new booking, opens the address editor prefilled from the current pickup; a place
	 * pickup has its id and name attached as a Place. For an existing booking, opens a
	 * non-draggable map of the pickup.
	 */
	public void pickupClicked(View v) {
		
		if(_Booking.isNew()){
			BookingDirectoryAddress PickupAddress = null;
			if(_Booking.pickup() != null){
				PickupAddress = _Booking.pickup().details().directoryAddress();
				if(_Booking.pickup().details() instanceof BookingPlace){
					BookingPlace pickupPlace = (BookingPlace)_Booking.pickup().details();
					PickupAddress.setPlace(new Place(pickupPlace.id(), pickupPlace.name()));
				}
			}
			
			// With no pickup yet, the editor starts from an empty address.
			if(PickupAddress == null)
				PickupAddress = new BookingDirectoryAddress();
	
			Intent NextActivity = new Intent(parentGroup(), AddressActivity.class);
			NextActivity.putExtra("ParentTab", parentTab().ordinal());
			NextActivity.putExtra("Address", PickupAddress);
			NextActivity.putExtra("FinishHandler","pickupFinishWithCode");

			group().startChildActivity("PickupAddressActivity", this.getString(R.string.pickup_address), NextActivity, activityId(), group().getCurrentActivityId());
		}else{
			if(_Booking.pickup().details() != null){
				Intent NextActivity = new Intent(parentGroup(), ShowMapActivity.class);
				NextActivity.putExtra("ParentTab", parentTab().ordinal());
				NextActivity.putExtra("Object", _Booking.pickup().details());
				NextActivity.putExtra("IsDraggable",false);
				NextActivity.putExtra("FinishHandler","mapFinish");

				group().startChildActivity("ShowPickupMapActivity", "", NextActivity, activityId(), group().getCurrentActivityId());
			}
		}
	}
	
	/**
	 * Same flow as pickupClicked for the destination, except the editor is told that only the
	 * suburb is required.
	 */
	public void destinationClicked(View v) {	
		
		if(_Booking.isNew()){
			BookingDirectoryAddress DestinationAddr = null;
			if(_Booking.destination() != null){
				DestinationAddr = _Booking.destination().details().directoryAddress();
				if(_Booking.destination().details() instanceof BookingPlace){
					BookingPlace destinationPlace = (BookingPlace)_Booking.destination().details();
					DestinationAddr.setPlace(new Place(destinationPlace.id(), destinationPlace.name()));
				}
			}
			
			if(DestinationAddr == null)
				DestinationAddr = new BookingDirectoryAddress();
	
			Intent NextActivity = new Intent(parentGroup(), AddressActivity.class);
			NextActivity.putExtra("ParentTab", parentTab().ordinal());
			NextActivity.putExtra("Address", DestinationAddr);
			NextActivity.putExtra("FinishHandler","destinationFinishWithCode");
			NextActivity.putExtra("OnlySuburbRequired",true);

			group().startChildActivity("DestinationAddressActivity", this.getString(R.string.destination_address), NextActivity, activityId(), group().getCurrentActivityId());
		}else{
			if(_Booking.destination().details() != null){
				Intent NextActivity = new Intent(parentGroup(), ShowMapActivity.class);
				NextActivity.putExtra("ParentTab", parentTab().ordinal());
				NextActivity.putExtra("Object", _Booking.destination().details());
				NextActivity.putExtra("IsDraggable",false);
				NextActivity.putExtra("FinishHandler","mapFinish");

				group().startChildActivity("ShowDestinationMapActivity", "", NextActivity, activityId(), group().getCurrentActivityId());
			}
		}
	}
	
	/**
	 * Only new bookings estimate. With a destination, a request is sent unless the estimate is
	 * already Finished, and the progress dialog is closed by onDone. Without a destination, a
	 * prompt to choose one is shown.
	 */
	public void estimateFareClicked(View v) {
		if(_Booking.isNew()){
			if(_Booking.destination() != null){
				if(_Booking.fareEstimate().remoteTaskState() != RemoteTaskState.Finished){
					_Booking.fareEstimate().remoteTaskRequest();
					_ProgressDialog = ProgressDialog.show(currentContext(this), "", getString(R.string.estimating_fare_));
				}
			}else
				showDialog(_ESTIMATE_FARE_DIALOG);
		}
	}

	/**
	 * Only the remark id is sent; the chosen BookingRemark comes back through
	 * remarkFinishedWithCode.
	 */
	public void remarkClicked(View v) {

		if(_Booking.isNew()){
			BookingRemark Remark = _Booking.pickup().remark();
	
			if(Remark == null)
				Remark = new BookingRemark();
	
			Intent NextActivity = new Intent(parentGroup(), RemarksActivity.class);
			NextActivity.putExtra("ParentTab", parentTab().ordinal());
			NextActivity.putExtra("RemarkId", Remark.id());
			NextActivity.putExtra("FinishHandler","remarkFinishedWithCode");

			group().startChildActivity("RemarksActivity", this.getString(R.string.title_activity_remarks), NextActivity, activityId(), group().getCurrentActivityId());
		}
	}
	
	public void vehicleClicked(View v) {
		
		if(_Booking.isNew()){
			Fleet BookingFleet = _Booking.fleet();
			CarType BookingCarType = _Booking.vehicleType();		
				
			Intent NextActivity = new Intent(parentGroup(), VehicleActivity.class);
			NextActivity.putExtra("ParentTab", parentTab().ordinal());
			// -1 stands for no fleet or no car type chosen yet.
			NextActivity.putExtra("FleetId", (BookingFleet == null) ? -1 : BookingFleet.id());
			NextActivity.putExtra("CarTypeId",  (BookingCarType == null) ? -1 : BookingCarType.id());
			NextActivity.putExtra("FinishHandler","vehicleFinishedWithCode");
	
			group().startChildActivity("VehicleActivity", this.getString(R.string.title_activity_vehicle), NextActivity, activityId(), group().getCurrentActivityId());
		}
	} 
	
	public void tipClicked(View v) {
		
		if(_Booking.isNew()){
			TipInfo Tip =  _Booking.tipInfo();
	
			if(Tip == null)
				Tip = new TipInfo();
	
			Intent NextActivity = new Intent(parentGroup(), TipActivity.class);
			NextActivity.putExtra("ParentTab", parentTab().ordinal());
			// Only the tip id is sent; the chosen TipInfo comes back through tipFinishedWithCode.
			NextActivity.putExtra("TipId", Tip.id());
			NextActivity.putExtra("FinishHandler","tipFinishedWithCode");
	
			group().startChildActivity("TipActivity", this.getString(R.string.title_activity_tip), NextActivity, activityId(), group().getCurrentActivityId());
		}
	} 

	/**
	 * Opens a generic text editor on the booking's callOnApproachNumber field with a phone
	 * keyboard and the value not required. callOnApproachFinished receives no value and only
	 * closes child screens.
	 */
	public void  callOnApproachClicked(View v) {

		if(_Booking.isNew()){
			Intent NextActivity = new Intent(parentGroup(), EditTextActivity.class);
			NextActivity.putExtra("ParentTab", parentTab().ordinal());
			NextActivity.putExtra("Object", _Booking);
			NextActivity.putExtra("FieldName","callOnApproachNumber");
			NextActivity.putExtra("HelpText",getString(R.string.driver_will_call_you_on_this_number));
			NextActivity.putExtra("IsRequired",false);
			NextActivity.putExtra("InputType",InputType.TYPE_CLASS_PHONE);
			NextActivity.putExtra("FinishHandler","callOnApproachFinished");
	
			group().startChildActivity("COAActivity", this.getString(R.string.phone_number), NextActivity, activityId(), group().getCurrentActivityId());		
		}
	}
	
	public void  emailOnApproachClicked(View v) { 
		
		// Only new bookings can be toggled.
		if(_Booking.isNew())
			((ToggleTableCell)v).toggle();
	}
	
	/**
	 * The booking switches to Account at once, but _DraftPaymentMethod changes only when the
	 * account screen finishes with isDone.
	 */
	private void accountSelected(){
		_Booking.setPayByCreditCard(false);
		_Booking.setPaymentMethod(BookingPaymentMethod.Account);
		
		BookingAccount Account = _Booking.account();
		if(Account == null)
			Account = new BookingAccount();		

		Intent NextActivity = new Intent(parentGroup(), AccountActivity.class);
		NextActivity.putExtra("ParentTab", parentTab().ordinal());
		NextActivity.putExtra("Account", Account);
		NextActivity.putExtra("FinishHandler","accountFinishedWithCode");

		group().startChildActivity("AccountActivity", this.getString(R.string.title_activity_account), NextActivity, activityId(), group().getCurrentActivityId());
	}
	/**
	 * Choosing card clears any account, so a later redraw cannot show stale account data.
	 */
	private void cardSelected(){
		_Booking.setAccount(null);
		_DraftPaymentMethod = BookingPaymentMethod.Card;
		_Booking.setPayByCreditCard(true);
		_Booking.setPaymentMethod(BookingPaymentMethod.Card);
	}
	private void cashSelected(){
		_Booking.setAccount(null);
		_DraftPaymentMethod = BookingPaymentMethod.Cash;
		_Booking.setPayByCreditCard(false);
		_Booking.setPaymentMethod(BookingPaymentMethod.Cash);
	}
	/**
	 * Replaces the time with a fresh BookingWhen and redraws only the when cell.
	 */
	private void nowSelected(){
		_Booking.setWhen(new BookingWhen());
		String BookingTime = _Booking.when().toStringEx();
		_BookingWhenCell.update(View.VISIBLE, BookingTime);
	}
	/**
	 * The current time is sent to WhenActivity as the starting value, or a fresh one if none is
	 * set; whenFinishWithCode stores the result.
	 */
	private void laterSelected(){
		BookingWhen When = _Booking.when();

		if(When == null)
			When = new BookingWhen();

		Intent NextActivity = new Intent(parentGroup(), WhenActivity.class); 
		NextActivity.putExtra("ParentTab", parentTab().ordinal());
		NextActivity.putExtra("When", When);
		NextActivity.putExtra("FinishHandler","whenFinishWithCode");

		group().startChildActivity("WhenActivity", this.getString(R.string.title_activity_when), NextActivity, activityId(), group().getCurrentActivityId());
	}
	/**
	 * Clearing the name and redrawing leaves the switch off, since setOn follows whether the name
	 * is empty.
	 */
	private void houseSelected(){
		_Booking.pickup().details().directoryAddress().setBusinessName("");
		enableButtons();
	}
	/**
	 * Edits businessName on the pickup's directory address through the generic text editor;
	 * businessNameFinish only closes the child screens.
	 */
	private void otherSelected(){
		Intent NextActivity = new Intent(parentGroup(), EditTextActivity.class);
		NextActivity.putExtra("ParentTab", parentTab().ordinal());
		NextActivity.putExtra("Object", _Booking.pickup().details().directoryAddress());
		NextActivity.putExtra("FieldName","businessName");
		NextActivity.putExtra("IsRequired",false);
		NextActivity.putExtra("FinishHandler","businessNameFinish");
		NextActivity.putExtra("HelpText",getString(R.string.building_type_help_text));
		NextActivity.putExtra("InputType", InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_TEXT);

		group().startChildActivity("BuildingNameActivity", this.getString(R.string.building_name), NextActivity, activityId(), group().getCurrentActivityId());
	}
	
	
	/**
	 * The remark belongs to the pickup location, so it is read before the pickup is replaced and
	 * put back, or an empty remark is used if there was none. A new pickup invalidates the fare
	 * estimate, so it is reset and the button title restored. Child screens close even when isDone
	 * is false.
	 */
	public void pickupFinishWithCode(boolean isDone, Object address){
		if(isDone){	
			BookingRemark remark = _Booking.pickup().remark();
			_Booking.setPickup(new BookingLocation((IAddressDetails) address));
			_Booking.pickup().setRemark( remark == null ? new BookingRemark() : remark);
			_Booking.resetFareEstimate();
			if(_EstimateFareCell.getVisibility() == View.VISIBLE)
				_EstimateFareCell.setTitle(getString(R.string.estimate_fare_));
		}

		group().finishExcept(activityId());
	}
	
	
	/**
	 * Same as pickupFinishWithCode without carrying a remark across.
	 */
	public void destinationFinishWithCode(boolean isDone, Object address){
		if(isDone){
			_Booking.setDestination(new BookingLocation((IAddressDetails)address));
			_Booking.resetFareEstimate();
			if(_EstimateFareCell.getVisibility() == View.VISIBLE)
				_EstimateFareCell.setTitle(getString(R.string.estimate_fare_));
		}

		group().finishExcept(activityId());
	}
	
	public void whenFinishWithCode(boolean isDone, BookingWhen when){
		if(isDone){
			_Booking.setWhen(when);
		}

		group().finishExcept(activityId());
	}
	
	public void businessNameFinish(){
		group().finishExcept(activityId());
	}
	
	public void remarkFinishedWithCode(boolean isDone, BookingRemark remark){
		if(isDone)
			_Booking.pickup().setRemark(remark);

		group().finishExcept(activityId());	
	}
	
	/**
	 * Like a location change, a vehicle change resets the fare estimate.
	 */
	public void vehicleFinishedWithCode(boolean isDone, Fleet fleet, CarType carType){
		if(isDone){
			_Booking.setFleet(fleet);
			_Booking.setVehicleType(carType);
			_Booking.resetFareEstimate();
		}

		group().finishExcept(activityId());	
	}
	
	/**
	 * Tip changes keep the fare estimate as it is.
	 */
	public void tipFinishedWithCode(boolean isDone, TipInfo tip){
		if(isDone)
			_Booking.setTipInfo(tip);
		
		group().finishExcept(activityId());	
	}
	
	public void callOnApproachFinished(){
		group().finishExcept(activityId());	
	}
	
	/**
	 * Only a completed account screen makes Account the draft method; backing out leaves both the
	 * draft and the stored account unchanged.
	 */
	public void accountFinishedWithCode(boolean isDone, BookingAccount account){
		if(isDone){
			_DraftPaymentMethod = BookingPaymentMethod.Account;
			_Booking.setAccount(account);
		}

		group().finishExcept(activityId());	
	}
	
	public void mapFinish(){
		group().finishExcept(activityId());	
	}

	/**
	 * Returns null when the name is empty, when no callback activity is registered for this
	 * screen, when that activity cannot be found, or when it has no public no-argument method of
	 * that name. getMethod is called with no parameter types, so handlers with parameters are
	 * never found. _CallBackActivity is set whenever the activity resolves, even if the method
	 * lookup then fails.
	 */
	public Method getFinishHandler(String handlerName){
	    Method m = null;

	    if(TextUtils.isEmpty(handlerName))
	    	return m;  
	    
	    String CallbackActivityId = group().getCallbackActivity(activityId());
	    if(TextUtils.isEmpty(CallbackActivityId))
	    	return m;
	    
	    try {
	    	_CallBackActivity = groupActivityManager().getActivity(CallbackActivityId);
	    	if(_CallBackActivity == null)
	    		return m;
	    	
	        m = _CallBackActivity.getClass().getMethod(handlerName);
	    } catch (SecurityException e) {
	    } catch (NoSuchMethodException e) {
	    }

	    return m;
	}
	
	/**
	 * Shows a progress dialog and submits through the model; only onCreate of the result listener
	 * is used here.
	 */
	private void submitBooking(){
		_ProgressDialog = ProgressDialog.show(currentContext(this), "Creating...", "Booking");

		TaxiBookerModel.instance().submitBooking(_Booking, new IBookingResult() {
			@Override
			public void onCreate(final CreateBookingResponse response) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The result runs on the UI thread, closes the progress dialog and redraws
						// in every case.
						if(_ProgressDialog.isShowing()) 
							_ProgressDialog.cancel();

						if(response != null){
							if(response.success()){
								// On success the server's booking replaces the draft, so the
								// listener and the id cell move to it before the confirmation
								// shows its id.
								_Booking.remeoveBookingStatusChangeListener(BookingActivity.this);
								_Booking =  response.booking();
								_Booking.addBookingStatusChangeListener(BookingActivity.this);
								_BookingIdCell.setBooking(_Booking, BookingActivity.this);
								showDialog(_CREATED_BOOKING_DIALOG);
							}
							else{
								// A failed response shows its own message, and a null response
								// shows the generic creation error.
								_ErrDlgMsg = response.errorMessage();
								showDialog(_CREATED_BOOKING_ERROR_DIALOG);
							}
						}
						else{
							_ErrDlgMsg = getString(R.string.booking_creation_error);
							showDialog(_CREATED_BOOKING_ERROR_DIALOG);
						}

						enableButtons();
					}
				});
			}

			@Override
			public void onCancel(CancelBookingResponse response){
				// Do nothing 
			}
		});

	}
	
	/**
	 * Shows a progress dialog and asks the model to cancel; only onCancel of the result listener
	 * is used.
	 */
	private void cancelBooking(){
		_ProgressDialog = ProgressDialog.show(currentContext(this), "Cancelling...", "Booking");
		// Set until the cancel's result is shown. Meanwhile OnStatusChange ignores updates, so
		// the status change from the cancel does not close screens before the result dialog is
		// shown.
		_CancelButtonPressed = true;

		TaxiBookerModel.instance().cancelBooking(_Booking, new IBookingResult() {
			@Override
			public void onCreate(CreateBookingResponse response){
				// Do nothing
			}

			@Override
			public void onCancel(final CancelBookingResponse response) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(_ProgressDialog.isShowing()) 
							_ProgressDialog.cancel();

						if(response != null){
							if(response.success()){
								// The listener is removed around setStatus, so marking the booking
								// Cancelled here sends no status callback to this screen.
								_Booking.remeoveBookingStatusChangeListener(BookingActivity.this);

								_Booking.status().setStatus(BookingStatusEnum.Cancelled);

								_Booking.addBookingStatusChangeListener(BookingActivity.this);
								_BookingIdCell.setBooking(_Booking, BookingActivity.this);
								showDialog(_CANCELLED_BOOKING_DIALOG);
							}
							else{
								_ErrDlgMsg = response.errorMessage();
								showDialog(_CANCELLED_BOOKING_ERROR_DIALOG);
							}
						}
						else{
							_ErrDlgMsg= getString(R.string.cannot_cancel_booking);
							showDialog(_CANCELLED_BOOKING_ERROR_DIALOG);
						}

						enableButtons();
						// Cleared only after the result dialog and redraw, so OnStatusChange
						// cannot close screens before the result is shown.
						_CancelButtonPressed = false;
					}
				});
			}
		});
	}
	
	/**
	 * Copies the shown booking into a new Booking, moves the listener and the id cell to the copy,
	 * and redraws so every row reflects it.
	 */
	private void duplicateBooking(){
		Booking DuplicateBooking = new Booking();
		DuplicateBooking.duplicateFrom(_Booking);
		_Booking.remeoveBookingStatusChangeListener(this);
		
		_Booking = DuplicateBooking;
		_Booking.addBookingStatusChangeListener(this);
		
		_BookingIdCell.setBooking(_Booking,  this);
		
		enableButtons();
	}
	
	/**
	 * Uses the name when present, otherwise the first address line.
	 */
	private String getLine1(IAddressDetails details){
		return !TextUtils.isEmpty(details.name()) ? details.name() : details.addressLine1();
	}
	
	/**
	 * When a name exists and the full address starts with it, the name is removed: name "Central
	 * Station" with full address "Central Station 1 Main St" gives "1 Main St". When it does not
	 * start with the name, the whole full address is used. Without a name, the second address line
	 * is used.
	 */
	private String getLine2(IAddressDetails details){
		String Line2ToReturn;
		if(!TextUtils.isEmpty(details.name())){
			String Line1 = details.name();
			if(details.fullAddress().startsWith(Line1))
				Line2ToReturn = details.fullAddress().substring(Line1.length()).trim();
			else
				Line2ToReturn = details.fullAddress();
		}else
			Line2ToReturn =  details.addressLine2();
		
		return Line2ToReturn; 
	}

	/**
	 * Each payment layout has its own radio ids. Any of the three cash ids means cash, either
	 * account id means account, and every other id means card.
	 */
	private RadioGroup.OnCheckedChangeListener _OnPaymentTypeChange = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if(		checkedId == R.id.cash_all ||
					checkedId == R.id.cash_cashaccount ||
					checkedId == R.id.cash_cashcard){
				cashSelected();
			}
			else if(checkedId == R.id.account_all ||
					checkedId == R.id.account_cashaccount){
				accountSelected();
			}
			else{
				cardSelected();
			}
		}
	};

	/**
	 * The off position means now; any other id opens the time picker.
	 */
	private RadioGroup.OnCheckedChangeListener _OnWhenChange = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if(checkedId == R.id.switch_off)
				nowSelected();
			else
				laterSelected();
		}
	};

	/**
	 * The off position means house and clears the name; any other id opens the business-name
	 * editor.
	 */
	private RadioGroup.OnCheckedChangeListener _OnBuildingTypeChange = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if(checkedId == R.id.switch_off)
				houseSelected();
			else
				otherSelected();
		}
	};
	
	private CompoundButton.OnCheckedChangeListener _EOAListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			_Booking.setEmailOnApproach(isChecked);
		}
	};

	/**
	 * Ignores other bookings and any change while a cancel is pending. Otherwise it redraws on the
	 * UI thread and, once the status is no longer active, closes the child screens above this one.
	 */
	@Override
	public void OnStatusChange(Booking booking, final BookingStatus newStatus) {
		if(booking == _Booking && !_CancelButtonPressed){
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					enableButtons();
					if(!newStatus.isActive())
						group().finishExcept(activityId());
				}
			});		
		}
	}
	
	@Override
	public void OnTaxiChange(Booking booking, BookingTaxi newTaxi) {

	}

	/**
	 * Cell updates may come from other threads, so the redraw is moved to the UI thread.
	 */
	@Override
	public void onUpdate(final BookingIdStatusTableCell cell) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
				cell.updateUI();
			}
		});		
	}

	/**
	 * Applies the estimate task's new state to the button on the UI thread.
	 */
	@Override
	public void onUpdate(final EstimateFareButton estimateFareButton, final RemoteTaskState state) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				estimateFareButton.updateUI(state);
			}
		});
	}

	/**
	 * Closes the estimating progress dialog; the null check covers a call when no dialog was
	 * started.
	 */
	@Override
	public void onDone() { 
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(_ProgressDialog != null && _ProgressDialog.isShowing()) 
					_ProgressDialog.cancel();
			}
		});
		
	}
}
