/*
 * A clickable row that inflates its own layout and shows a title line, a map icon and a progress
 * indicator. Both constructors inflate the layout and look up the child views; the XML constructor
 * also applies the title and show_map attributes. startAnimating and stopAnimating swap the title
 * and the indicator. update resets the title to the show-map text, sets the row's visibility and
 * hides the indicator. In the layout editor the child fields stay null, so the setters would throw
 * there.
 */
package com.obdezo.taxibooker.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdezo.taxibooker.R;

public class AddressMapTableCell extends RelativeLayout
{
	private TextView _TitleLine;
	private ImageView _MapIcon;
	private ProgressBar _ActivityIndicator;
	
	public AddressMapTableCell(Context context) 
	{
		super(context);
		setClickable(true);
		
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.address_map_table_cell, this);
		
		// The layout editor gets the inflated layout only, with no view lookups.
		if (!isInEditMode()) {
			
			loadViews();
		}
	}
	
	public AddressMapTableCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setClickable(true);
		LayoutInflater inflater = LayoutInflater.from(context);
		
		inflater.inflate(R.layout.address_map_table_cell, this);
		
		if (!isInEditMode()) {
			
			loadViews();
			// Only attributes actually present in the XML are visited, so absent ones keep the
			// layout's defaults.
			TypedArray TArray = context.obtainStyledAttributes(attrs, R.styleable.AddressMapTableCell);
			  
			int IdxCount = TArray.getIndexCount();
			
			for (int I = 0; I < IdxCount; ++I)
			{
			  int Attr = TArray.getIndex(I);
			  
			  switch (Attr)
			  {
			  case R.styleable.AddressMapTableCell_title:
				  
				  setTitle(TArray.getText(Attr).toString());
				  break;
			  case R.styleable.AddressMapTableCell_show_map:
				  
				  // The true default is never used, because the index is known to be present.
				  setShowMap(TArray.getBoolean(Attr, true));
				  break;
				  
			  }
			}
		}
	}
	
	private void loadViews()
	{
		if (!isInEditMode()) 
		{	
			_MapIcon = (ImageView)findViewById(R.id.mapicon);
			_MapIcon.setBackgroundResource(R.drawable.map);
			
			_TitleLine = (TextView)findViewById(R.id.titleline);
			
			_ActivityIndicator = (ProgressBar)findViewById(R.id.activityIndicator);
			
		}
	}
	
	public void setShowMap(boolean showMap) 
	{
		_MapIcon.setVisibility(showMap ? VISIBLE : GONE);
	}
	
	public void setTitle(String title)
	{
		_TitleLine.setText(title);
	}
	
	public void update(int visibility)
	{	
		setTitle(getResources().getString(R.string.show_map));
		setVisibility(visibility);
		// The title's visibility is left unchanged, so after startAnimating it stays hidden until
		// stopAnimating.
		_ActivityIndicator.setVisibility(View.GONE);
	}
	
	public void startAnimating() 
	{
		_TitleLine.setVisibility(View.GONE);
		_ActivityIndicator.setVisibility(View.VISIBLE);
	}
	
	public void stopAnimating() 
	{
		_ActivityIndicator.setVisibility(View.GONE);
		_TitleLine.setVisibility(View.VISIBLE);
	}
}
