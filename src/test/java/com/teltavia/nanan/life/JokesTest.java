/*
 * Tests the jokes list in SatinFragment and in SatinActivity, using the shared Screens helpers to
 * read rows. One test pages through the list with the load-more footer, refreshes back to the
 * first five, and opens a joke's detail screen. The other casts votes under the session from
 * launch() and then fetches the list again to show the server kept each vote and its count. The
 * server starts before each test, and credentials are checked after each one.
 */
package com.teltavia.nanan.life;

import static com.teltavia.nanan.TestSupport.*;
import static com.teltavia.nanan.life.Screens.*;
import static org.junit.Assert.*;

import android.content.*;
import android.support.v4.app.FragmentActivity;
import android.view.*;
import android.widget.*;

import com.teltavia.nanan.R;
import com.teltavia.nanan.activity.SatinActivity;
import com.teltavia.nanan.activity.SatinDetailActivity;
import com.teltavia.nanan.fragement.SatinFragment;
import com.teltavia.nanan.view.XListView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

/** J5: jokes (段子) in the news tab's page and in their own screen. */
@RunWith(RobolectricTestRunner.class)
public class JokesTest {
    private static final String NEWEST = "夏天的重庆，出门五分钟，流汗两小时。";

    @Before
    public void setUp() {
        startServer();
    }

    @After
    public void credentialsTravelOverHttpsOnly() {
        assertCredentialsOverHttpsOnly();
    }

    @Test
    public void jokesLoadMoreRefreshAndOpenTheDetail() {
        FragmentActivity activity = host(new SatinFragment());
        XListView list = activity.findViewById(R.id.fragment_satin_listview);
        // The first page holds five jokes, the newest first.
        waitUntil(() -> rows(list) == 5);
        assertEquals(NEWEST, text(row(list, 0), R.id.item_satin_content));

        list.mFooterView.performClick();
        // The footer click appends two more jokes, giving seven rows.
        waitUntil(() -> rows(list) == 7);
        assertEquals("老师问：“你的梦想是什么？”小明：“睡到自然醒。”", text(row(list, 6), R.id.item_satin_content));
        list.mFooterView.performClick();
        // A second click finds no more jokes; pull-to-refresh then brings the list back to the
        // first five.
        waitUntil(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        pullToRefresh(list);
        waitUntil(() -> rows(list) == 5);

        row(list, 0).performClick();
        // started returns the intent the row click sent, and the detail activity is built from
        // that intent to check it shows the same joke.
        Intent intent = started(activity, SatinDetailActivity.class);
        SatinDetailActivity detail = Robolectric.buildActivity(SatinDetailActivity.class, intent).setup().get();
        assertEquals(NEWEST, text(detail, R.id.tv_detail_content));
    }

    @Test
    public void praiseAndDespiseCountOnceAndTheServerKeepsTheVote() {
        launch(); // the session visit: the votes and the lists below carry its session
        FragmentActivity activity = host(new SatinFragment());
        ListView list = activity.findViewById(R.id.fragment_satin_listview);
        waitUntil(() -> rows(list) == 5);

        row(list, 0).findViewById(R.id.item_satin_zan).performClick();
        waitUntil(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the praise, row 0's count reads 17.
        assertEquals("17", text(row(list, 0), R.id.item_satin_zan_count));
        row(list, 1).findViewById(R.id.item_satin_cai).performClick();
        waitUntil(() -> "点踩成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("3", text(row(list, 1), R.id.item_satin_cai_count));
        // Praising the same joke again is refused with its own toast.
        row(list, 0).findViewById(R.id.item_satin_zan).performClick();
        waitUntil(() -> "已经赞过了".equals(ShadowToast.getTextOfLatestToast()));

        // 段子页面重新取列表：赞、踩和数目来自服务器
        SatinActivity screen = Robolectric.buildActivity(SatinActivity.class).setup().get();
        ListView again = screen.findViewById(R.id.fragment_satin_listview);
        waitUntil(() -> rows(again) == 5);
        View praised = row(again, 0), despised = row(again, 1);
        assertTrue(praised.findViewById(R.id.item_satin_zan).isSelected());
        assertEquals("17", text(praised, R.id.item_satin_zan_count));
        assertTrue(despised.findViewById(R.id.item_satin_cai).isSelected());
        assertEquals("3", text(despised, R.id.item_satin_cai_count));
    }
}
