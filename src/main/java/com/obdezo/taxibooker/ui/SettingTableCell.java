/*
 * A clickable single-line row for a settings table. It inflates settings_table_cell into itself,
 * keeps a reference to the title TextView, and paints one of four cell backgrounds so that stacked
 * rows look joined as top, middle, bottom or standalone pieces. The XML constructor reads the
 * title and position attributes only after the views are looked up, because setTitle writes into
 * the cached TextView.
 */
package com.obdezo.taxibooker.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdezo.taxibooker.R;

public class SettingTableCell extends LinearLayout {
	 private TextView _TitleLine;
	 
	 public SettingTableCell(Context context) {
		super(context);
		setClickable(true);
		LayoutInflater li = LayoutInflater.from(context);
	    li.inflate(R.layout.settings_table_cell, this);
	    loadViews();
	}
	
	public SettingTableCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		LayoutInflater li = LayoutInflater.from(context);
	    li.inflate(R.layout.settings_table_cell, this);
	    loadViews();
	    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingTableCell);
		
        final int N = a.getIndexCount();
        for (int i = 0; i < N; ++i)
        {
            int attr = a.getIndex(i);
            switch (attr)
            {
                case R.styleable.SettingTableCell_title:
                    setTitle(a.getText(attr).toString());
                    break;
                case R.styleable.SettingTableCell_position:
                	// The integer attribute is used as an index into Position's declaration order,
                	// so XML value 0 picks the first constant; a value past the last constant
                	// throws ArrayIndexOutOfBoundsException.
                	Position pos = Position.values()[a.getInt(attr,0)];
                	setPosition(pos);
            }
        }
        a.recycle();
	}

	private void loadViews() {
		// In the layout editor the title TextView is not looked up, so _TitleLine stays null
		// there.
		if (!isInEditMode()) {		
			_TitleLine = (TextView)this.findViewById(R.id.titleline);    
		}
	}
	
	public void setTitle(String val) {
		_TitleLine.setText(val);
	}

	public void setPosition(Position pos) {
		switch(pos) {
		  case Top    : setBackgroundResource(R.drawable.table_top_cell); break;
		  case Bottom : setBackgroundResource(R.drawable.table_bottom_cell); break;
		  case Single : setBackgroundResource(R.drawable.table_cell); break;
		  case Middle : setBackgroundResource(R.drawable.table_middle_cell); break;
		  default : setBackgroundResource(R.drawable.table_cell); break;
		}
	}

}
