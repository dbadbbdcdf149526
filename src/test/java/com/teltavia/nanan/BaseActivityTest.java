/*
 * Drives CallUsActivity under Robolectric. One test checks the shown title and hotline number,
 * taps the call row and follows the recorded intent into HotLineCallPhone's confirmation text. The
 * other feeds a synthetic rightward drag and expects the screen to finish.
 */
package com.teltavia.nanan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.teltavia.nanan.activity.HotLineCallPhone;
import com.teltavia.nanan.activity.firstpage.CallUsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void callUsShowsHotlineAndOpensCallConfirmation() {
        CallUsActivity activity = Robolectric.buildActivity(CallUsActivity.class).setup().get();
        assertEquals("关于我们", ((TextView) activity.findViewById(R.id.tv_top_title)).getText().toString());
        assertEquals("023-62988888", ((TextView) activity.findViewById(R.id.tvphonenum)).getText().toString());

        // llcallphone 和 tvphonenum 由 @ID 注入：点击后带着号码打开拨号确认页
        activity.findViewById(R.id.llcallphone).performClick();
        // No real launch happens: Robolectric only records the intent from startActivity, and this
        // pops it. The confirmation screen is therefore built from that same intent below.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(HotLineCallPhone.class.getName(), intent.getComponent().getClassName());
        assertEquals("023-62988888", intent.getStringExtra("phonesString"));

        // The number must arrive through the "phonesString" extra for the confirmation sentence to
        // contain it.
        HotLineCallPhone confirm = Robolectric.buildActivity(HotLineCallPhone.class, intent).setup().get();
        assertEquals("您确定拨打023-62988888吗?",
                ((TextView) confirm.findViewById(R.id.tv_single_num_notice)).getText().toString());
    }

    @Test
    public void swipeRightClosesScreen() {
        CallUsActivity activity = Robolectric.buildActivity(CallUsActivity.class).setup().get();
        // All four events share down time t, and their event times step by 10 ms.
        long t = SystemClock.uptimeMillis();
        // The finger goes from x 50 to x 600, 550 pixels to the right, while y drifts only 10
        // pixels, so the gesture is a mostly horizontal rightward drag.
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 250, 305, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 450, 310, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 600, 310, 0));
        assertTrue(activity.isFinishing());
    }
}
