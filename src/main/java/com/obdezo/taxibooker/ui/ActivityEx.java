/*
 * Base activity for screens hosted inside one of four tab activity groups, each reached through a
 * static group field on its tab class. setParentTab records the owning tab, and group, parentGroup
 * and groupActivityManager switch on that tab, so it must run before any of them; switching on a
 * null tab throws NullPointerException. Between onResume and onPause the activity is the shared
 * model's login-state listener. Pressing back on a tab's only child opens a logout confirmation
 * menu on the title view. Choosing yes shows a progress dialog and calls logout, and the later
 * LoggedOut notification cancels the dialog and calls userLoggedOut.
 */
package com.obdezo.taxibooker.ui;

import android.app.Activity;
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

public class ActivityEx extends Activity implements ILoginStateChangeListener {
	
	/**
	 * Null until setParentTab is called.
	 */
	private ActivityTabType _ParentTab;
	/**
	 * The group's top activity id at the moment setParentTab ran.
	 */
	private String _ActivityId;
	/**
	 * Set only when this screen starts a logout; cleared when the LoggedOut notification arrives.
	 */
	protected ProgressDialog _ProgressDialog;
	
	@Override
	public void onResume() {
		super.onResume();
		TaxiBookerModel Model = TaxiBookerModel.instance();
		// Registration lasts only while the screen is in the foreground, so only the visible
		// screen reacts to login changes.
		Model.setLoginStateChangeListener(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		TaxiBookerModel Model = TaxiBookerModel.instance();
		Model.removeLoginStateChangeListener(this);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu1, View v, ContextMenu.ContextMenuInfo menuInfo) 
	{
		// Only the title bar gets the logout menu; other views fall through to the default menu.
		if (v instanceof LinearLayout && v.getId() == R.id.title_view) 
		{
			menu1.clear();
			menu1.setHeaderTitle(R.string.logout_are_you_sure_);
			MenuInflater LogoutInflater = getMenuInflater();
			LogoutInflater.inflate(R.menu.logout_context_menu, menu1);
		}
		super.onCreateContextMenu(menu1, v, menuInfo);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{
        boolean processed = false;

        if (item.getItemId() == R.id.yes_logout_item) 
        {
            processed = true;
            
            // When the activity is embedded in a group, the dialog is attached to the parent
            // activity rather than to this child.
            _ProgressDialog = ProgressDialog.show(currentContext(this), getString(R.string.logging_out), getString(R.string.please_wait_));
            // The result comes back through onLoginStateChange, which dismisses this dialog.
            TaxiBookerModel.instance().logout();
        }
        else if (item.getItemId() == R.id.no_logout_item) 
        {
            // Choosing no consumes the item, which simply closes the menu.
            processed = true;
        }
        
        // Items other than yes or no return false without calling super.
        return processed;
    }
	
	public boolean onOptionsItemSelected(MenuItem item) 
	{	
		return super.onOptionsItemSelected(item);
	}
	
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Returning false keeps the options menu from being shown.
		return false;
	}
	
	public boolean onSearchRequested() 
	{
		// The search key is disabled.
		return false;
	}
	
	public void onBackPressed()
	{	
		// If no activities on back stack than show logout confirmation dialog
		if (group().activityCount() == 1)
		{
			// If the layout has no title view, back on the root screen does nothing.
			View TitleView = findViewById(R.id.title_view);
			
			if (TitleView != null)
			{
				openContextMenu(TitleView);
			}
		}
		else {
			// Default back calls finish, and for an embedded child that goes to the group's
			// finishFromChild, which pops the stack.
			super.onBackPressed();			
		}
			
		
	}
	
	public void closeApplication() {
		// Skips the root-screen logout prompt and performs the default back action directly.
		super.onBackPressed();
	}
	
	public TaxiBookerApplication applicationEx() {
		return (TaxiBookerApplication)getApplication();
	}
	
	public Context currentContext(Context context) {
		// Returns the hosting group when there is one, otherwise the context that was passed in.
		return getParent() != null ? getParent() : context;
	}
	
	public ActivityTabType parentTab() {
		return _ParentTab;
	}
	public void setParentTab(ActivityTabType value) {
		_ParentTab = value;
		// startChildActivity adds the entry before starting the activity, so a call made while the
		// activity is being created gets this activity's own id.
		_ActivityId = group().getCurrentActivityId();
	}
	
	public Activity parentGroup() {
		
		Activity result = null;
		
		// Returns the activity that hosts the tab's group, not the group itself.
		switch(_ParentTab) {
		case Home:
			result = Home.group.getParent();
			break;
		case Ranks:
			result = Ranks.group.getParent();
			break;
		case History:
			result = History.group.getParent();
			break;
		case Settings:
			result = Settings.group.getParent();
			break;
		}
		
		return result;
	}
	
	public ActivityGroupEx group() {
		
		ActivityGroupEx result;
		
		switch(_ParentTab) {
		case Home:
			result = Home.group;
			break;
		case Ranks:
			result = Ranks.group;
			break;
		case History:
			result = History.group;
			break;
		case Settings:
			result = Settings.group;
			break;
		default:
			// Tab values other than these four give no group, and callers such as onBackPressed
			// would then fail on null.
			result = null;
		}
		
		return result;
	}
	
	public LocalActivityManager groupActivityManager() {
		
		LocalActivityManager result = null;
		
		switch(_ParentTab) {
		case Home:
			result = Home.group.getLocalActivityManager();
			break;
		case Ranks:
			result = Ranks.group.getLocalActivityManager();
			break;
		case History:
			result = History.group.getLocalActivityManager();
			break;
		case Settings:
			result = Settings.group.getLocalActivityManager();
			break;
		}
		return result;
	}
	
	public String activityId() {
		return _ActivityId;
	}
	
	@Override
	public void onLoginStateChange(LoginState newState) {
		
		// Only the logged-out transition is handled.
		if (newState == LoginState.LoggedOut) {
			// The dialog and model calls run on the UI thread, whichever thread delivers the
			// notification.
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// Only the screen that started the logout has a dialog; every other screen
					// goes straight to userLoggedOut.
					if (_ProgressDialog != null && _ProgressDialog.isShowing()) {
						_ProgressDialog.cancel();
						_ProgressDialog = null;
					}
					
					TaxiBookerModel.instance().userLoggedOut();
				}
			});
		}
	}
}
