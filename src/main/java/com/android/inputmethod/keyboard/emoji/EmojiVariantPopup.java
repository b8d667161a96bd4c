/*
 * Shows a popup grid of an emoji's base form and its skin variants above the tapped key. The list
 * comes from the Emoji for the requested version, with the base emoji put first. A 26-item list
 * uses a separate layout: the base gets its own view and the other 25 fill a 5×5 grid. Tapping any
 * item saves it as the emoji's default skin, queues it in EmojiUnicodeMapper for a later sync,
 * tells the listener and closes the popup. The window is held in a static field, so there is at
 * most one popup across all instances.
 */
package com.android.inputmethod.keyboard.emoji;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;
import androidx.emoji.widget.EmojiTextView;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.analytics.KeyboardThemeManager;
import hindi.keyboard.hindi.stickers.app.util.DisplayUtils2;

import java.util.ArrayList;
import java.util.List;

public final class EmojiVariantPopup {
    private static PopupWindow popupWindow;
    private final VariantsPopupInterface mListener;

    EmojiVariantPopup(final VariantsPopupInterface listener) {
        mListener = listener;
    }

    void show(final View v, final Emoji emoji, final int position, int margin, int emojiVersion) {
        // Closes any popup that is still open before building a new one, since the static field is
        // about to be replaced.
        dismiss();

        final List<String> list = new ArrayList<>(emoji.getSkinTypes(emojiVersion));
        list.add(0, emoji.getEmoji());

        final LayoutInflater inflater = LayoutInflater.from(v.getContext());
        // 26 means the base plus 25 variants; that case drops the item margin and uses the
        // dedicated layout.
        int layoutId = list.size() == 26 ? R.layout.emoji_skin_popup_fitzpatrick : R.layout.emoji_skin_popup;
        if (list.size() == 26) {
            margin = 0;
        }

        final View popup = View.inflate(v.getContext(), layoutId, null);
        final GridLayout grid = popup.findViewById(R.id.emoji_grid);

        final int numColumns;
        final int numRows;
        final int itemSize = DisplayUtils2.dpToPx(45, v.getContext());
        int height;
        int gap = 1;
        if (list.size() == 26) {
            grid.setOrientation(GridLayout.HORIZONTAL);
            final EmojiTextView textView = popup.findViewById(R.id.emojiText);
            // Takes the base out of the list, leaving the 25 variants for the 5×5 grid.
            String baseEmoji = list.remove(0);
            textView.setText(baseEmoji);
            textView.setOnClickListener(clickedView -> {
                if (mListener != null) {
                    // The default is saved only when a listener exists; the popup closes either
                    // way.
                    emoji.setDefaultSkin(baseEmoji);
                    EmojiUnicodeMapper.getInstance().addDefaultEmojiMapping(emoji.getEmoji(), baseEmoji);
                    mListener.onVariantSelection(emoji, position);
                }
                dismiss();
            });
            numRows = 5;
            numColumns = 5;
            gap = 2;
            height = itemSize * 6;
        } else {
            // Picks a column count that fills the rows when possible. For example, 8 items give 4
            // columns and 2 rows, 6 items give 6 columns and 1 row, and 7 items give 5 columns and
            // ceil(7/5) = 2 rows.
            if (list.size() % 4 == 0) {
                numColumns = 4;
            } else if (list.size() % 6 == 0) {
                numColumns = 6;
            } else {
                numColumns = 5;
            }
            numRows = (int) Math.ceil((float) list.size() / numColumns);
            height = itemSize * numRows;
        }

        // The height adds the item margin above and below. The width wraps the grid.
        popupWindow = new PopupWindow(popup, ViewGroup.LayoutParams.WRAP_CONTENT, height + margin * 2);

        grid.setRowCount(numRows);
        grid.setColumnCount(numColumns);

        for (final String variant : list) {
            final EmojiTextView textView = (EmojiTextView) inflater.inflate(R.layout.emoji_item, grid, false);
            textView.setText(variant);
            ((GridLayout.LayoutParams) textView.getLayoutParams()).setMargins(margin, margin, margin, margin);
            textView.setOnClickListener(v12 -> {
                if (mListener != null) {
                    emoji.setDefaultSkin(variant);
                    EmojiUnicodeMapper.getInstance().addDefaultEmojiMapping(emoji.getEmoji(), variant);
                    mListener.onVariantSelection(emoji, position);
                }
                dismiss();
            });
            grid.addView(textView);
        }

        popupWindow.setOutsideTouchable(true);
        // Tints the rounded shape layer of the background to match the theme, then uses the whole
        // layer list as the window background.
        final LayerDrawable layerDrawable = (LayerDrawable) ContextCompat.getDrawable(v.getContext(),
                R.drawable.rounded_transparent_popup_skin);
        final GradientDrawable shapeDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.shape_round);
        if (KeyboardThemeManager.getInstance().getTheme().isLightTheme()) {
            shapeDrawable.setColor(ContextCompat.getColor(v.getContext(), R.color.light_theme_bg));
        } else {
            shapeDrawable.setColor(ContextCompat.getColor(v.getContext(), R.color.dark_theme_bg));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popupWindow.setElevation(DisplayUtils2.dpToPx(5, v.getContext()));
        }
        popupWindow.setBackgroundDrawable(layerDrawable);

        // The negative y offset lifts the popup above the key by rows plus gap times the key
        // height. For example, 2 rows, gap 1 and a 40 px key give 120 px plus 2 dp.
        int offset = ((numRows + gap) * v.getHeight()) + DisplayUtils2.dpToPx(2, v.getContext());
        // Showing is posted to the view's queue. The null check skips it if dismiss() ran before
        // the post executed.
        v.post(() -> {
            if (popupWindow != null) {
                popupWindow.showAsDropDown(v, 0, -offset);
            }
        });
    }

    /**
     * Static, so any caller can close the current popup; clearing the field also stops a pending
     * post from showing it.
     */
    public static void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    public interface VariantsPopupInterface {
        void onVariantSelection(Emoji emoji, int position);
    }
}
