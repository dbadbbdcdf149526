/*
 * Drives the scenery list fragment and the three screens its rows start: a spot screen, a topic
 * screen and an outer-link web screen. setUp starts the server, launches the app, hosts a
 * SceneryFragment and waits until four rows are shown, so every test begins from the same first
 * page. The Screens helpers read rows past the list's header views. open() taps a row and builds
 * the activity that the tap started from its intent, so a test can go on inside the new screen.
 * After every test, assertCredentialsOverHttpsOnly runs as an extra check.
 */
package com.teltavia.nanan.life;

import static com.teltavia.nanan.TestSupport.*;
import static com.teltavia.nanan.life.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.*;
import android.support.v4.app.FragmentActivity;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.teltavia.nanan.R;
import com.teltavia.nanan.activity.BaiduMapActivity;
import com.teltavia.nanan.activity.BigPicActivity2;
import com.teltavia.nanan.activity.SceneryDissertationActivity;
import com.teltavia.nanan.activity.SceneryOuterLinkActivity;
import com.teltavia.nanan.activity.ScenerySpotsActivity;
import com.teltavia.nanan.activity.firstpage.LoginActivity;
import com.teltavia.nanan.dataclass.SceneryContentVo;
import com.teltavia.nanan.fragement.SceneryFragment;
import com.teltavia.nanan.view.XListView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J9-J12: the scenery list and the three screens its rows open. */
@RunWith(RobolectricTestRunner.class)
public class SceneryTest {
    /**
     * The hosting activity, set in setUp; open() reads from it which screen a row tap started.
     */
    private FragmentActivity activity;
    private XListView list;

    @Before
    public void setUp() {
        startServer();
        launch();// 进入应用（启动时的会话访问建立用户行，景点页读取它）
        activity = host(new SceneryFragment());
        list = activity.findViewById(R.id.scenery_home_page_listview);
        // The rows arrive from a request, so rows are not read until four data rows are shown.
        waitUntil(() -> rows(list) == 4);
        settle();
    }

    /**
     * Joins the name column of all data rows with single spaces; tests compare the whole string,
     * so both row order and row count matter.
     */
    private String names() {
        return column(list, R.id.scenery_listview_item_name);
    }

    /** Taps row i; returns the screen it starts, set up. */
    private <T extends Activity> T open(int i, Class<T> screen) {
        // performItemClick counts header views in its position, so the header count is added: with
        // one header, data row 0 is list position 1.
        list.performItemClick(null, i + list.getHeaderViewsCount(), 0);
        // started() asserts that the next started intent targets the expected class and takes it
        // off the queue; the screen is then built and run through setup so its views exist.
        return Robolectric.buildActivity(screen, started(activity, screen)).setup().get();
    }

    @After
    public void credentialsTravelOverHttpsOnly() {
        assertCredentialsOverHttpsOnly();
    }

