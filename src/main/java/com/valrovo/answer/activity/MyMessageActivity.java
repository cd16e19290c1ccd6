/*
 * Shows a two-tab message screen: a ViewPager whose page 0 lists received messages and page 1 sent
 * messages, each in a pull-to-refresh list that loads further pages of 10 when scrolled to the
 * end. Worker threads and AsyncTasks fetch pages through SubmitQuestionApi, store them in the
 * userSendMessages fields, then post numbered messages to the handler, which changes views on the
 * main thread: 1 and 2 rebuild the sent and received adapters, 3 and 4 append a page to them. init
 * must run before any fetch, since the handler uses the lists and layouts it finds. Case 3 or 4
 * also needs the adapter built by an earlier 2 or 1.
 */
package com.valrovo.answer.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.valrovo.answer.R;
import com.valrovo.answer.adapter.MessageList_Adapter;
import com.valrovo.answer.adapter.MyListView;
import com.valrovo.answer.adapter.MyListView.OnRefreshListener;
import com.valrovo.answer.api.SubmitQuestionApi;
import com.valrovo.answer.api.impl.SubmitQuestionMsgImpl;
import com.valrovo.answer.model.UserSendMessage;
import com.valrovo.answer.util.http.WSError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class MyMessageActivity extends Activity implements OnClickListener {
	
	private Button back_Button;
	private Button message_flesh_button;
	private TextView inBox_Button;
	private TextView outBox_Button;
	private List<View> views;
	private ViewPager viewPager;
	
	private ImageView cursor1,cursor2;
	private MyListView listView;
	private MyListView listView2;
	private View view;
	/**
	 * Set by either list's scroll listener once its last row is visible, and cleared only when the
	 * handler appends a page; one flag serves both tabs.
	 */
	private boolean isButtom;
	/**
	 * One page counter shared by both tabs. Load-more increments it, refresh resets it to 1, and a
	 * tab change sets it to the pages that tab already holds.
	 */
	private int pageNum=1;
	/**
	 * Rows of the received tab (page 0), rebuilt by handler case 2 and extended by case 3.
	 */
	private ArrayList<UserSendMessage> userSendMessages;
	/**
	 * Rows of the sent tab (page 1), rebuilt by handler case 1 and extended by case 4.
	 */
	private ArrayList<UserSendMessage> userSendMessages2;
	
	private MessageList_Adapter adapter;
	private MessageList_Adapter adapter2;
	/**
	 * Hidden by the handler each time its page's list gets rows.
	 */
	private LinearLayout layout_gone;
	private LinearLayout layout_gone2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.mymessage);
		
		init();
		// Initial load off the main thread: the sent page first, then the received one. Each posts
		// only when it got at least one row, so an empty tab keeps no adapter on its list.
		new Thread(new Runnable() {
			@Override
			public void run() {
				userSendMessages2=(ArrayList<UserSendMessage>)getSendUserMessage(pageNum);
				if (userSendMessages2 != null&&userSendMessages2.size()>0) {
					handler.sendEmptyMessage(1);
				}
				userSendMessages=(ArrayList<UserSendMessage>)getReceiveUserMessage(pageNum);
				if (userSendMessages != null&&userSendMessages.size()>0) {
					handler.sendEmptyMessage(2);
				}
			}
		}).start();
		 
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.message_flesh_button:
			flesh();
			break;
		case R.id.message_back_button:
			MyMessageActivity.this.finish();
			break;
		case R.id.message_inbox:
			viewPager.setCurrentItem(0);
			break;
		case R.id.message_outbox:
			viewPager.setCurrentItem(1);
			break;
		}
	}
	
	/**
	 * Reloads page 1 of both tabs in two AsyncTasks, each after a one-second pause. Each task
	 * posts to the handler and ends its list's refresh indicator only when rows came back.
	 */
	private void flesh() {
		AsyncTask<Void, Void, Void> asyncTask=new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				pageNum=1;
				userSendMessages=(ArrayList<UserSendMessage>)getReceiveUserMessage(pageNum);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// The handler (re)creates the adapter, so a tab empty on opening shows its new rows.
				if (userSendMessages != null&&userSendMessages.size()>0) {
					handler.sendEmptyMessage(2);
					listView.onRefreshComplete();
				}
				
			}
		};
		// doInBackground assigns the field on a worker thread; onPostExecute then runs on the main
		// thread, where reading it and ending the refresh is done.
		asyncTask.execute(null,null,null);
		
		//右边消息获取
		AsyncTask<Void, Void, Void> asyncTask2=new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				pageNum=1;
				userSendMessages2=(ArrayList<UserSendMessage>)getSendUserMessage(pageNum);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				if (userSendMessages2 != null&&userSendMessages2.size()>0) {
					handler.sendEmptyMessage(1);
					listView2.onRefreshComplete();
				}
			}
		};
		asyncTask2.execute(null,null,null);
	}
	
	/**
	 * Binds the header buttons and builds the two pager pages from the same layout, with the lists
	 * inside them; their listeners are set in instantiateItem.
	 */
	public void init(){
		back_Button=(Button)findViewById(R.id.message_back_button);
		inBox_Button=(TextView)findViewById(R.id.message_inbox);
		outBox_Button=(TextView)findViewById(R.id.message_outbox);
		message_flesh_button=(Button)findViewById(R.id.message_flesh_button);
		
		message_flesh_button.setOnClickListener(this);
		back_Button.setOnClickListener(this);
		inBox_Button.setOnClickListener(this);
		outBox_Button.setOnClickListener(this);
		cursor1=(ImageView)findViewById(R.id.cursor1);
		cursor2=(ImageView)findViewById(R.id.cursor2);
		
		View view1=new View(getApplicationContext());
		// Both pages inflate the same layout, so each holds its own message_listView and
		// layout_gone under the same ids, found through its own root view.
		view1=LayoutInflater.from(getApplicationContext()).inflate(R.layout.message_listview, null);
		View view2=new View(getApplicationContext());
		view2=LayoutInflater.from(getApplicationContext()).inflate(R.layout.message_listview, null);
		
		views=new ArrayList<View>();
		views.add(view1);
		views.add(view2);
		listView=(MyListView)view1.findViewById(R.id.message_listView);
		listView2=(MyListView)view2.findViewById(R.id.message_listView);
		layout_gone=(LinearLayout)view1.findViewById(R.id.layout_gone);
		layout_gone2=(LinearLayout)view2.findViewById(R.id.layout_gone);
		userSendMessages=new ArrayList<UserSendMessage>();
		userSendMessages2=new ArrayList<UserSendMessage>();
		
		// Once the adapter is set, the pager calls instantiateItem, which attaches the refresh and
		// scroll listeners to each page.
		viewPager=(ViewPager)findViewById(R.id.mymessage_viewPager);
		viewPager.setAdapter(new MessageAdapter());
		viewPager.setOnPageChangeListener(new OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageSelected(int arg0) {
				// Both tabs share pageNum, so the selected tab goes on from the pages it already holds.
				pageNum=((arg0==0?userSendMessages:userSendMessages2).size()+9)/10;
				// The selected tab's label turns red and shows its cursor; the other label turns
				// black and its cursor is hidden.
				if (arg0==0) {
					inBox_Button.setTextColor(MyMessageActivity.this.getResources().getColor(R.color.red1));
					cursor1.setVisibility(View.VISIBLE);
					
					outBox_Button.setTextColor(MyMessageActivity.this.getResources().getColor(R.color.black));
					cursor2.setVisibility(View.INVISIBLE);
				}else if (arg0==1) {
					inBox_Button.setTextColor(MyMessageActivity.this.getResources().getColor(R.color.black));
					cursor1.setVisibility(View.INVISIBLE);
					
					outBox_Button.setTextColor(MyMessageActivity.this.getResources().getColor(R.color.red1));
					cursor2.setVisibility(View.VISIBLE);
				}
			}});
		
	}
	/**
	 * Inflates an item layout, keeps it in the view field and returns it with visibility GONE.
	 */
	public View getView(){
		view=(View)LayoutInflater.from(getApplicationContext()).inflate(R.layout.item, null);
		view.setVisibility(View.GONE);
		return view;
	}

	/**
	 * Serves the two prebuilt pages from views; each page's view is also its key object, which
	 * isViewFromObject compares by identity.
	 */
	class MessageAdapter extends PagerAdapter{
		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		/**
		 * listView, listView2 and the layout_gone fields are found again here (init found them
		 * first, for the handler). A re-instantiated page gets its listeners set again.
		 */
		public Object instantiateItem(ViewGroup container, int position) {
			View view=views.get(position);
			if (position==0) {
				layout_gone=(LinearLayout)view.findViewById(R.id.layout_gone);
				listView=(MyListView)view.findViewById(R.id.message_listView);
				// A fully transparent cache color hint lets the list's background show through
				// while it scrolls.
				listView.setCacheColorHint(0x00000000);
				listView.setonRefreshListener(new OnRefreshListener() {
					@Override
					public void onRefresh() {
						AsyncTask<Void, Void, Void> asyncTask=new AsyncTask<Void, Void, Void>() {
							@Override
							protected Void doInBackground(Void... params) {
								try {
									Thread.sleep(1000);
								} catch (Exception e) {
									e.printStackTrace();
								}
								pageNum=1;
								userSendMessages=(ArrayList<UserSendMessage>)getReceiveUserMessage(pageNum);
								return null;
							}
							@Override
							protected void onPostExecute(Void result) {
								// Unlike flesh(), this path updates the adapter and ends the
								// refresh indicator even when the fetch returned an empty list.
								handler.sendEmptyMessage(2);
								listView.onRefreshComplete();
							}
						};
						asyncTask.execute(null,null,null);
					}
				});
				listView.setOnScrollListener(new OnScrollListener() {
					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						// True once the last row is on screen; nothing here clears it, only
						// handler cases 3 and 4 do.
						if (firstVisibleItem + visibleItemCount == totalItemCount) {
							isButtom = true;
						}
					}
					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						// Loading starts when scrolling settles at the bottom: pageNum is raised
						// first on the main thread, then the worker fetches that page.
						if (scrollState == OnScrollListener.SCROLL_STATE_IDLE & isButtom) {
							pageNum++;
							Thread thread=new Thread(new Runnable() {	
								@Override
								public void run() {
									// Reads pageNum on the worker thread, after the increment
									// above.
									List<UserSendMessage> list = getReceiveUserMessage(pageNum);
									if (list!= null&&list.size()>0) {
										// The rows are appended when message 3 is handled on the
										// main thread.
										handler.obtainMessage(3, list).sendToTarget();
									}
								}
							});
							thread.start();
						}
					}
				});
				listView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
					}
				});
			}else if (position==1) {
				layout_gone2=(LinearLayout)view.findViewById(R.id.layout_gone);
				listView2=(MyListView)view.findViewById(R.id.message_listView);
				listView2.setCacheColorHint(0x00000000);
				listView2.setonRefreshListener(new OnRefreshListener() {
					@Override
					public void onRefresh() {
						AsyncTask<Void, Void, Void> asyncTask2=new AsyncTask<Void, Void, Void>() {
							@Override
							protected Void doInBackground(Void... params) {
								try {
									Thread.sleep(1000);
								} catch (Exception e) {
									e.printStackTrace();
								}
								pageNum=1;
								userSendMessages2=(ArrayList<UserSendMessage>)getSendUserMessage(pageNum);
								return null;
							}

							@Override
							protected void onPostExecute(Void result) {
								handler.sendEmptyMessage(1);
								listView2.onRefreshComplete();
								
							}
						};
						asyncTask2.execute(null,null,null);
					}
				});
				listView2.setOnScrollListener(new OnScrollListener() {
					@Override
					public void onScroll(AbsListView view,int firstVisibleItem, int visibleItemCount,int totalItemCount) {
						if (firstVisibleItem + visibleItemCount == totalItemCount) {
							isButtom = true;
						}
					}

					@Override
					public void onScrollStateChanged(AbsListView view,int scrollState) {
						if (scrollState == OnScrollListener.SCROLL_STATE_IDLE & isButtom) {
							pageNum++;
							Thread thread=new Thread(new Runnable() {		
								@Override
								public void run() {
									List<UserSendMessage> list = getSendUserMessage(pageNum);
									if (list!= null&&list.size()>0) {
										// Message 4 carries the page, which the handler appends to
										// the sent rows on the main thread.
										handler.obtainMessage(4, list).sendToTarget();
									}
								}
							});
							thread.start();
						}
					}
				});
				listView2.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
					}
				});
			}
			
			// Adds the page to the container and returns that same view as the key
			// isViewFromObject expects.
			container.addView(views.get(position));
			return views.get(position);
		}
		
		/**
		 * Only detaches the view; it stays in views, so a later instantiateItem adds the same
		 * object back and sets its listeners again.
		 */
		public void destroyItem(ViewGroup container, int position, Object object)   {   
		   container.removeView(views.get(position)); 
	    }
	}
	
	/**
	 * Fetches one page of 10 received messages for the userID stored in the "valrovo" preferences,
	 * or null if none is stored. It returns an empty list when JSONException or WSError is thrown
	 * or the server answers with an error.
	 */
	private List<UserSendMessage> getReceiveUserMessage(int pageNum){
		List<UserSendMessage> list = new ArrayList<UserSendMessage>();
		SubmitQuestionApi api = new SubmitQuestionMsgImpl();
		try {
			// A null answer from the API becomes an empty list. If an exception is caught, the
			// assignment never happened, so the empty list made above is returned.
			list = api.getReceiveUserMessage(getSharedPreferences("valrovo", MODE_PRIVATE).getString("userID", null), pageNum, 10);
			return list != null ? list : new ArrayList<UserSendMessage>();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (WSError e) {
			e.printStackTrace();
		}
		return list;
		
	}
	
	/**
	 * Same as getReceiveUserMessage but for sent messages: 10 per page, empty on JSONException,
	 * WSError or an error answer.
	 */
	private List<UserSendMessage> getSendUserMessage(int pageNum){
		List<UserSendMessage> list = new ArrayList<UserSendMessage>();
		SubmitQuestionApi api = new SubmitQuestionMsgImpl();
		try {
			// Same call pattern as the received fetch: the stored userID, the requested page and a
			// page size of 10.
			list = api.getSendUserMessage(getSharedPreferences("valrovo", MODE_PRIVATE).getString("userID", null), pageNum, 10);
			return list != null ? list : new ArrayList<UserSendMessage>();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (WSError e) {
			e.printStackTrace();
		}
		return list;
		
	}
	
	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch
	 * views; every path that changes a list's rows posts here.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case 1:
					// A fresh adapter over userSendMessages2 replaces the old one, so rows from a
					// refresh replace the earlier pages rather than adding to them.
					adapter2=new MessageList_Adapter(getApplicationContext());
					adapter2.setData(userSendMessages2,1);
					listView2.setAdapter(adapter2);
					layout_gone2.setVisibility(View.GONE);
					break;
				case 2:
					// Same as case 1 for the received tab, with 0 as the second setData argument.
					adapter=new MessageList_Adapter(getApplicationContext());
					adapter.setData(userSendMessages,0);
					listView.setAdapter(adapter);
					layout_gone.setVisibility(View.GONE);
					break;
				case 3:
					// Clearing the flag first lets the next bottom-idle scroll load the page after
					// this one.
					isButtom=false;
					// Appends the page carried in msg.obj to the received rows, then hands the
					// grown list to the adapter created by case 2 and redraws.
					userSendMessages.addAll((List<UserSendMessage>) msg.obj);
					adapter.setData(userSendMessages,0);
					adapter.notifyDataSetChanged();
					layout_gone.setVisibility(View.GONE);
					break;
				case 4:
					isButtom=false;
					// Same as case 3 for the sent tab, using the adapter created by case 1.
					userSendMessages2.addAll((List<UserSendMessage>) msg.obj);
					adapter2.setData(userSendMessages2,1);
					adapter2.notifyDataSetChanged();
					layout_gone2.setVisibility(View.GONE);
					break;
			}
		}
	};
	
	@Override
    protected void onResume() {
        super.onResume();
        // Reports the resume to MobclickAgent; onPause below reports the matching pause.
        MobclickAgent.onResume(this);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
