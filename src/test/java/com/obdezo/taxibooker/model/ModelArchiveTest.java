/*
 * Checks the data that lasts between separately built objects. A Customer must survive encode()
 * and a fresh parse. LocalSettings must be read back by any new instance from what an earlier one
 * stored.
 */
package com.obdezo.taxibooker.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obdezo.taxibooker.utils.JSONObjectEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * What the model keeps on the device between starts (the application makes the model).
 */
@RunWith(RobolectricTestRunner.class)
public class ModelArchiveTest {

	@Test
	public void customerComesBackFromItsArchivedForm() throws Exception {
		Customer Received = new Customer(new JSONObjectEx("{\"Id\":42,\"Email\":\"ann@example.com\","
				+ "\"FirstName\":\"Ann\",\"LastName\":\"Lee\",\"ContactNumber\":\"0400111222\"}"));

		// The encoded form is turned to text and parsed again, the way an archive is read back, so
		// every field must come through encode().
		Customer Restored = new Customer(new JSONObjectEx(Received.encode().toString()));

		assertEquals(42, Restored.id());
		assertEquals("ann@example.com", Restored.email());
		assertEquals("Ann", Restored.firstName());
		assertEquals("Lee", Restored.lastName());
		assertEquals("0400111222", Restored.contactNumber());
	}

	@Test
	public void rememberedPasswordOutlivesTheSettingsObject() {
		LocalSettings Settings = new LocalSettings();
		Settings.setRememberPassword(true);
		Settings.setPassword("secret1");
		// After freeze, a new LocalSettings reads the stored values, not anything held by the
		// first object.
		Settings.freeze();

		LocalSettings Restored = new LocalSettings();
		assertTrue(Restored.rememberPassword());
		assertEquals("secret1", Restored.password());

		// The toggle is saved as soon as it changes, without freeze.
		Restored.setRememberPassword(false);
		// A third instance reads false, which shows the setter stored the change at once.
		assertFalse(new LocalSettings().rememberPassword());
	}
}
