/*
 * Shows a list of UserSendMessage items as rows built from message_viewpager_item. Each row's four
 * text views are kept in a ViewHodler stored as the row's tag, so recycled rows skip the lookups.
 * setData must run before the list asks for rows, because getCount reads datas directly. Each row
 * fills its label, name and content according to type and, when a receive time is present, a time
 * text that SpliTimeUtil builds from the current time. Clicks on a row's content, time or name
 * toggle the content height through one counter shared by the whole adapter.
 */
package com.valrovo.answer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrovo.answer.R;
import com.valrovo.answer.model.UserSendMessage;
import com.valrovo.answer.util.SpliTimeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Lists in-site messages; type 0 labels rows as received, type 1 as sent, other values leave the
 * label and the name and content text as they were.
 */
public class MessageList_Adapter extends BaseAdapter{
	private Context context;
	 private List<UserSendMessage> datas;
	 int type;
	public MessageList_Adapter(Context _context){
		 this.context=_context;
	}

	/**
	 * Only stores the list and the type; the owner still has to call notifyDataSetChanged for new
	 * rows to show.
	 */
	public void setData(List<UserSendMessage> datas,int type){
		this.datas=datas;
		this.type=type;
	}
	@Override
	public int getCount() {
		return this.datas.size();
	}
	/**
	 * Shared by every row, not kept per row. At 1 the next click fixes the content at exactly 3
	 * lines and moves to 2; at 2 the next click lets it grow to at most 50 lines and returns to 1.
	 */
	int clickCount=1;
	@Override
	public Object getItem(int position) {
		return this.datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

       	ViewHodler hodler;
       	if(convertView==null){
       	    hodler=new ViewHodler();
       	    convertView=LayoutInflater.from(this.context).inflate(R.layout.message_viewpager_item, null);
       		hodler.userName=(TextView)convertView.findViewById(R.id.message_username);
    		hodler.time=(TextView)convertView.findViewById(R.id.message_time);
    		hodler.content=(TextView)convertView.findViewById(R.id.message_content);
    		hodler.from=(TextView)convertView.findViewById(R.id.message_from);

    		convertView.setTag(hodler);
       	}
       	else{
    		hodler=(ViewHodler) convertView.getTag();
       	}
       	// A final copy is needed so the anonymous listener below can reach this row's holder.
       	final ViewHodler viewHodler=hodler;
        // 每次点击在收起为3行和展开之间切换
        View.OnClickListener listener=new View.OnClickListener() {
   		@Override
   		public void onClick(View v) {
   			if((clickCount%2)==1){
   				clickCount++;
   				viewHodler.content.setLines(3);

   			}
   			else if((clickCount%2)==0){
   				viewHodler.content.setMaxLines(50);
   				clickCount=1;

   			}
   		}
   	};
   	// Each getView call sets the listener again, so a recycled row's views toggle the holder of
   	// the row they now show.
   	viewHodler.content.setOnClickListener(listener);
   	viewHodler.time.setOnClickListener(listener);
   	viewHodler.userName.setOnClickListener(listener);

	    switch(type){
	    case 0:
	    	hodler.from.setText("来自于:");
    		hodler.userName.setText(this.datas.get(position).getFriendName());
    	    hodler.content.setText(this.datas.get(position).getMessageContent());
	    	break;
	    case 1:
	    	hodler.from.setText("发送给:");
    		hodler.userName.setText(this.datas.get(position).getFriendName());
    	    hodler.content.setText(this.datas.get(position).getMessageContent());

	    	break;
	    default:
	    	break;
	    }

    	// With no receive time, the time view keeps whatever text it had before.
    	if(this.datas.get(position).getReceiveTime()!=null){
    		SimpleDateFormat  formatter   =   new   SimpleDateFormat   ("yyyy-MM-dd HH:mm:ss");
    		Date   curDate   =   new   Date(System.currentTimeMillis());//获取当前时间
    		String str   =   formatter.format(curDate);
    		SpliTimeUtil time_s=new SpliTimeUtil();
    		StringBuffer sb=time_s.time_util(str, this.datas.get(position).getReceiveTime());
    		hodler.time.setText(sb);
    	}
		return convertView;
	}

	public final class ViewHodler{
		public TextView userName;
		public TextView time;
		public TextView content;
		public TextView from;

	}

}
