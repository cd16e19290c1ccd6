/*
 * Builds the profile page: seven rows share this fragment as their click listener, and the header
 * shows the stored user name. The name and every click except "more" read "userID" from the
 * private "valrovo" SharedPreferences each time, so login state is checked when it is used and
 * never cached in a field. Each click becomes an Intent, and that Intent is started at the end of
 * onClick.
 */
package com.valrovo.answer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrovo.answer.activity.Login_Activity;
import com.valrovo.answer.activity.MoreActivity;
import com.valrovo.answer.activity.MyAttenTion_activity;
import com.valrovo.answer.activity.MyMessageActivity;
import com.valrovo.answer.activity.UserEditDetailActivity;
import com.valrovo.answer.activity.User_moreActivity;

/**
 * 我的: 自己的提问、回答、收藏、关注、私信、编辑资料和更多; 未登录时(更多除外)先去登录
 */
public class My_fragment extends Fragment implements View.OnClickListener {
	private TextView name_TextView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my_fragment, container, false);
		name_TextView = (TextView) view.findViewById(R.id.my_name);
		// Every id here must exist in my_fragment, because findViewById would return null and the
		// setOnClickListener call would throw before the view is returned.
		int[] ids = { R.id.my_question, R.id.my_answer, R.id.my_collect,
				R.id.my_attention, R.id.my_message, R.id.my_edit, R.id.my_more };
		for (int i = 0; i < ids.length; i++) {
			view.findViewById(ids[i]).setOnClickListener(this);
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshing here covers coming back from another activity, for example after
		// Login_Activity has stored a userID.
		showName();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// A fragment shown again through hide/show gets no onResume, so the name is also refreshed
		// here when it becomes visible.
		if (!hidden) {
			showName();
		}
	}

	private void showName() {
		SharedPreferences sp = getActivity().getSharedPreferences("valrovo", Context.MODE_PRIVATE);
		// Only the presence of userID decides login; a missing "name" passes null to setText,
		// which TextView shows as empty text.
		if (sp.getString("userID", null) == null) {
			name_TextView.setText("未登录");
		} else {
			name_TextView.setText(sp.getString("name", null));
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// "More" is checked before the login test, so it opens even when logged out; any other row
		// goes to Login_Activity while userID is absent.
		if (v.getId() == R.id.my_more) {
			intent = new Intent(getActivity(), MoreActivity.class);
		} else if (getActivity().getSharedPreferences("valrovo", Context.MODE_PRIVATE).getString(
				"userID", null) == null) {
			intent = new Intent(getActivity(), Login_Activity.class);
		} else if (v.getId() == R.id.my_question) {
			// Question, answer and collect all open User_moreActivity and are told apart only by
			// the id extra 1, 2 or 3 plus a display title.
			intent = userMore(1, "我的提问");
		} else if (v.getId() == R.id.my_answer) {
			intent = userMore(2, "我的回答");
		} else if (v.getId() == R.id.my_collect) {
			intent = userMore(3, "我的收藏");
		} else if (v.getId() == R.id.my_attention) {
			intent = new Intent(getActivity(), MyAttenTion_activity.class);
			intent.putExtra("id", 1);
			intent.putExtra("title", "我的关注");
		} else if (v.getId() == R.id.my_message) {
			intent = new Intent(getActivity(), MyMessageActivity.class);
		} else {
			intent = new Intent(getActivity(), UserEditDetailActivity.class);
		}
		startActivity(intent);
	}

	private Intent userMore(int id, String title) {
		Intent intent = new Intent(getActivity(), User_moreActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("title", title);
		return intent;
	}
}
