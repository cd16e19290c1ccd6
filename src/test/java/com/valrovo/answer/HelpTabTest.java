package com.valrovo.answer;

import static com.valrovo.answer.AppHarness.logIn;
import static com.valrovo.answer.AppHarness.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valrovo.answer.activity.AtActivity;
import com.valrovo.answer.activity.KnowledgeActivity;
import com.valrovo.answer.activity.KnowledgeTitalActivity;
import com.valrovo.answer.activity.Login_Activity;
import com.valrovo.answer.activity.Main_detial_Activity;
import com.valrovo.answer.activity.Question_Activity;
import com.valrovo.answer.activity.User_moreActivity;
import com.valrovo.answer.api.impl.SubmitQuestionMsgImpl;
import com.valrovo.answer.model.FollwerUser;
import com.valrovo.answer.model.Knowledge;
import com.valrovo.answer.model.QuestionItem;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import qa.QaServer;
import qa.ServerRecords;

@RunWith(RobolectricTestRunner.class)
public class HelpTabTest {
	/**
	 * Bound in milliseconds for every waitFor and nextStarted call here.
	 */
	private static final long T = 20000;
	/**
	 * Field names asked of ServerRecords.question; the expected strings list their values in this
	 * same order, separated by spaces.
	 */
	private static final String STORED = "userId babyAge location questionType anonymous";

	@Test
	public void helpTabListsPagesRefreshesAndOpensUnsolvedAndAsksYou() throws Exception {
		AppHarness.startServer();
		for (int i = 1; i <= 6; i++) {
			ask("3", "1", "", "新问题" + i);
		}
		Ask_fragment ask = helpTab(AppHarness.launch());
		ListView unsolved = (ListView) page(ask, 0).findViewById(R.id.main_listView);
		// The first fetch fills one page of ten rows, and the screen text shows the newest seeded
		// question on top.
		AppHarness.waitFor(() -> rows(unsolved) == 10, T);
		assertTrue(AppHarness.screenText(unsolved).startsWith("lele2013\n北京\n新问题6\n"));
		scrollToBottom(unsolved);
		// The bottom fetch asks for the next page, which adds exactly one row here.
		AppHarness.waitFor(() -> rows(unsolved) == 11, T);

		ask("1", "1", "", "刷新来的问题");
		ask.getView().findViewById(R.id.ask_refresh_button).performClick();
		// Refresh reloads from page one, so the list drops back to ten rows with the question just
		// asked on top.
		AppHarness.waitFor(() -> rows(unsolved) == 10 && item(unsolved, 0).getContent().equals("刷新来的问题"), T);
		ask("1", "1", "", "下拉来的问题");
		pull(unsolved);
		AppHarness.waitFor(() -> item(unsolved, 0).getContent().equals("下拉来的问题"), T);
		// With one pull header, position 1 is the first question row, which the next assertion
		// confirms is the newest.
		unsolved.performItemClick(unsolved.getChildAt(1), 1, 1);
		Intent detail = AppHarness.nextStarted(ask.getActivity(), T);
		assertEquals(Main_detial_Activity.class.getName(), detail.getComponent().getClassName());
		assertEquals("下拉来的问题", ((QuestionItem) detail.getBundleExtra("user").get("user")).getContent());

		ask.getView().findViewById(R.id.ask_your).performClick();
		// Nobody is logged in yet, so the ask-you page shows its login button in place of its
		// list.
		assertEquals(View.VISIBLE, page(ask, 1).findViewById(R.id.ll_login_button).getVisibility());
		assertEquals(View.GONE, page(ask, 1).findViewById(R.id.main_listView).getVisibility());

		// The stored login takes effect on the next launch, which fetches user 4's ask-you list.
		logIn("4", "drwang01", "wang123456");
		Ask_fragment drwang = helpTab(AppHarness.launch());
		ListView askYou = (ListView) page(drwang, 1).findViewById(R.id.main_listView);
		AppHarness.waitFor(() -> rows(askYou) == 2, T);
		assertEquals("备孕期间需要补充哪些营养？", item(askYou, 0).getContent());
		assertEquals("两岁了还只会叫爸爸妈妈，说话晚要紧吗？", item(askYou, 1).getContent());
		// The trailing comma follows the id format the app sends, so user 4 now has eleven
		// questions: the two seeded ones plus nine.
		for (int i = 1; i <= 9; i++) {
			ask("1", "1", "4,", "请王医生看看" + i);
		}
		drwang.getView().findViewById(R.id.ask_your).performClick();
		pullThenNextPage(askYou, "请王医生看看9");
	}

