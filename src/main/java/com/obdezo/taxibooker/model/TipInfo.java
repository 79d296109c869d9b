/*
 * Holds a tip's id and amount, built empty, from a server dictionary, from given values or from a
 * Parcel; writeToParcel and the Parcel constructor move the id first and the amount second, so the
 * two must change together.
 */
package com.obdezo.taxibooker.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.obdezo.taxibooker.utils.JSONObjectEx;

/**
 * A tip the customer adds to a booking. Id 0 is no tip.
 */
public class TipInfo implements Parcelable {

	private int _Id;
	private double _Amount;

	public TipInfo() {
		_Id = 0;
		_Amount = 0;
	}

	/**
	 * {Id, Amount}. A null dictionary gives no tip.
	 */
	public TipInfo(JSONObjectEx initDict) {
		this();
		if (initDict != null) {
			// Absent keys fall back to 0, so a dictionary without an Id also reads as no tip.
			_Id = initDict.optInt("Id", 0);
			_Amount = initDict.optDouble("Amount", 0);
		}
	}

	/**
	 * The amount is unboxed into a double, so a null amount throws NullPointerException.
	 */
	public TipInfo(int id, Double amount) {
		_Id = id;
		_Amount = amount;
	}

	public TipInfo(Parcel source) {
		_Id = source.readInt();
		_Amount = source.readDouble();
	}

	public int id() {
		return _Id;
	}

	public double amount() {
		return _Amount;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(_Id);
		dest.writeDouble(_Amount);
	}

	public static final Parcelable.Creator<TipInfo> CREATOR = new Parcelable.Creator<TipInfo>() {
		@Override
		public TipInfo createFromParcel(Parcel in) {
			return new TipInfo(in);
		}

		@Override
		public TipInfo[] newArray(int size) {
			return new TipInfo[size];
		}
	};
}
