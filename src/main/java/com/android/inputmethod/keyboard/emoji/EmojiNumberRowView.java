/*
 * Runs a two-page keyboard top row in a ViewPager: page 0 shows emoji suggestions and page 1 shows
 * the digits, with an optional native-ad icon slot and a campaign hint slot. Callers set a
 * listener and initial emojis, push suggestions through setEmojiDataNew or setEmojiDataOld, and
 * switch pages with setType; the inner adapter builds both pages and re-renders the emoji page
 * from mEmojiList. Taps go to the listener and to analytics, reading the source label for each
 * cell from emojiSelectedFrom by the cell's index tag. A long press on an emoji, when
 * updatePreferences leaves the feature enabled, shows a growing popup and then shares a large
 * sticker or animation through sendBigMoji. Ads flow from loadAppNextAds through
 * onAdsLoadedForEmojiBar and updateAdView to updateAdLayout, which binds one randomly chosen ad.
 */
package com.android.inputmethod.keyboard.emoji;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.emoji.widget.EmojiTextView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.inputmethod.indic.AudioAndHapticFeedbackManager;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.indic.settings.SettingsValues;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.appnext.AppNextCachedAds;
import com.android.inputmethod.keyboard.appnext.NativeAdsLoader;
import com.android.inputmethod.latin.emoji.EmojiPersonalizationUtils;
import com.appnext.core.AppnextError;
import com.appnext.nativeads.NativeAd;
import com.appnext.nativeads.NativeAdView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.prefs.AdsPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.AppSettings;
import hindi.keyboard.hindi.stickers.app.prefs.EmojiStickerPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.IntentPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.KeyboardPref;
import hindi.keyboard.hindi.stickers.app.acid.AnalyticsLogger;
import hindi.keyboard.hindi.stickers.app.analytics.AppWhitelist;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.analytics.KeyboardThemeManager;
import hindi.keyboard.hindi.stickers.app.render3.StickerEmojiPrefUpdater;
import hindi.keyboard.hindi.stickers.app.util.AdUnitIds;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.BitmapUtils;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.DisplayUtils2;
import hindi.keyboard.hindi.stickers.app.util.FileUtils2;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.util.NetworkInfoHelper;
import hindi.keyboard.hindi.stickers.app.util.ResourceUris;
import hindi.keyboard.hindi.stickers.app.util.StickerCategories;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.util.TypingStats;
import hindi.keyboard.hindi.stickers.app.analytics2.SignalHub;
import hindi.keyboard.hindi.stickers.app.analytics3.AdEvents;
import hindi.keyboard.hindi.stickers.app.bls.CampaignManager;
import hindi.keyboard.hindi.stickers.app.custom.CustomViewPager;
import hindi.keyboard.hindi.stickers.app.custom.RoundCornerImageView;
import hindi.keyboard.hindi.stickers.app.languages.ActiveLanguages;
import hindi.keyboard.hindi.stickers.app.languages.LanguageUtils;
import hindi.keyboard.hindi.stickers.app.model.ImpressionTracker;
import hindi.keyboard.hindi.stickers.app.model.Theme;
import hindi.keyboard.hindi.stickers.app.database.CampaignEntity;
import hindi.keyboard.hindi.stickers.app.intent.BobbleIntentHandler;
import hindi.keyboard.hindi.stickers.app.creators.BigMojiCreator;
import hindi.keyboard.hindi.stickers.app.prompts.BigMojiInfo;
import hindi.keyboard.hindi.stickers.app.prompts.EmojiStickerConfig;
import hindi.keyboard.hindi.stickers.app.animation2.ResultCallback;
import hindi.keyboard.hindi.stickers.app.listeners.DirectSharingListener;
import hindi.keyboard.hindi.stickers.app.roomDB.model.LayoutsModel;
import hindi.keyboard.hindi.stickers.app.services.BrireRa;
import hindi.keyboard.hindi.stickers.app.speechToTextIme.RippleBackground;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the ad loader's callback for the emoji row: loadAppNextAds passes this view to the
 * loader, which reports each loaded ad to onAdsLoadedForEmojiBar and failures to onError.
 */
public class EmojiNumberRowView extends LinearLayout implements NativeAdsLoader.AppNextLoaderAdsForEmojiRowInterface {

    /**
     * Row tags are 1-based and a page index is tag minus one, so the emoji row is page 0; the same
     * value also tags the inner emoji layout.
     */
    private static final int EMOJI_ROW_TAG = 1;
    /**
     * Number row tag; its page index is 1, which setType passes to the pager for TYPE_NUMBER.
     */
    private static final int NUMBER_ROW_TAG = 2;
    /**
     * Holds the two signal subscriptions made in init; onDetachedFromWindow disposes it, and init
     * does not run again, so a reattached view has no subscriptions.
     */
    private final CompositeDisposable disposable = new CompositeDisposable();
    private View emojiNumberLayout;
    private View emojiBar, numberBar;
    private CustomViewPager mViewPager;
    private View mPagerView;
    private EmojiPageAdapter mViewPagerAdapter;
    private EmojiNumberRowInterface mListener;
    private final Context mContext;
    private LinearLayout mEmojiLayout;
    private String mApiRequestIdentifier;
    /**
     * The two page indicator dots, recolored by updateTheme on each page change and made visible
     * by the setEmojiData methods.
     */
    private AppCompatImageView mPage1MarkerView,mPage2MarkerView, mCircleTwo;
    /**
     * Buffer for ads arriving from one loader request; loadAppNextAds empties it before each
     * request and onAdsLoadedForEmojiBar hands it on once five have arrived.
     */
    private List<NativeAd> mTemListOfNativeAds = new ArrayList<>();
    private LinearLayout mAdLayout;
    private RelativeLayout appNextAdLayout;
    private ViewStub appNextAdLayoutStub;
    /**
     * Replaced with a new loader on every loadAppNextAds call.
     */
    private NativeAdsLoader mNativeAdsLoader;
    /**
     * Picks which loaded ad updateAdLayout binds.
     */
    private final Random mRand = new Random();
    /**
     * The ten digit labels of the number page, rendered once when that page is first built; each
     * label's position becomes its cell tag.
     */
    private String[] numbers = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0"};
    /**
     * Nine default emojis. At construction they seed mEmojiList, mTopEmojiExpression and
     * faceEmojis, and init adds one empty source label per entry; setDefaultEmojis later swaps the
     * array, which only affects code that reads it afterwards, not the lists already built from
     * it.
     */
    private String[] emojis = {"\uD83D\uDE18", "\uD83D\uDE02","\uD83D\uDE0D", "\uD83D\uDC8B", "\uD83D\uDC4C", "\uD83D\uDE2D", "\uD83D\uDE01", "\uD83D\uDC4D", "\uD83D\uDE4F"};
    /**
     * Copy of the digit labels, so the number row does not depend on the array itself.
     */
    private ArrayList<String> mNumberList = new ArrayList<>(Arrays.asList(numbers));
    /**
     * Current emoji row in display order. Both setEmojiData methods rewrite it and
     * emojiRowRenderer draws it, cut to the configured maximum.
     */
    private ArrayList<String> mEmojiList = new ArrayList<>(Arrays.asList(emojis));
    /**
     * Ads currently eligible for the icon slot. updateAdView replaces its contents and clearAdList
     * and onDetachedFromWindow empty it; a non-empty list also changes which intent slot is used
     * and which dot updateTheme marks.
     */
    private List<NativeAd> mNativeAdList = new ArrayList<>();
    /**
     * Candidate pool used by setEmojiDataOld. It starts as the defaults and setInitialEmojis
     * appends to it, so repeated entries are kept.
     */
    private ArrayList<String> mTopEmojiExpression = new ArrayList<>(Arrays.asList(emojis));
    /**
     * Default emojis as a set; setEmojiDataOld labels padding entries found here as "global" and
     * uses the set as its last fill source, in hash order rather than array order.
     */
    private HashSet<String> faceEmojis = new HashSet<>(Arrays.asList(emojis));
    private NativeAdView nativeAdView;
    /**
     * Both are looked up once inside the inflated ad layout and then reused by every later
     * updateAdLayout call.
     */
    private RoundCornerImageView iconView;
    /**
     * Ad most recently bound to the slot; updateAdLayout compares it by identity to skip rebinding
     * the same ad while the slot is visible.
     */
    private NativeAd lastInflatedAd;
    /**
     * Popup of the current long press; dismissPopupWindowEAS closes it and sets it back to null,
     * so a non-null value means a popup may still be open.
     */
    private PopupWindow popupWindowEmojiAsSticker;
    /**
     * Start at 4 and 0 and are overwritten by setInitialEmojis. In setEmojiDataOld the first is
     * the number of row slots kept for shortcut face emojis, and the second lowers how many
     * predicted emojis may be placed.
     */
    private int mPermissibleFaceEmojisNo = 4, mPreviousWordEmojiRetainer = 0;
    // will be use to check if props can be updated
    private boolean wasLastThemeLight;
    // will be use to evaluate the valid emoji based on policy
    private int emojiType;
    /**
     * Source label for each row position, read by index through a cell's tag when it is tapped or
     * long pressed. init seeds one empty label per default emoji; setEmojiDataOld inserts labels
     * at row positions, shifting older ones right, and setEmojiDataNew replaces the list outright.
     * The 10 is only the starting capacity.
     */
    ArrayList<String> emojiSelectedFrom = new ArrayList<>(10);
    /**
     * Last ViewPager scroll state, kept to spot a drag turning into a settle.
     */
    private int mPreviousState = 0;
    /**
     * True from the moment a drag changes into settling until that settle reaches idle;
     * onPageSelected passes it to the listener as the scroll flag.
     */
    private boolean mUserScroll = false;
    /**
     * Number of animation phases for emoji-as-sticker; -1 turns the long-press path off. The hold
     * timer lasts phase count times time factor: with 5 phases and a factor of 300 it runs 1500 ms
     * and ticks about every 300 ms. updatePreferences sets both values.
     */
    private int EMOJI_AS_STICKER_PHASE_COUNT = -1;
    private int EMOJI_AS_STICKER_TIME_FACTOR = 300;
    /**
     * Width bounds handed to the bitmap loaders along with the current phase; updatePreferences
     * replaces these starting values with configured ones.
     */
    private int mEmojiMaxWidth = 512,
            mEmojiMinWidth = 100;
    /**
     * Phase reached during the current hold. It starts at 1, each timer tick except one with
     * exactly 1 ms left adds one, and mResetEmojiAnimationsAndOthers sets it back to 1; the share
     * code passes it to the bitmap loaders and performEmojiSound checks that it is above 1.
     */
    int mEmojiAsStickerCurrentPhase = 1;
    // flag to check whether long press has happened or not
    private boolean isLongClickFlag = false;
    /**
     * elapsedRealtime of the last accepted long press; another long press less than 1200 ms later
     * is refused.
     */
    private long mLastOnLongClickTime = 0;
    /**
     * Touch positions in the cell's own coordinates, recorded on press and on release or cancel.
     */
    private Point mTouchEmojiPointActionDown = new Point (0, 0);
    private Point mTouchEmojiPointActionUp = new Point (0, 0);
    /**
     * Text view inside the current long-press popup; the timer's onFinish resets its scale and
     * position after sharing.
     */
    EmojiTextView stickerPopupChildTextView;
    /**
     * Timer of the latest accepted long press; the touch listener cancels it on release or cancel.
     */
    private CountDownTimer countDownTimer;

