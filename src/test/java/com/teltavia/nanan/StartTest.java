/*
 * Checks what the app does at start and when 设置 → 检查更新 compares versions. One test launches into
 * the main screen while capturing stderr, then expects the "already newest" toast. The other gives
 * the server a newer release before launch and expects an upgrade dialog whose positive button
 * downloads an APK into app-private storage and starts an install intent. Every test starts the
 * server first and ends with the HTTPS-only credentials check.
 */
package com.teltavia.nanan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import com.teltavia.nanan.activity.firstpage.SettingActivity;
import com.teltavia.nanan.activity.main.MainActicityBottomMenu;
import com.teltavia.nanan.activity.welcome.GuideActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Issue 14: what the app asks for when it starts, and the newest version that 设置 → 检查更新 compares with. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    /**
     * Builds a fresh settings screen and taps its version row. The activity is returned so callers
     * can read the intents it starts.
     */
    private static SettingActivity checkForUpdates() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.liner_version).performClick();
        return setting;
    }

    @After
    public void credentialsTravelOverHttpsOnly() {
        TestSupport.assertCredentialsOverHttpsOnly();
    }

    @Test
    public void aFreshStartIsTheNewestVersion() {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream err = System.err;
        // stderr is captured only while the guide and main screen start, and restored in finally
        // even if a step throws. The check then requires that no NullPointerException text was
        // printed.
        System.setErr(new PrintStream(printed, true));
        try {
            GuideActivity guide = TestSupport.launch();
            guide.findViewById(R.id.tvInNew).performClick();
            Robolectric.buildActivity(MainActicityBottomMenu.class, shadowOf(guide).getNextStartedActivity()).setup();
            TestSupport.settle();
        } finally {
            System.setErr(err);
        }
        assertFalse(printed.toString(), printed.toString().contains("NullPointerException"));
        checkForUpdates();
        // With no newer release on the server, the check ends in this toast. The wait polls
        // because the comparison needs a network reply.
        TestSupport.waitUntil(() -> "当前版本已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aNewerVersionOnTheServerIsOfferedAndDownloaded() throws Exception {
        // Before launch, the server gets a release with viewVersion 1.1.0 and update text; the
        // dialog below must show exactly these.
        TestSupport.http("/stub/appVersions/release.html", "appId=10&vesionNo=2&viewVersion=1.1.0&minVersion=1&updateContext=新增夜间模式");
        TestSupport.launch();
        SettingActivity setting = checkForUpdates();
        TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请升级APP至版本1.1.0", shadowOf(dialog).getTitle().toString());
        assertEquals("新增夜间模式", shadowOf(dialog).getMessage().toString());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // peekNextStartedActivity waits without consuming the intent, so getNextStartedActivity
        // below still returns it.
        TestSupport.waitUntil(() -> shadowOf(setting).peekNextStartedActivity() != null);
        Intent install = shadowOf(setting).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK path must lie under the app's files directory even though external storage was
        // reported as mounted.
        assertTrue(install.getData().getPath().startsWith(setting.getFilesDir().getPath())); // not on shared storage
        // The downloaded file's bytes, read as UTF-8, must equal the body the server returns for
        // this release.
        assertEquals("Nanan 1.1.0\n新增夜间模式",
                new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), StandardCharsets.UTF_8));
    }
}
