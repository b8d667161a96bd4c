package com.android.inputmethod.keyboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.android.inputmethod.indic.InputAttributes;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.keyboard.emoji.OnStartInputViewListener;
import com.android.inputmethod.latin.utils.ResourceUtils;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.customisation.IconPositions;
import hindi.keyboard.hindi.stickers.app.prefs.KeyboardPref;
import hindi.keyboard.hindi.stickers.app.roomDB.model.LayoutsModel;
import hindi.keyboard.hindi.stickers.app.services.BrireRa;
import hindi.keyboard.hindi.stickers.app.listeners.DirectSharingListener;

/**
 * Builds and switches the views of the keyboard: the main keyboard of the active layout
 * (letters or symbols), the views above it, and the panels that take its place.
 * One instance, set up by the input method service.
 */
public final class KeyboardSwitcher implements DirectSharingListener {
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

    private KeyboardSwitcher() {
    }

    public static KeyboardSwitcher getInstance() {
        return sInstance;
    }

    public static void init(final BrireRa brireRa) {
        sInstance.mBrireRa = brireRa;
        sInstance.mThemeContext = brireRa;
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
        mMainKeyboardView = new MainKeyboardView(context, null);
        mMainKeyboardView.setKeyboardActionListener(mBrireRa);
        mKeyboardFrame.addView(mMainKeyboardView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mPanelView = null;
        return mInputView;
    }

    /** A field starts: the layout of the active language is (re)loaded. */
    public void onStartInputView(final boolean restarting) {
        mKeyboardOpen = true;
        loadLayoutPreference();
        mIsSymbols = false;
        setKeyboard(mLayoutName);
        if (null != mStartInputListener) {
            mStartInputListener.onStartInputView(restarting);
        }
    }

    public void onFinishInputView() {
        mKeyboardOpen = false;
        mMicViewVisible = false;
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

    /** Shift and the letters/symbols key change the keyboard; everything else goes to the editor. */
    public void onCodeInput(final int code, final int autoCapsFlags, final int recapitalizeMode) {
        if (com.android.inputmethod.indic.Constants.CODE_SHIFT == code) {
            if (null != mKeyboard) {
                mKeyboard.setShifted(!mKeyboard.isShifted());
                mMainKeyboardView.invalidateAllKeys();
            }
        } else if (com.android.inputmethod.indic.Constants.CODE_SWITCH_ALPHA_SYMBOL == code) {
            mIsSymbols = !mIsSymbols;
            setKeyboard(mIsSymbols ? SYMBOLS_LAYOUT : mLayoutName);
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
}
