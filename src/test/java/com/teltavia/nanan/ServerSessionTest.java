/*
 * Checks the session visit. BaseTools.getSessionRequestNet calls the server, the test waits for
 * its callback, and then it reads user row 1 through UserDao; a second visit must keep the same
 * session id. A second test posts straight to the HTTPS userVisit endpoint with xUtils and parses
 * the JSON reply with Gson.
 */
package com.teltavia.nanan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.google.gson.Gson;
import com.teltavia.nanan.bean.response.UserVisitResponseBean;
import com.teltavia.nanan.dao.UserDao;
import com.teltavia.nanan.dataclass.UserClass;
import com.teltavia.nanan.util.BaseTools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/** The session visit every screen makes first, over real HTTP(S) to the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ServerSessionTest {
    private Application app;
    /**
     * Counts finished visit callbacks; the callback passed to getSessionRequestNet increments it.
     */
    private int visits;

    @Before
    public void setUp() {
        TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    private UserClass visit() {
        // The count is taken before the call so the wait ends on this visit's callback, not an
        // earlier one.
        int before = visits;
        BaseTools.getInstance().getSessionRequestNet(app, () -> visits++);
        TestSupport.waitUntil(() -> visits > before);
        return new UserDao(app).queryForId(1);
    }

    @After
    public void credentialsTravelOverHttpsOnly() {
        TestSupport.assertCredentialsOverHttpsOnly();
    }

    @Test
    public void sessionVisitCreatesTheUserRowAndKeepsItsSession() {
        UserClass first = visit();
        assertNotNull(first);
        String sessionId = first.getSessionId();
        assertFalse(sessionId == null || sessionId.isEmpty());

        // The second visit must reuse the stored session id, not replace it.
        assertEquals(sessionId, visit().getSessionId());
    }

    @Test
    public void httpsAnswersThroughTheBuildsCertificate() {
        RequestParams params = new RequestParams("https://api.newsapp.example/userVisit.html");
        params.addBodyParameter("sessionId", "");
        // A one-element array lets the anonymous callback hand back the reply, since captured
        // locals must be effectively final.
        String[] body = new String[1];
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override public void onSuccess(String result) { body[0] = result; }
            // Errors are stored as text too, so the wait ends on failure instead of hanging, and
            // the test then fails at parsing or the assertions.
            @Override public void onError(Throwable ex, boolean isOnCallback) { body[0] = "error: " + ex; }
            @Override public void onCancelled(CancelledException cex) { }
            @Override public void onFinished() { }
        });
        TestSupport.waitUntil(() -> body[0] != null);

        UserVisitResponseBean answer = new Gson().fromJson(body[0], UserVisitResponseBean.class);
        assertEquals(0, answer.code);
        assertFalse(answer.data.sessionId.isEmpty());
    }
}
