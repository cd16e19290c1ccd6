/*
 * Side menu that lists question categories in two groups, 教育 from type 104 and 保健 from type 105 of
 * the bundled youlelocal.db. onAttach requires the host activity to implement SelectedListener. A
 * child tap passes the group and child indices to the host, and those indices match
 * child.get(group).get(child) built here.
 */
package com.valrovo.answer.activity;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.valrovo.answer.R;
import com.valrovo.answer.adapter.listAdapter_pop;
import com.valrovo.answer.db.builder.AssetsDataBasesManage;
import com.valrovo.answer.db.builder.SQLiteDataBases_db;
import com.valrovo.answer.model.QuestionType;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧滑菜单: 教育(104) / 保健(105) 分类, 点击后把组和子项位置交给宿主
 */
public class RightFragment extends Fragment {

	public interface SelectedListener {
		/**
		 * This fragment ignores the int returned by the host.
		 */
		int onSelected(int groupPosition, int childPosition);
	}

	SelectedListener listener;
	private List<String> group;
	private List<List<QuestionType>> child;

	public RightFragment() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Casting at attach time makes an unsuitable host fail at once with a clear message,
			// not at the first tap.
			listener = (SelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement SelectedListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_right, null);
		ExpandableListView listview_right = (ExpandableListView) view
				.findViewById(R.id.listview_right);
		// Data is loaded again on every onCreateView, so each new view reads the database afresh.
		initializeData();
		listAdapter_pop adapter = new listAdapter_pop(getActivity());
		adapter.setData(group, child);
		listview_right.setAdapter(adapter);
		listview_right
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView arg0,
							View arg1, int groupPosition, int childPosition,
							long arg4) {
						listener.onSelected(groupPosition, childPosition);
						return false;
					}
				});
		return view;
	}

	private void initializeData() {
		AssetsDataBasesManage.initManager(getActivity());
		SQLiteDatabase database = AssetsDataBasesManage.getManager()
				.getDatabase("youlelocal.db");
		group = new ArrayList<String>();
		child = new ArrayList<List<QuestionType>>();
		// Each group name is added just before its children, so index i in group and child
		// describe the same category.
		group.add("教育");
		child.add(new SQLiteDataBases_db().getQuestion_all(database, "104"));
		group.add("保健");
		child.add(new SQLiteDataBases_db().getQuestion_all(database, "105"));
	}
}
