/*
 * Collects a question's text, location, anonymity flag, category and baby age, then submits it on
 * a background thread. The category spinner is filled from the bundled youlelocal.db, type 104
 * rows followed by type 105 rows, and the chosen position indexes back into types to get the id
 * that is sent. The worker thread reports through handler codes 1 (sent, then finish), 2 (failed)
 * and 3 (empty text), so toasts and finish() run on the main thread. An AtActivity result can set
 * friendId before submitting.
 */
package com.valrovo.answer.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.valrovo.answer.R;
import com.valrovo.answer.api.impl.SubmitQuestionMsgImpl;
import com.valrovo.answer.db.builder.AssetsDataBasesManage;
import com.valrovo.answer.db.builder.SQLiteDataBases_db;
import com.valrovo.answer.model.QuestionType;
import com.valrovo.answer.util.http.WSError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

//提问
public class Question_Activity extends Activity implements OnClickListener {
	private Button back_Button, at_Button, submit_Button;
	private EditText content_EditText, location_EditText;
	private Spinner type_Spinner, age_Spinner;
	private CheckBox anonymous_CheckBox;
	private List<QuestionType> types;
	/**
	 * Stays empty unless AtActivity returns a result, and is sent as it stands either way.
	 */
	private String friendId = "";

	/**
	 * The field is created during construction on the main thread, so messages sent from the
	 * submit thread are handled there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Code 1 reads the editor again; it still holds the submitted text because nothing
				// clears it before this point.
				Toast.makeText(getApplicationContext(),
						"已经发送:" + content_EditText.getText(),
						Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 2:
				Toast.makeText(getApplicationContext(), "发送失败",
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(getApplicationContext(), "内容不能为空",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView adds content, or the window
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.question_activity);
		init();
	}

	public void init() {
		back_Button = (Button) findViewById(R.id.question_back);
		at_Button = (Button) findViewById(R.id.question_at);
		submit_Button = (Button) findViewById(R.id.question_submit);
		back_Button.setOnClickListener(this);
		at_Button.setOnClickListener(this);
		submit_Button.setOnClickListener(this);
		content_EditText = (EditText) findViewById(R.id.question_content);
		location_EditText = (EditText) findViewById(R.id.question_location);
		anonymous_CheckBox = (CheckBox) findViewById(R.id.question_anonymous);

		// 分类: 教育(104) 后接 保健(105)
		AssetsDataBasesManage.initManager(this);
		SQLiteDatabase database = AssetsDataBasesManage.getManager()
				.getDatabase("youlelocal.db");
		// The two query results are joined in this order, so with three type-104 rows, spinner
		// position 3 is the first type-105 row.
		types = new ArrayList<QuestionType>();
		types.addAll(new SQLiteDataBases_db().getQuestion_all(database, "104"));
		types.addAll(new SQLiteDataBases_db().getQuestion_all(database, "105"));
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < types.size(); i++) {
			names.add(types.get(i).getName());
		}
		type_Spinner = (Spinner) findViewById(R.id.question_type_spinner);
		ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(this,
				R.layout.simple_spinner_item, names);
		typeAdapter.setDropDownViewResource(R.layout.drop_down_item);
		type_Spinner.setAdapter(typeAdapter);

		// 宝宝年龄
		age_Spinner = (Spinner) findViewById(R.id.question_age_spinner);
		String[] mItems = getResources().getStringArray(R.array.spinnerage);
		ArrayAdapter<String> ageAdapter = new ArrayAdapter<String>(this,
				R.layout.simple_spinner_item, mItems);
		ageAdapter.setDropDownViewResource(R.layout.drop_down_item);
		age_Spinner.setAdapter(ageAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.question_back:
			finish();
			break;
		case R.id.question_at:
			startActivityForResult(new Intent(this, AtActivity.class), 1);
			break;
		case R.id.question_submit:
			// Text that is empty after trim, including whitespace only, only shows the code 3
			// toast and makes no network call.
			if (content_EditText.getText().toString().trim().equals("")) {
				handler.sendEmptyMessage(3);
			} else {
				// All form values are read here on the main thread and captured as finals, so the
				// worker never touches the views; userId is null when no login is stored and is
				// passed on as is.
				final String userId = getSharedPreferences("valrovo", MODE_PRIVATE)
						.getString("userID", null);
				// The age is sent as the spinner position, not its label: the third entry is sent
				// as "2".
				final String babyAge = age_Spinner.getSelectedItemPosition() + "";
				final String location = location_EditText.getText().toString();
				final String anonymous = anonymous_CheckBox.isChecked() ? "1" : "0";
				final String content = content_EditText.getText().toString();
				final String questionType = types.get(
						type_Spinner.getSelectedItemPosition()).getId();
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							if (new SubmitQuestionMsgImpl().submitQuestion(userId,
									babyAge, location, anonymous, content, "1",
									friendId, questionType)) {
								handler.sendEmptyMessage(1);
							} else {
								handler.sendEmptyMessage(2);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(2);
						} catch (WSError e) {
							e.printStackTrace();
							handler.sendEmptyMessage(2);
						}
					}
				}).start();
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not checked, so any successful result with data replaces friendId and
		// shows the returned tip on the button, e.g. tip "2" gives "@2人".
		if (resultCode == RESULT_OK && data != null) {
			friendId = data.getStringExtra("friendID");
			at_Button.setText("@" + data.getStringExtra("tip") + "人");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The analytics agent gets a matching resume here and pause below, so it can time this
		// page.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
