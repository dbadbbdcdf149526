/*
 * Robolectric tests of signing in and registering, against the test server reset before each test.
 * They cover password login with remembering, third-party and alliance-account sign-in,
 * registration with a texted code and an invite code, a phone already registered elsewhere, and
 * password reset. Each test drives screens by view id, follows started intents with Acc.next,
 * waits on a toast or on the screen finishing, and then checks local user row 1. After each test,
 * the server's list of credentials sent over plain http must be empty.
 */
package com.teltavia.nanan.account;

import static com.teltavia.nanan.account.Acc.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.teltavia.nanan.R;
import com.teltavia.nanan.TestSupport;
import com.teltavia.nanan.activity.firstpage.*;
import com.teltavia.nanan.activity.webview.BottomLifeWebView;
import com.teltavia.nanan.net.Net;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class LoginRegisterTest {
    /**
     * A new login screen for each test, started before any launch has written the session row.
     */
    private LoginActivity login;

    @Before
    public void setUp() {
        TestSupport.startServer();
        // No TestSupport.launch here, so tests that need the session row launch it themselves.
        login = start(LoginActivity.class);
    }

    @After
    public void credentialsTravelOverHttpsOnly() {
        TestSupport.assertCredentialsOverHttpsOnly();
    }

    /** J1, J4: empty fields, a refused password, then a login; remembered (not in plain text) unless unticked. */
    @Test
    public void logInWithPhoneAndRememberIt() {
        click(login, R.id.tv_login);
        // An empty form is refused on the screen itself, so reading after settle is enough. Server
        // answers are awaited with toast(text) instead.
        assertEquals("请输入账号和密码", toast());
        type(login, R.id.et_name, "13800000001");
        type(login, R.id.et_pwd, "111111");
        click(login, R.id.tv_login);
        toast("账号或密码错误");
        // A refused password leaves the screen open for another try.
        assertFalse(login.isFinishing());
        type(login, R.id.et_pwd, "123456");
        click(login, R.id.tv_login);
        toast("登录成功");
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(login.isFinishing());
        assertEquals("南岸居民", user().getNickname());
        // login_type is 0 for a phone login, and 1 after the third-party buttons.
        assertEquals(0, user().login_type);

        // Only searches the preferences' string form for the plain password, so a stored digest or
        // other form passes.
        assertFalse(login.getSharedPreferences("SAVE_USENAME", 0).getAll().toString().contains("123456")); // not the password itself
        LoginActivity again = start(LoginActivity.class);
        assertFalse(text(again, R.id.et_pwd).isEmpty());
        ((CheckBox) again.findViewById(R.id.cbrember)).setChecked(false);
        click(again, R.id.tv_login);
        TestSupport.waitUntil(again::isFinishing); // the remembered one logs in
        toast("登录成功");
        assertEquals("", text(start(LoginActivity.class), R.id.et_pwd));
    }

    /** J2: QQ, WeChat and Sina sign-in (the Umeng stand-in's profile) make a third-party account. */
    @Test
    public void logInWithThirdParty() {
        // Launch first so the session row exists before the third-party buttons are used.
        TestSupport.launch();
        int[] buttons = {R.id.tv_loginQQ, R.id.tv_loginWeChat, R.id.tv_loginSina};
        String[] names = {"QQ stand-in user", "WeChat stand-in user", "Sina stand-in user"};
        for (int i = 0; i < 3; i++) {
            // A new screen each round, because a successful sign-in finishes the previous one.
            LoginActivity screen = start(LoginActivity.class);
            click(screen, buttons[i]);
            TestSupport.waitUntil(screen::isFinishing);
            assertEquals(names[i], user().getNickname());
            assertEquals(1, user().login_type);
        }
    }

    /** J3: a 华龙网 pass is an alliance account: its phone and password. */
    @Test
    public void logInWithHualongAccount() {
        click(login, R.id.tv_loginHuaLongWang);
        // Follows the intent the alliance button started.
        Activity hualong = next(login);
        assertEquals("华龙网账号登录", text(hualong, R.id.tv_top_title));
        type(hualong, R.id.et_name, "13800000002");
        type(hualong, R.id.et_pwd, "123456");
        click(hualong, R.id.tv_login);
        toast("登录成功");
        assertEquals("江边人", user().getNickname());
    }

    /** J5-J7: phone, texted code, password, a friend's invite code; logged in, success screen. */
    @Test
    public void registerNewPhone() {
        TestSupport.launch();
        click(login, R.id.register);
        Activity register = next(login);
        // Commit with no phone: a local check, read after settle.
        click(register, R.id.tv_commit);
        assertEquals("请输入手机号", toast());
        type(register, R.id.et_phone, "13700000007");
        click(register, R.id.tv_commit);
        toast("验证码已发送，请注意查收！");
        Activity code = next(register);
        click(code, R.id.tv_commit);
        assertEquals("请输入验证码", toast());
        // A made-up code is refused by the server. The real code from the outbox is then tried
        // with an unknown invite code, and last with a valid one.
        type(code, R.id.et_code, "000000");
        type(code, R.id.et_pwd, "abc123");
        click(code, R.id.tv_commit);
        toast("验证码错误或已失效");
        type(code, R.id.et_code, sms("13700000007"));
        type(code, R.id.edtext_invitation_code, "NOSUCH");
        click(code, R.id.tv_commit);
        toast("邀请码不存在");
        type(code, R.id.edtext_invitation_code, "NA0002");
        click(code, R.id.tv_commit);
        TestSupport.waitUntil(code::isFinishing);
        // A new account's nickname is its phone with the middle four digits masked: 13700000007
        // becomes 137****0007.
        assertEquals("137****0007", user().getNickname());

        Activity success = next(code);
        assertEquals("您已成功注册重庆客户端联盟通行证", text(success, R.id.tv_tongxingzheng));
        click(success, R.id.linear_detail);
        Intent web = shadowOf(success).getNextStartedActivity();
        assertEquals(BottomLifeWebView.class.getName(), web.getComponent().getClassName());
        // The detail row opens the web screen with the alliance URL from Net.
        assertEquals(Net.quxianlianmengUrl, web.getStringExtra("url"));
        // The password chosen at registration must work for a plain login.
        TestSupport.logIn("13700000007", "abc123");
    }

    /** J8: a phone that already has an alliance account logs in with its password instead. */
    @Test
    public void phoneRegisteredInAnotherApp() {
        TestSupport.launch();
        RegisterActivity register = start(RegisterActivity.class);
        type(register, R.id.et_phone, "13800000002");
        click(register, R.id.tv_commit);
        // The server's answer arrives asynchronously, so this waits for the startActivityForResult
        // before reading it.
        TestSupport.waitUntil(() -> shadowOf(register).peekNextStartedActivityForResult() != null);
        IntentForResult other = shadowOf(register).getNextStartedActivityForResult();
        Activity screen = next(other.intent);
        assertTrue(text(screen, R.id.tv_text).contains("13800000002已在"));
        assertEquals("13800000002", text(screen, R.id.et_phone));
        type(screen, R.id.et_pwd, "123456");
        click(screen, R.id.tv_commit);
        TestSupport.waitUntil(screen::isFinishing);
        assertEquals("江边人", user().getNickname());
        // Handing RESULT_OK back to the register screen makes it finish as well.
        shadowOf(register).receiveResult(other.intent, Activity.RESULT_OK, null);
        assertTrue(register.isFinishing());
    }

    /** J9: texted code, two equal new passwords; only the new one logs in. */
    @Test
    public void forgotPassword() {
        click(login, R.id.forgetPassword); // before the start's visit has made the local user row
        Activity early = next(login);
        type(early, R.id.et_phone, "13800000002");
        type(early, R.id.et_code, "000000");
        type(early, R.id.et_pwd1, "654321");
        type(early, R.id.et_pwd2, "654321");
        click(early, R.id.tv_commit);
        // Even with no session row yet, the made-up code gets the code-refused toast.
        toast("验证码错误或已失效");
        // Launching now writes the session row before the real attempt.
        TestSupport.launch();
        click(login, R.id.forgetPassword);
        Activity screen = next(login);
        type(screen, R.id.et_phone, "13800000002");
        click(screen, R.id.btn_sendCode);
        toast("验证码已发送，请注意查收！");
        type(screen, R.id.et_code, sms("13800000002"));
        type(screen, R.id.et_pwd1, "654321");
        type(screen, R.id.et_pwd2, "654320");
        click(screen, R.id.tv_commit);
        // Mismatched new passwords are caught on the screen, before any request.
        assertEquals("两次密码输入不一致", toast());
        type(screen, R.id.et_pwd2, "654321");
        click(screen, R.id.tv_commit);
        toast("密码已重置成功");
        // logIn throws AssertionError on a refusal, so this proves the old password no longer
        // works.
        assertThrows(AssertionError.class, () -> TestSupport.logIn("13800000002", "123456"));
        TestSupport.logIn("13800000002", "654321");
    }
}
