/*
 * Tests the events list by hosting a fragment through TestSupport and reading its list straight
 * from the adapter. open() finds the XListView in the fragment's view tree and waits for the first
 * page of four rows from the server that setUp starts. Rows are built from the adapter, not taken
 * from on-screen children, so row(), rows() and titles() shift past the list's header and footer
 * entries themselves. Filters are chosen by clicking a tab TextView and then an item in whichever
 * plain ListView is showing. After each test, TestSupport checks how credentials travelled.
 */
package com.teltavia.nanan.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teltavia.nanan.R;
import com.teltavia.nanan.TestSupport;
import com.teltavia.nanan.activity.ActActivity;
import com.teltavia.nanan.activity.NewDetailActivity;
import com.teltavia.nanan.activity.firstpage.PersonalCenterActivity;
import com.teltavia.nanan.activity.fivepage.F5_fivef;
import com.teltavia.nanan.dao.SettingDao;
import com.teltavia.nanan.dao.UserDao;
import com.teltavia.nanan.dataclass.NewListItemDataClass.NewListInfo;
import com.teltavia.nanan.dataclass.SettingClass;
import com.teltavia.nanan.fragement.ActivityFragment;
import com.teltavia.nanan.view.XListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The events tab (活动), hosted as the main screen hosts it, against the stand-in server's seed events. */
@RunWith(RobolectricTestRunner.class)
public class EventsTabTest {
    // seed order: sortNo, then latest start first; today (2026 or later) decides which have ended
    private static final List<String> FIRST_PAGE = Arrays.asList("社区义诊进小区", "江滨健步走", "亲子阅读周末", "广场舞大赛");

    /**
     * open() sets these three fields, and the helpers below read them, so a test calls open()
     * before any helper; the last test sets list by hand instead.
     */
    private FragmentActivity host;
    private View screen;
    private XListView list;

    @Before
    public void setUp() {
        // The server has to be up before a fragment is hosted, because hosting starts the first
        // list request that open() waits on.
        TestSupport.startServer();
    }

    private void open(Fragment fragment) {
        host = TestSupport.host(fragment);
        screen = fragment.getView();
        list = find(screen, XListView.class).get(0);
        // The wait is met only at exactly four rows, the size of the first page, so a first page
        // of any other size never lets open() return.
        TestSupport.waitUntil(() -> rows() == 4);
    }

