/*
 * Shows another user's public profile, picked by the netWork_UserId intent extra, and lets the
 * logged-in viewer follow or unfollow that user, send a private message, or open lists of the
 * user's follows, questions, answers and collections. getuserInfo loads the profile into the user
 * field and posts message 1, and the handler then fills the views on the UI thread. Follow,
 * unfollow and send calls report back through the same handler with codes 2 to 7. A successful
 * follow change reloads the profile, so the button and the counts follow the server. Login comes
 * from the "userID" entry in the "valrovo" preferences, read again on each call, and an "isStop"
 * entry of "0" is required before following or messaging.
 */
package com.valrovo.answer.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.valrovo.answer.R;
import com.valrovo.answer.api.IUserApi;
import com.valrovo.answer.api.SubmitQuestionApi;
import com.valrovo.answer.api.impl.SubmitQuestionMsgImpl;
import com.valrovo.answer.api.impl.UserApiImpl;
import com.valrovo.answer.db.builder.AssetsDataBasesManage;
import com.valrovo.answer.db.builder.SQLiteDataBases_db;
import com.valrovo.answer.model.Ages;
import com.valrovo.answer.model.QuestionItem;
import com.valrovo.answer.model.User;
import com.valrovo.answer.util.ImageLoadUtil;
import com.valrovo.answer.util.http.WSError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class Collect_NetWork_User_TitalActivity extends Activity implements
		View.OnClickListener {

	/**
	 * 用户头像
	 */
	private ImageView mHeadImageView;
	/**
	 * 关注按钮
	 */
	private Button mAttention_Button;
	/**
	 * 私信按钮
	 */
	private Button mSendMessage_Button;
	/**
	 * 返回按钮
	 */
	private Button back_Button;
	/**
	 * 用户名字
	 */
	private TextView mName_TextView;
	/**
	 * 用户地址
	 */
	private TextView mLocation_TextView;
	/**
	 * 用户采纳
	 */
	private TextView mAccept_TextView;

	/**
	 * 宝贝年龄
	 */
	private EditText mBaby_Age;

	/**
	 * 宝贝性别
	 */
	private EditText mBaby_Sex;

	/**
	 * 宝贝姓名
	 */
	private EditText mBaby_Name;

	/**
	 * 我的关注用户数量
	 */

	private TextView mAttention;

	/**
	 * 我的提问
	 */
	private TextView mQuestion;
	/**
	 * 我的回答
	 */
	private TextView mAnswer;

	/**
	 * 记载用户信息
	 */
	private User user;

	// 查询数据库使用
	AssetsDataBasesManage manage;

	private QuestionItem questionItem;
	/**
	 * Holds the private-message dialog so its cancel button can dismiss it. It is replaced each
	 * time the send button builds a new dialog.
	 */
	Dialog dialog = null;
	// 年龄、性别选项
	private List<Ages> ages = null;
	/**
	 * Built in init with ids 0 and 1 in that order, so a position in this list equals the id.
	 */
	private List<Ages> sexes = null;
	/**
	 * 宝贝年龄数据
	 */
	private String babyage;
	/**
	 * 宝贝性别
	 */
	private String babysex;
	/**
	 * 宝贝姓名
	 */
	private String babyname;

	/**
	 * 网络里user的ID
	 */
	String netWork_UserId;

	/**
	 * 此三处item的响应事件
	 */
	private FrameLayout attention_Layout;
	private FrameLayout question_Layout;
	private FrameLayout answer_Layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.network_user_detial);
		// getStringExtra gives null when the caller sets no extra. The value is passed unchanged
		// to every API call and to every list screen opened below.
		netWork_UserId = this.getIntent().getStringExtra("netWork_UserId");// 得到UserID
		// The profile is fetched before init, but message 1 is handled only after onCreate
		// returns, so the views and the age list already exist when case 1 runs.
		getuserInfo(netWork_UserId);
		init();

	}

	/**
	 * 初始化不同控件
	 */
	public void init() {
		mHeadImageView = (ImageView) this
				.findViewById(R.id.netWork_user_headImage);
		// Placeholder until the bitmap loaded in handler case 1 replaces it.
		mHeadImageView.setImageResource(R.drawable.user_icon);

		mAttention_Button = (Button) this
				.findViewById(R.id.netWork_user_attention_);
		mAttention_Button.setOnClickListener(this);

		mSendMessage_Button = (Button) this
				.findViewById(R.id.netWork_send_message_);
		mSendMessage_Button.setOnClickListener(this);

		back_Button = (Button) this.findViewById(R.id.netWork_user_back_button);
		back_Button.setOnClickListener(this);

		mName_TextView = (TextView) this.findViewById(R.id.netWork_user_name);
		mLocation_TextView = (TextView) this
				.findViewById(R.id.netWork_user_location);
		mAccept_TextView = (TextView) this
				.findViewById(R.id.netWork_user_acception);
		mAttention = (TextView) this.findViewById(R.id.netWork_attention_item);

		mQuestion = (TextView) this
				.findViewById(R.id.netWork_user_question_item);
		mAnswer = (TextView) this.findViewById(R.id.netWork_user_answer_item);
		mBaby_Name = (EditText) this.findViewById(R.id.netWork_user_tital_name);

		mBaby_Sex = (EditText) this.findViewById(R.id.netWork_user_tital_sex);

		mBaby_Age = (EditText) this.findViewById(R.id.netWork_user_tital_age);

		attention_Layout = (FrameLayout) this.findViewById(R.id.netWork_user_tital_attention);
		attention_Layout.setOnClickListener(this);
		
		question_Layout = (FrameLayout) this.findViewById(R.id.netWork_user_tital_question);
		question_Layout.setOnClickListener(this);
	    
	    answer_Layout = (FrameLayout) this.findViewById(R.id.netWork_user_tital_answer);
		answer_Layout.setOnClickListener(this);
		
	    answer_Layout = (FrameLayout) this.findViewById(R.id.netWork_user_tital_collect);
	answer_Layout.setOnClickListener(this);
		
	

		// The manager is initialised with a context before getManager is called. The age options
		// below are read from the database opened here.
		AssetsDataBasesManage.initManager(this);
		manage = AssetsDataBasesManage.getManager();

		SQLiteDatabase db = manage
				.getDatabase("youlelocal.db");

		// Sex options are built in code, not read from the database: 男 at position 0 and 女 at
		// position 1.
		sexes = new ArrayList<Ages>();
		Ages ages_boy = new Ages();
		ages_boy.setName("男");
		ages_boy.setId(0);
		sexes.add(ages_boy);
		Ages ages_girl = new Ages();
		ages_girl.setName("女");
		ages_girl.setId(1);
		sexes.add(ages_girl);
		// Handler case 1 looks an age up by its position in this list, so the order returned here
		// decides which name is shown.
		ages = new SQLiteDataBases_db().getAge_all(db);

	}

	@Override
	public void onClick(View v) {
		// Back closes the screen. Follow and message need a login, a profile other than the
		// viewer's own, and isStop equal to "0". The four list items open other screens for this
		// profile's id.
		switch (v.getId()) {
		case R.id.netWork_user_back_button:
			finish();
			break;

		case R.id.netWork_user_attention_:

			// Every action on another user needs a logged-in id in the "valrovo" preferences under
			// "userID". A null value means no login.
			if (this.getSharedPreferences("valrovo", Context.MODE_PRIVATE)
					.getString("userID", null) == null) {
				Toast.makeText(this, "沒有登录", Toast.LENGTH_SHORT).show();
			} else {

				if (this
						.getSharedPreferences("valrovo", Context.MODE_PRIVATE)
						.getString("userID", null).equals(netWork_UserId)){ 
					Toast.makeText(getApplicationContext(), "不能关注自己!",
							Toast.LENGTH_SHORT).show();
			} else {
				// Only an isStop value of exactly "0" lets the click through. Any other value,
				// including a missing one, makes the click do nothing.
				if ("0".equals(this.getSharedPreferences("valrovo", Context.MODE_PRIVATE).getString("isStop", null))) {
					
					// The value of isFollowUser decides the direction. "0" means not yet followed,
					// so the click submits a follow, as it does while no profile has loaded (the
					// button then still reads 关注). Any other value cancels the follow.
					if (user == null || "0".equals(user.getIsFollowUser())) {
						// The API call runs on a new thread and reports through the handler, so
						// the UI thread does not wait on the network.
						new Thread(new Runnable() {

							@Override
							public void run() {
								submitFollowUser();
							}
						}).start();
					} else {
                        
						new Thread(new Runnable() {
							@Override
							public void run() {
								cancelFollowUser();
							}
						}).start();
					}
					break;

				
				}

			}

			}
			break;
		case R.id.netWork_send_message_:
			if (this.getSharedPreferences("valrovo", Context.MODE_PRIVATE)
					.getString("userID", null) == null) {
				Toast.makeText(this, "沒有登录", Toast.LENGTH_SHORT).show();
			} else {
				if (this
						.getSharedPreferences("valrovo", Context.MODE_PRIVATE)
						.getString("userID", null).equals(netWork_UserId)){
					Toast.makeText(getApplicationContext(), "不能给自己发送消息!",
							Toast.LENGTH_SHORT).show();
			}
				else{
			
					if ("0".equals(this.getSharedPreferences("valrovo", Context.MODE_PRIVATE)
							.getString("isStop", null))) {
				// 创建AlertDialog.Builder进行构建
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				// The input view exists only inside this dialog, and its text is read when 确定 is
				// pressed.
				final EditText edit = new EditText(getApplicationContext());

				builder.setView(edit); // 设置对话框的视图界面
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								sendUserMessage(edit.getText().toString());
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Qualified with the activity, because the listener's parameter
								// named dialog hides the field.
								Collect_NetWork_User_TitalActivity.this.dialog.dismiss();
							}
						});
				dialog = builder.create();
				dialog.show();

					}
				}
			}
			break;
			// 我的关注
			case R.id.netWork_user_tital_attention:
				                

				Intent followsIntent = new Intent(Collect_NetWork_User_TitalActivity.this,
						MyAttenTion_activity.class);
				// The id extra tells the lists apart: 2 for follows here, and 4, 5 and 6 below for
				// questions, answers and collections.
				followsIntent.putExtra("id", 2);
				// Passes the viewed user's id so the list shows that user's data, not the
				// viewer's.
				followsIntent.putExtra("netWork_UserId", netWork_UserId);
				followsIntent.putExtra("title", "我的关注");
				startActivity(followsIntent);
				break;

			// 我的提问
			case R.id.netWork_user_tital_question:
				Intent questionsIntent = new Intent(Collect_NetWork_User_TitalActivity.this,
						User_moreActivity.class);
				questionsIntent.putExtra("id", 4);
				questionsIntent.putExtra("netWork_UserId", netWork_UserId);
				questionsIntent.putExtra("title", "我的提问");

				startActivity(questionsIntent);
				break;

			// 我的回答
		case R.id.netWork_user_tital_answer:
			Intent answersIntent = new Intent(Collect_NetWork_User_TitalActivity.this, User_moreActivity.class);
			answersIntent.putExtra("id", 5);
			answersIntent.putExtra("netWork_UserId", netWork_UserId);
			answersIntent.putExtra("title", "我的回答");
			startActivity(answersIntent);
			break;
		//我的收藏
	case R.id.netWork_user_tital_collect:
		Intent collectionsIntent = new Intent(Collect_NetWork_User_TitalActivity.this, User_moreActivity.class);
		collectionsIntent.putExtra("id", 6);
		collectionsIntent.putExtra("netWork_UserId", netWork_UserId);
		collectionsIntent.putExtra("title", "我的收藏");

		startActivity(collectionsIntent);

		break;

		}

	}

	/**
	 * Called from the dialog button, so the network call runs on the UI thread. Message 2 ("sent")
	 * is posted only when the server stores the message. On a refusal or an exception nothing is
	 * posted.
	 */
	private void sendUserMessage(String data) {

		SubmitQuestionApi api = new SubmitQuestionMsgImpl();
		try {
			Boolean issubmit = api.sendUserMessage(
					this.getSharedPreferences("valrovo", Context.MODE_PRIVATE)
							.getString("userID", null), data, netWork_UserId);
			if (issubmit) {
				handler.sendEmptyMessage(2);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (WSError e) {
			e.printStackTrace();
		}
	}

	/**
	 * 提交关注某个用户
	 */
	private void submitFollowUser() {
		IUserApi api = new UserApiImpl();
		try {

			// Without a login, message 5 shows the not-logged-in toast and no request is sent.
			if (this.getSharedPreferences("valrovo", Context.MODE_PRIVATE)
					.getString("userID", null) == null) {

				handler.sendEmptyMessage(5);
			} else {

				// Sends the viewer id, the target id and the fixed value "1800". True posts 3,
				// false posts 4.
				Boolean issubmit = api.submitFollowUser(this
						.getSharedPreferences("valrovo", Context.MODE_PRIVATE)
						.getString("userID", null), netWork_UserId, "1800");

				if (issubmit) {

					handler.sendEmptyMessage(3);
				} else {
					handler.sendEmptyMessage(4);
				}
			}
		} catch (JSONException e) {
			// An exception posts nothing, so the button keeps its current text.
			e.printStackTrace();
		} catch (WSError e) {
			e.printStackTrace();
		}
	}

	/**
	 * 提交取消关注某个用户
	 */
	private void cancelFollowUser() {

		IUserApi api = new UserApiImpl();

		try {
			// Without a login nothing is sent and nothing is posted.
			if (this.getSharedPreferences("valrovo", Context.MODE_PRIVATE)
					.getString("userID", null) != null) {
				Boolean result = api
						.deleteFollowUser(
								this.getSharedPreferences("valrovo",
										Context.MODE_PRIVATE).getString(
										"userID", null), netWork_UserId);

				// True posts 6 ("cancelled", which refreshes) and false posts 7 ("cancel failed").
				if (result) {

					handler.sendEmptyMessage(6);
				} else {
					handler.sendEmptyMessage(7);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (WSError e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created on the UI thread with the activity, so every case runs there and may change views.
	 * Codes: 1 profile loaded, 2 message sent, 3 followed, 4 follow returned false, 5 no login, 6
	 * unfollowed, 7 unfollow failed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 1:
				// Concatenating an empty string makes setText receive text rather than whatever
				// type the getter returns.
				mAttention.setText(user.getfollowUserNum() + "");
				mQuestion.setText(user.getquestionNum() + "");
				mAnswer.setText(user.getaskQuestionNum() + "");
				// babyAge is an index into the age list read from the local database. babySex is
				// an index into sexes, where 0 is male and 1 is female. A missing or blank value
				// leaves its field empty.
				if (user.getbabyAge() != null
						&& user.getbabyAge().trim().length() > 0) {

					// For example, a babyAge of "2" shows the name of the third age read from the
					// database.
					mBaby_Age.setText(ages
							.get(Integer.parseInt(user.getbabyAge())).getName());

				}
				mBaby_Name.setText(user.getbabyName());
				if (user.getbabySex() != null
						&& user.getbabySex().trim().length() > 0) {
					mBaby_Sex.setText(sexes
							.get(Integer.parseInt(user.getbabySex())).getName());
				}

				// Any value other than "0" shows the followed label. "0" leaves the text
				// unchanged, and case 6 has already set it back to 关注.
				if (!"0".equals(user.getIsFollowUser())) {
					mAttention_Button.setText(getString(R.string.attented));

				}

				mLocation_TextView.setText(user.getlocation());

				mAccept_TextView.setText(user.getacceptQuestionNum() + "");

				mName_TextView.setText(user.getuserName());
				// The avatar is fetched on a worker thread and handed back with handler.post,
				// because views change only on the UI thread. A null bitmap keeps the placeholder.
				new Thread(new Runnable() {

					@Override
					public void run() {
						final Bitmap bitmap = new ImageLoadUtil()
								.getBitmap(user.getPicPath());

						if (bitmap != null) {
							handler.post(new Runnable() {

								@Override
								public void run() {
									mHeadImageView.setImageBitmap(bitmap);

								}
							});
						}
					}
				}).start();
				break;
			case 2:
				Toast.makeText(Collect_NetWork_User_TitalActivity.this, "发送成功",
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(Collect_NetWork_User_TitalActivity.this, "关注成功",
						Toast.LENGTH_SHORT).show();
				new Thread(new Runnable() {

					@Override
					public void run() {
						getuserInfo(netWork_UserId);
					}
				}).start();
				break;
			case 4:
				
				// A false follow result is shown as already followed, and the button switches to
				// its unfollow label.
				mAttention_Button.setText("取消关注");
				Toast.makeText(Collect_NetWork_User_TitalActivity.this, "已关注",
						Toast.LENGTH_SHORT).show();
				// Cases 3, 4 and 6 reload the profile in the background. The new isFollowUser
				// value then decides the next click's direction, and case 1 runs again with the
				// fresh data.
				new Thread(new Runnable() {

					@Override
					public void run() {
						
						getuserInfo(netWork_UserId);
					}
				}).start();
				break;
			case 5:
				Toast.makeText(getApplicationContext(), "沒有登录", Toast.LENGTH_SHORT).show();
				break;
			case 6:
				Toast.makeText(getApplicationContext(), "取消成功", Toast.LENGTH_SHORT).show();
				mAttention_Button.setText("关注");
				new Thread(new Runnable() {

					@Override
					public void run() {
						
						getuserInfo(netWork_UserId);
					}
				}).start();
				break;
			case 7:
				Toast.makeText(getApplicationContext(), "取消失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	/**
	 * 查询某关注好友的信息
	 */
	private void getuserInfo(String netWork_UserId) {
		// Without a login, the target id goes first and the second argument is empty. With a
		// login, the viewer id goes first and the target id second. It runs on the UI thread from
		// onCreate and on worker threads after a follow change, and either way it writes the user
		// field that onClick and the handler read.
		IUserApi userApi = new UserApiImpl();
		try {
			if (this.getSharedPreferences("valrovo", Context.MODE_PRIVATE)
					.getString("userID", null) == null) {
				user = userApi.getUserInfo(netWork_UserId,"");
			}else {
				user = userApi.getUserInfo(this.getSharedPreferences("valrovo",
						Context.MODE_PRIVATE).getString("userID", null),
						netWork_UserId);
			}
			
			// An exception or a null user posts nothing, so the views keep what init set.
			if (user != null && !"".equals(user)) {
				handler.sendEmptyMessage(1);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (WSError e) {
			e.printStackTrace();
		}
	}

	protected void onResume() {

		super.onResume();
		// Reports the screen to the Umeng analytics session. Each onResume call here is paired
		// with the onPause call below.
		MobclickAgent.onResume(this);
	};

	protected void onPause() {

		super.onPause();
		MobclickAgent.onPause(this);
	}

}
