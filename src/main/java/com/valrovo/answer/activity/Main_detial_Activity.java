/*
 * Shows one question with its answers. onCreate takes the question passed in the "user" bundle and
 * fills the header. onResume, pull-to-refresh and scrolling to the bottom fetch pages of answers
 * from the question API on background threads. getQuestionContent returns the answers of a page
 * and, from the first returned entry, also stores type and id and sends messages that update the
 * pictures, the adoption count and the follow-up text. Every view change requested from a worker
 * thread goes through mHandler: message 1 or the refresh task replaces the list, and message 4
 * appends a page.
 */
package com.valrovo.answer.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.valrovo.answer.R;
import com.valrovo.answer.adapter.ListAdapter_QuestionDetial;
import com.valrovo.answer.adapter.MyListView;
import com.valrovo.answer.api.SubmitQuestionApi;
import com.valrovo.answer.api.impl.SubmitQuestionMsgImpl;
import com.valrovo.answer.db.builder.AssetsDataBasesManage;
import com.valrovo.answer.db.builder.SQLiteDataBases_db;
import com.valrovo.answer.model.Ages;
import com.valrovo.answer.model.QuestionItem;
import com.valrovo.answer.util.AsyncImageLoader;
import com.valrovo.answer.util.AsyncImageLoader.ImageCallback;
import com.valrovo.answer.util.SpliTimeUtil;
import com.valrovo.answer.util.SplitUtil;
import com.valrovo.answer.util.http.WSError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

