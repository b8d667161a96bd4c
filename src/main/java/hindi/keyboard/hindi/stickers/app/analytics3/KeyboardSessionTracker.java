/*
 * Sends keyboard session analytics. logSessionOpened stamps a shared start time and sends the open
 * events, and logSessionClosed reads that stamp to work out how long the session lasted, so each
 * close is expected to follow its matching open. Both methods send an older logEvent call plus a
 * builder event under the "kb_home" screen. logKeyboardOpenedTime reports a timing value on its
 * own. addRecentSessionId keeps an in-memory list of session ids with the newest first, and all of
 * this state is static and shared by every caller.
 */
package hindi.keyboard.hindi.stickers.app.analytics3;

import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.analytics.KeyboardThemeManager;
import hindi.keyboard.hindi.stickers.app.prefs.KeyboardPref;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.languages.ActiveLanguages;

import java.util.ArrayList;

public class KeyboardSessionTracker {

    /**
     * Wall-clock milliseconds of the latest open. It stays 0 until the first logSessionOpened, so
     * a close before any open reports the whole current epoch millisecond count as session_time.
     */
    private static long foregroundStartTime = 0;

    /**
     * Session ids with the newest first, sized for 15 entries. The list lives only in memory, so
     * it starts empty each time the process starts.
     */
    private static ArrayList<String> recentSessionIds = new ArrayList<>(15);

    /**
     * The three editorInfo arguments and the orientation are passed through into the events
     * unchanged. Only the package name also goes into the label of the older event.
     */
    public static void logSessionOpened(String sessionId, String editorInfoPackageName, String editorInfoName,
                                        long editorInfoInputType, String screenOrientation) {
        // Stamped before any event is sent, so the matching close measures from this moment.
        foregroundStartTime = System.currentTimeMillis();

        // Older-style event whose label has the package name appended, e.g. "Entered Foreground_"
        // followed by the editor's package.
        EventTracker.getInstance().logEvent("keyboard view",
                "Entered Foreground_" + editorInfoPackageName,
                "entered_foreground",
                sessionId);

        // The current layout is fetched twice, once for each id, so both values come from the
        // layout that is active when the session opens.
        long selectedLanguageId = ActiveLanguages.getInstance().getCurrentLayout().getLanguageId();
        long selectedLayoutId = ActiveLanguages.getInstance().getCurrentLayout().getId();

        // The session counter is only read here; this method never increments it.
        EventTracker.newBuilder()
                .withScreen("kb_home")
                .withName("kb_session_opened")
                .putString("session_id", sessionId)
                .putInteger("session_counter", KeyboardPref.getInstance().getKeyboardSessions())
                .putString("box_type", editorInfoName)
                .putString("package_name", editorInfoPackageName)
                .putLong("open_time", editorInfoInputType)
                .putBoolean("is_light_theme", KeyboardThemeManager.getInstance().getTheme().isLightTheme())
                .putString("mode", AppUtils.isDeviceNotProvisioned() ? "oobe" : "normal")
                .putInteger("theme_id", KeyboardThemeManager.getInstance().getTheme().getThemeId())
                .putString("orientation", screenOrientation)
                .putLong("language_id", selectedLanguageId)
                .putLong("layout_id", selectedLayoutId)
                .send();

        // send the first keyboard open event only once
        if (!KeyboardPref.getInstance().isFirstKeyboardOpenLogged()) {
            // The flag is set only after send returns, so if send throws, the flag stays unset and
            // this event is tried again on the next open.
            EventTracker.newBuilder()
                    .withScreen("kb_home")
                    .withName("keyboard_first_open")
                    .withAction("Keyboard First Open")
                    .putString("session_id", sessionId)
                    .putInteger("session_counter", KeyboardPref.getInstance().getKeyboardSessions())
                    .putString("box_type", editorInfoName)
                    .putString("package_name", editorInfoPackageName)
                    .putString("mode", AppUtils.isDeviceNotProvisioned() ? "oobe" : "normal")
                    .send();

            // mark the first open as logged
            KeyboardPref.getInstance().setFirstKeyboardOpenLogged(true);
        }
    }

    /**
     * isFirstTime picks both the action and the label. The time goes in the last argument as a
     * string, e.g. 250 becomes "250".
     */
    public static void logKeyboardOpenedTime(long time, boolean isFirstTime) {
        String action = isFirstTime ? "opened_keyboard_first_time" : "opened_keyboard_regular_time";
        String label = isFirstTime ? "Keyboard First Opened Time" : "Keyboard Regular Opened Time";
        EventTracker.getInstance().logEvent("keyboard view",
                label,
                action,
                String.valueOf(time));
    }

    /**
     * Pairs with logSessionOpened: it uses the start time stamped there, and it sends the matching
     * older "entered_background" event.
     */
    public static void logSessionClosed(String sessionId, String editorInfoPackageName, long editorInfoInputType) {

        // Example: an open stamped at 1,000,000 ms and a close at 1,045,000 ms give a session_time
        // of 45,000.
        long sessionTime = System.currentTimeMillis() - foregroundStartTime;

        EventTracker.getInstance().logEvent("keyboard view",
                "Entered Background_" + editorInfoPackageName,
                "entered_background",
                sessionId);

        EventTracker.newBuilder()
                .withScreen("kb_home")
                .withName("kb_session_closed")
                .putString("session_id", sessionId)
                .putLong("session_time", sessionTime)
                .putString("package_name", editorInfoPackageName)
                .putLong("close_time", editorInfoInputType)
                .send();
    }

    /**
     * Moves an id to the front. Any earlier copy is removed first, so the id appears once; e.g.
     * [b, a] plus a gives [a, b].
     */
    public static void addRecentSessionId(String sessionId) {
        if (recentSessionIds.contains(sessionId)) {
            recentSessionIds.remove(sessionId);
        }

        // Inserting at index 0 keeps the newest id first.
        recentSessionIds.add(0, sessionId);

        if (recentSessionIds.size() > 15) {
            for (int i = 15; i < recentSessionIds.size(); i++) {
                recentSessionIds.remove(i++);
            }
        }
    }
}
