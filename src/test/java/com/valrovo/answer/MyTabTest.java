/*
 * Robolectric tests that open the My tab's screens and check what they list and send against a
 * QaServer started fresh before each test. Tests seed data by posting straight to server endpoints
 * or through the app's API classes. They then build screens with Robolectric and wait until a list
 * holds the expected number of rows. Rows are read as the texts of freshly built adapter views,
 * with headers and footers skipped. tap clears earlier toasts and returns the next one. Failing
 * requests come from pointing http.proxyPort at port 1 or at errorPort and then restoring
 * server.port().
 */
package com.valrovo.answer;

import static com.valrovo.answer.AppHarness.logIn;
import static com.valrovo.answer.AppHarness.post;
import static com.valrovo.answer.AppHarness.pull;
import static com.valrovo.answer.AppHarness.scrollToBottom;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.valrovo.answer.activity.Collect_Main_detial_Activity;
import com.valrovo.answer.activity.Collect_NetWork_User_TitalActivity;
import com.valrovo.answer.activity.Login_Activity;
import com.valrovo.answer.activity.Main_detial_Activity;
import com.valrovo.answer.activity.MoreActivity;
import com.valrovo.answer.activity.MyAttenTion_activity;
import com.valrovo.answer.activity.MyAttentionActivity;
import com.valrovo.answer.activity.MyMessageActivity;
import com.valrovo.answer.activity.NetWork_User_TitalActivity;
import com.valrovo.answer.activity.UserEditDetailActivity;
import com.valrovo.answer.activity.User_moreActivity;
import com.valrovo.answer.api.impl.SubmitQuestionMsgImpl;
import com.valrovo.answer.api.impl.UserApiImpl;
import com.valrovo.answer.model.FollwerUser;
import com.valrovo.answer.model.QuestionItem;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import qa.QaServer;
import qa.ServerRecords;

