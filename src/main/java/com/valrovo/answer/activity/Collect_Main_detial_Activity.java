/*
 * Shows one question and its answers. onCreate reads the QuestionItem passed under the bundle
 * "user", fills the header views bound in init, and onResume fetches the first page of answers on
 * a worker thread. Worker threads and image callbacks write shared fields such as QuestionItems,
 * type, id, acceptNum, buffer and questionImagebitmap. They then send a numbered message to
 * mHandler, which applies those fields to the views on the main thread. Pull-to-refresh reloads
 * page 1, and scrolling to the bottom appends the next page through message 4.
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
import com.valrovo.answer.adapter.MyListView.OnRefreshListener;
import com.valrovo.answer.api.SubmitQuestionApi;
import com.valrovo.answer.api.impl.SubmitQuestionMsgImpl;
import com.valrovo.answer.db.builder.AssetsDataBasesManage;
import com.valrovo.answer.db.builder.SQLiteDataBases_db;
import com.valrovo.answer.model.Ages;
import com.valrovo.answer.model.QuestionItem;
import com.valrovo.answer.util.AsyncImageLoader;
import com.valrovo.answer.util.SpliTimeUtil;
import com.valrovo.answer.util.SplitUtil;
import com.valrovo.answer.util.http.WSError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

public class Collect_Main_detial_Activity  extends Activity implements 
OnClickListener, OnItemClickListener{

	private TextView question_detail_title;
	private Button back_Button, relate_question_Button, we_answer_Button,share_Button, 
	add_question_TextView,collect_Button;
	private MyListView mListView;
	private ListAdapter_QuestionDetial mAdapter;
	private List<QuestionItem> QuestionItems;
	private AsyncImageLoader loader;
	private ImageView question_content_imageBiew;
	private ImageView headImageView;
	private Bitmap questionImagebitmap;
	private String mNetWork_UserId;
	/**
	 * Taken from the first returned item in getQuestionContent and passed to each new adapter, so
	 * an adapter is only built after a load has set them.
	 */
	private String type;
	private String id;
	private AssetsDataBasesManage manage;
	private List<Ages> ages = null;
	private TextView userNameTextView, localTextView, adoptTextView,timeTextView,
	babyage_TextView,contentTextView,addTextView;
	/**
	 * Set by onScroll when the last row is visible, and read when scrolling stops to decide
	 * whether to ask for the next page.
	 */
	private boolean isButtom;
	
	/**
	 * Page of answers, ten per page, that is asked for next. onResume and refresh reset it to 1,
	 * and the scroll listener adds one.
	 */
	private int PageNum = 1;
	private QuestionItem questionItem;
	/**
	 * Written by getQuestionContent on a worker thread and shown when message 6 is handled.
	 */
	String acceptNum;
	StringBuffer buffer ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		setContentView(R.layout.question_detial_activity);
		
		// The manager must be initialised with a context before getManager returns it. The age
		// list is read from the bundled local database.
		AssetsDataBasesManage.initManager(this);
		manage = AssetsDataBasesManage.getManager();
		SQLiteDatabase db = manage.getDatabase("youlelocal.db");
		ages = new SQLiteDataBases_db().getAge_all(db);
		Intent m_intent = getIntent();
		Bundle m_bundle = m_intent.getBundleExtra("user");
		// The caller must put the QuestionItem as a Serializable under "user" inside a bundle that
		// is itself stored under the extra "user". Without that bundle, m_bundle is null and this
		// line throws NullPointerException.
		questionItem = (QuestionItem)m_bundle.get("user");
		// init binds the views, so it must run before any of the text views below are set.
		init();
		
		localTextView.setText(questionItem.getLocation());
		userNameTextView.setText(questionItem.getFriendName());
		
		if(questionItem.getSubmitTime()!=null){
	        SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");       
	        Date curDate =  new Date(System.currentTimeMillis());
	        String str = formatter.format(curDate);  
	        // The util receives the current time, formatted as "yyyy-MM-dd HH:mm:ss", together
	        // with the submit time. Its result is what the view ends up showing, because the
	        // second setText replaces the raw submit time.
	        StringBuffer sb=new SpliTimeUtil().time_util(str,
	        		questionItem.getSubmitTime());
			timeTextView.setText(questionItem.getSubmitTime());
			timeTextView.setText(sb);
			}
		
		String babyAge = questionItem.getBabyAge();
		
		
		  // The answer button's look depends on who is logged in. The asker gets the add icon,
		  // while anyone else, or no login at all, gets the answer icon. onClick applies the same
		  // test.
		  SharedPreferences mShareedPreferences = Collect_Main_detial_Activity.this
		  .getSharedPreferences("valrovo", Activity.MODE_PRIVATE);
		  if (mShareedPreferences.getString("userID", null) == null) {
			  we_answer_Button.setBackgroundResource(R.drawable.question_detia_answer_normal);
		  } else {
			  if (mShareedPreferences.getString("userID", null).equals(
			  questionItem.getFriendId())) {
				  we_answer_Button.setBackgroundResource(R.drawable.icon_question_add_normal);
			  }else{
				  we_answer_Button.setBackgroundResource(R.drawable.question_detia_answer_normal);
			  }
		  }
		
	}
	
	/**
	 * Main-thread receiver for work done on other threads. Each what code stands for one UI
	 * update.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 1:
				if(type.equals("0")){
					
				}
				else if(type.equals("1")){
				}
				mAdapter = new ListAdapter_QuestionDetial(getApplicationContext(),
						mHandler, type,id);
				mAdapter.setData(QuestionItems);
				mListView.setAdapter(mAdapter);
				// The title shows the list count minus one. For example, a count of 4 gives
				// "3个回答", and a count of 1 or 0 gives the no-answer text.
				int count = mListView.getCount();
				count = count - 1;
				if (count >= 1) {
					question_detail_title.setText(count + "个回答");
				} else {

					question_detail_title.setText("没有个回答");
				}
				break;
			case 2:

				// Code 2 is sent when the collect call returns true, and code 3 when it returns
				// false.
				Toast.makeText(Collect_Main_detial_Activity.this,
						"收藏成功", Toast.LENGTH_SHORT).show();

				break;
			case 3:

				Toast.makeText(Collect_Main_detial_Activity.this,
						"已经收藏", Toast.LENGTH_SHORT).show();

				break;
			case 4:

				// mAdapter is created by message 1 or a refresh. Message 4 therefore assumes the
				// first page has already loaded.
				QuestionItems.addAll((List<QuestionItem>) msg.obj);
				mAdapter.setData(QuestionItems);
				mAdapter.notifyDataSetChanged();

				break;
			case 5:

				// Code 5 comes from collestQuestion when no userID is stored.
				Toast.makeText(getApplicationContext(),
						"沒有登陆", Toast.LENGTH_SHORT).show();

				break;

			
			case 6:
				
				// Code 6 shows the accepted count and the added text built in getQuestionContent.
				adoptTextView.setText(acceptNum);
				addTextView.setText(buffer);
				break;
			case 7:
				
				
				collect_Button.setBackgroundResource(R.drawable.btn_history_press);
			case 8:
				
				// Code 8 is sent once the question picture has downloaded into
				// questionImagebitmap.
				question_content_imageBiew.setImageBitmap(questionImagebitmap);

				break;
			}
		}
	};

	/**
	 * The answers are reloaded on every resume, from the first page.
	 */
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The user page opened from the head image receives the question author's id.
		mNetWork_UserId = questionItem.getFriendId();
		PageNum = 1;
		// The network call runs off the main thread. QuestionItems is replaced here and only
		// handed to a new adapter when message 1 is handled.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// When no questionId is set, the item's own id is used instead.
				if(questionItem.getQuestionId()==null){
					QuestionItems = getQuestionContent(questionItem.getId(),PageNum);
				}else{
					QuestionItems = getQuestionContent(questionItem.getQuestionId(),PageNum);
				}
				// Message 1 is sent for any result, so a question without answers gets the
				// no-answer title.
				if (QuestionItems != null) {

					mHandler.sendEmptyMessage(1);

				}

			}
		}).start();

	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		// Both a bundle holding the item and the author's id are passed to the user page.
		case R.id.user_head_image:
			intent = new Intent(getApplicationContext(),
					NetWork_User_TitalActivity.class);
			Bundle m_bundle = new Bundle();
			m_bundle.putSerializable("user", questionItem);
			intent.putExtra("user", m_bundle);
			intent.putExtra("netWork_UserId", mNetWork_UserId);
			startActivity(intent);
			break;
		case R.id.related_question:
			intent = new Intent(this, RelatedActivity.class);
			intent.putExtra("title", "相关问题");
			intent.putExtra("content", questionItem.getContent());
			startActivity(intent);
			break;
		case R.id.collect_button:
			
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// Collecting is skipped when there is no friend id. Otherwise the result
					// arrives as message 2, 3 or 5.
					if(questionItem.getFriendId()!=null){
						collestQuestion(questionItem.getId(),
								questionItem.getFriendId(),
								questionItem.getLocation(),
								questionItem.getContent(),
								questionItem.getBabyAge());}
				}
			}).start();
			
			break;
		case R.id.we_answer_button:
		{
			SharedPreferences
			mShareedPreferences = Collect_Main_detial_Activity.this
					.getSharedPreferences("valrovo", Activity.MODE_PRIVATE);

			// With no login, a toast is shown. The asker goes to the add-more screen. Anyone else
			// goes to the answer screen only when isStop is "0" and gets the muted toast on "1".
			// Any other value, including a missing flag, does nothing. Both navigation cases
			// finish this activity.
			if (mShareedPreferences.getString("userID", null) == null) {
				Toast.makeText(getApplicationContext(), "请先登录", Toast.LENGTH_SHORT).show();
			} else {
				if (mShareedPreferences.getString("userID", null).equals(
						questionItem.getFriendId())) {
					intent = new Intent(getApplicationContext(),
							Add_Question_MoreActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("user", questionItem);
					intent.putExtra("user", bundle);
					startActivity(intent);
					finish();
				}else{
			
					String mIsStopUser = mShareedPreferences.getString("isStop", null);
					
					if ("0".equals(mIsStopUser)) {
							intent = new Intent(this, We_answerActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("user", questionItem);
							intent.putExtra("user", bundle);
							startActivity(intent);
							finish();
					}else if("1".equals(mIsStopUser)){
						Toast.makeText(this.getApplicationContext(), "您已经被禁言",Toast.LENGTH_SHORT).show();
					}
						
				}
			}
		}
			break;
		case R.id.shared_button:
			
			// Only the first part of the split content is shared, which is the same part shown in
			// the content view.
			shareText(this, "分享", new SplitUtil().splitStr(questionItem.getContent())[0]); 
			
			
			break;

		default:

			break;
		}
	}

	public void init() {

		question_detail_title = (TextView) findViewById(R.id.question_detail_title);
		back_Button = (Button) findViewById(R.id.btn_back);
		relate_question_Button = (Button) findViewById(R.id.related_question);
		collect_Button = (Button) findViewById(R.id.collect_button);
		we_answer_Button = (Button) findViewById(R.id.we_answer_button);
		share_Button = (Button) findViewById(R.id.shared_button);

		// Downloaded images are also cached as files in the app's cache directory.
		loader = new AsyncImageLoader(this);
		loader.setCache2File(true);
		loader.setCachedDir(this.getCacheDir().getAbsolutePath());
		back_Button.setOnClickListener(this);
		relate_question_Button.setOnClickListener(this);
		collect_Button.setOnClickListener(this);
		we_answer_Button.setOnClickListener(this);
		share_Button.setOnClickListener(this);
		QuestionItems = new ArrayList<QuestionItem>();
		question_content_imageBiew = (ImageView) findViewById(R.id.question_detial_imageView);

		mListView = (MyListView) findViewById(R.id.question_detial_list);
		mListView.setOnItemClickListener(this);
		mListView.setonRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						try {
							// The one-second pause runs on the background thread before the load,
							// so the refresh header stays up at least that long.
							Thread.sleep(1000);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Pull-to-refresh restarts at page 1 and replaces the whole list. Later
						// scroll loads continue from page 2. Like onResume, it prefers the questionId.
						PageNum = 1;
						QuestionItems = getQuestionContent(questionItem.getQuestionId() == null
								? questionItem.getId() : questionItem.getQuestionId(), PageNum);
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						// An empty or failed result leaves the old data in place. A new adapter, as on
						// the question page, also serves when the first load failed. The refresh
						// header is closed either way.
						if (QuestionItems != null && QuestionItems.size() > 0) {
							mAdapter = new ListAdapter_QuestionDetial(getApplicationContext(), mHandler, type, id);
							mAdapter.setData(QuestionItems);
							mAdapter.notifyDataSetChanged();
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
				// The next page is fetched only once scrolling stops after onScroll has seen the
				// last row.
				if (scrollState == SCROLL_STATE_IDLE) {
					if (isButtom) {
						PageNum = PageNum + 1;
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
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// For example, 5 as first visible, 5 visible and 10 in total gives true, while 4
				// visible gives false.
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
		System.out.println("999999999999999999999999999"+questionItem.getContent());
		// Only the first part of the split content is shown here. getQuestionContent puts the
		// remaining parts into the add view.
		if(questionItem.getContent()!=null){
		contentTextView.setText(new SplitUtil().splitStr(questionItem.getContent())[0]);
		}
		addTextView = (TextView) findViewById(R.id.question_detial_content_add);

	}
	/**
	 * FLAG_ACTIVITY_NEW_TASK lets a caller pass a non-Activity context, and the chooser uses the
	 * subject as its title.
	 */
	public static void shareText(Context context, String subject, String content) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
			intent.putExtra(Intent.EXTRA_TEXT, content);
		
			context.startActivity(Intent.createChooser(intent, subject));
		}
		

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}
	/**
	 * Fetches one page of ten and returns the answers of the first item through getModels. As side
	 * effects it records type and id, starts image downloads and prepares the header text. It runs
	 * on worker threads, so it touches views only through mHandler.
	 */
	private List<QuestionItem> getQuestionContent(String questionID, int pageNum) {
		SubmitQuestionApi api = new SubmitQuestionMsgImpl();
		List<QuestionItem> qes = null;
		try {
			qes = api.getQuestionContent(
					questionID,
					pageNum, 10);
			// No question came back (none with that id, or a refusal): nothing to show.
			if (qes == null || qes.isEmpty()) {
				return null;
			}
			type = qes.get(0).getType();
			id = qes.get(0).getUserId();
			// A picPath of "1" skips the question picture download.
			if(!"1".equals(qes.get(0).getPicPath())){
			loader.downloadImage(qes.get(0).getPicPath(),
					new AsyncImageLoader.ImageCallback() {

						@Override
						public void onImageLoaded(Bitmap bitmap, String imageUrl) {
							questionImagebitmap = bitmap;
							mHandler.sendEmptyMessage(8);

						}
					});
			}
			if(qes.get(0).getHeadPic()!=null){
					loader.downloadImage(qes.get(0).getHeadPic(),
					
							new AsyncImageLoader.ImageCallback() {
								@Override
								public void onImageLoaded(final Bitmap bitmap, String imageUrl) {
									// The head image callback posts a Runnable so the view is set
									// on the main thread, whereas the question picture goes
									// through message 8.
									mHandler.post(new Runnable() {

										@Override
										public void run() {
											headImageView.setImageBitmap(bitmap);
										}
									});
								}
							});
		
			}
			if(qes.get(0).getContent()!=null){
				acceptNum=qes.get(0).getAcceptQuestionNum();
				// Element 0 of the split is the main text, and the remaining parts are joined one
				// per line. For example, parts [a, b, c] give "b\nc\n".
				String s[] = new SplitUtil().splitStr(qes.get(0).getContent());
				buffer=new StringBuffer();
				for (int i = 1; i <s.length;i++) {
					buffer.append(s[i]);	
					buffer.append("\n");
				
				}
				mHandler.sendEmptyMessage(6);
			}
			
			return qes.get(0).getModels();

		} catch (JSONException e) {

			e.printStackTrace();
		} catch (WSError e) {
			e.printStackTrace();

		}

		// Reached only after an exception. qes is still null when the API call itself threw, so
		// callers treat this like an empty result.
		return qes;

	}

	/**
	 * Runs on a worker thread and reports through the handler: 5 for no login, 2 when the API
	 * returns true and 3 when it returns false. Exceptions are only printed and send no message.
	 */
	private void collestQuestion(String questionId, String friendID,
			String local, String content,String babyAge) {
		SubmitQuestionApi api = new SubmitQuestionMsgImpl();
		try {
			SharedPreferences
			mShareedPreferences = Collect_Main_detial_Activity.this
					.getSharedPreferences("valrovo", Activity.MODE_PRIVATE);

			if (mShareedPreferences.getString("userID", null) == null) {
				mHandler.sendEmptyMessage(5);
			} else {
				Boolean issubmit = api.collestQuestion(
						mShareedPreferences.getString("userID", null),
						questionId, content, local,
						friendID,babyAge);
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

/**
 * Makes the same collect call, only when a userID is stored, and sends message 7 when the call
 * returns false. Otherwise no message is sent.
 */
private void isCollestQuestion(String questionId,String friendID,
			String local, String content,String babyAge) {
		SubmitQuestionApi api = new SubmitQuestionMsgImpl();
		try {

			SharedPreferences
			mShareedPreferences = Collect_Main_detial_Activity.this
					.getSharedPreferences("valrovo", Activity.MODE_PRIVATE);

			if (mShareedPreferences.getString("userID", null) != null) {
				Boolean issubmit = api.collestQuestion(
						mShareedPreferences.getString("userID", null),
						questionId, content, local,
						friendID,babyAge);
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



@Override
protected void onPause() {
	super.onPause();
	// Pairs with the analytics call in onResume so the agent can track this screen's session.
	MobclickAgent.onPause(this);
}
}
