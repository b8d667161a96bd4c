package hindi.keyboard.hindi.stickers.app.analytics2;

import com.android.inputmethod.keyboard.KeyboardSwitcher;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.services.BrireRa;

import java.util.List;

import kotlin.text.StringsKt;

import static hindi.keyboard.hindi.stickers.app.util.AnalyticsKeys.*;

/**
 * Screen tracking logger for social media profile link events.
 * Handles tracking of screen displays and user interactions on the social media profile link screen.
 * Pure logging logic, zero UI responsibilities.
 */
public final class ScreenTracker {
    // Names of the events and their parameters.
    public static final String EVENT_FEATURE_NAME = "feature";
    public static final String EVENT_PARAM_DESTINATION_URL = "destination_url";
    public static final String EVENT_PARAM_PACKAGE_NAME = "package_name";
    public static final String EVENT_PARAM_SESSION_ID = "session_id";
    public static final String EVENT_PARAM_SOCIAL_MEDIA_PLATFORM = "social_media_platform";
    public static final String EVENT_PARAM_SOCIAL_MEDIA_PLATFORMS = "social_media_platforms";
    public static final String EVENT_SOCIAL_MEDIA_PROFILE_LINK_CLICKED = "social_media_profile_link_clicked";
    public static final String EVENT_SOCIAL_MEDIA_PROFILE_LINK_DISPLAYED = "social_media_profile_link_displayed";


    public static final ScreenTracker instance = new ScreenTracker();

    private ScreenTracker() {
        // private constructor
    }

    /**
     * Shared cache of the last accepted session id; it is returned unchanged when neither source
     * yields a valid id.
     */
    private static String sessionId = "";

    /**
     * Tracks when the social media profile link screen is displayed.
     *
     * @param screenName screen name/process identifier
     * @param platforms  list of social media platforms displayed on the screen
     * @param isKeyboard true to prefer the keyboard session id
     */
    public void trackListScreen(String screenName, List<String> platforms, boolean isKeyboard) {
        // A null list drops the event entirely; an empty list is still logged.
        if (platforms == null) {
            return;
        }

        String sessionIdTemp = getSessionId();

        // The keyboard flag replaces the app-first lookup with the keyboard-first one, so both
        // lookups may update the cached id.
        if (isKeyboard){
            sessionIdTemp = getKeyboardSessionId();
        }

        EventTracker.newBuilder()
                .withScreen(screenName)
                .withAction(EVENT_FEATURE_NAME)
                .withName(EVENT_SOCIAL_MEDIA_PROFILE_LINK_DISPLAYED)
                .putString(EVENT_PARAM_SESSION_ID, sessionIdTemp)
                .putList(EVENT_PARAM_SOCIAL_MEDIA_PLATFORMS, platforms)
                .putString(EVENT_PARAM_PACKAGE_NAME, getPackageName())
                .send();
    }

    /**
     * Tracks when a user clicks on a social media platform link.
     *
     * @param screenName   screen name/process identifier
     * @param platformName name of the social media platform clicked
     * @param link         URL of the social media profile link
     * @param isKeyboard   true to prefer the keyboard session id
     */
    public void trackDetailScreen(String screenName, String platformName, String link, boolean isKeyboard) {
        // A null platform name drops the event; a null link is still passed through.
        if (platformName == null) {
            return;
        }

        String sessionIdTemp = getSessionId();

        if (isKeyboard){
            sessionIdTemp = getKeyboardSessionId();
        }

        EventTracker.newBuilder()
                .withScreen(screenName)
                .withAction(EVENT_FEATURE_NAME)
                .withName(EVENT_SOCIAL_MEDIA_PROFILE_LINK_CLICKED)
                .putString(EVENT_PARAM_SESSION_ID, sessionIdTemp)
                .putString(EVENT_PARAM_SOCIAL_MEDIA_PLATFORM, platformName)
                .putString(EVENT_PARAM_PACKAGE_NAME, getPackageName())
                .putString(EVENT_PARAM_DESTINATION_URL, link)
                .send();
    }

    /**
     * App-first lookup: null, blank or "id_" counts as unset; if both ids are unset the previous
     * cached value is returned.
     */
    public String getSessionId() {
        if (BobbleApp.getInstance().sessionId == null
                || StringsKt.isBlank(BobbleApp.getInstance().sessionId)
                || BobbleApp.getInstance().sessionId.equals("id_")) {
            if (BrireRa.sUniqueSessionId == null
                    || StringsKt.isBlank(BrireRa.sUniqueSessionId)
                    || BrireRa.sUniqueSessionId.equals("id_")) {
            } else {
                sessionId = BrireRa.sUniqueSessionId;
            }
        } else {
            sessionId = BobbleApp.getInstance().sessionId;
        }
        return sessionId;
    }

    /**
     * Keyboard-first counterpart of getSessionId, sharing the same cached fallback.
     */
    public String getKeyboardSessionId() {
        if (BrireRa.sUniqueSessionId == null
                || StringsKt.isBlank(BrireRa.sUniqueSessionId)
                || BrireRa.sUniqueSessionId.equals("id_")) {
            if (BobbleApp.getInstance().sessionId == null
                    || StringsKt.isBlank(BobbleApp.getInstance().sessionId)
                    || BobbleApp.getInstance().sessionId.equals("id_")) {
            } else {
                sessionId = BobbleApp.getInstance().sessionId;
            }
        } else {
            sessionId = BrireRa.sUniqueSessionId;
        }
        return sessionId;
    }

    /**
     * Uses getCurrentPackageName; the result may be null while the keyboard is open.
     */
    public String getPackageName() {
        String finalPN = "";
        if (!KeyboardSwitcher.getInstance().isKeyboardOpen()) {
            finalPN = "hindi.keyboard.hindi.stickers.app";
        } else {
            final KeyboardSwitcher instance = KeyboardSwitcher.getInstance();
            final String currentPackageName = instance.getCurrentPackageName();
            finalPN = currentPackageName;
        }
        return finalPN;
    }
}
