/*
 * Holds the views of one row in the clipboard list and styles them for a light or dark theme when
 * the row is built. The constructor fills the view fields only when the view type equals
 * ClipBoardAdapter.ITEM_CLIPBOARD_TYPE; for any other type every field stays null. The getters
 * then guard those fields the way Kotlin lateinit properties do, throwing instead of returning
 * null, while the public fields and setters bypass that guard.
 */
package com.android.inputmethod.keyboard.clipboard.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import hindi.keyboard.hindi.stickers.app.R;

import kotlin.UninitializedPropertyAccessException;

public final class ClipboardViewholder extends RecyclerView.ViewHolder {
    /**
     * These fields are public and nullable: direct reads skip the checks in the getters below, so
     * code that reads them must allow for null on rows of other view types.
     */
    public LinearLayout backgroundView;
    public TextView clipTextView;
    public ImageView clipboardMark;
    public RelativeLayout foregroundView;
    public ToggleButton mClipboardToggleButton;
    public TextView tvTitle;
    public ConstraintLayout undoView;

    /**
     * Builds the holder and, for clip rows, binds and themes its views. isLightTheme is a Boolean
     * object, so passing null throws a NullPointerException when the theme check unboxes it, but
     * only on the clip-row path.
     */
    public ClipboardViewholder(View itemView, int viewType, Context context, Boolean isLightTheme) {
        super(itemView);
        // Only clip rows (view type 0) carry these views.
        if (viewType == ClipBoardAdapter.ITEM_CLIPBOARD_TYPE) {
            // These ids must exist in the inflated row layout: findViewById returns null for a
            // missing id, and the later setText and setBackground calls would then throw a
            // NullPointerException.
            this.clipTextView = (TextView) itemView.findViewById(R.id.clip_textView);
            this.tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            // The title text comes from resources at creation, so it is the same for every clip
            // row.
            this.tvTitle.setText(context.getResources().getString(R.string.recent));
            this.mClipboardToggleButton = (ToggleButton) itemView.findViewById(R.id.clipboard_toggle_btn);
            this.foregroundView = (RelativeLayout) itemView.findViewById(R.id.rl_forground);
            this.backgroundView = (LinearLayout) itemView.findViewById(R.id.ll_clipBg);
            this.clipboardMark = (ImageView) itemView.findViewById(R.id.clipboard_pin);
            this.undoView = (ConstraintLayout) itemView.findViewById(R.id.ll_clipUndo);
            // The delete, undo and deleted labels are found locally and given text from string
            // resources. They are not kept as fields, so nothing outside the constructor can reach
            // them through this holder.
            TextView deleteText = (TextView) itemView.findViewById(R.id.tv_deleteText);
            deleteText.setText(context.getResources().getString(R.string.slide_to_delete));
            TextView undoText = (TextView) itemView.findViewById(R.id.tv_undoText);
            undoText.setText(context.getResources().getString(R.string.undo));
            TextView textDeleted = (TextView) itemView.findViewById(R.id.tv_textDeleted);
            textDeleted.setText(context.getResources().getString(R.string.clip_deleted));
            // Light theme: grey corner backgrounds on the undo and background layouts, the dark
            // delete icon, the return_undo image, and dark_theme_bg as the colour of the three
            // labels.
            if (isLightTheme) {
                this.tvTitle.setTextColor(ContextCompat.getColor(context, com.brinetia.R.color.black));
                this.undoView.setBackground(ContextCompat.getDrawable(context, R.drawable.background_corner_grey_appswitcher));
                ImageView deleteIcon = (ImageView) itemView.findViewById(R.id.delete_icon);
                // The delete icon is set as the view background, not as its image source, through
                // VectorDrawableCompat with no theme.
                deleteIcon.setBackground(VectorDrawableCompat.create(context.getResources(), R.drawable.delete_dark_icon, null));
                ((TextView) itemView.findViewById(R.id.tv_deleteText)).setTextColor(ContextCompat.getColor(context, R.color.dark_theme_bg));
                this.backgroundView.setBackground(ContextCompat.getDrawable(context, R.drawable.background_corner_grey_appswitcher));
                ((ImageView) itemView.findViewById(R.id.undo_icon)).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.return_undo));
                ((TextView) itemView.findViewById(R.id.tv_undoText)).setTextColor(ContextCompat.getColor(context, R.color.dark_theme_bg));
                ((TextView) itemView.findViewById(R.id.tv_textDeleted)).setTextColor(ContextCompat.getColor(context, R.color.dark_theme_bg));
            } else {
                // Dark theme: the matching set, with the dark-theme corner background, white-named
                // icons, and light_theme_bg or white as the label colours.
                this.tvTitle.setTextColor(ContextCompat.getColor(context, com.brinetia.R.color.white));
                this.undoView.setBackground(ContextCompat.getDrawable(context, R.drawable.background_corner_dark_theme_appswitcher));
                ImageView deleteIcon = (ImageView) itemView.findViewById(R.id.delete_icon);
                deleteIcon.setBackground(VectorDrawableCompat.create(context.getResources(), R.drawable.delete_white_icon, null));
                ((TextView) itemView.findViewById(R.id.tv_deleteText)).setTextColor(ContextCompat.getColor(context, R.color.light_theme_bg));
                ((ImageView) itemView.findViewById(R.id.undo_icon)).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.return_undo_white));
                ((TextView) itemView.findViewById(R.id.tv_undoText)).setTextColor(ContextCompat.getColor(context, com.brinetia.R.color.white));
                ((TextView) itemView.findViewById(R.id.tv_textDeleted)).setTextColor(ContextCompat.getColor(context, com.brinetia.R.color.white));
                this.backgroundView.setBackground(ContextCompat.getDrawable(context, R.drawable.background_corner_dark_theme_appswitcher));
            }
            // Runs after either theme branch, so the toggle gets the same check_uncheck_toggle
            // background in both themes.
            this.mClipboardToggleButton.setBackground(VectorDrawableCompat.create(context.getResources(), R.drawable.check_uncheck_toggle, null));
        }
    }

    /**
     * Returns the clip text view, or throws UninitializedPropertyAccessException if it is null, as
     * on a non-clip row or after setClipTextView(null). Each getter below follows the same check.
     */
    public final TextView getClipTextView() {
        TextView textView = this.clipTextView;
        if (textView != null) {
            return textView;
        }
        throw new UninitializedPropertyAccessException("lateinit property clipTextView has not been initialized");
    }

    /**
     * Like every setter here, this stores the value without a null check, so passing null makes
     * the matching getter throw afterwards.
     */
    public final void setClipTextView(TextView textView) {
        this.clipTextView = textView;
    }

    public final TextView getTvTitle() {
        TextView textView = this.tvTitle;
        if (textView != null) {
            return textView;
        }
        throw new UninitializedPropertyAccessException("lateinit property tvTitle has not been initialized");
    }

    public final void setTvTitle(TextView textView) {
        this.tvTitle = textView;
    }

    public final ImageView getClipboardMark() {
        ImageView imageView = this.clipboardMark;
        if (imageView != null) {
            return imageView;
        }
        throw new UninitializedPropertyAccessException("lateinit property clipboardMark has not been initialized");
    }

    public final void setClipboardMark(ImageView imageView) {
        this.clipboardMark = imageView;
    }

    public final ToggleButton getMClipboardToggleButton() {
        ToggleButton toggleButton = this.mClipboardToggleButton;
        if (toggleButton != null) {
            return toggleButton;
        }
        throw new UninitializedPropertyAccessException("lateinit property mClipboardToggleButton has not been initialized");
    }

    public final void setMClipboardToggleButton(ToggleButton toggleButton) {
        this.mClipboardToggleButton = toggleButton;
    }

    public final RelativeLayout getForegroundView() {
        RelativeLayout relativeLayout = this.foregroundView;
        if (relativeLayout != null) {
            return relativeLayout;
        }
        throw new UninitializedPropertyAccessException("lateinit property foregroundView has not been initialized");
    }

    public final void setForegroundView(RelativeLayout relativeLayout) {
        this.foregroundView = relativeLayout;
    }

    public final ConstraintLayout getUndoView() {
        ConstraintLayout constraintLayout = this.undoView;
        if (constraintLayout != null) {
            return constraintLayout;
        }
        throw new UninitializedPropertyAccessException("lateinit property undoView has not been initialized");
    }

    public final void setUndoView(ConstraintLayout constraintLayout) {
        this.undoView = constraintLayout;
    }

    public final LinearLayout getBackgroundView() {
        LinearLayout linearLayout = this.backgroundView;
        if (linearLayout != null) {
            return linearLayout;
        }
        throw new UninitializedPropertyAccessException("lateinit property backgroundView has not been initialized");
    }

    public final void setBackgroundView(LinearLayout linearLayout) {
        this.backgroundView = linearLayout;
    }
}
