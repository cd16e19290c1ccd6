/*
 * A popup window whose content is the search_pop layout. The constructor only stores the context,
 * so init must run before the window is shown.
 */
package com.valrovo.answer.popWindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.valrovo.answer.R;

public class Search_pop extends PopupWindow{
	  private Context mContext;
	public Search_pop(Context context) {
		mContext =context;
	}
	
	
	
	/**
	 * Inflates with no parent and then sizes the window to wrap its content, so the inflated view
	 * decides how large the popup appears.
	 */
	public void init(){
		View pop_view = new View(mContext);
		pop_view = LayoutInflater.from(mContext).inflate(
				R.layout.search_pop, null);
	
		// 设置视图
		this.setContentView(pop_view);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
	}
	
	
	


}
