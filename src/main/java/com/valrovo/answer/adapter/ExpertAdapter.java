/*
 * Binds Expert objects to expert_item rows: name, a category label for type codes 104 and 105, the
 * info text, and a head image read from the app's assets. Tapping the head opens ExpertActivity
 * for that expert. Rows reuse conView when the list offers one.
 */
package com.valrovo.answer.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrovo.answer.R;
import com.valrovo.answer.activity.ExpertActivity;
import com.valrovo.answer.model.Expert;
import com.valrovo.answer.util.CommonUtil;

import java.util.List;

/**
 * Expert rows: head image from assets (tap opens ExpertActivity), name, type and a 3-line detail.
 */
public class ExpertAdapter extends BaseAdapter {
	private Context context;
	private List<Expert> datas;

	public ExpertAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Must receive a non-null list before the adapter is attached, because getCount calls size()
	 * on it directly.
	 */
	public void setData(List<Expert> datas) {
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
			conView = LayoutInflater.from(context).inflate(R.layout.expert_item, null);
		}
		// Held final so the listener below can capture it; each bind sets a new listener, so a
		// recycled row opens the expert it now shows.
		final Expert expert = datas.get(position);
		ImageView head = (ImageView) conView.findViewById(R.id.expert_item_head);
		TextView name = (TextView) conView.findViewById(R.id.expert_item_name);
		TextView type = (TextView) conView.findViewById(R.id.expert_item_type);
		TextView deital = (TextView) conView.findViewById(R.id.expert_deital);
		name.setText(expert.getExpertName());
		if ("104".equals(expert.getExpertType())) {
			type.setText("教育");
		} else if ("105".equals(expert.getExpertType())) {
			type.setText("保健");
		}
		deital.setText(expert.getExpertInfo());
		// Same asset naming as ExpertActivity.getBitmap.
		String name_img = expert.getExpertImgUrl().substring(18, 31);
		head.setImageBitmap(CommonUtil.getImageFromAssetsFile(context, "expert/" + name_img + ".png"));
		head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ExpertActivity.class);
				Bundle bundle = new Bundle();
				// The Expert is put in a Bundle under "name", and that Bundle is the extra "name".
				bundle.putSerializable("name", expert);
				intent.putExtra("name", bundle);
				context.startActivity(intent);
			}
		});
		return conView;
	}

}
