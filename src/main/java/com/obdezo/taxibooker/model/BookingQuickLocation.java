/*
 * Wraps a quick location's id and name around a BookingDirectoryAddress and answers every
 * IAddressDetails question about text, coordinate and validity by asking that address. An instance
 * comes from a server dictionary, from a copy of another, or from a parcel, and writeToParcel
 * writes id, name and address in the order the parcel constructor reads them back.
 */
package com.obdezo.taxibooker.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.obdezo.taxibooker.interfaces.IAddressDetails;
import com.obdezo.taxibooker.utils.JSONObjectEx;

/**
 * A location the taxi company offers to every customer (an airport, a station, ...): its id and
 * name, and its directory address.
 */
public class BookingQuickLocation implements IAddressDetails {

	private int _Id;
	private String _Name;
	private BookingDirectoryAddress _Address;

	/**
	 * {Id, Name, Addr: directory address}, the shape of a favourite.
	 */
	public BookingQuickLocation(JSONObjectEx initDict) {
		// A missing Id reads as 0 and a missing Name as empty text.
		_Id = initDict.optInt("Id", 0);
		_Name = initDict.optString("Name", "");
		// Unlike BookingPlace, whose address keys share its own dictionary, the address here is
		// nested under Addr.
		_Address = new BookingDirectoryAddress(initDict.optJSONObject("Addr"));
	}

	public BookingQuickLocation(BookingQuickLocation copy) {
		_Id = copy._Id;
		_Name = copy._Name;
		// The copy gets a new address object, so editing one location's address leaves the other's
		// alone.
		_Address = new BookingDirectoryAddress(copy._Address);
	}

	public BookingQuickLocation(Parcel source) {
		_Id = source.readInt();
		_Name = source.readString();
		// Must follow the two reads above, matching the id, name, address order of writeToParcel.
		_Address = source.readParcelable(BookingDirectoryAddress.class.getClassLoader());
	}

	public int id() {
		return _Id;
	}

	// IAddressDetails
	@Override
	public String name() {
		return _Name;
	}

	@Override
	public String title() {
		// Title is the address and subtitle the name, so a list shows the address over the name.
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
		// For example, id 12 at full address "1 Main St" gives "12_1 Main St".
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
	 * Quick locations match by id alone.
	 */
	@Override
	public boolean isEqualToLocation(IAddressDetails value) {
		return value instanceof BookingQuickLocation && ((BookingQuickLocation) value)._Id == _Id;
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

	public static final Parcelable.Creator<BookingQuickLocation> CREATOR = new Parcelable.Creator<BookingQuickLocation>() {
		@Override
		public BookingQuickLocation createFromParcel(Parcel in) {
			return new BookingQuickLocation(in);
		}

		@Override
		public BookingQuickLocation[] newArray(int size) {
			return new BookingQuickLocation[size];
		}
	};
}
