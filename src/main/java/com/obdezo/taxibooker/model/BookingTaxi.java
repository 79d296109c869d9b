package com.obdezo.taxibooker.model;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.obdezo.taxibooker.utils.JSONObjectEx;

/**
 * The taxi allocated to a booking: its car number and where it is. A taxi with no car number is
 * no taxi yet. When a status update moves it or changes it, its listeners see it Finished.
 */
public class BookingTaxi extends RemoteTask implements Parcelable {

	private String _CarNumber;
	private Coordinate _Coordinate;

	/**
	 * {CarNumber, Coord: {Lat, Lng}}. A null dictionary gives no taxi.
	 */
	public BookingTaxi(JSONObjectEx initDict) {
		_CarNumber = "";
		_Coordinate = new Coordinate();
		if (initDict != null) {
			_CarNumber = initDict.optString("CarNumber", "");
			JSONObjectEx CoordDict = initDict.optJSONObject("Coord");
			if (CoordDict != null) {
				_Coordinate.setLatitude(CoordDict.optDouble("Lat", 1000.0));
				_Coordinate.setLongitude(CoordDict.optDouble("Lng", 1000.0));
			}
		}
	}

	public BookingTaxi(Parcel source) {
		_CarNumber = source.readString();
		_Coordinate = source.readParcelable(Coordinate.class.getClassLoader());
	}

	public Coordinate coordinate() {
		return _Coordinate;
	}

	public String carNumber() {
		return _CarNumber;
	}

	public String title() {
		return _CarNumber;
	}

	public String subtitle() {
		return "";
	}

	public boolean isValid() {
		return !TextUtils.isEmpty(_CarNumber);
	}

	/**
	 * Takes the car number and position of newTaxi. When either changed, the listeners are told
	 * (Finished) and true is returned.
	 */
	public boolean updateFrom(BookingTaxi newTaxi) {
		if (newTaxi == null)
			return false;
		boolean Changed = !_CarNumber.equals(newTaxi._CarNumber)
				|| _Coordinate.latitude() != newTaxi._Coordinate.latitude()
				|| _Coordinate.longitude() != newTaxi._Coordinate.longitude();
		if (Changed) {
			updateCarNumber(newTaxi._CarNumber);
			updateCoordinate(newTaxi._Coordinate);
			setRemoteTaskResult(this);
		}
		return Changed;
	}

	public void updateCarNumber(String value) {
		_CarNumber = value;
	}

	public void updateCoordinate(Coordinate value) {
		_Coordinate.setLatitude(value.latitude());
		_Coordinate.setLongitude(value.longitude());
	}

	/**
	 * Metres from the taxi to the model's last location fix; Float.MAX_VALUE when either is not
	 * known.
	 */
	public float distanceToCurrent() {
		Location Current = TaxiBookerModel.instance().lastLocation();
		if (Current == null)
			return Float.MAX_VALUE;
		Coordinate CurrentCoordinate = new Coordinate();
		CurrentCoordinate.setLatitude(Current.getLatitude());
		CurrentCoordinate.setLongitude(Current.getLongitude());
		return distanceToBooking(CurrentCoordinate);
	}

	/**
	 * Metres from the taxi to the coordinate; Float.MAX_VALUE when either is not known.
	 */
	public float distanceToBooking(Coordinate coordinate) {
		if (coordinate == null || !coordinate.isValidCoords() || !_Coordinate.isValidCoords())
			return Float.MAX_VALUE;
		float[] Results = new float[1];
		Location.distanceBetween(_Coordinate.latitude(), _Coordinate.longitude(),
				coordinate.latitude(), coordinate.longitude(), Results);
		return Results[0];
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(_CarNumber);
		dest.writeParcelable(_Coordinate, flags);
	}

	public static final Parcelable.Creator<BookingTaxi> CREATOR = new Parcelable.Creator<BookingTaxi>() {
		@Override
		public BookingTaxi createFromParcel(Parcel in) {
			return new BookingTaxi(in);
		}

		@Override
		public BookingTaxi[] newArray(int size) {
			return new BookingTaxi[size];
		}
	};
}
