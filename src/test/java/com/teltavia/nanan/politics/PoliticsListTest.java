/*
 * Drives the politics list tab and its detail screen end to end under Robolectric, against the
 * server TestSupport starts before each test. Most tests call open(), which hosts
 * NewPoliticsPlfFragment and waits for its first page of five rows. Assertions then read rows
 * through the Screens helpers, and the host and list fields carry that state between helper and
 * test. Filter, sort and search steps add up within a test, so each expected list depends on the
 * menu choices made before it. After every test the TestSupport credential check also runs.
 */
package com.teltavia.nanan.politics;

import static com.teltavia.nanan.TestSupport.waitUntil;
import static com.teltavia.nanan.politics.Screens.menuTitle;
import static com.teltavia.nanan.politics.Screens.pick;
import static com.teltavia.nanan.politics.Screens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.teltavia.nanan.R;
import com.teltavia.nanan.TestSupport;
import com.teltavia.nanan.activity.PoliticsDetailsActivity;
import com.teltavia.nanan.activity.firstpage.LoginActivity;
import com.teltavia.nanan.activity.firstpage.PersonalCenterActivity;
import com.teltavia.nanan.conversation.customview.DropMenu;
import com.teltavia.nanan.dao.UserDao;
import com.teltavia.nanan.fragement.NewPoliticsPlfFragment;
import com.teltavia.nanan.view.XListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The 问政 tab: P1 browse/filter/sort/search/page, P2 a question's detail, P10 the person icon. */
@RunWith(RobolectricTestRunner.class)
public class PoliticsListTest {
    /**
     * Host activity of the fragment under test and its list view; open() or the test itself sets
     * both before any helper reads them.
     */
    private FragmentActivity host;
    private XListView list;

    /**
     * The server must be up before any fragment is hosted, since open() waits for the first page
     * right after hosting.
     */
    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    private void open() {
        host = TestSupport.host(new NewPoliticsPlfFragment());
        list = host.findViewById(R.id.politics_home_xlistview);
        // Five is the size of the first page the served data yields; the load-more step later
        // grows the list to seven.
        waitUntil(() -> rows(list, R.id.politics_home_title).size() == 5);
    }

    /**
     * Runs after every test, so each test also fails if the TestSupport credential check fails.
     */
    @After
    public void credentialsTravelOverHttpsOnly() {
        TestSupport.assertCredentialsOverHttpsOnly();
    }

    @Test
    public void withoutNetworkShowsRetryViewThatLoadsOnceOnline() {
        // The default network is marked inactive before hosting, so the fragment finds no
        // connection on creation and shows the unavailable toast and the retry view instead of
        // rows.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setDefaultNetworkActive(false);
        host = TestSupport.host(new NewPoliticsPlfFragment());
        assertEquals("网络不可用", ShadowToast.getTextOfLatestToast());
        View retry = host.findViewById(R.id.icErrorView);
        assertEquals(View.VISIBLE, retry.getVisibility());
        // The network comes back before the retry tap; the tap must then load the normal first
        // page and hide the retry view.
        shadowOf(cm).setDefaultNetworkActive(true);
        retry.performClick();
        list = host.findViewById(R.id.politics_home_xlistview);
        waitUntil(() -> rows(list, R.id.politics_home_title).size() == 5);
        assertEquals(View.GONE, retry.getVisibility());
    }

    private List<String> titles() {
        return rows(list, R.id.politics_home_title);
    }

