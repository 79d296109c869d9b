/*
 * A clickable table row with a title, an optional description and an accessory image, inflated
 * from two_line_table_cell. Both constructors inflate the layout and then cache the three child
 * views. The XML constructor applies the title, description and accessory attributes in the order
 * the TypedArray reports them. The description line collapses when its text is empty, and choosing
 * no accessory also centers the title.
 */
package com.obdezo.taxibooker.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdezo.taxibooker.R;

public class TwoLineTableCell extends RelativeLayout {
	 private ImageView _Accessary;
	 private TextView _TitleLine;
	 private TextView _DescLine;
	 
	 public TwoLineTableCell(Context context) {
		super(context);
		setClickable(true);
		LayoutInflater li = LayoutInflater.from(context);
	    li.inflate(R.layout.two_line_table_cell, this);
	    loadViews();
	}
	
	public TwoLineTableCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		LayoutInflater li = LayoutInflater.from(context);
	    li.inflate(R.layout.two_line_table_cell, this);
	    loadViews();
	    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TwoLineTableCell);
		
        final int N = a.getIndexCount();
        for (int i = 0; i < N; ++i)
        {
            int attr = a.getIndex(i);
            switch (attr)
            {
                case R.styleable.TwoLineTableCell_title:
                    setTitle(a.getText(attr).toString());
                    break;
                case R.styleable.TwoLineTableCell_desc:
                	setDesc(a.getText(attr).toString());
                	break;
                case R.styleable.TwoLineTableCell_accessory_type:
                	// The integer indexes AccessaryType's declaration order, so 0 selects its
                	// first constant; a value larger than the last ordinal throws
                	// ArrayIndexOutOfBoundsException.
                	AccessaryType accessories = AccessaryType.values()[a.getInt(attr,0)];
                	setAccessaryType(accessories);
                	break;
            }
        }
	}

	private void loadViews() {
		if (!isInEditMode()) {		
			_Accessary = (ImageView)findViewById(R.id.accessory);
			_TitleLine = (TextView)this.findViewById(R.id.titleline);		
			_DescLine = (TextView)this.findViewById(R.id.descline);
		}
	}
	
	public void setAccessaryType(AccessaryType type) {
		switch(type)
		{
			case None: 
				_Accessary.setVisibility(View.GONE);
				// Only this case touches the title gravity; the other cases leave it unchanged, so
				// a title centered here stays centered after a later switch to a visible
				// accessory.
				_TitleLine.setGravity(Gravity.CENTER);
				break;
			case Map: 
				_Accessary.setImageResource(R.drawable.map);
				_Accessary.setVisibility(View.VISIBLE);
				break;
			case DisclosureIndicator: 
				_Accessary.setImageResource(R.drawable.disclosure_indicator);
				_Accessary.setVisibility(View.VISIBLE);
				break;
		    case DisclosureButton: 
		    	_Accessary.setImageResource(R.drawable.disclosure_button);
		    	_Accessary.setVisibility(View.VISIBLE);
		    	break;
		}
	}
	
	public void setTitle(String desc) {
		_TitleLine.setText(desc);
	}

	public void setDesc(String desc) {
		_DescLine.setText(desc);
		// null and "" both make the line GONE so it takes no space, and any other text makes it
		// VISIBLE again.
		_DescLine.setVisibility(TextUtils.isEmpty(desc) ? GONE : VISIBLE);
	}		
}
