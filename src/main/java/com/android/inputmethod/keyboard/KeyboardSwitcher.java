/*
 * Keeps one instance that owns the input view built by onCreateInputView: a vertical stack of the
 * content suggestions frame, the top bar container, the emoji and number row, and a frame where
 * either the main keyboard or one panel at a time is shown. The service calls init first, then
 * onCreateInputView, then onStartInputView and onFinishInputView for each field; a start reloads
 * the layout from preferences and offers a top prompt, the cricket card and intent detection.
 * Every panel goes through showPanel and hidePanel, which keep mPanelView, the keys' visibility,
 * the emoji row and the static IS_ON_EMOJI_PANEL flag in step. The many panel and settings
 * callbacks end in one of three ways: typing through BrireRa.onTextInput, starting an app screen,
 * or asking BrireRa to rebuild the keyboard. Work that arrives from other threads is posted to
 * mMainHandler before it touches views.
 */
package com.android.inputmethod.keyboard;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;


import com.android.inputmethod.indic.InputAttributes;
import com.android.inputmethod.indic.suggestions.SuggestionStripView;
import com.android.inputmethod.keyboard.appnext.RecommendedAppView;
import com.android.inputmethod.keyboard.clipboard.ShortcutView;
import com.android.inputmethod.keyboard.clipboard.content.QuickReplyView;
import com.android.inputmethod.keyboard.clipboard.interfaces.ShortcutsInterface;
import com.android.inputmethod.keyboard.clipboard.prefs.ClipboardPrefs;
import com.android.inputmethod.keyboard.clipboard.ui.Clipboard;
import com.android.inputmethod.keyboard.clipboard.ui.AddOrEditPhraseDialog;
import com.android.inputmethod.keyboard.clipboard.interfaces.AddOrEditShortcutListener;
import com.android.inputmethod.keyboard.clipboard.model.PhraseModel;
import com.android.inputmethod.keyboard.clipboard.utill.BobbleEditTextManager;
import com.android.inputmethod.keyboard.cricketScore.CricketLiveScores;
import com.android.inputmethod.keyboard.cricketScore.CricketScoreCardView;
import com.android.inputmethod.keyboard.emoji.EmojiNumberRowView;
import com.android.inputmethod.keyboard.veve.AppNextAdsData;
import com.android.inputmethod.keyboard.veve.CommitText;
import com.android.inputmethod.keyboard.veve.QuickSearchView;
import com.android.inputmethod.indic.settings.SettingsValues;
import com.brirera.camera.KeyboardCameraActivity;
import com.brirera.intent.IntentResult;
import com.brirera.worker.SuggestionWorker;
import com.android.inputmethod.keyboard.sticker.ContentSuggestionViewLoader;
import com.android.inputmethod.keyboard.sticker.StickerViewLoader;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.keyboard.emoji.OnStartInputViewListener;
import com.android.inputmethod.keyboard.fonts.FontsViewLoader;
import com.android.inputmethod.keyboard.gifAndSticker.GifAndStickerContainer;
import com.android.inputmethod.keyboard.gifAndSticker.GifAndStickerOnClickListener;
import com.android.inputmethod.keyboard.gifMovies.interfaces.GifMoviesContainerListener;
import com.android.inputmethod.latin.utils.ResourceUtils;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.activities.CameraActivity;
import hindi.keyboard.hindi.stickers.app.activities.CloudLoginActivity;
import hindi.keyboard.hindi.stickers.app.activities.EditProfileActivity;
import hindi.keyboard.hindi.stickers.app.activities.SyncActivity;
import hindi.keyboard.hindi.stickers.app.adsearch.AdSearchLayout;
import hindi.keyboard.hindi.stickers.app.activities.WebViewActivity;
import hindi.keyboard.hindi.stickers.app.analytics.LiveScoreFeed;
import hindi.keyboard.hindi.stickers.app.bls.BLSPrompt;
import hindi.keyboard.hindi.stickers.app.bls.Campaign;
import hindi.keyboard.hindi.stickers.app.bls.CampaignManager;
import hindi.keyboard.hindi.stickers.app.database.CampaignEntity;
import hindi.keyboard.hindi.stickers.app.database.repository.CampaignRepository;
import hindi.keyboard.hindi.stickers.app.intent.CampaignParser;
import hindi.keyboard.hindi.stickers.app.intent.CampaignSelector;
import hindi.keyboard.hindi.stickers.app.util.FileUtils2;
import hindi.keyboard.hindi.stickers.app.listeners.LoginListener;
import hindi.keyboard.hindi.stickers.app.model.ThemePrompts;
import hindi.keyboard.hindi.stickers.app.poptext2.PopTextState;
import hindi.keyboard.hindi.stickers.app.poptext2.PopTextUtil;
import hindi.keyboard.hindi.stickers.app.poptext.model.PopTextModelItem;
import hindi.keyboard.hindi.stickers.app.prefs.CricketPreferences;
import hindi.keyboard.hindi.stickers.app.prefs.IntentPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.KillSwitchPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.SurveyPrefs;
import hindi.keyboard.hindi.stickers.app.topbar.PromptType;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.PromptSelector;
import hindi.keyboard.hindi.stickers.app.views.kbOverlapView.PolicyDecisionListener;
import hindi.keyboard.hindi.stickers.app.views.kbOverlapView.PrivacyPolicyCustomViewBase;
import hindi.keyboard.hindi.stickers.app.views.topViews.CloudLoginTopView;
import hindi.keyboard.hindi.stickers.app.views.topViews.ServerPromptView;
import hindi.keyboard.hindi.stickers.app.analytics.KeyboardThemeManager;
import hindi.keyboard.hindi.stickers.app.customisation.CustomisationState;
import hindi.keyboard.hindi.stickers.app.customisation.DropView;
import hindi.keyboard.hindi.stickers.app.customisation.IconPositions;
import hindi.keyboard.hindi.stickers.app.fragment.SettingsKeyboardPersonalization;
import hindi.keyboard.hindi.stickers.app.listeners.ExpressionViewListener;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.prefs.KeyboardPref;
import hindi.keyboard.hindi.stickers.app.roomDB.BobbleRoomDB;
import hindi.keyboard.hindi.stickers.app.roomDB.model.LayoutsModel;
import hindi.keyboard.hindi.stickers.app.roomDB.model.MoodData;
import hindi.keyboard.hindi.stickers.app.roomDB.model.MoodType;
import hindi.keyboard.hindi.stickers.app.services.BrireRa;
import hindi.keyboard.hindi.stickers.app.activities.others.DummyPermissionsActivity;
import hindi.keyboard.hindi.stickers.app.speechToTextIme.VoiceInputView;
import hindi.keyboard.hindi.stickers.app.listeners.DirectSharingListener;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Builds and switches the views of the keyboard: the main keyboard of the active layout
 * (letters or symbols), the views above it, and the panels that take its place.
 * One instance, set up by the input method service.
 */
