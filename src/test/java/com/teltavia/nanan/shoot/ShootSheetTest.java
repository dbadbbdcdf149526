/*
 * Opens a post's more sheet on the account's own posts (reached from the personal center) and on
 * the square, then checks sharing, praise, reporting and deleting through its dialog. The toast
 * helper waits for one exact toast, because each answer arrives asynchronously. squareSheet builds
 * the square, waits for five posts and leaves the sheet open for the caller. Credentials are
 * checked after every test.
 */
package com.teltavia.nanan.shoot;

import static com.teltavia.nanan.shoot.Screen.row;
import static com.teltavia.nanan.shoot.Screen.shows;
import static com.teltavia.nanan.shoot.Screen.tapInDialog;
import static com.teltavia.nanan.shoot.Screen.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.teltavia.nanan.R;
import com.teltavia.nanan.TestSupport;
import com.teltavia.nanan.activity.MyReadilyShootActivity;
import com.teltavia.nanan.activity.ReadilyShootActivity;
import com.teltavia.nanan.activity.firstpage.PersonalCenterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The more sheet of a post: share to five platforms, praise, report, delete my post; 我的分享 from the personal center. */
@RunWith(RobolectricTestRunner.class)
public class ShootSheetTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    /**
     * Waits for an exact match on the latest toast, so an earlier toast with other text does not
     * satisfy it.
     */
    private static void toast(String text) {
        TestSupport.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @After
    public void credentialsTravelOverHttpsOnly() {
        TestSupport.assertCredentialsOverHttpsOnly();
    }

    @Test
    public void myPostsSharedReportedAndDeleted() {
        TestSupport.logIn("13800000001", "123456");
        PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        center.findViewById(R.id.liner_myShoot).performClick();
        MyReadilyShootActivity mine = Screen.next(center, MyReadilyShootActivity.class);
        ListView list = mine.findViewById(R.id.xlvmyreadilyshoot);
        // The account holds three posts; the 2 subtracted is the list's header and footer.
        TestSupport.waitUntil(() -> list.getAdapter().getCount() - 2 == 3);
        assertEquals("我的分享", Screen.text(mine, R.id.tv_top_title));
        row(list, "刚拍的南坪夜市");
        row(list, "弹子石老街今天人很多");

        View more = row(list, "长江边的日落").findViewById(R.id.llmoreone);
        more.performClick();
        // On the account's own post the sheet offers 删除 where the square's sheet offers 赞.
        assertEquals(Arrays.asList("QQ好友", "QQ空间", "微信好友", "朋友圈", "新浪微博", "删除", "举报"), texts(Screen.dialog().findViewById(R.id.gvshareview)));
        String[][] platforms = {{"QQ好友", "QQ"}, {"QQ空间", "QZONE"}, {"微信好友", "WEIXIN"}, {"朋友圈", "WEIXIN_CIRCLE"},
                {"新浪微博", "SINA"}};
        for (String[] p : platforms) {
            // A share closes the sheet, so it is reopened for every platform after the first,
            // which uses the sheet opened above.
            if (Screen.dialog() == null) more.performClick();
            tapInDialog(p[0]);
            // The toast begins with the code paired with each label in platforms.
            toast(p[1] + " 分享成功啦");
            assertNull(Screen.dialog());
        }

        // report: at least one reason, at most three
        more.performClick();
        // The report dialog replaces the sheet and is read as the latest dialog.
        tapInDialog("举报");
        View report = Screen.dialog();
        report.findViewById(R.id.btreportsubmit).performClick();
        // Submitting with nothing chosen is refused with a toast, and the dialog stays open.
        assertEquals("至少选择一个举报类型才可以提交", ShadowToast.getTextOfLatestToast());
        for (int id : new int[] {R.id.rladvertisement, R.id.rlrepeat, R.id.rlTypos, R.id.rlObscene}) {
            report.findViewById(id).performClick();
        }
        // Four reasons are tapped but only three can be chosen, so the fourth stays unselected.
        assertFalse(report.findViewById(R.id.rlObscene).isSelected());
        report.findViewById(R.id.btreportsubmit).performClick();
        toast("举报成功");
        // A successful report closes the dialog.
        assertNull(Screen.dialog());

        more.performClick();
        tapInDialog("删除");
        toast("删除我的随手拍成功");
        // Deleting takes the list from three posts to two.
        TestSupport.waitUntil(() -> list.getAdapter().getCount() - 2 == 2);
        assertFalse(shows(list, "长江边的日落"));
    }

    /** The 随手拍 square, the more sheet of the post that shows text open. */
    private static ListView squareSheet(String post) {
        ReadilyShootActivity screen = Robolectric.buildActivity(ReadilyShootActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.xlvinformationitem);
        TestSupport.waitUntil(() -> list.getAdapter().getCount() - 2 == 5);
        // Leaves the sheet open and returns the list, so the caller can inspect the card after
        // acting on it.
        row(list, post).findViewById(R.id.llmoreone).performClick();
        return list;
    }

    @Test
    public void squarePostPraisedFromTheSheet() {
        ListView list = squareSheet("南山上的樱花开了");
        assertEquals(Arrays.asList("QQ好友", "QQ空间", "微信好友", "朋友圈", "新浪微博", "赞", "举报"), texts(Screen.dialog().findViewById(R.id.gvshareview)));
        tapInDialog("赞");
        toast("点赞成功");
        View card = row(list, "南山上的樱花开了");
        // One praise from the sheet raises this post's count to 2 and selects its icon, just as
        // praise from the card does.
        assertEquals("2", ((TextView) card.findViewById(R.id.tvshootpriseCount)).getText().toString());
        assertTrue(card.findViewById(R.id.ivshootpriseCount).isSelected());
    }

    /** A post's share carries its text; the share SDK stand-in logs what it was given. */
    @Test
    public void sharingAPostSendsItsText() {
        squareSheet("南山上的樱花开了");
        tapInDialog("微信好友");
        toast("WEIXIN 分享成功啦");
        List<ShadowLog.LogItem> shares = ShadowLog.getLogsForTag("ShareAction");
        // The last ShareAction log line is the share just made; it also serves as the failure
        // message, so a mismatch shows what was sent.
        String shared = shares.get(shares.size() - 1).msg;
        assertTrue(shared, shared.contains("title=南岸APP随手拍, text=南山上的樱花开了,"));
    }
}
