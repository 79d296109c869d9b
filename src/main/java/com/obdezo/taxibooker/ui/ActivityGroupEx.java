/*
 * Tab container that shows a stack of child activities through LocalActivityManager and keeps a
 * parallel list of entries (id, title, callback id, previous id), with the last entry being the
 * top. startChildActivity pushes an entry, starts the child and shows its window, and undoes the
 * push if the start fails. When a child finishes, finishFromChild destroys and pops the top, then
 * restarts the new top to display it, or finishes the group once the root is gone. The finishAll
 * variants call finish on the current child once per entry to remove, so each finish pops one
 * level through finishFromChild. Menu, search and back events are forwarded to the current child.
 */
package com.obdezo.taxibooker.ui;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

public class ActivityGroupEx extends ActivityGroup {
	
	private class ActivityInfo {
		private String _ActivityId; 
		/**
		 * Supplied by the caller and not derived from list position, so it can name any earlier
		 * entry.
		 */
		private String _PrevActivtyId;
		private String _Title;
		/**
		 * Empty string when no callback was given.
		 */
		private String _CallbackActivityId;
		
		public ActivityInfo(String activityId, String title, String callbackId, String prevActivityId) {
			_ActivityId = activityId;
			_Title = title;
			_CallbackActivityId = callbackId;
			_PrevActivtyId = prevActivityId;
		}
		
		public String getActivityId() {
			return _ActivityId;
		}
		
		public String getTitle() {
			return _Title;
		}
		public void setTitle(String val) {
			_Title = val;
		}
		
		public String getCallbackActivityId() {
			return _CallbackActivityId;
		}
		
		public String getPrevActivtyId() {
			return _PrevActivtyId;
		}
	}
	
