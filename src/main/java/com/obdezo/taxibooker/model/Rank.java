package com.obdezo.taxibooker.model;

import com.obdezo.taxibooker.utils.JSONObjectEx;

/**
 * A taxi rank: where it is, its name and a description (which may be empty).
 */
public class Rank {

	private Coordinate _Coordinate;
	private String _Title;
	private String _Subtitle;

	/**
	 * {Name, Description, Coord: {Lat, Lng}}
	 */
	public Rank(JSONObjectEx initDict) {
		_Title = initDict.optString("Name", "");
		_Subtitle = initDict.optString("Description", "");
		_Coordinate = new Coordinate();
		JSONObjectEx CoordDict = initDict.optJSONObject("Coord");
		if (CoordDict != null) {
			_Coordinate.setLatitude(CoordDict.optDouble("Lat", 1000.0));
			_Coordinate.setLongitude(CoordDict.optDouble("Lng", 1000.0));
		}
	}

	public Coordinate coordinate() {
		return _Coordinate;
	}

	public String title() {
		return _Title;
	}

	public String subtitle() {
		return _Subtitle;
	}
}