    @Test
    public void firstVisitGetsSessionListsNewestLoadsMoreAndOpensPersonalCenter() throws Exception {
        open();
        assertEquals("问政", ((TextView) host.findViewById(R.id.tv_top_title)).getText().toString());
        // 未登录：先 userVisit 取会话，存入用户表
        assertTrue(new UserDao(host).queryForId(1).getSessionId().length() > 0);
        // The first page lists questions newest first; the first row's read count, comment count
        // and time are checked next.
        assertEquals(List.of("花园路社区健身器材损坏", "龙门浩老街周末开放时间咨询", "南山公园公交班次能否增加",
                "铜元局小区二次供水水质问题", "弹子石老街停车位不足"), titles());
        assertEquals(List.of("已转交", "已受理", "已回复", "已回复", "已转交"), rows(list, R.id.plitics_home_status));
        assertEquals("15", rows(list, R.id.plitics_home_read_count).get(0));
        assertEquals("1", rows(list, R.id.plitics_home_coment_count).get(0));
        assertEquals("2024-05-22 07:50:00", rows(list, R.id.pliticts_home_times).get(0));

        list.mFooterView.performClick();// 加载更多：加载中的提示留到这一页到来
        // loadingShows steps the looper one task at a time, so the progress dialog is seen while
        // the request is still pending, not only after the page has arrived.
        assertTrue(loadingShows());
        // The 5 first-page rows plus 2 from the second page make 7, and the dialog must be gone by
        // then.
        waitUntil(() -> titles().size() == 7 && !loading());
        assertEquals(List.of("建议在南滨路增设非机动车道", "南坪步行街夜间噪音扰民"), titles().subList(5, 7));
        // A further load-more finds nothing: the end-of-data toast shows and the count stays at 7.
        list.mFooterView.performClick();
        waitUntil(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(7, titles().size());

        host.findViewById(R.id.tv_main_search).performClick();// 人像图标 → 个人中心
        // Robolectric only records the personal-center intent; started waits until that intent
        // appears among the recorded starts.
        Screens.started(host, PersonalCenterActivity.class);
    }

    @Test
    public void filtersByCategoryAndStatusSortsAndSearches() {
        open();
        DropMenu kind = host.findViewById(R.id.politi_kind_droupmenu);
        DropMenu status = host.findViewById(R.id.politi_status_droupmenu);
        DropMenu replies = host.findViewById(R.id.politi_coment_droupmenu);
        DropMenu views = host.findViewById(R.id.politi_scan_droupmenu);

        // Position 2 of the category menu: the menu title must change to that item, and the list
        // must reload with only its two rows.
        pick(kind, 2);// 投诉举报
        assertEquals("投诉举报", menuTitle(kind));
        waitUntil(() -> titles().equals(List.of("铜元局小区二次供水水质问题", "南坪步行街夜间噪音扰民")));

        // Each tap on the same sort menu flips the direction: first descending (3, 2), then
        // ascending (2, 3).
        replies.performClick();// 回复数 降序
        waitUntil(() -> rows(list, R.id.plitics_home_coment_count).equals(List.of("3", "2")));
        replies.performClick();// 升序
        waitUntil(() -> rows(list, R.id.plitics_home_coment_count).equals(List.of("2", "3")));
        // Switching to view-count sort reorders the rows (210, 120) and also resets the reply
        // menu's arrow to false.
        views.performClick();// 浏览数 降序，回复数箭头复位
        waitUntil(() -> rows(list, R.id.plitics_home_read_count).equals(List.of("210", "120")));
        assertTrue(!replies.getArrowStatus());

        // Going back to all categories keeps the view-count sort, which is why status 1 below
        // yields read counts in falling order: 210, 120, 64.
        pick(kind, 0);// 所有类别
        waitUntil(() -> titles().size() == 5);
        pick(status, 1);// 已回复
        waitUntil(() -> rows(list, R.id.plitics_home_read_count).equals(List.of("210", "120", "64")));
        pick(status, 3);// 已转交
        waitUntil(() -> titles().equals(List.of("弹子石老街停车位不足", "花园路社区健身器材损坏")));

        EditText search = host.findViewById(R.id.plitics_home_editext);
        search.setText("停车");
        // The search runs on the IME search action, not on typing; clearing the text afterwards
        // reloads with the chosen category and status, which gives the two forwarded rows again.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> titles().equals(List.of("弹子石老街停车位不足")));
        search.setText("");// 清空后按原条件重新加载
        waitUntil(() -> titles().size() == 2);
    }

    @Test
    public void detailShowsReplyAndCommentsCountsTheViewAndCommentsAfterLogin() {
        open();
        Fragment tab = host.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Detach and then attach, each followed by executePendingTransactions, so the fragment's
        // view is torn down and rebuilt before a row is tapped.
        host.getSupportFragmentManager().beginTransaction().detach(tab).commit(); // 翻页离开再回来：视图重建
        host.getSupportFragmentManager().executePendingTransactions();
        host.getSupportFragmentManager().beginTransaction().attach(tab).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        Screens.tapRow(list, R.id.politics_home_title, "铜元局小区二次供水水质问题");
        // Robolectric records the detail intent without starting it, so the test builds
        // PoliticsDetailsActivity itself from that intent.
        Intent intent = Screens.started(host, PoliticsDetailsActivity.class);
        PoliticsDetailsActivity detail = Robolectric.buildActivity(PoliticsDetailsActivity.class, intent).setup().get();
        TextView reply = detail.findViewById(R.id.politics_detail_reply_content);
        waitUntil(() -> reply.getText().toString().equals("已督促物业完成水箱清洗消毒，水质检测合格。"));
        assertEquals("南岸区水务局 回复：", text(detail, R.id.politics_detail_reply_department));
        assertEquals("投诉举报  铜元局街道", text(detail, R.id.politics_detail_type));
        // The tapped question's view count already includes this visit.
        assertEquals("浏览 211  评论 3", text(detail, R.id.politics_detail_count));
        assertEquals("物业说下周清洗。", comment(detail, 0));

        // 列表收到浏览广播，返回 RESULT_OK 后刷新
        detail.findViewById(R.id.subject_title_back).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // Handing the OK result to the host refreshes the list; the tapped question is row 3 of
        // the first page, so its read count there becomes 211.
        shadowOf(host).receiveResult(intent, Activity.RESULT_OK, null);
        assertEquals("211", rows(list, R.id.plitics_home_read_count).get(3));

        // 未登录评论：先去登录，登录成功后发出刚才的评论
        detail = Robolectric.buildActivity(PoliticsDetailsActivity.class, intent).setup().get();
        // An effectively final copy for the lambda, since detail was reassigned on the line above;
        // this second screen from the same intent counts as another visit.
        PoliticsDetailsActivity d = detail;
        // The reply section turns visible once the detail data has loaded, and only then is the
        // comment typed.
        waitUntil(() -> d.findViewById(R.id.politics_detail_reply).getVisibility() == View.VISIBLE);
        ((EditText) detail.findViewById(R.id.politics_detail_et_comment)).setText("今天水质正常了");
        detail.findViewById(R.id.politics_detail_tv_send).performClick();
        // Sending while logged out starts LoginActivity for a result instead of posting; the typed
        // text must still be there when the OK result comes back, and it is posted then.
        Intent login = Screens.startedForResult(detail, LoginActivity.class).intent;
        TestSupport.logIn("13800000001", "123456");
        shadowOf(detail).receiveResult(login, Activity.RESULT_OK, null);
        waitUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("今天水质正常了", comment(detail, 0));
        // Counts after the second visit and the new comment: 211 + 1 views and 3 + 1 comments.
        assertEquals("浏览 212  评论 4", text(detail, R.id.politics_detail_count));
        TestSupport.settle();
        assertEquals("4", rows(list, R.id.plitics_home_coment_count).get(3));
    }

    /** The loading dialog is up. */
    private static boolean loading() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only a ProgressDialog counts; any other latest dialog, or one already dismissed, reads
        // as not loading.
        return d instanceof ProgressDialog && d.isShowing();
    }

    /** Runs the main looper a task at a time until the loading dialog shows (about 15 s at most); whether it does. */
    private static boolean loadingShows() throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // At most 750 rounds, and only idle rounds sleep 20 ms, so the wait is bounded by 750 × 20
        // ms = 15 s plus the time the tasks themselves take.
        for (int round = 0; round < 750 && !loading(); round++) {
            // When the looper is idle, sleeping gives the background request time to post its
            // response; otherwise exactly one task runs, so the check after each task can see a
            // dialog that a later task would close.
            if (looper.isIdle()) Thread.sleep(20);
            else looper.runOneTask();
        }
        // Returns the final state, which is false if the dialog never appeared within the rounds.
        return loading();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String comment(Activity a, int index) {
        // The index counts children of the comments container from the top; the tests expect the
        // newest comment at 0.
        View row = ((android.view.ViewGroup) a.findViewById(R.id.politics_detail_comments)).getChildAt(index);
        return ((TextView) row.findViewById(R.id.politics_comment_content)).getText().toString();
    }
}
