/*
 * Lets the user pick a cost centre for a booking account, either by checking one row of a list
 * fetched from the model or by typing into a free-form field when the account allows it. onCreate
 * reads the account and resolves a reflective finish handler on the calling activity. Every
 * onResume fetches the account's cost centres and, on the UI thread, either builds the table or
 * shows an error dialog. Row clicks, Back, Done and the error dialog's OK all report through that
 * one handler, passing true with an AccountCostCentre or false with null, while _CurCostCentreId
 * and _DraftCostCentre carry the selection between table building, clicks and text edits.
 */
package com.obdezo.taxibooker.activities.loggedin.booking;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obdezo.taxibooker.R;
import com.obdezo.taxibooker.interfaces.IGetCostCentreForAccountResultListener;
import com.obdezo.taxibooker.model.AccountCostCentre;
import com.obdezo.taxibooker.model.ActivityTabType;
import com.obdezo.taxibooker.model.BookingAccount;
import com.obdezo.taxibooker.model.TaxiBookerModel;
import com.obdezo.taxibooker.ui.ActivityEx;
import com.obdezo.taxibooker.ui.CheckBoxTableCell;
import com.obdezo.taxibooker.ui.CustomDialog;
import com.obdezo.taxibooker.ui.Position;
import com.obdezo.taxibooker.web.service.booking.GetCostCentreForAccountResponse;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.ListIterator;

public class CostCentreActivity extends ActivityEx implements View.OnClickListener, TextWatcher {
	/**
	 * Account from the "Account" extra; its own cost centre seeds the draft and the current id,
	 * and its allowFreeFormCostCentre flag decides whether the text field is shown.
	 */
	private BookingAccount _Account;
	/**
	 * Id of the row to show checked; rows compare against it when built and onClick replaces it,
	 * and a value of 0 makes the free-form field start out holding the draft's name.
	 */
	private int _CurCostCentreId;
	/**
	 * Value typed in the free-form field; afterTextChanged replaces it on every edit and
	 * doneClicked hands it to the finish handler.
	 */
	private AccountCostCentre _DraftCostCentre;
	/**
	 * Message for the error dialog; it must be set before showDialog because onCreateDialog reads
	 * it when it builds the dialog.
	 */
	private String _PopupDialogMsg;
	/**
	 * Public method on the calling activity taking (boolean, AccountCostCentre), or null when none
	 * could be resolved, in which case every report back is skipped.
	 */
	private Method _OnFinishHandler = null;
	/**
	 * Receiver for _OnFinishHandler, set as a side effect of getFinishHandler.
	 */
	private Activity _CallBackActivity = null;
	
