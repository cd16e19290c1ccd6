/*
 * Hosts a five-tab screen with a left sliding menu: onCreate picks a layout by screen width,
 * installs RightFragment in the menu frame and then wires the tabs. The five fragments are found
 * by id once in init and kept in mFragment. Every tab click builds one transaction that hides all
 * of them and shows the chosen one, while swapping the button backgrounds and the menu's touch
 * mode. The question tab instead opens another activity, going through login when the stored name
 * or user id is absent. Menu picks arrive through onSelected, are forwarded to the first fragment
 * via CallBackActivity, and close the menu.
 */
package com.valrovo.answer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.cyrerio.slidingmenu.lib.SlidingMenu;
import com.cyrerio.slidingmenu.lib.app.SlidingFragmentActivity;
import com.valrovo.answer.activity.Login_Activity;
import com.valrovo.answer.activity.Question_Activity;
import com.valrovo.answer.activity.RightFragment;

public class MainActivity extends SlidingFragmentActivity implements View.OnClickListener, TitlesListFragmentCallBack, RightFragment.SelectedListener {
    /**
     * Cached in initSlidingMenu and used by onClick, so clicks must not arrive before onCreate has
     * finished.
     */
    private SlidingMenu sm;
    private FragmentManager mFragmentManager;
    /**
     * Indexed 0 to 4 in the order of the buttons buttonOne, button1, button2, button3 and button4;
     * onClick never shows index 2.
     */
    private Fragment[] mFragment;
    private FragmentTransaction fragmentTransaction;

    private Button mMain_Button;
    private Button mSearch_Button;
    private Button mQuestion_Button;
    private Button mAsk_Button;
    private Button mMy_Button;

    /**
     * Time in milliseconds of the last back press that showed the exit toast; starting at 0 makes
     * the first press always show the toast.
     */
    private long exitTime = 0;
    /**
     * Screen width in pixels, read once in onCreate and used for both the layout choice and the
     * menu offset.
     */
    private int width;

    /**
     * Set in init from the fragment with id fragement_main; onSelected forwards menu picks through
     * it.
     */
    private MainActivity.CallBackActivity callBackActivity;

