/*
 * Logs the clipboard panel's analytics events through EventTracker. Each public method builds a
 * small JSON object of details and hands it to log, which tags it as a feature event with the
 * current time in seconds. Most events go to the clipboard screen, and two go to the keyboard home
 * screen.
 */
package com.android.inputmethod.keyboard.clipboard

import hindi.keyboard.hindi.stickers.app.analytics.EventTracker
import hindi.keyboard.hindi.stickers.app.util.Constants
import org.json.JSONObject

/**
 * Analytics events of the clipboard panel: each one is logged on the keyboard's clipboard screen
 * with its details as JSON.
 */
class ClipboardEventUtil {
    companion object {
        private const val SCREEN = "kb_clipboard"

        /**
         * Any exception from the tracker is printed and swallowed, so a logging failure never
         * interrupts the clipboard action that triggered it.
         */
        private fun log(screen: String, eventName: String, meta: JSONObject) {
            try {
                // Integer division drops the milliseconds, so 12999 ms becomes 12 s.
                EventTracker.getInstance().logEventAt(screen, "feature", eventName, meta.toString(),
                        System.currentTimeMillis() / 1000, Constants.StepCount.THREE)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Only the clip's length is sent, never its text, and a null clip counts as length 0.
         */
        private fun clip(position: Int, text: String?): JSONObject {
            val json = JSONObject()
            json.put("position", position)
            json.put("clip_length", text?.length ?: 0)
            return json
        }

        fun onClipboardIconClick() {
            // Logged under kb_home rather than the clipboard screen, as is
            // onCopiedClipShownOnTopRow.
            log("kb_home", "clipboard_icon_clicked", JSONObject())
        }

        fun onCopiedClipShownOnTopRow(text: String?) {
            log("kb_home", "copied_clip_shown", JSONObject().put("clip_length", text?.length ?: 0))
        }

        fun onKeyboardIconClick(clipboardEnabled: Int) {
            log(SCREEN, "keyboard_icon_clicked", JSONObject().put("clipboard_enabled", clipboardEnabled))
        }

        /**
         * With org.json, putting a null value removes the key, so null counts, source or language
         * code are simply absent from the event.
         */
        fun onLandOnClipboard(pinnedCount: String?, unpinnedCount: String?, source: String?, languageCode: String?, clipboardEnabled: Int) {
            val json = JSONObject()
            json.put("pinned_count", pinnedCount)
            json.put("unpinned_count", unpinnedCount)
            json.put("source", source)
            json.put("language_code", languageCode)
            json.put("clipboard_enabled", clipboardEnabled)
            log(SCREEN, "landed_on_clipboard", json)
        }

        fun onNewClipAdd(text: String?) {
            log(SCREEN, "new_clip_added", JSONObject().put("clip_length", text?.length ?: 0))
        }

        fun onClipPinned(position: Int, text: String?) {
            log(SCREEN, "clip_pinned", clip(position, text))
        }

        fun onClipUnPinned(position: Int, text: String?) {
            log(SCREEN, "clip_unpinned", clip(position, text))
        }

        fun onClipShare(position: Int, text: String?) {
            log(SCREEN, "clip_shared", clip(position, text))
        }

        fun onClipSwip(position: Int, text: String?) {
            log(SCREEN, "clip_swiped", clip(position, text))
        }

        fun onDeleteClip(position: Int, text: String?) {
            log(SCREEN, "clip_deleted", clip(position, text))
        }

        fun onUndoDeleteClick(position: Int, text: String?) {
            log(SCREEN, "clip_delete_undone", clip(position, text))
        }

        fun onClipbordEnableDisableClick(option: String?) {
            // A null option likewise leaves the event with empty details.
            log(SCREEN, "clipboard_enable_disable_clicked", JSONObject().put("option", option))
        }
    }
}
