/*
 * Exercises the 嘈堂 topics feature in Robolectric: the topics tab fragment hosted in a bare
 * FragmentActivity, the home page's topics screen, the topic form with its picture picker, and the
 * account's own topics. A screen that another screen would start is captured as an intent and
 * built by start, which first passes the intent through a Parcel so extras arrive as copies. row
 * measures and lays out the list at a fixed phone size before reading a child, and names reads
 * every topic row that way. Two @After methods clear the property that makes the topics server
 * fail and check that credentials travelled over HTTPS.
 */
package com.teltavia.nanan.topics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.teltavia.nanan.R;
import com.teltavia.nanan.TestSupport;
import com.teltavia.nanan.activity.MyTopicActivity;
import com.teltavia.nanan.activity.ReadLocalImageActivity;
import com.teltavia.nanan.activity.firstpage.LoginActivity;
import com.teltavia.nanan.activity.firstpage.PersonalCenterActivity;
import com.teltavia.nanan.config.Configs;
import com.teltavia.nanan.conversation.HomePageSubjectActivity;
import com.teltavia.nanan.conversation.activity.SubjectDetailActivity;
import com.teltavia.nanan.conversation.activity.SubjectIssueActivity;
import com.teltavia.nanan.conversation.customview.XCFlowLayout;
import com.teltavia.nanan.dao.UserDao;
import com.teltavia.nanan.fragement.TopicFragement;
import com.teltavia.nanan.view.XListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TopicsTest {
    /**
     * The activity whose started intents the tests read; showTopicsTab and postTopic set it.
     */
    private FragmentActivity host;
    /**
     * Kept so that browseTopics can pause and resume the tab's host as the main screen does.
     */
    private ActivityController<FragmentActivity> screen;

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @After
    public void serverUp() {
        // Runs after every test, so a test that fails while the server is set to fail does not
        // leave it failing for the next.
        System.clearProperty("stubserver.topicsDown");
    }

    @After
    public void credentialsTravelOverHttpsOnly() {
        TestSupport.assertCredentialsOverHttpsOnly();
    }

    /** T1 + T2: banner, category and sort menus, search, load more; a banner picture and a row open the topic. */
    @Test
    public void browseTopics() {
        View root = showTopicsTab().getView();
        XListView list = root.findViewById(R.id.subject_homepage_xlistivew);
        assertEquals("嘈堂", text(root, R.id.tv_top_title));
        // Rows are read only once the list is visible and holds five topics, the size of the first
        // page.
        TestSupport.waitUntil(() -> list.getVisibility() == View.VISIBLE && names(list).size() == 5);
        assertEquals(Arrays.asList("社区食堂好不好吃", "轻轨站接驳公交建议", "菜市场改造后价格怎样", "周末去哪儿：南山植物园",
                "老旧小区加装电梯进展"), names(list));
        assertEquals("发起人：南岸居民", "发起人：" + text(row(list, 0), R.id.hp_xlistview_item_tv_initiator_name));
        // mFooterView is the list's 加载更多 footer: the first click adds a sixth topic, and the
        // second brings the no-more toast.
        list.mFooterView.performClick(); // 加载更多
        TestSupport.waitUntil(() -> names(list).size() == 6);
        assertEquals("南滨路夜景该不该限流", names(list).get(5));
        list.mFooterView.performClick();
        TestSupport.waitUntil(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));

        // 分类：休闲生活；排序：热门话题（按回复数）
        pick(root, R.id.dropmenu_subject_kind, 3);
        // Menu item 3 filters to the category named above, which leaves three of the six topics.
        TestSupport.waitUntil(() -> names(list).equals(Arrays.asList("社区食堂好不好吃", "周末去哪儿：南山植物园", "南滨路夜景该不该限流")));
        // Sort item 1 reorders the same three by reply count, most first.
        pick(root, R.id.dropmenu_subject_sort, 1);
        TestSupport.waitUntil(() -> names(list).equals(Arrays.asList("南滨路夜景该不该限流", "周末去哪儿：南山植物园", "社区食堂好不好吃")));

        // 搜索：空的不查；查“南山”；查不到时加载更多什么也不做
        root.findViewById(R.id.subject_dropmenu_search).performClick();
        // Tapping search with the field empty only shows a toast.
        root.findViewById(R.id.subject_search_ll_tv).performClick();
        assertEquals("请您输入数据", ShadowToast.getTextOfLatestToast());
        search(root, "南山");
        TestSupport.waitUntil(() -> names(list).equals(Arrays.asList("周末去哪儿：南山植物园")));
        search(root, "没有这个");
        TestSupport.waitUntil(() -> names(list).isEmpty());
        list.mFooterView.performClick();

        // 列表头不是话题；行打开话题（列表），轮播图打开话题（顶部）
        list.performItemClick(list.getChildAt(1), 1, -1);
        // The click at position 1 starts no screen.
        assertNull(shadowOf(host).getNextStartedActivity());
        search(root, "南山");
        TestSupport.waitUntil(() -> names(list).size() == 1);
        // Passing the header count as the position makes this the first topic row.
        list.performItemClick(row(list, 0), list.getHeaderViewsCount(), 0);
        assertEquals("周末去哪儿：南山植物园", shownTopic(host));
        // The banner's child 0 is its pager and child 1 the title text; the first page's picture
        // opens the same topic the title names.
        ViewGroup banner = root.findViewById(R.id.icBannerSubjectPic);
        assertEquals("老旧小区加装电梯进展", ((TextView) banner.getChildAt(1)).getText().toString());
        ((ViewPager) banner.getChildAt(0)).getChildAt(0).performClick();
        assertEquals("老旧小区加装电梯进展", shownTopic(host));

        // 从话题回来：列表仍按所选的分类、排序和搜索
        screen.pause().resume();
        TestSupport.settle();
        assertEquals(Arrays.asList("周末去哪儿：南山植物园"), names(list));

        // 服务器不可达：加载失败要提示
        System.setProperty("stubserver.topicsDown", "true"); // serverUp() clears it
        // With the property set, loading more fails and must bring up the failure toast.
        list.mFooterView.performClick();
        TestSupport.waitUntil(() -> "网络请求失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** T3 (from the home page's topics screen): posting asks to log in first; the form refuses each missing part. */
    @Test
    public void postTopic() throws Exception {
        // The home page's topics screen hosts the same fragment, whose view is read through the
        // fragment manager.
        host = Robolectric.buildActivity(HomePageSubjectActivity.class).setup().get();
        View root = host.getSupportFragmentManager().findFragmentById(R.id.subject_homepage_fragment).getView();
        ListView list = root.findViewById(R.id.subject_homepage_xlistivew);
        // The drop-down menus become visible together with the loaded list.
        TestSupport.waitUntil(() -> root.findViewById(R.id.subject_dropmenu_ll).getVisibility() == View.VISIBLE
                && names(list).size() == 5);
        root.findViewById(R.id.subject_homepage_iv_addissue).performClick();
        // Logged out, the add button starts the login screen instead of the form.
        Intent login = shadowOf(host).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        TestSupport.logIn("13800000001", "123456");
        // Logging in and then answering the login intent with RESULT_OK makes the host start the
        // form, which is built from the parcelled intent like any launch.
        shadowOf(host).receiveResult(login, Activity.RESULT_OK, new Intent());
        Intent form = shadowOf(host).getNextStartedActivity();
        SubjectIssueActivity issue = Robolectric.buildActivity(SubjectIssueActivity.class, parcelled(form)).setup().get();

        XCFlowLayout tags = issue.findViewById(R.id.xcflowlayout);
        // The flow layout holds three tag children, and child 1 is 民生热点.
        assertEquals(3, tags.getChildCount());
        assertEquals("民生热点", ((TextView) tags.getChildAt(1)).getText().toString());
        View publish = issue.findViewById(R.id.subject_title_tv_issue);
        // Publishing checks the title, the description and the photos in that order with one toast
        // each, so each field is filled only after its refusal.
        publish.performClick();
        assertEquals("请您输入标题...", ShadowToast.getTextOfLatestToast());
        ((EditText) issue.findViewById(R.id.subject_issue_et_tg)).setText("社区停车难");
        publish.performClick();
        assertEquals("请您输入话题描述...", ShadowToast.getTextOfLatestToast());
        ((EditText) issue.findViewById(R.id.subject_issue_et_describe)).setText("晚上小区里车位不够");
        publish.performClick();
        assertEquals("请您添加照片...", ShadowToast.getTextOfLatestToast());

        // 相册：本应用的本地图片页列出媒体库里的两张图，都选上，完成
        List<Path> photos = new ArrayList<>();
        // Each insert gets a path from the media store's DATA column. A real PNG is copied to that
        // path so the picker and the upload find an actual file, and the paths are kept so the
        // files can be moved away later.
        for (String name : new String[] {"a.png", "b.png"}) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            ContentResolver media = issue.getContentResolver();
            try (Cursor c = media.query(media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values), null, null, null, null)) {
                c.moveToFirst();
                Path file = Paths.get(c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA)));
                // The parent directory may not exist yet, and Files.copy would fail without it.
                Files.createDirectories(file.getParent());
                Files.copy(Paths.get("src/main/res/drawable/add_image.png"), file);
                photos.add(file);
            }
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LinearLayout tiles = issue.findViewById(R.id.scrollview_linnear);
        // Child 0 is the add tile while no picture is held, and the dialog's btn_pick_photo leads
        // to the local picture screen.
        tiles.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pick_photo).performClick();
        Intent localIntent = shadowOf(issue).getNextStartedActivity();
        // The form asks the picker for up to nine pictures.
        assertEquals(9, localIntent.getIntExtra("picNum", 0));
        ReadLocalImageActivity local = Robolectric.buildActivity(ReadLocalImageActivity.class, localIntent).setup().get();
        GridView grid = local.findViewById(R.id.gvselectorpic);
        // The views come straight from the adapter, so both pictures are picked without laying out
        // the grid.
        for (int i = 0; i < 2; i++) grid.getAdapter().getView(i, null, grid).findViewById(R.id.ivselectorpicture).performClick();
        local.findViewById(R.id.tv_right).performClick();
        // The picker's result code and intent are handed to the form as its activity result.
        shadowOf(issue).receiveResult(localIntent, shadowOf(local).getResultCode(), shadowOf(local).getResultIntent());
        assertEquals(3, tiles.getChildCount()); // 两张图 + 添加

        publish.performClick();
        assertEquals("请您选择添加分类的标签...", ShadowToast.getTextOfLatestToast());
        // Tags 1 and 2 are chosen, and the detail later lists them as 民生热点、休闲生活.
        tags.getChildAt(1).performClick();
        tags.getChildAt(2).performClick();
        // 发不出去时表单留着：服务器不通；登录已失效；选的照片已从相册删掉
        System.setProperty("stubserver.topicsDown", "true");
        publish.performClick();
        // With the server failing, the toast is Configs.INTENT_ERROR and the form stays open.
        TestSupport.waitUntil(() -> Configs.INTENT_ERROR.equals(ShadowToast.getTextOfLatestToast()));
        System.clearProperty("stubserver.topicsDown");
        // The stored user row with id 1 holds the current token; logging it out on the server
        // makes the next publish meet an expired login.
        TestSupport.http("/logout.html", "token=" + new UserDao(issue).queryForId(1).getToken());
        publish.performClick();
        TestSupport.waitUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(issue.isFinishing());
        TestSupport.logIn("13800000001", "123456");
        // Renaming the picked files leaves nothing at their recorded paths, so publishing stops
        // with 图片读取失败; renaming them back restores them.
        for (Path photo : photos) Files.move(photo, Paths.get(photo + ".bak"));
        publish.performClick();
        TestSupport.waitUntil(() -> "图片读取失败".equals(ShadowToast.getTextOfLatestToast()));
        for (Path photo : photos) Files.move(Paths.get(photo + ".bak"), photo);
        publish.performClick();
        // Only a complete publish finishes the form, and its toast is checked afterwards.
        TestSupport.waitUntil(issue::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        // 回到嘈堂：新话题排在最前，详情有两张图、两个分类
        shadowOf(host).receiveResult(form, shadowOf(issue).getResultCode(), null);
        // Handing the form's result code back to the host makes the tab reload, and the new topic
        // then leads a first page that still holds five rows.
        TestSupport.waitUntil(() -> names(list).size() == 5 && names(list).get(0).equals("社区停车难"));
        list.performItemClick(row(list, 0), list.getHeaderViewsCount(), 0);
        // The row click started the detail screen, which start builds from that intent.
        SubjectDetailActivity detail = start(SubjectDetailActivity.class, host);
        // The detail loads asynchronously, so the categories line is awaited before the content
        // and the images are checked.
        TestSupport.waitUntil(() -> text(detail.getWindow().getDecorView(), R.id.subject_detail_tv_types).equals("民生热点、休闲生活"));
        assertEquals("晚上小区里车位不够", text(detail.getWindow().getDecorView(), R.id.subject_detail_tv_content));
        assertEquals(2, ((LinearLayout) detail.findViewById(R.id.subject_detail_ll_images)).getChildCount());
    }

    /** T4 + T2 from my topics: the personal centre opens my topics; a row opens the topic; a swipe deletes one. */
    @Test
    public void myTopicsOpenAndSwipeToDelete() {
        TestSupport.logIn("13800000001", "123456");
        PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        center.findViewById(R.id.liner_myTopic).performClick();
        // The personal centre's liner_myTopic row starts the my-topics screen.
        MyTopicActivity mine = start(MyTopicActivity.class, center);
        ListView list = mine.findViewById(R.id.xlvMyTopic);
        List<String> seed = Arrays.asList("社区食堂好不好吃", "周末去哪儿：南山植物园", "南滨路夜景该不该限流");
        // The account starts with these three topics, in this order.
        TestSupport.waitUntil(() -> names(list).equals(seed));
        // The time shows as month-day hour:minute, and replies as a count followed by 评.
        assertEquals("11-28 12:00", text(row(list, 0), R.id.hp_xlistview_item_tv_time));
        assertEquals("2评", text(row(list, 0), R.id.hp_xlistview_item_tv_replay));

        // The header count plus 2 is the third topic row.
        list.performItemClick(row(list, 2), list.getHeaderViewsCount() + 2, 0);
        assertEquals("南滨路夜景该不该限流", shownTopic(mine));

        // 左滑第一行露出删除，点删除：行消失，服务器上也删了
        View first = row(list, 0);
        // A drag from x 400 to x 100 inside the first row, in two moves 10 milliseconds apart,
        // followed by a release.
        long t = SystemClock.uptimeMillis();
        float y = first.getTop() + 10;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 250, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, y, 0));
        // Although the finger moved 300 pixels, the row rests scrolled by 200, uncovering the
        // delete menu.
        assertEquals(200, first.getScrollX());
        // 登录已失效时服务器不删：行留着；重新登录后再删
        TestSupport.http("/logout.html", "token=" + new UserDao(mine).queryForId(1).getToken());
        first.findViewById(R.id.ll_menu).performClick();
        TestSupport.settle();
        assertEquals(seed, names(list));
        TestSupport.logIn("13800000001", "123456");
        first.findViewById(R.id.ll_menu).performClick();
        // After a new login the same menu deletes the first topic, leaving the other two, and the
        // row's scroll returns to 0.
        TestSupport.waitUntil(() -> names(list).equals(seed.subList(1, 3)));
        assertEquals(0, first.getScrollX());
        // A newly built my-topics screen reloads from the server, which shows that the deletion
        // held.
        MyTopicActivity again = Robolectric.buildActivity(MyTopicActivity.class).setup().get();
        TestSupport.waitUntil(() -> names(again.findViewById(R.id.xlvMyTopic)).equals(seed.subList(1, 3)));
    }

    /** The home page's 嘈堂 screen closes while the 嘈堂 tab loads: the tab's loading dialog still goes with its topics. */
    @Test
    public void anotherTopicsScreenClosingWhileTheTabLoads() {
        // The home topics screen is built first and left to finish loading, so its own loading
        // dialog is gone before the tab starts.
        ActivityController<HomePageSubjectActivity> other = Robolectric.buildActivity(HomePageSubjectActivity.class).setup();
        View page = other.get().getSupportFragmentManager().findFragmentById(R.id.subject_homepage_fragment).getView();
        TestSupport.waitUntil(() -> names(page.findViewById(R.id.subject_homepage_xlistivew)).size() == 5 && !loading());
        XListView list = showTopicsTab().getView().findViewById(R.id.subject_homepage_xlistivew);
        // Running the framework fragment manager's pending work lets the tab's loading dialog show
        // now.
        host.getFragmentManager().executePendingTransactions();
        assertTrue(loading());
        // Destroying the other topics screen mid-load must not keep the tab's dialog from going
        // once the tab's own topics arrive.
        other.pause().stop().destroy();
        TestSupport.waitUntil(() -> names(list).size() == 5);
        TestSupport.settle();
        assertFalse(loading());
    }

    /** The 嘈堂 tab, hosted as the main screen hosts it (screen pauses and resumes its host). */
    private TopicFragement showTopicsTab() {
        // A plain FragmentActivity hosts the tab in its content view, and
        // executePendingTransactions makes the fragment's view exist before it is returned.
        TopicFragement topics = new TopicFragement();
        screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        host = screen.get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, topics).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        return topics;
    }

    /** The loading dialog is up. */
    private static boolean loading() {
        // ShadowDialog keeps the latest dialog created, and only a ProgressDialog that is showing
        // counts as loading.
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof ProgressDialog && d.isShowing();
    }

    private static void pick(View root, int menu, int item) {
        root.findViewById(menu).performClick();
        // The drop-down menu is the latest popup window; its first child is the option list, which
        // is clicked by position with the position also as the id.
        ViewGroup popup = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((ListView) popup.getChildAt(0)).performItemClick(null, item, item);
    }

    private static void search(View root, String query) {
        ((EditText) root.findViewById(R.id.subject_search_ll_et)).setText(query);
        // Filling the field and tapping the search text runs one search.
        root.findViewById(R.id.subject_search_ll_tv).performClick();
    }

    /** The topic the screen opened, as its detail page shows it. */
    private static String shownTopic(Activity from) {
        // The detail shows its name asynchronously, so this waits until the name is non-empty.
        SubjectDetailActivity detail = start(SubjectDetailActivity.class, from);
        View page = detail.getWindow().getDecorView();
        TestSupport.waitUntil(() -> !text(page, R.id.subject_detail_tv_name).isEmpty());
        return text(page, R.id.subject_detail_tv_name);
    }

    private static <T extends Activity> T start(Class<T> type, Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails at once if the last started screen is not of the expected type.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, parcelled(intent)).setup().get();
    }

    /** The intent as another screen receives it: through a Parcel, so list extras are copies. */
    private static Intent parcelled(Intent intent) {
        // Writing the intent out and reading it back through a Parcel gives a separate Intent:
        // setDataPosition(0) rewinds before the read, and recycle returns the parcel to the pool.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The list laid out as on a phone screen: its i-th topic row (after the headers). */
    private static View row(ListView list, int i) {
        // An exact 480 by 4000 measure and layout makes the list create child views for its rows
        // before any child is read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        // Children are numbered from the first visible position, so that position is subtracted:
        // with h headers and no scrolling, topic i is child h + i.
        return list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition());
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // The rows left after headers and footers are the topics, and each is laid out through row
        // to read its name.
        int rows = list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
        for (int i = 0; i < rows; i++) names.add(text(row(list, i), R.id.hp_xlistview_item_tv_name));
        return names;
    }
}
