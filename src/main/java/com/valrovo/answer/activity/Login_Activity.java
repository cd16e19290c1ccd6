/*
 * Login screen that checks a user name and password on the device, verifies them with the user API
 * on a worker thread, and saves the session in the "valrovo" preferences. Worker threads report
 * back through the handler with code 1 for success, 2 for rejected credentials and 3 for a loaded
 * user, so toasts and navigation run on the main thread. After a successful login, a caller that
 * passed activity "Question_Activity" is sent on to that screen. Any other caller gets the loaded
 * User back as the activity result.
 */
package com.valrovo.answer.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.valrovo.answer.R;
import com.valrovo.answer.api.IUserApi;
import com.valrovo.answer.api.impl.UserApiImpl;
import com.valrovo.answer.model.User;
import com.valrovo.answer.util.AppConfig;
import com.valrovo.answer.util.http.WSError;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONException;

public class Login_Activity extends Activity implements OnClickListener {

	private EditText mEmail_EditText;
	private EditText mPassword_EditText;
	private Button mReg_Button;
	private Button mLogin_button;
	private TextView mForget_Button;
	private Button back_Button;
	/**
	 * Caller tag from the "activity" extra. onCreate replaces null with an empty string so that
	 * the equals check in the handler cannot throw.
	 */
	String activity = "";
	String activity2 = "";
	/**
	 * getuserInfo fills this on a worker thread, and the handler reads it for code 3. That message
	 * is sent only after the assignment.
	 */
	private User user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置全屏显示
		getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.login);
		Intent intent = getIntent();
		activity = intent.getStringExtra("activity");
		activity2 = intent.getStringExtra("activity2");
		if (activity == null) {
			activity = "";
		}
		init();
	}

	public void init() {
		mEmail_EditText = (EditText) findViewById(R.id.login_email);
		mPassword_EditText = (EditText) findViewById(R.id.login_password);
		mLogin_button = (Button) findViewById(R.id.login_login_button);
		mForget_Button = (TextView) findViewById(R.id.login_forget_button);
		mReg_Button = (Button) findViewById(R.id.login_reg_button);
		back_Button = (Button) findViewById(R.id.login_back);
		back_Button.setOnClickListener(this);
		mForget_Button.setOnClickListener(this);
		mLogin_button.setOnClickListener(this);
		mReg_Button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 忘记密码
		case R.id.login_forget_button:
			openBrowser();
			break;
		case R.id.login_login_button:
			boolean isName = false;
			boolean isPassword = false;
			final String name = mEmail_EditText.getText().toString();
			final String password = mPassword_EditText.getText().toString();
			// The whole name must be 5 to 25 ASCII letters or digits. For example, "abc12" passes,
			// while "ab_12" and "abcd" fail. Both checks always run, so two toasts can show at
			// once.
			Pattern p = Pattern.compile("^[A-Za-z0-9]{5,25}+$");
			final Matcher m = p.matcher(name);
			if (m.find()) {
				isName = true;
			} else {
				Toast.makeText(getApplicationContext(), "用户名格式不对，请重新输入",
						Toast.LENGTH_SHORT).show();
			}
			// The password also allows underscores and must be 6 to 20 characters long. For
			// example, "pass_1" passes and "pass1" fails.
			Pattern p2 = Pattern.compile("^[A-Za-z0-9_]{6,20}+$");
			final Matcher m2 = p2.matcher(password);
			if (m2.find()) {
				isPassword = true;
			} else {
				Toast.makeText(getApplicationContext(), "密码格式不对，请重新输入",
						Toast.LENGTH_SHORT).show();
			}
			// 如果都正确发送后台
			if (isName && isPassword) {
				// The network calls run off the main thread, and the results come back only
				// through handler messages.
				new Thread(new Runnable() {

					@Override
					public void run() {
						UserApiImpl api = new UserApiImpl();
						try {
							Boolean result = api.UserCorrelation(name, password);
							if (result) {
								SharedPreferences preferences = getSharedPreferences(
										"valrovo", MODE_PRIVATE);
								Editor editor = preferences.edit();
								editor.putString("name", name);
								// Only the MD5 hex digest of the password is written to
								// preferences, not the typed text.
								editor.putString("passWord",
										DigestUtils.md5Hex(password));
								// AppConfig.USER_ID is read after UserCorrelation returns true,
								// and the same id is then used to fetch isStop.
								editor.putString("userID", AppConfig.USER_ID);
								User info = api.getUserInfo(AppConfig.USER_ID, "");
								if (info != null) editor.putString("isStop", info.getIsStop());
								editor.commit();
								handler.sendEmptyMessage(1);
							} else {
								handler.sendEmptyMessage(2);
							}
						} catch (WSError e) {
							// Errors are only logged and no message is sent, so the screen shows
							// no login result.
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();

			}
			break;
		case R.id.login_reg_button: {
			Intent intent = new Intent(this, Reg_Activity.class);
			startActivity(intent);
			// The register screen replaces this one instead of stacking on top of it.
			finish();
			break;
		}
		case R.id.login_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * The handler is built with the default constructor while the activity is created, so it runs
	 * on the main thread's looper.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(Login_Activity.this, "登录成功", Toast.LENGTH_SHORT)
						.show();
				if (activity.equals("Question_Activity")) {
					Intent intent = new Intent(Login_Activity.this,
							Question_Activity.class);
					startActivity(intent);
					finish();
				} else {
					new Thread(new Runnable() {

						@Override
						public void run() {
							getuserInfo();
						}
					}).start();
				}
				break;
			case 2:
				Toast.makeText(Login_Activity.this, "登录失败，用户名或密码错误",
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				// The User is packed into a Bundle under "user", inside an extra that is also
				// named "user". Callers must unwrap both levels.
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("user", user);
				intent.putExtra("user", bundle);
				setResult(Activity.RESULT_OK, intent);
				finish();
				break;
			default:
				break;
			}
		}
	};

	private void getuserInfo() {
		IUserApi api = new UserApiImpl();
		try {
			SharedPreferences preferences = getSharedPreferences("valrovo",
					MODE_PRIVATE);
			// This uses the id saved at login. If no id was saved, null is passed to the API.
			user = api.getUserInfo(preferences.getString("userID", null), "");
			if (user != null && !"".equals(user)) {
				handler.sendEmptyMessage(3);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (WSError e) {
			e.printStackTrace();
		}
	}

	protected void openBrowser() {
		Uri uri = Uri
				.parse("http://um.answer-app.example/um/register/forgetPwd.jsp");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts analytics session tracking, and the matching onPause call ends it.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
