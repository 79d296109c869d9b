package com.obdezo.taxibooker.model;

/**
 * What a new customer registers with: details and a password, both there from the start to be
 * filled in.
 */
public class CustomerRegistration {

	private CustomerDetails _Details = new CustomerDetails();
	private CustomerPassword _Password = new CustomerPassword();

	public CustomerDetails details() {
		return _Details;
	}

	public CustomerPassword password() {
		return _Password;
	}
}
