/*
 * Pairs a saved name and numeric id with a BookingDirectoryAddress and answers IAddressDetails
 * mostly by forwarding to that address. A favourite can be built new (flagged new, id 0), read
 * from a JSON dictionary whose "Addr" entry holds the address, copied, or unparcelled; parcelling
 * carries only id, name and address. fullAddress shows addressLine2 for an address tied to a Place
 * with a non-zero id and the address's full text otherwise, and title returns it. Identity is the
 * id: isEqualToLocation compares ids, and locationId prefixes the display address with it.
 */
package com.obdezo.taxibooker.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.obdezo.taxibooker.interfaces.IAddressDetails;
import com.obdezo.taxibooker.utils.JSONObjectEx;

/*********************************************************************************************************************/
public class BookingFavourite implements IAddressDetails
/*********************************************************************************************************************/
{
    /**
     * A new favourite has id 0, an empty name and an empty address, and is flagged new.
     */
    public BookingFavourite()
    {
        super();
        _IsNew = true;
        _Id = 0;
        _Name = "";
        _Address = new BookingDirectoryAddress();
    }

    /**
     * Read from a saved dictionary, so it is not new; a missing Id or Name becomes 0 or "".
     */
    public BookingFavourite(JSONObjectEx initDict)
    {
        _IsNew = false;
        this._Id = initDict.optInt("Id", 0);
        this._Name = initDict.optString("Name", "");
        this._Address = new BookingDirectoryAddress(initDict.optJSONObject("Addr"));
    }

    /**
     * Deep-copies the address through its copy constructor, or starts an empty one when the source
     * has none, so setter calls on the copy's address leave the original's alone.
     */
    public BookingFavourite(BookingFavourite val)
    {
        _IsNew = val._IsNew;
        _Id = val.id();
        _Name = new String(val.name());
        _Address = val.directoryAddress() == null ? new BookingDirectoryAddress() : new BookingDirectoryAddress(val.directoryAddress());
    }

    /**
     * _IsNew is not in the parcel, so an unparcelled favourite keeps the field default of false.
     */
    public BookingFavourite(Parcel source)
    {
        this._Id = source.readInt();
        this._Name = source.readString();
        this._Address = source.readParcelable(BookingDirectoryAddress.class.getClassLoader());
    }

    public int id()
    { return _Id; }

    @Override
    public String name()
    { return _Name; }
    public void setName(String value)
    { _Name = value; }

    public void setAddress(BookingDirectoryAddress value)
    { _Address = value; }

    public boolean isNew()
    { return _IsNew; }
    public void setIsNew(boolean value)
    { _IsNew = value; }

    /*****************************************************************************************************************/
    // IAddressDetails
    @Override
    public String fullAddress()
    { return _Address.place() != null && _Address.place().id() != 0 ? _Address.addressLine2() : _Address.fullAddress(); }

    @Override
    public String addressLine1()
    { return _Address.addressLine1(); }

    @Override
    public String addressLine2()
    { return _Address.addressLine2(); }

    @Override
    public Coordinate coordinate()
    { return _Address.coordinate(); }

    /**
     * Same text as fullAddress; the favourite's name is shown as the subtitle instead.
     */
    @Override
    public String title()
    { return fullAddress(); }

    @Override
    public String subtitle()
    { return _Name; }

    @Override
    public BookingDirectoryAddress directoryAddress()
    { return _Address; }

    @Override
    public boolean  isValidAddress()
    { return _Address.isValidAddress(); }

    /**
     * Always true, whatever the address holds.
     */
    @Override
    public boolean isValidSuburb()
    { return true; }

    /**
     * Id and display address joined by an underscore; for example, id 42 with full address
     * "Central Station" gives "42_Central Station".
     */
    @Override
    public String locationId()
    { return String.format("%d_%s", _Id, fullAddress()); }

    @Override
    public boolean isEqualToLocation(IAddressDetails value)
    {
        // Only another favourite can match, and only the ids count, so two favourites still at id
        // 0 are treated as equal whatever their addresses.
        boolean Result = false;
        if (value instanceof BookingFavourite)
        {
            BookingFavourite Favourite = (BookingFavourite) value;

            Result = Favourite._Id == _Id;
        }
        return Result;
    }
    // End IAddressDetails

    // Parcelable
    /*****************************************************************************************************************/
    @Override
    public int describeContents()
    /*****************************************************************************************************************/
    { return 0; }

    /*****************************************************************************************************************/
    public void    readFromParcel(Parcel source)
    /*****************************************************************************************************************/
    {
        // Same order as writeToParcel; _IsNew is left as it was.
        this._Id = source.readInt();
        this._Name = source.readString();
        this._Address = source.readParcelable(BookingDirectoryAddress.class.getClassLoader());
    }

    /*****************************************************************************************************************/
    public static final Parcelable.Creator<BookingFavourite> CREATOR = new Parcelable.Creator<BookingFavourite>()
    /*****************************************************************************************************************/
    {
        public BookingFavourite createFromParcel(Parcel in)
        { return new BookingFavourite(in); }

        public BookingFavourite[] newArray(int size)
        { return new BookingFavourite[size]; }
    };

    /*****************************************************************************************************************/
    @Override
    public void writeToParcel(Parcel dest, int flags)
    /*****************************************************************************************************************/
    {
        // Id, name, then the address as a nested Parcelable; the Parcel constructor and
        // readFromParcel read in this order.
        dest.writeInt(this._Id);
        dest.writeString(this._Name);
        dest.writeParcelable(this._Address, flags);
    }
    // End Parcelable

    private int                     _Id;
    private String                  _Name;
    private BookingDirectoryAddress _Address;
    /**
     * Package-private, so other classes in the model package can read and set it directly as well
     * as through isNew and setIsNew.
     */
    boolean                         _IsNew;
}
