/*
 * Radio group styled as a segmented scope bar. After inflation from XML, each child loses its
 * radio indicator and gets a left, middle or right segment background by position, or a plain cell
 * background if it is the only child. Styling happens only in onFinishInflate, so children added
 * in code later keep their defaults.
 */
package com.obdezo.taxibooker.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.obdezo.taxibooker.R;

public class ScopeBarRadioGroup extends RadioGroup {

	public ScopeBarRadioGroup(Context context) {
		super(context);
		
		// The XML constructor leaves orientation to the layout attributes.
		super.setOrientation(RadioGroup.HORIZONTAL);
	}

	public ScopeBarRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		updateBackground();
	}
	
	private void updateBackground() {
        // Set the background drawables.
        int count = super.getChildCount();
        // With four children, child 0 gets the left background, children 1 and 2 the middle one
        // and child 3 the right one; with two children the loop body never runs. Every child is
        // cast to RadioButton.
        if(count > 1) {
        	
            View view = super.getChildAt(0);
            view.setBackgroundResource(R.drawable.scopebar_left);
            ((RadioButton)super.getChildAt(0)).setButtonDrawable(null);
            
            for (int i = 1; i < count - 1; i++) {
                ((RadioButton)super.getChildAt(i)).setButtonDrawable(null);
                super.getChildAt(i).setBackgroundResource(R.drawable.scopebar_middle);
            }
            
            ((RadioButton)super.getChildAt(count - 1)).setButtonDrawable(null);
            super.getChildAt(count - 1).setBackgroundResource(R.drawable.scopebar_right);
        }
        else if (count == 1) {
            ((RadioButton)super.getChildAt(0)).setButtonDrawable(null);
            super.getChildAt(0).setBackgroundResource(R.drawable.table_cell);
        }
     }
	
}
