package com.obdezo.taxibooker.utils;

import org.json.JSONException;

/**
 * The app's JSON exception. JSONObjectEx re-declares its throwing members with it, so callers catch
 * this one type.
 */
public class JSONExceptionEx extends JSONException {
	private static final long serialVersionUID = 1L;

	public JSONExceptionEx(String message) {
		super(message);
	}
}
