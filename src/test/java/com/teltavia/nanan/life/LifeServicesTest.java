/*
 * Tests the 乐和 services list in ConvenienceFragment and ConvenienceActivity by flattening each
 * screen's rows into a string and comparing it with GROUPS. Tapping a tile starts
 * BottomLifeWebView, and the test builds that activity from the sent intent to check its title and
 * loaded URL. For the 我的位置 tile, the test finishes the page load by hand and checks the call the
 * page is then given.
 */
package com.teltavia.nanan.life;

import static com.teltavia.nanan.TestSupport.*;
import static com.teltavia.nanan.life.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.teltavia.nanan.R;
import com.teltavia.nanan.activity.ConvenienceActivity;
import com.teltavia.nanan.activity.firstpage.PersonalCenterActivity;
import com.teltavia.nanan.activity.webview.BottomLifeWebView;
import com.teltavia.nanan.fragement.ConvenienceFragment;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

/** J2: the 乐和 tab's services from the server, grouped by type, a tile opening its page in the in-app browser. */
@RunWith(RobolectricTestRunner.class)
public class LifeServicesTest {
    /** The server lists services ordered by type; both screens show one row per type. */
    private static final String GROUPS = "出行: 公交查询 违章查询 我的位置;缴费: 水费 电费;医疗: 预约挂号;";

    @Before
    public void setUp() {
        startServer();
    }

    /** "header: tile tile;" per row. */
    private static String groups(ListView list) {
        // For example, a row headed 出行 with three tiles gives "出行: 公交查询 违章查询 我的位置;". Tiles are
        // read from the grid's adapter, so all of them are included whether they are laid out or
        // not.
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < rows(list); i++) {
            View row = row(list, i);
            s.append(text(row, R.id.tv_item_adapter_listview_convenience)).append(':');
            GridView grid = row.findViewById(R.id.mygridview_item_adapter_listview_convenience);
            for (int j = 0; j < grid.getCount(); j++) {
                s.append(' ').append(text(grid.getAdapter().getView(j, null, grid), R.id.tv_item_mygridview_convenience));
            }
            s.append(';');
        }
        return s.toString();
    }

    @After
    public void credentialsTravelOverHttpsOnly() {
        assertCredentialsOverHttpsOnly();
    }

    @Test
    public void tabShowsServicesByTypeAndATileOpensItsPage() {
        Activity activity = host(new ConvenienceFragment());
        assertEquals("乐和", text(activity, R.id.tv_top_title));
        // The person icon opens the personal center even before the list has loaded.
        activity.findViewById(R.id.tv_main_search).performClick();
        started(activity, PersonalCenterActivity.class);
        ListView list = activity.findViewById(R.id.listview_fragment_convenience2);
        // Three rows, one for each service type.
        waitUntil(() -> rows(list) == 3);
        assertEquals(GROUPS, groups(list));

        GridView grid = row(list, 0).findViewById(R.id.mygridview_item_adapter_listview_convenience);
        // The first tile of the first row is 公交查询; its tile name becomes the browser's title.
        grid.getAdapter().getView(0, null, grid).performClick();
        Intent intent = started(activity, BottomLifeWebView.class);
        BottomLifeWebView web = Robolectric.buildActivity(BottomLifeWebView.class, intent).setup().get();
        assertEquals("公交查询", text(web, R.id.tv_title_life_linked));
        assertEquals("http://m.city-service.example/bus.html",
                shadowOf((WebView) web.findViewById(R.id.bottom_life_web)).getLastLoadedUrl());

        // 我的位置: once its page has loaded, the page is asked to open the map at the user's place
        grid.getAdapter().getView(2, null, grid).performClick();
        BottomLifeWebView map = Robolectric.buildActivity(BottomLifeWebView.class, started(activity, BottomLifeWebView.class)).setup().get();
        WebView page = map.findViewById(R.id.bottom_life_web);
        assertEquals("http://m.city-service.example/map.html", shadowOf(page).getLastLoadedUrl());
        // onPageFinished is called by hand because no real page loads here; only after it does the
        // last loaded URL become the javascript: call.
        shadowOf(page).getWebViewClient().onPageFinished(page, "http://m.city-service.example/map.html");
        assertEquals("javascript:openBaiduMap(29.523992,106.560813)", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void convenienceScreenShowsTheSameGroups() {
        ConvenienceActivity activity = Robolectric.buildActivity(ConvenienceActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listview_fragment_convenience2);
        waitUntil(() -> rows(list) == 3);
        assertEquals(GROUPS, groups(list));
    }
}
