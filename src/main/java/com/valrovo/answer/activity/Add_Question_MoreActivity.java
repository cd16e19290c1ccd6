/*
 * Lets the user append more text to a question item passed in the starting intent. Publish rejects
 * blank text; otherwise it sends the text with the item's id on a worker thread. The outcome comes
 * back as a message code to a Handler on the UI thread, which shows a toast. On success the
 * Handler reopens the detail screen with the same item before closing this one.
 */
package com.valrovo.answer.activity;

import android.app.Activity;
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

public class Add_Question_MoreActivity extends Activity implements View.OnClickListener{
	private Button mBack_Button,mPublish_Button;
	private EditText mEditText;
	/**
	 * The item's id, used as the question id for questionAddContent.
	 */
	private String fid;
	private QuestionItem questionItem;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.we_answer);
		Intent intent = getIntent();
		Log.d("intent", intent+"");
		// The intent must carry a Bundle extra "user" holding the QuestionItem under the same key;
		// the success path passes the item on the same way.
		questionItem = (QuestionItem) intent.getBundleExtra("user").get("user");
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
			Add_Question_MoreActivity.this.finish();
			break;
		case R.id.we_answer_publish:
			if(mEditText.getText().toString().trim().equals("")){
				handler.sendEmptyMessage(3);
			}else {
				// The submit call runs off the UI thread and reports back only through handler
				// code 1 (accepted) or 4 (rejected or error).
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						questionAddContent(fid);
					}
				}).start();
			}
			
			break;

		default:
			break;
		}
	}
	private void questionAddContent(String questionId){
		SubmitQuestionApi api = new SubmitQuestionMsgImpl();
		try {
			// No login check here: the request carries only the question id and the text.
			Boolean issubmit = api.questionAddContent(questionId,mEditText.getText().toString());
			if (issubmit) {
				handler.sendEmptyMessage(1);
			} else {
				handler.sendEmptyMessage(4);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(4);
		} catch (WSError e) {
			e.printStackTrace();
			handler.sendEmptyMessage(4);
		}
	}
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(getApplicationContext(), "已经发送:"+mEditText.getText(), Toast.LENGTH_SHORT).show();
				Intent intent=new Intent(getApplicationContext(),Main_detial_Activity.class);
				Bundle bundle=new Bundle();
				// Packed the same way this activity received it: a Bundle extra "user" holding the
				// item under "user".
				bundle.putSerializable("user", questionItem);
				intent.putExtra("user",bundle);
				Add_Question_MoreActivity.this.startActivity(intent);
				Add_Question_MoreActivity.this.finish();
				break;
			case 2:
				Toast.makeText(getApplicationContext(), "沒有登录", Toast.LENGTH_SHORT).show();
				break;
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
