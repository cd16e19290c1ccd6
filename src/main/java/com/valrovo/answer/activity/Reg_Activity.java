/*
 * Runs a registration screen that reads an email, password, nickname and user name, and hands the
 * logged-in user back to the calling activity. Pressing the register button starts a worker thread
 * that asks the server whether the user name is taken. If it is free, the thread checks each field
 * with a regex, creates the account, then logs in and saves the credentials in the "valrovo"
 * preferences. Worker threads report only by posting integer codes to the handler, which shows
 * toasts on the UI thread. Code 8 starts getuserInfo, which fills the user field and posts 10,
 * ending the activity with RESULT_OK.
 */
package com.valrovo.answer.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.valrovo.answer.R;
import com.valrovo.answer.api.IUserApi;
import com.valrovo.answer.api.impl.UserApiImpl;
import com.valrovo.answer.model.User;
import com.valrovo.answer.util.AppConfig;
import com.valrovo.answer.util.http.WSError;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONException;

public class Reg_Activity extends Activity implements OnClickListener{

	private Button mReg_button;
	private EditText mEmail_EditText;
	private EditText mPassword_EditText;
	private EditText mNickName_EditText;
	private EditText mUserName_EditText;
	private Button btn_back;
	/**
	 * Written by getuserInfo on a worker thread before it posts code 10; the code 10 branch reads
	 * it to build the result.
	 */
	private User user;
	private Boolean isExst;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, or Android throws when
		// content has already been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
		WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.reg);
		// Runs after setContentView because findViewById needs the inflated layout.
		init();
	}

	public void init(){
		mReg_button = (Button)findViewById(R.id.reg_reg_button);
		btn_back = (Button)findViewById(R.id.btn_back);
		mReg_button.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		mEmail_EditText = (EditText)findViewById(R.id.reg_email_editView);
		mPassword_EditText = (EditText)findViewById(R.id.reg_password_editView);
		mNickName_EditText = (EditText)findViewById(R.id.reg_repeat_editView);
		mUserName_EditText = (EditText)findViewById(R.id.reg_userName_text);
	}

	@Override
	public void onClick(View v) {
		// The activity is the click listener for both buttons, so it tells them apart by view id;
		// any other id is ignored.
		switch(v.getId()){
		case R.id.btn_back:
			finish();
			break;
		case R.id.reg_reg_button:
			// Registration starts with the user-name check; validation, account creation and login
			// all run inside userIsExist.
			userIsExist(mUserName_EditText.getText().toString());
			break;
		}
	}
	
		/**
		 * 创建用户 
		 */
		private void CreatUser(final User user){
			
			// The API call does network I/O, which Android does not allow on the main thread.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					IUserApi api = new UserApiImpl();
					try {
						Boolean isSubmit = api.CreateUser(user);
						if(isSubmit){
							Message msg1 = new Message();
							msg1.what = 1;
							handler.sendMessage(msg1);
							handler.sendEmptyMessage(1);
							SharedPreferences preferences = getSharedPreferences(
									"valrovo", Context.MODE_PRIVATE);
							Editor editor = preferences.edit();
							editor.putString("name", mEmail_EditText.getText().toString());
							editor.putString("psaaword", AppConfig.USER_ID);
							editor.commit();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (WSError e) {
						e.printStackTrace();
					}
				}
			}).start();
		}

		/**
		 * Built as a field while the activity is created on the main thread, so handleMessage runs
		 * on the UI thread. Codes: 1 registered, 2 name taken, 3 registration failed, 4 to 7 bad
		 * email, password, user name or nickname, 8 logged in, 9 login failed, 10 return the user.
		 */
		private Handler handler = new Handler(){
			public void handleMessage(Message msg) {
				switch(msg.what){
				case 1:
					Toast.makeText(Reg_Activity.this, "注册成功", Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(Reg_Activity.this, "用户名已存在", Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(getApplicationContext(), "注册失败", Toast.LENGTH_SHORT).show();
					break;
				case 4:
					Toast.makeText(getApplicationContext(), "邮箱格式错误，请重新输入", Toast.LENGTH_SHORT).show();
					break;
				case 5:
					Toast.makeText(getApplicationContext(), "密码格式错误，请重新输入", Toast.LENGTH_SHORT).show();
					break;
				case 6:
					Toast.makeText(getApplicationContext(), "用户名格式错误，请重新输入", Toast.LENGTH_SHORT).show();
					break;
				case 7:
					Toast.makeText(getApplicationContext(), "昵称格式错误，请重新输入", Toast.LENGTH_SHORT).show();
					break;
				case 8:
					Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_SHORT).show();
					// getuserInfo makes a network call, so it is moved off the UI thread; it posts
					// 10 back when it gets a user.
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							getuserInfo();
						}
					}).start();
					
					break;
				case 9:
					Toast.makeText(getApplicationContext(), "登录失败，用户名或密码错误", Toast.LENGTH_SHORT).show();
					break;
				case 10:
					Intent intent = new Intent();
					Bundle bLogUser = new Bundle();
					bLogUser.putSerializable("user", user);
					// The caller gets a Bundle under the "user" extra, with the User object stored
					// in it under the same "user" key.
					intent.putExtra("user", bLogUser);
					Reg_Activity.this.setResult(Activity.RESULT_OK, intent);
					finish();
					break;
				}
			}
		};
		
		/**
		 * 判断用户名是否存在 
		 */
		private void userIsExist(final String userName){
			
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					IUserApi api = new UserApiImpl();
					try {
						Boolean nameTaken = api.usernameIsExist(userName);
						if(nameTaken){
							Message msg3 =new Message();
							msg3.what = 2;
							handler.sendMessage(msg3);
							handler.sendEmptyMessage(2);
						}else{
							// All four checks run even after one fails, so each bad field gets its
							// own toast. For example, a bad email and a five-character password
							// post 4, then 5, then 3.
							Boolean emailValid = false;
							Boolean passwordValid = false;
							Boolean userNameValid = false;
							Boolean nickNameValid = false;
							User user = new User();
							user.setEmail(mEmail_EditText.getText().toString());
							user.setPassword(mPassword_EditText.getText().toString());
							user.setuserName(mUserName_EditText.getText().toString().trim());
							user.setName(mNickName_EditText.getText().toString());
							user.setBiaozhi("0000000001");
							//判断邮箱
							Pattern patternEmail = Pattern.compile("^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$");
							Matcher mEmail = patternEmail.matcher(mEmail_EditText.getText().toString());
							boolean isEmail = mEmail.find();
							if(isEmail){ 				
								emailValid = true;  
							}	
							else
								handler.sendEmptyMessage(4);
							
							//判断密码
							Pattern patternPass = Pattern.compile("^[A-Za-z0-9_]{6,20}+$");
							Matcher mPass = patternPass.matcher(mPassword_EditText.getText().toString());
							boolean isPass = mPass.find();
							if(isPass){ 				
								passwordValid = true;				
							}	
							else
								handler.sendEmptyMessage(5);	
							//判断用户名
							Pattern patternName = Pattern.compile("^[A-Za-z0-9]{5,25}+$");
							Matcher mName = patternName.matcher(mUserName_EditText.getText().toString());
							boolean isName = mName.find();
							if(isName){ 				
								userNameValid = true;
							}	
							else
								handler.sendEmptyMessage(6);
						 
							//判断昵称
							Pattern patternNickName = Pattern.compile("[\u4E00-\u9FA5_a-zA-Z0-9_]{4,18}");
							Matcher mNickName = patternNickName.matcher(mNickName_EditText.getText().toString());
							boolean isNickName = mNickName.find();
							if(isNickName){ 				
								nickNameValid = true;
							}	
							else
								handler.sendEmptyMessage(7);
							
							if(emailValid&&userNameValid&&passwordValid&&nickNameValid){
								Boolean isSubmit = api.CreateUser(user);
								if(isSubmit){
									Message msg1 = new Message();
									msg1.what = 1;
									handler.sendMessage(msg1);
									handler.sendEmptyMessage(1);
									// After the account is created, another thread logs in with
									// the trimmed user name and password.
									new Thread(new Runnable() {
										
										@Override
										public void run() {
											UserApiImpl api = new UserApiImpl();
											try {
												Boolean result = api.UserCorrelation(mUserName_EditText.getText().toString().trim(),mPassword_EditText.getText().toString().trim());
												if(result){
													SharedPreferences preferences = getSharedPreferences(
															"valrovo", Context.MODE_PRIVATE);
													Editor editor = preferences.edit();
													editor.putString("name",mUserName_EditText.getText().toString().trim());
													// The password is saved as its MD5 hex digest rather
													// than as the text the user typed.
													editor.putString("passWord", DigestUtils.md5Hex(mPassword_EditText.getText().toString()));
													// AppConfig.USER_ID is read only after
													// UserCorrelation has returned true; getuserInfo
													// later looks it up again under the "userID" key.
													editor.putString("userID", AppConfig.USER_ID);
													User info = api.getUserInfo(AppConfig.USER_ID, "");
													if (info != null) editor.putString("isStop", info.getIsStop());
													editor.commit();
													// commit is synchronous, so "userID" is already on
													// disk before message 8 starts getuserInfo, which
													// reads it back.
													handler.sendEmptyMessage(8);
												}else{
													handler.sendEmptyMessage(9);
												}
											}catch (WSError e1) {
												e1.printStackTrace();
											} catch (Exception e1) {
												e1.printStackTrace();
											}
											
										}
									}).start();
								}else{
									handler.sendEmptyMessage(3);
								}
							}else{	
								handler.sendEmptyMessage(3);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (WSError e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
		
		//获取用户信息
		private void getuserInfo(){
			IUserApi api = new UserApiImpl();
			try {
				SharedPreferences preferences = getSharedPreferences(
						"valrovo", Context.MODE_PRIVATE);
				// If "userID" was never saved, the default null is passed to getUserInfo.
				user = api.getUserInfo(preferences.getString("userID", null), "");
				if(user!=null&&!"".equals(user)){
						handler.sendEmptyMessage(10);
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
			// Umeng analytics session tracking; each onResume call is matched by the onPause call
			// below.
			MobclickAgent.onResume(this);
		}
		
		@Override
		protected void onPause() {
			super.onPause();
			MobclickAgent.onPause(this);
		}
}
