/*
 * Drives posting through the shoot screens in Robolectric: each test clicks its way through the
 * composer, the picture dialog, the device-picture screen and the caption screen, and hands each
 * screen's result back with Screen.returnResult. The pick helper bundles the route from the
 * composer's add tile to the chosen device pictures. The tests then read the composer's picture
 * grid, whose count includes the add tile until nine pictures are held. After every test the
 * credentials check runs.
 */
package com.teltavia.nanan.shoot;

import static com.teltavia.nanan.shoot.Screen.row;
import static com.teltavia.nanan.shoot.Screen.tapCell;
import static com.teltavia.nanan.shoot.Screen.tapInDialog;
import static com.teltavia.nanan.shoot.Screen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.teltavia.nanan.R;
import com.teltavia.nanan.TestSupport;
import com.teltavia.nanan.activity.BigPicActivity2;
import com.teltavia.nanan.activity.DescribeBigPicActivity;
import com.teltavia.nanan.activity.ReadLocalImageActivity;
import com.teltavia.nanan.activity.ReadilyShootActivity;
import com.teltavia.nanan.activity.ReleaseMessageActivity;
import com.teltavia.nanan.activity.firstpage.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Posting: the composer, pictures from the device or the camera, their captions; the bottom dialogs. */
@RunWith(RobolectricTestRunner.class)
public class ShootComposeTest {

    @Before
    public void setUp() throws Exception {
        // Both steps run before every test, so each test begins logged in and its posts belong to
        // this account.
        TestSupport.startServer();
        TestSupport.logIn("13800000001", "123456");
    }

    /** Taps 图库 in the composer's picture dialog and picks the device pictures at cells. */
    private static void pick(ReleaseMessageActivity composer, int... cells) {
        GridView pictures = composer.findViewById(R.id.gv_pictures);
        // The add tile is the grid's last cell: with nothing picked the count is 1 and this taps
        // cell 0, and after two picks the count is 3 and it taps cell 2.
        tapCell(pictures, pictures.getAdapter().getCount() - 1); // the add tile
        tapInDialog("图库");
        ReadLocalImageActivity local = Screen.next(composer, ReadLocalImageActivity.class);
        GridView device = local.findViewById(R.id.gvselectorpic);
        // getChildAt counts only laid-out children, so these indexes are on-screen positions; the
        // helper relies on the wanted pictures being visible from the top of the grid without
        // scrolling.
        for (int cell : cells) device.getChildAt(cell).findViewById(R.id.ivselectorpicture).performClick();
        // tv_right confirms the choice, after which returnResult carries the picked pictures back
        // into the composer.
        local.findViewById(R.id.tv_right).performClick();
        Screen.returnResult(composer, local);
    }

    @After
    public void credentialsTravelOverHttpsOnly() {
        TestSupport.assertCredentialsOverHttpsOnly();
    }

