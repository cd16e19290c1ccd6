/*
 * Runs a three-page question feed: page 0 shows same-age questions or a category picked from the
 * menu, page 1 shows the getFineQuestion list, and page 2 shows same-location questions. Worker
 * threads and AsyncTasks fetch pages of 10 through SubmitQuestionMsgImpl and replace the fields
 * mQuestionItem1 to mQuestionItem3. They then either send a code to mHandler or rebind in
 * onPostExecute, so adapters are changed on the main thread. Whether a userID is stored in the
 * "valrovo" preferences decides between the "allquestion" queries and queries built from the user
 * that getuserInfo fetches. onActivityCreated must run initializeData, init and initView before
 * any load, because CallBack reads the local category database and the pager binds the adapters
 * made in init.
 */
package com.valrovo.answer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valrovo.answer.activity.Main_detial_Activity;
import com.valrovo.answer.adapter.ListAdapter_main;
import com.valrovo.answer.adapter.MyListView;
import com.valrovo.answer.adapter.MyListView.OnRefreshListener;
import com.valrovo.answer.adapter.listAdapter_pop;
import com.valrovo.answer.api.IUserApi;
import com.valrovo.answer.api.SubmitQuestionApi;
import com.valrovo.answer.api.impl.SubmitQuestionMsgImpl;
import com.valrovo.answer.api.impl.UserApiImpl;
import com.valrovo.answer.db.builder.AssetsDataBasesManage;
import com.valrovo.answer.db.builder.SQLiteDataBases_db;
import com.valrovo.answer.model.QuestionItem;
import com.valrovo.answer.model.QuestionType;
import com.valrovo.answer.model.User;
import com.valrovo.answer.util.CommonUtil;
import com.valrovo.answer.util.http.WSError;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Holds one adapter and one backing list per page. Loads replace a list field as a whole rather
 * than changing it in place, and the new list reaches its adapter through setData.
 */
public class Main_fragment extends Fragment implements OnClickListener ,MainActivity.CallBackActivity{

