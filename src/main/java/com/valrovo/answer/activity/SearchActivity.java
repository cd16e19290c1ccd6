/*
 * Shows paged search results for a keyword, either questions matching the text or questions by a
 * user name, picked by a type string from the launching intent or, later, from the search box
 * hint. Worker threads and an AsyncTask fetch pages of 10 rows and post numeric codes to the
 * handler, which changes views on the main thread. The list questionItems is shared: workers
 * replace it on a first page or refresh and append to it on later pages, while the handler and
 * item clicks read it. pageNum and isButtom drive paging as the user scrolls to the end.
 */
package com.valrovo.answer.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.valrovo.answer.R;
import com.valrovo.answer.adapter.ListAdapter_main;
import com.valrovo.answer.adapter.MyListView;
import com.valrovo.answer.api.SubmitQuestionApi;
import com.valrovo.answer.api.impl.SubmitQuestionMsgImpl;
import com.valrovo.answer.model.QuestionItem;
import com.valrovo.answer.util.http.WSError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class SearchActivity extends Activity implements View.OnClickListener {
	private EditText editText;
	private Button mBack_Button;
	private Button left_Button;
	private Button right_Button;
	private PopupWindow search_pop;
	private MyListView listView;
	/**
	 * Replaced by each first-page fetch, appended to by later pages, and null after a failed first
	 * fetch.
	 */
	private List<QuestionItem> questionItems;
	private TextView base_TextView;
	private TextView text_ques;
	private TextView text_name;
	private ListAdapter_main adapter;
	private LinearLayout loding;
	private ImageView search_image;
	String keyword;
	/**
	 * One-based page index; reset to 1 by a new search or a refresh and raised by one per bottom
	 * scroll.
	 */
	private int pageNum = 1;
	/**
	 * Only the two search-type strings used below lead to a fetch; any other value fetches
	 * nothing.
	 */
	String type;
	/**
	 * Set by onScroll once the last row is visible and checked when scrolling stops.
	 */
	private boolean isButtom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so these two calls come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.search_resualt);
		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		keyword = intent.getStringExtra("keyword");
		// Runs before the fetch threads start, because the handler they message uses the views and
		// adapter set up here.
		init();
		if ("人名搜索".equals(type)) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					// Message codes: 1 shows the first page, 3 reports a failed request, 4 reports
					// that nothing was found.
					questionItems = getUsernameQuestion(keyword, pageNum);
					if (questionItems == null) {
						handler.sendEmptyMessage(3);
					} else {
						if (questionItems.size() > 0 & questionItems != null) {
							handler.sendEmptyMessage(1);
						} else if (questionItems.size() <= 0) {
							handler.sendEmptyMessage(4);
						}
					}
				}
			}).start();
		} else if ("问题搜索".equals(type)) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					questionItems = getKeywordQuestion(keyword, pageNum);
					if (questionItems == null) {
						handler.sendEmptyMessage(3);
					} else {
						if (questionItems.size() > 0 & questionItems != null) {
							handler.sendEmptyMessage(1);
						} else if (questionItems.size() <= 0) {
							handler.sendEmptyMessage(4);
						}
					}
				}
			}).start();
		}

	}

	/**
	 * Wires the search box, the type popup and the list listeners; keyword must be non-null, since
	 * its length sets the cursor.
	 */
	public void init() {
		loding = (LinearLayout) findViewById(R.id.loding_image);
		editText = (EditText) findViewById(R.id.search_edit);
		editText.setText(keyword);
		editText.setSelection(keyword.length());
		mBack_Button = (Button) findViewById(R.id.search_btn_back);
		left_Button = (Button) findViewById(R.id.search_left_button);
		left_Button.setOnClickListener(this);
		mBack_Button.setOnClickListener(this);

		// popwindow
		View view = new View(this);
		LayoutInflater mLayoutInflater = LayoutInflater.from(this);
		view = mLayoutInflater.inflate(R.layout.search_pop, null);
		search_pop = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		// 设置点击窗口外边窗口消失
		search_pop.setOutsideTouchable(true);
		// 设置此参数获得焦点，否则无法点击
		search_pop.setFocusable(true);
		// A background drawable lets a PopupWindow close on outside touches and the back key on
		// older platform versions.
		search_pop.setBackgroundDrawable(new BitmapDrawable());
		text_ques = (TextView) view.findViewById(R.id.search_one_text);
		text_name = (TextView) view.findViewById(R.id.search_two_text);
		text_ques.setOnClickListener(this);
		text_name.setOnClickListener(this);

		search_image = (ImageView) findViewById(R.id.search_image);
		search_image.setOnClickListener(this);
		listView = (MyListView) findViewById(R.id.search_resutal_listview);
		// An adapter from the start, so a pull before any result came back has one to fill.
		adapter = new ListAdapter_main(getApplicationContext(), handler);
		adapter.setData(new ArrayList<QuestionItem>());
		listView.setAdapter(adapter);
		listView.setonRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The one-second sleep keeps the pull header visible; onPostExecute then swaps in
				// the new first page on the main thread.
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						try {
							Thread.sleep(1000);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// A refresh always restarts at page 1, so a following bottom scroll asks
						// for page 2 again.
						pageNum = 1;
						if ("问题搜索".equals(type)) {
							questionItems = getKeywordQuestion(keyword, pageNum);
						} else if ("人名搜索".equals(type)) {
							questionItems = getUsernameQuestion(keyword, pageNum);
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						// A failed request is reported as on the other paths; the list stays non-null.
						if (questionItems == null) {
							handler.sendEmptyMessage(3);
							questionItems = new ArrayList<QuestionItem>();
						}
						adapter.setData(questionItems);
						adapter.notifyDataSetChanged();
						// Ends the pull-to-refresh state on the list once the data is set.
						listView.onRefreshComplete();
					}

				}.execute(null, null, null);
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 数据已经滑到底部，开始加载下一页数据
				if (scrollState == SCROLL_STATE_IDLE & isButtom) {
					pageNum++;
					new Thread(new Runnable() {
						@Override
						public void run() {
							if ("人名搜索".equals(type)) {
								List<QuestionItem> qes = getUsernameQuestion(keyword, pageNum);
								if (qes == null) {
									handler.sendEmptyMessage(3);
								} else {
									// After a failed first search there is no list to add to.
									if (qes.size() > 0 & qes != null & questionItems != null) {
										// New rows go onto the shared list, then code 2 makes the
										// adapter show it; an empty page sends nothing and pageNum
										// stays raised.
										questionItems.addAll(qes);
										handler.sendEmptyMessage(2);
									}
								}
							} else if ("问题搜索".equals(type)) {
								List<QuestionItem> qes = getKeywordQuestion(keyword, pageNum);
								if (qes == null) {
									handler.sendEmptyMessage(3);
								} else {
									// After a failed first search there is no list to add to.
									if (qes.size() > 0 & qes != null & questionItems != null) {
										questionItems.addAll(qes);
										handler.sendEmptyMessage(2);
									}
								}
							}
						}
					}).start();
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// For example, first visible row 5 plus 6 visible rows equals 11 rows in all, so
				// the end is reached.
				if (totalItemCount == firstVisibleItem + visibleItemCount) {
					// 是否滑动到底部。
					isButtom = true;
				}
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if ("人名搜索".equals(type)) {
					Intent intent = new Intent(SearchActivity.this, NetWork_User_TitalActivity.class);
					// List positions run one ahead of questionItems, so position 1 opens the first
					// result.
					intent.putExtra("netWork_UserId", questionItems.get(position - 1).getId());
					startActivity(intent);
				} else if ("问题搜索".equals(type)) {
					Intent intent = new Intent(SearchActivity.this, Main_detial_Activity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("user", questionItems.get(position - 1));
					intent.putExtra("user", bundle);
					startActivity(intent);
				}

			}
		});
	}

	/**
	 * Created with the activity on the main thread, so every case here may touch views. Code 1
	 * builds a new adapter for a first page, 2 refreshes the current one after an append, 5 shows
	 * the loading view, and 6 reports no results for a new search.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				loding.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				adapter = new ListAdapter_main(getApplicationContext(), handler);
				adapter.setData(questionItems);
				listView.setAdapter(adapter);
				break;
			case 2:
				adapter.setData(questionItems);
				adapter.notifyDataSetChanged();
				break;
			case 3:
				loding.setVisibility(View.GONE);
				Toast toast = Toast.makeText(getApplicationContext(), "请输入内容", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				break;
			case 4:
				loding.setVisibility(View.GONE);
				Toast toast1 = Toast.makeText(getApplicationContext(), "无更多搜索结果", Toast.LENGTH_LONG);
				toast1.setGravity(Gravity.CENTER, 0, 0);
				toast1.show();
				break;
			case 5:
				loding.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				break;
			case 6:
				loding.setVisibility(View.GONE);
				Toast toast2 = Toast.makeText(getApplicationContext(), "暂无搜索结果", Toast.LENGTH_LONG);
				toast2.setGravity(Gravity.CENTER, 0, 0);
				toast2.show();
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_btn_back:
			finish();
			break;
		case R.id.search_left_button:
			if (search_pop.isShowing()) {
				search_pop.dismiss();
			} else {
				// Toggles the type popup, shown 5 pixels below the left button.
				search_pop.showAsDropDown(left_Button, 0, 5);
			}
			break;
		case R.id.search_one_text:
			// The chosen hint becomes the search type on the next press of the search image.
			editText.setHint("问题搜索");
			search_pop.dismiss();
			break;
		case R.id.search_two_text:
			editText.setHint("人名搜索");
			search_pop.dismiss();
			break;
		case R.id.search_image:
			keyword = editText.getText().toString();
			// The type comes from the hint, so the popup choice decides which API the new search
			// calls.
			type = editText.getHint().toString();
			// A new search starts at page 1 and hides the list behind the loading view until a
			// message arrives.
			pageNum = 1;
			loding.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);

			if ("人名搜索".equals(editText.getHint())) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						questionItems = getUsernameQuestion(editText.getText().toString(), pageNum);
						if (questionItems != null) {
							if (questionItems.size() > 0) {
								handler.sendEmptyMessage(1);
							} else {
								// Here an empty first page sends 6, not the 4 used at start-up.
								handler.sendEmptyMessage(6);
							}
						} else {
							handler.sendEmptyMessage(3);
						}

					}
				}).start();

			} else if ("问题搜索".equals(editText.getHint())) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						questionItems = getKeywordQuestion(editText.getText().toString(), pageNum);
						if (questionItems != null) {
							if (questionItems.size() > 0) {
								handler.sendEmptyMessage(1);
							} else {
								handler.sendEmptyMessage(6);
							}
						} else {
							handler.sendEmptyMessage(3);
						}
					}
				}).start();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 人名
	 */
	private List<QuestionItem> getUsernameQuestion(String keyword, int num) {
		// Requests page num of 10 rows by user name and returns the list, an empty list, or null
		// when the API returns null or throws; only the null-from-API case sends code 3 itself.
		SubmitQuestionApi submitquestionapi = new SubmitQuestionMsgImpl();
		List<QuestionItem> qes = null;
		try {
			qes = submitquestionapi.getUsernameQuestionList(keyword, num, 10);
			if (qes == null) {
				handler.sendEmptyMessage(3);
			} else {
				if (qes.size() > 0) {
					return qes;
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (WSError e) {
			e.printStackTrace();
		}
		return qes;
	}

	/**
	 * 问题
	 */
	private List<QuestionItem> getKeywordQuestion(String keyword, int num) {
		// Same as the user-name lookup but by question keyword, with the same return and message
		// rules.
		SubmitQuestionApi submitquestionapi = new SubmitQuestionMsgImpl();
		List<QuestionItem> qes = null;
		try {
			qes = submitquestionapi.getKeywordQuestionList(keyword, num, 10);
			if (qes == null) {
				handler.sendEmptyMessage(3);
			} else {
				if (qes.size() > 0) {
					return qes;
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (WSError e) {
			e.printStackTrace();
		}
		return qes;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each analytics resume is paired with the pause below for session tracking.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
