/*
 * Tests the news tab of the main bottom-menu screen: channel tabs, row types and the screens rows
 * start, paging, the offline cache, channel editing, the news detail, inline video and search.
 * setUp starts the server, launches the app, builds the main activity and takes the fragment from
 * its content container; several tests call setUp again to rebuild the screen as a fresh start
 * over the same local database. The helpers read the list of the page the pager currently shows,
 * unwrap its header adapter to reach data rows, and send raw MotionEvents for pull gestures.
 * Intents started from the host are taken with opened() and built into screens with open().
 */
package com.teltavia.nanan.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.teltavia.nanan.R;
import com.teltavia.nanan.activity.webview.BottomLifeWebView;
import com.teltavia.nanan.activity.main.MainActicityBottomMenu;
import com.teltavia.nanan.TestSupport;
import com.teltavia.nanan.activity.BigPicActivity;
import com.teltavia.nanan.activity.ChainWebView;
import com.teltavia.nanan.activity.ChannelActivity;
import com.teltavia.nanan.activity.FullVideoActivity;
import com.teltavia.nanan.activity.NewDetailActivity;
import com.teltavia.nanan.activity.NewDetailZhuanTiActivity;
import com.teltavia.nanan.activity.NewsSearchActivity;
import com.teltavia.nanan.activity.SatinDetailActivity;
import com.teltavia.nanan.activity.ShareDialog;
import com.teltavia.nanan.activity.VideoDetailActivity;
import com.teltavia.nanan.activity.firstpage.F1_firstf;
import com.teltavia.nanan.activity.firstpage.PersonalCenterActivity;
import com.teltavia.nanan.activity.firstpage.SettingActivity;
import com.teltavia.nanan.adapter.NewsFragmentPagerAdapter;
import com.teltavia.nanan.bean.response.VideoBean;
import com.teltavia.nanan.dao.UserDao;
import com.teltavia.nanan.dataclass.GetColumnRequestDataClass.ColumnsInfo;
import com.teltavia.nanan.dataclass.SearchSpDataClass;
import com.teltavia.nanan.dataclass.UserClass;
import com.teltavia.nanan.db.DatabaseHelper;
import com.teltavia.nanan.util.SPreferencesmyy;
import com.teltavia.nanan.util.MediaHelp;
import com.teltavia.nanan.view.XListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;


