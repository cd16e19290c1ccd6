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
 * Grid of knowledge channel titles; positions map 1:1 to the data list.
 */
public class Knowledge_gridviewAdapter extends BaseAdapter {
	private Context context;
	private List<Knowledge> datas;

	public Knowledge_gridviewAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<Knowledge> datas) {
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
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
		if (conView == null) {
			conView = LayoutInflater.from(context).inflate(R.layout.knowledge_grid_item, null);
		}
		TextView title = (TextView) conView.findViewById(R.id.knowledge_grid_title);
		title.setText(datas.get(position).getTitle());
		return conView;
	}

}
