package com.obdezo.taxibooker.widget;

/**
 * Told when a shown item of a wheel is tapped without dragging.
 */
public interface OnWheelClickedListener {
	void onItemClicked(WheelView wheel, int itemIndex);
}
