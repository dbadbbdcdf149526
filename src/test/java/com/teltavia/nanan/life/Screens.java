package com.teltavia.nanan.life;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.teltavia.nanan.TestSupport;
import com.teltavia.nanan.conversation.customview.DropMenu;
import com.teltavia.nanan.util.BaseTools;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Hosting and reading the life screens in tests. */
final class Screens {
    private Screens() {
    }

    /** A tab or page fragment hosted the way the main screen hosts it: added to a FragmentActivity's container. */
    static FragmentActivity host(Fragment fragment) {
        return host(Robolectric.buildActivity(FragmentActivity.class).setup().get(), fragment);
    }

    static FragmentActivity host(FragmentActivity activity, Fragment fragment) {
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity;
    }

    /** Rows of a list without its pull-to-refresh header and footer. */
    static int rows(ListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Row i of a list as the list shows it. */
    static View row(ListView list, int i) {
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The screen the activity started last, asserting its class. */
    static Intent started(Activity activity, Class<?> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        org.junit.Assert.assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Texts of one view id over all rows, joined by spaces. */
    static String column(ListView list, int id) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < rows(list); i++) s.append(i == 0 ? "" : " ").append(text(row(list, i), id));
        return s.toString();
    }

    /** Pulls the list down past its header and lets go, as a finger does to refresh. */
    static void pullToRefresh(ListView list) {
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 400, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 900, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 900, 0));
    }

    /** Opens a drop-down menu and picks its entry at position; returns the entries it offered. */
    static int choose(DropMenu menu, int position) {
        menu.performClick();
        ListView entries = (ListView) ((LinearLayout) shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView()).getChildAt(0);
        entries.performItemClick(null, position, position);
        return entries.getCount();
    }

    /** The session visit the app makes on start (it creates the user row). */
    static void visit() {
        boolean[] done = {false};
        BaseTools.getInstance().getSessionRequestNet(RuntimeEnvironment.getApplication(), () -> done[0] = true);
        TestSupport.waitUntil(() -> done[0]);
    }
}
