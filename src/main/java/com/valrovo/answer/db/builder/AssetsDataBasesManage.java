/*
 * Opens SQLite databases shipped in the app's assets and caches each open handle by name. The
 * first time a name is asked for, the asset is copied into the app's database directory and then
 * opened. initManager must run before getManager returns anything but null. It keeps one instance
 * tied to the application context and replaces it, with an empty cache, only when a different
 * application context arrives.
 */
package com.valrovo.answer.db.builder;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/** 打开 assets 里自带的数据库：第一次用时复制到数据库目录，打开后一直保留 */
public class AssetsDataBasesManage {
	private static AssetsDataBasesManage manager;
	private final Context context;
	private final Map<String, SQLiteDatabase> databases = new HashMap<String, SQLiteDatabase>();

	private AssetsDataBasesManage(Context context) {
		this.context = context;
	}

	public static synchronized void initManager(Context context) {
		if (manager == null || manager.context != context.getApplicationContext()) {
			manager = new AssetsDataBasesManage(context.getApplicationContext());
		}
	}

	public static AssetsDataBasesManage getManager() {
		return manager;
	}

	public synchronized SQLiteDatabase getDatabase(String name) {
		SQLiteDatabase db = databases.get(name);
		if (db == null) {
			File file = context.getDatabasePath(name);
			// An existing file is opened as it is, so a newer asset with the same name never
			// overwrites a copy already on disk.
			if (!file.exists()) {
				copyAsset(name, file);
			}
			db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
			databases.put(name, db);
		}
		return db;
	}

	private void copyAsset(String name, File file) {
		try {
			file.getParentFile().mkdirs();
			InputStream in = context.getAssets().open(name);
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
		} catch (IOException e) {
			throw new RuntimeException("无法复制数据库 " + name, e);
		}
	}
}
