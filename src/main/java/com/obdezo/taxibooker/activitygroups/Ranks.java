/*
 * Group activity that, on creation, stores itself in the static group field and launches
 * FindRanksActivity as its child through startChildActivity, with a fixed key and a title from a
 * string resource.
 */
package com.obdezo.taxibooker.activitygroups;

import android.content.Intent;
import android.os.Bundle;

import com.obdezo.taxibooker.R;
import com.obdezo.taxibooker.activities.loggedin.findrank.FindRanksActivity;
import com.obdezo.taxibooker.ui.ActivityGroupEx;

public class Ranks extends ActivityGroupEx {
	public static ActivityGroupEx group;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Replaced by each new instance's onCreate.
        group = this;

        Intent NextActivityIntent = new Intent(getParent(), FindRanksActivity.class);
        startChildActivity("FindRanksActivity", getString(R.string.title_activity_find_ranks), NextActivityIntent);
    }
}
