/*
 * Reads the zip at zipPath entry by entry on an AsyncTask worker and recreates its directories and
 * files under outDir. A file that already exists is kept unless replaceAll is set. It returns the
 * name of the last .apk entry, or null when there is none or an I/O error occurs, and only a
 * non-null name reaches extracted on the main thread.
 */
package com.valrovo.answer.util.http;

import android.os.AsyncTask;

import com.valrovo.answer.activity.MoreActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** 把更新包解压到 outDir，完成后让界面安装其中的 apk（路径相对 outDir） */
public class UnZip extends AsyncTask<Void, Void, String> {
	private final String zipPath;
	private final String outDir;
	private final boolean replaceAll;
	private MoreActivity activity;

	public UnZip(String zipPath, String outDir, MoreActivity activity, boolean replaceAll) {
		this(zipPath, outDir, replaceAll);
		this.activity = activity;
	}

	UnZip(String zipPath, String outDir, boolean replaceAll) {
		this.zipPath = zipPath;
		this.outDir = outDir;
		this.replaceAll = replaceAll;
	}

	@Override
	protected String doInBackground(Void... params) {
		String apk = null;
		try {
			ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath));
			ZipEntry entry;
			while ((entry = zip.getNextEntry()) != null) {
				File file = new File(outDir, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				if (replaceAll || !file.exists()) {
					// copy reads only up to the end of the current entry and leaves zip open for
					// getNextEntry.
					ApkUtil.copy(zip, file);
				}
				// An apk entry is recorded even when its file was kept because it already existed.
				if (entry.getName().endsWith(".apk")) {
					apk = entry.getName();
				}
			}
			zip.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return apk;
	}

	@Override
	protected void onPostExecute(String apk) {
		if (apk != null) {
			extracted(apk);
		}
	}

	void extracted(String apk) {
		activity.showInstallDialog(apk);
	}
}
