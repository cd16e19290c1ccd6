/*
 * Robolectric tests that drive the question-detail screens against a local server, which setUp
 * starts before each test. Each test seeds or reads data through SubmitQuestionMsgImpl and builds
 * a screen from the intent the lists send: a QuestionItem under "user" inside a Bundle under
 * "user". It then clicks views and checks screen text, the latest toast and the intents started
 * next. Login state lives only in the "valrovo" shared preferences, which login rewrites whole.
 * Asynchronous loads are awaited with waitFor, nextStarted or settle, each bounded by T.
 */
package com.valrovo.answer;

import static com.valrovo.answer.AppHarness.nextStarted;
import static com.valrovo.answer.AppHarness.screenText;
import static com.valrovo.answer.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valrovo.answer.activity.Add_QuestionActivity;
import com.valrovo.answer.activity.Add_Question_MoreActivity;
import com.valrovo.answer.activity.Collect_Main_detial_Activity;
import com.valrovo.answer.activity.Main_detial_Activity;
import com.valrovo.answer.activity.NetWork_User_TitalActivity;
import com.valrovo.answer.activity.RelatedActivity;
import com.valrovo.answer.activity.User_moreActivity;
import com.valrovo.answer.activity.We_answerActivity;
import com.valrovo.answer.adapter.MyListView;
import com.valrovo.answer.api.impl.SubmitQuestionMsgImpl;
import com.valrovo.answer.model.QuestionItem;

