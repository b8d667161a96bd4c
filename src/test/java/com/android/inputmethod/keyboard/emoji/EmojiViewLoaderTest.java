/*
 * Opens the emoji panel through EmojiViewLoader on a running BrireRa service and checks that
 * tapping the first cell commits its emoji to an EditText. The test routes the service's input
 * connection to the field, hosts a FrameLayout in a service window, loads the panel onto page 1,
 * and lays the panel out at 1080 by 800. It then finds the visible page's grid through findGrid
 * and clicks the first view holder.
 */
package com.android.inputmethod.keyboard.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.inputmethod.keyboard.KeyboardSwitcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.LinkedHashSet;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.services.BrireRa;

/**
 * The emoji panel on the running keyboard service: it opens with the emoji categories of
 * emoji.json, and a tapped emoji reaches the text field through the service.
 */
@RunWith(RobolectricTestRunner.class)
public class EmojiViewLoaderTest {

    @Test
    public void tappedEmojiIsCommittedToTheField() {
        Application app = RuntimeEnvironment.getApplication();
        EditText field = new EditText(app);
        BrireRa service = Robolectric.setupService(BrireRa.class);
        EditorInfo editorInfo = new EditorInfo();
        editorInfo.packageName = app.getPackageName();
        // Setting the connection and editor info directly makes the service's commits land in
        // field, which is what the final assertion reads.
        ReflectionHelpers.setField(service, "mStartedInputConnection", field.onCreateInputConnection(editorInfo));
        ReflectionHelpers.setField(service, "mInputEditorInfo", editorInfo);
        service.onCreateInputView();
        service.onStartInputView(editorInfo, false);

        FrameLayout panel = new FrameLayout(service);
        // The panel sits in a window of the service, as the keyboard's input view does: the
        // emoji pager only builds its pages once attached.
        service.getSystemService(WindowManager.class).addView(panel, new WindowManager.LayoutParams(1080, 800,
                WindowManager.LayoutParams.TYPE_INPUT_METHOD, 0, PixelFormat.OPAQUE));
        // Idling lets the window attach the panel before the loader builds into it.
        shadowOf(Looper.getMainLooper()).idle();
        EmojiViewLoader loader = new EmojiViewLoader(service, KeyboardSwitcher.getInstance(), new LinkedHashSet<>());
        // The 1 passed here is the page the pager is asserted to show afterwards.
        loader.loadView(panel, service, 1, "");
        // Without an explicit measure and layout nothing sizes the panel's children, so the grid
        // would bind no view holders and position 0 would come back null.
        layout(panel);

        ViewPager pager = panel.findViewById(R.id.emojiViewPager);
        assertEquals(1, pager.getCurrentItem());
        RecyclerView grid = findGrid(pager);
        assertNotNull(grid);
        RecyclerView.ViewHolder first = grid.findViewHolderForAdapterPosition(0);
        assertNotNull(first);
        // The click goes to the cell's emojiTextContiner view, and the idle that follows lets the
        // resulting commit reach the field.
        first.itemView.findViewById(R.id.emojiTextContiner).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The field started empty, so its whole text must be exactly the escaped pair that the
        // first cell of page 1 commits.
        assertEquals("\uD83D\uDE00", field.getText().toString());
    }

    private static void layout(View view) {
        // The exact 1080 by 800 specs match the window's size, so the pager's pages get the same
        // width the window gives them.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 800);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The grid of the page the pager shows. */
    private static RecyclerView findGrid(ViewPager pager) {
        // ViewPager also keeps neighbouring pages as children, so the shown page is the one whose
        // left edge equals the pager's scroll X. With full-width pages, page 1 sits at left 1080
        // while scrollX is 1080.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                return page.findViewById(R.id.emoticon_grid);
            }
        }
        // Null when no child lines up, which the caller's assertNotNull then reports.
        return null;
    }
}
