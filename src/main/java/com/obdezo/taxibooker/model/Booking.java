/*
 * Holds one taxi booking and moves it between three forms: native fields, the server's JSON
 * dictionaries (the frozen booking and frozen status update), and an Android Parcel. A booking
 * starts from defaults taken from the TaxiBookerModel singleton, or from a server dictionary that
 * unfreeze copies into the fields, or from a Parcel written by writeToParcel. encode and decode
 * carry the frozen JSON plus two prompt flags, and unfreeze rebuilds everything else from it. A
 * Parcel carries the native fields but not the frozen JSON. updateFrom merges a newer copy from
 * the server and notifies the registered status listeners. Several methods read shared model
 * state: remote settings, last location, fleets and the session token.
 */
package com.obdezo.taxibooker.model;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.obdezo.taxibooker.interfaces.IBookingStatusChange;
import com.obdezo.taxibooker.utils.JSONArrayEx;
import com.obdezo.taxibooker.utils.JSONExceptionEx;
import com.obdezo.taxibooker.utils.JSONObjectEx;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Bookings sort by descending bookingId, because compareTo subtracts this id from the other. For
 * ids 5 and 9, comparing 5 to 9 gives 9 - 5 = 4, so 9 sorts first.
 */
public class Booking implements Comparable<Object>, Parcelable {
	/**
	 * -1 when unfreeze finds no "BookingId" key, 0 after duplicateFrom, and 0 by field default for
	 * a booking from the no-argument constructor.
	 */
	private long _BookingId;
	private BookingCreationMethod _BookingCreationMethod;
	private BookingPaymentMethod _PaymentMethod;
	private Date _CreatedDate;
	private Coordinate _CreatedCoordinate;
	private BookingWhen _When;
	private boolean _EmailOnApproach;
	private boolean _PayByCreditCard;
	private Fleet _Fleet;
	private CarType _VehicleType;
	private BookingLocation _Pickup;
	private BookingLocation _Destination;
	private BookingAccount _Account;
	private BookingStatus _Status;
	private BookingTaxi _Taxi;
	private FareEstimateTask _FareEstimate;
	private TipInfo _TipInfo;
	/**
	 * These four flags are local bookkeeping, not server data. All four go through a Parcel, but
	 * only promptToCancelAsked and onApproachShown go through encode/decode.
	 */
	private boolean _CheckingForAutoCancelStatus;
	private boolean _PromptToCancelAsked;
	private boolean _AutoCancelled;
	private boolean _OnApproachShown;
	private String _CallOnApproachNumber;
	private String _StatusDetail;

	/**
	 * Stays null until the first addBookingStatusChangeListener call. It is never parcelled or
	 * encoded, so a restored booking has no listeners.
	 */
	private ArrayList<IBookingStatusChange> _BookingStatusChangeListener;
	
	// City time information
	// The offset between UTC and the City for the time at which the booking was created.
	private int _BookingTimeCityUTCOffset;
	// The offset between UTC and the City for the time at which the booking is scheduled.
	private int _ScheduleTimeCityUTCOffset;

	// The original data objects from which this
	// object is instantiated. For information not retained locally in native
	// object and fields.
	// INVARIANT: the current values in the named object and fields are
	// consistent with these frozen attributes.
	private JSONObjectEx _FrozenBooking;
	/**
	 * Source of Status, Taxi and StatusDetail in unfreeze. From the JSON constructor it is the
	 * same object as _FrozenBooking, because one server dictionary carries both sets of keys.
	 * updateFrom replaces it when status or detail changes.
	 */
	private JSONObjectEx _FrozenStatusUpdate;

	public static final Parcelable.Creator<Booking> CREATOR = new Parcelable.Creator<Booking>() {
		@Override
		public Booking createFromParcel(Parcel in) {
			return new Booking(in);
		}

		@Override
		public Booking[] newArray(int size) {
			return new Booking[size];
		}
	};

	/**
	 * Builds the cancel request from the model's current session token and the given id. Nothing
	 * here checks that a session exists.
	 */
	public static JSONObjectEx toJSONCancelBookingRequest(int bkId)
			throws JSONExceptionEx {
		JSONObjectEx RequestObj = new JSONObjectEx();
		RequestObj.put("SToken", TaxiBookerModel.instance().sessionToken());
		RequestObj.put("bookingId", bkId);

		return RequestObj;
	}
	
