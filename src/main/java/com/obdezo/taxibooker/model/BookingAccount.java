/*
 * Holds one booking account's credentials and the server's rules for which of them must be
 * supplied. The account number is set first, then updateRequiredData copies the requirement flags
 * and active and suspended status from a GetAccountRequiredDetailsResponse. Callers then fill the
 * PIN, user number, user PIN, order number and cost centre through setters, and isValidAccountInfo
 * checks that each required one is present. A null response, or updateInfoObtained(false), wipes
 * all state back to empty. The object is Parcelable so Android components can pass it on, and the
 * read order must mirror the write order.
 */
package com.obdezo.taxibooker.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.obdezo.taxibooker.utils.JSONObjectEx;
import com.obdezo.taxibooker.web.service.booking.GetAccountRequiredDetailsResponse;

public class BookingAccount implements Parcelable
{
	/**
	 * Account number
	 */
	private String _AccountNumber;

	/**
	 * Password details
	 */
	private String _Pin;
	private String _UserNumber;
	private String _UserPin;
	private String _OrderNumber;

	/**
	 * User name
	 */
	private String _UserName;
	
	/**
	 * Cost centre if obtained
	 */
	private AccountCostCentre _CostCentre;
	
	/**
	 * From GetAccountRequiredDetails response
	 */
	private boolean _PinRequired;
	private boolean _UserNumberRequired;
	private boolean _UserPinRequired;
	private boolean _OrderNumberRequired;
	private boolean _CostCentreRequired;
	private boolean _AllowFreeFormCostCentre;
	/**
	 * Derived rather than copied from the response: it is true only when the account is active and
	 * not suspended.
	 */
	private boolean _IsValidAccountNumber;
	private boolean _Active;
	private boolean _Suspended;
	
	/**
	 * A flag that the user info has been obtained. If false, then none of the other member values are determined.
	 */
	private boolean _UserInfoObtained;
	
	/**
	 * Verify user authenticated
	 */
	private boolean _Authenticated;
	
	public BookingAccount()
	{
		// The other strings stay null, but every string accessor turns null into "", so callers
		// never see null from them.
		_AccountNumber = "";
	}
	
	/**
	 * Specialized initializer from json dictionary
	 */
	public BookingAccount(JSONObjectEx initDict)
	{
		super();
		
		if (initDict != null)
		{
			// Only the AccountNumber key is read, and a missing key gives "". All flags keep their
			// default false, so the user info counts as not obtained.
			_AccountNumber = initDict.optString("AccountNumber", "");
		}
		else
		{
			_AccountNumber = "";
		}
		
	}

	public BookingAccount(BookingAccount copy)
	{
		// The copy reads through the accessors, so null strings in the source become "" here and a
		// null cost centre becomes a fresh empty AccountCostCentre. The copy argument must not be
		// null.
		_AccountNumber = new String(copy.accountNumber());
		_Pin = new String(copy.pin());
		_UserNumber = new String(copy.userNumber());
		_UserPin = new String(copy.userPin());
		_OrderNumber = new String(copy.orderNumber());
		_UserName = new String(copy.userName());
		_CostCentre = new AccountCostCentre(copy.costCentre());
		_PinRequired = copy._PinRequired;
		_UserNumberRequired = copy._UserNumberRequired;
		_UserPinRequired = copy._UserPinRequired;
		_OrderNumberRequired = copy._OrderNumberRequired;
		_CostCentreRequired = copy._CostCentreRequired;
		_AllowFreeFormCostCentre = copy._AllowFreeFormCostCentre;
		_IsValidAccountNumber = copy._IsValidAccountNumber;
		_Active = copy._Active;
		_Suspended = copy._Suspended;
		_UserInfoObtained = copy._UserInfoObtained;
		_Authenticated = copy._Authenticated;
	}
	
	public BookingAccount(Parcel source)
	{
		// Reads must follow writeToParcel field for field. Reordering either side shifts every
		// later value onto the wrong field.
		_AccountNumber = source.readString();
		_Pin = source.readString();
		_UserNumber = source.readString();
		_UserPin = source.readString();
		_OrderNumber = source.readString();
		_UserName = source.readString();
		_CostCentre = source.readParcelable(AccountCostCentre.class.getClassLoader());

		// Booleans travel as ints where 1 means true and any other value reads as false.
		_PinRequired = source.readInt() == 1; 
		_UserNumberRequired = source.readInt() == 1;
		_UserPinRequired = source.readInt() == 1;
		_OrderNumberRequired = source.readInt() == 1;
		_CostCentreRequired = source.readInt() == 1;
		_AllowFreeFormCostCentre = source.readInt() == 1;
		_IsValidAccountNumber = source.readInt() == 1;
		_Active = source.readInt() == 1;
		_Suspended = source.readInt() == 1;
		_UserInfoObtained = source.readInt() == 1;
		_Authenticated = source.readInt() == 1;
	}
	
