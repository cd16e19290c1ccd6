/*
 * Shows four swipeable pages: two question lists (pages 0 and 1) filled from
 * SubmitQuestionMsgImpl, and two knowledge grids (pages 2 and 3) read from the local asset
 * database "youlelocal.db". Network fetches run on background threads or AsyncTasks and write the
 * shared fields mDatas1 and mDatas2. They then post message codes to handler, which pushes those
 * lists into two ListAdapter_main instances on the UI thread. A popup built from question types in
 * the same database picks a type that page 0 then loads. Pull-to-refresh, load-more and the
 * refresh button all move the single shared counter PageNum. onActivityCreated must prepare the
 * popup data, header views and pager in that order before the first fetch starts.
 */
package com.valrovo.answer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.valrovo.answer.activity.KnowledgeActivity;
import com.valrovo.answer.activity.Login_Activity;
import com.valrovo.answer.activity.Main_detial_Activity;
import com.valrovo.answer.adapter.Knowledge_gridviewAdapter;
import com.valrovo.answer.adapter.ListAdapter_main;
import com.valrovo.answer.adapter.MyListView;
import com.valrovo.answer.adapter.listAdapter_pop;
import com.valrovo.answer.api.SubmitQuestionApi;
import com.valrovo.answer.api.impl.SubmitQuestionMsgImpl;
import com.valrovo.answer.db.builder.AssetsDataBasesManage;
import com.valrovo.answer.db.builder.SQLiteDataBases_db;
import com.valrovo.answer.model.Knowledge;
import com.valrovo.answer.model.QuestionItem;
import com.valrovo.answer.model.QuestionType;
import com.valrovo.answer.util.CommonUtil;
import com.valrovo.answer.util.http.WSError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class Ask_fragment extends Fragment implements View.OnClickListener{
	
	private ViewPager mViewPager;
	private TextView mUnsolved_Button,mAskyou_Button,mEducation_Button,mCare_button;
	private Button mMenu_Button,mRefresh_Button;
	/**
	 * The four page views in pager order. They are inflated once and reused each time the pager
	 * instantiates or destroys a page, so the index here is the pager position.
	 */
	private List<View> mViews;
	private TextView mUnsolved_Button1,mAskyou_Button1,mEducation_Button1,mCare_button1;
	private ImageView cursor1,cursor2,cursor3,cursor4;
	private PopupWindow mPopupWindow;
	/**
	 * Popup group titles, kept parallel to child: the types listed under group i are child.get(i).
	 */
	List<String> group;
	private listAdapter_pop mAdapter_pop;
	private View mView;
	List<List<QuestionType>> child;
	/**
	 * Grid data captured when the pager builds pages 2 and 3; the grids' click listeners index
	 * into these lists.
	 */
	private List<Knowledge> mKnowledges1;
	private List<Knowledge> mKnowledges2;
	/**
	 * Page 0 and page 1 data. Worker threads replace these lists whole, and load-more appends to
	 * them in place; the handler reads them on the UI thread.
	 */
	private List<QuestionItem> mDatas1;
	private List<QuestionItem> mDatas2;
	ListAdapter_main mAdapter1;
    ListAdapter_main mAdapter2;
	/**
	 * Question type id last chosen in the popup; page 0 refresh and load-more pass it on while the
	 * header text is "所有".
	 */
	private String type;
	AssetsDataBasesManage mManage;
    /**
     * One page counter shared by both lists. Refresh and a popup pick set it to 1, each load-more
     * adds 1, and every page swipe resets it to 1. For example, after three pages on page 0, a
     * swipe to page 1 sets it to 1, so the next load-more there asks for page 2.
     */
    int PageNum =1 ;
	// 显示是否到底部了
    private boolean isButtom;
    /**
     * Loading view shown while a fetch runs and hidden when a result arrives.
     */
    private LinearLayout layout;
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.ask_fragment, container, false);
		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initializeData fills group and child for the popup, init finds the header views that
		// initView's page listener colours, and initView builds the adapters before HttpGetData
		// assigns fetched lists.
		initializeData();
		init();
		initView();
		// Only a CONNECTED state starts the first load; otherwise a toast is shown and both lists
		// stay empty until the refresh button is used.
		NetworkInfo info=CommonUtil.getWifiNetwork(getActivity());
		if (info.getState()==NetworkInfo.State.CONNECTED) {
			HttpGetData();
		}else {
			Toast.makeText(getActivity(), "\u6c92\u6709\u7f51\u7edc", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Looks up the header buttons, second-row labels and cursors through getView(), which is only
	 * available once onCreateView has returned the inflated layout.
	 */
	public void init(){
		layout=(LinearLayout)getView().findViewById(R.id.loading);
		mMenu_Button=(Button)getView().findViewById(R.id.ask_menu_button);
		mMenu_Button.setOnClickListener(this);
		mRefresh_Button=(Button)getView().findViewById(R.id.ask_refresh_button);
		mRefresh_Button.setOnClickListener(this);
		mUnsolved_Button=(TextView)getView().findViewById(R.id.ask_unsolved);
		mUnsolved_Button.setOnClickListener(this);
		mAskyou_Button=(TextView)getView().findViewById(R.id.ask_your);
		mAskyou_Button.setOnClickListener(this);
		mEducation_Button=(TextView)getView().findViewById(R.id.ask_education);
		mEducation_Button.setOnClickListener(this);
		mCare_button=(TextView)getView().findViewById(R.id.ask_care);
		mCare_button.setOnClickListener(this);
		cursor1=(ImageView)getView().findViewById(R.id.cursor1);
		cursor2=(ImageView)getView().findViewById(R.id.cursor2);
		cursor3=(ImageView)getView().findViewById(R.id.cursor3);
		cursor4=(ImageView)getView().findViewById(R.id.cursor4);
		
		mUnsolved_Button1=(TextView)getView().findViewById(R.id.ask_unsolved1);
		// The second-row label under the first tab starts blue, matching page 0 as the first page
		// shown.
		mUnsolved_Button1.setBackgroundColor(Color.BLUE);
		mAskyou_Button1=(TextView)getView().findViewById(R.id.ask_your1);
		
		mEducation_Button1=(TextView)getView().findViewById(R.id.ask_education1);
		
		mCare_button1=(TextView)getView().findViewById(R.id.ask_care1);
	}
	/**
	 * Toggles the type menu below the menu button. Each call inflates a fresh list view and binds
	 * it to group and child, while the PopupWindow itself is created only on the first call.
	 */
	public void ininPop(){
		mView=getActivity().getLayoutInflater().inflate(R.layout.main_popwindow, null);
		ExpandableListView popListView=(ExpandableListView)mView.findViewById(R.id.pop_text1);
		//设置一个适配器
		mAdapter_pop=new listAdapter_pop(getActivity());
		mAdapter_pop.setData(group, child);
		popListView.setAdapter(mAdapter_pop);
		popListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView exListView, View clickedView,
					int groupPosition, int childPosition, long id) {
				// Paging restarts for the new type, so the next load-more on page 0 asks for page
				// 2.
				PageNum=1;
				// groupPosition and childPosition index child exactly as the adapter was fed, so
				// they point at the picked QuestionType.
				type=child.get(groupPosition).get(childPosition).getId();
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						mDatas1=getQuestionTypeData(type,PageNum,10);
						// Message 5 is sent once, also for an empty list (a failed fetch gives one).
						Log.d("mDatas1", String.valueOf(mDatas1));
						if (mDatas1!=null) {
							handler.sendEmptyMessage(5);
						}
					}
				}).start();
				// This text makes page 0's pull-to-refresh and load-more fetch by type; the text
				// "未解决" makes them fetch the unsolved list instead.
				mUnsolved_Button.setText("所有");
				mPopupWindow.dismiss();
				return false;
			}
		});
		if (mPopupWindow==null) {
			// Full width, content height. Being focusable, touchable outside and having a
			// background drawable lets a touch outside the window close it.
			mPopupWindow=new PopupWindow(mView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			mPopupWindow.setFocusable(true);
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		}
		// A second tap of the menu button while the window is open closes it.
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}else {
			showPop(mMenu_Button);
		}
		
	}
	/**
	 * Runs on the thread that created the fragment, so the background fetch threads post message
	 * codes here instead of touching views. Codes: 1 and 2 fill the adapters for pages 0 and 1, 3
	 * and 4 push new data into them and show the pager again, 5 only refreshes page 0, and 6
	 * reports a failed fetch.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Page 0's first fill also ends the loading view that init left in the layout.
				layout.setVisibility(View.GONE);
				// mAdapter1 and mAdapter2 are made with the pager adapter, so codes 3 to 5 always
				// find them; messages 1 and 2 fill them once the first fetch answers.
				mAdapter1.setData(mDatas1);
				mAdapter1.notifyDataSetChanged();
				break;
			case 2:
				mAdapter2.setData(mDatas2);
				mAdapter2.notifyDataSetChanged();
				break;
			case 3:
				// Clearing the bottom flag means the next idle scroll loads nothing until onScroll
				// sees the last row again.
				isButtom=false;
				mAdapter1.setData(mDatas1);
				mAdapter1.notifyDataSetChanged();
				layout.setVisibility(View.GONE);
				mViewPager.setVisibility(View.VISIBLE);
				break;
			case 4:
				isButtom=false;
				mAdapter2.setData(mDatas2);
				mAdapter2.notifyDataSetChanged();
				layout.setVisibility(View.GONE);
				mViewPager.setVisibility(View.VISIBLE);
				break;
			case 5:
				mAdapter1.setData(mDatas1);
				mAdapter1.notifyDataSetChanged();
				break;
			case 6:
				Toast.makeText(getActivity(), "\u6c92\u6709\u7f51\u7edc", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};
		
	/**
	 * Drops the popup under the anchor, shifted 5 pixels down and not sideways.
	 */
	public void showPop(View v){
		mPopupWindow.showAsDropDown(v,0,5);     
	}
	/**
	 * Builds the four page views, two list layouts then two grid layouts. Their order must match
	 * the positions used by onClick and onPageSelected.
	 */
	public void initView(){
		
		mViews=new ArrayList<View>();
		View view= new View(getActivity());
		view=LayoutInflater.from(getActivity()).inflate(R.layout.main_listview, null);
		View view2= new View(getActivity());
		view2=LayoutInflater.from(getActivity()).inflate(R.layout.main_listview, null);
		View view3= new View(getActivity());
		view3=LayoutInflater.from(getActivity()).inflate(R.layout.gridview, null);
		View view4= new View(getActivity());
		view4=LayoutInflater.from(getActivity()).inflate(R.layout.gridview, null);
		
		mViews.add(view);
		mViews.add(view2);
		mViews.add(view3);
		mViews.add(view4);
		
		mViewPager=(ViewPager)getView().findViewById(R.id.ask_viewPager);
		// Constructing the pager adapter resets mDatas1 and mDatas2 and creates mAdapter1 and
		// mAdapter2, which the handler needs.
		mViewPager.setAdapter(new Ask_PagerAdapter());
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// The selected tab's header text turns red1 and its cursor is shown; the other
				// three tabs get yeka text and hidden cursors.
				if (position==0) {
					mUnsolved_Button.setTextColor(getResources().getColor(R.color.red1));
					cursor1.setVisibility(View.VISIBLE);
					mUnsolved_Button1.setTextColor(getResources().getColor(R.color.yeka));
					
					mAskyou_Button.setTextColor(getResources().getColor(R.color.yeka));
					cursor2.setVisibility(View.INVISIBLE);
					mAskyou_Button1.setTextColor(getResources().getColor(R.color.yeka));
					
					mEducation_Button.setTextColor(getResources().getColor(R.color.yeka));
					cursor3.setVisibility(View.INVISIBLE);
					mEducation_Button1.setTextColor(getResources().getColor(R.color.yeka));
					
					mCare_button.setTextColor(getResources().getColor(R.color.yeka));
					cursor4.setVisibility(View.INVISIBLE);
					mCare_button1.setTextColor(getResources().getColor(R.color.yeka));
					
					
				}else if (position==1) {
					mUnsolved_Button.setTextColor(getResources().getColor(R.color.yeka));
					cursor1.setVisibility(View.INVISIBLE);
					
					mAskyou_Button.setTextColor(getResources().getColor(R.color.red1));
					cursor2.setVisibility(View.VISIBLE);
					mAskyou_Button1.setBackgroundColor(Color.BLACK);
					
					mEducation_Button.setTextColor(getResources().getColor(R.color.yeka));
					cursor3.setVisibility(View.INVISIBLE);
					mEducation_Button1.setBackgroundColor(Color.BLACK);
					
					mCare_button.setTextColor(getResources().getColor(R.color.yeka));
					cursor4.setVisibility(View.INVISIBLE);
					mCare_button1.setBackgroundColor(Color.BLACK);
					
					
				}else if (position==2) {
					mUnsolved_Button.setTextColor(getResources().getColor(R.color.yeka));
					cursor1.setVisibility(View.INVISIBLE);
					mUnsolved_Button1.setTextColor(Color.BLUE);
					
					mAskyou_Button.setTextColor(getResources().getColor(R.color.yeka));
					cursor2.setVisibility(View.INVISIBLE);
					mAskyou_Button1.setBackgroundColor(Color.BLACK);
					
					mEducation_Button.setTextColor(getResources().getColor(R.color.red1));
					cursor3.setVisibility(View.VISIBLE);
					mEducation_Button1.setBackgroundColor(Color.BLACK);
					
					mCare_button.setTextColor(getResources().getColor(R.color.yeka));
					cursor4.setVisibility(View.INVISIBLE);
					mCare_button1.setBackgroundColor(Color.BLACK);
					
					
				}else if (position==3) {
					mUnsolved_Button.setTextColor(getResources().getColor(R.color.yeka));
					cursor1.setVisibility(View.INVISIBLE);
					mUnsolved_Button1.setTextColor(Color.BLUE);
					
					mAskyou_Button.setTextColor(getResources().getColor(R.color.yeka));
					cursor2.setVisibility(View.INVISIBLE);
					mAskyou_Button1.setBackgroundColor(Color.BLACK);
					
					mEducation_Button.setTextColor(getResources().getColor(R.color.yeka));
					cursor3.setVisibility(View.INVISIBLE);
					mEducation_Button1.setBackgroundColor(Color.BLACK);
					
					mCare_button.setTextColor(getResources().getColor(R.color.red1));
					cursor4.setVisibility(View.VISIBLE);
					mCare_button1.setBackgroundColor(Color.BLACK);
					
					
				}
			}
			
			@Override
			public void onPageScrolled(int positon, float positonOffset, int positionOffsetPixels) {
				
				// This runs repeatedly while any page swipe or setCurrentItem scroll is in
				// progress, so each page change restarts paging at 1.
				PageNum=1;
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		// Tab labels jump to pages 0 to 3; the menu button toggles the popup; the refresh button
		// reloads both lists.
		switch (v.getId()) {
		case R.id.ask_menu_button:
			ininPop();
			break;
		case R.id.ask_unsolved:
			mViewPager.setCurrentItem(0);
			break;
		case R.id.ask_your:
			mViewPager.setCurrentItem(1);
			break;
		case R.id.ask_education:
			mViewPager.setCurrentItem(2);
			break;
		case R.id.ask_care:
			mViewPager.setCurrentItem(3);
			break;
		case R.id.ask_refresh_button:
			// The refresh button hides the pager and shows the loading view. Messages 3 and 4
			// reverse this, also for an empty result (a failed fetch gives one).
			layout.setVisibility(View.VISIBLE);
			mViewPager.setVisibility(View.GONE);
			
				
				// Both fetches run one after the other on one thread, so page 1's request starts
				// only after page 0's returns. Neither method returns null, so codes 3 and 4 are
				// always posted.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						// The refresh button always reloads the unsolved list from page 1,
						// whatever type the popup chose, and leaves the header text unchanged.
						mDatas1=getUnsolvedQuestion(1);
						if (mDatas1!=null) {
							handler.sendEmptyMessage(3);
						}
						mDatas2=getAskyouQuestion(1);
						if (mDatas2!=null) {
							handler.sendEmptyMessage(4);
						}
					}
				}).start();
			
			// Page 1 counts the user as logged in only when both "name" and "userID" are stored.
			SharedPreferences preferences=getActivity().getSharedPreferences("valrovo" ,Context.MODE_PRIVATE );
			String name=preferences.getString("name", null);
			String userId=preferences.getString("userID", null);
			if(name!=null&&userId!=null){
				 // instantiateItem wires page 1 only when the pager creates it, so refresh repeats
				 // that wiring to reflect a login or logout since then.
				 View view2=mViews.get(1);
			     final MyListView mListView=(MyListView)view2.findViewById(R.id.main_listView);
			     mListView.setVisibility(View.VISIBLE);
			     LinearLayout ll_login_button=(LinearLayout)view2.findViewById(R.id.ll_login_button);
			     ll_login_button.setVisibility(View.GONE);
			     //下拉刷新
			     mListView.setonRefreshListener(new MyListView.OnRefreshListener() {
						
						@Override
						public void onRefresh() {
							// doInBackground waits one second and then fetches page 1 off the UI
							// thread. onPostExecute runs on the UI thread, so it may touch the
							// adapter and end the pull animation.
							new AsyncTask<Void, Void, Void>() {

								@Override
								protected Void doInBackground(Void... params) {
									try {
										Thread.sleep(1000);
									} catch (Exception e) {
										e.printStackTrace();
									}
									PageNum=1;
									mDatas2=getAskyouQuestion(PageNum);
									return null;
								}
								@Override
								protected void onPostExecute(Void result) {
									mAdapter2.setData(mDatas2);
									mAdapter2.notifyDataSetChanged();
									mListView.onRefreshComplete();
								}
							}.execute(null, null, null);
						}
					});
			   //上拉刷新
			     mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
						
						@Override
						public void onScrollStateChanged(AbsListView absListView, int scrollState) {
							// Fires when scrolling stops after onScroll has flagged the bottom.
							// getAskyouQuestion runs here on the thread that delivers scroll
							// events.
							if ((scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE)&isButtom) {
								PageNum++;
								List<QuestionItem> qes = getAskyouQuestion(PageNum);
								// An empty page adds nothing and leaves isButtom set and PageNum
								// advanced. For example, if page 3 comes back empty, the next idle
								// event asks for page 4.
								if (qes != null && qes.size() > 0) {
									mDatas2.addAll(qes);
									handler.sendEmptyMessage(4);
								}
							}
						}
						
						@Override
						public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
							// The last row is visible when first plus visible count reaches the
							// total; for example, 20 items with first 15 and 5 visible sets the
							// flag.
							if (totalItemCount == firstVisibleItem
									+ visibleItemCount) {
								isButtom = true;
							}
						}
					});
			     mListView.setAdapter(mAdapter2);
			     mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						
						@Override
						public void onItemClick(AdapterView<?> adapter, View view,
								int position, long id) {
							Intent intent =new Intent(getActivity(), Main_detial_Activity.class);
							Bundle bundle =new Bundle();
							// Item positions are shifted down by one before indexing mDatas2, so
							// position 1 opens the first question.
							Log.d("questionItem", String.valueOf(mDatas2.get(position-1).getQuestionId()));
							bundle.putSerializable("user", mDatas2.get(position-1));
							intent.putExtra("user", bundle);
							startActivity(intent);
						}
					});
			}else{
				// Without both stored keys, page 1 hides its list and shows a button that opens
				// Login_Activity.
				View view2=mViews.get(1);
				ListView mListView=(ListView)view2.findViewById(R.id.main_listView);
			    mListView.setVisibility(View.GONE);
			    
			    LinearLayout ll_login_button=(LinearLayout)view2.findViewById(R.id.ll_login_button);
			    ll_login_button.setVisibility(View.VISIBLE);
			    final Button login_button=(Button)view2.findViewById(R.id.login_button);
			    login_button.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent1=new Intent(getActivity(),Login_Activity.class);
						startActivity(intent1);
					}
				});
			}
			break;
		default:
			break;
		}
		
	}
