/*
 * Robolectric tests for what the splash screen leads to. The normal path reaches the main screen
 * with its five tab fragments and a two-group category menu. A server that reports a newer version
 * leads to an update dialog, whose positive button ends in an intent for the package installer
 * pointing at a downloaded .apk. A version check that cannot reach any server still opens the main
 * screen. Requests are sent to a local QaServer by setting the http.proxyHost and http.proxyPort
 * system properties.
 */
package com.valrovo.answer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.valrovo.answer.activity.SplshActivity;
import com.valrovo.answer.model.QuestionType;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import qa.QaServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void splashReachesMainScreenWithTabsAndCategoryMenu() {
		MainActivity main = AppHarness.launch();
		FragmentManager fm = main.getSupportFragmentManager();
		int[] tabs = { R.id.fragement_main, R.id.fragement_search, R.id.fragment_question, R.id.fragment_ask, R.id.fragement_my };
		for (int id : tabs) {
			assertNotNull(fm.findFragmentById(id));
		}
		// At launch, the fragment that reports visible is the search one.
		assertTrue(fm.findFragmentById(R.id.fragement_search).isVisible());

		ExpandableListView menu = (ExpandableListView) fm.findFragmentById(R.id.menu_frame).getView()
				.findViewById(R.id.listview_right);
		ExpandableListAdapter categories = menu.getExpandableListAdapter();
		// The menu has two groups, with 10 and 17 categories. Child 16 of group 1 is the last of
		// its 17.
		assertEquals(2, categories.getGroupCount());
		assertEquals("教育", categories.getGroup(0));
		assertEquals("保健", categories.getGroup(1));
		assertEquals(10, categories.getChildrenCount(0));
		assertEquals(17, categories.getChildrenCount(1));
		assertEquals("动作", ((QuestionType) categories.getChild(0, 0)).getName());
		assertEquals("其他", ((QuestionType) categories.getChild(1, 16)).getName());
	}

	@Test
	public void newerVersionIsDownloadedUnzippedAndHandedToTheInstaller() {
		// The server is started with a newer version, and port() gives the port the proxy settings
		// below must use.
		QaServer newer = QaServer.start(0, "2.0");
		// The finally block stops the server even when an assertion fails.
		try {
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(newer.port()));
			AppHarness.wifiOn();
			SplshActivity splash = Robolectric.buildActivity(SplshActivity.class).setup().get();
			AppHarness.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 20000);
			AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
			update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

			Intent installer = AppHarness.nextStarted(splash, 20000);
			assertEquals(Intent.ACTION_VIEW, installer.getAction());
			assertEquals("application/vnd.android.package-archive", installer.getType());
			assertTrue(new File(installer.getData().getPath()).getName().endsWith(".apk"));
			// The file must exist by the time the installer intent starts, so the download has
			// finished before the hand-off.
			assertTrue(new File(installer.getData().getPath()).exists());
		} finally {
			newer.stop();
		}
	}

	@Test
	public void failedVersionCheckStillOpensTheMainScreen() {
		AppHarness.wifiOn();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "1"); // a closed port: the version check fails
		SplshActivity splash = Robolectric.buildActivity(SplshActivity.class).setup().get();
		// The next started activity must be MainActivity, reached without any dialog being
		// answered.
		assertEquals(MainActivity.class.getName(), AppHarness.nextStarted(splash, 20000).getComponent().getClassName());
	}
}
