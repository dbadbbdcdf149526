package com.teltavia.nanan.life;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.*;
import android.widget.*;

import com.teltavia.nanan.TestSupport;
import com.teltavia.nanan.conversation.customview.DropMenu;

import org.robolectric.*;

/** Hosting and reading the life screens in tests. */
final class Screens {
    /**
     * Static helpers only.
     */
    private Screens() {
    }

    /** A tab or page fragment hosted the way the main screen hosts it: added to a FragmentActivity's container. */
    /** Rows of a list without its pull-to-refresh header and footer. */
    static int rows(ListView list) {
        // getCount includes header and footer views. Subtracting both leaves only data rows: 4
        // rows plus a header and a footer gives 4.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Row i of a list as the list shows it. */
    static View row(ListView list, int i) {
        // Adapter positions start with the headers, so data row i is at i plus the header count.
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Texts of one view id over all rows, joined by spaces. */
    static String column(ListView list, int id) {
        StringBuilder s = new StringBuilder();
        // Rows "A" and "B" give "A B"; a list with no rows gives "".
        for (int i = 0; i < rows(list); i++) s.append(i == 0 ? "" : " ").append(text(row(list, i), id));
        return s.toString();
    }

    /** The screen the activity started last, asserting its class. */
    static Intent started(Activity activity, Class<?> screen) {
        // getNextStartedActivity takes the intent off the queue, so a second call sees the next
        // start, not this one.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Pulls the list down past its header and lets go, as a finger does to refresh. */
    static void pullToRefresh(ListView list) {
        long t = SystemClock.uptimeMillis();
        // Down at y 100, moves to 400 and then 900, up at 900: an 800-pixel pull, all at one
        // timestamp.
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_MOVE, 900}, {MotionEvent.ACTION_UP, 900}}) {
            list.onTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
        }
    }

    /** Opens a drop-down menu and picks its entry at position; returns how many entries it offered. */
    static int choose(DropMenu menu, int position) {
        menu.performClick();
        // The menu opens a PopupWindow whose content's first child is the entry list.
        ListView entries = (ListView) ((LinearLayout) shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView()).getChildAt(0);
        // The position and the id are passed as the same number.
        entries.performItemClick(null, position, position);
        // Counts every entry: for the area menu, 全部 plus the three areas gives 4.
        return entries.getCount();
    }
}
