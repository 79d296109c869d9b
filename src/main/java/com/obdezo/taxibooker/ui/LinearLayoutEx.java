package com.obdezo.taxibooker.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.obdezo.taxibooker.R;

import java.util.ArrayList;

/**
 * Vertical linear layout that styles its visible children as table cells.
 */
public class LinearLayoutEx extends LinearLayout
{
    public LinearLayoutEx(Context context)
    {
        super(context);
        this.setOrientation(LinearLayout.VERTICAL);
    }

    public LinearLayoutEx(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.setOrientation(LinearLayout.VERTICAL);
    }
    
    /**
     * Styles the children added from XML; views added or hidden later need another updateTable
     * call.
     */
    @Override
    protected void onFinishInflate ()
    {
    	super.onFinishInflate();
    	this.updateTable();
    }   

    /**
     * Sets top, middle and bottom cell backgrounds on the visible children,
     * or a single cell background when only one child is visible.
     */
    public void updateTable() 
    {
        int count = ((LinearLayout)(this)).getChildCount();
        ArrayList<View> viewsList = new ArrayList<View>();
        for(int i = 0; i<count ; i++){
            // Only GONE children are skipped; INVISIBLE ones still count as cells.
            if(((LinearLayout)(this)).getChildAt(i).getVisibility() != View.GONE)
                viewsList.add(((LinearLayout)(this)).getChildAt(i));
        }
        
		count = viewsList.size();
		// With two visible children there are no middle cells; with none, nothing changes.
		if (count > 1) 
		{
			// A PaymentMethodCell in first place keeps its own background.
			if (!(viewsList.get(0) instanceof PaymentMethodCell)) 
			{
				viewsList.get(0).setBackgroundResource(
						R.drawable.table_top_cell);
			}
			for (int i = 1; i < count - 1; i++) {
				viewsList.get(i).setBackgroundResource(
						R.drawable.table_middle_cell);
			}
			viewsList.get(count - 1).setBackgroundResource(
					R.drawable.table_bottom_cell);
		} else if (count == 1) {
			viewsList.get(0).setBackgroundResource(
					R.drawable.table_cell);
		}
    }
}
