/*
 * Robolectric tests for asking a question. They cover the area picker's search and paging, the ask
 * flow that starts from the public list, goes through login and the form's checks, and ends in
 * review, and a picked photo coming back from the server on the details screen. pickArea and
 * pickPhoto drive the picker screens and feed each result back into an already built form with
 * receiveResult. Robolectric does not pass results between separately built activities, so these
 * helpers must run after the form exists. A test server starts before each test, and the
 * HTTPS-only credentials check runs after each one.
 */
package com.teltavia.nanan.politics;

import static com.teltavia.nanan.TestSupport.waitUntil;
import static com.teltavia.nanan.politics.Screens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltavia.nanan.R;
import com.teltavia.nanan.TestSupport;
import com.teltavia.nanan.activity.MyPoliticsPlfActivity;
import com.teltavia.nanan.activity.PoliticsAreaActivity;
import com.teltavia.nanan.activity.PoliticsDetailsActivity;
import com.teltavia.nanan.activity.PoliticsIssueActivity;
import com.teltavia.nanan.activity.firstpage.LoginActivity;
import com.teltavia.nanan.conversation.customview.DropMenu;
import com.teltavia.nanan.dataclass.PoliticsAreaVo;
import com.teltavia.nanan.fragement.NewPoliticsPlfFragment;
import com.teltavia.nanan.view.XListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.function.Supplier;

