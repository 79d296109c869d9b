/*
 * Result callback for an account's cost centre: the GetCostCentreForAccountResponse, or an error
 * message.
 */
package com.obdezo.taxibooker.interfaces;

import com.obdezo.taxibooker.web.service.booking.GetCostCentreForAccountResponse;

public interface IGetCostCentreForAccountResultListener {
	public void onSuccess(GetCostCentreForAccountResponse response);
	public void onError(String errorMessage);
}