	/**
	 * The first page, which loads, refreshes and category picks ask for. Load-more asks for the
	 * page after the rows its own list already holds.
	 */
	private int PageNum = 1 ;
	/**
	 * Set in onAttach and used only by the menu button, which hands the click to the host
	 * activity.
	 */
	private TitlesListFragmentCallBack mTitlesListFragmentCallBack = null;
	/**
	 * Shown together with layout in opposite states: the refresh button hides the pager behind the
	 * loading view, and messages 4 to 6 and 8 swap them back.
	 */
	private RelativeLayout relative_viewpager;
	private LinearLayout layout;
	private ViewPager viewPager;
	private List<View> views;
	private ListAdapter_main adapter1;
	private ListAdapter_main adapter2;
	private ListAdapter_main adapter3;
	TextView age_button,good_button,equal_button;
	ImageView cursor1,cursor2,cursor3;
	private Button mMenu_Button,mRefesh_Button;
	private ListView mListView_pop;
	private listAdapter_pop mAdapter_pop;
	private PopupWindow mPopupWindow;
	/**
	 * One flag shared by all three pages. Any page's onScroll sets it when the last row is
	 * visible, and messages 1 to 7 and 9 clear it. Load-more starts only while it is true and the
	 * list has come to rest.
	 */
	private boolean isButtom;
	/**
	 * Read and reassigned from worker threads and from the main thread. Page 0's list also holds
	 * category results while type is set.
	 */
	private List<QuestionItem> mQuestionItem1;
	private List<QuestionItem> mQuestionItem2;
	private List<QuestionItem> mQuestionItem3;
	private LinearLayout nothing1,nothing2,nothing3;
	private SharedPreferences preferences;
	/**
	 * Read from preferences in onActivityCreated. Null selects the "allquestion" queries; any
	 * other value makes refreshes call getuserInfo and use the user's own age and location.
	 */
	String userId;
	/**
	 * Replaced by each successful getuserInfo. The y-suffixed loaders read it without fetching it
	 * again.
	 */
	private User user;
	private List<QuestionType> questions;
	private View mView;
	private AssetsDataBasesManage manage;
	private SQLiteDatabase db;
	private String title;
	private String subtitle;
	/**
	 * Category id chosen in CallBack. Once it is non-null it stays set, and page 0's refresh and
	 * load-more query that category instead of same-age rows.
	 */
	private String type;
	/**
	 * Parallel to child: addInfo appends to both in the same call, so index i of group names the
	 * list at index i of child.
	 */
	List<String> group;
	List<List<QuestionType>> child;

	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Any host activity that does not implement the callback fails here with an
		// IllegalStateException, before a view exists.
		if (activity instanceof TitlesListFragmentCallBack) {
			mTitlesListFragmentCallBack = (TitlesListFragmentCallBack)activity;
		}else {
			throw new IllegalStateException("TitlesListFragment所在的Activity必须实现TitlesListFragmentCallBack接口");
		}
		
	}
	
	//为了让自定义的列表文件以Fragment形式显示，先要使Fragment和自定义层建立关系，这样通过调用Fragment就可以得到其对应的自定义的布局文件。
	//让Fragment与自定义层建立关系发生在onCreateView（）方法中
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The container argument supplies layout parameters only; the fragment manager attaches
		// the returned view itself.
		View view = inflater.inflate(R.layout.main_fragment, container, false);  //注意attachToRoot
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The order matters. initializeData opens the database and builds child, which CallBack
		// indexes. init creates the adapters and lists that initView's pages bind. Both need
		// getView(), which exists only after onCreateView.
		initializeData();
		init();
		initView();
		// userId must be read before HttpGetData, because the loading thread branches on it.
		preferences = getActivity().getSharedPreferences("valrovo", getActivity().MODE_PRIVATE);
		userId = preferences.getString("userID", null);
		
		// The load starts only when CommonUtil.getWifiNetwork reports CONNECTED. Otherwise only a
		// toast appears, and the loading view and empty lists remain until a refresh.
		NetworkInfo networkInfo = CommonUtil.getWifiNetwork(getActivity());
		if (networkInfo.getState()==NetworkInfo.State.CONNECTED) {
			HttpGetData();
		}else {
			Toast.makeText(getActivity(), "没有网络!", Toast.LENGTH_SHORT).show();
		}
	}

	public void init(){
		layout = (LinearLayout) getView().findViewById(R.id.loading);
		relative_viewpager = (RelativeLayout) getView().findViewById(R.id.relative_viewpager);
		age_button = (TextView) getView().findViewById(R.id.main_age_button);
		good_button = (TextView) getView().findViewById(R.id.main_good_button);
		equal_button = (TextView) getView().findViewById(R.id.main_equal_button);
		age_button.setOnClickListener(this);
		good_button.setOnClickListener(this);
		equal_button.setOnClickListener(this);
		mMenu_Button = (Button) getView().findViewById(R.id.main_menu_button);
		mRefesh_Button = (Button) getView().findViewById(R.id.main_refresh_button);
		mMenu_Button.setOnClickListener(this);
		mRefesh_Button.setOnClickListener(this);
		// Empty lists are handed to the adapters so each page can bind before any data arrives.
		mQuestionItem1 = new ArrayList<QuestionItem>();
		mQuestionItem2 = new ArrayList<QuestionItem>();
		mQuestionItem3 = new ArrayList<QuestionItem>();
		adapter1 = new ListAdapter_main(getActivity(), mHandler);
		adapter1.setData(mQuestionItem1);
		adapter2 = new ListAdapter_main(getActivity(), mHandler);
		adapter2.setData(mQuestionItem2);
		adapter3 = new ListAdapter_main(getActivity(), mHandler);
		adapter3.setData(mQuestionItem3);
		cursor1 = (ImageView) getView().findViewById(R.id.cursor1);
		cursor2 = (ImageView) getView().findViewById(R.id.cursor2);
		cursor3 = (ImageView) getView().findViewById(R.id.cursor3);
	}
	
	public void initView(){
		viewPager = (ViewPager) getView().findViewById(R.id.main_viewPager);
		views = new ArrayList<View>();
		// Each page inflates its own copy of main_listview, so every page has a separate
		// MyListView with the same id main_listView. The views created by new View are discarded
		// at once.
		View view1 = new View(getActivity());
		view1 = LayoutInflater.from(getActivity()).inflate(R.layout.main_listview, null);
		View view2 = new View(getActivity());
		view2 = LayoutInflater.from(getActivity()).inflate(R.layout.main_listview, null);
		View view3 = new View(getActivity());
		view3 = LayoutInflater.from(getActivity()).inflate(R.layout.main_listview, null);
		views.add(view1);
		views.add(view2);
		views.add(view3);
		// Listeners for each list are attached when the pager instantiates that page, not here.
		viewPager.setAdapter(new Main_PagerAdapter());
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// The selected tab gets red1 text and its cursor; the other two get yeka and
				// hidden cursors. Tab clicks in onClick move the pager, which in turn calls this
				// method.
				if (position == 0) {
					age_button.setTextColor(getResources().getColor(R.color.red1));
					cursor1.setVisibility(View.VISIBLE);
					good_button.setTextColor(getResources().getColor(R.color.yeka));
					cursor2.setVisibility(View.INVISIBLE);
					equal_button.setTextColor(getResources().getColor(R.color.yeka));
					cursor3.setVisibility(View.INVISIBLE);
				}else if (position == 1) {
					age_button.setTextColor(getResources().getColor(R.color.yeka));
					cursor1.setVisibility(View.INVISIBLE);
					good_button.setTextColor(getResources().getColor(R.color.red1));
					cursor2.setVisibility(View.VISIBLE);
					equal_button.setTextColor(getResources().getColor(R.color.yeka));
					cursor3.setVisibility(View.INVISIBLE);
				}else if (position == 2) {
					age_button.setTextColor(getResources().getColor(R.color.yeka));
					cursor1.setVisibility(View.INVISIBLE);
					good_button.setTextColor(getResources().getColor(R.color.yeka));
					cursor2.setVisibility(View.INVISIBLE);
					equal_button.setTextColor(getResources().getColor(R.color.red1));
					cursor3.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.main_menu_button:
			// No data changes here; opening the category menu is left to the host, which later
			// reports a pick through CallBack.
			mTitlesListFragmentCallBack.onItemSelected();
			break;
		case R.id.main_refresh_button:
			// These two lines run on the main thread before the worker starts. Messages 5, 6 or 8
			// from the worker undo them.
			layout.setVisibility(View.VISIBLE);
			relative_viewpager.setVisibility(View.GONE);
			// Page 0 is not reloaded by this button. Logged out, pages 1 and 2 are fetched in turn
			// and each sends its own message. Logged in, only page 2 is fetched, after getuserInfo
			// refreshes user. An empty result sends 8.
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (userId==null) {
						mQuestionItem2 = getFineQuestion(PageNum);
						if (mQuestionItem2==null) {
							mHandler.sendEmptyMessage(8);
						}else if (mQuestionItem2.size()>0) {
							mHandler.sendEmptyMessage(5);
						}else{
							mHandler.sendEmptyMessage(8);
						}
						mQuestionItem3 = getSamelocationQuestion(PageNum);
						if (mQuestionItem3==null) {
							mHandler.sendEmptyMessage(8);
						}else if(mQuestionItem3.size()>0){
							mHandler.sendEmptyMessage(6);
						}else{
							mHandler.sendEmptyMessage(8);
						}
					}else{
						// Refreshes user so getSamelocationQuestiony uses the current location.
						getuserInfo();
						mQuestionItem3 = getSamelocationQuestiony(PageNum);
						if (mQuestionItem3==null) {
							mHandler.sendEmptyMessage(8);
						}else if(mQuestionItem3.size()>0){
							mHandler.sendEmptyMessage(6);
						}else{
							mHandler.sendEmptyMessage(8);
						}
					}
				}
			}).start();
			break;
		case R.id.main_age_button:
			viewPager.setCurrentItem(0);
			break;
		case R.id.main_good_button:
			viewPager.setCurrentItem(1);
			break;
		case R.id.main_equal_button:
			viewPager.setCurrentItem(2);
			break;
		}
	}

	//重写Handler的handleMessage更新UI
	private Handler mHandler = new Handler(){
		// Runs on the looper of the thread that constructed the fragment, so worker threads send
		// codes here instead of touching views. Codes 1 to 3 finish the first load for pages 0 to
		// 2. Codes 4 to 6 rebind a page and restore the pager. Code 8 restores the pager with a
		// "no more data" toast, and code 9 rebinds page 0 with a "no such data" toast.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				isButtom = false;
				layout.setVisibility(View.GONE);
				// The adapters are made in init, so cases 4 to 7 and 9 find them even when a first
				// load brought nothing.
				adapter1.setData(mQuestionItem1);
				// Case 1 alone among the first-load codes hides the loading view, because
				// HttpGetData sends it even for an empty page 0.
				adapter1.notifyDataSetChanged();
				break;
			// Cases 2 and 3 leave the loading view alone; case 1 is what hides it.
			case 2:
				isButtom = false;
				adapter2.setData(mQuestionItem2);
				adapter2.notifyDataSetChanged();
				break;
			case 3:
				isButtom = false;
				adapter3.setData(mQuestionItem3);
				adapter3.notifyDataSetChanged();
				break;
			case 4:
				isButtom = false;
				//刷新后具体反应
				adapter1.setData(mQuestionItem1);
				adapter1.notifyDataSetChanged();
				layout.setVisibility(View.GONE);
				relative_viewpager.setVisibility(View.VISIBLE);
				break;
			case 5:
				isButtom = false;
				//刷新后具体反应
				adapter2.setData(mQuestionItem2);
				adapter2.notifyDataSetChanged();
				layout.setVisibility(View.GONE);
				relative_viewpager.setVisibility(View.VISIBLE);
				break;
			case 6:
				isButtom = false;
				//刷新后具体反应
				adapter3.setData(mQuestionItem3);
				adapter3.notifyDataSetChanged();
				layout.setVisibility(View.GONE);
				relative_viewpager.setVisibility(View.VISIBLE);
				break;
			case 7:
				isButtom = false;
				adapter1.setData(mQuestionItem1);
				adapter1.notifyDataSetChanged();
				break;
			case 8:
				// Unlike the other codes, case 8 does not clear isButtom.
				layout.setVisibility(View.GONE);
				relative_viewpager.setVisibility(View.VISIBLE);
				Toast.makeText(getActivity(), "无更多数据", Toast.LENGTH_SHORT).show();
				break;
			case 9:
				isButtom = false;
				//刷新后具体反应
				adapter1.setData(mQuestionItem1);
				adapter1.notifyDataSetChanged();
				// Centred and long so it stays visible while page 0 keeps its previous rows.
				Toast toast = Toast.makeText(getActivity(), "暂无此类数据", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				break;
			default:
				break;
			}
		};
	};