public class Main_detial_Activity extends Activity implements
		OnClickListener, OnItemClickListener {
	private MyListView mListView;
	private ListAdapter_QuestionDetial mAdapter;
	private ImageView question_content_imageBiew, headImageView;// 问题图片、用户头像
	private TextView userNameTextView, localTextView, adoptTextView,
			timeTextView, addTextView, contentTextView;
	private Button back_Button, relate_question_Button, collect_Button,
			we_answer_Button, add_question_TextView, share_Button;
	private AssetsDataBasesManage manage;
	private QuestionItem questionItem;
	private boolean isButtom;// 是否已滑底部
	/**
	 * The page of answers to request next, starting at 1. onResume and refresh reset it. A scroll
	 * load increments it on the main thread before a worker thread reads it.
	 */
	private int PageNum = 1;
	/**
	 * Age entries read in onCreate from the bundled youlelocal.db.
	 */
	private List<Ages> ages = null;
	/**
	 * The answers currently shown. onResume and refresh replace the whole list, and message 4
	 * extends it. It is assigned from worker threads and read on the main thread.
	 */
	private List<QuestionItem> QuestionItems;
	/**
	 * type and id come from the first entry of the latest getQuestionContent result and go to each
	 * new adapter. mNetWork_UserId is the asker's id, handed to the user page.
	 */
	private String type, id, mNetWork_UserId;
	/**
	 * The follow-up text built in getQuestionContent and shown by message 6.
	 */
	StringBuffer buffer;
	/**
	 * The adoption count from the same response, also shown by message 6.
	 */
	String acceptNum;
	/**
	 * Set by the image loader callback just before message 8 puts it on screen.
	 */
	private Bitmap questionImagebitmap;
	private TextView babyage_TextView, question_detail_title;
	/**
	 * Created in init. It caches downloads as files under the app cache directory.
	 */
	private AsyncImageLoader loader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.question_detial_activity);
		// The manager must be initialised with a context before getManager returns it for opening
		// the bundled database.
		AssetsDataBasesManage.initManager(this);
		manage = AssetsDataBasesManage.getManager();
		SQLiteDatabase dataBase = manage.getDatabase("youlelocal.db");
		SQLiteDataBases_db db = new SQLiteDataBases_db();
		ages = db.getAge_all(dataBase);
		// The caller stores the question as a serializable under key "user", inside a bundle that
		// is itself stored under "user".
		Bundle bundle = getIntent().getBundleExtra("user");
		questionItem = (QuestionItem) bundle.get("user");
		// init must run before the views below are touched, because it looks them up. It also
		// reads questionItem, so the question must be taken from the intent first.
		init();
		localTextView.setText(questionItem.getLocation());
		// An anonymous flag of "0" shows the asker's name, and any other non-null value shows the
		// anonymous label. A null flag leaves the name view as laid out.
		if (questionItem.getAnonymous() != null) {
			if (questionItem.getAnonymous().equals("0")) {
				userNameTextView.setText(questionItem.getUserName());
			} else {
				userNameTextView.setText("匿名用户");
			}

		}
		if (questionItem.getSubmitTime() != null) {
			// Now is formatted as yyyy-MM-dd HH:mm:ss and passed with the submit time to
			// time_util. Its result overwrites the raw submit time that is set on the view just
			// before it.
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
			String str = formatter.format(curDate);
			SpliTimeUtil spliTimeUtil = new SpliTimeUtil();
			StringBuffer sb = spliTimeUtil.time_util(str,
					questionItem.getSubmitTime());
			timeTextView.setText(questionItem.getSubmitTime());
			timeTextView.setText(sb);
		}
		String babyAge = questionItem.getBabyAge();
		SharedPreferences preferences = getSharedPreferences("valrovo", MODE_PRIVATE);
		String userId = preferences.getString("userID", null);
		// The answer button's look follows the same rule as its click. The asker sees the
		// follow-up icon; everyone else, logged-out users included, sees the answer icon.
		if (userId == null) {
			we_answer_Button
					.setBackgroundResource(R.drawable.question_detia_answer_normal);
		} else {
			if (preferences.getString("userID", null).equals(
					questionItem.getUserId())) {
				we_answer_Button
						.setBackgroundResource(R.drawable.icon_question_add_normal);
			} else {
				we_answer_Button
						.setBackgroundResource(R.drawable.question_detia_answer_normal);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 统计页面
		MobclickAgent.onResume(this);
		mNetWork_UserId = questionItem.getUserId();
		// Coming back shows the first page again; scrolling to the bottom loads the next ones.
		PageNum = 1;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A question that carries a separate question id is fetched by that id, otherwise
				// by its own id.
				if (questionItem.getQuestionId() == null) {
					QuestionItems = getQuestionContent(questionItem.getId(),
							PageNum);
				} else {
					QuestionItems = getQuestionContent(
							questionItem.getQuestionId(), PageNum);

				}

				// Message 1 is sent for any result, so a question without answers gets the
				// no-answer title. A failed request keeps the previous list and title.
				if (QuestionItems != null) {
					mHandler.sendEmptyMessage(1);
				}
			}
		}).start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 友盟统计时长
		MobclickAgent.onPause(this);
	}

	// 点击事件
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 返回
		case R.id.btn_back:
			finish();
			break;
		// 点击查看用户信息
		case R.id.user_head_image:
			// Only non-anonymous askers ("0") can be opened. Others, and a null flag, get a toast.
			if ("0".equals(questionItem.getAnonymous())) {
				Intent network_user = new Intent(getApplicationContext(),
						NetWork_User_TitalActivity.class);
				Bundle bundle2 = new Bundle();
				bundle2.putSerializable("user", questionItem);
				network_user.putExtra("user", bundle2);
				network_user.putExtra("netWork_UserId", mNetWork_UserId);
				startActivity(network_user);
			} else {
				Toast.makeText(getApplicationContext(), "该用户匿名发表", Toast.LENGTH_SHORT).show();
			}

			break;
		// 点击查看相关按钮
		case R.id.related_question:
			// Related questions are looked up from the question's full content text, not only its
			// first segment.
			Intent intent2 = new Intent(this, RelatedActivity.class);
			intent2.putExtra("title", "相关问题");
			intent2.putExtra("content", questionItem.getContent());// 问题内容
			startActivity(intent2);
			break;
		// 点击收藏
		case R.id.collect_button:
			// Collecting calls the API, so it runs on a worker thread and reports through messages
			// 2, 3 or 5. A question without a friend id sends nothing and shows no toast.
			new Thread(new Runnable() {

				@Override
				public void run() {
					if (questionItem.getFriendId() != null) {
						collestQuestion(questionItem.getId(),
								questionItem.getFriendId(),
								questionItem.getLocation(),
								questionItem.getContent(),
								questionItem.getBabyAge());
					}
				}
			}).start();
			break;

		// 我来回答
		case R.id.we_answer_button:
			SharedPreferences preferences = getSharedPreferences("valrovo", MODE_PRIVATE);
			String userId = preferences.getString("userID", null);
			// 1.未登陆不能回答
			if (userId == null) {
				Toast.makeText(getApplicationContext(), "请先登录", Toast.LENGTH_SHORT).show();
			} else {
				// isStop comes from the same preferences. "0" lets a non-owner answer and "1"
				// shows the muted toast. Any other value, including none stored, makes the click
				// do nothing.
				String isStop = getSharedPreferences("valrovo", MODE_PRIVATE).getString(
						"isStop", null);
				// 2.如果登陆了，如果是自己发布的问题进入追问页面，否则进入回答页面
				if (preferences.getString("userID", null).equals(
						questionItem.getUserId())) {
					// The asker goes to the follow-up page instead of the answer page. This screen
					// finishes, so leaving that page does not return here.
					Intent add_question_mIntent = new Intent(
							getApplicationContext(),
							Add_Question_MoreActivity.class);
					Bundle bundle3 = new Bundle();
					bundle3.putSerializable("user", questionItem);
					add_question_mIntent.putExtra("user", bundle3);
					startActivity(add_question_mIntent);
					finish();
				} else {
					// 2.1 如果解禁了继续回答问题
					if ("0".equals(isStop)) {
						Intent intent = new Intent(this,
								We_answerActivity.class);
						Bundle bundle2 = new Bundle();
						bundle2.putSerializable("user", questionItem);
						intent.putExtra("user", bundle2);
						startActivity(intent);
						finish();
						// 2.2未被解禁继续被禁止
					} else if ("1".equals(isStop)) {
						Toast.makeText(getApplicationContext(), "您已经被禁言", Toast.LENGTH_SHORT)
								.show();
					}
				}

			}
			break;
		// 分享
		case R.id.shared_button:
			// Only the first segment of the split content is shared, the same part shown in the
			// content view, followed by the fixed promotion text and download link.
			SplitUtil zhu = new SplitUtil();
			String fenxiang = "";
			fenxiang = zhu.splitStr(questionItem.getContent())[0];
			shareText(
					this,
					"分享",
					fenxiang
							+ "\n育儿互动APP,帮助您更科学的培养孩子.Hi,我正在使用育儿互动APP,很方便哦！快试试吧！\n下载地址:"
							+ "http://a.app.qq.com/o/simple.jsp?pkgname=com.valrovo.answer");
			break;
		}

	}

	// 自定义方法--------->

	// 获取控件
	public void init() {
		// Looks up the views and wires the click, refresh and scroll listeners. questionItem must
		// already be set, because the last steps put its first content segment on screen.
		question_detail_title = (TextView) findViewById(R.id.question_detail_title);
		back_Button = (Button) findViewById(R.id.btn_back);
		relate_question_Button = (Button) findViewById(R.id.related_question);
		collect_Button = (Button) findViewById(R.id.collect_button);
		we_answer_Button = (Button) findViewById(R.id.we_answer_button);
		share_Button = (Button) findViewById(R.id.shared_button);
		// The loader must exist before any fetch, since getQuestionContent downloads the pictures
		// through it.
		loader = new AsyncImageLoader(this);
		loader.setCache2File(true);
		loader.setCachedDir(this.getCacheDir().getAbsolutePath());
		back_Button.setOnClickListener(this);
		relate_question_Button.setOnClickListener(this);
		collect_Button.setOnClickListener(this);
		we_answer_Button.setOnClickListener(this);
		share_Button.setOnClickListener(this);
		// 初始化问题列表
		QuestionItems = new ArrayList<QuestionItem>();
		question_content_imageBiew = (ImageView) findViewById(R.id.question_detial_imageView);
		question_content_imageBiew.setOnClickListener(this);
		mListView = (MyListView) findViewById(R.id.question_detial_list);
		mListView.setOnItemClickListener(this);
		// Pull-to-refresh fetches inside an AsyncTask, so the adapter swap and the closing of the
		// refresh header happen in onPostExecute on the main thread.
		mListView.setonRefreshListener(
				new MyListView.OnRefreshListener() {
					public void onRefresh() {
						new AsyncTask<Void, Void, Void>() {
							protected Void doInBackground(Void... params) {
								try {
									// 稍作延迟再刷新
									Thread.sleep(1000);
								} catch (Exception e) {
									e.printStackTrace();
								}
								// Refresh always restarts from page 1 and replaces the whole list.
								// Like onResume, it prefers getQuestionId() when present.
								PageNum = 1;
								QuestionItems = getQuestionContent(questionItem.getQuestionId() == null
										? questionItem.getId() : questionItem.getQuestionId(), PageNum);
								return null;
							}

							protected void onPostExecute(Void result) {
								// An empty or failed refresh leaves the old adapter in place.
								// The refresh header is closed either way.
								if (QuestionItems != null && QuestionItems.size() > 0) {
									mAdapter = new ListAdapter_QuestionDetial(
											getApplicationContext(), mHandler,
											type, id);
									mAdapter.setData(QuestionItems);
									mListView.setAdapter(mAdapter);
								}
								mListView.onRefreshComplete();
							}
						}.execute(null, null, null);
					}
				});
		mListView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads the next page when scrolling stops while the last row is visible. On two
				// booleans, & evaluates both sides and gives the same result as &&. PageNum rises
				// first, so after page 1 each stop at the bottom asks for page 2, then 3, and so
				// on.
				if (scrollState == SCROLL_STATE_IDLE & isButtom == true) {// 滑动已经停止
					PageNum += 1;
					new Thread(new Runnable() {

						@Override
						public void run() {
							List<QuestionItem> qes = getQuestionContent(questionItem.getQuestionId() == null
									? questionItem.getId() : questionItem.getQuestionId(), PageNum);
							// The page joins the list when message 4 is handled on the main thread; after a
							// failed load or refresh left no list, it waits for the next one.
							if (qes != null && qes.size() > 0 && QuestionItems != null) {
								mHandler.obtainMessage(4, qes).sendToTarget();
							}
						}
					}).start();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {// 是否滑到底部
				// True while the last row is visible, that is, when the first visible index plus
				// the visible count reaches the total.
				isButtom = totalItemCount == firstVisibleItem + visibleItemCount;

			}
		});
		mListView.setClickable(false);
		headImageView = (ImageView) findViewById(R.id.user_head_image);
		headImageView.setOnClickListener(this);
		userNameTextView = (TextView) findViewById(R.id.question_detial_userName);
		localTextView = (TextView) findViewById(R.id.question_detial_local);
		adoptTextView = (TextView) findViewById(R.id.question_detial_adopt);
		timeTextView = (TextView) findViewById(R.id.question_detial_time);
		contentTextView = (TextView) findViewById(R.id.question_detial_content);
		SplitUtil zhu = new SplitUtil();
		contentTextView.setText(zhu.splitStr(questionItem.getContent())[0]);
		addTextView = (TextView) findViewById(R.id.question_detial_content_add);
	}

	// 分享文本
	public static void shareText(final Context context,
			final String chooserTitle, final String text) {
		// Sends plain text through the system chooser. FLAG_ACTIVITY_NEW_TASK lets the intent
		// start from a context that is not an activity.
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, chooserTitle);
		shareIntent.putExtra(Intent.EXTRA_TEXT, text);
		context.startActivity(Intent.createChooser(shareIntent, chooserTitle));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	// 封装问题详情(Handler)
	private List<QuestionItem> getQuestionContent(String questionID, int PageNum) {
		// Fetches one page of up to 10 entries. The first entry carries the question, and its
		// getModels() holds the answers returned to the caller. It runs on worker threads, so each
		// view change it causes is sent through mHandler.
		List<QuestionItem> questionItems = null;
		SubmitQuestionApi submitQuestionApi = new SubmitQuestionMsgImpl();
		try {
			questionItems = submitQuestionApi.getQuestionContent(questionID,
					PageNum, 10);
			// No question came back (none with that id, or a refusal): nothing to show.
			if (questionItems == null || questionItems.isEmpty()) {
				return null;
			}
			// type and id are kept for the adapters built later in message 1 and in the refresh
			// task.
			type = questionItems.get(0).getType();
			id = questionItems.get(0).getUserId();
			// A picture path of "1" is treated as no picture, and message 9 shows the default
			// icon. Otherwise the loader fetches the picture and message 8 shows it.
			if ("1".equals(questionItems.get(0).getPicPath())) {
				mHandler.sendEmptyMessage(9);
			} else {
				loader.downloadImage(
						questionItems.get(0).getPicPath(),
						new ImageCallback() {
							@Override
							public void onImageLoaded(Bitmap bitmap,
									final String imageUrl) {
								questionImagebitmap = bitmap;
								mHandler.sendEmptyMessage(8);
							}
						});
			}
			// A head picture of "1" keeps the current head image. Otherwise the downloaded bitmap
			// is posted to the main thread before it is set.
			if (!questionItems.get(0).getHeadPic().equals("1")) {
				loader.downloadImage(questionItems
						.get(0).getHeadPic(), new ImageCallback() {
					@Override
					public void onImageLoaded(final Bitmap bitmap,
							final String imageUrl) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								headImageView.setImageBitmap(bitmap);
							}
						});
					}
				});
			}

			if (questionItems.get(0).getContent() != null) {
				// The adoption count and the follow-up segments are only refreshed when the first
				// entry has content. Otherwise the views keep their earlier text.
				acceptNum = questionItems.get(0).getAcceptQuestionNum();
				SplitUtil zhu = new SplitUtil();
				String[] content_array = zhu
						.splitStr(questionItems.get(0).getContent());
				buffer = new StringBuffer();
				// Segments from index 1 on are joined, each followed by a newline. For example,
				// {q, a, b} gives "a\nb\n". With a single segment the buffer stays empty, which
				// clears the follow-up view.
				for (int i = 1; i < content_array.length; i++) {
					buffer.append(content_array[i]);
					buffer.append("\n");
				}
				mHandler.sendEmptyMessage(6);
			}

			// The caller gets the answers, not the question entry itself.
			return questionItems.get(0).getModels();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (WSError e) {
			e.printStackTrace();
		}
		return questionItems;

	}

	// 收藏
	private void collestQuestion(String questionId, String friendID, String local,
			String content, String babyAge) {
		// Without a stored user id, only message 5 is sent. Otherwise the API result picks the
		// toast: true sends message 2 and false sends message 3. A JSON or service error is
		// printed and no message follows.
		SubmitQuestionApi submitQuestionApi = new SubmitQuestionMsgImpl();
		Boolean issubmit;
		try {
			String userId = getSharedPreferences("valrovo", MODE_PRIVATE).getString(
					"userID", null);
			if (userId == null) {
				mHandler.sendEmptyMessage(5);
			} else {
				issubmit = submitQuestionApi.collestQuestion(userId, questionId,
						content, local, friendID, babyAge);
				if (issubmit) {
					mHandler.sendEmptyMessage(2);
				} else {
					mHandler.sendEmptyMessage(3);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (WSError e) {
			e.printStackTrace();
		}
	}

	// 已收藏时改变收藏按钮背景
	private void isCollestQuestion(String questionId, String friendID, String local,
			String content, String babyAge) {
		// Calls the same collect API with a logged-in id. When the API reports false, message 7
		// switches the button to its collected background. Without a login nothing is sent.
		SubmitQuestionApi submitQuestionApi = new SubmitQuestionMsgImpl();
		Boolean issubmit;
		try {
			String userId = getSharedPreferences("valrovo", MODE_PRIVATE).getString(
					"userID", null);
			if (userId != null) {
				issubmit = submitQuestionApi.collestQuestion(userId, questionId,
						content, local, friendID, babyAge);
				if (!issubmit) {
					mHandler.sendEmptyMessage(7);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (WSError e) {
			e.printStackTrace();
		}
	}

	// 实例化Handler
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Runs on the main thread. 1 builds a new list and title, 2 and 3 report the collect
			// result, 4 appends a page, 5 reports no login, 6 shows the count and follow-ups, 7
			// marks the button collected, 8 and 9 set the question picture, and 10 sets the
			// default head image.
			switch (msg.what) {
			// 设置listview和标题
			case 1:
				if (type.equals("0")) {
					
				} else if (type.equals("1")) {
					
				}
				mAdapter = new ListAdapter_QuestionDetial(
						getApplicationContext(), mHandler, type, id);
				mAdapter.setData(QuestionItems);
				mListView.setAdapter(mAdapter);
				// The list count minus one gives the number in the title. For example, a count of
				// 4 shows "3个回答", and a count of 1 or less shows the no-answer text.
				int answerCount = mListView.getCount() - 1;
				if (answerCount >= 1) {
					question_detail_title.setText(answerCount + "个回答");
				} else {
					question_detail_title.setText("没有个回答");
				}
				break;
			// 收藏结果
			case 2:
				Toast.makeText(Main_detial_Activity.this, "收藏成功", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(Main_detial_Activity.this, "已经收藏", Toast.LENGTH_SHORT).show();
				break;
			// 刷新listview
			case 4:
				// msg.obj is the page list built by the scroll worker. Adding it here, on the main
				// thread, keeps the list and the adapter in step before the adapter is notified.
				QuestionItems.addAll((List<QuestionItem>) msg.obj);
				mAdapter.setData(QuestionItems);
				mAdapter.notifyDataSetChanged();
				break;
			case 5:
				Toast.makeText(getApplicationContext(), "沒有登陆", Toast.LENGTH_SHORT).show();
				break;
			// 显示采纳数和追问内容
			case 6:
				adoptTextView.setText(acceptNum);
				addTextView.setText(buffer);
				break;
			case 7:
				collect_Button.setBackgroundResource(R.drawable.btn_history_press);
				break;
			case 8:
				question_content_imageBiew
						.setImageBitmap(questionImagebitmap);
				break;
			// The default icon for a question whose picture path is "1".
			case 9:
				question_content_imageBiew.setImageResource(R.drawable.user_icon);
				break;
			case 10:
				headImageView.setImageResource(R.drawable.user_icon_detil);
				break;
			}
		}
	};

}
