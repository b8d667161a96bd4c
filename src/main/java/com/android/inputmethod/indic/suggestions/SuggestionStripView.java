/*
 * Runs the keyboard's top bar, which holds a horizontal list of word suggestions, left and right
 * icon strips, a center strip for swipe text, and an image preview of the typed text ("pop text")
 * that the user can tap to share. The nested StripVisibilityGroup decides which of these are
 * visible, using the current theme and the input attributes, package name and language read from
 * the Listener. When updates are allowed, suggestions arrive through setSuggestions or
 * setDeletedWordAsSuggestion, which reset the bar with clear and then fill or update the
 * RecyclerView adapter. Pop text goes from bindPopTextView into a debounced RxJava pipeline, is
 * rendered off the main thread, and is shown and hidden with zoom animations. A static flag shared
 * by all instances can block suggestion updates, and many methods do nothing until setListener
 * supplies the Listener.
 */
package com.android.inputmethod.indic.suggestions;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.indic.InputAttributes;
import com.android.inputmethod.indic.SuggestedWords;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.brirera.moments.events.MomentsEvents;

import kotlin.Pair;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.analytics.AppWhitelist;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.analytics.KeyboardThemeManager;
import hindi.keyboard.hindi.stickers.app.customisation.CustomisationState;
import hindi.keyboard.hindi.stickers.app.model.ImpressionTracker;
import hindi.keyboard.hindi.stickers.app.model.Theme;
import hindi.keyboard.hindi.stickers.app.poptext2.PopTextAnalytics;
import hindi.keyboard.hindi.stickers.app.poptext2.PopTextState;
import hindi.keyboard.hindi.stickers.app.poptext2.PopTextUtil;
import hindi.keyboard.hindi.stickers.app.poptext.model.PopTextModelItem;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.prefs.KeyboardPref;
import hindi.keyboard.hindi.stickers.app.customisation.StripType;
import hindi.keyboard.hindi.stickers.app.topbar.CenterStripView;
import hindi.keyboard.hindi.stickers.app.topbar.IconType;
import hindi.keyboard.hindi.stickers.app.topbar.LeftStripView;
import hindi.keyboard.hindi.stickers.app.topbar.RightStripView;
import hindi.keyboard.hindi.stickers.app.topbar.StripIconView;
import hindi.keyboard.hindi.stickers.app.topbar.TopBarListener;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.ColorUtils;
import hindi.keyboard.hindi.stickers.app.util.DebouncedClickListener;
import hindi.keyboard.hindi.stickers.app.util.DisplayUtils2;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.util.Option;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.util.ToastManager;
import hindi.keyboard.hindi.stickers.app.util.TypingStats;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public final class SuggestionStripView extends RelativeLayout implements TopBarListener {

    /**
     * Static, so it is shared by every instance. While it is false, setSuggestions,
     * setDeletedWordAsSuggestion, clear and StripVisibilityGroup.showMenu return without changing
     * anything. It is set through allowSuggestionUpdate.
     */
    private static boolean sAllowSuggestionUpdate = true;
    /**
     * Pixels added to the free width in the test-mode branch of getPopTextMaxWidth, before the
     * percentage is applied.
     */
    private static final int SINHALA_POP_TEXT_OFFSET = 80;
    public final LeftStripView mLeftStripView;
    private final CenterStripView mCenterStripView;
    public final RightStripView mRightStripView;
    public final StripVisibilityGroup mStripVisibilityGroup;
    private final AppPreferences bobblePrefs;
    private final RecyclerView mSuggestionsRecyclerView;
    private final ImageView mPopImageView;
    private final RelativeLayout mRvContainer;
    Animation animZoomIn;
    Animation animZoomOut;
    Bitmap bitmap;
    private Listener mListener;
    /**
     * Carries (text, force) pairs from bindPopTextView to the debounced pipeline built in
     * addPopTextObserver. It is created once per view and stays usable across re-subscriptions.
     */
    private final PublishSubject<Pair<String, Boolean>> mPopTextPublishSubject = PublishSubject.create();
    /**
     * Subscription handle for the pop-text pipeline. bindPopTextView subscribes again when this is
     * null or when the subject has lost all observers.
     */
    private Disposable mPopTextDispose = null;
    /**
     * Text of the pop-text image now on screen, or empty when none is shown. It is set when a
     * rendered bitmap arrives, used as the share payload on tap, and cleared by the zoom-out end
     * and by cleanPopText(false).
     */
    private String mOtfText = "";
    /**
     * Text of the last shared image. The renderer returns None for input equal to it, so sharing
     * does not bring the same image straight back. It is reset to empty whenever a new bitmap is
     * set on the view.
     */
    private String mLastSharedPopText = "";
    /**
     * True until the zoom-in has played for the current image. It is set back to true after a
     * dismissal, so the next image animates in again.
     */
    private boolean mNeedAnimOnAppear = true;
    /**
     * Created lazily and handed to PopTextUtil for both rendering and saving, so those calls do
     * not hold the context strongly.
     */
    private WeakReference<Context> mContextWeakReference = null;
    /**
     * Cache for getPopTextMaxWidth, where 0 means not yet computed.
     */
    private int mMaxPopTextWidth = 0;
    /**
     * Holds the in-flight save-and-share subscription. It is cleared before each new save, at the
     * start of each render, and in cleanPopText, so an older share cannot complete after newer
     * text arrives.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private SuggestedWords mSuggestedWords = SuggestedWords.EMPTY;
    private SuggestedWords.SuggestedWordInfo mSuggestionWordInfo = null;
    private boolean inTransliteration = false;
    private boolean mIsVisible = false;
    /**
     * Makes the scroll analytics event fire once, until setIsWordSuggestionScrollEventSent resets
     * it.
     */
    private boolean mIsWordSuggestionScrollEventSent = false;
    /**
     * Set by makeSpaceForPrediction. When it is non-empty, setSuggestions writes it into slot 0 of
     * the suggestions. It is cleared whenever the incoming words carry a non-null typed word.
     */
    private String emojiSuggestionToShowWithPredictions;
    /**
     * A false value makes the next setSuggestions call return at once and sets this back to true,
     * so exactly one update is skipped.
     */
    private boolean mCanShowSuggestions = true;
    /**
     * Text most recently taken by the render pipeline. bindPopTextView compares against it to drop
     * repeats, and the pipeline rewrites it on the computation thread.
     */
    private final StringBuilder mCurrentText = new StringBuilder();

    public SuggestionStripView(final Context context, final AttributeSet attrs) {
        this(context, attrs, R.attr.suggestionStripViewStyle);
    }

    /**
     * Inflates the layout into this view, so findViewById on the returned view or on this finds
     * the same children. The pop image must be configured by popTextViewHolder before
     * StripVisibilityGroup is built, because the group reads that view's visibility and drawable.
     */
    public SuggestionStripView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        final LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.suggestions_strip_div, this);
        mLeftStripView = view.findViewById(R.id.left_strip);
        mCenterStripView = view.findViewById(R.id.center_strip);
        mRightStripView = view.findViewById(R.id.right_strip);
        bobblePrefs = BobbleApp.getInstance().getSettings();

        mSuggestionsRecyclerView = findViewById(R.id.suggestionsRecyclerView);
        mPopImageView = findViewById(R.id.iv_popText);
        mRvContainer = findViewById(R.id.suggestionStrip);
        popTextViewHolder();
        mLeftStripView.setActionListener(this);
        mRightStripView.setActionListener(this);
        // mStripVisibilityGroup has not been assigned yet at this point, so this call only
        // invalidates. The strips get their full theme once setListener runs.
        updateSuggestionStripTheme();
        Theme theme = KeyboardThemeManager.getInstance().getTheme();
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so the
        // theme's bar color must be a valid color string.
        if (theme != null && theme.getSuggestionsBarBackgroundColor() != null) {
            view.setBackgroundColor(Color.parseColor(theme.getSuggestionsBarBackgroundColor()));
        }

        // The group constructor calls showMenu, which only hides the suggestion list here, because
        // no listener exists yet.
        mStripVisibilityGroup = new StripVisibilityGroup(this, mLeftStripView, mRightStripView, mCenterStripView, mPopImageView);
        // Subscribes the pop-text pipeline once up front. bindPopTextView re-subscribes if an
        // error has ended this subscription.
        addPopTextObserver();
    }

    /**
     * Looks in the left strip first and then the right, so an icon present in both comes from the
     * left. Returns null if neither strip has the icon or if either strip is missing.
     */
    public StripIconView getIconByType(IconType type) {
        if (mRightStripView != null && mLeftStripView != null) {
            StripIconView imageViews = mLeftStripView.getIconView(type);
            if (imageViews == null) {
                imageViews = mRightStripView.getIconView(type);
            }
            return imageViews;
        }
        return null;
    }

    /**
     * Refreshes both adapters right away, then waits 200 ms before filtering the right strip's
     * icons for the current app, language and input attributes. The listener's values are read
     * when the delayed task runs, not when it is posted.
     */
    public void notifyStrips() {
        if (mRightStripView != null){
            mRightStripView.refreshAdapter();
        }
        if (mLeftStripView != null) {
            mLeftStripView.refreshDropAdapter();
        }
        if (mListener != null) {
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mRightStripView != null) {
                        mRightStripView.filterIcons(mListener.getContainerPackageName(),
                            mListener.getCurrentKBLanguageCode(), mListener.getInputAttributes());
                    }
                    if (handler != null) {
                        handler.removeCallbacks(this);
                    }

                }
            }, 200);
        }
    }

    public void updateSuggestionStripTheme() {

        if (mStripVisibilityGroup != null) {
            mStripVisibilityGroup.updateStrips();
        }
        invalidate();
    }

    /**
     * The dark flag passed to bindIcon is the inverse of isLightTheme2. Nothing happens without a
     * listener or icon.
     */
    public void updateSingleIcon(StripIconView stripIconView) {
        if (mListener != null && stripIconView != null) {
            InputAttributes inputAttributes = mListener.getInputAttributes();
            stripIconView.bindIcon(mListener.getContainerPackageName(),
                mListener.getCurrentKBLanguageCode(),
                inputAttributes,
                !KeyboardThemeManager.getInstance().isLightTheme2());
        }

    }

    /**
     * Returns true when no listener is attached, so icons count as allowed before the input state
     * is known.
     */
    public boolean canShowIcon(boolean isDark, IconType themes) {

        if (mListener != null) {
            InputAttributes inputAttributes = mListener.getInputAttributes();
            String containerPackageName = mListener.getContainerPackageName();
            String currentKBLanguageCode = mListener.getCurrentKBLanguageCode();
            return StripIconView.Companion.isIconAllowed(isDark, themes, containerPackageName, currentKBLanguageCode, inputAttributes);
        } else {
            return true;
        }
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {

    }


    /**
     * The listener is stored both here and in the group, and the strips are refreshed at once
     * because updateStrips does nothing until a listener exists.
     */
    public void setListener(final Listener listener, final View kV) {
        mListener = listener;
        mStripVisibilityGroup.setListener(listener);
        mStripVisibilityGroup.updateStrips();
    }

    public void showMenuBar() {
        if (mStripVisibilityGroup != null) {
            mStripVisibilityGroup.showMenu();
        }
    }

    /**
     * Enters customisation mode. isTutorialActive records whether the suggestion list is on screen
     * now, so manageVisibilityOfStrips can bring it back afterwards. The strips are refreshed
     * before the drop and drag recyclers are set up, and the clipboard view is closed first.
     */
    public void initDragView() {
        CustomisationState.isTutorialActive = mSuggestionsRecyclerView != null && mSuggestionsRecyclerView.isShown();
        CustomisationState.isCustomising = true;
        updateStrips();
        if (mLeftStripView != null) {
            mLeftStripView.setClipboardViewVisibility(false);
            mLeftStripView.setupDropRecycler();
        }
        if (mRightStripView != null) {
            mRightStripView.setupRecycler();
        }
    }

    /**
     * Blends the given color over the theme's keyboard background with ColorUtils.blendColors. The
     * theme must be non-null and its keyboard color parseable.
     */
    public void setBackgroundColor(int backgroundColor, Theme theme) {
        setBackgroundColor(ColorUtils.blendColors(Color.parseColor(theme.getKeyboardBackgroundColor()), backgroundColor));
    }

    /**
     * Decides which of the suggestion list, the left, center and right strips and the pop image
     * are visible. It reaches the list through the outer view's private field.
     */
    static private class StripVisibilityGroup {

        private final SuggestionStripView mSuggestionStripView;
        private final LeftStripView mLeftStripView;
        private final CenterStripView mCenterStripView;
        public RightStripView mRightStripView;
        public ImageView mPopTextView;

        /**
         * Read and reset to false by showMenuIcons.
         */
        private boolean hadSuggestions = false;
        private Listener mListener;

        StripVisibilityGroup(final SuggestionStripView suggestionStripView,
                             final LeftStripView leftStripView,
                             final RightStripView rightStripView,
                             final CenterStripView centerStripView,
                             final ImageView popTextView) {
            mSuggestionStripView = suggestionStripView;
            mLeftStripView = leftStripView;
            mCenterStripView = centerStripView;
            mRightStripView = rightStripView;
            mPopTextView = popTextView;
            showMenu();
        }

        public void setListener(Listener listener) {
            mListener = listener;
        }

        // The strip is always laid out left-to-right, whatever the language.
        void setLayoutDirection(final boolean isRtlLanguage) {
            ViewCompat.setLayoutDirection(mSuggestionStripView, View.LAYOUT_DIRECTION_LTR);
            ViewCompat.setLayoutDirection(mSuggestionStripView.mSuggestionsRecyclerView, View.LAYOUT_DIRECTION_LTR);
        }

        /**
         * INVISIBLE keeps the list's space in the layout. The left strip is made visible only when
         * the pop image is off screen or has zero width, so a visible pop image keeps its place.
         */
        void showMenu() {
            if (!sAllowSuggestionUpdate) {
                return;
            }
            mSuggestionStripView.mSuggestionsRecyclerView.setVisibility(View.INVISIBLE);
            if (mListener != null) {
                if (!mPopTextView.isShown() || mPopTextView.getWidth() == 0){
                    mLeftStripView.setVisibility(View.VISIBLE);
                }
                mLeftStripView.showSuggestions();
                mRightStripView.setVisibility(View.VISIBLE);
                mRightStripView.showSuggestions();
                mCenterStripView.setVisibility(View.VISIBLE);
                updateStrips();
            }
        }

        /**
         * Refreshes icon state much like updateStrips but passes true as the last argument to the
         * left and right strips. It leaves the suggestion list, the bar background and the pop
         * image alone.
         */
        public void updateIconVisibility() {
            if (mListener != null) {
                InputAttributes inputAttributes = mListener.getInputAttributes();
                String currentPackageName = mListener.getContainerPackageName();
                String currentKeyboardLangCode = mListener.getCurrentKBLanguageCode();
                Theme theme = KeyboardThemeManager.getInstance().getTheme();
                if (theme != null) {
                    // The left and center strips receive !is_dark (a light flag), while the right
                    // strip receives is_dark.
                    boolean is_dark = !theme.isLightTheme();
                    mRightStripView.setVisibility(View.VISIBLE);
                    mLeftStripView.setInputState(currentPackageName, currentKeyboardLangCode, inputAttributes, !is_dark, true);
                    mCenterStripView.update(currentPackageName, currentKeyboardLangCode, inputAttributes, !is_dark);
                    mRightStripView.updateInput(currentPackageName, currentKeyboardLangCode, inputAttributes, is_dark, true);
                    mRightStripView.setBackgroundColorValue(Color.parseColor(theme.getBobbleBar()));
                }
            }
        }

        /**
         * Full refresh: hides the list (GONE), repaints the bar background, shows the center and
         * right strips and re-binds the input state. The left strip is shown only when the pop
         * image has a drawable but is not on screen or has zero width, or while a drop view is
         * attached.
         */
        private void updateStrips() {
            if (mListener != null) {
                InputAttributes inputAttributes = mListener.getInputAttributes();
                String currentPackageName = mListener.getContainerPackageName();
                String currentKeyboardLangCode = mListener.getCurrentKBLanguageCode();
                Theme theme = KeyboardThemeManager.getInstance().getTheme();
                if (theme != null) {
                    boolean is_dark = !theme.isLightTheme();
                    mSuggestionStripView.mSuggestionsRecyclerView.setVisibility(GONE);
                    // Themes of type "image" use the raw bar color, while other themes blend it
                    // over the keyboard background through the outer two-argument
                    // setBackgroundColor.
                    if (theme.getThemeType().equals("image")) {
                        mSuggestionStripView.setBackgroundColor(Color.parseColor(theme.getSuggestionsBarBackgroundColor()));
                    } else {
                        mSuggestionStripView.setBackgroundColor(Color.parseColor(theme.getSuggestionsBarBackgroundColor()), theme);
                    }
                    mCenterStripView.setVisibility(View.VISIBLE);
                    if (((!mPopTextView.isShown() || mPopTextView.getWidth() == 0) &&
                            mPopTextView.getDrawable() != null) || CustomisationState.isDropViewAttached) {
                        mLeftStripView.setVisibility(View.VISIBLE);
                        if (mPopTextView.isShown()) {
                            mPopTextView.setVisibility(View.INVISIBLE);
                        }
                    }

                    mRightStripView.setVisibility(View.VISIBLE);
                    mLeftStripView.setInputState(currentPackageName, currentKeyboardLangCode, inputAttributes, !is_dark, false);
                    mCenterStripView.update(currentPackageName, currentKeyboardLangCode, inputAttributes, !is_dark);
                    if (AppUtils.isTestMode()) {
                        mPopTextView.setBackgroundResource(is_dark ? R.drawable.background_transparent_rounded_corners_white
                            : R.drawable.background_transparent_rounded_corners_black);
                    }
                    mRightStripView.updateInput(currentPackageName, currentKeyboardLangCode, inputAttributes, is_dark, false);
                    mRightStripView.setBackgroundColorValue(Color.parseColor(theme.getBobbleBar()));

                    // One-shot flag: it is consumed here, so the icon limits are applied on only
                    // one refresh.
                    if (CustomisationState.hasPendingLimit) {
                        CustomisationState.hasPendingLimit = false;
                        if (mLeftStripView != null) {
                            mLeftStripView.applyIconLimit();
                        }

                        if (mRightStripView != null) {
                            mRightStripView.applyIconLimit();
                        }
                    }
                }
            }
        }

        /**
         * updateStrips sets the list to GONE, so it must run before the list is shown again. The
         * list becomes visible only when the user's settings enable suggestions.
         */
        void showSuggestionsStrip() {
            updateStrips();
            if (Settings.getInstance().getCurrent().isSuggestionsEnabledPerUserSettings()) {
                mSuggestionStripView.mSuggestionsRecyclerView.setVisibility(VISIBLE);
            }
            if ((!mPopTextView.isShown() || mPopTextView.getWidth() == 0) &&
                    mPopTextView.getDrawable() != null) {
                mLeftStripView.setVisibility(View.VISIBLE);
            }
            mLeftStripView.showDefaultIcons();
            mRightStripView.setVisibility(View.VISIBLE);
            mRightStripView.hideSuggestions();
        }

        /**
         * Outside test mode the left strip is hidden in both branches. With hadSuggestions the
         * list may be re-shown, otherwise it is hidden. updateStrips then re-applies the theme and
         * strip state.
         */
        void showMenuIcons() {
            if (hadSuggestions) {
                if (Settings.getInstance().getCurrent().isSuggestionsEnabledPerUserSettings()) {
                    mSuggestionStripView.mSuggestionsRecyclerView.setVisibility(VISIBLE);
                }
                if (!AppUtils.isTestMode()) {
                    mLeftStripView.setVisibility(View.GONE);
                }
                hadSuggestions = false;
            } else {
                mSuggestionStripView.mSuggestionsRecyclerView.setVisibility(View.GONE);
                if (!AppUtils.isTestMode()) {
                    mLeftStripView.setVisibility(View.GONE);
                }
            }
            updateStrips();
        }
    }

    public boolean isShowingMoreSuggestionPanel() {
        return false;
    }

    public void dismissMoreSuggestionsPanel() {

    }

    public void setMicIcon(boolean on) {

    }

    public void setMenuIcon(boolean on) {

    }

    /**
     * Only visible versus not visible matters here: any non-visible state drops back to the menu
     * and clears mIsVisible, which makes later setSuggestions calls stop right after clear.
     */
    public void updateVisibility(final boolean visible, final boolean inFullscreenMode) {
        final int visibility = visible ? VISIBLE : inFullscreenMode ? GONE : INVISIBLE;
        if (visibility != VISIBLE) {
            showMenuBar();
            mIsVisible = false;
        } else {
            mIsVisible = true;
        }
    }


    /**
     * Order of steps: the static gate, the one-shot skip, clear, the visibility gate, the layout
     * direction, the empty check, the pending emoji, the adapter, and finally the strip layout.
     * For example, with emojiSuggestionToShowWithPredictions set and a null typed word, the emoji
     * replaces the first suggestion before the adapter sees the list.
     */
    public void setSuggestions(final SuggestedWords suggestedWords, final boolean isRtlLanguage) {
        if (!sAllowSuggestionUpdate) {
            return;
        }

        if (!mCanShowSuggestions) {
            mCanShowSuggestions = true;
            return;
        }

        clear();
        if (!mIsVisible) {
            return;
        }
        mStripVisibilityGroup.setLayoutDirection(isRtlLanguage);
        // This is an identity check against the shared EMPTY instance. Only that object falls back
        // to the menu, and any other empty SuggestedWords goes on to the adapter.
        if (suggestedWords == SuggestedWords.EMPTY && !suggestedWords.mTypedWordValid) {
            mStripVisibilityGroup.showMenu();
            return;
        }
        mSuggestedWords = suggestedWords;
        if (mSuggestedWords.mTypedWord != null) {
            // Any non-null typed word clears the pending emoji, so it is placed only into
            // predictions whose mTypedWord is null.
            emojiSuggestionToShowWithPredictions = "";
        }
        if (emojiSuggestionToShowWithPredictions != null && !emojiSuggestionToShowWithPredictions.isEmpty()) {
            // setWord changes the passed SuggestedWords object itself, which is also kept in
            // mSuggestedWords.
            mSuggestedWords.setWord(0, emojiSuggestionToShowWithPredictions);
        }
        setSuggestionStripAdapter(mSuggestedWords);

        mStripVisibilityGroup.showSuggestionsStrip();

    }

    /**
     * Free width for suggestions: the container width minus the pop image and its 6 dp gap when
     * the image is shown, minus 12 dp. For example, at 2 px per dp, a container of 1000 px and a
     * shown image of 150 px give 1000 - (150 + 12) - 24 = 814. It returns 0 when the listener
     * reports no suggestion slots.
     */
    public int getAvailableWidthForSuggestions() {
        if (mListener.getSuggestionCount() > 0) {
            int placeholderWidth = 0;
            if (mPopImageView.isShown()) {
                placeholderWidth = mPopImageView.getWidth() + DisplayUtils2.dpToPx(6f, getContext());
            }
            return mRvContainer.getWidth() - placeholderWidth - DisplayUtils2.dpToPx(12f, getContext());
        } else {
            return 0;
        }
    }

    /**
     * Records typing stats first. An empty typed word means the list holds predictions, otherwise
     * suggestions for the typed word, and each entry's dictionary type is counted. The first call
     * builds the adapter and configures the RecyclerView, and later calls only swap the list.
     */
    private void setSuggestionStripAdapter(SuggestedWords suggestedWords) {
        if (mSuggestionsRecyclerView != null) {
            //prediction
            if (StringUtils2.isEmpty(suggestedWords.mTypedWord)) {
                TypingStats.trackCandidateShown();
                for (SuggestedWords.SuggestedWordInfo wordInfo : suggestedWords.mSuggestedWordInfoList) {
                    TypingStats.trackCandidateGeneratedAlgo(wordInfo.mSourceDict.mDictType);
                }
            } else {
                //suggestion for the typed word
                TypingStats.trackSuggestionShown();
                for (SuggestedWords.SuggestedWordInfo wordInfo : suggestedWords.mSuggestedWordInfoList) {
                    TypingStats.trackSuggestionGeneratedAlgo(wordInfo.mSourceDict.mDictType);
                }

            }
            SuggestionStripViewAdapter adapter = (SuggestionStripViewAdapter) mSuggestionsRecyclerView.getAdapter();

            if (adapter == null) {
                mSuggestionsRecyclerView.setVisibility(View.VISIBLE);
                SuggestionStripViewAdapter zoomViewAdapterNew;
                zoomViewAdapterNew = new SuggestionStripViewAdapter(getContext(), suggestedWords, mListener, mListener.getSuggestionCount());
                mSuggestionsRecyclerView.setTag(0);

                SuggestionStripViewAdapter finalBottomSuggestionStripViewAdapter = zoomViewAdapterNew;
                // Registered once, together with the first adapter. On every layout pass while the
                // list is visible it recomputes the adapter's maximum item width, because the pop
                // image and the container change size after this point.
                mSuggestionsRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (mSuggestionsRecyclerView.getVisibility() == View.VISIBLE) {
                            finalBottomSuggestionStripViewAdapter.setSuggestionMaxWidth(getAvailableWidthForSuggestions());
                        }
                        Logger.d("Suggestion Time", "onCreateViewHolder: onDrawListener");
                    }
                });

                mSuggestionsRecyclerView.setAdapter(zoomViewAdapterNew);
                mSuggestionsRecyclerView.setHasFixedSize(true);

                // Horizontal and not reversed. Horizontal scrolling is turned off in test mode.
                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false) {
                    @Override
                    public boolean canScrollHorizontally() {
                        return !AppUtils.isTestMode();
                    }
                };
                mSuggestionsRecyclerView.setLayoutManager(layoutManager);
                // With no item animator, list updates replace items without change animations.
                mSuggestionsRecyclerView.setItemAnimator(null);
                mSuggestionsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                    }

                    /**
                     * Callback method to be invoked when the RecyclerView has been scrolled.
                     *
                     * @param recyclerView The RecyclerView which scrolled.
                     * @param dx           The amount of horizontal scroll.
                     * @param dy           The amount of vertical scroll.
                     */
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // RecyclerView can call onScrolled with dx 0 after a layout change, so
                        // only a real horizontal scroll logs the one-time event.
                        if (dx != 0 && !isWordSuggestionScrollEventSent()) {
                            //log first word scroll event
                            EventTracker.getInstance().logEventAt("keyboard view",
                                "Word suggestion strip scroll",
                                "word_suggestion_strip_scroll",
                                (""), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                            setIsWordSuggestionScrollEventSent(true);
                        }
                    }
                });
            } else {
                adapter.updateSuggestionList(suggestedWords, mListener.getSuggestionCount());
            }
        }
    }

    /**
     * Same flow as setSuggestions but without the one-shot skip or the emoji slot.
     * inTransliteration is stored before the gate, so it is recorded even when updates are
     * blocked.
     */
    public void setDeletedWordAsSuggestion(SuggestedWords suggestedWords, boolean isRtlLanguage, boolean inTransliteration) {
        this.inTransliteration = inTransliteration;
        if (!sAllowSuggestionUpdate) {
            return;
        }
        clear();
        if (!mIsVisible) {
            return;
        }

        mStripVisibilityGroup.setLayoutDirection(isRtlLanguage);
        if (suggestedWords == SuggestedWords.EMPTY && !suggestedWords.mTypedWordValid) {
            mStripVisibilityGroup.showMenu();
            return;
        }
        mSuggestedWords = suggestedWords;
        setSuggestionStripAdapter(mSuggestedWords);

        mStripVisibilityGroup.showSuggestionsStrip();

    }

    /**
     * Switches to the icon layout and then straight to the suggestions layout, so the strips are
     * re-laid out before new words are bound.
     */
    public void clear() {
        if (!sAllowSuggestionUpdate) {
            return;
        }
        showMenuIcons();
        mStripVisibilityGroup.showSuggestionsStrip();

    }

    public void allowSuggestionUpdate(boolean isAllowed) {
        sAllowSuggestionUpdate = isAllowed;
    }

    public TopBarListener getStripViewListsner() {
        return this;
    }

    /**
     * Empties the adapter and hides the list, the pop image and both side strips, leaving only the
     * center strip to show the swipe text.
     */
    public void hideMenuWhileSwiping() {
        SuggestionStripViewAdapter adapter = (SuggestionStripViewAdapter) mSuggestionsRecyclerView.getAdapter();

        if (adapter != null) {
            adapter.updateSuggestionList(SuggestedWords.EMPTY, mListener.getSuggestionCount());
        }
        mSuggestionsRecyclerView.setVisibility(GONE);
        mPopImageView.setVisibility(GONE);
        mLeftStripView.setVisibility(GONE);
        mRightStripView.setVisibility(GONE);
        mCenterStripView.setVisibility(View.VISIBLE);
    }

    /**
     * The list comes back only when suggestions are enabled and the adapter has items. Otherwise
     * the left strip takes its place unless the pop image is showing. The right strip is re-shown
     * only for general text input that is not a password, search or web field, in a container app
     * on the share whitelist.
     */
    public void showMenuAfterSwiping() {
        RecyclerView recyclerView = mSuggestionsRecyclerView;
        mCenterStripView.setVisibility(GONE);
        if (Settings.getInstance().getCurrent().isSuggestionsEnabledPerUserSettings()) {
            recyclerView.setVisibility(VISIBLE);
            if (recyclerView.getAdapter() == null || recyclerView.getAdapter().getItemCount() <= 0) {
                recyclerView.setVisibility(View.GONE);
                if (!mPopImageView.isShown()) {
                    mLeftStripView.setVisibility(VISIBLE);
                }
            } else {
                mLeftStripView.setVisibility(View.GONE);
            }

        }

        // Input attributes here come from the current Settings, not from the listener as elsewhere
        // in this class.
        InputAttributes inputAttributes = Settings.getInstance().getCurrent().mInputAttributes;
        if (!inputAttributes.mIsPasswordField
            && !inputAttributes.mIsVisiblePasswordField
            && !inputAttributes.mIsSearch
            && !inputAttributes.mIsWeb
            && inputAttributes.mIsGeneralTextInput) {
            boolean isShareApp = false;
            if (mListener != null && mListener.getContainerPackageName() != null) {
                isShareApp = AppWhitelist.getInstance().isShareApp(mListener.getContainerPackageName());
            }
            if (isShareApp) {
                mRightStripView.setVisibility(VISIBLE);
            }
        }
    }


    public void setSwipeSuggestion(String swipeSuggestion) {
        Theme theme = KeyboardThemeManager.getInstance().getTheme();
        // With no theme, the text is drawn as for a light theme.
        boolean isDark = theme != null && !theme.isLightTheme();
        mCenterStripView.setText(swipeSuggestion, isDark);
    }

    public void makeSpaceForPrediction(String predictionSuggestion) {
        emojiSuggestionToShowWithPredictions = predictionSuggestion;
    }

    public void showMenuIcons() {
        mStripVisibilityGroup.showMenuIcons();
    }

    public void showBobbleBarAfterSwipe() {
        mCenterStripView.setVisibility(GONE);
        mStripVisibilityGroup.showMenuIcons();
    }

    public boolean isWordSuggestionScrollEventSent() {
        return mIsWordSuggestionScrollEventSent;
    }

    public void setIsWordSuggestionScrollEventSent(boolean value) {
        mIsWordSuggestionScrollEventSent = value;
    }

    /**
     * onIconTap ends by clearing every selection, so a left-strip icon is marked selected after
     * that call in order to stay highlighted. A right-strip tap clears the left strip's selections
     * first, and a drag-view tap only runs the action.
     */
    @Override
    public void onMenuTap(View view, IconType themes, StripType stripType) {
        if (stripType == StripType.LEFT_STIRP) {
            if (view.isSelected()) {
                onIconTap(view, themes);
            } else {
                onIconTap(view, themes);
                view.setSelected(true);
                invalidate();
            }
        } else if (stripType == StripType.RIGHT_STRIP) {
            mLeftStripView.deselectAll();
            onIconTap(view, themes);
        } else if (stripType.equals(StripType.DRAG_VIEW)) {
            onIconTap(view, themes);
        }
    }

    /**
     * Same ordering as the left-strip branch of onMenuTap: the tap handler clears selections, then
     * the clipboard view is marked selected.
     */
    public void onClipboardIconTap(View view, boolean viewSelected) {
        if (view.isSelected()) {
            onClipboardTap(view, viewSelected);
        } else {
            onClipboardTap(view, viewSelected);
            view.setSelected(true);
            invalidate();
        }
    }

    @Override
    public void onClipboardTextTap(String text) {
        if (mListener != null) {
            mListener.pasteClipboard(text);
        }
    }

    /**
     * Maps the tapped icon type to a listener action. Without a listener nothing runs but the
     * final removeCurrentSelection, which happens for every type.
     */
    private void onIconTap(final View view, IconType type) {
        if (mListener != null) {
            switch (type) {
                case CUSTOMISE:
                    mListener.toggleCustomise();
                    break;
                case YOU_MOJI:
                    mListener.toggleCamera();
                    MomentsEvents.logCameraOpened(mListener.getContainerPackageName());
                    break;

                case SETTINGS:
                    mListener.toggleActions();

                    break;
                case FONT:
                    mListener.toggleFonts();
                    break;

                // The voice service preference picks the path. "google_voice_api" toggles the
                // in-keyboard mic when speech recognition is available (recording the first mic
                // click once) and otherwise goes through openGoogleVoiceIme. Any other value
                // except "no_service" also goes through openGoogleVoiceIme, and "no_service" does
                // nothing.
                case VOICE:
                    String voiceType = bobblePrefs.voiceInputService().get();
                    if (voiceType.equalsIgnoreCase("google_voice_api")) {
                        if (!AppUtils.isSpeechRecognitionAvailable()) {
                            openGoogleVoiceIme();
                        } else {
                            if (!KeyboardPref.getInstance().isMicClickedOnce()) {
                                KeyboardPref.getInstance().setIsMicClickedOnce(true);
                                KeyboardPref.getInstance().apply();
                            }
                            mListener.toggleMic();
                        }
                    } else {
                        if (!voiceType.equalsIgnoreCase("no_service")) {
                            openGoogleVoiceIme();
                        }
                    }
                    break;
                case CAMPAIGN:
                    mListener.toggleCampaign();
                    break;
                case THEME:
                    BobbleApp.getInstance().getSettings().getThemeIconTapped().set(true);
                    mListener.toggleThemes();
                    break;
                case CLIPBOARD:
                    mListener.toggleClipboardClick();
                    break;
                case GIFS:
                    mListener.openGIFKeyboard();
                    break;
                case STICKERS:
                    mListener.openStickerKeyboard();
                    break;
                case BRAND:
                    mListener.openOffers();
                    break;
                case SHORTCUTS:
                    mListener.openQuickReplyToggles(IconType.SHORTCUTS);
                    break;
                case JOKES:
                    mListener.openQuickReplyToggles(IconType.JOKES);
                    break;
                case QUOTES:
                    mListener.openQuickReplyToggles(IconType.QUOTES);
                    break;
                case SHAYARIS:
                    mListener.openQuickReplyToggles(IconType.SHAYARIS);
                    break;
                case EMOJIS:
                    mListener.toggleEmojis();
                    break;
                case LANGUAGE_SWITCH:
                    mListener.switchLanguage();
                    break;
                // Closes the clipboard view and returns the bar to the menu icons.
                case MORE:
                    mLeftStripView.setClipboardViewVisibility(false);
                    mStripVisibilityGroup.showMenu();
                    break;
                case UPDATE_KEYBOARD:
                    Uri uri = Uri.parse(bobblePrefs.getKeyboardUpdateUrl().get());
                    Intent updateIntent = new Intent(Intent.ACTION_VIEW, uri);
                    // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a
                    // context that is not an Activity.
                    updateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(updateIntent);

                    EventTracker.getInstance().logEventAt("keyboard view",
                        "Update to Playstore",
                        "update_to_playstore",
                        (""), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);


                default:
                    break;
            }
        }
        removeCurrentSelection();
    }

    public void updateRightStripTheme(int borderColor) {
        if (mRightStripView != null) {
            mRightStripView.applyBackgroundColor(borderColor);
        }
    }

    /**
     * Logs the tap, then looks for "voice" in the system's enabled-input-methods string. If it is
     * absent, a toast repeats for about six seconds and the input method settings open when an
     * activity can handle that intent. In every case it ends by sending code -7 to the listener.
     */
    private void openGoogleVoiceIme() {
        EventTracker.getInstance().logEventAt("keyboard view",
            "Voice button clicked",
            "voice_button_clicked",
            (""), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
        if (!android.provider.Settings.Secure.getString(getContext().getContentResolver(),
                android.provider.Settings.Secure.ENABLED_INPUT_METHODS).contains("voice")) {
            ToastManager.getInstance().showToast("Enable Google voice typing");

            // A 6000 ms timer with 1000 ms ticks calls onTick about once per second and then
            // onFinish, so the toast keeps showing for the whole window.
            CountDownTimer countDownTimer = new CountDownTimer(6000, 1000) {

                public void onTick(long millisUntilFinished) {
                    ToastManager.getInstance().showToast("Enable Google voice typing");
                }

                public void onFinish() {
                    ToastManager.getInstance().showToast("Enable Google voice typing");
                }
            };
            countDownTimer.start();
            final Intent intentSettings = new Intent(android.provider.Settings.ACTION_INPUT_METHOD_SETTINGS);
            intentSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentSettings.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            if (AppUtils.canHandleIntent(intentSettings, getContext())) {
                getContext().startActivity(intentSettings);
            }
        }
        mListener.onCodeInput(-7, -2, -2, false);
    }

    private void onClipboardTap(View view, boolean isLoading) {
        if (mListener != null) {
            mListener.toggleClipboardClick();
        }
        removeCurrentSelection();
    }


    /**
     * Clears highlights in both strips after any tap so that no icon stays selected.
     */
    private void removeCurrentSelection() {
        invalidate();
        mLeftStripView.deselectAll();
        mRightStripView.clearSelection();
    }

    public boolean isClipboardVisible() {
        return mLeftStripView != null && mLeftStripView.isClipboardShown();
    }

    /**
     * Opening when the clipboard is not shown hides the right strip's suggestions and refreshes
     * the strips. Closing when it is shown restores them only if removeObservers is true. The left
     * strip's clipboard view is set in either case.
     */
    public void setClipboardViewVisibility(boolean isOpen, boolean removeObservers) {
        if (isOpen && !isClipboardVisible()) {
            mRightStripView.hideSuggestions();
            mStripVisibilityGroup.updateStrips();
        } else if (!isOpen && isClipboardVisible()) {
            if (removeObservers) {
                mRightStripView.showSuggestions();
            }

        }
        mLeftStripView.setClipboardViewVisibility(isOpen);
    }

    /**
     * Sets up the pop image: it starts invisible, the zoom animations are loaded, a tap saves and
     * shares the image, the zoom-out end dismisses it, and the zoom-in start swaps it in for the
     * left strip.
     */
    public void popTextViewHolder() {
        mPopImageView.setVisibility(View.INVISIBLE);
        animZoomIn = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_in);
        animZoomOut = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_out);
        // Each tap first clears any earlier save, then saves mOtfText on the io scheduler and
        // handles the result on the main thread.
        mPopImageView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebounceClick(View v) {
                mCompositeDisposable.clear();
                if (mContextWeakReference == null || mContextWeakReference.get() == null) {
                    mContextWeakReference = new WeakReference<>(getContext());
                }
                Single.fromCallable(() -> PopTextUtil.Companion.savePopText(mOtfText, mContextWeakReference.get())).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<Option<Uri>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(Option<Uri> result) {
                        // Only a Some with a non-null Uri is shared, to the current package. It
                        // also marks the pop text dismissed, clears the text strip, logs share
                        // trackers for the fallback pop if there is one (otherwise for the current
                        // pop), and resets the outline width. Any other result shows an error
                        // toast, and clearAndHide runs in every case.
                        if (result instanceof Option.Some) {
                            final Option.Some<Uri> some = (Option.Some<Uri>) result;
                            Uri uri = some.getValue();
                            if (uri != null) {
                                AppUtils.shareStickerOrFallback(getContext(), KeyboardSwitcher.getInstance().getCurrentPackageName(), "", uri, KeyboardSwitcher.getInstance());
                                PopTextState.instance.updateDismissState(true);
                                mListener.clearTextSuggestionStripView();
                                mListener.updatePopTextFont();
                                // Recording the shared text stops the renderer from showing the
                                // same image again right away.
                                mLastSharedPopText = mOtfText;
                                if (PopTextUtil.Companion.getFallbackPop() != null) {
                                    ImpressionTracker.logMultiple(PopTextUtil.Companion.getFallbackPop().getShareTrackers(), null);
                                } else {
                                    PopTextModelItem model = PopTextUtil.Companion.getCurrentPop();
                                    if (model != null) {
                                        ImpressionTracker.logMultiple(model.getShareTrackers(), null);
                                    }
                                }
                                PopTextAnalytics.instance.logShared(mOtfText, mListener.getContainerPackageName(),
                                    PopTextUtil.Companion.getWatermarkId(),
                                    PopTextUtil.Companion.getOutlineWidth());
                                PopTextUtil.Companion.setOutlineWidth(0);
                            } else {
                                ToastManager.getInstance().showToast(getContext().getString(R.string.something_went_wrong_please_try_again));

                            }
                        } else {
                            ToastManager.getInstance().showToast(getContext().getString(R.string.something_went_wrong_please_try_again));
                        }
                        clearAndHide();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastManager.getInstance().showToast(getContext().getString(R.string.something_went_wrong_please_try_again));
                        clearAndHide();
                    }
                });

            }
        });

        animZoomOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // At the end of the zoom-out a dismissal is logged as "system" if text was
                // showing, the image and text are cleared, and the next image is set to animate
                // in. The left strip comes back only if neither it nor the suggestion list is
                // visible.
                if (StringUtils2.isNotEmpty(mOtfText)) {
                    PopTextAnalytics.instance.logDismissed(mOtfText, "system", mListener.getContainerPackageName(), PopTextUtil.Companion.getWatermarkId());
                }
                mPopImageView.setVisibility(View.GONE);
                mPopImageView.setImageBitmap(null);
                mPopImageView.setImageDrawable(null);
                mNeedAnimOnAppear = true;
                mOtfText = "";
                mPopImageView.clearAnimation();
                if (!mLeftStripView.isShown() && !mSuggestionsRecyclerView.isShown()) {
                    mLeftStripView.setVisibility(View.VISIBLE);
                }

                mPopImageView.setTag("");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        animZoomIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                // The pop image becomes visible at the start of the zoom-in and the left strip is
                // hidden, so the image takes the strip's place.
                mPopImageView.setVisibility(View.VISIBLE);
                if (mLeftStripView.isShown()) {
                    mLeftStripView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mPopImageView.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Skips the work unless force is set or the trimmed text differs from the last rendered text.
     * For example, with "hello" stored, "hello " is dropped unless forced. Nothing runs unless
     * AppUtils.canLogToCrashlytics returns true. When the view is not shown, the pop text is
     * cleared instead of rendered.
     */
    public void bindPopTextView(String text, boolean force) {
        if (force || !mCurrentText.toString().trim().equals(text.trim())) {
            if (AppUtils.canLogToCrashlytics(getContext())) {
                if (mContextWeakReference == null || mContextWeakReference.get() == null) {
                    mContextWeakReference = new WeakReference<>(getContext());
                }
                if (mPopTextDispose == null || !mPopTextPublishSubject.hasObservers()) {
                    addPopTextObserver();
                }

                if (isShown()) {
                    mPopTextPublishSubject.onNext(new Pair<>(text, force));
                } else {
                    cleanPopText(false);
                }
            }
        }
    }

    /**
     * debounce(100 ms) keeps only the last value of a quick burst. The map step clears any pending
     * share, stores the text, and returns None when pop text is not allowed and no watermark is
     * enabled, when the text is empty, or when it equals the last shared text. Otherwise it
     * renders to fit the maximum width and the container height. In RxJava an error ends the
     * subscription, which is why bindPopTextView re-subscribes when observers are gone.
     */
    private void addPopTextObserver() {
        mPopTextDispose = mPopTextPublishSubject.debounce(100, TimeUnit.MILLISECONDS)
            .observeOn(Schedulers.computation())
            .map((e) -> {
                mCompositeDisposable.clear();
                mCurrentText.setLength(0);
                mCurrentText.append(e.getFirst());
                if (!(PopTextState.instance.isCanShowPopText()) && !PopTextUtil.Companion.getWatermarkEnabled()) {
                    return Option.None.INSTANCE;
                }

                if (mCurrentText.length() == 0 || mLastSharedPopText.equals(mCurrentText.toString().trim())) {
                    return Option.None.INSTANCE;
                }

                return PopTextUtil.Companion.renderPopText(mCurrentText, mContextWeakReference, getPopTextMaxWidth(), mRvContainer.getHeight());

            }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe((s) -> {
                if (s instanceof Option.Some) {
                    Option.Some some = (Option.Some<Pair<String, Bitmap>>) s;
                    if (((Pair<String, Bitmap>) some.getValue()).getSecond() != null) {
                        bitmap = ((Pair<String, Bitmap>) some.getValue()).getSecond();
                        if (bitmap != null && !bitmap.isRecycled()) {
                            mOtfText = ((Pair<String, Bitmap>) some.getValue()).getFirst();
                            // Only the first image of a cycle plays the zoom-in and logs a
                            // display. Later images just make sure the pop view is visible and the
                            // left strip hidden.
                            if (mNeedAnimOnAppear) {
                                mPopImageView.startAnimation(animZoomIn);
                                PopTextAnalytics.instance.logDisplayed(mListener.getContainerPackageName(), PopTextUtil.Companion.getWatermarkId());
                                mNeedAnimOnAppear = false;
                            } else {
                                if (mPopImageView.getVisibility() != View.VISIBLE) {
                                    if (mPopImageView.getVisibility() != View.VISIBLE) {
                                        mPopImageView.setVisibility(View.VISIBLE);
                                        if (mLeftStripView.getVisibility() == View.VISIBLE) {
                                            mLeftStripView.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            }
                            // Posted so the bitmap is applied after the current message. bitmap is
                            // a field that a later emission can replace, so its recycled state is
                            // checked again. Clearing mLastSharedPopText lets a previously shared
                            // text appear again later.
                            mPopImageView.post(() -> {
                                try {
                                    mLastSharedPopText = "";
                                    if (bitmap != null && !bitmap.isRecycled()) {
                                        mPopImageView.setImageBitmap(bitmap);
                                        mPopImageView.invalidate();
                                        if (PopTextUtil.Companion.getFallbackPop() != null) {
                                            ImpressionTracker.logMultiple(PopTextUtil.Companion.getFallbackPop().getImpressionTrackers(), null);
                                        } else {
                                            PopTextModelItem model = PopTextUtil.Companion.getCurrentPop();
                                            if (model != null) {
                                                ImpressionTracker.logMultiple(model.getImpressionTrackers(), null);
                                            }
                                        }
                                    } else {
                                        clearAndHide();
                                    }
                                } catch (Exception e) {
                                    clearAndHide();
                                }
                            });
                        } else {

                            clearAndHide();
                        }
                    } else {
                        clearAndHide();
                    }
                } else {
                    clearAndHide();
                }
            }, (t) -> {
                clearAndHide();
            });

    }

    /**
     * Runs on the main thread. With no text and no drawable it only restores the left strip if
     * nothing else is visible. Otherwise it starts the zoom-out unless an animation is already
     * attached. cleanPopText(true) then leaves the image for the animation to remove.
     */
    private void clearAndHide() {
        post(() -> {
            if (!StringUtils2.isNotEmpty(mOtfText) && (mPopImageView == null || mPopImageView.getDrawable() == null)) {
                if (!mLeftStripView.isShown() && !mSuggestionsRecyclerView.isShown()) {
                    mLeftStripView.setVisibility(View.VISIBLE);
                }
            } else {
                if (mPopImageView.getAnimation() == null) {
                    mPopImageView.startAnimation(animZoomOut);
                }
            }
            cleanPopText(true);
        });
    }

    /**
     * When keepImage is false, the image is dropped immediately and the dismissal is logged. When
     * keepImage is true, only the pending work and the current text are reset, and the view is left
     * to the zoom-out animation. Nothing beyond that happens when mOtfText is empty.
     */
    public void cleanPopText(boolean keepImage) {
        if (StringUtils2.isNotEmpty(mOtfText)) {
            mCompositeDisposable.clear();
            mCurrentText.setLength(0);
            if (mPopImageView != null && !keepImage) {
                mPopImageView.setImageBitmap(null);
                mPopImageView.setImageDrawable(null);
                String dismissReason = "system";
                // The dismissal counts as "user" when the listener reports that input was
                // restarted, and as "system" otherwise.
                if (mListener.isInputRestarted() && StringUtils2.isNotEmpty(mOtfText)) {
                    dismissReason = "user";
                }
                PopTextAnalytics.instance.logDismissed(mOtfText, dismissReason, mListener.getContainerPackageName(), PopTextUtil.Companion.getWatermarkId());
                mOtfText = "";
                mNeedAnimOnAppear = true;
            }
            mListener.updatePopTextFont();
        }
        // The left strip is restored only when no animation is attached to the pop image, because
        // a running zoom-out restores the strip itself when it ends.
        if (!keepImage) {
            if (!mLeftStripView.isShown() && mPopImageView != null) {
                if (mPopImageView.getAnimation() == null) {
                    mLeftStripView.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    public void updateVisibilityOfIcons() {
        if (mStripVisibilityGroup != null) {
            mStripVisibilityGroup.updateIconVisibility();
        }
    }

    public void updateStrips() {
        if (mStripVisibilityGroup != null) {
            mStripVisibilityGroup.updateStrips();
        }

    }


    /**
     * The result is cached once it is non-zero. A zero result, such as one computed before the
     * first layout when getWidth() is still 0, is computed again on the next call. For example, a
     * width of 1080, a right strip of 200 and a percentage of 40 give 0.40 * 880 = 352 px.
     */
    public int getPopTextMaxWidth() {
        if (mMaxPopTextWidth == 0) {

            // In test mode the result is capped at 72 dp. For example, at 3 px per dp the cap is
            // 216 px, and a width of 1080, a right strip of 200 and 40 percent give min(216, 0.40
            // * 960 = 384) = 216.
            if (AppUtils.isTestMode()) {
                double minMax = DisplayUtils2.dpToPx(72, getContext());
                // The value from getMaxWidthPercentage() is used directly as a percentage of the free
                // width.
                double percentage = PopTextState.instance.getMaxWidthPercentage();
                double val = (getWidth() - mRightStripView.getWidth() + SINHALA_POP_TEXT_OFFSET);
                mMaxPopTextWidth = (int) Math.min(minMax, percentage / 100d * val);
            } else {
                double percentage = PopTextState.instance.getMaxWidthPercentage();
                double val = (getWidth() - mRightStripView.getWidth());
                mMaxPopTextWidth = (int) ((percentage / 100d) * val);
            }
        }
        return mMaxPopTextWidth;
    }

    /**
     * Hides the left strip when it is shown together with a visible pop image that has a drawable.
     * Otherwise it only clears any pop animation.
     */
    public void updateLeftStripView() {
        if (mLeftStripView != null) {
            if (mPopImageView != null && mSuggestionsRecyclerView != null) {
                if (mPopImageView.isShown() && mPopImageView.getDrawable() != null && mLeftStripView.isShown()) {
                    mLeftStripView.setVisibility(View.GONE);
                } else {
                    mPopImageView.clearAnimation();
                }

            }

        }

    }

    /**
     * Runs after customisation. If the suggestion list was on screen when customising began, the
     * list and pop image are restored and both flags end. Otherwise, if a pop image exists, it
     * stays visible, the left strip is hidden outside test mode, and customising ends. If neither
     * holds, isCustomising stays true.
     */
    public void manageVisibilityOfStrips() {
        if (CustomisationState.isCustomising) {
            if (CustomisationState.isTutorialActive) {
                mSuggestionsRecyclerView.setVisibility(VISIBLE);
                mPopImageView.setVisibility(VISIBLE);
                if (!AppUtils.isTestMode()) {
                    mLeftStripView.setVisibility(GONE);
                } else {
                    mRightStripView.hideSuggestions();
                }
                CustomisationState.isTutorialActive = false;
                CustomisationState.isCustomising = false;
            } else {
                boolean isPopLyt = mPopImageView.isShown() || (mPopImageView.getDrawable() != null);
                if (isPopLyt) {
                    CustomisationState.isCustomising = false;
                    mPopImageView.setVisibility(VISIBLE);
                    if (!AppUtils.isTestMode()) {
                        mLeftStripView.setVisibility(GONE);
                    }
                    mRightStripView.refreshAdapter();
                }
            }
        }
    }

    /**
     * Callbacks from the suggestion strip to the input method.
     */
    public interface Listener {
        void onCodeInput(int primaryCode, int x, int y, boolean isKeyRepeat);

        void toggleCustomise();

        void toggleActions();

        void toggleFonts();

        void toggleMic();

        void toggleCampaign();

        void toggleThemes();

        void toggleClipboardClick();

        boolean toggleGifs();

        boolean openGIFKeyboard();

        void switchLanguage();

        void pickSuggestionManually(SuggestedWords.SuggestedWordInfo suggestionInfo, int index);

        boolean openStickerKeyboard();

        void pasteClipboard(String text);

        void toggleCamera();

        void openOffers();

        void openQuickReplyToggles(IconType category);

        void toggleEmojis();

        void addWordToUserDictionary(String mTypedWord);

        void showEmojiNumber(boolean force, boolean isSlideUpMustShow);

        void showImportantNoticeContents();

        void hideClipboard();

        String getCurrentKBLanguageCode();

        String getContainerPackageName();

        InputAttributes getInputAttributes();

        void toggleClipboard(boolean isLoading, boolean isShowingClipboard);

        /**
         * Used both as the adapter's slot count and by getAvailableWidthForSuggestions, where 0
         * means no width is given to suggestions.
         */
        int getSuggestionCount();

        String getCurrentInputText();

        boolean hideGifAndStickerView();

        boolean hideFontAndShortcutsView();

        void clearTextSuggestionStripView();

        /**
         * Read by cleanPopText to log a dismissal as "user" instead of "system".
         */
        boolean isInputRestarted();

        void updatePopTextFont();
    }

}
