/*
 * Reads and drives screens for the shoot tests mostly by shown text rather than view ids. texts
 * collects visible TextView texts in tree order, and shows, row and the dialog helpers build on
 * that search. Several helpers idle the main looper first, so pending layout, scrolling or dialog
 * shows are done before views are read or tapped. next turns a recorded start into a live
 * activity, and returnResult later hands that activity's result back to its starter.
 * addDevicePictures fills a media store with real image files.
 */
package com.teltavia.nanan.shoot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.FakeMediaProvider;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Reads what a screen shows and acts on it as a user does. */
final class Screen {
    private Screen() {
    }

    /** The texts of the shown views under v, in order. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // A hidden view hides its whole subtree: neither it nor any child is collected.
        if (v.getVisibility() != View.VISIBLE) return out;
        // Pre-order, so a parent's text comes before its children's.
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    static boolean shows(View v, String text) {
        return texts(v).contains(text);
    }

    static boolean shows(Activity a, String text) {
        return shows(a.getWindow().getDecorView(), text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The row of the list that shows text, scrolled into view. */
    static View row(ListView list, String text) {
        // Scrolls one position per round, for at most getCount rounds, and each check covers only
        // the children laid out at that time; the looper is idled after setSelection so the next
        // check sees the new layout.
        for (int p = 0; p < list.getCount(); p++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (shows(list.getChildAt(i), text)) return list.getChildAt(i);
            }
            list.setSelection(p);
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Taps cell i of a grid. */
    static void tapCell(AdapterView<?> grid, int i) {
        // Idles first so the grid has laid out its children; the index i is used both as child
        // index and as position, which match only while the grid shows from position 0.
        shadowOf(Looper.getMainLooper()).idle();
        grid.performItemClick(grid.getChildAt(i), i, i);
    }

    /** The dialog on top, its content. */
    static View dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        // Null when the latest dialog has been dismissed.
        return d.isShowing() ? d.getWindow().getDecorView() : null;
    }

    /** Taps what shows text in the dialog on top (a tile, a button). */
    static void tapInDialog(String text) {
        View v = textView(dialog(), text);
        if (v == null) throw new AssertionError("the dialog shows no " + text + ": " + texts(dialog()));
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    private static View textView(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        // Depth-first search; the first matching TextView in child order wins.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = textView(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Drags a finger down (dy > 0) or up (dy < 0) over the list. */
    static void pull(ListView list, int dy) {
        // Pulling down starts from the top row and pulling up from the last, so the list sits at
        // the edge the pull acts on.
        list.setSelection(dy > 0 ? 0 : list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        // The drag runs along the vertical centre line: down at the middle, then ten moves 10 ms
        // apart each adding a tenth of dy, then up at 200 ms at y + dy; for dy = 300 the moves
        // land at y+30, y+60, … y+300.
        int x = list.getWidth() / 2, y = list.getHeight() / 2;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** The screen the activity started last (for a result or not), created and shown. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Peeks first, so a wrong screen leaves the record in place and the error names what was
        // started; only a match is consumed.
        Intent intent = shadowOf(from).peekNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent + ", not " + type.getSimpleName());
        }
        shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the result the finished screen set back to the screen that started it. */
    static void returnResult(Activity from, Activity finished) {
        // The finished screen's own intent identifies the request, so the starter gets the result
        // code and data that screen set.
        shadowOf(from).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    /** Puts n pictures on the device: media store rows with their image files. */
    static void addDevicePictures(int n) throws Exception {
        // Each inserted row's DATA column is read back, and a real 64×48 PNG is written at that
        // path, so code that decodes the file finds an image.
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        for (int i = 0; i < n; i++) {
            ContentValues v = new ContentValues();
            v.put(MediaStore.Images.Media.DISPLAY_NAME, "photo" + i + ".png");
            v.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
            try (Cursor c = resolver.query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
                c.moveToFirst();
                writePicture(new File(c.getString(0)));
            }
        }
    }

    private static void writePicture(File file) throws Exception {
        // Creates the parent folders first, since the media path may not exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
