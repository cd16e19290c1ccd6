/*
 * Shows the "more" menu with back, feedback, about and version-check entries, and runs the
 * app-update flow. Tapping the version entry sends the installed package code to
 * SubmitQuestionMsgImpl and stores the returned Version. The handler then shows a dialog: message
 * 1 compares versions and can offer an update, and message 2 reports no update. Confirming the
 * update starts an ApkUtil download into AppConfig.SDCARD. showUnzipDialog extracts the archive
 * named by the version's phone path, and showInstallDialog opens the extracted APK. The version
 * field must be set before either method runs, and zipName before openFile.
 */
package com.valrovo.answer.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.valrovo.answer.R;
import com.valrovo.answer.api.impl.SubmitQuestionMsgImpl;
import com.valrovo.answer.model.Version;
import com.valrovo.answer.util.AppConfig;
import com.valrovo.answer.util.GetPackageInfo;
import com.valrovo.answer.util.http.ApkUtil;
import com.valrovo.answer.util.http.UnZip;
import com.valrovo.answer.util.http.WSError;

import java.io.File;

import org.json.JSONException;

public class MoreActivity extends Activity implements View.OnClickListener {
	private Button back_Button;// 返回按钮
	private LinearLayout feedBack;// 意见反馈
	private LinearLayout about;// 关于我们
	private LinearLayout more_version;// 版本更新
	private Version version;
	/**
	 * Holds the most recent dialog from the handler; the cancel buttons dismiss it through this
	 * field, which is assigned before the dialog is shown.
	 */
	private Dialog dialog;
	/**
	 * Archive file name under AppConfig.SDCARD, set by doZipExtractorWork and read by openFile to
	 * delete the archive.
	 */
	private String zipName;
	/**
	 * Stays 0 when the path has fewer than three slashes, so the whole path then becomes the
	 * archive name.
	 */
	private int num;// 记录第三个‘/’出现的下标
	// 声明声明Handler
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				AlertDialog.Builder builder = new AlertDialog.Builder(MoreActivity.this);
				builder.setTitle("更新");
				String versionCode = version.getVersion() + "";
				String versionName = GetPackageInfo
						.getPackageCode(getApplication());
				// Versions are compared as strings, so any mismatch, newer or older, offers an
				// update; server version 7 against installed code "7" gives the up-to-date
				// message.
				if (!versionCode.equals(versionName)) {
					builder.setMessage("有新版本，确定更新，否则请取消");
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									MoreActivity.this.dialog.dismiss();
								}
							});
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									doDownLoadWork();
								}
							});
				} else {
					builder.setMessage("已经是最新版本");
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									MoreActivity.this.dialog.dismiss();
								}
							});
				}
				dialog = builder.create();
				dialog.show();
				break;
			// Sent when the server returned no version; same text as the up-to-date branch, but
			// without a title.
			case 2:
				AlertDialog.Builder builder2 = new AlertDialog.Builder(MoreActivity.this);

				builder2.setMessage("已经是最新版本");
				builder2.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								MoreActivity.this.dialog.dismiss();
							}
						});
				dialog = builder2.create();
				dialog.show();
				break;
			default:
				break;
			}
		};
	};

	public void showUnzipDialog() {
		doZipExtractorWork(version.getPhonepath());
	}

	// 解压后弹出安装对话框
	public void showInstallDialog(String name) {
		File file = new File(AppConfig.SDCARD + name);
		openFile(file);
	}

	public void doZipExtractorWork(String path) {
		// count is a field, so both counters are reset on every call or a second call would never
		// reach three slashes.
		count = 0;
		num = 0;
		// Only the third slash sets num, and later slashes leave it alone; for "/a/b/c.zip" the
		// slashes sit at 0, 2 and 4, so num is 5 and zipName is "c.zip".
		for (int i = 0; i < path.length(); i++) {
			if (path.charAt(i) == '/') {
				count++;
				if (count == 3) {
					num = i + 1;
				}
			}
		}
		zipName = path.substring(num);
		// Extracts the archive into the same AppConfig.SDCARD directory, with this activity handed
		// to the task.
		UnZip task = new UnZip(AppConfig.SDCARD + zipName, AppConfig.SDCARD, this,true);
		task.execute();

	}

	public void doDownLoadWork() {
		// The download address is a fixed server prefix followed by the phone path, and
		// doZipExtractorWork later uses the same path to name the archive.
		ApkUtil task = new ApkUtil(
				"http://www.updates.example/jeecms/expert/phoneapp"
						+ version.getPhonepath(), AppConfig.SDCARD, this);
		task.execute();
	}

	private void openFile(File file) {
		Intent intent = new Intent();
		// NEW_TASK together with the APK MIME type hands the file to the system package installer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		String type = "application/vnd.android.package-archive";
		intent.setDataAndType(Uri.fromFile(file), type);
		startActivity(intent);
		// The archive is deleted as soon as startActivity returns, without waiting for the
		// installer.
		File zip = new File(AppConfig.SDCARD + zipName);
		if (zip.exists()) {
			zip.delete();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // Window features must be requested before setContentView, or Android throws.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		 getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, 
													LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.more);
		init();

	}

	@Override
	public void onClick(View v) {
		// 点击事件
		switch (v.getId()) {
		case R.id.more_back_button:// 返回按钮
			finish();
			break;
		case R.id.more_feedBack:// 意见反馈
			// Feedback needs a stored userID in the "valrovo" preferences; without one, only a
			// login toast is shown.
			SharedPreferences preferences = getSharedPreferences("valrovo", MODE_PRIVATE);
			String userID = preferences.getString("userID", null);
			if (userID == null) {
				Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(getApplicationContext(),
						FeedBackActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.more_about:// 关于我们
			Intent intent = new Intent(getApplicationContext(),
					AboutActivity.class);
			startActivity(intent);
			break;
		case R.id.more_version:
			GetPackageInfo packageInfo = new GetPackageInfo();
			String packageCode = packageInfo
					.getPackageCode(getApplication());
			getVersion(packageCode);
			break;
		}

	}

	public void init() {
		back_Button = (Button) findViewById(R.id.more_back_button);
		back_Button.setOnClickListener(this);
		feedBack = (LinearLayout) findViewById(R.id.more_feedBack);
		about = (LinearLayout) findViewById(R.id.more_about);
		more_version = (LinearLayout) findViewById(R.id.more_version);
		feedBack.setOnClickListener(this);
		about.setOnClickListener(this);
		more_version.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		  // Paired with the call in onPause so the analytics agent records this screen's session
		  // span.
		  MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		  MobclickAgent.onPause(this);
	}

	private int count = 0;// 记录 '/'在字符串中的个数

	/**
	 * Runs the version request on the caller's thread, which is the click handler here, and
	 * reports the result through the handler. JSON or service errors are only logged, so no dialog
	 * appears.
	 */
	private void getVersion(String packageCode) {
		SubmitQuestionMsgImpl api = new SubmitQuestionMsgImpl();
		try {
			version = api.getVersionNumber(packageCode);
			if (version == null) {
				handler.sendEmptyMessage(2);
			} else {
				handler.sendEmptyMessage(1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (WSError e) {
			e.printStackTrace();
		}
	}
}
