package com.obdezo.taxibooker.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A latitude and longitude in degrees. 1000/1000, outside every valid range, marks a coordinate
 * that is not known; a new Coordinate starts that way.
 */
public class Coordinate implements Parcelable {

	private static final double INVALID = 1000.0;

	private double _Latitude;
	private double _Longitude;

	public Coordinate() {
		makeInavid();
	}

	public Coordinate(Coordinate copy) {
		_Latitude = copy._Latitude;
		_Longitude = copy._Longitude;
	}

	public Coordinate(Parcel source) {
		_Latitude = source.readDouble();
		_Longitude = source.readDouble();
	}

	public double latitude() {
		return _Latitude;
	}

	public void setLatitude(double value) {
		_Latitude = value;
	}

	public double longitude() {
		return _Longitude;
	}

	public void setLongitude(double value) {
		_Longitude = value;
	}

	public void makeInavid() {
		_Latitude = INVALID;
		_Longitude = INVALID;
	}

	/**
	 * True when both values lie within the ranges of the earth's coordinates.
	 */
	public boolean isValidCoords() {
		return _Latitude >= -90.0 && _Latitude <= 90.0 && _Longitude >= -180.0 && _Longitude <= 180.0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(_Latitude);
		dest.writeDouble(_Longitude);
	}

	public static final Parcelable.Creator<Coordinate> CREATOR = new Parcelable.Creator<Coordinate>() {
		@Override
		public Coordinate createFromParcel(Parcel in) {
			return new Coordinate(in);
		}

		@Override
		public Coordinate[] newArray(int size) {
			return new Coordinate[size];
		}
	};
}
