/*
 * Builds the search screen: a text search with a pop-up for choosing question or person search,
 * plus a two-page pager with a tab row above it. onActivityCreated finds the widgets and builds
 * the pop-up and both pages, then starts a background thread that fetches keywords from the server
 * into the static keywords list. The thread reports back through MyHandle with message 1 (words
 * loaded) or 7 (no network or a failed request). Only message 1 attaches Search_ViewPagerAdapter,
 * which feeds the words into the KeywordsFlow page and fills the expert page with two lists read
 * from a local database.
 */
package com.valrovo.answer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.valrovo.answer.activity.SearchActivity;
import com.valrovo.answer.adapter.ExpertAdapter;
import com.valrovo.answer.api.impl.SubmitQuestionMsgImpl;
import com.valrovo.answer.db.builder.AssetsDataBasesManage;
import com.valrovo.answer.db.builder.SQLiteDataBases_db;
import com.valrovo.answer.model.Expert;
import com.valrovo.answer.model.Words;
import com.valrovo.answer.randomkeyWords.KeywordsFlow;
import com.valrovo.answer.util.http.WSError;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;

/**
 * @ClassName: Search_fragment
 * @Description:搜索界面布局
 *
 */
@SuppressLint("CutPasteId")
public class Search_fragment extends Fragment implements View.OnClickListener {

    // 声明相关控件
    private Button left_button;
    private EditText editText;
    /**
     * layout is the loading view and net is the no-network view; MyHandle hides the first and may
     * show the second.
     */
    private LinearLayout layout,net;
    private ViewPager viewPager, expert_ViewPager;
    private Search_ViewPagerAdapter viewPagerAdapter;
    private List<View> views;
    /**
     * Tab labels and their cursor images are kept in step: the tab for the shown page turns red1
     * with its cursor visible, and the others turn yeka with their cursors hidden.
     */
    private TextView hot_button, vip_button, vip_button2
    		, expert_deital, choose_change
    		, expert_deital2, choose_change2;
    
    private ImageView search_image, cursor1,cursor2,cursor3;
    private KeywordsFlow mKeywordsFlow ;
    private PopupWindow search_pop;
    /**
     * Created when the fragment is constructed, so the Handler binds to that thread's looper, and
     * handleMessage runs there even though the background thread in onActivityCreated sends the
     * messages.
     */
    private MyHandle handle = new MyHandle();
    
    /**
     * Hold the expert lists last read for the two inner expert pages.
     */
    private List<Expert> experts1, experts2;
    private TextView text_ques, text_name;
    /**
     * Static, so it is shared by every instance of this fragment; init replaces it with a new
     * empty list each time the activity is created.
     */
    public static ArrayList<String> keywords = null;//用于存储随机搜索的数据
    AssetsDataBasesManage manage;//数据库
    @Override
    public void onDestroy() {
        super.onDestroy();//销毁数据
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,//创建视图
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.search_fragment, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {//在active中进行加载数据和控件
        super.onActivityCreated(savedInstanceState);
        left_button = (Button) getView().findViewById(R.id.search_left_button);
        left_button.setOnClickListener(this);
        editText = (EditText) getView().findViewById(R.id.search_edit);
        // 热门选择
        hot_button = (TextView) getView().findViewById(R.id.search_hot_button);
        hot_button.setOnClickListener(this);
        // 行家问答
        vip_button = (TextView) getView().findViewById(R.id.search_vip_button);
        vip_button.setOnClickListener(this);

        vip_button2 = (TextView) getView().findViewById(R.id.search_vip_button2);
        vip_button2.setOnClickListener(this);
        viewPager = (ViewPager) getView().findViewById(R.id.search_viewPager);
        viewPagerAdapter = new Search_ViewPagerAdapter();
        
        // The listener uses cursor1 to cursor3, which are found further down; it only fires once
        // pages exist, after MyHandle sets the adapter, so the fields are set by then.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {//viewpager滑动到目标页面的调用
				// Page 0 highlights the hot tab. Page 1 always highlights vip_button here,
				// whichever inner expert page is showing; the inner pager's own listener moves the
				// highlight to vip_button2.
				if(position == 0){
					hot_button.setTextColor(getResources().getColor(R.color.red1));
					cursor1.setVisibility(View.VISIBLE);
					vip_button.setTextColor(getResources().getColor(R.color.yeka));
					cursor2.setVisibility(View.INVISIBLE);
					vip_button2.setTextColor(getResources().getColor(R.color.yeka));
					cursor3.setVisibility(View.INVISIBLE);
				}else if(position == 1){
					hot_button.setTextColor(getResources().getColor(R.color.yeka));
					cursor1.setVisibility(View.INVISIBLE);
					vip_button.setTextColor(getResources().getColor(R.color.red1));
					cursor2.setVisibility(View.VISIBLE);
					vip_button2.setTextColor(getResources().getColor(R.color.yeka));
					cursor3.setVisibility(View.INVISIBLE);
				}
			}
				
			
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {//viewpager滑动时的调用
			
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {//viewpager滑动状态的调用(页面切换结束或开始时)
				
			}
		});
        
