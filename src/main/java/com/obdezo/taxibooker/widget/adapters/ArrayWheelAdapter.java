package com.obdezo.taxibooker.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Gives a WheelView its items: each one is the item layout with the item's text in its text view.
 */
public class ArrayWheelAdapter<T> {
	protected Context _Context;
	private T[] _Items;
	private int _ItemResourceId;
	private int _ItemTextResourceId;

	public ArrayWheelAdapter(Context context, T[] items) {
		_Context = context;
		_Items = items;
	}

	public void setItemResource(int itemResourceId) {
		_ItemResourceId = itemResourceId;
	}

	public void setItemTextResource(int itemTextResourceId) {
		_ItemTextResourceId = itemTextResourceId;
	}

	public int itemsCount() {
		return _Items.length;
	}

	protected T item(int index) {
		return _Items[index];
	}

	/**
	 * A new view for the item; the item layout must be set.
	 */
	public View getItem(int index, ViewGroup parent) {
		View ItemView = LayoutInflater.from(_Context).inflate(_ItemResourceId, parent, false);
		TextView ItemText = (TextView)((_ItemTextResourceId != 0) ? ItemView.findViewById(_ItemTextResourceId) : ItemView);
		ItemText.setText(item(index).toString());
		return ItemView;
	}
}
