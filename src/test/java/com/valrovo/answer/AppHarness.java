package com.valrovo.answer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valrovo.answer.activity.SplshActivity;
import com.valrovo.answer.util.http.HttpConnUtil;
import com.valrovo.answer.util.http.ResolveResponse;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import com.sun.net.httpserver.HttpServer;

import org.apache.commons.codec.digest.DigestUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import qa.QaServer;

/** The host's part: the server stand-in, the proxy setting, Wi-Fi, and launching screens as a user does. */
public class AppHarness {
	private static QaServer server;
	private static Object serverApplication;
	private static HttpServer errorServer;

	/** Starts a fresh server stand-in for each test (each has its own application) and points the JVM's HTTP proxy setting at it. */
	public static QaServer startServer() {
		if (serverApplication != RuntimeEnvironment.getApplication()) {
			if (server != null) {
				server.stop();
			}
			// Port 0 lets the system pick a free port, which server.port() then reports.
			server = QaServer.start(0, null);
			serverApplication = RuntimeEnvironment.getApplication();
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		return server;
	}

	/** Points the proxy setting at a closed port, so requests fail; returns the server's port. */
	public static String closeProxy() throws Exception {
		// The previous value may be null if no proxy port was set before.
		String port = System.getProperty("http.proxyPort");
		// Binding port 0 yields a port that was free; once the socket closes, nothing listens
		// there and connections to it are refused.
		ServerSocket socket = new ServerSocket(0);
		System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
		socket.close();
		return port;
	}

	/** The port of a server that answers every request with an error (a nonzero ret with an errcode), for the proxy setting. */
	public static String errorPort() throws Exception {
		// Created once per JVM and never stopped, so every test that asks gets the same loopback
		// port.
		if (errorServer == null) {
			errorServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			errorServer.createContext("/", ex -> {
				byte[] body = "{\"ret\":1,\"errcode\":\"1\"}".getBytes(StandardCharsets.UTF_8);
				// The length passed here must match the bytes written, or the client sees a
				// truncated or malformed response.
				ex.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
				ex.getResponseBody().write(body);
				ex.close();
			});
			errorServer.start();
		}
		return String.valueOf(errorServer.getAddress().getPort());
	}

	/** Steps of a test that may throw, for withoutCrash. */
	public interface Steps {
		void run() throws Exception;
	}

	/** Runs the steps and fails if a thread of the app died meanwhile. */
	public static void withoutCrash(Steps steps) throws Exception {
		// A one-element array lets the lambda record a crash from another thread; only the last
		// uncaught throwable is kept.
		Throwable[] crash = new Throwable[1];
		Thread.UncaughtExceptionHandler was = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
		try {
			steps.run();
		} finally {
			// Restored even when the steps throw, so later tests never inherit this handler; the
			// assertion below runs only if the steps finished.
			Thread.setDefaultUncaughtExceptionHandler(was);
		}
		assertEquals(null, crash[0]);
	}

	/** The device's state: Wi-Fi connected. */
	public static void wifiOn() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both the per-type entry and the active network are set, so either kind of lookup sees a
		// connected Wi-Fi network.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setActiveNetworkInfo(wifi);
	}

	/** Idles the main looper until the condition holds, within the time bound. */
	public static void waitFor(BooleanSupplier condition, long millis) {
		// The bound is wall-clock time. Each round first runs the main looper's queued tasks, so
		// results posted from background threads arrive before the check. The condition is always
		// checked at least once, even with a bound of 0.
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
		// getNextStartedActivity takes the intent off the queue, so the result is kept here;
		// calling it again would return the next one or null.
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, millis);
		return next[0];
	}

	/** Launches the app from its launcher screen and returns the main screen once it shows. */
	public static MainActivity launch() {
		startServer();
		wifiOn();
		SplshActivity splash = Robolectric.buildActivity(SplshActivity.class).setup().get();
		Intent main = nextStarted(splash, 20000);
		// Built from the launcher's own intent, so any extras it set reach the main screen.
		return Robolectric.buildActivity(MainActivity.class, main).setup().get();
	}

	/** Stores a logged-in state as Login_Activity leaves it. */
	public static void logIn(String id, String name, String password) {
		// commit() writes synchronously, so the next launch reads this state. The password is
		// stored as the MD5 hex of the plain text.
		RuntimeEnvironment.getApplication().getSharedPreferences("valrovo", Context.MODE_PRIVATE).edit().putString("userID", id)
				.putString("name", name).putString("passWord", DigestUtils.md5Hex(password)).putString("isStop", "0")
				.commit();
	}

	/** Creates test data through the stand-in's HTTP API; returns the answer's data (e.g. a new id). */
	public static String post(String path, String... keysAndValues) throws Exception {
		// Arguments come in key, value pairs; an odd count throws on the last key. A repeated key
		// keeps its last value.
		Map<String, Object> params = new HashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			params.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return ResolveResponse.resolveData(HttpConnUtil.doPost("http://pad.qa-service.example" + path, params)).toString();
	}

	/** Pulls the list down from its top and lets go, as a finger does. */
	public static void pull(ListView list) {
		// Selecting row 0 and laying out at the current size puts the list at its top before the
		// touches.
		list.setSelection(0);
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		long t = SystemClock.uptimeMillis();
		// A drag from y 10 to 810 in 100 px steps 100 ms apart; every event shares downTime t, as
		// one gesture does.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 10, 0));
		for (int y = 100; y <= 800; y += 100) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 20, 10 + y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, 20, 810, 0));
	}

	/** The list reports its last row on screen and the scroll coming to rest. */
	public static void scrollToBottom(AbsListView list) {
		// AbsListView has no getter for its scroll listener, so the field is read by name.
		// Reporting first 0, visible = total makes the last row count as on screen.
		AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
		listener.onScroll(list, 0, list.getCount(), list.getCount());
		listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** The texts a user reads on the screen, one per line. */
	public static String screenText(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		// A hidden or wholly off-screen view is skipped together with all its children; output
		// follows depth-first view order.
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			CharSequence text = tv.getText();
			// An empty EditText is shown by its hint in brackets, e.g. "[hint]".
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
