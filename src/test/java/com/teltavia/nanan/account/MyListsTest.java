/*
 * Robolectric tests of the personal center and the lists it leads to: feedback with official
 * replies, praises received, favourites and invites. They run against the test server reset before
 * each test. Tests log in through TestSupport, and some first seed server state with direct http
 * calls, as a second client would. They then open the screen and wait until an XListView holds the
 * expected number of data rows before reading them. Helpers drive the list as a finger would: a
 * pull-down sequence for refresh, and a phone-sized layout so a row can be touched where it is
 * drawn. Each test ends by checking that nothing was sent over plain http.
 */
package com.teltavia.nanan.account;

import static com.teltavia.nanan.account.Acc.*;
import static com.teltavia.nanan.TestSupport.http;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.teltavia.nanan.R;
import com.teltavia.nanan.TestSupport;
import com.teltavia.nanan.activity.*;
import com.teltavia.nanan.activity.firstpage.*;
import com.teltavia.nanan.activity.webview.BottomLifeWebView;
import com.teltavia.nanan.util.BaseTools;
import com.teltavia.nanan.view.XListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MyListsTest {
    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    /**
     * Joins the text of every visible TextView in row i, depth-first, with a ';' after each. Tests
     * match a title with its ';' so that a longer title that starts the same way does not match.
     */
    static String shown(XListView list, int i) {
        StringBuilder s = new StringBuilder();
        for (TextView t : views(row(list, i), TextView.class, new ArrayList<>())) s.append(t.getText()).append(';');
        return s.toString();
    }

    @After
    public void credentialsTravelOverHttpsOnly() {
        TestSupport.assertCredentialsOverHttpsOnly();
    }

    /** Pulls the list down from its top and lets go: a refresh. */
    static void pullToRefresh(XListView list) {
        // Down, move and up share one event time. The touch starts at y 10 near the top, and the
        // move and up at y 600 make a 590 px drag down. After it the tests expect the first page
        // to be loaded again.
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}}) {
            list.onTouchEvent(MotionEvent.obtain(t, t, e[0], 10, e[1], 0));
        }
    }

    /** The list laid out as a phone screen shows it. */
    static void laidOut(XListView list) {
        // An exact 480 × 800 measure and layout. Without it the list has no laid-out children, and
        // getChildAt in touchRow gives null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    /** A finger put on the list's i-th row where the screen shows it. */
    static void touchRow(XListView list, int i) {
        long t = SystemClock.uptimeMillis();
        // Only a down event is sent. The child index skips the header views, and 1 px below the
        // row's top lands inside that row. Call laidOut first.
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, list.getChildAt(list.getHeaderViewsCount() + i).getTop() + 1, 0));
    }

    /** Personal center logged out: "my" screens need a login first, then open. */
    @Test
    public void centerLoggedOut() {
        TestSupport.launch();
        // The controller is kept so the screen can be paused and resumed after the login.
        ActivityController<PersonalCenterActivity> controller = Robolectric.buildActivity(PersonalCenterActivity.class).setup();
        PersonalCenterActivity center = controller.get();
        assertEquals("点击登录", text(center, R.id.tv_nickName));
        click(center, R.id.liner_setting);
        assertEquals(SettingActivity.class.getName(), started(center));
        click(center, R.id.liner_praised);
        // While logged out, a "my" item starts the login screen for a result instead of its own
        // screen.
        IntentForResult login = shadowOf(center).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        TestSupport.logIn("13800000001", "123456");
        // Returning RESULT_OK makes the center go on to the screen first asked for.
        shadowOf(center).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
        assertEquals(MyPraisedActivity.class.getName(), started(center));
        // Pausing and resuming makes the center show the now logged-in user's nickname.
        controller.pause().resume();
        assertEquals("南岸居民", text(center, R.id.tv_nickName));
    }

    /** The personal center logged in: the nickname, and the screens it leads to. */
    @Test
    public void centerLoggedIn() {
        TestSupport.logIn("13800000002", "123456");
        PersonalCenterActivity center = start(PersonalCenterActivity.class);
        assertEquals("江边人", text(center, R.id.tv_nickName));
        // Paired by index with screens: the i-th item must start the i-th class.
        int[] items = {R.id.liner_head, R.id.liner_collection, R.id.liner_myShoot, R.id.liner_myTopic, R.id.liner_myPolitics, R.id.liner_invite};
        Class<?>[] screens = {MyInfoActivity.class, MyCollectionActivity.class, MyReadilyShootActivity.class, MyTopicActivity.class,
                MyPoliticsPlfActivity.class, InviteFriendsActivity.class};
        for (int i = 0; i < items.length; i++) {
            click(center, items[i]);
            assertEquals(screens[i].getName(), started(center));
        }
    }

    /** J27-J28: feedback is listed newest first under 反馈结果 with the official reply; load more, refresh. */
    @Test
    public void sendFeedbackAndReadReplies() {
        FeedBackActivity early = start(FeedBackActivity.class); // before the start's visit has made the local user row
        type(early, R.id.page1_et_title, "建议");
        type(early, R.id.page1_et_content, "一条建议");
        click(early, R.id.page1_tv_commit);
        // Without the user row, nothing is sent and the commit button is left clickable.
        assertEquals("获取用户信息失败，请稍后重试", toast());
        assertTrue(early.findViewById(R.id.page1_tv_commit).isClickable());
        TestSupport.logIn("13800000001", "123456");
        FeedBackActivity screen = start(FeedBackActivity.class);
        click(screen, R.id.page1_tv_commit);
        assertEquals("请填写完整的反馈信息", toast());
        for (int i = 1; i <= 5; i++) {
            type(screen, R.id.page1_et_title, "建议" + i);
            type(screen, R.id.page1_et_content, "第" + i + "条建议");
            click(screen, R.id.page1_tv_commit);
            // The title field is emptied once a submission is accepted, so each wait marks one
            // feedback sent.
            TestSupport.waitUntil(() -> text(screen, R.id.page1_et_title).isEmpty());
        }
        assertEquals("留言已提交，请耐心等待结果！", toast());
        click(screen, R.id.tv_title2);
        XListView list = screen.findViewById(R.id.page2xListView);
        // Newest first: feedback 5 is row 0. The first page holds five entries, and the footer
        // loads more.
        TestSupport.waitUntil(() -> rows(list) == 5);
        assertEquals("留言内容：建议5", row(list, 0, R.id.tv_myFeedback_text));
        assertEquals("您的留言已收到,我们会尽快给您答复,感谢您对\"南岸\"的支持!", row(list, 0, R.id.tv_feedback_text));
        list.mFooterView.performClick();
        TestSupport.waitUntil(() -> rows(list) == 6);
        // The sixth entry is older feedback from the seed data, which carries an official reply.
        assertEquals("\"南岸\"客户端官方回复：", row(list, 5, R.id.tv_feedback_person));
        assertEquals("已转交南坪街道环卫所，夜市收摊后将增加一次清运。", row(list, 5, R.id.tv_feedback_text));
        list.mFooterView.performClick();
        // A further footer click finds no more data.
        assertEquals("没有更多数据了", toast());
        pullToRefresh(list);
        // A refresh goes back to the first page of five.
        TestSupport.waitUntil(() -> rows(list) == 5);
        laidOut(list);
        click(screen, R.id.tv_title1);
        TestSupport.settle();
        click(screen, R.id.tv_title2); // back on the results: the first page comes again
        // Touches a row right after switching back, while the first page may still be loading. The
        // list must still end at five rows.
        touchRow(list, 3);
        TestSupport.waitUntil(() -> rows(list) == 5);
    }

    /** J31: praises another user gave my post and my topic, newest first. */
    @Test
    public void praisesReceived() {
        // Logs in as the second user straight through the server's login page, sending the MD5 of
        // the password, so it can praise the first user's topic and post.
        String token = http("/login.html", "loginName=13800000002&pwd=" + BaseTools.getInstance().getMD5("123456"))
                .getAsJsonObject("data").get("token").getAsString();
        http("/doPraise.html", "token=" + token + "&sourceId=4002&sourceType=4");
        // Praised last, so it is the newest and is listed at row 0.
        http("/doPraise.html", "token=" + token + "&sourceId=3101&sourceType=2");
        TestSupport.logIn("13800000001", "123456");
        MyPraisedActivity screen = start(MyPraisedActivity.class);
        XListView list = screen.findViewById(R.id.xlistview);
        TestSupport.waitUntil(() -> rows(list) == 2);
        assertEquals("江边人", row(list, 0, R.id.tv_person));
        assertEquals("赞了我的话题", row(list, 0, R.id.tv_type));
        assertEquals("我的话题: 周末晚上南滨路人太多，是否应该分时段限流？", row(list, 0, R.id.tv_content));
        assertEquals("我的随手拍: 弹子石老街今天人很多", row(list, 1, R.id.tv_content));
        laidOut(list);
        pullToRefresh(list);
        // Touches a row while the refresh is still in flight. The list must still end at two rows.
        touchRow(list, 1); // before the refreshed page comes
        TestSupport.waitUntil(() -> rows(list) == 2);
    }

    /** J30: my favourites, newest first; manage, tick one, delete it. */
    @Test
    public void favourites() {
        TestSupport.logIn("13800000001", "123456");
        // Favourites 1001 and then 1005 through the server. The later one, 1005, is listed first.
        for (String id : new String[] {"1001", "1005"}) http("/collect.html", "token=" + user().getToken() + "&type=1&sourceType=1&sourceId=" + id);
        MyCollectionActivity screen = start(MyCollectionActivity.class);
        XListView list = screen.findViewById(R.id.xlistview);
        TestSupport.waitUntil(() -> rows(list) == 2);
        assertTrue(shown(list, 0).contains("南岸新增三条公交线路;"));
        assertTrue(shown(list, 1).contains("南岸滨江步道全线贯通;"));
        // Enters manage mode. Deleting with nothing ticked only gives a toast.
        click(screen, R.id.subject_title_tv_issue);
        click(screen, R.id.linear_delete);
        assertEquals("请选择删除内容", toast());
        // Ticks the check box of row 0, the newer favourite, so the older one is left.
        views(row(list, 0), CheckBox.class, new ArrayList<>()).get(0).performClick();
        click(screen, R.id.linear_delete);
        toast("删除收藏成功");
        TestSupport.waitUntil(() -> rows(list) == 1);
        assertTrue(shown(list, 0).contains("南岸滨江步道全线贯通;"));
    }

    /** J30: a 随手拍 post favourited from its detail shows in 我的收藏 under its text, the title it was kept with. */
    @Test
    public void favouritePostShowsItsTitle() {
        TestSupport.logIn("13800000001", "123456");
        ReadilyShootActivity shoot = start(ReadilyShootActivity.class);
        XListView posts = shoot.findViewById(R.id.xlvinformationitem);
        TestSupport.waitUntil(() -> rows(posts) == 5);
        row(posts, 1).performClick(); // 社区志愿者在清扫街道 (the first, mine, waits for review)
        Activity detail = next(shoot);
        click(detail, R.id.iv_detail_collect);
        toast("收藏成功");
        XListView list = start(MyCollectionActivity.class).findViewById(R.id.xlistview);
        TestSupport.waitUntil(() -> rows(list) == 1);
        // The message shows every text in the row if it fails. The post's own text must come first
        // in its row.
        assertTrue(shown(list, 0), shown(list, 0).startsWith("社区志愿者在清扫街道;"));
    }

    /** J32: my code and count, a friend's code (not mine), sharing, the invite steps. */
    @Test
    public void inviteFriends() {
        TestSupport.logIn("13800000001", "123456");
        InviteFriendsActivity screen = start(InviteFriendsActivity.class);
        // The code is loaded from the server, so wait for it instead of reading it at once.
        TestSupport.waitUntil(() -> "NA0001".equals(text(screen, R.id.tv_invitation_code)));
        assertEquals("0人", text(screen, R.id.text_invite_number));
        ClipboardManager clip = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        type(screen, R.id.edtext_invitation_code, "NA0001");
        click(screen, R.id.button_invitation_code);
        // The user's own code is refused. A friend's code is then accepted, and the entry area is
        // hidden.
        toast("不能填写自己的邀请码");
        type(screen, R.id.edtext_invitation_code, "NA0002");
        click(screen, R.id.button_invitation_code);
        toast("好友邀请码验证成功");
        assertEquals(View.GONE, screen.findViewById(R.id.linearlayou_write_friends_invite_code).getVisibility());
        click(screen, R.id.llShareWeiXin);
        toast("WEIXIN 分享成功啦");
        click(screen, R.id.llShareCopeLink);
        // Copy link puts the install URL carrying this user's code on the clipboard.
        assertEquals("http://www.newsportal.example/install/index.html?id=10&ic=NA0001", clip.getText().toString());
        click(screen, R.id.linear_invite_flow);
        Intent flow = shadowOf(screen).getNextStartedActivity();
        assertEquals(BottomLifeWebView.class.getName(), flow.getComponent().getClassName());
        assertEquals("http://h5.newsapp.example/invite/flow.html", flow.getStringExtra("url"));

        // The second user, whose code was just entered, must now count one invitee.
        TestSupport.logIn("13800000002", "123456");
        InviteFriendsActivity friend = start(InviteFriendsActivity.class);
        TestSupport.waitUntil(() -> "1人".equals(text(friend, R.id.text_invite_number)));
    }
}
