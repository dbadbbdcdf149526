/*
 * Robolectric tests for the screen listing the logged-in user's own questions and comments, run
 * against a test server that is started before each test. open() builds a fresh
 * MyPoliticsPlfActivity and caches its list, and titles() and row() read whatever that last build
 * shows, so open() must run first. Because of this, building again is how a test checks what the
 * server now holds. Each test logs in before open() when it needs rows. After every test the hook
 * asserts that credentials went over HTTPS only.
 */
package com.teltavia.nanan.politics;

import static com.teltavia.nanan.TestSupport.waitUntil;
import static com.teltavia.nanan.politics.Screens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.teltavia.nanan.R;
import com.teltavia.nanan.TestSupport;
import com.teltavia.nanan.activity.MyPoliticsPlfActivity;
import com.teltavia.nanan.activity.PoliticsIssueActivity;
import com.teltavia.nanan.activity.firstpage.LoginActivity;
import com.teltavia.nanan.conversation.customview.DropMenu;
import com.teltavia.nanan.dao.UserDao;
import com.teltavia.nanan.view.XListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** 我的问政: P5 my questions, P6 edit a pending one, P7 delete, P8 my comments; logged out it shows nothing. */
@RunWith(RobolectricTestRunner.class)
public class MyPoliticsTest {
    /**
     * Both fields are replaced on each open(), so a helper called after a second open() reads the
     * new screen, not the old one.
     */
    private MyPoliticsPlfActivity mine;
    private XListView list;

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    private void open() {
        mine = Robolectric.buildActivity(MyPoliticsPlfActivity.class).setup().get();
        list = mine.findViewById(R.id.mypolicts_xlistview);
    }

    private List<String> titles() {
        return rows(list, R.id.politics_home_title);
    }

    /**
     * The index follows the order Screens.rowViews returns, which is the same order titles()
     * reports, so index 1 is the second title.
     */
    private View row(int index, int id) {
        return Screens.rowViews(list).get(index).findViewById(id);
    }

    /**
     * This runs after every test, so every login and every request made in a test body falls under
     * the check.
     */
    @After
    public void credentialsTravelOverHttpsOnly() {
        TestSupport.assertCredentialsOverHttpsOnly();
    }

    @Test
    public void listsSearchesAndDeletesMyQuestions() {
        TestSupport.logIn("13800000001", "123456");
        open();
        waitUntil(() -> titles().size() == 3);
        // The order is rejected, pending, replied, and the status list must line up row for row,
        // since the visibility checks below pick rows by index.
        assertEquals(List.of("南坪转让闲置物品", "建议延长社区图书馆开放时间", "南坪步行街夜间噪音扰民"), titles());
        assertEquals(List.of("已拒绝", "待审核", "已回复"), rows(list, R.id.plitics_home_status));
        // 待审核可修改、删除；已拒绝只能删除；其余不能操作
        assertEquals(View.VISIBLE, row(1, R.id.politics_update).getVisibility());
        assertEquals(View.VISIBLE, row(0, R.id.politics_operation).getVisibility());
        assertNotEquals(View.VISIBLE, row(0, R.id.politics_update).getVisibility());
        assertNotEquals(View.VISIBLE, row(2, R.id.politics_operation).getVisibility());

        EditText search = mine.findViewById(R.id.myplitics_search_editext);
        search.setText("图书馆");
        // The search runs on the keyboard's search action. Clearing the text later brings back all
        // three rows with no action sent.
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> titles().equals(List.of("建议延长社区图书馆开放时间")));
        search.setText("");
        waitUntil(() -> titles().size() == 3);

        // The token is read from the local UserDao row with id 1 and is then logged out on the
        // server, so the app still holds a token the server no longer accepts.
        String token = new UserDao(mine).queryForId(1).getToken();
        TestSupport.http("/logout.html", "token=" + token);// 登录在服务器上已失效：删不掉，行还在
        row(0, R.id.politics_delete).performClick();
        // settle() is used rather than waitUntil because nothing should change, so there is no
        // condition to wait for.
        TestSupport.settle();
        assertEquals(3, titles().size());
        // A fresh login gives a valid token. Row 0 is still the rejected question, which may only
        // be deleted.
        TestSupport.logIn("13800000001", "123456");
        row(0, R.id.politics_delete).performClick();
        waitUntil(() -> titles().size() == 2);
        open();// 服务器上也已删除
        waitUntil(() -> titles().size() == 2);
        assertEquals("建议延长社区图书馆开放时间", titles().get(0));
    }

    @Test
    public void editsAPendingQuestionAndShowsMyComments() {
        TestSupport.logIn("13800000001", "123456");
        open();
        waitUntil(() -> titles().size() == 3);
        row(1, R.id.politics_update).performClick();
        // The pending row's edit button must start PoliticsIssueActivity for a result. Its intent
        // is what tells the form to load that question.
        IntentForResult edit = Screens.startedForResult(mine, PoliticsIssueActivity.class);
        PoliticsIssueActivity form = Robolectric.buildActivity(PoliticsIssueActivity.class, edit.intent).setup().get();
        EditText title = form.findViewById(R.id.politics_issue_et_title);
        waitUntil(() -> title.getText().toString().equals("建议延长社区图书馆开放时间"));
        assertEquals("修改问政", ((TextView) form.findViewById(R.id.subject_title_tv_name)).getText().toString());
        assertEquals("南坪街道", ((TextView) form.findViewById(R.id.politics_issue_tv_area)).getText().toString());
        assertEquals("建言献策", Screens.menuTitle((DropMenu) form.findViewById(R.id.politics_issue_type_dropmenu)));
        title.setText("建议社区图书馆开放到晚上九点");
        form.findViewById(R.id.politics_issue_tv_submit).performClick();
        waitUntil(form::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The result is handed back by hand because the two activities were built separately, so
        // the list can refresh after the edit.
        shadowOf(mine).receiveResult(edit.intent, shadowOf(form).getResultCode(), null);
        // The edited question keeps its place as row 1.
        waitUntil(() -> titles().get(1).equals("建议社区图书馆开放到晚上九点"));

        // 我的评论
        mine.findViewById(R.id.mypolitic_tv_coment).performClick();
        XListView comments = mine.findViewById(R.id.mypolitics_coment_xlistview);
        waitUntil(() -> rows(comments, R.id.politics_comment_content).size() == 2);
        assertEquals(List.of("已经好几天了。", "赞同，周末骑车的人很多。"), rows(comments, R.id.politics_comment_content));
        assertEquals(List.of("铜元局小区二次供水水质问题", "建议在南滨路增设非机动车道"), rows(comments, R.id.politics_comment_title));
        // Switching to the comments tab hides the search box.
        assertEquals(View.INVISIBLE, mine.findViewById(R.id.myplitics_search_editext).getVisibility());
    }

    @Test
    public void loggedOutShowsNothingAndAskingGoesToLogin() {
        open();
        TestSupport.settle();
        assertEquals(0, titles().size());
        // A null toast means the logged-out load showed no message at all.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        mine.findViewById(R.id.mypolicts_ll_issue).performClick();
        // Only the launch of the login screen is asserted here, and that screen is never built.
        Screens.startedForResult(mine, LoginActivity.class);
        mine.findViewById(R.id.politics_iv_back).performClick();
        assertTrue(mine.isFinishing());
        // Going back finishes with RESULT_OK even though no login happened.
        assertEquals(Activity.RESULT_OK, shadowOf(mine).getResultCode());
    }
}
