package com.valrovo.answer.adapter;

import android.content.Context;

/**
 * Grid of knowledge channel titles; positions map 1:1 to the data list.
 */
public class Knowledge_gridviewAdapter extends Knowledge_listAdapter {

	/**
	 * This adds nothing, so the grid shares the list's row layout and data rules.
	 */
	public Knowledge_gridviewAdapter(Context context) {
		super(context);
	}
}
