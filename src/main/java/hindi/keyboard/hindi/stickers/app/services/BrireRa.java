/*
 * Runs the keyboard service. onCreate builds the settings, the RichInputConnection and InputLogic
 * pair, the KeyboardSwitcher and a KeyboardTaskThread, and registers the clipboard listener and
 * the open-keyboard receiver, which onDestroy removes. Each field focus passes through
 * onStartInputView, which starts or keeps a session, loads settings for the stored locale and
 * restarts InputLogic; onFinishInputView commits the pending word and closes the session. Keys and
 * top-bar taps reach onCodeInput or onTextInput, which hand them to InputLogic; onTextChanged then
 * refreshes suggestions and layout labels, and follow-up work goes to the task thread. GIFs and
 * stickers are committed into the field when its mime types allow it, and are otherwise sent to
 * the app as a share.
 */
package hindi.keyboard.hindi.stickers.app.services;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.UserDictionary;
import android.text.TextUtils;
import android.inputmethodservice.InputMethodService;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.core.view.inputmethod.EditorInfoCompat;


import com.android.inputmethod.indic.AudioAndHapticFeedbackManager;
import com.android.inputmethod.indic.InputAttributes;
import com.android.inputmethod.indic.InputLogic;
import com.android.inputmethod.indic.RichInputConnection;
import com.android.inputmethod.indic.SuggestedWords;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.indic.suggestions.SuggestionStripView;
import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.appnext.adapter.MyAppsAdapter;
import com.android.inputmethod.keyboard.transliteratation.InputMethod;
import com.android.inputmethod.latin.utils.LocaleUtils;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.acid.AnalyticsLogger;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.analytics.KeyboardLayoutProvider;
import hindi.keyboard.hindi.stickers.app.activities.KeyboardSettingsActivity;
import hindi.keyboard.hindi.stickers.app.activities.ThemeActivity;
import hindi.keyboard.hindi.stickers.app.languages.ActiveLanguages;
import hindi.keyboard.hindi.stickers.app.poptext2.PopTextUtil;
import hindi.keyboard.hindi.stickers.app.topbar.IconType;
import hindi.keyboard.hindi.stickers.app.languages.indic.LanguageRouter;
import hindi.keyboard.hindi.stickers.app.messaging.KeyboardTaskThread;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.prefs.CustomisationPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.FontRepliesPrefs;
import hindi.keyboard.hindi.stickers.app.proximity.ProximityInfoLogger;
import hindi.keyboard.hindi.stickers.app.sync.AnimationPackRequests;
import hindi.keyboard.hindi.stickers.app.util.AppPrefs;
import hindi.keyboard.hindi.stickers.app.util.ContentCommitter;
import hindi.keyboard.hindi.stickers.app.util.TypingStats;
import hindi.keyboard.hindi.stickers.app.util.VibrationPrefs;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * The keyboard: the input method service. Its input view is built by the KeyboardSwitcher; key
 * presses come back here (KeyboardActionListener) and go through the InputLogic to the field.
 */
