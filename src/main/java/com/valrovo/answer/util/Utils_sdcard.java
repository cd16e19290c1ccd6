/*
 * Returns the external storage root plus "/.ValroVo/", creating that directory first if it is
 * absent.
 */
package com.valrovo.answer.util;

import android.os.Environment;

import java.io.File;

public class Utils_sdcard {


	/**
	 * 获取手机存储卡路径
	 */
	public static String getSdcard(){
		String mPath = Environment.getExternalStorageDirectory().toString();
		File f = new File(mPath + "/.ValroVo/");
		if (!f.exists())
			f.mkdirs();
		mPath = mPath + "/.ValroVo/";
		return mPath;
	}
}
