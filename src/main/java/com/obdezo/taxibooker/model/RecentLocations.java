package com.obdezo.taxibooker.model;

import com.obdezo.taxibooker.interfaces.IAddressDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * The pickups the customer booked most recently, newest first, at most MAX_COUNT of them and no
 * location twice.
 */
public class RecentLocations {

	private static final int MAX_COUNT = 5;

	private ArrayList<IAddressDetails> _Locations = new ArrayList<IAddressDetails>(0);

	public List<IAddressDetails> list() {
		return _Locations;
	}

	/**
	 * Puts the pickup of a booking just made at the head. A location already held moves to the
	 * head; the oldest drops off past MAX_COUNT.
	 *
	 * @return <code>true</code> if the list changed.
	 */
	public boolean addRecent(IAddressDetails location) {
		int Index = indexOfLocation(location);
		if (Index == 0)
			return false;
		if (Index > 0)
			_Locations.remove(Index);
		_Locations.add(0, location);
		while (_Locations.size() > MAX_COUNT)
			_Locations.remove(_Locations.size() - 1);
		return true;
	}

	/**
	 * Adds an older pickup at the tail, unless it is held already or the list is full.
	 *
	 * @return <code>true</code> if the location was added.
	 */
	public boolean appendAddress(IAddressDetails location) {
		if (_Locations.size() >= MAX_COUNT || indexOfLocation(location) >= 0)
			return false;
		_Locations.add(location);
		return true;
	}

	private int indexOfLocation(IAddressDetails location) {
		for (int I = 0; I < _Locations.size(); I++) {
			if (_Locations.get(I).isEqualToLocation(location))
				return I;
		}
		return -1;
	}
}
