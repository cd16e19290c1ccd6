package com.valrovo.answer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.valrovo.answer.activity.SplshActivity;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import qa.QaServer;

/** The host's part: the server stand-in, the proxy setting, Wi-Fi, and launching screens as a user does. */
public class AppHarness {
	private static QaServer server;
	private static Object serverApplication;

	/** Starts a fresh server stand-in for each test (each has its own application) and points the JVM's HTTP proxy setting at it. */
	public static QaServer startServer() {
		if (serverApplication != RuntimeEnvironment.getApplication()) {
			if (server != null) {
				server.stop();
			}
			server = QaServer.start(0, null);
			serverApplication = RuntimeEnvironment.getApplication();
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		return server;
	}

	/** The device's state: Wi-Fi connected. */
	public static void wifiOn() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setActiveNetworkInfo(wifi);
	}

	/** Idles the main looper until the condition holds, within the time bound. */
	public static void waitFor(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits for the activity to start another one and returns that intent. */
	public static Intent nextStarted(Activity activity, long millis) {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, millis);
		return next[0];
	}

	/** Launches the app from its launcher screen and returns the main screen once it shows. */
	public static MainActivity launch() {
		startServer();
		wifiOn();
		SplshActivity splash = Robolectric.buildActivity(SplshActivity.class).setup().get();
		Intent main = nextStarted(splash, 20000);
		return Robolectric.buildActivity(MainActivity.class, main).setup().get();
	}

	/** The texts a user reads on the screen, one per line. */
	public static String screenText(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			CharSequence text = tv.getText();
			if (text.length() == 0 && view instanceof EditText && tv.getHint() != null) {
				text = "[" + tv.getHint() + "]";
			}
			if (text.length() > 0) {
				sb.append(text).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}
}
