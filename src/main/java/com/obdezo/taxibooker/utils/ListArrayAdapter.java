/*
 * Keeps the full item list and a filtered one: the row views read the filtered list, while the
 * filter searches the full one and swaps in its result, so positions and ids are those of the
 * latest filter.
 */
package com.obdezo.taxibooker.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.obdezo.taxibooker.interfaces.IDescriptionLine;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Shows each item's description() as the row title and descriptionEx() as its subtitle. The row's
 * tag is the item. The filter keeps the items whose description, or one of its words, starts with
 * the typed text, ignoring case.
 */
public class ListArrayAdapter<T extends IDescriptionLine> extends BaseAdapter implements Filterable {
	private Context _Context;
	private int _LayoutId;
	private int _TitleViewId;
	private int _SubtitleViewId;
	/**
	 * Not replaced after construction; the filter searches it each time, so clearing the typed
	 * text brings every item back.
	 */
	private ArrayList<T> _AllItems;
	private ArrayList<T> _Items;
	private Filter _Filter;

	public ListArrayAdapter(Context context, int layoutId, int titleViewId, int subtitleViewId, ArrayList<T> items) {
		_Context = context;
		_LayoutId = layoutId;
		_TitleViewId = titleViewId;
		_SubtitleViewId = subtitleViewId;
		// The given list is held, not copied, so changes to it show here once the adapter
		// refreshes.
		_AllItems = (items == null) ? new ArrayList<T>(0) : items;
		_Items = _AllItems;
	}

	@Override
	public int getCount() {
		return _Items.size();
	}

	@Override
	public T getItem(int position) {
		return _Items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return _Items.get(position).id();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View Row = convertView;
		if (Row == null)
			Row = LayoutInflater.from(_Context).inflate(_LayoutId, parent, false);
		T Item = getItem(position);
		((TextView) Row.findViewById(_TitleViewId)).setText(Item.description());
		((TextView) Row.findViewById(_SubtitleViewId)).setText(Item.descriptionEx());
		Row.setTag(Item);
		return Row;
	}

	/**
	 * Expects typed to be lower-cased already: for "George Street" the typed "st" matches through
	 * " st", while "org" does not; an empty typed matches everything.
	 */
	static boolean matches(String description, String typed) {
		String Text = (description == null) ? "" : description.toLowerCase(Locale.getDefault());
		return Text.startsWith(typed) || Text.contains(" " + typed);
	}

	@Override
	public Filter getFilter() {
		if (_Filter == null) {
			_Filter = new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					// Trimming and lower-casing here line up with the lower-cased description in
					// matches.
					String Typed = (constraint == null) ? "" : constraint.toString().trim().toLowerCase(Locale.getDefault());
					ArrayList<T> Found = new ArrayList<T>(0);
					for (T Item : _AllItems) {
						if (matches(Item.description(), Typed))
							Found.add(Item);
					}
					FilterResults Results = new FilterResults();
					Results.values = Found;
					Results.count = Found.size();
					return Results;
				}

				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					// Android runs this on the UI thread, after performFiltering on a worker
					// thread, so the list is swapped and refreshed on the same thread that reads
					// it.
					_Items = (ArrayList<T>) results.values;
					notifyDataSetChanged();
				}
			};
		}
		return _Filter;
	}
}
