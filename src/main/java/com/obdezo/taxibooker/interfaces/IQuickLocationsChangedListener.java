/*
 * Callback handed a GetQuickLocationsResponse when the quick locations change.
 */
package com.obdezo.taxibooker.interfaces;

import com.obdezo.taxibooker.web.service.customer.GetQuickLocationsResponse;

public interface IQuickLocationsChangedListener {
	public void onQuickLocationsChange(GetQuickLocationsResponse quickLocations);
}
