/*
 * Checks the shoot channel of the news tab. The main screen is built against the server and the
 * channel tab is tapped; its list must show five posts. Then the my-posts view, used while logged
 * out, must lead through login to the release screen. Login is done by typing into LoginActivity
 * and handing its result back with Screen.returnResult.
 */
package com.teltavia.nanan.shoot;

import static com.teltavia.nanan.shoot.Screen.row;
import static com.teltavia.nanan.shoot.Screen.shows;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.teltavia.nanan.R;
import com.teltavia.nanan.activity.main.MainActicityBottomMenu;
import com.teltavia.nanan.TestSupport;
import com.teltavia.nanan.activity.ReleaseMessageActivity;
import com.teltavia.nanan.activity.firstpage.F1_firstf;
import com.teltavia.nanan.activity.firstpage.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The 随手拍 channel of the news tab: the square, then my posts (login first). */
@RunWith(RobolectricTestRunner.class)
public class ShootChannelTest {

    /**
     * Runs after the test, so it also fails when the TestSupport credential check fails.
     */
    @After
    public void credentialsTravelOverHttpsOnly() {
        TestSupport.assertCredentialsOverHttpsOnly();
    }

    @Test
    public void channelShowsTheSquareAndAsksToLogInForMine() {
        TestSupport.startServer();
        MainActicityBottomMenu activity = Robolectric.buildActivity(MainActicityBottomMenu.class).setup().get();
        F1_firstf news = (F1_firstf) activity.getSupportFragmentManager().findFragmentById(R.id.fl_mainbottom_content);
        TestSupport.settle();
        ViewGroup tabs = news.getView().findViewById(R.id.id_indicator);
        // Taps the indicator child labelled with the channel name; every indicator child is read
        // as a TextView.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (((TextView) tabs.getChildAt(i)).getText().equals("随手拍")) tabs.getChildAt(i).performClick();
        }
        TestSupport.settle();
        // The list is taken from the view of the fragment that the pager adapter returns for the
        // current page.
        View page = ((FragmentPagerAdapter) news.mViewPager.getAdapter()).getItem(news.mViewPager.getCurrentItem()).getView();
        ListView list = page.findViewById(R.id.xlvinformationitem);
        // The adapter counts two entries beyond the posts, so a count of 7 means five posts.
        TestSupport.waitUntil(() -> list.getAdapter().getCount() - 2 == 5);
        assertTrue(shows(row(list, "社区志愿者在清扫街道"), "江边人"));

        news.getView().findViewById(R.id.tvmyshoot).performClick();
        TestSupport.waitUntil(() -> shows(list, "发布我的随手拍"));
        page.findViewById(R.id.llclick_send_my_shoot).performClick();
        // Sending while logged out starts LoginActivity; next fails if any other screen was
        // started.
        LoginActivity login = Screen.next(activity, LoginActivity.class);
        ((TextView) login.findViewById(R.id.et_name)).setText("13800000002");
        ((TextView) login.findViewById(R.id.et_pwd)).setText("123456");
        login.findViewById(R.id.tv_login).performClick();
        TestSupport.waitUntil(login::isFinishing);
        // Handing login's result back makes the main screen go on to the release screen, which
        // next checks.
        Screen.returnResult(activity, login);
        Screen.next(activity, ReleaseMessageActivity.class);
    }
}
