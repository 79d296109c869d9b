package com.obdezo.taxibooker.activities.loggedout;

import static org.junit.Assert.assertTrue;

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
	public void launcherOpensTheSplashWhichHandsOverToLogin() {
		assertTrue(_Host.launch() instanceof SplashScreenActivity);
		assertTrue(_Host.next() instanceof LoginActivity);
	}
}
