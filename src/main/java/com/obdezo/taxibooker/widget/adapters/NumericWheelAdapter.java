package com.obdezo.taxibooker.widget.adapters;

import android.content.Context;

/**
 * The numbers from min to max, in the given format (e.g. "%02d") or as plain numbers.
 */
public class NumericWheelAdapter extends ArrayWheelAdapter<String> {

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this(context, minValue, maxValue, null);
	}

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		super(context, numbers(minValue, maxValue, format));
	}

	private static String[] numbers(int minValue, int maxValue, String format) {
		String[] Numbers = new String[maxValue - minValue + 1];
		for (int I = 0; I < Numbers.length; I++) {
			Numbers[I] = (format != null) ? String.format(format, minValue + I) : Integer.toString(minValue + I);
		}
		return Numbers;
	}
}
