/*
 * Static helpers that the account tests import wholesale. They start screens with Robolectric and
 * turn the intent a screen started into a running activity. They type into fields and read them by
 * view id, and wait for toasts. They read XListView data rows, shifting positions past the header
 * views. The current user is read back from local user row 1, and texted codes are fetched from
 * the test server's outbox page through TestSupport.http.
 */
package com.teltavia.nanan.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.teltavia.nanan.TestSupport;
import com.teltavia.nanan.dao.UserDao;
import com.teltavia.nanan.dataclass.UserClass;
import com.teltavia.nanan.view.XListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Shared by the account tests: texted codes, driving and reading screens. */
final class Acc {
    private Acc() {
    }

    static UserClass user() {
        // Null until the app has written row 1, so callers need a launch or login first.
        return new UserDao(RuntimeEnvironment.getApplication()).queryForId(1);
    }

    /** The code in the last text the SMS gateway stand-in delivered to phone. */
    static String sms(String phone) {
        // Takes element 0 of the outbox's data array, so it relies on the page listing the latest
        // text first. An empty array throws instead of returning a code.
        return TestSupport.http("/stub/sms/outbox.html", "phone=" + phone).getAsJsonArray("data").get(0).getAsJsonObject().get("code").getAsString();
    }

    static <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** The screen from started, running. */
    static Activity next(Activity from) {
        // Pops the next started intent, so a second call on the same screen sees the one after it,
        // or fails on null.
        return next(shadowOf(from).getNextStartedActivity());
    }

    static Activity next(Intent intent) {
        try {
            // Builds the class named in the intent's component and hands it the intent, so the new
            // screen reads the extras its caller set.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static String started(Activity from) {
        // Pops the intent too, so don't follow it with next on the same screen.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static String toast() {
        // Settles first so that toasts posted by pending callbacks are shown before the latest one
        // is read.
        TestSupport.settle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until the screen shows this toast. */
    static void toast(String text) {
        // Matches only the latest toast, exactly. An earlier toast with this text does not count,
        // and the wait fails after about 15 s.
        TestSupport.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static int rows(XListView list) {
        // The adapter counts header and footer views as rows. For example, 8 entries with 2
        // headers and 1 footer give 5 data rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    static View row(XListView list, int i) {
        // i counts data rows from 0, and the header count turns it into an adapter position.
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    static String row(XListView list, int i, int id) {
        return ((TextView) row(list, i).findViewById(id)).getText().toString();
    }

    /** The shown views of a type under v. */
    static <T extends View> List<T> views(View v, Class<T> type, List<T> out) {
        // Depth-first, parent before children. Only VISIBLE views are added, but children of a
        // hidden group are still visited.
        if (type.isInstance(v) && v.getVisibility() == View.VISIBLE) out.add(type.cast(v));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views(((ViewGroup) v).getChildAt(i), type, out);
        return out;
    }
}
