/*
 * Loads a bitmap for a URL on a new thread and hands it to the callback through a main-thread
 * Handler. A hit in the soft-reference memory map is delivered without starting a thread.
 * Otherwise load first tries the file cache when cache2File is on, then fetches through
 * CommonUtil.returnBitMap and writes the result back as PNG. The memory map is synchronized
 * because worker threads put into it while callers read it.
 */
package com.valrovo.answer.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;

/** 后台线程加载网络图片，可缓存到内存和文件；回调总在主线程，失败时图片为 null */
public class AsyncImageLoader {

	public interface ImageCallback {
		void onImageLoaded(Bitmap bitmap, String imageUrl);
	}

	private final Map<String, SoftReference<Bitmap>> memory = Collections
			.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Off by default. cachedDir starts as the context's cache directory and can be replaced before
	 * downloads.
	 */
	private boolean cache2File;
	private String cachedDir;

	public AsyncImageLoader(Context context) {
		cachedDir = context.getCacheDir().getAbsolutePath();
	}

	public void setCache2File(boolean cache2File) {
		this.cache2File = cache2File;
	}

	public void setCachedDir(String cachedDir) {
		this.cachedDir = cachedDir;
	}

	public void downloadImage(String url, ImageCallback callback) {
		downloadImage(url, true, callback);
	}

	public void downloadImage(final String url, final boolean cache2Memory,
			final ImageCallback callback) {
		SoftReference<Bitmap> ref = memory.get(url);
		// The garbage collector can clear a soft reference, so an entry with no bitmap counts as a
		// miss and the image is fetched again.
		if (ref != null && ref.get() != null) {
			deliver(ref.get(), url, callback);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = load(url);
				if (bitmap != null && cache2Memory) {
					memory.put(url, new SoftReference<Bitmap>(bitmap));
				}
				deliver(bitmap, url, callback);
			}
		}).start();
	}

	private Bitmap load(String url) {
		Bitmap bitmap = null;
		File file = null;
		try {
			if (cache2File) {
				// The file name is the MD5 hex of the URL, so each URL maps to one 32-character
				// name.
				file = new File(cachedDir, DigestUtils.md5Hex(url));
				if (file.exists()) {
					bitmap = BitmapFactory.decodeFile(file.getPath());
				}
			}
			if (bitmap == null) {
				bitmap = CommonUtil.returnBitMap(url);
				// file is non-null only when cache2File is on, so the cache file is written only
				// in that mode.
				if (bitmap != null && file != null) {
					FileOutputStream out = new FileOutputStream(file);
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	private void deliver(final Bitmap bitmap, final String url,
			final ImageCallback callback) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onImageLoaded(bitmap, url);
			}
		});
	}
}