    @Test
    public void listSortsFiltersAndPages() {
        // The default order mixes spots and topics; the first row is a spot and the second a
        // topic, which the next checks rely on.
        assertEquals("南山一棵树观景台 两江夜景专题 弹子石老街 南山植物园", names());
        View spot = row(list, 0), topic = row(list, 1);
        assertEquals("景点 4.2km", text(spot, R.id.scenery_tv_special) + " " + text(spot, R.id.scenery_listview_item_distance));
        // A topic row hides its distance field, while the spot row above shows both its kind label
        // and its distance.
        assertEquals(View.GONE, topic.findViewById(R.id.scenery_listview_item_distance).getVisibility());
        // The footer tap asks for the next page, and the count goes from 4 to 5, so the second
        // page holds one row.
        list.mFooterView.performClick();
        waitUntil(() -> rows(list) == 5);

        choose(activity.findViewById(R.id.dropmenu_scenery_sort), 1);// 离我最近
        // The nearest-first sort puts the second page's row first and shows four rows again, so a
        // sort change reloads from the first page.
        waitUntil(() -> names().equals("涂山寺 南山一棵树观景台 南山植物园 弹子石老街"));
        choose(activity.findViewById(R.id.dropmenu_scenery_kind), 2);// 专题
        waitUntil(() -> names().equals("两江夜景专题"));
        choose(activity.findViewById(R.id.dropmenu_scenery_kind), 0);
        waitUntil(() -> names().equals("涂山寺 南山一棵树观景台 南山植物园 弹子石老街"));// 每次选择的结果到了再选下一项
        // choose() returns how many entries the area menu offered, here four; position 2 picks the
        // third entry.
        assertEquals(4, choose(activity.findViewById(R.id.dropmenu_scenery_area), 2));// 全部 南山 弹子石 长江沿岸
        waitUntil(() -> names().equals("弹子石老街"));

        choose(activity.findViewById(R.id.dropmenu_scenery_area), 0);
        waitUntil(() -> names().equals("涂山寺 南山一棵树观景台 南山植物园 弹子石老街"));
        activity.findViewById(R.id.scenery_dropmenu_search).performClick();
        TextView search = activity.findViewById(R.id.scenery_search_editext);
        search.setText("南山");
        // IME_ACTION_SEARCH sent to onEditorAction acts as the keyboard's search key, which sends
        // the query.
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> names().equals("南山一棵树观景台 南山植物园"));
        activity.findViewById(R.id.scenery_dropmenu_search).performClick();// 关掉搜索：从第一页起
        waitUntil(() -> names().equals("涂山寺 南山一棵树观景台 南山植物园 弹子石老街"));
    }

    @Test
    public void spotShowsItsPicturesPageAndPlace() {
        // Row 0 is the spot row, so the tap starts the spot screen.
        ScenerySpotsActivity spot = open(0, ScenerySpotsActivity.class);
        View screen = spot.getWindow().getDecorView();
        assertEquals("南山一棵树观景台 南岸区南山街道", text(screen, R.id.scenery_spota_palce_name) + " "
                + text(screen, R.id.scenery_spots_loaction));
        WebView web = spot.findViewById(R.id.secenry_spots_webview);
        // shadowOf gives the last URL the WebView was asked to load, so the page address is
        // checked without a page being fetched.
        assertEquals("http://m.travel-portal.example/spot/7000.html", shadowOf(web).getLastLoadedUrl());
        ViewGroup banner = spot.findViewById(R.id.icBannerSubjectPic);// 图片页 + "当前/总数"
        // The banner's second child shows the current page and the total, so 1/3 means three
        // pictures are bound.
        waitUntil(() -> ((TextView) banner.getChildAt(1)).getText().toString().equals("1/3"));
        ((ViewGroup) banner.getChildAt(0)).getChildAt(0).performClick();
        // The big-picture screen gets every image address in one comma-joined extra; three parts
        // match the banner's total.
        Intent pictures = started(spot, BigPicActivity2.class);
        assertEquals(3, pictures.getStringExtra("strImage").split(",").length);

        // The location row starts the map screen with the whole content object, checked here by
        // its name.
        spot.findViewById(R.id.rlLocationView).performClick();
        assertEquals("南山一棵树观景台",
                ((SceneryContentVo) started(spot, BaiduMapActivity.class).getSerializableExtra("sceneryContentVo")).getName());

        // 页面里的电话链接：列出号码，点一个就拨打
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Calls the page's WebViewClient directly with a tel: link holding two comma-separated
        // numbers; the call permission is granted first so the dial path can run.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:023-62981111,023-62982222");
        ViewGroup numbers = ShadowDialog.getLatestDialog().findViewById(R.id.telephone_container_ll);
        // The second number is child 3 of the container, not child 1, so the container holds other
        // views between the number views.
        TextView second = (TextView) numbers.getChildAt(3);
        assertEquals("023-62982222", second.getText().toString());
        second.performClick();
        // The started intent carries the tapped number with the tel: scheme as its data.
        assertEquals("tel:023-62982222", shadowOf(spot).getNextStartedActivity().getDataString());

        // 评论栏：未登录先去登录，登录成功后发出评论
        ((TextView) spot.findViewById(R.id.et_comment_bottom)).setText("夜景真美");
        // Sending as a guest starts the login screen for a result instead of posting the comment.
        spot.findViewById(R.id.tv_comment_bottom_send).performClick();
        Intent login = shadowOf(spot).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The user logs in, and RESULT_OK is then returned for the login request, after which the
        // spot screen posts the text it was holding.
        logIn("13800000001", "123456");
        shadowOf(spot).receiveResult(login, Activity.RESULT_OK, null);
        waitUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the post the comment counter shows 1.
        assertEquals("1", text(screen, R.id.tv_comment_bottom_count));
        // The back key finishes the spot screen.
        spot.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(spot.isFinishing());
    }

    @Test
    public void topicShowsItsDescriptionAndItemsThatOpenTheirScreens() {
        // Row 1 is the topic row, so the tap starts the topic screen.
        SceneryDissertationActivity topic = open(1, SceneryDissertationActivity.class);
        ListView items = topic.findViewById(R.id.scenery_dissertation_xlist);
        View screen = topic.getWindow().getDecorView();
        // The topic's own item list fills from a separate request; the test waits for its three
        // rows.
        waitUntil(() -> rows(items) == 3);
        assertEquals("从南山到弹子石，沿长江一路看尽山城灯火。", text(screen, R.id.tv_description));
        // Read through the list's adapter, whose positions include header views; the second field
        // shows the ticket text for a place that has none.
        View first = items.getAdapter().getView(2, null, items);
        assertEquals("弹子石老街 门票:暂无", text(first, R.id.disstation_item_xlistview_item_tv_name) + " "
                + text(first, R.id.disstation_item_xlistview_item_tv_initiator));

        // The toggle expands the description to 40 lines and changes its label; a second tap
        // restores the collapsed label.
        screen.findViewById(R.id.ll_show_all_cotent).performClick();
        assertEquals("收起专题内容", text(screen, R.id.tv_show_all_cotent));
        assertEquals(40, ((TextView) screen.findViewById(R.id.tv_description)).getMaxLines());
        screen.findViewById(R.id.ll_show_all_cotent).performClick();
        assertEquals("点击显示全部", text(screen, R.id.tv_show_all_cotent));
        // The topic's location row also starts the map screen, carrying the topic itself.
        screen.findViewById(R.id.rlLocation).performClick();
        assertEquals("两江夜景专题",
                ((SceneryContentVo) started(topic, BaiduMapActivity.class).getSerializableExtra("sceneryContentVo")).getName());

        // Positions 3 and 4 also count header views; the first of these items starts the spot
        // screen and the second an outer-link screen, so each item's kind picks its screen.
        items.performItemClick(null, 3, 0);
        assertEquals(ScenerySpotsActivity.class.getName(), shadowOf(topic).getNextStartedActivity().getComponent().getClassName());
        items.performItemClick(null, 4, 0);
        SceneryOuterLinkActivity link = Robolectric.buildActivity(SceneryOuterLinkActivity.class,
                started(topic, SceneryOuterLinkActivity.class)).setup().get();
        assertEquals("http://www.nsbg.example/index.html",
                shadowOf((WebView) link.findViewById(R.id.scenery_webview)).getLastLoadedUrl());
        // The back area finishes the outer-link screen.
        link.findViewById(R.id.ll_back).performClick();
        assertTrue(link.isFinishing());
    }
}
