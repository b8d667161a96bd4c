package com.android.inputmethod.keyboard;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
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
import com.android.inputmethod.keyboard.cricketScore.CricketScoreCardView;
import com.android.inputmethod.keyboard.sticker.ContentSuggestionViewLoader;
import com.android.inputmethod.keyboard.sticker.StickerViewLoader;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.keyboard.emoji.OnStartInputViewListener;
import com.android.inputmethod.keyboard.fonts.FontsViewLoader;
import com.android.inputmethod.keyboard.gifAndSticker.GifAndStickerContainer;
import com.android.inputmethod.keyboard.gifAndSticker.GifAndStickerOnClickListener;
import com.android.inputmethod.latin.utils.ResourceUtils;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.activities.CameraActivity;
import hindi.keyboard.hindi.stickers.app.activities.CloudLoginActivity;
import hindi.keyboard.hindi.stickers.app.activities.EditProfileActivity;
import hindi.keyboard.hindi.stickers.app.activities.SyncActivity;
import hindi.keyboard.hindi.stickers.app.adsearch.AdSearchLayout;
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
import hindi.keyboard.hindi.stickers.app.listeners.DirectSharingListener;

import java.util.LinkedHashSet;

/**
 * Builds and switches the views of the keyboard: the main keyboard of the active layout
 * (letters or symbols), the views above it, and the panels that take its place.
 * One instance, set up by the input method service.
 */
