/*
 * Exercises the web politics page end to end. It checks the URL loaded with the stored session,
 * then plays the page's side of the AppJsObj bridge by calling its methods directly and reading
 * the javascript: URLs the activity loads back into the WebView. The login, camera and comment
 * flows each start a screen or show a view; the test hands back the result, then waits for the
 * matching callback URL. MediaScanner answers the media provider call that the camera start makes.
 */
package com.teltavia.nanan.politics;

import static com.teltavia.nanan.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import com.teltavia.nanan.R;
import com.teltavia.nanan.TestSupport;
import com.teltavia.nanan.activity.PoliticsPlfActivity;
import com.teltavia.nanan.activity.firstpage.LoginActivity;
import com.teltavia.nanan.activity.main.MainActicityBottomMenu;
import com.teltavia.nanan.dao.UserDao;
import com.teltavia.nanan.dataclass.UserClass;
import com.teltavia.nanan.util.JavascriptInterfaceUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.FileOutputStream;

/** P9: the web 问政 page in PoliticsPlfActivity, opened over the main screen, and its AppJsObj bridge. */
@RunWith(RobolectricTestRunner.class)
public class PoliticsWebTest {

    /**
     * Runs after the test, so it also fails when the TestSupport credential check fails.
     */
    @After
    public void credentialsTravelOverHttpsOnly() {
        TestSupport.assertCredentialsOverHttpsOnly();
    }

    @Test
    public void loadsPageWithSessionAndServesTheBridge() throws Exception {
        TestSupport.startServer();
        // The main screen is built first, since the page is opened over it.
        Robolectric.buildActivity(MainActicityBottomMenu.class).setup();
        TestSupport.logIn("13800000001", "123456");
        PoliticsPlfActivity page = Robolectric.buildActivity(PoliticsPlfActivity.class).setup().get();
        WebView web = page.findViewById(R.id.mWebView);
        UserClass user = new UserDao(page).queryForId(1);
        // The page URL carries appId 10 and the session id of user row 1, read after login.
        assertEquals("https://h5.newsapp.example/politics/toPolitics.html?appId=10&sessionId=" + user.getSessionId(),
                shadowOf(web).getLastLoadedUrl());
        // The bridge object the page calls; the test calls its methods itself in place of page
        // script.
        JavascriptInterfaceUtils js = (JavascriptInterfaceUtils) shadowOf(web).getJavascriptInterface("AppJsObj");

        // 页面里的链接：本站的在页面里打开，外站的交给系统浏览器（不带 AppJsObj）
        String own = "http://h5.newsapp.example/politics/detail.html?id=1";
        // A link on the page's own host stays in the WebView and becomes the last loaded URL,
        // while a foreign host starts an activity with that URL as its data.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, own);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.example.org/news.html");
        assertEquals(own, shadowOf(web).getLastLoadedUrl());
        assertEquals("http://www.example.org/news.html", shadowOf(page).getNextStartedActivity().getDataString());

        // 页面要求登录：登录返回后把会话和令牌交给页面
        js.login();
        IntentForResult login = Screens.startedForResult(page, LoginActivity.class);
        shadowOf(page).receiveResult(login.intent, Activity.RESULT_OK, null);
        // After login returns OK, the page receives the stored session id and token through
        // getSessionToken.
        waitUntil(() -> ("javascript:getSessionToken('" + user.getSessionId() + "','" + user.getToken() + "')")
                .equals(shadowOf(web).getLastLoadedUrl()));

        // 拍照上传：压缩、Base64、my/uploadImg.html，把图片地址交给页面（系统相机要先由媒体库登记输出文件）
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        js.takePhoto(); // 先取消拍照：什么也不上传
        shadowOf(page).receiveResult(Screens.startedForResult(page, MediaStore.ACTION_IMAGE_CAPTURE).intent,
                Activity.RESULT_CANCELED, null);
        TestSupport.settle();
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:getSessionToken("));
        js.takePhoto();
        IntentForResult camera = Screens.startedForResult(page, MediaStore.ACTION_IMAGE_CAPTURE);
        // Writes a 16×16 JPEG at quality 90 to the path the bridge prepared, as the camera would,
        // before returning OK.
        try (FileOutputStream out = new FileOutputStream(js.mCurrentPhotoPath)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(page).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The upload result reaches the page as getPhotoUploadMethod with an image URL whose name
        // is digits followed by .jpg.
        waitUntil(() -> shadowOf(web).getLastLoadedUrl().matches(
                "javascript:getPhotoUploadMethod\\('http://static\\.newsapp\\.example/uploads/\\d+\\.jpg'\\)"));

        // 评论框：页面打开，输入后交给页面并收起
        js.openComment();
        TestSupport.settle();
        View box = page.findViewById(R.id.rlcommentview);
        assertEquals(View.VISIBLE, box.getVisibility());
        EditText input = page.findViewById(R.id.etinputcommont);
        input.setText("支持");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // The IME send action hides the box at once; the submitComment call is seen only after
        // settling.
        assertEquals(View.GONE, box.getVisibility());
        TestSupport.settle();
        assertEquals("javascript:submitComment('支持')", shadowOf(web).getLastLoadedUrl());

        page.findViewById(R.id.iv_back).performClick(); // 返回：离开问政页
        assertTrue(page.isFinishing());
    }

    /** The system media provider's part in a camera start: it registers the output file (scan_file). */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        /**
         * onCreate returns true so the provider counts as started; the remaining members return
         * null or 0.
         */
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }
}
