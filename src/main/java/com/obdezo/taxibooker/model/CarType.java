/*
 * Holds a car type's id, name and notification message, built from a server dictionary, copied
 * field by field, or restored from a parcel.
 */
package com.obdezo.taxibooker.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.obdezo.taxibooker.utils.JSONObjectEx;

/**
 * A kind of vehicle a fleet offers. The notification message is shown under its name.
 */
public class CarType implements Parcelable {

	private int _Id;
	private String _Name;
	private String _NotificationMessage;

	/**
	 * {Id, Name, NotificationMessage}
	 */
	public CarType(JSONObjectEx initDict) {
		// Missing keys give id 0 and empty strings; initDict itself must not be null, since it is
		// dereferenced at once.
		_Id = initDict.optInt("Id", 0);
		_Name = initDict.optString("Name", "");
		_NotificationMessage = initDict.optString("NotificationMessage", "");
	}

	public CarType(CarType copy) {
		_Id = copy._Id;
		_Name = copy._Name;
		_NotificationMessage = copy._NotificationMessage;
	}

	public CarType(Parcel source) {
		// Reads id, name, then message, the order writeToParcel writes; changing one side alone
		// would mix up the fields.
		_Id = source.readInt();
		_Name = source.readString();
		_NotificationMessage = source.readString();
	}

	public int id() {
		return _Id;
	}

	public String name() {
		return _Name;
	}

	public String notificationMessage() {
		return _NotificationMessage;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(_Id);
		dest.writeString(_Name);
		dest.writeString(_NotificationMessage);
	}

	/**
	 * Fleet hands this creator to readTypedList to rebuild each of its car types.
	 */
	public static final Parcelable.Creator<CarType> CREATOR = new Parcelable.Creator<CarType>() {
		@Override
		public CarType createFromParcel(Parcel in) {
			return new CarType(in);
		}

		@Override
		public CarType[] newArray(int size) {
			return new CarType[size];
		}
	};
}
