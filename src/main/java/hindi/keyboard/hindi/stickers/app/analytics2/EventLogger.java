/*
 * Builds JSON payloads for head (character) analytics events and hands each one to EventTracker.
 * Each hand-off carries the screen name, the "feature" action, an event name and the current time
 * in seconds. Public log methods build a JSONObject, either inline or through three private
 * builders, and every payload starts with a session id from getSessionIdFinal. That method and
 * currentPackageName choose their source by whether the keyboard is open, so one call can carry
 * different ids and package names in the app and in the keyboard. Two static values are shared by
 * all callers: a cached session id, and a pending head type that fills a missing from-type in head
 * change events.
 */
package hindi.keyboard.hindi.stickers.app.analytics2;

import com.android.inputmethod.keyboard.KeyboardSwitcher;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.services.BrireRa;
import hindi.keyboard.hindi.stickers.app.util.Constants;

import kotlin.text.StringsKt;

import org.json.JSONException;
import org.json.JSONObject;

import static hindi.keyboard.hindi.stickers.app.util.AnalyticsKeys.*;

/**
 * Central analytics logger for heads/characters flows.
 * Pure logging logic, zero UI responsibilities.
 */
public final class EventLogger {
    // Names of the events and their parameters.
    public static final String EVENT_ACTION_TYPE = "action_type";
    public static final String EVENT_APP_OPEN = "app_open";
    public static final String EVENT_CHANGE_HEAD_BUTTON = "change_head_button";
    public static final String EVENT_EDIT_FREQUENCY = "edit_frequency";
    public static final String EVENT_FEATURE_NAME = "feature";
    public static final String EVENT_HEAD_CHANGED = "head_changed";
    public static final String EVENT_HEAD_GENDER = "head_gender";
    public static final String EVENT_HEAD_GENDER_FROM = "head_gender_from";
    public static final String EVENT_HEAD_GENDER_TO = "head_gender_to";
    public static final String EVENT_HEAD_GENERATED = "head_generated";
    public static final String EVENT_HEAD_ID = "head_id";
    public static final String EVENT_HEAD_ID_FROM = "head_id_from";
    public static final String EVENT_HEAD_ID_TO = "head_id_to";
    public static final String EVENT_HEAD_RELATION = "head_relation";
    public static final String EVENT_HEAD_RELATION_FROM = "head_relation_from";
    public static final String EVENT_HEAD_RELATION_TO = "head_relation_to";
    public static final String EVENT_HEAD_SOURCE = "head_source";
    public static final String EVENT_HEAD_SOURCE_FROM = "head_source_from";
    public static final String EVENT_HEAD_SOURCE_TO = "head_source_to";
    public static final String EVENT_HEAD_TAP = "head_tap";
    public static final String EVENT_HEAD_TAPPED_OPTION_SELECTED = "head_tapped_option_selected";
    public static final String EVENT_HEAD_TYPE = "head_type";
    public static final String EVENT_HEAD_TYPE_FROM = "head_type_from";
    public static final String EVENT_HEAD_TYPE_TO = "head_type_to";
    public static final String EVENT_HEAD_UPDATED_PROMPT_CLICKED = "head_updated_prompt_clicked";
    public static final String EVENT_HEAD_UPDATED_PROMPT_DISPLAYED = "head_updated_prompt_displayed";
    public static final String EVENT_NEXT_ACTION = "next_action";
    public static final String EVENT_PARAM_PACKAGE_NAME = "package_name";
    public static final String EVENT_PARAM_SESSION_ID = "session_id";
    public static final String EVENT_SECTION = "section";
    public static final String EVENT_SOURCE_PACKAGE_NAME = "source_package_name";


    /**
     * Single shared instance; the constructor is private, so all logging goes through this object.
     */
    public static final EventLogger instance = new EventLogger();

    private EventLogger() {
        // private constructor
    }

    /**
     * Head type used by logCharacterUse when the caller gives no from-type. It starts at -1 until
     * setPendingValue runs, and being static it is shared across all calls.
     */
    private static Long pendingValue = -1L;
    /**
     * Last session id that passed the checks in getSessionIdFinal. It is returned unchanged when
     * neither source holds a usable id, and is "" before any id has been accepted.
     */
    private static String sessionId = "";

    public Long getPendingValue() {
        return pendingValue;
    }

    /**
     * Null is stored as 0, so after any call to this setter pendingValue holds a number.
     */
    public void setPendingValue(Long pendingValueNew) {
        if (pendingValueNew != null) {
            pendingValue = pendingValueNew;
        } else {
            pendingValue = 0L;
        }
    }