	/**
	 * Update values based on a get required data response
	 */
	public void updateRequiredData(GetAccountRequiredDetailsResponse accountRequiredData)
	{
		if (accountRequiredData == null)
		{
			// A null response clears everything, including the account number and values the user
			// typed, just as updateInfoObtained(false) does.
			_AccountNumber = "";
			_Pin = "";
			_UserNumber = "";
			_UserPin = "";
			_OrderNumber = "";
			_UserName = "";
			_CostCentre = null;
			_PinRequired = false;
			_UserNumberRequired = false;
			_UserPinRequired = false;
			_OrderNumberRequired = false;
			_CostCentreRequired = false;
			_AllowFreeFormCostCentre = false;
			_IsValidAccountNumber = false;
			_Active = false;
			_Suspended = false;
			_UserInfoObtained = false;
			_Authenticated = false;
		}
		else
		{
			// This branch refreshes only the flags. The account number, PIN, user number, user
			// PIN, order number and user name keep their current values.
			_UserInfoObtained = true;
		
			_PinRequired = accountRequiredData.pinRequired();
			_UserNumberRequired = accountRequiredData.userNumberRequired();
			_UserPinRequired = accountRequiredData.userPinRequired();
			_OrderNumberRequired = accountRequiredData.orderNumberRequired();
			_Active = accountRequiredData.active();
			_CostCentreRequired = accountRequiredData.costCentreRequired();
			// When a cost centre is required, any earlier selection is replaced by an empty one.
			// When it is not required, the existing _CostCentre object is left as it was.
			if (_CostCentreRequired)
			{
				_CostCentre = new AccountCostCentre();
				_AllowFreeFormCostCentre = accountRequiredData.allowFreeFormCostCentre();
			}
			else
			{
				_AllowFreeFormCostCentre = false;
			}
			_Suspended = accountRequiredData.suspended();
			
			// For example, active true with suspended true gives false, while active true with
			// suspended false gives true.
			_IsValidAccountNumber = (_Active && _Suspended == false);
		}
	}

	/**
	 * Update the info obtained flag
	 */
	public void updateInfoObtained(boolean value)
	{
		_UserInfoObtained = value;
		
		// Passing true only sets the flag. Passing false also resets every other field.
		if (_UserInfoObtained == false)
		{
			_AccountNumber = "";
			_Pin = "";
			_UserNumber = "";
			_UserPin = "";
			_OrderNumber = "";
			_UserName = "";
			_CostCentre = null;
			_PinRequired = false;
			_UserNumberRequired = false;
			_UserPinRequired = false;
			_OrderNumberRequired = false;
			_CostCentreRequired = false;
			_AllowFreeFormCostCentre = false;
			_IsValidAccountNumber = false;
			_Active = false;
			_Suspended = false;
			_Authenticated = false;
		}
	}
	
	public boolean isValidAccountInfo()
	{
		// A field is checked only when its flag is set. For example, an active, unsuspended
		// account with pinRequired true and a PIN of "" returns false, but the same account with
		// pinRequired false passes whatever the PIN holds.
		return (_Active && 
				_Suspended == false &&
				(_PinRequired == false || (_Pin != null && TextUtils.isEmpty(_Pin) == false)) &&
				(_UserNumberRequired == false || (_UserNumber != null && TextUtils.isEmpty(_UserNumber) == false)) &&
				(_UserPinRequired == false || (_UserPin != null && TextUtils.isEmpty(_UserPin) == false)) &&
				(_OrderNumberRequired == false || (_OrderNumber != null && TextUtils.isEmpty(_OrderNumber) == false)) &&
				(_CostCentreRequired == false || (_CostCentre != null && TextUtils.isEmpty(_CostCentre.name()) == false)));
	}
	
	public void updateUserName(String userName)
	{
		// userName must not be null, because new String(null) throws NullPointerException.
		_UserName = new String(userName);
	}
	
	public void updateCostCentre(int costCentreId, String costCentreText)
	{
		// _CostCentre must be non-null here. updateRequiredData creates one when a cost centre is
		// required, but other paths can leave it null.
		_CostCentre.updateValues(costCentreId, costCentreText);
	}
	
