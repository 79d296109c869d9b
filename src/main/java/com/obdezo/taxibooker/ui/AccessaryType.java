/*
 * Enumerates four accessory kinds: none, a map, and two disclosure variants.
 */
package com.obdezo.taxibooker.ui;

public enum AccessaryType {
	None,
	Map,
	DisclosureIndicator,
	DisclosureButton
}
