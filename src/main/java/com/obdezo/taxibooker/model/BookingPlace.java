package com.obdezo.taxibooker.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.obdezo.taxibooker.interfaces.IAddressDetails;
import com.obdezo.taxibooker.interfaces.IDescriptionLine;
import com.obdezo.taxibooker.utils.JSONObjectEx;

/**
 * A place of interest found by name: its id and name, and the directory address it is at, whose
 * place is this one. In a search list it shows its name over its address.
 */
public class BookingPlace implements IAddressDetails, IDescriptionLine {

	private int _Id;
	private String _Name;
	private BookingDirectoryAddress _Address;

	/**
	 * {Id, Name} beside the keys of a directory address (StreetNo, Street, Designation, Suburb,
	 * PostCode, Coord, ...), all in one dictionary.
	 */
	public BookingPlace(JSONObjectEx initDict) {
		_Id = initDict.optInt("Id", 0);
		_Name = initDict.optString("Name", "");
		_Address = new BookingDirectoryAddress(initDict, _Id, _Name);
	}

	public BookingPlace(BookingPlace copy) {
		_Id = copy._Id;
		_Name = copy._Name;
		_Address = new BookingDirectoryAddress(copy._Address);
	}

	public BookingPlace(Parcel source) {
		_Id = source.readInt();
		_Name = source.readString();
		_Address = source.readParcelable(BookingDirectoryAddress.class.getClassLoader());
	}

	// IDescriptionLine
	@Override
	public int id() {
		return _Id;
	}

	@Override
	public void setName(String value) {
		_Name = value;
	}

	@Override
	public String description() {
		return _Name;
	}

	@Override
	public String suburbDetails() {
		return (_Address.suburb() == null) ? "" : _Address.suburb().description();
	}

	@Override
	public String descriptionEx() {
		return _Address.addressLine2();
	}
	// End IDescriptionLine

	// IAddressDetails
	@Override
	public String name() {
		return _Name;
	}

	@Override
	public String title() {
		return fullAddress();
	}

	@Override
	public String subtitle() {
		return _Name;
	}

	@Override
	public String fullAddress() {
		return _Address.fullAddress();
	}

	@Override
	public String addressLine1() {
		return _Address.addressLine1();
	}

	@Override
	public String addressLine2() {
		return _Address.addressLine2();
	}

	@Override
	public String locationId() {
		return String.format("%d_%s", _Id, fullAddress());
	}

	@Override
	public Coordinate coordinate() {
		return _Address.coordinate();
	}

	@Override
	public BookingDirectoryAddress directoryAddress() {
		return _Address;
	}

	@Override
	public boolean isValidAddress() {
		return _Address.isValidAddress();
	}

	@Override
	public boolean isValidSuburb() {
		return _Address.isValidSuburb();
	}

	/**
	 * Places match by id alone.
	 */
	@Override
	public boolean isEqualToLocation(IAddressDetails value) {
		return value instanceof BookingPlace && ((BookingPlace) value)._Id == _Id;
	}
	// End IAddressDetails

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(_Id);
		dest.writeString(_Name);
		dest.writeParcelable(_Address, flags);
	}

	public static final Parcelable.Creator<BookingPlace> CREATOR = new Parcelable.Creator<BookingPlace>() {
		@Override
		public BookingPlace createFromParcel(Parcel in) {
			return new BookingPlace(in);
		}

		@Override
		public BookingPlace[] newArray(int size) {
			return new BookingPlace[size];
		}
	};
}
