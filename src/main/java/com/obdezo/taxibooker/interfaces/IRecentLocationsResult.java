/*
 * Has the same method signature as IRecentLocationsChangeListener, but is a separate type.
 */
package com.obdezo.taxibooker.interfaces;

import com.obdezo.taxibooker.model.RecentLocations;

public interface IRecentLocationsResult {
	void onRecentLocationsChange(RecentLocations recentLocations);
}
