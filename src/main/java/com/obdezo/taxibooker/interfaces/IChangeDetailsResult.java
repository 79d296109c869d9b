/*
 * Result callback for a details change: a success flag and an error message.
 */
package com.obdezo.taxibooker.interfaces;

public interface IChangeDetailsResult {
	public void onChangeDetails(boolean success, String errorMessage);
}
