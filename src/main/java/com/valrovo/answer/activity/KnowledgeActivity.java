/*
 * Shows a paged list of knowledge items for the type id passed in the intent. The list is first
 * read from the local assets database and, when the Wi-Fi info reports CONNECTED, replaced by page
 * 1 from the network. Scrolling to the last row and stopping raises PageNum, and fillData fetches
 * that page on a background thread. The thread posts messages to handler: message 2 appends the
 * page, message 3 shows an end toast, and message 1 refreshes the adapter and clears isLoading.
 * knowledges, PageNum and isLoading are shared by the scroll listener, that thread and handler.
 * Tapping a row opens the detail screen with that item and the header texts.
 */
package com.valrovo.answer.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.valrovo.answer.MainActivity;
import com.valrovo.answer.R;
import com.valrovo.answer.adapter.Knowledge_listAdapter;
import com.valrovo.answer.api.impl.SubmitQuestionMsgImpl;
import com.valrovo.answer.db.builder.AssetsDataBasesManage;
import com.valrovo.answer.db.builder.SQLiteDataBases_db;
import com.valrovo.answer.model.Knowledge;
import com.valrovo.answer.util.CommonUtil;
import com.valrovo.answer.util.http.WSError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class KnowledgeActivity extends Activity implements View.OnClickListener {
	private Knowledge_listAdapter adapter;
	private ListView mListView;
	/**
	 * Set when a page fetch starts and cleared by message 1, so an idle scroll during a fetch
	 * starts no second request.
	 */
	private boolean isLoading = false; // 是否正在加载数据
	private int PageNum = 1;
	private List<Knowledge> knowledges = new ArrayList<Knowledge>();
	/**
	 * Holds the latest network result from getKnowledgeData, including null on failure.
	 */
	private List<Knowledge> fetchedKnowledges = new ArrayList<Knowledge>();
	private Button btn_back;
	private Button home;
	private String[] titles;
	private String before,behind;
	private AssetsDataBasesManage manage;
	private TextView knowledge_head_before;
	private TextView knowledge_head_behind;
	private SQLiteDatabase db;
	private ListView myListView;

	private Context context;
	private int id;
	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs
	 * there and may touch the adapter and knowledges.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The adapter is created in onCreate, so this branch normally hands it knowledges
				// again (fillData may have fetched a new list) and refreshes it.
				if (adapter == null) {
					adapter = new Knowledge_listAdapter(getApplicationContext());
					adapter.setData(knowledges);
					mListView.setAdapter(adapter);
				} else {
					adapter.setData(knowledges);
					adapter.notifyDataSetChanged();
				}
				// 加载更多结束之后isLoading标识改为false
				isLoading = false;
				break;
			case 2:
				// msg.obj is the page list from fillData; appending here keeps every change to
				// knowledges on the thread that the adapter reads it from.
				knowledges.addAll((List<Knowledge>) msg.obj);
				Toast.makeText(getApplicationContext(), "加载更多数据", Toast.LENGTH_SHORT)
						.show();
				break;
			case 3:
				Toast.makeText(getApplicationContext(), "无更多数据!", Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.knowledge_listview);
		Intent intent = getIntent();
		// -1 is used when the caller passed no id, and it is then passed to both the database and
		// network queries.
		id = intent.getIntExtra("id",-1);
		before = intent.getStringExtra("before"); 
		behind = intent.getStringExtra("behind"); 
		adapter = new Knowledge_listAdapter(getApplicationContext());
		knowledge_head_before = (TextView) findViewById(R.id.knowledge_head_before);
		knowledge_head_behind = (TextView) findViewById(R.id.knowledge_head_behind);
		knowledge_head_before.setText(before);
		knowledge_head_behind.setText(behind);
		
		btn_back = (Button) findViewById(R.id.btn_back);
		home = (Button) findViewById(R.id.home);
		btn_back.setOnClickListener(this);
		home.setOnClickListener(this);
		
		// initManager must run before getManager, which returns the manager it set up.
		AssetsDataBasesManage.initManager(getApplicationContext());
		manage =AssetsDataBasesManage.getManager();

		db = manage.getDatabase("youlelocal.db");
		
		// The local rows are loaded before the network check, so the adapter has data even when
		// the online branch later replaces it.
		knowledges = new SQLiteDataBases_db().getKnowledge_All(db, "jc_knowledge", id);
		adapter.setData(knowledges);
 		NetworkInfo activeNetwork = CommonUtil.getWifiNetwork(KnowledgeActivity.this);
		// Only the state of the Wi-Fi info is checked; on CONNECTED, page 1 is requested here on
		// the calling thread and replaces the local rows.
		if(activeNetwork.getState() == NetworkInfo.State.CONNECTED) { //有网请求接口
			knowledges = getKnowledgeData(id,1);
			//第一次运行的数据	
			adapter.setData(knowledges);
		}else { // 没有网络查询本地数据库
			AssetsDataBasesManage.initManager(getApplicationContext());
			manage =AssetsDataBasesManage.getManager();
			db = manage.getDatabase("youlelocal.db");
			knowledges =  new SQLiteDataBases_db().getKnowledge_All(db, "jc_knowledge", id);
			adapter.setData(knowledges);
			}
		
		myListView = (ListView) findViewById(R.id.knowledge_list);
		myListView.setAdapter(adapter);//设置adapter
		
		myListView.setOnScrollListener(new AbsListView.OnScrollListener() {/// 添加滑动状态的监听
					//当状态改变的时候执行方法
						@Override
						public void onScrollStateChanged(AbsListView arg0,int scrollState) {
							switch (scrollState) {//获得滑动状态的状态值
							case AbsListView.OnScrollListener.SCROLL_STATE_IDLE://滑动停止状态
								if(isLoading){
									Toast.makeText(getApplicationContext(),"数据已经加载了",Toast.LENGTH_SHORT).show();
									break;
								}
								// Example: with 10 items, the last visible position 9 equals
								// total-1, so page 2 is requested.
								int postion =myListView.getLastVisiblePosition();//获得屏幕上的最后一个条目
								int total = knowledges == null ? 0 : knowledges.size();
								if(postion == total-1){
									PageNum++;
									fillData();//重新填充数据  
									// Setting the flag after start() still works, because message
									// 1 is handled on this main thread only after the listener
									// returns.
									isLoading = true;
								}
								break;
							case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL://触摸状态
								break;
							case AbsListView.OnScrollListener.SCROLL_STATE_FLING:// 惯性状态(离开listview一段时间的时候)
								break;
							}
						}
						// 当滑动的时候调用的方法
						@Override
						public void onScroll(AbsListView arg0, int arg1, int arg2,
								int arg3) {
						}
					});
		
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View viwe, int position,
					long id) {
				Intent intent = new Intent(getApplicationContext(), KnowledgeTitalActivity.class);
				Bundle bundle = new Bundle();
				// position indexes knowledges directly, which is the list last given to the
				// adapter, so the row and the item match.
				bundle.putSerializable("detial", knowledges.get(position));
				intent.putExtra("name", bundle);
				intent.putExtra("before", before);
				intent.putExtra("behind", behind);
				
				startActivity(intent);
			}
		});
	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		case R.id.home:
			Intent intent = new Intent(getApplicationContext(),
					MainActivity.class);
			// 打开新的Activity
			startActivity(intent);
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * 在后台线程请求下一页数据并通知adapter刷新
	 */
	private void fillData() {
		new Thread() {
			public void run() {
				if (knowledges == null) {
					// Page 1 is fetched here when the list is null, which happens when the network
					// fetch in onCreate caught an exception and returned null; paging goes on from it.
					PageNum = 1;
					knowledges =  getKnowledgeData(id,1);
					
				} else {
					// PageNum has already been incremented by the scroll listener, so this is the
					// next page after those already shown.
					List<Knowledge> knowledge = getKnowledgeData(id,PageNum);
					if (knowledge == null || knowledge.size()==0) {
						handler.sendEmptyMessage(3);
					} else {
						// Message 2 appends the new page on the main thread, before message 1
						// asks it to call notifyDataSetChanged.
						handler.obtainMessage(2, knowledge).sendToTarget();
					}
				}
				// 发送数据填充adapter
				handler.sendEmptyMessage(1);
			};
		}.start();
	}
	
	/**
	 * Returns null when the request throws JSONException or WSError; the result is also kept in
	 * fetchedKnowledges.
	 */
	private List<Knowledge> getKnowledgeData(int knowChildTypeId, int currentPage) {
		SubmitQuestionMsgImpl submitImpl = new SubmitQuestionMsgImpl();
		try {
			fetchedKnowledges = submitImpl.getKnowledgeData(knowChildTypeId, currentPage);
			return fetchedKnowledges;
			
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (WSError e) {
			e.printStackTrace();
		}
		return null;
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
