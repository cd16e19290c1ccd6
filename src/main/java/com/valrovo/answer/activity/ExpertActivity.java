/*
 * Shows one expert's details, passed in as an Expert stored under the key "name" inside a bundle
 * extra that is also named "name". onCreate binds the views in init first, then fills in the text,
 * maps the type code to a label, and loads the portrait from the app's assets rather than from the
 * network.
 */
package com.valrovo.answer.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.valrovo.answer.R;
import com.valrovo.answer.model.Expert;
import com.valrovo.answer.util.CommonUtil;

public class ExpertActivity extends Activity {
     private Button button;
     private TextView expert_name;
     private TextView expert_type;
     private ImageView expert_head;
     private TextView expert_deital;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.expert_activity);
		Bundle  bundle=getIntent().getBundleExtra("name");
	  // bundle.get returns Object, hence the cast. The caller must supply both the bundle and the
	  // expert, because the lines below use them directly.
	  Expert  expert=(Expert) bundle.get("name");
	  init();
	  expert_deital.setText(expert.getExpertInfo());
	  expert_name.setText(expert.getExpertName());
	  // Only "105" and "104" have labels. Any other code leaves the type view with its layout
	  // text.
	  if(expert.getExpertType().equals("105")){
		  expert_type.setText("保健");
	  }else if(expert.getExpertType().equals("104")){
		  expert_type.setText("教育");
	  }
	  expert_head.setImageBitmap(getBitmap(expert.getExpertImgUrl()));
		
		
		
	}
	public void init(){
		expert_name=(TextView)findViewById(R.id.expert_name);
		expert_type=(TextView)findViewById(R.id.expert_type);
		expert_deital=(TextView)findViewById(R.id.expert_deital);
		expert_head=(ImageView)findViewById(R.id.expert_head);
		button=(Button)findViewById(R.id.expert_back_button);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		
	}
	
	public Bitmap getBitmap(String imgUrl) {
		// Takes the 13 characters at indexes 18 to 30 as the file name, so the URL must be at
		// least 31 characters long. The image is then read from expert/<name>.png in the assets.
		String name = imgUrl.substring(18, 31);
		return CommonUtil.getImageFromAssetsFile(this.getApplicationContext(),
				"expert/" + name + ".png");

	}
	
	
    protected void onResume() {
	
	super.onResume();
	MobclickAgent.onResume(this);
};

protected void onPause() {

	super.onPause();
	MobclickAgent.onPause(this);
}
}
