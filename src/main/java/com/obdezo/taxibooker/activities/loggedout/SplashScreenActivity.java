/*
 * Shows a splash layout, then opens LoginActivity from a background thread after a timed wait.
 */
package com.obdezo.taxibooker.activities.loggedout;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import com.obdezo.taxibooker.R;

public class SplashScreenActivity extends Activity {

	protected boolean _Active = true;
	protected int _SplashTime = 5000;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        
        Thread SplashThread = new Thread() {
            @Override
            public void run() {
            	try {
                   super.run();
                   int waited = 0;
                   // Sleeps in 100 ms steps until _SplashTime is reached or _Active is false, so
                   // 5000 ms takes 50 steps.
                   while(_Active && (waited < _SplashTime)) {
                       sleep(100);
                       if(_Active) {
                           waited += 100;
                       }
                   }
                }catch(InterruptedException e) {
                	// The return still runs the finally block, so an interrupted wait also opens
                	// the login screen.
                	return;
                } finally {
                	// Reached on every exit from the try, whether the loop ended or was
                	// interrupted.
                	startActivity(new Intent(SplashScreenActivity.this, LoginActivity.class));
                }
             }
         };
         SplashThread.start();       
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_splash_screen, menu);
		return true;
	}
}
