/*
 * Robolectric tests that drive the home tab of the main screen the way a user would: the bottom
 * buttons, the three-page ViewPager of question lists, the sliding category menu, pull-to-refresh,
 * loading the next page at a list's end, and requests that fail or come back as errors. Each test
 * starts the app through AppHarness and seeds questions on the server with ask. It then reloads a
 * list and waits with waitFor until the row count matches. The helpers find a page's ListView by
 * where the pager laid it out, and they read its rows while skipping the pull header at position
 * 0. Server data persists across all the steps of one test, so every asserted count includes the
 * questions posted earlier in that test.
 */
package com.valrovo.answer;

import static com.valrovo.answer.AppHarness.post;
import static com.valrovo.answer.AppHarness.pull;
import static com.valrovo.answer.AppHarness.scrollToBottom;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.valrovo.answer.activity.Login_Activity;
import com.valrovo.answer.activity.Main_detial_Activity;
import com.valrovo.answer.activity.Question_Activity;
import com.valrovo.answer.activity.SplshActivity;
import com.valrovo.answer.model.QuestionItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	/**
	 * The limit passed to every waitFor and nextStarted call in this class; it is the same 20000
	 * that the other test classes pass directly.
	 */
	private static final int T = 20000;

	/**
	 * Taps the bottom buttons in the order 0, 1, 3, 4, 2. After each tap it checks the background
	 * of all five buttons and which tab fragment is visible. The middle button then leads a
	 * visitor to the login screen, and after login it leads to the question screen. A single back
	 * press only shows a toast.
	 */
	@Test
	public void bottomButtonsSwapTabsAskNeedsLoginAndBackWarns() throws Exception {
		MainActivity main = AppHarness.launch();
		int[] buttons = { R.id.buttonOne, R.id.button1, R.id.button2, R.id.button3, R.id.button4 };
		// Entry 2 is 0 because the middle button has no fragment to check. When b is 2, visibility
		// is not checked for any tab, only the button backgrounds.
		int[] tabs = { R.id.fragement_main, R.id.fragement_search, 0, R.id.fragment_ask, R.id.fragement_my };
		int[] pressed = { R.drawable.icon_1_pressed, R.drawable.icon_2_pressed, R.drawable.icon_3_pressed,
				R.drawable.icon_4_pressed, R.drawable.icon_5_pressed };
		int[] normal = { R.drawable.icon_1_normal, R.drawable.icon_2_normal, R.drawable.icon_3_normal,
				R.drawable.icon_4_normal, R.drawable.icon_5_normal };
		// The middle button is tapped last, so the login intent it starts is the one nextStarted
		// reads after the loop.
		for (int b : new int[] { 0, 1, 3, 4, 2 }) {
			main.findViewById(buttons[b]).performClick();
			AppHarness.waitFor(() -> true, 0);
			for (int i = 0; i < 5; i++) {
				// getCreatedFromResId gives the drawable resource the background was built from,
				// so the check compares resource ids rather than images.
				int bg = shadowOf(main.findViewById(buttons[i]).getBackground()).getCreatedFromResId();
				assertEquals(i == b ? pressed[i] : normal[i], bg);
				if (b != 2 && tabs[i] != 0) {
					assertEquals(i == b, main.getSupportFragmentManager().findFragmentById(tabs[i]).isVisible());
				}
			}
		}
		Intent login = AppHarness.nextStarted(main, T);
		assertEquals(Login_Activity.class.getName(), login.getComponent().getClassName());
		// This extra names the screen the login screen opens after a successful login, which the
		// two steps below confirm.
		assertEquals("Question_Activity", login.getStringExtra("activity"));

		// The login screen is built from the same intent, so it sees the activity extra.
		Login_Activity loginScreen = Robolectric.buildActivity(Login_Activity.class, login).setup().get();
		((EditText) loginScreen.findViewById(R.id.login_email)).setText("xiaoyu01");
		((EditText) loginScreen.findViewById(R.id.login_password)).setText("xiaoyu123");
		loginScreen.findViewById(R.id.login_login_button).performClick();
		assertEquals(Question_Activity.class.getName(), AppHarness.nextStarted(loginScreen, T).getComponent().getClassName());
		// Once logged in, the same button goes straight to the question screen instead of the
		// login screen.
		main.findViewById(R.id.button2).performClick();
		assertEquals(Question_Activity.class.getName(), AppHarness.nextStarted(main, T).getComponent().getClassName());

		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// Only one back press is made, so the test checks the warning toast and that the activity
		// stays open, not what a second press does.
		assertFalse(main.isFinishing());
	}

	/**
	 * Checks the first loads of pages 0 and 1, switching pages with the equal button and with a
	 * swipe, and how a newly asked question reaches each page. It then checks that tapping a row
	 * opens the detail screen with that question.
	 */
	@Test
	public void homeTabListsSwitchesRefreshesAndOpensAQuestion() throws Exception {
		MainActivity main = AppHarness.launch();
		View home = home(main);
		ViewPager pager = (ViewPager) home.findViewById(R.id.main_viewPager);
		// Page 0 starts with 8 seeded questions, the newest with id "8". Page 1 starts with 3
		// questions, all of type "1".
		AppHarness.waitFor(() -> rows(home, 0).size() == 8 && rows(home, 1).size() == 3, T);
		assertEquals("8", rows(home, 0).get(0).getId());
		// values collects into a set, so a singleton means every row shares that field.
		assertEquals(Collections.singleton("1"), values(rows(home, 1), QuestionItem::getType));
		assertTrue(AppHarness.screenText(home).contains("孩子两岁半开始什么都要按自己的顺序来，是到了敏感期吗？"));

		home.findViewById(R.id.main_equal_button).performClick();
		assertTabShown(home, 2);
		AppHarness.waitFor(() -> rows(home, 2).size() == 8, T);
		swipe(pager, -1);
		assertTabShown(home, 1);

		// The question is not accepted, so page 1 keeps its 3 rows below, while page 2 gains it.
		String asked = ask("6", "北京", "1", false);
		// The refresh is pressed while page 1 is current, yet the check is on page 2, which grows
		// from 8 to 9 rows with the new question first. Page 0 only picks the question up after
		// its own pull.
		home.findViewById(R.id.main_refresh_button).performClick();
		AppHarness.waitFor(() -> rows(home, 2).size() == 9, T);
		assertEquals(asked, rows(home, 2).get(0).getId());
		assertEquals(3, rows(home, 1).size());
		pull(list(home, 0));
		AppHarness.waitFor(() -> rows(home, 0).size() == 9, T);
		assertEquals(asked, rows(home, 0).get(0).getId());

		ListView first = list(home, 0);
		// Position 0 is the pull header, so position 1 is the first question, which is the one
		// just asked.
		first.performItemClick(first.getChildAt(1), 1, 1);
		Intent detail = AppHarness.nextStarted(main, T);
		assertEquals(Main_detial_Activity.class.getName(), detail.getComponent().getClassName());
		// The detail screen receives the question as a QuestionItem stored under "user" inside the
		// bundle extra "user".
		assertEquals(asked, ((QuestionItem) detail.getBundleExtra("user").get("user")).getId());
		Main_detial_Activity shown = Robolectric.buildActivity(Main_detial_Activity.class, detail).setup().get();
		// The content ask posts is the prefix followed by age, place and type, so ask("6", "北京",
		// "1", false) shows up as this text.
		assertTrue(AppHarness.screenText(shown.getWindow().getDecorView()).contains("问题6北京1"));
	}

	/**
	 * Each pick is a category's group and child, the label the age button must then show, and the
	 * id of the only question that category lists. Group 0, child 2 has no questions, so picking
	 * it shows the empty-data toast and leaves the list with no rows.
	 */
	@Test
	public void menuPicksACategory() {
		MainActivity main = AppHarness.launch();
		View home = home(main);
		AppHarness.waitFor(() -> rows(home, 0).size() == 8, T);
		String[][] picks = { { "0", "1", "语言", "2" }, { "1", "8", "皮肤", "6" }, { "1", "13", "营养饮食", "3" } };
		for (String[] pick : picks) {
			pickCategory(main, home, Integer.parseInt(pick[0]), Integer.parseInt(pick[1]));
			assertEquals(pick[2], ((TextView) home.findViewById(R.id.main_age_button)).getText().toString());
			AppHarness.waitFor(() -> rows(home, 0).size() == 1 && rows(home, 0).get(0).getId().equals(pick[3]), T);
		}
		pickCategory(main, home, 0, 2);
		AppHarness.waitFor(() -> "暂无此类数据".equals(ShadowToast.getTextOfLatestToast()), T);
		assertEquals(0, rows(home, 0).size());
	}

	/**
	 * Seeds 19 questions, of which the first 9 are accepted, and stores a login before launch. It
	 * then checks that scrolling to the end of each page appends that page's own next page, and
	 * that page 0 still continues correctly after swipes and a refresh of page 2.
	 */
	@Test
	public void nextPageAppendsEachListsOwnNextPageAlsoAfterSwipes() throws Exception {
		AppHarness.startServer();
		for (int i = 0; i < 19; i++) {
			ask("6", "北京", "1", i < 9);
		}
		// The name and userID are written into the app's "valrovo" preferences before launch, so
		// the main screen starts logged in as user 1.
		RuntimeEnvironment.getApplication().getSharedPreferences("valrovo", Context.MODE_PRIVATE).edit()
				.putString("name", "xiaoyu01").putString("userID", "1").commit();
		View home = home(AppHarness.launch());
		ViewPager pager = (ViewPager) home.findViewById(R.id.main_viewPager);
		// Each page shows 10 rows on its first load and 10 more for each next page.
		AppHarness.waitFor(() -> rows(home, 0).size() == 10 && rows(home, 1).size() == 10, T);

		scrollToBottom(list(home, 0));
		AppHarness.waitFor(() -> rows(home, 0).size() == 20, T);
		assertEquals(Collections.singleton("6"), values(rows(home, 0), QuestionItem::getBabyAge));
		// The good button makes page 1 current, so the pager lays it out where list() can find it.
		home.findViewById(R.id.main_good_button).performClick();
		scrollToBottom(list(home, 1));
		// The 12 rows are the 9 questions accepted here plus the 3 accepted ones page 1 showed
		// from the start.
		AppHarness.waitFor(() -> rows(home, 1).size() == 12, T);
		assertEquals(Collections.singleton("1"), values(rows(home, 1), QuestionItem::getType));
		swipe(pager, 1);
		AppHarness.waitFor(() -> rows(home, 2).size() == 10, T);
		scrollToBottom(list(home, 2));
		AppHarness.waitFor(() -> rows(home, 2).size() == 20, T);
		assertEquals(Collections.singleton("北京"), values(rows(home, 2), QuestionItem::getLocation));
		home.findViewById(R.id.main_refresh_button).performClick();
		// The refresh drops page 2 back to its first 10 rows.
		AppHarness.waitFor(() -> rows(home, 2).size() == 10, T);

		swipe(pager, -1);
		swipe(pager, -1);
		assertTabShown(home, 0);
		scrollToBottom(list(home, 0));
		AppHarness.waitFor(() -> rows(home, 0).size() == 21, T);
		// A set of 21 distinct ids means no row came twice: page 0's next page followed its own
		// paging, untouched by the swipes and the refresh of page 2.
		assertEquals(21, values(rows(home, 0), QuestionItem::getId).size());
	}

	/**
	 * Picks category group 0, child 1, which lists one question. The test then posts ten questions
	 * of type 2, which the pull shows in that category, and checks that the next page brings back
	 * the original question as the 11th row.
	 */
	@Test
	public void categoryListRefreshesAndPages() throws Exception {
		MainActivity main = AppHarness.launch();
		View home = home(main);
		AppHarness.waitFor(() -> rows(home, 0).size() == 8, T);
		pickCategory(main, home, 0, 1);
		AppHarness.waitFor(() -> rows(home, 0).size() == 1, T);
		for (int i = 0; i < 10; i++) {
			ask("3", "上海", "2", false);
		}
		pull(list(home, 0));
		AppHarness.waitFor(() -> rows(home, 0).size() == 10, T);
		assertEquals("问题3上海2", rows(home, 0).get(0).getContent());
		scrollToBottom(list(home, 0));
		AppHarness.waitFor(() -> rows(home, 0).size() == 11, T);
		// The question that was listed alone before the ten new ones arrives last, on the second
		// page.
		assertEquals("2", rows(home, 0).get(10).getId());
		// 11 distinct ids mean the next page repeated nothing from the first.
		assertEquals(11, values(rows(home, 0), QuestionItem::getId).size());
	}

	/**
	 * Starts the main screen while the network reports down, so its first loads bring nothing. It
	 * then checks that the refresh button, the equal button, scrolling on an empty list and a pull
	 * each still fill their lists once the network is back.
	 */
	@Test
	public void listsEmptyAtFirstSurviveRefreshPullAndNextPage() throws Exception {
		AppHarness.startServer();
		AppHarness.wifiOn();
		// The splash runs with wifi on, and the intent it starts is kept so MainActivity can be
		// built after the network has been cut.
		Intent start = AppHarness.nextStarted(Robolectric.buildActivity(SplshActivity.class).setup().get(), T);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The arguments are the detailed state, network type, subtype, whether the network is
		// available and its state, so wifi reads as disconnected.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
		assertTrue(ShadowToast.showedToast("没有网络!"));
		AppHarness.wifiOn();
		View home = home(main);
		// rows() returns an empty list while the pager has not laid page 1 out. Waiting for the
		// list first keeps the sum of zero below from passing only because no list was found.
		AppHarness.waitFor(() -> list(home, 1) != null, T);
		assertEquals(0, rows(home, 0).size() + rows(home, 1).size());

		home.findViewById(R.id.main_refresh_button).performClick();
		AppHarness.waitFor(() -> rows(home, 1).size() == 3, T);
		home.findViewById(R.id.main_equal_button).performClick();
		AppHarness.waitFor(() -> rows(home, 2).size() == 8, T);
		home.findViewById(R.id.main_age_button).performClick();
		// Scrolling to the end of an empty page 0 loads its first page of 8 rows.
		scrollToBottom(list(home, 0));
		AppHarness.waitFor(() -> rows(home, 0).size() == 8, T);
		String asked = ask("6", "北京", "1", false);
		pull(list(home, 0));
		AppHarness.waitFor(() -> rows(home, 0).size() == 9, T);
		assertEquals(asked, rows(home, 0).get(0).getId());
	}

	/**
	 * Closes the proxy after the splash, so every first load, pull, next page and refresh of the
	 * main screen fails. The lists must finish loading and report that there is no more data. The
	 * saved port is then restored for one load of page 2, and a failed pull must leave that page's
	 * rows in place and still openable.
	 */
	@Test
	public void failedRequestsLeaveTheListsWorking() throws Exception {
		AppHarness.withoutCrash(() -> {
			AppHarness.startServer();
			AppHarness.wifiOn();
			AppHarness.logIn("1", "xiaoyu01", "xiaoyu123");
			Intent start = AppHarness.nextStarted(Robolectric.buildActivity(SplshActivity.class).setup().get(), T);
			String port = AppHarness.closeProxy();
			MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
			View home = home(main);
			// Both conditions are needed: the pager must hold page 1 and the loading view must be
			// gone, so the failed first loads have ended before the pulls start.
			AppHarness.waitFor(() -> list(home, 1) != null && home.findViewById(R.id.loading).getVisibility() == View.GONE, T);
			pullAndWait(list(home, 0));
			pullAndWait(list(home, 1));
			scrollToBottom(list(home, 0));
			home.findViewById(R.id.main_refresh_button).performClick();
			AppHarness.waitFor(() -> "无更多数据".equals(ShadowToast.getTextOfLatestToast()), T);

			// closeProxy's return value is put back as the proxy port, so requests reach the
			// server again.
			System.setProperty("http.proxyPort", port);
			home.findViewById(R.id.main_equal_button).performClick();
			home.findViewById(R.id.main_refresh_button).performClick();
			AppHarness.waitFor(() -> rows(home, 2).size() == 4, T);
			AppHarness.closeProxy();
			pullAndWait(list(home, 2));
			assertEquals(View.GONE, home.findViewById(R.id.loading).getVisibility());
			ListView located = list(home, 2);
			located.performItemClick(located.getChildAt(1), 1, 1);
			Intent detail = AppHarness.nextStarted(main, T);
			// The tap at position 1 must open the first row, because the pull header takes
			// position 0.
			assertEquals(rows(home, 2).get(0).getId(), ((QuestionItem) detail.getBundleExtra("user").get("user")).getId());
		});
	}

	/**
	 * Points the proxy at errorPort after the first loads. For each page, the test checks that
	 * scrolling to the end and pulling keep the row count. It then checks that a category load
	 * that gets an error answer shows the empty-data toast and clears the list.
	 */
	@Test
	public void errorAnswersLeaveEachListAndTheCategoryWorking() throws Exception {
		AppHarness.withoutCrash(() -> {
			MainActivity main = AppHarness.launch();
			View home = home(main);
			AppHarness.waitFor(() -> rows(home, 0).size() == 8 && rows(home, 1).size() == 3, T);
			String port = System.getProperty("http.proxyPort");
			System.setProperty("http.proxyPort", AppHarness.errorPort());
			int[] tabs = { R.id.main_age_button, R.id.main_good_button, R.id.main_equal_button };
			for (int page = 0; page < 3; page++) {
				home.findViewById(tabs[page]).performClick();
				// A copy of page that never changes, so the lambda can capture it.
				int shown = page;
				AppHarness.waitFor(() -> rows(home, shown).size() == (shown == 1 ? 3 : 8), T);
				scrollToBottom(list(home, page));
				pullAndWait(list(home, page));
				assertEquals(page == 1 ? 3 : 8, rows(home, page).size());
			}
			System.setProperty("http.proxyPort", port);
			home.findViewById(R.id.main_age_button).performClick();
			// Picked with the real server again, so the category shows its one question before the
			// error answers start.
			pickCategory(main, home, 0, 1);
			AppHarness.waitFor(() -> rows(home, 0).size() == 1, T);
			System.setProperty("http.proxyPort", AppHarness.errorPort());
			scrollToBottom(list(home, 0));
			pullAndWait(list(home, 0));
			assertEquals(1, rows(home, 0).size());
			// The proxy still gives error answers here, so picking the same category again ends
			// with the empty-data toast and no rows.
			pickCategory(main, home, 0, 1);
			AppHarness.waitFor(() -> "暂无此类数据".equals(ShadowToast.getTextOfLatestToast()), T);
			assertEquals(0, rows(home, 0).size());
		});
	}

	/** Pulls the list and waits until its header shows the refresh done. */
	private static void pullAndWait(ListView list) {
		pull(list);
		// For position 0, the list's HeaderViewListAdapter returns the header view itself, so tips
		// is the live text of the header. Checking it right after pull confirms that a refresh
		// really started.
		TextView tips = (TextView) ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0);
		assertEquals("正在刷新...", tips.getText().toString());
		AppHarness.waitFor(() -> "下拉刷新".equals(tips.getText().toString()), T);
	}

	/** Taps the home button and returns the home tab's view. */
	private static View home(MainActivity main) {
		main.findViewById(R.id.buttonOne).performClick();
		// The home button is tapped first so the home fragment is the one shown when its view is
		// returned.
		return main.getSupportFragmentManager().findFragmentById(R.id.fragement_main).getView();
	}

	/** The list of that page of the home tab, while the pager holds it. */
	private static ListView list(View home, int page) {
		ViewPager pager = (ViewPager) home.findViewById(R.id.main_viewPager);
		// ViewPager places page n at a left edge of n times its width, so matching getLeft picks
		// the page whatever the child order. For example, with a width of 480, page 2 sits at 960.
		// A width of 0 means no layout yet, so the loop is skipped and null is returned.
		for (int i = 0; pager.getWidth() > 0 && i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == page * pager.getWidth()) {
				return (ListView) pager.getChildAt(i).findViewById(R.id.main_listView);
			}
		}
		return null;
	}

	/** The questions the list of that page shows (none while the pager does not hold it). */
	private static List<QuestionItem> rows(View home, int page) {
		List<QuestionItem> rows = new ArrayList<QuestionItem>();
		ListView list = list(home, page);
		// Starts at 1 to skip the pull header. A missing list or adapter yields no rows instead of
		// failing.
		for (int i = 1; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			rows.add((QuestionItem) list.getItemAtPosition(i));
		}
		return rows;
	}

	/**
	 * Duplicate values collapse in the set, so callers compare its size with the row count or with
	 * a singleton.
	 */
	private static Set<String> values(List<QuestionItem> rows, Function<QuestionItem, String> field) {
		Set<String> values = new HashSet<String>();
		for (QuestionItem q : rows) {
			values.add(field.apply(q));
		}
		return values;
	}

	private static void assertTabShown(View home, int page) {
		ViewPager pager = (ViewPager) home.findViewById(R.id.main_viewPager);
		int[] cursors = { R.id.cursor1, R.id.cursor2, R.id.cursor3 };
		assertEquals(page, pager.getCurrentItem());
		for (int i = 0; i < 3; i++) {
			// The two cursors that are not current must be INVISIBLE, not GONE.
			assertEquals(i == page ? View.VISIBLE : View.INVISIBLE, home.findViewById(cursors[i]).getVisibility());
		}
	}

	/** Drags the pager one page on (1) or back (-1), as a finger does. */
	private static void swipe(ViewPager pager, int direction) {
		// Settling first finishes any earlier scroll, so the drag starts from a page boundary.
		settle(pager);
		pager.beginFakeDrag();
		// The drag moves by 70% of the width against the direction, for example -336 pixels for
		// direction 1 at a width of 480. That is far enough that ending the drag without speed
		// lands on the adjacent page.
		pager.fakeDragBy(-direction * pager.getWidth() * 0.7f);
		pager.endFakeDrag();
		settle(pager);
	}

	/** Lets the pager's scroll run its course (the frames a phone would draw). */
	private static void settle(ViewPager pager) {
		// Advancing the main looper by one second lets the scroller's time run out. The first
		// computeScroll moves to the final offset, and the second finds the scroll done and
		// completes it.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		pager.computeScroll();
		pager.computeScroll();
	}



	/** Opens the sliding menu with 菜单 and taps that category; the menu closes. */
	private static void pickCategory(MainActivity main, View home, int group, int child) {
		home.findViewById(R.id.main_menu_button).performClick();
		assertTrue(main.getSlidingMenu().isMenuShowing());
		ExpandableListView menu = (ExpandableListView) main.getSupportFragmentManager()
				.findFragmentById(R.id.menu_frame).getView().findViewById(R.id.listview_right);
		// getFlatListPosition gives no usable position for a child of a collapsed group, so the
		// group is expanded first.
		menu.expandGroup(group);
		// The child is clicked by its flat position in the list, with no view passed.
		menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
		assertFalse(main.getSlidingMenu().isMenuShowing());
	}

	/** Asks a question on the server as tiantian88 (content 问题+age+place+type), answered and accepted when told; returns its id. */
	private static String ask(String babyAge, String location, String type, boolean accepted) throws Exception {
		// post returns the server's id for the saved question, which becomes the return value.
		String id = post("/phone/question/question_save.do", "userId", "2", "babyAge", babyAge, "location", location,
				"anonymous", "0", "content", "问题" + babyAge + location + type, "questionType", type);
		if (accepted) {
			// The inner post saves an answer by user 4 and returns its id, and accept_save accepts
			// that answer by id.
			post("/phone/answer/accept_save.do", "id", post("/phone/answer/answer_save.do", "userId", "4", "questionId", id, "content", "答"));
		}
		return id;
	}

}
