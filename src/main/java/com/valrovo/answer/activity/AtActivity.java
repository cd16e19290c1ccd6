/*
 * Lets the user pick people to mention from two swipeable lists, the users they follow and
 * recommended users, and returns the picks to the caller. onCreate starts a worker that fetches
 * the first page of each list while init builds the two pager pages. The Handler attaches an
 * adapter to a list once its fetch returns rows. Row taps toggle a row index in listId or listId2
 * along with the row's highlight. The confirm button turns the stored indices into a
 * comma-separated friend id string plus a count and sets them as the activity result.
 */
package com.valrovo.answer.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.valrovo.answer.R;
import com.valrovo.answer.adapter.Attention_listAdapter;
import com.valrovo.answer.adapter.ListComparator;
import com.valrovo.answer.adapter.MyListView;
import com.valrovo.answer.api.IUserApi;
import com.valrovo.answer.api.impl.UserApiImpl;
import com.valrovo.answer.model.FollwerUser;
import com.valrovo.answer.util.http.WSError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;

public class AtActivity extends Activity implements View.OnClickListener{
	private Button cancel_Button,sure_Button;
	private TextView attenTextView,membersTextView;
	private ImageView cursor1,cursor2;
	private ViewPager viewPager;
	private List<View> views;
	private View vw;
	/**
	 * Accumulates the friend ids that are joined when the user confirms.
	 */
	StringBuffer buffer;
	/**
	 * Both fetches ask for page 1 with 10 users per page; no further pages are requested.
	 */
	private int pageNum=1,pageSize=10;
	private List<FollwerUser> follwerUsers,follwerUsers2;
	/**
	 * Indices of the selected rows in each tab, relative to the data lists; they index
	 * follwerUsers and follwerUsers2 when the result is built.
	 */
	private List<Integer> listId,listId2;
	private MyListView listView,listView2;
	private Attention_listAdapter adapter,adapter2;
	private ListComparator lc=new ListComparator();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact);
		// Both fetches run one after the other on one worker thread while init runs on the UI
		// thread; the handler then sets adapters on listView and listView2, which init finds in
		// the inflated pages.
		new Thread(new Runnable() {
			@Override
			public void run() {
				getFollwerUser(pageNum);
				getRecommendUser(pageNum);
			}
		}).start();
		init();
		
	}
	public void init(){
		cursor1=(ImageView)findViewById(R.id.cursor1);
		cursor2=(ImageView)findViewById(R.id.cursor2);
		listId=new ArrayList<Integer>();
		listId2=new ArrayList<Integer>();
		buffer=new StringBuffer();
		cancel_Button=(Button)findViewById(R.id.content_cancel);
		sure_Button=(Button)findViewById(R.id.content_sure);
		cancel_Button.setOnClickListener(this);
		sure_Button.setOnClickListener(this);
		attenTextView=(TextView)findViewById(R.id.content_attention);
		membersTextView=(TextView)findViewById(R.id.conten_members);
		attenTextView.setOnClickListener(this);
		membersTextView.setOnClickListener(this);
		follwerUsers=new ArrayList<FollwerUser>();
		follwerUsers2=new ArrayList<FollwerUser>();
		views=new ArrayList<View>();
		vw=new View(this);
		// Both pages come from the same main_listview layout, so each list is found inside its own
		// inflated page rather than through the activity.
		vw=LayoutInflater.from(this).inflate(R.layout.main_listview,null);
		views.add(vw);
		listView=(MyListView)vw.findViewById(R.id.main_listView);
		vw=new View(this);
		vw=LayoutInflater.from(this).inflate(R.layout.main_listview,null);
		views.add(vw);
		listView2=(MyListView)vw.findViewById(R.id.main_listView);
		viewPager=(ViewPager)findViewById(R.id.content_ViewPager);
		viewPager.setOnPageChangeListener(new android.support.v4.view.ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int pos) {
				if(pos==0){
					attenTextView.setTextColor(getResources().getColor(R.color.red1));
					membersTextView.setTextColor(Color.BLACK);
					cursor1.setVisibility(View.VISIBLE);
					cursor2.setVisibility(View.INVISIBLE);
				}else if(pos==1){
					attenTextView.setTextColor(Color.BLACK);
					membersTextView.setTextColor(getResources().getColor(R.color.red1));
					cursor2.setVisibility(View.VISIBLE);
					cursor1.setVisibility(View.INVISIBLE);
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		// The adapter is set after both pages are in views, since getCount reads views.size().
		viewPager.setAdapter(new MyViewPagerAdapter());
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.content_cancel:
			finish();
			break;
		case R.id.content_sure:
			Log.d("listId.size", ""+listId.size());
			// collect the friend ids of the selected rows of both lists
			for(int i=0;i<listId.size();i++){
				buffer.append(follwerUsers.get(listId.get(i)).getFriendId()+",");
			}
			for(int i=0;i<listId2.size();i++){
				buffer.append(follwerUsers2.get(listId2.get(i)).getFriendId()+",");
			}
			// Example: for selected rows whose friend ids are 7 and 9, friendID is "7,9," with a
			// trailing comma, and tip is "2".
			Intent data=new Intent();
			data.putExtra("friendID", buffer.toString());
			data.putExtra("tip", (listId.size()+listId2.size())+"");
			// RESULT_OK lets a caller that started this activity with startActivityForResult read
			// friendID and tip from the returned Intent.
			setResult(RESULT_OK, data);
			finish();
			break;
		case R.id.content_attention:
			viewPager.setCurrentItem(0);
			break;
		case R.id.conten_members:
			viewPager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}
	private void getFollwerUser(int pageNum) {
		IUserApi api = new UserApiImpl();
		try {
			// The followed list needs the stored user id from the "valrovo" preferences; the
			// recommended list below is fetched without it.
			follwerUsers = api.getFollwerUser(getSharedPreferences("valrovo",Context.MODE_PRIVATE).getString("userID",null), pageNum,pageSize);
			// Code 1 is posted only for a non-empty list, so an empty reply or an error leaves the
			// first tab without an adapter.
			if (follwerUsers != null && follwerUsers.size()>0) {
				handler.sendEmptyMessage(1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (WSError e) {
			e.printStackTrace();
		}
	}
	private void getRecommendUser(int pageNum) {
		IUserApi api = new UserApiImpl();
		try {
			follwerUsers2 = api.getRecommendUser(pageNum, pageSize);
			// Same rule as above, with code 2 for the second tab.
			if (follwerUsers2 != null && follwerUsers2.size()>0) {
				handler.sendEmptyMessage(2);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (WSError e) {
			e.printStackTrace();
		}
	}
	/**
	 * Runs on the UI thread, so adapters are attached here rather than on the worker that fetched
	 * the data.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				adapter = new Attention_listAdapter(AtActivity.this);
				adapter.setData(follwerUsers);
				listView.setAdapter(adapter);
				break;
			case 2:
				adapter2= new Attention_listAdapter(AtActivity.this);
				adapter2.setData(follwerUsers2);
				listView2.setAdapter(adapter2);
				break;
			}
		};
	};
	class MyViewPagerAdapter extends PagerAdapter
	{
		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0==arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			
			View view = views.get(position);
				
				// Page 0 gets the followed-user list and page 1 the recommended list, each with a
				// listener that toggles entries in listId or listId2 respectively.
				if(position==0){
					listView=(MyListView)view.findViewById(R.id.main_listView);
					listView.setFocusable(true);
					listView.setDividerHeight(1);
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// Header rows shift positions, so subtracting the header count gives
							// the data row; with one header, position 3 maps to row 2.
							int tip=position - listView.getHeaderViewsCount();
							if(listId.contains(tip)){
								// indexOf is needed because remove(int) removes by position;
								// passing tip directly would drop the element at position tip
								// instead of the value tip.
								listId.remove(listId.indexOf(tip));
								view.setBackgroundResource(R.color.white);
							}else{
								listId.add(tip);
								view.setBackgroundResource(R.drawable.list_pressed);
							}
							// Sorting with ListComparator keeps the stored indices in the
							// comparator's order, which sets the order of ids in the result
							// string.
							Collections.sort(listId, lc);
						}

					});
				}else if(position==1){
					listView2=(MyListView) view.findViewById(R.id.main_listView);
					listView2.setFocusable(true);
					listView2.setDividerHeight(1);
					
					listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							int tip=position - listView2.getHeaderViewsCount();
							if(listId2.contains(tip)){
								listId2.remove(listId2.indexOf(tip));
								view.setBackgroundResource(R.color.white);
							}else{
								listId2.add(tip);
								view.setBackgroundResource(R.drawable.list_pressed);
							}
							Collections.sort(listId, lc);
						}
					});
					
				}
			container.addView(view);
			return view;
			
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// A view can have only one parent, so each page is removed here before instantiateItem
			// adds it again.
			container.removeView(views.get(position));
		}
	}
	private AdapterView.OnItemClickListener goRenwuInfo = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			int tip=position - listView.getHeaderViewsCount();
			if(listId.contains(tip)){
				listId.remove(listId.indexOf(tip));
				view.setBackgroundResource(R.color.white);
			}else{
				listId.add(tip);
				view.setBackgroundResource(R.drawable.list_pressed);
			}
			Collections.sort(listId, lc);
		}
	};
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
