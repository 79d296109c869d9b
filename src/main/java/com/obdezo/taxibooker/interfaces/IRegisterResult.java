/*
 * Callback reporting a registration outcome as a success flag plus an error message.
 */
package com.obdezo.taxibooker.interfaces;

public interface IRegisterResult {
	public void onRegister(boolean success, String errorMessage);
}
