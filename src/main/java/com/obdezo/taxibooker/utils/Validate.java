package com.obdezo.taxibooker.utils;

import java.util.regex.Pattern;

/**
 * Checks for the customer's entry fields. True means the text is valid.
 */
public class Validate {
	private static final Pattern _EmailPattern = Pattern.compile("[A-Za-z0-9._%+'-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}");
	private static final int _MinPasswordLength = 6;

	public static boolean validateEmail(String email) {
		return email != null && _EmailPattern.matcher(email.trim()).matches();
	}

	/**
	 * At least six characters.
	 */
	public static boolean validatePassword(String password) {
		return password != null && password.length() >= _MinPasswordLength;
	}

	/**
	 * The confirmation is given and equals the password.
	 */
	public static boolean validatePasswordConfirm(String confirm, String password) {
		return confirm != null && confirm.length() > 0 && confirm.equals(password);
	}

	/**
	 * Some text other than spaces.
	 */
	public static boolean validateLength(String text) {
		return text != null && text.trim().length() > 0;
	}
}
