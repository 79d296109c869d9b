/*
 * Represents a suburb that is built from a server JSON object, copied from another instance, or
 * rebuilt from an Android Parcel. It is shown in lists through IDescriptionLine, with its name as
 * the description. Identity rests on the numeric id alone, because equals and hashCode ignore the
 * name, post codes and coordinate. writeToParcel and both parcel readers use the same field order,
 * so changing one requires changing the others.
 */
package com.obdezo.taxibooker.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.obdezo.taxibooker.interfaces.IDescriptionLine;
import com.obdezo.taxibooker.utils.JSONArrayEx;
import com.obdezo.taxibooker.utils.JSONObjectEx;

import java.util.ArrayList;
import java.util.Iterator;

public class Suburb implements IDescriptionLine, Parcelable {
	
	private int _Id;
	private String _Name;
	private ArrayList<String> _PostCodes;
	private Coordinate _Coordinate;
	
	public Suburb(JSONObjectEx initDict) {
		_Id = initDict.optInt("Id", 0);
		_Name = initDict.optString("Name", "");
		// Each post code entry must be a string. It is trimmed and dropped if empty, so [" 2000 ",
		// "  "] yields ["2000"].
		JSONArrayEx PostCodesDict = initDict.optJSONArray("PostCodes");
		_PostCodes = new ArrayList<String>(0);		
		if (PostCodesDict != null) {
			for(int i = 0; i < PostCodesDict.length(); i++) {
				String PostCode = ((String)PostCodesDict.opt(i)).trim();
				if (!TextUtils.isEmpty(PostCode)) {
					_PostCodes.add(PostCode);
				}
			}
		}
		// coordinate() creates the Coordinate on first use, so it exists before either branch
		// writes to it. A missing Lat or Lng on its own falls back to 1000.0.
		JSONObjectEx CoordDict = initDict.optJSONObject("Coord");
		if (CoordDict != null) {
			coordinate().setLatitude(CoordDict.optDouble("Lat", 1000.0));
			coordinate().setLongitude(CoordDict.optDouble("Lng", 1000.0));
		} else {
			coordinate().makeInavid();	
		}		
	}
	
	/**
	 * Copies the name and each post code into new strings and builds a new Coordinate from the
	 * source's. A null source gives id 0, an empty name and an empty list, with no coordinate
	 * until coordinate() creates one.
	 */
	public Suburb(Suburb copy) {
		if (copy != null) {
			_Id = copy._Id;
			_Name = new String(copy.name());
			_PostCodes = new ArrayList<String>(0);
			if (copy._PostCodes != null) {
				Iterator<String> PostCodesIterator = copy._PostCodes.iterator();
				while(PostCodesIterator.hasNext()) {
					_PostCodes.add(new String(PostCodesIterator.next()));					
				}
			}
			_Coordinate = new Coordinate(copy.coordinate());
		} else {
			_Name = "";
			_PostCodes = new ArrayList<String>(0);
		}
	}
	
	public  Suburb(Parcel source) {				
		_Id = source.readInt();
		_Name = source.readString();
		_PostCodes = new ArrayList<String>(0);
		// The list is created first because readStringList fills an existing list rather than
		// returning one.
		source.readStringList(_PostCodes);
		_Coordinate =  source.readParcelable(Coordinate.class.getClassLoader());	
	}
	
	@Override
	public int id() {
		return _Id;
	}
	
	@Override
	public void setName(String value) {		
	}
	
	/**
	 * Null and empty stored names both come back as "", so callers never get null from here or
	 * from description().
	 */
	public String name() {		
		return (TextUtils.isEmpty(_Name)) ? "" : _Name;
	}

	public ArrayList<String> postCodes() {
		return _PostCodes;
	}
	
	public Coordinate coordinate() {
		if (_Coordinate == null) {
			_Coordinate = new Coordinate();
		}
		return _Coordinate;
	}
	
	@Override
	public boolean equals(Object obj) {		
		if (this == obj) return true;		
		if (!(obj instanceof Suburb)) {
			return false;
		} else { 
			Suburb Obj = (Suburb)obj;
			// Two suburbs with the same id are equal even if their names or post codes differ.
			if (_Id != Obj._Id) return false;			
		}
		return true;
	}

	@Override
	public int hashCode() {
		// Equal suburbs share their id, so they hash alike.
		return _Id;
	}

	@Override
	public String description() {		
		return name();
	}

	@Override
	public String suburbDetails() {		
		return null;
	}

	@Override
	public String descriptionEx() {		
		return "";
	}

	@Override
	public int describeContents() {		
		return 0;
	}

	/**
	 * Reads in the same order as writeToParcel and reuses the current post code list as the
	 * target.
	 */
	public void readFromParcel(Parcel source) {
		_Id = source.readInt();
		_Name = source.readString();
		source.readStringList(_PostCodes);
		_Coordinate =  source.readParcelable(Coordinate.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(_Id);
		dest.writeString(_Name);
		dest.writeStringList(_PostCodes);
		dest.writeParcelable(_Coordinate, flags);		
	}
	
	/**
	 * Android uses this to rebuild Suburb objects and arrays when they are unparcelled, going
	 * through the Parcel constructor.
	 */
	public static final Parcelable.Creator<Suburb> CREATOR = new Parcelable.Creator<Suburb>() {
        @Override
        public Suburb createFromParcel(Parcel in) {
            return new Suburb(in);
        }

        @Override
        public Suburb[] newArray(int size) {
            return new Suburb[size];
        }
    };
}
