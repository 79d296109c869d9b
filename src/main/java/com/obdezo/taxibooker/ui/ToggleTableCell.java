package com.obdezo.taxibooker.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdezo.taxibooker.R;

/**
 * A cell with a title and an on/off toggle. For a read-only display the toggle gives way to a
 * yes/no text.
 */
public class ToggleTableCell extends RelativeLayout {
	private TextView _HeadText;
	private CompoundButton _ToggleButton;
	private TextView _ToggleText;

	public ToggleTableCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);

		LayoutInflater Inflater = LayoutInflater.from(context);
		Inflater.inflate(R.layout.toggle_table_cell, this);
		if (!isInEditMode()) {
			loadViews();

			TypedArray TArray = context.obtainStyledAttributes(attrs, R.styleable.ToggleTableCell);
			final int IdxCount = TArray.getIndexCount();
			for (int I = 0; I < IdxCount; ++I) {
				final int Attr = TArray.getIndex(I);

				switch (Attr) {
				case R.styleable.ToggleTableCell_title:
					_HeadText.setText(TArray.getText(Attr).toString());
					break;
				case R.styleable.ToggleTableCell_toggle_state:
					setToggleState(TArray.getBoolean(Attr, false));
					break;
				}
			}
		}
	}

	private void loadViews() {
		_HeadText = (TextView)findViewById(R.id.headtext);
		_ToggleButton = (CompoundButton)findViewById(R.id.toggleBtn);
		_ToggleText = (TextView)findViewById(R.id.toggleText);
	}

	public CompoundButton toggleButton() {
		return _ToggleButton;
	}

	/**
	 * Shows the toggle, set to the given state. Its change listener hears of the change.
	 */
	public void setToggleState(boolean isOn) {
		_ToggleButton.setChecked(isOn);
		_ToggleButton.setVisibility(View.VISIBLE);
		_ToggleText.setVisibility(View.GONE);
	}

	/**
	 * Shows the state as yes or no in place of the toggle.
	 */
	public void setToggleText(boolean isOn) {
		_ToggleText.setText(isOn ? R.string.yes : R.string.no);
		_ToggleText.setVisibility(View.VISIBLE);
		_ToggleButton.setVisibility(View.GONE);
	}

	public void toggle() {
		_ToggleButton.toggle();
	}
}
