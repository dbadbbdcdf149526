/*
 * Robolectric tests of the profile, settings, password and phone screens, each starting with the
 * test server reset and the first test user logged in. Sub-screens are opened for a result and
 * started with Acc.next. Their result code is handed back with receiveResult, which makes the
 * profile screen show the change. Saved values are checked in local rows (user row 1, settings row
 * 1). Where the server's copy matters, the test logs in again and reads what came back. Each test
 * ends by checking that nothing was sent over plain http.
 */
package com.teltavia.nanan.account;

import static com.teltavia.nanan.account.Acc.*;
import static com.teltavia.nanan.TestSupport.http;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;

import com.teltavia.nanan.R;
import com.teltavia.nanan.TestSupport;
import com.teltavia.nanan.activity.InviteFriendsActivity;
import com.teltavia.nanan.activity.firstpage.*;
import com.teltavia.nanan.dao.SettingDao;
import com.teltavia.nanan.dataclass.SettingClass;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ProfileSettingTest {
    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.logIn("13800000001", "123456");
    }

    static int background(Activity a) {
        // Night mode shows as the background color of the lldaynighmode view. The cast needs that
        // background to be a plain ColorDrawable.
        return ((ColorDrawable) a.findViewById(R.id.lldaynighmode).getBackground()).getColor();
    }

    static SettingClass settings() {
        // Settings row 1 holds the switches as numbers read by the assertions below.
        return new SettingDao(RuntimeEnvironment.getApplication()).queryForId(1);
    }

    @After
    public void credentialsTravelOverHttpsOnly() {
        TestSupport.assertCredentialsOverHttpsOnly();
    }

    /** J13, J15-J17: profile; nickname, email, gender changed; the next login returns them. */
    @Test
    public void viewAndEditProfile() {
        MyInfoActivity info = start(MyInfoActivity.class);
        assertEquals("南岸居民", text(info, R.id.tv_nickName));
        assertEquals("男", text(info, R.id.tv_sex));
        assertEquals("resident@example.com", text(info, R.id.tv_email));

        click(info, R.id.liner_name);
        IntentForResult request = shadowOf(info).getNextStartedActivityForResult();
        Activity name = next(request.intent);
        // Clearing the field and committing is refused on the screen itself.
        click(name, R.id.iv_clear);
        click(name, R.id.tv_commit);
        assertEquals("修改昵称不能为空", toast());
        type(name, R.id.et_nickName, "江岸客");
        click(name, R.id.tv_commit);
        toast("昵称修改成功");
        // Hands the name screen's own result code back, so the profile screen shows the new
        // nickname.
        shadowOf(info).receiveResult(request.intent, shadowOf(name).getResultCode(), null);
        assertEquals("江岸客", text(info, R.id.tv_nickName));

        click(info, R.id.liner_email);
        request = shadowOf(info).getNextStartedActivityForResult();
        Activity email = next(request.intent);
        // "jiang@an" fails the format check, and the same name with a full domain passes.
        type(email, R.id.et_email, "jiang@an");
        click(email, R.id.tv_commit);
        assertEquals("邮箱格式不正确", toast());
        type(email, R.id.et_email, "jiang@an.example.com");
        click(email, R.id.tv_commit);
        toast("邮箱修改成功");
        shadowOf(info).receiveResult(request.intent, shadowOf(email).getResultCode(), null);
        assertEquals("jiang@an.example.com", text(info, R.id.tv_email));

        click(info, R.id.liner_sex);
        // The second button of the gender dialog picks the value shown as 女.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_2).performClick();
        toast("性别修改成功");
        assertEquals("女", text(info, R.id.tv_sex));
        // A new login loads the profile from the server, so the row then shows what the server
        // stored.
        TestSupport.logIn("13800000001", "123456");
        assertEquals("江岸客 jiang@an.example.com 女", user().getNickname() + " " + user().getEmail() + " " + user().getSex());
    }

    /** J14: a camera photo is uploaded; the address the server serves it at is the avatar. */
    @Test
    public void changeAvatarWithCamera() throws Exception {
        MyInfoActivity info = start(MyInfoActivity.class);
        // Camera permission is granted first so the dialog's first button starts the camera for a
        // result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(info, R.id.liner_head);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_1).performClick();
        IntentForResult camera = shadowOf(info).getNextStartedActivityForResult();
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The screen asked for the photo at EXTRA_OUTPUT. The test writes a 200 × 150 JPEG there
        // and then returns RESULT_OK, standing in for the camera.
        ImageIO.write(new BufferedImage(200, 150, BufferedImage.TYPE_INT_RGB), "jpg", new File(photo.getPath()));
        shadowOf(info).receiveResult(camera.intent, Activity.RESULT_OK, null);
        toast("头像修改成功");
        String url = user().getImg_url();
        // The avatar URL must serve a readable image, and the next login must return the same URL.
        assertNotNull(ImageIO.read(new URL(url)));
        TestSupport.logIn("13800000001", "123456");
        assertEquals(url, user().getImg_url());
    }

    /** J14: a picture the gallery gives back but has no row (no file) for leaves the avatar as it was. */
    @Test
    public void changeAvatarFromGalleryWithoutAFile() {
        MyInfoActivity info = start(MyInfoActivity.class);
        String before = user().getImg_url();
        // Storage permission lets the dialog's second button open the gallery.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(info, R.id.liner_head);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_2).performClick();
        IntentForResult gallery = shadowOf(info).getNextStartedActivityForResult();
        // A media URI with no row behind it, so there is no file to upload.
        shadowOf(info).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        TestSupport.settle();
        assertEquals(before, user().getImg_url());
        assertFalse(info.isFinishing());
    }

    /** J18-J24: switches and font size kept (night mode for other screens too); cache, version, agreement. */
    @Test
    public void settingsChoices() {
        SettingActivity screen = start(SettingActivity.class);
        click(screen, R.id.switch_push);
        click(screen, R.id.switch_noPic);
        // Each click toggles a stored switch, leaving push at 0 and no-picture at 1.
        assertEquals("0 1", settings().isPush + " " + settings().isNoPic);
        click(screen, R.id.switch_night);
        assertEquals(Color.parseColor("#99000000"), background(screen));
        // Night mode is kept, so a screen started afterwards gets the same dimmed background.
        assertEquals(Color.parseColor("#99000000"), background(start(InviteFriendsActivity.class)));
        click(screen, R.id.switch_night);
        assertEquals(Color.TRANSPARENT, background(screen));
        assertEquals("中", text(screen, R.id.tv_fontSize));
        click(screen, R.id.liner_fontSize);
        // The font dialog's first button gives the large size.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_1).performClick();
        assertEquals("大", text(screen, R.id.tv_fontSize));

        click(screen, R.id.liner_cache);
        assertEquals("缓存已清除", toast());
        click(screen, R.id.liner_version);
        toast("当前版本已是最新版本");
        click(screen, R.id.liner_xieyi);
        Activity web = next(screen);
        assertEquals("用户协议", text(web, R.id.tv_top_title));
        // The agreement is a local asset page loaded into the web view.
        assertEquals("file:///android_asset/user_agreement.html", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /** J25-J26: third-party accounts change no password or phone; log out; logged out rows hide. */
    @Test
    public void settingsFollowLoginStateAndLogOut() {
        SettingActivity phone = start(SettingActivity.class);
        assertEquals(View.VISIBLE, phone.findViewById(R.id.liner_changePwd).getVisibility());
        assertEquals("13800000001", text(phone, R.id.tv_changePhoneNum));
        // A third-party login from a new login screen. Waiting on the nickname shows that it has
        // replaced the phone user.
        click(start(LoginActivity.class), R.id.tv_loginWeChat);
        TestSupport.waitUntil(() -> "WeChat stand-in user".equals(user().getNickname()));
        // Kept to check afterwards that the server no longer honours it.
        String token = user().getToken();
        SettingActivity wechat = start(SettingActivity.class);
        assertEquals(View.GONE, wechat.findViewById(R.id.liner_changePwd).getVisibility());
        click(wechat, R.id.tv_logout);
        toast("已注销");
        // Logout empties the token in the local row and then starts the login screen.
        assertEquals("", user().getToken());
        assertTrue(next(wechat) instanceof LoginActivity);
        // The server's my/ic page must answer the old token with code 999992.
        assertEquals(999992, http("/my/ic.html", "token=" + token).get("code").getAsInt());
        SettingActivity out = start(SettingActivity.class);
        // Logged out, a new settings screen hides the logout button.
        assertEquals(View.GONE, out.findViewById(R.id.tv_logout).getVisibility());
    }

    /** J10: from Settings; the screen's checks, a wrong old password, then only the new password logs in. */
    @Test
    public void changePassword() {
        SettingActivity setting = start(SettingActivity.class);
        click(setting, R.id.liner_changePwd);
        Activity change = next(setting);
        type(change, R.id.et_password_old, "123456");
        type(change, R.id.et_password_new, "123456");
        type(change, R.id.et_password_new2, "123456");
        click(change, R.id.tv_commit);
        // Local checks come first: old equal to new, then the two new entries differing.
        assertEquals("旧密码与新密码不能一致", toast());
        type(change, R.id.et_password_new2, "654321");
        click(change, R.id.tv_commit);
        assertEquals("新密码输入不一致", toast());
        type(change, R.id.et_password_old, "111111");
        type(change, R.id.et_password_new, "654321");
        click(change, R.id.tv_commit);
        // A wrong old password passes the local checks and is refused by the server.
        toast("原密码错误");
        type(change, R.id.et_password_old, "123456");
        click(change, R.id.tv_commit);
        toast("密码修改成功,请重新登录");
        // Success sends the user to the login screen.
        assertTrue(next(change) instanceof LoginActivity);
        assertThrows(AssertionError.class, () -> TestSupport.logIn("13800000001", "123456"));
        TestSupport.logIn("13800000001", "654321");
    }

    /** J11-J12: from Settings; the old number and password, then the new number with its texted code. */
    @Test
    public void changePhone() {
        SettingActivity setting = start(SettingActivity.class);
        click(setting, R.id.liner_changePhoneNum);
        Activity step1 = next(setting);
        type(step1, R.id.et_phoneNum_old, "13800000001");
        type(step1, R.id.et_pwd, "000000");
        click(step1, R.id.btn_next);
        // Step one checks the old number's password with the server.
        toast("密码错误");
        type(step1, R.id.et_pwd, "123456");
        click(step1, R.id.btn_next);
        // Step one finishes as it starts step two, which is then followed.
        TestSupport.waitUntil(step1::isFinishing);
        Activity step2 = next(step1);
        type(step2, R.id.et_phoneNum, "13900000009");
        click(step2, R.id.btn_sendCode);
        toast("验证码已发送，请注意查收！");
        type(step2, R.id.et_code, sms("13900000009"));
        click(step2, R.id.tv_commit);
        toast("手机号已修改成功");
        assertEquals("13900000009", user().getTelephone());
        // Only the login number changes, and the old password still works with it.
        TestSupport.logIn("13900000009", "123456");
    }
}
