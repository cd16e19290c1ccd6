package com.cyrerio.slidingmenu.lib.app;

import android.view.View;
import android.view.ViewGroup;

import com.cyrerio.slidingmenu.lib.SlidingMenu;

/**
 * Contract for an activity hosting a SlidingMenu: the behind view set through these methods
 * becomes the menu, and the open/close calls act on the menu returned by getSlidingMenu().
 */
public interface SlidingActivityBase {

    /**
     * 设置滑动菜单的布局
     *
     * @param id 布局资源id
     */
    public void setBehindContentView(int id);

    /**
     * 设置滑动菜单的布局
     *
     * @param v 菜单视图
     */
    public void setBehindContentView(View v);

    /**
     * 设置滑动菜单的布局
     *
     * @param v 菜单视图
     * @param params 布局参数
     */
    public void setBehindContentView(View v, ViewGroup.LayoutParams params);

    /**
     * 获得滑动菜单实例
     */
    public SlidingMenu getSlidingMenu();

    /**
     * 切换滑动菜单
     */
    public void toggle();

    /**
     * 显示主内容
     */
    public void showContent();

    /**
     * 显示滑动菜单
     */
    public void showMenu();

    /**
     * 显示第二个滑动菜单
     */
    public void showSecondaryMenu();

    /**
     * 设置滑动菜单是否包含ActionBar
     *
     * @param slidingActionBarEnabled the new sliding action bar enabled
     */
    public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled);
}
