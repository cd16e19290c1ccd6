/*
 * Collects free-text feedback and sends it with the logged-in user id from the "valrovo"
 * preferences. The commit button captures the text and uploads it on a worker thread through
 * UserApiImpl. The handler then shows the outcome on the UI thread: success clears the text and
 * closes the screen, and failure keeps the text.
 */
package com.valrovo.answer.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.valrovo.answer.R;
import com.valrovo.answer.api.IUserApi;
import com.valrovo.answer.api.impl.UserApiImpl;
import com.valrovo.answer.util.http.WSError;

import org.json.JSONException;

public class FeedBackActivity extends Activity {
	/** 返回按钮 **/
	private Button btn_back_button;
	/**意见反馈**/
	private EditText  mFeedBack_Edit;
	/**提交*/
	private Button commit_bButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A title change must be requested before setContentView. The flag then makes the window
		// fullscreen.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.feedback);
		init();
	
	}

	public void init() {
		mFeedBack_Edit=(EditText) findViewById(R.id.feedBack_edit);
		commit_bButton=(Button) findViewById(R.id.feedBack_commit);
		btn_back_button = (Button) findViewById(R.id.btn_back_button);
		btn_back_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clears the draft before closing, so unsent text is dropped.
				mFeedBack_Edit.setText("");
				finish();
			}
		});
		commit_bButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// 清空输入框前先取出内容
				final String feedback = mFeedBack_Edit.getText().toString();
				// The upload runs off the UI thread; the handler shows its outcome.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						userFeedbackdata(feedback);
					}
				}).start();
				
			}
		});
	}
	
	
	/**
	 * 提交意见反馈数据
	 * 
	 * @param feedback
	 *            用户输入的反馈意见内容
	 */
	private void userFeedbackdata(String feedback) {
		IUserApi userApi = new UserApiImpl();
		try {
			// The user id is null when nobody is logged in, and it is passed on unchanged.
			Boolean feedResult = userApi.userFeedbackdata(this.getSharedPreferences("valrovo", Context.MODE_PRIVATE)
					.getString("userID", null),feedback);
			
			if(feedResult){
				handler.sendEmptyMessage(1);
			}else{
				handler.sendEmptyMessage(2);
			}
		
		} catch (JSONException e) {
			e.printStackTrace();
			// Each caught exception also posts 2, so a failed upload still shows the failure
			// toast.
			handler.sendEmptyMessage(2);
		} catch (WSError e) {
			e.printStackTrace();
			handler.sendEmptyMessage(2);
		}
	}
    /**
     * 1: the feedback was stored; 2: the submit failed, the text stays for another try.
     */
    private Handler handler=new Handler(){
    	 // Runs on the UI thread, where the handler was created with the activity, so it may
    	 // change the input field and finish the screen.
    	 public void handleMessage(Message msg) {
    		 switch (msg.what) {
    		 case 1:
				Toast.makeText(getApplicationContext(), "提交的数据成功", Toast.LENGTH_SHORT).show();
				mFeedBack_Edit.setText("");
				finish();
				break;
    		 case 2:
				Toast.makeText(getApplicationContext(), "发送失败", Toast.LENGTH_SHORT).show();
				break;
			}
    	 };
    };
      /**
       * Reports the screen to the Umeng analytics session, paired with the onPause call below.
       */
      protected void onResume() {
		
		super.onResume();
		MobclickAgent.onResume(this);
	};
	
	protected void onPause() {

		super.onPause();
		MobclickAgent.onPause(this);
	}

}
