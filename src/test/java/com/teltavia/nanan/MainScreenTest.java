/*
 * Walks from the launcher through GuideActivity into the five-tab MainActicityBottomMenu. It then
 * checks tab labels and switching, the size and targets of the top-bar buttons, the convenience
 * service names, drawn icons, night mode set from SettingActivity and the double-back exit. Every
 * test starts in the @Before with the server TestSupport starts. Every test ends with the @After
 * check that credentials went over HTTPS only.
 */
package com.teltavia.nanan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.teltavia.nanan.activity.ChannelActivity;
import com.teltavia.nanan.activity.NewsSearchActivity;
import com.teltavia.nanan.activity.firstpage.F1_firstf;
import com.teltavia.nanan.activity.firstpage.PersonalCenterActivity;
import com.teltavia.nanan.activity.firstpage.SettingActivity;
import com.teltavia.nanan.activity.fivepage.F5_fivef;
import com.teltavia.nanan.activity.main.MainActicityBottomMenu;
import com.teltavia.nanan.activity.welcome.GuideActivity;
import com.teltavia.nanan.fragement.ConvenienceFragment;
import com.teltavia.nanan.fragement.NewPoliticsPlfFragment;
import com.teltavia.nanan.fragement.TopicFragement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Issue 11: the launcher, the guide page, the five-tab main screen, night mode and leaving it. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Kept next to main so a test can drive lifecycle steps on the same activity instance, as the
     * night-mode test does with pause and resume.
     */
    private ActivityController<MainActicityBottomMenu> controller;
    private MainActicityBottomMenu main;

    @Before
    public void startFromTheLauncher() {
        TestSupport.startServer();
        GuideActivity guide = TestSupport.launch();
        // Tapping the entry text on the guide page must both start the main screen and finish the
        // guide. The recorded intent is then built into a real main activity.
        guide.findViewById(R.id.tvInNew).performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActicityBottomMenu.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());
        controller = Robolectric.buildActivity(MainActicityBottomMenu.class, next).setup();
        main = controller.get();
    }

    /** The one bottom tab's screen that shows (the news channels' own fragments left out). */
    private Fragment shown() {
        // Scans every fragment in the support manager and keeps only visible ones placed in
        // fl_mainbottom_content, which leaves out fragments in other containers. The
        // assertEquals(null, shown) fails as soon as a second one matches, so the result is
        // exactly one tab screen or null.
        Fragment shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.fl_mainbottom_content && f.isVisible()) {
                assertEquals(null, shown);
                shown = f;
            }
        }
        return shown;
    }

    @After
    public void credentialsTravelOverHttpsOnly() {
        TestSupport.assertCredentialsOverHttpsOnly();
    }

    @Test
    public void opensOnTheNewsTabAndEachTabShowsItsScreen() {
        String[] names = {"首页", "问政", "嘈堂", "活动", "乐和"};
        int[] labels = {R.id.tv_bottom_menu1, R.id.tv_bottom_menu2, R.id.tv_bottom_menu3, R.id.tv_bottom_menu4,
                R.id.tv_bottom_menu5};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) main.findViewById(labels[i])).getText().toString());
        }
        assertTrue(shown() instanceof F1_firstf);
        // The news tab's indicator shows only once its channels have loaded, so the test polls
        // instead of checking once.
        TestSupport.waitUntil(() -> main.findViewById(R.id.id_indicator).isShown());

        // The order starts at tab 2 and wraps back to tab 1, so label index (i + 1) % 5 matches
        // each tab. For i = 0, rl_bottom_menu2 pairs with labels[1], tv_bottom_menu2; for i = 4,
        // rl_bottom_menu1 pairs with labels[0].
        int[] tabs = {R.id.rl_bottom_menu2, R.id.rl_bottom_menu3, R.id.rl_bottom_menu4, R.id.rl_bottom_menu5,
                R.id.rl_bottom_menu1};
        Class<?>[] screens = {NewPoliticsPlfFragment.class, TopicFragement.class, F5_fivef.class,
                ConvenienceFragment.class, F1_firstf.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // The fragment switch from the click is committed as a pending transaction. Without
            // running it here, shown() would still see the previous screen.
            main.getSupportFragmentManager().executePendingTransactions();
            assertTrue(screens[i].getSimpleName(), screens[i].isInstance(shown()));
            // The chosen tab's label must turn the theme colour.
            assertEquals(main.getResources().getColor(R.color.app_theme_color),
                    ((TextView) main.findViewById(labels[(i + 1) % 5])).getCurrentTextColor());
        }
    }

    /** Issue 15: the news tab's top-bar targets have a size and open their screens; 乐和 shows the service names whole. */
    @Test
    public void topBarTargetsCanBeTappedAndServiceNamesShowWhole() {
        TestSupport.waitUntil(() -> main.findViewById(R.id.id_indicator).isShown());
        int[] targets = {R.id.tv_main_head, R.id.tv_main_search, R.id.id_rotat_imageView};
        Class<?>[] screens = {PersonalCenterActivity.class, NewsSearchActivity.class, ChannelActivity.class};
        for (int i = 0; i < targets.length; i++) {
            View target = main.findViewById(targets[i]);
            // A width or height of 0 would mean the button has no area to tap even though
            // performClick still works.
            assertTrue(screens[i].getSimpleName(), target.getWidth() > 0 && target.getHeight() > 0);
            target.performClick();
            // Each click records one started activity, and getNextStartedActivity consumes it, so
            // each pass reads only the intent its own click caused.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        main.findViewById(R.id.rl_bottom_menu5).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        ListView services = main.findViewById(R.id.listview_fragment_convenience2);
        // The service rows load asynchronously. The test waits for at least three rows, then lets
        // layout finish before measuring.
        TestSupport.waitUntil(() -> services.getChildCount() >= 3);
        TestSupport.settle();
        int names = 0;
        for (int r = 0; r < services.getChildCount(); r++) {
            ViewGroup grid = services.getChildAt(r).findViewById(R.id.mygridview_item_adapter_listview_convenience);
            // Rows without the grid give null and are skipped by the loop condition.
            for (int t = 0; grid != null && t < grid.getChildCount(); t++) {
                View tile = grid.getChildAt(t);
                TextView name = tile.findViewById(R.id.tv_item_mygridview_convenience);
                // A name counts as whole when it has height and its bottom, offset by the tile's
                // top in the grid, stays inside the grid. For example, a tile at top 120 with name
                // bottom 80 passes in a grid 200 high (200 <= 200) but fails in one 190 high.
                assertTrue(name.getText().toString(),
                        name.getHeight() > 0 && tile.getTop() + name.getBottom() <= grid.getHeight());
                names++;
            }
        }
        // Six tiles in total across all rows must pass.
        assertEquals(6, names);
    }

    /** Issue 38: an icon button draws its shape with its word on it; a tab's icon changes when the tab is chosen. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void iconsShowTheirShapeAndWordAndTheChosenTabIconDiffers() {
        TestSupport.waitUntil(() -> main.findViewById(R.id.id_indicator).isShown());
        Bitmap head = drawn(main.findViewById(R.id.tv_main_head));
        int shape = 0, word = 0;
        for (int x = 0; x < head.getWidth(); x++) {
            for (int y = 0; y < head.getHeight(); y++) {
                int p = head.getPixel(x, y);
                // shape counts fully opaque pixels, and word counts opaque pixels whose red, green
                // and blue are all below 0x60. To pass, a 48 by 48 icon needs more than 1152 of
                // its 2304 pixels opaque and at least one dark pixel.
                if (Color.alpha(p) == 255) shape++;
                if (Color.alpha(p) == 255 && Color.red(p) < 0x60 && Color.green(p) < 0x60 && Color.blue(p) < 0x60) word++;
            }
        }
        assertTrue(shape + " opaque, " + word + " dark", shape > head.getWidth() * head.getHeight() / 2 && word > 0);

        View icon = main.findViewById(R.id.iv_bottom_menu2);
        // Samples the centre pixel before and after choosing tab 2. Both must be opaque and
        // differ, so the chosen icon must really change at its centre.
        int normal = drawn(icon).getPixel(icon.getWidth() / 2, icon.getHeight() / 2);
        main.findViewById(R.id.rl_bottom_menu2).performClick();
        int chosen = drawn(icon).getPixel(icon.getWidth() / 2, icon.getHeight() / 2);
        assertTrue(Color.alpha(normal) == 255 && Color.alpha(chosen) == 255 && normal != chosen);
    }

    private static Bitmap drawn(View view) {
        // The bitmap takes the view's laid-out size, and Bitmap.createBitmap throws if either side
        // is 0, so this needs a view that has been laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void nightModeFromTheSettingsDarkensTheMainScreen() {
        // In day mode the overlay layer is fully transparent.
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) main.findViewById(R.id.lldaynighmode).getBackground()).getColor());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.switch_night).performClick();
        // The setting is switched in a separate activity. Pausing and resuming the main screen is
        // what makes it show the change, as a semi-transparent black overlay with alpha 0x99.
        controller.pause().resume();
        assertEquals(0x99000000, ((ColorDrawable) main.findViewById(R.id.lldaynighmode).getBackground()).getColor());
    }

    @Test
    public void theFirstBackPressOnlyWarns() {
        // The first back press only shows the toast and keeps the screen. A second press right
        // after it finishes the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }
}
