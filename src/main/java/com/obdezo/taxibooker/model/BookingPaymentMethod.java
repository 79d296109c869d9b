package com.obdezo.taxibooker.model;

/**
 * The ordinal travels as PaymentType and in parcels. A missing PaymentType reads as 1, Cash, the
 * method a new booking starts with; None (0) is no method chosen.
 */
public enum BookingPaymentMethod {
	None,
	Cash,
	Card,
	Account
}
