/*
 * Pull-to-refresh goes through DONE, PULL, RELEASE and REFRESHING. While the list shows its first
 * row, the header's top padding follows half the finger distance, and it reaches RELEASE once the
 * header is fully visible. Lifting in RELEASE shows the header at full height and calls onRefresh,
 * and onRefreshComplete hides it again. The bottom check runs after each lift and each scroll
 * change.
 */
package com.valrovo.answer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valrovo.answer.callBack.callBack;

/**
 * ListView with one pull-to-refresh header (hidden by a negative top padding) and a
 * callBack that is told when the last row has been scrolled into view.
 */
public class MyListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int DONE = 0;
	private static final int PULL = 1;
	private static final int RELEASE = 2;
	private static final int REFRESHING = 3;
	// Finger distance is divided by this so the header follows at half speed.
	private static final int RATIO = 2;

	private LinearLayout headView;
	private TextView tipsText;
	private int headHeight;
	private int state = DONE;
	private boolean recording;
	private boolean touched;
	private float startY;
	private OnRefreshListener refreshListener;
	private callBack callBack;

	public MyListView(Context context) {
		super(context);
		init(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		int pad = (int) (15 * context.getResources().getDisplayMetrics().density);
		headView = new LinearLayout(context);
		headView.setGravity(Gravity.CENTER);
		tipsText = new TextView(context);
		tipsText.setText("下拉刷新");
		tipsText.setTextColor(Color.GRAY);
		tipsText.setTextSize(15);
		tipsText.setPadding(0, pad, 0, pad);
		headView.addView(tipsText);
		// Measured with no limits before it is attached so headHeight is known; a negative top
		// padding of that size then hides the header completely.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -headHeight, 0, 0);
		// Added as not selectable, and being the first header it moves every adapter row down by
		// one list position.
		addHeaderView(headView, null, false);
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setCallBack(callBack callBack) {
		this.callBack = callBack;
	}

	public void onRefreshComplete() {
		setState(DONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Tracking starts at the press only if the first row is visible and no refresh is
			// running.
			recording = getFirstVisiblePosition() == 0 && state != REFRESHING;
			startY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			touched = true;
			if (!recording && getFirstVisiblePosition() == 0 && state != REFRESHING) {
				// the list reached the top during this gesture: pulling starts from here
				recording = true;
				startY = ev.getY();
			}
			if (recording && state != REFRESHING) {
				// With headHeight 60, a 130 px pull gives dy 65, padding 5 and RELEASE; a 100 px
				// pull gives dy 50, padding -10 and PULL.
				int dy = (int) (ev.getY() - startY) / RATIO;
				if (dy > 0 && getFirstVisiblePosition() == 0) {
					headView.setPadding(0, dy - headHeight, 0, 0);
					setTips(dy >= headHeight ? RELEASE : PULL);
				} else if (state != DONE) {
					setState(DONE);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// REFRESHING is set before onRefresh, so later pulls are ignored until
			// onRefreshComplete; lifting in PULL just hides the header.
			if (state == RELEASE) {
				setState(REFRESHING);
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			} else if (state == PULL) {
				setState(DONE);
			}
			recording = false;
			checkBottom();
			break;
		}
		// Every event still goes to ListView, so ordinary scrolling and item clicks keep working.
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// AbsListView calls this after every scroll and layout, next to its OnScrollListener.
		super.onScrollChanged(l, t, oldl, oldt);
		checkBottom();
	}

	private void checkBottom() {
		// touched turns true on the first move and is never reset, so nothing fires before one
		// drag. After that it fires whenever real rows exist and the last non-footer row is
		// visible, e.g. one header plus ten rows gives count 11 and fires once position 10 shows,
		// and again on later scroll changes.
		if (callBack != null && touched && getCount() > getHeaderViewsCount() + getFooterViewsCount()
				&& getLastVisiblePosition() >= getCount() - 1 - getFooterViewsCount()) {
			callBack.setState();
		}
	}

	/**
	 * Unlike setTips, which only records state and text, this also sets the header padding for
	 * DONE and REFRESHING.
	 */
	private void setState(int newState) {
		setTips(newState);
		if (newState == DONE) {
			headView.setPadding(0, -headHeight, 0, 0);
		} else if (newState == REFRESHING) {
			headView.setPadding(0, 0, 0, 0);
		}
	}

	private void setTips(int newState) {
		state = newState;
		if (newState == RELEASE) {
			tipsText.setText("松开刷新");
		} else if (newState == REFRESHING) {
			tipsText.setText("正在刷新...");
		} else {
			tipsText.setText("下拉刷新");
		}
	}
}