	/**
	 * this() runs first, so fields that unfreeze never assigns keep their defaults. These include
	 * the creation method, fare estimate task, listeners and auto-cancel flags.
	 */
	public Booking(JSONObjectEx bookingDict) {
		this();
		_FrozenBooking = bookingDict;
		_FrozenStatusUpdate = bookingDict;
		unfreeze();
	}


	/**
	 * The model must already have a default fleet, because its default vehicle type is read right
	 * away. Email-on-approach follows remote settings and is true when none are loaded. The
	 * call-on-approach number stays null unless settings enable it, and callOnApproachNumber()
	 * turns null into "".
	 */
	public Booking() {
		_BookingStatusChangeListener = null;
		TaxiBookerModel Model = TaxiBookerModel.instance();
		_Status = new BookingStatus(BookingStatusEnum.New);
		Calendar Cal = Calendar.getInstance();
		_CreatedDate = new Date(Cal.getTimeInMillis()); 
		_When = new BookingWhen();		
		_EmailOnApproach = (Model.remoteSettings() != null) ? Model
				.remoteSettings().emailOnApproachEnabled() : true;
		_PayByCreditCard = false; // Always defaults to pay in cab
		_PaymentMethod = BookingPaymentMethod.Cash;
		_BookingCreationMethod = BookingCreationMethod.EnterAddress;
		_Fleet = Model.defaultFleet();
		_VehicleType = _Fleet.defaultVehicleType();
		_FareEstimate = new FareEstimateTask(this);
		_TipInfo = new TipInfo();
		if (Model.remoteSettings() != null && Model.remoteSettings().callOnApprocahEnabled())
			_CallOnApproachNumber = new String(Model.customer().contactNumber());
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them. Enums travel as ordinals, so
	 * reordering the constants of BookingCreationMethod or BookingPaymentMethod changes what
	 * parcelled data means. Both frozen JSON objects stay null.
	 */
	public Booking(Parcel source) {
		_BookingStatusChangeListener = null;
		_BookingId = source.readLong();
		_BookingCreationMethod = BookingCreationMethod.values()[source.readInt()];
		_PaymentMethod = BookingPaymentMethod.values()[source.readInt()];
		_CreatedDate = new Date(source.readLong());
		_CreatedCoordinate = (Coordinate) source
				.readParcelable(Coordinate.class.getClassLoader());
		_When = (BookingWhen) source.readParcelable(BookingWhen.class
				.getClassLoader());
		// Booleans travel as ints, where 1 means true and any other value means false.
		_EmailOnApproach = (source.readInt() == 1) ? true : false;
		_PayByCreditCard = (source.readInt() == 1) ? true : false;
		_Fleet = (Fleet) source
				.readParcelable(Fleet.class.getClassLoader());
		_VehicleType = (CarType) source.readParcelable(CarType.class
				.getClassLoader());
		_Pickup = (BookingLocation) source.readParcelable(BookingLocation.class
				.getClassLoader());
		_Destination = (BookingLocation) source
				.readParcelable(BookingLocation.class.getClassLoader());
		_Account = (BookingAccount) source
				.readParcelable(BookingAccount.class.getClassLoader());
		_Status = (BookingStatus) source
				.readParcelable(BookingStatus.class.getClassLoader());
		_Taxi = (BookingTaxi) source.readParcelable(BookingTaxi.class
				.getClassLoader());
		_TipInfo = (TipInfo) source.readParcelable(TipInfo.class
				.getClassLoader());
		_CheckingForAutoCancelStatus = (source.readInt() == 1) ? true : false;
		_PromptToCancelAsked = (source.readInt() == 1) ? true : false;
		_AutoCancelled = (source.readInt() == 1) ? true : false;
		_OnApproachShown = (source.readInt() == 1) ? true : false;
		_CallOnApproachNumber = source.readString();
		_BookingTimeCityUTCOffset = source.readInt();
		_ScheduleTimeCityUTCOffset = source.readInt();
		_StatusDetail = source.readString();
		// The fare estimate task is not parcelled, so a new one is bound to this instance.
		_FareEstimate = new FareEstimateTask(this);
	}
	
	// Convenience method to decode a booking from a communicated booking dictionary
	public Booking decode(JSONObjectEx dict) {
		_FrozenBooking = dict.optJSONObject("frozenBooking");
		_FrozenStatusUpdate = dict.optJSONObject("frozenStatusUpdate");
		_PromptToCancelAsked = dict.optBoolean("promptToCancelAsked", false);
		_OnApproachShown = dict.optBoolean("onApproachShown", false);
		unfreeze();
		return this;
	}

	// Convenience method to encode a booking for communication
	public JSONObjectEx encode() {
		JSONObjectEx BookingDict = new JSONObjectEx();
		try {
			BookingDict.put("frozenBooking", _FrozenBooking);
		} catch (JSONExceptionEx e) {
		}
		try {	
			BookingDict.put("frozenStatusUpdate", _FrozenStatusUpdate);
		} catch (JSONExceptionEx e) {
		}
		try {
			BookingDict.put("promptToCancelAsked", _PromptToCancelAsked);
		} catch (JSONExceptionEx e) {
		}
		try {
			BookingDict.put("onApproachShown", _OnApproachShown);
		} catch (JSONExceptionEx e) {
		}
		
		return BookingDict;
	}

	/**
	 * Rebuilds the native fields from the frozen JSON. The fleet, vehicle type, locations and
	 * status are resolved in that order.
	 */
	private void unfreeze() {
		_BookingId = _FrozenBooking.optLong("BookingId", -1);
		_CreatedDate = _FrozenBooking.optDate("Created");
		JSONObjectEx CoordDict = _FrozenBooking
				.optJSONObject("CreatedCoordinate");
		// A missing coordinate object marks the coordinate invalid. A missing "Lat" or "Lng" key
		// gives 1000, which is out of range and also counts as invalid.
		if (CoordDict != null) {
			createdCoordinate().setLatitude(
					CoordDict.optDouble("Lat", 1000.0));
			createdCoordinate().setLongitude(
					CoordDict.optDouble("Lng", 1000.0));
		}
		else
			createdCoordinate().makeInavid();
		// City Time Information
		_BookingTimeCityUTCOffset = _FrozenBooking.optInt("BookingTimeCityUTCOffset");
		_ScheduleTimeCityUTCOffset = _FrozenBooking.optInt("ScheduleTimeCityUTCOffset");

		// Needs _ScheduleTimeCityUTCOffset, so the offsets must be read before this line.
		_When = new BookingWhen(_FrozenBooking.optDate("Scheduled"),
				_ScheduleTimeCityUTCOffset);
		_EmailOnApproach = _FrozenBooking.optBoolean("EOA", false);
		_PayByCreditCard = _FrozenBooking.optBoolean("PayByCreditCard", false);
		JSONObjectEx FleetDict = _FrozenBooking
				.optJSONObject("Fleet");
		// findFleetById may find no fleet with that id in the model's list. _Fleet then becomes
		// null and the check below falls back to the default fleet.
		if (FleetDict != null) {
			Fleet InitFleet = new Fleet(FleetDict);
			// Make sure we are referencing the fleet object maintained by the model
			_Fleet = TaxiBookerModel.instance().fleets().findFleetById(InitFleet.id());
		}
		if (_Fleet == null) // booking has no fleet or new booking
			_Fleet = TaxiBookerModel.instance().defaultFleet();
		// The vehicle type is looked up in whichever fleet was chosen above, including the default
		// fleet after a fallback.
		JSONObjectEx CarTypeDict = _FrozenBooking.optJSONObject("CarType");
		if (CarTypeDict == null)
			_VehicleType = _Fleet.defaultVehicleType();
		else {
			CarType InitVehicleType = new CarType(CarTypeDict);
			// Finds the vehicle type in fleet as model 
			_VehicleType = _Fleet.findCarTypeBId(InitVehicleType.id());
		}
		// The first PICKUP entry is kept only while _Pickup is still null. For DESTINATION
		// entries, the last one in the array wins.
		JSONArrayEx LocationsDict = _FrozenBooking.optJSONArray("Locations");
		if (LocationsDict != null) {
			for (int I = 0; I < LocationsDict.length(); I++) {
				BookingLocation BkLoc = new BookingLocation(
						LocationsDict
								.optJSONObject(I));
				if (_Pickup == null
						&& BkLoc.locationType() == BookingLocationType.PICKUP)
					_Pickup = BkLoc;
				else if (BkLoc.locationType() == BookingLocationType.DESTINATION)
					_Destination = BkLoc;
			}
		}
		_Account = new BookingAccount(_FrozenBooking
				.optJSONObject("Account"));
		// The status is stored as an enum ordinal. A missing key gives ordinal 0, the first
		// constant. An out-of-range number throws ArrayIndexOutOfBoundsException.
		_Status = new BookingStatus(
				BookingStatusEnum.values()[_FrozenStatusUpdate.optInt(
						"Status", 0)]);
		_Taxi = new BookingTaxi(
				_FrozenStatusUpdate.optJSONObject("Taxi"));
		_TipInfo = new TipInfo(
				_FrozenBooking.optJSONObject("TipInfo"));
		_CallOnApproachNumber = _FrozenBooking.optString("CallOnApproachNumber");
		// A missing "PaymentType" gives ordinal 1, which is the second BookingPaymentMethod
		// constant, not necessarily Cash.
		_PaymentMethod = BookingPaymentMethod.values()[_FrozenBooking.optInt("PaymentType", 1)];
		_StatusDetail = _FrozenStatusUpdate.optString("StatusDetail");
	}
	
	/**
	 * Duplicates are detected with equals, so the same listener is notified only once per change.
	 */
	public void addBookingStatusChangeListener(IBookingStatusChange listener) {
		if (_BookingStatusChangeListener == null)
			_BookingStatusChangeListener = new ArrayList<IBookingStatusChange>(0);
		if (!_BookingStatusChangeListener.contains(listener))
		   _BookingStatusChangeListener.add(listener);
	}
	
	public void remeoveBookingStatusChangeListener(IBookingStatusChange listener) {
		if (_BookingStatusChangeListener != null && _BookingStatusChangeListener.contains(listener))
			   _BookingStatusChangeListener.remove(listener);
	}
	
	public BookingAccount account() {
		return _Account;
	}

	public void setAccount(BookingAccount account) {
		_Account = account;
	}

	// Called to prepare for remote submission of this booking.
	public void markSubmitting() {
		status().setStatus(BookingStatusEnum.Creating);
		TaxiBookerModel Model = TaxiBookerModel.instance();
		if (Model.lastLocation() != null) {
			createdCoordinate().setLatitude(TaxiBookerModel.instance().lastLocation().getLatitude());
			createdCoordinate().setLongitude(TaxiBookerModel.instance().lastLocation().getLongitude());
		}
		else {  // Out-of-range values mark the coordinate as invalid
			createdCoordinate().setLatitude(1000);
			createdCoordinate().setLongitude(1000);
		}
	}

	/**
	 * Copies pickup, destination, fleet and vehicle type as new objects, and resets id, account,
	 * status, creation time and schedule. The payment method, tip, email settings and frozen JSON
	 * keep this booking's own values. from._Fleet and from._VehicleType must be non-null.
	 */
	public void duplicateFrom(Booking from) {
		if (from._Pickup != null)
			_Pickup = new BookingLocation(from._Pickup);
		if (from._Destination != null)
			_Destination = new BookingLocation(from._Destination);
		_BookingId = 0;
		_Account = null;
		_Fleet = new Fleet(from._Fleet);
		_VehicleType = new CarType(from._VehicleType);
		_Status = new BookingStatus(BookingStatusEnum.New);
		Calendar Cal = Calendar.getInstance();
		_CreatedDate = new Date(Cal.getTimeInMillis());
		_When = new BookingWhen();
	}

	/**
	 * Compares two things: the status enum, and the status detail ignoring case, so "Arrived"
	 * against "arrived" is no change. Listeners fire only on a change and receive newBooking's
	 * status object. They run before the taxi is merged. The result is true if the status, detail
	 * or taxi changed.
	 */
	public boolean updateFrom(Booking newBooking) {
		// Track whether the status attributes have changed
		boolean Changed = false;
		if (_Status.status() != newBooking.status().status()) {
			_FrozenStatusUpdate = newBooking._FrozenStatusUpdate;
			Changed = true;
		}
		// Check status detail to see if that has changed
		if (statusDetails().compareToIgnoreCase(newBooking.statusDetails()) != 0) {
			_FrozenStatusUpdate = newBooking._FrozenStatusUpdate;
			_StatusDetail = newBooking._StatusDetail;
			Changed = true;			
		}
			
		// Runs whether or not anything changed, so the remote task result is always refreshed.
		_Status.setRemoteTaskResult(newBooking.status());
		// Fire status change event
		if (_BookingStatusChangeListener != null && Changed) {
			for (int I = 0; I < _BookingStatusChangeListener.size(); I++)
				_BookingStatusChangeListener.get(I).OnStatusChange(this, newBooking.status());
		}

		boolean TaxiChanged = false;
		// A booking with no taxi yet takes nothing from newBooking._Taxi.
		if (_Taxi != null && _Taxi.updateFrom(newBooking._Taxi))
			TaxiChanged = true;
		return (Changed || TaxiChanged);
	}

	public JSONObjectEx frozenBooking() {
		return _FrozenBooking;
	}

	public JSONObjectEx frozenStatusUpdate() {
		return _FrozenStatusUpdate;
	}
	public BookingCreationMethod bookingCreationMethod() {
		return _BookingCreationMethod;
	}

	public void setBookingCreationMethod(BookingCreationMethod value) {
		_BookingCreationMethod = value;
	}

	public BookingPaymentMethod paymentMethod() {
		return _PaymentMethod;
	}

	public void setPaymentMethod(BookingPaymentMethod value) {
		_PaymentMethod = value;
	}

	
	/**
	 * Created lazily so that unfreeze and markSubmitting can set coordinates on a booking that has
	 * none.
	 */
	public Coordinate createdCoordinate() {
		if (_CreatedCoordinate == null)
			_CreatedCoordinate = new Coordinate();
		return _CreatedCoordinate;
	}

	
	public boolean isNew() {
		return _Status.status() == BookingStatusEnum.New;
	}

	
	/**
	 * A New booking was never submitted, so it cannot be cancelled whatever the status object
	 * reports.
	 */
	public boolean canCancel() {
		return !isNew() && _Status.canCancel();
	}

	
	/**
	 * The destination may be missing only when remote settings are loaded and mark it optional.
	 * Without settings, a destination is required.
	 */
	public boolean canBook() {
		TaxiBookerModel TBModel = TaxiBookerModel.instance();
		return (isNew()
				&& _Pickup != null
				&& _Pickup.isValidAddress()
				&& (_Destination != null || TBModel.remoteSettings() != null && TBModel.remoteSettings()
						.bookingDestinationOptional()));
	}

	/**
	 * Allowed once the booking is submitted, no longer cancellable and not mid-cancel.
	 */
	public boolean canDuplicate() {
		return (!canCancel() && !isNew() && _Status.status() != BookingStatusEnum.Cancelling);
	}

	
	public long bookingId() {
		return _BookingId;
	}

	
	public Date creationDate() {
		return _CreatedDate;
	}

	
	public BookingStatus status() {
		return _Status;
	}

	public void setStatus(BookingStatus value) {
		_Status = value;
	}

	
	public BookingWhen when() {
		return _When;
	}

	public void setWhen(BookingWhen val) {
		_When = val;
	}

	public BookingLocation pickup() {
		return _Pickup;
	}

	public void setPickup(BookingLocation value) {
		_Pickup = value;
		_Pickup.setLocationType(BookingLocationType.PICKUP);
	}

	
	public BookingLocation destination() {
		return _Destination;
	}

	public void setDestination(BookingLocation value) {
		_Destination = value;
		_Destination.setLocationType(BookingLocationType.DESTINATION);
	}

	
	public boolean emailOnApproach() {
		return _EmailOnApproach;
	}

	public void setEmailOnApproach(boolean value) {
		_EmailOnApproach = value;		
	}

	
	public boolean payByCreditCard() {
		return _PayByCreditCard;
	}

	public void setPayByCreditCard(boolean value) {
		_PayByCreditCard = value;
	}

	
	public Fleet fleet() {
		return _Fleet;
	}

	public void setFleet(Fleet val) {
		_Fleet = val;
	}

	
	public CarType vehicleType() {
		return _VehicleType;
	}

	public void setVehicleType(CarType val) {
		_VehicleType = val;
	}

	public BookingTaxi taxi() {
		return _Taxi;
	}

	public void setTaxi(BookingTaxi val) {
		_Taxi = val;
	}

	public FareEstimateTask fareEstimate() {
		return _FareEstimate;
	}
	
	
	public boolean promptToCancelAsked() {
		return _PromptToCancelAsked;
	}

	public void setPromptToCancelAsked(boolean value) {
		_PromptToCancelAsked = value;
	}

	public boolean autoCancelled() {
		return _AutoCancelled;
	}

	public void setAutoCancelled(boolean value) {
		_AutoCancelled = value;
	}

	public boolean onApproachShown() {
		return _OnApproachShown;
	}

	public void setOnApproachShown(boolean value) {
		_OnApproachShown = value;
	}

	public boolean checkingForAutoCancelStatus() {
		return _CheckingForAutoCancelStatus;
	}

	public void setCheckingForAutoCancelStatus(boolean value) {
		_CheckingForAutoCancelStatus = value;
	}

	public TipInfo tipInfo() {
		return _TipInfo;
	}

	public void setTipInfo(TipInfo value) {
		_TipInfo = value;
	}

	
	/**
	 * Never returns null, so callers can use the result directly.
	 */
	public String callOnApproachNumber() {
		return _CallOnApproachNumber == null ? "" : _CallOnApproachNumber;
	}

	public void setCallOnApproachNumber(String value) {
		_CallOnApproachNumber = value;
	}
	// Returns the status detail text from the server, or an empty string if there is none.
	public String statusDetails() {
		return TextUtils.isEmpty(_StatusDetail) ? "" : _StatusDetail;
	}

	public int bookingTimeCityUTCOffset() {
		return _BookingTimeCityUTCOffset;
	}

	public int scheduleTimeCityUTCOffset() {
		return _ScheduleTimeCityUTCOffset;
	}

	public void resetFareEstimate() {
		_FareEstimate.remoteTaskReset();
	}

	@Override
	public int compareTo(Object anotherBooking) throws ClassCastException {
		if (!(anotherBooking instanceof Booking))
			throw new ClassCastException("A Booking object expected.");
		long AnotherBookingId = ((Booking) anotherBooking).bookingId();
		return (int) (AnotherBookingId - bookingId());
	}

	// Returns the distance between the current location and the created
	// location
	public float distanceToCreated() {
		float distance = 0;
		if (createdCoordinate().isValidCoords()) {
			Location CurLoc = TaxiBookerModel.instance().lastLocation();
			if (CurLoc != null) {
				Location BookingLocation = new Location("TaxiBooker");
				BookingLocation.setLatitude(createdCoordinate().latitude());
				BookingLocation.setLongitude(createdCoordinate().longitude());
				distance = CurLoc.distanceTo(BookingLocation);
			}
		}
		return distance;
	}

	// Returns true if the booking should be checked for autocancellation
	public boolean shouldCheckToAutoCancel() {
		// Only bookings that can still be cancelled, whose scheduled time has passed and whose
		// creation point is valid are considered. _Pickup and remoteSettings() must be non-null
		// here.
		if (canCancel()) {
			Calendar Cal = Calendar.getInstance();
			Date CurTime = new Date(Cal.getTimeInMillis()); 
			// Passes only once the scheduled time has arrived and a valid creation point was
			// recorded.
			if (CurTime.compareTo(_When.time()) >= 0	&& createdCoordinate().isValidCoords()) {
				Location CreatedLocation = new Location("CreatedLocation");
				CreatedLocation.setLatitude(createdCoordinate().latitude());
				CreatedLocation.setLongitude(createdCoordinate().longitude());
				Location PickupLocation = new Location("PickupLocation");
				PickupLocation.setLatitude(_Pickup.coordinate().latitude());
				PickupLocation.setLongitude(_Pickup.coordinate().longitude());
				float distanceFromPickupWhenCreated = CreatedLocation
						.distanceTo(PickupLocation);
				// True when the creation point was within the threshold of the pickup. With a
				// threshold of 500, a booking created 300 m away qualifies and one created 800 m
				// away does not.
				if (!(distanceFromPickupWhenCreated > TaxiBookerModel.instance()
						.remoteSettings()
						.metersFromPickupToBeEligibleForAutoCancel()))
					return true;
			}
		}
		return false;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Uses the same field order as the Parcel constructor. Unlike that constructor, it leaves the
	 * listeners and fare estimate task untouched.
	 */
	public void readFromParcel(Parcel source) {
		_BookingId = source.readLong();
		_BookingCreationMethod = BookingCreationMethod.values()[source.readInt()];
		_PaymentMethod = BookingPaymentMethod.values()[source.readInt()];
		_CreatedDate = new Date(source.readLong());
		_CreatedCoordinate = (Coordinate) source
				.readParcelable(Coordinate.class.getClassLoader());
		_When = (BookingWhen) source.readParcelable(BookingWhen.class
				.getClassLoader());
		_EmailOnApproach = (source.readInt() == 1) ? true : false;
		_PayByCreditCard = (source.readInt() == 1) ? true : false;
		_Fleet = (Fleet) source.readParcelable(Fleet.class.getClassLoader());
		_VehicleType = (CarType) source.readParcelable(CarType.class
				.getClassLoader());
		_Pickup = (BookingLocation) source.readParcelable(BookingLocation.class
				.getClassLoader());
		_Destination = (BookingLocation) source
				.readParcelable(BookingLocation.class.getClassLoader());
		_Account = (BookingAccount) source
				.readParcelable(BookingAccount.class.getClassLoader());
		_Status = (BookingStatus) source
				.readParcelable(BookingStatus.class.getClassLoader());
		_Taxi = (BookingTaxi) source.readParcelable(BookingTaxi.class
				.getClassLoader());
		_TipInfo = (TipInfo) source.readParcelable(TipInfo.class
				.getClassLoader());
		_CheckingForAutoCancelStatus = (source.readInt() == 1) ? true : false;
		_PromptToCancelAsked = (source.readInt() == 1) ? true : false;
		_AutoCancelled = (source.readInt() == 1) ? true : false;
		_OnApproachShown = (source.readInt() == 1) ? true : false;
		_CallOnApproachNumber = source.readString();
		_BookingTimeCityUTCOffset = source.readInt();
		_ScheduleTimeCityUTCOffset = source.readInt();
		_StatusDetail = source.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Every field is written in exactly the order that Booking(Parcel) and readFromParcel read
		// it back. Adding, removing or reordering a write here must be mirrored in both readers,
		// or every later field is misread. The fare estimate task, the listeners and both frozen
		// JSON objects are never written, so a parcelled copy does not carry them; it gets a
		// fresh fare estimate task.
		dest.writeLong(_BookingId);
		// _BookingCreationMethod, _PaymentMethod and _CreatedDate are dereferenced directly, so
		// they must be non-null when writing.
		dest.writeInt(_BookingCreationMethod.ordinal());
		dest.writeInt(_PaymentMethod.ordinal());
		dest.writeLong(_CreatedDate.getTime());
		dest.writeParcelable(_CreatedCoordinate, flags);
		dest.writeParcelable(_When, flags);
		dest.writeInt((_EmailOnApproach) ? 1 : 0);
		dest.writeInt((_PayByCreditCard) ? 1 : 0);
		dest.writeParcelable(_Fleet, flags);
		dest.writeParcelable(_VehicleType, flags);
		dest.writeParcelable(_Pickup, flags);
		dest.writeParcelable(_Destination, flags);
		dest.writeParcelable(_Account, flags);
		dest.writeParcelable(_Status, flags);
		dest.writeParcelable(_Taxi, flags);
		dest.writeParcelable(_TipInfo, flags);
		dest.writeInt((_CheckingForAutoCancelStatus) ? 1 : 0);
		dest.writeInt((_PromptToCancelAsked) ? 1 : 0);
		dest.writeInt((_AutoCancelled) ? 1 : 0);
		dest.writeInt((_OnApproachShown) ? 1 : 0);
		dest.writeString(_CallOnApproachNumber);
		dest.writeInt(_BookingTimeCityUTCOffset);
		dest.writeInt(_ScheduleTimeCityUTCOffset);
		dest.writeString(_StatusDetail);
	}
}
