/*
 * Reads fields of this app's own PackageInfo through PackageManager. Each method swallows any
 * exception and falls back to a default value.
 */
package com.valrovo.answer.util;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class GetPackageInfo{
	//获取包的版本号
	public static String getPackageVersion(Application context){
		// Returns an empty string when the lookup fails; for example, a null context throws and
		// the exception is swallowed.
		String version = "";
		try{
			 PackageManager pm = context.getPackageManager();
			 PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
		     version =info.versionName;
		}catch(Exception e){
			
		}
		return version;
	}
	//获取包的名字
	public static String getPackageName(Application context){
		String packageName = "";
		try{
			 PackageManager pm = context.getPackageManager();
			 PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
		     packageName =info.packageName;
		}catch(Exception e){
			
		}
		return packageName;
	}
	//获取包的版本名，失败时返回"1"
	public static String getPackageCode(Application context){
		// Same lookup as getPackageVersion; only the fallback value differs.
		String code = "1";
		try{
			 PackageManager pm = context.getPackageManager();
			 PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
		     code =info.versionName;
		}catch(Exception e){
			
		}
		return code;
	}
	
}
