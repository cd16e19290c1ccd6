package com.cyrerio.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.cyrerio.slidingmenu.lib.SlidingMenu;

/**
 * FragmentActivity whose window content is a SlidingMenu: setContentView fills its above view and
 * setBehindContentView its menu, in either order.
 */
public class SlidingFragmentActivity extends FragmentActivity implements SlidingActivityBase {
	private SlidingMenu mSlidingMenu;
	private boolean mAttached;
	private boolean mSlidingActionBarEnabled = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Not attached to the window yet, so subclasses may still call requestWindowFeature.
		mSlidingMenu = new SlidingMenu(this);
	}

	private void attachMenu() {
		// Attaching happens only once, whichever setter comes first.
		if (!mAttached) {
			mAttached = true;
			// super is called so the call skips the override, which would put the menu inside its
			// own content view.
			super.setContentView(mSlidingMenu);
		}
	}

	@Override
	public void setContentView(int id) {
		// getLayoutInflater carries FragmentActivity's factory for <fragment> tags.
		setContentView(getLayoutInflater().inflate(id, null));
	}

	@Override
	public void setContentView(View v) {
		// This needs onCreate to have run first, because mSlidingMenu is null until then.
		mSlidingMenu.setContent(v);
		attachMenu();
	}

	@Override
	public void setContentView(View v, ViewGroup.LayoutParams params) {
		// The params stay on the view, and FrameLayout.addView without params keeps a view's own
		// params.
		v.setLayoutParams(params);
		setContentView(v);
	}

	@Override
	public void setBehindContentView(int id) {
		setBehindContentView(getLayoutInflater().inflate(id, null));
	}

	@Override
	public void setBehindContentView(View v) {
		// Like setContentView, this needs onCreate to have run first.
		mSlidingMenu.setMenu(v);
		attachMenu();
	}

	@Override
	public void setBehindContentView(View v, ViewGroup.LayoutParams params) {
		v.setLayoutParams(params);
		setBehindContentView(v);
	}

	@Override
	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	@Override
	public void toggle() {
		mSlidingMenu.toggle();
	}

	@Override
	public void showContent() {
		mSlidingMenu.showContent();
	}

	@Override
	public void showMenu() {
		mSlidingMenu.showMenu();
	}

	@Override
	public void showSecondaryMenu() {
		// LEFT mode has one menu; the library opens that one here too.
		mSlidingMenu.showMenu();
	}

	@Override
	public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled) {
		mSlidingActionBarEnabled = slidingActionBarEnabled;
	}
}
