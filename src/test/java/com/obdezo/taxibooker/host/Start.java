package com.obdezo.taxibooker.host;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (README): the booking web service stand-in, then the app as a launcher starts it.
 * Prints the visible text of the screen it reaches and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		AppHost Host = new AppHost();
		try {
			Host.launch();
			Activity Shown = Host.next();
			System.out.println("== " + Shown.getClass().getSimpleName() + " ==");
			System.out.println(AppHost.text(Shown));
			AppHost.screenshot(Shown, "target/start.png");
		} finally {
			Host.stop();
		}
	}
}
