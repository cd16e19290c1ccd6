/*
 * Feeds the main question list: each row shows the asker or an anonymous label, location, content,
 * relative submit time, answer count, last reply and an avatar. setData supplies the list every
 * other method reads, so it must be set, non-null, before the list view asks for rows. Avatars
 * come from a file-caching AsyncImageLoader; a picture path of "1" shows a built-in icon instead.
 */
package com.valrovo.answer.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrovo.answer.R;
import com.valrovo.answer.model.QuestionItem;
import com.valrovo.answer.util.AsyncImageLoader;
import com.valrovo.answer.util.ImageLoadUtil;
import com.valrovo.answer.util.SpliTimeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ListAdapter_main extends BaseAdapter {
	private Context context;
	private List<QuestionItem> datas;
	private Handler handler;
	private AsyncImageLoader loader;

	public ListAdapter_main(Context context, Handler handler) {
		this.context = context;
		loader = new AsyncImageLoader(this.context);
		loader.setCache2File(true);
		loader.setCachedDir(context.getCacheDir().getAbsolutePath());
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
					R.layout.main_list_item, null);
		}
		final ImageView imageView = (ImageView) convertView
				.findViewById(R.id.main_list_imageView);
		TextView textView = (TextView) convertView
				.findViewById(R.id.main_list_nameView);
		TextView locaView = (TextView) convertView.findViewById(R.id.local);
		TextView content = (TextView) convertView.findViewById(R.id.content);
		TextView timeView = (TextView) convertView.findViewById(R.id.time);
		TextView adoptView = (TextView) convertView.findViewById(R.id.adopt);
		TextView lastTime = (TextView) convertView.findViewById(R.id.lastTime);

		// Only "0" shows the real user name; any other value shows the anonymous label. The flag
		// must not be null, or equals throws.
		if (datas.get(position).getAnonymous().equals("0")) {
			textView.setText(datas.get(position).getUserName());
		} else {
			textView.setText("匿名用户");
		}

		locaView.setText(datas.get(position).getLocation());
		content.setText(datas.get(position).getContent());
		boolean hasLastName = datas.get(position).getLastName() != null;
		boolean hasLastTime = datas.get(position).getLastTime() != null;
		// The last-reply line shows only when both name and time are present, as the label, the
		// name, two spaces, then the time. Otherwise it is cleared, so a recycled row keeps no old
		// reply.
		if (hasLastName & hasLastTime) {
			lastTime.setText("最后回复:" + datas.get(position).getLastName() + "  "
					+ datas.get(position).getLastTime());
		} else {
			lastTime.setText("");
		}

		// Without a submit time the time view is left untouched.
		if (datas.get(position).getSubmitTime() != null) {
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date curDate = new Date(System.currentTimeMillis());
			String str = formatter.format(curDate);
			StringBuffer sb = new SpliTimeUtil().time_util(str, datas.get(position)
					.getSubmitTime());
			timeView.setText(sb);
		}

		// Appending "" makes the count a String, so setText does not take a number as a resource
		// id.
		adoptView.setText(datas.get(position).getAskCount() + "");
		// "1" marks a question without a picture, which gets the built-in user icon and no
		// download.
		if ("1".equals(datas.get(position).getPicPath())) {
			imageView.setImageResource(R.drawable.user_icon);
		} else {
			loader.downloadImage(datas.get(position).getPicPath(), true,
					new AsyncImageLoader.ImageCallback() {
						@Override
						public void onImageLoaded(Bitmap bitmap, String imageUrl) {
							// A null bitmap keeps whatever the row's image already shows.
							if (bitmap != null) {
								imageView.setImageBitmap(bitmap);
							}
						}
					});
		}

		return convertView;
	}

	public void setData(List<QuestionItem> datas) {
		this.datas = datas;
	}

	/**
	 * Loads one bitmap with ImageLoadUtil off the UI thread and sets it on the given ImageView.
	 * The execute arguments are ignored in favour of the constructor's URL.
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
