/*
 * Runs the app's main screen: a five-tab bottom menu that swaps fragments inside one FrameLayout.
 * onCreate inflates the layout, looks up the tab views and selects tab 1. Each tab tap goes
 * through onClick to setChioceItem. That method rereads the menu rows from MenuDao and resets
 * every tab through clearChioce. It then hides every fragment already created, highlights the
 * chosen tab, and adds or shows its fragment in a single transaction. onResume tints an overlay
 * for night mode from SettingDao row 1, and non-media keys either close a video popup flag or need
 * a second press within 2000 ms to finish.
 */
package com.teltavia.nanan.activity.main;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.teltavia.nanan.R;
import com.teltavia.nanan.activity.BaseActivity;
import com.teltavia.nanan.activity.firstpage.F1_firstf;
import com.teltavia.nanan.activity.fivepage.F5_fivef;
import com.teltavia.nanan.adapter.VideoAdapter;
import com.teltavia.nanan.application.XinhualongApplication;
import com.teltavia.nanan.dao.MenuDao;
import com.teltavia.nanan.dao.SettingDao;
import com.teltavia.nanan.dataclass.MenuClass;
import com.teltavia.nanan.dataclass.SettingClass;
import com.teltavia.nanan.fragement.ConvenienceFragment;
import com.teltavia.nanan.fragement.HomePagerFragement;
import com.teltavia.nanan.fragement.NewPoliticsPlfFragment;
import com.teltavia.nanan.fragement.TopicFragement;
import com.teltavia.nanan.util.BaseTools;
import com.teltavia.nanan.util.SPreferencesmyy;

import java.util.ArrayList;

/**
 * 应用主容器入口
 *
 */
public class MainActicityBottomMenu extends BaseActivity implements View.OnClickListener {
    /**
     * 当前activity的实例
     */
    public static MainActicityBottomMenu instance;
    /**
     * Theme color for the selected tab's label, read in onCreate; it is 0 until then, so
     * setChioceItem must not run earlier.
     */
    private int color_pressed;
    /**
     * Support fragment manager, set in onCreate before the first setChioceItem, which begins every
     * tab-switch transaction with it.
     */
    FragmentManager fManager;
    private FrameLayout fl_mainbottom_content;
    /**
     * Tab n uses the nth view of each group: its label, its icon and the clickable row that
     * carries the background color.
     */
    private TextView tv_bottom_menu1, tv_bottom_menu2,tv_bottom_menu3,tv_bottom_menu4,tv_bottom_menu5;
    private ImageView iv_bottom_menu1, iv_bottom_menu2,iv_bottom_menu3,iv_bottom_menu4,iv_bottom_menu5;
    private RelativeLayout rl_bottom_menu1, rl_bottom_menu2,rl_bottom_menu3,rl_bottom_menu4,rl_bottom_menu5;
    private HomePagerFragement mHomePagerFragement = null;
    /**
     * Fragments stay null until their tab is first chosen, then are kept and reused, so each tab
     * keeps its state across switches. Tab 1 uses fg1, tab 2 mNewPoliticsPlfFragment, tab 3
     * mTopicFragement, tab 4 fg5 and tab 5 mConvenienceFragment.
     */
    private F1_firstf fg1 = null;
    private ConvenienceFragment mConvenienceFragment;
    private NewPoliticsPlfFragment mNewPoliticsPlfFragment;
    private TopicFragement mTopicFragement = null;
    private F5_fivef fg5 = null;
    /**
     * Layout lldaynighmode, whose background onResume sets to transparent or to translucent black.
     */
    private LinearLayout mLinearLayout;
    /**
     * whirt is opaque white for every tab row's background, and color_normal is the grey label
     * color of unselected tabs.
     */
    private int whirt = 0xFFFFFFFF, color_normal = 0xFF666666;

