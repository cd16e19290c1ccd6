/*
 * Same extraction as UnZip, but its extracted override asks the splash screen rather than
 * MoreActivity to show the install dialog.
 */
package com.valrovo.answer.util.http;

import com.valrovo.answer.activity.SplshActivity;

/** 启动页用的解压任务 */
public class UnZip_Splesh extends UnZip {
	private final SplshActivity activity;

	public UnZip_Splesh(String zipPath, String outDir, SplshActivity activity, boolean replaceAll) {
		super(zipPath, outDir, replaceAll);
		this.activity = activity;
	}

	@Override
	void extracted(String apk) {
		activity.showInstallDialog(apk);
	}
}
