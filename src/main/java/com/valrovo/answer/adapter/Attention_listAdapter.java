/*
 * Feeds a list view of followed users, one row per FollwerUser showing name, location, adopted
 * count and an avatar fetched asynchronously. setData must supply a non-null list before the list
 * view asks for rows, since getCount, getItem and getView read it directly. Rows are recycled, so
 * each avatar request is matched to its row through the image's tag, which holds the picture path.
 */
package com.valrovo.answer.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrovo.answer.R;
import com.valrovo.answer.model.FollwerUser;
import com.valrovo.answer.util.AsyncImageLoader;

import java.util.List;

public class Attention_listAdapter extends BaseAdapter {
	private Context context;
	private List<FollwerUser> datas;
	private AsyncImageLoader loader;
	public Attention_listAdapter(Context context) {
		this.context = context;
		// Each adapter builds its own loader, with file caching on and the app's cache directory
		// as its folder.
		loader = new AsyncImageLoader(this.context);
		loader.setCache2File(true);
		loader.setCachedDir(context.getCacheDir().getAbsolutePath());
	}

	public void setData(List<FollwerUser> datas) {
		this.datas = datas;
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
	public View getView(int position, View conView, ViewGroup group) {
		if (conView == null) {
			conView = LayoutInflater.from(context).inflate(
					R.layout.user_more_listitem2, null);
		}

		final ImageView image = (ImageView) conView
				.findViewById(R.id.user_more_list_imageView);
		// A recycled row starts blank and takes only the picture of the user it now shows.
		image.setImageDrawable(null);
		// The tag is the picture path, which the download callback later compares with the URL it
		// loaded.
		image.setTag(datas.get(position).getFriendPath());
		TextView username_textView = (TextView) conView
				.findViewById(R.id.user_more_list_nameView);
		username_textView.setText(datas.get(position).getFriendName());
		TextView locaTextView = (TextView) conView
				.findViewById(R.id.user_more_list_location);
		locaTextView.setText(datas.get(position).getLocation());
		TextView adoptTextView = (TextView) conView
				.findViewById(R.id.user_more_list_adopt);
		adoptTextView.setText(datas.get(position).getFriendAdoptedCount());
		// A picture path of "1" means there is no avatar to fetch, so the row keeps the blank
		// image set above.
		if (!"1".equals(datas.get(position).getFriendPath())) {
			loader.downloadImage(datas.get(position).getFriendPath(), true,
					new AsyncImageLoader.ImageCallback() {
						@Override
						public void onImageLoaded(Bitmap bitmap, String imageUrl) {
							// A null bitmap, or a row recycled for another user meanwhile,
							// keeps the row as it is.
							if(bitmap!=null&&imageUrl.equals(image.getTag())){image.setImageBitmap(bitmap);}
						}
					});
		}

		return conView;
	}

}
