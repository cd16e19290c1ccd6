/*
 * Renders the answers to one question: each row shows the answerer, location, content, like count,
 * relative time, avatar and any follow-up replies stacked under it. Which controls appear depends
 * on the userID stored in the "valrovo" preferences, compared with the id given to the
 * constructor, and on type. Follow-up opens Add_QuestionActivity, and adopt sends the acceptance
 * on a new thread, then opens the question's detail screen. Tapping the like view sends a like and
 * raises the shown count. setData must supply a non-null list before the list view asks for rows.
 */
package com.valrovo.answer.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valrovo.answer.R;
import com.valrovo.answer.activity.Add_QuestionActivity;
import com.valrovo.answer.activity.Main_detial_Activity;
import com.valrovo.answer.api.SubmitQuestionApi;
import com.valrovo.answer.api.impl.SubmitQuestionMsgImpl;
import com.valrovo.answer.model.QuestionItem;
import com.valrovo.answer.model.User;
import com.valrovo.answer.util.AsyncImageLoader;
import com.valrovo.answer.util.ImageLoadUtil;
import com.valrovo.answer.util.SpliTimeUtil;
import com.valrovo.answer.util.http.WSError;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

public class ListAdapter_QuestionDetial extends BaseAdapter {
	private Context context;
	/**
	 * Read only when the stored userID equals id: "0" shows the adopt and follow-up buttons, "1"
	 * shows only the medal of an adopted answer.
	 */
	private String type;
	/**
	 * A user id compared with the logged-in userID to decide whether the owner's controls are
	 * offered.
	 */
	private String id;
	private List<QuestionItem> datas;
	private Handler handler;

	private AsyncImageLoader loader;

