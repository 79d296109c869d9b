/*
 * A clickable table row with a title, a subtitle and an embedded SwitchButton, inflated from
 * two_col_switch_button_table_cell. Its three constructors take the title as a string, a string
 * resource id or an XML attribute set, and outside the layout editor each one caches the child
 * views before it sets any text. Title, subtitle and switch labels are passed through to the
 * children. setOn turns a boolean into the id of the on or off radio button, and update decides
 * whether to hide the whole row or only its switch.
 */
package com.obdezo.taxibooker.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdezo.taxibooker.R;
import com.obdezo.taxibooker.widget.TextViewEx;

public class TwoColsSwitchButtonTableCell extends RelativeLayout {
	 private TextViewEx _TitleLine;
	 private TextView _SubTitleLine;
	 private SwitchButton _SwitchButton;
	 
	 public TwoColsSwitchButtonTableCell(Context context, String title) {
		super(context);
		setClickable(true);
		LayoutInflater li = LayoutInflater.from(context);
		li.inflate(R.layout.two_col_switch_button_table_cell, this);
		
		if (!this.isInEditMode()) {
			loadViews();
			setTitle(title);
		}
	}
	
	public TwoColsSwitchButtonTableCell(Context context, int textId) {
		super(context);
		setClickable(true);
		LayoutInflater li = LayoutInflater.from(context);
		li.inflate(R.layout.two_col_switch_button_table_cell, this);
		
		if (!this.isInEditMode()) {
			loadViews();
			// toString keeps only the plain characters of the resource text, so any styling spans
			// are dropped.
			setTitle(getResources().getText(textId).toString());
		}
	}

	public TwoColsSwitchButtonTableCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		LayoutInflater li = LayoutInflater.from(context);
	    li.inflate(R.layout.two_col_switch_button_table_cell, this);
	    
	    if (!this.isInEditMode()) {
	    	loadViews();
	    	TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TwoColsSwitchButtonTableCell);
			
	        final int N = a.getIndexCount();
	        for (int i = 0; i < N; ++i)
	        {
	            int attr = a.getIndex(i);
	            switch (attr)
	            {
	                case R.styleable.TwoColsSwitchButtonTableCell_title:
	                    setTitle(a.getText(attr).toString());
	                    break;
	                case R.styleable.TwoColsSwitchButtonTableCell_subtitle:
	                	setSubTitle(a.getText(attr).toString());
	                	break;
	                case R.styleable.TwoColsSwitchButtonTableCell_switch_on_title:
	                	setSwitchOnTitle(a.getText(attr).toString());
	                	break;
	                case R.styleable.TwoColsSwitchButtonTableCell_switch_off_title:
	                	setSwitchOffTitle(a.getText(attr).toString());
	                	break;
	            }
	        }
	        a.recycle();
	    }
	}

	private void loadViews() {
		_TitleLine = (TextViewEx)this.findViewById(R.id.titleline);		
		_SubTitleLine = (TextView)this.findViewById(R.id.subtitleline);
		_SwitchButton = (SwitchButton)findViewById(R.id.switch_buttoncell);
	}
	
	public void setTitle(String value) {
		_TitleLine.setText(value);		
	}
	
	public void setSubTitle(String value) {
		_SubTitleLine.setText(value);
	}
	
	public void setSwitchOnTitle(String value) {
		_SwitchButton.setOnTitle(value);		
	}
	
	public void setSwitchOffTitle(String value) {
		_SwitchButton.setOffTitle(value);		
	}
	
	/**
	 * true checks switch_on and false checks switch_off, which are the ids of the radio buttons
	 * inside the embedded SwitchButton.
	 */
	public void setOn(boolean on) {
		if (on) {
			_SwitchButton.setChecked(R.id.switch_on);
		} else {
			_SwitchButton.setChecked(R.id.switch_off);
		}
	}
	
	/**
	 * With no option text the visibility applies to the whole row and the subtitle is cleared.
	 * With text the row keeps its current visibility, only the switch takes the given visibility,
	 * and the subtitle shows the text. For example, update(GONE, null) hides the row, while
	 * update(GONE, "text") keeps the row with subtitle "text" and no switch.
	 */
	public void update(int visibility, String afterDarkOption) {
		if (TextUtils.isEmpty(afterDarkOption)) {
			setVisibility(visibility);
			setSubTitle("");
		} else {
			_SwitchButton.setVisibility(visibility);
			setSubTitle(afterDarkOption);
			
		}
	}

	public void setOnCheckedChangeListener(
			RadioGroup.OnCheckedChangeListener on_check_changed) {
		_SwitchButton.setOnCheckedChangeListener(on_check_changed);
		
	}

}
