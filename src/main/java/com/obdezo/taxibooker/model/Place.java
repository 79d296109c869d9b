/*
 * Holds an id and name for a place, built from a dictionary, an id and name pair, a copy or a
 * parcel.
 */
package com.obdezo.taxibooker.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.obdezo.taxibooker.utils.JSONObjectEx;

/**
 * The place of interest a directory address is at. Id 0 is no place. Equality uses the id alone.
 */
public class Place implements Parcelable {

	private int _Id;
	private String _Name;

	/**
	 * {Id, Name}
	 */
	public Place(JSONObjectEx initDict) {
		_Id = initDict.optInt("Id", 0);
		_Name = initDict.optString("Name", "");
	}

	/**
	 * A null source gives no place.
	 */
	public Place(Place copy) {
		if (copy != null) {
			_Id = copy._Id;
			_Name = copy._Name;
		} else {
			// Matches the no-place case: id 0 with empty name.
			_Id = 0;
			_Name = "";
		}
	}

	public Place(int id, String name) {
		_Id = id;
		_Name = name;
	}

	public Place(Parcel source) {
		_Id = source.readInt();
		_Name = source.readString();
	}

	public int id() {
		return _Id;
	}

	public String name() {
		// A null name, possible through the id and name constructor or a parcel, reads as empty
		// text.
		return _Name == null ? "" : _Name;
	}

	@Override
	public boolean equals(Object obj) {
		// For example, Place(5, "Airport") equals Place(5, "Terminal") because only the ids are
		// compared.
		return obj instanceof Place && ((Place) obj)._Id == _Id;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Written id first, then name, the order the parcel constructor reads them.
		dest.writeInt(_Id);
		dest.writeString(_Name);
	}

	public static final Parcelable.Creator<Place> CREATOR = new Parcelable.Creator<Place>() {
		@Override
		public Place createFromParcel(Parcel in) {
			return new Place(in);
		}

		@Override
		public Place[] newArray(int size) {
			return new Place[size];
		}
	};
}