	@Test
	public void failedFetchesAreReportedAndTheListsStayUsable() throws Exception {
		logIn("4", "drwang01", "wang123456");
		Ask_fragment ask = helpTab(AppHarness.launch());
		ListView unsolved = (ListView) page(ask, 0).findViewById(R.id.main_listView);
		ListView askYou = (ListView) page(ask, 1).findViewById(R.id.main_listView);
		AppHarness.waitFor(() -> rows(unsolved) > 0 && rows(askYou) == 2, T);
		// Port 1 is taken as closed; the error port answers every request with a nonzero ret.
		for (String failing : new String[] { "1", AppHarness.errorPort() }) { // a closed port, then a server's error answer
			System.setProperty("http.proxyPort", failing);
			for (int list = 0; list < 2; list++) {
				ListView shown = list == 0 ? unsolved : askYou;
				// Selecting the tab first makes the pull act on the list that is shown.
				ask.getView().findViewById(list == 0 ? R.id.ask_unsolved : R.id.ask_your).performClick();
				pull(shown);
				// A failed fetch leaves the list with no rows and shows the no-network toast.
				AppHarness.waitFor(() -> rows(shown) == 0, T);
				assertEquals("沒有网络", ShadowToast.getTextOfLatestToast());
				ShadowToast.reset();
			}
			ask.getView().findViewById(R.id.ask_refresh_button).performClick();
			// Refresh hides the pager while loading; its return, with the loading view gone, shows
			// the failed round has ended.
			AppHarness.waitFor(() -> ask.getView().findViewById(R.id.ask_viewPager).getVisibility() == View.VISIBLE, T);
			assertEquals(View.GONE, ask.getView().findViewById(R.id.loading).getVisibility());
			AppHarness.waitFor(() -> ShadowToast.shownToastCount() == 2, T); // one for each list
			assertEquals("沒有网络", ShadowToast.getTextOfLatestToast());
			ShadowToast.reset();
			// Picking a category fetches again and must report the same failure.
			pickCategory(ask, 0, 0);
			AppHarness.waitFor(() -> "沒有网络".equals(ShadowToast.getTextOfLatestToast()), T);
			AppHarness.startServer();
			ask.getView().findViewById(R.id.ask_refresh_button).performClick();
			// Both lists must fill again, which shows that neither failure left them unusable.
			AppHarness.waitFor(() -> rows(unsolved) > 0 && rows(askYou) == 2, T);
		}
	}