    /**与fragment交换的回调接口*/
    public interface CallBackActivity{
        /**
         * Receives the group and child positions picked in the right menu.
         */
        void CallBack(int groupPosition,int childPosition);
    }

    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
                // requestWindowFeature must run before setContentView below, or the framework
                // throws.
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        DisplayMetrics metrics=new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // getWidth returns pixels; a width of 480 or less selects activity_main_to, while 720, for
        // example, selects activity_main.
        width=this.getWindowManager().getDefaultDisplay().getWidth();
            if (width>480) {
                   setContentView(R.layout.activity_main);
            }
            else {
                  setContentView(R.layout.activity_main_to);
            }
        setBehindContentView(R.layout.about_xueyuan);
        getSlidingMenu().setMode(SlidingMenu.LEFT);
        // initSlidingMenu reads width, so it must come after the assignment above; init runs last
        // because it looks up fragments and buttons in the content layout set above.
        initSlidingMenu(savedInstanceState);
        init();
    }

    private void initSlidingMenu(Bundle savedInstanceState) {
        // The menu_frame layout supplies the container that the transaction below fills with
        // RightFragment.
        setBehindContentView(R.layout.menu_frame);
        FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
        RightFragment rightFragment = new RightFragment();
                t.replace(R.id.menu_frame, rightFragment);
        t.commit();
        sm = getSlidingMenu();
        //屏幕滑开的长度
        sm.setBehindOffset(width/2);
        // The literal 2 is the same mode that onClick sets for every tab except the main one.
        sm.setTouchModeAbove(2);
    }

    public void init() {
        mFragment = new Fragment[5];
        mFragmentManager = getSupportFragmentManager();
        mFragment[0] = mFragmentManager.findFragmentById(R.id.fragement_main);
        // The cast requires the fragement_main fragment to implement CallBackActivity; otherwise a
        // ClassCastException is thrown here.
        callBackActivity=(MainActivity.CallBackActivity)mFragment[0];
        mFragment[1] = mFragmentManager.findFragmentById(R.id.fragement_search);
        mFragment[2] = mFragmentManager.findFragmentById(R.id.fragment_question);
        mFragment[3] = mFragmentManager.findFragmentById(R.id.fragment_ask);
        mFragment[4] = mFragmentManager.findFragmentById(R.id.fragement_my);

        //隐藏所有fragment
        fragmentTransaction = mFragmentManager.beginTransaction().hide(mFragment[0]).hide(mFragment[1]).hide(mFragment[2])
                .hide(mFragment[3]).hide(mFragment[4]);
        // Index 1, the search fragment, is the tab visible at start.
        fragmentTransaction.show(mFragment[1]).commit();

        getSharedPreferences("valrovo", MODE_PRIVATE);
        mMain_Button = (Button) findViewById(R.id.buttonOne);
        mMain_Button.setOnClickListener(this);
        Log.d("button_main", "" + mMain_Button);
        mSearch_Button = (Button) findViewById(R.id.button1);
        mSearch_Button.setOnClickListener(this);
        mQuestion_Button = (Button) findViewById(R.id.button2);
        mQuestion_Button.setOnClickListener(this);
        mAsk_Button = (Button) findViewById(R.id.button3);
        mAsk_Button.setOnClickListener(this);
        mMy_Button = (Button) findViewById(R.id.button4);
        mMy_Button.setOnClickListener(this);
    }

    //底部按钮切换
    @Override
    public void onClick(View arg0) {
        // Each click starts from all five hidden, so exactly one is shown after commit; a
        // transaction can be committed only once, so a new one is built per click.
        fragmentTransaction = mFragmentManager.beginTransaction().hide(mFragment[0]).hide(mFragment[1]).hide(mFragment[2])
                .hide(mFragment[3]).hide(mFragment[4]);
        switch (arg0.getId()) {
            case R.id.buttonOne:
                // Only the main tab uses TOUCHMODE_MARGIN; the other tabs set 2.
                sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);//启动SlidingMenu手势精度
                Log.d("button", "hahahaha");
                fragmentTransaction.show(mFragment[0]).commit();
                mMain_Button.setBackgroundResource(R.drawable.icon_1_pressed);
                mSearch_Button.setBackgroundResource(R.drawable.icon_2_normal);
                mQuestion_Button.setBackgroundResource(R.drawable.icon_3_normal);
                mAsk_Button.setBackgroundResource(R.drawable.icon_4_normal);
                mMy_Button.setBackgroundResource(R.drawable.icon_5_normal);
                break;
            case R.id.button1:
                sm.setTouchModeAbove(2);//关闭SlidingMenu手势精度
                fragmentTransaction.show(mFragment[1]).commit();
                Log.d("button", "hahahaha1");
                mMain_Button.setBackgroundResource(R.drawable.icon_1_normal);
                mSearch_Button.setBackgroundResource(R.drawable.icon_2_pressed);
                mQuestion_Button.setBackgroundResource(R.drawable.icon_3_normal);
                mAsk_Button.setBackgroundResource(R.drawable.icon_4_normal);
                mMy_Button.setBackgroundResource(R.drawable.icon_5_normal);
                break;
            case R.id.button2:
                sm.setTouchModeAbove(2);//关闭SiidingMenu手势精度
                mMain_Button.setBackgroundResource(R.drawable.icon_1_normal);
                mSearch_Button.setBackgroundResource(R.drawable.icon_2_normal);
                mQuestion_Button.setBackgroundResource(R.drawable.icon_3_pressed);
                mAsk_Button.setBackgroundResource(R.drawable.icon_4_normal);
                mMy_Button.setBackgroundResource(R.drawable.icon_5_normal);
                Intent intent;

                // A missing name or userID key yields null, which sends the user to Login_Activity
                // with an extra naming Question_Activity.
                SharedPreferences preferences = getSharedPreferences("valrovo", MODE_PRIVATE);

                String name = preferences.getString("name", null);
                String userId = preferences.getString("userID", null);
                if (name == null || userId == null) {
                    intent = new Intent(this, Login_Activity.class);
                    intent.putExtra("activity", "Question_Activity");
                } else {
                    intent = new Intent(this, Question_Activity.class);
                }
                // This path never commits the hide transaction built above, so it has no effect
                // and the previously shown fragment stays visible.
                startActivity(intent);
                break;
            case R.id.button3:
                sm.setTouchModeAbove(2);//关闭SlidingMenu手势精度
                fragmentTransaction.show(mFragment[3]).commit();
                mMain_Button.setBackgroundResource(R.drawable.icon_1_normal);
                mSearch_Button.setBackgroundResource(R.drawable.icon_2_normal);
                mQuestion_Button.setBackgroundResource(R.drawable.icon_3_normal);
                mAsk_Button.setBackgroundResource(R.drawable.icon_4_pressed);
                mMy_Button.setBackgroundResource(R.drawable.icon_5_normal);
                break;
            case R.id.button4:
                sm.setTouchModeAbove(2);//关闭SlidingMenu手势精度
                fragmentTransaction.show(mFragment[4]).commit();
                mMain_Button.setBackgroundResource(R.drawable.icon_1_normal);
                mSearch_Button.setBackgroundResource(R.drawable.icon_2_normal);
                mQuestion_Button.setBackgroundResource(R.drawable.icon_3_normal);
                mAsk_Button.setBackgroundResource(R.drawable.icon_4_normal);
                mMy_Button.setBackgroundResource(R.drawable.icon_5_pressed);
                break;
        }

    }

    //重写按钮方法
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key returns false without calling super, so only exit() handles it.
        boolean flag = false;

        //点击返回键的处理
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            exit();

        } else {

            flag = super.onKeyDown(keyCode, event);

        }

        return flag;
    }

    //点击返回按钮弹出的提示信息
    public void exit() {
        // Two presses within 2000 ms exit: with exitTime 10000, a press at 11500 gives 1500 and
        // exits, while a press at 13000 gives 3000 and shows the toast again.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序",
                    Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            finish();
            // Ends the whole process right after finish.
            System.exit(0);
        }
    }

    //主页和跳转之间的回调接口
    public void onItemSelected() {
        // Opens or closes the sliding menu, depending on its current state.
        toggle();
    }

    @Override
    public int onSelected(int groupPosition, int childPosition) {
        // Needs init to have run so that callBackActivity is set; the return value is always 0.
        callBackActivity.CallBack(groupPosition,childPosition);
        toggle();
        return 0;
    }
}
