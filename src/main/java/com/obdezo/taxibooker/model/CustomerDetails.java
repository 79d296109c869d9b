/*
 * Holds four editable strings, email, first name, last name and contact number, through plain
 * getters and setters.
 */
package com.obdezo.taxibooker.model;

/**
 * The personal details a customer registers with or changes.
 */
public class CustomerDetails {

	/**
	 * Each field starts empty, so an untouched detail reads as "" rather than null; a setter given
	 * null would store null.
	 */
	private String _Email = "";
	private String _FirstName = "";
	private String _LastName = "";
	private String _ContactNumber = "";

	public String email() {
		return _Email;
	}

	public void setEmail(String value) {
		_Email = value;
	}

	public String firstName() {
		return _FirstName;
	}

	public void setFirstName(String value) {
		_FirstName = value;
	}

	public String lastName() {
		return _LastName;
	}

	public void setLastName(String value) {
		_LastName = value;
	}

	public String contactNumber() {
		return _ContactNumber;
	}

	public void setContactNumber(String value) {
		_ContactNumber = value;
	}
}
