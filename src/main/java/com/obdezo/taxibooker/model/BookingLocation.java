/*
 * Wraps an address-details object together with a location type and a remark, so that one value
 * can carry any of four detail classes. Most interface methods pass straight through to the
 * wrapped details. The class adds JSON decoding, deep copying and Parcel round-tripping.
 */
package com.obdezo.taxibooker.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.obdezo.taxibooker.interfaces.IAddressDetails;
import com.obdezo.taxibooker.utils.JSONObjectEx;

public class BookingLocation implements IAddressDetails, Parcelable {

    /**
     * Each delegating method below dereferences this without checking it, so it must be set before
     * any of them is called. Only canEditAddress allows null.
     */
    private IAddressDetails _Details;
    private BookingLocationType _LocationType;
    private BookingRemark _Remark;

    public BookingLocation(IAddressDetails details) {
        _Details = details;
    }

    /**
     * Both types are stored as enum ordinals, defaulting to 0 when the key is absent; an
     * out-of-range ordinal throws. The address type chooses both the details class and the JSON
     * key it is read from. A type with no case leaves _Details null.
     */
    public BookingLocation(final JSONObjectEx initDict) {
        _LocationType = BookingLocationType.values()[initDict.optInt("LocType", 0)];
        final LocationAddressType AddressType = LocationAddressType.values()[initDict.optInt("AddrType", 0)];

        switch (AddressType) {
            case FavouriteLocation:
                _Details = new BookingFavourite(initDict.optJSONObject("FavPt"));
                break;
            case QuickLocation:
                _Details = new BookingQuickLocation(initDict.optJSONObject("QLoc"));
                break;
            case Address:
                _Details = new BookingDirectoryAddress(initDict.optJSONObject("DirAddr"));
                break;
            case Place:
                _Details = new BookingPlace(initDict.optJSONObject("Place"));
                break;
        }

        _Remark = new BookingRemark(initDict.optJSONObject("Remark"));
    }

    /**
     * The details are copied through the matching subclass copy constructor; details of any other
     * class leave _Details null. A missing remark becomes an empty one, so every copy has a
     * remark.
     */
    public BookingLocation(final BookingLocation copy) {
        _LocationType = copy.locationType();
        if (copy.details() instanceof BookingFavourite) {
            _Details = new BookingFavourite((BookingFavourite) copy.details());
        } else if (copy.details() instanceof BookingQuickLocation) {
            _Details = new BookingQuickLocation((BookingQuickLocation) copy.details());
        } else if (copy.details() instanceof BookingDirectoryAddress) {
            _Details = new BookingDirectoryAddress((BookingDirectoryAddress) copy.details());
        } else if (copy.details() instanceof BookingPlace) {
            _Details = new BookingPlace((BookingPlace) copy.details());
        }

        _Remark = (copy.remark() == null) ? new BookingRemark() : new BookingRemark(copy.remark());
    }

    public BookingLocation(Parcel source) {
        readFromParcel(source);
    }

    @Override
    public String addressLine1() {
        return _Details.addressLine1();
    }

    @Override
    public String addressLine2() {
        return _Details.addressLine2();
    }

    /**
     * True only when details exist and carry a directory address.
     */
    public boolean canEditAddress() {
        return (_Details != null && _Details.directoryAddress() != null);

    }

    @Override
    public Coordinate coordinate() {
        return _Details.coordinate();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public IAddressDetails details() {
        return _Details;
    }

    @Override
    public BookingDirectoryAddress directoryAddress() {
        return _Details.directoryAddress();
    }

    @Override
    public String fullAddress() {
        return _Details.fullAddress();
    }

    @Override
    public boolean isValidAddress() {
        return _Details.isValidAddress();
    }

    public BookingLocationType locationType() {
        return _LocationType;
    }

    @Override
    public String name() {
        return _Details.name();
    }

    /**
     * Must read in the order writeToParcel writes: type ordinal, then details, then remark.
     */
    public void readFromParcel(Parcel source) {
        _LocationType = BookingLocationType.values()[source.readInt()];
        _Details = source.readParcelable(IAddressDetails.class.getClassLoader());
        _Remark = source.readParcelable(BookingRemark.class.getClassLoader());
    }

    public BookingRemark remark() {
        return _Remark;
    }

    public void setDetails(IAddressDetails val) {
        _Details = val;
    }

    public void setLocationType(BookingLocationType type) {
        _LocationType = type;
    }

    public void setRemark(BookingRemark val) {
        _Remark = val;
    }

    @Override
    public String subtitle() {
        return _Details.subtitle();
    }

    @Override
    public String title() {
        return _Details.title();
    }

    /**
     * _LocationType must be non-null here. The constructor that takes an IAddressDetails leaves it
     * unset until setLocationType is called.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(_LocationType.ordinal());
        dest.writeParcelable(_Details, flags);
        dest.writeParcelable(_Remark, flags);
    }

    public static final Parcelable.Creator<BookingLocation> CREATOR = new Parcelable.Creator<BookingLocation>() {

        @Override
        public BookingLocation[] newArray(int size) {
            return new BookingLocation[size];
        }

        @Override
        public BookingLocation createFromParcel(Parcel source) {
            return new BookingLocation(source);
        }

    };

	@Override
	public String locationId() {
		return _Details.locationId();
	}

	@Override
	public boolean isEqualToLocation(IAddressDetails value) {
		return _Details.isEqualToLocation(value);
	}

	@Override
	public boolean isValidSuburb() {
		return _Details.isValidSuburb();
	}

}