    /** Its pictures are read in the start command's graphics mode (NATIVE), as StartApp runs. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void postWithCaptionedPicturesShowsInBothLists() throws Exception {
        Screen.addDevicePictures(2);
        ReadilyShootActivity screen = Robolectric.buildActivity(ReadilyShootActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.xlvinformationitem);
        // Subtracting 2 leaves out the list's header and footer, so this waits for the five square
        // posts before the composer is opened.
        TestSupport.waitUntil(() -> list.getAdapter().getCount() - 2 == 5);
        // The phone icon at the top right opens the composer as the next started screen.
        screen.findViewById(R.id.iv_right_phone).performClick();
        ReleaseMessageActivity composer = Screen.next(screen, ReleaseMessageActivity.class);
        ((TextView) composer.findViewById(R.id.et_content)).setText("江边的新照片");
        pick(composer, 0, 1);
        GridView pictures = composer.findViewById(R.id.gv_pictures);
        assertEquals(3, pictures.getAdapter().getCount()); // two pictures and the add tile

        // captions: the first, then 下一张 for the second
        tapCell(pictures, 0);
        DescribeBigPicActivity describe = Screen.next(composer, DescribeBigPicActivity.class);
        // The title reads index/total for the picture being captioned, starting at the tapped
        // cell.
        assertEquals("1/2", text(describe, R.id.tvitlelayout));
        ((TextView) describe.findViewById(R.id.etdescribe)).setText("江景");
        // 下一张 keeps the first caption and moves on to the second picture, so the title turns to
        // 2/2.
        describe.findViewById(R.id.btaddDescribel).performClick();
        assertEquals("2/2", text(describe, R.id.tvitlelayout));
        ((TextView) describe.findViewById(R.id.etdescribe)).setText("晚霞");
        // Confirming sets both captions as the screen's result, which returnResult delivers back
        // to the composer.
        describe.findViewById(R.id.tvchangedescribeOk).performClick();
        Screen.returnResult(composer, describe);
        // reopened at the second picture, its own caption
        tapCell(pictures, 1);
        describe = Screen.next(composer, DescribeBigPicActivity.class);
        // Title and caption are joined with two spaces, so one assertion checks that reopening at
        // cell 1 shows the second picture with the caption given earlier.
        assertEquals("2/2  晚霞", text(describe, R.id.tvitlelayout) + "  " + text(describe, R.id.etdescribe));

        composer.findViewById(R.id.tv_right).performClick();
        // Sending is asynchronous, so the test waits for the composer to finish before it checks
        // the success toast.
        TestSupport.waitUntil(composer::isFinishing);
        assertEquals("发布成功，请等待审核", ShadowToast.getTextOfLatestToast());
        // The composer's result goes back to the 拍客 screen, and the list is then awaited until the
        // new text appears.
        Screen.returnResult(screen, composer);
        TestSupport.waitUntil(() -> Screen.shows(list, "江边的新照片"));
        // waiting for review: not opened, but its pictures show with their captions
        row(list, "江边的新照片").performClick();
        assertEquals("等待审核", ShadowToast.getTextOfLatestToast());
        GridView grid = row(list, "江边的新照片").findViewById(R.id.gvshootmoreimage);
        // The toast is cleared first, so the check below passes only if the tap on the blank cell
        // raises 等待审核 again.
        ShadowToast.reset();
        long t = SystemClock.uptimeMillis(); // the blank third cell of the grid
        // An x at five sixths of the width lands in the middle of the third of three equal
        // columns: for a 600-pixel grid that is x 500, inside 400 to 600. A y of 5 keeps the touch
        // in the first row.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, grid.getWidth() * 5 / 6, 5, 0));
        assertEquals("等待审核", ShadowToast.getTextOfLatestToast());
        // Neither the row tap nor the blank-cell tap started a screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
        // The row is looked up again rather than reused, since list rows may be rebound between
        // layouts; the second picture opens full screen even while the post waits.
        tapCell(row(list, "江边的新照片").findViewById(R.id.gvshootmoreimage), 1);
        BigPicActivity2 big = Screen.next(screen, BigPicActivity2.class);
        assertEquals("2/2  晚霞", text(big, R.id.tv_big_pic_index) + "  " + text(big, R.id.tv_big_pic_desc));

        // On the account's own tab the list settles at four posts, and the new one is among them.
        screen.findViewById(R.id.tvmyshoot).performClick();
        TestSupport.waitUntil(() -> list.getAdapter().getCount() - 2 == 4 && Screen.shows(list, "江边的新照片"));
    }

    /** A caption with a comma comes back as more captions than pictures; reopened, the next picture still shows. */
    @Test
    public void captionWithACommaThenTheNextPicture() throws Exception {
        Screen.addDevicePictures(2);
        // The composer is built directly here, without the 拍客 screen in front of it.
        ReleaseMessageActivity composer = Robolectric.buildActivity(ReleaseMessageActivity.class).setup().get();
        pick(composer, 0, 1);
        GridView pictures = composer.findViewById(R.id.gv_pictures);
        tapCell(pictures, 0);
        DescribeBigPicActivity describe = Screen.next(composer, DescribeBigPicActivity.class);
        ((TextView) describe.findViewById(R.id.etdescribe)).setText("江景,夜色");
        describe.findViewById(R.id.tvchangedescribeOk).performClick();
        Screen.returnResult(composer, describe);
        tapCell(pictures, 0);
        describe = Screen.next(composer, DescribeBigPicActivity.class);
        // Even with the extra caption, 下一张 steps only to the second picture, and the title shows
        // 2/2 rather than a place past the two pictures.
        describe.findViewById(R.id.btaddDescribel).performClick();
        assertEquals("2/2", text(describe, R.id.tvitlelayout));
    }

