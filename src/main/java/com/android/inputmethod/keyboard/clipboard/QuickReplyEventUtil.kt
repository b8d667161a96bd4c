/*
 * Logs the quick reply panel's analytics events through EventTracker, all on one screen. Public
 * methods build a JSON object of details, often starting from tab for tab events or text for typed
 * phrases. They chain further puts onto it before passing it to log. Text is reported only by
 * length, never by content.
 */
package com.android.inputmethod.keyboard.clipboard

import hindi.keyboard.hindi.stickers.app.analytics.EventTracker
import hindi.keyboard.hindi.stickers.app.util.Constants
import org.json.JSONObject

/**
 * Analytics events of the quick reply panel (shortcuts, server reply tabs and fonts): each one is
 * logged with its details as JSON.
 */
class QuickReplyEventUtil {
    companion object {
        private const val SCREEN = "kb_quick_reply"

        /**
         * Sends to the fixed screen with the time in whole seconds. Any exception is printed and
         * swallowed, so a failed log never breaks the panel action.
         */
        private fun log(eventName: String, meta: JSONObject) {
            try {
                EventTracker.getInstance().logEventAt(SCREEN, "feature", eventName, meta.toString(),
                        System.currentTimeMillis() / 1000, Constants.StepCount.THREE)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Shared by all tab events. org.json drops a null id or name, so the event then carries
         * only the position and whatever the caller adds.
         */
        private fun tab(position: Int, tabId: String?, tabName: String?): JSONObject {
            val json = JSONObject()
            json.put("tab_position", position)
            json.put("tab_id", tabId)
            json.put("tab_name", tabName)
            return json
        }

        /**
         * A null text counts as length 0, so cancelling an empty shortcut logs text_length 0.
         */
        private fun text(text: String?): JSONObject = JSONObject().put("text_length", text?.length ?: 0)

        fun onKeybordIconClick(from: String?) {
            log("keyboard_icon_clicked", JSONObject().put("screen_previous", from))
        }

        fun onLandOnReply(from: String?) {
            log("landed_on_quick_reply", JSONObject().put("screen_previous", from))
        }

        fun onLandOnFont(from: String?) {
            log("landed_on_font", JSONObject().put("screen_previous", from))
        }

        fun onFontIconClick(from: String?, typedText: String?) {
            // put returns the same object, so both details land in one meta. A null from removes
            // screen_previous but keeps text_length.
            log("font_icon_clicked", JSONObject().put("screen_previous", from).put("text_length", typedText?.length ?: 0))
        }

        fun onClickOnFontTab(fromShortcuts: Boolean) {
            log("font_tab_clicked", JSONObject().put("from_shortcuts", fromShortcuts))
        }

        fun onFontDenialMsgShown(languageId: String?) {
            log("font_denial_shown", JSONObject().put("language_id", languageId))
        }

        fun onClickOtherTab(position: Int, tabId: String?, tabName: String?, contentPosition: Int) {
            // contentPosition is added after the tab fields, so each tab event shares the same
            // three keys plus its own.
            log("tab_clicked", tab(position, tabId, tabName).put("content_position", contentPosition))
        }

        fun onClickMyShortCutsFromOther(position: Int, tabId: String?, tabName: String?, contentPosition: Int) {
            log("my_shortcuts_clicked", tab(position, tabId, tabName).put("content_position", contentPosition))
        }

        fun onLandOnOtherTab(position: Int, tabId: String?, tabName: String?, from: String?) {
            log("landed_on_tab", tab(position, tabId, tabName).put("screen_previous", from))
        }

        fun onClickOtherTabContent(position: Int, tabId: String?, tabName: String?, contentId: String?, contentPosition: Int) {
            log("tab_content_clicked", tab(position, tabId, tabName).put("content_id", contentId).put("content_position", contentPosition))
        }

        fun onAddShorCutClick() {
            log("add_shortcut_clicked", JSONObject())
        }

        fun onAddShortcutDone(shortcut: String?) {
            log("add_shortcut_done", text(shortcut))
        }

        fun onAddShortcutCancel(shortcut: String?) {
            log("add_shortcut_cancelled", text(shortcut))
        }

        fun onEditShortcutDone(position: Int, shortcut: String?) {
            // The position is put after the length, so editing shortcut hi at position 3 logs
            // text_length 2 and position 3.
            log("edit_shortcut_done", text(shortcut).put("position", position))
        }

        fun onEditShortcutCancel(shortcut: String?) {
            log("edit_shortcut_cancelled", text(shortcut))
        }

        fun onQuickItemClickForShare(position: Int, phrase: String?) {
            log("quick_reply_shared", text(phrase).put("position", position))
        }

        /**
         * The argument order here is phrase first, then position, unlike onQuickItemClickForShare.
         */
        fun onQuickReplyDeleteClick(phrase: String?, position: Int) {
            log("quick_reply_deleted", text(phrase).put("position", position))
        }

        fun onQuickReplyEdit(phrase: String?, position: Int) {
            log("quick_reply_edit_clicked", text(phrase).put("position", position))
        }

        fun onQuickReplySwiped(phrase: String?, position: Int) {
            log("quick_reply_swiped", text(phrase).put("position", position))
        }

        fun onReplyTutShown(sessionCount: Int) {
            // Only the session count is sent with the tutorial's showing.
            log("reply_tutorial_shown", JSONObject().put("session_count", sessionCount))
        }

        fun onReplyTutDismiss(reason: String?, shownForMillis: Int) {
            // shownForMillis goes out under time_shown as given, with no conversion to seconds.
            log("reply_tutorial_dismissed", JSONObject().put("reason", reason).put("time_shown", shownForMillis))
        }
    }
}
