package com.obdezo.taxibooker.host;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (README): the booking web service stand-in, then the app as a launcher starts it.
 * Prints the visible text of the screen it reaches and writes target/start.png. With
 * -Dstart.login=EMAIL:PASSWORD it accepts the documents and logs in (the stand-in knows
 * demo@example.com:demo1234), and shows the tabs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		AppHost Host = new AppHost();
		try {
			String Login = System.getProperty("start.login", "");
			Activity Shown;
			if (Login.contains(":")) {
				Activity Tabs = Steps.logIn(Host, Steps.loginScreen(Host), Login.substring(0, Login.indexOf(':')), Login.substring(Login.indexOf(':') + 1));
				Shown = Tabs;
			} else {
				Host.launch();
				Shown = Host.next();
			}
			System.out.println("== " + Shown.getClass().getSimpleName() + " ==");
			System.out.println(AppHost.text(Shown));
			AppHost.screenshot(Shown, "target/start.png");
		} finally {
			Host.stop();
		}
	}
}
