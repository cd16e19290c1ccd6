/*
 * Drives the app's account screens end to end under Robolectric. Each test launches MainActivity
 * through AppHarness and clicks through to a screen. It follows each started Intent by building
 * that activity, then checks toasts, dialogs, stored preferences and the records the QA server
 * keeps. The helpers open, type and fillRegistration do the plumbing, and open asserts that the
 * next started activity is the expected class. Network outcomes are steered through the
 * http.proxyPort system property, and AppHarness.waitFor polls for results that arrive
 * asynchronously.
 */
package com.valrovo.answer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valrovo.answer.activity.AboutActivity;
import com.valrovo.answer.activity.FeedBackActivity;
import com.valrovo.answer.activity.Login_Activity;
import com.valrovo.answer.activity.MoreActivity;
import com.valrovo.answer.activity.Question_Activity;
import com.valrovo.answer.activity.Reg_Activity;
import com.valrovo.answer.activity.UserEditDetailActivity;
import com.valrovo.answer.api.impl.UserApiImpl;
import com.valrovo.answer.model.User;
import com.valrovo.answer.util.AppConfig;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import qa.QaServer;
import qa.ServerRecords;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Test
	public void moreSendsFeedbackShowsAboutAndChecksForUpdates() {
		MainActivity main = AppHarness.launch();
		main.findViewById(R.id.button4).performClick();
		main.findViewById(R.id.my_more).performClick();
		MoreActivity more = open(main, MoreActivity.class);
		more.findViewById(R.id.more_feedBack).performClick();
		// Without a stored userID, the feedback entry only shows a login toast and starts nothing.
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(more).getNextStartedActivity());

		// Putting a userID into the shared preferences is enough for the feedback screen to open;
		// no real login happens.
		prefs().edit().putString("userID", "1").commit();
		more.findViewById(R.id.more_feedBack).performClick();
		FeedBackActivity feedBack = open(more, FeedBackActivity.class);
		type(feedBack, R.id.feedBack_edit, "希望增加夜间模式");
		System.setProperty("http.proxyPort", "1"); // a closed port: the submit fails, the screen stays
		feedBack.findViewById(R.id.feedBack_commit).performClick();
		AppHarness.waitFor(() -> ShadowToast.showedToast("发送失败"), 20000);
		assertFalse(feedBack.isFinishing());
		// Once a QA server is running, the same submit succeeds and the activity finishes. The
		// server's feedback row then holds the user id first and the text second.
		QaServer server = AppHarness.startServer();
		feedBack.findViewById(R.id.feedBack_commit).performClick();
		AppHarness.waitFor(feedBack::isFinishing, 20000);
		assertEquals("提交的数据成功", ShadowToast.getTextOfLatestToast());
		AppHarness.waitFor(() -> !ServerRecords.feedback(server).isEmpty(), 20000);
		String[] row = ServerRecords.feedback(server).get(0);
		assertEquals("1", row[0]);
		assertEquals("希望增加夜间模式", row[1]);

		more.findViewById(R.id.more_about).performClick();
		AboutActivity about = open(more, AboutActivity.class);
		// Clicking the second tab moves the pager to page 1 and swaps which cursor is visible.
		// Swiping right goes back to page 0 and swaps them again.
		ViewPager pager = (ViewPager) about.findViewById(R.id.about_viewPager);
		about.findViewById(R.id.about_chanpin).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(View.VISIBLE, about.findViewById(R.id.cursor2).getVisibility());
		assertEquals(View.INVISIBLE, about.findViewById(R.id.cursor1).getVisibility());
		swipeRight(pager);
		assertEquals(0, pager.getCurrentItem());
		assertEquals(View.VISIBLE, about.findViewById(R.id.cursor1).getVisibility());
		assertEquals(View.INVISIBLE, about.findViewById(R.id.cursor2).getVisibility());

		// Against the default server, the version check finds nothing newer and shows the
		// up-to-date dialog.
		more.findViewById(R.id.more_version).performClick();
		AppHarness.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 20000);
		assertEquals("已经是最新版本", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// A second QA server that reports version 2.0 is reached by pointing the proxy port at it,
		// so the check offers an update.
		QaServer newer = QaServer.start(0, "2.0");
		try {
			System.setProperty("http.proxyPort", String.valueOf(newer.port()));
			// The previous dialog is kept so that the wait can tell the new dialog apart from the
			// earlier one.
			AlertDialog current = ShadowAlertDialog.getLatestAlertDialog();
			more.findViewById(R.id.more_version).performClick();
			AppHarness.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != current, 20000);
			AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("有新版本，确定更新，否则请取消", shadowOf(update).getMessage().toString());
			// Accepting the update must end with an Intent of the package-archive type whose data
			// path ends in .apk.
			update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Intent installer = AppHarness.nextStarted(more, 20000);
			assertEquals("application/vnd.android.package-archive", installer.getType());
			assertTrue(installer.getData().getPath().endsWith(".apk"));
		} finally {
			// Stopped in finally so that a failed assertion does not leave the server running.
			newer.stop();
		}
	}

	@Test
	public void loginChecksFormatsRefusesWrongPasswordAndLogsInFromTheQuestionTab() {
		Login_Activity login = loginFromQuestionTab(AppHarness.launch());
		// A too-short user name and then a too-short password are each refused with their own
		// format toast.
		type(login, R.id.login_email, "ab");
		type(login, R.id.login_password, "xiaoyu123");
		login.findViewById(R.id.login_login_button).performClick();
		assertEquals("用户名格式不对，请重新输入", ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_email, "xiaoyu01");
		type(login, R.id.login_password, "xy");
		login.findViewById(R.id.login_login_button).performClick();
		assertEquals("密码格式不对，请重新输入", ShadowToast.getTextOfLatestToast());

		type(login, R.id.login_password, "wrongpass1");
		login.findViewById(R.id.login_login_button).performClick();
		AppHarness.waitFor(() -> ShadowToast.showedToast("登录失败，用户名或密码错误"), 20000);
		// Three toasts in all: the two format errors and the failed login.
		assertEquals(3, ShadowToast.shownToastCount());
		assertNull(prefs().getString("userID", null));

		// Forgot-password starts a browser VIEW Intent on the server's reset page.
		login.findViewById(R.id.login_forget_button).performClick();
		Intent browser = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://um.answer-app.example/um/register/forgetPwd.jsp", browser.getDataString());

		type(login, R.id.login_password, "xiaoyu123");
		login.findViewById(R.id.login_login_button).performClick();
		Intent next = AppHarness.nextStarted(login, 20000);
		assertEquals(Question_Activity.class.getName(), next.getComponent().getClassName());
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals("xiaoyu01", prefs().getString("name", null));
		// The password is stored as its MD5 hex, not as typed.
		assertEquals(DigestUtils.md5Hex("xiaoyu123"), prefs().getString("passWord", null));
		assertEquals("1", prefs().getString("userID", null));
		assertEquals("0", prefs().getString("isStop", null));
	}

	@Test
	public void registerRefusesTakenNameAndBadInput() throws Exception {
		Reg_Activity reg = regFromLogin(loginFromQuestionTab(AppHarness.launch()));
		// With all four fields invalid, each field gets its own format toast, and the server has
		// no user under that name.
		fillRegistration(reg, "mail", "12", "ab", "a!");
		AppHarness.waitFor(() -> ShadowToast.showedToast("注册失败"), 20000);
		assertTrue(ShadowToast.showedToast("邮箱格式错误，请重新输入"));
		assertTrue(ShadowToast.showedToast("密码格式错误，请重新输入"));
		assertTrue(ShadowToast.showedToast("用户名格式错误，请重新输入"));
		assertTrue(ShadowToast.showedToast("昵称格式错误，请重新输入"));
		assertNull(ServerRecords.user(AppHarness.startServer(), "ab", "id"));

		// The user name already exists on the server, so registration stops with a taken-name
		// toast and the screen stays open.
		fillRegistration(reg, "new@mail.example", "newpass01", "xiaoyu01", "新妈妈呀");
		AppHarness.waitFor(() -> ShadowToast.showedToast("用户名已存在"), 20000);
		assertFalse(reg.isFinishing());
		// Calling UserApiImpl directly with the same name also fails, and AppConfig.USER_ID must
		// not be left at 0 afterwards.
		User taken = new User();
		taken.setuserName("xiaoyu01");
		taken.setPassword("newpass01");
		assertFalse(new UserApiImpl().CreateUser(taken));
		assertFalse("0".equals(AppConfig.USER_ID));
	}

	@Test
	public void registeredUserIsLoggedInUnderTheUserNameAndSavesTheProfile() {
		MainActivity main = AppHarness.launch();
		Reg_Activity reg = regFromLogin(loginFromQuestionTab(main));
		fillRegistration(reg, "newmama01@mail.example", "newpass01", "newmama01", "新妈妈呀");
		// Success finishes the screen with RESULT_OK and a result Intent whose user bundle carries
		// the new user name.
		AppHarness.waitFor(reg::isFinishing, 20000);
		assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
		assertEquals("newmama01", ((User) shadowOf(reg).getResultIntent().getBundleExtra("user").getSerializable("user")).getuserName());
		assertTrue(ShadowToast.showedToast("登录成功"));
		assertTrue(ShadowToast.showedToast("注册成功"));
		QaServer server = AppHarness.startServer();
		assertEquals("新妈妈呀", ServerRecords.user(server, "newmama01", "name"));
		// The stored userID must equal the id the server gave the new user.
		assertEquals(ServerRecords.user(server, "newmama01", "id"), prefs().getString("userID", null));

		main.findViewById(R.id.button4).performClick();
		// Idling the main looper lets the tab's pending work run, so it shows the new name.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("newmama01", ((TextView) main.findViewById(R.id.my_name)).getText().toString());
		main.findViewById(R.id.my_edit).performClick();
		UserEditDetailActivity edit = open(main, UserEditDetailActivity.class);
		type(edit, R.id.user_tital_name, "豆豆");
		edit.findViewById(R.id.btn_save).performClick();
		// Saving the edit writes the typed value into the server's babyName column for that user.
		assertEquals("豆豆", ServerRecords.user(server, "newmama01", "babyName"));
	}

	private static Login_Activity loginFromQuestionTab(MainActivity main) {
		main.findViewById(R.id.button2).performClick();
		return open(main, Login_Activity.class);
	}

	private static Reg_Activity regFromLogin(Login_Activity login) {
		login.findViewById(R.id.login_reg_button).performClick();
		return open(login, Reg_Activity.class);
	}

	private static void fillRegistration(Reg_Activity reg, String email, String password, String userName, String nickName) {
		type(reg, R.id.reg_email_editView, email);
		type(reg, R.id.reg_password_editView, password);
		type(reg, R.id.reg_userName_text, userName);
		type(reg, R.id.reg_repeat_editView, nickName);
		reg.findViewById(R.id.reg_reg_button).performClick();
	}

	/**
	 * Waits for the next activity started from the given one, asserts its class and builds it from
	 * that exact Intent so that its extras carry over. setup drives it through create, start,
	 * resume and visible.
	 */
	private static <T extends Activity> T open(Activity from, Class<T> cls) {
		Intent intent = AppHarness.nextStarted(from, 20000);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Reads the same private preferences file that the login and feedback assertions rely on.
	 */
	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("valrovo", Activity.MODE_PRIVATE);
	}

	/** A finger drags the pager from its left part to its right edge. */
	private static void swipeRight(ViewPager pager) {
		// Example: for a 1000 px pager the finger goes down at x 100 and moves in 100 px steps
		// every 10 ms to x 900. It lifts at x 900 at 100 ms, all at half the height.
		long t = SystemClock.uptimeMillis();
		int w = pager.getWidth();
		float y = pager.getHeight() / 2f;
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w / 10f, y, 0));
		for (int i = 1; i <= 8; i++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, w / 10f + i * w / 10f, y, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, w * 0.9f, y, 0));
		// The pager settles asynchronously, so the helper waits until it reports page 0.
		AppHarness.waitFor(() -> pager.getCurrentItem() == 0, 20000);
	}
}
