package com.obdezo.taxibooker.model;

import com.obdezo.taxibooker.utils.JSONExceptionEx;
import com.obdezo.taxibooker.utils.JSONObjectEx;

/**
 * The logged-in customer as the server knows them. It is archived with encode() and read back
 * through the JSON constructor.
 */
public class Customer {

	private int _Id;
	private String _Email;
	private String _FirstName;
	private String _LastName;
	private String _ContactNumber;

	/**
	 * {Id, Email, FirstName, LastName, ContactNumber}. A null dictionary gives an empty customer.
	 */
	public Customer(JSONObjectEx initDict) {
		if (initDict == null)
			initDict = new JSONObjectEx();
		_Id = initDict.optInt("Id", 0);
		_Email = initDict.optString("Email", "");
		_FirstName = initDict.optString("FirstName", "");
		_LastName = initDict.optString("LastName", "");
		_ContactNumber = initDict.optString("ContactNumber", "");
	}

	public JSONObjectEx encode() {
		JSONObjectEx CustomerDict = new JSONObjectEx();
		try {
			CustomerDict.put("Id", _Id);
			CustomerDict.put("Email", _Email);
			CustomerDict.put("FirstName", _FirstName);
			CustomerDict.put("LastName", _LastName);
			CustomerDict.put("ContactNumber", _ContactNumber);
		} catch (JSONExceptionEx e) {
		}
		return CustomerDict;
	}

	public int id() {
		return _Id;
	}

	public String email() {
		return _Email;
	}

	public String firstName() {
		return _FirstName;
	}

	public String lastName() {
		return _LastName;
	}

	public String contactNumber() {
		return _ContactNumber;
	}
}
