package com.obdezo.taxibooker.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ActivityThread;
import android.app.ApplicationPackageManager;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowCompatibility;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import bookingservice.BookingServer;

/**
 * Robolectric as this app's host: what a phone's system does for the app and Robolectric leaves out.
 * It starts the booking web service stand-in, launches the app as a launcher does, starts each activity
 * that the app asks for, and lets TabActivity, ActivityGroup and LocalActivityManager embed their
 * children for real (the shadows below, listed in robolectric.properties).
 */
public final class AppHost {

	public static final int PORT = 18480;
	private static final long TIMEOUT_MS = 15000;

	private BookingServer _Server;
	private Activity _Top;

	public AppHost() throws IOException {
		_Server = BookingServer.start(PORT);
		ReflectionHelpers.setField(ActivityThread.currentActivityThread(), "mSystemContext",
				RuntimeEnvironment.getApplication().getBaseContext());
	}

	public void stop() {
		_Server.stop();
	}

	/** Launches the MAIN/LAUNCHER activity of the manifest, as a phone's launcher does. */
	public Activity launch() {
		Intent Main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo Info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(Main, 0).get(0);
		Main.setClassName(Info.activityInfo.packageName, Info.activityInfo.name);
		return start(Main);
	}

	/** Starts an activity for an intent, as the system does for startActivity. */
	@SuppressWarnings("unchecked")
	public Activity start(Intent intent) {
		try {
			Class<? extends Activity> Type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			_Top = Robolectric.buildActivity(Type, intent).setup().get();
			idle();
			return _Top;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Waits until the app asks for another activity, and starts it; one left that keeps no history ends. */
	public Activity next() {
		Intent[] Asked = new Intent[1];
		waitFor(() -> (Asked[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		if (_Top != null && (ReflectionHelpers.<ActivityInfo>getField(_Top, "mActivityInfo").flags & ActivityInfo.FLAG_NO_HISTORY) != 0) {
			_Top.finish();
		}
		return start(Asked[0]);
	}

	/**
	 * Runs the main looper until the condition holds (replies come from background threads). A
	 * condition that throws, because a screen is still being built, does not hold yet.
	 */
	public static void waitFor(BooleanSupplier condition) {
		long End = System.currentTimeMillis() + TIMEOUT_MS;
		RuntimeException Last = null;
		while (true) {
			idle();
			try {
				if (condition.getAsBoolean()) {
					return;
				}
			} catch (RuntimeException e) {
				Last = e;
			}
			if (System.currentTimeMillis() > End) {
				throw new AssertionError("timed out waiting", Last);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The activity shown in a tab activity's current tab, or the activity itself. */
	public static Activity shown(Activity activity) {
		Activity Current = activity;
		while (Current instanceof ActivityGroup && ((ActivityGroup) Current).getCurrentActivity() != null) {
			Current = ((ActivityGroup) Current).getCurrentActivity();
		}
		return Current;
	}

	/** The visible text of a window. */
	public static String text(Activity activity) {
		StringBuilder Text = new StringBuilder();
		collect(activity.getWindow().getDecorView(), Text);
		return Text.toString();
	}

	private static void collect(View view, StringBuilder text) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}

	/** Draws a window into a PNG file (needs @GraphicsMode(NATIVE)). */
	public static void screenshot(Activity activity, String path) throws IOException {
		View Decor = activity.getWindow().getDecorView();
		Bitmap Image = Bitmap.createBitmap(Math.max(Decor.getWidth(), 1), Math.max(Decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
		Decor.draw(new Canvas(Image));
		try (FileOutputStream Out = new FileOutputStream(path)) {
			Image.compress(Bitmap.CompressFormat.PNG, 100, Out);
		}
	}

	/** getParent() returns the real parent, so that embedded children know their group and finish through it. */
	@Implements(Activity.class)
	public static class ShadowActivityWithParent extends ShadowActivity {
		@RealObject
		private Activity _Real;

		@Implementation
		protected Activity getParent() {
			return ReflectionHelpers.getField(_Real, "mParent");
		}

		/** A dialog made for an id is prepared again at each later showing, as the framework does. */
		@Implementation
		@Override
		protected boolean showDialog(int id, Bundle args) {
			Dialog Made = getDialogById(id);
			if (Made != null) {
				ReflectionHelpers.callInstanceMethod(Activity.class, _Real, "onPrepareDialog", ClassParameter.from(int.class, id),
						ClassParameter.from(Dialog.class, Made), ClassParameter.from(Bundle.class, args));
			}
			return super.showDialog(id, args);
		}

		/** An embedded child's finish goes to its parent, as the framework's does. */
		@Implementation
		@Override
		protected void finish() {
			if (getParent() != null) {
				getParent().finishFromChild(_Real);
			} else {
				super.finish();
			}
		}
	}

	/** Lets the framework's own TabHost run. */
	@Implements(TabHost.class)
	public static class ShadowRealTabHost extends ShadowViewGroup {
	}

	/** Lets the framework's own TabSpec run. */
	@Implements(TabHost.TabSpec.class)
	public static class ShadowRealTabSpec {
	}

	/** Lets the framework's own TabActivity run. */
	@Implements(TabActivity.class)
	public static class ShadowRealTabActivity extends ShadowActivityWithParent {
	}

	/** Lets the framework's own ActivityGroup run. */
	@Implements(ActivityGroup.class)
	public static class ShadowRealActivityGroup extends ShadowActivityWithParent {
	}

	/**
	 * A phone applies a compatibility change only from the target SDK that brought it: for this app's
	 * target neither GpsStatus listeners nor PendingIntents without a mutability flag are refused (S).
	 */
	@Implements(value = android.compat.Compatibility.class, isInAndroidSdk = false)
	public static class ShadowTargetCompatibility extends ShadowCompatibility {
		private static final long BLOCK_GPS_STATUS_USAGE = 144027538L;
		private static final long PENDING_INTENT_EXPLICIT_MUTABILITY_REQUIRED = 160794467L;

		@Implementation
		protected static boolean isChangeEnabled(long changeId) {
			if (changeId == BLOCK_GPS_STATUS_USAGE || changeId == PENDING_INTENT_EXPLICIT_MUTABILITY_REQUIRED) {
				return RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.S;
			}
			return ShadowCompatibility.isChangeEnabled(changeId);
		}
	}

	/** Robolectric refuses GpsStatus listeners by API level; a phone refuses them only from target S. */
	@Implements(LocationManager.class)
	public static class ShadowTargetLocationManager extends ShadowLocationManager {
		private final Set<GpsStatus.Listener> _GpsStatusListeners = new HashSet<>();

		@Implementation
		@Override
		protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
			if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.S) {
				return super.addGpsStatusListener(listener);
			}
			return _GpsStatusListeners.add(listener) || true;
		}

		@Implementation
		@Override
		protected void removeGpsStatusListener(GpsStatus.Listener listener) {
			_GpsStatusListeners.remove(listener);
		}
	}

	/** A phone's networks have type names (WIFI, MOBILE); Robolectric's have none. */
	@Implements(NetworkInfo.class)
	public static class ShadowNamedNetworkInfo extends ShadowNetworkInfo {
		@Implementation
		protected String getTypeName() {
			return getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : getType() == ConnectivityManager.TYPE_MOBILE ? "MOBILE" : "OTHER";
		}
	}

	/**
	 * LocalActivityManager's launch path asks for the SDK sandbox's package name; and the phone has
	 * GPS, which the app checks for before the host could declare it.
	 */
	@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
	public static class ShadowSandboxPackageManager extends ShadowApplicationPackageManager {
		@Implementation
		protected String getSdkSandboxPackageName() {
			return "com.android.sdksandbox";
		}

		@Implementation
		@Override
		protected boolean hasSystemFeature(String name) {
			return PackageManager.FEATURE_LOCATION_GPS.equals(name) || super.hasSystemFeature(name);
		}
	}
}
