package com.obdezo.taxibooker.model;

import com.obdezo.taxibooker.utils.JSONObjectEx;

/**
 * The taxi company the customer books with. Nothing reads its parts, so the server's dictionary
 * is kept as it came and archived as it is.
 */
public class TaxiCompany {

	private JSONObjectEx _FrozenTaxiCompany;

	/**
	 * A null dictionary gives an empty one.
	 */
	public TaxiCompany(JSONObjectEx initDict) {
		_FrozenTaxiCompany = (initDict == null) ? new JSONObjectEx() : initDict;
	}

	public JSONObjectEx encode() {
		return _FrozenTaxiCompany;
	}
}
