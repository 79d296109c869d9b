/*
 * Edits a single text property of an object passed in the intent, reading it through the getter
 * named by FieldName and writing it through a setter whose name is derived from that getter name.
 * The intent also sets the input type, password masking, help text and whether a value is
 * required, and the title comes from the group. On Done or Cancel, two optional callbacks on the
 * group's callback activity are called: one takes no arguments, and the other receives true for
 * Done and false for Cancel. The keyboard's Done action submits the same way as the button, but
 * only while that button is enabled.
 */
package com.obdezo.taxibooker.activities.loggedin.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.obdezo.taxibooker.R;
import com.obdezo.taxibooker.model.ActivityTabType;
import com.obdezo.taxibooker.ui.ActivityEx;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class EditTextActivity extends ActivityEx implements TextWatcher
{
	/**
	 * The getter's name; getSetMethodName turns it into the setter's name.
	 */
	private String fieldName;
	private int inputType;
	private boolean isRequired;
	private boolean isPassword;
	private Object object;
	private Method onFinishHandler = null;
	/**
	 * Called after onFinishHandler when both are set, with true for Done and false for Cancel.
	 */
	private Method onFinishHandlerWithCode = null;
	/**
	 * Shared by both resolvers, and each resolver looks the activity up from the same id.
	 */
	private Activity callBackActivity = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_text);
		View titleRowView = findViewById(R.id.title_view);
		registerForContextMenu(titleRowView);
		
		Intent intent = getIntent();
		setParentTab(ActivityTabType.values()[intent.getExtras().getInt("ParentTab")]);
		
		object = intent.getExtras().get("Object");
		isRequired = intent.getBooleanExtra("IsRequired", false);
		isPassword = intent.getBooleanExtra("IsPassword", false);
		fieldName = intent.getStringExtra("FieldName");
		String helpText = intent.getStringExtra("HelpText");
		inputType = intent.getIntExtra("InputType", InputType.TYPE_CLASS_TEXT);
		
		String finishHandlerName = intent.getStringExtra("FinishHandler");
		onFinishHandler = getFinishHandler(finishHandlerName);
		
		String finishHandlerWithCodeName = intent.getStringExtra("FinishHandlerWithCode");
		onFinishHandlerWithCode = getFinishHandlerWithCode(finishHandlerWithCodeName);
		
		String title = group().getCurrentActivityTitle();
		TextView titleView = (TextView)titleRowView.findViewById(R.id.activity_title);
		titleView.setText(title);
		
		TextView helpTextView = (TextView)findViewById(R.id.help_text);
		// Absent or empty help text is hidden with GONE, so it takes up no layout space.
		if (helpText == null || TextUtils.isEmpty(helpText))
		{
			helpTextView.setVisibility(View.GONE);
		}
		else
		{
			helpTextView.setVisibility(View.VISIBLE);
			helpTextView.setText(helpText);
		}
		
		// The stored value is loaded once, so what the user types outlives a pause and resume.
		((EditText)findViewById(R.id.edit_field)).setText(getField());
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		final EditText editField = (EditText)findViewById(R.id.edit_field);
		// setInputType sets its own transformation method, so the password mask must be applied
		// after it or it would be replaced.
		editField.setInputType(inputType);
		if (isPassword)
		{
			editField.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		// The value was loaded in onCreate, before the watcher; the explicit call below sets the
		// Done state.
		editField.addTextChangedListener(this);
		
		enableDisableButtons();
		
	    editField.postDelayed(new Runnable()
	    {
	        public void run()
	        {
	        	editField.requestFocus();
	        }
	    }, 200);
	    
	    editField.setOnFocusChangeListener(new OnFocusChangeListener()
	    {
			// Only gaining focus shows the keyboard; showing it again leaves it shown.
			public void onFocusChange(View v, boolean hasFocus)
			{
				editField.post(new Runnable()
				{
		            public void run()
		            {
		            	InputMethodManager keyboard = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		            	if (hasFocus)
		            		keyboard.showSoftInput(editField, InputMethodManager.SHOW_FORCED);
		            }
		        });
			}
		});
	    
	    // Each touch forces the keyboard to show again, which covers a keyboard dismissed while
	    // the field kept focus and so raised no focus change.
	    editField.setOnTouchListener(new OnTouchListener()
	    {
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				v.post(new Runnable()
				{
		            public void run()
		            {
		            	InputMethodManager keyboard = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		            	keyboard.showSoftInput(editField, InputMethodManager.SHOW_FORCED);
		            }
		        });
				// Returning false lets the field handle the touch itself, for cursor placement and
				// focus.
				return false;
			}
		});
	    
	    // The listener consumes every editor action. Only IME_ACTION_DONE submits, and only when
	    // the button is enabled, so an empty required field cannot be submitted from the keyboard
	    // either.
	    editField.setOnEditorActionListener(new OnEditorActionListener()
	    {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				if (actionId == EditorInfo.IME_ACTION_DONE)
				{
					Button doneButton = (Button)findViewById(R.id.done_button);
					if (doneButton.isEnabled())
					{
						// The field itself is passed as the view, and its window token is used to
						// hide the keyboard.
						doneClicked(v);
					}
				}
				return true;
			}
		});
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		return super.onContextItemSelected(item);
	}
	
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
		
		if (onFinishHandlerWithCode != null)
		{
			try
			{
				onFinishHandlerWithCode.invoke(callBackActivity, false);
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
		
		// The field is written before either callback runs.
		setField();
		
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
		
		if (onFinishHandlerWithCode != null)
		{
			try
			{
				onFinishHandlerWithCode.invoke(callBackActivity, true);
			}
			catch (IllegalArgumentException e) {}
			catch (IllegalAccessException e) {}
			catch (InvocationTargetException e) {}
		}
	}
	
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
						result = callBackActivity.getClass().getMethod(handlerName);
					}
				}
				catch (SecurityException e) {}
				catch (NoSuchMethodException e) {}
			}
		}
		return result;
	}
	
	/**
	 * Matches only a public method taking a primitive boolean; a method declared with a Boolean
	 * parameter would not be found, and the result would be null.
	 */
	public Method getFinishHandlerWithCode(String handlerName)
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
						result = callBackActivity.getClass().getMethod(handlerName, boolean.class);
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
	
	private void enableDisableButtons()
	{
		Button doneButton = (Button)findViewById(R.id.done_button);
		if (isRequired)
		{
			EditText editField = (EditText)findViewById(R.id.edit_field);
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
	 * Calls the public no-argument getter named by fieldName and returns its String result. It
	 * returns "" if fieldName is empty, the method is missing or the call fails.
	 */
	private String getField()
	{
		if (!TextUtils.isEmpty(fieldName))
		{
			Method handler = null;
			try
			{
				handler = object.getClass().getMethod(fieldName);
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
		}
		return "";
	}
	
	/**
	 * Example: "phoneNumber" gives "setPhoneNumber", and a single character "x" gives "setX"
	 * because substring(1) is empty. An empty fieldName gives "".
	 */
	private String getSetMethodName()
	{
		String methodName = "";
		if (!TextUtils.isEmpty(fieldName))
		{
			String endString = fieldName.substring(1);
			String firstCharacterUppercase = fieldName.substring(0,1);
			methodName = String.format("set%s%s", firstCharacterUppercase.toUpperCase(), endString);
		}
		return methodName;
	}
	
	/**
	 * Writes the field's text through the derived setter, which must take a String. Nothing
	 * happens if fieldName is empty or no such setter exists.
	 */
	private void setField()
	{
		if (!TextUtils.isEmpty(fieldName))
		{
			Method handler = null;
			try
			{
				handler = object.getClass().getMethod(getSetMethodName(), String.class);
			}
			catch (SecurityException e) {}
			catch (NoSuchMethodException e) {}
					
			if (handler != null)
			{
				try
				{
					EditText editField = (EditText)findViewById(R.id.edit_field);
					handler.invoke(object, editField.getText().toString());
				}
				catch (IllegalArgumentException e) {}
				catch (IllegalAccessException e) {}
				catch (InvocationTargetException e) {}
			}
		}
	}
}
