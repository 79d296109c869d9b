/*
 * Callback contract with one method, onLoout, which takes no arguments.
 */
package com.obdezo.taxibooker.interfaces;

public interface ILoginStateChange {
	public void onLoout();
}