	public ListAdapter_QuestionDetial(Context context, Handler handler,
			String type, String id) {
		this.context = context;
		this.type = type;
		this.id = id;
		loader = new AsyncImageLoader(this.context);
		loader.setCache2File(true);
		loader.setCachedDir(this.context.getCacheDir().getAbsolutePath());
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup group) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.main_list_item1, null);
		}

		final ImageView imageView = (ImageView) convertView
				.findViewById(R.id.main_list_imageView);
		TextView locaView = (TextView) convertView.findViewById(R.id.local);
		final TextView content = (TextView) convertView
				.findViewById(R.id.content);
		final WebView content_webview = (WebView) convertView.findViewById(R.id.content_webview);
		final WebSettings webSettings = content_webview.getSettings(); 
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		// Loading empty HTML clears whatever a recycled row's WebView showed before.
		content_webview.loadData("", "text/html", null);
		content_webview.loadUrl("javascript:alert(injectedObject.toString())");
		final TextView zanView = (TextView) convertView.findViewById(R.id.zan);
		final TextView adoptView = (TextView) convertView
				.findViewById(R.id.adopt);
		TextView nameView = (TextView) convertView
				.findViewById(R.id.main_list_nameView);

		TextView contentTime = (TextView) convertView
				.findViewById(R.id.content_time);
		TextView contentName = (TextView) convertView
				.findViewById(R.id.content_name);
		
		 // A recycled row drops the reply views it had, then gets this row's own replies
		 ((LinearLayout) convertView.findViewById(R.id.linearLayout)).removeAllViews();
		 // Each reply of this answer adds three grey text views to the row's container, in order:
		 // the content, then the user name and the submit time in smaller right-aligned text. With
		 // two replies the container holds six views.
		 if(0 !=datas.get(position).getUsers().size()){
			 for(int i = 0;i<datas.get(position).getUsers().size();i++){
				 LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.linearLayout);
	             layout.setVisibility(View.VISIBLE);
	             layout.setPadding(5, 5, 5, 5);
	             TextView textView = new TextView(context);
	             LinearLayout linearLayout = new LinearLayout(context);
	             TextView textView1 =new TextView(context);
	             TextView textView2 =new TextView(context);
	             LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
	             LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
	             LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
	             
	             linearLayout.setLayoutParams(lp2);
	             linearLayout.setOrientation(LinearLayout.VERTICAL);
	             layout.setGravity(Gravity.RIGHT);
	             
	             textView.setLayoutParams(lp1);               
	             textView.setPadding(10, 0, 100, 0);    
	             textView1.setLayoutParams(lp3);               
	             textView1.setPadding(0, 0, 30, 0);
	             textView2.setLayoutParams(lp3);               
	             textView2.setPadding(0, 0, 30, 0);	             
	             textView.setGravity(Gravity.LEFT);      
	             textView1.setTextSize(10);              
	             textView2.setTextSize(10);
	             textView1.setTextColor(Color.GRAY);
	             textView2.setTextColor(Color.GRAY);
	             textView1.setGravity(Gravity.RIGHT);
	             textView2.setGravity(Gravity.RIGHT);
	             textView.setTextColor(Color.GRAY);
	             textView.setText(datas.get(position).getUsers().get(i).getContent());
	             textView1.setText(datas.get(position).getUsers().get(i).getuserName());
	             textView2.setText(datas.get(position).getUsers().get(i).getSubmitTime());
	             layout.addView(textView, lp1);
	             layout.addView(textView1, lp1);
	             layout.addView(textView2, lp1);
			 }
		 }else{
			 // With no replies the container is hidden, so no empty padded block shows under the
			 // answer.
			 LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.linearLayout);
			 layout.setVisibility(View.GONE);
		 }
		Button adopted = (Button) convertView
				.findViewById(R.id.we_question_adopted);
		final Button add_text = (Button) convertView
				.findViewById(R.id.we_question_zhuiwen);
		final Button adopt = (Button) convertView
				.findViewById(R.id.we_question_caina);

		
		
		add_text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The new-task flag lets startActivity run from a context that may not be an
				// Activity. The whole answer item is passed under the same "user" key the other
				// screens read.
				Intent intent = new Intent(context, Add_QuestionActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("user", datas.get(position));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("user", bundle);
				context.startActivity(intent);
			}

		});

		adopt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The acceptance request runs off the UI thread; position is final, so the thread
				// reads whichever item sits at that position when it runs.
				new Thread(new Runnable() {

					@Override
					public void run() {
						acceptQuestion(datas.get(position).getId());

					}

				}).start();
			}

		});


		// A recycled row starts with the adopt, follow-up and medal controls hidden; not logged in,
		// none of them is shown.
		adopted.setVisibility(View.GONE);
		adopt.setVisibility(View.GONE);
		add_text.setVisibility(View.GONE);
		if (context.getSharedPreferences("valrovo", Context.MODE_PRIVATE)
				.getString("userID", null) == null) {
		} else {
			// When the viewer is not the given user, only the medal can show, and only for an
			// answer whose type is "1"; any other type leaves all three controls hidden.
			if (!context.getSharedPreferences("valrovo", Context.MODE_PRIVATE)
					.getString("userID", null).equals(id)) {
				if (!datas.get(position).getType().equals("0")) {
					if (datas.get(position).getType().equals("1")) {
						adopted.setBackgroundResource(R.drawable.medal_icon);
						adopted.setVisibility(View.VISIBLE);
					}

				}

			}

			else if (context.getSharedPreferences("valrovo", Context.MODE_PRIVATE)
					.getString("userID", null).equals(id)) {
				// The owner sees adopt and follow-up while type is "0". With type "1" the owner
				// sees, as others do, just the medal on an answer whose type is "1".
				if (type.equals("0")) {
					adopt.setVisibility(View.VISIBLE);
					add_text.setVisibility(View.VISIBLE);
				} else if (type.equals("1")) {
					if (!datas.get(position).getType().equals("0")) {
						if (datas.get(position).getType().equals("1")) {
							adopted.setVisibility(View.VISIBLE);
							adopted.setBackgroundResource(R.drawable.medal_icon);
						}

					}

				}

			}
		}
		imageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}

		});
		locaView.setText(datas.get(position).getLocation());
		String contentText = datas.get(position).getContent();
		// Text containing "<" is parsed as HTML and made scrollable, so "<b>hi</b>" shows a bold
		// "hi"; other text is shown as it is.
		if (contentText.contains("<")) {
			content.setMovementMethod(ScrollingMovementMethod.getInstance());
			content.setText(Html.fromHtml(contentText));
		} else {
			content.setText(contentText);
		}
		// Appending "" makes the count a String, so setText does not take a number as a resource
		// id.
		zanView.setText(datas.get(position).getFarourCount() + "");
		adoptView.setText(datas.get(position).getPicPath());
		adoptView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (context.getSharedPreferences("valrovo", Context.MODE_PRIVATE)
						.getString("userID", null) == null) {
					Toast.makeText(context, "你还没有登录", Toast.LENGTH_SHORT)
							.show();
				} else {

					// On a true result the shown count is parsed, raised by one and written back,
					// so "4" becomes "5", and the like view stops taking taps. A false result,
					// including a failed request, shows the already-liked toast instead.
					if (farourQuestion(datas.get(position).getId())) {

						int z = Integer
								.parseInt(zanView.getText().toString());
						z++;
						adoptView.setClickable(false);
						zanView.setText(z + "");

						Toast.makeText(context, "点赞成功!", Toast.LENGTH_SHORT)
								.show();

					} else {

						Toast.makeText(context, "已经点过赞了哦!",
								Toast.LENGTH_SHORT).show();
					}

				}

			}

		});

		nameView.setText(datas.get(position).getUserName());

		// The relative time comes from SpliTimeUtil, given the current time formatted as
		// yyyy-MM-dd HH:mm:ss and the submit time. With no submit time the view is left untouched.
		if (datas.get(position).getSubmitTime() != null) {
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date curDate = new Date(System.currentTimeMillis());
			String str = formatter.format(curDate);

			StringBuffer sb = new SpliTimeUtil().time_util(str, datas
					.get(position).getSubmitTime());

			contentTime.setText(sb);

		}
		// No avatar is fetched when the head path is null or "1".
		if (datas.get(position).getHeadPath() != null
				&& !datas.get(position).getHeadPath().equals("1")) {
			loader.downloadImage(datas.get(position).getHeadPath(),
					new AsyncImageLoader.ImageCallback() {
						@Override
						public void onImageLoaded(Bitmap bitmap, String imageUrl) {

							imageView.setImageBitmap(bitmap);
						}
					});

		}

		contentName.setText(datas.get(position).getUserName());

		return convertView;
	}

	public void setData(List<QuestionItem> datas) {
		this.datas = datas;
	}

	/**
	 * Called on a worker thread with one answer's id. Only a true result opens anything. A false
	 * result or a caught exception just ends, with the error printed. The question is fetched
	 * through the first row's question id, which takes every row to belong to the same question.
	 */
	private void acceptQuestion(String id) {
		SubmitQuestionApi api = new SubmitQuestionMsgImpl();
		try {
			Boolean issubmit = api.acceptQuestion(id);
			if (issubmit) {
				Intent intent = new Intent(context, Main_detial_Activity.class);
				Bundle bundle = new Bundle();
				// Opens the detail screen with the question these answers belong to.
				bundle.putSerializable("user", api.getQuestionContent(datas.get(0).getQuestionId(), 1, 10).get(0));
				intent.putExtra("user", bundle);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (WSError e2) {
			e2.printStackTrace();
		}
	}

	/**
	 * Sends a like from the stored user for the given answer id and returns the API's answer.
	 */
	private boolean farourQuestion(String id) {
		SubmitQuestionApi api = new SubmitQuestionMsgImpl();
		// Stays false when the request fails
		boolean flag = false;
		try {
			flag = api.farourQuestion(
					context.getSharedPreferences("valrovo", Context.MODE_PRIVATE)
							.getString("userID", null), id);
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (WSError e2) {
			e2.printStackTrace();
		}
		return flag;
	}

	/**
	 * Loads one bitmap with ImageLoadUtil off the UI thread and sets it on the given ImageView
	 * when done. The execute arguments are ignored; the URL comes from the constructor.
	 */
	class MyAsyncTask extends AsyncTask<String, Integer, Bitmap> {
		private ImageView imageView;
		private String imageUrl;

		public MyAsyncTask(ImageView imageView, String imageUrl) {
			this.imageUrl = imageUrl;
			this.imageView = imageView;
		}

		@Override
		protected Bitmap doInBackground(String... arg0) {
			Bitmap bitmap = new ImageLoadUtil().getBitmap(imageUrl);
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			imageView.setImageBitmap(result);

		}
	}
}
