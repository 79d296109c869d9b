package com.obdezo.taxibooker.model;

/**
 * The ordinal travels as LocType, so the order is part of the wire format.
 */
public enum BookingLocationType {
	PICKUP,
	DESTINATION
}
