package com.obdezo.taxibooker.ui;

/**
 * Which payment choices a PaymentMethodCell offers. The order follows the XML
 * "available_payment_types" enum (all, cashaccount, cashcard), read as an ordinal.
 */
public enum AvailablePaymentMethods {
	ALL,
	CASHACCOUNT,
	CASHCARD
}
