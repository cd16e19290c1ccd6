/*
 * Shows QuestionItem entries as rows from user_more_listitem3, each with name, location, content,
 * a relative submit time and the ask count, and loads each row's picture in the background. One
 * AsyncImageLoader, created in the constructor, serves every row and keeps downloaded images as
 * files in the app cache directory. getView writes the item's picture path into the image view's
 * tag before it starts a load. The load callback sets the bitmap only while the tag still matches,
 * so a late result cannot land on a recycled row. setData must be called before the list asks for
 * rows.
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
import com.valrovo.answer.model.QuestionItem;
import com.valrovo.answer.util.AsyncImageLoader;
import com.valrovo.answer.util.SpliTimeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class User_More_ListAdapter extends BaseAdapter {
private Context context; // 运行上下文
private List<QuestionItem> datas; // 信息集合
private AsyncImageLoader loader;
  public User_More_ListAdapter(Context _context) {
  this.context = _context;
  loader=new AsyncImageLoader(_context);
  loader.setCache2File(true);
  // getCacheDir is the app's private cache directory, which the system may clear when storage runs
  // low.
  loader.setCachedDir(context.getCacheDir().getAbsolutePath());
  }
  public void setData(List<QuestionItem> datas){
    this.datas=datas;
  }


  @Override
  public int getCount() {
  return this.datas.size();
  }

  @Override
  public Object getItem(int position) {
  return this.datas.get(position);
  }

  @Override
  public long getItemId(int position) {
  return position;
  }

  @Override
  public View getView(int position, View conView, ViewGroup arg2) {
	  // No holder is kept, so each call looks up all six views again.
	  if (conView == null) {
	        LayoutInflater inflater = LayoutInflater.from(context);
	        conView = inflater.inflate(R.layout.user_more_listitem3, null);
	      }
	   final ImageView image = (ImageView) conView
	          .findViewById(R.id.user_more_list_imageView);
	   // A recycled row starts blank and takes only the picture of the row it now shows.
	   image.setImageDrawable(null);
	   image.setTag(this.datas.get(position).getPicPath());
	  final  TextView username_textView = (TextView) conView
	        .findViewById(R.id.user_more_list_nameView);
	      final TextView userlocation_textView = (TextView) conView
	        .findViewById(R.id.user_more_list_location);
	      final TextView usercontent_textView = (TextView) conView
	        .findViewById(R.id.user_more_list_content);
	      final TextView timeTextView = (TextView) conView
			.findViewById(R.id.user_more_list_time);
	      final TextView adoptTextView = (TextView) conView
			.findViewById(R.id.user_more_list_adopt);
	      username_textView.setText(this.datas.get(position).getFriendName());
	      userlocation_textView.setText(this.datas.get(position).getLocation());
	      usercontent_textView.setText(this.datas.get(position).getContent());
		  // The current time goes to time_util as yyyy-MM-dd HH:mm:ss text together with the
		  // submit time; a null submit time leaves the view's earlier text.
		  if(this.datas.get(position).getSubmitTime()!=null){
				SimpleDateFormat  formatter   =   new   SimpleDateFormat   ("yyyy-MM-dd HH:mm:ss");
				Date   curDate   =   new   Date(System.currentTimeMillis());//获取当前时间
				String str   =   formatter.format(curDate);
				SpliTimeUtil time_s=new SpliTimeUtil();
				StringBuffer sb=time_s.time_util(str, this.datas.get(position).getSubmitTime());
				timeTextView.setText(sb);
			}
	      // Concatenating with an empty string passes text, because TextView.setText with a bare
	      // int would treat it as a string resource id.
	      adoptTextView.setText(this.datas.get(position).getAskCount()+"");
	      // A picture path of "1" means no picture, so no download starts and the image view stays
	      // blank.
	      if(!"1".equals(this.datas.get(position).getPicPath())){
	    		loader.downloadImage(this.datas.get(position).getPicPath(), true, new AsyncImageLoader.ImageCallback() {
					@Override
					public void onImageLoaded(Bitmap bm, String imageUrl) {
						// A failed load leaves the row blank, and a view recycled for another
						// row meanwhile keeps that row's picture.
						if(bm!=null&&imageUrl.equals(image.getTag())){
						image.setImageBitmap(bm);
						}
					}
	    		});
	    	}
		return conView;
  }
}
