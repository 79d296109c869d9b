/*
 * Result callback for a street search; StreetsActivity moves both outcomes onto the UI thread.
 */
package com.obdezo.taxibooker.interfaces;

import com.obdezo.taxibooker.web.service.geocode.GetStreetsResponse;

public interface IGetStreetsResultListener {
	public void onSuccess(GetStreetsResponse response);
	public void onError(String errorMessage);
}
