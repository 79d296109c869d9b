/*
 * Base list screen for activities hosted inside one of four tab activity groups, adding a shared
 * logout flow and tab lookup. While resumed it listens for login-state changes. Choosing yes in
 * the logout context menu shows a progress dialog and calls logout, and the LoggedOut callback
 * later cancels that dialog and notifies the model. setParentTab must run before group(),
 * parentGroup(), groupActivityManager() or a back press, because each switches on the stored tab
 * and a null tab makes the switch throw NullPointerException.
 */
package com.obdezo.taxibooker.ui;

import android.app.Activity;
import android.app.ListActivity;
import android.app.LocalActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.obdezo.taxibooker.R;
import com.obdezo.taxibooker.TaxiBookerApplication;
import com.obdezo.taxibooker.activitygroups.History;
import com.obdezo.taxibooker.activitygroups.Home;
import com.obdezo.taxibooker.activitygroups.Ranks;
import com.obdezo.taxibooker.activitygroups.Settings;
import com.obdezo.taxibooker.interfaces.ILoginStateChangeListener;
import com.obdezo.taxibooker.model.ActivityTabType;
import com.obdezo.taxibooker.model.LoginState;
import com.obdezo.taxibooker.model.TaxiBookerModel;

public class ListActivityEx extends ListActivity implements ILoginStateChangeListener {

	/**
	 * Which tab's activity group hosts this screen; it selects among the static group fields of
	 * Home, Settings, History and Ranks.
	 */
	private ActivityTabType _ParentTab;
	/**
	 * Id that the hosting group reported as current when setParentTab ran; it is not updated
	 * afterwards.
	 */
	private String _ActivityId;

	/**
	 * Set when logout starts and cleared on the UI thread once LoggedOut arrives; subclasses can
	 * reach it.
	 */
	protected ProgressDialog  _ProgressDialog;
	
	
	@Override
	public void onResume() {
		super.onResume();

		TaxiBookerModel model = TaxiBookerModel.instance();
		// Registered here and removed in onPause, so login changes reach this screen only while it
		// is resumed.
		model.setLoginStateChangeListener(this);

	}

	@Override
	public void onPause() {
		super.onPause();

		TaxiBookerModel model = TaxiBookerModel.instance();
		model.removeLoginStateChangeListener(this);

	}

	@Override
	  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Only the title bar, a LinearLayout with id title_view, gets the logout menu; clearing
		// first keeps earlier items out of it.
		if (v instanceof LinearLayout) {
			if (v.getId() == R.id.title_view) {
				menu.clear();
				menu.setHeaderTitle(R.string.logout_are_you_sure_);
				
				MenuInflater logoutInflater= getMenuInflater();
				logoutInflater.inflate(R.menu.logout_context_menu, menu);
			}
		}
		
	    super.onCreateContextMenu(menu, v, menuInfo);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {

		boolean handledMenuItem = false;
		if(item.getItemId() == R.id.yes_logout_item) {
			handledMenuItem = true;
			
        	// Attaches the dialog to the parent activity when this screen is embedded, otherwise
        	// to itself; it stays up until onLoginStateChange receives LoggedOut.
        	_ProgressDialog = ProgressDialog.show(this.currentContext(this), getString(R.string.logging_out), getString(R.string.please_wait_));
			TaxiBookerModel.instance().logout();
		}
		else if(item.getItemId() == R.id.no_logout_item) {
			// nothing to do here really
			handledMenuItem = true;
		}
		
		// Returning false for any other item lets other handlers process it.
		return handledMenuItem;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Returning false keeps the options menu from being shown.
		return false;
	}

	@Override
	public boolean onSearchRequested() {
		return false;
	}


	
	@Override
	  public void onBackPressed() {
		  // On the group's first screen, back asks to log out through the title bar's context menu
		  // instead of leaving; with more screens the default back handling runs.
		  if(group().activityCount() == 1) {
				View view = findViewById(R.id.title_view);
			  
				if(view != null) {
					this.openContextMenu(view);
				}
		  }
		  else {
			  super.onBackPressed();
		  }
	  }

	  public void closeApplication() {
		  // Calls the inherited back handling directly, skipping the logout prompt in
		  // onBackPressed.
		  super.onBackPressed();
	  }

	public TaxiBookerApplication applicationEx() {
		return (TaxiBookerApplication) getApplication();
	}
	
	public Context currentContext(Context alternativeContext) {
		// Inside a group getParent() is non-null and is returned; standalone, the given context is
		// used.
		return getParent() != null ? getParent() : alternativeContext;
	}
	
	public ActivityTabType parentTab() {
		return _ParentTab;
	}

	public void setParentTab(ActivityTabType parentTab) {
		_ParentTab = parentTab;
		// Relies on the tab stored on the line above, so these two lines must stay in this order.
		_ActivityId = group().getCurrentActivityId(); 
	}

	public Activity parentGroup() {
		Activity parent = null;
		
		switch (_ParentTab) {
		case Home:
			// The group activity's own parent, one level above the group.
			parent = Home.group.getParent();
			break;
		case Settings:
			parent = Settings.group.getParent();
			break;
		case History:
			parent = History.group.getParent();
			break;
		case Ranks:
			parent = Ranks.group.getParent();
			break;
		}
		
		return parent;
	}

	public ActivityGroupEx group() {
		ActivityGroupEx group = null;
		
		switch (_ParentTab) {
		case Home:
			group = Home.group;
			break;
		case Settings:
			group = Settings.group;
			break;
		case History:
			group = History.group;
			break;
		case Ranks:
			group = Ranks.group;
			break;
		}
		
		return group;
	}
	
	public LocalActivityManager groupActivityManager() {
		LocalActivityManager groupActivityManager = null;
		
		switch (_ParentTab) {
		case Home:
			groupActivityManager = Home.group.getLocalActivityManager();
			break;
		case Settings:
			groupActivityManager = Settings.group.getLocalActivityManager();
			break;
		case History:
			groupActivityManager = History.group.getLocalActivityManager();
			break;
		case Ranks:
			groupActivityManager = Ranks.group.getLocalActivityManager();
			break;
		}
		
		return groupActivityManager;
	}

	public String activityId() {
		return _ActivityId;
	}

	@Override
	public void onLoginStateChange(LoginState newState) {

		if(newState == LoginState.LoggedOut) {
			
			// runOnUiThread runs this at once on the UI thread or posts it there from any other
			// thread, so the dialog is only touched on the UI thread.
			this.runOnUiThread(new Runnable() {

				@Override
				public void run() {

		        	// The dialog is cancelled and the field cleared only if it is still showing.
		        	if(_ProgressDialog != null && _ProgressDialog.isShowing()) {
						_ProgressDialog.cancel();
						_ProgressDialog = null;
		        	}
					
					TaxiBookerModel.instance().userLoggedOut();
				}
			});
		}
	}
	
}
