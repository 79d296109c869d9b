/*
 * Holds a remark's id and text, built empty, from a dictionary, from a copy or from a parcel, with
 * setters that change either field.
 */
package com.obdezo.taxibooker.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.obdezo.taxibooker.utils.JSONObjectEx;

/**
 * A pickup remark from the server's list. Id -1 is no remark.
 */
public class BookingRemark implements Parcelable {

	private int _Id;
	private String _Text;

	public BookingRemark() {
		_Id = -1;
		_Text = "";
	}

	/**
	 * {Id, Name}, the shape a remark is sent in. A null dictionary gives no remark.
	 */
	public BookingRemark(JSONObjectEx initDict) {
		// Starts from id -1 and empty text, which a null dictionary then leaves in place.
		this();
		if (initDict != null) {
			// A dictionary without Id still reads as -1, so it too gives no remark.
			_Id = initDict.optInt("Id", -1);
			_Text = initDict.optString("Name", "");
		}
	}

	public BookingRemark(BookingRemark copy) {
		_Id = copy._Id;
		_Text = copy._Text;
	}

	public BookingRemark(Parcel source) {
		// Reads id, then text, the order writeToParcel writes them.
		_Id = source.readInt();
		_Text = source.readString();
	}

	public int id() {
		return _Id;
	}

	public void setId(int value) {
		_Id = value;
	}

	public String text() {
		return _Text;
	}

	public void setText(String value) {
		_Text = value;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(_Id);
		dest.writeString(_Text);
	}

	public static final Parcelable.Creator<BookingRemark> CREATOR = new Parcelable.Creator<BookingRemark>() {
		@Override
		public BookingRemark createFromParcel(Parcel in) {
			return new BookingRemark(in);
		}

		@Override
		public BookingRemark[] newArray(int size) {
			return new BookingRemark[size];
		}
	};
}
