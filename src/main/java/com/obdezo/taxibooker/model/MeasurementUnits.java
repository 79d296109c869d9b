package com.obdezo.taxibooker.model;

/**
 * Units for distances shown to the user. R.string.measurementunits holds the ordinal: 0 metric,
 * 1 US (feet and miles).
 */
public enum MeasurementUnits {
	Metric,
	US
}
