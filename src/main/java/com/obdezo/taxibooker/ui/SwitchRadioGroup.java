package com.obdezo.taxibooker.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * The on/off pair of a SwitchButton. A programmatic check(id) notifies the listener as a tap does,
 * so callers set the listener to null before changing the state in code.
 */
public class SwitchRadioGroup extends RadioGroup {

	public SwitchRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * A null listener stops the notifications.
	 */
	public void setOnCheckedChangeExListener(RadioGroup.OnCheckedChangeListener listener) {
		setOnCheckedChangeListener(listener);
	}
}
