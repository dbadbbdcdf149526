package com.teltavia.nanan;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.teltavia.nanan.bean.response.LoginResponseBean;
import com.teltavia.nanan.config.Configs;
import com.teltavia.nanan.dao.UserDao;
import com.teltavia.nanan.dataclass.UserClass;
import com.teltavia.nanan.util.BaseTools;
import com.teltavia.nanan.util.EncryptUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.xutils.x;

import java.util.TreeMap;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Starts the stand-in server and waits for the app's xUtils and image callbacks, which arrive on the main looper. */
public final class TestSupport {
    private TestSupport() {
    }

    /** The stand-in server, running (once per JVM) and back at its seed state. */
    public static void startServer() {
        StubServer.start();
        StubServer.reset();
    }

    /**
     * Logs in as LoginActivity does: a session from userVisit.html (the app's BaseTools), the signed login.html
     * request, then LoginActivity's writes to the user row (UserDao row 1). Fails when the server refuses.
     */
    public static void logIn(String phone, String password) {
        android.content.Context app = RuntimeEnvironment.getApplication();
        boolean[] session = new boolean[1];
        BaseTools.getInstance().getSessionRequestNet(app, () -> session[0] = true);
        waitUntil(() -> session[0]);
        UserDao dao = new UserDao(app);
        UserClass user = dao.queryForId(1);
        TreeMap<String, Object> form = new TreeMap<>();
        form.put("appId", Configs.appId);
        form.put("sessionId", user.getSessionId());
        form.put("loginName", phone);
        form.put("pwd", BaseTools.getInstance().getMD5(password));
        for (String key : new String[] {"place", "lng", "lat", "openId", "type", "nickName", "imgUrl"}) form.put(key, "");
        LoginResponseBean reply;
        try {
            reply = new Gson().fromJson(x.http().postSync(EncryptUtils.getInstance().getMD5(form, "http://api.example//login.html"), String.class), LoginResponseBean.class);
        } catch (Throwable e) {
            throw new AssertionError("login.html failed", e);
        }
        if (reply.code != 0) throw new AssertionError("login refused: " + reply.message);
        user.setToken(reply.data.token);
        user.setNickname(reply.data.nickName);
        user.setImg_url(reply.data.imgUrl);
        user.setTelephone(phone);
        user.setIs_login(1);
        user.setSex(reply.data.gender == 1 ? "男" : reply.data.gender == 2 ? "女" : "保密");
        user.setLogin_type(reply.data.loginType == 1 ? 0 : 1);
        user.setEmail(reply.data.email);
        dao.update(user);
    }

    /** Runs the main looper until cond holds; fails after about 15 s. Counts rounds: Robolectric fakes the clock. */
    public static void waitUntil(BooleanSupplier cond) {
        for (int round = 0; round < 750; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            sleep();
        }
        throw new AssertionError("the screen did not reach the expected state within 15 s");
    }

    /** Runs the main looper until it has stayed idle for about 300 ms (at most about 15 s). */
    public static void settle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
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
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
