/*
 * Result callback for a place search by name; PlacesActivity moves both outcomes onto the UI
 * thread.
 */
package com.obdezo.taxibooker.interfaces;

import com.obdezo.taxibooker.web.service.geocode.GetPlacesByNameResponse;

public interface IGetPlacesByNameResultListener {
	public void onSuccess(GetPlacesByNameResponse response);
	public void onError(String errorMessage);
}