	private static final int _COSTCENTRE_ERROR_DIALOG = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cost_centre);
		View TitleRowView = findViewById(R.id.title_view);
		this.registerForContextMenu(TitleRowView);
		Intent Sender = getIntent();
		// ParentTab is an ordinal into ActivityTabType.values(), so a value outside 0 to length-1
		// throws here, as does an intent with no extras bundle.
		setParentTab(ActivityTabType.values()[Sender.getExtras().getInt("ParentTab")]);
		// Resolved before any click can happen, since each report needs both the method and the
		// _CallBackActivity this call sets.
		_OnFinishHandler = getFinishHandler(Sender.getStringExtra("FinishHandlerWithCode"));
		_Account = (BookingAccount) Sender.getExtras().get("Account");
		_DraftCostCentre = _Account.costCentre();
		_CurCostCentreId = _DraftCostCentre.id();
		
		String Title = group().getCurrentActivityTitle();
		TextView TitleView = (TextView)TitleRowView.findViewById(R.id.activity_title);
		TitleView.setText(Title);
		
		String PrevTitle = group().getPreviosActivityTitle();
		Button BackButton = (Button)findViewById(R.id.back_button);
		BackButton.setText(PrevTitle);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_cost_centre, menu);
		return true;
	}
	
    @Override
    public void onResume() {
        super.onResume();
        
        // Runs on every resume, so the list is fetched afresh each time the screen returns; the
        // dialog is kept in _ProgressDialog so either callback can cancel it.
        _ProgressDialog =  ProgressDialog.show(currentContext(this), "Retrieving Account Details", "Please Wait...");
    	TaxiBookerModel.instance().retrieveCostCentreForAccount(_Account, new IGetCostCentreForAccountResultListener() {
			
			@Override
			public void onSuccess(final GetCostCentreForAccountResponse costCentres) {
				
		    	// Views and dialogs must be touched on the UI thread, so the result is handled
		    	// inside runOnUiThread.
		    	runOnUiThread(new Runnable(){
		    		@Override
		    		public void run(){
		    			if (_ProgressDialog != null && _ProgressDialog.isShowing()){
		    	    		_ProgressDialog.cancel();
		    	    		_ProgressDialog = null;
		    	    	}
		    			
		    			// Three outcomes: a list builds the table, with the text field too if
		    			// allowed; no list but free-form allowed builds a table holding only the
		    			// text field; otherwise the no-cost-centre message is shown.
		    			if (costCentres != null && costCentres.list() != null){
		    				updateTable(costCentres.list(), _Account.allowFreeFormCostCentre());
		    			} else if (_Account.allowFreeFormCostCentre()){
		    				updateTable(null, _Account.allowFreeFormCostCentre());
		    			} else {
			    			_PopupDialogMsg = getString(R.string.no_cost_centre_defined);
			    			showDialog(_COSTCENTRE_ERROR_DIALOG);
		    			}

		    		}
		    	});
				
			}
			
			@Override
			public void onError(final String errorMsg) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if (_ProgressDialog != null && _ProgressDialog.isShowing()){
				    		_ProgressDialog.cancel();
				    		_ProgressDialog = null;
				    	}
						
						_PopupDialogMsg = errorMsg;
						showDialog(_COSTCENTRE_ERROR_DIALOG);
						
					}
				});
				
			}
		});

    }
	
	@Override
	protected Dialog onCreateDialog(int id){
		
		Dialog dialog;
		switch(id) {
		// Activity keeps the dialog it built for this id and shows it again on later showDialog
		// calls, so the message is read only on the first build.
		case _COSTCENTRE_ERROR_DIALOG:
			CustomDialog.Builder CustomBuilder = new CustomDialog.Builder(currentContext(this));
			String TitleStr = getString(R.string.cost_centre_error);
			
			CustomBuilder.setTitle(TitleStr)
						.setMessage(_PopupDialogMsg)
						.setOkButton(R.string.ok, new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Dismissing the error reports false with no cost centre to the
                                // caller.
                                if (_OnFinishHandler != null){
                                    try {
                                        _OnFinishHandler.invoke(_CallBackActivity, false, null);
                                    } catch (IllegalArgumentException e) {

                                    } catch (IllegalAccessException e) {

                                    } catch (InvocationTargetException e) {

                                    }
                                }
                            }
                        });
			dialog = CustomBuilder.create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		
		return dialog;
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return super.onContextItemSelected(item);
	}
	
	public void backClicked(View view){
		// Back sends the same false-with-null report as the error dialog's OK button.
		if (_OnFinishHandler != null){
			try {
				_OnFinishHandler.invoke(_CallBackActivity, false, null);
			} catch (IllegalArgumentException e) {

			} catch (IllegalAccessException e) {

			} catch (InvocationTargetException e) {

			}
		}
	}
	
	/**
	 * Done reports the cost centre typed in the free-form field.
	 */
	public void doneClicked(View view){
		if (_OnFinishHandler != null){
			try {
				_OnFinishHandler.invoke(_CallBackActivity, true, _DraftCostCentre);
			} catch (IllegalArgumentException e) {

			} catch (IllegalAccessException e) {

			} catch (InvocationTargetException e) {

			}
		}
	}
	
	private void enableDisableButtons(){
		Button DoneButton = (Button)findViewById(R.id.done_button);
		// Done stays disabled while the draft id is 0, which afterTextChanged sets when the field
		// is emptied.
		DoneButton.setEnabled(_DraftCostCentre.id() != 0);
	}
	
	private void updateTable(ArrayList<AccountCostCentre> costCentres, boolean freeFormCostCentreAvailable){
		// With neither a list nor a free-form field nothing is built and the previous rows stay.
		if (costCentres != null || freeFormCostCentreAvailable){
			ViewGroup CostCentresViewGroup = (ViewGroup)findViewById(R.id.costcentre_lv);
			CostCentresViewGroup.removeAllViews();
			
			if (freeFormCostCentreAvailable){
				EditText FreeFormCostCentreCell = new EditText(this);
				// The text field takes the top-cell background only when rows follow it; alone it
				// uses the plain cell background.
				if (costCentres != null && costCentres.size() > 0){
					FreeFormCostCentreCell.setBackgroundResource(R.drawable.table_top_cell);
				} else {
					FreeFormCostCentreCell.setBackgroundResource(R.drawable.table_cell);
				}
				if (_CurCostCentreId == 0){
					FreeFormCostCentreCell.setText(_DraftCostCentre.name());
				}
				// Each edit goes to afterTextChanged, which rebuilds the draft.
				FreeFormCostCentreCell.addTextChangedListener(this);
			  	CostCentresViewGroup.addView(FreeFormCostCentreCell);
			}
			
			if (costCentres != null && costCentres.size() > 0){
				// A single entry is drawn as the bottom of a group under the text field, or as a
				// lone cell without one, and is shown whatever its id.
				if (costCentres.size() == 1){
					CheckBoxTableCell CostCentreCell = new CheckBoxTableCell(this, 
																				costCentres.get(0).name(), 
																				"", 
																				Integer.valueOf(costCentres.get(0).id()),
																				_CurCostCentreId == costCentres.get(0).id(),
																				freeFormCostCentreAvailable ? Position.Bottom : Position.Single,
																				false);
					
				  	CostCentreCell.setOnClickListener(this);
				  	CostCentresViewGroup.addView(CostCentreCell);
				} else {
					ListIterator<AccountCostCentre> CostCentresIterator = costCentres.listIterator();
					AccountCostCentre CurCostCentre;
					
					while(CostCentresIterator.hasNext()){
						CurCostCentre = CostCentresIterator.next();
						// Entries with id -1 get no row. Every other entry but the last is Middle
						// under the text field and Top without it, and the last is Bottom; with a
						// text field and ids 4, 9, 12 the cells go field, Middle, Middle, Bottom.
						if (CurCostCentre.id() != -1){
							if (CostCentresIterator.hasNext()){
								CheckBoxTableCell CostCentreCell = new CheckBoxTableCell(this, 
																							CurCostCentre.name(), 
																							"", 
																							Integer.valueOf(CurCostCentre.id()),
																							_CurCostCentreId == CurCostCentre.id(),
																							freeFormCostCentreAvailable ? Position.Middle : Position.Top,
																							false);
							
							  	CostCentreCell.setOnClickListener(this);
							  	CostCentresViewGroup.addView(CostCentreCell);
							} else {
								CheckBoxTableCell CostCentreCell = new CheckBoxTableCell(this, 
																						CurCostCentre.name(), 
																						"", 
																						Integer.valueOf(CurCostCentre.id()),
																						_CurCostCentreId == CurCostCentre.id(),
																						Position.Bottom,
																						false);
								
							  	CostCentreCell.setOnClickListener(this);
							  	CostCentresViewGroup.addView(CostCentreCell);
							}
						}
					}
				}
			}
		}
	}
	
	// Resolves the named handler on the calling activity via reflection
	public Method getFinishHandler(String handlerName){
		Method Handler = null;
		
		if (TextUtils.isEmpty(handlerName)){
			return Handler;
		} else {
			// The caller is found in two steps, its id from the group for this activity and then
			// the live Activity from the group activity manager; an empty id leaves the handler
			// null.
			String CallbackActivityId = group().getCallbackActivity(activityId());
			
			if (TextUtils.isEmpty(CallbackActivityId)){
				return Handler;
			} else {
				try {
					_CallBackActivity = groupActivityManager().getActivity(CallbackActivityId);
					
					if (_CallBackActivity != null){
						// getMethod finds only public methods, so the handler must be public and
						// take exactly (boolean, AccountCostCentre); otherwise the exception is
						// caught and null is returned.
						Handler = _CallBackActivity.getClass().getMethod(handlerName, boolean.class, AccountCostCentre.class);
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
		CheckBoxTableCell SelectedCostCentre = (CheckBoxTableCell)view;
		SelectedCostCentre.setChecked(true);
		// The cell's tag carries the cost centre id as an Integer, which becomes the new checked
		// id.
		_CurCostCentreId = ((Integer)SelectedCostCentre.getTag()).intValue();
		
		ViewGroup CostCentreViewGroup = (ViewGroup)findViewById(R.id.costcentre_lv);
		CheckBoxTableCell CurCostCentre;
		// Unchecks every CheckBoxTableCell whose tag differs from the clicked one; the free-form
		// EditText is not such a cell and is passed over.
		for (int I = 0; I < CostCentreViewGroup.getChildCount(); I++){
			if (CostCentreViewGroup.getChildAt(I) instanceof CheckBoxTableCell){
				CurCostCentre = (CheckBoxTableCell)CostCentreViewGroup.getChildAt(I);
				
				if (!CurCostCentre.getTag().equals(view.getTag())){
					CurCostCentre.setChecked(false);
				}
			}
		}
		
		// Picking a row reports at once, without Done: a new AccountCostCentre built from the
		// cell's id and description goes to the handler with true.
		AccountCostCentre CostCentre = new AccountCostCentre();
		CostCentre.setId(_CurCostCentreId);
		CostCentre.setName(SelectedCostCentre.description().toString());
		
		if (_OnFinishHandler != null){
			try {
				_OnFinishHandler.invoke(_CallBackActivity, true, CostCentre);
			} catch (IllegalArgumentException e) {

			} catch (IllegalAccessException e) {

			} catch (InvocationTargetException e) {

			}
		}
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Typing unchecks every row unless the current draft's id is -1.
		if (_DraftCostCentre.id() != -1){
			ViewGroup CostCentreViewGroup = (ViewGroup)findViewById(R.id.costcentre_lv);
			CheckBoxTableCell CurCostCentre;
			for (int I = 0; I < CostCentreViewGroup.getChildCount(); I++){
				if (CostCentreViewGroup.getChildAt(I) instanceof CheckBoxTableCell){
					CurCostCentre = (CheckBoxTableCell)CostCentreViewGroup.getChildAt(I);
					CurCostCentre.setChecked(false);
				}
			}
		}
		
		// The draft is rebuilt on each edit: empty text gives id 0, which disables Done, while
		// non-empty text sets only the name.
		_DraftCostCentre = new AccountCostCentre();
		if (TextUtils.isEmpty(s.toString())){
			_DraftCostCentre.setId(0);
		} else {
			_DraftCostCentre.setName(s.toString());	
		}
		
		enableDisableButtons();
		
	}

}
