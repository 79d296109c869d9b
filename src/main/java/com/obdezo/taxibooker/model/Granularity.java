package com.obdezo.taxibooker.model;

/**
 * How precisely a directory address was geocoded. The ordinal travels as Granularity; a missing
 * value reads as Unknown.
 */
public enum Granularity {
	Unknown,
	Suburb,
	Street,
	Address
}