    /**
     * initViews does not assign this field, yet setMainBottomVisible and setMainBottomGone
     * dereference it.
     */
    @ID("llMainBottomMenu")
    public LinearLayout llMainBottomMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setChioceItem(1) runs only after setContentView, color_pressed, fManager and initViews,
        // because it reads all of them; calling it earlier would hit null views or a null manager.
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
        setContentView(R.layout.main_bottommenu);
        color_pressed=getResources().getColor(R.color.app_theme_color);
        fManager = getSupportFragmentManager();
        instance = this;
        initViews();
        setChioceItem(1);
        XinhualongApplication.getInstance().removeActivity(this);
        XinhualongApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MobclickAgent and JPushInterface get onResume here and onPause in onPause, so each SDK
        // sees matching calls.
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
        // The setting row is reread on every resume, so a night-mode change made on another screen
        // applies on return. The row with id 1 is used without a null check, so it must exist.
        // isNightStyle 0 gives fully transparent "#00000000"; any other value gives black at alpha
        // 0x99, which is 153 of 255.
        SettingDao mSettingDao = new SettingDao(getApplicationContext());
        SettingClass mSettingClass=mSettingDao.queryForId(1);
        if(mSettingClass.isNightStyle==0){
            mLinearLayout.setBackgroundColor(Color.parseColor("#00000000"));
        }else{
            mLinearLayout.setBackgroundColor(Color.parseColor("#99000000"));
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Must run after setContentView, and every id looked up here must exist in main_bottommenu.
     * All five rows send clicks to this activity's onClick.
     */
    public void initViews() {
        iv_bottom_menu1 = (ImageView) findViewById(R.id.iv_bottom_menu1);
        iv_bottom_menu2 = (ImageView) findViewById(R.id.iv_bottom_menu2);
		iv_bottom_menu3 = (ImageView) findViewById(R.id.iv_bottom_menu3);
        iv_bottom_menu4 = (ImageView) findViewById(R.id.iv_bottom_menu4);
        iv_bottom_menu5 = (ImageView) findViewById(R.id.iv_bottom_menu5);
        tv_bottom_menu1 = (TextView) findViewById(R.id.tv_bottom_menu1);
        tv_bottom_menu2 = (TextView) findViewById(R.id.tv_bottom_menu2);
        tv_bottom_menu3 = (TextView) findViewById(R.id.tv_bottom_menu3);
        tv_bottom_menu4 = (TextView) findViewById(R.id.tv_bottom_menu4);
        tv_bottom_menu5 = (TextView) findViewById(R.id.tv_bottom_menu5);
        rl_bottom_menu1 = (RelativeLayout) findViewById(R.id.rl_bottom_menu1);
        rl_bottom_menu2 = (RelativeLayout) findViewById(R.id.rl_bottom_menu2);
        rl_bottom_menu3 = (RelativeLayout) findViewById(R.id.rl_bottom_menu3);
        rl_bottom_menu4 = (RelativeLayout) findViewById(R.id.rl_bottom_menu4);
        rl_bottom_menu5 = (RelativeLayout) findViewById(R.id.rl_bottom_menu5);
        rl_bottom_menu1.setOnClickListener(this);
        rl_bottom_menu2.setOnClickListener(this);
        rl_bottom_menu3.setOnClickListener(this);
        rl_bottom_menu4.setOnClickListener(this);
        rl_bottom_menu5.setOnClickListener(this);
        mLinearLayout=(LinearLayout)findViewById(R.id.lldaynighmode);
    }

    @Override
    public void onClick(View v) {
        // Maps the tapped row to a tab index from 1 to 5. Every tab except tab 1 also calls
        // VideoAdapter.setVideoPause after the switch has been queued.
        switch (v.getId()) {
            case R.id.rl_bottom_menu1:
                setChioceItem(1);
                break;
            case R.id.rl_bottom_menu2:
                setChioceItem(2);
                VideoAdapter.setVideoPause();
                break;
			case R.id.rl_bottom_menu3:
				setChioceItem(3);
				VideoAdapter.setVideoPause();
				break;
            case R.id.rl_bottom_menu4:
                setChioceItem(4);
                VideoAdapter.setVideoPause();
                break;
            case R.id.rl_bottom_menu5:
                setChioceItem(5);
                VideoAdapter.setVideoPause();
                break;
            default:
                break;
        }
    }

    /**
     * 点击事件
     *
     * @param index
     */
    public void setChioceItem(int index) {
        // All menu rows are queried on every call, so configured names and icon URLs take effect
        // on the next tap. The list row at index n-1 configures tab n, and each case checks the
        // list size before reading its row.
        MenuDao menudb=new MenuDao(getApplicationContext());
        ArrayList<MenuClass> listMenu=(ArrayList<MenuClass>)menudb.queryForAll();
        FragmentTransaction transaction = fManager.beginTransaction();
        // clearChioce resets every tab before one is highlighted, and hideFragments queues a hide
        // for each existing fragment in this same transaction. Together they leave only the chosen
        // fragment visible after commit.
        clearChioce();
        hideFragments(transaction);
        // Example: index 3 with a two-row list fails size>2, so tab 3 gets the bundled
        // icon3_pressed and keeps its current text. It still turns color_pressed, and
        // TopicFragement is added or shown. Any index outside 1 to 5 takes default: every tab is
        // reset, every fragment hidden and nothing shown.
        switch (index) {
            case 1:
                if(listMenu!=null&&listMenu.size()>0&&listMenu.get(0)!=null){
                    iv_bottom_menu1.setImageResource(R.drawable.icon1_pressed);
                    // The bundled pressed icon is set first; when the row has an imageUrl, the
                    // loader then loads imageUrl+"3.png" into the same view without a listener,
                    // and the bundled icon stays until that load finishes.
                    if(!TextUtils.isEmpty(listMenu.get(0).imageUrl)){
                        ImageLoader.getInstance().displayImage(listMenu.get(0).imageUrl+"3.png",iv_bottom_menu1);}
                    tv_bottom_menu1.setText(listMenu.get(0).name);
                }else{
                    iv_bottom_menu1.setImageResource(R.drawable.icon1_pressed);}
                tv_bottom_menu1.setTextColor(color_pressed);
                // The first selection adds the new fragment to the container. Later selections
                // show the kept instance, which hideFragments had just hidden.
                if (fg1 == null) {
                    fg1 = new F1_firstf();
                    transaction.add(R.id.fl_mainbottom_content, fg1);
                } else {
                    transaction.show(fg1);
                }
                break;
            case 2:
                if(listMenu!=null&&listMenu.size()>1&&listMenu.get(1)!=null){
                    iv_bottom_menu2.setImageResource(R.drawable.icon2_pressed);
                    if(!TextUtils.isEmpty(listMenu.get(1).imageUrl)){
                        ImageLoader.getInstance().displayImage(listMenu.get(1).imageUrl+"3.png",iv_bottom_menu2);}
                    tv_bottom_menu2.setText(listMenu.get(1).name);
                }else{
                    iv_bottom_menu2.setImageResource(R.drawable.icon2_pressed);}
                tv_bottom_menu2.setTextColor(color_pressed);
                if (mNewPoliticsPlfFragment == null) {
                    mNewPoliticsPlfFragment = new NewPoliticsPlfFragment();
                    transaction.add(R.id.fl_mainbottom_content, mNewPoliticsPlfFragment);
                } else {
                    transaction.show(mNewPoliticsPlfFragment);
                }
                break;
			case 3:
				if(listMenu!=null&&listMenu.size()>2&&listMenu.get(2)!=null){
					iv_bottom_menu3.setImageResource(R.drawable.icon3_pressed);
					if(!TextUtils.isEmpty(listMenu.get(2).imageUrl)){
						ImageLoader.getInstance().displayImage(listMenu.get(2).imageUrl+"3.png",iv_bottom_menu3);}
					tv_bottom_menu3.setText(listMenu.get(2).name);
				}else{
					iv_bottom_menu3.setImageResource(R.drawable.icon3_pressed);}
				tv_bottom_menu3.setTextColor(color_pressed);
				if (mTopicFragement == null) {
					mTopicFragement = new TopicFragement();
					transaction.add(R.id.fl_mainbottom_content, mTopicFragement);
				} else {
					transaction.show(mTopicFragement);
				}
				break;
            // Tab 4 uses the F5_fivef instance fg5; its row data comes from list index 3.
            case 4:
                if(listMenu!=null&&listMenu.size()>3&&listMenu.get(3)!=null){
                    iv_bottom_menu4.setImageResource(R.drawable.icon4_pressed);
                    if(!TextUtils.isEmpty(listMenu.get(3).imageUrl)){
                        ImageLoader.getInstance().displayImage(listMenu.get(3).imageUrl+"3.png",iv_bottom_menu4);}
                    tv_bottom_menu4.setText(listMenu.get(3).name);
                }else{
                    iv_bottom_menu4.setImageResource(R.drawable.icon4_pressed);}
                tv_bottom_menu4.setTextColor(color_pressed);
				if (fg5 == null) {
					fg5 = new F5_fivef();
					transaction.add(R.id.fl_mainbottom_content, fg5);
				} else {
					transaction.show(fg5);
				}
                break;
            // Tab 5 reads list index 4 and uses ConvenienceFragment.
            case 5:
                if(listMenu!=null&&listMenu.size()>4&&listMenu.get(4)!=null){
                    iv_bottom_menu5.setImageResource(R.drawable.icon5_pressed);
                    if(!TextUtils.isEmpty(listMenu.get(4).imageUrl)){
                        ImageLoader.getInstance().displayImage(listMenu.get(4).imageUrl+"3.png",iv_bottom_menu5);}
                    tv_bottom_menu5.setText(listMenu.get(4).name);
                }else{
                    iv_bottom_menu5.setImageResource(R.drawable.icon5_pressed);}
                tv_bottom_menu5.setTextColor(color_pressed);
				if (mConvenienceFragment == null) {
					mConvenienceFragment = new ConvenienceFragment();
					transaction.add(R.id.fl_mainbottom_content,mConvenienceFragment);
				} else {
					transaction.show(mConvenienceFragment);
				}
                break;
            default:
                break;
        }
        // commit queues the hides and the add or show as one unit; the main thread applies them
        // after this method returns.
        transaction.commit();
    }

    /**
     * Each non-null fragment gets a hide. Hidden fragments keep their views and state, unlike
     * removed ones, and fragments not yet created are skipped.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (mHomePagerFragement != null) {
            transaction.hide(mHomePagerFragement);
        }
        if (fg1 != null) {
            transaction.hide(fg1);
        }
        if (mNewPoliticsPlfFragment != null) {
            transaction.hide(mNewPoliticsPlfFragment);
        }
        if (mConvenienceFragment != null) {
            transaction.hide(mConvenienceFragment);
        }
        if (mTopicFragement != null) {
            transaction.hide(mTopicFragement);
        }
        if (fg5 != null) {
            transaction.hide(fg5);
        }
        if (mConvenienceFragment != null) {
            transaction.hide(mConvenienceFragment);
        }
    }

    /**
     * 清空点击状态
     */
    public void clearChioce() {
       // Resets tabs to the unselected look. If the menu list has rows, each tab whose row exists
       // gets its bundled normal icon. A non-empty imageUrl then starts a load of
       // imageUrl+"30.png", and the row name becomes the label. Tabs without a row keep their
       // current icon and text; only their colors are reset. With a null or empty list, all five
       // get bundled normal icons.
       MenuDao menudb=new MenuDao(getApplicationContext());
       ArrayList<MenuClass> listMenu=(ArrayList<MenuClass>)menudb.queryForAll();
        if(listMenu!=null&&listMenu.size()>0){
       if(listMenu.get(0)!=null){
        iv_bottom_menu1.setImageResource(R.drawable.icon1_normal);
        if(!TextUtils.isEmpty(listMenu.get(0).imageUrl)){
        ImageLoader.getInstance().displayImage(listMenu.get(0).imageUrl+"30.png",iv_bottom_menu1, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            // On a failed load, the bundled normal icon is put back so the tab never stays blank;
            // the same pattern repeats for tabs 2 to 5.
            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                iv_bottom_menu1.setImageResource(R.drawable.icon1_normal);
            }

            // The loaded bitmap is set explicitly from the callback, alongside the loader's own
            // display into the view.
            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                iv_bottom_menu1.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });}
        tv_bottom_menu1.setText(listMenu.get(0).name);}
           if(listMenu.size()>1&&listMenu.get(1)!=null){
        iv_bottom_menu2.setImageResource(R.drawable.icon2_normal);
        if(!TextUtils.isEmpty(listMenu.get(1).imageUrl)){
        ImageLoader.getInstance().displayImage(listMenu.get(1).imageUrl+"30.png",iv_bottom_menu2, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                iv_bottom_menu2.setImageResource(R.drawable.icon2_normal);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                iv_bottom_menu2.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });}
        tv_bottom_menu2.setText(listMenu.get(1).name);}
		   if(listMenu.size()>2&&listMenu.get(2)!=null){
		 iv_bottom_menu3.setImageResource(R.drawable.icon3_normal);
		 if(!TextUtils.isEmpty(listMenu.get(2).imageUrl)){
		 ImageLoader.getInstance().displayImage(listMenu.get(2).imageUrl+"30.png",iv_bottom_menu3, new ImageLoadingListener() {
		 @Override
		 public void onLoadingStarted(String s, View view) {

		 }

		 @Override
		 public void onLoadingFailed(String s, View view, FailReason failReason) {
		 iv_bottom_menu3.setImageResource(R.drawable.icon3_normal);
		 }

		 @Override
		 public void onLoadingComplete(String s, View view, Bitmap bitmap) {
		 iv_bottom_menu3.setImageBitmap(bitmap);
		 }

		 @Override
		 public void onLoadingCancelled(String s, View view) {

		 }
		 });}
		 tv_bottom_menu3.setText(listMenu.get(2).name);}
           if(listMenu.size()>3&&listMenu.get(3)!=null){
        iv_bottom_menu4.setImageResource(R.drawable.icon4_normal);
        if(!TextUtils.isEmpty(listMenu.get(3).imageUrl)){
        ImageLoader.getInstance().displayImage(listMenu.get(3).imageUrl+"30.png",iv_bottom_menu4, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                iv_bottom_menu4.setImageResource(R.drawable.icon4_normal);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                iv_bottom_menu4.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });}
        tv_bottom_menu4.setText(listMenu.get(3).name);}
           // The repeated null check here is always true at this point, because the enclosing
           // branch already required a non-null list.
           if(listMenu!=null&&listMenu.size()>4&&listMenu.get(4)!=null){
        iv_bottom_menu5.setImageResource(R.drawable.icon5_normal);
        if(!TextUtils.isEmpty(listMenu.get(4).imageUrl)){
        ImageLoader.getInstance().displayImage(listMenu.get(4).imageUrl+"30.png",iv_bottom_menu5, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                iv_bottom_menu5.setImageResource(R.drawable.icon5_normal);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                iv_bottom_menu5.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });}
        tv_bottom_menu5.setText(listMenu.get(4).name);}
        // Background and label colors are applied to all five rows, however many menu rows exist,
        // so the previously selected tab loses color_pressed.
        rl_bottom_menu1.setBackgroundColor(whirt);
        tv_bottom_menu1.setTextColor(color_normal);
        rl_bottom_menu2.setBackgroundColor(whirt);
        tv_bottom_menu2.setTextColor(color_normal);
        rl_bottom_menu3.setBackgroundColor(whirt);
		 tv_bottom_menu3.setTextColor(color_normal);
		 rl_bottom_menu4.setBackgroundColor(whirt);
        tv_bottom_menu4.setTextColor(color_normal);
        rl_bottom_menu5.setBackgroundColor(whirt);
        tv_bottom_menu5.setTextColor(color_normal);
    }else{
            iv_bottom_menu1.setImageResource(R.drawable.icon1_normal);
            rl_bottom_menu1.setBackgroundColor(whirt);
            tv_bottom_menu1.setTextColor(color_normal);
            iv_bottom_menu2.setImageResource(R.drawable.icon2_normal);
            rl_bottom_menu2.setBackgroundColor(whirt);
            tv_bottom_menu2.setTextColor(color_normal);
			 iv_bottom_menu3.setImageResource(R.drawable.icon3_normal);
			 rl_bottom_menu3.setBackgroundColor(whirt);
			 tv_bottom_menu3.setTextColor(color_normal);
			 iv_bottom_menu4.setImageResource(R.drawable.icon4_normal);
			 rl_bottom_menu4.setBackgroundColor(whirt);
			 tv_bottom_menu4.setTextColor(color_normal);
            iv_bottom_menu5.setImageResource(R.drawable.icon5_normal);
            rl_bottom_menu5.setBackgroundColor(whirt);
            tv_bottom_menu5.setTextColor(color_normal);
        }
    }


    /**
     * Time in ms of the last back press that showed the toast. Starting at 0 makes the first press
     * always exceed 2000 and show the toast.
     */
    private long exitTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only ACTION_DOWN is handled; events with another action go to the superclass call on the
        // last line.
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                // Volume keys return false so the system still handles them; delete, call and menu
                // do the same in the next branch.
                if (keyCode == KeyEvent.KEYCODE_VOLUME_UP
                        || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {//声音键盘
                    return false;
                } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP
                        || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                        || keyCode == KeyEvent.KEYCODE_DEL
                        || keyCode == KeyEvent.KEYCODE_CALL
                        || keyCode == KeyEvent.KEYCODE_MENU) {// 音量键盘、删除键盘、拨打电话键盘、菜单键
                    return false;
                } else {// 其它键盘
                    // Any other key, back included, is consumed. The flag defaults to false when
                    // missing, so no stored value counts as no popup.
                    boolean isPopShow = (Boolean) SPreferencesmyy.getData(getApplicationContext(), "isVideoPopShow", false);

                    // With the popup flag set, this press only clears it and the activity stays
                    // open; only a press with the flag cleared counts toward exiting.
                    if (isPopShow) { // 当点击返回按钮时，如果浮动的popupwinow显示着，就先移除此popupwindow
                        SPreferencesmyy.setData(getApplicationContext(), "isVideoPopShow", false);
                    } else {
                        exitPressAgain();// 退出程序
                    }
                    return true;
                }
        }
        return super.onKeyUp(keyCode, event);
    }


    /**
     * Returning false leaves flings unconsumed, so this screen itself reacts to no fling gesture.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        return false;
    }

    /**
     * 按下返回键退出程序,连按2次退出程序
     */
    private void exitPressAgain() {
        // Example: exitTime 0, press at 10000 ms gives 10000>2000, so the toast shows and exitTime
        // becomes 10000. A press at 11500 gives 1500, so finish runs. A press at 12500 instead
        // gives 2500, which shows the toast again and restarts the window.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            BaseTools.getInstance().showToast(getApplicationContext(), "再按一次退出程序");
            exitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }
    /**
     * isShown is false also when an ancestor is hidden or the view is detached; VISIBLE is then
     * set again, which changes nothing visible until the ancestor shows.
     */
    public void setMainBottomVisible() {
        if (!llMainBottomMenu.isShown()) {
            llMainBottomMenu.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets GONE only while the bar is actually on screen; GONE also frees its layout space for the
     * content above.
     */
    public void setMainBottomGone() {
        if (llMainBottomMenu.isShown()) {
            llMainBottomMenu.setVisibility(View.GONE);
        }
    }


    /**
     * onStart and onStop only pass through to BaseActivity; the SDK lifecycle calls live in
     * onResume and onPause.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
