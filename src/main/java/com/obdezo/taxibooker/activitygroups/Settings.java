package com.obdezo.taxibooker.activitygroups;

import android.content.Intent;
import android.os.Bundle;

import com.obdezo.taxibooker.R;
import com.obdezo.taxibooker.activities.loggedin.settings.SettingsActivity;
import com.obdezo.taxibooker.ui.ActivityGroupEx;

/**
 * Hosts the settings screen as its first child activity.
 */
public class Settings extends ActivityGroupEx {
	public static ActivityGroupEx group;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Static handle to the most recently created instance; every onCreate overwrites it.
        group = this;

        Intent NextActivityIntent = new Intent(getParent(), SettingsActivity.class);
        // Opens the settings screen as the group's first child.
        startChildActivity("SettingsActivity", getString(R.string.title_activity_settings), NextActivityIntent);
    }
}
