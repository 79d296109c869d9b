/*
 * Shows an address row: a title line, an accessory icon, and a lower area that shows either a
 * description or a hint line plus an example line. The views are inflated into the cell and found
 * by loadViews, and every setter reads those view fields, so loadViews must run before any setter.
 * Hint and example text are kept in fields so that setDesc and setDescRequired can show them again
 * whenever there is no description. update works out whether the field is required from the pickup
 * and destination flags. It then shows the red required marker when the description is empty, and
 * otherwise hands off to setDesc.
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
import com.obdezo.taxibooker.widget.TextViewEx;

public class AddressTableCell extends RelativeLayout {

	/**
	 * Icon at the end of the row; setAccessaryType sets its image and visibility.
	 */
	private ImageView _Accessary;

	private TextViewEx _TitleLine;
	private TextView _DescLine;
	private TextView _HintLine;
	private TextView _ExampleLine;

	/**
	 * Set only from XML attributes in the attribute constructor, and combined with update's
	 * onlySuburbRequired argument.
	 */
	private boolean _RequiredForPickup;
	private boolean _RequiredForDestination;

	/**
	 * Kept after display so later setDesc, setDescRequired or setRequired(false) calls can show
	 * the hint and example again.
	 */
	private String _HintText;
	private String _ExampleText;

	/**
	 * Written by update and by setRequired(true), and read back through isRequired.
	 */
	private boolean _IsRequired;

	public AddressTableCell(final Context context, final String title,
			final Position position) {
		super(context);

		setClickable(true);

		final LayoutInflater Inflater = LayoutInflater.from(context);
		// The layout is inflated with this cell as its parent, so its children become children of
		// the cell and loadViews can find them by id.
		Inflater.inflate(R.layout.address_table_cell, this);
		loadViews();

		setTitle(title);
	}

	public AddressTableCell(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);

		final LayoutInflater Inflater = LayoutInflater.from(context);
		Inflater.inflate(R.layout.address_table_cell, this);
		loadViews();

		final TypedArray TArray = context.obtainStyledAttributes(attrs,
				R.styleable.AddressTableCell);
		// Only attributes actually present in the XML are visited, and each goes through the same
		// setter used from code.
		final int IdxCount = TArray.getIndexCount();
		for (int I = 0; I < IdxCount; ++I) {
			final int Attr = TArray.getIndex(I);

			switch (Attr) {
			case R.styleable.AddressTableCell_title:
				setTitle(TArray.getText(Attr).toString());
				break;
			case R.styleable.AddressTableCell_desc:
				setDesc(TArray.getText(Attr).toString());
				break;
			case R.styleable.AddressTableCell_hint_text:
				setHint(TArray.getText(Attr).toString());
				break;
			case R.styleable.AddressTableCell_example_text:
				setExample(TArray.getText(Attr).toString());
				break;
			case R.styleable.AddressTableCell_accessory_type:
				// accessory_type is stored as an ordinal: 0 selects AccessaryType.values()[0], and
				// a value outside the enum's range throws ArrayIndexOutOfBoundsException.
				setAccessaryType(AccessaryType.values()[TArray.getInt(Attr, 0)]);
				break;
			case R.styleable.AddressTableCell_required_for_pickup:
				setRequiredForPickup(TArray.getBoolean(Attr, false));
				break;
			case R.styleable.AddressTableCell_required_for_destination:
				setRequiredForDestination(TArray.getBoolean(Attr, false));
				break;
			}
		}
	}

	private void loadViews() {
		// In the layout editor preview no views are looked up, so the fields stay null.
		if (!isInEditMode()) {
			_Accessary = (ImageView)findViewById(R.id.accessory);
			// _Accessary has to be assigned before this call, because setAccessaryType
			// dereferences it; the default icon is the disclosure indicator.
			setAccessaryType(AccessaryType.DisclosureIndicator);
			_TitleLine = (TextViewEx)findViewById(R.id.titleline);
			_DescLine = (TextView)findViewById(R.id.descline);
			_HintLine = (TextView)findViewById(R.id.hintline);
			_ExampleLine = (TextView)findViewById(R.id.exampleline);
		}
	}

	public void setAccessaryType(final AccessaryType accessoryType) {
		switch (accessoryType) {
		case None:
			// GONE rather than INVISIBLE, so the missing icon takes no space in the row.
			_Accessary.setVisibility(View.GONE);
			break;
		case DisclosureButton:
			_Accessary.setImageResource(R.drawable.disclosure_button);
			_Accessary.setVisibility(View.VISIBLE);
			break;
		case DisclosureIndicator:
			_Accessary.setImageResource(R.drawable.disclosure_indicator);
			_Accessary.setVisibility(View.VISIBLE);
			break;
		case Map:
			_Accessary.setImageResource(R.drawable.map);
			_Accessary.setVisibility(View.VISIBLE);
			break;
		}
	}

	public void setTitle(final String title) {
		_TitleLine.setText(title);
	}

	/**
	 * Has three outcomes. A non-empty desc shows only the description line. An empty desc with no
	 * stored hint or example shows a blank description line. Otherwise the description line is
	 * hidden and whichever stored texts are non-empty are shown; for example desc "" with hint
	 * "Street" and no example shows just the hint line.
	 */
	public void setDesc(final String desc) {
		if (!TextUtils.isEmpty(desc)) {
			_HintLine.setVisibility(View.GONE);
			_ExampleLine.setVisibility(View.GONE);
			_DescLine.setText(desc);
			// The colour is reset because setDescRequired may have left this line in the required
			// colour.
			_DescLine
					.setTextColor(getResources().getColorStateList(R.color.cell_bottom_text));
			_DescLine.setVisibility(View.VISIBLE);
		} else {
			if (TextUtils.isEmpty(_ExampleText)
					&& TextUtils.isEmpty(_HintText)) {
				_HintLine.setVisibility(View.GONE);
				_ExampleLine.setVisibility(View.GONE);
				_DescLine.setText("");
				_DescLine
						.setTextColor(getResources().getColorStateList(R.color.cell_bottom_text));
				_DescLine.setVisibility(View.VISIBLE);
			} else {
				_DescLine.setVisibility(View.GONE);

				if (!TextUtils.isEmpty(_HintText)) {
					_HintLine.setText(_HintText);
					_HintLine.setVisibility(View.VISIBLE);
				} else {
					_HintLine.setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(_ExampleText)) {
					// setDescRequired reuses the example line for the required marker in another
					// colour, so the hint colour is put back here.
					_ExampleLine
							.setTextColor(getResources().getColorStateList(R.color.cell_hint_text));
					_ExampleLine.setText(_ExampleText);
					_ExampleLine.setVisibility(View.VISIBLE);
				} else {
					_ExampleLine.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * A non-empty hint hides the description line, but the example line is left as it is.
	 */
	public void setHint(final String value) {
		_HintText = value;

		if (!TextUtils.isEmpty(_HintText)) {
			_DescLine.setVisibility(View.GONE);
			_HintLine.setText(_HintText);
			_HintLine.setVisibility(View.VISIBLE);
		} else {
			_HintLine.setVisibility(View.GONE);
		}
	}

	public void setExample(final String value) {
		_ExampleText = value;

		if (!TextUtils.isEmpty(_ExampleText)) {
			_DescLine.setVisibility(View.GONE);
			_ExampleLine.setText(_ExampleText);
			_ExampleLine
					.setTextColor(getResources().getColorStateList(R.color.cell_hint_text));
			_ExampleLine.setVisibility(View.VISIBLE);
		} else {
			_ExampleLine.setVisibility(View.GONE);
		}
	}

	/**
	 * With a stored hint, the hint goes on the hint line and the required marker replaces the
	 * example text on the example line. _ExampleText itself is kept, so a later setDesc brings it
	 * back. With no hint, the marker appears alone on the description line.
	 */
	private void setDescRequired() {
		if (!TextUtils.isEmpty(_HintText)) {
			_DescLine.setVisibility(View.GONE);

			_HintLine.setText(_HintText);
			_ExampleLine.setText(R.string.required);
			_ExampleLine.setTextColor(getResources().getColor(R.color.required_field));
			_HintLine.setVisibility(View.VISIBLE);
			_ExampleLine.setVisibility(View.VISIBLE);
		} else {
			_DescLine.setText(R.string.required);
			_DescLine
					.setTextColor(getResources().getColor(R.color.required_field));
			_DescLine.setVisibility(View.VISIBLE);

			_HintLine.setVisibility(View.GONE);
			_ExampleLine.setVisibility(View.GONE);
		}
	}

	private void setRequiredForPickup(final boolean val) {
		_RequiredForPickup = val;
	}

	private void setRequiredForDestination(final boolean val) {
		_RequiredForDestination = val;
	}

	public boolean isRequired() {
		return _IsRequired;
	}

	/**
	 * true records the flag and shows the marker; false redraws the lower area through
	 * setDesc(""), which shows the stored hint and example or a blank line.
	 */
	public void setRequired(final boolean value) {
		if (value) {
			_IsRequired = value;
			setDescRequired();
		} else {
			setDesc("");
		}
	}

	public void update(final int visibility, final String desc,
			final Object tag, final boolean onlySuburbRequired) {
		// Example: with pickup required and destination not required, onlySuburbRequired false
		// gives required, while onlySuburbRequired true gives not required.
		_IsRequired = (_RequiredForPickup && !onlySuburbRequired)
				|| (onlySuburbRequired && _RequiredForDestination);

		setVisibility(visibility);
		// _IsRequired is updated even for a GONE cell, but its tag and text are refreshed only
		// while it is visible or invisible.
		if (visibility != View.GONE) {
			setTag(tag);

			// The marker replaces only an empty description; any non-empty desc is shown as given.
			if (_IsRequired && TextUtils.isEmpty(desc)) {
				setDescRequired();
			} else {
				setDesc(desc);
			}
		}
	}
}
