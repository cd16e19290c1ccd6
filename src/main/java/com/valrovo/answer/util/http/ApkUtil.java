/*
 * Downloads a URL into outDir on an AsyncTask worker. Only after an HTTP 200 response has been
 * fully copied does it call downloaded on the main thread, which asks the activity to show its
 * unzip dialog. Subclasses override downloaded to tell a different screen. copy is shared with
 * UnZip to write a stream to a file.
 */
package com.valrovo.answer.util.http;

import android.os.AsyncTask;

import com.valrovo.answer.activity.MoreActivity;
import com.valrovo.answer.util.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** 下载更新包到 outDir（文件名取 url 的最后一段），完成后让界面解压 */
public class ApkUtil extends AsyncTask<Void, Void, Boolean> {
	private final String url;
	private final File file;
	private MoreActivity activity;

	public ApkUtil(String url, String outDir, MoreActivity activity) {
		this(url, outDir);
		this.activity = activity;
	}

	ApkUtil(String url, String outDir) {
		this.url = url;
		// The file name is the url's last path segment: for a url ending in update.zip the file is
		// outDir/update.zip.
		this.file = new File(outDir, url.substring(url.lastIndexOf('/') + 1));
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(AppConfig.HTTP_TIMEOUT_CONNECTION);
			conn.setReadTimeout(AppConfig.HTTP_SOTIMOUT);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			InputStream in = conn.getInputStream();
			copy(in, file);
			in.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(Boolean ok) {
		if (ok) {
			downloaded();
		}
	}

	void downloaded() {
		activity.showUnzipDialog();
	}

	/** 把流写入文件（不关闭输入流） */
	static void copy(InputStream in, File file) throws IOException {
		// Creates missing parent directories. The input stream stays open so that UnZip can keep
		// reading the next zip entry from it.
		file.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(file);
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		out.close();
	}
}
