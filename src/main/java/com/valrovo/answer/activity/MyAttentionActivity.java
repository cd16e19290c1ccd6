/*
 * Shows the attention layout with a back button that closes the screen, and reports analytics
 * sessions in onResume and onPause.
 */
package com.valrovo.answer.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.valrovo.answer.R;

public class MyAttentionActivity extends Activity implements View.OnClickListener {
	private Button backButton;
	private TextView title_TextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attention_user);
		init();
	}

	public void init() {
		backButton = (Button) findViewById(R.id.attention_btn_back);
		backButton.setOnClickListener(this);
		title_TextView = (TextView) findViewById(R.id.Attention_user_detail_title);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.attention_btn_back:
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		  // Paired with the call in onPause so the analytics agent times each visit to this
		  // screen.
		  MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		  MobclickAgent.onPause(this);
	}
}
