/*
 * A two-state on/off control built from a radio group that holds an 'on' and an 'off' RadioButton,
 * inflated from switch_button. Outside the layout editor, construction inflates the layout and
 * caches the group and both buttons before it applies the XML titles, since the title setters
 * write straight into the cached buttons. Callers select a side by passing a button id to
 * setChecked, and they listen for changes through the group.
 */
package com.obdezo.taxibooker.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.obdezo.taxibooker.R;

public class SwitchButton extends LinearLayout {
	private SwitchRadioGroup _SwitchButtonGroup;
	private RadioButton _OnSwitch;
	private RadioButton _OffSwitch;
	
	public SwitchButton(Context context) {
		super(context);
		setClickable(true);		
		
		// In the layout editor nothing is inflated and all three fields stay null, so the setters
		// must not be called there.
		if (!this.isInEditMode()) {
			LayoutInflater li = LayoutInflater.from(context);
			li.inflate(R.layout.switch_button, this);
			loadViews();
		} 
	}
	
	public SwitchButton(Context context, AttributeSet attrs) {
		super(context,attrs);
		setClickable(true);		
		
		if (!this.isInEditMode()) {
			LayoutInflater li = LayoutInflater.from(context);
			li.inflate(R.layout.switch_button, this);
			loadViews();
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwitchButton);
			
	        final int N = a.getIndexCount();
	        for (int i = 0; i < N; ++i)
	        {
	            int attr = a.getIndex(i);
	            switch (attr)
	            {
	                case R.styleable.SwitchButton_switch_on_title:
	                    setOnTitle(a.getText(attr).toString());
	                    break;
	                case R.styleable.SwitchButton_switch_off_title:
	                    setOffTitle(a.getText(attr).toString());
	                    break;
	            }
	        }
	        a.recycle();
		}
	}
	
	public void setOffTitle(String val) {
		_OffSwitch.setText(val);
	}
	public void setOnTitle(String val) {
		_OnSwitch.setText(val);
	}
	
	public void setChecked(int id) {
		_SwitchButtonGroup.check(id);
	}
	
	private void loadViews() {
		_SwitchButtonGroup = (SwitchRadioGroup)findViewById(R.id.switch_button_group);
		// Both buttons are looked up inside the group, so the layout must nest switch_off and
		// switch_on under switch_button_group.
		_OffSwitch = (RadioButton)_SwitchButtonGroup.findViewById(R.id.switch_off);
		_OnSwitch = (RadioButton)_SwitchButtonGroup.findViewById(R.id.switch_on);
	}

	public void setOnCheckedChangeListener(
			RadioGroup.OnCheckedChangeListener on_check_changed) {
		_SwitchButtonGroup.setOnCheckedChangeExListener(on_check_changed);
	}

}