/** The news tab (F1_firstf) of the main screen, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class NewsTabTest {
    /**
     * Kept as a controller so tests can pause and resume the main screen, as when returning to it
     * from another screen.
     */
    private ActivityController<MainActicityBottomMenu> host;
    /**
     * Found again on each setUp, so it always belongs to the latest host.
     */
    private F1_firstf f1;

    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.launch();
        host = Robolectric.buildActivity(MainActicityBottomMenu.class).setup(); // its first tab is the news
        // The main screen's first tab must be F1_firstf, or this cast fails.
        f1 = (F1_firstf) host.get().getSupportFragmentManager().findFragmentById(R.id.fl_mainbottom_content);
    }

    @After
    public void serverUp() {
        // Removes the property that makes news requests fail, so one test's outage does not reach
        // the next test.
        System.clearProperty("stubserver.newsDown");
    }

    /** The list of the channel shown. */
    private ListView list() {
        // getItem on the pager adapter reaches the fragment of the current page, whose view holds
        // that channel's list.
        NewsFragmentPagerAdapter pages = (NewsFragmentPagerAdapter) f1.mViewPager.getAdapter();
        return (ListView) pages.getItem(f1.mViewPager.getCurrentItem()).getView().findViewById(R.id.xlvinformationitem);
    }

    private static ListAdapter rows(ListView list) {
        // The list wraps its adapter in a HeaderViewListAdapter for its header and footer; the
        // wrapped adapter counts and places data rows only.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private View row(int i) {
        // Binds a fresh view for data row i, so it shows the current data rather than a view on
        // screen.
        return rows(list()).getView(i, null, list());
    }

    /** Every text of a view, "|" after each. */
    static String texts(View v) {
        // Recursion ends at a TextView; a TextView passed in directly counts even if hidden, since
        // only children's visibility is checked. A group holding visible texts A and B gives
        // "A|B|".
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder sb = new StringBuilder();
        // Only VISIBLE children are walked, so GONE or INVISIBLE parts leave no text.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (((ViewGroup) v).getChildAt(i).getVisibility() == View.VISIBLE) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    private String titles() {
        StringBuilder sb = new StringBuilder();
        // The regex keeps the first non-empty text of each row: leading "|" from empty texts are
        // skipped, then the text up to the next "|" is kept and the rest dropped; "|Title|0|"
        // becomes "Title", followed by ";".
        for (int i = 0; i < rows(list()).getCount(); i++) sb.append(texts(row(i)).replaceAll("^\\|*([^|]*)\\|.*", "$1")).append(';');
        return sb.toString();
    }

    /**
     * Clicks each indicator child whose text equals the name, so a name not in the strip clicks
     * nothing; each child is cast to TextView.
     */
    private void tab(String name) {
        ViewGroup tabs = (ViewGroup) f1.getView().findViewById(R.id.id_indicator);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (((TextView) tabs.getChildAt(i)).getText().equals(name)) tabs.getChildAt(i).performClick();
        }
        TestSupport.settle();
    }

    private void pullToRefresh() {
        long t = SystemClock.uptimeMillis();
        // Down at y 0, moves to 400 and 800, up at 800: a downward drag well past the header, all
        // at one timestamp, followed by a settle.
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_MOVE, 800}, {MotionEvent.ACTION_UP, 800}}) {
            list().onTouchEvent(MotionEvent.obtain(t, t, e[0], 10, e[1], 0));
        }
        TestSupport.settle();
    }

    /** At the end of the list, pulls the footer up past its threshold; settle=false leaves the request unanswered. */
    private static void pullUp(ListView list, boolean settle) {
        long t = SystemClock.uptimeMillis();
        // An upward drag from 600 to 200; with the list scrolled to its end this pulls the footer
        // up.
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 600}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_UP, 200}}) {
            list.onTouchEvent(MotionEvent.obtain(t, t, e[0], 10, e[1], 0));
        }
        // With settle false the page request is left pending, so a second pull can arrive while it
        // is in flight.
        if (settle) TestSupport.settle();
    }

    private void loadMore() {
        ((XListView) list()).mFooterView.performClick();
        TestSupport.settle();
    }

    private Intent opened() {
        // getNextStartedActivity removes the intent it returns, so each started screen is read
        // once and the next call sees the one after it or null.
        return shadowOf(host.get()).getNextStartedActivity();
    }

    private <T extends Activity> T open(Class<T> type) {
        Intent intent = opened();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The screen is built from the started intent and run through setup, then settle runs
        // before the test reads it.
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        TestSupport.settle();
        return screen;
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @After
    public void credentialsTravelOverHttpsOnly() {
        TestSupport.assertCredentialsOverHttpsOnly();
    }

    @Test
    public void channelTabsWeatherFirstLoadAndBanner() {
        // The strip shows the seven seeded channels in their sort order.
        assertEquals("南岸事|❤讲学赞|政能量|V公益|文艺范|养生阁|随手拍|", texts(f1.getView().findViewById(R.id.id_indicator)));
        TestSupport.waitUntil(() -> rows(list()).getCount() == 5);
        // The weather field shows the day's low and high temperatures.
        assertEquals("18-26°C", ((TextView) f1.getView().findViewById(R.id.tv_main_weather)).getText().toString());
        // The first channel's five data rows, in list order.
        assertEquals("南岸滨江步道全线贯通;图集：南山樱花盛开;南岸区政府门户网站;专题：南岸这十年;南岸新增三条公交线路;", titles());
        // Read through the list's full adapter, headers included, rather than rows(), whose
        // positions start at the first data row.
        View banner = list().getAdapter().getView(1, null, list());
        assertTrue(texts(banner).contains("轮播：南山樱花节"));
        ((ViewGroup) ((ViewGroup) banner.findViewById(R.id.ad_view)).getChildAt(0)).getChildAt(0).performClick();
        // The first banner picture opens the big-picture screen with the banner's title.
        assertEquals("轮播：南山樱花节|", texts(open(BigPicActivity.class).findViewById(R.id.tv_big_pic_title)));
        tab("随手拍"); // the 随手拍 page shows its 全部/我的曝光 switch, the others hide it
        assertEquals(View.VISIBLE, f1.getView().findViewById(R.id.rlshoot).getVisibility());
        tab("南岸事");
        assertEquals(View.GONE, f1.getView().findViewById(R.id.rlshoot).getVisibility());
    }

    @Test
    public void rowTypeFollowsListViewTypeAndTemplateAndEachRowOpensItsScreen() {
        TestSupport.waitUntil(() -> rows(list()).getCount() == 5);
        ListAdapter rows = rows(list());
        // The view type chosen for each data row; a plain article, a photo set, a link and a topic
        // get types 1, 3, 0 and 2.
        assertEquals("1 3 0 2 1", rows.getItemViewType(0) + " " + rows.getItemViewType(1) + " " + rows.getItemViewType(2)
                + " " + rows.getItemViewType(3) + " " + rows.getItemViewType(4));
        // Each row type starts its own screen: the article the detail, the photo set the picture
        // pager, the link a web view on its address, and the topic the topic detail.
        row(0).performClick();
        assertEquals("南岸滨江步道全线贯通|", texts(open(NewDetailActivity.class).findViewById(R.id.tv_detail_title)));
        row(1).performClick();
        BigPicActivity pics = open(BigPicActivity.class);
        assertEquals("1/3|", texts(pics.findViewById(R.id.tv_big_pic_index)));
        ((ViewPager) pics.findViewById(R.id.vp_big_pic)).setCurrentItem(1);
        // Paging to item 1 updates the index to 2/3 and shows that picture's description.
        assertEquals("2/3|游客|", texts(pics.findViewById(R.id.tv_big_pic_index)) + texts(pics.findViewById(R.id.tv_big_pic_desc)));
        row(2).performClick();
        ChainWebView link = open(ChainWebView.class);
        assertEquals("http://www.news.example/nanan", shadowOf((WebView) link.findViewById(R.id.wv_chain)).getLastLoadedUrl());
        row(3).performClick();
        open(NewDetailZhuanTiActivity.class);

        tab("❤讲学赞"); // NEWS_NORMAL_NOTOP_PLF: every row is a big-picture row, a photo set shows its count
        TestSupport.waitUntil(() -> rows(list()).getCount() == 2);
        assertEquals(4, rows(list()).getItemViewType(0));
        // A photo set row in this template shows its picture count.
        assertTrue(texts(row(1)).contains("4图"));

        tab("养生阁"); // listViewType 5: a short text, opening the joke screen
        TestSupport.waitUntil(() -> rows(list()).getCount() == 2);
        assertEquals(5, rows(list()).getItemViewType(1));
        row(1).performClick();
        SatinDetailActivity satin = open(SatinDetailActivity.class);
        assertEquals("早睡早起，饭后百步走。|", texts(satin.findViewById(R.id.tv_detail_content)));
        // The despise tap reports success and the count then shows 1.
        satin.findViewById(R.id.iv_detail_despise).performClick();
        TestSupport.waitUntil(() -> "点踩成功".equals(toast()));
        assertEquals("1|", texts(satin.findViewById(R.id.tv_detail_despise_count)));
    }

    /** The device's only network: Wi-Fi, mobile (ConnectivityManager.TYPE_*), or none (null). */
    static void network(Context context, Integer type) {
        // For Wi-Fi and mobile in turn, sets CONNECTED only for the type asked for, so at most one
        // network is up: TYPE_MOBILE gives a connected, active mobile network and a disconnected
        // Wi-Fi.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int t : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            // type is boxed, so the null check must come first; comparing a null type with t would
            // throw while unboxing.
            NetworkInfo.State state = type != null && type == t ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
            NetworkInfo info = ShadowNetworkInfo.newInstance(null, t, 0, true, state);
            shadowOf(cm).setNetworkInfo(t, info);
            if (type != null && type == t) shadowOf(cm).setActiveNetworkInfo(info);
        }
        // With null neither loop pass set an active network, so the active one is cleared here.
        if (type == null) shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** Logs the seed user 13800000001 in at the server and keeps the token as LoginActivity does. */
    static String logIn(Context context) throws Exception {
        // Logs in over HTTP with this password string and keeps the returned token.
        String token = TestSupport.http("/login.html", "loginName=13800000001&pwd=e10adc3949ba59abbe56e057f20f883e")
                .getAsJsonObject("data").get("token").getAsString();
        // Needs user row 1 to exist, since queryForId gives null when it does not; the token is
        // written onto that row.
        UserClass user = new UserDao(context).queryForId(1);
        user.setToken(token);
        new UserDao(context).update(user);
        return token;
    }

    @Test
    public void pullToRefreshReloadsLoadMorePagesOnUntilEmptyAndNoNetworkIsRefused() throws Exception {
        TestSupport.waitUntil(() -> rows(list()).getCount() == 5);
        // Before any comment, the first row ends with a count of 0.
        assertTrue(texts(row(0)).endsWith("|0|"));
        // The comment is posted straight to the server, so only a refresh can show the new count.
        TestSupport.http("/commentSave.html", "token=" + logIn(host.get()) + "&sourceId=1001&content=%E5%A5%BD");
        pullToRefresh();
        TestSupport.waitUntil(() -> texts(row(0)).endsWith("|1|")); // the comment count, fresh from the server
        assertEquals(5, rows(list()).getCount());
        loadMore(); // lastSortNo/lastOnlineTime/lastId of 1005: the one older row
        TestSupport.waitUntil(() -> rows(list()).getCount() == 6);
        assertTrue(texts(row(5)).contains("南岸区召开安全生产会议"));
        loadMore();
        // Loading past the last page toasts and leaves six rows.
        TestSupport.waitUntil(() -> "没有更多数据".equals(toast()));
        assertEquals(6, rows(list()).getCount());
        network(host.get(), null);
        pullToRefresh();
        // Without a network the refresh is refused with a toast, checked without waiting.
        assertEquals("网络不可用", toast());
    }

    @Test
    public void offlineTheLastListIsShownFromTheCacheAndItsRowsStillOpenTheirScreens() {
        // Waits for a full first load, banner included, so the list is cached before the news
        // requests start failing.
        TestSupport.waitUntil(() -> rows(list()).getCount() == 5 && texts(list().getAdapter().getView(1, null, list())).contains("轮播"));
        System.setProperty("stubserver.newsDown", "true"); // NewsApi.DOWN: news.html answers 503, as an unreachable backend
        setUp(); // the news tab again, the server not answering
        // The banner and rows come back although news requests now fail, so they are read from the
        // cache.
        TestSupport.waitUntil(() -> texts(list().getAdapter().getView(1, null, list())).contains("轮播：南山樱花节"));
        TestSupport.waitUntil(() -> titles().equals("南岸滨江步道全线贯通;图集：南山樱花盛开;南岸区政府门户网站;专题：南岸这十年;南岸新增三条公交线路;"));
        // Cached rows still start their screens.
        row(1).performClick();
        open(BigPicActivity.class);
    }

    @Test
    public void subColumnStripSwitchesTheList() {
        // This channel shows a sub-column strip as its second list row.
        tab("政能量");
        TestSupport.waitUntil(() -> rows(list()).getCount() == 2);
        View strip = list().getAdapter().getView(1, null, list());
        assertEquals("政务信息|办事指南|公示公告|", texts(strip));
        // The strip's scroll view holds one container, whose children are the sub-column items.
        ViewGroup items = (ViewGroup) ((ViewGroup) strip.findViewById(R.id.hs_activity_item)).getChildAt(0);
        // Tapping the second item reloads the list with that sub-column's single row.
        items.getChildAt(1).performClick();
        TestSupport.waitUntil(() -> rows(list()).getCount() == 1);
        assertEquals("办事指南：如何办理居住证;", titles());
    }

    @Test
    public void editChannelsHidesAndReordersTabsAndPages() {
        // The rotate icon opens the channel editor.
        f1.getView().findViewById(R.id.id_rotat_imageView).performClick();
        ChannelActivity channels = open(ChannelActivity.class);
        ListView shown = (ListView) channels.findViewById(R.id.lv_channel_show);
        // Tapping a name in the shown list moves it to the hidden list; position 3 is V公益 in the
        // starting order, and afterwards 养生阁 sits at position 4, so its up arrow swaps it with
        // 文艺范.
        shown.getAdapter().getView(3, null, shown).findViewById(R.id.tv_channel_name).performClick(); // hide V公益
        shown.getAdapter().getView(4, null, shown).findViewById(R.id.iv_channel_up).performClick(); // 养生阁 before 文艺范
        ListView hidden = (ListView) channels.findViewById(R.id.lv_channel_hide);
        assertEquals("V公益|", texts(hidden.getAdapter().getView(0, null, hidden)));
        channels.finish();
        // The editor was started for a result, so the test finishes it and hands its result intent
        // back to the host, which rebuilds the tabs and pages.
        shadowOf(host.get()).receiveResult(shadowOf(host.get()).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                shadowOf(channels).getResultIntent());
        TestSupport.settle();
        assertEquals("南岸事|❤讲学赞|政能量|养生阁|文艺范|随手拍|", texts(f1.getView().findViewById(R.id.id_indicator)));
        tab("养生阁");
        TestSupport.waitUntil(() -> rows(list()).getCount() == 2);
        // substring(0, 11) keeps exactly the first title and its ";", the top row of the moved
        // page.
        assertEquals("养生阁：夏季饮食要点;", titles().substring(0, 11));
        setUp(); // kept in the database
        assertEquals("南岸事|❤讲学赞|政能量|养生阁|文艺范|随手拍|", texts(f1.getView().findViewById(R.id.id_indicator)));

        f1.getView().findViewById(R.id.id_rotat_imageView).performClick(); // every channel hidden
        ChannelActivity none = open(ChannelActivity.class);
        ListView left = none.findViewById(R.id.lv_channel_show);
        while (left.getAdapter().getCount() > 0) left.getAdapter().getView(0, null, left).findViewById(R.id.tv_channel_name).performClick();
        none.finish();
        shadowOf(host.get()).receiveResult(shadowOf(host.get()).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                shadowOf(none).getResultIntent());
        setUp(); // the next start: no tabs, and the screen still draws
        // With no channel shown, the strip has no text.
        assertEquals("", texts(f1.getView().findViewById(R.id.id_indicator)));
        View screen = host.get().getWindow().getDecorView();
        // Drawing the whole screen into a bitmap checks that an empty strip and pager render
        // without throwing.
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** The channel editor: taps the first name of one of its lists (shown or hidden) so many times, then back. */
    private void editChannels(int names, int taps) {
        f1.getView().findViewById(R.id.id_rotat_imageView).performClick();
        ChannelActivity channels = open(ChannelActivity.class);
        ListView list = (ListView) channels.findViewById(names);
        // Each tap moves that name to the other list, so the next name is then at position 0 and
        // taps repeat there.
        for (int i = 0; i < taps; i++) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_channel_name).performClick();
        channels.finish();
        shadowOf(host.get()).receiveResult(shadowOf(host.get()).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                shadowOf(channels).getResultIntent());
        TestSupport.settle();
    }

    /** All channels hidden, the app started again with none, then shown again (one has no template): they get pages. */
    @Test
    public void channelsShownAgainAfterAllWereHidden() throws Exception {
        // An eighth channel without a template code is stored before setUp runs again, so the tab
        // reads it from the database.
        channel("968", "乡村振兴", null);
        setUp();
        // Eight taps hide all eight channels.
        editChannels(R.id.lv_channel_show, 8);
        setUp(); // started again: no channel shown
        assertEquals("", texts(f1.getView().findViewById(R.id.id_indicator)));
        // Eight taps on the hidden list show them all again; the new channel comes last in the
        // strip.
        editChannels(R.id.lv_channel_hide, 8);
        assertEquals("南岸事|❤讲学赞|政能量|V公益|文艺范|养生阁|随手拍|乡村振兴|", texts(f1.getView().findViewById(R.id.id_indicator)));
        // Every channel, the one without a template included, gets a pager page.
        assertEquals(8, f1.mViewPager.getAdapter().getCount());
        TestSupport.waitUntil(() -> rows(list()).getCount() == 5);
    }

    @Test
    public void headOpensPersonalCenterAndSearchOpensSearch() {
        // The head view starts the personal center; the search view starts the news search.
        f1.getView().findViewById(R.id.tv_main_head).performClick();
        assertEquals(PersonalCenterActivity.class.getName(), opened().getComponent().getClassName());
        f1.getView().findViewById(R.id.tv_main_search).performClick();
        assertEquals(NewsSearchActivity.class.getName(), opened().getComponent().getClassName());
    }

    @Test
    public void newsDetailPraiseCollectCommentAndTheListTakesTheNewCountsBack() throws Exception {
        TestSupport.waitUntil(() -> rows(list()).getCount() == 5);
        row(0).performClick();
        NewDetailActivity detail = open(NewDetailActivity.class);
        // The detail loads the article's page for the first row's id.
        assertEquals("http://h5.newsapp.example/news/1001.html", shadowOf((WebView) detail.findViewById(R.id.wv_detail)).getLastLoadedUrl());
        detail.findViewById(R.id.iv_detail_praise).performClick();
        TestSupport.waitUntil(() -> "点赞成功".equals(toast()));
        // After one praise, the praise count is 1 and the reply count 0.
        assertEquals("1|0|", texts(detail.findViewById(R.id.tv_detail_praise_count)) + texts(detail.findViewById(R.id.tv_detail_reply_count)));
        detail.findViewById(R.id.iv_detail_praise).performClick();
        // A second praise gives the already-praised toast.
        TestSupport.waitUntil(() -> "已经赞过了".equals(toast()));
        detail.findViewById(R.id.tv_detail_send).performClick();
        // An empty comment is refused with a toast, checked without waiting.
        assertEquals("请输入评论内容", toast());
        ((TextView) detail.findViewById(R.id.et_detail_comment)).setText("说得好");
        detail.findViewById(R.id.tv_detail_send).performClick(); // a guest: log in first
        // As a guest the send starts the login screen; the test logs in through the server instead
        // of that screen, then sends again.
        TestSupport.waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals("com.teltavia.nanan.activity.firstpage.LoginActivity", shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        logIn(detail);
        detail.findViewById(R.id.tv_detail_send).performClick();
        TestSupport.waitUntil(() -> ((ListView) detail.findViewById(R.id.lv_detail_comment)).getCount() == 1);
        assertEquals("评论成功", toast());
        ListView comments = (ListView) detail.findViewById(R.id.lv_detail_comment);
        // The new comment is listed under the user's name with its text.
        assertTrue(texts(comments.getAdapter().getView(0, null, comments)).startsWith("南岸居民|说得好|"));
        assertEquals("1|", texts(detail.findViewById(R.id.tv_detail_reply_count)));
        detail.findViewById(R.id.iv_detail_collect).performClick();
        // The collect icon turns selected once the favourite is saved.
        TestSupport.waitUntil(() -> detail.findViewById(R.id.iv_detail_collect).isSelected());
        assertEquals("收藏成功", toast());

        detail.finish();
        // Pausing and resuming the main screen brings the new counts into the list: row 0 now ends
        // with a comment count of 1.
        host.pause().resume(); // back on the list
        assertTrue(texts(row(0)).endsWith("|1|"));
        row(0).performClick(); // opened again: the counts and this user's favourite come from the server
        NewDetailActivity again = open(NewDetailActivity.class);
        TestSupport.waitUntil(() -> again.findViewById(R.id.iv_detail_collect).isSelected());
        assertEquals("1|1|", texts(again.findViewById(R.id.tv_detail_praise_count)) + texts(again.findViewById(R.id.tv_detail_reply_count)));
    }

    /** 设置 → 字体大小 → 小: a news detail opened afterwards shows its text at zoom 80. */
    @Test
    public void detailTextTakesTheFontSizeChosenInSettings() {
        f1.getView().findViewById(R.id.tv_main_head).performClick();
        open(PersonalCenterActivity.class).findViewById(R.id.liner_setting).performClick();
        SettingActivity settings = open(SettingActivity.class);
        settings.findViewById(R.id.liner_fontSize).performClick();
        // btn_3 in the font-size dialog is the small size, shown as 小.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_3).performClick();
        assertEquals("小|", texts(settings.findViewById(R.id.tv_fontSize)));
        TestSupport.waitUntil(() -> rows(list()).getCount() == 5);
        row(0).performClick();
        // A detail opened afterwards sets its WebView text zoom to 80.
        assertEquals(80, ((WebView) open(NewDetailActivity.class).findViewById(R.id.wv_detail)).getSettings().getTextZoom());
    }

    /** A channel of the news tab as the column table would list it (the seed has no 视频, 首页 or 多媒体 channel). */
    private void channel(String id, String name, String templetCode) throws Exception {
        // Builds a column row under parent 950 with code "950." plus the id, selected and with
        // sortNo 7, and stores it in the local table; callers run setUp afterwards so the tab
        // reads it.
        ColumnsInfo column = new ColumnsInfo();
        column.id = id;
        column.code = "950." + id;
        column.name = name;
        column.parentCode = "950";
        column.templetCode = templetCode;
        column.isSelected = 1;
        column.sortNo = 7;
        DatabaseHelper.getHelper(host.get()).getDao(ColumnsInfo.class).create(column);
    }

    /** J20 the 首页 channel's shortcuts and J21 the 多媒体 channel's tiles open their pages; 网络问政 switches tabs. */
    @Test
    public void shortcutsAndMultimediaTilesOpenTheirPages() throws Exception {
        channel("966", "首页", "INDEX_PLF");
        channel("967", "多媒体", "JJ_DUOMEITI");
        setUp();
        tab("多媒体");
        ((View) list().getParent()).findViewById(R.id.f1_1).performClick();
        assertEquals("http://epaper.example/paper", opened().getStringExtra("qmt"));
        tab("首页");
        ((View) list().getParent()).findViewById(R.id.llRegister).performClick();
        Intent page = opened();
        assertEquals(BottomLifeWebView.class.getName(), page.getComponent().getClassName());
        assertEquals("http://static.newsapp.example/tl/yuyue/", page.getStringExtra("qmt"));
        ((View) list().getParent()).findViewById(R.id.llNetworkpolitics).performClick();
        // 网络问政 switches the main screen to its second bottom tab, whose label then takes the theme
        // colour.
        assertTrue(((TextView) host.get().findViewById(R.id.tv_bottom_menu2)).getCurrentTextColor()
                == host.get().getResources().getColor(R.color.app_theme_color));
    }

    /** The 视频 channel (NEWS_VIDEO_PLF). */
    private void videoChannel() throws Exception {
        channel("965", "视频", "NEWS_VIDEO_PLF");
        setUp();
        host.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // as the manifest holds the main screen
        for (String id : new String[] {"1071", "1072"}) {
            // Registers a 60-second duration and no preparation delay for each video address, so
            // ShadowMediaPlayer can prepare and play it without a network.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(
                    "http://static.newsapp.example/video/" + id + ".mp4"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        tab("视频");
        TestSupport.waitUntil(() -> rows(list()).getCount() == 2);
    }

    @Test
    public void videoRowsPlayInlineAskOffWifiGoFullScreenAndOpenTheirDetail() throws Exception {
        videoChannel();
        assertTrue(texts(row(0)).startsWith("视频：长江索道夜景|"));
        // Row 1 bound into row 0's view must still show its label, so rebinding a reused view sets
        // the label's visibility again.
        assertEquals(View.VISIBLE, rows(list()).getView(1, row(0), list()).findViewById(R.id.tvinfoLabel).getVisibility()); // a reused row
        network(host.get(), ConnectivityManager.TYPE_MOBILE);
        View first = row(0);
        row(1); // the row below is on screen too, bound after it
        // On mobile data the play tap asks first in a dialog instead of playing.
        first.findViewById(R.id.play_btn).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing() && texts(ask.getWindow().getDecorView()).contains("继续播放"));
        ask.findViewById(R.id.tvstartplayvideo).performClick(); // play anyway
        TestSupport.settle();
        assertTrue(MediaHelp.getInstance().isPlaying());
        // The player shows in the tapped row view, while a freshly bound row 0 has its play button
        // hidden.
        assertEquals(View.VISIBLE, first.findViewById(R.id.video).getVisibility()); // in the row tapped
        assertEquals(View.GONE, row(0).findViewById(R.id.play_btn).getVisibility());

        network(host.get(), ConnectivityManager.TYPE_WIFI);
        View second = row(1);
        // Once Wi-Fi is the active network, the second row plays without a dialog.
        second.findViewById(R.id.play_btn).performClick(); // on Wi-Fi: plays at once
        TestSupport.settle();
        assertTrue(MediaHelp.getInstance().isPlaying());
        second.findViewById(R.id.video_full).performClick();
        // The full-screen screen gets the second video's address and keeps playing.
        Intent full = shadowOf(host.get()).getNextStartedActivity();
        assertEquals("http://static.newsapp.example/video/1072.mp4", ((VideoBean) full.getSerializableExtra("video")).getUrl());
        FullVideoActivity fullScreen = Robolectric.buildActivity(FullVideoActivity.class, full).setup().get();
        TestSupport.settle();
        assertTrue(MediaHelp.getInstance().isPlaying());
        fullScreen.findViewById(R.id.video_full).performClick(); // back to the list, with the position
        assertTrue(shadowOf(fullScreen).getResultIntent().hasExtra("position"));

        row(0).findViewById(R.id.llshareorreport).performClick(); // the share sheet, with this video's praise
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog);
        GridView sheet = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gvshareview);
        String items = "";
        for (int i = 0; i < sheet.getAdapter().getCount(); i++) items += texts(sheet.getAdapter().getView(i, null, sheet));
        assertTrue(items, items.contains("赞|") && items.contains("收藏|") && items.contains("举报|"));
        // The praise item's position is the number of texts before "赞|", one text per sheet item:
        // "A|B|" split with limit -1 gives three parts, so position 2.
        sheet.getAdapter().getView(items.substring(0, items.indexOf("赞|")).split("\\|", -1).length - 1, null, sheet)
                .findViewById(R.id.llshare_item).performClick();
        TestSupport.waitUntil(() -> "点赞成功".equals(toast()));

        // The video's bottom bar opens its detail, where tapping the cover plays it.
        row(0).findViewById(R.id.llvideobottom).performClick();
        VideoDetailActivity detail = open(VideoDetailActivity.class);
        assertEquals("视频：长江索道夜景|", texts(detail.findViewById(R.id.tv_detail_title)));
        detail.findViewById(R.id.iv_detail_cover).performClick();
        TestSupport.settle();
        assertTrue(MediaHelp.getInstance().isPlaying());
    }

    @Test
    public void searchFindsPagesAndOpensResultsAndKeepsAHistory() throws Exception {
        // The search entry starts the news search screen, kept as a controller so it can be paused
        // and resumed.
        f1.getView().findViewById(R.id.jump_to_search).performClick();
        ActivityController<NewsSearchActivity> screen = Robolectric.buildActivity(
                NewsSearchActivity.class, opened()).setup();
        NewsSearchActivity search = screen.get();
        TextView box = (TextView) search.findViewById(R.id.et_news_search);
        // Searching with an empty box toasts without waiting for a request.
        search.findViewById(R.id.tv_news_search).performClick();
        assertEquals("请输入搜索内容", toast());
        ListView results = (ListView) search.findViewById(R.id.xlvinformationitem);
        box.setText("火星");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A term with no results toasts 没有相关新闻.
        TestSupport.waitUntil(() -> "没有相关新闻".equals(toast()));
        box.setText("南岸");
        search.findViewById(R.id.tv_news_search).performClick();
        TestSupport.waitUntil(() -> rows(results).getCount() == 5);
        // Selecting the last position scrolls to the end, so the upward pull reaches the footer.
        results.setSelection(results.getCount() - 1); // scrolled to the end
        TestSupport.settle();
        pullUp(results, false);
        pullUp(results, true); // pulled up again before the next page came: it comes once
        TestSupport.waitUntil(() -> rows(results).getCount() == 7);
        TestSupport.settle();
        // Still seven rows after another settle, so the two pulls brought one page of two rows.
        assertEquals(7, rows(results).getCount());
        assertTrue(texts(rows(results).getView(6, null, results)).startsWith("文艺范：南岸摄影展|"));

        rows(results).getView(0, null, results).performClick(); // a result opens its detail; a comment there shows here
        NewDetailActivity detail = Robolectric.buildActivity(NewDetailActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        TestSupport.waitUntil(() -> !"".equals(SPreferencesmyy.getData(detail, "listdatatypecount", ""))); // its counts loaded
        logIn(detail);
        ((TextView) detail.findViewById(R.id.et_detail_comment)).setText("好");
        detail.findViewById(R.id.tv_detail_send).performClick();
        TestSupport.waitUntil(() -> "评论成功".equals(toast()));
        detail.finish();
        // Resuming the search screen updates row 0, whose count now ends with 1.
        screen.pause().resume();
        assertTrue(texts(rows(results).getView(0, null, results)).endsWith("|1|"));

        box.performClick(); // the history, newest first, filtered by the text in the box
        ListView history = (ListView) shadowOf(search.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.lvlist_news_search_pop);
        // With 南岸 still in the box, only one history entry matches.
        assertEquals(1, history.getCount());
        box.setText("");
        box.performClick();
        // With an empty box both terms are shown, newest first.
        assertEquals("南岸|火星|", texts(history.getAdapter().getView(0, null, history)) + texts(history.getAdapter().getView(1, null, history)));
        history.performItemClick(null, 1, 1);
        // Tapping history entry 1 puts that term in the box.
        assertEquals("火星", box.getText().toString());
        history.getAdapter().getView(0, null, history).findViewById(R.id.delete_item_news_search).performClick();
        // Deleting an entry removes it from both the popup and the search table.
        assertEquals(1, history.getCount());
        assertEquals(1, DatabaseHelper.getHelper(search).getDao(SearchSpDataClass.class).countOf());
        ((View) history.getParent()).findViewById(R.id.clear_news_search).performClick();
        // The clear button empties both the table and the popup list.
        assertEquals(0, DatabaseHelper.getHelper(search).getDao(SearchSpDataClass.class).countOf());
        assertEquals(0, history.getCount());
    }
}
