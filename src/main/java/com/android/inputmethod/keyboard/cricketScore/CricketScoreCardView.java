/*
 * Shows a live cricket score bar inside the keyboard as a horizontal scroll strip. A hidden
 * right-hand panel holds the share, switch-match, hide and campaign-logo actions, and scrolling
 * opens and closes it. setMatchData is the render path: it stores the match, decideScoreView picks
 * a layout type, toggleViewVisibility shows the matching sections and setValues fills them, after
 * which an event sticker may load. Until the user acknowledges the bar, an education prompt takes
 * its place and setMatchData only stores the match. Two runnables posted on this view, a 30-second
 * required-run-rate toggle and a one-shot slide tutorial, are restarted by handleKBOpen and
 * removed by handleKBClose, while images load through Glide and campaign picking and sticker
 * saving run on RxJava's io scheduler with results handled on the main thread.
 */
package com.android.inputmethod.keyboard.cricketScore;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringDef;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.prefs.CricketPreferences;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.util.MediaSaver;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.util.BitmapUtils;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.custom.AutoResizeTextView;
import hindi.keyboard.hindi.stickers.app.languages.ActiveLanguages;
import hindi.keyboard.hindi.stickers.app.model.CricketMatch.Batsman;
import hindi.keyboard.hindi.stickers.app.model.CricketMatch.Bowler;
import hindi.keyboard.hindi.stickers.app.model.CricketMatch.Match;
import hindi.keyboard.hindi.stickers.app.model.CricketMatch.StickerEvent;
import hindi.keyboard.hindi.stickers.app.model.ImpressionTracker;
import hindi.keyboard.hindi.stickers.app.services.BrireRa;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The score totals and detail halves together take one screen width, with the click-action panel
 * beyond them. Scrolling to x 0 shows the scores and scrolling to the far right shows the panel,
 * and isOptionsOpen tracks which of the two is showing.
 */
public class CricketScoreCardView extends HorizontalScrollView {

    /**
     * Layout types that decideScoreView returns and that toggleViewVisibility and setValues switch
     * on; annotating a String parameter with it lets lint flag values outside this set.
     */
    @StringDef({BATTING, BOWLING, REQUIRED_RUNRATE, DESCRIPTION_NON_SHARABLE, DESCRIPTION_SHARABLE, UPCOMING_MATCH, NONE})
    public @interface ScoreViewType {
    }

    public static final String BATTING = "batting";
    public static final String BOWLING = "bowling";
    public static final String REQUIRED_RUNRATE = "required_runrate";
    public static final String DESCRIPTION_NON_SHARABLE = "description_ns";
    public static final String DESCRIPTION_SHARABLE = "description_s";
    public static final String UPCOMING_MATCH = "upcoming_match";
    public static final String NONE = "";
    /**
     * Tag set on each inflated hide dialog so removeHideUi can find it with findViewWithTag and
     * strip every copy from the keyboard container.
     */
    private static final String TAG_FOR_HIDE_UI = "CricketViewHidePrompt";
    /**
     * Keys for setTag(key, value): the sidebar logo carries its CricketCampaignItem under
     * BRAND_TAG_ID and the sticker image carries its StickerEvent under STICKER_TAG_ID, so the
     * click, share and animation handlers can read them back.
     */
    private static final int BRAND_TAG_ID = R.id.cricket_branding;
    private static final int STICKER_TAG_ID = R.id.cricket_sticker;
    private Animation animZoomIn;
    private Animation animZoomOut;
    /**
     * True while the action panel is scrolled into view; the hide, switch, sidebar-logo and panel
     * share handlers ignore taps unless it is set.
     */
    private boolean isOptionsOpen;
    /**
     * Flipped by requiredRunRunnable every 30 seconds and reset to false by handleKBOpen; during
     * play decideScoreView returns REQUIRED_RUNRATE only while it is true, so the bar alternates
     * between batting and the required-runs line.
     */
    private boolean canShowRequiredRunRate;
    /**
     * Mirrors the stored preference; while false the education prompt is shown, setMatchData
     * renders nothing and handleKBClose reports a system dismissal.
     */
    private boolean hasUserAcknowledgedBar = false;
    /**
     * Static, so one timestamp is shared by every instance; setMatchData logs the score-bar-shown
     * event only when more than 30 minutes have passed since it.
     */
    private static long lastEventReportedTime;

    ConstraintLayout parent;
    ConstraintLayout totalScores;
    ConstraintLayout battingOrBowling;
    ConstraintLayout clickHandles;
    Group education;

    // batting section
    ConstraintLayout batting;
    AppCompatImageView strikerIcon;
    TextView strikerName;
    TextView strikerRuns;
    TextView nonStrikerName;
    TextView nonStrikerRuns;

    // bowling section
    ConstraintLayout bowling;
    TextView bowlerName;
    TextView bowlerStats;
    BowlingScoresView bowlingScoresView;
    TextView shareButton;
    AppCompatImageView ivCampaignBanner;
    ConstraintLayout clCampaignBanner;
    ConstraintLayout clStickerView;
    AppCompatImageView ivStickerEvent;

    // teams section
    TextView teamOneName;
    TextView teamTwoName;
    TextView teamOneScores;
    TextView teamTwoScore;
    TextView battingTeamOvers;
    AppCompatImageView ivCampaignSideBar;

    TextView statusOrRequiredRuns;
    AppCompatImageView switchMatch;
    AppCompatImageView shareMatch;
    AppCompatImageView hideMatch;
    AppCompatTextView tvCampaignBanner;
    AppCompatTextView tvStartAt;
    AppCompatTextView tvUpcomingMatchDetail;

    AppCompatImageView ivEduLogo;
    ConstraintLayout clUpcomingMatch;
    ConstraintLayout clPromptParent;

    AutoResizeTextView tvPromptText;
    TextView tvPromptCta;
    /**
     * Read once when the view is created; setPromptData uses it as the key into the localized
     * prompt and CTA JSON, falling back to "en".
     */
    String currentLanguage = ActiveLanguages.getInstance().getCurrentLayout().getLanguageCode();

    /**
     * Holds the latest session count, which getCampaignBanner loads from preferences, increments
     * and writes back on an io thread.
     */
    private int mCurrentSessionCount = 0;
    // group layouts
    Group bar;

    private GestureDetector mGestureDetector;
    private Match currentMatch;
    /**
     * Set by setValues to whether the last render was the bowling view, so the next batting render
     * can tell that the run-rate toggle was stopped and restart it.
     */
    boolean isLastMatchBowling;
    /**
     * Set only by the three-argument constructor; used to commit share text into the editor and to
     * hide and restore the keys around the hide dialog.
     */
    private BrireRa keyboard;
    KeyboardSwitcher keyboardSwitcher = KeyboardSwitcher.getInstance();

