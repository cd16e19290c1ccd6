/*
 * Lets a logged-in user send follow-up text about a question item received in the starting intent.
 * onCreate pulls out the item and keeps its two ids. Tapping publish checks for blank text, then
 * submits on a worker thread. The result comes back as a message code to a Handler, which shows a
 * toast and, on success, closes the screen.
 */
package com.valrovo.answer.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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

//追问
public class Add_QuestionActivity extends Activity implements View.OnClickListener{
	private Button mBack_Button,mPublish_Button;
	private EditText mEditText;
	private QuestionItem questionItem;
	/**
	 * qid holds the item's question id and fid the item's own id; both go to the server with each
	 * follow-up.
	 */
	private String qid,fid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myquestion_zhuiwen);
		Intent intent = getIntent();
		Log.d("intent", intent+"");
		// Precondition: the intent carries a Bundle extra named "user" that holds the QuestionItem
		// under the same key.
		questionItem = (QuestionItem) intent.getBundleExtra("user").get("user");
		qid=questionItem.getQuestionId();
		fid=questionItem.getId();
		init();
	}
	public void init(){
		mBack_Button= (Button) findViewById(R.id.we_answer_back);
		mPublish_Button=(Button) findViewById(R.id.we_answer_publish);
		mBack_Button.setOnClickListener(this);
		mPublish_Button.setOnClickListener(this);
		mEditText=(EditText) findViewById(R.id.we_answer_Edit);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.we_answer_back:
			Add_QuestionActivity.this.finish();
			break;
		case R.id.we_answer_publish:
			// Trimming makes whitespace-only input count as blank, so "   " posts code 3 and
			// nothing is sent.
			if(mEditText.getText().toString().trim().equals("")){
				handler.sendEmptyMessage(3);
			}else {
				new Thread(new Runnable() {
					@Override
					public void run() {
						zhuianwserQuestion();
						}
					}).start();
			}
			
			break;

		default:
			break;
		}
	}
	private void zhuianwserQuestion(){
		SubmitQuestionApi api = new SubmitQuestionMsgImpl();
		try {
			// Submits only when a user id is stored in the "valrovo" preferences; without one no
			// message is posted and the screen shows nothing.
			if ((getSharedPreferences("valrovo",Context.MODE_PRIVATE).getString("userID",null))!=null) {
				Boolean issubmit = api.zhuianswerQuestion(mEditText.getText().toString(),getSharedPreferences("valrovo",Context.MODE_PRIVATE).getString("userID",null),fid,qid);
				if (issubmit) {
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(4);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(4);
		} catch (WSError e) {
			e.printStackTrace();
			handler.sendEmptyMessage(4);
		}
	}
	/**
	 * Created with the activity on the UI thread, so handleMessage runs there and may touch views.
	 * Code 1 means sent, 3 means blank input and 4 means failure.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(getApplicationContext(), "已经发送:"+mEditText.getText(), Toast.LENGTH_SHORT).show();
				Intent intent=new Intent(getApplicationContext(),Main_detial_Activity.class);
				Add_QuestionActivity.this.finish();
				break;
			case 2:
				Toast.makeText(getApplicationContext(), "沒有登录", Toast.LENGTH_SHORT).show();
			case 3:
				Toast.makeText(getApplicationContext(), "内容不能为空", Toast.LENGTH_SHORT).show();
			break;
			case 4:
				Toast.makeText(getApplicationContext(), "发送失败", Toast.LENGTH_SHORT).show();
				break;
			}
		};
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
}
