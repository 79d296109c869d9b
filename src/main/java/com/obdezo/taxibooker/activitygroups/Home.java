/*
 * Group activity that, on creation, stores itself in the static group field and launches
 * CreateBookingActivity as its child through startChildActivity, with a fixed key and a title from
 * a string resource.
 */
package com.obdezo.taxibooker.activitygroups;

import android.content.Intent;
import android.os.Bundle;

import com.obdezo.taxibooker.R;
import com.obdezo.taxibooker.activities.loggedin.booking.CreateBookingActivity;
import com.obdezo.taxibooker.ui.ActivityGroupEx;

public class Home extends ActivityGroupEx {
	public static ActivityGroupEx group;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reassigned by every onCreate, so group holds the latest instance.
        group = this;

        Intent NextActivityIntent = new Intent(getParent(), CreateBookingActivity.class);
        startChildActivity("CreateBookingActivity", getString(R.string.title_activity_create_booking), NextActivityIntent);
    }
}