    /**
     * The layout-inflation constructors leave keyboard, currentMatch and tutorialRunnable unset;
     * setMatchData can supply a match later.
     */
    public CricketScoreCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CricketScoreCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Both fields must be set before init, because init calls setHasUserAcknowledgedBar, which may
     * post tutorialRunnable through showTutorial and render currentMatch through setMatchData.
     */
    public CricketScoreCardView(Context context, BrireRa BrireRa, Match currentMatch) {
        super(context);
        this.keyboard = BrireRa;
        this.currentMatch = currentMatch;
        // One-shot tutorial: slides the panel open as a non-user action, slides it back after 3
        // seconds, logs the display and stores the shown flag, so showTutorial will not post it
        // again.
        tutorialRunnable = () -> {
            removeCallbacks(tutorialRunnable);
            openOptions(false);
            postDelayed(() -> closeOptions(false), 3000);

            EventTracker.getInstance().logEventAt(
                    "kb_home",
                    "Cricket bar sliding tutorial displayed",
                    "cricket_score_bar_tutorial_displayed",
                    "", System.currentTimeMillis(), Constants.StepCount.THREE);
            CricketPreferences.getInstance().setCricketBarTutorialShown(true);
            CricketPreferences.getInstance().applyEdits();
        };
        init();
    }

