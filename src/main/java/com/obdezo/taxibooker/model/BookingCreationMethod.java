package com.obdezo.taxibooker.model;

/**
 * How the pickup of a new booking was chosen. The ordinal travels in parcels.
 */
public enum BookingCreationMethod {
	EnterAddress,
	Favourite,
	Place,
	QuickLocation
}
