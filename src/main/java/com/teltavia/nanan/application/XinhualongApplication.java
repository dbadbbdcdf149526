/*
 * Application entry point: sets up the xUtils network layer and the image loader and loads the
 * Founder typeface. It also reads the Android ID as the device code and the version name. It
 * resets the loading-dialog flag and fills the initial database tables. The static instance,
 * typeface and device code are set here and stay unset until onCreate has run.
 */
package com.teltavia.nanan.application;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.provider.Settings;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.teltavia.nanan.db.DBInitDatas;
import com.teltavia.nanan.util.SPreferencesmyy;

import org.xutils.x;

import java.util.LinkedList;
import java.util.List;

/**
 * 应用入口：初始化网络、图片加载、字体、设备号和数据库初始数据
 */
public class XinhualongApplication extends Application {

    /**
     * Assigned in onCreate; getInstance returns null before the application has been created.
     */
    private static XinhualongApplication instance;

    /** 方正字体 */
    public static Typeface TypeFaceFounder;

    /** 设备编号 */
    public static String device_code;

    /** 当前版本名称 */
    public String os;

    /**
     * Activities add and remove themselves through addActivity and removeActivity.
     */
    private List<Activity> activityList = new LinkedList<Activity>();

    public static XinhualongApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // Must run before any x.http() request is made elsewhere.
        x.Ext.init(this);
        // Universal Image Loader needs init before any displayImage call; the default
        // configuration is used here.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

        try {
            // If the font asset cannot be loaded, TypeFaceFounder stays null.
            TypeFaceFounder = Typeface.createFromAsset(getAssets(), "fonts/font_founder.ttf");
        } catch (Exception e) {
            e.printStackTrace();
        }

        device_code = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        try {
            // If the package lookup fails, os stays null.
            os = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // 上次退出时加载框可能未关闭，恢复标志
        SPreferencesmyy.setData(this, "isDisMissFlag", true);

        // 初始化栏目、设置、菜单表数据
        new DBInitDatas(this).initDB();
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void removeActivity(Activity activity) {
        // Removes the first matching entry; an activity that was never added is ignored.
        activityList.remove(activity);
    }
}
