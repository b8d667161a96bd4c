/*
 * Starts the keyboard service, copies text through the system ClipboardManager, and inspects what
 * the clipboard panel and its database then hold. Saving a clip finishes off the main thread and
 * posts its result back, so each copy is followed by settle(). openPanel() builds a ShortcutView
 * from KeyboardSwitcher's themed context and lays it out twice around a settle(), so that the list
 * binds the loaded rows. shownClips() reads the visible texts from the list's child views.
 */
package com.android.inputmethod.keyboard.clipboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.clipboard.model.ClipboardModel;
import com.android.inputmethod.keyboard.clipboard.prefs.ClipboardPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.analytics.KeyboardThemeManager;
import hindi.keyboard.hindi.stickers.app.roomDB.BobbleRoomDB;
import hindi.keyboard.hindi.stickers.app.services.BrireRa;

/**
 * The clipboard panel of the running keyboard: a text copied anywhere is kept, and shows in the
 * panel's list; a pinned clip comes first.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortcutViewTest {

    @Test
    public void copiedClipShowsInTheClipboardPanel() {
        // The copies below reach the database only while this service is running.
        BrireRa service = Robolectric.setupService(BrireRa.class);
        copy(service, "first copy");
        copy(service, "second copy");

        List<String> shown = shownClips(openPanel(service));

        assertTrue(shown.toString(), shown.contains("first copy"));
        assertTrue(shown.toString(), shown.contains("second copy"));
    }

    @Test
    public void copyingAPinnedClipAgainKeepsItPinned() {
        BrireRa service = Robolectric.setupService(BrireRa.class);
        copy(service, "meet at six");
        // findByClipboard looks the row up by its exact text; marking the row and updating it pins
        // that clip.
        ClipboardModel clip = BobbleRoomDB.getInstance().getClipboardDao().findByClipboard("meet at six");
        clip.setMarked(true);
        BobbleRoomDB.getInstance().getClipboardDao().update(clip);
        copy(service, "other text");
        // The assertion requires that copying the pinned text again leaves its row marked, so a
        // repeated copy must not replace it with an unmarked row.
        copy(service, "meet at six");

        assertTrue(BobbleRoomDB.getInstance().getClipboardDao().findByClipboard("meet at six").isMarked());
    }

    @Test
    public void theSwitchTurnsTheClipboardOffInThePanel() {
        BrireRa service = Robolectric.setupService(BrireRa.class);
        ShortcutView panel = openPanel(service);

        ((SwitchCompat) panel.findViewById(R.id.switch_clipboardSetting)).setChecked(false);

        // setChecked calls the switch listener synchronously, so the preference and heading can be
        // read at once without settling.
        assertFalse(ClipboardPrefs.getInstance().isClipboardEnabled());
        TextView heading = panel.findViewById(R.id.tv_clipboardDisableHeading);
        assertEquals(service.getString(R.string.bobble_clipboard_is_off), heading.getText().toString());
    }

    private static void copy(Context context, String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setPrimaryClip(ClipData.newPlainText("", text));
        settle();
    }

    private static ShortcutView openPanel(Context context) {
        // Built as the keyboard builds its panels: from its themed context.
        ShortcutView panel = new ShortcutView(KeyboardSwitcher.getInstance().mThemeContext,
                ClipboardPrefs.getInstance().getKeyboardUnpinnedClipsExpiryTime() * 1000L,
                KeyboardThemeManager.getInstance().getTheme());
        panel.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        panel.layout(0, 0, 1080, 800);
        // The first pass can run before the clips reach the list. A RecyclerView adds child views
        // only during layout, so the second pass after settle() is what creates rows for them.
        settle();
        panel.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        panel.layout(0, 0, 1080, 800);
        return panel;
    }

    /** The texts the panel's list shows, top first. */
    private static List<String> shownClips(ShortcutView panel) {
        RecyclerView list = panel.findViewById(R.id.common_clipboard_recyclerView);
        List<String> texts = new ArrayList<>();
        // Only children the RecyclerView has laid out are read, so rows that fall beyond the
        // 800-pixel height are not counted.
        for (int i = 0; i < list.getChildCount(); i++) {
            collectTexts(list.getChildAt(i), texts);
        }
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Lets the io-thread database work finish and its results reach the main thread. */
    private static void settle() {
        // Fifty rounds of idling the main looper and sleeping 20 ms give background work about one
        // second of real time. An interrupt ends the wait early.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        // A last idle runs anything posted during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
