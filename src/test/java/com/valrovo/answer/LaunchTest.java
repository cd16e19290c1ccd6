package com.valrovo.answer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentManager;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.valrovo.answer.model.QuestionType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
		assertTrue(fm.findFragmentById(R.id.fragement_search).isVisible());

		ExpandableListView menu = (ExpandableListView) fm.findFragmentById(R.id.menu_frame).getView()
				.findViewById(R.id.listview_right);
		ExpandableListAdapter categories = menu.getExpandableListAdapter();
		assertEquals(2, categories.getGroupCount());
		assertEquals("教育", categories.getGroup(0));
		assertEquals("保健", categories.getGroup(1));
		assertEquals(10, categories.getChildrenCount(0));
		assertEquals(17, categories.getChildrenCount(1));
		assertEquals("动作", ((QuestionType) categories.getChild(0, 0)).getName());
		assertEquals("其他", ((QuestionType) categories.getChild(1, 16)).getName());
	}
}
