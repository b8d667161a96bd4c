/*
 * A strip that asks for a rating of one to five stars and then swaps to one of two follow-up
 * panels. init inflates the layout and wires every click handler. Tapping a star records the
 * rating and lights that star and all stars before it. After 100 ms the strip shows the store
 * panel for a rating of 5, or the feedback panel for any other rating. Each panel's action text
 * sends the stored rating through the StripCallback, and each panel's back key returns to the
 * stars. Any setVisibility call puts the star panel back with no star lit.
 */
package com.android.inputmethod.keyboard.rating;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.topbar.StripCallback;

import java.util.ArrayList;
import java.util.List;

public class RatingStripView extends RelativeLayout {

    /**
     * Names the three panels; exactly one is visible at a time.
     */
    private enum VIEW_TYPE {
        VIEW_RATINGS,
        VIEW_PLAYSTORE,
        VIEW_FEEDBACK,
    }

    /**
     * The five star views in layout order, so index i stands for rating i + 1. onRatingTapped
     * depends on this order.
     */
    private List<View> mStarsViewList = new ArrayList<>();
    private StripCallback mRatingStripViewListener;
    /**
     * The last tapped rating, from 1 to 5. It is 0 until a star is tapped, and setVisibility does
     * not clear it.
     */
    private int mRatings;
    private View mStarsView, mFeedbackView, mPlayStoreView;

    public RatingStripView(Context context) {
        super(context);
        init();
    }

    public RatingStripView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RatingStripView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Hides the other two panels with GONE rather than INVISIBLE, so they take no space in the
     * layout.
     */
    private void showRatingView(VIEW_TYPE visible) {
        switch (visible) {
            case VIEW_RATINGS:
                mPlayStoreView.setVisibility(GONE);
                mFeedbackView.setVisibility(GONE);
                mStarsView.setVisibility(VISIBLE);
                break;
            case VIEW_PLAYSTORE:
                mPlayStoreView.setVisibility(VISIBLE);
                mFeedbackView.setVisibility(GONE);
                mStarsView.setVisibility(GONE);
                break;
            case VIEW_FEEDBACK:
                mPlayStoreView.setVisibility(GONE);
                mFeedbackView.setVisibility(VISIBLE);
                mStarsView.setVisibility(GONE);
                break;
        }
    }

    public void setActionListener(StripCallback listener) {
        mRatingStripViewListener = listener;
    }

    @Override
    public void setVisibility(int visibility) {
        // Runs on every call, whether the strip is being shown or hidden, so it always reappears
        // on the star panel with no stars lit.
        super.setVisibility(visibility);
        showRatingView(VIEW_TYPE.VIEW_RATINGS);
        if (mStarsViewList != null) {
            for (int i = 0; i < mStarsViewList.size(); i++) {
                mStarsViewList.get(i).setSelected(false);
            }
        }
    }

    private void init() {
        // If no inflater is returned, nothing is inflated and every view field stays null.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            // Inflates with this view as the root, so the layout's views become children and the
            // findViewById calls below can find them.
            inflater.inflate(R.layout.layout_rating_strip_view, this);

            //for rating
            mStarsView = findViewById(R.id.l_icons_layout);
            AppCompatImageView cancelKey = findViewById(R.id.cancel_key);
            // Added in rating order; a star's position in this list plus one is its rating.
            mStarsViewList.add(findViewById(R.id.rate_one_key));
            mStarsViewList.add(findViewById(R.id.rate_two_key));
            mStarsViewList.add(findViewById(R.id.rate_three_key));
            mStarsViewList.add(findViewById(R.id.rate_four_key));
            mStarsViewList.add(findViewById(R.id.rate_five_key));

            //for rating below 5
            mFeedbackView = findViewById(R.id.feedback_layout);
            AppCompatImageView feedbackBack = findViewById(R.id.feedback_back_key);
            TextView giveFeedback = findViewById(R.id.give_feedback_text);

            //for rating 5
            mPlayStoreView = findViewById(R.id.play_store_layout);
            AppCompatImageView playstoreBack = findViewById(R.id.feedback_back_playstore_key);
            TextView rateNow = findViewById(R.id.rate_now_text);

            // Only notifies the callback; the strip does not hide itself here.
            cancelKey.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mRatingStripViewListener != null) {
                        mRatingStripViewListener.onStripHidden();
                    }
                }
            });

            for (int i = 0; i < mStarsViewList.size(); i++) {
                // The index is copied into a final local so each listener keeps its own value from
                // 0 to 4.
                final int position = i;
                mStarsViewList.get(i).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRatingTapped(position);
                    }
                });
            }

            // Returns to the stars without clearing mRatings or the lit stars.
            feedbackBack.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRatingView(VIEW_TYPE.VIEW_RATINGS);
                }
            });

            // Both follow-up panels make this same onIconClicked call with the stored rating; the
            // call does not say which panel was tapped.
            giveFeedback.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mRatingStripViewListener != null) {
                        mRatingStripViewListener.onIconClicked(mRatings);
                    }
                }
            });

            playstoreBack.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRatingView(VIEW_TYPE.VIEW_RATINGS);
                }
            });

            rateNow.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mRatingStripViewListener != null) {
                        mRatingStripViewListener.onIconClicked(mRatings);
                    }
                }
            });

        }
    }

    private void onRatingTapped(int position) {
        // Example: tapping the third star gives position 2, so mRatings becomes 3, stars 0 to 2
        // are selected and stars 3 and 4 are cleared.
        mRatings = position + 1;
        for (int i = 0; i < mStarsViewList.size(); i++) {
            if (i <= position) {
                mStarsViewList.get(i).setSelected(true);
            } else {
                mStarsViewList.get(i).setSelected(false);
            }
        }
        // The delay keeps the lit stars on screen briefly before the panels swap. The check reads
        // mRatings when the delay ends, so a second tap within 100 ms decides the panel. Each tap
        // posts on a new Handler, and earlier posts are not cancelled.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mRatings == 5) {
                    showRatingView(VIEW_TYPE.VIEW_PLAYSTORE);
                } else {
                    showRatingView(VIEW_TYPE.VIEW_FEEDBACK);
                }
            }
        }, 100);
    }

}
