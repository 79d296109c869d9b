/*
 * Result callback for a suburb search: a GetSuburbsResponse on success, or an error message.
 */
package com.obdezo.taxibooker.interfaces;

import com.obdezo.taxibooker.web.service.geocode.GetSuburbsResponse;

public interface IGetSuburbsResultListener {
	public void onSuccess(GetSuburbsResponse response);
	public void onError(String errorMessage);
}
