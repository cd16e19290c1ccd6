/*
 * Lists followed users ten per page, either for the logged-in user or for another user passed in
 * the intent. Worker threads fetch pages and post them to the handler. Message 1 replaces the
 * whole list, and message 2 appends a further page. Pull-to-refresh waits one second and reloads
 * page 1. An idle scroll that has reached the bottom loads the next page. init must run first
 * because it sets intent, follwerUsers, the adapter and the footer view that the fetches and
 * callBack use.
 */
package com.valrovo.answer.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.valrovo.answer.R;
import com.valrovo.answer.adapter.Attention_listAdapter;
import com.valrovo.answer.adapter.MyListView;
import com.valrovo.answer.api.IUserApi;
import com.valrovo.answer.api.impl.UserApiImpl;
import com.valrovo.answer.callBack.callBack;
import com.valrovo.answer.model.FollwerUser;
import com.valrovo.answer.util.http.WSError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class MyAttenTion_activity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private Button back_Button;// 返回按钮
	private TextView title_TextView;// title
	private MyListView listView;
	private Intent intent;
	/**
	 * 1-based page to request; reset to 1 on refresh and incremented before each load-more fetch.
	 */
	private int pageNum = 1;
	private List<FollwerUser> follwerUsers;
	Attention_listAdapter adapter;
	/**
	 * Set by onScroll once the last row is visible, and cleared only when a further page arrives
	 * through message 2.
	 */
	private boolean isButtom;
	private View view;
	private TextView base_TextView;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Replaces all adapter rows with follwerUsers; setting the adapter again rebuilds the
			// list from the top. The empty-state text is hidden only when at least one row exists.
			case 1:
				adapter.setData(follwerUsers);
				listView.setAdapter(adapter);
				if (adapter.getCount() > 0) {
					base_TextView.setVisibility(View.GONE);
				}
				break;
			// Appends the page carried in msg.obj to the rows already shown.
			case 2:
				isButtom = false;
				follwerUsers.addAll((List<FollwerUser>) msg.obj);
				adapter.setData(follwerUsers);
				adapter.notifyDataSetChanged();
				break;
			}

		};
	};

	/**
	 * MyListView calls this to reveal the footer row; view exists only after init has built it
	 * through getView.
	 */
	callBack callBack = new callBack() {

		@Override
		public void setState() {
			view.setVisibility(View.VISIBLE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, 
				LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.user_more);
		init();
		// Extra "id" 1 uses the stored userID and 2 uses the netWork_UserId extra. Any other
		// value, including the -1 default, loads nothing and leaves the empty-state text showing.
		if (intent.getIntExtra("id", -1) == 1) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					SharedPreferences sharedp = getSharedPreferences("valrovo", MODE_PRIVATE);
					String id = sharedp.getString("userID", null);
					follwerUsers = getFollwerUser(id, pageNum);
					// An empty first page sends no message, so the empty-state text stays visible.
					if (follwerUsers != null && follwerUsers.size() > 0) {
						handler.sendEmptyMessage(1);
					}
				}
			}).start();
		} else if (intent.getIntExtra("id", -1) == 2) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					follwerUsers = getFollwerUser(
							intent.getStringExtra("netWork_UserId"), pageNum);
					if (follwerUsers != null && follwerUsers.size() > 0) {
						handler.sendEmptyMessage(1);
					}
				}
			}).start();
		}
	}

	public void init() {
		intent = getIntent();
		String title = intent.getStringExtra("title");
		back_Button = (Button) findViewById(R.id.user_more_back);
		back_Button.setOnClickListener(this);
		title_TextView = (TextView) findViewById(R.id.user_more_title);
		listView = (MyListView) findViewById(R.id.user_more_listView);
		base_TextView = (TextView) findViewById(R.id.base_text);
		title_TextView.setText(title);
		listView.setOnItemClickListener(this);
		// The footer is added before any adapter is set, and it is marked not selectable.
		listView.addFooterView(getView(), null, false);
		follwerUsers = new ArrayList<FollwerUser>();
		adapter = new Attention_listAdapter(this);
		listView.setCallBack(callBack);
		// 下拉刷新
		listView.setonRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						try {
							// The one-second pause runs in the background before page 1 is fetched
							// again.
							Thread.sleep(1000);
						} catch (Exception e) {
							e.printStackTrace();
						}
						pageNum = 1;
						if (intent.getIntExtra("id", -1) == 1) {
							SharedPreferences sharedp = getSharedPreferences(
									"valrovo", MODE_PRIVATE);
							String id = sharedp.getString("userID", null);
							follwerUsers = getFollwerUser(id, pageNum);
						} else if (intent.getIntExtra("id", -1) == 2) {
							follwerUsers = getFollwerUser(
									intent.getStringExtra("netWork_UserId"),
									pageNum);
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						// onPostExecute runs on the UI thread; message 1 is sent even when the
						// page is empty, so the list shows whatever came back.
						handler.sendEmptyMessage(1);
						listView.onRefreshComplete();
					}
				};
				task.execute(null, null, null);
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// On two booleans, & evaluates both sides but gives the same result as &&.
				if (scrollState == SCROLL_STATE_IDLE & isButtom) {
					pageNum++;
					new Thread(new Runnable() {
						public void run() {
							if (intent.getIntExtra("id", -1) == 1) {
								SharedPreferences sharedp = getSharedPreferences(
										"valrovo", MODE_PRIVATE);
								String id = sharedp.getString("userID", null);
								List<FollwerUser> fu = getFollwerUser(id,
										pageNum);
								if (fu != null && fu.size() > 0) {
									handler.obtainMessage(2, fu).sendToTarget();
								}
							} else if (intent.getIntExtra("id", -1) == 2) {
								List<FollwerUser> fu = getFollwerUser(
										intent.getStringExtra("netWork_UserId"),
										pageNum);
								if (fu != null && fu.size() > 0) {
									handler.obtainMessage(2, fu).sendToTarget();
								}
							}
						}
					}).start();
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The bottom is reached when the visible window ends at the last item; for
				// example, 3 rows visible from index 17 out of 20 total.
				if (totalItemCount == firstVisibleItem + visibleItemCount) {
					isButtom = true;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// 点击事件
		switch (v.getId()) {
		case R.id.user_more_back:
			finish();
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		Intent userIntent = new Intent();
		userIntent.putExtra("netWork_UserId",
				follwerUsers.get(position - 1).getFriendId());
		userIntent.setClass(getApplicationContext(),
				NetWork_User_TitalActivity.class);
		startActivity(userIntent);

	}

	public View getView() {
		// Each call inflates a new hidden footer and overwrites view, so callBack shows the latest
		// one.
		view = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.item, null);
		view.setVisibility(View.GONE);
		return view;
	}

	private List<FollwerUser> getFollwerUser(String id, int pageNum) {
		IUserApi api = new UserApiImpl();
		List<FollwerUser> fu = new ArrayList<FollwerUser>();
		try {
			// Requests pages of 10 entries.
			fu = api.getFollwerUser(id, pageNum, 10);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (WSError e) {
			e.printStackTrace();
		}
		// Never returns null: errors are logged and an empty list is returned instead.
		return fu != null ? fu : new ArrayList<FollwerUser>();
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