//	将刷新动作放入一个执行在主线程的Runnable中去执行（用的Handler的post）  
	public void onRefreshmQuestionItem1(){
		// Reloads the first page of page 0 without consulting userId, so it always uses the
		// "allquestion" same-age query or the chosen category. Unlike the pull-to-refresh handler,
		// it ends no MyListView refresh.
		new AsyncTask<Void, Void, Void>(){  
			protected Void doInBackground(Void... params) {  
	            try {   
	                Thread.sleep(1000);  
	            } catch (Exception e) {  
	                e.printStackTrace();  
	            }
	            // Restarts paging at the first page before fetching.
	            PageNum =1;
	            // doInBackground runs off the main thread, so showing the loading view is posted
	            // to mHandler.
	            mHandler.post(new Runnable() {
					@Override
					public void run() {
						layout.setVisibility(View.VISIBLE);
					}
				});
	            // A category picked in the menu (type) loads that category; otherwise the tab label
	            // "同龄" loads same-age questions.
	            if (type!=null) {
	            	// Asks for 10 rows of page PageNum, matching the page size that load-more's
	            	// page arithmetic assumes.
	            	mQuestionItem1 = getQuestionTypeData(type , PageNum , 10 );
	            }else if (age_button.getText().equals("同龄")) {
	            	mQuestionItem1 = getSameageQuestion(PageNum);
				}
	            
	            return null;  
	        }  
	  
	        protected void onPostExecute(Void result) {  
	        	// If neither branch fetched anything (type null and the label not "同龄"),
	        	// mQuestionItem1 still holds the old list and the old rows are rebound.
	        	if (mQuestionItem1.size()==0) {
	        		layout.setVisibility(View.GONE);
				}else {
					layout.setVisibility(View.GONE);
					adapter1.setData(mQuestionItem1);  
					adapter1.notifyDataSetChanged();  
				}
	            
	        }  
        }.execute(null, null, null); 
	}
	
	/**
	 * The three page views are built once in initView. This adapter only adds and removes them,
	 * and it attaches each page's listeners whenever that page is instantiated.
	 */
	class Main_PagerAdapter extends PagerAdapter{

		@Override
		public int getCount() {

			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its view itself, as returned by instantiateItem.
			return view == object;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position){	
			// The view goes into the container before its listeners are set; the same instance
			// from views is reused each time the page comes back.
			container.addView(views.get(position));
			if (position == 0) {
				// Page 0 supports pull-to-refresh, load-more on reaching the bottom, and opening a
				// question's details.
				final MyListView listView = (MyListView) views.get(position).findViewById(R.id.main_listView);
				listView.setonRefreshListener(new OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Waits one second, resets PageNum to 1 and shows the loading view. It
						// then fetches in the same order as the menu path, except that a logged-in
						// user first refreshes user and gets the personal same-age query.
						new AsyncTask<Void, Void, Void>(){  
							protected Void doInBackground(Void... params) {  
					            try {   
					                Thread.sleep(1000);  
					            } catch (Exception e) {  
					                e.printStackTrace();  
					            }
					            PageNum =1;
					            mHandler.post(new Runnable() {
									@Override
									public void run() {
										layout.setVisibility(View.VISIBLE);
									}
								});
					            // Same choice as in onRefreshmQuestionItem1: a category id wins
					            // over the tab label.
					            if (type!=null) {
					            	mQuestionItem1 = getQuestionTypeData(type , PageNum , 10 );
					            }else if (age_button.getText().equals("同龄")) {
					            	if (userId==null) {
					            		mQuestionItem1 = getSameageQuestion(PageNum);
					            		}else{
										getuserInfo();
										mQuestionItem1 = getSameageQuestiony(PageNum);
									}
								}
					            
					            return null;  
					        }  
					  
					        protected void onPostExecute(Void result) {  
					        	// An empty result keeps the rows shown; both branches end the refresh.
					        	if (mQuestionItem1.size()==0) {
					        		layout.setVisibility(View.GONE);
					        		listView.onRefreshComplete();
								}else {
									layout.setVisibility(View.GONE);
									adapter1.setData(mQuestionItem1);  
									adapter1.notifyDataSetChanged();  
									listView.onRefreshComplete();
								}
					            
					        }  
				        }.execute(null, null, null); 
					}
				});
				listView.setOnScrollListener(new OnScrollListener() {
					
					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
						// The next page is the row count divided by 10 and rounded up, plus one.
						// For example, 0 rows give (0+9)/10+1 = 1, 20 rows give 29/10+1 = 3, and
						// 25 rows give 34/10+1 = 4.
						if (isButtom&&scrollState==OnScrollListener.SCROLL_STATE_IDLE) {
							//上拉监听
							final int page = (mQuestionItem1.size()+9)/10+1;
							new Thread(new Runnable() {
								@Override
								public void run() {
								List<QuestionItem> qs = null;
								if (type!=null) {
									// Fetches the next page, 10 rows at a time, and appends it to
									// a copy of the list, which message 4 rebinds on the main
									// thread. An empty page sends nothing, so isButtom stays true.
									qs = getQuestionTypeData(type , page , 10 );
									// The loaders return an empty list instead of null, so size()
									// is safe here.
									if (qs.size()>0) {
										// Puts the rows already shown in front of the new page, so
										// the list grows at the end while the field is swapped for
										// the new list object.
										qs.addAll(0, mQuestionItem1);
										mQuestionItem1 = qs;
										//刷新页面
										mHandler.sendEmptyMessage(4);
									}
								}else if (age_button.getText().equals("同龄")) {
									// Logged in, this uses the user cached by the last getuserInfo
									// without fetching it again.
									qs = userId==null ? getSameageQuestion(page) : getSameageQuestiony(page);
									if (qs.size()>0) {
										qs.addAll(0, mQuestionItem1);
										mQuestionItem1 = qs;
										//刷新页面
										mHandler.sendEmptyMessage(4);
									}
								}
								}
							}).start();
						}
						
					}
					
					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
									int visibleItemCount, int totalItemCount) {
						// True when the last adapter row, header rows included, is on screen. That
						// also holds for a list shorter than the screen.
						if(totalItemCount == firstVisibleItem + visibleItemCount){
							isButtom = true;
					    }
					}
				});
				listView.setOnItemClickListener(new OnItemClickListener() {
					
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
						//传送数据到Main_detial_Activity
						Intent intent = new Intent();
						// The row the list shows (its header is row 0), even when a refresh that
						// brought nothing left the list field empty. The ask count is sent as a
						// String under "count".
						String count = ((QuestionItem) parent.getItemAtPosition(position)).getAskCount()+"";
						// The detail activity receives the ask count under "count" and the row
						// itself in a bundle.
						intent.putExtra("count", count);
						intent.setClass(getActivity(), Main_detial_Activity.class);
						Bundle bundle = new Bundle();
						// The row is cast to Serializable and nested in a Bundle stored under the
						// extra "user", so the receiver must read the bundle first and then the
						// "user" key inside it.
						bundle.putSerializable("user", (Serializable) parent.getItemAtPosition(position));
						intent.putExtra("user", bundle);
						startActivity(intent);
					}
				});
				// Binds adapter1, made in init; message 1 fills it when the first load arrives.
				listView.setAdapter(adapter1);
			}else if (position == 1) {
				nothing2 = (LinearLayout) views.get(position).findViewById(R.id.nothing);
				final MyListView listView = (MyListView) views.get(position).findViewById(R.id.main_listView);
				listView.setonRefreshListener(new OnRefreshListener() {
					@Override
					public void onRefresh() {
						new AsyncTask<Void, Void, Void>(){  
							protected Void doInBackground(Void... params) {  
					            try {   
					                Thread.sleep(1000);  
					            } catch (Exception e) {  
					                e.printStackTrace();  
					            }
					            PageNum =1;
					            mHandler.post(new Runnable() {
									@Override
									public void run() {
										layout.setVisibility(View.VISIBLE);
									}
								});
					            // Page 1 has no logged-in variant; it refreshes with the same
					            // query as HttpGetData's second thread.
					            mQuestionItem2 = getFineQuestion(PageNum);
					            
					            return null;  
					        }  
					  
					        protected void onPostExecute(Void result) {  
					        	// An empty result keeps the rows shown. Both branches end the
					        	// MyListView refresh.
					        	if (mQuestionItem2.size()==0) {
					        		layout.setVisibility(View.GONE);
					        		listView.onRefreshComplete();
								}else {
									layout.setVisibility(View.GONE);
									adapter2.setData(mQuestionItem2);  
									adapter2.notifyDataSetChanged();  
									listView.onRefreshComplete();
								}
					        }  
				        }.execute(null, null, null); 
					}
				});

				listView.setOnScrollListener(new OnScrollListener() {
					
					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
						// Same next-page arithmetic as page 0, using mQuestionItem2; for example,
						// 10 rows ask for (10+9)/10+1 = 2.
						if (isButtom&&scrollState==OnScrollListener.SCROLL_STATE_IDLE) {
							//上拉监听
							final int page = (mQuestionItem2.size()+9)/10+1;
							new Thread(new Runnable() {
								@Override
								public void run() {
								List<QuestionItem> qs = null;
									qs = getFineQuestion(page);
									// A new page goes out as message 5, which also hides the
									// loading view and shows the pager; an empty page sends
									// nothing.
									if (qs.size()>0) {
										qs.addAll(0, mQuestionItem2);
										mQuestionItem2 = qs;
										//刷新页面
										mHandler.sendEmptyMessage(5);
									}
								
								}
							}).start();
						}
						
					}
					
					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
									int visibleItemCount, int totalItemCount) {
						if(totalItemCount == firstVisibleItem + visibleItemCount){
							isButtom = true;
					    }
					}
				});
				listView.setOnItemClickListener(new OnItemClickListener() {
					
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
						//传送数据到Main_detial_Activity
						Intent intent = new Intent();
						String count = ((QuestionItem) parent.getItemAtPosition(position)).getAskCount()+"";
						intent.putExtra("count", count);
						intent.setClass(getActivity(), Main_detial_Activity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("user", (Serializable) parent.getItemAtPosition(position));
						intent.putExtra("user", bundle);
						startActivity(intent);
					}
				});
				// Binds adapter2 from init; message 2 fills it after the first load.
				listView.setAdapter(adapter2);
				
				
			}else if (position == 2) {
				nothing3 = (LinearLayout) views.get(position).findViewById(R.id.nothing);
				// Page 2 shows same-location questions and has a logged-in variant for both
				// refresh and load-more.
				final MyListView listView = (MyListView) views.get(position).findViewById(R.id.main_listView);
				listView.setonRefreshListener(new OnRefreshListener() {
					@Override
					public void onRefresh() {
						new AsyncTask<Void, Void, Void>(){  
							protected Void doInBackground(Void... params) {  
					            try {   
					                Thread.sleep(1000);  
					            } catch (Exception e) {  
					                e.printStackTrace();  
					            }
					            PageNum =1;
					            mHandler.post(new Runnable() {
									@Override
									public void run() {
										layout.setVisibility(View.VISIBLE);
									}
								});
					            // A logged-in refresh fetches user again before querying by the
					            // user's location.
					            if (userId==null) {
					            	mQuestionItem3 = getSamelocationQuestion(PageNum);
					            	}else{
					            		getuserInfo();
						            	mQuestionItem3 = getSamelocationQuestiony(PageNum);
									}
					            return null;  
					        }  
					  
					        protected void onPostExecute(Void result) {  
					        	// As on pages 0 and 1, an empty result hides the loading view and
					        	// ends the refresh, keeping the rows shown.
					        	if (mQuestionItem3.size()!=0) {
									layout.setVisibility(View.GONE);
									adapter3.setData(mQuestionItem3);  
									adapter3.notifyDataSetChanged();  
									listView.onRefreshComplete();
								}else {
									layout.setVisibility(View.GONE);
									listView.onRefreshComplete();
								}
					        }  
				        }.execute(null, null, null); 
					}
				});
				listView.setOnScrollListener(new OnScrollListener() {
					
					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
						if (isButtom&&scrollState==OnScrollListener.SCROLL_STATE_IDLE) {
							//上拉监听
							Log.d("次数", "cishu");
							// Same page arithmetic over mQuestionItem3; for example, 30 rows give
							// (30+9)/10+1 = 4.
							final int page = (mQuestionItem3.size()+9)/10+1;
							new Thread(new Runnable() {
								@Override
								public void run() {
								List<QuestionItem> qs = null;
									// Unlike refresh, load-more does not call getuserInfo; it
									// reads the user cached by the last refresh or first load.
									qs = userId==null ? getSamelocationQuestion(page) : getSamelocationQuestiony(page);
									if (qs.size()>0) {
										qs.addAll(0, mQuestionItem3);
										mQuestionItem3 = qs;
										//刷新页面
										mHandler.sendEmptyMessage(6);
									}
								
								}
							}).start();
						}
						
					}
					
					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
									int visibleItemCount, int totalItemCount) {
						if(totalItemCount == firstVisibleItem + visibleItemCount){
							isButtom = true;
					    }
					}
				});
				listView.setOnItemClickListener(new OnItemClickListener() {
					
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
						//传送数据到Main_detial_Activity
						Intent intent = new Intent();
						// Page 2's click sends only the "user" bundle, with no "count" extra.
						intent.setClass(getActivity(), Main_detial_Activity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("user", (Serializable) parent.getItemAtPosition(position));
						intent.putExtra("user", bundle);
						startActivity(intent);
					}
				});
				listView.setAdapter(adapter3);
			}
			
			// Returning the view itself is what isViewFromObject relies on.
			return views.get(position);
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view is only removed from the container; it stays in views with its listeners
			// and is added again on the next instantiateItem.
			container.removeView(views.get(position));
		}
	}
	
	/**
	 * Logged-out query using "allquestion", 10 per page. Returns an empty list on a JSON or
	 * WSError failure or an error answer, so the list fields stay non-null.
	 */
	private List<QuestionItem> getSamelocationQuestion(int page) {
		// Each call builds a new API object and requests 10 rows of the given page.
		SubmitQuestionApi api = new SubmitQuestionMsgImpl();
		List<QuestionItem> qes = new ArrayList<QuestionItem>();
		try {
			qes = api.getSamelocationQuestionList("allquestion", page, 10);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (WSError e) {
			e.printStackTrace();
		}
		// A null answer becomes an empty list, so callers can call size() without checks.
		return qes != null ? qes : new ArrayList<QuestionItem>();
	}
	
	/**
	 * Reads the location of user as getuserInfo filled it in; no rows while user is null.
	 */
	private List<QuestionItem> getSamelocationQuestiony(int page) {
		// Without a user this returns the empty list made below, the same as a failed request.
		SubmitQuestionApi api = new SubmitQuestionMsgImpl();
		List<QuestionItem> qes = new ArrayList<QuestionItem>();
		try {
			if (user!=null) {
				qes = api.getSamelocationQuestionList(user.getlocation(), page, 10);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (WSError e) {
			e.printStackTrace();
		}
		return qes != null ? qes : new ArrayList<QuestionItem>();
	}
	
	/**
	 * Logged-out same-age query: "allquestion", 10 rows per page. JSON or WSError failures are
	 * printed and give an empty list.
	 */
	private List<QuestionItem> getSameageQuestion(int page) {
		SubmitQuestionApi api = new SubmitQuestionMsgImpl();
		List<QuestionItem> qes = new ArrayList<QuestionItem>();
		try {
			qes = api.getSameageQuestionList("allquestion", page, 10);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (WSError e) {
			e.printStackTrace();
		}
		return qes != null ? qes : new ArrayList<QuestionItem>();
	}
	
	/**
	 * Reads babyAge of user as getuserInfo filled it in; no rows while user is null.
	 */
	private List<QuestionItem> getSameageQuestiony(int page) {
		// Callers that need a fallback must test user themselves; HttpGetData does so before
		// choosing this method.
		SubmitQuestionApi api = new SubmitQuestionMsgImpl();
		List<QuestionItem> qes = new ArrayList<QuestionItem>();
		try {
			if (user!=null) {
				qes = api.getSameageQuestionList(user.getbabyAge(), page, 10);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (WSError e) {
			e.printStackTrace();
		}
		return qes != null ? qes : new ArrayList<QuestionItem>();
	}
	
	/**
	 * Returns an empty list on failure and the server's list otherwise.
	 */
	private List<QuestionItem> getFineQuestion(int page) {
		// A failure falls through the catch blocks to the final empty list.
		SubmitQuestionMsgImpl api = new SubmitQuestionMsgImpl();
		try {
			List<QuestionItem> qes = api.getFineQuestion(page, 10);
			return qes != null ? qes : new ArrayList<QuestionItem>();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (WSError e) {
			e.printStackTrace();
		}
		return new ArrayList<QuestionItem>();
	}
	
	
	/**
	 * Initial load on two threads: one for pages 0 and 2, one for page 1. The order in which
	 * messages 1 to 3 arrive is not fixed. Message 1 comes even when page 0 gets no rows, so the
	 * loading view goes; pages 1 and 2 send none then, leaving their lists empty.
	 */
	public void HttpGetData() {
		// Within this thread the logged-out order is page 2 then page 0. The logged-in order is
		// getuserInfo, page 0, then page 2, so both of page 2's queries see the freshly fetched
		// user.
		new Thread(new Runnable() {
			@Override
			public void run() {
				
				if (userId==null) {
					// Message 3 is sent only for a non-empty page 2.
					mQuestionItem3 = getSamelocationQuestion(PageNum);
					if (mQuestionItem3!=null&&mQuestionItem3.size()>0) {
						mHandler.sendEmptyMessage(3);
					}
					mQuestionItem1 = getSameageQuestion(PageNum);
					if (mQuestionItem1!=null) {
						mHandler.sendEmptyMessage(1);
					}
				}else{
					getuserInfo();
					// No user (its request failed) or an empty babyAge falls back to the
					// generic same-age query.
					if (user!=null&&user.getbabyAge().trim()!=null&&user.getbabyAge().trim().length()>0) {
						// Personal same-age rows, 10 of them, for the first page.
						mQuestionItem1 = getSameageQuestiony(PageNum);
					}else{
						mQuestionItem1 = getSameageQuestion(PageNum);
					}
					if (mQuestionItem1!=null) {
						mHandler.sendEmptyMessage(1);
					}
					// Uses the user fetched above; if that fetch failed this comes back empty and
					// no message 3 is sent.
					mQuestionItem3 = getSamelocationQuestiony(PageNum);
					if (mQuestionItem3!=null&&mQuestionItem3.size()>0) {
						mHandler.sendEmptyMessage(3);
					}
				}
				
			}				
		}).start();
		// Page 1 loads on its own thread, independent of login state.
		new Thread(new Runnable() {
			@Override
			public void run() {
				mQuestionItem2 = getFineQuestion(PageNum);
				if (mQuestionItem2!=null&&mQuestionItem2.size()>0) {
					mHandler.sendEmptyMessage(2);
				}
			}
		}).start();
	}

	private void initializeData(){
		AssetsDataBasesManage.initManager(getActivity());
		manage=AssetsDataBasesManage.getManager();
		// Opens "youlelocal.db" through the asset database manager; db stays open for CallBack's
		// later queries.
		db=manage.getDatabase("youlelocal.db");
		group=new ArrayList<String>();
		child=new ArrayList<List<QuestionType>>();
		// Group 0 is filled with "104" and group 1 with "105", the same arguments CallBack uses,
		// so its groupIndex and childIndex address the same rows in both places.
		addInfo("教育", new SQLiteDataBases_db().getQuestion_all(db,"104"));
		addInfo("保健", new SQLiteDataBases_db().getQuestion_all(db,"105"));
	}
	private void addInfo(String groupName,List<QuestionType> questionTypes){
		group.add(groupName);
		// Copies the rows into a new list, so child holds its own list for each group, in the
		// order group names were added.
		List<QuestionType> childitem=new ArrayList<QuestionType>();
		for(int i=0;i<questionTypes.size();i++){
			childitem.add(questionTypes.get(i));
		}
		child.add(childitem);
	}
	
	/**
	 * 根据问题类别即question_tag 得到 以问题类别查询的问题列表
	 */
	private List<QuestionItem> getQuestionTypeData(String questionType , int pageOffest , int pageSize) {
		SubmitQuestionMsgImpl api = new SubmitQuestionMsgImpl();
		try {
			// Sends questionType as a string with the page offset and page size. A null or failed
			// result becomes an empty list.
			List<QuestionItem> qes = api.getQuestionTypeData(questionType+"" , pageOffest, pageSize);
			return qes != null ? qes : new ArrayList<QuestionItem>();
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (WSError e) {
			e.printStackTrace();
		}
		return new ArrayList<QuestionItem>();
	}


	/**
	 * Called with the menu's group and child position. groupIndex must be 0 or 1, because child
	 * holds exactly two groups; the tab label is set from a fresh query of the same table.
	 */
	@Override
	public void CallBack(int groupIndex, int childIndex) {
		if (groupIndex==0) {
			questions = new ArrayList<QuestionType>();
			// Queries the database again for the label. It reads the same rows as child, so
			// childIndex names the same category as type below.
			questions = new SQLiteDataBases_db().getQuestion_all(db,"104");
			// The tab label becomes the category name; the refresh and load-more paths on page 0
			// load the category while type is set.
			age_button.setText(questions.get(childIndex).getName());
		}else if (groupIndex==1) {
			questions = new ArrayList<QuestionType>();
			questions = new SQLiteDataBases_db().getQuestion_all(db,"105");
			age_button.setText(questions.get(childIndex).getName());
		}
		// PageNum and type are set on the main thread before the worker starts, so the worker
		// reads the new category. Later refreshes and load-mores on page 0 keep using this type.
		PageNum = 1;
		type = child.get(groupIndex).get(childIndex).getId();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Fetches the first 10 rows of the chosen category; message 4 rebinds page 0 and
				// also hides the loading view.
				mQuestionItem1 = getQuestionTypeData(type , PageNum , 10 );
				// A failed request comes back empty; null and empty both send 9, which rebinds
				// page 0 and shows the "no data of this type" toast.
				if (mQuestionItem1==null) {
					mHandler.sendEmptyMessage(9);
				}else if(mQuestionItem1.size()>0){
					mHandler.sendEmptyMessage(4);
				}else {
					mHandler.sendEmptyMessage(9);
				}
			}
		}).start();
	}
	
	
	/**
	 * 得到用户信息
	 */
	private void getuserInfo() {
		// Called only from worker threads, since the user fetch is a network request. It reads
		// userID from preferences again rather than from the field.
		IUserApi api = new UserApiImpl();
		try {
			SharedPreferences preferences = getActivity().getSharedPreferences("valrovo", getActivity().MODE_PRIVATE);
			String userId = preferences.getString("userID", null);
			// On JSONException or WSError the previous user value is kept, which may still be null;
			// the user's age and location loaders then return no rows.
			user = api.getUserInfo(userId,"");
			// Logs the fetched user under the tag "ceshi" at verbose level.
			Log.v("ceshi", user+"");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (WSError e) {
			e.printStackTrace();
		}
	}
}
