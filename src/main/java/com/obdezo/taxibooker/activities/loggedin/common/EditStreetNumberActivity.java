/*
 * Edits the street number and unit number of an object passed in the intent extras, reading and
 * writing them by reflection through public methods named streetNumber, unitNumber,
 * setStreetNumber and setUnitNumber. onCreate reads the extras, resolves a no-argument finish
 * callback on the group's callback activity and loads the current values into the two fields.
 * onResume attaches the text watcher, sets the Done button state and schedules focus and the
 * keyboard. Done writes both fields back and then calls the callback, while Cancel only calls it.
 * Reflection failures are swallowed, so a missing accessor leaves a field empty or the object
 * unchanged.
 */
package com.obdezo.taxibooker.activities.loggedin.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.obdezo.taxibooker.R;
import com.obdezo.taxibooker.model.ActivityTabType;
import com.obdezo.taxibooker.ui.ActivityEx;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class EditStreetNumberActivity extends ActivityEx implements TextWatcher
{
	/**
	 * When true, Done is enabled only while the street number is non-empty; the unit number never
	 * affects the button.
	 */
	private boolean isRequired;
	/**
	 * The intent must carry this value: getClass on null throws a NullPointerException, which the
	 * catch blocks do not cover.
	 */
	private Object object;
	/**
	 * Null when no handler name was given, no callback activity was found, or no matching method
	 * exists; Done and Cancel then call nothing.
	 */
	private Method onFinishHandler = null;
	/**
	 * Set as a side effect of getFinishHandler and used as the receiver when the handler is
	 * invoked.
	 */
	private Activity callBackActivity = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_street_number);
		View titleRowView = findViewById(R.id.title_view);
		registerForContextMenu(titleRowView);
		
		Intent intent = getIntent();
		// ParentTab is used as an ordinal into ActivityTabType.values(), and a missing key reads
		// as 0, the first constant.
		setParentTab(ActivityTabType.values()[intent.getExtras().getInt("ParentTab")]);
		
		object = intent.getExtras().get("Object");
		isRequired = intent.getBooleanExtra("IsRequired", false);
		String handlerName = intent.getStringExtra("FinishHandler");
		onFinishHandler = getFinishHandler(handlerName);
		
		// The stored numbers are loaded once, so what the user types outlives a pause and resume.
		((EditText)findViewById(R.id.street_number)).setText(getStreetNumber());
		((EditText)findViewById(R.id.unit_number)).setText(getUnitNumber());
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		final EditText streetNumberField = (EditText)findViewById(R.id.street_number);
		// The stored values were loaded in onCreate; the explicit call below sets the Done state.
		streetNumberField.addTextChangedListener(this);
		final EditText unitNumberField = (EditText)findViewById(R.id.unit_number);
		unitNumberField.addTextChangedListener(this);
		
		enableDisableButtons();
		
	    // The focus request runs 200 ms later, after the focus listener below is installed, so
	    // gaining focus there still shows the keyboard.
	    streetNumberField.postDelayed(new Runnable()
	    {
	        public void run()
	        {
	        	streetNumberField.requestFocus();
	        }
	    }, 200);
	    
	    streetNumberField.setOnFocusChangeListener(new OnFocusChangeListener()
	    {
			// Only gaining focus shows the keyboard; showing it again leaves it shown.
			public void onFocusChange(View v, boolean hasFocus)
			{
				// Posting runs the keyboard call after onFocusChange has returned.
				streetNumberField.post(new Runnable()
				{
		            public void run()
		            {
		            	InputMethodManager keyboard = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		            	if (hasFocus)
		            		keyboard.showSoftInput(streetNumberField, InputMethodManager.SHOW_FORCED);
		            }
		        });
			}
		});
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		return super.onContextItemSelected(item);
	}
	
	/**
	 * Hides the keyboard and calls the same handler as Done without writing anything back, so the
	 * callback cannot tell the two buttons apart.
	 */
	public void cancelClicked(View view)
	{
		InputMethodManager imm = (InputMethodManager)currentContext(this).getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
		
		if (onFinishHandler != null)
		{
			try
			{
				onFinishHandler.invoke(callBackActivity);
			}
			catch (IllegalArgumentException e) {}
			catch (IllegalAccessException e) {}
			catch (InvocationTargetException e) {}
		}
	}
	
	public void doneClicked(View view)
	{
		InputMethodManager imm = (InputMethodManager)currentContext(this).getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
		
		// The values are written before the callback runs, so the callback already sees the edited
		// numbers.
		setStreetNumber();
		setUnitNumber();
		
		if (onFinishHandler != null)
		{
			try
			{
				onFinishHandler.invoke(callBackActivity);
			}
			catch (IllegalArgumentException e) {}
			catch (IllegalAccessException e) {}
			catch (InvocationTargetException e) {}
		}
	}
	
	/**
	 * Resolves the handler in three steps: the group supplies the callback activity's id, the
	 * manager supplies the activity, and the method is looked up on it. callBackActivity is
	 * assigned even if the method lookup then fails.
	 */
	public Method getFinishHandler(String handlerName)
	{
		Method result = null;
		if (!TextUtils.isEmpty(handlerName))
		{
			String callbackActivityId = group().getCallbackActivity(activityId());
			if (!TextUtils.isEmpty(callbackActivityId))
			{
				try
				{
					callBackActivity = groupActivityManager().getActivity(callbackActivityId);
					if (callBackActivity != null)
					{
						// getMethod finds only public methods, inherited ones included, and this
						// lookup accepts only methods with no parameters.
						result = callBackActivity.getClass().getMethod(handlerName);
					}
				}
				catch (SecurityException e) {}
				catch (NoSuchMethodException e) {}
			}
		}
		return result;
	}
	
	@Override
	public void afterTextChanged(Editable s)
	{
		enableDisableButtons();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}
	
	/**
	 * Example with isRequired set: an empty street number disables Done, and "12" enables it.
	 * Without isRequired, Done stays enabled even when both fields are empty.
	 */
	private void enableDisableButtons()
	{
		Button doneButton = (Button)findViewById(R.id.done_button);
		if (isRequired)
		{
			EditText editField = (EditText)findViewById(R.id.street_number);
			if (TextUtils.isEmpty(editField.getText()))
			{
				doneButton.setEnabled(false);
			}
			else
			{
				doneButton.setEnabled(true);
			}
		}
		else
		{
			doneButton.setEnabled(true);
		}
	}
	
	/**
	 * Returns the object's streetNumber() result, or "" if the method is missing or the call
	 * fails. A non-String result would throw a ClassCastException, which the catch blocks do not
	 * handle.
	 */
	private String getStreetNumber()
	{
		Method handler = null;
		try
		{
			handler = object.getClass().getMethod("streetNumber");
		}
		catch (SecurityException e) {}
		catch (NoSuchMethodException e) {}
				
		if (handler != null)
		{
			try
			{
				return (String)handler.invoke(object);
			}
			catch (IllegalArgumentException e) {}
			catch (IllegalAccessException e) {}
			catch (InvocationTargetException e) {}
		}
		return "";
	}
	
	/**
	 * Passes the field's text as a String, so an empty field stores "" rather than null. The call
	 * does nothing if no public setStreetNumber(String) exists.
	 */
	private void setStreetNumber()
	{
		Method handler = null;
		try
		{
			handler = object.getClass().getMethod("setStreetNumber", String.class);
		}
		catch (SecurityException e) {}
		catch (NoSuchMethodException e) {}
				
		if (handler != null)
		{
			try
			{
				EditText streetNumber = (EditText)findViewById(R.id.street_number);
				handler.invoke(object, streetNumber.getText().toString());
			}
			catch (IllegalArgumentException e) {}
			catch (IllegalAccessException e) {}
			catch (InvocationTargetException e) {}
		}
	}
	
	/**
	 * Follows the same lookup as getStreetNumber, using unitNumber(), and falls back to "".
	 */
	private String getUnitNumber()
	{
		Method handler = null;
		try
		{
			handler = object.getClass().getMethod("unitNumber");
		}
		catch (SecurityException e) {}
		catch (NoSuchMethodException e) {}
				
		if (handler != null)
		{
			try
			{
				return (String)handler.invoke(object);
			}
			catch (IllegalArgumentException e) {}
			catch (IllegalAccessException e) {}
			catch (InvocationTargetException e) {}
		}
		return "";
	}
	
	/**
	 * Follows the same pattern as setStreetNumber, writing the unit number field through
	 * setUnitNumber(String).
	 */
	private void setUnitNumber()
	{
		Method handler = null;
		try
		{
			handler = object.getClass().getMethod("setUnitNumber", String.class);
		}
		catch (SecurityException e) {}
		catch (NoSuchMethodException e) {}
				
		if (handler != null)
		{
			try
			{
				EditText unitNumber = (EditText)findViewById(R.id.unit_number);
				handler.invoke(object, unitNumber.getText().toString());
			}
			catch (IllegalArgumentException e) {}
			catch (IllegalAccessException e) {}
			catch (InvocationTargetException e) {}
		}
	}
}
