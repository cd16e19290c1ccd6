/*
 * Lists questions related to one question by asking the server for a keyword search, reusing the
 * user_more layout. The keyword is the "content" extra cut at its first "|". getData fetches page
 * one on a new thread, stores it in datas and posts code 1. The handler on the main thread then
 * binds datas, ends the pull-to-refresh and toggles the empty-state text. A pull to refresh simply
 * repeats the same fetch.
 */
package com.valrovo.answer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.valrovo.answer.R;
import com.valrovo.answer.adapter.ListAdapter_main;
import com.valrovo.answer.adapter.MyListView;
import com.valrovo.answer.adapter.MyListView.OnRefreshListener;
import com.valrovo.answer.api.SubmitQuestionApi;
import com.valrovo.answer.api.impl.SubmitQuestionMsgImpl;
import com.valrovo.answer.model.QuestionItem;
import com.valrovo.answer.util.AppConfig;
import com.valrovo.answer.util.http.WSError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

//相关问题: 以问题内容(追问之前的部分)搜索
public class RelatedActivity extends Activity implements OnClickListener,
		OnItemClickListener {

	private Button back_Button;
	private TextView title_TextView;
	private TextView base_TextView;
	private MyListView listView;
	private ListAdapter_main adapter;
	private List<QuestionItem> datas;
	private String keyword;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only code 1 is handled; base_TextView appears only when the result is empty.
			switch (msg.what) {
			case 1:
				adapter.setData(datas);
				adapter.notifyDataSetChanged();
				listView.onRefreshComplete();
				base_TextView.setVisibility(datas.size() > 0 ? View.GONE
						: View.VISIBLE);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.user_more);
		init();
		getData();
	}

	public void init() {
		Intent intent = getIntent();
		// split takes a regex, so the bar is escaped; "how to sleep|more detail" gives "how to
		// sleep", and text with no bar is used whole.
		keyword = intent.getStringExtra("content").split("\\|")[0];
		back_Button = (Button) findViewById(R.id.user_more_back);
		back_Button.setOnClickListener(this);
		title_TextView = (TextView) findViewById(R.id.user_more_title);
		title_TextView.setText(intent.getStringExtra("title"));
		base_TextView = (TextView) findViewById(R.id.base_text);
		listView = (MyListView) findViewById(R.id.user_more_listView);
		datas = new ArrayList<QuestionItem>();
		adapter = new ListAdapter_main(this, handler);
		adapter.setData(datas);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// A refresh reloads page one and replaces datas rather than appending to it.
		listView.setonRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				getData();
			}
		});
	}

	private void getData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				List<QuestionItem> qes = getRelatedList();
				// A failed request yields null, which becomes an empty list so the handler's
				// size() call works and the empty-state text shows.
				datas = qes != null ? qes : new ArrayList<QuestionItem>();
				handler.sendEmptyMessage(1);
			}
		}).start();
	}

	private List<QuestionItem> getRelatedList() {
		SubmitQuestionApi api = new SubmitQuestionMsgImpl();
		try {
			// Only the first page, of AppConfig.PAGE_SIZE items, is ever requested.
			return api.getKeywordQuestionList(keyword, 1, AppConfig.PAGE_SIZE);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (WSError e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_more_back:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		Intent detailIntent = new Intent(RelatedActivity.this,
				Main_detial_Activity.class);
		Bundle bundle = new Bundle();
		// MyListView puts its refresh header at position 0, so list position 1 is datas index 0.
		bundle.putSerializable("user", datas.get(position - 1));
		// The question goes into a Bundle stored under the extra "user", itself keyed "user", so
		// the receiver has to read both levels.
		detailIntent.putExtra("user", bundle);
		startActivity(detailIntent);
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
	}
}
