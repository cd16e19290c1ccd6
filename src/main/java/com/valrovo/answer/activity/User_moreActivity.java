/*
 * Shows a paged list of question items for one of six modes chosen by the "id" intent extra. Modes
 * 1–3 load submitted, answered and collected questions for the "userID" stored in preferences;
 * modes 4–6 load the same three kinds for the "netWork_UserId" extra. Worker threads fetch pages
 * of 10 and pass the results to the handler, which updates the adapter on the main thread. Message
 * 1 rebinds the whole list and message 2 appends a page. Pull-to-refresh reloads page 1, reaching
 * the bottom and stopping loads the next page, and tapping a row opens a detail screen chosen by
 * the title text.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.valrovo.answer.R;
import com.valrovo.answer.adapter.MyListView;
import com.valrovo.answer.adapter.MyListView.OnRefreshListener;
import com.valrovo.answer.adapter.User_More_ListAdapter;
import com.valrovo.answer.api.SubmitQuestionApi;
import com.valrovo.answer.api.impl.SubmitQuestionMsgImpl;
import com.valrovo.answer.callBack.callBack;
import com.valrovo.answer.model.QuestionItem;
import com.valrovo.answer.util.http.WSError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class User_moreActivity extends Activity implements OnClickListener,
		OnItemClickListener {

	private Button back_Button;

	private TextView title_TextView;

	private MyListView listView;

	/**
	 * Shared by worker threads and the handler: first loads and refreshes replace it, and message
	 * 2 appends to it.
	 */
	private List<QuestionItem> datas;

	User_More_ListAdapter adapter;

	private Intent intent;

	private View view;

	/**
	 * One-based page index; refresh resets it to 1 and each bottom-of-list load increments it
	 * before fetching.
	 */
	private int pageNum = 1;

	/**
	 * Set by onScroll when the last row is visible and cleared when an appended page arrives;
	 * together with an idle scroll state it triggers the next page load.
	 */
	private boolean isButtom;

	private TextView base_TextView;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:

				// Rebinds the adapter every time, so the list is rebuilt from datas. The
				// placeholder text is hidden once rows exist; with no rows it is left as it is.
				adapter.setData(datas);
				listView.setAdapter(adapter);

				if (adapter.getCount() > 0) {

					base_TextView.setVisibility(View.GONE);
				}

				break;

			case 2:
				isButtom = false;
				// msg.obj is the page list attached through obtainMessage(2, qes).
				datas.addAll((List<QuestionItem>) msg.obj);
				adapter.setData(datas);
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}

		}
	};

	callBack callBack = new callBack() {

		@Override
		public void setState() {
			// Reveals the footer built by getView whenever the list calls setState.
			view.setVisibility(View.VISIBLE);

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.user_more);
		// Sets the intent field read below; the mode checks would hit a null intent if this ran
		// later.
		init();

		// Each branch fetches page 1 off the main thread. Message 1 is posted only for a non-empty
		// result, so an empty first page leaves the placeholder visible and no adapter attached.
		// Ids other than 1–6 load nothing.
		if (intent.getIntExtra("id", -1) == 1) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					SharedPreferences sp = getSharedPreferences("valrovo", MODE_PRIVATE);
					datas = getSubmitQuestionList(
							sp.getString("userID", null), pageNum);

					if (datas != null && datas.size() > 0) {
						handler.sendEmptyMessage(1);
					}
				}
			}).start();
		} else if (intent.getIntExtra("id", -1) == 2) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					SharedPreferences sp = getSharedPreferences("valrovo", MODE_PRIVATE);
					datas = getAnswerQuestionList(
							sp.getString("userID", null), pageNum);

					if (datas != null && datas.size() > 0) {
						handler.sendEmptyMessage(1);
					}
				}
			}).start();
		} else if (intent.getIntExtra("id", -1) == 3) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					SharedPreferences sp = getSharedPreferences("valrovo", MODE_PRIVATE);
					datas = getCollesQuestion(
							sp.getString("userID", null), pageNum);

					if (datas != null && datas.size() > 0) {
						handler.sendEmptyMessage(1);
					}
				}
			}).start();
		} else if (intent.getIntExtra("id", -1) == 4) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					// Modes 4–6 take the user id from the launching intent instead of preferences.
					datas = getSubmitQuestionList(
							intent.getStringExtra("netWork_UserId"), pageNum);

					if (datas != null && datas.size() > 0) {
						handler.sendEmptyMessage(1);
					}
				}
			}).start();

		} else if (intent.getIntExtra("id", -1) == 5) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					datas = getAnswerQuestionList(
							intent.getStringExtra("netWork_UserId"), pageNum);

					if (datas != null && datas.size() > 0) {
						handler.sendEmptyMessage(1);
					}
				}
			}).start();
		} else if (intent.getIntExtra("id", -1) == 6) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					datas = getCollesQuestion(
							intent.getStringExtra("netWork_UserId"), pageNum);

					if (datas != null && datas.size() > 0) {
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

		// Added before any adapter is set, which older ListView versions require. The footer is
		// not selectable and carries no data object.
		listView.addFooterView(getView(), null, false);

		datas = new ArrayList<QuestionItem>();
		adapter = new User_More_ListAdapter(this);
		listView.setCallBack(callBack);

		listView.setonRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {

				// Waits one second, resets to page 1 and replaces datas in the background.
				// onPostExecute runs on the main thread, where it rebinds the list even for an
				// empty result and ends the refresh indicator.
				new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {

						try {
							Thread.sleep(1000);
						} catch (Exception e) {
							e.printStackTrace();
						}

						pageNum = 1;

						if (intent.getIntExtra("id", -1) == 1) {
							SharedPreferences sp = getSharedPreferences(
									"valrovo", MODE_PRIVATE);
							datas = getSubmitQuestionList(
									sp.getString("userID", null), pageNum);
						} else if (intent.getIntExtra("id", -1) == 2) {
							SharedPreferences sp = getSharedPreferences(
									"valrovo", MODE_PRIVATE);
							datas = getAnswerQuestionList(
									sp.getString("userID", null), pageNum);
						} else if (intent.getIntExtra("id", -1) == 3) {
							SharedPreferences sp = getSharedPreferences(
									"valrovo", MODE_PRIVATE);
							datas = getCollesQuestion(
									sp.getString("userID", null), pageNum);
						} else if (intent.getIntExtra("id", -1) == 4) {
							datas = getSubmitQuestionList(
									intent.getStringExtra("netWork_UserId"),
									pageNum);
						} else if (intent.getIntExtra("id", -1) == 5) {
							datas = getAnswerQuestionList(
									intent.getStringExtra("netWork_UserId"),
									pageNum);
						} else if (intent.getIntExtra("id", -1) == 6) {
							datas = getCollesQuestion(
									intent.getStringExtra("netWork_UserId"),
									pageNum);
						}

						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						handler.sendEmptyMessage(1);
						listView.onRefreshComplete();
					}
				}.execute(null, null, null);

			}
		});

		listView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {

				// A load starts only when scrolling stops while the last row is visible.
				if (arg1 == SCROLL_STATE_IDLE & isButtom) {
					// Incremented on the main thread before the worker starts, so the worker reads
					// the new page number.
					pageNum = pageNum + 1;

					new Thread(new Runnable() {

						@Override
						public void run() {
							List<QuestionItem> qes;

							if (intent.getIntExtra("id", -1) == 1) {
								SharedPreferences sp = getSharedPreferences(
										"valrovo", MODE_PRIVATE);
								qes = getSubmitQuestionList(
										sp.getString("userID", null), pageNum);
								if (qes != null && qes.size() > 0) {
									// Only non-empty pages are posted. isButtom is cleared only
									// when message 2 is handled.
									handler.obtainMessage(2, qes).sendToTarget();
								}
							} else if (intent.getIntExtra("id", -1) == 2) {
								SharedPreferences sp = getSharedPreferences(
										"valrovo", MODE_PRIVATE);
								qes = getAnswerQuestionList(
										sp.getString("userID", null), pageNum);
								if (qes != null && qes.size() > 0) {
									handler.obtainMessage(2, qes).sendToTarget();
								}
							} else if (intent.getIntExtra("id", -1) == 3) {
								SharedPreferences sp = getSharedPreferences(
										"valrovo", MODE_PRIVATE);
								qes = getCollesQuestion(
										sp.getString("userID", null), pageNum);
								if (qes != null && qes.size() > 0) {
									handler.obtainMessage(2, qes).sendToTarget();
								}
							} else if (intent.getIntExtra("id", -1) == 4) {
								qes = getSubmitQuestionList(
										intent.getStringExtra("netWork_UserId"),
										pageNum);
								if (qes != null && qes.size() > 0) {
									handler.obtainMessage(2, qes).sendToTarget();
								}
							} else if (intent.getIntExtra("id", -1) == 5) {
								qes = getAnswerQuestionList(
										intent.getStringExtra("netWork_UserId"),
										pageNum);
								if (qes != null && qes.size() > 0) {
									handler.obtainMessage(2, qes).sendToTarget();
								}
							} else if (intent.getIntExtra("id", -1) == 6) {
								qes = getCollesQuestion(
										intent.getStringExtra("netWork_UserId"),
										pageNum);
								if (qes != null && qes.size() > 0) {
									handler.obtainMessage(2, qes).sendToTarget();
								}
							}

						}
					}).start();
				}
			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

				// Compares total item count with first visible plus visible count: 12 items, first
				// visible 5 and 7 visible gives 12 == 12, so the bottom is reached. The total
				// includes the footer row.
				if (arg3 == arg2 + arg1) {
					isButtom = true;
				}

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_more_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		Intent itemIntent = null;
		// The title comes from the "title" extra, so the title text decides the target. The follow
		// list opens its screen without extras. The question, answer and collection lists pass the
		// tapped item under "user". Any other title opens the detail screen without an item.
		if ("我的关注".equals(title_TextView.getText().toString())) {
			itemIntent = new Intent(User_moreActivity.this,
					MyAttentionActivity.class);
		} else if ("我的提问".equals(title_TextView.getText().toString())) {
			itemIntent = new Intent(User_moreActivity.this,
					Main_detial_Activity.class);
			Bundle bundle = new Bundle();
			// Row positions are offset by one from datas: position 1 maps to datas.get(0).
			bundle.putSerializable("user", datas.get(position - 1));
			itemIntent.putExtra("user", bundle);
		} else if ("我的回答".equals(title_TextView.getText().toString())) {
			itemIntent = new Intent(User_moreActivity.this,
					Main_detial_Activity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("user", datas.get(position - 1));
			itemIntent.putExtra("user", bundle);
		} else if ("我的收藏".equals(title_TextView.getText().toString())) {
			itemIntent = new Intent(User_moreActivity.this,
					Collect_Main_detial_Activity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("user", datas.get(position - 1));
			itemIntent.putExtra("user", bundle);
		} else {
			itemIntent = new Intent(User_moreActivity.this,
					Main_detial_Activity.class);
		}

		startActivity(itemIntent);
	}

	/**
	 * 返回list尾部的布局文件
	 */
	public View getView() {
		// Inflated without a parent and hidden until the list's callback shows it. Each call
		// replaces the view field used by that callback.
		view = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.item, null);
		view.setVisibility(View.GONE);

		return view;
	}

	/**
	 * 获取提交的问题
	 * 
	 */
	private List<QuestionItem> getSubmitQuestionList(String id, int pageNum) {
		SubmitQuestionApi api = new SubmitQuestionMsgImpl();
		List<QuestionItem> qes = new ArrayList<QuestionItem>();
		try {
			// Requests pages of 10. An exception is logged and yields the empty list created
			// above, and a null result also becomes an empty list, so callers never receive null.
			qes = api.getSubmitQuestionList(id, pageNum, 10);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (WSError e) {
			e.printStackTrace();
		}
		return qes != null ? qes : new ArrayList<QuestionItem>();
	}

	/**
	 * 获取回答的问题
	 * 
	 */
	private List<QuestionItem> getAnswerQuestionList(String id, int pageNum) {
		SubmitQuestionApi api = new SubmitQuestionMsgImpl();
		List<QuestionItem> qes = new ArrayList<QuestionItem>();
		try {
			qes = api.getAnswerQuestionList(id, pageNum, 10);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (WSError e) {
			e.printStackTrace();
		}
		return qes != null ? qes : new ArrayList<QuestionItem>();
	}

	/**
	 * 获取收藏的问题
	 * 
	 */
	private List<QuestionItem> getCollesQuestion(String id, int pageNum) {
		SubmitQuestionApi api = new SubmitQuestionMsgImpl();
		List<QuestionItem> qes = new ArrayList<QuestionItem>();
		try {
			qes = api.getCollestQuestion(id, pageNum, 10);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (WSError e) {
			e.printStackTrace();
		}
		return qes != null ? qes : new ArrayList<QuestionItem>();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Opens the analytics session; the matching pause call is in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
