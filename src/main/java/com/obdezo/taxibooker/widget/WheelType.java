package com.obdezo.taxibooker.widget;

/**
 * What a wheel of WhenActivity selects; kept in the wheel's tag.
 */
public enum WheelType {
	HOUR,
	MINS,
	AMPM,
	DAY
}
