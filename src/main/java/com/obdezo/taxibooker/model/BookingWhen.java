package com.obdezo.taxibooker.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.obdezo.taxibooker.R;

import java.text.DateFormat;
import java.util.Date;
import java.util.SimpleTimeZone;

/**
 * When a booking is wanted: the next available taxi (now), or a chosen time. A time that came
 * from the server is shown in the city's time, using the city's UTC offset in milliseconds; any
 * other time is shown in the device's time zone.
 */
public class BookingWhen implements Parcelable {

	private Date _Time;
	private boolean _NextAvailable;
	private boolean _HasCityUTCOffset;
	private int _CityUTCOffset;

	/**
	 * Next available, timed now.
	 */
	public BookingWhen() {
		_Time = new Date();
		_NextAvailable = true;
	}

	/**
	 * A scheduled time from the server. Without one the booking was for the next available taxi.
	 */
	public BookingWhen(Date scheduled, int cityUTCOffset) {
		this();
		if (scheduled != null) {
			_Time = scheduled;
			_NextAvailable = false;
		}
		_HasCityUTCOffset = true;
		_CityUTCOffset = cityUTCOffset;
	}

	public BookingWhen(BookingWhen copy) {
		_Time = new Date(copy._Time.getTime());
		_NextAvailable = copy._NextAvailable;
		_HasCityUTCOffset = copy._HasCityUTCOffset;
		_CityUTCOffset = copy._CityUTCOffset;
	}

	public BookingWhen(Parcel source) {
		_Time = new Date(source.readLong());
		_NextAvailable = source.readInt() == 1;
		_HasCityUTCOffset = source.readInt() == 1;
		_CityUTCOffset = source.readInt();
	}

	public Date time() {
		return _Time;
	}

	/**
	 * A chosen time makes the booking one for later.
	 */
	public void setTime(Date value) {
		_Time = value;
		_NextAvailable = false;
	}

	public boolean nextAvailable() {
		return _NextAvailable;
	}

	/**
	 * The time on one line, for example "dd/MM/yyyy h:mm a".
	 */
	@Override
	public String toString() {
		return format(TaxiBookerModel.instance().dateFormat());
	}

	/**
	 * "Next available", or the time over the date on two lines.
	 */
	public String toStringEx() {
		TaxiBookerModel Model = TaxiBookerModel.instance();
		if (_NextAvailable)
			return Model.resources().getString(R.string.next_available);
		return format(Model.dateFormatEx());
	}

	private String format(DateFormat modelFormat) {
		DateFormat Formatter = (DateFormat) modelFormat.clone();
		if (_HasCityUTCOffset)
			Formatter.setTimeZone(new SimpleTimeZone(_CityUTCOffset, "City"));
		return Formatter.format(_Time);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(_Time.getTime());
		dest.writeInt(_NextAvailable ? 1 : 0);
		dest.writeInt(_HasCityUTCOffset ? 1 : 0);
		dest.writeInt(_CityUTCOffset);
	}

	public static final Parcelable.Creator<BookingWhen> CREATOR = new Parcelable.Creator<BookingWhen>() {
		@Override
		public BookingWhen createFromParcel(Parcel in) {
			return new BookingWhen(in);
		}

		@Override
		public BookingWhen[] newArray(int size) {
			return new BookingWhen[size];
		}
	};
}
