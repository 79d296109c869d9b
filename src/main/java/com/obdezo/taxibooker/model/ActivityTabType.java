/*
 * Lists four tab kinds; ordinals follow the declaration order, Home first.
 */
package com.obdezo.taxibooker.model;

public enum ActivityTabType {
	Home,
	History,
	Ranks,
	Settings
}
