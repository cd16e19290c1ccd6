/*
 * Shows a full-screen, title-less about screen with two swipeable pages and two tab titles above
 * them. init inflates both page layouts into the views list, which the inner PagerAdapter serves
 * by index. Tapping a title moves the pager, and the page-change listener then recolors the titles
 * and shows the matching cursor image, so the tab highlight follows the pager whether the user
 * taps or swipes. The back button finishes the activity, and onResume and onPause report the
 * screen to the MobclickAgent analytics library.
 */
package com.valrovo.answer.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.valrovo.answer.R;

import java.util.ArrayList;
import java.util.List;

public class AboutActivity extends Activity implements View.OnClickListener{
	private TextView about_xuyuan,about_chanpin;
	private ImageView cursor1,cursor2;
	private ViewPager viewPager;
	private Button back;
	/**
	 * Pager pages in tab order: index 0 is the about_xueyuan layout and index 1 the about_chanpin
	 * layout. onClick and onPageSelected both rely on this order.
	 */
	private List<View> views;
	private int pageNum=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView or Android throws, so these two
		// calls come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		                        WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		setContentView(R.layout.about);
		init();
	}
	
	public void init(){
		about_xuyuan=(TextView)findViewById(R.id.about_xuyuan);
		about_chanpin=(TextView)findViewById(R.id.about_chanpin);
		cursor1=(ImageView)findViewById(R.id.cursor1);
		cursor2=(ImageView)findViewById(R.id.cursor2);
		back=(Button)findViewById(R.id.about_button);
		back.setOnClickListener(this);
		
		about_xuyuan.setOnClickListener(this);
		about_chanpin.setOnClickListener(this);
		viewPager=(ViewPager)findViewById(R.id.about_viewPager);
		View vw=new View(getApplicationContext());
		// Inflated without a parent so that the adapter can attach it to the pager itself in
		// instantiateItem.
		vw=LayoutInflater.from(getApplicationContext()).inflate(R.layout.about_xueyuan,null);
		View vw2=new View(getApplicationContext());
		vw2=LayoutInflater.from(getApplicationContext()).inflate(R.layout.about_chanpin,null);
		views=new ArrayList<View>();
	    views.add(vw);
	    views.add(vw2);
	
		// The adapter is set only after both pages are in views, because getCount reads
		// views.size().
		viewPager.setAdapter(new AboutPagerAdapter());
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int pos) {
				pageNum=1;
				if(pos==0){
					about_xuyuan.setTextColor(getResources().getColor(R.color.red1));
					cursor1.setVisibility(View.VISIBLE);
					about_chanpin.setTextColor(getResources().getColor(R.color.yeka));
					cursor2.setVisibility(View.INVISIBLE);
				}else if(pos==1){
					about_xuyuan.setTextColor(getResources().getColor(R.color.yeka));
					cursor1.setVisibility(View.INVISIBLE);
					about_chanpin.setTextColor(getResources().getColor(R.color.red1));
					cursor2.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.about_button:
			AboutActivity.this.finish();
			break;
		case R.id.about_xuyuan:
			viewPager.setCurrentItem(0);
			break;
		case R.id.about_chanpin:
			viewPager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}
/**
 * Serves the same two prebuilt views every time instead of inflating new ones, so each page keeps
 * its view object when it is destroyed and created again.
 */
class AboutPagerAdapter extends PagerAdapter
	{
		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as the key, so an identity comparison
			// is enough.
			return arg0==arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			
			View view = views.get(position);
			
				if(position ==1){
					view.findViewById(R.id.about_chanpin);
				}
			container.addView(views.get(position));
			return views.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// A view can have only one parent, so it must be removed here before instantiateItem
			// adds it again.
			container.removeView(views.get(position));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); 
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); 
	}
}
