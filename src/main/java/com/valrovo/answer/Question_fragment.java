/*
 * Returns a new empty FrameLayout for its view and ignores the container, with no layout,
 * listeners or state.
 */
package com.valrovo.answer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 提问标签的占位: 该标签直接打开 Question_Activity, 这里从不显示
 */
public class Question_fragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return new FrameLayout(getActivity());
	}
}
