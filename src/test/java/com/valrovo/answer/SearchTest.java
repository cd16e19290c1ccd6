package com.valrovo.answer;

import static com.valrovo.answer.AppHarness.scrollToBottom;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valrovo.answer.activity.ExpertActivity;
import com.valrovo.answer.activity.Main_detial_Activity;
import com.valrovo.answer.activity.NetWork_User_TitalActivity;
import com.valrovo.answer.activity.SearchActivity;
import com.valrovo.answer.activity.SplshActivity;
import com.valrovo.answer.api.impl.SubmitQuestionMsgImpl;
import com.valrovo.answer.model.Expert;
import com.valrovo.answer.model.QuestionItem;
import com.valrovo.answer.randomkeyWords.KeywordsFlow;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@Test
	public void hotWordsShowAndOpenTheirSearch() {
		View tab = searchTab();
		KeywordsFlow flow = (KeywordsFlow) tab.findViewById(R.id.search_random);
		Set<String> words = new HashSet<String>();
		for (int i = 0; i < flow.getChildCount(); i++) {
			words.add(((TextView) flow.getChildAt(i)).getText().toString());
		}
		assertEquals(new HashSet<String>(Arrays.asList("发烧", "湿疹", "说话晚", "辅食", "睡眠", "补钙")), words);
		tab.findViewById(R.id.search_hot_button).performClick();
		assertEquals(6, flow.getChildCount());

		wordView(flow, "湿疹").performClick();
		SearchActivity results = results(tab);
		assertEquals("问题搜索", results.getIntent().getStringExtra("type"));
		assertEquals("湿疹", results.getIntent().getStringExtra("keyword"));
		assertEquals("宝宝脸上起了红疹子，是湿疹吗？", ((QuestionItem) waitRows(results, 1).getItemAtPosition(1)).getContent());
	}

	@Test
	public void expertsListExpandAndOpenTheirPage() {
		View tab = searchTab();
		tab.findViewById(R.id.search_vip_button).performClick();
		ListView education = expertList(tab, 0);
		assertEquals("王老师\n李老师\n张老师", names(education));
		tapRow(education, 0);
		assertEquals("[收起]", label(education, 0));
		assertEquals(100, ((TextView) education.getChildAt(0).findViewById(R.id.expert_deital)).getMaxLines());
		tapRow(education, 0);
		assertEquals("[全文]", label(education, 0));
		assertEquals(3, ((TextView) education.getChildAt(0).findViewById(R.id.expert_deital)).getMaxLines());

		tab.findViewById(R.id.search_vip_button2).performClick();
		ListView health = expertList(tab, 1);
		assertEquals("刘医生\n陈医生\n赵医生", names(health));
		health.getChildAt(1).findViewById(R.id.expert_item_head).performClick();
		Intent intent = AppHarness.nextStarted(activity(tab), 20000);
		ExpertActivity expert = Robolectric.buildActivity(ExpertActivity.class, intent).setup().get();
		String shown = AppHarness.screenText(expert.getWindow().getDecorView());
		assertTrue(shown, shown.contains("陈医生\n保健\n"));
		assertEquals(((TextView) health.getChildAt(1).findViewById(R.id.expert_deital)).getText(),
				((TextView) expert.findViewById(R.id.expert_deital)).getText());
		assertNotNull(((ImageView) expert.findViewById(R.id.expert_head)).getDrawable());
	}

	@Test
	public void eachExpertRowOpensAndClosesOnItsOwn() {
		View tab = searchTab();
		for (int page = 0; page < 2; page++) {
			tab.findViewById(page == 0 ? R.id.search_vip_button : R.id.search_vip_button2).performClick();
			ListView list = expertList(tab, page);
			tapRow(list, 0);
			tapRow(list, 1);
			assertEquals("[收起]", label(list, 1));
			tapRow(list, 0);
			assertEquals("[全文]", label(list, 0));
			assertEquals("[收起]", label(list, 1));
			tapRow(list, 1);
			assertEquals("[全文]", label(list, 1));
		}
	}

	@Test
	public void searchPagesRefreshesOpensRowsAndFindsPeople() throws Exception {
		View tab = searchTab();
		askTwelve();
		tab.findViewById(R.id.search_image).performClick();
		assertEquals("问题不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity(tab)).getNextStartedActivity());

		searchFor(tab, "夜奶");
		SearchActivity results = results(tab);
		ListView list = waitRows(results, 10);
		scrollToBottom(list);
		waitRows(results, 12);
		pull(list);
		waitRows(results, 10);
		list.performItemClick(null, 1, 1);
		Intent question = shadowOf(results).getNextStartedActivity();
		assertEquals(Main_detial_Activity.class.getName(), question.getComponent().getClassName());
		assertEquals(((QuestionItem) list.getItemAtPosition(1)).getId(),
				((QuestionItem) question.getBundleExtra("user").getSerializable("user")).getId());

		chooseType(tab, R.id.search_two_text);
		searchFor(tab, "tian");
		SearchActivity people = results(tab);
		list = waitRows(people, 1);
		assertEquals("tiantian88", ((QuestionItem) list.getItemAtPosition(1)).getUserName());
		list.performItemClick(null, 1, 1);
		Intent user = shadowOf(people).getNextStartedActivity();
		assertEquals(NetWork_User_TitalActivity.class.getName(), user.getComponent().getClassName());
		assertEquals("2", user.getStringExtra("netWork_UserId"));

		searchFor(tab, "nobody");
		SearchActivity none = results(tab);
		AppHarness.waitFor(() -> "无更多搜索结果".equals(ShadowToast.getTextOfLatestToast()), 20000);
		assertEquals(View.GONE, none.findViewById(R.id.loding_image).getVisibility());
		pull(waitRows(none, 0));
	}

	@Test
	public void failedLoadsAndSearchesLeaveTheScreensWorking() throws Exception {
		AppHarness.startServer();
		AppHarness.wifiOn();
		Intent start = AppHarness.nextStarted(Robolectric.buildActivity(SplshActivity.class).setup().get(), 20000);
		String port = AppHarness.closeProxy();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
		main.findViewById(R.id.button1).performClick();
		View tab = main.getSupportFragmentManager().findFragmentById(R.id.fragement_search).getView();
		for (int id : new int[] { R.id.search_hot_button, R.id.search_vip_button, R.id.search_vip_button2 }) {
			tab.findViewById(id).performClick();
		}
		AppHarness.waitFor(() -> tab.findViewById(R.id.no_net).getVisibility() == View.VISIBLE, 20000);
		assertEquals(View.GONE, tab.findViewById(R.id.loading).getVisibility());
		searchFor(tab, "夜奶");
		SearchActivity results = results(tab);
		View loading = results.findViewById(R.id.loding_image);
		AppHarness.waitFor(() -> loading.getVisibility() == View.GONE, 20000);
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

		System.setProperty("http.proxyPort", port);
		askTwelve(); // the next page after the failed search has rows: nothing crashes
		AppHarness.withoutCrash(() -> {
			scrollToBottom(results.findViewById(R.id.search_resutal_listview));
			Thread.sleep(2000);
		});
		View screen = results.getWindow().getDecorView();
		searchFor(screen, "湿疹");
		ListView list = waitRows(results, 1);
		AppHarness.closeProxy();
		pull(list);
		searchFor(screen, "湿疹");
		AppHarness.waitFor(() -> loading.getVisibility() == View.GONE, 20000);

		System.setProperty("http.proxyPort", AppHarness.errorPort()); // the server answers with an error
		MainActivity again = Robolectric.buildActivity(MainActivity.class, start).setup().get();
		again.findViewById(R.id.button1).performClick();
		View words = again.getSupportFragmentManager().findFragmentById(R.id.fragement_search).getView();
		AppHarness.waitFor(() -> words.findViewById(R.id.no_net).getVisibility() == View.VISIBLE, 20000);
		assertEquals(View.GONE, words.findViewById(R.id.loading).getVisibility());
	}

	@Test
	public void searchingAgainOnTheResultsScreenTakesTheNewWordTypeAndFirstPage() throws Exception {
		View tab = searchTab();
		askTwelve();
		searchFor(tab, "夜奶");
		SearchActivity results = results(tab);
		View screen = results.getWindow().getDecorView();
		scrollToBottom(waitRows(results, 10));
		waitRows(results, 12);

		searchFor(screen, "湿疹");
		ListView list = waitRows(results, 1);
		pull(list);
		assertEquals("宝宝脸上起了红疹子，是湿疹吗？", ((QuestionItem) waitRows(results, 1).getItemAtPosition(1)).getContent());

		searchFor(screen, "夜奶");
		scrollToBottom(waitRows(results, 10));
		waitRows(results, 12);

		chooseType(screen, R.id.search_two_text);
		searchFor(screen, "lele");
		waitRows(results, 1).performItemClick(null, 1, 1);
		Intent user = shadowOf(results).getNextStartedActivity();
		assertEquals(NetWork_User_TitalActivity.class.getName(), user.getComponent().getClassName());
		assertEquals("3", user.getStringExtra("netWork_UserId"));
	}

	// helpers

	/** Launches the app and returns the search tab once its hot words show. */
	private static View searchTab() {
		MainActivity main = AppHarness.launch();
		View tab = main.getSupportFragmentManager().findFragmentById(R.id.fragement_search).getView();
		AppHarness.waitFor(() -> tab.findViewById(R.id.search_random) != null
				&& ((ViewGroup) tab.findViewById(R.id.search_random)).getChildCount() == 6, 20000);
		return tab;
	}

	private static Activity activity(View view) {
		return (Activity) view.getContext();
	}

	private static View wordView(ViewGroup flow, String word) {
		for (int i = 0; i < flow.getChildCount(); i++) {
			if (((TextView) flow.getChildAt(i)).getText().toString().equals(word)) {
				return flow.getChildAt(i);
			}
		}
		throw new AssertionError(word);
	}

	/** Waits until the results list holds that many rows (the pull header aside). */
	private static ListView waitRows(Activity results, int count) {
		ListView list = (ListView) results.findViewById(R.id.search_resutal_listview);
		AppHarness.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - 1 == count, 20000);
		return list;
	}

	/** Twelve questions that hold 夜奶, asked through the app's api. */
	private static void askTwelve() throws Exception {
		for (int i = 1; i <= 12; i++) {
			assertTrue(new SubmitQuestionMsgImpl().submitQuestion("1", "6", "北京", "0", "夜奶第" + i + "问", "1", "", "11"));
		}
	}

	/** Types the word into that screen's search field and taps its search icon. */
	private static void searchFor(View screen, String word) {
		((EditText) screen.findViewById(R.id.search_edit)).setText(word);
		screen.findViewById(R.id.search_image).performClick();
	}

	/** Picks a search type in the left popup of that screen. */
	private static void chooseType(View screen, int item) {
		screen.findViewById(R.id.search_left_button).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
	}

	/** Starts the results screen the search tab asked for. */
	private static SearchActivity results(View tab) {
		Intent intent = AppHarness.nextStarted(activity(tab), 20000);
		return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
	}


	/** Pulls the list down from its top and waits until the refresh is done. */
	private static void pull(ListView list) {
		AppHarness.pull(list);
		TextView tips = (TextView) ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0);
		assertEquals("正在刷新...", tips.getText().toString());
		AppHarness.waitFor(() -> "下拉刷新".equals(tips.getText().toString()), 20000);
	}

	/** The expert list of that inner page (0: type 104, 1: 105), once its rows are laid out. */
	private static ListView expertList(View tab, int page) {
		ListView[] found = new ListView[1];
		AppHarness.waitFor(() -> {
			ViewGroup pager = (ViewGroup) tab.findViewById(R.id.search_Expert_viewPager);
			for (int i = 0; i < pager.getChildCount(); i++) {
				ListView list = (ListView) pager.getChildAt(i).findViewById(R.id.expert_list);
				if (list.getChildCount() == 3 && ((Expert) list.getItemAtPosition(0)).getExpertType().equals(page == 0 ? "104" : "105")) {
					found[0] = list;
				}
			}
			return found[0] != null;
		}, 20000);
		return found[0];
	}

	private static String names(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			sb.append(i == 0 ? "" : "\n").append(((TextView) list.getChildAt(i).findViewById(R.id.expert_item_name)).getText());
		}
		return sb.toString();
	}

	private static void tapRow(ListView list, int row) {
		list.performItemClick(list.getChildAt(row), row, row);
	}

	private static String label(ListView list, int row) {
		return ((TextView) list.getChildAt(row).findViewById(R.id.choose_change)).getText().toString();
	}
}
