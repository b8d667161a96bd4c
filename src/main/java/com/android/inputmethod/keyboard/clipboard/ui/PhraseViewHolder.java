/*
 * Holds the views for one row of the phrases list, and which views it holds depends on the view
 * type passed in. Type 1 is a saved phrase with a foreground, a background layer, an action
 * background, a title and two phrase text views. Type 0 is the add-shortcut card, which reacts to
 * short taps. The constructor looks each view up once and colors it for the light or dark theme.
 * The adapter then reads or swaps these views through the accessors.
 */
package com.android.inputmethod.keyboard.clipboard.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.android.inputmethod.keyboard.clipboard.QuickReplyEventUtil;
import com.android.inputmethod.keyboard.clipboard.interfaces.PhrasesInterface;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.util.ToastManager;

public final class PhraseViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout demoBg;
    public RelativeLayout foregroundView;
    public LinearLayout backgroundView;
    /**
     * Set only for view type 1. For type 0 both stay null, even though the add layout has its own
     * phrases_textView.
     */
    public TextView mPhraseTextView, mPhraseTextView_demo;
    /**
     * Set only for view type 0, and used only inside the constructor.
     */
    private ImageView mAddItemImageView;
    public TextView tvTitle;
    /**
     * Fixed at construction: 1 means a phrase row and 0 means the add item. Any other value looks
     * up no views, so every view field stays null.
     */
    private int ViewType;

    public PhraseViewHolder(View itemView, int viewType, final PhrasesInterface phrasesInterface
            , Boolean isLight,Context context) {
        super(itemView);
        ViewType = viewType;

        // Each lookup here expects an id from the phrase-row layout, and the color calls below use
        // the results directly, so the inflated layout must match the view type.
        if (ViewType == 1) {
            foregroundView = itemView.findViewById(R.id.rl_foreground);
            backgroundView = itemView.findViewById(R.id.ll_phraseBg);
            demoBg = itemView.findViewById(R.id.ll_phraseBgAction);
            tvTitle = itemView.findViewById(R.id.tv_title);

            mPhraseTextView = itemView.findViewById(R.id.phrases_textView);
            mPhraseTextView_demo = itemView.findViewById(R.id.tv_phrases_textView_view);
            // The light theme pairs the light menu color with dark icons and a black separator and
            // title so they stay visible. The else branch mirrors this with the dark menu color,
            // white lines and light icons.
            if (isLight) {
                // demoBg and the ll_phraseBg layout, which is also stored as backgroundView, get
                // the same color, so both layers behind the foreground match.
                demoBg.setBackgroundColor(ContextCompat.getColor(context, R.color.bottomMenuColorLight));
                ((LinearLayout) itemView.findViewById(R.id.ll_phraseBg)).setBackgroundColor(ContextCompat.getColor(context, R.color.bottomMenuColorLight));
                ((ImageView) itemView.findViewById(R.id.edit_icon_view)).setImageDrawable(VectorDrawableCompat.create(context.getResources(), R.drawable.edit_icon_dark, null));
                itemView.findViewById(R.id.view_separator).setBackgroundColor(ContextCompat.getColor(context, com.brinetia.R.color.black));
                itemView.findViewById(R.id.view_separator_demo).setBackgroundColor(ContextCompat.getColor(context, com.brinetia.R.color.black));
                tvTitle.setTextColor(ContextCompat.getColor(context, com.brinetia.R.color.black));
                ((ImageView) itemView.findViewById(R.id.delete_icon_view)).setImageDrawable(VectorDrawableCompat.create(context.getResources(), R.drawable.delete_dark_icon, null));
                ((ImageView) itemView.findViewById(R.id.edit_icon)).setImageDrawable(VectorDrawableCompat.create(context.getResources(), R.drawable.edit_icon_dark, null));
                ((ImageView) itemView.findViewById(R.id.delete_icon)).setImageDrawable(VectorDrawableCompat.create(context.getResources(), R.drawable.delete_dark_icon, null));
            } else {
                demoBg.setBackgroundColor(ContextCompat.getColor(context, R.color.bottomMenuColorDark));
                ((LinearLayout) itemView.findViewById(R.id.ll_phraseBg)).setBackgroundColor(ContextCompat.getColor(context, R.color.bottomMenuColorDark));
                ((ImageView) itemView.findViewById(R.id.edit_icon_view)).setImageDrawable(VectorDrawableCompat.create(context.getResources(), R.drawable.edit_icon_light, null));
                itemView.findViewById(R.id.view_separator).setBackgroundColor(ContextCompat.getColor(context, com.brinetia.R.color.white));
                tvTitle.setTextColor(ContextCompat.getColor(context, com.brinetia.R.color.white));
                itemView.findViewById(R.id.view_separator_demo).setBackgroundColor(ContextCompat.getColor(context, com.brinetia.R.color.white));
                ((ImageView) itemView.findViewById(R.id.delete_icon_view)).setImageDrawable(VectorDrawableCompat.create(context.getResources(), R.drawable.delete_white_icon, null));
                ((ImageView) itemView.findViewById(R.id.edit_icon)).setImageDrawable(VectorDrawableCompat.create(context.getResources(), R.drawable.edit_icon_light, null));
                ((ImageView) itemView.findViewById(R.id.delete_icon)).setImageDrawable(VectorDrawableCompat.create(context.getResources(), R.drawable.delete_white_icon, null));

            }
        }
        // This is not an else-if, but ViewType holds a single value, so at most one of the two
        // branches runs.
        if (ViewType == 0) {

            mAddItemImageView = itemView.findViewById(R.id.add_phrase_item);
            ((TextView) itemView.findViewById(R.id.phrases_textView)).setText(context.getResources().getString(R.string.add_new_shortcut));
            if (isLight) {
                mAddItemImageView.setImageDrawable(VectorDrawableCompat.create(context.getResources(), R.drawable.ic_list_icon_add, null));
                ((TextView) itemView.findViewById(R.id.phrases_textView)).setTextColor(ContextCompat.getColor(context, R.color.bottomMenuColorDark));
                ((CardView) itemView.findViewById(R.id.card_add_shortcut)).setCardBackgroundColor(ContextCompat.getColor(context, R.color.heading_bg_colorLight));
            } else {
                mAddItemImageView.setImageDrawable(VectorDrawableCompat.create(context.getResources(), R.drawable.ic_add_dark, null));
                ((TextView) itemView.findViewById(R.id.phrases_textView)).setTextColor(ContextCompat.getColor(context, com.brinetia.R.color.white));
                ((CardView) itemView.findViewById(R.id.card_add_shortcut)).setCardBackgroundColor(ContextCompat.getColor(context, R.color.heading_bg_colorDark));
            }
            // The listener returns true for every event, which keeps the gesture's later events,
            // including ACTION_UP, coming to this view. No separate click listener is involved.
            itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // A short press counts as a tap on the add-shortcut item
                        if (event.getEventTime() - event.getDownTime() < 200) {
                            // Reached only on a release within 200 ms of the press. For example, a
                            // press at 1000 ms and a release at 1150 ms gives 150, which counts,
                            // while a release at 1250 ms gives 250 and does nothing. The event is
                            // logged before the orientation check, so it is recorded even in
                            // landscape.
                            QuickReplyEventUtil.Companion.onAddShorCutClick();
                            // In landscape the add action is refused with a toast. Only portrait
                            // orientation calls phraseItemAddItem on the interface.
                            if (context.getResources().getConfiguration().orientation
                                    == Configuration.ORIENTATION_LANDSCAPE) {
                                ToastManager.getInstance().showToast(context.getResources().getString(R.string.switch_portait_add_reply));
                            } else {
                                phrasesInterface.phraseItemAddItem();
                            }
                        }
                        // Returning true on ACTION_UP consumes the release whether or not it
                        // counted as a tap.
                        return true;
                    }
                    return true;
                }
            });

        }

    }

    public int getViewType() {
        return ViewType;
    }

    /**
     * Changing the type here does not look views up again; the view fields keep whatever the
     * constructor found.
     */
    public void setViewType(int ViewType) {
        this.ViewType = ViewType;
    }

    /**
     * Returns null for an add-item holder (type 0).
     */
    public TextView getMPhraseTextView() {
        return mPhraseTextView;
    }

    public void setMPhraseTextView(TextView mPhraseTextView) {
        this.mPhraseTextView = mPhraseTextView;
    }

    public TextView getMPhraseTextView_demo() {
        return mPhraseTextView_demo;
    }

    public void setMPhraseTextView_demo(TextView mPhraseTextView_demo) {
        this.mPhraseTextView_demo = mPhraseTextView_demo;
    }

    /**
     * The foreground, background and demoBg views are all null unless the holder was built as type
     * 1.
     */
    public RelativeLayout getForegroundView() {
        return foregroundView;
    }

    public void setForegroundView(RelativeLayout foregroundView) {
        this.foregroundView = foregroundView;
    }

    public LinearLayout getBackgroundView() {
        return backgroundView;
    }

    public void setBackgroundView(LinearLayout backgroundView) {
        this.backgroundView = backgroundView;
    }

    public LinearLayout getDemoBg() {
        return demoBg;
    }

    public void setDemoBg(LinearLayout demoBg) {
        this.demoBg = demoBg;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public void setTvTitle(TextView tvTitle) {
        this.tvTitle = tvTitle;
    }
}
