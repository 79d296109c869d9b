/*
 * Lets the user pick one pickup remark, or none, from the remarks held by TaxiBookerModel and
 * reports the choice to the calling activity. onCreate reads the preselected id and resolves a
 * reflective finish handler on the caller, and onResume rebuilds the table each time the screen
 * returns. A row click checks that row, unchecks the rest and sends a BookingRemark through the
 * handler with true, while Back sends false with null.
 */
package com.obdezo.taxibooker.activities.loggedin.booking;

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
import com.obdezo.taxibooker.model.BookingRemark;
import com.obdezo.taxibooker.model.TaxiBookerModel;
import com.obdezo.taxibooker.ui.ActivityEx;
import com.obdezo.taxibooker.ui.CheckBoxTableCell;
import com.obdezo.taxibooker.ui.Position;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ListIterator;

public class RemarksActivity extends ActivityEx implements View.OnClickListener {

	/**
	 * Id of the remark to show checked; -1 stands for the "none" row and is also the default when
	 * the RemarkId extra is missing.
	 */
	private int _CurRemarkId;
	/**
	 * Public method on the caller taking (boolean, BookingRemark), or null when unresolved, in
	 * which case clicks report nothing.
	 */
	private Method _OnFinishHandler = null;
	private Activity _CallBackActivity = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remarks);
		View TitleRowView = findViewById(R.id.title_view);
		this.registerForContextMenu(TitleRowView);
		Intent Sender = getIntent();
		setParentTab(ActivityTabType.values()[Sender.getExtras().getInt("ParentTab")]);
		// The extra key here is FinishHandler; it must resolve before any click because the same
		// call sets _CallBackActivity.
		_OnFinishHandler = getFinishHandler(Sender.getStringExtra("FinishHandler"));
		_CurRemarkId = Sender.getIntExtra("RemarkId", -1);
		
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
				
		updateTable();
		
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return super.onContextItemSelected(item);
	}
	
	public void backClicked(View view){
		if (_OnFinishHandler != null){
			try {
				_OnFinishHandler.invoke(_CallBackActivity, false, null);
			} catch (IllegalArgumentException e) {

			} catch (IllegalAccessException e) {

			} catch (InvocationTargetException e) {

			}
		}
	}
	
	private void updateTable(){
		TaxiBookerModel TBModel = TaxiBookerModel.instance();
		
		// With no remarks object in the model the table is left as it is.
		if (TBModel.remarks() != null){
			ListIterator<BookingRemark> RemarksIterator;
			
			// A non-empty pickup list puts a "none" row on top, checked when _CurRemarkId is -1,
			// then each remark as Middle and the last as Bottom; for ids 5 and 7 with 7
			// preselected the rows are none (Top), 5 (Middle), 7 (Bottom, checked).
			if (TBModel.remarks().pickup() != null && TBModel.remarks().pickup().size() > 0){
				RemarksIterator = TBModel.remarks().pickup().listIterator();
				BookingRemark CurRemark;
				ViewGroup RemarksViewGroup = (ViewGroup)findViewById(R.id.remarks_lv);
				RemarksViewGroup.removeAllViews();
				
				if (RemarksIterator.hasNext()){
					CheckBoxTableCell RemarksCell = new CheckBoxTableCell(this, 
																				getString(R.string.none), 
																				"", 
																				Integer.valueOf(-1),
																				_CurRemarkId == -1,
																				Position.Top,
																				false);
					
				  	RemarksCell.setOnClickListener(this);
				  	RemarksViewGroup.addView(RemarksCell);
				} else {
					CheckBoxTableCell RemarksCell = new CheckBoxTableCell(this, 
																				getString(R.string.none), 
																				"", 
																				Integer.valueOf(-1),
																				true,
																				Position.Single,
																				false);
					
				  	RemarksCell.setOnClickListener(this);
				  	RemarksViewGroup.addView(RemarksCell);
				}
				
				while(RemarksIterator.hasNext()){
					CurRemark = RemarksIterator.next();
					
					if (RemarksIterator.hasNext()){
						CheckBoxTableCell RemarksCell = new CheckBoxTableCell(this, 
																				CurRemark.text(), 
																				"", 
																				Integer.valueOf(CurRemark.id()),
																				_CurRemarkId == CurRemark.id(),
																				Position.Middle,
																				false);
					
					  	RemarksCell.setOnClickListener(this);
					  	RemarksViewGroup.addView(RemarksCell);
					} else {
						CheckBoxTableCell RemarksCell = new CheckBoxTableCell(this, 
																				CurRemark.text(), 
																				"", 
																				Integer.valueOf(CurRemark.id()),
																				_CurRemarkId == CurRemark.id(),
																				Position.Bottom,
																				false);
					
					  	RemarksCell.setOnClickListener(this);
					  	RemarksViewGroup.addView(RemarksCell);
					}
				}
			} else {
				// A null or empty pickup list leaves only the "none" row, drawn alone and checked.
				ViewGroup RemarksViewGroup = (ViewGroup)findViewById(R.id.remarks_lv);
				RemarksViewGroup.removeAllViews();
				CheckBoxTableCell RemarksCell = new CheckBoxTableCell(this, 
																			getString(R.string.none), 
																			"", 
																			Integer.valueOf(-1),
																			true,
																			Position.Single,
																			false);
				
			  	RemarksCell.setOnClickListener(this);
			  	RemarksViewGroup.addView(RemarksCell);
			}
		}
	}
	
	// Resolves the named handler on the calling activity via reflection
	public Method getFinishHandler(String handlerName){
		Method Handler = null;
		
		if (TextUtils.isEmpty(handlerName)){
			return Handler;
		} else {
			String CallbackActivityId = group().getCallbackActivity(activityId());
			
			if (TextUtils.isEmpty(CallbackActivityId)){
				return Handler;
			} else {
				try {
					_CallBackActivity = groupActivityManager().getActivity(CallbackActivityId);
					
					if (_CallBackActivity != null){
						// The handler must be public, since getMethod sees only public methods,
						// and take exactly (boolean, BookingRemark); if not, null is returned.
						Handler = _CallBackActivity.getClass().getMethod(handlerName, boolean.class, BookingRemark.class);
					}
				} catch (SecurityException e) {

				} catch (NoSuchMethodException e) {

				}
			}
		}
		
		return Handler;
	}

	@Override
	public void onClick(View view) {
		CheckBoxTableCell SelectedRamark = (CheckBoxTableCell)view;
		SelectedRamark.setChecked(true);
		// The tag holds the remark id as an Integer, -1 for the "none" row.
		_CurRemarkId = ((Integer)SelectedRamark.getTag()).intValue();
		
		ViewGroup RemarksViewGroup = (ViewGroup)findViewById(R.id.remarks_lv);
		CheckBoxTableCell CurRemark;
		// Unchecks every cell whose tag differs from the clicked one, so a single selection
		// remains.
		for (int I = 0; I < RemarksViewGroup.getChildCount(); I++){
			if (RemarksViewGroup.getChildAt(I) instanceof CheckBoxTableCell){
				CurRemark = (CheckBoxTableCell)RemarksViewGroup.getChildAt(I);
				
				if (!CurRemark.getTag().equals(view.getTag())){
					CurRemark.setChecked(false);
				}
			}
		}
		
		// Choosing "none" reports a BookingRemark with id -1 and the none text rather than null; a
		// null remark is sent only by Back.
		BookingRemark Remark = new BookingRemark();
		Remark.setId(_CurRemarkId);
		Remark.setText(SelectedRamark.description().toString());
		
		if (_OnFinishHandler != null){
			try {
				_OnFinishHandler.invoke(_CallBackActivity, true, Remark);
			} catch (IllegalArgumentException e) {

			} catch (IllegalAccessException e) {

			} catch (InvocationTargetException e) {

			}
		}
		
	}

}
