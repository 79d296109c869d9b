/*
 * A clickable RelativeLayout that shows either a centred title or a fare line, depending on the
 * state of a FareEstimateTask. setFareEstimate registers the button as a listener on the task.
 * OnRemoteTask does not redraw; it only passes the new state to the cell update listener. updateUI
 * then redraws only for Finished or Errored, through update(), which also calls the result
 * listener's onDone. The title view and the toll view are shown one at a time: setTitle hides the
 * toll view and setToll hides the title.
 */
package com.obdezo.taxibooker.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdezo.taxibooker.R;
import com.obdezo.taxibooker.interfaces.IEstimateFareCellUpdateListsner;
import com.obdezo.taxibooker.interfaces.IEstimateFareResultListsner;
import com.obdezo.taxibooker.interfaces.IRemoteTask;
import com.obdezo.taxibooker.model.FareEstimateTask;
import com.obdezo.taxibooker.model.RemoteTask;
import com.obdezo.taxibooker.model.RemoteTaskState;
import com.obdezo.taxibooker.web.service.booking.GetFareEstimateResponse;
import com.obdezo.taxibooker.widget.TextViewEx;

import java.text.DecimalFormat;

public class EstimateFareButton extends RelativeLayout implements IRemoteTask
{
	private IEstimateFareCellUpdateListsner _UpdateListener;
	private FareEstimateTask _FareEstimate;
	private TextViewEx _TitleLine;
	private TextViewEx _TollDetails;
	private IEstimateFareResultListsner _ResultListener;
		
