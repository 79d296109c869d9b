package com.obdezo.taxibooker.widget.adapters;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdezo.taxibooker.R;

import java.util.Calendar;

/**
 * The days from today on: item i is today plus i days, shown as week day and day of the month.
 */
public class DayArrayAdapter extends ArrayWheelAdapter<Calendar> {
	private static final int _DAYS_COUNT = 30;

	private int _SelectedIndex;

	/**
	 * selectedDay is the day to select; a day outside the list selects today.
	 */
	public DayArrayAdapter(Context context, Calendar selectedDay) {
		super(context, days());
		for (int I = 0; I < itemsCount(); I++) {
			if (item(I).get(Calendar.YEAR) == selectedDay.get(Calendar.YEAR)
					&& item(I).get(Calendar.DAY_OF_YEAR) == selectedDay.get(Calendar.DAY_OF_YEAR)) {
				_SelectedIndex = I;
			}
		}
	}

	private static Calendar[] days() {
		Calendar[] Days = new Calendar[_DAYS_COUNT];
		for (int I = 0; I < _DAYS_COUNT; I++) {
			Days[I] = Calendar.getInstance();
			Days[I].add(Calendar.DATE, I);
		}
		return Days;
	}

	public int selectedIndex() {
		return _SelectedIndex;
	}

	@Override
	public View getItem(int index, ViewGroup parent) {
		View ItemView = LayoutInflater.from(_Context).inflate(R.layout.time_day, parent, false);
		((TextView)ItemView.findViewById(R.id.time_weekday)).setText(DateFormat.format("EEE", item(index)));
		((TextView)ItemView.findViewById(R.id.time_monthday)).setText(DateFormat.format("d MMM", item(index)));
		return ItemView;
	}
}
