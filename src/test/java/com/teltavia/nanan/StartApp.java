/*
 * Starts the app from its launcher, taps into the main screen and prints the visible texts of both
 * screens. It also saves a PNG of the main window. Texts come from a depth-first walk of each
 * window's view tree. Native graphics mode on the class makes drawing produce real pixels for the
 * screenshot.
 */
package com.teltavia.nanan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command (mvn test -Dtest=StartApp): the app as the host runs it. Robolectric creates the
 * Application from the manifest, then the launcher activity; the stand-in server runs first. It taps into the
 * main screen, prints the texts the screen shows and writes target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestSupport.startServer();
        Activity guide = TestSupport.launch();
        print("启动页", guide);
        guide.findViewById(R.id.tvInNew).performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        // The class to build is taken from the intent's component name, so whichever activity the
        // guide starts is the one shown.
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        // Lets pending loading and layout finish before texts are read and the window is drawn.
        TestSupport.settle();
        print("主界面", main);
        View root = main.getWindow().getDecorView();
        // Sized to the decor view so the image covers the whole window.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File png = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The quality value 100 has no effect for PNG, which is lossless.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    private static void print(String title, Activity activity) {
        System.out.println("== " + title + " (" + activity.getClass().getSimpleName() + ")");
        print(activity.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // Skips views that are not VISIBLE or have no visible rectangle on screen. A skipped group
        // also hides its whole subtree. The indent never grows, so every text line is printed at
        // the same depth.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent);
        }
    }
}