	public EstimateFareButton(Context context, String title)
	{
		super(context);
		setClickable(true);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.estimate_fare_button, this);
		loadViews();
		setTitle(title);
	}

	public EstimateFareButton(Context context, int titleResId)
	{
		super(context);
		setClickable(true);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.estimate_fare_button, this);
		loadViews();
		setTitle(this.getResources().getText(titleResId));
	}

	public EstimateFareButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setClickable(true);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.estimate_fare_button, this);
		loadViews();
		
		// Of the styled attributes, only the title is read. The TypedArray must be recycled after
		// the loop.
		TypedArray TArray = context.obtainStyledAttributes(attrs, R.styleable.EstimateFareButton);
		int IdxCount = TArray.getIndexCount();
		for (int I = 0; I < IdxCount; ++I)
		{
			int Attr = TArray.getIndex(I);
			switch (Attr)
			{
				case R.styleable.EstimateFareButton_title:
				{
					String Title = TArray.getText(Attr).toString();
					this.setTitle(Title);
				}
			}
		}		
		TArray.recycle();
	}
	
	public void setFareEstimate(FareEstimateTask value, IEstimateFareCellUpdateListsner listsner, IEstimateFareResultListsner resultListsner)
	{
		if (value == null)
			return;

		// Passing the same task again keeps the listeners already stored and does not register
		// twice; the new listener arguments are ignored in that case.
		if (_FareEstimate != value)
		{
			_UpdateListener = listsner;
			_ResultListener = resultListsner;
			if (_FareEstimate != null)
			{
				// The previous task is unsubscribed so that its state changes no longer reach this
				// button.
				_FareEstimate.removeRemoteTaskListener(this);
			}
			_FareEstimate = value;
			_FareEstimate.addRemoteTaskListener(this);
		}
		// Runs even when the task is unchanged, so a reused button redraws from the task's current
		// state.
		update();
	}

	private void loadViews()
	{
		// The child views are not looked up when the layout editor renders the view.
		if (!isInEditMode())
		{
			_TitleLine = (TextViewEx)this.findViewById(R.id.estimate_txt);
			_TollDetails = (TextViewEx)this.findViewById(R.id.toll_details);
			_TollDetails.setVisibility(View.GONE);
		}
	}
	
	public void setTitle(CharSequence charSequence)
	{
		_TitleLine.setText(charSequence);
		_TitleLine.setGravity(Gravity.CENTER);
		_TitleLine.setVisibility(View.VISIBLE);
		_TollDetails.setText("");
		_TollDetails.setVisibility(View.GONE);
	}
	
	private void setToll(String str)
	{
		_TitleLine.setVisibility(View.GONE);
			
		// Two-line text gets two bold runs: from the start of line one to its last space, and from
		// the start of line two to the last space of the whole string. For "Toll $12.00\nNo toll
		// $10.00", e1 = 4 bolds "Toll"; s2 = 12 and e2 = 19 bold "No toll".
		if (str.contains("\n"))
		{
			// SPANNABLE makes getText() return a Spannable, so the cast below and setSpan work on
			// the displayed text.
			_TollDetails.setText(str, TextView.BufferType.SPANNABLE);
			
			String[] tValues = str.split("\n");
			
			//要粗体的字段偏移值
			int s1 = 0, e1 = 0, s2, e2;   
			s1 = 0;
			e1 = tValues[0].lastIndexOf(" ");			
			s2 = tValues[0].length()+1;
			e2 = str.lastIndexOf(" ");			
			
			Spannable sp = (Spannable) _TollDetails.getText();			
			sp.setSpan(new StyleSpan(Typeface.BOLD), s1, e1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			sp.setSpan(new StyleSpan(Typeface.BOLD), s2, e2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		else
		{
			_TollDetails.setText(str);
		}
		_TollDetails.setGravity(Gravity.CENTER);		
		_TollDetails.setVisibility(View.VISIBLE);
	}

	private void update()
	{
		boolean bSuc = false;
		String TollEstimate;
		String NoTollEstimate;
		
		
		// Reset, Finished and Errored each end with onDone on the result listener. Any other state
		// leaves the views and listeners untouched.
		switch (_FareEstimate.remoteTaskState())
		{
			case Reset:
			{
				if (_ResultListener != null)
				{
					_ResultListener.onDone();
				}
				break;
			}
			
			case Finished:
			{
				GetFareEstimateResponse Response = (GetFareEstimateResponse)_FareEstimate.remoteTaskResult();
				if (Response != null)
				{
					bSuc = Response.success();
				}
				if (bSuc)
				{
					String CurrencySymbol = getResources().getString(R.string.currency_symbol);
					DecimalFormat Formatter = new DecimalFormat("0.00");					
					// When both fares are equal, one amount is shown; "0.00" formats 12.5 as
					// "12.50". Otherwise the with-toll and without-toll amounts fill the two slots
					// of the string resource, in that order.
					if (Response.fareExcludingTolls() == Response.fareIncludingTolls())
					{
						setToll(String.format("%s%s", CurrencySymbol, Formatter.format(Response.fareIncludingTolls())));
					}
					else
					{
						TollEstimate = String.format("%s%s", CurrencySymbol, Formatter.format(Response.fareIncludingTolls()));
						NoTollEstimate = String.format("%s%s", CurrencySymbol, Formatter.format(Response.fareExcludingTolls()));
						setToll(String.format(getResources().getString(R.string.estimate_fare_with_toll_no_toll), TollEstimate, NoTollEstimate));
					}
				}
				else
				{
					setTitle(Response.errorMessage());
				}
				
				if (_ResultListener != null)
				{
					_ResultListener.onDone();
				}
				break;
			}
			
			case Errored:
			{
				setTitle(this.getResources().getString(R.string.estimate_fare_error));
				if (_ResultListener != null)
				{
					_ResultListener.onDone();
				}
				break;
			}
			default:
		}
	}

	/**
	 * Called with task state changes. It only forwards them to the update listener, which is
	 * passed this button.
	 */
	@Override
	public void OnRemoteTask(RemoteTask remoteTask, RemoteTaskState state)
	{
		if (_UpdateListener != null)
		{
			_UpdateListener.onUpdate(EstimateFareButton.this, state);
		}
	}
	
	/**
	 * Only Finished and Errored trigger a redraw; other states are ignored.
	 */
	public void updateUI(final RemoteTaskState state)
	{
		switch (state)
		{
			case Finished:
			{
				update();
				break;
			}
			case Errored:
			{
				update();
				break;
			}
			default:
		}		
	}
}
