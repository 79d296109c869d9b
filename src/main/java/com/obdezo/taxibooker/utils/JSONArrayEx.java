package com.obdezo.taxibooker.utils;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * A JSONArray whose nested objects and arrays are JSONObjectEx and JSONArrayEx.
 */
public class JSONArrayEx extends JSONArray {
	public JSONArrayEx() {
		super();
	}

	/**
	 * Copies the entries of source, turning nested objects and arrays into the Ex types.
	 */
	JSONArrayEx(JSONArray source) {
		super(entriesOf(source));
	}

	private static ArrayList<Object> entriesOf(JSONArray source) {
		ArrayList<Object> Entries = new ArrayList<Object>(source.length());
		for (int I = 0; I < source.length(); I++) {
			Entries.add(JSONObjectEx.toEx(source.opt(I)));
		}
		return Entries;
	}

	/**
	 * Null when the entry is absent or not an object.
	 */
	@Override
	public JSONObjectEx optJSONObject(int index) {
		Object Value = opt(index);
		return (Value instanceof JSONObjectEx) ? (JSONObjectEx) Value : null;
	}
}
