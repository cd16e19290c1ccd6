/*
 * Shows one knowledge_list_item row per Knowledge and sets only its title; item ids are the
 * positions.
 */
package com.valrovo.answer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrovo.answer.R;
import com.valrovo.answer.model.Knowledge;

import java.util.List;

/**
 * List of knowledge article titles. Keeps the caller's list (it is appended to later); null shows nothing.
 */
public class Knowledge_listAdapter extends BaseAdapter {
	private Context context;
	private List<Knowledge> datas;

	public Knowledge_listAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<Knowledge> datas) {
		this.datas = datas;
	}

	@Override
	public int getCount() {
		// Because null counts as zero rows, getView and getItem are never reached before data is
		// set.
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View conView, ViewGroup group) {
		// Recycled rows are reused as they are, and only the title is rewritten because it is the
		// only field bound.
		if (conView == null) {
			conView = LayoutInflater.from(context).inflate(R.layout.knowledge_list_item, null);
		}
		TextView title = (TextView) conView.findViewById(R.id.knowledge_list_title);
		title.setText(datas.get(position).getTitle());
		return conView;
	}

}
