/*
 * Callback with one no-argument method, called on entering background mode.
 */
package com.obdezo.taxibooker.interfaces;

public interface IBackgroundModeChangeListener {
	public void onEnterBackgroundMode();
}
