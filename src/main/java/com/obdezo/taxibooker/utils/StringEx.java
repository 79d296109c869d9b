package com.obdezo.taxibooker.utils;

/**
 * String helpers for address lines.
 */
public class StringEx {
	/**
	 * Joins count (separator, value) pairs. Null or empty values are left out, and a value's
	 * separator goes before it only when text precedes it: (3, "", "2", " ", null, " ", "High St")
	 * gives "2 High St".
	 */
	public static String stringsByAddressFormat(int count, String... separatorsAndValues) {
		StringBuilder Result = new StringBuilder();
		for (int I = 0; I < count; I++) {
			String Separator = separatorsAndValues[I * 2];
			String Value = separatorsAndValues[I * 2 + 1];
			if (Value != null && Value.length() > 0) {
				if (Result.length() > 0 && Separator != null)
					Result.append(Separator);
				Result.append(Value);
			}
		}
		return Result.toString();
	}
}