public final class KeyboardSwitcher implements DirectSharingListener,
        ContentSuggestionViewLoader.ContentSuggestionInterface, GifAndStickerOnClickListener,
        FontsViewLoader.FontChangedListener, ShortcutsInterface,
        StickerViewLoader.KeyboardSwitcherInterface, ExpressionViewListener,
        SettingsKeyboardPersonalization.SettingsListener {
    /** Layout extras as stored by the language screens: "KeyboardLayoutSet=x,TransliterationMethod=y". */
    public static final String PREF_KEY_EXTRA_VALUE = "pref_key_extra_value";
    public static final String PREF_KEY_LOCALE_VALUE = "pref_key_locale_value";
    private static final String LAYOUT_SET = "KeyboardLayoutSet";
    private static final String TRANSLITERATION_METHOD = "TransliterationMethod";
    private static final String DEFAULT_LAYOUT = "qwerty";
    private static final String SYMBOLS_LAYOUT = "symbols";
    private static final int KEYBOARD_HEIGHT_DP = 216;

    /** True while the emoji panel is the keyboard's visible view. */
    public static boolean IS_ON_EMOJI_PANEL = false;

    private static final KeyboardSwitcher sInstance = new KeyboardSwitcher();

    public Context mThemeContext;
    public PopupWindow mTutsPrompt;
    public PopupWindow currentTutorialWindow;

    private BrireRa mBrireRa;
    private LinearLayout mInputView;
    private FrameLayout mTopViewContainer;
    private FrameLayout mKeyboardFrame;
    private MainKeyboardView mMainKeyboardView;
    private View mPanelView;
    private Keyboard mKeyboard;
    private String mLayoutName = DEFAULT_LAYOUT;
    private String mTransliterationMethod;
    private boolean mIsSymbols;
    private boolean mKeyboardOpen;
    private boolean mMicViewVisible;
    private OnStartInputViewListener mStartInputListener;
    private SuggestionStripView mSuggestionStripView;
    private ContentSuggestionViewLoader mContentSuggestionViewLoader;
    private boolean mStickerSuggestionVisible;
    private int mStickerSuggestionsTopY;

    private KeyboardSwitcher() {
    }

    public static KeyboardSwitcher getInstance() {
        return sInstance;
    }

    public static void init(final BrireRa brireRa) {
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
        mInputView = new LinearLayout(context);
        mInputView.setOrientation(LinearLayout.VERTICAL);
        mTopViewContainer = new FrameLayout(context);
        mInputView.addView(mTopViewContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mKeyboardFrame = new FrameLayout(context);
        mInputView.addView(mKeyboardFrame, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mSuggestionStripView = new SuggestionStripView(context, null);
        mSuggestionStripView.setListener(mBrireRa.getSuggestionStripListener(), mInputView);
        mTopViewContainer.addView(mSuggestionStripView);
        mMainKeyboardView = new MainKeyboardView(context, null);
        mMainKeyboardView.setKeyboardActionListener(mBrireRa);
        mKeyboardFrame.addView(mMainKeyboardView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mKeyboardFrame.addView(new MainKeyboardOverlayView(context, null), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getKeyBoardHeight()));
        mPanelView = null;
        return mInputView;
    }

    /** A field starts: the layout of the active language is (re)loaded. */
    public void onStartInputView(final boolean restarting) {
        mKeyboardOpen = true;
        loadLayoutPreference();
        mIsSymbols = false;
        setKeyboard(mLayoutName);
        // The top bar is on screen with the keys: it takes suggestions from now on.
        if (null != mSuggestionStripView) {
            mSuggestionStripView.updateVisibility(true, mBrireRa.isFullscreenMode());
        }
        if (null != mStartInputListener) {
            mStartInputListener.onStartInputView(restarting);
        }
    }

    public void onFinishInputView() {
        mKeyboardOpen = false;
        mMicViewVisible = false;
        if (null != mSuggestionStripView) {
            mSuggestionStripView.updateVisibility(false, mBrireRa.isFullscreenMode());
        }
    }

    private void loadLayoutPreference() {
        final SharedPreferences prefs = hindi.keyboard.hindi.stickers.app.prefs.AppPreferences
                .getSharedPreferences(mThemeContext);
        final String extra = prefs.getString(PREF_KEY_EXTRA_VALUE, null);
        mLayoutName = DEFAULT_LAYOUT;
        mTransliterationMethod = null;
        if (TextUtils.isEmpty(extra)) return;
        for (final String part : extra.split(",")) {
            final int equals = part.indexOf('=');
            if (equals < 0) continue;
            final String key = part.substring(0, equals).trim();
            final String value = part.substring(equals + 1).trim();
            if (LAYOUT_SET.equals(key) && hasLayout(value)) {
                mLayoutName = value;
            } else if (TRANSLITERATION_METHOD.equals(key) && !value.isEmpty()) {
                mTransliterationMethod = value;
            }
        }
    }

    private boolean hasLayout(final String layoutName) {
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
        mKeyboard = Keyboard.load(mThemeContext, layoutName, width, getKeyBoardHeight());
        mMainKeyboardView.setKeyboard(mKeyboard);
    }

    public int getKeyBoardHeight() {
        final Resources res = mThemeContext.getResources();
        return ResourceUtils.returnMinimumHeight(res, (int) (res.getDisplayMetrics().density * KEYBOARD_HEIGHT_DP));
    }

    /** Shift and the letters/symbols key change the keyboard, the emoji key opens the emoji panel; everything else goes to the editor. */
    public void onCodeInput(final int code, final int autoCapsFlags, final int recapitalizeMode) {
        if (com.android.inputmethod.indic.Constants.CODE_SHIFT == code) {
            if (null != mKeyboard) {
                mKeyboard.setShifted(!mKeyboard.isShifted());
                mMainKeyboardView.invalidateAllKeys();
            }
        } else if (com.android.inputmethod.indic.Constants.CODE_SWITCH_ALPHA_SYMBOL == code) {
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
        return null != mPanelView ? mPanelView : mMainKeyboardView;
    }

    /** Shows a panel in the keyboard's place. */
    public void showPanel(final View panel) {
        hidePanel();
        mPanelView = panel;
        mKeyboardFrame.addView(panel, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getKeyBoardHeight()));
        mMainKeyboardView.setVisibility(View.INVISIBLE);
    }

    public View getPanelView() {
        return mPanelView;
    }

    public void hidePanel() {
        if (null != mPanelView) {
            mKeyboardFrame.removeView(mPanelView);
            mPanelView = null;
        }
        IS_ON_EMOJI_PANEL = false;
        if (null != mMainKeyboardView) {
            mMainKeyboardView.setVisibility(View.VISIBLE);
        }
    }

    /** Back to the keyboard (true) or away from it, the panel staying (false). */
    public void showKeyboardView(final boolean show) {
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
        mTopViewContainer.addView(view);
    }

    public void removeTopView(final View view) {
        mTopViewContainer.removeView(view);
    }

    public boolean isKeyboardOpen() {
        return mKeyboardOpen;
    }

    public String getCurrentPackageName() {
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

    /** An installed app's share text, from the app search, goes to the field. */
    public void shareInstalledAppInfo(final String text) {
        shareDirectText(text);
    }

    /** Remote config switched the key background variant: the keyboard is built again. */
    public void setLayoutOptimisationFlag(final boolean enabled) {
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

    public void updateOnAccentedCharacterChange(final boolean enabled) {
        reloadKeyboard();
    }

    /** The active language got new resources (layout, transliteration files): it is loaded again. */
    public void updateLanguage(final LayoutsModel currentModel, final LayoutsModel updatedModel) {
        reloadKeyboard();
    }

    /** The language's personalised-word decay threshold changed: the keyboard reads it again. */
    public void updateDecayMinThreshold(final int decayMinThreshold) {
        reloadKeyboard();
    }

    private void reloadKeyboard() {
        if (null != mBrireRa && mKeyboardOpen) {
            mBrireRa.reloadKeyboard();
        }
    }

    // DirectSharingListener: the panels share through the input method.
    @Override
    public boolean shareGif(final Uri gifUri, final String source) {
        return null != mBrireRa && mBrireRa.shareGif(gifUri, source);
    }

    @Override
    public boolean shareSticker(final Uri stickerUri, final String source) {
        return null != mBrireRa && mBrireRa.shareSticker(stickerUri, source);
    }

    @Override
    public void shareDirectText(final String text) {
        if (null != mBrireRa) {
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
        if (mPanelView instanceof DropView) {
            hidePanel();
            CustomisationState.isCustomising = false;
            if (null != mSuggestionStripView) {
                mSuggestionStripView.manageVisibilityOfStrips();
            }
            return;
        }
        if (close) return;
        showPanel(new DropView(mThemeContext));
        CustomisationState.isDropViewAttached = true;
        if (null != mSuggestionStripView) {
            mSuggestionStripView.initDragView();
        }
    }

    /** Opens the keyboard's camera in the keyboard's place, or closes it when it is open. */
    public void toggleCamera() {
        if (null != mPanelView && R.layout.keyboard_camera_activity == getPanelLayout(mPanelView)) {
            hidePanel();
            return;
        }
        final View camera = android.view.LayoutInflater.from(mThemeContext).inflate(R.layout.keyboard_camera_activity, null);
        camera.setTag(R.layout.keyboard_camera_activity);
        showPanel(camera);
    }

    private static int getPanelLayout(final View panel) {
        return panel.getTag() instanceof Integer ? (Integer) panel.getTag() : 0;
    }

    /** The recommended apps, opened on the given category page. */
    public void openAppNextAppsView(final int position) {
        showPanel(new RecommendedAppView(mThemeContext, getKeyBoardHeight(), position, mBrireRa,
                getCurrentPackageName()));
    }

    /** The app search, in the keyboard's place. */
    public void showAdSearchDialog() {
        showPanel(new AdSearchLayout(mThemeContext));
    }

    public void hideAdSearchDialog() {
        if (mPanelView instanceof AdSearchLayout) {
            hidePanel();
        }
    }

    /** The cricket score card leaves the top of the keyboard. */
    public void stopCricketScoreCard(final boolean hidden) {
        if (null == mTopViewContainer) return;
        for (int i = mTopViewContainer.getChildCount() - 1; i >= 0; i--) {
            final View child = mTopViewContainer.getChildAt(i);
            if (child instanceof CricketScoreCardView) {
                mTopViewContainer.removeView(child);
            }
        }
        if (null != mSuggestionStripView) {
            mSuggestionStripView.updateStrips();
        }
    }

    /**
     * An emoji sent (as itself or as a sticker) counts for the user's mood of the day when it is one
     * of the mood emojis.
     */
    public void updateMoodData(final String emoji) {
        final MoodType type = getMoodType(emoji);
        if (null == type) return;
        BobbleRoomDB.Companion.getInstance().getSettingsDao().insert(new MoodData(1, type));
    }

    private static final String HAPPY_EMOJIS = "\uD83D\uDE00\uD83D\uDE03\uD83D\uDE04\uD83D\uDE01\uD83D\uDE06\uD83D\uDE05\uD83D\uDE02\uD83E\uDD23\uD83D\uDE0A\uD83D\uDE42\uD83D\uDE09\uD83D\uDE0E";
    private static final String ROMANTIC_EMOJIS = "\uD83D\uDE0D\uD83D\uDE18\uD83E\uDD70\uD83D\uDE3B\u2764\uD83D\uDC95\uD83D\uDC96\uD83D\uDC97\uD83D\uDC98\uD83D\uDC9E";
    private static final String SAD_EMOJIS = "\uD83D\uDE22\uD83D\uDE2D\uD83D\uDE1E\uD83D\uDE14\u2639\uD83D\uDE41\uD83D\uDE1F\uD83D\uDE25\uD83D\uDC94";

    static MoodType getMoodType(final String emoji) {
        if (TextUtils.isEmpty(emoji)) return null;
        final String first = new String(Character.toChars(emoji.codePointAt(0)));
        if (HAPPY_EMOJIS.contains(first)) return MoodType.HAPPY;
        if (ROMANTIC_EMOJIS.contains(first)) return MoodType.ROMANTIC;
        if (SAD_EMOJIS.contains(first)) return MoodType.SAD;
        return null;
    }

    /** Opens the content (sticker and GIF) suggestions drawer over the keyboard for a keyword. */
    public void loadAndOpenStickerSuggestions(final String keyword) {
        if (null == mContentSuggestionViewLoader) {
            mContentSuggestionViewLoader = new ContentSuggestionViewLoader(mThemeContext,
                    getCurrentPackageName(), this, mBrireRa);
        }
        mContentSuggestionViewLoader.setInitialText(keyword);
        mContentSuggestionViewLoader.loadView(mThemeContext, mKeyboardFrame, mStickerSuggestionsTopY,
                mThemeContext.getResources().getDisplayMetrics().widthPixels);
        mContentSuggestionViewLoader.refreshSuggestions(mThemeContext, keyword);
        mContentSuggestionViewLoader.openDrawer();
    }

    /** The typed text changed: open content suggestions follow it. */
    public void updateStickerSuggestions(final String text) {
        if (null != mContentSuggestionViewLoader && mContentSuggestionViewLoader.isViewLoaded()) {
            mContentSuggestionViewLoader.refreshSuggestions(mThemeContext, text);
        }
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
        if (clearSuggestions) {
            closeContentSuggestionDrawer();
        }
    }

    /** Something was shared from the drawer: the drawer closes. */
    @Override
    public void onStickerSuggestionShare() {
        closeContentSuggestionDrawer();
    }

    @Override
    public void closeContentSuggestionDrawer() {
        if (null != mContentSuggestionViewLoader) {
            mContentSuggestionViewLoader.closeDrawer();
        }
    }

    @Override
    public void onCloseStickerSuggestions() {
        if (null != mContentSuggestionViewLoader) {
            mContentSuggestionViewLoader.selfDestroy(mThemeContext, mKeyboardFrame);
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
        loadAndOpenStickerSuggestions(getCurrentText());
    }

    /** The suggestions for the word being typed, shown in the top bar. */
    public void setSuggestions(final com.android.inputmethod.indic.SuggestedWords suggestedWords) {
        if (null != mSuggestionStripView) {
            mSuggestionStripView.setSuggestions(suggestedWords, false);
        }
    }

    // The content tabs (emoji, stickers, GIFs, movie GIFs) in the keyboard's place.
    private static final String TAG_CONTENT = "StickerorGif";
    private static final String TAG_EMOJI = "Emoji";

    public void showEmojiPanel() {
        showContentPanel(TAG_EMOJI, "");
    }

    public void showStickerPanel() {
        showContentPanel(TAG_CONTENT, "stickers");
    }

    public void showGifPanel() {
        showContentPanel(TAG_CONTENT, "gifs");
    }

    private void showContentPanel(final String tag, final String defaultLanding) {
        showPanel(new GifAndStickerContainer(mThemeContext, null, this, getKeyBoardHeight(), this,
                mKeyboardFrame, defaultLanding, mBrireRa, tag, com.android.inputmethod.keyboard.emoji.Emoji.EMOJI_TYPE_SYSTEM,
                new LinkedHashSet<String>()));
        IS_ON_EMOJI_PANEL = TAG_EMOJI.equals(tag);
    }

    /** A tab of the content panel was chosen; its keyboard tab goes back to the keys. */
    @Override
    public void onOptionClick(final String gifType) {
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
        shortcutView.initListeners(this);
        showPanel(shortcutView);
    }

    /** A text the user copied joins the clips (when the clipboard is on). */
    public void addClip(final String text) {
        if (ClipboardPrefs.getInstance().isClipboardEnabled()) {
            newClipboard().insertClipBoardItems(text);
        }
    }

    private Clipboard newClipboard() {
        return new Clipboard(mThemeContext, ClipboardPrefs.getInstance().getKeyboardUnpinnedClipsExpiryTime() * 1000L);
    }

    public boolean isClipboardOpen() {
        return mPanelView instanceof ShortcutView;
    }

    /** Fonts, the user's shortcuts and the reply categories, on their tabs. */
    public void showQuickReplies() {
        final boolean isLight = null != KeyboardThemeManager.getInstance().getTheme()
                && KeyboardThemeManager.getInstance().getTheme().isLightTheme();
        showPanel(new QuickReplyView(mThemeContext, isLight, getCurrentText(), this, this));
    }

    // FontsViewLoader.FontChangedListener: a font was picked for the typed text.
    @Override
    public void onFontChanged(final CharSequence itemText) {
        if (null == mBrireRa || null == itemText) return;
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
        showPanel(new AddOrEditPhraseDialog(mThemeContext, -1L, "", -1));
    }

    /** A phrase or clip tapped goes to the field. */
    @Override
    public void onClickOnShortcut(final String shortcut, final boolean state) {
        shareDirectText(shortcut);
    }

    @Override
    public void onEditShortcut(final long id, final String shortcut, final int position) {
        showPanel(new AddOrEditPhraseDialog(mThemeContext, id, shortcut, position));
    }

    @Override
    public void onKeyboardIconFromCustomViewsClick() {
        hidePanel();
    }

    /** Starts a screen of the app from the keyboard. */
    private void startAppActivity(final Intent intent) {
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
        intent.putExtra("cloudAccountId", (java.io.Serializable) BobbleApp.getInstance().getSettings().cloudAccountId().get());
        startAppActivity(intent);
    }

    // SettingsKeyboardPersonalization.SettingsListener: settings changed in the app.
    @Override
    public void autoCorrectEnabled(final Context context, final boolean enable) {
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
        final boolean disabled = !prefs.getBoolean(Settings.PREF_DISABLE_STICKER_SUGGESTIONS, false);
        prefs.edit().putBoolean(Settings.PREF_DISABLE_STICKER_SUGGESTIONS, disabled).apply();
        if (disabled) {
            closeContentSuggestionDrawer();
        }
    }
}
