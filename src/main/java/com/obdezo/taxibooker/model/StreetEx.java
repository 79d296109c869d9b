package com.obdezo.taxibooker.model;

import com.obdezo.taxibooker.interfaces.IDescriptionLine;
import com.obdezo.taxibooker.utils.JSONObjectEx;
import com.obdezo.taxibooker.utils.StringEx;

/**
 * One street search result: a street, the suburb it is in and that part's post code. In a search
 * list it shows the street over the suburb and post code.
 */
public class StreetEx implements IDescriptionLine {

	private Street _Street;
	private Suburb _Suburb;
	private String _PostCode;

	/**
	 * {Street, Designation, Suburb, PostCode}, with Designation beside Street as in a directory
	 * address.
	 */
	public StreetEx(JSONObjectEx initDict) {
		_Street = new Street(initDict.optJSONObject("Street"), initDict.optJSONObject("Designation"));
		_Suburb = new Suburb(initDict.optJSONObject("Suburb"));
		_PostCode = initDict.optString("PostCode", "");
	}

	public Street street() {
		return _Street;
	}

	public Suburb suburb() {
		return _Suburb;
	}

	public String postCode() {
		return _PostCode;
	}

	// IDescriptionLine
	@Override
	public int id() {
		return _Street.id();
	}

	@Override
	public void setName(String value) {
	}

	@Override
	public String description() {
		return _Street.description();
	}

	@Override
	public String suburbDetails() {
		return StringEx.stringsByAddressFormat(2, "", _Suburb.name(), " ", _PostCode);
	}

	@Override
	public String descriptionEx() {
		return suburbDetails();
	}
	// End IDescriptionLine
}
