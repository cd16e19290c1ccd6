/*
 * Loads the signed-in user's profile, fills an edit form with the child's name, age and sex, and
 * submits the edited values. onCreate calls getuserInfo before init, so the babyname, babyage and
 * babysex fields are already set when init fills the widgets. The spinner and radio-button
 * listeners write the age and sex fields. onClick reads the name text and calls commit, which
 * posts message 1 (failure) or 2 (success) to the handler. The user id, login name and password
 * are read from the "valrovo" shared preferences.
 */
package com.valrovo.answer.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Spinner;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.valrovo.answer.R;
import com.valrovo.answer.api.IUserApi;
import com.valrovo.answer.api.impl.SubmitQuestionMsgImpl;
import com.valrovo.answer.api.impl.UserApiImpl;
import com.valrovo.answer.model.User;
import com.valrovo.answer.util.http.WSError;

import org.json.JSONException;

public class UserEditDetailActivity extends Activity implements OnClickListener {

	private RadioGroup rg;
	private Button boy, gril;
	private EditText usernameb;
	private Button btn_back;
	private Button btn_save;
	private Spinner mSpinner;
	/**
	 * Holds the spinner position, not the item text, and is sent as-is on save; both age and sex
	 * default to 0 until a saved value or a selection changes them.
	 */
	private int age;
	private int sex;
	private String name;
	private User user;
	private String oldPass;
	/**
	 * Picture path sent on save; it stays "1" unless a profile was loaded, in which case it takes
	 * the user's stored path.
	 */
	private String headpic = 1 + "";
	private String babyname;
	private String babysex;
	private String babyage;
	private String userName;
	private InputMethodManager manager;
	/**
	 * Built in a field initializer on the main thread, so its toasts and finish run there. Message
	 * 1 only shows the failure toast and keeps the screen open; message 2 shows success and closes
	 * the activity.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(getApplicationContext(), "修改失败", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
				finish();
				break;

			default:
				break;
			}

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Window features must be requested before setContentView, otherwise the platform throws
		// an AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		this.setContentView(R.layout.user_edit_detail);

		// Must run before init, which reads the profile fields to pre-fill the form; in the other
		// order the form would start blank.
		getuserInfo();

		init();
	}

	private void init() {

		usernameb = (EditText) findViewById(R.id.user_tital_name);
		if (babyname != null) {
			usernameb.setText(babyname);
			// Puts the cursor after the loaded name, e.g. a 4-character name leaves the cursor at
			// index 4.
			usernameb.setSelection(babyname.length());
		}

		btn_back = (Button) findViewById(R.id.btn_back);
		btn_save = (Button) findViewById(R.id.btn_save);

		btn_back.setOnClickListener(this);
		btn_save.setOnClickListener(this);

		// 设置宝宝年龄的Spinner

		mSpinner = (Spinner) findViewById(R.id.user_tital_age_spinner);
		String[] mItems = getResources().getStringArray(R.array.spinnerage);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, mItems);
		mSpinner.setAdapter(adapter);
		if (babyage != null && babyage.trim().length() > 0) {
			// The stored age is treated as a spinner index: "3" selects the fourth entry. A
			// non-numeric value throws NumberFormatException here.
			age = Integer.parseInt(babyage);
			mSpinner.setSelection(age, true);
		}
		adapter.setDropDownViewResource(R.layout.drop_down_item);
		mSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				parent.getItemAtPosition(position).toString();
				// Overwrites any loaded age with the chosen index, matching the index form parsed
				// above.
				age = position;

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// 性别的radiobutton

		rg = (RadioGroup) findViewById(R.id.radiogroup);
		boy = (Button) findViewById(R.id.radiobutton1);
		gril = (Button) findViewById(R.id.radiobutton2);

		if (user != null && user.getbabySex() != null) {

			// Only "0" and "1" pre-check a button; any other value leaves both unchecked and sex
			// at its default 0.
			if (babysex.equals("0")) {
				rg.check(R.id.radiobutton1);
			} else if (babysex.equals("1")) {
				rg.check(R.id.radiobutton2);
				sex = 1;
			}

		}

		// Colours whichever button becomes checked, including the one checked programmatically
		// above if this listener is already set.
		rg.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton r = (RadioButton) findViewById(checkedId);
				r.setTextColor(getResources().getColor(R.color.blue2));

			}

		});

		boy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Assumes the group's first two children are the two radio buttons in this order;
				// reordering the layout would swap the sex values.
				RadioButton b = (RadioButton) rg.getChildAt(0);
				RadioButton g = (RadioButton) rg.getChildAt(1);
				if (b.isChecked()) {
					b.setTextColor(getResources().getColor(R.color.blue2));
					g.setTextColor(getResources().getColor(R.color.red1));
					sex = 0;
				}

			}
		});

		gril.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				RadioButton b = (RadioButton) rg.getChildAt(0);
				RadioButton g = (RadioButton) rg.getChildAt(1);

				if (g.isChecked()) {
					g.setTextColor(getResources().getColor(R.color.blue2));
					b.setTextColor(getResources().getColor(R.color.red1));
					sex = 1;
				}

			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_save:
			// Trimmed, so a name of only spaces counts as empty and triggers the prompt toast
			// instead of a save.
			name = usernameb.getText().toString().trim();

			if (name.length() > 0) {
				commit();
			} else {
				Toast.makeText(this, "请输入宝宝的名字", Toast.LENGTH_SHORT).show();
			}

			break;

		default:
			break;
		}
	}

	/**
	 * 
	 * 获取用户信息
	 * 
	 */
	private void getuserInfo() {

		IUserApi api = new UserApiImpl();
		try {
			SharedPreferences sp = getSharedPreferences("valrovo", MODE_PRIVATE);
			// A missing "userID" preference passes null as the id. On either exception the profile
			// fields stay null, headpic stays "1" and the form starts empty.
			user = api.getUserInfo(sp.getString("userID", null), "");
			if (user != null && !"".equals(user)) {
				headpic = user.getPicPath();
				babyage = user.getbabyAge();
				babyname = user.getbabyName();
				babysex = user.getbabySex();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (WSError e) {
			e.printStackTrace();
		}

	}

	/**
	 * commit 提交修改资料
	 */
	public void commit() {
		super.onPause();
		SubmitQuestionMsgImpl impl = new SubmitQuestionMsgImpl();
		try {
			SharedPreferences sp = getSharedPreferences("valrovo", MODE_PRIVATE);

			// Sends login name, child name, sex, age index, picture path and stored password; the
			// boolean result picks the handler message, and any exception is reported as failure.
			boolean isSubmit = impl.submitHead(sp.getString("name", null), name, sex, age, headpic,
					sp.getString("passWord", null));
			if (isSubmit) {
				handler.sendEmptyMessage(2);
			} else {
				handler.sendEmptyMessage(1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(1);
		} catch (WSError e) {
			e.printStackTrace();
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// The activity only receives touches that no view consumed, so tapping empty space hides
		// the soft keyboard.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {

			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				manager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onResume() {

		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {

		super.onPause();
		MobclickAgent.onPause(this);
		// Also hides the keyboard whenever the screen loses the foreground.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

}
