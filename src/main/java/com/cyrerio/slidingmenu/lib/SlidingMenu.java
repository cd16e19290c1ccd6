package com.cyrerio.slidingmenu.lib;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A menu (behind) view under a content (above) view. Showing the menu shifts the content right
 * by the menu width (parent width minus the behind offset); showing the content shifts it back.
 */
public class SlidingMenu extends ViewGroup {
	/**
	 * The only mode canOpenByDrag accepts; any other value disables opening by drag.
	 */
	public static final int LEFT = 0;
	// Touch modes: 0 = MARGIN (a drag from the left edge opens the menu), 2 = NONE.
	public static final int TOUCHMODE_MARGIN = 0;
	// Width of the left strip of the content where a drag may open the menu.
	private static final int MARGIN_THRESHOLD = 48;

	private FrameLayout behind;
	private FrameLayout above;
	private int mode = LEFT;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private int behindOffset;
	private boolean menuShowing;
	private boolean tracking;
	private boolean dragging;
	private float downX, downY;
	private int touchSlop;
	private int marginThreshold;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		// While closed, the menu stays invisible so it neither draws nor takes touches under the
		// content. showMenu and the start of a drag make it visible.
		behind.setVisibility(View.INVISIBLE);
		// The menu is added first so the content is drawn over it and is hit first by touches.
		addView(behind);
		addView(above);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// The threshold is in dp, so 48 at density 2.0 gives 96 px.
		marginThreshold = (int) (MARGIN_THRESHOLD * context.getResources().getDisplayMetrics().density);
	}

	public void setContent(View v) {
		above.removeAllViews();
		above.addView(v);
	}

	public void setMenu(View v) {
		behind.removeAllViews();
		behind.addView(v);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setBehindOffset(int offset) {
		behindOffset = offset;
		requestLayout();
	}

	public void setTouchModeAbove(int touchMode) {
		touchModeAbove = touchMode;
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void toggle() {
		if (menuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	public void showMenu() {
		menuShowing = true;
		behind.setVisibility(View.VISIBLE);
		above.setTranslationX(behindWidth());
	}

	public void showContent() {
		menuShowing = false;
		above.setTranslationX(0);
		behind.setVisibility(View.INVISIBLE);
	}

	private int behindWidth() {
		// This is clamped at 0, so an offset wider than the view gives an empty menu instead of a
		// negative shift. For example, width 1080 and offset 200 give 880.
		return Math.max(0, getWidth() - behindOffset);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int h = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		// This is the same width as behindWidth, but it is taken from the spec because getWidth is
		// not yet set during measure.
		behind.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - behindOffset), MeasureSpec.EXACTLY), h);
		above.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		behind.layout(0, 0, behind.getMeasuredWidth(), behind.getMeasuredHeight());
		above.layout(0, 0, above.getMeasuredWidth(), above.getMeasuredHeight());
		// Mid-drag layouts must not snap the content back. Otherwise the shown state is re-applied
		// after a size or offset change.
		if (!dragging) {
			above.setTranslationX(menuShowing ? behindWidth() : 0);
		}
	}

	private boolean canOpenByDrag(float x) {
		return !menuShowing && mode == LEFT && touchModeAbove == TOUCHMODE_MARGIN && x <= marginThreshold;
	}

	// A gesture is ours if it starts on the visible content of the open menu or in the margin.
	private boolean startTracking(MotionEvent ev) {
		downX = ev.getX();
		downY = ev.getY();
		dragging = false;
		// While open, only touches on the visible strip of content count; while closed, only
		// touches in the margin count.
		tracking = (menuShowing && downX >= behindWidth()) || canOpenByDrag(downX);
		return tracking;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// a touch on the visible part of the content closes the open menu
			return startTracking(ev) && menuShowing;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			// A closed menu is taken from the children only on a rightward move that is past the
			// slop and more horizontal than vertical. The open case was already taken on DOWN.
			if (tracking && !menuShowing && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
				dragging = true;
				behind.setVisibility(View.VISIBLE);
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			// Returning false for a touch outside our area means the rest of that gesture is not
			// sent here.
			return startTracking(ev);
		}
		if (!tracking) {
			return false;
		}
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			// The absolute value lets an open menu be dragged left to close it.
			if (!dragging && Math.abs(dx) > touchSlop) {
				dragging = true;
				behind.setVisibility(View.VISIBLE);
			}
			if (dragging) {
				float start = menuShowing ? behindWidth() : 0;
				// The translation stays within 0 to behindWidth. For example, if the menu is open
				// at 880 and dx is -300, the translation becomes 580.
				above.setTranslationX(Math.max(0, Math.min(behindWidth(), start + dx)));
			}
			break;
		case MotionEvent.ACTION_UP:
			tracking = false;
			dragging = false;
			// An open menu closes on any release, even a tap. A closed one opens only past half,
			// for example past 440 of 880.
			if (!menuShowing && above.getTranslationX() > behindWidth() / 2) {
				showMenu();
			} else {
				showContent();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			tracking = false;
			dragging = false;
			// Cancel restores the state held before the gesture.
			if (menuShowing) {
				showMenu();
			} else {
				showContent();
			}
			break;
		}
		return true;
	}
}
