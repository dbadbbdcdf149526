/*
 * Browses 拍客 against the test server: open builds the screen, stores it and its list in the fields
 * and waits through posts, so every test calls open before posts or row. The counts leave out the
 * list's header and footer, and pulls move between pages. The cached-posts test sets a system
 * property that makes the server fail and clears it in a finally block. Credentials are checked
 * after each test.
 */
package com.teltavia.nanan.shoot;

import static com.teltavia.nanan.shoot.Screen.row;
import static com.teltavia.nanan.shoot.Screen.shows;
import static com.teltavia.nanan.shoot.Screen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.teltavia.nanan.R;
import com.teltavia.nanan.TestSupport;
import com.teltavia.nanan.activity.BigPicActivity2;
import com.teltavia.nanan.activity.ReadilyShootActivity;
import com.teltavia.nanan.activity.ReadilyShootDetailActivity;
import com.teltavia.nanan.activity.ReleaseMessageActivity;
import com.teltavia.nanan.activity.firstpage.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 拍客 (the home page's 随拍即传): the square and my posts, a post, its pictures, praise. */
@RunWith(RobolectricTestRunner.class)
public class ShootListTest {

    /**
     * Set by open and replaced on every call, so after a second open the earlier screen is no
     * longer referenced.
     */
    private ReadilyShootActivity screen;
    private ListView list;

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    /** Opens 拍客 and waits for n posts. */
    private void open(int n) {
        // setup runs the full create, start and resume sequence, so the list begins loading at
        // once.
        screen = Robolectric.buildActivity(ReadilyShootActivity.class).setup().get();
        list = screen.findViewById(R.id.xlvinformationitem);
        posts(n);
    }

    private void posts(int n) {
        TestSupport.waitUntil(() -> list.getAdapter().getCount() - 2 == n); // without the list's header and footer
    }

    @After
    public void credentialsTravelOverHttpsOnly() {
        TestSupport.assertCredentialsOverHttpsOnly();
    }

    @Test
    public void squarePagesRefreshesAndMineAsksToLogIn() {
        open(5);
        assertEquals("拍客", text(screen, R.id.tv_top_title));
        assertTrue(shows(row(list, "社区志愿者在清扫街道"), "江边人"));
        // Pulling by -600 loads the next page, adding one post for six; pulling by 600 brings the
        // list back to the first page's five.
        Screen.pull(list, -600);
        posts(6);
        assertTrue(shows(row(list, "南滨路的夜景真美"), "2024-05-01 19:30:00"));
        Screen.pull(list, 600);
        posts(5);
        // the waiting post of 南岸居民 is not in the square of others
        assertFalse(shows(list, "刚拍的南坪夜市"));

        // Logged out, 我的 shows only the prompt to post, and its button leads to the login screen
        // first.
        screen.findViewById(R.id.tvmyshoot).performClick();
        TestSupport.waitUntil(() -> shows(list, "发布我的随手拍"));
        screen.findViewById(R.id.llclick_send_my_shoot).performClick();
        LoginActivity login = Screen.next(screen, LoginActivity.class);
        ((TextView) login.findViewById(R.id.et_name)).setText("13800000001");
        ((TextView) login.findViewById(R.id.et_pwd)).setText("123456");
        login.findViewById(R.id.tv_login).performClick();
        TestSupport.waitUntil(login::isFinishing);
        // Once the login screen has finished, handing back its result makes 拍客 go straight on to
        // the composer.
        Screen.returnResult(screen, login);
        Screen.next(screen, ReleaseMessageActivity.class);
    }

    @Test
    public void postOpensWithPicturesFullScreenAndPraise() {
        open(5);
        row(list, "周末逛老街").performClick();
        ReadilyShootDetailActivity detail = Screen.next(screen, ReadilyShootDetailActivity.class);
        assertTrue(shows(detail, "周末逛老街") && shows(detail, "江边人"));
        GridView pictures = detail.findViewById(R.id.gv_detail_pictures);
        // The three pictures are laid out as three children of the detail grid.
        assertEquals(3, pictures.getChildCount());
        Screen.tapCell(pictures, 1);
        BigPicActivity2 big = Screen.next(detail, BigPicActivity2.class);
        assertEquals("2/3  石板路", text(big, R.id.tv_big_pic_index) + "  " + text(big, R.id.tv_big_pic_desc));
        ((ViewPager) big.findViewById(R.id.vp_big_pic)).setCurrentItem(2);
        // Paging the full-screen viewer to index 2 updates both the index and the caption to the
        // third picture.
        assertEquals("3/3  茶馆", text(big, R.id.tv_big_pic_index) + "  " + text(big, R.id.tv_big_pic_desc));

        // one picture from its card, full size (the name without _WxH)
        row(list, "南山上的樱花开了").findViewById(R.id.ivonpicture).performClick();
        big = Screen.next(screen, BigPicActivity2.class);
        assertEquals("http://static.newsapp.example/img/shoot_4004.jpg", big.getIntent().getStringExtra("strImage"));
        assertEquals("1/1  山顶的樱花", text(big, R.id.tv_big_pic_index) + "  " + text(big, R.id.tv_big_pic_desc));

        // praise from the card, once
        row(list, "社区志愿者在清扫街道").findViewById(R.id.llclickzan).performClick();
        // The praise answer is asynchronous, so the toast is awaited; the card then shows the
        // raised count of 5 and a selected praise icon.
        TestSupport.waitUntil(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        View card = row(list, "社区志愿者在清扫街道");
        assertEquals("5", ((TextView) card.findViewById(R.id.tvshootpriseCount)).getText().toString());
        assertTrue(card.findViewById(R.id.ivshootpriseCount).isSelected());
        // A second tap on the same card is answered with 已经赞过了.
        card.findViewById(R.id.llclickzan).performClick();
        TestSupport.waitUntil(() -> "已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void postWaitingForReviewIsNotOpened() {
        // Logged in, the square includes the account's own post that is still under review, and it
        // counts among the five.
        TestSupport.logIn("13800000001", "123456");
        open(5); // the square with 南岸居民's own waiting post
        row(list, "刚拍的南坪夜市").performClick();
        assertEquals("等待审核", ShadowToast.getTextOfLatestToast());
        // The tap gives only the toast; no screen is started.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void cachedPostsShowWhenServerIsDown() {
        open(5);
        // Loading the second page first means both pages have been seen before the server is made
        // to fail.
        Screen.pull(list, -600);
        posts(6);
        // the stand-in answers shootInfo.html with 503 Service Unavailable, as an unreachable backend does
        System.setProperty("stubserver.shootDown", "true");
        try {
            open(6); // both pages seen before, from the cache (a page from the server holds 5)
            assertTrue(shows(row(list, "南滨路的夜景真美"), "江边人"));
            GridView pictures = row(list, "周末逛老街").findViewById(R.id.gvshootmoreimage);
            // The post restored from the cache keeps its three pictures in the card grid.
            assertEquals(3, pictures.getAdapter().getCount());
        } finally {
            // Cleared in finally, so a failed assertion does not leave the server failing for
            // later tests.
            System.clearProperty("stubserver.shootDown");
        }
    }
}
