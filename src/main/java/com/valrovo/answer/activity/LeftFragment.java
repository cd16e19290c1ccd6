/*
 * Side menu fragment showing a three-group expandable list with image headers and fixed child
 * labels. Each child tap is reported to the host activity through OnArticleSelectedListener.
 * onAttach requires the host to implement that interface. Groups 0 and 1 share one pair of fields
 * for the category and its child, and group 2 keeps the age on its own. Every tap sends all three
 * remembered values, so the host gets the latest category and the latest age together.
 */
package com.valrovo.answer.activity;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrovo.answer.R;
import com.valrovo.answer.db.builder.AssetsDataBasesManage;
import com.valrovo.answer.model.Ages;
import com.valrovo.answer.model.QuestionType;

import java.util.List;

public class LeftFragment extends Fragment{

	
    //定义一个回调接口
    public interface OnArticleSelectedListener{
    	int onArticleSelected(int typePosition, int childPosition,int agePosition);
    }
   //为这个回调接口定义一个OnArticleSelectedListener事件监听器实例
    OnArticleSelectedListener mListener;
 //在Fragment的onAttach()方法（在fragment已经被关联到Activity时, Android系统调用这个方法）中实例化OnArticleSelectedListener回调接口
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement the interface; otherwise attach fails with a
            // ClassCastException that names the activity.
            mListener = (OnArticleSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implementOnArticleSelectedListener");
        }
    }
	private List<QuestionType> datas;
	private List<Ages> ages;
	private SQLiteDatabase db;
	private ExpandableListView listview_right;
	/**
	 * These three fields start at 0 and keep the last choice between taps, so a tap in one group
	 * resends the stored values of the other.
	 */
	private int mPosition_type;
	private int mPosition_all;
	private int mPosition_age;
    private AssetsDataBasesManage manage;//数据库外操类
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 加载主布局文件
		View view = inflater.inflate(R.layout.fragment_right, null);
		listview_right = (ExpandableListView) view.findViewById(R.id.listview_right);
		MyExpandableListAdapter adapter = new MyExpandableListAdapter(getActivity());
		listview_right.setAdapter(adapter);
		listview_right.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView arg0, View arg1,
					int groupPosition, int childPosition, long arg4) {
				// Example: tapping group 1 child 3 and then group 2 child 5 sends (1,3,5); tapping
				// group 2 child 2 first sends (0,0,2).
				switch (groupPosition) {
				case 0:
					mPosition_type = groupPosition;
					mPosition_all = childPosition;//被点击的孩子
					break;
				case 1:
					mPosition_type = groupPosition;
					mPosition_all = childPosition;
					break;
				case 2:
					mPosition_age = childPosition;
					break;
				default:
					break;
				}
				mListener.onArticleSelected(mPosition_type, mPosition_all,mPosition_age);
				// Returning false lets the list go on with its default child-click handling.
				return false;
			}
		});
		return view;
	}
	
	 private class MyExpandableListAdapter extends BaseExpandableListAdapter {
			private LayoutInflater mInflater = null;
			/**
			 * getGroupCount returns this array's length, so childrens needs at least this many
			 * rows; these are drawables, not text.
			 */
			public int groups[] = {
					R.drawable.grup_1,
					R.drawable.grup_2,
					R.drawable.grup_3
				};
				/**
				 * Rows are indexed by group position; their lengths 10, 17 and 14 are the child
				 * counts for the three groups.
				 */
				public String childrens[][]={
					{"动作", "语言", "情感", "认知", "智力", "情绪", "艺术", "科学", "社会性", "敏感期"},
					{"感冒", "呼吸", "泌尿", "风湿免疫", "心脑血管", "内分泌", "耳鼻喉", "肢体", "皮肤", "孕前", "孕中", "生产", "产后", "营养饮食", "消化", "视力", "其他"},
					{"0-1个月","1-2个月","2-3个月","3-4个月","4-5个月","5-6个月","6-9个月","9-12个月","12-18个月","18-24个月","24-30个月","30-36个月","孕前","孕中"}
				};
				private Context mContext;
				class ChildViewHolder{
					TextView mChildName;
					TextView mDetail;
					ImageView mIcon;
				}
				 
				class GroupViewHolder{
					TextView mGroupName;
					TextView mGroupCount;
				}

				public MyExpandableListAdapter( Context ctx ) {
					mContext = ctx;
					mInflater = (LayoutInflater) mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
				}
				@Override
				public Object getChild(int groupPosition, int childPosition) {
					return childrens[groupPosition][childPosition];
				}

				@Override
				public long getChildId(int groupPosition, int childPosition) {
					// Ids are the child's position inside its group, so they repeat across groups.
					return childPosition;
				}

				@Override
				public View getChildView(int groupPosition, int childPosition,
						boolean isLastChild, View convertView, ViewGroup parent) {
					// A recycled row is reused; the holder is rebuilt on every call and not stored
					// on the view.
					if( null == convertView ) {
						convertView = mInflater.inflate( R.layout.child_item_layout, null );
					}
					ChildViewHolder holder = new ChildViewHolder();
					holder.mChildName = (TextView)convertView.findViewById(R.id.child_item);
					holder.mChildName.setText(getChild(groupPosition, childPosition).toString());
					return convertView;
				}

				@Override
				public int getChildrenCount(int groupPosition) {
					return childrens[groupPosition].length;
				}

				@Override
				public Object getGroup(int groupPosition) {
					return groups[groupPosition];
				}

				@Override
				public int getGroupCount() {
					return groups.length;
				}

				@Override
				public long getGroupId(int groupPosition) {
					return groupPosition;
				}

				@Override
				public View getGroupView(int groupPosition, boolean isExpanded,
						View convertView, ViewGroup parent) {
					if( null == convertView ) {
						convertView = mInflater.inflate( R.layout.group_item_layout, null );
					}
					GroupViewHolder holder = new GroupViewHolder();
					holder.mGroupName = (TextView)convertView.findViewById(R.id.group_item);
					// The group row shows its image as the background of the text view, not as
					// text.
					holder.mGroupName.setBackgroundResource(groups[groupPosition]);
					return convertView;
				}

				@Override
				public boolean hasStableIds() {
					// Ids come from positions in fixed arrays, so they stay the same between data
					// changes.
					return true;
				}

				@Override
				public boolean isChildSelectable(int groupPosition,
						int childPosition) {
					
					return true;
				}

			}
}