	@Test
	public void knowledgeGridsOpenTheServersTitlesPagesAndArticle() {
		Ask_fragment ask = helpTab(AppHarness.launch());
		ask.getView().findViewById(R.id.ask_care).performClick();
		// Both grids are checked right after the click, with no wait for a fetch.
		GridView care = (GridView) page(ask, 3).findViewById(R.id.gridview);
		assertEquals("日常护理 常见疾病 营养喂养 孕期保健 疫苗接种", titles(care));
		ask.getView().findViewById(R.id.ask_education).performClick();
		GridView education = (GridView) page(ask, 2).findViewById(R.id.gridview);
		assertEquals("早期教育 语言发展 情绪管理 习惯养成 亲子游戏", titles(education));

		education.performItemClick(null, 0, 0);
		Intent open = AppHarness.nextStarted(ask.getActivity(), T);
		// The titles screen is built while requests fail, so its first fetch gets nothing.
		System.setProperty("http.proxyPort", "1");
		KnowledgeActivity failed = Robolectric.buildActivity(KnowledgeActivity.class, open).setup().get();
		// The server is restored before scrolling, so the retry from the empty list succeeds.
		AppHarness.startServer();
		ListView retried = (ListView) failed.findViewById(R.id.knowledge_list);
		assertEquals(0, retried.getCount());
		scrollToBottom(retried);
		// On an empty list a bottom scroll loads page one, ten rows; the next scroll adds the
		// eleventh.
		AppHarness.waitFor(() -> retried.getCount() == 10, T);
		scrollToBottom(retried);
		AppHarness.waitFor(() -> retried.getCount() == 11, T);
		KnowledgeActivity list = Robolectric.buildActivity(KnowledgeActivity.class, open).setup().get();
		ListView titles = (ListView) list.findViewById(R.id.knowledge_list);
		// A screen built with a working proxy has its first page once setup returns.
		assertEquals(10, titles.getCount());
		assertEquals("0到3岁是大脑发育的黄金期", ((Knowledge) titles.getItemAtPosition(0)).getTitle());
		scrollToBottom(titles);
		AppHarness.waitFor(() -> titles.getCount() == 11, T);
		assertEquals("加载更多数据", ShadowToast.getTextOfLatestToast());
		assertEquals("屏幕时间要限制", ((Knowledge) titles.getItemAtPosition(10)).getTitle());
		scrollToBottom(titles);
		// A third page has nothing, which the app reports with a toast and no new rows.
		AppHarness.waitFor(() -> "无更多数据!".equals(ShadowToast.getTextOfLatestToast()), T);

		titles.performItemClick(titles.getChildAt(1), 1, 1);
		Intent read = AppHarness.nextStarted(list, T);
		// The article screen fills its title and web view from the server's answer.
		Activity article = Robolectric.buildActivity(KnowledgeTitalActivity.class, read).setup().get();
		assertEquals("怎样给宝宝读绘本", ((TextView) article.findViewById(R.id.knowledge_detial_title)).getText().toString());
		WebView web = (WebView) article.findViewById(R.id.Knowledge_web);
		assertEquals("<p>选择画面简单、句子重复的绘本，边指边读，让宝宝参与翻页。</p>",
				shadowOf(web).getLastLoadDataWithBaseURL().data);
		System.setProperty("http.proxyPort", "1");
		// Rebuilding the same article while requests fail must report the failure with a toast.
		Robolectric.buildActivity(KnowledgeTitalActivity.class, read).setup();
		assertEquals("没有网络,图片获取失败!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void askStoresTwoQuestionsShownInUnsolvedCategoryAndMyQuestions() throws Exception {
		QaServer server = AppHarness.startServer();
		MainActivity main = AppHarness.launch();
		// Asking while logged out leads to the login screen, whose success then opens the question
		// screen.
		main.findViewById(R.id.button2).performClick();
		Intent login = AppHarness.nextStarted(main, T);
		assertEquals(Login_Activity.class.getName(), login.getComponent().getClassName());
		Login_Activity loginScreen = Robolectric.buildActivity(Login_Activity.class, login).setup().get();
		((EditText) loginScreen.findViewById(R.id.login_email)).setText("xiaoyu01");
		((EditText) loginScreen.findViewById(R.id.login_password)).setText("xiaoyu123");
		loginScreen.findViewById(R.id.login_login_button).performClick();
		Question_Activity first = Robolectric.buildActivity(Question_Activity.class, AppHarness.nextStarted(loginScreen, T))
				.setup().get();
		for (String blank : new String[] { "", "  " }) {
			// Cleared before each try, so the wait sees the toast from that try and not an older
			// one.
			ShadowToast.reset();
			((EditText) first.findViewById(R.id.question_content)).setText(blank);
			first.findViewById(R.id.question_submit).performClick();
			AppHarness.waitFor(() -> "内容不能为空".equals(ShadowToast.getTextOfLatestToast()), T);
		}
		submit(first, "宝宝九个月还不会爬", 0, 7, "杭州", false);
		main.findViewById(R.id.button2).performClick();
		submit(Robolectric.buildActivity(Question_Activity.class, AppHarness.nextStarted(main, T)).setup().get(),
				"脸上干得起皮怎么办", 18, 3, "成都", true);
		assertEquals("1 7 杭州 1 0", ServerRecords.question(server, "宝宝九个月还不会爬", STORED));
		// Read against STORED: user 1, age spinner index stored as is, type index stored plus one
		// (0 gives 1, 18 gives 19), anonymous as 0 or 1.
		assertEquals("1 3 成都 19 1", ServerRecords.question(server, "脸上干得起皮怎么办", STORED));

		Ask_fragment ask = helpTab(main);
		ListView unsolved = (ListView) page(ask, 0).findViewById(R.id.main_listView);
		ask.getView().findViewById(R.id.ask_refresh_button).performClick();
		AppHarness.waitFor(() -> rows(unsolved) == 7, T);
		String shown = AppHarness.screenText(unsolved);
		// The anonymous question, newest, leads under a placeholder name; the other shows its
		// asker and place.
		assertTrue(shown.startsWith("匿名用户\n成都\n脸上干得起皮怎么办\n") && shown.contains("\nxiaoyu01\n杭州\n宝宝九个月还不会爬\n"));
		pickCategory(ask, 0, 0);
		// Category 0, child 0 narrows the list to two rows, led by the first question asked here.
		AppHarness.waitFor(() -> rows(unsolved) == 2 && item(unsolved, 0).getContent().equals("宝宝九个月还不会爬"), T);

		// button4 shows the screen that holds the my-questions entry.
		main.findViewById(R.id.button4).performClick();
		main.findViewById(R.id.my_question).performClick();
		Intent myQuestions = AppHarness.nextStarted(main, T);
		assertEquals(User_moreActivity.class.getName(), myQuestions.getComponent().getClassName());
		Activity my = Robolectric.buildActivity(User_moreActivity.class, myQuestions).setup().get();
		ListView myList = (ListView) my.findViewById(R.id.user_more_listView);
		// Four rows for user 1, the two just asked first and the newest on top.
		AppHarness.waitFor(() -> rows(myList) == 4, T);
		assertEquals("脸上干得起皮怎么办", item(myList, 0).getContent());
		assertEquals("宝宝九个月还不会爬", item(myList, 1).getContent());
	}

	@Test
	public void atPicksUsersEvenWhenTheirListsAnswerBeforeThePagesAreBuilt() throws Exception {
		logIn("1", "xiaoyu01", "xiaoyu123");
		MainActivity main = AppHarness.launch();
		main.findViewById(R.id.button2).performClick();
		Question_Activity question = Robolectric.buildActivity(Question_Activity.class, AppHarness.nextStarted(main, T))
				.setup().get();
		question.findViewById(R.id.question_at).performClick();
		Intent at = AppHarness.nextStarted(question, T);
		// the fetch answers before the pager has built its pages
		ActivityController<AtActivity> controller = Robolectric.buildActivity(AtActivity.class, at).create();
		AtActivity picker = controller.get();
		List<View> pages = ReflectionHelpers.getField(picker, "views");
		ListView follows = (ListView) pages.get(0).findViewById(R.id.main_listView);
		ListView members = (ListView) pages.get(1).findViewById(R.id.main_listView);
		// The fetches set adapters on lists whose pages the pager has not built yet.
		AppHarness.waitFor(() -> follows.getAdapter() != null && members.getAdapter() != null, T);
		controller.start().postCreate(null).resume().visible();
		assertEquals("lele2013 drwang01", names(follows));
		assertEquals("drwang01 xiaoyu01 tiantian88 lele2013 jingjing5", names(members));

		// Taps drwang01, then lele2013 twice, which picks and then unpicks it, then tiantian88
		// from the member list.
		tap(follows, 1);
		tap(follows, 0);
		tap(follows, 0);
		tap(members, 2);
		picker.findViewById(R.id.content_sure).performClick();
		Intent picked = shadowOf(picker).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// Ids in tap order: drwang01 is 4 and tiantian88 is 2 per logins elsewhere here; the tip
		// is their count.
		assertEquals("4,2,", picked.getStringExtra("friendID"));
		assertEquals("2", picked.getStringExtra("tip"));

		// The picker's result comes back to the question screen, whose button then shows the
		// count.
		shadowOf(question).receiveResult(at, Activity.RESULT_OK, picked);
		assertEquals("@2人", ((Button) question.findViewById(R.id.question_at)).getText().toString());
		submit(question, "请两位看看宝宝的睡眠", 0, 7, "北京", false);
		assertEquals("4,2,", ServerRecords.question(AppHarness.startServer(), "请两位看看宝宝的睡眠", "atIds"));
		// The question must appear first in user 2's ask-you list, showing that the at ids reached
		// the server.
		assertEquals("请两位看看宝宝的睡眠", new SubmitQuestionMsgImpl().getAskyouQuestionList("2", 1, 10).get(0).getContent());

		System.setProperty("http.proxyPort", AppHarness.errorPort()); // the server answers with an error
		AppHarness.withoutCrash(() -> {
			Robolectric.buildActivity(AtActivity.class, at).setup();
			// The sleep lets the failed background fetch finish inside the crash check.
			Thread.sleep(2000);
		});
	}

	@Test
	public void refreshAfterLoggingInDuringTheSessionFillsBothListsEvenWhenTheFirstFetchWasEmpty() throws Exception {
		AppHarness.startServer();
		for (String answer : new String[] { "3", "6", "8", "9", "10" }) {
			// Accepting these questions leaves the unsolved list empty, as the first fetch then
			// shows.
			assertTrue(new SubmitQuestionMsgImpl().acceptQuestion(answer));
		}
		Ask_fragment ask = helpTab(AppHarness.launch());
		ListView unsolved = (ListView) page(ask, 0).findViewById(R.id.main_listView);
		ListView askYou = (ListView) page(ask, 1).findViewById(R.id.main_listView);
		// the first fetch has answered with no rows: the loading view goes and the list stays empty
		AppHarness.waitFor(() -> ask.getView().findViewById(R.id.loading).getVisibility() == View.GONE, T);
		assertEquals(0, rows(unsolved));
		// Asked after the first fetch, from user 1 to user 2, so only the later refresh can show
		// it.
		ask("1", "2", "2,", "天天爸爸帮忙看看");

		page(ask, 1).findViewById(R.id.login_button).performClick();
		Login_Activity login = Robolectric.buildActivity(Login_Activity.class, AppHarness.nextStarted(ask.getActivity(), T))
				.setup().get();
		((EditText) login.findViewById(R.id.login_email)).setText("tiantian88");
		((EditText) login.findViewById(R.id.login_password)).setText("tian123456");
		login.findViewById(R.id.login_login_button).performClick();
		// The login screen finishes once the login succeeds, so the stored user is set before the
		// refresh.
		AppHarness.waitFor(login::isFinishing, T);
		ask.getView().findViewById(R.id.ask_refresh_button).performClick();
		// Refresh fetches both lists for the newly logged-in user, though the ask-you list never
		// had rows.
		AppHarness.waitFor(() -> rows(unsolved) == 1 && rows(askYou) == 1, T);
		assertEquals("天天爸爸帮忙看看", item(unsolved, 0).getContent());
		assertEquals("天天爸爸帮忙看看", item(askYou, 0).getContent());
		assertEquals(View.VISIBLE, askYou.getVisibility());
		// Ten more make eleven for user 2: a full first page and one row on the next.
		for (int i = 1; i <= 10; i++) {
			ask("1", "2", "2,", "再帮忙看看" + i);
		}
		pullThenNextPage(askYou, "再帮忙看看10");
	}

	@Test
	public void pickedCategoryListsItsQuestionsAndTheNextPageAddsOnce() throws Exception {
		AppHarness.startServer();
		for (int i = 1; i <= 11; i++) {
			// Eleven questions in type 9, one more than a page holds.
			ask("2", "9", "", "社会性问题" + i);
		}
		Ask_fragment ask = helpTab(AppHarness.launch());
		ListView list = (ListView) page(ask, 0).findViewById(R.id.main_listView);
		// Group 0, child 8 picks the category the app maps to these questions; the unsolved tab's
		// label changes.
		pickCategory(ask, 0, 8);
		assertEquals("所有", ((TextView) ask.getView().findViewById(R.id.ask_unsolved)).getText().toString());
		AppHarness.waitFor(() -> rows(list) == 10 && item(list, 0).getContent().equals("社会性问题11"), T);
		scrollToBottom(list);
		AppHarness.waitFor(() -> rows(list) == 11, T);
		assertEquals("社会性问题10", item(list, 1).getContent());
		// Newest first, so the oldest question is the eleventh row.
		assertEquals("社会性问题1", item(list, 10).getContent());
	}

	private static Ask_fragment helpTab(MainActivity main) {
		main.findViewById(R.id.button3).performClick();
		Ask_fragment ask = (Ask_fragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_ask);
		// Waits until the pager has a width, because pulls and scrolls measure the list at its
		// current size.
		AppHarness.waitFor(() -> ask.isVisible() && ask.getView().findViewById(R.id.ask_viewPager).getWidth() > 0, T);
		return ask;
	}

	private static View page(Ask_fragment ask, int index) {
		// Index 0 is the unsolved page, 1 ask-you, 2 education and 3 care, as the tests use them.
		return ReflectionHelpers.<List<View>>getField(ask, "mViews").get(index);
	}


	private static void ask(String userId, String type, String atIds, String content) throws Exception {
		// Age 7 and place are fixed; the helper fails if the server does not accept the question.
		assertTrue(new SubmitQuestionMsgImpl().submitQuestion(userId, "7", "北京", "0", content, "1", atIds, type));
	}

	private static void submit(Question_Activity q, String content, int type, int age, String place, boolean anonymous) {
		((EditText) q.findViewById(R.id.question_content)).setText(content);
		((Spinner) q.findViewById(R.id.question_type_spinner)).setSelection(type);
		((Spinner) q.findViewById(R.id.question_age_spinner)).setSelection(age);
		((EditText) q.findViewById(R.id.question_location)).setText(place);
		((CheckBox) q.findViewById(R.id.question_anonymous)).setChecked(anonymous);
		q.findViewById(R.id.question_submit).performClick();
		// The screen finishes only after a successful send, and the toast then repeats the
		// content.
		AppHarness.waitFor(q::isFinishing, T);
		assertEquals("已经发送:" + content, ShadowToast.getTextOfLatestToast());
	}

	private static void pickCategory(Ask_fragment ask, int group, int child) {
		ask.getView().findViewById(R.id.ask_menu_button).performClick();
		ExpandableListView menu = (ExpandableListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.pop_text1);
		// A child gets a flat position only while its group is expanded.
		menu.expandGroup(group);
		menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
	}

	/** A pull brings the first ten rows, the newest first; the bottom then adds the eleventh. */
	private static void pullThenNextPage(ListView list, String newest) {
		pull(list);
		AppHarness.waitFor(() -> rows(list) == 10 && item(list, 0).getContent().equals(newest), T);
		scrollToBottom(list);
		AppHarness.waitFor(() -> rows(list) == 11, T);
	}

	private static int rows(ListView list) {
		// With no adapter yet the count is zero and subtracting a header would go negative.
		return list.getAdapter() == null ? 0 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static QuestionItem item(ListView list, int row) {
		// Rows are counted below the header, so row 0 is the first question.
		return (QuestionItem) list.getItemAtPosition(row + list.getHeaderViewsCount());
	}

	private static String titles(GridView grid) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < grid.getCount(); i++) {
			sb.append(i > 0 ? " " : "").append(((Knowledge) grid.getItemAtPosition(i)).getTitle());
		}
		return sb.toString();
	}

	private static String names(ListView list) {
		StringBuilder sb = new StringBuilder();
		// Starts past the headers so only user rows give names.
		for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
			sb.append(sb.length() > 0 ? " " : "").append(((FollwerUser) list.getItemAtPosition(i)).getFriendName());
		}
		return sb.toString();
	}

	/** Taps a row as a user does: the row's view, its position below the header. */
	private static void tap(ListView list, int row) {
		int position = row + list.getHeaderViewsCount();
		// Builds the row's view from the adapter, since a row outside the screen may have no child
		// view.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Scrolls to the last row and lets the list come to rest, as the list tells its scroll listener. */
	private static void scrollToBottom(ListView list) {
		// Laying out at the last row first makes the first visible position and child count real
		// before they go to the listener.
		scrollTo(list, list.getCount() - 1);
		AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
		listener.onScroll(list, list.getFirstVisiblePosition(), list.getChildCount(), list.getCount());
		listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private static void scrollTo(ListView list, int position) {
		// The selection takes effect only on layout, so the list is measured and laid out again at
		// its current size.
		list.setSelection(position);
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
	}

}
