package com.obdezo.taxibooker.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdezo.taxibooker.R;
import com.obdezo.taxibooker.widget.TextViewEx;

public class TwoColsTableCell extends RelativeLayout {
	 private ImageView _Accessary;
	 private TextViewEx _TitleLine;
	 private TextView _Line1;
	 private TextView _Line2;
	 private String _RequiredText;
	 
	 public TwoColsTableCell(Context context, String title, String required_text) {
		super(context);
		setClickable(true);
		LayoutInflater li = LayoutInflater.from(context);
		li.inflate(R.layout.two_cols_table_cell, this);
		
		if (!this.isInEditMode()) {
			// Stored here so that update can fall back to it later; nothing is displayed yet.
			_RequiredText = required_text;
			loadViews();
			setTitle(title);
		}
	}
	
	public TwoColsTableCell(Context context, int textId, String required_text) {
		super(context);
		setClickable(true);
		LayoutInflater li = LayoutInflater.from(context);
		li.inflate(R.layout.two_cols_table_cell, this);
		
		if (!this.isInEditMode()) {
			_RequiredText = required_text;
			loadViews();
			// The CharSequence overload of setTitle keeps any styling in the resource text.
			setTitle(getResources().getText(textId));
		}
	}

	public TwoColsTableCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		LayoutInflater li = LayoutInflater.from(context);
	    li.inflate(R.layout.two_cols_table_cell, this);
	    
	    if (!this.isInEditMode()) {
	    	loadViews();
	    	TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TwoColsTableCell);
			
	        final int N = a.getIndexCount();
	        for (int i = 0; i < N; ++i)
	        {
	            int attr = a.getIndex(i);
	            switch (attr)
	            {
	                case R.styleable.TwoColsTableCell_title:
	                    setTitle(a.getText(attr).toString());
	                    break;
	                case R.styleable.TwoColsTableCell_line_1:
	                	setLine1(a.getText(attr).toString());
	                	break;
	                case R.styleable.TwoColsTableCell_line_2:
	                	setLine2(a.getText(attr).toString());
	                	break;
	                case R.styleable.TwoColsTableCell_required_text:
	                	setRequired(a.getText(attr).toString());
	                	break;
	                case R.styleable.TwoColsTableCell_is_password:
	                	setAsPassword();
	                	break;
	                case R.styleable.TwoColsTableCell_accessory_type:
	                	// The integer is an index into AccessaryType's declaration order; an
	                	// out-of-range value throws ArrayIndexOutOfBoundsException.
	                	AccessaryType accessories = AccessaryType.values()[a.getInt(attr,0)];
	                	setAccessaryType(accessories);
	                	break;
	            }
	        }
	    }
	}

	private void loadViews() {
		_Accessary = (ImageView)findViewById(R.id.accessory);
		// This call must follow the _Accessary lookup because setAccessaryType dereferences that
		// field, so every row starts with the disclosure indicator until it is told otherwise.
		setAccessaryType(AccessaryType.DisclosureIndicator);
		_TitleLine = (TextViewEx)this.findViewById(R.id.titleline);		
		_Line1 = (TextView)this.findViewById(R.id.line1);
		_Line2 = (TextView)this.findViewById(R.id.line2);
	}
	
	public void setAccessaryType(AccessaryType type) {
		switch(type)
		{
			case None: 
				_Accessary.setVisibility(View.GONE);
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
	
	public void setTitle(CharSequence desc) {
		_TitleLine.setText(desc);
	}

	public void setLine1(String desc) {
		_Line1.setText(desc);
		// Resetting the color here undoes the required_field color left by setRequired, so showing
		// a real value also removes the required look.
		_Line1.setTextColor(getResources().getColorStateList(R.color.cell_bottom_text));
	}
	
	public void setAsPassword() {
		_Line1.setTransformationMethod(PasswordTransformationMethod.getInstance());		
	}

	public void setLine2(String desc) {
		_Line2.setText(desc);
		_Line2.setVisibility(TextUtils.isEmpty(desc) ? GONE : VISIBLE);
	}		
	
	private void setRequired() {
		_Line1.setText(_RequiredText);
		_Line1.setTextColor(getResources().getColor(R.color.required_field));
		_Line2.setVisibility(GONE);
	}
	
	public void setRequired(String required) {
		_RequiredText = required;
		_Line1.setText(_RequiredText);
		_Line1.setTextColor(getResources().getColor(R.color.required_field));
		_Line2.setVisibility(GONE);
	}

	public void setSetPasswordField() {			
		_Line1.setTransformationMethod(PasswordTransformationMethod.getInstance());
		_Line2.setVisibility(GONE);
	}

	public void update(int status_visibility, String line1, String line2, AccessaryType accessaries, Object tag) {
		// Visibility is applied first, and when it is GONE the tag, lines and accessory are left
		// untouched. Otherwise empty values take the required path: for example, line1 "" and
		// line2 null both count as empty, so the row shows the required prompt instead.
		setVisibility(status_visibility);
		if (status_visibility != GONE)
		{
			setTag(tag);
			if (TextUtils.isEmpty(line1) && TextUtils.isEmpty(line2)) {	
				setRequired();
			} else {
				setLine1(line1);
				setLine2(line2);							
			}
			setAccessaryType(accessaries);
		}
	}

	public void setLine1Line2(String line1, String line2) {
		setLine1(line1);
		setLine2(line2);
	}

	public boolean isRequired() {
		return ( !TextUtils.isEmpty(_RequiredText));		
	}

}
