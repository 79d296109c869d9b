/*
 * Wraps a single text view in a clickable LinearLayout inflated from the buttonex layout. Outside
 * the layout editor it looks up that text view and applies the title attribute from XML.
 */
package com.obdezo.taxibooker.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdezo.taxibooker.R;

/**
 * A clickable container around a single text view, whose title comes from the title attribute.
 */
public class ButtonEx extends LinearLayout {
	private TextView _Button;

	public ButtonEx(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);

		LayoutInflater Inflater = LayoutInflater.from(context);
		Inflater.inflate(R.layout.buttonex, this);
		// In the editor preview nothing is looked up and the title attribute is not applied.
		if (!isInEditMode()) {
			loadViews();

			TypedArray TArray = context.obtainStyledAttributes(attrs,
					R.styleable.ButtonEx);
			final int IdxCount = TArray.getIndexCount();
			for (int I = 0; I < IdxCount; ++I) {
				final int Attr = TArray.getIndex(I);

				switch (Attr) {
				case R.styleable.ButtonEx_title:
					setTitle(TArray.getText(Attr).toString());
					break;
				}
			}
			TArray.recycle();
		}
	}

	private void loadViews() {
		_Button = (TextView) findViewById(R.id.table_button);
		// With a transparent text background, the container's own background shows through across
		// the whole button.
		_Button.setBackgroundColor(Color.TRANSPARENT);
	}

	private void setTitle(CharSequence charSequence) {
		_Button.setText(charSequence);
	}
}
