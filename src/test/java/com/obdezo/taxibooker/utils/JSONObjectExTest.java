/*
 * Checks that JSONObjectEx parses nested objects as objects held by their parent, that a missing
 * object throws the app's own exception, and that dates are read from the server's
 * "/Date(millis)/" form.
 */
package com.obdezo.taxibooker.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class JSONObjectExTest {
	@Test
	public void parsedNestedValuesAreExAndChangesShowInTheParent() throws Exception {
		JSONObjectEx Root = new JSONObjectEx("{\"Rslt\":1,\"Data\":{\"Disclaimer\":{\"Data\":\"old\"},\"Items\":[{\"Id\":7},5]}}");

		// Responses write into data() and the model archives rawData(), so the nested object must be
		// the parent's own.
		Root.optJSONObject("Data").put("Disclaimer", new JSONObjectEx("{\"Data\":\"new\"}"));
		// Serialising the root and parsing it again shows the put reached the parent's own nested
		// object, not a separate copy.
		JSONObjectEx Copy = new JSONObjectEx(Root.toString());

		assertEquals("new", Copy.getJSONObject("Data").getJSONObject("Disclaimer").getString("Data"));
		assertEquals(7, Copy.optJSONObject("Data").optJSONArray("Items").optJSONObject(0).optInt("Id"));
		// The second array item is the number 5, so optJSONObject gives null instead of throwing.
		assertNull(Copy.optJSONObject("Data").optJSONArray("Items").optJSONObject(1));
	}

	@Test(expected = JSONExceptionEx.class)
	public void missingObjectThrowsTheAppsException() throws Exception {
		// The key exists but holds a string, so getJSONObject must throw JSONExceptionEx.
		new JSONObjectEx("{\"Cusotmer\":\"\"}").getJSONObject("Cusotmer");
	}

	@Test
	public void datesReadFromTheServersForm() throws Exception {
		JSONObjectEx Dates = new JSONObjectEx("{\"Created\":\"/Date(1300000000000)/\",\"Zoned\":\"/Date(1300000000000+1000)/\",\"Bad\":\"soon\"}");

		assertEquals(1300000000000L, Dates.optDate("Created").getTime());
		// The "+1000" offset after the milliseconds leaves the instant unchanged.
		assertEquals(1300000000000L, Dates.optDate("Zoned").getTime());
		assertNull(Dates.optDate("Bad"));
		// Text that is not a date and a missing key both give null.
		assertNull(Dates.optDate("Scheduled"));
	}
}