/** My tab, user pages, private messages and the profile edit, driven as a user does. */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest {
	/**
	 * The server for the current test. Its port is what tests put back into http.proxyPort after a
	 * failing step, and ServerRecords reads stored user fields from it.
	 */
	private QaServer server;

	@Before
	public void setUp() {
		server = AppHarness.startServer();
		AppHarness.wifiOn();
	}

	/**
	 * As a visitor, every entry except "more" opens the login screen. After logging in as user 1,
	 * the test checks each list: own questions pick up a newly posted one on a pull, and answers,
	 * collections and follows show their seeded rows and open the right screens.
	 */
	@Test
	public void myTabSendsVisitorsToLoginAndListsOwnRows() throws Exception {
		MainActivity main = AppHarness.launch();
		View my = main.getSupportFragmentManager().findFragmentById(R.id.fragement_my).getView();
		assertEquals("未登录", ((TextView) my.findViewById(R.id.my_name)).getText().toString());
		int[] entries = { R.id.my_question, R.id.my_answer, R.id.my_collect, R.id.my_attention, R.id.my_message, R.id.my_edit };
		for (int id : entries) {
			my.findViewById(id).performClick();
			assertEquals(Login_Activity.class.getName(), AppHarness.nextStarted(main, 20000).getComponent().getClassName());
		}
		my.findViewById(R.id.my_more).performClick();
		assertEquals(MoreActivity.class.getName(), AppHarness.nextStarted(main, 20000).getComponent().getClassName());

		logIn("1", "xiaoyu01", "xiaoyu123");
		my.findViewById(R.id.my_question).performClick();
		Activity asked = next(main);
		ListView list = waitRows(asked, 2);
		// The question is posted straight to the server, so only the pull can bring it into the
		// list.
		post("/phone/question/question_save.do", "userId", "1", "content", "宝宝几个月可以吃辅食？");
		pull(list);
		waitRows(asked, 3);
		assertTrue(rows(list).get(0).contains("宝宝几个月可以吃辅食？"));
		assertEquals("宝宝几个月可以吃辅食？", question(clickRow(asked, 0, Main_detial_Activity.class)).getContent());

		my.findViewById(R.id.my_answer).performClick();
		assertTrue(String.join("|", rows(waitRows(next(main), 2))).contains("说话晚要紧吗"));
		my.findViewById(R.id.my_collect).performClick();
		Activity collected = next(main);
		waitRows(collected, 1);
		assertTrue(question(clickRow(collected, 0, Collect_Main_detial_Activity.class)).getContent().startsWith("母乳喂养"));
		my.findViewById(R.id.my_attention).performClick();
		Activity follows = next(main);
		assertTrue(rows(waitRows(follows, 2)).get(0).startsWith("lele2013"));
		// A follow row opens the followed user's page with that user's id in netWork_UserId.
		assertEquals("3", clickRow(follows, 0, NetWork_User_TitalActivity.class).getStringExtra("netWork_UserId"));
	}

	/**
	 * The test reads user 1's profile and counters as a visitor, who gets the not-logged-in toast
	 * from both buttons. It then opens the follow, question and answer tiles. Logged in as user 1,
	 * the test checks that the page refuses to follow or message oneself, and it sends a message
	 * to user 4 through the dialog.
	 */
	@Test
	public void userPageShowsProfileGuardsButtonsSendsMessageAndOpensTiles() throws Exception {
		Activity page = userPage("1");
		String shown = AppHarness.screenText(page.getWindow().getDecorView());
		for (String s : new String[] { "xiaoyu01", "北京", "小雨", "女", "6-9个月" }) {
			// Adding the newline makes each field match only as a whole line of the screen text.
			assertTrue(s, shown.contains(s + "\n"));
		}
		// The four counters are follows, questions, answers and accepted answers.
		assertEquals("2 2 2 0", text(page, R.id.netWork_attention_item) + " " + text(page, R.id.netWork_user_question_item)
				+ " " + text(page, R.id.netWork_user_answer_item) + " " + text(page, R.id.netWork_user_acception));
		assertEquals("沒有登录", tap(page, R.id.netWork_user_attention_));
		assertEquals("沒有登录", tap(page, R.id.netWork_send_message_));

		page.findViewById(R.id.netWork_user_tital_attention).performClick();
		Activity follows = next(page);
		assertTrue(rows(waitRows(follows, 2)).get(1).startsWith("drwang01"));
		assertEquals("4", clickRow(follows, 1, NetWork_User_TitalActivity.class).getStringExtra("netWork_UserId"));
		page.findViewById(R.id.netWork_user_tital_question).performClick();
		Activity asked = next(page);
		waitRows(asked, 2);
		assertTrue(question(clickRow(asked, 1, Main_detial_Activity.class)).getContent().startsWith("宝宝8个月"));
		page.findViewById(R.id.netWork_user_tital_answer).performClick();
		assertTrue(String.join("|", rows(waitRows(next(page), 2))).contains("敏感期"));

		logIn("1", "xiaoyu01", "xiaoyu123");
		Activity own = userPage("1");
		assertEquals("不能关注自己!", tap(own, R.id.netWork_user_attention_));
		assertEquals("不能给自己发送消息!", tap(own, R.id.netWork_send_message_));
		Activity doctor = userPage("4");
		doctor.findViewById(R.id.netWork_send_message_).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("王医生，疫苗后发烧怎么办？");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHarness.waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()), 20000);
		// The message is read back through the API, from the first page of user 4's received
		// messages, to show that it reached the server.
		assertEquals("王医生，疫苗后发烧怎么办？",
				new SubmitQuestionMsgImpl().getReceiveUserMessage("4", 1, 10).get(0).getMessageContent());
	}

	@Test
	public void followPressTogglesAndCollectTileListsTheViewedUsersCollections() throws Exception {
		// User 2's only collection is set up here, so the collect tile below has exactly one row.
		post("/phone/collect/collect_save.do", "userId", "2", "questionId", "5");
		logIn("1", "xiaoyu01", "xiaoyu123");
		Activity page = userPage("2");
		Button follow = page.findViewById(R.id.netWork_user_attention_);
		assertEquals("关注", follow.getText().toString());
		// After the toast, the button text is awaited separately. On the cancel below, the text is
		// checked at once.
		assertEquals("关注成功", tap(page, R.id.netWork_user_attention_));
		AppHarness.waitFor(() -> "已关注".equals(follow.getText().toString()), 20000);
		// follows reads only the first 10 followed users, which is enough here.
		assertTrue(follows("1").contains("2"));
		assertEquals("取消成功", tap(page, R.id.netWork_user_attention_));
		assertEquals("关注", follow.getText().toString());
		assertFalse(follows("1").contains("2"));

		page.findViewById(R.id.netWork_user_tital_collect).performClick();
		Activity collected = next(page);
		waitRows(collected, 1);
		assertTrue(question(clickRow(collected, 0, Collect_Main_detial_Activity.class)).getContent().startsWith("备孕期间"));
	}

	/**
	 * Gives user 1 more than ten follows and ten questions, so each list's first load holds 10
	 * rows. The test then checks that the next page changes the rows only once the main thread
	 * runs its answer.
	 */
	@Test
	public void nextPageIsAddedOnTheMainThreadInFollowsAndOwnQuestions() throws Exception {
		for (int i = 6; i <= 12; i++) {
			// Seven new users are created so that user 1 has enough users to follow.
			post("/valrovoServer/user!createUser.action", "userName", "mama" + i, "userPass", "x");
		}
		for (int i = 2; i <= 12; i++) {
			post("/phone/user/watch_save.do", "userId", "1", "friendId", "" + i);
			post("/phone/question/question_save.do", "userId", "1", "content", "问题" + i);
		}
		logIn("1", "xiaoyu01", "xiaoyu123");
		for (Class<? extends Activity> cls : new Class[] { MyAttenTion_activity.class, User_moreActivity.class }) {
			// Both screens are opened with the same extras.
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("id", 1).putExtra("title", "我的");
			Activity screen = Robolectric.buildActivity(cls, intent).setup().get();
			ListView list = waitRows(screen, 10);
			scrollToBottom(list);
			// until the main thread takes the page's answer, the rows the list shows stay as they are
			long end = System.currentTimeMillis() + 20000;
			// The loop ends as soon as the main looper has a task waiting or 20 seconds pass. At
			// that point the queued task has not run, so the list must still show exactly 10 rows.
			while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
				Thread.sleep(10);
			}
			assertEquals(10, rows(list).size());
			AppHarness.waitFor(() -> rows(list).size() > 10, 20000);
		}
	}

	/**
	 * One new message from user 4 to user 1 joins the seeded ones. Each user's inbox and outbox
	 * show the expected rows, with the newest first. A message sent later shows after the refresh
	 * button for the inbox, or after a pull for the outbox.
	 */
	@Test
	public void messagesShowInBothBoxesAndRefreshOrPullBringsNewOnes() throws Exception {
		send("4", "明天上午来复诊。", "1");
		logIn("1", "xiaoyu01", "xiaoyu123");
		Activity box = messages();
		waitBoxes(box, 2, 1);
		// matches needs the whole row: the direction label, the other user's name, any text in
		// between, and the content.
		assertTrue(rows(box(box, 0)).get(0).matches("来自于: drwang01 .*明天上午来复诊。"));
		assertTrue(rows(box(box, 1)).get(0).matches("发送给: drwang01 .*谢谢王医生！"));

		logIn("4", "drwang01", "wang123456");
		box = messages();
		waitBoxes(box, 1, 2);
		assertTrue(rows(box(box, 1)).get(0).matches("发送给: xiaoyu01 .*明天上午来复诊。"));
		send("1", "好的，谢谢！", "4");
		box.findViewById(R.id.message_flesh_button).performClick();
		waitBoxes(box, 2, 2);
		assertTrue(rows(box(box, 0)).get(0).matches("来自于: xiaoyu01 .*好的，谢谢！"));
		send("4", "按时吃药。", "3");
		pull(box(box, 1));
		waitBoxes(box, 2, 3);
		assertTrue(rows(box(box, 1)).get(0).matches("发送给: lele2013 .*按时吃药。"));
	}

	/**
	 * User 3 opens both boxes empty, with the loading view shown. A pull and the refresh button
	 * bring new messages. Then user 1 gets 10 more messages, and the inbox's next page must add
	 * only inbox rows: 10 then 11, counting the one already there.
	 */
	@Test
	public void messageBoxesEmptyOnOpeningTakeNewOnesAndTheInboxPagesItsOwnRows() throws Exception {
		logIn("3", "lele2013", "lele123456");
		Activity box = messages();
		// The loading view is looked up next to the outbox list, in the same parent.
		View loading = ((View) box(box, 1).getParent()).findViewById(R.id.layout_gone);
		assertEquals(View.VISIBLE, loading.getVisibility());
		send("3", "谢谢医生！", "4");
		pull(box(box, 1));
		waitBoxes(box, 0, 1);
		assertEquals(View.GONE, loading.getVisibility());
		send("4", "不客气。", "3");
		box.findViewById(R.id.message_flesh_button).performClick();
		waitBoxes(box, 1, 1);

		for (int i = 0; i < 10; i++) {
			send("2", "消息" + i, "1");
		}
		logIn("1", "xiaoyu01", "xiaoyu123");
		box = messages();
		waitBoxes(box, 10, 1);
		scrollToBottom(box(box, 0));
		waitBoxes(box, 11, 1);
		for (String row : rows(box(box, 0))) {
			assertTrue(row, row.startsWith("来自于:"));
		}
	}

	/**
	 * For both user-page classes, the profile request is made to fail while the page is built. The
	 * follow and message buttons are then tapped with no stored mute flag. After a new login, the
	 * follow button must still toggle both ways. Finally, the collect variant of the page must
	 * send a message to user 4.
	 */
	@Test
	public void bothUserPagesFollowWithoutALoadedProfileAndTheCollectPageSendsAMessage() throws Exception {
		logIn("1", "xiaoyu01", "xiaoyu123");
		for (Class<? extends Activity> cls : new Class[] { NetWork_User_TitalActivity.class, Collect_NetWork_User_TitalActivity.class }) {
			// Port 1 is set only while the page is built and is restored before any tap, so only
			// the profile fetch fails.
			System.setProperty("http.proxyPort", "1"); // the profile request fails
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("netWork_UserId", "2");
			Activity page = Robolectric.buildActivity(cls, intent).setup().get();
			System.setProperty("http.proxyPort", "" + server.port());
			Button follow = page.findViewById(R.id.netWork_user_attention_);
			// no stored mute flag (the profile fetch at login failed): the buttons do nothing
			RuntimeEnvironment.getApplication().getSharedPreferences("valrovo", Activity.MODE_PRIVATE).edit().remove("isStop").commit();
			follow.performClick();
			page.findViewById(R.id.netWork_send_message_).performClick();
			logIn("1", "xiaoyu01", "xiaoyu123");
			assertEquals("关注成功", tap(page, R.id.netWork_user_attention_));
			AppHarness.waitFor(() -> "已关注".equals(follow.getText().toString()), 20000);
			assertEquals("取消成功", tap(page, R.id.netWork_user_attention_));
			assertEquals("关注", follow.getText().toString());
			// Each pass ends with user 2 unfollowed, so the second class starts from the same
			// server state.
			assertFalse(follows("1").contains("2"));
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Collect_NetWork_User_TitalActivity.class).putExtra("netWork_UserId", "4");
		Activity doctor = Robolectric.buildActivity(Collect_NetWork_User_TitalActivity.class, intent).setup().get();
		// The test waits for the profile name, so the page knows who it is messaging before the
		// dialog opens.
		AppHarness.waitFor(() -> "drwang01".equals(text(doctor, R.id.netWork_user_name)), 20000);
		doctor.findViewById(R.id.netWork_send_message_).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("复诊要带病历吗？");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHarness.waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()), 20000);
		assertEquals("复诊要带病历吗？", new SubmitQuestionMsgImpl().getReceiveUserMessage("4", 1, 10).get(0).getMessageContent());
	}

	/**
	 * A fresh user has no follows or questions, so both screens first load nothing. A pull then
	 * shows the one seeded row and hides base_text. Tapping the loading footer must not open a
	 * screen. A pull that fails through a closed port or an error answer empties the list, and the
	 * next good pull fills it again.
	 */
	@Test
	public void listsEmptyOnOpeningTakeRowsOnAPullIgnoreTheFooterAndSurviveAFailedPull() throws Exception {
		String id = post("/valrovoServer/user!createUser.action", "userName", "mama6", "userPass", "x");
		logIn(id, "mama6", "x");
		List<Activity> screens = new ArrayList<Activity>();
		for (Class<? extends Activity> cls : new Class[] { MyAttenTion_activity.class, User_moreActivity.class }) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("id", 1).putExtra("title", "我的提问");
			screens.add(Robolectric.buildActivity(cls, intent).setup().get());
		}
		// The data is seeded only after this wait, so both first loads really run against empty
		// data.
		Thread.sleep(1000); // both first loads find nothing
		post("/phone/user/watch_save.do", "userId", id, "friendId", "4");
		post("/phone/question/question_save.do", "userId", id, "content", "宝宝夜里总醒");
		for (Activity screen : screens) {
			ListView list = screen.findViewById(R.id.user_more_listView);
			assertEquals(0, rows(list).size());
			pull(list);
			waitRows(screen, 1);
			assertEquals(View.GONE, screen.findViewById(R.id.base_text).getVisibility());
			tapFooter(list);
			// The footer tap must start no activity.
			assertNull(shadowOf(screen).getNextStartedActivity());
			for (String failing : new String[] { "1", AppHarness.errorPort() }) { // a closed port, then a server's error answer
				System.setProperty("http.proxyPort", failing);
				pull(list);
				waitRows(screen, 0);
				System.setProperty("http.proxyPort", "" + server.port());
				pull(list);
				waitRows(screen, 1);
			}
		}
		Activity attention = Robolectric.buildActivity(MyAttentionActivity.class).setup().get();
		attention.findViewById(R.id.attention_btn_back).performClick();
		// MyAttentionActivity's back button finishes that screen.
		assertTrue(attention.isFinishing());
	}

	/**
	 * Gives user 2 a head picture and user 1 a question with a picture, and stores a small PNG in
	 * the cache directory under the MD5 hex of the picture's URL. Each screen's row views are then
	 * reused for a row without a picture, once after the picture has loaded and once before.
	 * Neither view may show a picture afterwards.
	 */
	@Test
	public void recycledRowsShowOnlyTheirOwnPicture() throws Exception {
		String pic = "http://www.app-host.example/head/2.png";
		// The modify endpoint is given the user's current password as MD5 hex.
		post("/appServer/user!modifyPhoneUser.action", "userName", "tiantian88", "oldPass", DigestUtils.md5Hex("tian123456"),
				"childName", "天天", "childSex", "0", "childState", "10", "headpic", pic);
		post("/phone/user/watch_save.do", "userId", "1", "friendId", "2");
		post("/phone/question/question_save.do", "userId", "1", "content", "看看这张图", "picPath", pic);
		FileOutputStream out = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getCacheDir(), DigestUtils.md5Hex(pic)));
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		logIn("1", "xiaoyu01", "xiaoyu123");
		for (Class<? extends Activity> cls : new Class[] { MyAttenTion_activity.class, User_moreActivity.class }) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("id", 1).putExtra("title", "我的");
			ListView list = waitRows(Robolectric.buildActivity(cls, intent).setup().get(), 3);
			ListAdapter adapter = list.getAdapter();
			View shown = adapter.getView(1, null, list);
			AppHarness.waitFor(() -> picture(shown) != null, 20000);
			adapter.getView(2, shown, list); // the row is reused for one with no picture
			View late = adapter.getView(1, null, list);
			adapter.getView(2, late, list); // reused before its picture arrives
			// Running the main looper lets any picture load still pending for late finish before
			// the check.
			shadowOf(Looper.getMainLooper()).idle();
			assertNull(picture(shown));
			assertNull(picture(late));
		}
	}

	/**
	 * Sends 24 messages, so user 1's inbox holds 25: pages of 10, 10 and 5. The test switches tabs
	 * before loading the last page, then checks that a pull through a failing route empties both
	 * boxes and that a good pull restores their first pages.
	 */
	@Test
	public void messageBoxesPageOnAfterATabChangeAndAFailedPullEmptiesThem() throws Exception {
		for (int i = 0; i < 24; i++) {
			send("2", "消息" + i, "1");
		}
		logIn("1", "xiaoyu01", "xiaoyu123");
		Activity box = messages();
		waitBoxes(box, 10, 1);
		scrollToBottom(box(box, 0));
		waitBoxes(box, 20, 1);
		ViewPager pager = box.findViewById(R.id.mymessage_viewPager);
		pager.setCurrentItem(1);
		pager.setCurrentItem(0);
		scrollToBottom(box(box, 0));
		AppHarness.waitFor(() -> rows(box(box, 0)).size() > 20, 20000);
		// 25 is the 24 messages sent here plus the one already in user 1's inbox.
		assertEquals(25, rows(box(box, 0)).size());
		for (String failing : new String[] { "1", AppHarness.errorPort() }) { // a closed port, then a server's error answer
			System.setProperty("http.proxyPort", failing);
			pull(box(box, 0));
			pull(box(box, 1));
			waitBoxes(box, 0, 0);
			System.setProperty("http.proxyPort", "" + server.port());
			pull(box(box, 0));
			pull(box(box, 1));
			waitBoxes(box, 10, 1);
		}
	}

	/**
	 * The edit screen starts from the stored baby name, sex and age. A name of only a space is
	 * refused. Saving a new name, the first sex button and spinner item 8 stores "小雨点", 0 and 8,
	 * which the user page then shows as text.
	 */
	@Test
	public void profileShowsStoredBabyRefusesBlankNameAndSavesAllThree() throws Exception {
		logIn("1", "xiaoyu01", "xiaoyu123");
		ActivityController<UserEditDetailActivity> edit = Robolectric.buildActivity(UserEditDetailActivity.class).setup();
		Activity screen = edit.get();
		EditText name = screen.findViewById(R.id.user_tital_name);
		Spinner age = screen.findViewById(R.id.user_tital_age_spinner);
		assertEquals("小雨", name.getText().toString());
		assertTrue(((RadioButton) screen.findViewById(R.id.radiobutton2)).isChecked());
		assertEquals("6-9个月", age.getSelectedItem());
		name.setText(" ");
		assertEquals("请输入宝宝的名字", tap(screen, R.id.btn_save));

		name.setText("小雨点");
		screen.findViewById(R.id.radiobutton1).performClick();
		age.setSelection(8);
		// The spinner's selection callback is delivered through the main looper, so idling makes
		// the new age count before the save.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("保存成功", tap(screen, R.id.btn_save));
		assertEquals("小雨点 0 8", ServerRecords.user(server, "xiaoyu01", "babyName") + " "
				+ ServerRecords.user(server, "xiaoyu01", "babySex") + " " + ServerRecords.user(server, "xiaoyu01", "babyAge"));
		// The teardown then runs with a focused field, as it would on a device.
		shadowOf(screen).setCurrentFocus(name); // on a phone the name field has focus
		edit.pause().stop().destroy();
		String shown = AppHarness.screenText(userPage("1").getWindow().getDecorView());
		assertTrue(shown, shown.contains("小雨点\n宝宝性别\n男\n宝宝年龄\n12-18个月\n"));
	}

	/**
	 * Changing only the name keeps the stored sex 1 and age 6. After a login with the wrong
	 * password, the save is refused with the failure toast and the stored name stays as it was.
	 */
	@Test
	public void profileSaveKeepsUntouchedSexAndAgeAndReportsARefusedSave() throws Exception {
		logIn("1", "xiaoyu01", "xiaoyu123");
		Activity screen = Robolectric.buildActivity(UserEditDetailActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.user_tital_name)).setText("小雨宝");
		assertEquals("保存成功", tap(screen, R.id.btn_save));
		assertEquals("小雨宝 1 6", ServerRecords.user(server, "xiaoyu01", "babyName") + " "
				+ ServerRecords.user(server, "xiaoyu01", "babySex") + " " + ServerRecords.user(server, "xiaoyu01", "babyAge"));

		logIn("1", "xiaoyu01", "not-the-password");
		screen = Robolectric.buildActivity(UserEditDetailActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.user_tital_name)).setText("改名");
		assertEquals("修改失败", tap(screen, R.id.btn_save));
		assertEquals("小雨宝", ServerRecords.user(server, "xiaoyu01", "babyName"));
	}

	// ---- helpers ----



	private static void send(String from, String content, String to) throws Exception {
		// Sends through the app's own API and fails the test at once if the send reports false.
		assertTrue(new SubmitQuestionMsgImpl().sendUserMessage(from, content, to));
	}

	private static Activity messages() {
		return Robolectric.buildActivity(MyMessageActivity.class).setup().get();
	}

	/** The message list of a page: 0 the inbox, 1 the outbox. */
	private static ListView box(Activity box, int page) {
		ViewGroup pager = box.findViewById(R.id.mymessage_viewPager);
		// Uses the pager's child order for the page order, so index 0 is the inbox and index 1 the
		// outbox.
		return pager.getChildAt(page).findViewById(R.id.message_listView);
	}

	private static void waitBoxes(Activity box, int inbox, int outbox) {
		AppHarness.waitFor(() -> rows(box(box, 0)).size() == inbox && rows(box(box, 1)).size() == outbox, 20000);
	}

	private static List<String> follows(String userId) throws Exception {
		List<String> ids = new ArrayList<String>();
		// Only the first page of 10 followed users is read.
		for (FollwerUser f : new UserApiImpl().getFollwerUser(userId, 1, 10)) {
			ids.add(f.getFriendId());
		}
		return ids;
	}

	/** Starts the screen the activity asked for, as the app starts it. */
	@SuppressWarnings("unchecked")
	private static Activity next(Activity from) throws Exception {
		Intent intent = AppHarness.nextStarted(from, 20000);
		// The class named in the started intent is loaded and built with that intent, so the new
		// screen gets the same extras the app passed.
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static Activity userPage(String userId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NetWork_User_TitalActivity.class);
		intent.putExtra("netWork_UserId", userId);
		Activity page = Robolectric.buildActivity(NetWork_User_TitalActivity.class, intent).setup().get();
		// The page is returned only once the user name has loaded, so callers read a filled
		// profile.
		AppHarness.waitFor(() -> text(page, R.id.netWork_user_name).length() > 0, 20000);
		return page;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Taps the view and returns the toast it brings. */
	private static String tap(Activity activity, int id) {
		// Resetting first means an older toast cannot be returned for this tap.
		ShadowToast.reset();
		activity.findViewById(id).performClick();
		AppHarness.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 20000);
		return ShadowToast.getTextOfLatestToast();
	}

	private static ListView waitRows(Activity activity, int count) {
		ListView list = activity.findViewById(R.id.user_more_listView);
		// Waits for an exact count, so extra rows fail the wait just as missing ones do.
		AppHarness.waitFor(() -> rows(list).size() == count, 20000);
		return list;
	}

	/** The texts of each row of the list, headers and footers left out. */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		// The loop runs from the first position after the headers up to the last position before
		// the footers. Passing a null convertView builds a fresh view for each row.
		for (int i = list.getHeaderViewsCount(); adapter != null && i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			rows.add(texts(adapter.getView(i, null, list)).trim());
		}
		return rows;
	}

	private static String texts(View view) {
		// Each TextView adds its text and a space, children in order. The row's result is trimmed,
		// so inner spaces remain between fields.
		String s = view instanceof TextView ? ((TextView) view).getText() + " " : "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			s += texts(((ViewGroup) view).getChildAt(i));
		}
		return s;
	}

	/** Taps the row and returns the intent it starts, checking the screen it opens. */
	private static Intent clickRow(Activity activity, int row, Class<?> opens) {
		ListView list = activity.findViewById(R.id.user_more_listView);
		// Callers count rows from 0, so the header count is added. The position is passed as the
		// item id too.
		int position = row + list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		Intent intent = AppHarness.nextStarted(activity, 20000);
		assertEquals(opens.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static Drawable picture(View row) {
		return ((ImageView) row.findViewById(R.id.user_more_list_imageView)).getDrawable();
	}

	/** Lays the list out, as the screen does, and taps its last child: the loading footer, shown once a finger touched a list with rows. */
	private static void tapFooter(ListView list) {
		// The list is measured and laid out twice at its current size. Views that the first pass
		// adds are placed by the second, so the footer has a size when it is read.
		for (int i = 0; i < 2; i++) {
			list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
			list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		}
		View footer = list.getChildAt(list.getChildCount() - 1);
		assertTrue(footer.isShown() && footer.getHeight() > 0);
		float y = footer.getTop() + footer.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// A down and an up event 50 ms apart at x 20, in the middle of the footer, make a tap.
		// Idling for a second afterwards lets the click run.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static QuestionItem question(Intent intent) {
		return (QuestionItem) intent.getBundleExtra("user").getSerializable("user");
	}


	/**
	 * The screen is built while the server is reachable, and only the save goes to a closed port.
	 * The failure toast must show, and the screen must stay open. The teardown then runs with no
	 * field focused.
	 */
	@Test
	public void profileSaveThatCannotReachTheServerIsReportedAndTheScreenPausesWithoutFocus() {
		logIn("1", "xiaoyu01", "xiaoyu123");
		ActivityController<UserEditDetailActivity> edit = Robolectric.buildActivity(UserEditDetailActivity.class).setup();
		System.setProperty("http.proxyPort", "1"); // a closed port: the save fails
		assertEquals("修改失败", tap(edit.get(), R.id.btn_save));
		assertFalse(edit.get().isFinishing());
		edit.pause().stop().destroy(); // no view holds focus here
	}
}
