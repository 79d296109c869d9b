package com.obdezo.taxibooker.widget;

/**
 * Told each time a wheel's current item changes, by touch or by code.
 */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
