/*
 * Tests pages of the news tab by opening the bottom-menu activity, whose first tab is the news
 * fragment, and picking pages by their tab labels. The picture channel test starts with the system
 * property "stubserver.newsDown" set, so the grid starts empty. It then clears the property,
 * refreshes through the swipe layout's listener, and checks the cards, the detail intent and a
 * later comment count. The web channel test stores an extra column in the local database before
 * the tab opens and checks the URL it loads and the pager's getScanScroll flag. The property is
 * also cleared after each test.
 */
package com.teltavia.nanan.life;

import static com.teltavia.nanan.TestSupport.*;
import static com.teltavia.nanan.life.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.j256.ormlite.dao.Dao;
import com.teltavia.nanan.R;
import com.teltavia.nanan.activity.main.MainActicityBottomMenu;
import com.teltavia.nanan.activity.NewDetailActivity;
import com.teltavia.nanan.activity.firstpage.F1_firstf;
import com.teltavia.nanan.dataclass.GetColumnRequestDataClass.ColumnsInfo;
import com.teltavia.nanan.dataclass.NewListItemDataClass.NewListInfo;
import com.teltavia.nanan.db.DatabaseHelper;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

/** J4 the picture channel 文艺范 and J6 a web channel: pages of the news tab (F1_firstf), picked by their tabs. */
@RunWith(RobolectricTestRunner.class)
public class NewsPagesTest {
    private MainActicityBottomMenu activity;
    private F1_firstf f1;

    @After
    public void serverUp() {
        // Clearing the property after each test keeps a failing test from leaving the news down
        // for the next one.
        System.clearProperty("stubserver.newsDown");
    }

    private void openNewsTab() {
        startServer();
        activity = Robolectric.buildActivity(MainActicityBottomMenu.class).setup().get(); // its first tab is the news
        // The news fragment is read from the bottom menu's content frame once the activity is set
        // up.
        f1 = (F1_firstf) activity.getSupportFragmentManager().findFragmentById(R.id.fl_mainbottom_content);
    }

    /** The page of the tab named name, once picked. */
    private View page(String name) {
        // Clicks every tab whose label equals name, then lets settle() run the switch before
        // reading the current pager item.
        ViewGroup tabs = f1.getView().findViewById(R.id.id_indicator);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (((TextView) tabs.getChildAt(i)).getText().equals(name)) tabs.getChildAt(i).performClick();
        }
        settle();
        return ((android.support.v4.app.FragmentPagerAdapter) f1.mViewPager.getAdapter())
                .getItem(f1.mViewPager.getCurrentItem()).getView();
    }

    private static View card(RecyclerView grid, int i) {
        // Creates and binds a new holder straight from the adapter, without layout, so the card
        // shows the adapter's data as it is now.
        RecyclerView.ViewHolder holder = grid.getAdapter().createViewHolder(grid, grid.getAdapter().getItemViewType(i));
        grid.getAdapter().bindViewHolder(holder, i);
        return holder.itemView;
    }

    @After
    public void credentialsTravelOverHttpsOnly() {
        assertCredentialsOverHttpsOnly();
    }

    @Test
    public void pictureChannelRefreshesWhenTheServerIsBackAndOpensAnArticle() throws Exception {
        System.setProperty("stubserver.newsDown", "true");
        openNewsTab();
        View page = page("文艺范");
        RecyclerView grid = page.findViewById(R.id.recylcerview_artshow);
        // With the news down, the first load leaves the grid with no items.
        assertEquals(0, grid.getAdapter().getItemCount());

        System.clearProperty("stubserver.newsDown");
        SwipeRefreshLayout swipe = page.findViewById(R.id.jiaoyan_swiperefreshlayout);
        // SwipeRefreshLayout keeps its refresh listener only in this private field, so it is read
        // by reflection and called directly in place of a pull gesture.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");// 下拉手势交给的监听
        listener.setAccessible(true);
        SwipeRefreshLayout.OnRefreshListener pull = (SwipeRefreshLayout.OnRefreshListener) listener.get(swipe);
        pull.onRefresh();
        waitUntil(() -> grid.getAdapter().getItemCount() == 4);
        View first = card(grid, 0);
        assertEquals("文艺范：南岸摄影展 71 2024-05-08", text(first, R.id.lljiaoyanmsg) + " "
                + text(first, R.id.tvviewCount) + " " + text(first, R.id.lljiaoyantime));
        // Binding one holder first to the unlabelled item and then to the labelled one checks that
        // the label is shown again on a reused view.
        RecyclerView.ViewHolder reused = grid.getAdapter().createViewHolder(grid, grid.getAdapter().getItemViewType(0));
        grid.getAdapter().bindViewHolder(reused, 0); // no label
        grid.getAdapter().bindViewHolder(reused, 1); // the card scrolled away comes back for the labelled article
        assertEquals(View.VISIBLE, reused.itemView.findViewById(R.id.tvinfoLabel).getVisibility());
        assertEquals("推荐", text(reused.itemView, R.id.tvinfoLabel));

        first.findViewById(R.id.llitem).performClick();
        Intent detail = started(activity, NewDetailActivity.class);
        // The detail intent carries the column id and the id of the article on the first card.
        assertEquals("958", detail.getStringExtra("columnsId"));
        assertEquals("1041", ((NewListInfo) detail.getSerializableExtra("newscontent")).id);
        // Opening the article raises its view count from 71 to 72 on a newly bound card.
        assertEquals("72", text(card(grid, 0), R.id.tvviewCount));

        // another reader comments on it: pulling down again shows the same four cards as the server has them now
        String token = http("/login.html", "loginName=13800000001&pwd=e10adc3949ba59abbe56e057f20f883e")
                .getAsJsonObject("data").get("token").getAsString();
        http("/commentSave.html", "token=" + token + "&sourceId=1041&content=%E5%A5%BD");
        pull.onRefresh();
        // The refresh runs after the comment is saved, and the wait ends when the first card's
        // comment count reads 1.
        waitUntil(() -> text(card(grid, 0), R.id.lljiaoyancomount).equals("1"));
    }

    @Test
    public void webChannelLoadsItsColumnUrlAndKeepsThePagerStill() throws Exception {
        // The database helper only needs a context, so an activity that is built but not set up is
        // enough.
        Dao<ColumnsInfo, String> columns = DatabaseHelper.getHelper(Robolectric.buildActivity(FragmentActivity.class).get())
                .getDao(ColumnsInfo.class);
        // Column 958 is copied under id 990 with a link template, URL and sortNo 99. It is stored
        // before openNewsTab, so the tab strip includes it.
        ColumnsInfo web = columns.queryForId("958");// 同一父栏目下的一个网页栏目
        web.id = "990";
        web.name = "南岸网";
        web.templetCode = "NOMAL_LINK";
        web.columnsUrl = "http://www.localnews.example/nanan.html";
        web.sortNo = 99;
        columns.create(web);
        openNewsTab();

        View page = page("南岸网");
        assertEquals("http://www.localnews.example/nanan.html",
                shadowOf((WebView) page.findViewById(R.id.nomal_link_web)).getLastLoadedUrl());
        // getScanScroll reads false while the web page is showing and true again once the picture
        // channel is picked.
        assertFalse(f1.mViewPager.getScanScroll());
        page("文艺范");
        assertTrue(f1.mViewPager.getScanScroll());
    }
}
