/*
 * Plain data holder pairing a label and bitmap logo with a click listener.
 */
package com.valrovo.answer.cn.sharesdk.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 用于自定义的一行显示的平台徽标
 */
public class CustomerLogo {
	public String label;
	public Bitmap logo;
	public View.OnClickListener listener;
}
