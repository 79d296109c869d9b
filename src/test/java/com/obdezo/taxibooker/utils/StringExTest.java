/*
 * Checks that stringsByAddressFormat joins only the values that are given, and includes a
 * separator only when a value follows an earlier one.
 */
package com.obdezo.taxibooker.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringExTest {
	@Test
	public void joinsOnlyTheGivenValuesWithTheirSeparators() {
		// With 3 pairs, ("",""), (" ","2") and (" ","George Street"), the empty value is skipped
		// and the first value shown drops its leading separator.
		assertEquals("2 George Street", StringEx.stringsByAddressFormat(3, "", "", " ", "2", " ", "George Street"));
		assertEquals("Airport 2000", StringEx.stringsByAddressFormat(3, "", null, " ", "Airport", " ", "2000"));
		// When every value is null or empty, the result is an empty string, not null.
		assertEquals("", StringEx.stringsByAddressFormat(2, "", null, " ", ""));
	}
}
