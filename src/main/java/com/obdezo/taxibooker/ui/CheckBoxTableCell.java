/*
 * Shows either a selectable row, with a title line, an optional second line and a check mark, or a
 * non-clickable section header. Header mode hides the check mark and second line and clears the
 * tag. Non-header rows get a background chosen by Position. When a row changes from unchecked to
 * checked, the public method named by onSelected is looked up on the hosting Context and called by
 * reflection with the cell as its argument. setLine1 and setPosition both read _IsHeader, so it
 * has to be set before they run.
 */
package com.obdezo.taxibooker.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdezo.taxibooker.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CheckBoxTableCell extends RelativeLayout {

	private ImageView _CheckedItem;

	private TextView _Line1;
	private TextView _Line2;
	
	/**
	 * Name of a public method on the context that takes a single View; it is looked up again on
	 * every check.
	 */
	private String _OnSelected;
	
	/**
	 * Tracks the shown state so that setChecked acts only on a real change.
	 */
	private boolean _IsChecked;
	private boolean _IsHeader;

	public CheckBoxTableCell(final Context context, final String line1,
			final String line2, final Object tag,
			final boolean isChecked, final Position position, 
			final boolean isHeader) {
		super(context);
		
		// Header rows do not respond to clicks.
		setClickable(!isHeader);
		
		// Assigned before setLine1 and setPosition, because both branch on it.
		_IsHeader = isHeader;

		if (!isInEditMode()) {
			final LayoutInflater Inflater = LayoutInflater.from(context);

			Inflater.inflate(R.layout.checkbox_table_cell, this);
			loadViews();

			// line1 must be non-null because of the trim call; the same goes for line2 on
			// non-header rows.
			setLine1(line1.trim());
			if (!isHeader) {
				setLine2(line2.trim());
				setChecked(isChecked);
				setTag(tag);
			}
			setPosition(position);
		}
	}

	public CheckBoxTableCell(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);

		// is_header affects setLine1 and setPosition only if the TypedArray index order reads it
		// before them.
		if (!isInEditMode()) {
			final LayoutInflater Inflater = LayoutInflater.from(context);

			Inflater.inflate(R.layout.checkbox_table_cell, this);
			loadViews();

			final TypedArray TArray = context.obtainStyledAttributes(attrs,
					R.styleable.CheckBoxTableCell);
			final int IdxCount = TArray.getIndexCount();
			for (int I = 0; I < IdxCount; ++I) {
				final int Attr = TArray.getIndex(I);

				switch (Attr) {
				case R.styleable.CheckBoxTableCell_line_1:
					setLine1(TArray.getText(Attr).toString());
					break;
				case R.styleable.CheckBoxTableCell_line_2:
					setLine2(TArray.getText(Attr).toString());
					break;
				case R.styleable.CheckBoxTableCell_toggle_state:
					setChecked(TArray.getBoolean(Attr, false));
					break;
				case R.styleable.CheckBoxTableCell_is_header:
					_IsHeader = TArray.getBoolean(Attr, false);
					break;
				case R.styleable.CheckBoxTableCell_position:
					// position is stored as an ordinal into Position.values(); an out-of-range
					// value throws.
					setPosition(Position.values()[TArray.getInt(Attr, 0)]);
					break;
				case R.styleable.CheckBoxTableCell_onSelected:
					_OnSelected = TArray.getString(Attr);
					break;
				}
			}
			TArray.recycle();
		}
	}

	private void loadViews() {
		_CheckedItem = (ImageView) findViewById(R.id.checkedItem);
		_Line1 = (TextView) findViewById(R.id.titleline);
		_Line2 = (TextView) findViewById(R.id.descline);
	}

	public void setLine1(final String line1) {
		_Line1.setText(line1);

		if (_IsHeader) {
			// A header with an empty title hides the title line entirely; otherwise it gets
			// 6-pixel vertical padding and the header text colour.
			if (TextUtils.isEmpty(line1)) {
				_Line1.setVisibility(GONE);
			} else {
				_Line1.setPadding(0, 6, 0, 6);
				_Line1.setTextColor(getResources().getColorStateList(
								R.color.table_header_text));
				_Line1.setClickable(false);
			}
			_CheckedItem.setVisibility(GONE);
			_Line2.setVisibility(GONE);
			// The header's tag is cleared so it has no item attached to it.
			setTag(null);
		}
	}

	public void setLine2(final String line2) {
		// An empty or null line2 only hides the line and keeps its old text, so descriptionEx
		// still returns the previous value.
		if (TextUtils.isEmpty(line2)) {
			_Line2.setVisibility(GONE);
		} else {
			_Line2.setText(line2);
			_Line2.setVisibility(VISIBLE);
		}
	}

	public CharSequence description() {
		return _Line1.getText();
	}
	
	public CharSequence descriptionEx() {
		return _Line2.getText();
	}

	public void setChecked(final boolean isChecked) {
		// A repeated setChecked(true) does nothing, so the handler runs only on a change from
		// unchecked to checked.
		if (isChecked != _IsChecked) {
			_IsChecked = isChecked;

			if (isChecked) {
				_CheckedItem.setImageResource(R.drawable.check);
				// Invoke the named handler on the hosting context, if it has one
				if (!TextUtils.isEmpty(_OnSelected)) {
					Method OnSelectedHandler = null;
					try {
						// getMethod finds only public methods, inherited ones included, whose one
						// parameter is View.
						OnSelectedHandler = getContext().getClass().getMethod(_OnSelected, View.class);
					}
					catch (SecurityException | NoSuchMethodException e) {
					}
					if (OnSelectedHandler != null) {
						try {
							// Errors from either the lookup or the handler are caught and ignored,
							// and the check mark stays set either way.
							OnSelectedHandler.invoke(getContext(), this);
						}
						catch (IllegalArgumentException
								| IllegalAccessException
								| InvocationTargetException e) {
						}
					}
				}
			} else {
				_CheckedItem.setImageDrawable(null);
			}
		}
	}

	/**
	 * Only stores the handler name used by later checks; it does not touch the View's selected
	 * state.
	 */
	public void setSelected(final String handler) {
		_OnSelected = handler;
	}
	
	public void toggleChecked() {
		setChecked(!_IsChecked);
	}
	
	public void setPosition(final Position position) {
		if (!_IsHeader) {
			switch (position) {
			case Single:
				setBackgroundResource(R.drawable.table_cell);
				break;
			case Top:
				setBackgroundResource(R.drawable.table_top_cell);
				break;
			case Middle:
				setBackgroundResource(R.drawable.table_middle_cell);
				break;
			case Bottom:
				setBackgroundResource(R.drawable.table_bottom_cell);
				break;
			// Any value not matched above gets the same background as Single.
			default:
				setBackgroundResource(R.drawable.table_cell);
				break;
			}
		}
	}
	
	public boolean isHeader() {
		return _IsHeader;
	}
}