        search_image = (ImageView) getView().findViewById(R.id.search_image);
        search_image.setOnClickListener(this);
		// 指针图标
        cursor1 = (ImageView) getView().findViewById(R.id.cursor1);
        cursor2 = (ImageView) getView().findViewById(R.id.cursor2);
        cursor3 = (ImageView) getView().findViewById(R.id.cursor3);
        // init must run before the thread below starts, because it creates the keywords list that
        // getWords appends to.
        init();//控件的初始化
        initView();//页面加载
        
        // Checked once here: without a network at this point the three tabs stay unclickable for
        // the life of this view.
        if(networkStatusOK()){
        	 hot_button.setClickable(true);
             vip_button.setClickable(true);
             vip_button2.setClickable(true);
        }else{
        	 hot_button.setClickable(false);
             vip_button.setClickable(false);
             vip_button2.setClickable(false);
        }
        // 获取服务器随机搜索的词条
        new Thread(new Runnable() {

            @Override
            public void run() {
            	 if(networkStatusOK()){
                     getWords();//调用联网方法,获取词条
                 }else{
                	 handle.sendEmptyMessage(7);
                 }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {//控件的点击事件
        switch (v.getId()) {
            case R.id.search_left_button://搜索左上角按钮
                // The left button toggles the search-type pop-up: a tap while it is showing closes
                // it.
                if (search_pop.isShowing()) {//判断弹窗是否正在显示

                    search_pop.dismiss();
                } else {

                    // Drops the pop-up below the left button, offset 0 horizontally and 5 pixels
                    // down.
                    search_pop.showAsDropDown(left_button, 0, 5);
                }
                break;
            case R.id.search_image://搜索按钮
                Intent intent = new Intent();
                Log.d("editText", editText.getText().toString());
                // An empty box shows a toast and starts nothing.
                if (!"".equals(editText.getText().toString())) {//不是空的时候向下进行 在EditText中
                    // The search type comes from the box's hint, which the pop-up entries set to
                    // either "问题搜索" or "人名搜索"; the typed text goes to SearchActivity as "keyword".
                    if ("人名搜索".equals(editText.getHint())) {//EditText中含有的字样为人名搜索
                        intent.putExtra("keyword", editText.getText().toString());
                        intent.putExtra("type", "人名搜索");
                        intent.setClass(getActivity(), SearchActivity.class);

                    } else if ("问题搜索".equals(editText.getHint())) {
                        Log.d("editText", editText.getText().toString());
                        intent.putExtra("keyword", editText.getText().toString());
                        intent.putExtra("type", "问题搜索");
                        intent.setClass(getActivity(), SearchActivity.class);
                    }
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "问题不能为空", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.search_hot_button://在搜索框下的热门选择
                System.out.println("进来了");
                // Besides switching to page 0, this calls go2Show(1) on the keyword flow again.
                mKeywordsFlow.go2Show(1);
                viewPager.setCurrentItem(0);
                break;
            case R.id.search_vip_button://搜索框下第二个
                System.out.println("进来了");
                // Both expert tabs show outer page 1 and choose the inner expert page: vip_button
                // picks inner page 0, vip_button2 inner page 1.
                viewPager.setCurrentItem(1);
                expert_ViewPager.setCurrentItem(0);
                break;
            case R.id.search_vip_button2://行家问答(专家问答)
                viewPager.setCurrentItem(1);
                expert_ViewPager.setCurrentItem(1);
                break;
            case R.id.search_one_text://点击输入框中的一级选项时
                // Picking an entry only changes the hint that the search button reads later, then
                // closes the pop-up.
                editText.setHint("问题搜索");//更换editText中的字样
                search_pop.dismiss();
                break;
            case R.id.search_two_text://点击输入框中的一级选项时
                editText.setHint("人名搜索");//更换editText中的字样
                search_pop.dismiss();
                break;
        }
    }

    /**
     * 对专家列表 进行设计   数据加载设计
     */
    public void initView() {
        // Builds the two outer pages in order: index 0 is the keyword flow and index 1 holds the
        // inner expert pager. The adapter uses these same indexes.
        views = new ArrayList<View>();
        View view1 = new View(getActivity());
        // Inflated with no parent; the adapter adds each page to the ViewPager container when it
        // is instantiated.
        view1 = LayoutInflater.from(getActivity()).inflate(R.layout.search_random, null);
        View view2 = new View(getActivity());
        view2 = LayoutInflater.from(getActivity()).inflate(R.layout.search_listview, null);
        views.add(view1);
        views.add(view2);
        // Found here already, so the tab taps find them before the words have loaded (or when
        // they failed to); the pager builds its pages only once the words are in.
        mKeywordsFlow = (KeywordsFlow) view1.findViewById(R.id.search_random);
        expert_ViewPager = (ViewPager) view2.findViewById(R.id.search_Expert_viewPager);
    }

    /**
     * 初始化加载状态和搜索方式弹窗
     */

    public void init() {
        // Needs getView(), so it can only run once onCreateView has returned a view.
        layout =(LinearLayout) getView().findViewById(R.id.loading);
        net = (LinearLayout) getView().findViewById(R.id.no_net);
        View view = new View(getActivity());
        view = LayoutInflater.from(getActivity()).inflate(R.layout.search_pop, null);
        keywords = new ArrayList<String>();//为数组开辟空间
        // Passing true makes the pop-up focusable, so it takes touches and the back key while
        // shown.
        search_pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        search_pop.setOutsideTouchable(true);//在外部可以进行点击
        search_pop.setFocusable(true);
        search_pop.setBackgroundDrawable(new BitmapDrawable());//设置背景,使外部点击可关闭弹窗
        text_ques = (TextView) view.findViewById(R.id.search_one_text);//根据id加载问题搜索的控件
        text_name = (TextView) view.findViewById(R.id.search_two_text);//根据id加载人名搜索的控件
        text_ques.setOnClickListener(this);//为后期的调用进入点击事件增加监听器
        text_name.setOnClickListener(this);
    }

    /**
     * 用于加载并流动展示数据的方法
     * @param keywordsFlow 得到该步骤的主体
     * @param arr 加载的数据
     */
    private static void feedKeywordsFlow(KeywordsFlow keywordsFlow, List<String> arr) {
        Random random = new Random();//随机方法的使用
        // 最多展示10条,不超出数组的长度
        for (int i = 0; i < KeywordsFlow.MAX && i < arr.size(); i++) {
            String tmp = arr.get(i);
            Log.d("tmp", tmp + "");
            keywordsFlow.feedKeyword(tmp);
        }
    }

    /**
     * 联网得到随机词条
     */
    public void getWords() {
        // Runs on the background thread started in onActivityCreated and blocks on the network
        // request.
        SubmitQuestionMsgImpl impl = new SubmitQuestionMsgImpl();
        try {
            List<Words> words = impl.getWords();
            if (words != null && words.size() > 0) {
                for (int j = 0; j < words.size(); j++) {
                    // Appends to the list that init created empty, so each fetch starts from an
                    // empty list.
                    keywords.add(words.get(j).getWord());
                    Log.d("word",words.get(j).getWord());
                }
                // Message 1 is sent only when the server returns at least one word. For an empty
                // list no message is sent and the loading view stays visible; a failed request
                // (JSONException, WSError or an error answer, which gives null) sends 7, as no
                // network does.
                handle.sendEmptyMessage(1);
            } else if (words == null) {
                handle.sendEmptyMessage(7);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            handle.sendEmptyMessage(7);
        } catch (WSError e) {
            e.printStackTrace();
            handle.sendEmptyMessage(7);
        }
    }

    /**
     * 得到记载随机词条的数据
     */
    class MyHandle extends Handler {
        /**
         * Message 1 attaches the adapter, which is what builds the pages and feeds the keywords,
         * so the flow never reads the list before getWords has filled it. Message 7 swaps the
         * loading view for the no-network view and never attaches an adapter.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                	layout.setVisibility(View.GONE);
                    viewPager.setAdapter(viewPagerAdapter);
                    break;
                case 7:
                	layout.setVisibility(View.GONE);
                	net.setVisibility(View.VISIBLE);
                	break;
            }

        }
    }

    //搜索界面得到数据并且加载并且滑动
    public class Search_ViewPagerAdapter extends PagerAdapter {

        /**
         * Always 2, the pages built by initView.
         */
        public int getCount() {

            return views.size();
        }


        /**
         * Each page object is the page view itself, since instantiateItem returns the view it
         * adds.
         */
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }


        /**
         * Adds the prebuilt view for the position and wires it up first. Position 0 gets the
         * keywords and a click listener, and position 1 gets its own inner pager of two expert
         * lists.
         */
        public Object instantiateItem(ViewGroup container, int position) {
            View view = views.get(position);
            if (position == 0) {//随机加载的界面

                // mKeywordsFlow is found in initView and again here. The hot tab's click uses
                // this field.
                mKeywordsFlow = (KeywordsFlow) view.findViewById(R.id.search_random);

                // Reads the static keywords list that getWords filled before message 1 was sent.
                feedKeywordsFlow(mKeywordsFlow, keywords);
                mKeywordsFlow.go2Show(1);
                // 点击事件实现
                mKeywordsFlow.setOnItemClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//点击进入内容的搜索结果
                        // A tapped keyword is read from the clicked view's text and always
                        // searched as a question search.
                        Intent intent = new Intent();
                        intent.putExtra("type", "问题搜索");
                        intent.putExtra("keyword", ((TextView) v).getText().toString());
                        intent.setClass(getActivity(), SearchActivity.class);
                        startActivity(intent);
                    }
                });
            } else if (position == 1) {//专家回答加载界面

                // This local views list hides the outer field, so the inner adapter below sees
                // only its own two expert_list pages.
                expert_ViewPager = (ViewPager) view.findViewById(R.id.search_Expert_viewPager);
                List<View> views = new ArrayList<View>();
                View view1 = LayoutInflater.from(getActivity()).inflate(
                        R.layout.expert_list, null);
                View view2 = LayoutInflater.from(getActivity()).inflate(
                        R.layout.expert_list, null);
                views.add(view1);
                views.add(view2);
                // A new inner adapter is set each time outer page 1 is instantiated.
                expert_ViewPager.setAdapter(new PagerAdapter() {


                    public boolean isViewFromObject(View arg0, Object arg1) {
                        return arg1 == arg0;
                    }


                    public int getCount() {

                        return views.size();
                    }


                    // Each inner page fills its ListView from the local database when
                    // instantiated. Page 0 and page 1 run the same query with the arguments 104
                    // and 105 and differ only in that.
                    public Object instantiateItem(ViewGroup container, int position) {
                        View view = views.get(position);
                        ListView expertListView = (ListView) view
                                .findViewById(R.id.expert_list);
                        List<Expert> experts = new ArrayList<Expert>();
                        // The manager is initialised before getManager is called; the database is
                        // opened by name on each instantiation.
                        AssetsDataBasesManage.initManager(getActivity());
                        manage = AssetsDataBasesManage.getManager();
                        SQLiteDatabase db = manage.getDatabase("youlelocal.db");
                        ExpertAdapter adapter = new ExpertAdapter(getActivity());
                        if (position == 0) {
                            experts = new SQLiteDataBases_db().getQuaryAll_Expert(db,104);
                            experts1 = experts;
                            adapter.setData(experts1);
                            expertListView.setAdapter(adapter);
                            expertListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> parent,
                                                        View itemView, int itemPosition, long id) {
                                    // Tapping a row toggles its detail text between 3 lines and
                                    // 100 lines and switches the label between "[全文]" and "[收起]".
                                    // Only the tapped row changes; the fields keep the views of
                                    // the last tapped row.
                                    expert_deital = (TextView) itemView.findViewById(R.id.expert_deital);
                                    choose_change = (TextView) itemView.findViewById(R.id.choose_change);
                                    if(expert_deital.getMaxLines() == 3){
                                        expert_deital.setMaxLines(100);//展开全文
                                        choose_change.setText("[收起]");
                                    }else{
                                        expert_deital.setMaxLines(3);//设置最大行数
                                        choose_change.setText("[全文]");
                                    }
                                }

                            });
                        } else if (position == 1) {
                            experts = new SQLiteDataBases_db().getQuaryAll_Expert(db,105);
                            experts2 = experts;
                            adapter.setData(experts2);
                            expertListView.setAdapter(adapter);
                            expertListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> parent,
                                                        View itemView, int itemPosition, long id) {
                                    expert_deital2 = (TextView) itemView.findViewById(R.id.expert_deital);
                                    choose_change2 = (TextView) itemView.findViewById(R.id.choose_change);
                                    if(expert_deital2.getMaxLines() == 3){
                                        expert_deital2.setMaxLines(100);//展开全文
                                        choose_change2.setText("[收起]");
                                    }else{
                                        expert_deital2.setMaxLines(3);//设置最大行数
                                        choose_change2.setText("[全文]");
                                    }
                                }

                            });
                        }

                        // Set again on every inner instantiation, which replaces the previous
                        // listener. Inner page 0 highlights vip_button and page 1 highlights
                        // vip_button2.
                        expert_ViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                            @Override
                            public void onPageSelected(int pagePosition) {
                                if (pagePosition == 0) {
                                    hot_button
                                            .setTextColor(getResources().getColor(
                                                    R.color.yeka));
                                    cursor1.setVisibility(View.INVISIBLE);
                                    vip_button
                                            .setTextColor(getResources().getColor(
                                                    R.color.red1));
                                    cursor2.setVisibility(View.VISIBLE);
                                    vip_button2
                                    		.setTextColor(getResources().getColor(
                                    				R.color.yeka));
                                    cursor3.setVisibility(View.INVISIBLE);
                                } else if (pagePosition == 1) {
                                    hot_button
                                            .setTextColor(getResources().getColor(
                                                    R.color.yeka));
                                    cursor1.setVisibility(View.INVISIBLE);
                                    vip_button
                                            .setTextColor(getResources().getColor(
                                                    R.color.yeka));
                                    cursor2.setVisibility(View.INVISIBLE);
                                    vip_button2
                                    		.setTextColor(getResources().getColor(
                                                    R.color.red1));
                                    cursor3.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onPageScrolled(int arg0, float arg1,
                                                       int arg2) {

                            }

                            @Override
                            public void onPageScrollStateChanged(int arg0) {

                            }
                        });
                        // A view can have only one parent, so this add works again only after
                        // destroyItem below has removed the same view.
                        container.addView(views.get(position));
                        return view;
                    }


                    // Removes exactly the view that instantiateItem added for this position.
                    public void destroyItem(ViewGroup container, int position,
                                            Object object) {
                        container.removeView(views.get(position));
                    }
                });

            }
            // Applies to both outer positions; destroyItem below removes the same view so that a
            // later instantiation can add it again.
            container.addView(views.get(position));

            return views.get(position);
        }


        /**
         * Without this removal, instantiating the page again would add a view that still has a
         * parent, and Android rejects that.
         */
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }
    }
    
    /**
	 * *判断是否有网
	 * 
	 * @return status
	 */
	public boolean networkStatusOK() {
		// True only when an active network exists, is available and is connected. Any exception
		// gives false after it is logged, for instance when getActivity() returns null because the
		// fragment is detached; the background thread also calls this.
		boolean status = false;
		try {
			ConnectivityManager connectManager = (ConnectivityManager) getActivity()
					.getSystemService(getActivity().CONNECTIVITY_SERVICE);
			NetworkInfo netWorkinfo = connectManager.getActiveNetworkInfo();
			// A null NetworkInfo means there is no active network, so the method returns false.
			if (netWorkinfo != null && netWorkinfo.isAvailable()) {
				if (netWorkinfo.isConnected()) {
					status = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return status;
	}

}
