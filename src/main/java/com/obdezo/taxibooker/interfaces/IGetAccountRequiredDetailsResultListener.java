/*
 * Result callback for a request for an account's required details: the response, or an error
 * message.
 */
package com.obdezo.taxibooker.interfaces;

import com.obdezo.taxibooker.web.service.booking.GetAccountRequiredDetailsResponse;

public interface IGetAccountRequiredDetailsResultListener {
	public void onSuccess(GetAccountRequiredDetailsResponse response);
	public void onError(String errorMessage);
}