    /** The device's pictures scrolled away and back (their cells reused): tapping a picked one again unpicks it. */
    @Test
    public void pickedPictureStaysPickedAcrossScrolling() throws Exception {
        // Fifteen pictures are more than fit on screen, so selecting the last and then the first
        // makes the grid reuse its cells.
        Screen.addDevicePictures(15);
        ReleaseMessageActivity composer = Robolectric.buildActivity(ReleaseMessageActivity.class).setup().get();
        GridView pictures = composer.findViewById(R.id.gv_pictures);
        tapCell(pictures, 0);
        tapInDialog("图库");
        ReadLocalImageActivity local = Screen.next(composer, ReadLocalImageActivity.class);
        GridView device = local.findViewById(R.id.gvselectorpic);
        device.getChildAt(0).findViewById(R.id.ivselectorpicture).performClick();
        device.getChildAt(1).findViewById(R.id.ivselectorpicture).performClick();
        device.setSelection(14);
        // Idling the main looper lets the pending layout run, so the children reflect the new
        // scroll position before the next step.
        shadowOf(Looper.getMainLooper()).idle();
        device.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        device.getChildAt(0).findViewById(R.id.ivselectorpicture).performClick(); // unpicks the first
        local.findViewById(R.id.tv_right).performClick();
        Screen.returnResult(composer, local);
        assertEquals(2, pictures.getAdapter().getCount()); // the second picture and the add tile
    }

    @Test
    public void cameraAndDevicePicturesUpToNine() throws Exception {
        // Nine device pictures leave enough to try a full pick of nine after one camera shot.
        Screen.addDevicePictures(9);
        ReleaseMessageActivity composer = Robolectric.buildActivity(ReleaseMessageActivity.class).setup().get();
        GridView pictures = composer.findViewById(R.id.gv_pictures);
        tapCell(pictures, 0);
        // Screen.texts lists the dialog's choices in order, with cancel last.
        assertEquals(Arrays.asList("拍照", "图库", "取消"), Screen.texts(Screen.dialog()));
        tapInDialog("取消");
        assertNull(Screen.dialog());

        tapCell(pictures, 0);
        tapInDialog("拍照");
        // Choosing 拍照 starts a capture intent, which the test answers itself instead of running a
        // camera.
        Intent camera = shadowOf(composer).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A capture without an output location returns its picture as a Bitmap in the "data"
        // extra, and this result does the same with a 64x48 bitmap.
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        shadowOf(composer).receiveResult(camera, Activity.RESULT_OK, photo);
        // One camera picture plus the add tile.
        assertEquals(2, pictures.getAdapter().getCount());

        // eight more from the device: the ninth is refused, and the add tile goes
        pick(composer, 0, 1, 2, 3, 4, 5, 6, 7, 8);
        // With one picture already held, only eight more fit under the limit of nine, hence the
        // toast naming eight.
        assertEquals("最多选择8张图片", ShadowToast.getTextOfLatestToast());
        // The 1 + 8 pictures fill nine cells, with no add tile left.
        assertEquals(9, pictures.getAdapter().getCount());
    }

    @Test
    public void fontSizeFromTheThreeButtonDialog() {
        // The same kind of bottom dialog, on the settings screen: three sizes and cancel.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.liner_fontSize).performClick();
        assertEquals(Arrays.asList("大", "中", "小", "取消"), Screen.texts(Screen.dialog()));
        tapInDialog("小");
        assertNull(Screen.dialog());
        // Choosing 小 closes the dialog, and the setting row then shows the chosen size.
        assertEquals("小", text(setting, R.id.tv_fontSize));
    }
}
