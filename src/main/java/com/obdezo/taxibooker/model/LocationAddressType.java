package com.obdezo.taxibooker.model;

/**
 * The ordinal travels as AddrType, so the order is part of the wire format. None (0, also what a
 * missing AddrType reads as) gives a location with no details.
 */
public enum LocationAddressType {
	None,
	FavouriteLocation,
	QuickLocation,
	Address,
	Place
}
