/*
 * Shows one knowledge item. It reads the Knowledge that the list screen put under the bundle key
 * "detial", shows its title, type and release date with the header texts, and renders its HTML
 * body in a WebView. When the Wi-Fi info reports CONNECTED, it fetches the full detail by id and
 * loads that description against the server base URL. Otherwise it loads the description carried
 * in the intent and shows a toast. init must run after setContentView and before any view is used.
 */
package com.valrovo.answer.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.valrovo.answer.MainActivity;
import com.valrovo.answer.R;
import com.valrovo.answer.api.impl.SubmitQuestionMsgImpl;
import com.valrovo.answer.model.Knowledge;
import com.valrovo.answer.util.CommonUtil;
import com.valrovo.answer.util.http.WSError;

import org.json.JSONException;

public class KnowledgeTitalActivity extends Activity implements View.OnClickListener {
	private TextView tileTextView;
	private TextView typeTextView;
	private TextView timeTextView;
	private TextView knowledge_head_before;
	private TextView knowledge_head_behind;
	private String before,behind;
	
	private WebView webView;
	private Button btn_back;
	private Button home;
	private Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.knowledge_detial);
		// init looks up the views in the layout set just above, so it must come before the setText
		// calls below.
		init();
		
		intent = getIntent();
		// The keys "name" and "detial" must match the ones KnowledgeActivity writes, or
		// bundleDetial or knowledgeall is null.
		Bundle bundleDetial = intent.getBundleExtra("name");
		Knowledge knowledgeall = (Knowledge)bundleDetial.get("detial");
		before = intent.getStringExtra("before"); 
		behind = intent.getStringExtra("behind"); 
		String tile = knowledgeall.getTitle();
		String type = knowledgeall.getTypeInfo();
		String time = knowledgeall.getReleaseDate();
		tileTextView.setText(tile);
		typeTextView.setText(type);
		timeTextView.setText(time);
		knowledge_head_before.setText(before);
		knowledge_head_behind.setText(behind);
		btn_back.setOnClickListener(this);
		home.setOnClickListener(this);
		
		webView = (WebView) findViewById(R.id.Knowledge_web);
		
		webView.getSettings().setJavaScriptEnabled(true);
		// Overview mode together with the wide viewport set below scales the page to the screen
		// width, and SINGLE_COLUMN reflows text into one column.
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		WebSettings webSettings = webView.getSettings();
		webSettings.setSupportZoom(true); // 支持缩放
		webSettings.setBuiltInZoomControls(true); // 启用内置缩放控件
		webSettings.setUseWideViewPort(true);
		
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		NetworkInfo activeNetwork = CommonUtil.getWifiNetwork(KnowledgeTitalActivity.this);
		if(activeNetwork.getState() == NetworkInfo.State.CONNECTED) { //有网请求接口
			int id = knowledgeall.getId();
			// A failed request returns null, which the offline toast reports.
			Knowledge detial = getKnowledgeDetail(id);
			if (detial != null) {
				// The base URL lets relative image and link paths in the fetched HTML resolve
				// against the server host.
				webView.loadDataWithBaseURL("http://www.app-host.example",detial.getDescription(), "text/html","UTF-8",null);
			} else {
				Toast.makeText(this,"没有网络,图片获取失败!", Toast.LENGTH_SHORT).show();
			}
			
		}else { // 没有网络显示本地内容
			String data = knowledgeall.getDescription();
			
			// With about:blank as the base, relative resources in the stored HTML cannot resolve,
			// so the toast reports that images could not be loaded.
			webView.loadDataWithBaseURL("about:blank",data, "text/html",  "UTF-8", null);
			Toast.makeText(this,"没有网络,图片获取失败!", Toast.LENGTH_SHORT).show();
		}
	}
	
	public void init(){
		tileTextView =(TextView) findViewById(R.id.knowledge_detial_title);
		typeTextView =(TextView) findViewById(R.id.knowledge_detial_type);
		timeTextView =(TextView) findViewById(R.id.knowledge_detial_time);
		knowledge_head_before = (TextView) findViewById(R.id.knowledge_head_before);
		knowledge_head_behind = (TextView) findViewById(R.id.knowledge_head_behind);
		btn_back = (Button) findViewById(R.id.btn_back);
		home = (Button) findViewById(R.id.home);
		
	}
	/**
	 * Back finishes this screen; home starts MainActivity with a plain intent and leaves this
	 * screen in the back stack.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		case R.id.home:
			Intent intent = new Intent(getApplicationContext(),
					MainActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	/**
	 * Called on the calling thread from onCreate; returns null on JSONException or WSError, and
	 * onCreate checks for null.
	 */
	private Knowledge getKnowledgeDetail(int knowId){
		SubmitQuestionMsgImpl submitImpl = new SubmitQuestionMsgImpl();
		try {
			Knowledge knowledge = submitImpl.getKnowledgeDetail(knowId);
			System.out.println("jiexijiexixjiexjiejxijeijxijiejxjie"+knowledge);
			return knowledge;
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
