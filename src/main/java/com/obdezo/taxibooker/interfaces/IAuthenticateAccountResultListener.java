/*
 * Callback pair: onSuccess with a user name, or onError with a message.
 */
package com.obdezo.taxibooker.interfaces;

public interface IAuthenticateAccountResultListener {
	public void onSuccess(String userName);
	public void onError(String errorMessage);
}
