/*
 * Feeds an ExpandableListView: group rows show the group strings, and child rows show each
 * QuestionType name, with the two lists matched by index. setData must supply both lists before
 * the view asks for counts.
 */
package com.valrovo.answer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.valrovo.answer.R;
import com.valrovo.answer.model.QuestionType;

import java.util.List;

/**
 * Question type groups ("教育"/"保健") with their QuestionType children; indices match child.get(g).get(c).
 */
public class listAdapter_pop extends BaseExpandableListAdapter {
	private Context context;
	private List<String> group;
	private List<List<QuestionType>> child;

	public listAdapter_pop(Context context) {
		this.context = context;
	}

	/**
	 * Both lists are kept by reference; child needs at least as many entries as group, since
	 * getChildrenCount indexes child by group position.
	 */
	public void setData(List<String> group, List<List<QuestionType>> child) {
		this.group = group;
		this.child = child;
	}

	@Override
	public int getGroupCount() {
		return group.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return child.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return group.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return child.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are only positions, so they change whenever the data changes, which is why
		// hasStableIds reports false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A recycled view is reused, and only its text is set again.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.group_item_layout, null);
		}
		TextView text = (TextView) convertView.findViewById(R.id.group_item);
		text.setText(group.get(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.child_item_layout, null);
		}
		TextView text = (TextView) convertView.findViewById(R.id.child_item);
		text.setText(child.get(groupPosition).get(childPosition).getName());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true marks every child as enabled, so its taps reach the list's
		// OnChildClickListener.
		return true;
	}

}
