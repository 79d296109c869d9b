package com.obdezo.taxibooker.model;

/**
 * GPS state as the model last saw it.
 */
public enum GpsState {
	GpsUnKnown,
	GpsEnabled,
	GpsDisabled
}
