/*
 * Checks the input rules used by the forms: email shape, password length, password confirmation
 * and required text.
 */
package com.obdezo.taxibooker.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ValidateTest {
	@Test
	public void email() {
		assertTrue(Validate.validateEmail("jo.smith@example.com.au"));
		// A domain with no dot and an address with a space are both rejected.
		assertFalse(Validate.validateEmail("jo.smith@example"));
		assertFalse(Validate.validateEmail("jo smith@example.com"));
	}

	@Test
	public void passwordAndItsConfirmation() {
		assertTrue(Validate.validatePassword("secret"));
		// Six characters pass and five fail.
		assertFalse(Validate.validatePassword("short"));
		assertTrue(Validate.validatePasswordConfirm("secret", "secret"));
		assertFalse(Validate.validatePasswordConfirm("secret", "secreT"));
		// Matching empty strings are still rejected, so a confirmation cannot pass on an empty
		// password.
		assertFalse(Validate.validatePasswordConfirm("", ""));
	}

	@Test
	public void requiredText() {
		assertTrue(Validate.validateLength("Jo"));
		// Text made only of spaces counts as missing.
		assertFalse(Validate.validateLength("   "));
	}
}