    /**
     * Inflates the card into this scroll view, binds every child view, wires click and touch
     * handlers, then applies the stored acknowledgement state and requests a campaign. Views must
     * be bound before setHasUserAcknowledgedBar runs, since it toggles the education and bar
     * groups and may render a match.
     */
    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.cricket_score_card, this);

        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.cricket_score_background));
        parent = findViewById(R.id.parent_layout);
        totalScores = findViewById(R.id.total_score);
        battingOrBowling = findViewById(R.id.batting_or_bowling);
        clickHandles = findViewById(R.id.click_actions);

        batting = findViewById(R.id.batting);
        strikerIcon = findViewById(R.id.striker_icon);
        strikerName = findViewById(R.id.striker_name);
        strikerRuns = findViewById(R.id.striker_run);
        nonStrikerName = findViewById(R.id.non_striker_name);
        nonStrikerRuns = findViewById(R.id.non_striker_run);

        bowling = findViewById(R.id.bowling);
        bowlerName = findViewById(R.id.bowler_name);
        bowlerStats = findViewById(R.id.bowler_stats);
        bowlingScoresView = findViewById(R.id.balls_view);

        shareButton = findViewById(R.id.share_score_text);

        teamOneName = findViewById(R.id.team_name);
        teamTwoName = findViewById(R.id.team_name_two);
        teamOneScores = findViewById(R.id.team_score);
        teamTwoScore = findViewById(R.id.team_score_two);
        battingTeamOvers = findViewById(R.id.batting_team_overs);

        statusOrRequiredRuns = findViewById(R.id.status_or_required);
        ivCampaignSideBar = findViewById(R.id.iv_campaign_sidebar);
        switchMatch = findViewById(R.id.switch_match);
        shareMatch = findViewById(R.id.share_score);
        hideMatch = findViewById(R.id.hide_match);

        bar = findViewById(R.id.group_main_bar);
        education = findViewById(R.id.group_education);
        ivStickerEvent = findViewById(R.id.iv_sticker);
        clStickerView = findViewById(R.id.fl_sticker_event);

        ivCampaignBanner = findViewById(R.id.iv_banner_icon);
        clCampaignBanner = findViewById(R.id.cl_campaign_banner);
        tvCampaignBanner = findViewById(R.id.tv_banner_text);

        tvStartAt = findViewById(R.id.tv_start_at);
        clUpcomingMatch = findViewById(R.id.cl_upcoming_match);
        tvUpcomingMatchDetail = findViewById(R.id.tv_upcoming_detail);
        ivEduLogo = findViewById(R.id.iv_cricket_edu_logo);
        clPromptParent = findViewById(R.id.cricket_education);
        tvPromptText = findViewById(R.id.cricket_education_text);
        tvPromptCta = findViewById(R.id.text_ipl_cta);

        // Makes the education prompt exactly one screen wide so it fills the visible area of the
        // scroll view while the bar is hidden.
        clPromptParent.getLayoutParams().width = getDeviceWidth();
        animZoomIn = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_in);
        animZoomOut = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_out);
        // The sticker's zoom-in drives its lifetime: the image becomes visible when the animation
        // starts, and once it ends the display is reported and a timed removal is scheduled.
        animZoomIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                ivStickerEvent.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                try {
                    CricketEventListener.INSTANCE.onEventStickerDisplayed(currentMatch);
                    Object tagView = ivStickerEvent.getTag(R.id.cricket_sticker);
                    // Hold time in milliseconds used when the sticker image carries no
                    // StickerEvent tag; otherwise the event's own display duration applies.
                    int defaultMillis = 3000;
                    if (tagView instanceof StickerEvent) {
                        defaultMillis = ((StickerEvent) tagView).getDisplayDurationMs();
                    }
                    // Clearing the drawable matters beyond looks: setMatchData only starts a new
                    // event sticker while the image has no drawable, so this reset lets the next
                    // sticker appear.
                    ivStickerEvent.postDelayed(() -> {
                        ivStickerEvent.setVisibility(GONE);
                        clStickerView.setVisibility(GONE);
                        ivStickerEvent.clearAnimation();
                        ivStickerEvent.setImageDrawable(null);
                        ivStickerEvent.setTag(R.id.cricket_sticker, null);
                    }, defaultMillis);
                } catch (Exception ignored) {

                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Applies the stored acknowledgement at creation without counting it as a user action, so
        // no dismissal reason is logged here.
        setHasUserAcknowledgedBar(CricketPreferences.getInstance().hasUserAcknowledgedBar(), false);
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        // The hide button acts only while the panel is open; it logs the click and overlays the
        // hide dialog on the keyboard.
        hideMatch.setOnClickListener(view -> {
            if (isOptionsOpen) {
                CricketEventListener.INSTANCE.logRemoveButtonClicked(currentMatch);
                showHideUi();
            }
        });

        // Self-reposting loop: each run flips canShowRequiredRunRate, re-renders through
        // refreshForReqRun and posts itself again, and it keeps going until removeCallbacks drops
        // it.
        requiredRunRunnable = new Runnable() {
            @Override
            public void run() {
                Log.d("hereRunnable",String.valueOf(canShowRequiredRunRate));
                // Alternates the required run rate with the regular view every 30 seconds
                canShowRequiredRunRate = !canShowRequiredRunRate;
                refreshForReqRun();
                postDelayed(requiredRunRunnable, 30000);
            }
        };
        // The CTA stores the acknowledgement permanently, then switches this view from the prompt
        // to the bar as a user action.
        findViewById(R.id.text_ipl_cta).setOnClickListener(v -> {
            CricketEventListener.INSTANCE.onScorebarTurnOnClick(currentMatch);
            CricketPreferences.getInstance().acknowledgeBar();
            CricketPreferences.getInstance().applyEdits();
            setHasUserAcknowledgedBar(true, true);
        });
        // The arrow toggles the panel: a tap while open slides it closed, otherwise it opens as a
        // user action, which also cancels a pending tutorial.
        findViewById(R.id.left_arrow).setOnClickListener(view -> {
            if (isOptionsOpen) {
                closeOptions(false);
            } else {
                openOptions(true);
            }
        });

        // A logo tap counts only while the panel is open and the logo holds a campaign item: it
        // logs the click, fires the item's click trackers and opens its click URL.
        // FLAG_ACTIVITY_NEW_TASK is required by Android when startActivity is called from a
        // context that is not an activity; any exception here is swallowed.
        ivCampaignSideBar.setOnClickListener(view -> {
            try {
                if (isOptionsOpen && ivCampaignSideBar.getTag(BRAND_TAG_ID) != null && ivCampaignSideBar.getTag(BRAND_TAG_ID) instanceof CricketCampaignItem) {
                    CricketCampaignItem item = (CricketCampaignItem) ivCampaignSideBar.getTag(BRAND_TAG_ID);
                    CricketEventListener.INSTANCE.onBrandStickerClicked(currentMatch, "logo", item.getId());
                    if (StringUtils2.hasItems(item.getClickTrackers())) {
                        ImpressionTracker.logMultiple(item.getClickTrackers(), null);
                    }
                    Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getClickURL()));
                    viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(viewIntent);
                }
            } catch (Exception ignore) {

            }
        });

        // Asks the live-score singleton, when it exists, to move to another match, then slides the
        // panel shut.
        switchMatch.setOnClickListener(v -> {
            if (isOptionsOpen) {
                CricketLiveScores cricketLiveScores = CricketLiveScores.getInstance();
                if (cricketLiveScores != null) {
                    cricketLiveScores.changePreference(true);
                }
                closeOptions(false);
            }
        });
        // A banner tap opens the campaign's URL only when the banner still carries its item; in
        // every case the banner is then hidden and its tag dropped.
        clCampaignBanner.setOnClickListener(view -> {
            if (clCampaignBanner.getTag() != null && clCampaignBanner.getTag() instanceof CricketCampaignItem) {
                CricketCampaignItem item = (CricketCampaignItem) clCampaignBanner.getTag();
                CricketEventListener.INSTANCE.onBrandStickerClicked(currentMatch, "banner", item.getId());
                if (StringUtils2.hasItems(item.getClickTrackers())) {
                    ImpressionTracker.logMultiple(item.getClickTrackers(), null);
                }
                Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getClickURL()));
                viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(viewIntent);
            }
            clCampaignBanner.setVisibility(GONE);
            clCampaignBanner.setTag(null);
        });

        // One handler for both share buttons: the panel button works only while the panel is open,
        // the in-bar button at any time. It commits the match's share line, the season's share
        // text and the app share URL into the text field through the keyboard, then logs the
        // share.
        View.OnClickListener shareText = view -> {
            if (!(view == shareMatch && !isOptionsOpen)) {
                if (currentMatch != null) {
                    keyboard.commitText("\uD83C\uDFCF " + currentMatch.getScoreForShare() + "\n\n" +
                            CricketPreferences.getInstance().getScoreShareText(currentMatch.getSeasonName()) +
                            " :\n" + BobbleApp.getInstance().getSettings().getShareUrl().get());
                    CricketEventListener.INSTANCE.onShareScoreClick(currentMatch);
                }
            }
        };
        shareButton.setOnClickListener(shareText);
        shareMatch.setOnClickListener(shareText);
        // Tapping the sticker hides its container and shares the image held in the container's
        // tag.
        clStickerView.setOnClickListener(view -> {
            clStickerView.setVisibility(GONE);
            shareEventSticker();
        });
        // Wires the swipe snapping, then runs a campaign pick as if the keyboard had just opened,
        // which also advances the stored session counter.
        initSnapping();
        getCampaignBanner(true);
    }

    /**
     * Turns the sticker image stored in clStickerView's tag into a shareable file Uri on an io
     * thread, then shares it on the main thread. The tag is captured once, so the later branch on
     * its type matches how the file was written. Uri.EMPTY marks nothing to share, because an
     * RxJava 2 Single cannot emit null.
     */
    private void shareEventSticker() {
        Object tagView = clStickerView.getTag();
        if (tagView == null) {
            return;
        }

        Single.fromCallable(() -> {
            Uri mUri = null;
            // Animated GIF and WebP drawables are written as their encoded bytes to keep the
            // animation; static images are scaled to 512 by 512 and saved as WebP.
            if (tagView instanceof GifDrawable || tagView instanceof WebpDrawable) {
                mUri = saveAndShareGif(tagView);
            } else if (tagView instanceof Bitmap) {
                Bitmap mBitmap = (Bitmap) tagView;
                mBitmap = BitmapUtils.scaleBitmap(mBitmap, 512, 512);
                mUri = BitmapUtils.saveAsWebpUri(mBitmap);
            } else if (tagView instanceof BitmapDrawable) {
                Bitmap mBitmap = ((BitmapDrawable) tagView).getBitmap();
                mBitmap = BitmapUtils.scaleBitmap(mBitmap, 512, 512);
                mUri = BitmapUtils.saveAsWebpUri(mBitmap);
            }
            return mUri == null ? Uri.EMPTY : mUri;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Uri>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(Uri uri) {
                        // Nothing was saved, so nothing is shared and both tags stay as they are.
                        if (uri.equals(Uri.EMPTY)) {
                            return;
                        }
                        // The animated file goes out through the image share path and the static
                        // WebP through the sticker share path, both aimed at the app currently
                        // being typed into.
                        if (tagView instanceof GifDrawable || tagView instanceof WebpDrawable) {
                            AppUtils.shareImageToApp(KeyboardSwitcher.getInstance().getCurrentPackageName(),
                                    getContext(),
                                    KeyboardSwitcher.getInstance(), uri);
                        } else {
                            AppUtils.shareStickerOrFallback(getContext(), KeyboardSwitcher.getInstance().getCurrentPackageName(),
                                    "", uri, KeyboardSwitcher.getInstance());

                        }
                        // After a share the container tag is dropped and the event's share
                        // trackers fire, with the sticker tag cleared right after so they fire
                        // only for this share.
                        CricketEventListener.INSTANCE.onEventStickerShared(currentMatch);
                        clStickerView.setTag(null);
                        if (ivStickerEvent.getTag(R.id.cricket_sticker) instanceof StickerEvent) {
                            ImpressionTracker.logMultiple(null, ((StickerEvent) ivStickerEvent.getTag(R.id.cricket_sticker)).getShareTrackers());
                            ivStickerEvent.setTag(R.id.cricket_sticker, null);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    /**
     * Writes the whole encoded buffer of an animated drawable to a fixed file name in an app
     * resources subdirectory, replacing any earlier file since append is false, and returns a
     * share Uri for it. Returns null for any other type or on an IOException.
     */
    private Uri saveAndShareGif(Object tagView) {
        try {
            String mediaTempDirPath;
            ByteBuffer byteBuffer;
            String outputFileName = "";
            if (tagView instanceof GifDrawable) {
                byteBuffer = ((GifDrawable) tagView).getBuffer();
                outputFileName = "cricket.gif";
            } else if (tagView instanceof WebpDrawable) {
                byteBuffer = ((WebpDrawable) tagView).getBuffer();
                outputFileName = "cricket.webp";
            } else {
                return null;
            }
            mediaTempDirPath =
                    MediaSaver.createResourceSubdirectory(getContext().getApplicationContext(),
                            "resources", "bobbleAnimations");

            File destFile = new File(mediaTempDirPath + File.separator + outputFileName);
            FileOutputStream outStream = new FileOutputStream(destFile, false);

            // Copies capacity bytes, not just the remaining ones: the duplicate has its own
            // position and limit, so clear() resets them to 0 and capacity without moving the
            // drawable's buffer. Example: a buffer of capacity 40000 whose position sits at 12000
            // still yields all 40000 bytes.
            int length = byteBuffer.capacity();
            ByteBuffer readonly = byteBuffer.duplicate();
            readonly.clear();
            byte[] buf = new byte[length];
            readonly.get(buf);

            outStream.write(buf, 0, length);
            outStream.flush();
            outStream.close();

            return AppUtils.getGifShareUri(BobbleApp.getInstance().getAppContext(), destFile.getAbsolutePath());

        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    Runnable tutorialRunnable, requiredRunRunnable;

    /**
     * The gesture detector sees every event first and snaps on a fast swipe. Events it does not
     * consume fall through: DOWN and MOVE return false so the scroll view scrolls as usual, while
     * UP and CANCEL are consumed and replaced by a snap to fully open or fully closed.
     */
    private void initSnapping() {
        mGestureDetector = new GestureDetector(getContext(), new FlingGestureDetector());

        this.setOnTouchListener(new OnTouchListener() {
            private int dist;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Remembers the touch-down x for the drag-direction test at release.
                    dist = (int) event.getX();
                }

                if (mGestureDetector.onTouchEvent(event)) {
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // Used when the fling detector did not consume the gesture. A drag to the
                    // left (finger moving left) snaps open, and a drag of zero or to the right
                    // snaps closed. dist is the x value at ACTION_DOWN.
                    float scrollX = dist - event.getX();
                    // Example: down at x 300 and release at x 220 gives 80, so the panel opens;
                    // release back at x 300 gives 0 and the bar closes.
                    if (scrollX > 0) {
                        openOptions(true);
                    } else {
                        closeOptions(false);
                    }
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Switches between the education prompt and the score bar. Each call with false counts as one
     * prompt display, stores its time and count, logs it and refills the prompt; true enables the
     * bar in preferences, shows it, queues the tutorial and renders the stored match.
     */
    public void setHasUserAcknowledgedBar(boolean hasUserAcknowledgedBar, boolean isUserAction) {
        this.hasUserAcknowledgedBar = hasUserAcknowledgedBar;
        if (!hasUserAcknowledgedBar) {
            education.setVisibility(View.VISIBLE);
            bar.setVisibility(View.GONE);
            CricketPreferences.getInstance().setEducationLastShown(System.currentTimeMillis());
            CricketPreferences.getInstance().incrementEducationPromptCount();
            CricketPreferences.getInstance().applyEdits();
            int educationCount = CricketPreferences.getInstance().getEducationPromptCount();
            CricketEventListener.INSTANCE.onScoreCardEducationShown(currentMatch, educationCount);
            setPromptData();
        } else {
            CricketPreferences.getInstance().setBarEnabled(true);
            CricketPreferences.getInstance().applyEdits();
            education.setVisibility(View.GONE);
            // Only a user acknowledgement logs a dismissal reason; the creation-time call passes
            // false.
            if (isUserAction) {
                CricketEventListener.INSTANCE.scoreCardDismissReason(currentMatch, "system");
            }
            bar.setVisibility(View.VISIBLE);
            showTutorial();
            if (currentMatch != null) {
                setMatchData(currentMatch);
            }
        }
    }

    /**
     * Fills the education prompt. The logo loads only while the hosting activity is alive, fires
     * the stored impression trackers on success and falls back to a bundled drawable on failure.
     * Text starts from string resources and is then replaced by the per-language JSON from
     * preferences; a JSONException, including a missing "en" key, leaves the resource text and the
     * default colors in place.
     */
    private void setPromptData() {

        if (AppUtils.isActivityAlive(getContext())) {
            Glide.with(getContext())
                    .asBitmap()
                    .load(CricketPreferences.getInstance().getLogoUrl())
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            try {
                                ImpressionTracker.logMultiple(null,
                                        new JSONArray(CricketPreferences.getInstance().getImpressionTrackers()));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            ivEduLogo.setImageBitmap(resource);
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            ivEduLogo.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ipl_theme_prompt));
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }
                    });
        }
        String tourName;
        if (currentMatch != null) {
            tourName = currentMatch.getSeasonName();
        } else {
            // Used as the tournament name when no match has been stored yet.
            tourName = "Cricket";
        }
        String text = getContext().getString(R.string.cricket_theme_education_text, tourName);
        String cta = getContext().getString(R.string.cricket_education_cta_text);

        tvPromptText.setText(text);
        tvPromptCta.setText(cta);
        try {
            JSONObject promptTextJsonObject = new JSONObject(CricketPreferences.getInstance().getPromptText());
            JSONObject promptCtaJsonObject = new JSONObject(CricketPreferences.getInstance().getCtaText());
            String promptText;
            // Example: with currentLanguage "hi" and a prompt JSON holding only "en", the "en"
            // text is used; the CTA is looked up the same way on its own.
            if (promptTextJsonObject.has(currentLanguage)) {
                promptText = promptTextJsonObject.getString(currentLanguage);
            } else {
                promptText = promptTextJsonObject.getString("en");
            }
            String finalText;
            String ctaText;
            if (promptCtaJsonObject.has(currentLanguage)) {
                ctaText = promptCtaJsonObject.getString(currentLanguage);
            } else {
                ctaText = promptCtaJsonObject.getString("en");
            }
            // The __TOURNAMENT_NAME__ marker in the configured text is replaced with tourName,
            // such as the season name of the stored match.
            if (StringUtils2.isNotEmpty(promptText)) {
                finalText = promptText.replace("__TOURNAMENT_NAME__", tourName);
            } else {
                finalText = promptText;
            }
            tvPromptText.setText(finalText);
            tvPromptCta.setText(ctaText);

            // Background, CTA fill, CTA text and prompt text colors come from preference strings
            // parsed with Color.parseColor; the CTA fill is applied as an SRC_IN color filter, so
            // the drawable's shape is kept and only its color changes.
            this.clPromptParent.setBackgroundColor(Color.parseColor(CricketPreferences.getInstance().getBackgroundColor()));
            this.tvPromptCta.getBackground().setColorFilter(Color.parseColor(CricketPreferences.getInstance().getCtaBackgroundColor()), PorterDuff.Mode.SRC_IN);
            this.tvPromptCta.setTextColor(Color.parseColor(CricketPreferences.getInstance().getCtaTextColor()));
            this.tvPromptText.setTextColor(Color.parseColor(CricketPreferences.getInstance().getPromptTextColor()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Render entry point. The match is stored even when the bar is unacknowledged, so
     * acknowledging later can render it, and a null or empty layout type stops before any view
     * changes.
     */
    public void setMatchData(Match match) {
        if (match == null) return;
        this.currentMatch = match;
        if (!hasUserAcknowledgedBar) {
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // 30 * 60 * 1000 is 1,800,000 ms. Example: a first render at 10:00 logs, renders at 10:10
        // and 10:29 do not, and one at 10:31 logs again.
        if (currentTimeMillis - lastEventReportedTime > 30 * 60 * 1000) {
            CricketEventListener.INSTANCE.logScoreBarShownEvent(match);
            lastEventReportedTime = currentTimeMillis;
        }
        String scoreViewType = decideScoreView(match);
        if (StringUtils2.isNullOrEmpty(scoreViewType)) return;
        toggleViewVisibility(scoreViewType, match);
        setValues(scoreViewType, match);

        // The switch icon shows only when the live-score singleton exists and offers other
        // matches; the panel share icon only when the match has share text.
        CricketLiveScores liveScores = CricketLiveScores.getInstance();
        if (liveScores != null && liveScores.isChoicesAvailable()) {
            switchMatch.setVisibility(VISIBLE);
        } else {
            switchMatch.setVisibility(GONE);
        }
        if (!StringUtils2.isNullOrEmpty(match.getScoreForShare())) {
            shareMatch.setVisibility(VISIBLE);
        } else {
            shareMatch.setVisibility(GONE);
        }
        StickerEvent stickerEvent = match.getStickerEvent();
        // A new sticker is attempted only while no drawable is showing, which the sticker's timed
        // hide restores; the old container tag is dropped first so a share cannot pick up a stale
        // image.
        if (ivStickerEvent != null && ivStickerEvent.getDrawable() == null) {
            Log.d("fetchLiveSore", "setMatchData: ");
            clStickerView.setTag(null);
            showEventSticker(stickerEvent);
        }
    }

    /**
     * Shows a picked campaign. The session counter is reset to 0 so the next pick waits a full
     * cycle. The banner placement is used only on a keyboard open, zooms in and hides itself
     * later; the sidebar placement sets the logo and tags it with the item for the panel click.
     */
    private void showCampaignBanner(CricketCampaignItem item, boolean isFromKbOpen) {
        if (!AppUtils.isActivityAlive(getContext())) {
            return;
        }
        CricketPreferences.getInstance().setCurrentSessionCount(0);
        if (item.getPlacements().contains("banner") && isFromKbOpen) {
            Glide.with(getContext()).asBitmap().load(item.getBannerImageURL()).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    if (StringUtils2.hasItems(item.getImpressionTrackers())) {
                        ImpressionTracker.logMultiple(item.getImpressionTrackers(), null);
                    }
                    clCampaignBanner.setVisibility(VISIBLE);
                    ivCampaignBanner.setImageBitmap(resource);
                    Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_in);
                    clCampaignBanner.startAnimation(anim);
                    tvCampaignBanner.setText(item.getText());
                    clCampaignBanner.setTag(item);
                    anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            CricketEventListener.INSTANCE.onBrandStickerDisplayed(currentMatch, "banner", item.getId());
                            // Delay in milliseconds is the campaign interval from preferences,
                            // counted from the end of the zoom-in.
                            clCampaignBanner.postDelayed(() -> {
                                clCampaignBanner.setVisibility(GONE);
                                ivCampaignBanner.setImageDrawable(null);
                                clCampaignBanner.clearAnimation();
                                clCampaignBanner.setTag(null);
                            }, CricketPreferences.getInstance().getCampaignInterval());
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            });
        }
        if (item.getPlacements().contains("sidebar")) {
            Glide.with(getContext()).asBitmap().load(item.getLogoImageURL()).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    if (StringUtils2.hasItems(item.getImpressionTrackers())) {
                        ImpressionTracker.logMultiple(item.getImpressionTrackers(), null);
                    }
                    CricketEventListener.INSTANCE.onBrandStickerDisplayed(currentMatch, "logo", item.getId());
                    ivCampaignSideBar.setImageBitmap(resource);
                    ivCampaignSideBar.setVisibility(VISIBLE);
                    ivCampaignSideBar.setTag(BRAND_TAG_ID, item);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            });
        }
    }

    /**
     * Loads at most one event sticker per distinct match string: if currentMatch.toString() equals
     * the last shown value it returns, and past that check the value is stored at the end. The
     * first fitting format wins among the WebP, GIF and plain image URLs. Each success fires
     * impression trackers, shows the container, tags the container with the decoded image and the
     * image view with the event, and starts the zoom-in.
     */
    private void showEventSticker(StickerEvent sticker) {
        if (!AppUtils.isActivityAlive(getContext())) {
            return;
        }
        if (StringUtils2.isSameValue(CricketPreferences.getInstance().getLastShownMatch(), currentMatch.toString())) {
            return;
        }
        if (sticker != null) {
            // Because && binds tighter than ||, WebP is chosen when a WebP URL exists and either
            // the target app accepts the MIME_WASTICKER format or there is neither a plain nor a
            // GIF URL. Example: WebP and GIF URLs present and a target app that lacks that format
            // but accepts GIF sends the choice to the GIF branch.
            if (StringUtils2.isNotEmpty(sticker.getStickerWebpUrl()) && (keyboardSwitcher.isFormatDirectShareSupported(Constants.MIME_WASTICKER)
                    || StringUtils2.isNullOrEmpty(sticker.getUrl()) && StringUtils2.isNullOrEmpty(sticker.getStickerGifUrl()))) {
                Glide.with(getContext()).load(sticker.getStickerWebpUrl())
                        .transform(new FitCenter())
                        .transform(WebpDrawable.class,
                                new WebpDrawableTransformation(new FitCenter()))
                        .override(512, 512)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                clStickerView.setVisibility(GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                ImpressionTracker.logMultiple(null,
                                        sticker.getImpressionTrackers());
                                clStickerView.setVisibility(VISIBLE);
                                // Returning false lets Glide set the drawable into the view
                                // itself; the container tag holds the drawable for
                                // shareEventSticker and the sticker tag holds the event for its
                                // hold time and share trackers.
                                clStickerView.setTag(resource);
                                ivStickerEvent.startAnimation(animZoomIn);
                                ivStickerEvent.setTag(STICKER_TAG_ID, sticker);
                                return false;
                            }
                        })
                        .into(ivStickerEvent);
            } else if (StringUtils2.isNotEmpty(sticker.getStickerGifUrl()) && (keyboardSwitcher.isFormatDirectShareSupported(Constants.MIME_GIF)
                    || StringUtils2.isNullOrEmpty(sticker.getUrl()))) {
                // GIF is the second choice, used when a GIF URL exists and either the target app
                // accepts GIFs or there is no plain URL; it is decoded as a GifDrawable at 512 by
                // 512 so saveAndShareGif can read its buffer.
                String url = sticker.getStickerGifUrl();
                RequestOptions requestOptions = new RequestOptions();
                int targetWidth = 512;
                int targetHeight = 512;
                requestOptions.override(targetWidth, targetHeight);
                RequestBuilder<GifDrawable> builder = Glide.with(getContext()).asGif().override(targetWidth, targetHeight).dontAnimate();
                builder.load(url)
                        .apply(requestOptions.dontAnimate())
                        .listener(new RequestListener<GifDrawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                                clStickerView.setVisibility(GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                                ImpressionTracker.logMultiple(null,
                                        sticker.getImpressionTrackers());
                                clStickerView.setVisibility(VISIBLE);
                                clStickerView.setTag(resource);
                                ivStickerEvent.setTag(STICKER_TAG_ID, sticker);
                                ivStickerEvent.startAnimation(animZoomIn);
                                return false;
                            }
                        })
                        .into(ivStickerEvent);
            } else if (StringUtils2.isNotEmpty(sticker.getUrl())) {
                // Last choice, the plain image: loaded into a custom target as a Bitmap and set by
                // hand, and the Bitmap itself becomes the container tag, taking the static share
                // path.
                Glide.with(getContext()).asBitmap().load(sticker.getUrl()).into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        ImpressionTracker.logMultiple(null,
                                sticker.getImpressionTrackers());
                        clStickerView.setVisibility(VISIBLE);
                        ivStickerEvent.setImageBitmap(resource);
                        ivStickerEvent.startAnimation(animZoomIn);
                        clStickerView.setTag(resource);
                        ivStickerEvent.setTag(STICKER_TAG_ID, sticker);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
            }
        }
        // Recorded after any choice of format, even when the sticker is null or no URL fits, so
        // this match string is not tried again.
        CricketPreferences.getInstance().setLastShownMatch(currentMatch.toString());
    }

    /**
     * Full screen width in pixels from the system display metrics; used to size the prompt and
     * split the bar.
     */
    public int getDeviceWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Queues the tutorial 4 seconds ahead unless it was already shown; removing first keeps only
     * one copy pending when this is called repeatedly.
     */
    private void showTutorial() {
        if (!CricketPreferences.getInstance().isCricketBarTutorialShown()) {
            removeCallbacks(tutorialRunnable);
            postDelayed(tutorialRunnable, 4000);
        }
    }

    /**
     * Decides a fling by horizontal travel in pixels and speed in pixels per second. Example: down
     * at x 300 and up at x 250 with velocity -900 gives a travel of 50 to the left, above 20 and
     * fast enough, so the panel opens; the same swipe to the right closes it.
     */
    class FlingGestureDetector extends GestureDetector.SimpleOnGestureListener {
        private static final float SWIPE_MIN_DISTANCE = 20f;
        private static final float SWIPE_THRESHOLD_VELOCITY = 35f;

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                               float velocityX, float velocityY) {

            // Any exception while reading the events is logged and the fling is left unconsumed,
            // so the touch listener's release snap still applies.
            try {
                float diffAbs = e1.getX() - e2.getX();
                float diff = e2.getX() - e1.getX();
                if (diffAbs > SWIPE_MIN_DISTANCE
                        && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    openOptions(true);
                    return true;
                } else if (diff > SWIPE_MIN_DISTANCE
                        && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    closeOptions(false);
                    return true;
                }
            } catch (Exception e) {
                Logger.logError("Fling", "There was an error processing the Fling event:" + e.getMessage());
            }
            return false;
        }
    }

    /**
     * Scrolls to the view's width; a scroll view clamps that to its farthest position, which
     * brings the action panel fully into view. A user action is logged and cancels a pending
     * tutorial so it cannot slide the panel afterwards.
     */
    private void openOptions(boolean isUserAction) {
        isOptionsOpen = true;
        smoothScrollTo(getWidth(), 0);
        if (isUserAction) {
            CricketEventListener.INSTANCE.logUserOpenOptions(currentMatch);
            removeCallbacks(tutorialRunnable);
        }
    }

    /**
     * Returns to the scores at x 0, instantly when isImmediate is set, as on keyboard open,
     * otherwise with a smooth scroll.
     */
    private void closeOptions(boolean isImmediate) {
        isOptionsOpen = false;
        if (isImmediate) {
            scrollTo(0, 0);
        } else {
            smoothScrollTo(0, 0);

        }
    }

    /**
     * Covers the keyboard container with a full-size hide dialog after closing the panel and
     * hiding the keys, removing any older dialog first so only one stays. A tap on the dialog
     * background removes it; the two options either pause the bar until the next 06:00 or turn it
     * off, and both stop the score card through the keyboard's switcher when it exists.
     */
    private void showHideUi() {

        if (keyboard == null || keyboard.keyboardContainer == null) {
            return;
        }
        ViewGroup keyboardContainer = (ViewGroup) keyboard.keyboardContainer;
        closeOptions(false);
        removeHideUi();
        keyboard.hideKeys();
        // Inflated without a parent, so the layout's own root parameters are dropped and the
        // MATCH_PARENT params set next are what make it fill the container.
        View hideView = LayoutInflater.from(getContext()).inflate(R.layout.cricket_hide_dialog, null);
        hideView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        keyboardContainer.addView(hideView);
        hideView.setTag(TAG_FOR_HIDE_UI);
        hideView.setOnClickListener(view -> removeHideUi());
        hideView.findViewById(R.id.hide_current_match).setOnClickListener(view -> {
            CricketEventListener.INSTANCE.logHideUiOptionsClicked(currentMatch, false);
            removeHideUi();
            Calendar c = Calendar.getInstance();
            // Hiding "for this match" lasts until 06:00. From 06:00 on it is tomorrow at 06:00;
            // before 06:00 it is today at 06:00. Example: tapped at 13:05 on the 10th, the bar
            // returns at 06:00 on the 11th.
            if (c.get(Calendar.HOUR_OF_DAY) >= 6) {
                //add one day
                c.add(Calendar.DAY_OF_MONTH, 1);
            }
            // Time is set to 06:00:00 on the chosen day; getTimeInMillis then gives the
            // reactivation moment stored in preferences.
            c.set(Calendar.HOUR_OF_DAY, 6);
            c.set(Calendar.MINUTE, 00);
            c.set(Calendar.SECOND, 00);
            // Disables the bar and stores the moment it may return.
            CricketPreferences.getInstance().setBarEnabled(false);
            CricketPreferences.getInstance().setReactivateBarAt(c.getTimeInMillis());
            CricketPreferences.getInstance().applyEdits();
            if (keyboard.mKeyboardSwitcher != null) {
                keyboard.mKeyboardSwitcher.stopCricketScoreCard(true);
            }
        });
        // Turns the bar off with no reactivation time and logs two events, the second stamped in
        // seconds rather than milliseconds and describing the setting change from on to off via
        // the popup.
        hideView.findViewById(R.id.hide_completely).setOnClickListener(view -> {
            CricketEventListener.INSTANCE.logHideUiOptionsClicked(currentMatch, true);
            removeHideUi();
            CricketPreferences.getInstance().setBarEnabled(false);
            CricketPreferences.getInstance().applyEdits();
            if (keyboard.mKeyboardSwitcher != null) {
                keyboard.mKeyboardSwitcher.stopCricketScoreCard(true);
            }
            EventTracker.getInstance().
                    logEventAt(
                            "kb_home",
                            "Score bar hide completely clicked",
                            "score_bar_hide_completely_clicked", "",
                            System.currentTimeMillis(), Constants.StepCount.THREE);
            try {
                JSONObject json = new JSONObject();
                json.put("from", "on");
                json.put("to", "off");
                json.put("source", "via_popup");
                EventTracker.getInstance().
                        logEventAt(
                                "Keyboard settings inapp",
                                "Cricket score bar setting option tapped",
                                "cricket_score_bar_setting_tapped", json.toString(),
                                System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
            } catch (Exception ignored) {
            }
        });
        CricketEventListener.INSTANCE.logHideUiShown(currentMatch);
    }

    /**
     * Restores the keys first, then removes tagged dialogs in a loop until findViewWithTag finds
     * none, so stacked copies are all removed.
     */
    public void removeHideUi() {
        // keyboard is null when the view was built from a layout.
        if (keyboard != null) {
            keyboard.restoreKeys();
        }
        if (keyboard == null || keyboard.keyboardContainer == null) {
            return;
        }
        ViewGroup keyboardContainer = (ViewGroup) keyboard.keyboardContainer;
        View hideView;
        do {
            hideView = keyboardContainer.findViewWithTag(TAG_FOR_HIDE_UI);
            if (hideView != null) {
                keyboardContainer.removeView(hideView);
            }
        } while (hideView != null);
    }

    public @ScoreViewType
    String decideScoreView(Match match) {
        // Chooses the layout from the status code. Toss, rain delay and strategic timeout show a
        // plain status line, completed shows a shareable one, and innings break shows the
        // required-runs line. Unknown codes, and play with no fitting sub-case, fall to
        // REQUIRED_RUNRATE.
        if (match == null || match.getMatchStatusCode() == null) return null;
        String statusCode = match.getMatchStatusCode();
        if (statusCode.equals("tossComplete")) {
            return DESCRIPTION_NON_SHARABLE;
        } else if (statusCode.equals("delayedByRain")) {
            return DESCRIPTION_NON_SHARABLE;
        } else if (statusCode.equals("strategicTimeout")) {
            return DESCRIPTION_NON_SHARABLE;
        } else if (statusCode.equals("completed")) {
            return DESCRIPTION_SHARABLE;
        } else if (statusCode.equals("inningsBreak")) {
            return REQUIRED_RUNRATE;
        } else if (statusCode.equals("playStarted")) {
            // During play the bowling view wins once an over is complete and a bowler is known;
            // next comes the required-runs line while the toggle allows it, then batting. Example:
            // mid-over with the toggle off and a batsman present gives BATTING; with the toggle on
            // and a required string present it gives REQUIRED_RUNRATE.
            if (match.hasBowler() && match.isCurrentOverComplete()) {
                return BOWLING;
            }

            if (!StringUtils2.isNullOrEmpty(match.getCurrentInningsRequiredString()) && canShowRequiredRunRate) {
                return REQUIRED_RUNRATE;
            }
            if (match.hasBatsman()) {
                return BATTING;
            }
        }
        // Reached for any code not matched above, including play with no batsman; only the literal
        // code upcoming_match gives the upcoming layout.
        if (statusCode.equals(UPCOMING_MATCH)) {
            return UPCOMING_MATCH;
        }

        return REQUIRED_RUNRATE;
    }

    public void showParentViews() {
        // Splits the screen 42 to 58 between totals and details. Example: 1080 px gives 453 and
        // 626, since each product is truncated to int.
        totalScores.getLayoutParams().width = (int) (getDeviceWidth() * 0.42);
        battingOrBowling.getLayoutParams().width = (int) (getDeviceWidth() * 0.58);
        totalScores.setVisibility(VISIBLE);
        battingOrBowling.setVisibility(VISIBLE);
        clickHandles.setVisibility(VISIBLE);
    }

    public void toggleViewVisibility(@ScoreViewType String type, Match match) {
        // Team score visibility: both hidden when overs are missing or both teams have 0 runs at
        // over "0" or "0.0"; only the team with runs shown when the other has 0 and overs have
        // started; both shown otherwise. Example: 45 and 0 runs at over "6.2" shows only team
        // one's score.
        if (match.getCurrentInningsOver() == null) {
            teamOneScores.setVisibility(View.GONE);
            teamTwoScore.setVisibility(View.GONE);
        } else if (match.getTeamOne().getRuns() == 0 && match.getTeamTwo().getRuns() == 0 && (match.getCurrentInningsOver().equals("0") || match.getCurrentInningsOver().equals("0.0"))) {
            teamOneScores.setVisibility(View.GONE);
            teamTwoScore.setVisibility(View.GONE);
        } else if (match.getTeamOne().getRuns() != 0 && match.getTeamTwo().getRuns() == 0 && (!match.getCurrentInningsOver().equals("0") && !match.getCurrentInningsOver().equals("0.0"))) {
            teamOneScores.setVisibility(View.VISIBLE);
            teamTwoScore.setVisibility(View.GONE);
        } else if (match.getTeamOne().getRuns() == 0 && match.getTeamTwo().getRuns() != 0 && (!match.getCurrentInningsOver().equals("0") && !match.getCurrentInningsOver().equals("0.0"))) {
            teamOneScores.setVisibility(View.GONE);
            teamTwoScore.setVisibility(View.VISIBLE);
        } else {
            teamOneScores.setVisibility(View.VISIBLE);
            teamTwoScore.setVisibility(View.VISIBLE);
        }
        // Each case resizes the halves and shows exactly one of the batting, bowling, status and
        // upcoming sections; a type not listed leaves the previous visibility in place.
        switch (type) {
            case BATTING:
                showParentViews();
                batting.setVisibility(VISIBLE);
                bowling.setVisibility(GONE);
                statusOrRequiredRuns.setVisibility(GONE);
                shareButton.setVisibility(GONE);
                clUpcomingMatch.setVisibility(GONE);
                break;
            case UPCOMING_MATCH:
                showParentViews();
                batting.setVisibility(GONE);
                bowling.setVisibility(GONE);
                statusOrRequiredRuns.setVisibility(GONE);
                clUpcomingMatch.setVisibility(VISIBLE);
                shareButton.setVisibility(GONE);
                break;
            case BOWLING:
                showParentViews();
                batting.setVisibility(GONE);
                bowling.setVisibility(VISIBLE);
                statusOrRequiredRuns.setVisibility(GONE);
                shareButton.setVisibility(GONE);
                clUpcomingMatch.setVisibility(GONE);
                break;
            case DESCRIPTION_NON_SHARABLE:
            case REQUIRED_RUNRATE:
                showParentViews();
                batting.setVisibility(GONE);
                bowling.setVisibility(GONE);
                statusOrRequiredRuns.setVisibility(VISIBLE);
                shareButton.setVisibility(GONE);
                clUpcomingMatch.setVisibility(GONE);
                break;
            case DESCRIPTION_SHARABLE:
                showParentViews();
                batting.setVisibility(GONE);
                bowling.setVisibility(GONE);
                statusOrRequiredRuns.setVisibility(VISIBLE);
                // The in-bar share button appears only for a completed match that has share text.
                if (!StringUtils2.isNullOrEmpty(match.getScoreForShare())) {
                    shareButton.setVisibility(VISIBLE);
                } else {
                    shareButton.setVisibility(GONE);
                }
                clUpcomingMatch.setVisibility(GONE);
                break;
        }
    }

    /**
     * Fills the chosen layout. Team codes, colors, scores and overs are set on every call; the
     * type then decides which section is filled and whether the run-rate toggle keeps running.
     */
    public void setValues(@ScoreViewType String type, Match match) {
        // The previous bowling flag is read before the reset; only the BOWLING case sets it again,
        // so it reflects just the last render.
        boolean wasLastMatchBowling = isLastMatchBowling;
        isLastMatchBowling = false;
        teamOneName.setText(match.getTeamOne().getCode());
        teamTwoName.setText(match.getTeamTwo().getCode());
        teamOneName.setBackgroundColor(match.getTeamOne().getColor());
        teamTwoName.setBackgroundColor(match.getTeamTwo().getColor());


        teamTwoScore.setText(match.getTeamTwo().getScore());
        teamOneScores.setText(match.getTeamOne().getScore());

        battingTeamOvers.setText(match.getCurrentInningsOver());

        if (type != null) {
            switch (type) {
                case BATTING:
                    // Restarts the alternation when the previous update showed the bowling view.
                    if (wasLastMatchBowling) {
                        // Removing before posting keeps a single 30-second timer pending.
                        removeCallbacks(requiredRunRunnable);
                        postDelayed(requiredRunRunnable, 30000);
                    }
                    Batsman striker = match.getStriker();
                    Batsman nonStriker = match.getNonStriker();
                    if (striker != null && !StringUtils2.isNullOrEmpty(striker.getName())) {
                        strikerIcon.setVisibility(VISIBLE);
                        strikerName.setVisibility(VISIBLE);
                        strikerRuns.setVisibility(VISIBLE);
                        strikerName.setText(striker.getName());
                        strikerRuns.setText(striker.getScore());
                    } else {
                        strikerName.setVisibility(GONE);
                        strikerRuns.setVisibility(GONE);
                        // INVISIBLE keeps the icon's space in the layout while the name and runs
                        // collapse.
                        strikerIcon.setVisibility(INVISIBLE);
                    }

                    if (nonStriker != null && !StringUtils2.isNullOrEmpty(nonStriker.getName())) {
                        nonStrikerName.setVisibility(VISIBLE);
                        nonStrikerRuns.setVisibility(VISIBLE);
                        nonStrikerName.setText(nonStriker.getName());
                        nonStrikerRuns.setText(nonStriker.getScore());
                    } else {
                        nonStrikerName.setVisibility(GONE);
                        nonStrikerRuns.setVisibility(GONE);
                    }
                    break;
                case BOWLING:
                    // The bowling view stops the run-rate toggle and sets the flag that lets the
                    // next batting render restart it.
                    removeCallbacks(requiredRunRunnable);
                    isLastMatchBowling = true;
                    Bowler bowler = match.getBowler();
                    if (bowler != null && !StringUtils2.isNullOrEmpty(bowler.getName())) {
                        bowlerName.setVisibility(VISIBLE);
                        bowlerStats.setVisibility(VISIBLE);
                        bowlerStats.setText(bowler.getScore());
                        bowlerName.setText(bowler.getName());
                        // The ball list goes to the bowling scores view only when present;
                        // otherwise that view keeps its last data.
                        if (match.getBallsInCurrentOver() != null) {
                            bowlingScoresView.setData(match.getBallsInCurrentOver());
                        }
                    } else {
                        bowlerName.setVisibility(GONE);
                        bowlerStats.setVisibility(GONE);
                    }
                    break;
                case DESCRIPTION_NON_SHARABLE:
                case DESCRIPTION_SHARABLE:
                    removeCallbacks(requiredRunRunnable);
                    // A TextView set to marquee ellipsizing only scrolls while selected, so
                    // selecting it lets long status text scroll.
                    statusOrRequiredRuns.setSelected(true);
                    statusOrRequiredRuns.setText(match.getMatchStatusDesc());
                    break;
                case REQUIRED_RUNRATE:
                    statusOrRequiredRuns.setSelected(true);
                    if (!StringUtils2.isNullOrEmpty(match.getCurrentInningsRequiredString())) {
                        statusOrRequiredRuns.setText(match.getCurrentInningsRequiredString());
                    } else {
                        // With no required-runs string, an innings break shows a fixed label and
                        // any other status shows its description.
                        if (match.getMatchStatusCode() != null && match.getMatchStatusCode().equals("inningsBreak")) {
                            statusOrRequiredRuns.setText("INNINGS BREAK");
                        } else {
                            statusOrRequiredRuns.setText(match.getMatchStatusDesc());
                        }
                    }
                    break;
                case UPCOMING_MATCH:
                    // Stops the toggle only when match details exist; without them the upcoming
                    // fields keep their old text.
                    if (match.getMatchDetails() != null) {
                        removeCallbacks(requiredRunRunnable);
                        tvStartAt.setText(match.getMatchDetails().getMatchTime());
                        tvUpcomingMatchDetail.setText(match.getMatchDetails().getMatchVenue());
                    }
                    break;
            }
        }

    }

    /**
     * Resets per-open state: removes a leftover hide dialog, snaps the panel closed at once,
     * queues the tutorial if the bar is acknowledged, restarts the run-rate toggle from the
     * regular view, and re-renders. On a real open it also clears any showing sticker and banner
     * and requests a new campaign pick.
     */
    public void handleKBOpen(boolean fromOpen) {
        Log.d("fetchLiveSore", "handleKBOpen: " + fromOpen);
        removeHideUi();
        closeOptions(true);
        if (hasUserAcknowledgedBar) {
            showTutorial();
        }
        // Starting from false means the render right after opening shows the regular view and the
        // run-rate line follows 30 seconds later.
        canShowRequiredRunRate = false;
        removeCallbacks(requiredRunRunnable);
        postDelayed(requiredRunRunnable, 30000);
        refreshForReqRun();
        if (fromOpen) {
            if (clStickerView != null) {
                clStickerView.setVisibility(GONE);
                ivStickerEvent.setImageDrawable(null);
                ivStickerEvent.setVisibility(GONE);
            }
            if (clCampaignBanner != null) {
                clCampaignBanner.setVisibility(GONE);
                ivCampaignBanner.setImageDrawable(null);
            }

            getCampaignBanner(fromOpen);
        }
    }

    public void refreshForReqRun() {
        if (currentMatch != null) {
            setMatchData(currentMatch);
        }
    }

    /**
     * Stops both posted loops while the keyboard is hidden; an unacknowledged prompt that closes
     * with the keyboard is logged as a system dismissal.
     */
    public void handleKBClose() {
        removeCallbacks(tutorialRunnable);
        removeCallbacks(requiredRunRunnable);
        if (!hasUserAcknowledgedBar) {
            CricketEventListener.INSTANCE.scoreCardDismissReason(currentMatch, "system");
        }
    }

    /**
     * Counts keyboard sessions in preferences on an io thread and, on every Nth one where N is the
     * campaign session setting, picks a campaign at random. Example: with N 3 and a stored count
     * of 5, the count becomes 6 and a pick runs. Boolean false marks no pick because a Single
     * cannot emit null, and only a CricketCampaignItem reaches showCampaignBanner, which resets
     * the count to 0.
     */
    public void getCampaignBanner(boolean fromOpen) {
        Single.fromCallable(() -> {
            Object item = null;
            mCurrentSessionCount = CricketPreferences.getInstance().getCurrentSessionCount();
            mCurrentSessionCount = mCurrentSessionCount + 1;
            CricketPreferences.getInstance().setCurrentSessionCount(mCurrentSessionCount);
            Log.d("fetchLiveSore", "getCampaignBanner: " + mCurrentSessionCount);
            if (!(mCurrentSessionCount % CricketPreferences.getInstance().getCampaignSession() == 0)) {
                return false;
            }
            // Draws 1 to 100 inclusive, since nextInt(100) gives 0 to 99.
            int random = new Random().nextInt(100) + 1;
            CricketCampaign campaigns = CricketPreferences.getInstance().getCampaignDetails();
            if (StringUtils2.hasItems(campaigns)) {
                for (int i = 0; i < campaigns.size(); i++) {
                    CricketCampaignItem campaignItem = campaigns.get(i);
                    Log.d("fetchLiveSore", "getCampaignBanner: " + random + " " +
                            campaignItem.getDistributionPercentage());
                    // Each item's percentage is compared with the draw on its own, not summed, and
                    // the last item is taken when none match. Example: percentages 30, 70 and 10
                    // with a draw of 55 choose the second item; a draw of 90 falls through to the
                    // third.
                    if (random <= campaignItem.getDistributionPercentage() || i == campaigns.size() - 1) {
                        item = campaignItem;
                        Log.d("fetchLiveSore", "getCampaignBanner: " + random);
                        return item;
                    }
                }
            }
            // Also returned when no campaigns are stored.
            return false;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(Object object) {
                        Log.d("fetchLiveSore", "onSuccess: " + object);
                        // The false result is ignored, so nothing is shown on sessions without a
                        // pick.
                        if (object instanceof CricketCampaignItem) {
                            showCampaignBanner((CricketCampaignItem) object, fromOpen);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }
}