    /**
     * Logs a head_tap event. Null arguments are sent as empty strings, and next_action,
     * edit_frequency and package_name appear only when nextAction is non-null. A JSON error is
     * printed and swallowed, so callers never see it.
     */
    public void logCharacterAction(final String processName, final Long headType, final String headGender, final Long headId, final String headName, final String headRelation,
                                   final Long sourceFrom, final String nextAction, final Long editFrequency) {
        try {
            final JSONObject jsonObject = getJsonMain(headType, headGender, headId, headName, headRelation, sourceFrom, nextAction, editFrequency);
            // The timestamp is in whole seconds: a clock reading of 1700000000123 ms is sent as
            // 1700000000.
            EventTracker.getInstance().logEventAt(processName, EVENT_FEATURE_NAME, EVENT_HEAD_TAP, jsonObject.toString(), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
        } catch (final JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs head_tapped_option_selected, the option picked after a tap; action_type and
     * source_package_name are always present, empty when null.
     */
    public void logCharacterSelection(final String processName, final Long headType, final String headGender, final Long headId, final String headName, final String headRelation,
                                      final String actionType, final Long sourceFrom, final String sourcePackageFrom) {
        try {
            final JSONObject jsonObject = getJsonSubObject(headType, headGender, headId, headName, headRelation, sourceFrom, actionType, sourcePackageFrom);
            EventTracker.getInstance().logEventAt(processName, EVENT_FEATURE_NAME, EVENT_HEAD_TAPPED_OPTION_SELECTED, jsonObject.toString(), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
        } catch (final JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs app_open with only the session id and package name; a null package name is sent as "".
     */
    public void logAppOpen(final String processName) {
        try {
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put(EVENT_PARAM_SESSION_ID, getSessionIdFinal());
            final String packageName = currentPackageName();
            jsonObject.put(EVENT_PARAM_PACKAGE_NAME, packageName == null ? "" : packageName);
            EventTracker.getInstance().logEventAt(processName, EVENT_FEATURE_NAME, EVENT_APP_OPEN, jsonObject.toString(), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
        } catch (final JSONException e) {
            e.printStackTrace();
        }
    }

    /** The head chooser was opened on the screen processName. */
    public void logChooserOpened(final String processName) {
        try {
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put(EVENT_PARAM_SESSION_ID, getSessionIdFinal());
            final String packageName = currentPackageName();
            jsonObject.put(EVENT_PARAM_PACKAGE_NAME, packageName == null ? "" : packageName);
            EventTracker.getInstance().logEventAt(processName, EVENT_FEATURE_NAME, EVENT_CHANGE_HEAD_BUTTON, jsonObject.toString(), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
        } catch (final JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * With the keyboard closed, this returns the app's own package name. With it open, it returns
     * whatever KeyboardSwitcher reports, which may be null, so every caller maps null to "".
     */
    private String currentPackageName() {
        String finalPN = "";
        if (!KeyboardSwitcher.getInstance().isKeyboardOpen()) {
            finalPN = "hindi.keyboard.hindi.stickers.app";
        } else {
            final KeyboardSwitcher instance = KeyboardSwitcher.getInstance();
            final String currentPackageName = instance.getPackageName();
            finalPN = currentPackageName;
        }
        return finalPN;
    }

    /**
     * Mapping null to "" keeps each key in the payload, since org.json removes a key that is put
     * with null. The headName argument is stored under head_source, and sourceFrom becomes a
     * section label through getSourceType.
     */
    private JSONObject getJsonMain(Long headType, String headGender, Long headId, String headName, String headRelation, Long sourceFrom, String nextAction, Long editFrequency) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put(EVENT_PARAM_SESSION_ID, getSessionIdFinal());
        jsonObject.put(EVENT_HEAD_TYPE, (headType == null) ? "" : headType);
        jsonObject.put(EVENT_HEAD_GENDER, (headGender == null) ? "" : headGender);
        jsonObject.put(EVENT_HEAD_ID, (headId == null) ? "" : headId);
        jsonObject.put(EVENT_HEAD_SOURCE, (headName == null) ? "" : headName);
        jsonObject.put(EVENT_HEAD_RELATION, (headRelation == null) ? "" : headRelation);
        jsonObject.put(EVENT_SECTION, (getSourceType(sourceFrom) == null) ? "" : getSourceType(sourceFrom));
        // Without a next action, the payload ends at the head fields and carries no package name.
        if (nextAction != null) {
            jsonObject.put(EVENT_NEXT_ACTION, nextAction);
            jsonObject.put(EVENT_EDIT_FREQUENCY, (editFrequency == null) ? "" : editFrequency);
            final String packageName = currentPackageName();
            jsonObject.put(EVENT_PARAM_PACKAGE_NAME, packageName != null ? packageName : "");
        }
        return jsonObject;
    }

    /**
     * Writes the same head fields as getJsonMain plus action_type and source_package_name, all
     * always present. Unlike getJsonMain, it adds no package_name for the current app.
     */
    private JSONObject getJsonSubObject(final Long headType, final String headGender, final Long headId, final String headName, final String headRelation, final Long sourceFrom, final String actionType, final String sourcePackageFrom) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put(EVENT_PARAM_SESSION_ID, getSessionIdFinal());
        jsonObject.put(EVENT_HEAD_TYPE, (headType == null) ? "" : headType);
        jsonObject.put(EVENT_HEAD_GENDER, (headGender == null) ? "" : headGender);
        jsonObject.put(EVENT_HEAD_ID, (headId == null) ? "" : headId);
        jsonObject.put(EVENT_HEAD_SOURCE, (headName == null) ? "" : headName);
        jsonObject.put(EVENT_HEAD_RELATION, (headRelation == null) ? "" : headRelation);
        jsonObject.put(EVENT_SECTION, (getSourceType(sourceFrom) == null) ? "" : getSourceType(sourceFrom));
        jsonObject.put(EVENT_ACTION_TYPE, (actionType == null) ? "" : actionType);
        jsonObject.put(EVENT_SOURCE_PACKAGE_NAME, sourcePackageFrom == null ? "" : sourcePackageFrom);
        return jsonObject;
    }

    /**
     * Logs head_changed with the old (from) and new (to) head. A null headTypeFrom is replaced by
     * pendingValue, so when the caller lacks the old type, setPendingValue must run first or the
     * initial -1 is sent.
     */
    public void logCharacterUse(final String processName, Long headTypeFrom, String headGenderFrom, final Long headIdFrom, final String headNameFrom, String headRelationFrom,
                                final Long headTypeTo, String headGenderTo, final Long headIdTo, final String headNameTo, String headRelationTo) {
        try {
            if (headTypeFrom == null) {
                headTypeFrom = pendingValue != null ? pendingValue : 0;
            }
            final JSONObject jsonObject = getJsonChangeObject(headTypeFrom, headGenderFrom, headIdFrom, headNameFrom, headRelationFrom, headTypeTo, headGenderTo, headIdTo, headNameTo, headRelationTo);
            EventTracker.getInstance().logEventAt(processName, EVENT_FEATURE_NAME, EVENT_HEAD_CHANGED, jsonObject.toString(), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
        } catch (final JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every from/to key is always written, with nulls as "", and the current package name is added
     * last.
     */
    private JSONObject getJsonChangeObject(final Long headTypeFrom, final String headGenderFrom, final Long headIdFrom, final String headNameFrom, final String headRlFrom, final Long headTypeTo, final String headGenderTo, final Long headIdTo, final String headNameTo, final String headRlTo) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put(EVENT_PARAM_SESSION_ID, getSessionIdFinal());
        jsonObject.put(EVENT_HEAD_TYPE_FROM, (headTypeFrom == null) ? "" : headTypeFrom);
        jsonObject.put(EVENT_HEAD_GENDER_FROM, (headGenderFrom == null) ? "" : headGenderFrom);
        jsonObject.put(EVENT_HEAD_ID_FROM, (headIdFrom == null) ? "" : headIdFrom);
        jsonObject.put(EVENT_HEAD_SOURCE_FROM, (headNameFrom == null) ? "" : headNameFrom);
        jsonObject.put(EVENT_HEAD_RELATION_FROM, (headRlFrom == null) ? "" : headRlFrom);
        jsonObject.put(EVENT_HEAD_TYPE_TO, (headTypeTo == null) ? "" : headTypeTo);
        jsonObject.put(EVENT_HEAD_GENDER_TO, (headGenderTo == null) ? "" : headGenderTo);
        jsonObject.put(EVENT_HEAD_ID_TO, (headIdTo == null) ? "" : headIdTo);
        jsonObject.put(EVENT_HEAD_SOURCE_TO, (headNameTo == null) ? "" : headNameTo);
        jsonObject.put(EVENT_HEAD_RELATION_TO, (headRlTo == null) ? "" : headRlTo);
        final String packageName = currentPackageName();
        jsonObject.put(EVENT_PARAM_PACKAGE_NAME, packageName != null ? packageName : "");
        return jsonObject;
    }

    /**
     * Logs head_updated_prompt_displayed with the generated head count under head_generated.
     * Unlike the other log methods, it lets JSONException reach the caller.
     */
    public void logDownloadCount(final String processName, final Long characterCount) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put(EVENT_PARAM_SESSION_ID, getSessionIdFinal());
        final String packageName = currentPackageName();
        jsonObject.put(EVENT_PARAM_PACKAGE_NAME, packageName == null ? "" : packageName);
        jsonObject.put(EVENT_HEAD_GENERATED, (characterCount == null) ? "" : characterCount);
        EventTracker.getInstance().logEventAt(processName, EVENT_FEATURE_NAME, EVENT_HEAD_UPDATED_PROMPT_DISPLAYED, jsonObject.toString(), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
    }

    /**
     * Builds the same payload as logDownloadCount but logs head_updated_prompt_clicked, and
     * catches JSONException itself.
     */
    public void logDownloadCountSafely(final String processName, final Long characterCount) {
        try {
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put(EVENT_PARAM_SESSION_ID, getSessionIdFinal());
            final String packageName = currentPackageName();
            jsonObject.put(EVENT_PARAM_PACKAGE_NAME, packageName == null ? "" : packageName);
            jsonObject.put(EVENT_HEAD_GENERATED, (characterCount == null) ? "" : characterCount);
            EventTracker.getInstance().logEventAt(processName, EVENT_FEATURE_NAME, EVENT_HEAD_UPDATED_PROMPT_CLICKED, jsonObject.toString(), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
        } catch (final JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the session id by keyboard state. With the keyboard closed, BobbleApp's sessionId is
     * tried first and then BrireRa.sUniqueSessionId; with it open, the order is reversed. A
     * candidate is rejected if it is null, blank or exactly "id_". For example, with the keyboard
     * open, sUniqueSessionId "id_" and app id "abc", the result is "abc". If both are rejected,
     * the cached value from an earlier call is returned.
     */
    private String getSessionIdFinal() {
        final KeyboardSwitcher instance = KeyboardSwitcher.getInstance();
        if (!instance.isKeyboardOpen()) {
            if (BobbleApp.getInstance().sessionId == null || StringsKt.isBlank(BobbleApp.getInstance().sessionId) || BobbleApp.getInstance().sessionId.equals("id_")) {
                if (BrireRa.sUniqueSessionId == null || StringsKt.isBlank(BrireRa.sUniqueSessionId) || BrireRa.sUniqueSessionId.equals("id_")) {
                } else {
                    String uniqueSessionId = BrireRa.sUniqueSessionId;
                    sessionId = uniqueSessionId;
                }
            } else {
                sessionId = BobbleApp.getInstance().sessionId;
            }
        } else {
            if (BrireRa.sUniqueSessionId == null || StringsKt.isBlank(BrireRa.sUniqueSessionId) || BrireRa.sUniqueSessionId.equals("id_")) {
                if (BobbleApp.getInstance().sessionId == null || StringsKt.isBlank(BobbleApp.getInstance().sessionId) || BobbleApp.getInstance().sessionId.equals("id_")) {
                } else {
                    sessionId = BobbleApp.getInstance().sessionId;
                }
            } else {
                sessionId = BrireRa.sUniqueSessionId;
            }
        }
        return sessionId;
    }

    /**
     * Maps the head source code to a section label: null gives "", 1 or 5 give "my_heads", and any
     * other value, such as 3, gives "fnf".
     */
    private String getSourceType(final Long headSource) {
        String sourceType;
        if (headSource == null) {
            sourceType = "";
        } else if (headSource.longValue() != 1L && headSource.longValue() != 5L) {
            sourceType = "fnf";
        } else {
            sourceType = "my_heads";
        }
        return sourceType;
    }

    /**
     * Picks the id to report for a character: the server sync id if set, else the character id,
     * else the local id. It returns 0 when all three are null or the character itself is null.
     */
    public Long getCharacterId(hindi.keyboard.hindi.stickers.app.database.Character character) {
        Long finalId;
        if ((character != null ? character.getServerSyncId() : null) != null) {
            finalId = character.getServerSyncId();
        } else if ((character != null ? character.getCharacterId() : null) != null) {
            finalId = character.getCharacterId();
        } else {
            finalId = character != null && character.getLocalId() != null ?
                    character.getLocalId() : 0L;
        }
        return finalId;
    }
}
