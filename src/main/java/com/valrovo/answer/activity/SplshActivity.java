/*
 * Splash screen that shows the installed version, waits a second, then asks the server for the
 * current version on a worker thread. The handler then opens MainActivity or, when the versions
 * differ, offers an update whose download runs in a background task. showUnzipDialog and
 * showInstallDialog are public steps that extract the downloaded archive to the SD card root and
 * open an APK for installation, deleting the archive afterwards.
 */
package com.valrovo.answer.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.valrovo.answer.MainActivity;
import com.valrovo.answer.R;
import com.valrovo.answer.api.impl.SubmitQuestionMsgImpl;
import com.valrovo.answer.model.Version;
import com.valrovo.answer.util.AppConfig;
import com.valrovo.answer.util.GetPackageInfo;
import com.valrovo.answer.util.http.ApkUtil_Splesh;
import com.valrovo.answer.util.http.UnZip_Splesh;
import com.valrovo.answer.util.http.WSError;

import java.io.File;

import org.json.JSONException;

public class SplshActivity extends Activity {

	private Version version;
	private String zipName;
	private Dialog dialog;
	private TextView version_shi;
	private int count = 0;
	private int num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.setDebugMode(true);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.splsh);
		version_shi = (TextView) findViewById(R.id.version_shi);
		version_shi.setText(GetPackageInfo.getPackageCode(getApplication()));
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Keeps the splash visible for at least a second before the version check.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				getVersion(GetPackageInfo.getPackageCode(getApplication()));
			}
		}).start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Codes 1 and 3 go straight to MainActivity; code 2 compares versions first.
			switch (msg.what) {
			case 1:
				Intent intent = new Intent(SplshActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
				break;
			case 2:
				AlertDialog.Builder builder = new AlertDialog.Builder(SplshActivity.this);
				builder.setTitle("更新");
				String PhoneVersion = version.getVersion() + "";
				// Any difference between the server value and the installed code, older or newer,
				// offers the update.
				if (!PhoneVersion.equals(GetPackageInfo.getPackageCode(getApplication()))) {
					builder.setMessage("有新版本，确定更新，否则请取消");
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The field is named in full because the listener parameter hides it.
							SplshActivity.this.dialog.dismiss();
							Intent intent = new Intent(SplshActivity.this, MainActivity.class);
							startActivity(intent);
							finish();
						}
					});
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							doDownLoadWork();
						}
					});
				} else {
					Intent intent1 = new Intent(SplshActivity.this, MainActivity.class);
					startActivity(intent1);
					finish();
					// Equal versions go on without building a dialog; this break skips dialog
					// creation.
					break;
				}
				dialog = builder.create();
				dialog.show();
				break;
			case 3:
				Intent intent2 = new Intent(SplshActivity.this, MainActivity.class);
				startActivity(intent2);
				finish();
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Failures and a null answer both send code 3, so the app goes on to MainActivity even when
	 * the server cannot be reached.
	 */
	private void getVersion(String number) {
		SubmitQuestionMsgImpl submitquestionmsgilmpl = new SubmitQuestionMsgImpl();
		try {
			version = submitquestionmsgilmpl.getVersionNumber(number);
			if (version == null) {
				handler.sendEmptyMessage(3);
			} else {
				handler.sendEmptyMessage(2);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(3);
		} catch (WSError e) {
			e.printStackTrace();
			handler.sendEmptyMessage(3);
		}
	}

	public void showUnzipDialog() {
		doZipExtractorWork(version.getPhonepath());
	}

	public void showInstallDialog(String filePath) {
		File file = new File(AppConfig.SDCARD + filePath);
		openFile(file);
	}

	/**
	 * Takes the archive name as the part of the path after its third slash. For example
	 * "/a/b/c.zip" has slashes at 0, 2 and 4, so num is 5 and zipName is "c.zip"; with fewer than
	 * three slashes num stays 0 and the whole path is used.
	 */
	public void doZipExtractorWork(String path) {
		for (int i = 0; i < path.length(); i++) {
			if (path.charAt(i) == '/') {
				count++;
				if (count == 3) {
					num = i + 1;
				}
			}
		}
		zipName = path.substring(num);
		UnZip_Splesh task = new UnZip_Splesh(AppConfig.SDCARD + zipName, AppConfig.SDCARD, SplshActivity.this, true);
		task.execute();
	}

	public void doDownLoadWork() {
		// The download URL is a fixed base plus the server path, and the file goes to the SD card
		// root.
		ApkUtil_Splesh task = new ApkUtil_Splesh("http://www.appsite.example/jeecms/expert/phoneapp"
				+ version.getPhonepath(), AppConfig.SDCARD, SplshActivity.this);
		task.execute();
	}

	private void openFile(File file) {
		Intent intent = new Intent();
		// ACTION_VIEW with the APK MIME type hands the file to the package installer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		intent.setAction(Intent.ACTION_VIEW);
		// 设置intent的data和Type属性。
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// 跳转
		startActivity(intent);

		// zipName is set by doZipExtractorWork, so extraction must run before this deletes the
		// archive.
		File zip = new File(AppConfig.SDCARD + zipName);
		if (zip.exists()) {
			zip.delete();
		}
	}

}
