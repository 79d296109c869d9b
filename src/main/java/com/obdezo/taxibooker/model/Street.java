package com.obdezo.taxibooker.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.obdezo.taxibooker.utils.JSONObjectEx;

/**
 * A street and its designation ("Street", "Road", ...). Id 0 is no street. Equality uses the id
 * alone.
 */
public class Street implements Parcelable {

	private int _Id;
	private String _Name;
	private String _Designation;

	public Street() {
		_Id = 0;
		_Name = "";
		_Designation = "";
	}

	/**
	 * The street {Id, Name} and its designation {Id, Name}, which may be null.
	 */
	public Street(JSONObjectEx streetDict, JSONObjectEx designationDict) {
		_Id = streetDict.optInt("Id", 0);
		_Name = streetDict.optString("Name", "");
		_Designation = designationDict == null ? "" : designationDict.optString("Name", "");
	}

	/**
	 * A null source gives no street.
	 */
	public Street(Street copy) {
		this();
		if (copy != null) {
			_Id = copy._Id;
			_Name = copy._Name;
			_Designation = copy._Designation;
		}
	}

	public Street(Parcel source) {
		_Id = source.readInt();
		_Name = source.readString();
		_Designation = source.readString();
	}

	public int id() {
		return _Id;
	}

	public int streetId() {
		return _Id;
	}

	/**
	 * The name and the designation, for example "George Street".
	 */
	public String description() {
		if (TextUtils.isEmpty(_Designation))
			return _Name;
		return TextUtils.isEmpty(_Name) ? _Designation : _Name + " " + _Designation;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Street && ((Street) obj)._Id == _Id;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(_Id);
		dest.writeString(_Name);
		dest.writeString(_Designation);
	}

	public static final Parcelable.Creator<Street> CREATOR = new Parcelable.Creator<Street>() {
		@Override
		public Street createFromParcel(Parcel in) {
			return new Street(in);
		}

		@Override
		public Street[] newArray(int size) {
			return new Street[size];
		}
	};
}
