/*
 * Base for the app's activities. After onCreate creates the gesture detector and loading dialog,
 * each setContentView(int) call fills the subclass's @ID fields from the new layout. Every touch
 * passes through the gesture detector first, so a rightward fling anywhere finishes the screen
 * unless a subclass overrides onFling. The toast and the loading dialog are single instances per
 * activity, reused across calls. initComponents and isNetworkAvailable are static helpers that
 * work with any Context.
 */
package com.teltavia.nanan.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.teltavia.nanan.R;
import com.teltavia.nanan.view.LoadingDialog;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;

/**
 * Activity 基类：控件注入、提示、加载框、右滑返回
 */
public class BaseActivity extends FragmentActivity implements GestureDetector.OnGestureListener {

    /** 控件注入：值为布局中的 id 名称 */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface ID {
        /**
         * The id resource name looked up with getIdentifier, such as "iv_back", not the R.id
         * constant.
         */
        String value();
    }

    /**
     * The activity itself, for anonymous inner classes where this would mean the listener rather
     * than the screen.
     */
    protected Activity mContext = this;

    private GestureDetector mGestureDetector;
    private LoadingDialog progressDialog;
    private Toast toast = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This activity is both the context and the listener, so the onFling override below
        // receives the gestures.
        mGestureDetector = new GestureDetector(this, this);
        // One dialog instance per activity, shared by showProgressDialog and
        // dismissProgressDialog.
        progressDialog = new LoadingDialog();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Injection runs after the layout is set so findViewById can reach the views; the
        // setContentView overloads that take a View are not overridden and do not inject.
        injectViews();
    }

    /** 给带 @ID 的字段赋值 */
    private void injectViews() {
        // getDeclaredFields covers only the runtime class's own fields, so @ID fields declared in
        // a superclass are not filled.
        for (Field field : getClass().getDeclaredFields()) {
            ID id = field.getAnnotation(ID.class);
            if (id == null) {
                continue;
            }
            // Unlike initComponents, an unknown name (id 0) or a view missing from the layout is
            // not skipped; the field receives whatever findViewById returns.
            int resId = getResources().getIdentifier(id.value(), "id", getPackageName());
            View view = findViewById(resId);
            try {
                // Needed because the annotated fields are private to the subclasses.
                field.setAccessible(true);
                field.set(this, view);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 按字段名（或 @ID 的值）把 root 中的控件绑定到 holder 的 View 字段上
     */
    public static void initComponents(Context context, View root, Object holder) {
        // Binds every View-typed field of the holder, and an @ID value replaces the field name as
        // the id name; for example, a field TextView tv_title is looked up as id "tv_title" under
        // root.
        for (Field field : holder.getClass().getDeclaredFields()) {
            if (!View.class.isAssignableFrom(field.getType())) {
                continue;
            }
            ID id = field.getAnnotation(ID.class);
            String name = id != null ? id.value() : field.getName();
            int resId = context.getResources().getIdentifier(name, "id", context.getPackageName());
            // getIdentifier returns 0 for an unknown name; such fields, and ids not found under
            // root, keep their current value.
            if (resId == 0) {
                continue;
            }
            View view = root.findViewById(resId);
            if (view == null) {
                continue;
            }
            try {
                field.setAccessible(true);
                field.set(holder, view);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isNetworkAvailable(Context activity) {
        Context context = activity.getApplicationContext();
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        } else {
            // 获取NetworkInfo对象
            NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
            // Returns true as soon as any network reports CONNECTED; a missing manager, a null or
            // empty array, or no connected network all give false.
            if (networkInfo != null && networkInfo.length > 0) {
                for (int i = 0; i < networkInfo.length; i++) {
                    if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    protected void showToast(String message) {
        // One Toast is kept and its text replaced, so rapid calls update the visible message
        // instead of queueing new toasts.
        if (toast == null) {
            toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
        }
        toast.show();
    }

    @SuppressLint("NewApi")
    public void showProgressDialog() {
        // Showing is skipped while the dialog is already added, visible or being removed, so
        // repeated calls do not add the fragment twice.
        if (!progressDialog.isAdded() && !progressDialog.isVisible() && !progressDialog.isRemoving()) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            // Any other fragment still registered under the "loading" tag is removed in the same
            // transaction that shows this one.
            Fragment prev = getFragmentManager().findFragmentByTag("loading");
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);
            progressDialog.show(ft, "loading");
        }
    }

    @SuppressLint("NewApi")
    public void dismissProgressDialog() {
        // Any exception from dismiss is printed and swallowed, so callers never see it.
        if (progressDialog != null && !progressDialog.isHidden()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** 拨打电话：先到确认页面 */
    public void callNumber(Context context, String phone) {
        // Only opens the HotLineCallPhone screen from the given context with the number in
        // "phonesString"; no call is placed here.
        Intent intent = new Intent(context, HotLineCallPhone.class);
        intent.putExtra("phonesString", phone);
        context.startActivity(intent);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event reaches the detector before normal dispatch, and the detector's result is
        // ignored, so child views still receive the same events.
        mGestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    /** 向右滑动关闭页面，子类返回 false 即关闭此功能 */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Fires when the finger moves more than 200 px to the right and further sideways than up
        // or down. For example, moving from x=100,y=300 to x=350,y=340 gives dx 250 > 200 and 250
        // > 40, so the page closes with the slide-right animation. Leftward or mostly vertical
        // flings return false.
        if (e1 != null && e2 != null && e2.getX() - e1.getX() > 200
                && Math.abs(e2.getX() - e1.getX()) > Math.abs(e2.getY() - e1.getY())) {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning false leaves the down event unconsumed; the detector still receives the later
        // events for onFling through dispatchTouchEvent.
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }
}