/** P3 asking a question behind the login check, with category, area (P4) and a photo. */
@RunWith(RobolectricTestRunner.class)
public class PoliticsAskTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @After
    public void credentialsTravelOverHttpsOnly() {
        TestSupport.assertCredentialsOverHttpsOnly();
    }

    @Test
    public void areaListSearchesAndReturnsThePick() {
        // Built with no intent, as a standalone picker. The test server supplies six areas.
        PoliticsAreaActivity areas = Robolectric.buildActivity(PoliticsAreaActivity.class).setup().get();
        XListView list = areas.findViewById(R.id.politics_area_xlistview);
        waitUntil(() -> rows(list, R.id.politics_area_item_tv_name).size() == 6);
        // Searching with an empty box is refused with a prompt toast, and the list is not queried.
        areas.findViewById(R.id.plitics_area_search_tv).performClick();
        assertEquals("请您输入数据", ShadowToast.getTextOfLatestToast());
        ((EditText) areas.findViewById(R.id.plitics_area_search_editext)).setText("南山");
        areas.findViewById(R.id.plitics_area_search_tv).performClick();
        waitUntil(() -> rows(list, R.id.politics_area_item_tv_name).equals(List.of("南山街道")));
        Screens.tapRow(list, R.id.politics_area_item_tv_name, "南山街道");
        assertTrue(areas.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(areas).getResultCode());
        // The pick comes back as a PoliticsAreaVo under the "area" extra, which is the result
        // intent pickArea forwards to the form.
        assertEquals("南山街道", ((PoliticsAreaVo) shadowOf(areas).getResultIntent().getSerializableExtra("area")).getName());
    }

    /** Held sideways the six areas fill the list; loading more does not add them again. */
    @Test
    @Config(qualifiers = "land")
    public void areaListLoadsMoreSidewaysWithoutRepeats() {
        PoliticsAreaActivity areas = Robolectric.buildActivity(PoliticsAreaActivity.class).setup().get();
        XListView list = areas.findViewById(R.id.politics_area_xlistview);
        waitUntil(() -> rows(list, R.id.politics_area_item_tv_name).size() == 6);
        // The footer view is clicked directly as the load-more trigger. Duplicates would raise the
        // count from 6 to 12.
        list.mFooterView.performClick(); // 加载更多
        TestSupport.settle();
        assertEquals(6, rows(list, R.id.politics_area_item_tv_name).size());
    }

    @Test
    public void askingLogsInFirstThenSendsTheFormForReview() throws Exception {
        // The public list is hosted in an activity and loads its five questions while logged out.
        FragmentActivity host = TestSupport.host(new NewPoliticsPlfFragment());
        XListView list = host.findViewById(R.id.politics_home_xlistview);
        waitUntil(() -> rows(list, R.id.politics_home_title).size() == 5);

        host.findViewById(R.id.politics_iv_addissue).performClick();
        // Tapping add while logged out must first start the login screen for a result.
        IntentForResult login = Screens.startedForResult(host, LoginActivity.class);
        TestSupport.logIn("13800000001", "123456");
        // The login result is delivered only after logIn has stored a user. The host then starts
        // the form, and Screens.started fetches that intent.
        shadowOf(host).receiveResult(login.intent, Activity.RESULT_OK, null);
        PoliticsIssueActivity form = Robolectric.buildActivity(PoliticsIssueActivity.class,
                Screens.started(host, PoliticsIssueActivity.class)).setup().get();
        assertEquals("我要问政", text(form, R.id.subject_title_tv_name));
        assertEquals("王先生", text(form, R.id.politics_issue_et_name));// 上次留的联系人
        // The phone field is filled with the number used to log in.
        assertEquals("13800000001", text(form, R.id.politics_issue_et_phone));
        ((EditText) form.findViewById(R.id.politics_issue_et_title)).setText("南滨路夜间路灯不亮");
        ((EditText) form.findViewById(R.id.politics_issue_et_content)).setText("南滨路铜元局段路灯已坏一周。");
        form.findViewById(R.id.politics_issue_tv_submit).performClick();
        // Each submit stops at the first missing field, with category checked before area, so the
        // form is filled one field at a time here.
        assertEquals("请您选择类别", ShadowToast.getTextOfLatestToast());
        // Index 1 of the type menu is the 投诉举报 category, as the next assertion confirms.
        Screens.pick(form.findViewById(R.id.politics_issue_type_dropmenu), 1);
        assertEquals("投诉举报", Screens.menuTitle((DropMenu) form.findViewById(R.id.politics_issue_type_dropmenu)));
        form.findViewById(R.id.politics_issue_tv_submit).performClick();
        assertEquals("请您选择所属区域", ShadowToast.getTextOfLatestToast());

        pickArea(form, "铜元局街道");
        assertEquals("铜元局街道", text(form, R.id.politics_issue_tv_area));

        pickPhoto(form, 8, 8);
        // One picked photo leaves the photo strip with two children.
        assertEquals(2, ((ViewGroup) form.findViewById(R.id.politics_issue_ll_photos)).getChildCount());

        form.findViewById(R.id.politics_issue_tv_submit).performClick();
        waitUntil(form::isFinishing);
        assertEquals("提交成功，请等待审核", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        // 新问政待审核：不在公开列表，出现在我的问政
        MyPoliticsPlfActivity mine = Robolectric.buildActivity(MyPoliticsPlfActivity.class).setup().get();
        XListView myList = mine.findViewById(R.id.mypolicts_xlistview);
        // Four rows means the three seeded questions plus the new one.
        waitUntil(() -> rows(myList, R.id.politics_home_title).size() == 4);
        // The new question comes first, and it is pending.
        assertEquals("南滨路夜间路灯不亮", rows(myList, R.id.politics_home_title).get(0));
        assertEquals("待审核", rows(myList, R.id.plitics_home_status).get(0));
        // The public list built before the submit still has five rows.
        assertEquals(5, rows(list, R.id.politics_home_title).size());
    }

    /** A question with a photo: the detail shows the photo the server sends back, the one picked (37×23). */
    @Test
    public void aQuestionsPhotoComesBackFromTheServer() {
        TestSupport.logIn("13800000001", "123456");
        PoliticsIssueActivity form = Robolectric.buildActivity(PoliticsIssueActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.politics_issue_et_title)).setText("路灯不亮");
        ((EditText) form.findViewById(R.id.politics_issue_et_content)).setText("已坏一周。");
        Screens.pick(form.findViewById(R.id.politics_issue_type_dropmenu), 1);
        pickArea(form, "铜元局街道");
        // A non-square size makes the width and height check below catch a swapped or rescaled
        // image.
        pickPhoto(form, 37, 23);
        form.findViewById(R.id.politics_issue_tv_submit).performClick();
        waitUntil(form::isFinishing);

        MyPoliticsPlfActivity mine = Robolectric.buildActivity(MyPoliticsPlfActivity.class).setup().get();
        XListView myList = mine.findViewById(R.id.mypolicts_xlistview);
        waitUntil(() -> rows(myList, R.id.politics_home_title).contains("路灯不亮"));
        Screens.tapRow(myList, R.id.politics_home_title, "路灯不亮");
        PoliticsDetailsActivity detail = Robolectric.buildActivity(PoliticsDetailsActivity.class,
                Screens.started(mine, PoliticsDetailsActivity.class)).setup().get();
        ViewGroup photos = detail.findViewById(R.id.politics_detail_images);
        // The detail's first image view holds the downloaded picture.
        Supplier<Bitmap> shown = () -> ((BitmapDrawable) ((ImageView) photos.getChildAt(0)).getDrawable()).getBitmap();
        // Both conditions are needed. The view count shows the detail has loaded, and a width
        // above 1 rules out the blank placeholder, which could otherwise pass.
        waitUntil(() -> text(detail, R.id.politics_detail_count).startsWith("浏览 1") // the detail's answer shown
                && shown.get().getWidth() > 1); // the picture loaded, not the blank placeholder
        // Joining the two sides compares both dimensions in one assertion, for example "37x23".
        assertEquals("37x23", shown.get().getWidth() + "x" + shown.get().getHeight());
    }

    /** Picks the area on PoliticsAreaActivity, as the form's 所属区域 opens it. */
    private static void pickArea(PoliticsIssueActivity form, String name) {
        form.findViewById(R.id.politics_issue_tv_area).performClick();
        // The form must launch the area picker for a result when its area field is tapped.
        IntentForResult pickArea = Screens.startedForResult(form, PoliticsAreaActivity.class);
        PoliticsAreaActivity areas = Robolectric.buildActivity(PoliticsAreaActivity.class, pickArea.intent).setup().get();
        XListView areaList = areas.findViewById(R.id.politics_area_xlistview);
        waitUntil(() -> rows(areaList, R.id.politics_area_item_tv_name).size() == 6);
        Screens.tapRow(areaList, R.id.politics_area_item_tv_name, name);
        // The picker's own result intent is forwarded, so the form receives the PoliticsAreaVo
        // under "area".
        shadowOf(form).receiveResult(pickArea.intent, Activity.RESULT_OK, shadowOf(areas).getResultIntent());
    }

    /** 相册选一张照片: a width×height PNG from the device's gallery. */
    private static void pickPhoto(PoliticsIssueActivity form, int width, int height) {
        form.findViewById(R.id.politics_issue_iv_add).performClick();
        // The gallery pick is matched by the ACTION_PICK action, since no class is named.
        IntentForResult pickPhoto = Screens.startedForResult(form, Intent.ACTION_PICK);
        // A fixed content URI stands for the chosen image. registerInputStream makes the form's
        // content resolver return the PNG bytes for it.
        Uri photo = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the 100 quality setting has no effect and the decoded size matches
        // width and height exactly.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(form.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(form).receiveResult(pickPhoto.intent, Activity.RESULT_OK, new Intent().setData(photo));
    }

    /**
     * Reads a TextView or EditText as a plain string, so it serves both labels and input fields.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
