package com.teltavia.nanan.politics;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teltavia.nanan.TestSupport;
import com.teltavia.nanan.conversation.customview.DropMenu;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayList;
import java.util.List;

/** Hosts a tab fragment as the main screen does, and reads and taps list rows and drop menus. */
final class Screens {
    /**
     * Static helpers only; never instantiated.
     */
    private Screens() {
    }

    /** The text of view id in every list row (headers and footers left out), as the adapter draws them. */
    static List<String> rows(ListView list, int id) {
        List<String> out = new ArrayList<>();
        for (View row : rowViews(list)) out.add(((TextView) row.findViewById(id)).getText().toString());
        return out;
    }

    /**
     * Each row is drawn fresh with getView(i, null, list), so rows off screen are read too and no
     * recycled view is reused.
     */
    static List<View> rowViews(ListView list) {
        ListAdapter a = list.getAdapter();
        List<View> out = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++) {
            if (a.getItemViewType(i) != AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER) out.add(a.getView(i, null, list));
        }
        return out;
    }

    /** Taps the list row whose view id shows text. */
    static void tapRow(ListView list, int id, String text) {
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            // Headers and footers are skipped but i stays the adapter position, which
            // performItemClick expects.
            if (a.getItemViewType(i) == AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER) continue;
            View row = a.getView(i, null, list);
            if (((TextView) row.findViewById(id)).getText().toString().equals(text)) {
                list.performItemClick(row, i, a.getItemId(i));
                return;
            }
        }
        // Fails the test when no row shows the text.
        throw new AssertionError("no row " + text);
    }

    /** Opens the drop menu and taps its item at position. */
    static void pick(DropMenu menu, int position) {
        menu.performClick();
        // Takes the app's latest popup to be this menu's list, so pick must follow the click at
        // once.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = (ListView) ((ViewGroup) popup.getContentView()).getChildAt(0);
        // The position is also passed as the item id.
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
    }

    /** Waits for the screen started for a result (activity records are shared, so others are skipped). */
    static IntentForResult startedForResult(Activity a, Class<?> screen) {
        return startedForResult(a, screen.getName());
    }

    /** The same for a screen named by its class name or its intent action. */
    static IntentForResult startedForResult(Activity a, String screen) {
        // A one-slot array so the lambda can hand back its result.
        IntentForResult[] found = new IntentForResult[1];
        TestSupport.waitUntil(() -> {
            // Each poll consumes the next started activity; non-matching ones are dropped and
            // cannot be found later.
            IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
            if (next != null && (screen.equals(next.intent.getAction()) || next.intent.getComponent() != null
                    && next.intent.getComponent().getClassName().equals(screen))) found[0] = next;
            return found[0] != null;
        });
        return found[0];
    }

    /** Waits for the screen started with startActivity (or for a result), skipping others. */
    static Intent started(Activity a, Class<?> screen) {
        Intent[] found = new Intent[1];
        TestSupport.waitUntil(() -> {
            // Same as above: activities that do not match are consumed and lost.
            Intent next = shadowOf(a).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(screen.getName())) found[0] = next;
            return found[0] != null;
        });
        return found[0];
    }

    static String menuTitle(DropMenu menu) {
        return ((TextView) menu.getChildAt(0)).getText().toString();
    }
}