	public String accountNumber()
	{
		// Each string getter maps null to "" so that callers and the copy constructor can use the
		// result directly.
		return _AccountNumber == null ? "" : _AccountNumber; 
	}
	public void setAccountNumber(String value)
	{
		_AccountNumber = value;
	}
	public String pin()
	{
		return _Pin == null ? "" : _Pin;
	}
	public void setPin(String value)
	{
		_Pin = value;
	}
	public String userNumber()
	{
		return _UserNumber == null ? "" : _UserNumber;
	}
	public void setUserNumber(String value)
	{
		_UserNumber = value;
	}
	public String userPin()
	{
		return _UserPin == null ? "" : _UserPin;
	}
	public void setUserPin(String value)
	{
		_UserPin = value;
	}
	public String orderNumber()
	{
		return _OrderNumber == null ? "" : _OrderNumber;
	}
	public void setOrderNumber(String value)
	{
		_OrderNumber = value;
	}
	public String userName()
	{
		return _UserName == null ? "" : _UserName;
	}
	public void setUserName(String value)
	{
		_UserName = value;
	}
	public AccountCostCentre costCentre()
	{
		// When _CostCentre is null, the fresh object returned is not stored, so changes made to it
		// are not kept in this account.
		return _CostCentre == null ? new AccountCostCentre() : _CostCentre;
	}
	public boolean pinRequired()
	{
		return _PinRequired;
	}
	public boolean userNumberRequired()
	{
		return _UserNumberRequired;
	}
	public boolean userPinRequired()
	{
		return _UserPinRequired;
	}
	public boolean orderNumberRequired()
	{
		return _OrderNumberRequired;
	}
	public boolean isValidAccountNum()
	{
		return _IsValidAccountNumber;
	}
	public boolean active()
	{
		return _Active;
	}
	public boolean suspended()
	{
		return _Suspended;
	}
	public boolean userInfoObtained()
	{
		return _UserInfoObtained;
	}

	public boolean costCentreRequired()
	{
		return _CostCentreRequired;
	}

	public boolean allowFreeFormCostCentre()
	{
		return _AllowFreeFormCostCentre;
	}
	
	public boolean autheticated()
	{
		return _Authenticated;
	}
	
	public void setAutheticated(boolean value)
	{
		_Authenticated = value;
	}

	@Override
	public int describeContents()
	{
		// 0 means the parcel holds no file descriptors.
		return 0;
	}
	
	public void readFromParcel(Parcel source)
	{
		// Refills this existing instance in the same order as the Parcel constructor, so both must
		// change together with writeToParcel.
		_AccountNumber = source.readString();
		_Pin = source.readString();
		_UserNumber = source.readString();
		_UserPin = source.readString();
		_OrderNumber = source.readString();
		_UserName = source.readString();
		_CostCentre = source.readParcelable(AccountCostCentre.class.getClassLoader());

		_PinRequired = source.readInt() == 1; 
		_UserNumberRequired = source.readInt() == 1;
		_UserPinRequired = source.readInt() == 1;
		_OrderNumberRequired = source.readInt() == 1;
		_CostCentreRequired = source.readInt() == 1;
		_AllowFreeFormCostCentre = source.readInt() == 1;
		_IsValidAccountNumber = source.readInt() == 1;
		_Active = source.readInt() == 1;
		_Suspended = source.readInt() == 1;
		_UserInfoObtained = source.readInt() == 1;
		_Authenticated = source.readInt() == 1;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(_AccountNumber);
		dest.writeString(_Pin);
		dest.writeString(_UserNumber);
		dest.writeString(_UserPin);
		dest.writeString(_OrderNumber);
		dest.writeString(_UserName);
		// A null cost centre is written as null, and readParcelable returns null for it on the
		// other side.
		dest.writeParcelable(_CostCentre, flags);

		dest.writeInt(_PinRequired ? 1 : 0);
		dest.writeInt(_UserNumberRequired ? 1 : 0);
		dest.writeInt(_UserPinRequired ? 1 : 0);
		dest.writeInt(_OrderNumberRequired ? 1 : 0);
		dest.writeInt(_CostCentreRequired ? 1 : 0);
		dest.writeInt(_AllowFreeFormCostCentre ? 1 : 0);
		dest.writeInt(_IsValidAccountNumber ? 1 : 0);
		dest.writeInt(_Active ? 1 : 0);
		dest.writeInt(_Suspended ? 1 : 0);
		dest.writeInt(_UserInfoObtained ? 1 : 0);
		dest.writeInt(_Authenticated ? 1 : 0);
	}
	
	/**
	 * Android looks up this static CREATOR to rebuild instances. createFromParcel hands the parcel
	 * to the Parcel constructor.
	 */
	public static final Parcelable.Creator<BookingAccount> CREATOR = new Parcelable.Creator<BookingAccount>()
	{

		@Override
		public BookingAccount createFromParcel(Parcel source)
		{
			return new BookingAccount(source);
		}

		@Override
		public BookingAccount[] newArray(int size)
		{
			return new BookingAccount[size];
		}
		
	};
}