    /**
     * All three constructors store the context before calling init, because init inflates the
     * layout and builds cells with mContext.
     */
    public EmojiNumberRowView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public EmojiNumberRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public EmojiNumberRowView(Context context, AttributeSet attrs, int defStyleRes) {
        super(context, attrs, defStyleRes);
        mContext = context;
        init();
    }

    /**
     * Policy value passed to Emoji.isValid and to EmojiPersonalizationUtils. The setEmojiData
     * methods read it when they run, so it has to be set before emoji data is pushed.
     */
    public void setEmojiType(int type) {
        emojiType = type;
    }

    @Override
    public void onAdsLoadedForEmojiBar(NativeAd nativeAd) {
        try {
            mTemListOfNativeAds.add(nativeAd);
            AdsPrefs.getInstance().setLastAppnextIconAdsCallTimestamp(System.currentTimeMillis());
            AdsPrefs.getInstance().apply();
            // Only the call that brings the count to five triggers the hand-over; earlier calls
            // just buffer.
            if (mTemListOfNativeAds.size() == 5){
                try {
                    AppNextCachedAds.getInstance().setTrendingAds(mTemListOfNativeAds);
                    updateAdView(new ArrayList<>(mTemListOfNativeAds), false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callbacks to the keyboard: onRowStateChange gets the new page index and whether it came from
     * a user swipe, and onEmojiReplacementEvent fires when tapping an emoji changed the typed text
     * by more than appending that emoji.
     */
    public interface EmojiNumberRowInterface {
        void onEmojiTap(String text);
        void onRowStateChange(int state, boolean scroll);

        void onTextTap(String text);

        void onEmojiReplacementEvent(long emojiPressedTimestamp);
    }

    /**
     * The tap handlers call the listener without a null check, so it has to be set before the row
     * can be tapped.
     */
    public void setListener(EmojiNumberRowInterface listener) {
        mListener = listener;
    }

    /**
     * Appends suggestions to the setEmojiDataOld pool and reads both slot limits from settings.
     * The retain count is capped by the slots left after the face emojis: with a maximum of 8, 4
     * face slots and a configured retain of 2, it becomes min(8 - 4, 2) = 2.
     */
    public void setInitialEmojis(ArrayList<String> emojiList) {
        mTopEmojiExpression.addAll(emojiList);
        mPermissibleFaceEmojisNo = BobbleApp.getInstance().getSettings().maxPermissibleFaceEmojis().get(4);
        mPreviousWordEmojiRetainer = Math.min(KeyboardPref.getInstance().getMaxEmojiCount() - mPermissibleFaceEmojisNo, BobbleApp.getInstance().getSettings().previousWordEmojiRetainCount().get(0));
    }

    /**
     * Inflates the row layout into this view, attaches the two-page adapter and its page listener,
     * loads the long-press settings, pads the source labels, prepares the ad slot, and subscribes
     * to two signal streams. If the system returns no inflater, none of the fields below are set.
     */
    private void init() {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            emojiNumberLayout = inflater.inflate(R.layout.layout_emoji_number_row, this);

            mViewPager = findViewById(R.id.viewPager);
            mPagerView = findViewById(R.id.pagerMenu);
            mPage1MarkerView = findViewById(R.id.firstPage);
            mPage2MarkerView = findViewById(R.id.secondPage);
            mViewPagerAdapter = new EmojiPageAdapter();
            mViewPager.setAdapter(mViewPagerAdapter);
            // Page listener is attached after the adapter so page changes report through it from
            // the start.
            setupViewPager(mViewPager);

            // Loads the phase count and width bounds that the long-press and touch handlers of
            // every emoji cell read when they fire.
            updatePreferences();
            // One empty label per default emoji, so the tap handler can look up the label for any
            // cell of the initial row by its index.
            for (String s : emojis) {
                emojiSelectedFrom.add("");
            }
            // Sets up the ad stub and hides or binds the ad slot once at start.
            inflateAdView();

            // Only completion of either stream acts, re-running inflateAdView; emitted items are
            // ignored. observeOn moves the call to the main thread because it touches views.
            disposable.add(
                    SignalHub.getInstance().observePrimary()
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .doOnComplete(() -> {
                                inflateAdView();
                            }).subscribe());
            disposable.add(
                    SignalHub.getInstance().observeSecondary()
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .doOnComplete(() -> {
                                inflateAdView();
                            }).subscribe());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(mNativeAdList != null){
            for(NativeAd nativeAd : mNativeAdList) {
                nativeAd.destroy();
            }
            mNativeAdList.clear();
            AdsPrefs.getInstance().resetLastAppnextIconAdsCallTimestamp();
        }
        disposable.dispose();
    }

    /**
     * Looks up the ad stub and registers a listener that, when the stub inflates, stores the
     * inflated layout in appNextAdLayout and picks its background from the current theme. The stub
     * is inflated only when both AppUtils checks pass; updateAdLayout then binds an ad or hides
     * the slot, and hides it while no layout exists.
     */
    private void inflateAdView() {
        appNextAdLayoutStub = (ViewStub) findViewById(R.id.adIconLayout);
        appNextAdLayoutStub.setOnInflateListener((stub, inflated) -> {
            appNextAdLayout = (RelativeLayout) inflated;
            Theme theme = KeyboardThemeManager.getInstance().getTheme();
            if (theme != null && theme.isLightTheme()) {
                appNextAdLayout.setBackgroundResource(R.drawable.background_appnext_ad_emoji_dark);
            } else {
                appNextAdLayout.setBackgroundResource(R.drawable.background_appnext_ad_emoji_light);
            }
        });
        if (AppUtils.shouldShowCampaignPopup() && AppUtils.canLogToCrashlytics(getContext())) {
            appNextAdLayoutStub.inflate();
        }
        updateAdLayout();
    }

    private void setupViewPager(ViewPager viewPager) {
        // Reports each selected page to the listener with the user-scroll flag and recolors the
        // page dots; onPageScrollStateChanged keeps that flag.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (mListener != null) {
                    mListener.onRowStateChange(position, mUserScroll);
                }
                updateTheme();
                if(mUserScroll) {
                }
            }



            @Override
            public void onPageScrollStateChanged(int state) {
                // A swipe moves DRAGGING to SETTLING and raises the flag; a settle that ends in
                // IDLE lowers it. A programmatic smooth scroll starts from IDLE, so it never
                // raises the flag.
                if (mPreviousState == ViewPager.SCROLL_STATE_DRAGGING && state == ViewPager.SCROLL_STATE_SETTLING) {
                    mUserScroll = true;
                } else if (mPreviousState == ViewPager.SCROLL_STATE_SETTLING && state == ViewPager.SCROLL_STATE_IDLE) {
                    mUserScroll = false;
                }
                mPreviousState = state;
            }
        });
    }

    /**
     * Builds one cell that takes an equal share of the row. Its tag is its index, used later to
     * read the source label; emoji cells are EmojiTextViews at 20 dip and digits plain TextViews
     * at 22 dip. Text color and pressed background follow the theme. A click gives feedback, logs
     * and notifies the listener; emoji cells also get the long-press sticker and touch handlers.
     */
    private View getEmojiOrNumberItemView(String value, int index, boolean isEmoji) {
        final TextView itemView;
        if (isEmoji) {
            itemView = new EmojiTextView(mContext);
        } else {
            itemView = new TextView(mContext);
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        itemView.setText(value);
        itemView.setGravity(Gravity.CENTER);
        itemView.setLayoutParams(layoutParams);
        itemView.setTag(index);
        if (isEmoji) {
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        } else {
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
        }
        // Black text on a light theme, white otherwise. wasLastThemeLight is written only for
        // digit cells, so it records the theme the number page was built with, which
        // instantiateItem compares before reusing that page.
        Theme theme = KeyboardThemeManager.getInstance().getTheme();
        if (theme != null && theme.isLightTheme()) {
            if (!isEmoji) {
                wasLastThemeLight = true;
            }
            itemView.setTextColor(Color.BLACK);
        } else {
            if (!isEmoji) {
                wasLastThemeLight = false;
            }
            itemView.setTextColor(Color.WHITE);
        }
        // Without a theme the cell keeps its default background.
        if (theme != null) {
            itemView.setBackground(setKeyBackground(theme));
        }
        // Click sounds follow the keyboard's current sound setting.
        itemView.setSoundEffectsEnabled(KeyboardSwitcher.getInstance().getBrireRa().getSettings().getCurrent().mSoundOn);
        // Builds the analytics JSON first. Any failure while filling it, such as a tag index past
        // the end of emojiSelectedFrom, is printed and the event is still logged with the fields
        // added up to that point.
        itemView.setOnClickListener((view) -> {
            AudioAndHapticFeedbackManager.getInstance().performHapticAndAudioFeedback(-1, itemView);
            LayoutsModel currentLayout = ActiveLanguages.getInstance().getCurrentLayout();
            String languageCode = currentLayout.getLanguageCode();
            JSONObject emojiLogs = new JSONObject();
            try {
                if (currentLayout.isTransliterationMode()) {
                    emojiLogs.put("language", LanguageUtils.appendMergedLanguages((languageCode)) + "_transliterated");
                } else {
                    emojiLogs.put("language", LanguageUtils.appendMergedLanguages((languageCode)));
                }
                emojiLogs.put("dictionaryVersion", LanguageUtils.getLayoutVersionString());
                emojiLogs.put("layoutId", LanguageUtils.getCurrentId());
                emojiLogs.put("languageId", LanguageUtils.getCurrentLanguageId());
                emojiLogs.put("index", itemView.getTag().toString());
                emojiLogs.put("emoji", itemView.getText().toString());
                emojiLogs.put("type", emojiSelectedFrom.get(Integer.parseInt(itemView.getTag().toString())));
            } catch (Exception e) {
                e.printStackTrace();

            }
            LayoutInflater mLayoutInflaer = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupParentView = mLayoutInflaer.inflate(R.layout.popup_emoji_and_number_row, null);
            RelativeLayout relativeLayoutPopupEmoji = popupParentView.findViewById(R.id.popup_emoji_row_relative_layout);
            RelativeLayout.LayoutParams popupLayoutParams = new RelativeLayout.LayoutParams(view.getWidth(), view.getHeight());
            relativeLayoutPopupEmoji.setLayoutParams(popupLayoutParams);
            ((TextView) relativeLayoutPopupEmoji.findViewById(R.id.popup_emoji_number_text)).setText(itemView.getText().toString());

            // The typed text is captured before onEmojiTap; after the listener runs, a length
            // other than old plus emoji means the word was replaced. For example, "happy" (5
            // chars) plus a two-char emoji should give 7; if the keyboard replaced the word, the
            // text becomes 2 chars, so hasReplacedWord is true and the listener gets
            // onEmojiReplacementEvent with the same timestamp as the log "id".
            if (isEmoji) {
                TypingStats.trackEmojiWithinEmojiBar();
                String emoji = itemView.getText().toString();
                String currentWord = AnalyticsLogger.getInstance().getTypedText();
                mListener.onEmojiTap(emoji);
                long emojiPressedTimestamp = System.currentTimeMillis();
                boolean hasReplacedWord = AnalyticsLogger.getInstance().getTypedText().length() != currentWord.length() + emoji.length();
                try {
                    emojiLogs.put("num_typed_chars", currentWord.trim().length());
                    emojiLogs.put("is_word_replaced", hasReplacedWord ? 1 : 0);
                    emojiLogs.put("id", emojiPressedTimestamp);
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }
                if (hasReplacedWord) {
                    mListener.onEmojiReplacementEvent(emojiPressedTimestamp);
                }
                EventTracker.getInstance().addRenderCount(1);
                // Logged time is in seconds, whereas the long-press and sticker events below log
                // milliseconds.
                EventTracker.getInstance().logEventAt("keyboard view", "Emoji shared", "top_row", emojiLogs.toString(), (System.currentTimeMillis() / 1000), Constants.StepCount.THREE);
            } else {
                // Digit taps only send the text to the listener and log a number event.
                mListener.onTextTap(itemView.getText().toString());
                EventTracker.getInstance().logEventAt("keyboard view", "Number_used", "top_row", emojiLogs.toString(), (System.currentTimeMillis() / 1000), Constants.StepCount.THREE);
            }

        });
        if (isEmoji) {
            try {
                // Logs every long press first, then refuses (returns false, so the press is not
                // consumed) when one was accepted less than 1200 ms ago, the feature is off (phase
                // count -1), the field cannot show GIF and sticker icons, the current app is not
                // in the share list, or the current package equals the package literal. Otherwise
                // it opens the growing popup, starts the hold timer and the animation, and
                // consumes the press.
                itemView.setOnLongClickListener(v -> {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("emoji_id", itemView.getText().toString());
                        jsonObject.put("type", emojiSelectedFrom.get(Integer.parseInt(itemView.getTag().toString())));
                        jsonObject.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
                        // hold_time is the system long-press timeout, not a measured duration.
                        jsonObject.put("hold_time", ViewConfiguration.getLongPressTimeout());
                        // Position is the first index of the cell's text in mEmojiList, or -1 if
                        // the row no longer holds it.
                        jsonObject.put("position", mEmojiList.indexOf(itemView.getText().toString()));
                        EventTracker.getInstance().logEventAt("kb_home", "content", "long_press_emoji_bar", jsonObject.toString(), System.currentTimeMillis(), Constants.StepCount.THREE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (SystemClock.elapsedRealtime() - mLastOnLongClickTime < 1200L || EMOJI_AS_STICKER_PHASE_COUNT == -1 ||
                            !Settings.getInstance().getCurrent().mInputAttributes.canShowGifAndStickerIcon ||  !AppWhitelist.getInstance().isShareApp(KeyboardSwitcher.getInstance().getCurrentPackageName())
                            || KeyboardSwitcher.getInstance().getCurrentPackageName().equalsIgnoreCase("hindi.keyboard.hindi.stickers.app")) {
                        return false;
                    }
                    final LayoutInflater layoutInflaterChild = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    final View popUpChild = layoutInflaterChild.inflate(R.layout.popup_emoji_as_sticker, null);
                    stickerPopupChildTextView = popUpChild.findViewById(R.id.popup_emoji_sticker_view);
                    // Runs phase count × time factor ms, ticking every time-factor ms; each tick
                    // except one reporting exactly 1 ms left advances the phase, so a longer hold
                    // shares a bigger rendering. onFinish shares the emoji with its source label
                    // and then resets the popup.
                    countDownTimer = new CountDownTimer(EMOJI_AS_STICKER_PHASE_COUNT * EMOJI_AS_STICKER_TIME_FACTOR, EMOJI_AS_STICKER_TIME_FACTOR) {
                        public void onTick(long millisUntilFinished) {
                            if (millisUntilFinished != 1) {
                                mEmojiAsStickerCurrentPhase++;
                            }
                        }
                        public void onFinish() {
                            try {
                                // A tag inside the label list uses that label; any other index is
                                // shared with the label "global_and_suggested".
                                if(Integer.parseInt(itemView.getTag().toString()) < emojiSelectedFrom.size()){
                                    sendBigMoji(itemView.getText().toString(), emojiSelectedFrom.get(Integer.parseInt(itemView.getTag().toString())));
                                } else {
                                    sendBigMoji(itemView.getText().toString(), "global_and_suggested");
                                }
                                mResetEmojiAnimationsAndOthers(stickerPopupChildTextView);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        }
                    };
                    // Order matters: the timestamp starts the 1200 ms block, the reset closes any
                    // popup left from an earlier press and sets the phase back to 1, and the flag
                    // tells the touch listener that this press reached the long-press stage.
                    AudioAndHapticFeedbackManager.getInstance().performEmojiAsStickerSound(itemView.getText().toString(), false);
                    mLastOnLongClickTime = SystemClock.elapsedRealtime();
                    mResetEmojiAnimationsAndOthers(stickerPopupChildTextView);
                    isLongClickFlag = true;
                    stickerPopupChildTextView.setText(itemView.getText().toString());
                    Rect positionView = new Rect();
                    v.getGlobalVisibleRect(positionView);
                    // Popup is three cells wide and nine tall, placed one cell left of the cell
                    // and 5.5 cell heights above its top. For a 40×50 px cell at (200, 1000) it is
                    // 120×450 px shown at (160, 725).
                    int width = v.getWidth() * 3;
                    int height = v.getHeight() * 9;

                    // Created without focus so it does not take focus from the current input.
                    popupWindowEmojiAsSticker = new PopupWindow(popUpChild, width, height, false);
                    popupWindowEmojiAsSticker.setAnimationStyle(R.style.popup_window_animation);
                    popupWindowEmojiAsSticker.showAtLocation(v, Gravity.START | Gravity.TOP, (positionView.left - v.getWidth()), (int) (positionView.top - v.getHeight() * 5.5));
                    // Timer and animation start together and share the same total duration.
                    countDownTimer.start();
                    mScaleAndTranslatePopupTextView(stickerPopupChildTextView);
                    return true;
                });

                // Acts only while the feature is on. On release or cancel the hold timer is
                // cancelled; if the long press had already started, onFinish is then run directly,
                // so releasing early shares the emoji at the phase reached so far. Returning false
                // leaves click and long-click detection to the view.
                itemView.setOnTouchListener((v, event) -> {
                    if (EMOJI_AS_STICKER_PHASE_COUNT != -1) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            mTouchEmojiPointActionDown = new Point ((int) event.getX(), (int) event.getY());
                        } else if ((event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_CANCEL)) {
                            mTouchEmojiPointActionUp = new Point ((int) event.getX(), (int) event.getY());
                            // if long press not yet happened and user taps the emoji and touches up , then dont go for sticker animation
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                            double moveDistance = Math.sqrt(Math.pow(mTouchEmojiPointActionDown.x - mTouchEmojiPointActionUp.x, 2) + Math.pow(mTouchEmojiPointActionDown.y - mTouchEmojiPointActionUp.y, 2));
                            if (isLongClickFlag) {
                                countDownTimer.onFinish();
                            }
                        }
                    }
                    return false;
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return itemView;
    }

    /**
     * Cuts the list to the configured maximum. The first call creates one cell per emoji, tagged
     * with the first index of that emoji in the list; later calls keep the existing cells and only
     * change text that differs, so the cell count and tags stay as first built.
     */
    private void emojiRowRenderer(LinearLayout mEmojiLayout, List<String> emojiList) {
        int emojisMaxCount = KeyboardPref.getInstance().getMaxEmojiCount();
        // subList gives a view of the first entries: with a maximum of 8 and 10 suggestions,
        // entries 0 to 7 are drawn.
        if (emojiList.size() > emojisMaxCount) {
            emojiList = emojiList.subList(0, emojisMaxCount);
        }
        Logger.log("ENVL emojiRowRenderer called with layout children = " + mEmojiLayout.getChildCount()
                + ", list = " + emojiList);

        if (mEmojiLayout.getChildCount() == 0) {
            for (String emoji : emojiList) {
                mEmojiLayout.addView(getEmojiOrNumberItemView(emoji, emojiList.indexOf(emoji), true));
            }
        } else {
            int index = 0;
            for (String emoji : emojiList) {
                TextView emojiView = (TextView) mEmojiLayout.getChildAt(index);
                if (!emoji.equals(emojiView.getText().toString())) {
                    emojiView.setText(emoji);
                }
                index++;
            }
        }
    }

    /**
     * Same pattern as the emoji renderer without the length cap: the first call creates the digit
     * cells, later calls only update changed text by position.
     */
    private void numberRowRenderer(LinearLayout mNumberLayout, List<String> numberList) {
        Logger.log("ENVL numberRowRenderer called with layout children = " + mNumberLayout.getChildCount()
                + ", list = " + numberList);
        if (mNumberLayout.getChildCount() == 0) {
            for (String number : numberList) {
                mNumberLayout.addView(getEmojiOrNumberItemView(number, numberList.indexOf(number), false));
            }
        } else {
            int index = 0;
            for (String number : numberList) {
                TextView numberView = (TextView) mNumberLayout.getChildAt(index);
                if (!number.equals(numberView.getText().toString())) {
                    numberView.setText(number);
                }
                index++;
            }
        }
    }

    /**
     * Resting color is the theme's keyboard background color and the pressed color is a
     * translucent black overlay on light themes or a translucent white one otherwise.
     * Color.parseColor throws on a malformed theme color string.
     */
    private StateListDrawable setKeyBackground(Theme theme) {
        StateListDrawable keyBackgroundColor = new StateListDrawable();

        if (theme != null) {
            keyBackgroundColor.addState(new int[]{android.R.attr.state_empty}, new ColorDrawable(Color.parseColor(theme.getKeyboardBackgroundColor())));
        }

        if (theme != null && theme.isLightTheme()) {
            keyBackgroundColor.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor("#4D000000")));
        } else {
            keyBackgroundColor.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor("#4DFFFFFF")));
        }

        return keyBackgroundColor;
    }

    /**
     * Picks the target page: TYPE_BLANK hides the pager and the ad slot and targets page 0,
     * TYPE_EMOJI shows page 0, TYPE_NUMBER shows page 1, and any other value uses page 0. Only the
     * number page is reached without a smooth scroll. Then it may schedule a page rebuild, hides
     * or shows the ad slot, and makes the page menu and swiping follow showCandidates.
     */
    public void setType(ROW_TYPE type, boolean showCandidates, boolean hideAds) {

        final int currentpageNo;

        if (type == ROW_TYPE.TYPE_BLANK) {
            mViewPager.setVisibility(View.GONE);
            if (appNextAdLayout != null) {
                appNextAdLayout.setVisibility(View.GONE);
            }
            currentpageNo = EMOJI_ROW_TAG - 1;
        } else if (type == ROW_TYPE.TYPE_EMOJI) {
            mViewPager.setVisibility(View.VISIBLE);
            currentpageNo = EMOJI_ROW_TAG - 1;
        } else if (type == ROW_TYPE.TYPE_NUMBER) {
            mViewPager.setVisibility(View.VISIBLE);
            currentpageNo = NUMBER_ROW_TAG - 1;
        } else {
            currentpageNo = 0;
        }
        mViewPager.setCurrentItem(currentpageNo, type != ROW_TYPE.TYPE_NUMBER);


        // Rebuild runs when the menu's visibility is about to change or candidates are hidden. For
        // example, a visible menu with showCandidates true skips it, while showCandidates false
        // always schedules one.
        if (mPagerView.getVisibility() != (showCandidates ? View.VISIBLE : View.INVISIBLE) || !showCandidates) {
            // Posted 50 ms later on the calling thread's looper; since getItemPosition returns
            // POSITION_NONE, the notify makes the pager drop and re-instantiate both pages.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mViewPagerAdapter.notifyDataSetChanged();
                }
            }, 50);
        }

