/*
 * Wraps android.util.Log, prefixing every tag with "miaomiao". Nothing is printed unless
 * AppConfig.IS_PRINT_LOG is true, and AppConfig sets it to false.
 */
package com.valrovo.answer.util;

import android.util.Log;

public class Logger {
	
	private static final String TAG = "miaomiao";

	public static void i(String tag, Object msg){
		if(AppConfig.IS_PRINT_LOG){
			Log.i(TAG + tag, msg + "");
		}
	}

	public static void e(String tag, Object msg){
		if(AppConfig.IS_PRINT_LOG){
			Log.e(TAG + tag, msg + "");
		}
	}

	public static void d(String tag, Object msg){
		if(AppConfig.IS_PRINT_LOG){
			Log.d(TAG + tag, msg + "");
		}
	}
}