import java.util.Set;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The phone: a common screen, on which a page shows a few answers at a time. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class QuestionPageTest {
	/**
	 * Timeout used by every wait here; Thread.join reads it as milliseconds, so each wait is
	 * bounded by 20 seconds.
	 */
	private static final long T = 20000;
	/**
	 * Q1 and Q4 are matched by prefix through find, so the stored question may carry more text
	 * after them; the tests open them without seeding, so they must already be on the server.
	 */
	private static final String Q1 = "宝宝8个月，发烧38度5，需要马上去医院吗？";
	private static final String Q4 = "宝宝总爱把东西扔到地上，是在故意捣乱吗？";
	/**
	 * Answer texts are compared whole against a row's content view by row, so they must match the
	 * stored answers exactly.
	 */
	private static final String A1 = "38度5可以先物理降温、多喂水，精神好可以观察；超过39度或持续两天以上要去医院。";
	private static final String A2 = "我家的也是，洗个温水澡好多了。";
	private static final String A6 = "这个阶段是在探索因果关系，给他一些能扔的软球。";
	/**
	 * Seeds and queries the server directly, bypassing the screens; JUnit builds a new test
	 * instance, and so a new client, for each test method.
	 */
	private final SubmitQuestionMsgImpl api = new SubmitQuestionMsgImpl();

	@Before
	public void setUp() {
		// Tests that point http.proxyPort at port 1 to make requests fail call startServer again
		// before expecting success.
		AppHarness.startServer();
		AppHarness.wifiOn();
	}

	@Test
	public void questionPageShowsTheQuestionAndEachAnswerWithItsOwnReplies() throws Exception {
		// Adds a reply before the page opens, so the second answer's reply block has content when
		// the page loads.
		api.zhuianswerQuestion("洗完澡确实好些了", "2", "2", "1");
		Main_detial_Activity page = open(Q1).get();
		// Collects all text on the window; each expected string is checked with itself as the
		// failure message.
		String screen = screenText(page.getWindow().getDecorView());
		for (String s : new String[] { Q1, "北京", "xiaoyu01", "2个回答", A1, A2 }) {
			assertTrue(s, screen.contains(s));
		}
		assertFalse(text(page, R.id.question_detial_time).isEmpty());
		// The expected block shows that each reply renders as its text, author and time, each
		// followed by a newline.
		assertEquals("谢谢医生，已经退烧了。\nxiaoyu01\n2024-05-02 10:20:00\n", replies(row(page, A1)));
		assertTrue(replies(row(page, A2)).startsWith("洗完澡确实好些了\ntiantian88\n"));

		// The text after the bar is expected to come back as the added content with a trailing
		// newline, as the assertion below checks.
		api.submitQuestion("3", "3", "北京", "1", "宝宝不爱喝水怎么办？|一岁两个月", "", "", "24");
		page = open("宝宝不爱喝水怎么办？").get();
		assertEquals("匿名用户", text(page, R.id.question_detial_userName));
		assertEquals("一岁两个月\n", text(page, R.id.question_detial_content_add));
		// With no answers the title shows this fixed text instead of a count.
		assertEquals("没有个回答", text(page, R.id.question_detail_title));
		MyListView list = page.findViewById(R.id.question_detial_list);
		AppHarness.pull(list);
		// The header text is read at once after the pull, while the refresh is still running; it
		// must return to the idle text when the reload ends.
		assertEquals("正在刷新...", tips(list));
		waitFor(() -> "下拉刷新".equals(tips(list)), T);
	}

	@Test
	public void answeringNeedsTextLoginAndNoMute() {
		Main_detial_Activity page = open("母乳喂养").get();
		page.findViewById(R.id.we_answer_button).performClick();
		// With no one logged in, answering is refused before any screen opens.
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		login("5", "jingjing5", "1");
		page.findViewById(R.id.we_answer_button).performClick();
		// An isStop of "1" counts as muted, so the logged-in user is still refused.
		assertEquals("您已经被禁言", ShadowToast.getTextOfLatestToast());

		login("2", "tiantian88", null);
		// This click, with isStop null, has no assertion; it only has to run without throwing.
		page.findViewById(R.id.we_answer_button).performClick();
		login("2", "tiantian88", "0");
		// Each round opens the writing screen, checks that an empty send is refused, then sends
		// the text and rebuilds the page from the intent that screen starts.
		for (String answer : new String[] { "天热多喂几次奶就行。", "也可以看尿的颜色。" }) {
			page.findViewById(R.id.we_answer_button).performClick();
			We_answerActivity write = Robolectric.buildActivity(We_answerActivity.class, nextStarted(page, T)).setup().get();
			write.findViewById(R.id.we_answer_publish).performClick();
			toast("内容不能为空");
			((EditText) write.findViewById(R.id.we_answer_Edit)).setText(answer);
			write.findViewById(R.id.we_answer_publish).performClick();
			// show also asserts that the started intent targets the question page.
			page = show(nextStarted(write, T)).get();
			assertEquals("tiantian88", ((TextView) row(page, answer).findViewById(R.id.main_list_nameView)).getText().toString());
		}
		// Two new answers give three, so the question must have started with one answer.
		assertEquals("3个回答", text(page, R.id.question_detail_title));
	}

	@Test
	public void askerAddsTextFollowsUpOnAnAnswerAndAcceptsIt() throws Exception {
		String newer = "可以陪他玩扔球的游戏。";
		// A second answer on the same question lets the later checks tell the chosen answer from
		// one left alone.
		api.answerQuestion(newer, "0", 0, "1", "3", "4");
		login("1", "xiaoyu01", "0");
		Main_detial_Activity page = open(Q4).get();
		page.findViewById(R.id.we_answer_button).performClick();
		Add_Question_MoreActivity add = Robolectric.buildActivity(Add_Question_MoreActivity.class, nextStarted(page, T)).setup().get();
		((EditText) add.findViewById(R.id.we_answer_Edit)).setText("一岁半了");
		add.findViewById(R.id.we_answer_publish).performClick();
		ActivityController<Main_detial_Activity> c = show(nextStarted(add, T));
		page = c.get();
		// The added text arrives asynchronously, so the check waits and reads the activity anew
		// through the controller.
		waitFor(() -> "一岁半了\n".equals(text(c.get(), R.id.question_detial_content_add)), T);

		row(page, A6).findViewById(R.id.we_question_zhuiwen).performClick();
		Add_QuestionActivity ask = Robolectric.buildActivity(Add_QuestionActivity.class, nextStarted(page, T)).setup().get();
		((EditText) ask.findViewById(R.id.we_answer_Edit)).setText("扔了还要捡回来吗？");
		ask.findViewById(R.id.we_answer_publish).performClick();
		// Publishing a follow-up ends that screen; the test waits for that before going on.
		waitFor(ask::isFinishing, T);
		// Pausing and resuming the page makes it reload, and only then does the new reply appear
		// under the answer.
		c.pause().resume();
		waitFor(() -> replies(row(c.get(), A6)).startsWith("扔了还要捡回来吗？\nxiaoyu01\n"), T);
		// The follow-up lands only under the chosen answer; the other answer's reply block stays
		// empty.
		assertEquals("", replies(row(page, newer)));

		row(page, A6).findViewById(R.id.we_question_caina).performClick();
		// Accepting an answer starts a fresh question page, which is rebuilt here to check the
		// result.
		Main_detial_Activity accepted = show(nextStarted(page, T)).get();
		assertEquals(Q4, text(accepted, R.id.question_detial_content));
		assertEquals("xiaoyu01", text(accepted, R.id.question_detial_userName));
		assertEquals(View.VISIBLE, row(accepted, A6).findViewById(R.id.we_question_adopted).getVisibility());
		assertEquals(View.GONE, row(accepted, newer).findViewById(R.id.we_question_adopted).getVisibility());
		boolean fine = false;
		// The accepted question must appear in the first fifty entries of the fine-question list.
		for (QuestionItem q : api.getFineQuestion(1, 50)) {
			fine |= q.getContent().startsWith(Q4);
		}
		assertTrue(fine);
	}

	@Test
	public void likingAnAnswerOnceWhenLoggedIn() {
		login("2", "tiantian88", "0");
		Main_detial_Activity page = open(Q1).get();
		TextView like = (TextView) row(page, A2).findViewById(R.id.adopt);
		// The like view must be laid out with a nonzero size, which depends on the window size set
		// in @Config.
		assertTrue(like.isShown() && like.getWidth() > 0 && like.getHeight() > 0);
		assertEquals("赞", like.getHint().toString());
		// While requests go to port 1, the click is expected to show the same toast as a repeat
		// like; the server is restarted before the next click succeeds.
		System.setProperty("http.proxyPort", "1");
		like.performClick();
		assertEquals("已经点过赞了哦!", ShadowToast.getTextOfLatestToast());
		AppHarness.startServer();
		like.performClick();
		assertEquals("点赞成功!", ShadowToast.getTextOfLatestToast());
		// The like count on the row updates in place, without a reload.
		assertEquals("1", ((TextView) row(page, A2).findViewById(R.id.zan)).getText().toString());

		// Reopening the page shows the stored count, and a second like by the same user is
		// refused.
		page = open(Q1).get();
		assertEquals("1", ((TextView) row(page, A2).findViewById(R.id.zan)).getText().toString());
		row(page, A2).findViewById(R.id.adopt).performClick();
		assertEquals("已经点过赞了哦!", ShadowToast.getTextOfLatestToast());
		// All-null values log out, because clear runs before the puts.
		login(null, null, null);
		row(page, A2).findViewById(R.id.adopt).performClick();
		assertEquals("你还没有登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void collectingListsTheQuestionUnderMyCollections() {
		Main_detial_Activity page = open(Q1).get();
		// Three clicks cover not logged in, a first collect and a repeat collect, in that order.
		page.findViewById(R.id.collect_button).performClick();
		toast("沒有登陆");
		login("2", "tiantian88", "0");
		page.findViewById(R.id.collect_button).performClick();
		toast("收藏成功");
		page.findViewById(R.id.collect_button).performClick();
		toast("已经收藏");

		Intent mine = new Intent(RuntimeEnvironment.getApplication(), User_moreActivity.class).putExtra("id", 3)
				.putExtra("title", "我的收藏");
		User_moreActivity list = Robolectric.buildActivity(User_moreActivity.class, mine).setup().get();
		ListView rows = list.findViewById(R.id.user_more_listView);
		// The collections list loads asynchronously; position 1, with child 1, is then clicked to
		// open the collected question.
		waitFor(() -> screenText(rows).contains(Q1), T);
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		Intent collected = nextStarted(list, T);
		assertEquals(Collect_Main_detial_Activity.class.getName(), collected.getComponent().getClassName());
		Collect_Main_detial_Activity detail = Robolectric.buildActivity(Collect_Main_detial_Activity.class, collected).setup().get();
		// The title shows the answer count once the answers have loaded.
		waitFor(() -> "2个回答".equals(text(detail, R.id.question_detail_title)), T);
		String screen = screenText(detail.getWindow().getDecorView());
		assertTrue(screen.contains(Q1) && screen.contains(A1) && screen.contains(A2));
		detail.findViewById(R.id.shared_button).performClick();
		// Shared from the collected page, the text is the question alone, while the question page
		// appends more after a newline.
		assertEquals(Q1, sharedText(nextStarted(detail, T)));
		// Answering from the collected page is gated like the question page: the null-isStop click
		// has no assertion, and an isStop of "0" opens the writing screen.
		login("2", "tiantian88", null);
		detail.findViewById(R.id.we_answer_button).performClick();
		login("2", "tiantian88", "0");
		detail.findViewById(R.id.we_answer_button).performClick();
		assertEquals(We_answerActivity.class.getName(), nextStarted(detail, T).getComponent().getClassName());
	}

	@Test
	public void collectedQuestionWithoutAnswersShowsTheNoAnswerTitle() throws Exception {
		// Seeds a question with no answers, then opens it as the collections list would.
		api.submitQuestion("1", "6", "北京", "0", "还没有人回答的收藏", "", "", "3");
		Intent intent = with(Collect_Main_detial_Activity.class, find("还没有人回答的收藏"));
		Collect_Main_detial_Activity detail = Robolectric.buildActivity(Collect_Main_detial_Activity.class, intent).setup().get();
		waitFor(() -> "没有个回答".equals(text(detail, R.id.question_detail_title)), T);
		MyListView list = detail.findViewById(R.id.question_detial_list);
		AppHarness.pull(list);
		// A pull on an empty question must also return the header to its idle text.
		waitFor(() -> "下拉刷新".equals(tips(list)), T);

		// a collected question the server no longer has: the page stays without answers, and nothing crashes
		Intent gone = with(Collect_Main_detial_Activity.class, sent("{id:9999,friendId:1,content:'不在了'}"));
		// settle waits for the load threads to end, so a failure in them surfaces inside
		// withoutCrash.
		AppHarness.withoutCrash(() -> settle(() -> Robolectric.buildActivity(Collect_Main_detial_Activity.class, gone).setup()));
	}

	@Test
	public void collectedRowWithItsOwnIdRefreshesPagesAndComesBackByItsQuestion() throws Exception {
		// Thirteen answers make two pages: ten on the first and three on the second.
		String id = thirteenAnswers();
		// a collected row with its own id besides its question's; the first load fails, a pull brings the answers
		System.setProperty("http.proxyPort", "1");
		// The row's id is one the server does not have, while questionId points at the real
		// question, so the answers can only come through questionId.
		QuestionItem row = sent("{id:9999,friendId:4,content:'十三个回答的问题',questionId:" + id + "}");
		// The array holds the controller, because a lambda can only capture an effectively final
		// variable.
		ActivityController<Collect_Main_detial_Activity>[] c = new ActivityController[1];
		settle(() -> c[0] = Robolectric.buildActivity(Collect_Main_detial_Activity.class, with(Collect_Main_detial_Activity.class, row)).setup());
		AppHarness.startServer();
		MyListView list = c[0].get().findViewById(R.id.question_detial_list);
		AppHarness.pull(list);
		// 11 rows are the pull header plus the first page of ten answers.
		waitFor(() -> list.getCount() == 11 && "下拉刷新".equals(tips(list)), T);
		pageAndComeBack(c[0], list);
	}

	@Test
	public void relatedQuestionsShareAndTheAsker() throws Exception {
		Main_detial_Activity page = open(Q1).get();
		page.findViewById(R.id.related_question).performClick();
		RelatedActivity related = Robolectric.buildActivity(RelatedActivity.class, nextStarted(page, T)).setup().get();
		ListView rows = related.findViewById(R.id.user_more_listView);
		waitFor(() -> screenText(rows).contains(Q1), T);
		// The clicked related row must start an intent that carries the matching question item in
		// its bundle.
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		assertEquals(Q1, item(nextStarted(related, T)).getContent());

		page.findViewById(R.id.shared_button).performClick();
		// Shared from the question page, the text starts with the question, then a newline and the
		// app line.
		assertTrue(sharedText(nextStarted(page, T)).startsWith(Q1 + "\n育儿互动APP"));
		page.findViewById(R.id.user_head_image).performClick();
		Intent asker = nextStarted(page, T);
		assertEquals(NetWork_User_TitalActivity.class.getName(), asker.getComponent().getClassName());
		// The asker's id travels as a String extra.
		assertEquals("1", asker.getStringExtra("netWork_UserId"));

		open("母乳喂养").get().findViewById(R.id.user_head_image).performClick();
		// For an anonymous question, tapping the head shows a toast instead of opening a profile.
		assertEquals("该用户匿名发表", ShadowToast.getTextOfLatestToast());
		// Resetting the toast keeps the next assertion from passing on the toast just checked.
		ShadowToast.reset();
		// A row with only an id and content, and no asker fields, is also treated as anonymous.
		show(with(Main_detial_Activity.class, sent("{id:" + find(Q1).getId() + ",content:'" + Q1 + "'}"))).get()
				.findViewById(R.id.user_head_image).performClick();
		assertEquals("该用户匿名发表", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void scrollingToTheBottomLoadsTheNextPageAndComingBackShowsTheFirst() throws Exception {
		String id = thirteenAnswers();
		// Accepts the first answer of the first page, so pageAndComeBack can check that no row on
		// the second page shows a medal.
		api.acceptQuestion(api.getQuestionContent(id, 1, 10).get(0).getModels().get(0).getId());
		login("2", "tiantian88", "0");
		ActivityController<Main_detial_Activity> c = open("十三个回答的问题");
		MyListView list = c.get().findViewById(R.id.question_detial_list);
		// The title counts ten even though the question has thirteen answers, the same as the
		// first page.
		assertEquals("10个回答", text(c.get(), R.id.question_detail_title));
		AppHarness.pull(list);
		waitFor(() -> "下拉刷新".equals(tips(list)), T);
		// a pull that fails keeps the rows, and the bottom then waits for the next good pull
		System.setProperty("http.proxyPort", "1");
		AppHarness.pull(list);
		waitFor(() -> "下拉刷新".equals(tips(list)), T);
		AppHarness.startServer();
		list.setSelection(10);
		waitFor(() -> list.getLastVisiblePosition() == 10, T);
		// After the failed pull, reaching the bottom loads nothing, so the count stays at 11.
		settle(() -> shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE));
		assertEquals(11, list.getCount());
		// A good pull first, then paging works as usual.
		AppHarness.pull(list);
		waitFor(() -> "下拉刷新".equals(tips(list)), T);
		pageAndComeBack(c, list);
		// After coming back, the title again shows the first page's count.
		assertEquals("10个回答", text(c.get(), R.id.question_detail_title));
	}

	@Test
	public void aRefusedOrFailedSendSaysSoAndStays() throws Exception {
		login("2", "tiantian88", "0");
		// Both ids point at a question the server does not have, so every writing screen should
		// report failure.
		QuestionItem gone = sent("{id:9999,questionId:9999,content:'不在了'}");
		sendFails(We_answerActivity.class, gone);
		sendFails(Add_Question_MoreActivity.class, gone);
		sendFails(Add_QuestionActivity.class, gone);
		QuestionItem q1 = find(Q1);
		// A question that exists still fails to send while requests go to port 1.
		System.setProperty("http.proxyPort", "1");
		sendFails(We_answerActivity.class, q1);
	}

	// ---- helpers ----

	/** The list row of the question whose text starts with that text, as the lists receive it. */
	private QuestionItem find(String text) throws Exception {
		// Prefix matching lets a stored "宝宝不爱喝水怎么办？|一岁两个月" be found by its part before the bar.
		for (QuestionItem q : api.getSamelocationQuestionList("allquestion", 1, 100)) {
			if (q.getContent().startsWith(text)) {
				return q;
			}
		}
		throw new AssertionError(text);
	}

	/** Opens the question page from a list row, as the lists do, and waits for its answers. */
	private ActivityController<Main_detial_Activity> open(String text) {
		try {
			return show(with(Main_detial_Activity.class, find(text)));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The intent the lists send: the row under "user" in a bundle under "user". */
	private static Intent with(Class<?> screen, QuestionItem row) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("user", row);
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("user", bundle);
	}

	/** A row as a server may send it, with only these keys. */
	private static QuestionItem sent(String json) throws Exception {
		return new QuestionItem(new JSONObject(json));
	}

	/**
	 * Seeds one question and thirteen answers with texts 回答1 to 回答13, and returns the question's
	 * id as the list reports it.
	 */
	private String thirteenAnswers() throws Exception {
		api.submitQuestion("4", "10", "广州", "0", "十三个回答的问题", "", "", "10");
		String id = find("十三个回答的问题").getId();
		for (int i = 1; i <= 13; i++) {
			api.answerQuestion("回答" + i, "0", 0, "4", "2", id);
		}
		return id;
	}

	/** At rest on the first page nothing loads; at the bottom the next page joins; coming back shows the first page. */
	private static void pageAndComeBack(ActivityController<? extends Activity> c, ListView list) throws Exception {
		// Counts go 11, then 14 after the second page joins, then back to 11: the header plus ten,
		// then thirteen, then ten answers.
		AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
		settle(() -> scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE));
		assertEquals(11, list.getCount());

		list.setSelection(10);
		waitFor(() -> list.getLastVisiblePosition() == 10, T);
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> list.getCount() == 14, T);
		list.setSelection(13);
		// The trailing newline keeps 回答10 to 回答13 from matching, so only the row for 回答1 can
		// satisfy the wait.
		waitFor(() -> screenText(list).contains("回答1\n"), T);
		// no row scrolled in shows the medal of an accepted answer further up
		for (int i = 0; i < list.getChildCount(); i++) {
			View medal = list.getChildAt(i).findViewById(R.id.we_question_adopted);
			assertTrue(medal == null || medal.getVisibility() == View.GONE);
		}

		c.get().findViewById(R.id.shared_button).performClick();
		// Sharing starts the chooser, and this call consumes its intent; the pause and resume
		// after it reload the page.
		nextStarted(c.get(), T);
		c.pause().resume();
		waitFor(() -> list.getCount() == 11, T);
	}

	/** Writes on the screen, sends, and is told the send failed, staying on the screen. */
	private static void sendFails(Class<? extends Activity> screen, QuestionItem row) {
		ShadowToast.reset();
		Activity a = Robolectric.buildActivity(screen, with(screen, row)).setup().get();
		((EditText) a.findViewById(R.id.we_answer_Edit)).setText("还在吗？");
		a.findViewById(R.id.we_answer_publish).performClick();
		toast("发送失败");
		// A failed send must leave the screen open.
		assertFalse(a.isFinishing());
	}

	/** The text of the list's pull-to-refresh header, its first row. */
	private static String tips(ListView list) {
		return ((TextView) ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0)).getText().toString();
	}

	/**
	 * Waits until the title has text, which happens once the answers have loaded.
	 */
	private static ActivityController<Main_detial_Activity> show(Intent intent) {
		assertEquals(Main_detial_Activity.class.getName(), intent.getComponent().getClassName());
		ActivityController<Main_detial_Activity> c = Robolectric.buildActivity(Main_detial_Activity.class, intent).setup();
		waitFor(() -> text(c.get(), R.id.question_detail_title).length() > 0, T);
		return c;
	}

	/**
	 * Editor.clear applies before the puts in the same edit, so keys set by an earlier login never
	 * linger; commit writes at once.
	 */
	private static void login(String id, String name, String isStop) {
		RuntimeEnvironment.getApplication().getSharedPreferences("valrovo", Activity.MODE_PRIVATE).edit().clear().putString("userID", id)
				.putString("name", name).putString("isStop", isStop).commit();
	}

	/**
	 * Passes only once the latest toast matches; an earlier matching toast still counts unless it
	 * was reset.
	 */
	private static void toast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), T);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The shown row of the answer with that text. */
	private static View row(Activity a, String answer) {
		ListView list = a.findViewById(R.id.question_detial_list);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView content = list.getChildAt(i).findViewById(R.id.content);
			if (content != null && answer.equals(content.getText().toString())) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + answer);
	}

	private static String replies(View row) {
		// The row's linearLayout holds the replies, which makes this text empty for an answer
		// without replies.
		return screenText(row.findViewById(R.id.linearLayout));
	}

	private static QuestionItem item(Intent intent) {
		// Undoes the wrapping that with applies.
		return (QuestionItem) intent.getBundleExtra("user").getSerializable("user");
	}

	private static String sharedText(Intent chooser) {
		// Share intents go through a chooser, and the inner intent carries the text.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}

	/** Does what the user does, waits for the threads it started to end, then handles what they posted. */
	private static void settle(Runnable user) throws InterruptedException {
		// Snapshots live threads, so only threads started by the action are joined.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		user.run();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Only threads with the default "Thread-" name are joined, each for up to T; threads
			// named any other way are not waited for.
			if (!before.contains(t) && t.getName().startsWith("Thread-")) {
				t.join(T);
			}
		}
		// The condition is true at once, so this returns after a single pass of waitFor.
		waitFor(() -> true, T);
	}
}
