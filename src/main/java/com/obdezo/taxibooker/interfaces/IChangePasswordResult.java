/*
 * Result callback for a password change: a success flag and an error message.
 */
package com.obdezo.taxibooker.interfaces;

public interface IChangePasswordResult {
	public void onChangePassword(boolean success, String errorMessage);
}
