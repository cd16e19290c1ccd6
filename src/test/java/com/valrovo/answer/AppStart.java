package com.valrovo.answer;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): launches the app under Robolectric against the server stand-in,
 * waits for the main screen's first tab to load and prints what the screen shows.
 * Not part of the test run (its name matches no test pattern).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() {
		MainActivity main = AppHarness.launch();
		View search = main.getSupportFragmentManager().findFragmentById(R.id.fragement_search).getView();
		// The tab counts as loaded once its loading view is no longer VISIBLE, whether GONE or
		// INVISIBLE, within 20 s.
		AppHarness.waitFor(() -> search.findViewById(R.id.loading).getVisibility() != View.VISIBLE, 20000);
		System.out.println("=== " + main.getClass().getSimpleName() + " ===");
		System.out.println(AppHarness.screenText(main.getWindow().getDecorView()));
	}
}
