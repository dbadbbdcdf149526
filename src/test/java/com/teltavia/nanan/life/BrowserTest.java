/*
 * Tests the in-app browser activity by starting it with intent extras and inspecting its WebView
 * through Robolectric's ShadowWebView. The tests check which extra decides the loaded URL and what
 * the screen shows when offline. They also cover how the page reaches the app through the
 * JavaScript bridge and links, and how the back key behaves. No server is started in this test
 * class.
 */
package com.teltavia.nanan.life;

import static com.teltavia.nanan.TestSupport.*;
import static com.teltavia.nanan.life.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.net.ConnectivityManager;
import android.view.*;
import android.webkit.WebView;

import com.teltavia.nanan.R;
import com.teltavia.nanan.activity.webview.BottomLifeWebView;
import com.teltavia.nanan.util.JavascriptInterfaceUtils;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowWebView;

/** J7: the in-app browser (BottomLifeWebView). */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    /**
     * Extras come as name and value pairs in turn, so an even count is required; an odd count
     * makes extras[i + 1] go past the end of the array.
     */
    private static BottomLifeWebView open(String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BottomLifeWebView.class);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return Robolectric.buildActivity(BottomLifeWebView.class, intent).setup().get();
    }

    private static ShadowWebView web(BottomLifeWebView activity) {
        return shadowOf((WebView) activity.findViewById(R.id.bottom_life_web));
    }

    @Test
    public void urlComesFromTheServiceTileThenQmtThenUrl() {
        // When all three extras are given, "MyGridViewAdapter2" decides the URL, then "qmt", and
        // "url" is used only when neither of the others is present.
        assertEquals("http://a.example/", web(open("MyGridViewAdapter2", "http://a.example/", "qmt", "http://b.example/",
                "url", "http://c.example/")).getLastLoadedUrl());
        assertEquals("http://b.example/", web(open("qmt", "http://b.example/", "url", "http://c.example/")).getLastLoadedUrl());
        BottomLifeWebView plain = open("url", "http://c.example/");
        assertEquals("http://c.example/", web(plain).getLastLoadedUrl());
        // With only "url" and no "location" extra, the title reads "南岸".
        assertEquals("南岸", text(plain, R.id.tv_title_life_linked));
    }

    @Test
    public void offlineShowsTheNoNetworkViewInsteadOfLoading() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With the default network inactive, the activity shows the no-network view and loads no
        // URL.
        shadowOf(cm).setDefaultNetworkActive(false);
        BottomLifeWebView activity = open("url", "http://c.example/");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_life_web_parent).getVisibility());
        assertNull(web(activity).getLastLoadedUrl());
    }

    @Test
    public void pageReachesTheAppThroughTheBridgeAndLinks() {
        BottomLifeWebView activity = open("url", "http://c.example/", "location", "公交查询");
        WebView webView = activity.findViewById(R.id.bottom_life_web);
        // 页面通过 AppJsObj 要求登录：打开登录页并等待结果
        ((JavascriptInterfaceUtils) web(activity).getJavascriptInterface("AppJsObj")).login();
        assertEquals("com.teltavia.nanan.activity.firstpage.LoginActivity",
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // 电话链接去拨号，普通链接留在页面里
        assertTrue(web(activity).getWebViewClient().shouldOverrideUrlLoading(webView, "tel:023-62980001"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:023-62980001", dial.getDataString());
        assertFalse(web(activity).getWebViewClient().shouldOverrideUrlLoading(webView, "http://c.example/next"));
        // 返回键先回到上一页，没有上一页时关闭
        web(activity).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, web(activity).getGoBackInvocations());
        web(activity).setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void myLocationPageClosesOnBackAtOnce() {
        // With the location "我的位置", back finishes at once, even though the page has history, and
        // goBack is never called.
        BottomLifeWebView activity = open("MyGridViewAdapter2", "http://m.city-service.example/map.html", "location", "我的位置");
        ShadowWebView web = web(activity);
        web.setCanGoBack(true);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(0, web.getGoBackInvocations());
    }
}
