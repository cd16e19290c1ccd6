/*
 * Runs the same download through the package-private constructor, and its override of downloaded
 * tells the splash screen to show its unzip dialog.
 */
package com.valrovo.answer.util.http;

import com.valrovo.answer.activity.SplshActivity;

/** 启动页用的下载任务 */
public class ApkUtil_Splesh extends ApkUtil {
	private final SplshActivity activity;

	public ApkUtil_Splesh(String url, String outDir, SplshActivity activity) {
		super(url, outDir);
		this.activity = activity;
	}

	@Override
	void downloaded() {
		activity.showUnzipDialog();
	}
}
