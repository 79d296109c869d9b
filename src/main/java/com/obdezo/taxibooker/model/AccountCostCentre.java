/*
 * Holds a cost centre's integer id and name. It can be built empty, from a JSONObjectEx, by
 * copying another instance, or from a Parcel, and it is passed between Android components as a
 * Parcelable.
 */
package com.obdezo.taxibooker.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.obdezo.taxibooker.utils.JSONObjectEx;

public class AccountCostCentre implements Parcelable {

	public static final Parcelable.Creator<AccountCostCentre> CREATOR = new Parcelable.Creator<AccountCostCentre>() {
		@Override
		public AccountCostCentre createFromParcel(Parcel source) {
			return new AccountCostCentre(source);
		}

		@Override
		public AccountCostCentre[] newArray(int size) {
			return new AccountCostCentre[size];
		}
	};
	
	/**
	 * Defaults mark an unset centre: id -1 and an empty name.
	 */
	private int _Id = -1;
	private String _Name = "";
	
	public AccountCostCentre() {
		super();
	}

	public AccountCostCentre(JSONObjectEx initDict) {
		super();

		// Missing keys fall back to the same defaults as the fields.
		_Id = initDict.optInt("Id", -1);
		_Name = initDict.optString("Name", "");
	}

	public AccountCostCentre(AccountCostCentre other) {
		super();

		_Id = other.id();
		// Copies through name(), so a null source name becomes an empty string.
		_Name = new String(other.name());
	}

	public AccountCostCentre(Parcel source) {
		super();

		_Id = source.readInt();
		_Name = source.readString();
	}

	public void updateValues(int id, String name) {
		_Id = id;
		_Name = name;
	}
	
	public void updateName(String name) {
		_Name = name;
	}

	public int id() { return _Id; }
	public void setId(int value) { _Id = value; }

	/**
	 * A null name, for example one read back by readString, is returned as an empty string.
	 */
	public String name() { return (_Name == null ? "" : _Name); }
	public void setName(String value) { _Name = value; }

	@Override
	public int describeContents() {
		return 0;
	}

	public void readFromParcel(Parcel source) {
		_Id = source.readInt();
		_Name = source.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order, int then string, must match both Parcel readers.
		dest.writeInt(_Id);
		dest.writeString(_Name);
	}
}
