/*
 * Lets a logged-in user type and send an answer to a question passed in by the launching intent,
 * then reopens the detail screen for that question. onCreate reads the QuestionItem from the
 * intent and binds the views in init. Pressing publish checks for blank input on the UI thread;
 * otherwise it runs anwserQuestion on a new thread. That worker never touches views: it posts an
 * outcome code to handler, which shows the toast and, on success, moves on. Analytics session
 * tracking brackets each visible period in onResume and onPause.
 */
package com.valrovo.answer.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.valrovo.answer.R;
import com.valrovo.answer.api.SubmitQuestionApi;
import com.valrovo.answer.api.impl.SubmitQuestionMsgImpl;
import com.valrovo.answer.model.QuestionItem;
import com.valrovo.answer.util.http.WSError;

import org.json.JSONException;

public class We_answerActivity extends Activity implements
		View.OnClickListener {
	private Button mBack_Button;
	private Button mPublish_Button;
	private EditText mEditText;
	/**
	 * Set once in onCreate; its friend id and id go out with the answer, and on success it is
	 * passed on unchanged to the detail screen.
	 */
	private QuestionItem questionItem;

	/**
	 * Runs on the main thread; the worker thread posts 1 for sent, 2 for not logged in, 3 for
	 * empty input, 4 for a refused or failed send, since toasts and activity changes must happen
	 * on the UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(getApplicationContext(),
						"已经发送:" + mEditText.getText(), Toast.LENGTH_SHORT).show();
				// The same question goes back under the "user" key, and finish keeps Back from
				// returning to the editor after a successful send.
				Intent intent = new Intent(getApplicationContext(),
						Main_detial_Activity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("user", questionItem);
				intent.putExtra("user", bundle);
				startActivity(intent);
				We_answerActivity.this.finish();
				break;
			case 2:
				Toast.makeText(getApplicationContext(), "沒有登錄",
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(getApplicationContext(), "内容不能为空",
						Toast.LENGTH_SHORT).show();
				break;
			case 4:
				Toast.makeText(getApplicationContext(), "发送失败",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.letme_answer_it);
		// The launching intent must carry a bundle extra "user" holding a QuestionItem under the
		// same key; without it getBundleExtra returns null and this line throws.
		questionItem = (QuestionItem) getIntent().getBundleExtra("user").get(
				"user");
		init();

	}

	public void init() {
		mBack_Button = (Button) findViewById(R.id.we_answer_back);
		mPublish_Button = (Button) findViewById(R.id.we_answer_publish);
		mBack_Button.setOnClickListener(this);
		mPublish_Button.setOnClickListener(this);
		mEditText = (EditText) findViewById(R.id.we_answer_Edit);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.we_answer_back:
			finish();
			break;
		case R.id.we_answer_publish:
			// Because of the trim, input of only spaces counts as empty and gets code 3 without
			// starting a thread.
			if (mEditText.getText().toString().trim().equals("")) {
				handler.sendEmptyMessage(3);
			} else {
				new Thread(new Runnable() {

					@Override
					public void run() {
						anwserQuestion();
					}

				}).start();

			}
			break;
		}
	}

	private void anwserQuestion() {
		SubmitQuestionApi api = new SubmitQuestionMsgImpl();

		try {
			// A missing "userID" in the "valrovo" preferences means not logged in.
			if ((getSharedPreferences("valrovo", Context.MODE_PRIVATE)
					.getString("userID", null) == null)) {
				handler.sendEmptyMessage(2);
			} else {
				// The second and third arguments are fixed at "0" and 0; the text is read from the
				// EditText on this worker thread.
				Boolean issubmit = api.answerQuestion(mEditText.getText()
						.toString(),
						"0",
						0,
						questionItem.getFriendId(),
						getSharedPreferences("valrovo", Context.MODE_PRIVATE)
								.getString("userID", null), questionItem
								.getId());
				// A false result and either caught exception all end as code 4, so the user sees
				// one failure toast for each case.
				if (issubmit) {
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(4);
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
			handler.sendEmptyMessage(4);
		} catch (WSError e2) {
			e2.printStackTrace();
			handler.sendEmptyMessage(4);
		}

	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	};

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	};

}
