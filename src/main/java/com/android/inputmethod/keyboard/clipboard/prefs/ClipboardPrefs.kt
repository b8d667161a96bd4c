/*
 * Keeps clipboard-panel settings in one named SharedPreferences store behind a single lazily
 * created instance. Reads go straight to the store, while every setter and put method only stages
 * a change on one shared editor, so nothing is saved until apply() is called. The most recent clip
 * is stored with a one-character trailing state mark, "0" when put and "1" once deleted, and
 * readers of clipboard receive that mark as part of the string.
 */
package com.android.inputmethod.keyboard.clipboard.prefs

import android.content.SharedPreferences
import hindi.keyboard.hindi.stickers.app.BobbleApp
import hindi.keyboard.hindi.stickers.app.util.Logger

class ClipboardPrefs private constructor() {

    init {
        // The store and its editor live in the companion, so they are set once, on the first
        // getInstance call, and shared by every later caller.
        mSharedPreferences = BobbleApp.getInstance().openPreferences(BobbleApp.getInstance(), PREF_NAME, 0)
        mEditor = mSharedPreferences.edit()
    }

    var maxShownCount: Int
        get() = mSharedPreferences.getInt(MAX_SHOWN_COUNT, 2)
        set(maxShown) {
            if (mEditor != null) mEditor!!.putInt(MAX_SHOWN_COUNT, maxShown)
        }

    val clipboard: String?
        get() = mSharedPreferences.getString(RECENT_CLIPBOARD, "")

    val isClipboardEnabled: Boolean
        get() = mSharedPreferences.getBoolean(CLIPBOARD_ENABlE_SETTING, true)

    val isSwipedOnceClipboard: Boolean
        get() = mSharedPreferences.getBoolean(IS_SWIPED_ONCE_CLIP, false)

    val isSwipedOnceDefaultPhrase: Boolean
        get() = mSharedPreferences.getBoolean(IS_SWIPED_ONCE_REPLY, false)

    val isSwipedOnceCreatePhrase: Boolean
        get() = mSharedPreferences.getBoolean(IS_SWIPED_ONCE_REPLY_CREATED, false)

    var keyboardClipboardScreenLandingTab: String?
        get() = mSharedPreferences.getString(KEYBOARD_CLIPBOARD_SCREEN_LANDING_TAB, "clips")
        set(keyboardClipboardScreenLandingTab) {
            if (mEditor != null) mEditor!!.putString(KEYBOARD_CLIPBOARD_SCREEN_LANDING_TAB,
                    keyboardClipboardScreenLandingTab)
        }

    /**
     * Commits every change staged by the setters and put methods in one go, asynchronously through
     * SharedPreferences.Editor.apply.
     */
    fun apply() {
        if (mEditor != null) {
            Logger.log(TAG, "ClipboardPrefs apply")
            mEditor!!.apply()
        }
    }

    /**
     * Example: "hello" is staged as "hello0".
     */
    fun putClipboard(clipboardText: String) {
        mEditor?.putString(RECENT_CLIPBOARD, clipboardText + IS_ENABLED_MARK)
    }

    /**
     * Reads the saved value, not the staged one, so apply() must run after putClipboard before
     * this can mark that clip. "hello0" becomes "hello1", and an empty or missing value becomes
     * just "1".
     */
    fun deleteClipboard() {
        var clipboard: String? = mSharedPreferences.getString(RECENT_CLIPBOARD, "")
        if (clipboard != null) {
            // Swap the trailing state mark for the deleted mark
            clipboard = clipboard.dropLast(1)
            clipboard += IS_DELETED_MARK
        }
        mEditor?.putString(RECENT_CLIPBOARD, clipboard)
    }

    /**
     * A null argument throws NullPointerException at the !! before anything is staged; the three
     * putSwiped methods behave the same way.
     */
    fun putClipboardEnabled(enabled: Boolean?) {
        mEditor?.putBoolean(CLIPBOARD_ENABlE_SETTING, enabled!!)
    }

    fun putSwiped(isSwiped: Boolean?) {
        mEditor?.putBoolean(IS_SWIPED_ONCE_CLIP, isSwiped!!)
    }

    fun putSwipedDefaultPhrase(isSwiped: Boolean?) {
        mEditor?.putBoolean(IS_SWIPED_ONCE_REPLY, isSwiped!!)
    }

    fun putSwipedCreatedPhrase(isSwiped: Boolean?) {
        mEditor?.putBoolean(IS_SWIPED_ONCE_REPLY_CREATED, isSwiped!!)
    }

    fun setKeyboardUnpinnedClipExpiryTime(expiryTime: Int) {
        mEditor?.putInt(keyboardUnpinnedClipsExpiryTime, expiryTime)
    }

    /**
     * Falls back to 3600 when no expiry has been saved.
     */
    fun getKeyboardUnpinnedClipsExpiryTime(): Int {
        return mSharedPreferences.getInt(keyboardUnpinnedClipsExpiryTime, 3600)
    }

    companion object {
        private val TAG = "ClipboardPrefs"
        private val PREF_NAME = "ai_clipboard_prefs"
        private val RECENT_CLIPBOARD = "recent_clipboard"
        private val IS_SWIPED_ONCE_CLIP = "is_swiped_once_clipboard"
        private val IS_SWIPED_ONCE_REPLY = "is_swiped_once_phrase"
        private val IS_SWIPED_ONCE_REPLY_CREATED = "is_swiped_once_phrase_created"
        private val CLIPBOARD_ENABlE_SETTING = "clipboard_enabled"
        private val IS_ENABLED_MARK = "0"
        var IS_DELETED_MARK = "1"
        private val MAX_SHOWN_COUNT = "max_shown_count"
        private val KEYBOARD_CLIPBOARD_SCREEN_LANDING_TAB = "keyboardClipboardScreenLandingTab"
        private val keyboardUnpinnedClipsExpiryTime = "keyboardUnpinnedClipsExpiryTime"

        private var mInstance: ClipboardPrefs? = null
        private lateinit var mSharedPreferences: SharedPreferences
        private var mEditor: SharedPreferences.Editor? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): ClipboardPrefs {
                if (mInstance == null) {
                    mInstance = ClipboardPrefs()
                }
                return mInstance!!
            }
    }
}