public class BrireRa extends InputMethodService implements KeyboardActionListener,
        RichInputConnection.ConnectionProvider, MyAppsAdapter.AppNextAdsInterface {

    /** Start time of the current typing session, as sent with the session's events. */
    public static long sessionId;
    /** A unique id of the current typing session. */
    public static String sUniqueSessionId;
    /** The app the keyboard is typing into. */
    public static String currentPackageName = "";
    /** The app of the last finished typing session. */
    public static String packageName = "";
    /** Whether key backgrounds keep their drawables' aspect ratio. */
    public static boolean keepAspectRatio = false;
    /** Emoji keywords: a word and the emojis that stand for it. */
    public static final HashMap<String, List<String>> emojiGroups = new HashMap<>();
    /** The text last copied, offered in the top bar until used. */
    public static final ClipboardSuggestion clipboardSuggestion = new ClipboardSuggestion();

    /**
     * Created in onCreate over the same RichInputConnection this class reads the field through, so
     * its edits and these reads see the same text.
     */
    public InputLogic inputLogic;
    /**
     * Set only after KeyboardSwitcher.init(this), because getInstance needs that call first.
     */
    public KeyboardSwitcher mKeyboardSwitcher;
    /** The frame the keyboard and its panels are shown in. */
    public View keyboardContainer;
    /**
     * Built with this service as its ConnectionProvider, so it works on the connection of
     * whichever field has focus.
     */
    private RichInputConnection mRichInputConnection;
    /**
     * Stays null when the clipboard service is unavailable. Every use checks for null, except
     * onPrimaryClipChanged, which runs only as the listener registered when the manager is
     * non-null.
     */
    private ClipboardManager mClipboardManager;
    /** Work that follows typing (suggestion refresh, language change, sentences) runs on this thread. */
    private KeyboardTaskThread mKeyboardTaskThread;
    /**
     * One listener object for the service's lifetime, handed to the top bar by
     * getSuggestionStripListener.
     */
    private final SuggestionStripView.Listener mSuggestionStripListener = new SuggestionStripListener();
    /**
     * The restarting flag of the last onStartInputView call, which the top bar reads through
     * isInputRestarted.
     */
    private boolean mInputRestarted;
    /**
     * Kept in a field so that onDestroy removes the very object onCreate added; removal matches by
     * identity, and writing the method reference again could give a different object.
     */
    private final ClipboardManager.OnPrimaryClipChangedListener mClipChangedListener = this::onPrimaryClipChanged;
    /** Screens the keyboard opened send this as they close, with the id of the field it was in. */
    private static final String ACTION_OPEN_KEYBOARD = "hindi.keyboard.hindi.stickers.app.Action.openKeyboard";
    /**
     * Registered in onCreate and unregistered in onDestroy, so broadcasts arrive only while the
     * service lives.
     */
    private final BroadcastReceiver mOpenKeyboardReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            onOpenKeyboard(intent);
        }
    };

    /** A copied text, and whether the top bar may show it, showed it and the user used it. */
    public static final class ClipboardSuggestion {
        /**
         * Starts empty, with mCanShow false, so nothing is offered before the first copy.
         */
        private String mClipboardText = "";
        private boolean mCanShow;
        private boolean mWasShown;
        private boolean mWasUsed;

        /**
         * Shown and used are reset, so a new copy is offered again even if the previous one was
         * shown and used.
         */
        void onNewClip(final String text) {
            mClipboardText = text;
            mCanShow = true;
            mWasShown = false;
            mWasUsed = false;
        }

        public String getClipboardText() {
            return mClipboardText;
        }

        public boolean canShow() {
            return mCanShow;
        }

        public void setCanShow(final boolean canShow) {
            mCanShow = canShow;
        }

        public boolean wasShown() {
            return mWasShown;
        }

        public void setWasShown(final boolean wasShown) {
            mWasShown = wasShown;
        }

        public boolean wasUsed() {
            return mWasUsed;
        }

        public void setWasUsed(final boolean wasUsed) {
            mWasUsed = wasUsed;
        }
    }

    public static String getContainerPackageName() {
        return currentPackageName;
    }

    /**
     * The order of the steps matters: the RichInputConnection must exist before InputLogic and
     * BobbleEditTextManager take it, and KeyboardSwitcher.init must run before getInstance.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Settings.init(this);
        AudioAndHapticFeedbackManager.init(this);
        mRichInputConnection = new RichInputConnection(this);
        inputLogic = new InputLogic(mRichInputConnection);
        KeyboardSwitcher.init(this);
        mKeyboardSwitcher = KeyboardSwitcher.getInstance();
        // Text boxes inside the keyboard (app search, phrases) take the keys' input while shown.
        com.android.inputmethod.keyboard.clipboard.utill.BobbleEditTextManager.init(mRichInputConnection, this);
        mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (null != mClipboardManager) {
            mClipboardManager.addPrimaryClipChangedListener(mClipChangedListener);
        }
        // The thread is started before the two messages are sent to it.
        mKeyboardTaskThread = new KeyboardTaskThread(this);
        mKeyboardTaskThread.startThread("KeyboardTaskThread");
        mKeyboardTaskThread.sendSetCrashlyticsKey();
        mKeyboardTaskThread.sendReloadEmojiMapping();
        // The logger is started only when this setting is on; its later calls in onStartInputView
        // and onFinishInputView sit in try blocks for the case where it is off.
        if (BobbleApp.getInstance().getSettings().enableProximityInfoLogging().get()) {
            ProximityInfoLogger.getInstance(this).start();
        }
        final IntentFilter openKeyboard = new IntentFilter(ACTION_OPEN_KEYBOARD);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mOpenKeyboardReceiver, openKeyboard, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Before Android 13 a signature permission keeps the receiver to this app's own senders.
            registerReceiver(mOpenKeyboardReceiver, openKeyboard, "hindi.keyboard.hindi.stickers.app.permission.OPEN_KEYBOARD", null);
        }
    }

    /**
     * Undoes both registrations from onCreate. unregisterReceiver throws for a receiver that is
     * not registered, which cannot happen here because onCreate always registers it.
     */
    @Override
    public void onDestroy() {
        if (null != mClipboardManager) {
            mClipboardManager.removePrimaryClipChangedListener(mClipChangedListener);
        }
        unregisterReceiver(mOpenKeyboardReceiver);
        super.onDestroy();
    }

    /**
     * Also called by reloadKeyboard, so keyboardContainer always points to the frame of the newest
     * input view.
     */
    @Override
    public View onCreateInputView() {
        final View inputView = mKeyboardSwitcher.onCreateInputView();
        keyboardContainer = mKeyboardSwitcher.getKeyboardFrame();
        return inputView;
    }

    /** Hides the keys, for a view that takes the keyboard's place for a while. */
    public void hideKeys() {
        mKeyboardSwitcher.showKeyboardView(false);
    }

    public void restoreKeys() {
        mKeyboardSwitcher.showKeyboardView(true);
    }

    /**
     * A new session starts when focus is new or the app changed. For example, a restart in the
     * same app keeps sessionId and sUniqueSessionId, while a first focus (restarting false), even
     * in the same app, gets new ones.
     */
    @Override
    public void onStartInputView(final EditorInfo editorInfo, final boolean restarting) {
        super.onStartInputView(editorInfo, restarting);
        // A null editor or package becomes "", so the equals call below cannot fail and
        // currentPackageName is never null.
        final String editorPackage = null != editorInfo && null != editorInfo.packageName ? editorInfo.packageName : "";
        if (!restarting || !editorPackage.equals(currentPackageName)) {
            sessionId = System.currentTimeMillis();
            sUniqueSessionId = UUID.randomUUID().toString();
        }
        currentPackageName = editorPackage;
        mInputRestarted = restarting;
        // The active locale comes from the saved preference and falls back to en_US when none is
        // stored.
        final String localeString = hindi.keyboard.hindi.stickers.app.prefs.AppPreferences
                .getSharedPreferences(this).getString(KeyboardSwitcher.PREF_KEY_LOCALE_VALUE, "en_US");
        final boolean soundOn = AppPrefs.getBooleanSetting("keySound");
        AudioAndHapticFeedbackManager.getInstance().onSettingsChanged(this, soundOn,
                VibrationPrefs.getVibrationDuration(AppPrefs.getStringSetting("vibrationMode")));
        final Locale locale = LocaleUtils.constructLocaleFromString(localeString);
        // Settings are loaded before the switcher's views start, because those views read them.
        Settings.getInstance().loadSettings(locale, new InputAttributes(editorInfo, isFullscreenMode(), editorPackage), soundOn);
        // The views above the keys read the field's settings.
        mKeyboardSwitcher.onStartInputView(restarting);
        // A change is detected against the language the logger last saw. On the first start that
        // is null, so no event is sent. The event goes to the task thread instead of being handled
        // here.
        final String previousLanguage = AnalyticsLogger.getInstance().getLanguage();
        if (null != previousLanguage && !previousLanguage.equals(locale.getLanguage())) {
            final Bundle languageChange = new Bundle();
            languageChange.putString("previousLanguageCode", previousLanguage);
            languageChange.putString("currentLanguageCode", locale.getLanguage());
            mKeyboardTaskThread.sendLanguageChange(languageChange);
        }
        // Set after the comparison, so the next start compares against this language.
        AnalyticsLogger.getInstance().setLanguage(locale.getLanguage());
        final String methodName = mKeyboardSwitcher.getTransliterationMethodName();
        // With no transliteration method name, InputLogic gets null instead of a looked-up method.
        inputLogic.setTransliterationMethod(null == methodName ? null : InputMethod.fromResource(this, methodName));
        // Called after the transliteration method is set, so the new input starts with it.
        inputLogic.startInput();
        // These three server requests are made on every field start, including restarts.
        AnimationPackRequests.getServerFonts(this);
        AnimationPackRequests.getContentUpdatePrompts(this);
        AnimationPackRequests.getBlsSurveys(this);
        try {
            ProximityInfoLogger.getInstance(this).switchToNewSession(editorPackage,
                    String.valueOf(null == editorInfo ? 0 : editorInfo.inputType), locale.getLanguage());
        } catch (Exception e) {
            // Proximity logging is off.
        }
    }

    /**
     * commitTyped runs first so the word being composed lands in the field before the switcher's
     * views finish. packageName then keeps the app of this session. super is called last.
     */
    @Override
    public void onFinishInputView(final boolean finishingInput) {
        inputLogic.commitTyped(null);
        mKeyboardSwitcher.onFinishInputView();
        packageName = currentPackageName;
        TypingStats.trackTyping();
        try {
            ProximityInfoLogger.getInstance(this).closeCurrentSession();
        } catch (Exception e) {
            // Proximity logging is off.
        }
        super.onFinishInputView(finishingInput);
    }

    /** The layout of the active language may have changed: the keyboard is built again. */
    public void reloadKeyboard() {
        if (isInputViewShown()) {
            setInputView(onCreateInputView());
            onStartInputView(getCurrentInputEditorInfo(), true);
        }
    }

    /**
     * Only the first item of the clip is used. coerceToText also turns non-text items into text,
     * and an empty result is skipped so it cannot replace the current suggestion.
     */
    private void onPrimaryClipChanged() {
        final ClipData clip = mClipboardManager.getPrimaryClip();
        if (null == clip || clip.getItemCount() == 0) return;
        final CharSequence text = clip.getItemAt(0).coerceToText(this);
        if (null != text && text.length() > 0) {
            clipboardSuggestion.onNewClip(text.toString());
            mKeyboardSwitcher.addClip(text.toString());
        }
    }

    /**
     * A screen opened from the keyboard closed: back in the field the keyboard was in, a link the
     * screen shared goes to the field and the keyboard shows again.
     */
    private void onOpenKeyboard(final Intent intent) {
        // A share names the field it was made for as the editor field.
        final int fieldId = intent.hasExtra("editor_field_id") ? intent.getIntExtra("editor_field_id", -1)
                : intent.getIntExtra("field_id", -1);
        if (fieldId != getEditorFieldId()) return;
        // The app's font list restyled the field's text in the chosen font.
        final String restyledText = intent.getStringExtra("get_all_text");
        // The typed text is cleared before the restyled text is committed, so the new text
        // replaces the old instead of being added after it.
        if (intent.getBooleanExtra("bobble_font_changed", false) && null != restyledText) {
            clearTypedText();
            commitText(restyledText);
        }
        final String sharedUrl = intent.getStringExtra(hindi.keyboard.hindi.stickers.app.util.Constants.URL_TO_SHARE_KEY);
        if (intent.getBooleanExtra(hindi.keyboard.hindi.stickers.app.util.Constants.IS_SHARED_KEY, false)
                && !TextUtils.isEmpty(sharedUrl)) {
            commitText(sharedUrl);
        }
        // What the keyboard's camera took for this field goes into it.
        final AppPreferences settings = BobbleApp.getInstance().getSettings();
        // The saved path is emptied before sharing, so the content goes in once even if the share
        // fails. Only the direct commit is tried, with no share to the app.
        final String cameraContent = settings.cameraSharedContentPath().get();
        if (!TextUtils.isEmpty(cameraContent)) {
            settings.cameraSharedContentPath().set("");
            shareFormatDirect(Uri.fromFile(new java.io.File(cameraContent)), settings.cameraSharedContentMimeType().get());
        }
        // The microphone was allowed for voice typing: it opens.
        if (intent.getBooleanExtra(hindi.keyboard.hindi.stickers.app.util.Constants.PERMISSION_LIV_AI, false)) {
            mKeyboardSwitcher.toggleMic();
        }
        // requestShowSelf exists only from API 28, so on older versions the keyboard is not asked
        // to show again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            requestShowSelf(0);
        }
    }

    // RichInputConnection.ConnectionProvider is InputMethodService.getCurrentInputConnection.

    // KeyboardActionListener
    @Override
    public void onCodeInput(final int primaryCode, final int x, final int y, final boolean isKeyRepeat) {
        AudioAndHapticFeedbackManager.getInstance().performHapticAndAudioFeedback(primaryCode,
                mKeyboardSwitcher.getMainKeyboardView());
        mKeyboardSwitcher.onCodeInput(primaryCode, 0, 0);
        if (primaryCode > 0 || com.android.inputmethod.indic.Constants.CODE_DELETE == primaryCode) {
            inputLogic.onCodeInput(primaryCode, x, y, isKeyRepeat, getCurrentInputEditorInfo());
            onTextChanged();
            mKeyboardTaskThread.sendDeletingState(com.android.inputmethod.indic.Constants.CODE_DELETE == primaryCode);
            // Checked after InputLogic has typed the character, so the text read by
            // getLastSentence already ends with the end mark.
            if (isSentenceEnd(primaryCode)) {
                mKeyboardTaskThread.sendSentence(getLastSentence());
            }
        }
    }

    /**
     * Ends a sentence on '.', '?', '!', the Devanagari danda U+0964, or the enter key code.
     */
    private static boolean isSentenceEnd(final int code) {
        return '.' == code || '?' == code || '!' == code || '\u0964' == code
                || com.android.inputmethod.indic.Constants.CODE_ENTER == code;
    }

    /** The sentence just ended: the text before the cursor back to the previous sentence end. */
    private String getLastSentence() {
        final String text = getCurrentInputText().trim();
        int start = text.length() - 1;
        while (start > 0 && !isSentenceEnd(text.codePointAt(start - 1))) {
            start--;
        }
        return text.substring(Math.max(start, 0)).trim();
    }

    /**
     * Whole strings (pastes, panel text) come in here. Unlike onCodeInput, this path has no
     * feedback and no sentence detection.
     */
    @Override
    public void onTextInput(final String text, final int x) {
        inputLogic.onTextInput(text);
        onTextChanged();
    }

    /** An installed app tapped in the recommended apps: its share text goes to the field. */
    @Override
    public void clickOnItemInMyApps(final String appPackage) {
        mKeyboardSwitcher.shareInstalledAppInfo(appPackage);
    }

    /** Text a panel sends (a score, a share text) goes to the field as typed text. */
    public void commitText(final String text) {
        onTextInput(text, 0);
    }

    /**
     * After each input: the typed text the keyboard features read, and on a varnmala layout the
     * vowel keys relabelled for the letter before the cursor.
     */
    private void onTextChanged() {
        AnalyticsLogger.getInstance().setTypedText(getCurrentInputText());
        mKeyboardSwitcher.setSuggestions(inputLogic.getSuggestedWords());
        mKeyboardSwitcher.onTextChanged(getCurrentInputText());
        final CharSequence before = mRichInputConnection.getTextBeforeCursor(1);
        LanguageRouter.loadForLayout(mKeyboardSwitcher.getLayoutName(), null == before ? "" : before.toString(),
                mKeyboardSwitcher.getKeyboard(), mKeyboardSwitcher.getMainKeyboardView(), this);
    }

    @Override
    public void onEmojiClicked(final boolean clicked) {
    }

    @Override
    public void onCancelInput() {
    }

    @Override
    public void onPressKey(final int primaryCode, final int repeatCount, final boolean isSinglePointer) {
    }

    @Override
    public void onReleaseKey(final int primaryCode, final boolean withSliding) {
    }

    public Settings getSettings() {
        return Settings.getInstance();
    }

    public String getCurrentPackageName() {
        return currentPackageName;
    }

    /** The word being typed, as shown (transliterated). */
    public String getTypedText() {
        return inputLogic.mWordComposer.getTypedWord();
    }

    /** The text the user is typing, for putting on stickers and GIFs. */
    public String getOtfText() {
        return getCurrentInputText().trim();
    }

    /** The text of the field before the cursor. */
    public String getCurrentInputText() {
        // Capped at 1000 characters, so getLastSentence, getOtfText and clearTypedText see only
        // this window.
        final CharSequence text = mRichInputConnection.getTextBeforeCursor(1000);
        return null == text ? "" : text.toString();
    }

    /**
     * Returns -1 when no editor is attached. onOpenKeyboard compares against this value.
     */
    public int getEditorFieldId() {
        final EditorInfo editorInfo = getCurrentInputEditorInfo();
        return null == editorInfo ? -1 : editorInfo.fieldId;
    }

    private static final String MIME_GIF = "image/gif";
    private static final String MIME_STICKER = "image/png";

    /** Commits the content at uri straight into the field, when the field takes its type. */
    private boolean commitContentDirect(final Uri uri, final String mimeType, final String source) {
        if (null == uri || !isFormatDirectShareSupported(mimeType)) return false;
        inputLogic.commitTyped(null);
        // A field takes content by a content uri: a saved file is handed out through the app's file provider.
        final Uri content = android.content.ContentResolver.SCHEME_FILE.equals(uri.getScheme())
                ? androidx.core.content.FileProvider.getUriForFile(this, "hindi.keyboard.hindi.stickers.app.fileprovider",
                new java.io.File(uri.getPath())) : uri;
        return ContentCommitter.getInstance(this).commitContent(source, mimeType, content,
                getCurrentInputEditorInfo(), getCurrentInputConnection(), getCurrentInputBinding());
    }

    /** Sends the content at uri to the app being typed into, as a share. */
    private boolean sendToContainerApp(final Uri uri, final String mimeType) {
        if (null == uri || TextUtils.isEmpty(currentPackageName)) return false;
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setPackage(currentPackageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (null == intent.resolveActivity(getPackageManager())) return false;
        startActivity(intent);
        return true;
    }

    /**
     * Builds the same share intent without the stream, only to ask whether the app could receive
     * it.
     */
    private boolean canSendToContainerApp(final String mimeType) {
        if (TextUtils.isEmpty(currentPackageName)) return false;
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        intent.setPackage(currentPackageName);
        return null != intent.resolveActivity(getPackageManager());
    }

    public boolean shareGifDirect(final Uri uri, final String source) {
        return commitContentDirect(uri, MIME_GIF, source);
    }

    public boolean shareStickerDirect(final Uri uri, final String source) {
        return commitContentDirect(uri, MIME_STICKER, source);
    }

    /**
     * The mime type is also passed as the source of the commit.
     */
    public boolean shareFormatDirect(final Uri uri, final String mimeType) {
        return commitContentDirect(uri, mimeType, mimeType);
    }

    /** Into the field when it takes GIFs, else to the app as a share. */
    public boolean shareGif(final Uri uri, final String source) {
        return shareGifDirect(uri, source) || sendToContainerApp(uri, MIME_GIF);
    }

    public boolean shareSticker(final Uri uri, final String source) {
        return shareStickerDirect(uri, source) || sendToContainerApp(uri, MIME_STICKER);
    }

    public boolean shareFormat(final Uri uri, final String mimeType) {
        return shareFormatDirect(uri, mimeType) || sendToContainerApp(uri, mimeType);
    }

    public boolean isGifDirectShareSupported() {
        return isFormatDirectShareSupported(MIME_GIF);
    }

    public boolean isStickerDirectShareSupported() {
        return isFormatDirectShareSupported(MIME_STICKER);
    }

    /**
     * True when either route, direct commit or share to the app, could take a GIF.
     */
    public boolean isGifSupported() {
        return isGifDirectShareSupported() || canSendToContainerApp(MIME_GIF);
    }

    public boolean isStickerSupported() {
        return isStickerDirectShareSupported() || canSendToContainerApp(MIME_STICKER);
    }

    /** Whether the field takes content of mimeType committed straight into it. */
    public boolean isFormatDirectShareSupported(final String mimeType) {
        final EditorInfo editorInfo = getCurrentInputEditorInfo();
        final InputConnection ic = getCurrentInputConnection();
        if (null == editorInfo || null == ic || null == mimeType) return false;
        for (final String supported : EditorInfoCompat.getContentMimeTypes(editorInfo)) {
            if (android.content.ClipDescription.compareMimeTypes(mimeType, supported)) {
                return true;
            }
        }
        return false;
    }

    /** The top bar above the keys: suggestions and the icon strips. */
    public SuggestionStripView getTopBarView() {
        return mKeyboardSwitcher.getSuggestionStrip();
    }

    /** Content suggestions follow the typed text; deleting it all closes them. */
    public void updateStickerSuggestions(final boolean isDeleting) {
        // KeyboardTaskThread asks: the field is read on the main thread, where the editor changes it.
        new Handler(Looper.getMainLooper()).post(() -> {
            final String text = getOtfText();
            if (isDeleting && text.isEmpty()) {
                mKeyboardSwitcher.closeContentSuggestionDrawer();
            } else {
                mKeyboardSwitcher.updateStickerSuggestions(text);
            }
        });
    }

    /** The keyboard's language changed: its emoji keywords are those of the new language. */
    public void onLanguageChanged(final String previousLanguageCode, final String currentLanguageCode) {
        EventTracker.getInstance().logEventLocally("keyboard", "language changed", "keyboard_language_changed",
                previousLanguageCode + "," + currentLanguageCode);
        reloadEmojiMapping();
    }

    /**
     * A sentence the user finished typing: counted, and its word count logged, only while the user
     * allows anonymous chat data.
     */
    public void processSentence(final String sentence) {
        mKeyboardSwitcher.detectIntents(sentence);
        final AppPreferences settings = BobbleApp.getInstance().getSettings();
        if (TextUtils.isEmpty(sentence) || settings.disableAnonymousChatData().get()) return;
        settings.anonymousChatDataEncryptedSentenceCount().put(settings.anonymousChatDataEncryptedSentenceCount().get() + 1);
        EventTracker.getInstance().logEventLocally("keyboard", "sentence typed", "anonymous_chat_sentence",
                String.valueOf(sentence.trim().split("\\s+").length));
    }

    /** Reads the emoji keywords of the active language (its downloaded mapping, else the bundled one). */
    public void reloadEmojiMapping() {
        final KeyboardLayoutProvider provider = KeyboardLayoutProvider.getInstance();
        final String jsonText = provider.readEmojiMappingText(this);
        if (null == jsonText) return;
        emojiGroups.clear();
        provider.loadEmojiKeywords(jsonText);
    }

    /** The text typed into the field (before the cursor) is taken out, after it was used. */
    public void clearTypedText() {
        inputLogic.commitTyped(null);
        final int length = getCurrentInputText().length();
        final InputConnection ic = getCurrentInputConnection();
        if (null != ic && length > 0) {
            ic.deleteSurroundingText(length, 0);
        }
    }

    public SuggestionStripView.Listener getSuggestionStripListener() {
        return mSuggestionStripListener;
    }

    /** Starts an activity of the app from the keyboard. */
    private void startAppActivity(final Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /** The top bar's taps: each icon opens its panel, screen or action. */
    private final class SuggestionStripListener implements SuggestionStripView.Listener {
        @Override
        public void onCodeInput(final int primaryCode, final int x, final int y, final boolean isKeyRepeat) {
            BrireRa.this.onCodeInput(primaryCode, x, y, isKeyRepeat);
        }

        @Override
        public void toggleCustomise() {
            mKeyboardSwitcher.toggleCustomisation(false);
        }

        @Override
        public void toggleActions() {
            startAppActivity(new Intent(BrireRa.this, KeyboardSettingsActivity.class));
        }

        @Override
        public void toggleFonts() {
            mKeyboardSwitcher.toggleFonts();
        }

        @Override
        public void toggleMic() {
            mKeyboardSwitcher.toggleMic();
        }

        /** The campaign the server put in the top bar opens its page, which can share into the field. */
        @Override
        public void toggleCampaign() {
            startAppActivity(new Intent(BrireRa.this, hindi.keyboard.hindi.stickers.app.campaign.CampaignWebview.class)
                    .putExtra("web_url", BobbleApp.getInstance().getSettings().campaignUrl().get())
                    .putExtra("campaign_source", "keyboard")
                    .putExtra("editor_field_id", getEditorFieldId()));
        }

        @Override
        public void toggleThemes() {
            startAppActivity(new Intent(BrireRa.this, ThemeActivity.class));
        }

        @Override
        public void toggleClipboardClick() {
            mKeyboardSwitcher.toggleClipboard();
        }

        /**
         * Both GIF entry points open the same panel and always report that they handled the tap.
         */
        @Override
        public boolean toggleGifs() {
            mKeyboardSwitcher.showGifPanel();
            return true;
        }

        @Override
        public boolean openGIFKeyboard() {
            mKeyboardSwitcher.showGifPanel();
            return true;
        }

        @Override
        public void switchLanguage() {
            ActiveLanguages.getInstance().switchToNextLayout();
            KeyboardLayoutProvider.getInstance().applyKeyboardLanguage(ActiveLanguages.getInstance().getCurrentLayout());
            reloadKeyboard();
        }

        @Override
        public void pickSuggestionManually(final SuggestedWords.SuggestedWordInfo suggestionInfo, final int index) {
            inputLogic.pickSuggestion(suggestionInfo);
            onTextChanged();
        }

        @Override
        public boolean openStickerKeyboard() {
            mKeyboardSwitcher.showStickerPanel();
            return true;
        }

        @Override
        public void pasteClipboard(final String text) {
            onTextInput(text, 0);
        }

        @Override
        public void toggleCamera() {
            mKeyboardSwitcher.toggleCamera();
        }

        @Override
        public void openOffers() {
            mKeyboardSwitcher.openAppNextAppsView(0);
        }

        @Override
        public void openQuickReplyToggles(final IconType category) {
            // The quick replies open on the category's tab (its place in the saved tab order).
            final HashMap<IconType, Integer> order = CustomisationPrefs.getInstance().getQuickReplyOrder();
            if (null != order && order.containsKey(category)) {
                FontRepliesPrefs.getInstance().setLastTabUsedInReplies(order.get(category));
            }
            mKeyboardSwitcher.showQuickReplies();
        }

        @Override
        public void toggleEmojis() {
            mKeyboardSwitcher.showEmojiPanel();
        }

        @Override
        public void addWordToUserDictionary(final String word) {
            // Added with frequency 250, near the top of the user dictionary's 1 to 255 range, with
            // no shortcut and the keyboard's current locale.
            UserDictionary.Words.addWord(BrireRa.this, word, 250, null, Settings.getInstance().getCurrent().mLocale);
        }

        @Override
        public void showEmojiNumber(final boolean force, final boolean isSlideUpMustShow) {
            if (force || isSlideUpMustShow) {
                mKeyboardSwitcher.showEmojiPanel();
            }
        }

        @Override
        public void showImportantNoticeContents() {
            toggleCampaign();
        }

        @Override
        public void hideClipboard() {
            if (mKeyboardSwitcher.isClipboardOpen()) {
                mKeyboardSwitcher.hidePanel();
            }
        }

        @Override
        public String getCurrentKBLanguageCode() {
            return Settings.getInstance().getCurrent().mLocale.getLanguage();
        }

        @Override
        public String getContainerPackageName() {
            return currentPackageName;
        }

        @Override
        public InputAttributes getInputAttributes() {
            return Settings.getInstance().getCurrent().mInputAttributes;
        }

        @Override
        public void toggleClipboard(final boolean isLoading, final boolean isShowingClipboard) {
            if (isShowingClipboard != mKeyboardSwitcher.isClipboardOpen()) {
                mKeyboardSwitcher.toggleClipboard();
            }
        }

        @Override
        public int getSuggestionCount() {
            return KeyboardLayoutProvider.getInstance().getWordSuggestionCount();
        }

        @Override
        public String getCurrentInputText() {
            return BrireRa.this.getCurrentInputText();
        }

        @Override
        public boolean hideGifAndStickerView() {
            if (mKeyboardSwitcher.getPanelView() instanceof com.android.inputmethod.keyboard.gifAndSticker.GifAndStickerContainer) {
                mKeyboardSwitcher.hidePanel();
                return true;
            }
            return false;
        }

        @Override
        public boolean hideFontAndShortcutsView() {
            final View panel = mKeyboardSwitcher.getPanelView();
            if (panel instanceof com.android.inputmethod.keyboard.clipboard.content.QuickReplyView
                    || (null != panel && Integer.valueOf(hindi.keyboard.hindi.stickers.app.R.layout.keyboard_options_fonts).equals(panel.getTag()))) {
                mKeyboardSwitcher.hidePanel();
                return true;
            }
            return false;
        }

        @Override
        public void clearTextSuggestionStripView() {
            mKeyboardSwitcher.setSuggestions(SuggestedWords.EMPTY);
        }

        @Override
        public boolean isInputRestarted() {
            return mInputRestarted;
        }

        /** The pop text's font is read again for the next pop. */
        @Override
        public void updatePopTextFont() {
            PopTextUtil.Companion.setTypeface(null);
        }
    }
}