    /**
     * Collects every view of the given type depth first, the root included. It does not descend
     * into ListViews, so list rows and drop-down items are skipped and only the surrounding
     * widgets are found.
     */
    private static <T extends View> List<T> find(View v, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup && !(v instanceof ListView)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(find(((ViewGroup) v).getChildAt(i), type));
        }
        return out;
    }

    private int rows() {
        // The adapter count includes header and footer entries, so both are subtracted: an adapter
        // holding six entries with one header and one footer gives 6 - 1 - 1 = 4. A list with no
        // adapter yet counts as zero rows.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private View row(int i) {
        // Index i counts data rows only, so it is shifted past the headers. A null convertView
        // makes the adapter build a new view from its current data each time.
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private List<String> titles() {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows(); i++) out.add(text(row(i), R.id.tv_item_title));
        return out;
    }

    private TextView tab(String text) {
        TextView tab = null;
        // Keeps the last TextView whose text matches, or null if none does. A tab's label becomes
        // the option chosen in it, so a later pick has to name the tab by its new text.
        for (TextView t : find(screen, TextView.class)) if (t.getText().toString().equals(text)) tab = t;
        return tab;
    }

    /** The drop-down list now open, or null. */
    private ListView menu() {
        // XListView is itself a ListView, so it is excluded here; only a plain ListView that is
        // currently shown counts as the open menu.
        for (ListView l : find(screen, ListView.class)) if (!(l instanceof XListView) && l.isShown()) return l;
        return null;
    }

    /** Taps the menu tab now reading `tab`, then `option` in the list it opens; returns the options shown. */
    private List<String> pick(String tab, String option) {
        tab(tab).performClick();
        return choose(option);
    }

    private List<String> choose(String option) {
        ListView menu = menu();
        List<String> options = new ArrayList<>();
        // Reads every option label by building each item view. The cast requires every item view
        // to be a TextView itself.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) options.add(((TextView) menu.getAdapter().getView(i, null, menu)).getText().toString());
        int at = options.indexOf(option);
        // The option has to be in the list; otherwise indexOf gives -1 and the getView call that
        // follows receives that index.
        menu.performItemClick(menu.getAdapter().getView(at, null, menu), at, at);
        return options;
    }

    private void pullDown() {
        // Sends down, move and up at x 100, dragging from y 100 to y 500 over 20 ms. The list's
        // pull-to-refresh acts on this 400-pixel downward drag once it is released.
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 500, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 500, 0));
    }

    @After
    public void credentialsTravelOverHttpsOnly() {
        // Runs after every test, so each test's traffic is checked even when its assertions pass.
        TestSupport.assertCredentialsOverHttpsOnly();
    }

    @Test
    public void listShowsEventsWithTheirMarksAndLoadsMoreAfterTheLastOne() {
        open(new F5_fivef());
        assertEquals("活动", text(screen, R.id.tv_top_title));
        assertEquals(FIRST_PAGE, titles());
        // Row 0 is marked recommended and still running; row 1 is marked ended.
        View recommended = row(0), ended = row(1);
        assertEquals("活动时间: 2025.01.10-2099.12.31", text(recommended, R.id.tv_time));
        assertEquals("公益", text(recommended, R.id.tv_label));
        assertEquals(View.VISIBLE, recommended.findViewById(R.id.iv_act_recommend).getVisibility());
        assertEquals(View.GONE, recommended.findViewById(R.id.iv_act_end).getVisibility());
        assertEquals(View.GONE, ended.findViewById(R.id.iv_act_recommend).getVisibility());
        assertEquals(View.VISIBLE, ended.findViewById(R.id.iv_act_end).getVisibility());

        // load more sends the last item's id, sortNo and start: the next page follows on, then nothing more
        list.mFooterView.performClick();
        // The first footer click appends two events, taking the list from four rows to six.
        TestSupport.waitUntil(() -> rows() == 6);
        assertEquals(Arrays.asList("龙舟邀请赛", "旧衣回收日"), titles().subList(4, 6));
        list.mFooterView.performClick();
        // The second click finds nothing more, so the test waits for the toast and then checks
        // that the row count stayed at six.
        TestSupport.waitUntil(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(6, rows());
    }

    @Test
    public void timeAndTypeFiltersReloadTheList() {
        open(new F5_fivef());
        // pick returns the options it saw, so this checks what the time menu lists as well as
        // choosing from it.
        assertEquals(Arrays.asList("全部活动", "已过期", "未过期"), pick("全部活动", "已过期"));
        // "已过期" narrows the list to the three ended events.
        TestSupport.waitUntil(() -> titles().equals(Arrays.asList("江滨健步走", "广场舞大赛", "旧衣回收日")));
        assertEquals(Arrays.asList("全部类型", "文体", "公益", "亲子"), pick("全部类型", "文体"));
        TestSupport.waitUntil(() -> titles().equals(Arrays.asList("江滨健步走", "广场舞大赛")));
        // The time tab now reads "已过期", the label chosen earlier. Switching it to "未过期" while the
        // type stays "文体" leaves a single event.
        pick("已过期", "未过期");
        TestSupport.waitUntil(() -> titles().equals(Arrays.asList("龙舟邀请赛")));
        assertEquals(View.GONE, row(0).findViewById(R.id.iv_act_end).getVisibility());
    }

    private static void network(boolean on) {
        // Sets wifi and mobile to the same state on the shadow ConnectivityManager, so any network
        // check the code makes gives the same answer.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
                    : NetworkInfo.DetailedState.DISCONNECTED, type, 0, on, on));
        }
    }

    @Test
    public void timeMenuLeftEmptyOfflineFillsWhenTappedOnline() {
        // Network is off while the fragment opens, yet open() still waits for the four list rows;
        // the network comes back only after that.
        network(false);
        open(new F5_fivef());
        network(true);
        tab("全部活动").performClick();
        // The menu appears only after the tap, so the test waits for it before choosing an option.
        TestSupport.waitUntil(() -> menu() != null);
        assertEquals(Arrays.asList("全部活动", "已过期", "未过期"), choose("未过期"));
        // "未过期" with no type filter leaves three events.
        TestSupport.waitUntil(() -> rows() == 3);
    }

    @Test
    public void refreshVisitsTheServerForASessionThenReloadsFromTheTop() {
        open(new F5_fivef());
        list.mFooterView.performClick();
        TestSupport.waitUntil(() -> rows() == 6);
        // No user row with id 1 exists before the refresh; the assertion after the pull shows that
        // one with a session id has been stored.
        assertNull(new UserDao(host).queryForId(1));

        pullDown();
        // The refresh drops the appended page, so the list goes back from six rows to four.
        TestSupport.waitUntil(() -> rows() == 4);
        assertEquals(FIRST_PAGE, titles());
        assertNotNull(new UserDao(host).queryForId(1).getSessionId());
    }

    @Test
    public void eventOpensItsDetailAndPersonIconOpensPersonalCenter() {
        open(new F5_fivef());
        row(0).performClick();
        // Row clicks start activities through the application context, so the started intent is
        // read from the application's shadow.
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("活动", detail.getStringExtra("fromactivity"));
        NewListInfo info = (NewListInfo) detail.getSerializableExtra("newscontent");
        assertEquals("5102", info.id);
        assertEquals("社区义诊进小区", info.title);
        assertEquals("http://h5.newsapp.example/act/5102.html", info.url);

        // The person icon starts its activity from the host activity, so that intent is read from
        // the host's shadow instead.
        screen.findViewById(R.id.tv_main_search).performClick();
        assertEquals(PersonalCenterActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void picturesShowUnlessNoPictureModeIsOn() {
        open(new F5_fivef());
        ImageView pic = row(0).findViewById(R.id.iv_pic);
        // A width of 120 identifies the server's picture, as opposed to the placeholder drawable
        // that is shown first.
        TestSupport.waitUntil(() -> pic.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) pic.getDrawable()).getBitmap().getWidth() == 120);

        // 无图模式 as the settings screen switches it on
        SettingDao settings = new SettingDao(host);
        SettingClass setting = settings.queryForId(1);
        setting.setIsNoPic(1);
        settings.update(setting);
        // The row is built again after the setting changes, so it reads no-picture mode from the
        // database.
        ImageView blank = row(0).findViewById(R.id.iv_pic);
        // Once no-picture mode is on, the image view ends with no URI being loaded for it.
        TestSupport.waitUntil(() -> ImageLoader.getInstance().getLoadingUriForView(blank) == null);
        // the 160-pixel empty_photo placeholder, not the server's picture
        assertEquals(160, ((BitmapDrawable) blank.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void moreEventsScreenAndTheColumnFragmentShowTheSameList() {
        // ActActivity hosts its own fragment, so list is taken from that fragment directly and
        // open() is not used here.
        ActActivity more = Robolectric.buildActivity(ActActivity.class).setup().get();
        Fragment inMore = more.getSupportFragmentManager().getFragments().get(0);
        list = find(inMore.getView(), XListView.class).get(0);
        TestSupport.waitUntil(() -> rows() == 4);
        assertEquals(FIRST_PAGE, titles());

        // open() then replaces list and screen with those of the column fragment.
        open(new ActivityFragment());
        assertEquals(FIRST_PAGE, titles());
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.iv_act_end).getVisibility());
    }
}
