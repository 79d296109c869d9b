/*
 * Holds a fleet's id and name with its list of CarType entries, built from a server dictionary,
 * copied deeply, or restored from a parcel. Both lookups walk that list: defaultVehicleType takes
 * its first entry and findCarTypeBId scans it for an id.
 */
package com.obdezo.taxibooker.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.obdezo.taxibooker.utils.JSONArrayEx;
import com.obdezo.taxibooker.utils.JSONObjectEx;

import java.util.ArrayList;
import java.util.List;

/**
 * A fleet and the car types it offers. The first car type is the fleet's default.
 */
public class Fleet implements Parcelable {

	private int _Id;
	private String _Name;
	private ArrayList<CarType> _CarTypes;

	/**
	 * {Id, Name, CarTypes: [CarType]}
	 */
	public Fleet(JSONObjectEx initDict) {
		_Id = initDict.optInt("Id", 0);
		_Name = initDict.optString("Name", "");
		_CarTypes = new ArrayList<CarType>(0);
		// A missing CarTypes key leaves the list empty, so defaultVehicleType returns null.
		JSONArrayEx CarTypesDict = initDict.optJSONArray("CarTypes");
		if (CarTypesDict != null) {
			for (int I = 0; I < CarTypesDict.length(); I++)
				_CarTypes.add(new CarType(CarTypesDict.optJSONObject(I)));
		}
	}

	public Fleet(Fleet copy) {
		_Id = copy._Id;
		_Name = copy._Name;
		_CarTypes = new ArrayList<CarType>(0);
		// Each car type becomes a new object, so the copy's list shares no entries with the
		// source.
		for (CarType CurCarType : copy._CarTypes)
			_CarTypes.add(new CarType(CurCarType));
	}

	public Fleet(Parcel source) {
		_Id = source.readInt();
		_Name = source.readString();
		_CarTypes = new ArrayList<CarType>(0);
		// readTypedList fills the list through CarType.CREATOR, mirroring writeTypedList in
		// writeToParcel; the fields must be read in the order id, name, list.
		source.readTypedList(_CarTypes, CarType.CREATOR);
	}

	public int id() {
		return _Id;
	}

	public String name() {
		return _Name;
	}

	public List<CarType> carTypes() {
		// Returns the fleet's own list, not a copy, so changes made through it change this fleet.
		return _CarTypes;
	}

	/**
	 * The first car type, or null when the fleet has none.
	 */
	public CarType defaultVehicleType() {
		return _CarTypes.isEmpty() ? null : _CarTypes.get(0);
	}

	/**
	 * The car type with this id, or null.
	 */
	public CarType findCarTypeBId(int carTypeId) {
		for (CarType CurCarType : _CarTypes) {
			// The first match wins: with two car types of id 3, the earlier one in the list is
			// returned.
			if (CurCarType.id() == carTypeId)
				return CurCarType;
		}
		return null;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(_Id);
		dest.writeString(_Name);
		dest.writeTypedList(_CarTypes);
	}

	public static final Parcelable.Creator<Fleet> CREATOR = new Parcelable.Creator<Fleet>() {
		@Override
		public Fleet createFromParcel(Parcel in) {
			return new Fleet(in);
		}

		@Override
		public Fleet[] newArray(int size) {
			return new Fleet[size];
		}
	};
}
