package com.obdezo.taxibooker.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A JSONObject whose nested objects and arrays are JSONObjectEx and JSONArrayEx, so a value read
 * from it can be changed in place and is written back with its parent. The throwing members throw
 * JSONExceptionEx.
 */
public class JSONObjectEx extends JSONObject {
	public JSONObjectEx() {
		super();
	}

	public JSONObjectEx(String json) throws JSONExceptionEx {
		super(parse(json));
	}

	/**
	 * Takes the map's values as they are (see getMap).
	 */
	public JSONObjectEx(Map map) {
		super(map);
	}

	private static Map<String, Object> parse(String json) throws JSONExceptionEx {
		try {
			return entriesOf(new JSONObject(json));
		}
		catch (JSONException e) {
			throw new JSONExceptionEx(e.getMessage());
		}
	}

	private static Map<String, Object> entriesOf(JSONObject source) {
		Map<String, Object> Entries = new LinkedHashMap<String, Object>();
		Iterator<String> Keys = source.keys();
		while (Keys.hasNext()) {
			String Key = Keys.next();
			Entries.put(Key, toEx(source.opt(Key)));
		}
		return Entries;
	}

	/**
	 * A plain JSONObject or JSONArray becomes its Ex copy; any other value is returned as it is.
	 */
	static Object toEx(Object value) {
		if (value instanceof JSONObject && !(value instanceof JSONObjectEx))
			return new JSONObjectEx(entriesOf((JSONObject) value));
		if (value instanceof JSONArray && !(value instanceof JSONArrayEx))
			return new JSONArrayEx((JSONArray) value);
		return value;
	}

	/**
	 * The entries as a new map, in key order. Nested values are shared, not copied.
	 */
	public Map getMap() {
		return entriesOf(this);
	}

	@Override
	public JSONObjectEx put(String name, boolean value) throws JSONExceptionEx {
		return put(name, Boolean.valueOf(value));
	}

	@Override
	public JSONObjectEx put(String name, int value) throws JSONExceptionEx {
		return put(name, Integer.valueOf(value));
	}

	@Override
	public JSONObjectEx put(String name, long value) throws JSONExceptionEx {
		return put(name, Long.valueOf(value));
	}

	@Override
	public JSONObjectEx put(String name, double value) throws JSONExceptionEx {
		return put(name, Double.valueOf(value));
	}

	/**
	 * A null value removes the key, as in JSONObject. A plain JSONObject or JSONArray is stored as
	 * its Ex copy.
	 */
	@Override
	public JSONObjectEx put(String name, Object value) throws JSONExceptionEx {
		try {
			super.put(name, toEx(value));
		}
		catch (JSONException e) {
			throw new JSONExceptionEx(e.getMessage());
		}
		return this;
	}

	@Override
	public String getString(String name) throws JSONExceptionEx {
		try {
			return super.getString(name);
		}
		catch (JSONException e) {
			throw new JSONExceptionEx(e.getMessage());
		}
	}

	@Override
	public JSONObjectEx getJSONObject(String name) throws JSONExceptionEx {
		JSONObjectEx Value = optJSONObject(name);
		if (Value == null)
			throw new JSONExceptionEx(String.format("No object at %s", name));
		return Value;
	}

	/**
	 * Null when the key is absent or its value is not an object.
	 */
	@Override
	public JSONObjectEx optJSONObject(String name) {
		Object Value = opt(name);
		return (Value instanceof JSONObjectEx) ? (JSONObjectEx) Value : null;
	}

	@Override
	public JSONArrayEx optJSONArray(String name) {
		Object Value = opt(name);
		return (Value instanceof JSONArrayEx) ? (JSONArrayEx) Value : null;
	}

	/**
	 * Dates travel as "/Date(milliseconds since 1970 UTC)/", the form ASP.NET web services write; a
	 * bare number of milliseconds is read too. Null when the key is absent or holds no such date.
	 */
	public Date optDate(String name) {
		Object Value = opt(name);
		if (Value instanceof Number)
			return new Date(((Number) Value).longValue());
		if (Value instanceof String) {
			String Text = (String) Value;
			int Start = Text.indexOf('(');
			int End = Text.indexOf(')');
			if (Text.startsWith("/Date(") && End > Start) {
				// An offset after the milliseconds ("+1000") does not change the instant.
				String Millis = Text.substring(Start + 1, End);
				int Offset = Math.max(Millis.lastIndexOf('+'), Millis.lastIndexOf('-'));
				if (Offset > 0)
					Millis = Millis.substring(0, Offset);
				try {
					return new Date(Long.parseLong(Millis));
				}
				catch (NumberFormatException e) {
				}
			}
		}
		return null;
	}
}
