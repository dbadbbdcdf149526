/*
 * Covers three screens that show server data: the hotline book and the call screen it starts, the
 * merchant directory with paging and drop-down filters, and the location picker. Fragments are
 * hosted with host() and activities are built from intents shaped as their callers send them; the
 * tests then tap rows and read texts through the Screens helpers. setUp only starts the server, so
 * each test builds its own screen, and assertCredentialsOverHttpsOnly runs after every test.
 */
package com.teltavia.nanan.life;

import static com.teltavia.nanan.TestSupport.*;
import static com.teltavia.nanan.life.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.support.v4.app.FragmentActivity;
import android.view.*;
import android.view.inputmethod.EditorInfo;
import android.widget.*;

import com.teltavia.nanan.R;
import com.teltavia.nanan.activity.HotLineCallPhone;
import com.teltavia.nanan.activity.MyLocationActivity;
import com.teltavia.nanan.activity.NewDetailActivity;
import com.teltavia.nanan.dataclass.NewListItemDataClass.NewListInfo;
import com.teltavia.nanan.fragement.BusinessInfoFragment;
import com.teltavia.nanan.fragement.HotlineFragment;
import com.teltavia.nanan.view.XListView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** J3 hotlines, J8 the merchant directory, J13 the location picker: each started as its callers start it. */
@RunWith(RobolectricTestRunner.class)
public class ServicesDirectoryTest {

    @Before
    public void setUp() {
        startServer();
    }

    @After
    public void credentialsTravelOverHttpsOnly() {
        assertCredentialsOverHttpsOnly();
    }

    @Test
    public void hotlineBookDialsTheChosenNumber() {
        // The hotline fragment loads its numbers on its own once hosted; the test waits for four
        // rows.
        FragmentActivity activity = host(new HotlineFragment());
        ListView list = activity.findViewById(R.id.listview_hotline_fragment);
        waitUntil(() -> rows(list) == 4);
        assertEquals("区政府值班室：023-62980001", text(row(list, 0), R.id.item_hotline_content));

        // Tapping a hotline row starts the call screen with that row's numbers.
        row(list, 1).performClick();
        Intent intent = started(activity, HotLineCallPhone.class);
        HotLineCallPhone call = Robolectric.buildActivity(HotLineCallPhone.class, intent).setup().get();
        // 两个号码：第一、三行
        assertEquals("023-62980002", text(call, R.id.tv_phone_num1));
        // The empty middle slot is hidden, so the entry's second number shows in the third slot.
        assertEquals(View.GONE, call.findViewById(R.id.tv_phone_num2).getVisibility());
        call.findViewById(R.id.tv_phone_num3).performClick();
        Intent dial = shadowOf(call).getNextStartedActivity();
        // ACTION_DIAL opens the dialler with the number filled in rather than placing the call,
        // and the call screen finishes after the tap.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:023-62980003", dial.getDataString());
        assertTrue(call.isFinishing());

        row(list, 2).performClick();
        call = Robolectric.buildActivity(HotLineCallPhone.class, started(activity, HotLineCallPhone.class)).setup().get();
        // A row with three numbers fills all three slots in order.
        assertEquals("120 023-62980004 023-62980005", text(call, R.id.tv_phone_num1) + " "
                + text(call, R.id.tv_phone_num2) + " "
                + text(call, R.id.tv_phone_num3));
    }

