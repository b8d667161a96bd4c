/*
 * Builds a single summary card from a MyStat snapshot. It inflates a shared layout into itself,
 * then fills in the hashtag, the share-button colour, the background image, the emoji and sticker
 * rows, the mood index and the typing time, in that order. Most sections hide themselves when
 * their part of the snapshot is null, so the attribute-set constructor, which sets no stats,
 * yields a card with those sections hidden. The share button starts a two-step timed sequence on a
 * lazily created Handler: reveal the hashtag, capture and share the root layout, then restore the
 * views. Images come through Glide, from remote URLs when the network is up and from bundled
 * drawables otherwise.
 */
package hindi.keyboard.hindi.stickers.app.stats.Views;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.android.inputmethod.keyboard.emoji.Emoji;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.analytics.HeadManager;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.BitmapUtils;
import hindi.keyboard.hindi.stickers.app.util.DebouncedClickListener;
import hindi.keyboard.hindi.stickers.app.util.DisplayUtils2;
import hindi.keyboard.hindi.stickers.app.util.NetworkInfoHelper;
import hindi.keyboard.hindi.stickers.app.util.UserStatus;
import hindi.keyboard.hindi.stickers.app.stats.ModelClasses.EmojiUsage;
import hindi.keyboard.hindi.stickers.app.stats.ModelClasses.MoodIndex;
import hindi.keyboard.hindi.stickers.app.stats.ModelClasses.MyStat;
import hindi.keyboard.hindi.stickers.app.stats.ModelClasses.Stat;
import hindi.keyboard.hindi.stickers.app.stats.ModelClasses.StickerUsage;
import hindi.keyboard.hindi.stickers.app.stats.ModelClasses.TypingSummary;
import hindi.keyboard.hindi.stickers.app.stats.StatsShareActivity;
import hindi.keyboard.hindi.stickers.app.stats.StoryActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OverAllView extends ConstraintLayout {

    ConstraintLayout rootLayout;
    private LinearLayout hashtagContainer;
    private TextView hashtagText;
    private final Context context;
    /**
     * Sections copied from the MyStat passed in. Any of them may be null, and each setup method
     * checks its own section before use.
     */
    MoodIndex moodIndex;
    EmojiUsage emojiUsage;
    StickerUsage stickerUsage;
    TypingSummary typingSummary;
    Stat overallStat;
    private TextView shareTextView;
    /**
     * Created on the first share click and reused for both delayed steps of the share sequence.
     */
    Handler handler;

    /**
     * Copies the snapshot's parts into fields before initViews runs, because every setup step
     * reads the fields rather than myStat.
     */
    public OverAllView(Context context, MyStat myStat, boolean lightTheme) {
        super(context);
        this.context = context;
        this.moodIndex = myStat.moodIndex;
        this.emojiUsage = myStat.emojiUsage;
        this.stickerUsage = myStat.stickerUsage;
        this.typingSummary = myStat.typingSummary;
        this.overallStat = myStat.overall;
        initViews();
     }

    public OverAllView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {

        // Inflating with this view as root attaches the layout to it and returns this view itself.
        // So rootLayout is this ConstraintLayout, and the captured screenshot covers the whole
        // card.
        rootLayout = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.stat_summary_view, this);

        hashtagContainer = rootLayout.findViewById(R.id.hashtag);
        hashtagText = hashtagContainer.findViewById(R.id.tv_hash_tag);
        LinearLayout emojiStickerContainer = rootLayout.findViewById(R.id.emoji_sticker_container);
        LinearLayout shareButton = rootLayout.findViewById(R.id.share_ll);
        shareTextView = shareButton.findViewById(R.id.share_textview);

        showHashtag();

        // Uses the built-in default colour when there is no overall stat; a malformed colour
        // string from the stat is handled inside setActionTextColor.
        setActionTextColor(overallStat != null ? overallStat.getActionTextColor() :"#8059c0");
        shareButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebounceClick(View v) {
                // Hide the share button and show the hashtag so the screenshot contains it
                shareButton.setVisibility(View.INVISIBLE);
                hashtagContainer.setVisibility(View.VISIBLE);
                if (handler == null) {
                    handler = new Handler();
                }
                // The 100 ms delay lets the visibility changes be laid out and drawn before the
                // capture, so the bitmap shows the new state of both views.
                handler.postDelayed(() -> shareScreenshot(shareButton), 100);
            }

            private void shareScreenshot(LinearLayout shareButton) {
                // Captures rootLayout as currently drawn and saves it. Only the saved file path is
                // passed to the share screen, under the extra key screenshot.png.
                Bitmap bitmap = BitmapUtils.captureView(rootLayout);
                String imageFilePath = BitmapUtils.saveScreenshot(context, bitmap);
                Intent share = new Intent(context, StatsShareActivity.class);
                share.putExtra("screenshot.png", imageFilePath);
                share.putExtra("share_text", overallStat != null ? overallStat.getShareText() :"");
                ActivityOptions options = null;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // The cast requires the hosting context to be a StoryActivity. rootLayout is
                    // the shared element, named screenshot, for the transition.
                    options = ActivityOptions.makeSceneTransitionAnimation((StoryActivity) context, rootLayout, "screenshot");
                }
                if (options != null) {
                    context.startActivity(share, options.toBundle());
                } else {
                    context.startActivity(share);
                }

                handler.removeCallbacksAndMessages(null);
                if (handler == null) handler = new Handler();
                // Restoring is posted 100 ms after the share screen starts rather than done at
                // once, so the hashtag stays visible until then.
                handler.postDelayed(() -> restoreView(shareButton), 100);

            }
            private void restoreView(LinearLayout shareButton) {
                shareButton.setVisibility(View.VISIBLE);
                hashtagContainer.setVisibility(View.INVISIBLE);
                // Clears any pending posts so that no earlier capture or restore remains queued.
                handler.removeCallbacksAndMessages(null);
            }
        });

        loadBackgroundImage();
        setUpStickerAndEmojiContainer(emojiStickerContainer);
        setupMoodIndex();
        setupTypingSummary();
    }

    /**
     * Tints the share label and its start-side compound drawable with colorCode. Any exception
     * from parsing, for example with a malformed string, makes both use the default colour
     * instead.
     */
    public void setActionTextColor(String colorCode)
    {
        Drawable[] drawables = shareTextView.getCompoundDrawablesRelative();
        try {
            shareTextView.setTextColor(Color.parseColor(colorCode));
            // Index 0 of the relative drawables is the start drawable, which may be absent, hence
            // the null check.
            if(drawables[0] != null) {
                drawables[0].setColorFilter(Color.parseColor(colorCode), PorterDuff.Mode.SRC_ATOP);
            }
        }
        catch(Exception e)
        {
            shareTextView.setTextColor(Color.parseColor("#8059c0"));
            if(drawables[0] != null) {
                drawables[0].setColorFilter(Color.parseColor("#8059c0"), PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    private void showHashtag() {
        // Only a non-empty hashtag replaces the text. Otherwise the text already in the layout is
        // left in place.
        if(overallStat != null && overallStat.getHashtag() != null &&!overallStat.getHashtag().isEmpty())
         hashtagText.setText(overallStat.getHashtag());
    }

    private void loadBackgroundImage() {
        // Skips loading when there is no overall stat or the activity is no longer alive, since
        // Glide.with rejects a destroyed activity.
        if (overallStat == null || !AppUtils.isActivityAlive(context)) return;
        // The target is sized to the full screen in pixels, so Glide decodes the background at
        // display size.
        int mContainerHeight = context.getResources().getDisplayMetrics().heightPixels;
        int mContainerWidth = context.getResources().getDisplayMetrics().widthPixels;

        // Online, the remote image is loaded with the bundled drawable as placeholder and bypasses
        // the memory cache. Offline, the bundled drawable itself becomes the background.
        if (NetworkInfoHelper.isNetworkAvailable(context)) {
            ((RequestBuilder) ((RequestBuilder) Glide.with(context).load(overallStat.getBackgroundImageURL())
                    .placeholder(R.drawable.ic_overall_stats))
                    .skipMemoryCache(true))
                    .into(new CustomTarget(mContainerWidth, mContainerHeight) {
                        @Override
                        public void onResourceReady(Object resource, Transition transition) {
                            applyDrawable((Drawable) resource, transition);
                        }

                        public void applyDrawable(Drawable drawable, Transition<? super Drawable> transition) {
                            // The drawable becomes the background of the whole card rather than
                            // the content of an ImageView.
                            rootLayout.setBackground(drawable);
                        }

                        // Nothing is done on clear, so the card keeps its last background.
                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }
                    });
        } else {
            Glide.with(context).load(Integer.valueOf(R.drawable.ic_overall_stats))
                    .into(new CustomTarget(mContainerWidth, mContainerHeight) {
                        @Override
                        public void onResourceReady(Object resource, Transition transition) {
                            applyDrawable((Drawable) resource, transition);
                        }

                        public void applyDrawable(Drawable drawable, Transition<? super Drawable> transition) {
                            rootLayout.setBackground(drawable);
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }
                    });
        }
    }

    private void setupTypingSummary() {
        LinearLayout typingSummaryLayout = rootLayout.findViewById(R.id.ll_summary_view);

        // With no typing summary, the whole row is removed from layout (GONE), not just hidden.
        if(typingSummary == null)
        {
            typingSummaryLayout.setVisibility(View.GONE);
            return;
        }

        Drawable background = ContextCompat.getDrawable(context, R.drawable.white_button_background_language);
        // MULTIPLY tints the white button shape with this fixed colour to form the row's
        // background.
        background.setColorFilter(Color.rgb(79, 54, 234), PorterDuff.Mode.MULTIPLY);
        typingSummaryLayout.setBackground(background);

        final TextView timeTextView = rootLayout.findViewById(R.id.time);
        // Shows the raw total duration value as a string, with no unit or formatting added.
        timeTextView.setText(String.valueOf(typingSummary.getTotalTypingDuration()));
    }

    private void setUpStickerAndEmojiContainer(LinearLayout emojiStickerContainer) {
        // With neither usage present, the title is hidden but keeps its space (INVISIBLE), and no
        // rows are added.
        if(emojiUsage == null && stickerUsage == null)
        {
            rootLayout.findViewById(R.id.title).setVisibility(View.INVISIBLE);
            return;
        }

        // The title is also hidden when the emoji list is empty and there are no stickers. The
        // method still continues in that case.
        if (emojiUsage != null && emojiUsage.getEmojis().size() == 0
                && (stickerUsage == null || stickerUsage.getStickers().size() == 0)) {
            rootLayout.findViewById(R.id.title).setVisibility(View.INVISIBLE);
        }

        EmojiStatView emojiStatView = null;
        StickerStatView stickerStatView = null;

        if (emojiUsage != null)
        {
            List<EmojiUsage.Emojis> emojis = new ArrayList<>();

            for(EmojiUsage.Emojis emoji : emojiUsage.getEmojis())
            {
                // Keeps only emojis that Emoji.isValid accepts at offset 0; only these reach the
                // emoji view.
                if(Emoji.isValid(emoji.getEmoji(), 0))
                   emojis.add(emoji);
            }

            // The last argument is true when there are no stickers to show beside the emojis.
            emojiStatView = new EmojiStatView(context, emojis, Stat.Type.SUMMARY, stickerUsage == null || stickerUsage.getStickers().size() == 0);

            // The add decision uses the unfiltered list, so if every emoji fails the check, a view
            // with an empty list is still added.
            if(emojiUsage.getEmojis().size() != 0)
                emojiStickerContainer.addView(emojiStatView);
        }

        if (stickerUsage != null && stickerUsage.getStickers() != null && stickerUsage.getStickers().size() > 0) {
            // Stickers are shown only when UserStatus.hasStoredCharacters() is true. Returning
            // here skips only the sticker row, since this is the last step.
            if(!UserStatus.hasStoredCharacters()) return;
            stickerStatView = new StickerStatView(context, stickerUsage.getStickers(), Stat.Type.SUMMARY);

            // MATCH_PARENT with weight 1.0 lets the sticker view take the container's remaining
            // space beside the emoji view.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);

            emojiStickerContainer.addView(stickerStatView, params);
        }
    }

    private void setupMoodIndex() {
        if (moodIndex == null) {
            // GONE removes the whole mood section from layout when there is no mood index.
            rootLayout.findViewById(R.id.mood_index_container).setVisibility(View.GONE);
            return;
        }

        // An 8 dp corner radius converted to pixels for the screen density, for example 16 px at
        // density 2.0.
        int cornerRadius = DisplayUtils2.dpToPx(8.0f, context);

        ImageView[] moodIndexImage = new ImageView[3];
        moodIndexImage[0] = rootLayout.findViewById(R.id.mood0image);
        moodIndexImage[1] = rootLayout.findViewById(R.id.mood1image);
        moodIndexImage[2] = rootLayout.findViewById(R.id.mood2image);

        TextView[] moodIndexPercentage = new TextView[3];
        moodIndexPercentage[0] = rootLayout.findViewById(R.id.mood0textview);
        moodIndexPercentage[1] = rootLayout.findViewById(R.id.mood1textview);
        moodIndexPercentage[2] = rootLayout.findViewById(R.id.mood2textview);

        TextView[] moodIndexText = new TextView[3];
        moodIndexText[0] = rootLayout.findViewById(R.id.mood0textview0);
        moodIndexText[1] = rootLayout.findViewById(R.id.mood1textview1);
        moodIndexText[2] = rootLayout.findViewById(R.id.mood2textview2);

        // The character name picks the image set: exactly female gives the female URL, and any
        // other value gives the male URL.
        String gender = HeadManager.getInstance().getCharacterName();

        List<MoodIndex.MoodCategories> moodCategories = moodIndex.getMoodCategories();

        // Reads exactly the first three categories, so the list must hold at least three. Index i
        // fills the i-th image, percentage and label views.
        for (int i = 0; i < 3; i++) {

            MoodIndex.MoodCategories category = moodCategories.get(i);
            // The placeholder is chosen by case-insensitive name match. A name other than happy,
            // romantic or sad leaves it at -1.
            int placeHolder = -1;
            if (category.getName().equalsIgnoreCase("happy")) {
                placeHolder = R.drawable.bg_happy_man;
            } else if (category.getName().equalsIgnoreCase("romantic")) {
                placeHolder = R.drawable.bg_romantic_man;
            } else if (category.getName().equalsIgnoreCase("sad")) {
                placeHolder = R.drawable.bg_sad_man;
            }

            // Image loading is skipped for a dead activity, but the percentage and label below are
            // still set.
            if (AppUtils.isActivityAlive(context)) {

                if (NetworkInfoHelper.isNetworkAvailable(context)) {
                    String imageUrl = gender.equals("female") ?
                            category.getFemaleBackgroundImageURL() : category.getMaleBackgroundImageURL();
                    ((RequestBuilder) Glide.with(context)
                            .load(imageUrl).placeholder(placeHolder))
                            .apply(new RequestOptions().transform(new RoundedCorners(cornerRadius)))
                            .into(moodIndexImage[i]);
                } else {
                    Glide.with(context)
                            .load(Integer.valueOf(placeHolder))
                            .apply(new RequestOptions().transform(new RoundedCorners(cornerRadius)))
                            .into(moodIndexImage[i]);
                }
            }
            // Locale.ENGLISH keeps ASCII digits; a percentage of 42 is shown as 42%.
            moodIndexPercentage[i].setText(String.format(Locale.ENGLISH, "%d%%", category.getPercentage()));
            moodIndexText[i].setText(getLocalizedCategoryName(category.getName()));
        }

    }

    /**
     * Unlike the placeholder lookup, this match is case-sensitive: Happy maps to the localized
     * string, while happy is returned unchanged.
     */
    private String getLocalizedCategoryName(String name) {
        switch (name) {

            case "Happy":
                return context.getResources().getString(R.string.happy);

            case "Sad":
                return context.getResources().getString(R.string.sad);

            case "Romantic":
                return context.getResources().getString(R.string.romantic);

        }

        return name;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears Glide's memory cache for the whole app, not only the images this view loaded.
        Glide.get(context).clearMemory();
    }

}