public final class KeyboardSwitcher implements DirectSharingListener,
        ContentSuggestionViewLoader.ContentSuggestionInterface, GifAndStickerOnClickListener,
        FontsViewLoader.FontChangedListener, ShortcutsInterface,
        StickerViewLoader.KeyboardSwitcherInterface, ExpressionViewListener,
        SettingsKeyboardPersonalization.SettingsListener, GifMoviesContainerListener,
        EmojiNumberRowView.EmojiNumberRowInterface, AddOrEditShortcutListener, CommitText {
    /** Layout extras as stored by the language screens: "KeyboardLayoutSet=x,TransliterationMethod=y". */
    public static final String PREF_KEY_EXTRA_VALUE = "pref_key_extra_value";
    public static final String PREF_KEY_LOCALE_VALUE = "pref_key_locale_value";
    /**
     * Keys of the entries loadLayoutPreference looks for in the comma-separated extra value; a key
     * must match exactly, case included.
     */
    private static final String LAYOUT_SET = "KeyboardLayoutSet";
    private static final String TRANSLITERATION_METHOD = "TransliterationMethod";
    /**
     * Used whenever the extra value is missing, names no layout, or names a layout that has no
     * kbd_ xml resource.
     */
    private static final String DEFAULT_LAYOUT = "qwerty";
    /**
     * Passed to Keyboard.load while mIsSymbols is set; unlike preference values it is not checked
     * through hasLayout.
     */
    private static final String SYMBOLS_LAYOUT = "symbols";
    /**
     * Base height in dp; getKeyBoardHeight multiplies it by the screen density, e.g. 216 × 3.0 =
     * 648 px, before ResourceUtils.returnMinimumHeight is applied.
     */
    private static final int KEYBOARD_HEIGHT_DP = 216;

    /** True while the emoji panel is the keyboard's visible view. */
    public static boolean IS_ON_EMOJI_PANEL = false;

    /**
     * Created eagerly with the class, so getInstance never returns null, but its fields stay empty
     * until init and onCreateInputView have run.
     */
    private static final KeyboardSwitcher sInstance = new KeyboardSwitcher();

    /**
     * Set by init; every view, resource lookup and activity start here goes through it, so init
     * must come before any other call.
     */
    public Context mThemeContext;
    public PopupWindow mTutsPrompt;
    public PopupWindow currentTutorialWindow;

    /**
     * The input method service, also set as the main keyboard's key listener; many methods test it
     * for null because only init sets it.
     */
    private BrireRa mBrireRa;
    /**
     * Root of the input view, replaced on each onCreateInputView; the cricket card is later
     * inserted into it at index 0.
     */
    private LinearLayout mInputView;
    /**
     * Holds the suggestion strip for good; views from setTopView are added over the strip in the
     * same FrameLayout.
     */
    private FrameLayout mTopViewContainer;
    /**
     * Holds the main keyboard, its overlay and at most one panel added by showPanel.
     */
    private FrameLayout mKeyboardFrame;
    private MainKeyboardView mMainKeyboardView;
    /**
     * The panel currently in mKeyboardFrame, or null while the keys show; the toggles recognise
     * their own panel here by type or tag.
     */
    private View mPanelView;
    /**
     * Keyboard last built by setKeyboard; onCodeInput flips its shift state in place.
     */
    private Keyboard mKeyboard;
    /**
     * Letters layout of the active language; kept while the symbols layout shows so the switch key
     * can return to it.
     */
    private String mLayoutName = DEFAULT_LAYOUT;
    /**
     * Null unless the extra value carries a non-empty TransliterationMethod entry.
     */
    private String mTransliterationMethod;
    /**
     * True while the symbols layout is loaded; every onStartInputView resets it to false.
     */
    private boolean mIsSymbols;
    /**
     * True between onStartInputView and onFinishInputView; it gates reloadKeyboard, the emoji row
     * refresh in hidePanel, the clip display in addClip and the drawer updates.
     */
    private boolean mKeyboardOpen;
    /**
     * Set only after the voice panel is shown; hidePanel and onFinishInputView clear it.
     */
    private boolean mMicViewVisible;
    /**
     * Told about each start after the layout and the top bar have been set up.
     */
    private OnStartInputViewListener mStartInputListener;
    private SuggestionStripView mSuggestionStripView;
    private ContentSuggestionViewLoader mContentSuggestionViewLoader;
    /**
     * Reported by the drawer through setStickerSuggestionVisible and only read back by
     * isStickerSuggestionDrawerVisible.
     */
    private boolean mStickerSuggestionVisible;
    /**
     * Top position the drawer reports; used by loadView the next time the drawer is loaded.
     */
    private int mStickerSuggestionsTopY;
    /** The frame above the top bar that holds the content suggestions drawer while there is typed text. */
    private FrameLayout mStickerSuggestionFrame;
    /** The emoji and number row above the keys. */
    private EmojiNumberRowView mEmojiNumberRowView;
    /** A prompt or a text box shown over the top bar (quick search, login, server prompt, survey, app search, phrase). */
    private View mTopView;
    /**
     * Created on the first match that has an id and removed only by stopCricketScoreCard; it
     * survives onFinishInputView.
     */
    private CricketScoreCardView mCricketScoreCardView;
    /**
     * Non-null while a subscription to the live scores exists, which keeps startCricketScoreCard
     * from subscribing twice.
     */
    private io.reactivex.disposables.Disposable mCricketScores;
    /** Matches the sentences the user finishes against the intent definitions the server sent. */
    private SuggestionWorker mSuggestionWorker;
    /**
     * Bound to the main looper so callbacks from worker or task threads touch views only on the UI
     * thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /** The name of the intent definitions file (AnimationPackRequests.getIntentDefinitions keeps it in the files folder). */
    private static final String INTENT_DEFINITIONS_FILE = "intent_definitions.json";
    /**
     * Optional file whose contents go to CampaignParser.parseIntents before the intent worker is
     * started.
     */
    private static final String INTENT_SETTINGS_FILE = "intent_settings.json";

    /**
     * Private so that sInstance stays the only instance.
     */
    private KeyboardSwitcher() {
    }

    public static KeyboardSwitcher getInstance() {
        return sInstance;
    }

    public static void init(final BrireRa brireRa) {
        // Must run before onCreateInputView, which reads both fields.
        sInstance.mBrireRa = brireRa;
        // The panels hold AppCompat widgets, which need the app's theme; the service's own is the system's.
        sInstance.mThemeContext = new ContextThemeWrapper(brireRa, R.style.AppTheme);
    }

    public BrireRa getBrireRa() {
        return mBrireRa;
    }

    /**
     * The input view: the views above the keyboard, then a frame holding the main keyboard
     * (and, in its place, an open panel).
     */
    public View onCreateInputView() {
        final Context context = mThemeContext;
        // Children top to bottom: drawer frame, top bar container, emoji row, keyboard frame; the
        // cricket card later goes above all of them.
        mInputView = new LinearLayout(context);
        mInputView.setOrientation(LinearLayout.VERTICAL);
        mStickerSuggestionFrame = new FrameLayout(context);
        mInputView.addView(mStickerSuggestionFrame, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mTopViewContainer = new FrameLayout(context);
        mInputView.addView(mTopViewContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mKeyboardFrame = new FrameLayout(context);
        mInputView.addView(mKeyboardFrame, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mSuggestionStripView = new SuggestionStripView(context, null);
        mSuggestionStripView.setListener(mBrireRa.getSuggestionStripListener(), mInputView);
        mTopViewContainer.addView(mSuggestionStripView);
        mEmojiNumberRowView = new EmojiNumberRowView(context);
        mEmojiNumberRowView.setListener(this);
        // Inserted at the keyboard frame's current index, which pushes the frame down so the row
        // sits directly above the keys.
        mInputView.addView(mEmojiNumberRowView, mInputView.indexOfChild(mKeyboardFrame), new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mMainKeyboardView = new MainKeyboardView(context, null);
        // Key presses from the main keyboard go straight to BrireRa as KeyboardActionListener
        // calls, not through this class.
        mMainKeyboardView.setKeyboardActionListener(mBrireRa);
        mKeyboardFrame.addView(mMainKeyboardView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Added after the keyboard so it draws above it, and sized to the keyboard height instead
        // of wrapping its content.
        mKeyboardFrame.addView(new MainKeyboardOverlayView(context, null), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getKeyBoardHeight()));
        // References into the previous hierarchy are dropped, since the rebuilt input view no
        // longer contains those views.
        mPanelView = null;
        mTopView = null;
        mCricketScoreCardView = null;
        mContentSuggestionViewLoader = null;
        return mInputView;
    }

    /** A field starts: the layout of the active language is (re)loaded. */
    public void onStartInputView(final boolean restarting) {
        // Set before anything else so the reload and emoji row code reached during this start sees
        // the keyboard as open.
        mKeyboardOpen = true;
        loadLayoutPreference();
        // Every field starts on the letters layout, even if the symbols layout was showing when
        // the last field closed.
        mIsSymbols = false;
        // Needs onCreateInputView to have run, since setKeyboard hands the result to
        // mMainKeyboardView.
        setKeyboard(mLayoutName);
        // The top bar is on screen with the keys: it takes suggestions from now on.
        if (null != mSuggestionStripView) {
            mSuggestionStripView.updateVisibility(true, mBrireRa.isFullscreenMode());
        }
        if (null != mStartInputListener) {
            mStartInputListener.onStartInputView(restarting);
        }
        // The current settings carry the field's input attributes and locale, which the row and
        // pop text below use.
        final SettingsValues current = Settings.getInstance().getCurrent();
        final String packageName = getCurrentPackageName();
        showEmojiNumberRow(current, packageName);
        // A text copied since it was last offered shows in the top bar.
        if (null != mSuggestionStripView) {
            mSuggestionStripView.setClipboardViewVisibility(BrireRa.clipboardSuggestion.canShow(), false);
        }
        // The pop text of the keyboard's language (among the styles last sent), for the fields where it may show.
        PopTextState.instance.evaluateInput(packageName, current.mInputAttributes);
        // Saved models are reloaded after the field is evaluated and before they are matched
        // against the keyboard language.
        PopTextState.instance.reloadSavedModel();
        final List<PopTextModelItem> pops = PopTextState.instance.findMatchingModels(current.mLocale.getLanguage());
        PopTextUtil.Companion.setLanguage(current.mLocale.getLanguage());
        // No matches gives no current pop; otherwise one is picked at random, e.g. with three
        // matches nextInt(3) returns 0, 1 or 2.
        PopTextUtil.Companion.setCurrentPop(null == pops || pops.isEmpty() ? null : pops.get(new java.util.Random().nextInt(pops.size())));
        // The cricket subscription is kept until onFinishInputView, and the intent worker for the
        // rest of the process, so repeated starts don't set them up twice.
        startCricketScoreCard();
        startIntentDetection();
        // Runs last because the privacy consent may cover the freshly loaded keys with a panel.
        showTopView(packageName);
    }

    public void onFinishInputView() {
        // Cleared first so that later reloadKeyboard calls do nothing until the next field starts.
        mKeyboardOpen = false;
        mMicViewVisible = false;
        // The card itself stays in mInputView; only the subscription is dropped, so the next start
        // subscribes again.
        if (null != mCricketScoreCardView) {
            mCricketScoreCardView.handleKBClose();
        }
        if (null != mCricketScores) {
            mCricketScores.dispose();
            mCricketScores = null;
        }
        // Any prompt or text box over the top bar goes, which also gives the keys back to the
        // field for the search and phrase boxes.
        removeTopView();
        if (null != mSuggestionStripView) {
            mSuggestionStripView.updateVisibility(false, mBrireRa.isFullscreenMode());
        }
    }

    private void loadLayoutPreference() {
        // Example: "KeyboardLayoutSet=azerty, TransliterationMethod=" gives layout azerty if
        // kbd_azerty exists, else qwerty, and leaves the method null because its value is empty.
        final SharedPreferences prefs = hindi.keyboard.hindi.stickers.app.prefs.AppPreferences
                .getSharedPreferences(mThemeContext);
        final String extra = prefs.getString(PREF_KEY_EXTRA_VALUE, null);
        // Defaults are set before parsing, so a missing or empty extra value leaves qwerty and no
        // transliteration.
        mLayoutName = DEFAULT_LAYOUT;
        mTransliterationMethod = null;
        if (TextUtils.isEmpty(extra)) return;
        for (final String part : extra.split(",")) {
            final int equals = part.indexOf('=');
            // Entries without '=' are skipped; a later valid entry for the same key overrides an
            // earlier one.
            if (equals < 0) continue;
            final String key = part.substring(0, equals).trim();
            final String value = part.substring(equals + 1).trim();
            // A layout name is accepted only when its xml resource exists, so an unknown name
            // falls back to the default.
            if (LAYOUT_SET.equals(key) && hasLayout(value)) {
                mLayoutName = value;
            } else if (TRANSLITERATION_METHOD.equals(key) && !value.isEmpty()) {
                mTransliterationMethod = value;
            }
        }
    }

    private boolean hasLayout(final String layoutName) {
        // getIdentifier returns 0 when the package has no resource of that name and type.
        return 0 != mThemeContext.getResources().getIdentifier("kbd_" + layoutName, "xml",
                mThemeContext.getPackageName());
    }

    /** The transliteration scheme the active layout names, or null. */
    public String getTransliterationMethodName() {
        return mTransliterationMethod;
    }

    public String getLayoutName() {
        return mLayoutName;
    }

    private void setKeyboard(final String layoutName) {
        final Resources res = mThemeContext.getResources();
        final int width = res.getDisplayMetrics().widthPixels;
        // The screen the keyboard is laid out on, for the typing records (ProximityInfoLogger).
        KeyboardPref.getInstance().setScreenWidth(width);
        KeyboardPref.getInstance().setScreenHeight(res.getDisplayMetrics().heightPixels);
        KeyboardPref.getInstance().apply();
        // Built for the full screen width and the computed keyboard height, then handed to the
        // view.
        mKeyboard = Keyboard.load(mThemeContext, layoutName, width, getKeyBoardHeight());
        mMainKeyboardView.setKeyboard(mKeyboard);
    }

    public int getKeyBoardHeight() {
        final Resources res = mThemeContext.getResources();
        // Density times the dp base, truncated to int, e.g. 2.625 × 216 = 567 px, is the value
        // given to ResourceUtils.returnMinimumHeight for the final height.
        return ResourceUtils.returnMinimumHeight(res, (int) (res.getDisplayMetrics().density * KEYBOARD_HEIGHT_DP));
    }

    /** Shift and the letters/symbols key change the keyboard, the emoji key opens the emoji panel; everything else goes to the editor. */
    public void onCodeInput(final int code, final int autoCapsFlags, final int recapitalizeMode) {
        // Shift flips the flag on the current Keyboard, and every key is redrawn so the new state
        // shows.
        if (com.android.inputmethod.indic.Constants.CODE_SHIFT == code) {
            if (null != mKeyboard) {
                mKeyboard.setShifted(!mKeyboard.isShifted());
                mMainKeyboardView.invalidateAllKeys();
            }
        } else if (com.android.inputmethod.indic.Constants.CODE_SWITCH_ALPHA_SYMBOL == code) {
            // Toggles between the symbols layout and mLayoutName; the Keyboard is loaded again on
            // each switch.
            mIsSymbols = !mIsSymbols;
            setKeyboard(mIsSymbols ? SYMBOLS_LAYOUT : mLayoutName);
        } else if (com.android.inputmethod.indic.Constants.CODE_EMOJI == code) {
            showEmojiPanel();
        } else if (null != mKeyboard && mKeyboard.isShifted() && code > 0 && Character.isLetter(code)) {
            mKeyboard.setShifted(false);
            mMainKeyboardView.invalidateAllKeys();
        }
    }

    public Keyboard getKeyboard() {
        return mKeyboard;
    }

    public MainKeyboardView getMainKeyboardView() {
        return mMainKeyboardView;
    }

    /** The frame the keyboard and its panels are shown in. */
    public FrameLayout getKeyboardFrame() {
        return mKeyboardFrame;
    }

    /** What the user sees in the keyboard's place: an open panel, else the main keyboard. */
    public View getVisibleKeyboardView() {
        // The main keyboard is returned even when showKeyboardView(false) has made it invisible.
        return null != mPanelView ? mPanelView : mMainKeyboardView;
    }

    /** Shows a panel in the keyboard's place. */
    public void showPanel(final View panel) {
        // Removing the previous panel first keeps at most one panel in the frame; it also clears
        // IS_ON_EMOJI_PANEL and the mic flag, which callers set again after this returns.
        hidePanel();
        mPanelView = panel;
        mKeyboardFrame.addView(panel, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getKeyBoardHeight()));
        // INVISIBLE rather than GONE, so the main keyboard keeps its layout space in the frame
        // under the panel.
        mMainKeyboardView.setVisibility(View.INVISIBLE);
        // The emoji and number row goes with the keys.
        if (null != mEmojiNumberRowView) {
            mEmojiNumberRowView.setVisibility(View.GONE);
        }
    }

    public View getPanelView() {
        return mPanelView;
    }

    public void hidePanel() {
        // With no panel the removal is skipped, but the flags and visibility below are still
        // reset, so this also serves as a plain return to the keys.
        if (null != mPanelView) {
            mKeyboardFrame.removeView(mPanelView);
            mPanelView = null;
        }
        IS_ON_EMOJI_PANEL = false;
        mMicViewVisible = false;
        if (null != mMainKeyboardView) {
            mMainKeyboardView.setVisibility(View.VISIBLE);
        }
        // The row's visibility is recomputed from the current settings rather than just shown, so
        // password fields keep it hidden; skipped while the keyboard is closed.
        if (null != mEmojiNumberRowView && mKeyboardOpen) {
            showEmojiNumberRow(Settings.getInstance().getCurrent(), getCurrentPackageName());
        }
    }

    /** Back to the keyboard (true) or away from it, the panel staying (false). */
    public void showKeyboardView(final boolean show) {
        // True goes through hidePanel; false only hides the keys and leaves mPanelView and the
        // flags as they are.
        if (show) {
            hidePanel();
        } else if (null != mMainKeyboardView) {
            mMainKeyboardView.setVisibility(View.INVISIBLE);
        }
    }

    public boolean isShowingEmojiPalettes() {
        return IS_ON_EMOJI_PANEL;
    }

    public void addTopView(final View view) {
        // Added over the strip without touching mTopView, so removeTopView() won't remove it; such
        // a view must be taken out with removeTopView(View).
        mTopViewContainer.addView(view);
    }

    public void removeTopView(final View view) {
        mTopViewContainer.removeView(view);
    }

    public boolean isKeyboardOpen() {
        return mKeyboardOpen;
    }

    public String getCurrentPackageName() {
        // Empty string, not null, before init.
        return null != mBrireRa ? mBrireRa.getCurrentPackageName() : "";
    }

    public String getPackageName() {
        return getCurrentPackageName();
    }

    public String getCurrentText() {
        return null != mBrireRa ? mBrireRa.getCurrentInputText() : "";
    }

    public InputAttributes getInputAttributes() {
        return Settings.getInstance().getCurrent().mInputAttributes;
    }

    public boolean isSecureField(final InputAttributes inputAttributes) {
        // Null attributes count as not secure.
        return null != inputAttributes && inputAttributes.isSecureField;
    }

    @Override
    public boolean isFormatDirectShareSupported(final String mimeType) {
        return null != mBrireRa && mBrireRa.isFormatDirectShareSupported(mimeType);
    }

    public boolean isMicViewVisible() {
        return mMicViewVisible;
    }

    public void setMicViewVisible(final boolean visible) {
        mMicViewVisible = visible;
    }

    public void setKeyPreviewState(final boolean enabled) {
        if (null != mMainKeyboardView) {
            mMainKeyboardView.setKeyPreviewPopupEnabled(enabled);
        }
    }

    public void setStartInputListener(final OnStartInputViewListener listener) {
        mStartInputListener = listener;
    }

    public IconPositions getMapInstance() {
        return IconPositions.getInstance();
    }

    /** Types the app's invitation into the field. */
    public void inviteFriend() {
        shareDirectText(mThemeContext.getString(R.string.app_invite_message));
    }

    /** An installed app's share text, from the app search, goes to the field: the search closes first, giving the keys' target back. */
    public void shareInstalledAppInfo(final String text) {
        hideAdSearchDialog();
        shareDirectText(text);
    }

    /** Remote config switched the key background variant: the keyboard is built again. */
    public void setLayoutOptimisationFlag(final boolean enabled) {
        // The flag is stored before the reload so the rebuilt keyboard reads the new value.
        KeyboardPref.getInstance().setKbLayoutOptimisationEnabled(enabled);
        reloadKeyboard();
    }

    /** A kill switch may have turned a keyboard feature on or off. */
    public void checkForKillSwitchChange() {
        reloadKeyboard();
    }

    public void updateOnThemeChange() {
        reloadKeyboard();
    }

    public void updateOnKeyBorderChange() {
        reloadKeyboard();
    }

    public void updateOnCustomThemeDelete() {
        reloadKeyboard();
    }

    public void updateFromServerTheme() {
        reloadKeyboard();
    }

    /**
     * The argument is ignored; only a reload is asked for.
     */
    public void updateOnAccentedCharacterChange(final boolean enabled) {
        reloadKeyboard();
    }

    /** The active language got new resources (layout, transliteration files): it is loaded again. */
    public void updateLanguage(final LayoutsModel currentModel, final LayoutsModel updatedModel) {
        // Both models are ignored; only a reload is asked for.
        reloadKeyboard();
    }

    /** The language's personalised-word decay threshold changed: the keyboard reads it again. */
    public void updateDecayMinThreshold(final int decayMinThreshold) {
        reloadKeyboard();
    }

    private void reloadKeyboard() {
        // Nothing happens while the keyboard is closed or before init; the next onStartInputView
        // loads the layout again through setKeyboard in any case.
        if (null != mBrireRa && mKeyboardOpen) {
            mBrireRa.reloadKeyboard();
        }
    }

    // DirectSharingListener: the panels share through the input method.
    @Override
    public boolean shareGif(final Uri gifUri, final String source) {
        // Each share answers false when there is no service.
        return null != mBrireRa && mBrireRa.shareGif(gifUri, source);
    }

    @Override
    public boolean shareSticker(final Uri stickerUri, final String source) {
        return null != mBrireRa && mBrireRa.shareSticker(stickerUri, source);
    }

    @Override
    public void shareDirectText(final String text) {
        if (null != mBrireRa) {
            // Typed through the same onTextInput path the keys use, with x 0.
            mBrireRa.onTextInput(text, 0);
        }
    }

    @Override
    public boolean shareFormat(final Uri uri, final String mimeType) {
        return null != mBrireRa && mBrireRa.shareFormat(uri, mimeType);
    }

    @Override
    public boolean isGifSupported() {
        return null != mBrireRa && mBrireRa.isGifSupported();
    }

    @Override
    public boolean isStickerSupported() {
        return null != mBrireRa && mBrireRa.isStickerSupported();
    }

    /** The top bar above the keys (suggestions and the icon strips), once the input view has one. */
    public SuggestionStripView getSuggestionStrip() {
        return mSuggestionStripView;
    }

    /** The bobble bar's colour changed (customisation, theme): the right strip is redrawn with it. */
    public void updateRightStripTheme(final int borderColor) {
        if (null != mSuggestionStripView) {
            mSuggestionStripView.updateRightStripTheme(borderColor);
        }
    }

    /**
     * Opens the icon customisation (the drop view in the keyboard's place, the strips in drag
     * mode), or closes it when it is open or close is asked.
     */
    public void toggleCustomisation(final boolean close) {
        // An open DropView closes whatever close says; only isCustomising is cleared, and the
        // strips are told to decide again which of them show.
        if (mPanelView instanceof DropView) {
            hidePanel();
            CustomisationState.isCustomising = false;
            if (null != mSuggestionStripView) {
                mSuggestionStripView.manageVisibilityOfStrips();
            }
            return;
        }
        // With no customisation open, close=true does nothing.
        if (close) return;
        // Opening marks the drop view attached and puts the strips in drag mode after the panel is
        // added.
        showPanel(new DropView(mThemeContext));
        CustomisationState.isDropViewAttached = true;
        if (null != mSuggestionStripView) {
            mSuggestionStripView.initDragView();
        }
    }

    /**
     * Opens the keyboard's camera (KeyboardCameraActivity), telling it which media the field takes
     * straight in and the field to come back to; what it takes is sent into the field when it
     * closes (BrireRa's open-keyboard broadcast).
     */
    public void toggleCamera() {
        // Photo sharing counts as supported when the field takes either JPEG or PNG; the field id
        // is -1 without a service.
        final Intent intent = new Intent(mThemeContext, KeyboardCameraActivity.class)
                .putExtra("is_photo_direct_share_supported_key",
                        isFormatDirectShareSupported(hindi.keyboard.hindi.stickers.app.util.Constants.MIME_JPEG)
                                || isFormatDirectShareSupported(hindi.keyboard.hindi.stickers.app.util.Constants.MIME_PNG))
                .putExtra("is_video_direct_share_supported_key",
                        isFormatDirectShareSupported(hindi.keyboard.hindi.stickers.app.util.Constants.MIME_MP4))
                .putExtra("is_gif_direct_share_supported_key",
                        isFormatDirectShareSupported(hindi.keyboard.hindi.stickers.app.util.Constants.MIME_GIF))
                .putExtra("app_package_name_key", getCurrentPackageName())
                .putExtra("field_id", null != mBrireRa ? mBrireRa.getEditorFieldId() : -1);
        // Started as a new task from the service; see startAppActivity.
        startAppActivity(intent);
    }

    /** Voice typing in the keys' place (the microphone asked for first), or the keys again. */
    public void toggleMic() {
        // A second press while the voice panel is open returns to the keys.
        if (mPanelView instanceof VoiceInputView) {
            hidePanel();
            return;
        }
        // Without the microphone permission this call only starts the permission screen and shows
        // no panel; a later call shows it once the permission is held.
        if (android.content.pm.PackageManager.PERMISSION_GRANTED != androidx.core.content.ContextCompat
                .checkSelfPermission(mThemeContext, android.Manifest.permission.RECORD_AUDIO)) {
            startAppActivity(new Intent(mThemeContext, DummyPermissionsActivity.class)
                    .putExtra(hindi.keyboard.hindi.stickers.app.util.Constants.PERMISSION_TYPE,
                            new String[]{android.Manifest.permission.RECORD_AUDIO})
                    .putExtra("field_id", mBrireRa.getEditorFieldId()));
            return;
        }
        // The flag is set after showPanel, because showPanel's hidePanel clears it.
        showPanel(new VoiceInputView(mThemeContext, this));
        mMicViewVisible = true;
    }

    private static int getPanelLayout(final View panel) {
        // Panels tagged with an Integer report it and others 0; toggleFonts tags its frame with
        // the fonts layout id, and resource ids are never 0, so untagged panels never match.
        return panel.getTag() instanceof Integer ? (Integer) panel.getTag() : 0;
    }

    /** The recommended apps, opened on the given category page. */
    public void openAppNextAppsView(final int position) {
        showPanel(new RecommendedAppView(mThemeContext, getKeyBoardHeight(), position, mBrireRa,
                getCurrentPackageName()));
    }

    /** The app search over the top bar, the keys typing into its search box; the categories' ads are prefetched. */
    public void showAdSearchDialog() {
        AppNextAdsData.INSTANCE.fetchAppNextAds(false, mThemeContext);
        final AdSearchLayout adSearchLayout = new AdSearchLayout(mThemeContext);
        adSearchLayout.setMIsAppNExtSmartSearchEnable(KillSwitchPrefs.getInstance().isAppnextSmartSearchEnabled());
        // Any panel closes and the search replaces whatever top view was shown before the keys'
        // input target moves to its box; removeTopView undoes that target.
        hidePanel();
        setTopView(adSearchLayout);
        BobbleEditTextManager.getInstance().setInputTarget(adSearchLayout.bobbleEditText);
    }

    public void hideAdSearchDialog() {
        // Only the search view is removed; any other top view stays in place.
        if (mTopView instanceof AdSearchLayout) {
            removeTopView();
        }
    }

    /** Shows a view over the top bar, in place of the one shown there before. */
    private void setTopView(final View view) {
        // Removing first resets the input target if the old view was a text box, before the new
        // view may set its own.
        removeTopView();
        mTopView = view;
        mTopViewContainer.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** The top bar shows again; the keys type into the field again when a text box was shown. */
    public void removeTopView() {
        if (null == mTopView) return;
        // Only these two views take the keys' input, so only they need the target reset.
        if (mTopView instanceof AdSearchLayout || mTopView instanceof AddOrEditPhraseDialog) {
            BobbleEditTextManager.getInstance().resetCustomActiveInputTargetState();
        }
        mTopViewContainer.removeView(mTopView);
        mTopView = null;
    }

    public View getTopView() {
        return mTopView;
    }

    /**
     * The prompt the keyboard offers in this field: the privacy policy's consent in the keys' place
     * until it is accepted, else the one PromptSelector picks, or a survey.
     */
    private void showTopView(final String packageName) {
        // The previous prompt goes before a new one is chosen, so each start shows at most one.
        removeTopView();
        // Until the policy is accepted the consent panel covers the keys and no other prompt is
        // chosen; accepting and declining both just hide it, and it is shown again at the next
        // start while the setting still reads false.
        if (!BobbleApp.getInstance().getSettings().privacyPolicyAccepted().get()) {
            showPanel(PrivacyPolicyCustomViewBase.createView(mThemeContext, new PolicyDecisionListener() {
                @Override
                public void acceptPolicy(final String placement, final android.os.Bundle bundle) {
                    hidePanel();
                }

                @Override
                public void declinePolicy(final String placement, final boolean isPreBundle) {
                    hidePanel();
                }
            }, "Keyboard Privacy Policy Popup", "keyboard view"));
            return;
        }
        // PromptSelector returns an Object: PromptType constants are matched by identity, a
        // ThemePrompts by type, and anything else, null included, falls through to the survey.
        final Object prompt = PromptSelector.getPromptToShow(packageName);
        if (PromptType.QUICK_SEARCH_PROMPT == prompt) {
            AppNextAdsData.INSTANCE.fetchAppNextAds(false, mThemeContext);
            // Given the current text and the service's word composer; onTextChanged keeps it fed
            // as the text changes.
            setTopView(new QuickSearchView(mThemeContext, packageName, getCurrentText(),
                    mBrireRa.inputLogic.mWordComposer, this));
        } else if (PromptType.NEW_LOGIN_PROMPTS == prompt) {
            setTopView(new CloudLoginTopView(mThemeContext, new LoginListener() {
                @Override
                public void loginClick() {
                    // The prompt goes before the login screen opens.
                    removeTopView();
                    loginUser("keyboard_prompt");
                }

                @Override
                public void cancelLogin() {
                    removeTopView();
                }
            }));
        } else if (prompt instanceof ThemePrompts) {
            final ThemePrompts themePrompt = (ThemePrompts) prompt;
            final ServerPromptView serverPromptView = new ServerPromptView(mThemeContext);
            serverPromptView.setServerPrompt(themePrompt);
            serverPromptView.setCTAClickListener(v -> {
                removeTopView();
                startAppActivity(new Intent(mThemeContext, hindi.keyboard.hindi.stickers.app.activities.ThemeActivity.class));
            });
            setTopView(serverPromptView);
            // Marked shown only after the view is in place.
            hindi.keyboard.hindi.stickers.app.prompts.ThemePromptManager.markPromptShown(themePrompt);
        } else {
            showSurveyPrompt();
        }
    }

    /** A survey the user's shares made due, over the top bar; a tap opens it. */
    private void showSurveyPrompt() {
        final Campaign survey = CampaignManager.getInstance().getKeyboardPromptCampaign();
        // No due campaign means no top view at all.
        if (null == survey) return;
        final BLSPrompt prompt = new BLSPrompt(mThemeContext);
        prompt.showSurvey(survey);
        prompt.setListener(campaign -> {
            removeTopView();
            // The tap time is stored before the survey page opens.
            SurveyPrefs.getInstance().setLastSurveyTakenTimestamp(System.currentTimeMillis());
            SurveyPrefs.getInstance().apply();
            startAppActivity(new Intent(mThemeContext, WebViewActivity.class)
                    .putExtra("web_url", campaign.getDisplaySettings().getClickUrl()));
        });
        // The current session count is stored every time the survey is shown.
        SurveyPrefs.getInstance().setSurveyLastShowKbSessionCount(KeyboardPref.getInstance().getKeyboardSessionsVersionSpecific());
        SurveyPrefs.getInstance().apply();
        setTopView(prompt);
    }

    // CommitText: an app the quick search offers goes to the field.
    @Override
    public void onTextCommit(final String text) {
        shareDirectText(text);
    }

    /** The cricket score card leaves the top of the keyboard. */
    public void stopCricketScoreCard(final boolean hidden) {
        // With hidden true the live feed is closed as well; the stream's completion passes false
        // and leaves the feed running.
        if (null != mCricketScoreCardView) {
            mInputView.removeView(mCricketScoreCardView);
            mCricketScoreCardView = null;
        }
        if (null != mCricketScores) {
            mCricketScores.dispose();
            mCricketScores = null;
        }
        if (hidden) {
            LiveScoreFeed.getInstance().closeLiveFeed();
        }
        if (null != mSuggestionStripView) {
            // The strips are refreshed once the card is gone.
            mSuggestionStripView.updateStrips();
        }
    }

    /**
     * While the score bar is on (the server's kill switch and the user's choice), the live match
     * shows above the top bar as its scores arrive.
     */
    private void startCricketScoreCard() {
        // Runs only when the kill switch allows the bar and the user either turned it on or should
        // be shown it.
        if (!KillSwitchPrefs.getInstance().isCricketScoreBarEnabled()
                || !(CricketPreferences.getInstance().isBarEnabled() || CricketPreferences.getInstance().shouldShowBar())) {
            return;
        }
        CricketLiveScores.reset();
        if (null == mCricketScores) {
            // Errors are only printed and leave the card as it is; completion removes the card
            // without closing the live feed.
            mCricketScores = CricketLiveScores.getInstance().getStream()
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(match -> {
                        // Matches without an id are ignored; the first valid one creates the card
                        // at index 0, above the drawer frame, and later ones only update it.
                        if (null == match.getId()) return;
                        if (null == mCricketScoreCardView) {
                            mCricketScoreCardView = new CricketScoreCardView(mThemeContext, mBrireRa, match);
                            mInputView.addView(mCricketScoreCardView, 0, new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            mCricketScoreCardView.handleKBOpen(true);
                        }
                        mCricketScoreCardView.setMatchData(match);
                    }, Throwable::printStackTrace, () -> stopCricketScoreCard(false));
        }
        // A card left from an earlier session is told the keyboard opened again.
        if (null != mCricketScoreCardView) {
            mCricketScoreCardView.handleKBOpen(true);
        }
        CricketLiveScores.getInstance().dispatchLastMatchIfAvailable();
        LiveScoreFeed.getInstance().startLiveFeed(true);
    }

    /**
     * An emoji sent (as itself or as a sticker) counts for the user's mood of the day when it is one
     * of the mood emojis.
     */
    public void updateMoodData(final String emoji) {
        final MoodType type = getMoodType(emoji);
        // Emojis outside the three mood sets are not recorded; each mood emoji adds one MoodData
        // row.
        if (null == type) return;
        BobbleRoomDB.Companion.getInstance().getMoodDao().insert(new MoodData(1, type));
    }

    private static final String HAPPY_EMOJIS = "\uD83D\uDE00\uD83D\uDE03\uD83D\uDE04\uD83D\uDE01\uD83D\uDE06\uD83D\uDE05\uD83D\uDE02\uD83E\uDD23\uD83D\uDE0A\uD83D\uDE42\uD83D\uDE09\uD83D\uDE0E";
    private static final String ROMANTIC_EMOJIS = "\uD83D\uDE0D\uD83D\uDE18\uD83E\uDD70\uD83D\uDE3B\u2764\uD83D\uDC95\uD83D\uDC96\uD83D\uDC97\uD83D\uDC98\uD83D\uDC9E";
    private static final String SAD_EMOJIS = "\uD83D\uDE22\uD83D\uDE2D\uD83D\uDE1E\uD83D\uDE14\u2639\uD83D\uDE41\uD83D\uDE1F\uD83D\uDE25\uD83D\uDC94";

    static MoodType getMoodType(final String emoji) {
        // Null or empty input has no mood.
        if (TextUtils.isEmpty(emoji)) return null;
        // Only the first code point counts, so an emoji followed by text is judged by that emoji;
        // Character.toChars keeps a surrogate pair whole.
        final String first = new String(Character.toChars(emoji.codePointAt(0)));
        // Checked in the order happy, romantic, sad, so a code point found in more than one set
        // takes the first mood.
        if (HAPPY_EMOJIS.contains(first)) return MoodType.HAPPY;
        if (ROMANTIC_EMOJIS.contains(first)) return MoodType.ROMANTIC;
        if (SAD_EMOJIS.contains(first)) return MoodType.SAD;
        return null;
    }

    /** Opens the content (sticker and GIF) suggestions drawer over the keyboard for a keyword. */
    public void loadAndOpenStickerSuggestions(final String keyword) {
        // Loads or reloads the drawer first, so the loader used below is never null.
        loadStickerSuggestions();
        mContentSuggestionViewLoader.setInitialText(keyword);
        mContentSuggestionViewLoader.refreshSuggestions(mThemeContext, keyword);
        mContentSuggestionViewLoader.openDrawer();
    }

    /** The drawer above the top bar, closed: its handle the user opens it by. */
    private void loadStickerSuggestions() {
        // The loader is created when first needed and kept until onCloseStickerSuggestions drops
        // it.
        if (null == mContentSuggestionViewLoader) {
            mContentSuggestionViewLoader = new ContentSuggestionViewLoader(mThemeContext,
                    getCurrentPackageName(), this, mBrireRa);
        }
        // Placed in the drawer frame at the last reported top position and across the full screen
        // width.
        mContentSuggestionViewLoader.loadView(mThemeContext, mStickerSuggestionFrame, mStickerSuggestionsTopY,
                mThemeContext.getResources().getDisplayMetrics().widthPixels);
    }

    /**
     * The typed text changed (the keyboard's task thread tells): the drawer's handle shows while
     * there is text, inviting a tap, and an open drawer follows the text.
     */
    public void updateStickerSuggestions(final String text) {
        mMainHandler.post(() -> {
            // Empty text or a closed keyboard changes nothing, so an open drawer stays as it is.
            if (!mKeyboardOpen || TextUtils.isEmpty(text)) return;
            // Three cases: with no drawer yet it is loaded and its animated handle tried; an open
            // drawer refreshes for the text; a loaded but closed drawer is left alone.
            if (null == mContentSuggestionViewLoader || !mContentSuggestionViewLoader.isViewLoaded()) {
                loadStickerSuggestions();
                mContentSuggestionViewLoader.tryAnimatedContentSuggestionDrawer();
            } else if (mContentSuggestionViewLoader.isShowingSuggestions()) {
                mContentSuggestionViewLoader.refreshSuggestions(mThemeContext, text);
            }
        });
    }

    public boolean isStickerSuggestionDrawerVisible() {
        return mStickerSuggestionVisible;
    }

    // ContentSuggestionViewLoader.ContentSuggestionInterface: the drawer reports back here.
    @Override
    public void setStickerSuggestionVisible(final boolean visibility) {
        mStickerSuggestionVisible = visibility;
    }

    @Override
    public void setStickerSuggestionsTopY(final int topY) {
        mStickerSuggestionsTopY = topY;
    }

    @Override
    public void onNoStickerSuggestions(final boolean clearSuggestions) {
        // Only a request to clear closes the drawer; otherwise it stays as it is.
        if (clearSuggestions) {
            closeContentSuggestionDrawer();
        }
    }

    /** Something was shared from the drawer: the drawer closes. */
    @Override
    public void onStickerSuggestionShare() {
        closeContentSuggestionDrawer();
    }

    /** The drawer closes and leaves the top of the keyboard (the text it was for is gone). */
    @Override
    public void closeContentSuggestionDrawer() {
        // Posted so the call works from any thread; closing is followed by destroying the loader.
        mMainHandler.post(() -> {
            if (null != mContentSuggestionViewLoader) {
                mContentSuggestionViewLoader.closeDrawer();
                onCloseStickerSuggestions();
            }
        });
    }

    @Override
    public void onCloseStickerSuggestions() {
        if (null != mContentSuggestionViewLoader) {
            // Destroyed and nulled so the next load builds a new loader for the current package.
            mContentSuggestionViewLoader.selfDestroy(mThemeContext, mStickerSuggestionFrame);
            mContentSuggestionViewLoader = null;
        }
    }

    /** The text the suggestions were for has been used: the field's typed text is cleared. */
    @Override
    public void clearText() {
        if (null != mBrireRa) {
            mBrireRa.clearTypedText();
        }
    }

    @Override
    public int getKeyboardHeight() {
        return getKeyBoardHeight();
    }

    @Override
    public void openContentSuggestionDrawer(final String suggestionType) {
        // The suggestion type is ignored; the drawer opens for the current text.
        loadAndOpenStickerSuggestions(getCurrentText());
    }

    /** The suggestions for the word being typed, shown in the top bar. */
    public void setSuggestions(final com.android.inputmethod.indic.SuggestedWords suggestedWords) {
        if (null != mSuggestionStripView) {
            mSuggestionStripView.setSuggestions(suggestedWords, false);
        }
    }

    /**
     * The text before the cursor changed: it pops up as a sticker in the top bar, and the quick
     * search searches it.
     */
    public void onTextChanged(final String text) {
        if (null != mSuggestionStripView) {
            mSuggestionStripView.bindPopTextView(text, false);
        }
        // Only a quick search that is showing gets the text, together with the word composer.
        if (mTopView instanceof QuickSearchView && null != mBrireRa) {
            ((QuickSearchView) mTopView).getCurrentText(text, mBrireRa.inputLogic.mWordComposer);
        }
    }

    /** The emoji and number row shows above the keys where the user has it on and the field is no password. */
    private void showEmojiNumberRow(final SettingsValues current, final String packageName) {
        // Null settings hide the row, as do password fields.
        final boolean show = null != current && current.mEmojiNumberRow && !current.isPasswordField();
        mEmojiNumberRowView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (!show) return;
        final boolean showAds = AppUtils.canShowAdsInApp(packageName);
        // Holding an emoji sends it as a sticker where the field takes stickers.
        mEmojiNumberRowView.updatePreferences();
        mEmojiNumberRowView.setType(EmojiNumberRowView.ROW_TYPE.TYPE_EMOJI, true, !showAds);
        // The recommended apps' entry: an app of the recommendations at the row's start.
        if (showAds && 0 == mEmojiNumberRowView.getNativeAdSize()) {
            // Loads only while the row holds no native ad, so later starts reuse what it already
            // has.
            mEmojiNumberRowView.loadAppNextAds(packageName, 5);
        }
        // Reached only when the row shows, so a detected campaign appears together with the row.
        showDetectedCampaign();
    }

    // EmojiNumberRowView.EmojiNumberRowInterface: an emoji or a number tapped goes to the field.
    @Override
    public void onEmojiTap(final String text) {
        shareDirectText(text);
    }

    @Override
    public void onTextTap(final String text) {
        shareDirectText(text);
    }

    /**
     * Row state changes and emoji replacement events are ignored here.
     */
    @Override
    public void onRowStateChange(final int state, final boolean scroll) {
    }

    @Override
    public void onEmojiReplacementEvent(final long emojiPressedTimestamp) {
    }

    /**
     * Loads the intent definitions the server sent into the intent matcher, once, and its intents'
     * campaigns into the campaigns: the sentences the user finishes are matched from then on.
     */
    private void startIntentDetection() {
        // Once a worker exists, later starts skip all loading for the rest of the process.
        if (null != mSuggestionWorker) return;
        final File definitions = new File(mThemeContext.getFilesDir(), INTENT_DEFINITIONS_FILE);
        // Without a definitions file nothing starts, and the next start checks again.
        if (!definitions.exists()) return;
        // A read or JSON failure before the worker is created leaves mSuggestionWorker null, so
        // the next start tries again; failures are only printed.
        try {
            final File settings = new File(mThemeContext.getFilesDir(), INTENT_SETTINGS_FILE);
            if (settings.exists()) {
                // Intent settings are parsed first, so the campaigns exist before matching begins.
                CampaignParser.parseIntents(mThemeContext, FileUtils2.readString(settings.getAbsolutePath()));
            }
            // Only the "intents" array of the definitions object is handed to the worker, as UTF-8
            // bytes.
            final String rules = new org.json.JSONObject(FileUtils2.readString(definitions.getAbsolutePath()))
                    .getJSONArray("intents").toString();
            mSuggestionWorker = new SuggestionWorker();
            mSuggestionWorker.start();
            mSuggestionWorker.loadStream(new java.io.ByteArrayInputStream(rules.getBytes("UTF-8")));
        } catch (IOException | org.json.JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A sentence the user finished: the intents it shows pick their campaigns, which the emoji row
     * offers (BobbleIntentHandler does the campaign's action on a tap).
     */
    public void detectIntents(final String sentence) {
        // Does nothing before intent detection has started or for an empty sentence.
        if (null == mSuggestionWorker || TextUtils.isEmpty(sentence)) return;
        // The rules' package lists match the app being typed into.
        mSuggestionWorker.submitRequest(sentence, getCurrentPackageName(), results -> {
            // For each result that picks a campaign, the campaign id is stored as detected along
            // with the sentence.
            final IntentPrefs intentPrefs = IntentPrefs.getInstance();
            boolean detected = false;
            for (final IntentResult result : results) {
                final CampaignEntity campaign = CampaignSelector.pickCampaign(mThemeContext, result);
                if (null == campaign) continue;
                intentPrefs.addDetectedCampaign(campaign.getId());
                intentPrefs.setCampaignText(campaign.getId(), sentence);
                detected = true;
            }
            // Preferences are applied once after the loop, even when nothing was found.
            intentPrefs.apply();
            if (detected) {
                // Display is posted to the main thread because it changes the emoji row.
                mMainHandler.post(this::showDetectedCampaign);
            }
        });
    }

    /** The campaign last detected, in the emoji row, its display time kept for its cooling interval. */
    private void showDetectedCampaign() {
        // Only the first detected id is shown; an empty first entry means there is nothing to
        // show.
        final String[] detected = IntentPrefs.getInstance().getDetectedCampaigns();
        if (null == mEmojiNumberRowView || TextUtils.isEmpty(detected[0])) return;
        final CampaignEntity campaign = CampaignRepository.findById(Long.parseLong(detected[0]));
        // The display time is recorded only when the row accepts the campaign.
        if (null != campaign && mEmojiNumberRowView.updateIntentView(campaign)) {
            IntentPrefs.getInstance().setCampaignDisplayStartTime(campaign.getId(), System.currentTimeMillis());
            IntentPrefs.getInstance().apply();
        }
    }

    // The content tabs (emoji, stickers, GIFs, movie GIFs) in the keyboard's place.
    private static final String TAG_CONTENT = "StickerorGif";
    private static final String TAG_EMOJI = "Emoji";

    public void showEmojiPanel() {
        // The emoji tab opens with an empty landing; the content tag opens on stickers or GIFs.
        showContentPanel(TAG_EMOJI, "");
    }

    public void showStickerPanel() {
        showContentPanel(TAG_CONTENT, "stickers");
    }

    public void showGifPanel() {
        showContentPanel(TAG_CONTENT, "gifs");
    }

    private void showContentPanel(final String tag, final String defaultLanding) {
        final GifAndStickerContainer container = new GifAndStickerContainer(mThemeContext, null, this, getKeyBoardHeight(), this,
                mKeyboardFrame, defaultLanding, mBrireRa, tag, com.android.inputmethod.keyboard.emoji.Emoji.EMOJI_TYPE_SYSTEM,
                new LinkedHashSet<String>());
        container.setGifMoviesContainerListener(this);
        showPanel(container);
        // Set after showPanel, whose hidePanel clears the flag; only the emoji tag sets it true.
        IS_ON_EMOJI_PANEL = TAG_EMOJI.equals(tag);
    }

    /** A movie GIF tapped in the content panel goes to the field (or the app) as a GIF. */
    @Override
    public void onGIFShare(final Uri gifUri) {
        shareGif(gifUri, GifAndStickerContainer.Companion.getGIFMOVIES());
    }

    /** A tab of the content panel was chosen; its keyboard tab goes back to the keys. */
    @Override
    public void onOptionClick(final String gifType) {
        // The keyboard tab hides the panel; any other tab only updates IS_ON_EMOJI_PANEL.
        if (GifAndStickerContainer.Companion.getKEYBOARD().equals(gifType)) {
            hidePanel();
        } else {
            IS_ON_EMOJI_PANEL = GifAndStickerContainer.Companion.getEMOJI().equals(gifType);
        }
    }

    @Override
    public void onViewRemoved() {
        IS_ON_EMOJI_PANEL = false;
    }

    /** The styled-font list for the typed text, or back to the keys when it is open. */
    public void toggleFonts() {
        // Recognised by the tag set below, since the panel is a plain FrameLayout.
        if (null != mPanelView && R.layout.keyboard_options_fonts == getPanelLayout(mPanelView)) {
            hidePanel();
            return;
        }
        final FrameLayout fontsFrame = new FrameLayout(mThemeContext);
        fontsFrame.setTag(R.layout.keyboard_options_fonts);
        new FontsViewLoader(mThemeContext, this, getCurrentText()).loadView(fontsFrame);
        showPanel(fontsFrame);
    }

    /** The clips copied before, or back to the keys when they are open. */
    public void toggleClipboard() {
        if (mPanelView instanceof ShortcutView) {
            hidePanel();
            return;
        }
        // The clipboard panel: the clips with the menu that switches the clipboard off or back to the keys.
        final ShortcutView shortcutView = new ShortcutView(mThemeContext,
                ClipboardPrefs.getInstance().getKeyboardUnpinnedClipsExpiryTime() * 1000L,
                KeyboardThemeManager.getInstance().getTheme());
        // This class receives the clip and phrase callbacks of the panel.
        shortcutView.initListeners(this);
        showPanel(shortcutView);
    }

    /** A text the user copied joins the clips (when the clipboard is on) and shows in the top bar. */
    public void addClip(final String text) {
        if (ClipboardPrefs.getInstance().isClipboardEnabled()) {
            // A new Clipboard is built for each copy; with the clipboard off the text is not
            // stored but still shows in the top bar while the keyboard is open.
            newClipboard().insertClipBoardItems(text);
        }
        if (mKeyboardOpen && null != mSuggestionStripView) {
            mSuggestionStripView.setClipboardViewVisibility(true, false);
        }
    }

    private Clipboard newClipboard() {
        // The preference times 1000L, computed as a long so large values don't overflow int, e.g.
        // 3600 becomes 3,600,000 ms.
        return new Clipboard(mThemeContext, ClipboardPrefs.getInstance().getKeyboardUnpinnedClipsExpiryTime() * 1000L);
    }

    public boolean isClipboardOpen() {
        return mPanelView instanceof ShortcutView;
    }

    /** Fonts, the user's shortcuts and the reply categories, on their tabs. */
    public void showQuickReplies() {
        // A missing theme counts as dark.
        final boolean isLight = null != KeyboardThemeManager.getInstance().getTheme()
                && KeyboardThemeManager.getInstance().getTheme().isLightTheme();
        showPanel(new QuickReplyView(mThemeContext, isLight, getCurrentText(), this, this));
    }

    // FontsViewLoader.FontChangedListener: a font was picked for the typed text.
    @Override
    public void onFontChanged(final CharSequence itemText) {
        if (null == mBrireRa || null == itemText) return;
        // Clearing first makes the styled text replace the typed text instead of following it.
        mBrireRa.clearTypedText();
        mBrireRa.onTextInput(itemText.toString(), 0);
    }

    @Override
    public void onKeyboardClickFromFontAndGif() {
        hidePanel();
    }

    @Override
    public void onTellAFriend() {
        inviteFriend();
    }

    @Override
    public void updateFont() {
        reloadKeyboard();
    }

    // ShortcutsInterface: the user's phrases and clips.
    @Override
    public void onAddShortcut() {
        // A new phrase has id -1L, empty text and position -1; onEditShortcut passes the real
        // ones.
        showPhraseDialog(new AddOrEditPhraseDialog(mThemeContext, -1L, "", -1));
    }

    /** The phrase box over the top bar, the keys typing into it. */
    private void showPhraseDialog(final AddOrEditPhraseDialog dialog) {
        dialog.setListener(this);
        // The quick replies panel closes and the box replaces any top view before its edit text
        // becomes the keys' target; removeTopView resets that target.
        hidePanel();
        setTopView(dialog);
        BobbleEditTextManager.getInstance().setInputTarget(dialog.findViewById(R.id.add_new_phrase_editText));
    }

    // AddOrEditShortcutListener: the phrase box's done and cancel.
    @Override
    public void onShortcutAdd(final String shortcut) {
        savePhrase(new PhraseModel(shortcut), false);
    }

    @Override
    public void onShortcutEdit(final long id, final String shortcut) {
        savePhrase(new PhraseModel(id, shortcut), true);
    }

    @Override
    public void onShortcutCancel() {
        // Cancelling returns to the quick replies the box was opened from.
        removeTopView();
        showQuickReplies();
    }

    /** The phrase is kept with the user's phrases, which the quick replies list. */
    private void savePhrase(final PhraseModel phrase, final boolean update) {
        // The box goes first, so the keys type into the field again while the save runs.
        removeTopView();
        // The database write runs on the io scheduler; on completion the quick replies reopen on
        // the main thread, and a failure is only printed with no panel reopened.
        io.reactivex.Completable.fromAction(() -> {
            if (update) {
                BobbleRoomDB.Companion.getInstance().getPhraseDao().update(phrase);
            } else {
                BobbleRoomDB.Companion.getInstance().getPhraseDao().insert(phrase);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::showQuickReplies, Throwable::printStackTrace);
    }

    /** A phrase or clip tapped goes to the field. */
    @Override
    public void onClickOnShortcut(final String shortcut, final boolean state) {
        // The state argument is ignored.
        shareDirectText(shortcut);
    }

    @Override
    public void onEditShortcut(final long id, final String shortcut, final int position) {
        showPhraseDialog(new AddOrEditPhraseDialog(mThemeContext, id, shortcut, position));
    }

    @Override
    public void onKeyboardIconFromCustomViewsClick() {
        hidePanel();
    }

    /** Starts a screen of the app from the keyboard. */
    private void startAppActivity(final Intent intent) {
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK; this context wraps the service.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mThemeContext.startActivity(intent);
    }

    // StickerViewLoader.KeyboardSwitcherInterface: the sticker and GIF panels.
    @Override
    public void onMainFromSticker() {
        hidePanel();
    }

    /** The user's head changed: the head button of the content panel shows the new one. */
    @Override
    public void changeHeadInImageView() {
        // Forwarded only while the content panel is open; otherwise nothing happens.
        if (mPanelView instanceof GifAndStickerContainer) {
            ((GifAndStickerContainer) mPanelView).changeHeadInImageView();
        }
    }

    @Override
    public void clearTextOnShare() {
        clearText();
    }

    /** Facebook takes no content from keyboards: the invitation goes in as text. */
    @Override
    public void facebookShare() {
        inviteFriend();
    }

    @Override
    public void loginUser(final String from) {
        final Intent intent = new Intent(mThemeContext, CloudLoginActivity.class);
        intent.putExtra("source", from);
        startAppActivity(intent);
    }

    /** Head creation (the camera), for the character the panel names. */
    @Override
    public void createHead(final String from, final String currentPackageName, final long characterId) {
        // from is sent as both source and landing; the package name is not passed on.
        final Intent intent = new Intent(mThemeContext, CameraActivity.class);
        intent.putExtra("fromActivity", "keyboard");
        intent.putExtra("source", from);
        intent.putExtra("landing", from);
        intent.putExtra("characterIdToBeReplaced", characterId);
        startAppActivity(intent);
    }

    // ExpressionViewListener: the account actions of the stats cards.
    @Override
    public void onLoginTap() {
        startAppActivity(new Intent(mThemeContext, CloudLoginActivity.class));
    }

    @Override
    public void onUserSyncTap() {
        startAppActivity(new Intent(mThemeContext, SyncActivity.class));
    }

    @Override
    public void onEditProfileTap() {
        final Intent intent = new Intent(mThemeContext, EditProfileActivity.class);
        // Cast to Serializable so the id goes through putExtra's Serializable overload.
        intent.putExtra("cloudAccountId", (java.io.Serializable) BobbleApp.getInstance().getSettings().cloudAccountId().get());
        startAppActivity(intent);
    }

    // SettingsKeyboardPersonalization.SettingsListener: settings changed in the app.
    @Override
    public void autoCorrectEnabled(final Context context, final boolean enable) {
        // Context and flag are ignored; only a reload is asked for, and only while the keyboard is
        // open.
        reloadKeyboard();
    }

    @Override
    public void onHeightChanged(final String value) {
        reloadKeyboard();
    }

    /** Turns the content suggestions drawer off, or on again. */
    @Override
    public void toggleStickerSuggestions(final Context context) {
        final SharedPreferences prefs = AppPreferences.getSharedPreferences(context);
        // Flips the stored flag: a stored false becomes true, which disables the drawer and closes
        // it at once; a stored true becomes false and nothing else happens here.
        final boolean disabled = !prefs.getBoolean(Settings.PREF_DISABLE_STICKER_SUGGESTIONS, false);
        prefs.edit().putBoolean(Settings.PREF_DISABLE_STICKER_SUGGESTIONS, disabled).apply();
        if (disabled) {
            closeContentSuggestionDrawer();
        }
    }
}
