/*
 * A list screen inside a tab's activity group that sets the post code of an address. onCreate
 * reads the parent tab, the DirectoryAddress extra and the handler name, and resolves the handler
 * by reflection against the group's callback activity. Each onResume rebuilds one checkbox row for
 * every post code of the address's suburb. A tap writes that row's post code into _Address and
 * then invokes the handler; Back invokes it without changing anything. Nothing is passed to the
 * handler, and this screen never finishes itself.
 */
package com.obdezo.taxibooker.activities.loggedin.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obdezo.taxibooker.R;
import com.obdezo.taxibooker.model.ActivityTabType;
import com.obdezo.taxibooker.model.BookingDirectoryAddress;
import com.obdezo.taxibooker.ui.ActivityEx;
import com.obdezo.taxibooker.ui.CheckBoxTableCell;
import com.obdezo.taxibooker.ui.Position;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Lists the post codes of the passed address's suburb. The chosen one is written into that address
 * (the caller's own object), then the caller's no-argument handler is called; Back calls it with
 * the address unchanged.
 */
public class PostCodeActivity extends ActivityEx implements View.OnClickListener {

	/**
	 * Comes from the DirectoryAddress extra. updateTable reads its suburb and current post code,
	 * and onClick writes a new post code into it.
	 */
	private BookingDirectoryAddress _Address;
	/**
	 * Null when the caller has no public no-argument method of the given name; a tap then still
	 * sets the post code but calls nothing.
	 */
	private Method _OnFinishHandler = null;
	private Activity _CallBackActivity = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_code);
		View TitleRowView = findViewById(R.id.title_view);
		registerForContextMenu(TitleRowView);

		Intent Sender = getIntent();
		setParentTab(ActivityTabType.values()[Sender.getExtras().getInt("ParentTab")]);
		_Address = (BookingDirectoryAddress)Sender.getExtras().get("DirectoryAddress");
		_OnFinishHandler = getFinishHandler(Sender.getStringExtra("FinishHandler"));

		String Title = group().getCurrentActivityTitle();
		TextView TitleView = (TextView)TitleRowView.findViewById(R.id.activity_title);
		TitleView.setText(Title);

		String PrevTitle = group().getPreviosActivityTitle();
		Button BackButton = (Button)findViewById(R.id.back_button);
		BackButton.setText(PrevTitle);
	}

	@Override
	public void onResume() {
		super.onResume();

		// The table is rebuilt on every resume, so the check mark follows the address's current
		// post code.
		updateTable();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return super.onContextItemSelected(item);
	}

	public void backClicked(View view) {
		finishWithHandler();
	}

	/**
	 * One row a post code, the address's current one checked; the row's tag is its post code.
	 */
	private void updateTable() {
		ViewGroup PostCodesViewGroup = (ViewGroup)findViewById(R.id.postcode_lv);
		PostCodesViewGroup.removeAllViews();

		// The address must carry a suburb, since it is dereferenced here; an empty list of post
		// codes leaves the table empty.
		ArrayList<String> PostCodes = _Address.suburb().postCodes();
		for (int I = 0; I < PostCodes.size(); I++) {
			Position CellPosition;
			// With three post codes the rows get Top, Middle and Bottom; a single post code gets
			// Single.
			if (PostCodes.size() == 1) {
				CellPosition = Position.Single;
			} else if (I == 0) {
				CellPosition = Position.Top;
			} else if (I == PostCodes.size() - 1) {
				CellPosition = Position.Bottom;
			} else {
				CellPosition = Position.Middle;
			}
			String PostCode = PostCodes.get(I);
			// The post code is both the row's title and its tag. The row is checked when the code
			// equals the address's post code, so a null post code checks no row.
			CheckBoxTableCell PostCodeCell = new CheckBoxTableCell(this, PostCode, "", PostCode,
					PostCode.equals(_Address.postCode()), CellPosition, false);
			PostCodeCell.setOnClickListener(this);
			PostCodesViewGroup.addView(PostCodeCell);
		}
	}

	@Override
	public void onClick(View view) {
		// The tag holds the row's post code, set in updateTable.
		_Address.setPostCode((String)view.getTag());
		finishWithHandler();
	}

	private void finishWithHandler() {
		// Does nothing when no handler was resolved.
		if (_OnFinishHandler != null) {
			try {
				_OnFinishHandler.invoke(_CallBackActivity);
			}
			catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) { }
		}
	}

	/**
	 * Resolves the caller's public no-argument method of that name, or null.
	 */
	public Method getFinishHandler(String handlerName) {
		if (TextUtils.isEmpty(handlerName)) return null;
		// This is the same lookup as on the other list screens, except the method takes no
		// parameters.
		String CallbackActivityId = group().getCallbackActivity(activityId());
		if (TextUtils.isEmpty(CallbackActivityId)) return null;
		try {
			// The caller is stored even when no method of that name is found.
			_CallBackActivity = groupActivityManager().getActivity(CallbackActivityId);
			if (_CallBackActivity != null)
				return _CallBackActivity.getClass().getMethod(handlerName);
		} catch (SecurityException | NoSuchMethodException e) { }
		return null;
	}
}