    @Test
    public void directoryListsNearestShopsFirstAndPagesOn() {
        FragmentActivity activity = host(new BusinessInfoFragment("960"));
        XListView list = activity.findViewById(R.id.busniess_xlistview);
        waitUntil(() -> rows(list) == 4);
        // Nearest first is the directory's default order.
        assertEquals("南坪老火锅 万达广场 江边书店 弹子石小面馆", column(list, R.id.buniess_listview_item_shopname));
        View first = row(list, 0);
        assertEquals("南坪西路12号 | 30 评论 | 招牌", text(first, R.id.buniess_listview_item_add) + " | "
                + text(first, R.id.buniess_listview_item_comments) + " | " + text(first, R.id.tvinfoLabel));
        // The first shop shows the set-top marker.
        assertEquals(View.VISIBLE, first.findViewById(R.id.tvSetTop).getVisibility());

        // The first footer tap adds one row from the second page.
        list.mFooterView.performClick();
        waitUntil(() -> rows(list) == 5);
        assertEquals("茶园茶馆", text(row(list, 4), R.id.buniess_listview_item_shopname));
        list.mFooterView.performClick();
        // A further page brings no rows, so the list stays at five and a toast says there is no
        // more data.
        waitUntil(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));

        // A shop row opens the shared detail screen, marked by the fromactivity extra, with the
        // shop passed as a NewListInfo.
        row(list, 1).performClick();
        Intent detail = started(activity, NewDetailActivity.class);
        assertEquals("商情", detail.getStringExtra("fromactivity"));
        assertEquals("8002", ((NewListInfo) detail.getSerializableExtra("newscontent")).id);
    }

    @Test
    public void sortAreaKindAndNameNarrowTheDirectory() {
        FragmentActivity activity = host(new BusinessInfoFragment("960"));
        XListView list = activity.findViewById(R.id.busniess_xlistview);
        waitUntil(() -> rows(list) == 4);
        settle();

        // Sorting by popularity reorders all four shops.
        choose(activity.findViewById(R.id.dropmenu_busniess_sort), 1);// 人气最高
        waitUntil(() -> column(list, R.id.buniess_listview_item_shopname).equals("江边书店 弹子石小面馆 万达广场 南坪老火锅"));
        // Filters combine: area 2 keeps two shops, kind 1 then keeps one, and resetting the area
        // keeps the kind and adds the other matching shop.
        assertEquals(4, choose(activity.findViewById(R.id.dropmenu_busniess_area), 2));// 全部 南坪 弹子石 茶园
        waitUntil(() -> column(list, R.id.buniess_listview_item_shopname).equals("江边书店 弹子石小面馆"));
        choose(activity.findViewById(R.id.dropmenu_busniess_kind), 1);// 美食
        waitUntil(() -> column(list, R.id.buniess_listview_item_shopname).equals("弹子石小面馆"));
        choose(activity.findViewById(R.id.dropmenu_busniess_area), 0);// 全部区域
        waitUntil(() -> column(list, R.id.buniess_listview_item_shopname).equals("弹子石小面馆 南坪老火锅"));

        // The search button shows the search row, checked before the text is typed.
        activity.findViewById(R.id.busniess_dropmenu_search).performClick();
        EditText search = activity.findViewById(R.id.busniess_search_editext);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.busniess_search_ll).getVisibility());
        search.setText("火锅");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> column(list, R.id.buniess_listview_item_shopname).equals("南坪老火锅"));
    }

    @Test
    public void locationPickerReturnsTheCheckedPlace() {
        // The picker takes its places as a string list extra under listlocation.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyLocationActivity.class)
                .putStringArrayListExtra("listlocation", new ArrayList<>(Arrays.asList("南坪", "弹子石", "茶园")));
        MyLocationActivity activity = Robolectric.buildActivity(MyLocationActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.lvlocation);
        assertEquals("南坪 弹子石 茶园", column(list, R.id.tvloacitonname));
        // The first place is checked when the screen opens.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.ivlocal_check).getVisibility());

        // Checking a place unchecks the one checked before, so one place is picked at a time.
        row(list, 1).performClick();
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.ivlocal_check).getVisibility());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.ivlocal_check).getVisibility());
        // The right title button returns the checked name under location with RESULT_OK and
        // finishes the picker.
        activity.findViewById(R.id.tv_right).performClick();
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("弹子石", shadowOf(activity).getResultIntent().getStringExtra("location"));
        assertTrue(activity.isFinishing());
    }
}
