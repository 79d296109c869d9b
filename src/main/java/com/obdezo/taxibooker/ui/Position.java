package com.obdezo.taxibooker.ui;

/**
 * A cell's place in its table. The order follows the XML "position" enum (single, top, middle,
 * bottom, singlewithbackgroundavail), because the cells read that value as an ordinal.
 */
public enum Position {
	Single,
	Top,
	Middle,
	Bottom,
	SingleWithBackgroundAvail
}