        // hideAds wins over showing; otherwise the slot is shown only when ads are loaded.
        if (hideAds) {
            hideAds();
        } else if (mNativeAdList != null && mNativeAdList.size() > 0) {
            showAds();
        }

        // Set only after the comparison above, which needs the menu's previous visibility.
        mPagerView.setVisibility(showCandidates ? View.VISIBLE : View.INVISIBLE);
        mViewPager.setPagingEnabled(showCandidates);
    }

    public void showAds() {
        if (appNextAdLayout != null) {
            appNextAdLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideAds() {
        if (appNextAdLayout != null) {
            appNextAdLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Supplies the two row pages. The emoji page view is built once, kept in emojiBar and re-added
     * on later instantiations; the number page is rebuilt unless it exists and was built for the
     * current theme. Because getItemPosition returns POSITION_NONE, every notifyDataSetChanged
     * destroys and re-creates both pages.
     */
    class EmojiPageAdapter extends PagerAdapter {
        /**
         * Only key 0 is ever stored: the inner emoji layout, which updateEmojiData redraws.
         */
        private Map<Integer, LinearLayout> layoutCache = new HashMap<>();
        /**
         * Hint slots inside each page, filled by updateIntentLayout.
         */
        private RelativeLayout emojiIntentLayout;
        private RelativeLayout numberIntentLayout;

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater mInflater = LayoutInflater.from(mContext);
            View rowView;
            // Position 0 is the emoji page.
            if (position == EMOJI_ROW_TAG - 1) {
                if (emojiBar == null) {
                    rowView = mInflater.inflate(R.layout.layout_emoji_row, null);
                    emojiBar = rowView;
                    mEmojiLayout = rowView.findViewById(R.id.emojiLayout);
                    emojiIntentLayout = rowView.findViewById(R.id.intentLayout);
                    Theme theme = KeyboardThemeManager.getInstance().getTheme();
                    ImageView emojiDropdownImageView = rowView.findViewById(R.id.emojiDropdownImageView);
                    String dropdownImageUrl;
                    if (theme != null && theme.isLightTheme()) {
                        dropdownImageUrl = AppSettings.getInstance().getMoreEmojiIconUrlLight();
                    } else {
                        dropdownImageUrl = AppSettings.getInstance().getMoreEmojiIconUrlDark();
                    }
                    // Uses the bundled arrow when there is no icon URL, the crash-logging check
                    // fails, the device is offline, or the context is not alive. Otherwise Glide
                    // loads the remote icon with the bundled arrow as placeholder and error image
                    // and caches the decoded resource on disk.
                    if(StringUtils2.isEmpty(dropdownImageUrl) || !AppUtils.canLogToCrashlytics(mContext) || !NetworkInfoHelper.isConnected(mContext) || !AppUtils.isActivityAlive(mContext)){
                        if (theme != null && theme.isLightTheme()) {
                            emojiDropdownImageView.setImageResource(R.drawable.down_arrow_light);
                        } else {
                            emojiDropdownImageView.setImageResource(R.drawable.down_arrow_dark);
                        }
                    }else {
                        if (theme != null && theme.isLightTheme()) {
                            com.bumptech.glide.Glide.with(mContext).load(dropdownImageUrl).placeholder(AppCompatResources.getDrawable(mContext, R.drawable.down_arrow_light)).error(AppCompatResources.getDrawable(mContext, R.drawable.down_arrow_light)).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE).into(emojiDropdownImageView);
                        } else {
                            com.bumptech.glide.Glide.with(mContext).load(dropdownImageUrl).placeholder(AppCompatResources.getDrawable(mContext, R.drawable.down_arrow_dark)).error(AppCompatResources.getDrawable(mContext, R.drawable.down_arrow_dark)).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE).into(emojiDropdownImageView);
                        }
                    }
                    // Tapping the row outside the cells opens the emoji palette, but only when it
                    // is not already showing; the event is logged in the same case.
                    rowView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            KeyboardSwitcher keyboardSwitcher = KeyboardSwitcher.getInstance();
                            if (!keyboardSwitcher.isShowingEmojiPalettes()) {
                                keyboardSwitcher.onCodeInput(com.android.inputmethod.indic.Constants.CODE_EMOJI, 16384, -1);
                                EventTracker.getInstance().logEventAt("keyboard view", "Emoji Arrow Tapped", "emoji_arrow_tapped", "", (System.currentTimeMillis() / 1000), Constants.StepCount.THREE);
                            }
                        }
                    });
                    mEmojiLayout.setTag(EMOJI_ROW_TAG);
                    if (layoutCache.get(position) == null) {
                        layoutCache.put(position, mEmojiLayout);
                    }
                } else {
                    rowView = emojiBar;
                }
                // Redrawn on every instantiation, so a rebuilt page shows the latest mEmojiList.
                emojiRowRenderer(mEmojiLayout, mEmojiList);
            } else {
                // Reuse happens when wasLastThemeLight equals isLightTheme2. A page built on a
                // light theme (true) while the theme is still light gives true != false, so it is
                // reused; after a theme change it is inflated again with new cell colors.
                if (numberBar != null && (wasLastThemeLight != !KeyboardThemeManager.getInstance().isLightTheme2())) {
                    rowView = numberBar;
                } else {
                    rowView = mInflater.inflate(R.layout.layout_number_row, null);
                    numberBar = rowView;
                    LinearLayout mNumberLayout = rowView.findViewById(R.id.numberLayout);
                    numberIntentLayout = rowView.findViewById(R.id.intentLayout);
                    mNumberLayout.setTag(NUMBER_ROW_TAG);
                    numberRowRenderer(mNumberLayout, mNumberList);
                }
            }
            container.addView(rowView);
            return rowView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * POSITION_NONE makes every notifyDataSetChanged rebuild both pages instead of keeping
         * them.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Redraws the cached emoji layout from mEmojiList; does nothing until the emoji page has
         * been built.
         */
        private void updateEmojiData() {
            Logger.log("ENVL updateEmojiData");
            if (layoutCache.get(0) != null) {
                emojiRowRenderer(layoutCache.get(0), mEmojiList);
            }
        }

        private void updateAdLayoutVisibility(boolean toBeShown) {
            if (appNextAdLayout == null) {
                appNextAdLayout.setVisibility(View.GONE);
                return;
            }
            // Slot shows only when asked to and at least one ad is loaded.
            if (toBeShown && mNativeAdList.size() > 0) {
                appNextAdLayout.setVisibility(View.VISIBLE);
            } else {
                appNextAdLayout.setVisibility(View.GONE);
            }
        }

        /**
         * Fills and shows one page's hint slot from the campaign. With ads loaded, page 1 uses the
         * emoji slot and page 0 the number slot; without ads, page 0 uses the emoji slot. The hint
         * is logged, hides after a delay, and on tap removes the campaign from prefs and hands it
         * to the intent handler. Parsing failures are printed and end the method.
         */
        private void updateIntentLayout(CampaignEntity intentCampaign, int currentPageNo) {
            try {
                if (StringUtils2.isNotEmpty(intentCampaign)) {
                    RelativeLayout intentLayout = null;
                    if (mNativeAdList != null && mNativeAdList.size() > 0) {
                        if (currentPageNo == 1) {
                            intentLayout = emojiIntentLayout;
                        } else {
                            intentLayout = numberIntentLayout;
                        }
                    } else {
                        if (currentPageNo == 0) {
                            intentLayout = emojiIntentLayout;
                        } else {
                            intentLayout = numberIntentLayout;
                        }
                    }

                    intentLayout.setVisibility(View.VISIBLE);
                    TextView intentText = intentLayout.findViewById(R.id.intentTextView);
                    SimpleDraweeView intentImage = intentLayout.findViewById(R.id.intentImageView);

                    if (StringUtils2.isNotEmpty(intentCampaign.getCategory())) {
                        // category is read as a color string for the background tint and region as
                        // the text color; Color.parseColor throws on bad input, which the outer
                        // catch absorbs.
                        int color = Color.parseColor(intentCampaign.getCategory());
                        intentLayout.setBackground(changeDrawableColor(mContext, R.drawable.background_search_bar, color));
                    }

                    if (StringUtils2.isNotEmpty(intentCampaign.getRegion())) {
                        int textColor = Color.parseColor(intentCampaign.getRegion());
                        intentText.setTextColor(textColor);
                    }

                    String[] textList = null;
                    // checksum is parsed with Gson as a JSON string array and one entry is picked
                    // at random each time, so ["a","b"] shows "a" or "b"; without it the author
                    // field is used as the text.
                    if (StringUtils2.isNotEmpty(intentCampaign.getChecksum())) {
                        Gson gson = new Gson();
                        textList = gson.fromJson(intentCampaign.getChecksum(), String[].class);
                    }

                    if (textList != null && textList.length > 0) {
                        intentText.setText(textList[new Random().nextInt(textList.length)]);
                        intentText.setVisibility(View.VISIBLE);
                    } else if (StringUtils2.isNotEmpty(intentCampaign.getAuthor())) {
                        intentText.setText(intentCampaign.getAuthor());
                        intentText.setVisibility(View.VISIBLE);
                    }

                    if (StringUtils2.isNotEmpty(intentCampaign.getDescription())) {
                        // description is turned into an image URI; without it the image is hidden.
                        intentImage.setImageURI(ResourceUris.toUri(mContext, intentCampaign.getDescription()));
                        intentImage.setVisibility(View.VISIBLE);
                    } else {
                        intentImage.setVisibility(View.GONE);
                    }

                    EventTracker.getInstance().logEventAt("keyboard view", "Bobble Intent icon shown", "bobble_intent_icon_shown", String.valueOf(intentCampaign.getId()), System.currentTimeMillis(), Constants.StepCount.THREE);

                    // Final copy so the click and timeout callbacks hide the same slot that was
                    // shown.
                    final RelativeLayout shownIntentLayout = intentLayout;
                    intentLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            IntentPrefs intentPrefs = IntentPrefs.getInstance();
                            intentPrefs.removeDetectedCampaign(intentCampaign.getId());
                            intentPrefs.apply();
                            shownIntentLayout.setVisibility(View.GONE);
                            BobbleIntentHandler.handleIntent(mContext, intentCampaign);
                        }
                    });

                    // priority is read as seconds: a priority of 5 hides the slot after 5000 ms.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            shownIntentLayout.setVisibility(View.GONE);
                        }
                    }, intentCampaign.getPriority() * 1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * mutate gives this drawable its own state, so the tint does not reach other users of the
         * same resource; SRC_IN keeps the shape and replaces its color.
         */
        private Drawable changeDrawableColor(Context context, int id, int newColor) {
            Drawable drawable = ContextCompat.getDrawable(context, id).mutate();
            drawable.setColorFilter(new PorterDuffColorFilter(newColor, PorterDuff.Mode.SRC_IN));
            return drawable;
        }
    }

    /**
     * Row choices for setType; TYPE_BLANK hides the pager and the ad slot.
     */
    public enum ROW_TYPE {
        TYPE_EMOJI,
        TYPE_NUMBER,
        TYPE_BLANK;
    }

    /**
     * Keeps list1's order and duplicates, adding each element of list1 that list2 contains; each
     * lookup scans list2.
     */
    public List<String> intersection(List<String> list1, List<String> list2) {
        List<String> list = new ArrayList<String>();

        for (String t : list1) {
            if (list2.contains(t)) {
                list.add(t);
            }
        }

        return list;
    }

    /**
     * Mutates and returns list1, appending members of list2 it lacks; for a HashSet the appended
     * order follows the set's iteration order.
     */
    public List<String> union(List<String> list1, HashSet<String> list2) {
        for (String t : list2) {
            if (!list1.contains(t)) {
                list1.add(t);
            }
        }
        return list1;
    }

    /**
     * Same as the set overload, but appends in list2's order.
     */
    public List<String> union(List<String> list1, List<String> list2) {
        for (String t : list2) {
            if (!list1.contains(t)) {
                list1.add(t);
            }
        }
        return list1;
    }

    /**
     * Fixed-size view backed by the array; add or remove on it throws.
     */
    public List<String> getStringArray(String[] arr) {

	    return Arrays.asList(arr);
    }


    /**
     * In update-numbers mode it writes new valid emojis into row slots from index 6 on. Otherwise
     * empty input restores the defaults, and non-empty input rebuilds the row. Predicted input
     * emojis go first, then current row entries up to the non-face slot count, then shortcut face
     * emojis, recent emojis and face emojis until the maximum. Afterwards it selects page index 1
     * and redraws the emoji layout.
     */
    public void setEmojiDataOld(HashSet<String> emojis, boolean updateOnlyNumbers) {
        Logger.log("ENVL setEmojiData called with emojis = " + emojis + ", mode = " +
                updateOnlyNumbers);
        if (mViewPager == null || emojis == null) {
            return;
        }

        if (!updateOnlyNumbers) {
            // Empty input puts the default emojis back position by position, never past the row's
            // current length, and inserts "global" labels at those positions.
            if (emojis.isEmpty()) {
                int i = 0;
                for (String emoji : this.emojis) {
                    if (i >= mEmojiList.size()) {
                        break;
                    }
                    mEmojiList.set(i, emoji);
                    emojiSelectedFrom.add(i, "global");
                    i++;
                }
            } else {
                // Recent emojis come from a JSON array string in prefs, de-duplicated in order and
                // kept only if they are in the candidate pool; a parse failure leaves whatever was
                // read so far.
                HashSet<String> recentEmojisHashSet = new LinkedHashSet<>();
                KeyboardPref keyboardPref = KeyboardPref.getInstance();
                if (!keyboardPref.getRecentEmojiStrings().isEmpty()) {
                    try {
                        JSONArray recentEmojis = new JSONArray(keyboardPref.getRecentEmojiStrings());
                        for (int i = 0; i < recentEmojis.length(); i++) {
                            if (!recentEmojisHashSet.contains(recentEmojis.getString(i))) {
                                recentEmojisHashSet.add(recentEmojis.getString(i));
                            }
                        }
                        recentEmojisHashSet.retainAll(new HashSet<>(mTopEmojiExpression));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Shortcut candidates are pool entries that also appear in the input, in pool
                // order.
                HashSet<String> shortcutSuggestions = new LinkedHashSet<>(mTopEmojiExpression);


                ArrayList<String> finalEmojiList = new ArrayList<>();



                shortcutSuggestions.retainAll(emojis);
                int maxPriorityFaceEmojiShortcutNumber = shortcutSuggestions.size();


                // At most mPermissibleFaceEmojisNo shortcut emojis are reserved: with 6 matches
                // and 4 face slots, the first 4 are held back for the end of the row.
                int emojiShortcutsToPush = (int) Math.min(mPermissibleFaceEmojisNo, maxPriorityFaceEmojiShortcutNumber);


                HashSet<String> highPriortyEmojiShortcutFaceEmojis = new HashSet<>();
                for (String emoji : shortcutSuggestions){
                    if (emojiShortcutsToPush <= 0) break;
                    highPriortyEmojiShortcutFaceEmojis.add(emoji);
                    emojiShortcutsToPush--;
                }

                int maxEmojisPermissible = KeyboardPref.getInstance().getMaxEmojiCount();
                int emojiIteratorCounter = 0;
                // Predicted emojis are capped by both max minus face slots and max minus retain
                // count. With a maximum of 8, 4 face slots and retain 2 the caps are 4 and 6, so
                // at most 4 are placed.
                int maxEmojisAllowedToPush = (maxEmojisPermissible - mPermissibleFaceEmojisNo);
                // Input order follows the set passed in; a plain HashSet gives no fixed order.
                // Invalid emojis and reserved shortcuts are skipped.
                for(String emojisFromServer : emojis) {
                    if(!Emoji.isValid(emojisFromServer, emojiType))
                        continue;
                    if(!highPriortyEmojiShortcutFaceEmojis.contains(emojisFromServer) && emojiIteratorCounter < maxEmojisAllowedToPush
                            && emojiIteratorCounter < maxEmojisPermissible - mPreviousWordEmojiRetainer) {
                        finalEmojiList.add(emojisFromServer);
                        emojiSelectedFrom.add(emojiIteratorCounter, "OTF");
                        emojiIteratorCounter++;
                    }
                    if (emojiIteratorCounter >= maxEmojisAllowedToPush){
                        break;
                    }
                }

                // Pad with the current emojis when the predicted ones are not enough.
                if (emojiIteratorCounter < maxEmojisAllowedToPush) {
                    // Padding comes from the row as it stands before this call; each entry is
                    // labelled "global" if it is a default emoji and "previously_suggested"
                    // otherwise.
                    for (String globalFallbackEmojis : mEmojiList){
                        if(!finalEmojiList.contains(globalFallbackEmojis) && emojiIteratorCounter < maxEmojisAllowedToPush) {
                            finalEmojiList.add(globalFallbackEmojis);
                            if (faceEmojis.contains(globalFallbackEmojis)) {
                                emojiSelectedFrom.add(emojiIteratorCounter, "global");
                            } else {
                                emojiSelectedFrom.add(emojiIteratorCounter, "previously_suggested");
                            }

                            emojiIteratorCounter++;
                        }
                        if (emojiIteratorCounter >= maxEmojisAllowedToPush){
                            break;
                        }
                    }
                }

                // Reserved shortcut emojis are appended after the predicted ones, filling up to
                // the maximum, so they sit at the row's later positions.
                for (String emoji : highPriortyEmojiShortcutFaceEmojis){
                    if (!Emoji.isValid(emoji, emojiType)){
                        continue;
                    }

                    if (emojiIteratorCounter < maxEmojisPermissible) {
                        finalEmojiList.add(emoji);
                        emojiSelectedFrom.add(emojiIteratorCounter, "global_and_suggested");
                        emojiIteratorCounter++;
                    }
                    if (emojiIteratorCounter >= maxEmojisPermissible) break;
                }
                if (emojiIteratorCounter < maxEmojisPermissible) {
                    // Recent pool emojis fill any remaining slots, labelled "recent_and_global".
                    for (String emoji : recentEmojisHashSet) {
                        if (!finalEmojiList.contains(emoji) && emojiIteratorCounter < maxEmojisPermissible) {
                            finalEmojiList.add(emoji);
                            emojiSelectedFrom.add(emojiIteratorCounter, "recent_and_global");
                            emojiIteratorCounter++;
                        }
                    }
                }

                if(emojiIteratorCounter < maxEmojisPermissible) {
                    // Default face emojis are the last fill source, taken in the set's iteration
                    // order.
                    for (String emoji : faceEmojis) {
                        if (!finalEmojiList.contains(emoji) && ((emojiIteratorCounter < maxEmojisPermissible))) {
                            finalEmojiList.add(emoji);
                            emojiSelectedFrom.add(emojiIteratorCounter, "global");
                            emojiIteratorCounter++;
                        }
                    }
                }
                // Copies the built list into the existing row position by position, up to the
                // maximum; mEmojiList keeps its own length.
                int newLoopCounter = 0;
                for (String newEmoji : finalEmojiList){
                    if (newLoopCounter < maxEmojisPermissible) {
                        mEmojiList.set(newLoopCounter, newEmoji);
                        newLoopCounter++;
                    }
                }
            }
        } else {
            // Starts at slot 6: with a nine-entry row, only slots 6, 7 and 8 can change, so at
            // most three new emojis appear and the first six stay.
            int tutorialCounter = 6;
            for (String emoji : emojis) {
                if (!Emoji.isValid(emoji, emojiType)) {
                    continue;
                }
                if (!mEmojiList.contains(emoji)) {
                    if (tutorialCounter < mEmojiList.size()) {
                        mEmojiList.set(tutorialCounter, emoji);
                        tutorialCounter++;
                    }
                }
            }
        }
        // Selects page index 1 before redrawing the emoji layout.
        mViewPager.setCurrentItem(1);
        if (mViewPager.getAdapter() == null) {
            mViewPager.setAdapter(mViewPagerAdapter);
        }
        // Redraws only if the emoji page has been built; the dots are then made visible.
        mViewPagerAdapter.updateEmojiData();
        mPage1MarkerView.setVisibility(View.VISIBLE);
        mPage2MarkerView.setVisibility(View.VISIBLE);
    }

    /**
     * Later reads of the array, such as the empty-input branch of setEmojiDataOld, use the
     * configured emojis.
     */
    public void setDefaultEmojis() {
    	emojis = EmojiStickerConfig.getInstance().getEmojis();
    }

    /**
     * Non-empty input becomes the row, topped up with personalised emojis when it holds at most
     * the maximum, and labels are rebuilt from event lists. Empty input uses the personalised
     * emojis, fills gaps with configured valid emojis labelled "global", then moves configured
     * emojis to fixed positions. Either way the row ends with at most the configured maximum and
     * is redrawn. Exceptions are printed and leave the row as built so far.
     */
    public void setEmojiDataNew(LinkedHashSet<String> emojiList, boolean updateNumbers) {
        Logger.log("ENVL setEmojiData called with emojis = " + emojiList + ", mode = " + updateNumbers);
        if (mViewPager == null || emojiList == null) {
            return;
        }
        int emojisMaxCount = KeyboardPref.getInstance().getMaxEmojiCount();
        if (!emojiList.isEmpty()) {
            try {
                mEmojiList.clear();
                LinkedHashSet<String> newEmojiList = EmojiPersonalizationUtils.getEmojis(emojiType);
                int newEmojiSize = emojiList.size();
                // A set with at most max emojis is padded with the personalised emojis, and the
                // sources are rebuilt from the word events followed by the type events. At most
                // max entries are taken from that combined list.
                if (newEmojiSize < emojisMaxCount + 1) {
                    ArrayList<String> recentSourcedEmoji = new ArrayList<>();
                    recentSourcedEmoji.addAll(EmojiPersonalizationUtils.getEmojiWordListEvent());
                    recentSourcedEmoji.addAll(EmojiPersonalizationUtils.getEmojiListEventType());
                    emojiSelectedFrom = new ArrayList<>(recentSourcedEmoji.subList(0, Math.min(emojisMaxCount, recentSourcedEmoji.size())));
                    // addAll on the caller's LinkedHashSet appends only emojis it lacks and
                    // changes the caller's set. With a maximum of 8, 3 inputs and 10 personalised
                    // emojis sharing one, the set holds 12 and the row takes its first 8.
                    emojiList.addAll(newEmojiList);
                } else {
                    ArrayList<String> recentSourceEmojiList = EmojiPersonalizationUtils.getEmojiWordListEvent();
                    emojiSelectedFrom = recentSourceEmojiList;
                }
                List<String> finalEmojiList = new ArrayList<>(emojisMaxCount + 1);
                finalEmojiList.addAll(emojiList);
                // The row is cut to at most max entries.
                mEmojiList = new ArrayList<>(finalEmojiList.subList(0, Math.min(emojisMaxCount, finalEmojiList.size())));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                mEmojiList.clear();
                LinkedHashSet<String> newEmojiList = EmojiPersonalizationUtils.getEmojis(emojiType);
                ArrayList<String> recentSourceEmojiList = EmojiPersonalizationUtils.getEmojiListEventType();
                emojiSelectedFrom = recentSourceEmojiList;
                mEmojiList = new ArrayList<>(newEmojiList);
                if (mEmojiList.size() < emojisMaxCount) {
                    // Stops when the row reaches the maximum; configured emojis that fail
                    // Emoji.isValid or are already present are skipped.
                    for (String emoji : EmojiStickerConfig.getInstance().getEmojis()) {
                        if (mEmojiList.size() == emojisMaxCount) {
                            break;
                        }
                        if (Emoji.isValid(emoji, emojiType)) {
                            if (!mEmojiList.contains(emoji)) {
                            	mEmojiList.add(emoji);
                                emojiSelectedFrom.add("global");
                            }
                        }
                    }
                }
                if (!mEmojiList.isEmpty()) {
                    // Each configured emoji is removed and reinserted at its configured index if
                    // valid, so row [a, b, c] with {c: 0} becomes [c, a, b]. Keys come in HashMap
                    // order, so overlapping moves depend on that order; a failed insert is caught
                    // and that emoji stays removed.
                    HashMap<String, Integer> updatedLayout = EmojiStickerConfig.getInstance().getEmojiPositions();
                    for (String emoji : updatedLayout.keySet()) {
                        if( emoji != null && updatedLayout.get(emoji) != null) {
                            try {
                                int updatedPos = updatedLayout.get(emoji);
                                mEmojiList.remove(emoji);
                                if (!emoji.isEmpty() && Emoji.isValid(emoji, emojiType)) {
                                    mEmojiList.add(updatedPos, emoji);
                                }
                            } catch (Exception ignored) {
                                ignored.printStackTrace();
                            }
                        }
                    }
                    mEmojiList = new ArrayList<>(mEmojiList.subList(0, emojisMaxCount));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Redraws directly once the emoji page exists; otherwise the notify lets instantiateItem
        // draw it when the page is built.
        if (mEmojiLayout != null) {
            emojiRowRenderer(mEmojiLayout, mEmojiList);
        } else {
            mViewPagerAdapter.notifyDataSetChanged();
        }
        mPage1MarkerView.setVisibility(View.VISIBLE);
        mPage2MarkerView.setVisibility(View.VISIBLE);
    }


    /**
     * Returns false only when there is no pager; otherwise the adapter picks the slot from the
     * current page.
     */
    public boolean updateIntentView(CampaignEntity intentCampaign) {
        if (mViewPager == null) {
            return false;
        }
        mViewPagerAdapter.updateIntentLayout(intentCampaign, mViewPager.getCurrentItem());
        return true;
    }

    /**
     * Count of loaded ads; 0 when the list is absent.
     */
    public int getNativeAdSize(){
        if(mNativeAdList==null){
            return 0;
        }
        return mNativeAdList.size();
    }

    /**
     * true refreshes the slot through updateAdLayout, which may still hide it; false hides it.
     */
    public void updateAdViewVisibility(boolean visiblity){
        if(visiblity){
            this.updateAdLayout();
        } else {
            hideAds();
        }
    }

    public void clearAdList(){
        // Nothing happens when no ads are loaded, so the stored timestamp is kept.
        boolean isNoAdsLoaded = (mNativeAdList.size()==0);
        if(isNoAdsLoaded){
            return;
        }

        mNativeAdList.clear();
        // Zeroes the last-call timestamp, rebuilds the pages, lets updateAdLayout hide the now
        // empty slot, and returns to the emoji page with candidates shown.
        AdsPrefs.getInstance().setLastAppnextIconAdsCallTimestamp(0L);
        AdsPrefs.getInstance().apply();
        mViewPagerAdapter.notifyDataSetChanged();
        updateAdLayout();
        setType(ROW_TYPE.TYPE_EMOJI, true, false);
    }



    /**
     * Hides the slot when it is not inflated, the current app may not show ads, or the field is
     * secure. Otherwise it binds a randomly chosen loaded ad, or hides the slot when none are
     * loaded.
     */
    private void updateAdLayout(){
        SettingsValues currentSettings = Settings.getInstance().getCurrent();
        boolean isSecureField = KeyboardSwitcher.getInstance().isSecureField(currentSettings.mInputAttributes);
        if (appNextAdLayout == null || !AppUtils.canShowAdsInApp(KeyboardSwitcher.getInstance().getCurrentPackageName()) || isSecureField) {
            hideAds();
            return;
        }

        if(mNativeAdList!=null && mNativeAdList.size()>0) {
            int adListSize = mNativeAdList.size();
            // nextInt(size) returns 0 to size - 1: with 5 ads any of indices 0 to 4 can be bound.
            int randomPosition = mRand.nextInt(adListSize);
            NativeAd nativeAd = mNativeAdList.get(randomPosition);
            // Same ad while the slot is showing: nothing is rebound.
            if (lastInflatedAd == nativeAd && appNextAdLayout.getVisibility() != View.GONE) {
                return;
            }
            lastInflatedAd = nativeAd;
            // View lookups happen once and are reused for later ads.
            if(nativeAdView==null) {
                nativeAdView = (NativeAdView) appNextAdLayout.findViewById(R.id.nativeAdView);
            }

            if(iconView==null){
                iconView = (RoundCornerImageView) appNextAdLayout.findViewById(R.id.adIcon);
            }
            if(iconView != null) {
                nativeAd.downloadAndDisplayImage(mContext, iconView, nativeAd.getIconURL());
            }

            // Binds the icon and the ad view, then shows the slot.
            nativeAd.setPrivacyPolicyVisibility(1);
            nativeAd.setNativeAdView(nativeAdView);
            appNextAdLayout.setVisibility(View.VISIBLE);

            // Clicking opens the apps view and logs the click with this ad's package, categories
            // and the id of the request that loaded it.
            appNextAdLayout.setOnClickListener(v -> {
                KeyboardSwitcher.getInstance().openAppNextAppsView(0);
                String adUnitId = AdUnitIds.getAdUnitId("AppNextSDK",
                        "app_discovery",
                        "",
                        "native",
                        Constants.ShareTarget.KEYBOARD);
                AdEvents.logHomeAdClicked(nativeAd.getAppPackageName(),
                        nativeAd.getCategories(),
                        "" + AdEvents.adTypeDefault,
                        adUnitId,
                        "B",
                        mApiRequestIdentifier);
            });
            return;
        }else {
            appNextAdLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A non-empty list replaces the loaded ads only if every ad is valid; otherwise the list is
     * left empty. An empty result from a background task zeroes the last-call timestamp. The slot
     * is then inflated or refreshed and the row returns to the emoji page.
     */
    public void updateAdView(List<NativeAd> nativeAds, boolean isFromBackGroundTask){
        if(nativeAds != null && nativeAds.size() > 0) {
            mNativeAdList.clear();
            if (AppUtils.areAllNativeAdsValid(nativeAds)){
                mNativeAdList.addAll(nativeAds);
            }
        } else if (isFromBackGroundTask) {
            AdsPrefs.getInstance().setLastAppnextIconAdsCallTimestamp(0L);
            AdsPrefs.getInstance().apply();
        }
        if (appNextAdLayout == null) {
            inflateAdView();
        } else {
            updateAdLayout();
        }
        setType(ROW_TYPE.TYPE_EMOJI, true, false);
    }

    /**
     * Marks the dot for the current page. When ads are loaded but the current app may not show
     * them, the index is lowered by one: page 0 then gives -1 and no dot is marked, while page 1
     * marks the first dot.
     */
    public void updateTheme() {
        int currentPageNo = mViewPager.getCurrentItem();

        if (!AppUtils.canShowAdsInApp(KeyboardSwitcher.getInstance().getCurrentPackageName()) && getNativeAdSize() > 0) {
            currentPageNo--;
        }

        Theme theme = KeyboardThemeManager.getInstance().getTheme();
        if (theme != null && theme.isLightTheme()) {
            mPage1MarkerView.setImageResource(R.drawable.circle_emojirow_unsel);
            mPage2MarkerView.setImageResource(R.drawable.circle_emojirow_unsel);
            if (currentPageNo == 0) {
                mPage1MarkerView.setImageResource(R.drawable.circle_emojirow_sel);
            } else if (currentPageNo == 1) {
                mPage2MarkerView.setImageResource(R.drawable.circle_emojirow_sel);
            }
        } else {
            mPage1MarkerView.setImageResource(R.drawable.circle_emojirow_unsel_dark);
            mPage2MarkerView.setImageResource(R.drawable.circle_emojirow_unsel_dark);
            if (currentPageNo == 0) {
                mPage1MarkerView.setImageResource(R.drawable.circle_emojirow_sel_dark);
            } else if (currentPageNo == 1) {
                mPage2MarkerView.setImageResource(R.drawable.circle_emojirow_sel_dark);
            }
        }

    }

    @Override
    public void onError(String placement, NativeAd nativeAd, AppnextError error){

    }

    /**
     * Each request gets a fresh loader, an empty buffer and a new random id, which is later logged
     * with ad clicks.
     */
    public void loadAppNextAds(String adId, int adCount) {
        mNativeAdsLoader = new NativeAdsLoader();
        mTemListOfNativeAds.clear();
        mApiRequestIdentifier = "" + UUID.randomUUID();
        mNativeAdsLoader.getAdsForEmojiView(adId, adCount, this, mApiRequestIdentifier);
    }


    /**
     * True when the pager shows page 0, the emoji row.
     */
    public boolean isCurrentRowEmoji() {
        return mViewPager.getCurrentItem() == EMOJI_ROW_TAG -1;
    }

    /**
     * Shows the long-press tutorial over the second emoji cell: a hand popup 400 ms after the
     * call, then a demo popup with the growing emoji after the configured interval. The demo is
     * shown only if the hand is still up, the keyboard is open and the session number matches.
     * Both close on touch, on timeout, or when the hand closes, and each close is logged with its
     * reason and duration.
     */
    public void showEAASTutorialAtPosition(final int session) {
        boolean isEmojiBarShowing = isCurrentRowEmoji();

        // Nothing is shown without emojis or the emoji layout, off the emoji page, in landscape,
        // or while the sticker feature is off.
        if (mContext == null || mEmojiList == null || mEmojiList.size() == 0 || mEmojiLayout == null || !isEmojiBarShowing || mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE || EMOJI_AS_STICKER_PHASE_COUNT == -1 || !AppUtils.isEmojiAsStickerEnabled(mContext)) {
            return;
        } else {
            long interval = EmojiStickerPrefs.getInstance().getTutorialEmojiPopupInterval();
            long timeout = EmojiStickerPrefs.getInstance().getTutorialTimeout();
            EmojiStickerPrefs.getInstance().getTutorialText();
            final long tempTime = System.currentTimeMillis();
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View tutorialHand = inflater.inflate(R.layout.emoji_tutorial_hand, null);
            TextView textView = tutorialHand.findViewById(R.id.tutorial_text_emoji_as_sticker);
            textView.setText("Long Press\nto see the magic");
            View popUpChild = inflater.inflate(R.layout.popup_emoji_as_sticker, null);
            final EmojiTextView tempText = popUpChild.findViewById(R.id.popup_emoji_sticker_view);
            tempText.setText(mEmojiList.get(1));

            final RippleBackground rippleBackground = tutorialHand.findViewById(R.id.rippleEffectEmojiasSticker);
            rippleBackground.startRippleAnimation();
            final PopupWindow tutorialWindow = new PopupWindow(tutorialHand, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, false);
            // Demo popup is a third of the row's width wide and as tall as the row is wide.
            final PopupWindow demoWindow = new PopupWindow(popUpChild, emojiNumberLayout.getWidth() / 3, emojiNumberLayout.getWidth(), false);
            // Needs a second cell to anchor to.
            if (mEmojiLayout == null || mEmojiLayout.getChildCount() <= 1 || mEmojiLayout.getChildAt(1) == null) {
                return;
            }
            tutorialHand.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (demoWindow.isShowing()) demoWindow.dismiss();
					if (tutorialWindow.isShowing()) tutorialWindow.dismiss();
					try {
						JSONObject logData = new JSONObject();
						logData.put("reason", "user_clicked_somewhere");
						logData.put("duration", System.currentTimeMillis() - tempTime);
						EventTracker.getInstance().logEventAt("kb_home","content",
								"disappeared_emoji_as_sticker_tutorial", logData.toString(),
								System.currentTimeMillis(), Constants.StepCount.THREE);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return true;
				}
			});

            popUpChild.setOnTouchListener((v, event) -> {
                if (demoWindow.isShowing()) demoWindow.dismiss();
                if (tutorialWindow.isShowing()) tutorialWindow.dismiss();
                try {
                    JSONObject logData = new JSONObject();
                    logData.put("reason", "user_clicked_somewhere");
                    logData.put("duration", System.currentTimeMillis() - tempTime);
                    EventTracker.getInstance().logEventAt("kb_home","content",
                            "disappeared_emoji_as_sticker_tutorial", logData.toString(),
                            System.currentTimeMillis(), Constants.StepCount.THREE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            });

            tutorialWindow.setFocusable(false);
            tutorialWindow.setOutsideTouchable(true);
            // A background drawable lets touches outside the popups dismiss them.
            tutorialWindow.setBackgroundDrawable(new ColorDrawable());

            demoWindow.setFocusable(false);
            demoWindow.setOutsideTouchable(true);
            demoWindow.setBackgroundDrawable(new ColorDrawable());
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    final Rect positionView = new Rect();
                    mEmojiLayout.getChildAt(1).getGlobalVisibleRect(positionView);
                    // Hand is drawn 7 dp left of and 5 dp above the second cell's top-left corner.
                    tutorialWindow.showAtLocation(KeyboardSwitcher.getInstance().getVisibleKeyboardView(), Gravity.START | Gravity.TOP, positionView.left - DisplayUtils2.dpToPx(7.0F, mContext), positionView.top - DisplayUtils2.dpToPx(5.0F, mContext));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (tutorialWindow.isShowing() && KeyboardSwitcher.getInstance().isKeyboardOpen() && session == KeyboardPref.getInstance().getKeyboardSessionsVersionSpecific()) {
                                // Demo is centered horizontally on the cell and vertically on its
                                // top edge.
                                demoWindow.showAtLocation(KeyboardSwitcher.getInstance().getVisibleKeyboardView(), Gravity.START | Gravity.TOP, positionView.centerX() - demoWindow.getWidth() / 2, positionView.top - demoWindow.getHeight() / 2);
                                mScaleAndTranslatePopupTextView(tempText);
                            }
                        }
                    }, interval);
                    // Counted and logged when the hand appears, whether or not the demo follows.
                    EmojiStickerPrefs.getInstance().setTutorialShownCount(EmojiStickerPrefs.getInstance().getTutorialShownCount() + 1);
                    EmojiStickerPrefs.getInstance().setLastTimeTutorialShownOnSession(session);
                    try {
                        JSONObject logData = new JSONObject();
                        logData.put("displayed_at", ("session_number_" + session));
                        EventTracker.getInstance().logEventAt("kb_home","content",
                                "displayed_emoji_as_sticker_tutorial", logData.toString(),
                                System.currentTimeMillis(), Constants.StepCount.THREE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }, 400);
            // The timeout counts from the call, so with a timeout of 5000 the hand closes 5400 ms
            // after the call, about 5000 ms after it appeared.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (tutorialWindow.isShowing()) {
                        tutorialWindow.dismiss();
                        try {
                            JSONObject logData = new JSONObject();
                            logData.put("reason", "timeout");
                            logData.put("duration", System.currentTimeMillis() - tempTime);
                            EventTracker.getInstance().logEventAt("kb_home","content",
                                    "disappeared_emoji_as_sticker_tutorial", logData.toString(),
                                    System.currentTimeMillis(), Constants.StepCount.THREE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (demoWindow.isShowing()) demoWindow.dismiss();
                }
            }, 400 + timeout);
            // Closing the hand always closes the demo too.
            tutorialWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (demoWindow.isShowing()) demoWindow.dismiss();
                }
            });
            // The switcher holds the tutorial window, and the session is recorded as the last one
            // that showed a prompt.
            KeyboardSwitcher.getInstance().currentTutorialWindow = tutorialWindow;
            KeyboardPref.getInstance().setAnyLastPromptSessionNumber(KeyboardPref.getInstance().getKeyboardSessionsVersionSpecific());

        }
    }

    /**
     * Scales the text to 4x and raises it by 194 px over phase count × time factor ms, while a 50
     * ms sideways shake of up to 5 px plays in reverse 51 times in all, about 2550 ms. The growth
     * runs alongside the hold timer, so a longer hold shows a bigger emoji.
     */
    private void mScaleAndTranslatePopupTextView(TextView view) {
        float top = -194, TRANSLATION_OFFSET = 3, TRANSLATION_X_WITH = 5;
        ObjectAnimator stickerAnimationParamatersx, stickerAnimationParamatersy, stickerAnimationParamatersYTranslate, stickerAnimationParamatersxTranslate;
        stickerAnimationParamatersx = ObjectAnimator.ofFloat(view, "scaleX", 4);
        stickerAnimationParamatersy = ObjectAnimator.ofFloat(view, "scaleY", 4);
        stickerAnimationParamatersYTranslate = ObjectAnimator.ofFloat(view, "translationY", top);
        stickerAnimationParamatersxTranslate = ObjectAnimator.ofFloat(view, "translationX", 0, TRANSLATION_OFFSET, TRANSLATION_X_WITH, TRANSLATION_OFFSET, 0, -TRANSLATION_OFFSET, -TRANSLATION_X_WITH, -TRANSLATION_OFFSET, 0);
        stickerAnimationParamatersx.setDuration(EMOJI_AS_STICKER_TIME_FACTOR * EMOJI_AS_STICKER_PHASE_COUNT);
        stickerAnimationParamatersy.setDuration(EMOJI_AS_STICKER_TIME_FACTOR * EMOJI_AS_STICKER_PHASE_COUNT);
        stickerAnimationParamatersYTranslate.setDuration(EMOJI_AS_STICKER_TIME_FACTOR * EMOJI_AS_STICKER_PHASE_COUNT);
        stickerAnimationParamatersxTranslate.setRepeatCount(50);
        stickerAnimationParamatersxTranslate.setRepeatMode(ObjectAnimator.REVERSE);
        stickerAnimationParamatersxTranslate.setDuration(50);
        AnimatorSet animationSet = new AnimatorSet();
        animationSet.play(stickerAnimationParamatersx).with(stickerAnimationParamatersy).with(stickerAnimationParamatersYTranslate).with(stickerAnimationParamatersxTranslate);
        animationSet.start();
    } 

    /**
     * Reads phase count, time factor and width bounds from the layout config, then sets the phase
     * count to -1 when the current field cannot show GIF and sticker icons or the feature is off.
     * It runs in init, so a different field needs another call.
     */
    public void updatePreferences() {
         StickerEmojiPrefUpdater layoutConfig = EmojiStickerConfig.getInstance().getLayoutConfig();

         EMOJI_AS_STICKER_PHASE_COUNT = layoutConfig.getPhaseCount();
         EMOJI_AS_STICKER_TIME_FACTOR = layoutConfig.getTimeFactor();
         mEmojiMaxWidth = layoutConfig.getMaxWidth();
         mEmojiMinWidth = layoutConfig.getMinWidth();
         if(!Settings.getInstance().getCurrent().mInputAttributes.canShowGifAndStickerIcon || !AppUtils.isEmojiAsStickerEnabled(mContext)) {
	         EMOJI_AS_STICKER_PHASE_COUNT = -1;
         }

    }

    private void performInitialStopSound() {
        AudioAndHapticFeedbackManager.getInstance().performEmojiAsStickerSound("Stop", false);
    }

    /**
     * Always stops the previous sound first; the emoji's own sound plays only if the hold passed
     * phase 1 while the long-press flag is still set, which holds during onFinish because the
     * reset runs after sharing.
     */
    private void performEmojiSound(String emojiClicked) {
        performInitialStopSound();
        if (mEmojiAsStickerCurrentPhase > 1 && isLongClickFlag){
            AudioAndHapticFeedbackManager.getInstance().performEmojiAsStickerSound(emojiClicked, true);
        }

    }

    /**
     * Static path: plays the sound, then renders and shares an image.
     */
    private void sendBigMojiSticker(String emojiString, String source) {
        performEmojiSound(emojiString);
        shareBigMojiImage(emojiString, source);
    }

    /**
     * Uses the configured server image for this emoji when one exists and loads, or else renders
     * the emoji text; either way it is centered on a 512 px square, saved to a URI and shared to
     * the current app. Without a bitmap or URI it stops with nothing counted. Only a shared server
     * image adds its campaign id.
     */
    private void shareBigMojiImage(String emojiString, String source) {
        Bitmap mBitmap;
        String sourceDataSharedWith = "unicode";
        if (EmojiStickerConfig.getInstance().getImageUrls().containsKey(emojiString)) {
            mBitmap = BitmapUtils.loadServerBitmap(EmojiStickerConfig.getInstance().getImageUrls().get(emojiString), mEmojiAsStickerCurrentPhase, mEmojiMaxWidth, mEmojiMinWidth, EMOJI_AS_STICKER_PHASE_COUNT);
            if(mBitmap != null){
                sourceDataSharedWith = "server";
                mBitmap = BitmapUtils.centerBitmapOnSquare(mBitmap, 512, emojiString, mContext);
            } else {
                mBitmap = BitmapUtils.centerBitmapOnSquare(BitmapUtils.renderEmojiBitmap(emojiString, mEmojiAsStickerCurrentPhase, mEmojiMaxWidth, mEmojiMinWidth, EMOJI_AS_STICKER_PHASE_COUNT), 512, emojiString, mContext);
            }
        } else {
            mBitmap = BitmapUtils.centerBitmapOnSquare(BitmapUtils.renderEmojiBitmap(emojiString, mEmojiAsStickerCurrentPhase, mEmojiMaxWidth, mEmojiMinWidth, EMOJI_AS_STICKER_PHASE_COUNT), 512, emojiString,  mContext);
        }
        if (mBitmap == null) return;
        Uri mUri = BitmapUtils.saveToUri(mBitmap);
        if (mUri == null) return;
        AppSettings.getInstance().incrementBigmojiShares();
        AppUtils.shareToApp(mContext, KeyboardSwitcher.getInstance().getCurrentPackageName(),
                mUri, "", KeyboardSwitcher.getInstance());
        if (popupWindowEmojiAsSticker != null) {
            AudioAndHapticFeedbackManager.getInstance().performHapticAndAudioFeedback(-1, popupWindowEmojiAsSticker.getContentView());
        }
        EmojiStickerPrefs.getInstance().setFeatureUsed(true);
        sendBigMojiShareEvent(emojiString, source);
        if (sourceDataSharedWith.equalsIgnoreCase("server")){
        	HashMap<String, String> idHashMap = EmojiStickerConfig.getInstance().getIds();
        	if (idHashMap != null && idHashMap.containsKey(emojiString)) {
        		String bigmojiCampaignId = idHashMap.get(emojiString);
        		if (StringUtils2.isNotEmpty(bigmojiCampaignId)) {
        			CampaignManager.getInstance().addBigmojiCampaigns(bigmojiCampaignId);
		        }
	        }
        }
    }

    /**
     * Shares the emoji as an animation, falling back to a static sticker image.
     * @param emojiString -> emoji picked up by the user from sticker emoji
     */
    private void sendBigMojiAnimation(String emojiString, String source) {
        // Tries the local animated WebP first, if it exists and is under the size limit; a
        // successful shareGif does the bookkeeping and ends. Otherwise, with a GIF URL,
        // BigMojiCreator builds the animation with a watermark and the callback shares it. Any
        // failure, or a missing GIF URL, falls back to shareBigMojiImage.
        performEmojiSound(emojiString);
        String webUrl = EmojiStickerConfig.getInstance().getWebpUrls().get(emojiString);
        if (FileUtils2.drawableExists(mContext, webUrl) && new File(webUrl).length() < AppSettings.getInstance().getMaxAnimatedWebpShareSize()) {
            Uri mUri = AppUtils.getShareUri(mContext, webUrl);
            DirectSharingListener intent = KeyboardSwitcher.getInstance();
            boolean isLogSuccessful = mUri != null && intent != null && intent.shareGif(mUri, "");
            if (isLogSuccessful) {
                AppSettings.getInstance().incrementBigmojiShares();
                EmojiStickerPrefs.getInstance().setFeatureUsed(true);
                sendBigMojiShareEvent(emojiString, source);
                if (popupWindowEmojiAsSticker != null) {
                    AudioAndHapticFeedbackManager.getInstance().performHapticAndAudioFeedback(-1, popupWindowEmojiAsSticker.getContentView());
                }
                HashMap<String, String> idHashMap = EmojiStickerConfig.getInstance().getIds();
                if (idHashMap != null && idHashMap.containsKey(emojiString)) {
                    String bigmojiCampaignId = idHashMap.get(emojiString);
                    if (StringUtils2.isNotEmpty(bigmojiCampaignId)) {
                        CampaignManager.getInstance().addBigmojiCampaigns(bigmojiCampaignId);
                    }
                }
                return;
            }
        }

        String gifUrl = EmojiStickerConfig.getInstance().getGifUrls().get(emojiString);
        if (StringUtils2.isEmpty(gifUrl)) {
            shareBigMojiImage(emojiString, source);
            return;
        }
        BigMojiInfo bigMojiInfo = null;
        // Watermark is the first entry for this emoji, or else the first "default" entry; with
        // neither, null is passed.
        if(EmojiStickerConfig.getInstance().getWatermarks().containsKey(emojiString)){
            ArrayList<BigMojiInfo> bigMojiInfoArrayList = (ArrayList<BigMojiInfo>) EmojiStickerConfig.getInstance().getWatermarks().get(emojiString);
            if(bigMojiInfoArrayList != null && bigMojiInfoArrayList.size() > 0){
                bigMojiInfo = bigMojiInfoArrayList.get(0);
            }
        } else {
            ArrayList<BigMojiInfo> defaultbigMojiInfoArrayList = (ArrayList<BigMojiInfo>) EmojiStickerConfig.getInstance().getWatermarks().get("default");
            if(defaultbigMojiInfoArrayList != null && defaultbigMojiInfoArrayList.size() > 0){
                bigMojiInfo = defaultbigMojiInfoArrayList.get(0);
            }
        }
        BigMojiCreator.create(emojiString, gifUrl, bigMojiInfo, KeyboardSwitcher.getInstance().getCurrentPackageName(), new ResultCallback() {
            @Override
            public void onResult(String imagePath, boolean isCacheHit) {
                if (imagePath != null) {
                    Uri mUri = AppUtils.getShareUri(mContext, imagePath);
                    DirectSharingListener intent = KeyboardSwitcher.getInstance();
                    boolean isLogSuccessful = (mUri != null && intent != null &&
                            intent.shareGif(mUri, ""));
                    if (isLogSuccessful) {
                        AppSettings.getInstance().incrementBigmojiShares();
                        EmojiStickerPrefs.getInstance().setFeatureUsed(true);
                        sendBigMojiShareEvent(emojiString, source);
                        if (popupWindowEmojiAsSticker != null) {
                            AudioAndHapticFeedbackManager.getInstance().performHapticAndAudioFeedback(-1, popupWindowEmojiAsSticker.getContentView());
                        }
                        HashMap<String, String> idHashMap = EmojiStickerConfig.getInstance().getIds();
                        if (idHashMap != null && idHashMap.containsKey(emojiString)) {
                            String bigmojiCampaignId = idHashMap.get(emojiString);
                            if (StringUtils2.isNotEmpty(bigmojiCampaignId)) {
                                CampaignManager.getInstance().addBigmojiCampaigns(bigmojiCampaignId);
                            }
                        }
                        return;
                    }
                }
                shareBigMojiImage(emojiString, source);
            }

        });
    }

    /**
     * Logs the share with whether the emoji is recent for the current emoji type, then fires the
     * configured share trackers for that emoji; errors are printed and swallowed.
     */
    private void sendBigMojiShareEvent(String emojiString, String source){
        try {
            int isRecent = EmojiPersonalizationUtils.isRecentEmoji(emojiString, emojiType) ? 1 : 0;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("emoji_id", emojiString);
            jsonObject.put("session_id", BrireRa.sessionId);
            jsonObject.put("shared_package", KeyboardSwitcher.getInstance().getCurrentPackageName());
            jsonObject.put("is_recent", isRecent);
            EventTracker.getInstance().logEventAt("kb_emoji_bar","content","bigmoji_shared", jsonObject.toString(), System.currentTimeMillis(), Constants.StepCount.THREE);
	        HashMap<String, String> shareTrackersMap = EmojiStickerConfig.getInstance().getShareTrackers();
	        if (shareTrackersMap != null && shareTrackersMap.get(emojiString) != null){
            	ImpressionTracker.logMultiple(StickerCategories.parseImpressions(shareTrackersMap.get(emojiString)), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Clears the text's animation, closes the popup, lowers the long-press flag, snaps scale back
     * to 1 and vertical offset to 0 at once, and sets the phase back to 1, ready for the next
     * press.
     */
    final void mResetEmojiAnimationsAndOthers(TextView popupChildTextView){
        popupChildTextView.clearAnimation();
        dismissPopupWindowEAS();
        isLongClickFlag = false;
        ObjectAnimator stickerAnimationParamatersx = ObjectAnimator.ofFloat(popupChildTextView, "scaleX", 1);
        ObjectAnimator stickerAnimationParamatersy = ObjectAnimator.ofFloat(popupChildTextView, "scaleY", 1);
        ObjectAnimator stickerAnimationParamatersYTranslate = ObjectAnimator.ofFloat(popupChildTextView, "translationY", 0);
        stickerAnimationParamatersx.setDuration(0);
        stickerAnimationParamatersy.setDuration(0);
        stickerAnimationParamatersYTranslate.setDuration(0);
        AnimatorSet animationSet = new AnimatorSet();
        animationSet.play(stickerAnimationParamatersx).with(stickerAnimationParamatersy).with(stickerAnimationParamatersYTranslate);
        animationSet.start();
        mEmojiAsStickerCurrentPhase = 1;
    }

    /**
     * Setting the field to null keeps a later dismiss or feedback call from reaching an old popup.
     */
    private void dismissPopupWindowEAS(){
        if (popupWindowEmojiAsSticker != null) {
            popupWindowEmojiAsSticker.dismiss();
            popupWindowEmojiAsSticker = null;
        }
    }


    /**
     * Sends an animation only when the current app accepts GIF shares and the config has a GIF or
     * WebP for this emoji; otherwise it sends a static sticker. Mood data is updated in both
     * cases.
     */
    final void sendBigMoji(String emojiString, String source) {
        String packageName = KeyboardSwitcher.getInstance().getCurrentPackageName();
        boolean isSendingAsGifSupported = true;
        if (packageName == null || !AppUtils.isGifShareSupported(packageName)) {
            isSendingAsGifSupported = false;
        }
        boolean gifAvailable = EmojiStickerConfig.getInstance().getGifUrls().containsKey(emojiString) || EmojiStickerConfig.getInstance().getWebpUrls().containsKey(emojiString);
        Logger.log("BigMojiDebugging","For txt:"+emojiString + ":hasAnimation:" +gifAvailable);
        if (isSendingAsGifSupported && gifAvailable) {
            Logger.log("BigMojiDebugging","Sending animation For txt:" + emojiString);
            sendBigMojiAnimation(emojiString, source);
        } else {
            Logger.log("BigMojiDebugging","Sending sticker For txt:" + emojiString);
            sendBigMojiSticker(emojiString, source);
        }
        KeyboardSwitcher.getInstance().updateMoodData(emojiString);
    }
}