	/**
	 * Index 0 is the root and the last index is the visible child; the list is created in
	 * onCreate.
	 */
	protected ArrayList<ActivityInfo> _ActivityIdList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (_ActivityIdList == null) {
			_ActivityIdList = new ArrayList<ActivityInfo>();
		}
	}
	
	public void finishFromChild(Activity child) {
		
		String LastActivityId;
		
		LocalActivityManager Manager = getLocalActivityManager();
		// Top index; at least one entry is expected here.
		int Index = _ActivityIdList.size()-1;
		
		// Index 0 means the root itself is finishing, so the group finishes with it.
		if (Index < 1) {
			
			// The record is removed from the manager as well as from the list, so this id starts
			// fresh next time.
			destroy(Manager,_ActivityIdList.get(Index).getActivityId());
			_ActivityIdList.remove(Index);
			finish();
		}
		else {
			
			destroy(Manager,_ActivityIdList.get(Index).getActivityId());
			_ActivityIdList.remove(Index);
			Index = Index - 1;
			
			LastActivityId = _ActivityIdList.get(Index).getActivityId();
			
			// The new top is restarted with its own intent so the manager brings the existing
			// child back and hands over its window.
			Intent LastActivityIntent = Manager.getActivity(LastActivityId).getIntent();
			
			Window NewWindow = Manager.startActivity(LastActivityId, LastActivityIntent);
			if (NewWindow != null) {
			
				View LastView = NewWindow.getDecorView();
				setContentView(LastView);
			}
		}
	}
	
	// With no current child there is no menu, and the search key does nothing.
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return getCurrentActivity() != null && getCurrentActivity().onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return getCurrentActivity() != null && getCurrentActivity().onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onSearchRequested() {
		return getCurrentActivity() != null && getCurrentActivity().onSearchRequested();
	}
	
	public void replaceView(View view) {
		// Swaps the visible content without changing the stack.
		setContentView(view);
	}
	
	public void onBackPressed()
	{
		// Back is handed to the visible child, which decides between popping and asking about
		// logout.
		if (getCurrentActivity() != null) { 
			getCurrentActivity().onBackPressed();
		}
	}
	
	public void finishAll() {
		LocalActivityManager Manager = getLocalActivityManager();
		
		// Each pass finishes whichever child is current, and finishFromChild pops it; for example,
		// with 3 entries there are three finishes, and the last one finishes the root and the
		// group.
		for (int I = _ActivityIdList.size()-1; I >= 0; I--) {
			
			Activity CurActivity = Manager.getCurrentActivity();
			if (CurActivity != null) {
				CurActivity.finish();
			}
		}
	}
	
	public void finishAllExceptRoot() {
		LocalActivityManager Manager = getLocalActivityManager();
		
		// Stopping at I > 0 removes size-1 children; for example, with 3 entries there are two
		// finishes and the root stays.
		for (int I = _ActivityIdList.size()-1; I > 0; I--) {
			
			Activity CurActivity = Manager.getCurrentActivity();
			if (CurActivity != null) {
				CurActivity.finish();
			}
		}
	}
	
	public String rootActivityId() {
		// Returns an empty string when the stack is empty.
		return _ActivityIdList.size() > 0 ?
				_ActivityIdList.get(0)._ActivityId : "";
	}
	
	public void startChildActivity(String activityId, String title, Intent activityIntent, String callbackActivityId, String prevActivtyId) 
	{
		// A null callback id is stored as an empty string.
		String s = callbackActivityId == null ? "" : callbackActivityId;
		LocalActivityManager mgr = getLocalActivityManager();
		
		// First - add new activity to the stack. 
		ActivityInfo NewActivityInfo = new ActivityInfo(activityId, title, s, prevActivtyId);
		// The entry is pushed before starting, so the child sees its own id from
		// getCurrentActivityId while it is being created.
		_ActivityIdList.add(NewActivityInfo);

		try {
			
			Window ChildWindow = mgr.startActivity(activityId, activityIntent);
			
			if (ChildWindow != null) {
				
				View ChildView = ChildWindow.getDecorView();
				setContentView(ChildView);
			}
			else {
				// A start without a window is rolled back the same way as a thrown exception.
				_ActivityIdList.remove(NewActivityInfo);
			}
		}
		catch(Exception ex) {
			// Remove last added activity
			_ActivityIdList.remove(NewActivityInfo);
		}
	}
	
	/**
	 * Same as the overload above, with empty callback and previous ids.
	 */
	public void startChildActivity(String activityId, String title, Intent activityIntent) 
	{
		LocalActivityManager mgr = getLocalActivityManager();
		ActivityInfo NewActivityInfo = new ActivityInfo(activityId, title, "", "");
		_ActivityIdList.add(NewActivityInfo);

		try {
			
			Window ChildWindow = mgr.startActivity(activityId, activityIntent);
			
			if (ChildWindow != null) {
				
				View ChildView = ChildWindow.getDecorView();
				setContentView(ChildView);
			}
			else {
				_ActivityIdList.remove(NewActivityInfo);
			}
		}
		catch(Exception ex) {
			// Remove last added activity
			_ActivityIdList.remove(NewActivityInfo);
		}
	}
	
	public String getCallbackActivity(String activityId) 
	{
		String result = "";
		
		// Searches from the top so that the most recent entry with this id wins; returns an empty
		// string if none matches.
		for (int I = _ActivityIdList.size()-1; I >= 0; I--) {
		
			if (activityId.compareTo(_ActivityIdList.get(I).getActivityId()) == 0) {
			
				result = _ActivityIdList.get(I).getCallbackActivityId();
				break;
			}
		}
		return result;
	}
	
	public String getCurrentActivityTitle() {
		
		String result = "";
		
		try {
			
			// On an empty stack, get(-1) throws, and the catch makes the result an empty string.
			int Index = _ActivityIdList.size()-1;
			ActivityInfo CurActivityInfo = _ActivityIdList.get(Index);
			
			result = CurActivityInfo.getTitle();
		}
		catch(Exception ex) {
			
		}
		return result;
	}
	
	public void setCurrentActivityTitle(String val) {
		
		try {
			
			// Does nothing on an empty stack.
			int Index = _ActivityIdList.size()-1;
			ActivityInfo CurActivityInfo = _ActivityIdList.get(Index);
			
			CurActivityInfo.setTitle(val);
		}
		catch(Exception ex) {
			
		}
	}
	
	public String getPreviosActivityTitle() {
		
		String result = "";
		
		try {
			
			// Finds the entry named by the top's previous id, searching from the top down; returns
			// an empty string if that id is empty or not found.
			String PreviousActivityId = getPrevActivityId();
			
			if (TextUtils.isEmpty(PreviousActivityId)) {
				return result;
			}
			
			int Index = _ActivityIdList.size()-1;
			
			for (int I = Index ; I >= 0; I--) {
				
				if (PreviousActivityId.compareTo(_ActivityIdList.get(I).getActivityId()) == 0) {
					
					return _ActivityIdList.get(I).getTitle();
				}
			}
		}
		catch(Exception ex) {
			
		}
		return result;
	}
	
	public String getCurrentActivityId() {
		
		String result = "";
		
		try {
			
			int Index = _ActivityIdList.size()-1;
			ActivityInfo CurActivityInfo = _ActivityIdList.get(Index);
			
			result = CurActivityInfo.getActivityId();
		}
		catch(Exception ex) {
			
		}
		return result;
	}
	
	public String getPrevActivityId() {
		
		String result = "";
		
		try {
			
			int Index = _ActivityIdList.size()-1;
			ActivityInfo CurActivityInfo = _ActivityIdList.get(Index);
			// This is the previous id stored on the top entry, which is not necessarily the id one
			// position below it.
			result = CurActivityInfo.getPrevActivtyId();
		}
		catch(Exception ex) {
			
		}
		return result;
	}
	
	public void finishCurrent() 
	{
		LocalActivityManager Manager = getLocalActivityManager();
		// Finishing the current child pops one level through finishFromChild.
		Activity CurActivity = Manager.getCurrentActivity();
		if (CurActivity != null) {
			CurActivity.finish();
		}
	}
	
	public void finishExcept(String activityId) 
	{
		try {
			
			int ActivityIndex = -1;
			
			// Finds the topmost entry with this id; for example, with 5 entries and a match at
			// index 1, the loop below finishes 3 children and leaves 2.
			for (int I = _ActivityIdList.size()-1; I >= 0; I--) {
				
				if (activityId.compareTo(_ActivityIdList.get(I).getActivityId()) == 0) {
					ActivityIndex = I;
					break;
				}
			}
			
			// If the id is not on the stack, nothing is finished.
			if (ActivityIndex != -1) {
				
				LocalActivityManager Manager = getLocalActivityManager();
				for (int I = _ActivityIdList.size()-1; I > ActivityIndex; I--) {
					
					Activity CurActivity = Manager.getCurrentActivity();
					if (CurActivity != null) {
						CurActivity.finish();
					}
				}
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public int activityCount() {
		// Returns 0 before onCreate has created the list.
		return _ActivityIdList == null ? 0 : _ActivityIdList.size();
	}
	
	/**
	 * After destroyActivity, the record is also removed through reflection from the manager's
	 * internal map and list, so a later start under the same id creates a new activity instead of
	 * finding the old record.
	 */
	private void destroy(LocalActivityManager activityManager, String id) {
		
		if (activityManager != null) {
	    
			activityManager.destroyActivity(id, false);
			
	    try {
	        Field f = LocalActivityManager.class.getDeclaredField("mActivities");
	        
	        if (f != null) {
		        f.setAccessible(true);
		        
		        @SuppressWarnings("unchecked")
						Map mActivities = (Map) f.get(activityManager);
		        
	        	if (mActivities != null) {
	        		mActivities.remove(id);
	        	}
	        }
	        
	        f = LocalActivityManager.class.getDeclaredField("mActivityArray");
	        
	        if (f != null) {
		        f.setAccessible(true);
		        @SuppressWarnings("unchecked")
						ArrayList mActivityArray = (ArrayList) f.get(activityManager);

	        	if (mActivityArray != null) {
		        	// The loop breaks immediately after removing the record, because continuing
		        	// the for-each over a modified list would throw
		        	// ConcurrentModificationException.
		        	for (Object record : mActivityArray) {
		
		    	        f = record.getClass().getDeclaredField("id");
		    	        
		    	        if (f != null) {
			    	        f.setAccessible(true);
			    	        String _id = (String) f.get(record);
			    	        if (id.equals(_id)) {
			    	        	mActivityArray.remove(record);
			    	        	break;
			    	        }
		    	        }
		        	}
	        	}
	        }
	    } 
	    catch (Exception e) {	        
	        // Reflection failures are only printed; destroyActivity has already run.
	        e.printStackTrace();
	    }
		}
	}
}