//	 未解决的方法
	private List<QuestionItem> getUnsolvedQuestion(int PageNum){
		SubmitQuestionApi questionMsgImpl = new SubmitQuestionMsgImpl();
		List<QuestionItem> mDatas1 = new ArrayList<QuestionItem>();
		try {
			mDatas1 = questionMsgImpl.getUnresoledQuestionList(PageNum, 10);
			if (mDatas1 == null) {
				handler.sendEmptyMessage(6);
				mDatas1 = new ArrayList<QuestionItem>();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(6);
		} catch (WSError e) {
			e.printStackTrace();
			handler.sendEmptyMessage(6);
		}
		return mDatas1;
	}
    // 求助你的方法
	private List<QuestionItem> getAskyouQuestion(int PageNum) {

		SubmitQuestionApi questionMsgImpl = new SubmitQuestionMsgImpl();
		List<QuestionItem> mDatas2 = new ArrayList<QuestionItem>();
		try {
			// No stored user id means no request is made, and the method returns an empty list.
			String  uid=getActivity().getSharedPreferences("valrovo" , Context.MODE_PRIVATE).getString("userID", null);
			if(uid!=null){
				Log.d("cesi", "cesh");
					uid=getActivity().getSharedPreferences("valrovo" , Context.MODE_PRIVATE).getString("userID" , null);
					mDatas2 = questionMsgImpl.getAskyouQuestionList(uid,PageNum, 10);	
					if (mDatas2 == null) {
						handler.sendEmptyMessage(6);
						mDatas2 = new ArrayList<QuestionItem>();
					}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(6);
		} catch (WSError e) {
			e.printStackTrace();
			handler.sendEmptyMessage(6);
		}
		return mDatas2;
	}
    /**
     * The first load runs off the UI thread. Each list's adapter is filled with what its fetch
     * returns, also an empty list.
     */
    public void HttpGetData() {
		new Thread(new Runnable() {

			public void run() {
				// PageNum is normally 1 here, since nothing has advanced it before the first load.
				mDatas1 = getUnsolvedQuestion(PageNum);
				if (mDatas1 != null) {
					handler.sendEmptyMessage(1);
				}

				mDatas2 = getAskyouQuestion(PageNum);
				if (mDatas2 != null) {
					handler.sendEmptyMessage(2);
				}
			}
		}).start();

	}

	
	/**
	 * Builds the popup data: group 0 gets what getQuestion_all returns for "104" and group 1 what
	 * it returns for "105", so group and child share indices.
	 */
	private void initializeData() {
	//	获取数据库的引用
		AssetsDataBasesManage.initManager(getActivity());
		SQLiteDatabase database=AssetsDataBasesManage.getManager().getDatabase("youlelocal.db");
		group=new ArrayList<String>();
		child=new ArrayList<List<QuestionType>>();
		addInfo("教育",new SQLiteDataBases_db().getQuestion_all(database, "104"));
		addInfo("保健",new SQLiteDataBases_db().getQuestion_all(database, "105"));
	}

	/**
	 * Appends a title and a copy of its types together, which keeps group and child the same
	 * length. infos must not be null, since its size is read.
	 */
	private void addInfo(String groupInfo, List<QuestionType> infos) {
		group.add(groupInfo);
		List<QuestionType> childitem=new ArrayList<QuestionType>();
		for (int i = 0; i < infos.size(); i++) {
			childitem.add(infos.get(i));
		}
		child.add(childitem);
	}
	/**
	 * Fetches one page of questions for a type id. A null result or exception posts code 6, and
	 * the method then returns an empty list, never null.
	 */
	private List<QuestionItem> getQuestionTypeData(String qtyId,int pageOffest,int pageSize) {
		SubmitQuestionMsgImpl impl=new SubmitQuestionMsgImpl();
		try {
			List<QuestionItem> list = impl.getQuestionTypeData(qtyId,pageOffest,pageSize);
			if (list != null) {
				return list;
			}
			handler.sendEmptyMessage(6);
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(6);
		} catch (WSError e) {
			e.printStackTrace();
			handler.sendEmptyMessage(6);
		}
		return new ArrayList<QuestionItem>();
	}	
	
	/**
	 * Serves the fixed views in mViews and wires each page's data and listeners when the pager
	 * creates that page.
	 */
	public class Ask_PagerAdapter extends PagerAdapter{
		public Ask_PagerAdapter() {
			// Creating the adapter replaces both data lists with empty ones, so it must be
			// constructed before any fetch result is assigned; the list adapters start on them.
			mDatas1=new ArrayList<QuestionItem>();
			mDatas2=new ArrayList<QuestionItem>();
			mAdapter1=new ListAdapter_main(getActivity(),handler);
			mAdapter1.setData(mDatas1);
			mAdapter2=new ListAdapter_main(getActivity(),handler);
			mAdapter2.setData(mDatas2);
		}
	
		@Override
		public int getCount() {
			
			return mViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			
			// instantiateItem returns the page view itself, so identity comparison matches a page
			// to its key.
			return arg1==arg0;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The stored view is added back each time; destroyItem removes it but keeps it in
			// mViews, so the setup below runs again on recreation.
			container.addView(mViews.get(position));
			View view = mViews.get(position);
			// The grid on page 2 lists the rows of table "jc_knowledge_lb104" and passes "教育" as
			// the "before" extra; page 3 does the same with "jc_knowledge_lb105" and "保健".
			if (position==2) {
				GridView gridview=(GridView)view.findViewById(R.id.gridview);
				Knowledge_gridviewAdapter knowledge_gridviewAdapter=new Knowledge_gridviewAdapter(getActivity());
				//获取数据库的引用
				AssetsDataBasesManage.initManager(getActivity());
				mManage=AssetsDataBasesManage.getManager();
				SQLiteDatabase database=mManage.getDatabase("youlelocal.db");
				List<Knowledge> mKnowledges=new SQLiteDataBases_db().getKnowledge_All(database, "jc_knowledge_lb104");
				mKnowledges1=mKnowledges;
				knowledge_gridviewAdapter.setData(mKnowledges);
				gridview.setAdapter(knowledge_gridviewAdapter);
				gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent=new Intent(getActivity(), KnowledgeActivity.class);
						// The clicked position indexes mKnowledges1, the same list given to this
						// grid's adapter.
						intent.putExtra("id", mKnowledges1.get(position).getId());
						intent.putExtra("before", "教育");
						intent.putExtra("behind", mKnowledges1.get(position).getTitle());
						startActivity(intent);
					}
				});
			}else if (position==3) {
				GridView gridview=(GridView)view.findViewById(R.id.gridview);
				Knowledge_gridviewAdapter knowledge_gridviewAdapter=new Knowledge_gridviewAdapter(getActivity());
				//获取数据库的引用
				AssetsDataBasesManage.initManager(getActivity());
				SQLiteDatabase database=AssetsDataBasesManage.getManager().getDatabase("youlelocal.db");
				List<Knowledge> mKnowledges=new SQLiteDataBases_db().getKnowledge_All(database, "jc_knowledge_lb105");
				mKnowledges2=mKnowledges;
				knowledge_gridviewAdapter.setData(mKnowledges);
				gridview.setAdapter(knowledge_gridviewAdapter);
				gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent=new Intent(getActivity(), KnowledgeActivity.class);
						intent.putExtra("id", mKnowledges2.get(position).getId());
						intent.putExtra("before", "保健");
						intent.putExtra("behind", mKnowledges2.get(position).getTitle());
						startActivity(intent);
					}
				});
			}else if (position==0) {
				// Page 0 list: pull-to-refresh and load-more choose their source by the header
				// text, and mDatas1 is left unchanged if the text is neither "所有" nor "未解决".
				final MyListView mListView=(MyListView)view.findViewById(R.id.main_listView);
				mListView.setonRefreshListener(new MyListView.OnRefreshListener() {
							
							@Override
							public void onRefresh() {
								new AsyncTask<Void, Void, Void>() {

									@Override
									protected Void doInBackground(Void... params) {
										try {
											Thread.sleep(1000);
										} catch (Exception e) {
											e.printStackTrace();
										}
										PageNum=1;
										// doInBackground is not on the UI thread, so the loading
										// view is shown through handler.post.
										handler.post(new Runnable() {
											
											@Override
											public void run() {
												layout.setVisibility(View.VISIBLE);
											}
										});
										if (mUnsolved_Button.getText().equals("所有")) {
											mDatas1=getQuestionTypeData(type,PageNum,10);
										}else if(mUnsolved_Button.getText().equals("未解决")){
											mDatas1=getUnsolvedQuestion(PageNum);
										}
										return null;
									}
									@Override
									protected void onPostExecute(Void result) {
										// onPostExecute runs on the UI thread and hides the
										// loading view again after the fetch.
										layout.setVisibility(View.GONE);
										mAdapter1.setData(mDatas1);
										mAdapter1.notifyDataSetChanged();
										mListView.onRefreshComplete();
									}
								}.execute(null, null, null);
							}
						});
				mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
					
					@Override
					public void onScrollStateChanged(AbsListView absListView, int scrollState) {
						// Same bottom-then-idle test as page 1; results are appended to mDatas1
						// and code 3 redisplays them.
						if ((scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE)&isButtom) {
							Log.d("execute", "次数");
							PageNum++;
							List<QuestionItem> qes=null;
							if (mUnsolved_Button.getText().equals("所有")) {
								qes = getQuestionTypeData(type,PageNum,10);
							}else if(mUnsolved_Button.getText().equals("未解决")){
								qes = getUnsolvedQuestion(PageNum);
							}
							if (qes != null && qes.size() > 0) {
								
								mDatas1.addAll(qes);
								handler.sendEmptyMessage(3);
							}
						}
					}
					
					@Override
					public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
						if (totalItemCount == firstVisibleItem
								+ visibleItemCount) {
							isButtom = true;
						}
					}
				});
				
				mListView.setAdapter(mAdapter1);
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					
					@Override
					public void onItemClick(AdapterView<?> adapter, View view,
							int position, long id) {
						Intent intent =new Intent(getActivity(), Main_detial_Activity.class);
						Bundle bundle =new Bundle();
						// As on page 1, the click position is shifted by one before indexing
						// mDatas1.
						Log.d("questionItem", String.valueOf(mDatas1.get(position-1).getQuestionId()));
						bundle.putSerializable("user", mDatas1.get(position-1));
						intent.putExtra("user", bundle);
						startActivity(intent);
					}
				});
			}else if (position==1) {
				// Page 1 shows its list only when both "name" and "userID" are stored, the same
				// check the refresh button repeats.
				SharedPreferences preferences=getActivity().getSharedPreferences("valrovo" ,Context.MODE_PRIVATE );
				String name=preferences.getString("name", null);
				String userId=preferences.getString("userID", null);
				if(name!=null&&userId!=null){
				     final MyListView mListView=(MyListView)view.findViewById(R.id.main_listView);
				     mListView.setVisibility(View.VISIBLE);
				     LinearLayout ll_login_button=(LinearLayout)view.findViewById(R.id.ll_login_button);
				     ll_login_button.setVisibility(View.GONE);
				     //下拉刷新
				     mListView.setonRefreshListener(new MyListView.OnRefreshListener() {
							
							@Override
							public void onRefresh() {
								new AsyncTask<Void, Void, Void>() {

									@Override
									protected Void doInBackground(Void... params) {
										try {
											Thread.sleep(1000);
										} catch (Exception e) {
											e.printStackTrace();
										}
										PageNum=1;
										mDatas2=getAskyouQuestion(PageNum);
										return null;
									}
									@Override
									protected void onPostExecute(Void result) {
										mAdapter2.setData(mDatas2);
										mAdapter2.notifyDataSetChanged();
										mListView.onRefreshComplete();
									}
								}.execute(null, null, null);
							}
						});
				   //上拉刷新
				     mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
							
							@Override
							public void onScrollStateChanged(AbsListView absListView, int scrollState) {
								if ((scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE)&isButtom) {
									PageNum++;
									List<QuestionItem> qes = getAskyouQuestion(PageNum);
									if (qes != null && qes.size() > 0) {
										mDatas2.addAll(qes);
										handler.sendEmptyMessage(4);
									}
								}
							}
							
							@Override
							public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
								if (totalItemCount == firstVisibleItem
										+ visibleItemCount) {
									isButtom = true;
								}
							}
						});
				     mListView.setAdapter(mAdapter2);
				     mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							
							@Override
							public void onItemClick(AdapterView<?> adapter, View view,
									int position, long id) {
								Intent intent =new Intent(getActivity(), Main_detial_Activity.class);
								Bundle bundle =new Bundle();
								Log.d("questionItem", String.valueOf(mDatas2.get(position-1).getQuestionId()));
								bundle.putSerializable("user", mDatas2.get(position-1));
								intent.putExtra("user", bundle);
								startActivity(intent);
							}
						});
				}else{
					View view2=mViews.get(position);
				    ListView mListView=(ListView)view2.findViewById(R.id.main_listView);
				    mListView.setVisibility(View.GONE);
				    LinearLayout ll_login_button=(LinearLayout)view2.findViewById(R.id.ll_login_button);
				    ll_login_button.setVisibility(View.VISIBLE);
				    final Button login_button=(Button)view2.findViewById(R.id.login_button);
				    
				    login_button.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent1=new Intent(getActivity(),Login_Activity.class);
							startActivity(intent1);
						}
					});
				}
			}
			return mViews.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only the view's attachment to the pager is undone; the view stays in mViews for
			// reuse.
			container.removeView(mViews.get(position));
		}
		
	}

}
