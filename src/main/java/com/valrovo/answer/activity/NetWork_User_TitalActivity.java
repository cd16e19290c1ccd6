/*
 * Shows another member's profile, identified by the "netWork_UserId" intent extra, and lets the
 * signed-in member follow or unfollow that person, send them a message, or open their follow,
 * question, answer and collection lists. Most server calls run on worker threads and report back
 * through numbered messages to the handler, which updates the views on the UI thread. The last
 * loaded profile lives in the shared user field. The login state comes from "userID" and "isStop"
 * in the "valrovo" preferences. Numeric age and sex codes become text through the two lists built
 * in init.
 */
package com.valrovo.answer.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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

/**
 * 网络用户主页
 */
public class NetWork_User_TitalActivity extends Activity implements
		View.OnClickListener {
	private ImageView mHeadImageView;
	private Button back_Button;
	private TextView mName_TextView;
	private TextView mLocation_TextView;
	private TextView mAccept_TextView;
	private TextView mAttention;
	private TextView mQuestion;
	private TextView mAnswer;
	private Button mAttention_Button;
	private Button mSendMessage_Button;
	AssetsDataBasesManage manage;
	private FrameLayout attention_Layout;
	private FrameLayout question_Layout;
	private FrameLayout answer_Layout;
	private EditText mBaby_Name;
	private EditText mBaby_Sex;
	private EditText mBaby_Age;
	private QuestionItem questionItem;
	private String babyage;
	private String babysex;
	private String babyname;
	/**
	 * Profile returned by the last getuserInfo call. It is written from the UI thread in onCreate
	 * and from worker threads after a follow change, and read by the handler and by the follow
	 * button.
	 */
	private User user;
	/**
	 * Held as a field so the negative button can dismiss it. It is assigned before show, so it is
	 * set by the time that button can be pressed.
	 */
	Dialog dialog = null;
	/**
	 * Id of the member whose profile is shown, taken from the launching intent. It is the target
	 * of every follow, message and list request.
	 */
	String netWork_UserId;

	/**
	 * Age names from the local database; a profile's babyAge string is used as an index into this
	 * list.
	 */
	private List<Ages> ages = null;
	private List<Ages> sexes = null;
	/**
	 * Runs on the UI thread. 1 fills the views from user, 2 reports a sent message, 3/4 report a
	 * follow result, 5 means not logged in, 6/7 report an unfollow result.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:

				mAttention.setText(user.getfollowUserNum() + "");
				mQuestion.setText(user.getquestionNum() + "");
				mAnswer.setText(user.getaskQuestionNum() + "");
				if (user.getbabyAge() != null
						&& user.getbabyAge().trim().length() > 0) {
					// For example a babyAge of "3" shows the name of the fourth database row; the
					// value must parse as an int within the list's size.
					mBaby_Age.setText(ages.get(
							Integer.parseInt(user.getbabyAge())).getName());
				}
				mBaby_Name.setText(user.getbabyName());
				if (user.getbabySex() != null
						&& user.getbabySex().trim().length() > 0) {
					// The sex value is likewise a position in sexes, so "0" shows 男 and "1" shows
					// 女; any other number is outside that two-entry list.
					mBaby_Sex.setText(sexes.get(
							Integer.parseInt(user.getbabySex())).getName());
				}
				// Any value other than "0" counts as already followed.
				if (!"0".equals(user.getIsFollowUser())) {
					mAttention_Button.setText(getString(R.string.attented));
				}
				mLocation_TextView.setText(user.getlocation());
				mAccept_TextView.setText(user.getacceptQuestionNum() + "");
				mName_TextView.setText(user.getuserName());

				// The picture is fetched off the UI thread and posted back to set it. A null
				// bitmap leaves the default user_icon from init in place.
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
				Toast.makeText(NetWork_User_TitalActivity.this, "发送成功", Toast.LENGTH_SHORT)
						.show();
				break;
			// A successful follow reloads the profile so the counts and follow flag are refreshed;
			// the reload ends in message 1 again.
			case 3: {
				Toast.makeText(NetWork_User_TitalActivity.this, "关注成功", Toast.LENGTH_SHORT)
						.show();
				new Thread(new Runnable() {

					@Override
					public void run() {
						getuserInfo(netWork_UserId);
					}
				}).start();
				break;
			}

			// Sent when the follow request returns false; the button is switched to its unfollow
			// text and the profile is reloaded.
			case 4: {
				mAttention_Button.setText("取消关注");
				Toast.makeText(NetWork_User_TitalActivity.this, "已关注", Toast.LENGTH_SHORT)
						.show();
				new Thread(new Runnable() {

					@Override
					public void run() {
						getuserInfo(netWork_UserId);
					}
				}).start();
				break;
			}
			case 5: {

				Toast.makeText(getApplicationContext(), "沒有登录", Toast.LENGTH_SHORT).show();
				break;
			}
			// After unfollowing, the profile is reloaded so user's follow flag reads "0" again and
			// the next press follows.
			case 6: {
				Toast.makeText(getApplicationContext(), "取消成功", Toast.LENGTH_SHORT).show();
				mAttention_Button.setText("关注");
				new Thread(new Runnable() {

					@Override
					public void run() {
						getuserInfo(netWork_UserId);
					}
				}).start();
				break;
			}
			case 7: {
				Toast.makeText(getApplicationContext(), "取消失败", Toast.LENGTH_SHORT).show();

				break;
			}

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.network_user_detial);
		netWork_UserId = getIntent().getStringExtra("netWork_UserId");
		// Message 1 sent from here is handled only after onCreate returns, so init has already
		// found the views and built ages and sexes by then.
		getuserInfo(netWork_UserId);
		init();
	}

	/**
	 * 初始化控件
	 */
	public void init() {
		mHeadImageView = (ImageView) this
				.findViewById(R.id.netWork_user_headImage);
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

		attention_Layout = (FrameLayout) this
				.findViewById(R.id.netWork_user_tital_attention);
		attention_Layout.setOnClickListener(this);
		question_Layout = (FrameLayout) this
				.findViewById(R.id.netWork_user_tital_question);
		question_Layout.setOnClickListener(this);
		answer_Layout = (FrameLayout) this
				.findViewById(R.id.netWork_user_tital_answer);
		answer_Layout.setOnClickListener(this);
		// The field is reused: from here on it refers to the collection layout. The answer layout
		// keeps the listener set above.
		answer_Layout = (FrameLayout) this
				.findViewById(R.id.netWork_user_tital_collect);
		answer_Layout.setOnClickListener(this);

		/*
		 * 查询出所有的年龄
		 */
		AssetsDataBasesManage.initManager(this);
		manage = AssetsDataBasesManage.getManager();
		// The age list is read from the local "youlelocal.db" database through the asset database
		// manager initialised just above.
		SQLiteDatabase db = manage.getDatabase("youlelocal.db");
		// sexes is built by hand so that its index matches the numeric sex code: index 0 is 男,
		// index 1 is 女. Keep that order if entries are added.
		sexes = new ArrayList<Ages>();
		Ages ages_boy = new Ages();
		ages_boy.setName("男");
		ages_boy.setId(0);
		sexes.add(ages_boy);
		Ages ages_girl = new Ages();
		ages_girl.setName("女");
		ages_girl.setId(1);
		sexes.add(ages_girl);
		ages = new SQLiteDataBases_db().getAge_all(db);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.netWork_user_back_button:
			finish();
			break;
		// 关注
		case R.id.netWork_user_attention_:
			// 没有登录
			if ((getSharedPreferences("valrovo", Activity.MODE_PRIVATE).getString(
					"userID", null)) == null) {
				Toast.makeText(NetWork_User_TitalActivity.this, "沒有登录", Toast.LENGTH_SHORT)
						.show();
				// 目标是自己
			} else if (getSharedPreferences("valrovo", Activity.MODE_PRIVATE)
					.getString("userID", null).equals(netWork_UserId)) {
				Toast.makeText(getApplicationContext(), "不能关注自己!", Toast.LENGTH_SHORT).show();
			} else if ("0".equals(getSharedPreferences("valrovo", Activity.MODE_PRIVATE)
					.getString("isStop", null))) {
				// The flag is taken from the last loaded profile; with no profile loaded the
				// button still reads 关注, and a press submits a follow.
				if (user == null || "0".equals(user.getIsFollowUser())) {
					// The follow state decides the action: followed users are unfollowed, others
					// are followed. Each request runs on its own thread and answers through
					// messages 3 to 7.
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

			}
			// When "isStop" is anything but "0", including absent, the press does nothing and
			// shows no message.
			break;
		// 发送消息
		case R.id.netWork_send_message_:
			if ((getSharedPreferences("valrovo", Activity.MODE_PRIVATE).getString(
					"userID", null)) == null) {
				Toast.makeText(NetWork_User_TitalActivity.this, "沒有登录", Toast.LENGTH_SHORT)
						.show();
				// 目标是自己
			} else if (getSharedPreferences("valrovo", Activity.MODE_PRIVATE)
					.getString("userID", null).equals(netWork_UserId)) {
				Toast.makeText(getApplicationContext(), "不能给自己发送消息!", Toast.LENGTH_SHORT).show();
			} else if ("0".equals(getSharedPreferences("valrovo", Activity.MODE_PRIVATE)
					.getString("isStop", null))) {

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				final EditText edit = new EditText(getApplicationContext());
				builder.setView(edit);
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface arg0, int arg1) {
								// The message text is sent from inside this callback, not on a
								// separate thread as the follow requests are. Empty text is sent
								// as it is.
								sendUserMessage(edit.getText().toString());
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {

								dialog.dismiss();

							}
						});

				dialog = builder.create();
				dialog.show();

			}
			break;
		// 布局的监听
		case R.id.netWork_user_tital_attention:
			// Each list layout opens a screen with a distinct "id" extra (2, 4, 5 or 6), the
			// viewed member's id and a title.
			Intent intent = new Intent(NetWork_User_TitalActivity.this,
					MyAttenTion_activity.class);
			intent.putExtra("id", 2);
			intent.putExtra("netWork_UserId", netWork_UserId);
			intent.putExtra("title", "我的关注");
			startActivity(intent);

			break;
		case R.id.netWork_user_tital_question:
			Intent questionsIntent = new Intent(NetWork_User_TitalActivity.this,
					User_moreActivity.class);
			questionsIntent.putExtra("id", 4);
			questionsIntent.putExtra("netWork_UserId", netWork_UserId);
			questionsIntent.putExtra("title", "我的提问");
			startActivity(questionsIntent);
			break;
		case R.id.netWork_user_tital_answer:
			Intent answersIntent = new Intent(NetWork_User_TitalActivity.this,
					User_moreActivity.class);
			answersIntent.putExtra("id", 5);
			answersIntent.putExtra("netWork_UserId", netWork_UserId);
			answersIntent.putExtra("title", "我的回答");
			startActivity(answersIntent);
			break;
		case R.id.netWork_user_tital_collect:
			Intent collectionsIntent = new Intent(NetWork_User_TitalActivity.this,
					User_moreActivity.class);
			collectionsIntent.putExtra("id", 6);
			collectionsIntent.putExtra("netWork_UserId", netWork_UserId);
			collectionsIntent.putExtra("title", "我的收藏");
			startActivity(collectionsIntent);
			break;

		default:
			break;
		}
	}

	/**
	 * 提交发送消息
	 */
	private void sendUserMessage(String data) {
		SubmitQuestionApi api = new SubmitQuestionMsgImpl();

		try {
			Boolean issubmit = api.sendUserMessage(
					getSharedPreferences("valrovo", Activity.MODE_PRIVATE)
							.getString("userID", null), data, netWork_UserId);
			// Message 2 is sent only when the server stored the message; on a refusal or an
			// exception the user sees no toast at all.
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
	 * 提交关注用户
	 */
	private void submitFollowUser() {
		// Login is checked again here because this runs later on a worker thread. A logged-out
		// member gets message 5 instead of a request.
		IUserApi api = new UserApiImpl();
		try {
			if ((getSharedPreferences("valrovo", Activity.MODE_PRIVATE)
					.getString("userID", null)) == null) {
				handler.sendEmptyMessage(5);
			} else {
				Boolean issubmit = api.submitFollowUser(
						getSharedPreferences("valrovo", Activity.MODE_PRIVATE)
								.getString("userID", null), netWork_UserId,
						"1800");
				// The boolean maps straight to the handler: true gives message 3, false gives
				// message 4.
				if (issubmit) {
					handler.sendEmptyMessage(3);
				} else {
					handler.sendEmptyMessage(4);
				}
			}
		} catch (JSONException e) {
			// On a parse or service error no message is sent, so the button and counts stay as
			// they were.
			e.printStackTrace();
		} catch (WSError e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取消关注用户
	 */
	private void cancelFollowUser() {
		IUserApi api = new UserApiImpl();
		try {
			if ((getSharedPreferences("valrovo", Activity.MODE_PRIVATE)
					.getString("userID", null)) != null) {
				// When no one is logged in, nothing is requested and no message is sent.
				Boolean issubmit = api.deleteFollowUser(
						getSharedPreferences("valrovo", Activity.MODE_PRIVATE)
								.getString("userID", null), netWork_UserId);
				// true gives message 6, which resets the button and reloads the profile; false
				// gives message 7, which only shows a toast.
				if (issubmit) {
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
	 * 获取用户信息
	 */
	private void getuserInfo(String netWork_UserId) {
		IUserApi api = new UserApiImpl();

		try {
			if ((getSharedPreferences("valrovo", Activity.MODE_PRIVATE)
					.getString("userID", null)) == null) {
				// A logged-out viewer sends the target id first with an empty second argument. A
				// logged-in viewer sends their own id and then the target, which lets the server
				// fill in the follow flag.
				user = api.getUserInfo(netWork_UserId, "");
			} else {
				user = api.getUserInfo(getSharedPreferences("valrovo",
						Activity.MODE_PRIVATE).getString("userID", null),
						netWork_UserId);
			}

			// Message 1 is sent only when a profile came back; on null or an exception the views
			// keep their previous values.
			if (user != null && !"".equals(user)) {
				handler.sendEmptyMessage(1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (WSError e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause so the analytics agent records the time this screen was in front.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
