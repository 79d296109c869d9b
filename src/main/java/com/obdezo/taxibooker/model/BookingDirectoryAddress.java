/*
 * Holds one booking address (business name, unit and street numbers, postcode, plus Place, Street
 * and Suburb objects, a Coordinate and a Granularity), which can be built empty, copied, read from
 * a JSON dictionary or unparcelled. The setters for the street number, postcode, street and suburb
 * mark the coordinate invalid and reset the forward geocode task whenever the value changes; the
 * unit number setter does so only when a Place with a non-zero id is set. The text getters feed
 * the IAddressDetails views: streetAddress is the building block for the two display lines, and
 * fullAddress doubles as title, location id and equality key. The two geocode tasks are created
 * per instance with this object as their argument.
 */
package com.obdezo.taxibooker.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.obdezo.taxibooker.interfaces.IAddressDetails;
import com.obdezo.taxibooker.utils.JSONObjectEx;
import com.obdezo.taxibooker.utils.StringEx;

/*********************************************************************************************************************/
public class BookingDirectoryAddress implements IAddressDetails
/*********************************************************************************************************************/
{
    /**
     * Every instance starts with a Coordinate, Unknown granularity and its own forward and reverse
     * geocode tasks, each built with this object; the other constructors call this() first to get
     * them.
     */
    public BookingDirectoryAddress()
    {
        super();
        _Coord = new Coordinate();
        _Granularity = Granularity.Unknown;
        _ForwardGeoCode = new ForwardGeocodeTask(this);
        _ReverseGeoCode = new ReverseGeocodeTask(this);
    }

    /**
     * Copies the text fields through the getters, which turn null into "", and builds new Place,
     * Street and Suburb objects from the source's ones; the coordinate values are written into
     * this object's own Coordinate rather than sharing the source's.
     */
    public BookingDirectoryAddress(BookingDirectoryAddress val)
    {
        this();
        _BusinessName = new String(val.name());
        _UnitNumber = new String(val.unitNumber());
        _StreetNumber = new String(val.streetNumber());
        _PostCode = new String(val.postCode());
        _Place = new Place(val.place());
        _Street = new Street(val.street());
        _Suburb = new Suburb(val.suburb());
        _Coord.setLatitude(val.coordinate().latitude());
        _Coord.setLongitude(val.coordinate().longitude());
    }

    /**
     * Reads an address dictionary; missing strings become "", and Street, Place and Suburb stay
     * null when their sub-dictionaries are absent.
     */
    public BookingDirectoryAddress(JSONObjectEx initDict)
    {
        this();
        _BusinessName = initDict.optString("BusinessName", "");
        _UnitNumber = initDict.optString("UnitNo", "");
        _StreetNumber = initDict.optString("StreetNo", "");
        _PostCode = initDict.optString("PostCode", "");

        JSONObjectEx StreetDict = initDict.optJSONObject("Street");
        if (StreetDict != null)
        {
            // Designation is looked up on the outer dictionary, next to Street rather than inside
            // it, and is passed to Street as null when absent.
            JSONObjectEx DesigDict = initDict.optJSONObject("Designation");
            _Street = new Street(StreetDict, DesigDict);
        }

        JSONObjectEx PlaceDict = initDict.optJSONObject("Place");
        if (PlaceDict != null)
            _Place = new Place(PlaceDict);

        JSONObjectEx SuburDict = initDict.optJSONObject("Suburb");
        if (SuburDict != null)
            _Suburb = new Suburb(SuburDict);

        // Granularity is stored as an enum ordinal, defaulting to 0; a number outside the range of
        // Granularity's constants throws ArrayIndexOutOfBoundsException.
        this._Granularity = Granularity.values()[initDict.optInt("Granularity", 0)];
        // Without a Coord dictionary the coordinate is marked invalid with makeInavid instead of
        // being left at the Coordinate defaults.
        JSONObjectEx CoordDict = initDict.optJSONObject("Coord");
        if (CoordDict != null)
        {
            // A missing Lat or Lng becomes 1000, which lies outside the ±90 and ±180 range of real
            // latitudes and longitudes.
            _Coord.setLatitude(CoordDict.optDouble("Lat", 1000));
            _Coord.setLongitude(CoordDict.optDouble("Lng", 1000));
        }
        else
            _Coord.makeInavid();
    }

    /**
     * Same reading as the dictionary constructor, except the Place comes from the given id and
     * name and any Place entry in the dictionary is ignored.
     */
    public BookingDirectoryAddress(JSONObjectEx initDict, int placeId, String placeName)
    {
        this();
        _BusinessName = initDict.optString("BusinessName", "");
        _UnitNumber = initDict.optString("UnitNo", "");
        _StreetNumber = initDict.optString("StreetNo", "");
        _PostCode = initDict.optString("PostCode", "");

        JSONObjectEx StreetDict = initDict.optJSONObject("Street");
        if (StreetDict != null)
        {
            JSONObjectEx DesigDict = initDict.optJSONObject("Designation");
            _Street = new Street(StreetDict, DesigDict);
        }

        // Set unconditionally, so unlike the other dictionary constructor, _Place is never null
        // after this one.
        _Place = new Place(placeId, placeName);

        JSONObjectEx SuburDict = initDict.optJSONObject("Suburb");
        if (SuburDict != null)
            _Suburb = new Suburb(SuburDict);

        this._Granularity = Granularity.values()[initDict.optInt("Granularity", 0)];
        JSONObjectEx CoordDict = initDict.optJSONObject("Coord");
        if (CoordDict != null)
        {
            _Coord.setLatitude(CoordDict.optDouble("Lat", 1000));
            _Coord.setLongitude(CoordDict.optDouble("Lng", 1000));
        }
        else
            _Coord.makeInavid();
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: four strings, then place,
     * street, suburb, coordinate and the granularity ordinal. Changing either side alone misreads
     * every later field. this() gives it its own geocode tasks.
     */
    public BookingDirectoryAddress(Parcel source) 
    {
        this();
        _BusinessName = source.readString();
        _UnitNumber = source.readString();
        _StreetNumber = source.readString();
        _PostCode = source.readString();
        _Place = source.readParcelable(Place.class.getClassLoader());
        _Street = source.readParcelable(Street.class.getClassLoader());
        _Suburb = source.readParcelable(Suburb.class.getClassLoader());
        _Coord = source.readParcelable(Coordinate.class.getClassLoader());
        _Granularity = Granularity.values()[source.readInt()];
    }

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
        // Same field order as writeToParcel and the Parcel constructor; this instance keeps its
        // existing geocode tasks, while _Coord and the Place, Street and Suburb objects are
        // replaced by the unparcelled ones.
        _BusinessName = source.readString();
        _UnitNumber = source.readString();
        _StreetNumber = source.readString();
        _PostCode = source.readString();
        _Place = source.readParcelable(Place.class.getClassLoader());
        _Street = source.readParcelable(Street.class.getClassLoader());
        _Suburb = source.readParcelable(Suburb.class.getClassLoader());
        _Coord = source.readParcelable(Coordinate.class.getClassLoader());
        _Granularity = Granularity.values()[source.readInt()];
    }

    /*****************************************************************************************************************/
    public static final Parcelable.Creator<BookingDirectoryAddress> CREATOR = new Parcelable.Creator<BookingDirectoryAddress>()
    /*****************************************************************************************************************/
    {
        // Delegates to the Parcel constructor, so each unparcelled address gets new geocode tasks
        // of its own.
        public BookingDirectoryAddress createFromParcel(Parcel in)
        { return new BookingDirectoryAddress(in); }

        public BookingDirectoryAddress[] newArray(int size)
        { return new BookingDirectoryAddress[size]; }
    };

    /*****************************************************************************************************************/
    @Override
    public void writeToParcel(Parcel dest, int flags)
    /*****************************************************************************************************************/
    {
        // The order here is the contract read by the Parcel constructor and readFromParcel; the
        // geocode tasks are not written.
        dest.writeString(_BusinessName);
        dest.writeString(_UnitNumber);
        dest.writeString(_StreetNumber);
        dest.writeString(_PostCode);
        dest.writeParcelable(_Place, flags);
        dest.writeParcelable(_Street, flags);
        dest.writeParcelable(_Suburb, flags);
        dest.writeParcelable(_Coord, flags);
        // Granularity travels as its ordinal, so reordering the enum's constants changes which
        // value a reader rebuilds.
        dest.writeInt(_Granularity.ordinal());
    }
    // End Parcelable

    public ForwardGeocodeTask forwardGeoCode() { return _ForwardGeoCode; }
    public ReverseGeocodeTask reverseGeoCode() { return _ReverseGeoCode; }

    public String businessName() { return name(); }
    public void setBusinessName(String val) { _BusinessName = val; }

    /**
     * Stores the given Coordinate itself, so later changes through either reference, including the
     * makeInavid calls made by the setters, show up in both.
     */
    public void setCoord(Coordinate coord)  { _Coord = coord; }

    public String unitNumber()  { return (_UnitNumber == null ? "" : _UnitNumber); }
    /**
     * A change is detected when either side is null or the text differs; for example going from
     * "3" to "4" stores "4", while setting "3" again does nothing. Only when a Place with a
     * non-zero id is set does a change invalidate the coordinate and reset the forward geocode
     * task.
     */
    public void setUnitNumber(String value)
    {
        if (value == null || _UnitNumber == null || _UnitNumber.compareTo(value) != 0)
        {
            _UnitNumber = value;

            if (_Place != null && _Place.id() != 0)
            {
                _Coord.makeInavid();
                _ForwardGeoCode.remoteTaskReset();
            }
        }
    }

    public String streetNumber()
    { return (_StreetNumber == null ? "" : _StreetNumber); }
    /**
     * Unlike setUnitNumber, any detected change invalidates the coordinate and resets the forward
     * geocode task, whether or not a Place is set.
     */
    public void    setStreetNumber(String value)
    {
        if (value == null || _StreetNumber == null || _StreetNumber.compareTo(value) != 0)
        {
            _StreetNumber = value;
            _Coord.makeInavid();
            _ForwardGeoCode.remoteTaskReset();
        }
    }

    public String postCode()
    { return (_PostCode == null ? "" : _PostCode); }
    public void setPostCode(String value)
    {
        // Same rule as setStreetNumber: a null on either side counts as a change, and the null
        // check comes first so compareTo never receives null.
        if (value == null || _PostCode == null || _PostCode.compareTo(value) != 0)
        {
            _PostCode = value;
            _Coord.makeInavid();
            _ForwardGeoCode.remoteTaskReset();
        }
    }

    public Street street()
    { return _Street; }
    public void setStreet(Street value)
    {
        // Assigns when there is no current street or Street.equals reports a difference, then
        // invalidates the coordinate and resets the forward geocode task.
        if (_Street == null || _Street.equals(value) == false)
        {
            _Street = value;
            _Coord.makeInavid();
            _ForwardGeoCode.remoteTaskReset();
        }
    }

    public Place place()
    { return _Place; }
    public void setPlace(Place value)
    {
        // Replaces the Place without touching the coordinate or the forward geocode task, unlike
        // the street, suburb and number setters.
        if (_Place == null || _Place.equals(value) == false)
            _Place = value;
    }

    public Suburb suburb()
    { return _Suburb; }
    public void setSuburb(Suburb value)
    {
        if (_Suburb == null || _Suburb.equals(value) == false)
        {
            _Suburb = value;
            _Coord.makeInavid();
            _ForwardGeoCode.remoteTaskReset();
        }
    }

    /**
     * Joins unit number, street number and street description through
     * StringEx.stringsByAddressFormat with a count of 3 and " " as separators; without a Street
     * the result is "" even if numbers are set.
     */
    public String streetAddress()
    {
        return _Street == null ? "" : StringEx.stringsByAddressFormat(3, "", _UnitNumber, " ", _StreetNumber, " ", _Street.description());
    }

    /*****************************************************************************************************************/
    // IAddressDetails
    @Override
    public String title()
    { return this.fullAddress(); }

    @Override
    public String subtitle()
    { return ""; }

    /**
     * TextUtils.isEmpty also covers null, so any null or empty business name reads as "".
     */
    @Override
    public String name()
    { return (_BusinessName == null || TextUtils.isEmpty(_BusinessName) ? "" : _BusinessName); }

    /**
     * Six parts in order: place name, unit number, street number, street description, suburb
     * description and postcode, with null passed for an absent Place, Street or Suburb; title and
     * locationId both return this text.
     */
    @Override
    public String fullAddress()
    { return StringEx.stringsByAddressFormat(6, "", _Place != null ? _Place.name() : null, " ", _UnitNumber, " ", _StreetNumber, " ", _Street != null ? _Street.description() : null, " ", _Suburb != null ? _Suburb.description() : null, " ", _PostCode); }

    @Override
    public String addressLine1()
    {
        // A Place with a positive id names the line; otherwise the street address is used, falling
        // back to the suburb description and then "". For example, with no Place and no Street but
        // a Suburb, the line is the suburb description.
        String Line;
        if (_Place != null && _Place.id() > 0)
            Line = _Place.name();
        else
        {
            Line = this.streetAddress();
            if (TextUtils.isEmpty(Line))
                Line = _Suburb != null ? _Suburb.description() : "";
        }

        return Line;
    }

    @Override
    public String addressLine2()
    {
        String StAddress = this.streetAddress();
        if (_Place == null || _Place.id() == 0)
        {
            if (TextUtils.isEmpty(StAddress))
                return (_PostCode != null && TextUtils.isEmpty(_PostCode) == false ? _PostCode : "");
            else
                return (_PostCode != null && TextUtils.isEmpty(_PostCode) == false ? StringEx.stringsByAddressFormat(2, "", _Suburb != null ? _Suburb.name() : null, " ", _PostCode) : _Suburb != null ? _Suburb.description() : "");
        }

        // For a Place with a non-zero id: no street address gives the postcode or ""; with a
        // postcode the line joins street address, suburb name and postcode; without one it is just
        // the suburb name or "".
        if (TextUtils.isEmpty(StAddress))
            return (_PostCode != null && TextUtils.isEmpty(_PostCode) == false ? _PostCode : "");

        return (_PostCode != null && TextUtils.isEmpty(_PostCode) == false ? StringEx.stringsByAddressFormat(3, "", StAddress, " ", _Suburb != null ? _Suburb.name() : null, " ", _PostCode) : _Suburb != null ? _Suburb.name() : "");
    }

    /**
     * Two addresses with the same full address text share one id.
     */
    @Override
    public String locationId()
    { return this.fullAddress(); }

    /**
     * A null _Coord yields a fresh Coordinate that is not stored, so changes made to it are lost.
     */
    @Override
    public Coordinate coordinate()
    { return (_Coord == null ? new Coordinate() : _Coord); }

    @Override
    public BookingDirectoryAddress directoryAddress()
    { return this; }

    /**
     * Text fields come through the getters, so nulls become ""; the Place, Street, Suburb,
     * Coordinate and both geocode tasks are taken over by reference, and the tasks stay the ones
     * that were built with value.
     */
    public void setDirectoryAddress(BookingDirectoryAddress value)
    {
        _BusinessName = value.name();
        _UnitNumber = value.unitNumber();
        _StreetNumber = value.streetNumber();
        _PostCode = value.postCode();
        _Place = value.place();
        _Street = value.street();
        _Suburb = value.suburb();
        _Coord = value.coordinate();
        _ForwardGeoCode = value._ForwardGeoCode;
        _ReverseGeoCode = value._ReverseGeoCode;
    }

    /**
     * && binds tighter than ||: the address is valid when the Place has a non-empty name, or when
     * the suburb id and street id are both non-zero and a street number is present.
     */
    @Override
    public boolean isValidAddress()
    { return _Place != null  && TextUtils.isEmpty(_Place.name()) == false || _Suburb != null && _Suburb.id() != 0 && _Street != null &&  _Street.id() != 0 && TextUtils.isEmpty(_StreetNumber) == false; }

    @Override
    public boolean isValidSuburb()
    { return _Suburb != null && _Suburb.id() != 0; }

    /**
     * Only another BookingDirectoryAddress can match, compared by full address ignoring case;
     * coordinates play no part.
     */
    @Override
    public boolean isEqualToLocation(IAddressDetails value)
    { return value instanceof BookingDirectoryAddress && fullAddress().compareToIgnoreCase(value.fullAddress()) == 0; }
    // End IAddressDetails

    // Properties
    protected String        _BusinessName;
    protected String        _UnitNumber;
    protected String        _StreetNumber;
    protected String        _PostCode;
    protected Street        _Street;
    protected Suburb        _Suburb;
    protected Place         _Place;
    protected Coordinate    _Coord;
    private Granularity     _Granularity;

    /**
     * Both tasks are created by this() for each instance and are swapped only by
     * setDirectoryAddress.
     */
    private ForwardGeocodeTask      _ForwardGeoCode;
    private ReverseGeocodeTask      _ReverseGeoCode;
    // End Properties

    /*********************************************************************************************************/
    public void resetCoordinates(Double lat, Double lng)
    /*********************************************************************************************************/
    {
        // Clears every text field and replaces Place, Street and Suburb with empty objects, then
        // writes the new position into the existing Coordinate rather than a new one, so any
        // holder of that Coordinate sees it too.
        _BusinessName = "";
        _UnitNumber = "";
        _StreetNumber = "";
        _PostCode = "";
        _Place = new Place((Place) null);
        _Street = new Street();
        _Suburb = new Suburb((Suburb) null);
        _Coord.setLatitude(lat);
        _Coord.setLongitude(lng);
    }
}
