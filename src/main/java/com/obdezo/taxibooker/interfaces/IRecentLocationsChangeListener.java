/*
 * Callback contract passing a RecentLocations to onRecentLocationsChange implementers.
 */
package com.obdezo.taxibooker.interfaces;

import com.obdezo.taxibooker.model.RecentLocations;

public interface IRecentLocationsChangeListener {
	public void onRecentLocationsChange(RecentLocations recentLocations);
}
