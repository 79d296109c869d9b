/*
 * Checks the app's start path: the launcher intent opens the splash screen, which asks for the
 * login screen. Back on the login screen then finishes it while the splash is finishing too.
 */
package com.obdezo.taxibooker.activities.loggedout;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obdezo.taxibooker.host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

	private AppHost _Host;

	@Before
	public void setUp() throws Exception {
		_Host = new AppHost();
	}

	@After
	public void tearDown() {
		_Host.stop();
	}

	@Test
	public void launcherOpensTheSplashWhichHandsOverToLoginWhoseBackLeavesTheApp() {
		Activity Splash = _Host.launch();
		assertTrue(Splash instanceof SplashScreenActivity);
		// AppHost.next finishes the previous activity when it keeps no history, before starting
		// the one that was asked for.
		Activity Login = _Host.next();
		assertTrue(Login instanceof LoginActivity);
		Login.onBackPressed();
		// With the splash finishing and the login screen finished by Back, no activity of the app
		// is left to return to.
		assertTrue(Splash.isFinishing() && Login.isFinishing());
	}
}
