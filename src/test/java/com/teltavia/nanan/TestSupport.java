package com.teltavia.nanan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.teltavia.nanan.activity.firstpage.LoginActivity;
import com.teltavia.nanan.activity.welcome.GuideActivity;
import com.teltavia.nanan.dao.UserDao;
import com.teltavia.nanan.dataclass.AppClass;
import com.teltavia.nanan.dataclass.UserClass;
import com.teltavia.nanan.db.DatabaseHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Starts the stand-in server and waits for the app's xUtils and image callbacks, which arrive on the main looper. */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * The stand-in server, running (once per JVM) and back at its seed state. The image loader outlives each test's
     * app, and after the reset the server's new ids, so its image URLs, come again: what it cached is forgotten.
     */
    public static void startServer() {
        // start() launches the server only on its first call in the JVM. reset() then puts the
        // seed data back so every test begins from the same accounts and lists.
        StubServer.start();
        StubServer.reset();
        // ImageLoader is a singleton that outlives each test's app. After the reset the server
        // hands out the same ids and image URLs again, so both caches are emptied to keep images
        // cached under those URLs from showing.
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
    }

    /**
     * The app as the launcher starts it on a fresh install: the guide page, returned once the requests it makes at
     * start are answered (the session visit writes user row 1, the newest version AppClass row 1).
     */
    public static GuideActivity launch() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        waitUntil(() -> {
            // Row 1 is written from a network callback, so it is read again on each round.
            UserClass user = new UserDao(guide).queryForId(1);
            try {
                // Both rows are needed: the session visit and the version request answer
                // separately, and either one alone could arrive first.
                return user != null && !TextUtils.isEmpty(user.getSessionId())
                        && DatabaseHelper.getHelper(guide).getDao(AppClass.class).queryForId(1) != null;
            } catch (java.sql.SQLException e) {
                // BooleanSupplier cannot throw the checked SQLException, so it is turned into a
                // test failure.
                throw new AssertionError(e);
            }
        });
        return guide;
    }

    /** A request to the server as another client (or the backend's own pages) makes it. */
    public static JsonObject http(String path, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("https://api.newsapp.example" + path).openConnection();
            // With output enabled, writing the body makes this a POST. The form is sent as given,
            // with no URL-encoding, so callers pass only digits, tokens and hex.
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
            try (InputStream in = c.getInputStream()) {
                // The reply must be a JSON object; anything else throws and fails the test below.
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Logs in through LoginActivity as the user does (phone, password, 登录) and returns once it has stored the
     * token in the user row (UserDao row 1). Fails with the screen's message when the server refuses.
     */
    public static void logIn(String phone, String password) {
        UserClass before = new UserDao(RuntimeEnvironment.getApplication()).queryForId(1);
        // The token from any earlier login is kept, so a reused token does not pass for a fresh
        // login. It is null when there is no row yet.
        String oldToken = before == null ? null : before.getToken();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_name)).setText(phone);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(password);
        // Cleared so that only toasts shown by this login are counted.
        ShadowToast.reset();
        login.findViewById(R.id.tv_login).performClick();
        // success finishes the screen; a refusal shows the server's message (the session's own toast is not it)
        waitUntil(() -> login.isFinishing() || ShadowToast.shownToastCount() > 0
                && !ShadowToast.getTextOfLatestToast().startsWith("您的账户已被禁用"));
        // && binds tighter than ||: the wait ends on finishing, or on a toast that is not the
        // disabled-account one.
        UserClass user = new UserDao(login).queryForId(1);
        // A screen still open, an empty token or the old token all count as refused.
        if (!login.isFinishing() || TextUtils.isEmpty(user.getToken()) || user.getToken().equals(oldToken)) {
            throw new AssertionError("login refused: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Fails when the app sent the server a session, token, password, captcha or file over plain http. */
    public static void assertCredentialsOverHttpsOnly() {
        // Compared as text so a failure lists the offending requests.
        assertEquals("sent over plain http", "[]", StubServer.cleartextCredentials().toString());
    }

    /** A screen that is a fragment (a bottom tab, a channel), added to an activity as the main screen adds its tabs. */
    public static FragmentActivity host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        // commit() only queues the add; running it now gives the fragment its views before host
        // returns.
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity;
    }

    /** Runs the main looper until cond holds; fails after about 15 s. Counts rounds: Robolectric fakes the clock. */
    public static void waitUntil(BooleanSupplier cond) {
        // 750 rounds of a 20 ms sleep is about 15 s of real time. The looper's clock does not
        // follow the wall clock, so time is counted in rounds.
        for (int round = 0; round < 750; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Checked after idling, so a state reached by already queued work returns without
            // sleeping.
            if (cond.getAsBoolean()) return;
            sleep();
        }
        throw new AssertionError("the screen did not reach the expected state within 15 s");
    }

    /** Runs the main looper until it has stayed idle for about 300 ms (at most about 15 s). */
    public static void settle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // quiet counts idle rounds in a row (15 × 20 ms = 300 ms); any busy round resets it. After
        // 750 rounds this returns without failing.
        for (int round = 0, quiet = 0; round < 750 && quiet < 15; round++) {
            if (looper.isIdle()) {
                quiet++;
            } else {
                quiet = 0;
                looper.idle();
            }
            sleep();
        }
    }

    private static void sleep() {
        try {
            // Gives the network threads time to post their callbacks to the main looper.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
