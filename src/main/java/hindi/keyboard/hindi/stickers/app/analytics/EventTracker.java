/*
 * Records analytics events along two paths. logEventAt inserts the event into AnalyticsDatabase
 * and, unless its name marks app-state or render timing, adds it as a Crashlytics breadcrumb.
 * sendEvent either flushes stored pending events and logs to Firebase, or, when syncing is not
 * allowed, stores the event in PendingEventStore for a later flush. logEvent takes both paths;
 * logEventLocally takes only the first. Several log methods collect ids in memory and emit one
 * event when a batch fills, then start a new batch; EventBuilder collects fields and JSON extras
 * and hands them to logEvent or logEventLocally.
 */
package hindi.keyboard.hindi.stickers.app.analytics;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.os.BatteryManager;
import android.os.Bundle;
import android.util.Log;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.render3.RenderEventList;
import hindi.keyboard.hindi.stickers.app.render3.RenderRecord;
import hindi.keyboard.hindi.stickers.app.render3.StickerType;
import hindi.keyboard.hindi.stickers.app.analytics2.AnalyticsDatabase;
import hindi.keyboard.hindi.stickers.app.analytics2.FirebaseEventLogger;
import hindi.keyboard.hindi.stickers.app.analytics2.PendingEventStore;
import hindi.keyboard.hindi.stickers.app.database.AnalyticsEvent;
import hindi.keyboard.hindi.stickers.app.languages.ActiveLanguages;
import hindi.keyboard.hindi.stickers.app.languages.LanguageUtils;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.prefs.KeyboardPref;
import hindi.keyboard.hindi.stickers.app.prefs.KeyboardUsagePrefs;
import hindi.keyboard.hindi.stickers.app.prefs.KillSwitchPrefs;
import hindi.keyboard.hindi.stickers.app.roomDB.model.LayoutsModel;
import hindi.keyboard.hindi.stickers.app.util.AnalyticsKeys;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton that buffers impression and view ids in memory and hands analytics
 * events to the event logger (which sends them to the server), to Crashlytics breadcrumbs and to Firebase. Counters and buffers
 * are plain fields with no synchronization, so concurrent callers can lose or double-count
 * entries.
 */
public class EventTracker {
    private static volatile EventTracker instance;

    public final Object lock = new Object();
    /**
     * Counts incrementLaunchCount calls in this process; only reaching exactly 10 triggers a
     * write.
     */
    private int launchCount = 0;
    private long lastTimestamp = 0;
    private HashMap<String, Integer> screenViewCounts = new HashMap<String, Integer>();
    private HashMap<String, Integer> actionCounts = new HashMap<String, Integer>();
    private HashMap<String, Integer> nameCounts = new HashMap<String, Integer>();
    private HashMap<String, Integer> labelCounts = new HashMap<String, Integer>();
    private HashMap<String, Integer> sourceCounts = new HashMap<String, Integer>();
    private HashMap<String, Integer> typeCounts = new HashMap<String, Integer>();
    private HashMap<String, Integer> categoryCounts = new HashMap<String, Integer>();
    private HashMap<String, Integer> sessionCounts = new HashMap<String, Integer>();
    private HashMap<String, ArrayList<Integer>> pendingIds = new HashMap<String, ArrayList<Integer>>();
    private HashMap<String, Integer> hitCounts = new HashMap<String, Integer>();
    private HashMap<String, Integer> errorCounts = new HashMap<String, Integer>();
    private HashMap<String, ArrayList<Long>> firstSeenTimes = new HashMap<String, ArrayList<Long>>();
    private HashMap<String, ArrayList<Long>> lastSeenTimes = new HashMap<String, ArrayList<Long>>();
    private HashMap<String, ArrayList<Long>> viewTimes = new HashMap<String, ArrayList<Long>>();
    /**
     * Per language code, holds impression ids waiting to be sent in groups of three by
     * logImpression.
     */
    private HashMap<String, ArrayList<Long>> suggestionImpressions = new HashMap<String, ArrayList<Long>>();
    private HashMap<String, Integer> tapCounts = new HashMap<String, Integer>();
    /**
     * Holds the story ids passed to logStoryImpression, sent in groups of three.
     */
    private ArrayList<Long> storyImpressionTimes = new ArrayList<Long>();
    /**
     * Counts suggestion drawer showings; it is reset to 0 on every tenth call.
     */
    private int suggestionDrawerCount = 0;
    /**
     * This and the next two arrays buffer ids until their batch is full, then are replaced with
     * fresh arrays after the batch event.
     */
    private JSONArray bannerViewIds = new JSONArray();
    private JSONArray gifPreviewIds = new JSONArray();
    private JSONArray storyViewIds = new JSONArray();
    /**
     * A running total raised by addRenderCount; logKeyboardCloseTime adds it to a stored
     * preference and then resets it.
     */
    private int renderCount = 0;

    private EventTracker() {

    }

    /**
     * Double-checked locking on a volatile field: threads that see a non-null instance skip the
     * lock, and the inner test stops a second instance from being created.
     */
    public static EventTracker getInstance() {
        if (instance == null) {
            synchronized (EventTracker.class) {
                if (instance == null) {
                    instance = new EventTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Hands the event to the event logger and then sends it on, so one call reaches the server and also
     * goes to Firebase or the pending store.
     */
    public void logEvent(String screenName, String eventAction, String eventName, String eventLabel) {
        logEventAt(screenName, eventAction, eventName, eventLabel, System.currentTimeMillis(), Constants.StepCount.THREE);

        // sendEvent builds its own AnalyticsEvent, so the two paths share no object.
        sendEvent(screenName, eventAction, eventName, eventLabel);
    }

    /**
     * Stores the event and adds the breadcrumb only; it never reaches Firebase or
     * PendingEventStore.
     */
    public void logEventLocally(String _screenName, String _eventAction, String _eventName, String _eventLabel) {
        logEventAt(_screenName, _eventAction, _eventName, _eventLabel, System.currentTimeMillis(), Constants.StepCount.THREE);
    }

    public void logEventAt(final String _screenName, final String _eventAction, final String _eventName, final String _eventLabel, final long timestamp, final Constants.StepCount... steps) {
        AnalyticsEvent eventObj = new AnalyticsEvent();
        eventObj.setScreenName(_screenName);
        eventObj.setEventAction(_eventAction);
        eventObj.setEventName(_eventName);
        eventObj.setEventLabel(_eventLabel);
        // The timestamp is stored in seconds, for example 12,345 ms becomes 12.
        eventObj.setEventTimestamp(System.currentTimeMillis() / 1000);
        eventObj.setSessionId("not_sent");

        // The event logger gets the event first, so it is sent even when it is kept out of
        // Crashlytics; an event logger that is not running skips both.
        try {
            AnalyticsDatabase.getDatabase(BobbleApp.getInstance().getApplicationContext()).insertEvent(eventObj);

            //events with alarm & app state data are not logged in crashlytics
            if (_eventName.contains("alarm") || _eventName.contains("background") || _eventName.contains("foreground") || _eventName.contains("splash_time") || _eventName.contains("stickers_tab_switch")) {
                return;
            }

            //events with rendering data are not logged in crashlytics
            else if (_eventName.contains("sticker_rendering_time")) {
                return;
            } else {
                // Crashlytics errors are swallowed so they never reach the caller; the event is
                // already in the database by this point.
                try {
                    com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().log(_eventName);
                } catch (Exception e) {

                }
            }
        } catch (SQLiteDatabaseLockedException e) {
            // A locked database is reported through AppUtils.logException. Other failures only
            // print a stack trace.
            AppUtils.logException("", e);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds Firebase parameters from the event. The AnalyticsEvent built here is used only if the
     * event goes to the pending store.
     */
    private void sendEvent(String screenName, String eventAction, String eventName, String eventLabel) {
        AnalyticsEvent eventObj = new AnalyticsEvent();
        eventObj.setScreenName(screenName);
        eventObj.setEventAction(eventAction);
        eventObj.setEventName(eventName);
        eventObj.setEventLabel(eventLabel);
        eventObj.setEventTimestamp(System.currentTimeMillis() / 1000);
        eventObj.setSessionId("not_sent");

        try {
            Bundle params = new Bundle();
            params.putString("screen_name", screenName); // name of the screen through which event is triggered
            params.putString("event_action", eventAction);
            params.putString("event_label", eventLabel);
            params.putLong("event_timestamp", System.currentTimeMillis() / 1000);

            // A null label adds no data1 to data5 keys at all, unlike flushPendingEvents, which
            // sends empty chunks.
            if (eventLabel != null) {
                final int labelLength = eventLabel.length();
                // The label is lowercased before chunking, so chunk contents differ from the
                // stored label's case.
                eventLabel = labelLength != 0 ? eventLabel.toLowerCase() : eventLabel;

                // the label is split into chunks of 100 characters
                String data2 = substringChunk(eventLabel, 1, 100);
                // For a 250-character label, chunk 1 covers characters 100 to 199, chunk 2 covers
                // 200 to 249, and chunks 3 and 4 are empty. Characters past 500 are not sent.
                String data3 = substringChunk(eventLabel, 2, 100);
                String data4 = substringChunk(eventLabel, 3, 100);
                String data5 = substringChunk(eventLabel, 4, 100);

                // data1 is taken directly as the first 100 characters, which gives the same result
                // as chunk 0 from substringChunk.
                final String data1 = labelLength > 100 ? eventLabel.substring(0, 100) : eventLabel.substring(0, labelLength);

                params.putString(AnalyticsKeys.data1, data1);
                params.putString(AnalyticsKeys.data2, data2);
                params.putString(AnalyticsKeys.data3, data3);
                params.putString(AnalyticsKeys.data4, data4);
                params.putString(AnalyticsKeys.data5, data5);
            }

            AppPreferences prefs = BobbleApp.getInstance().getSettings();
            // Firebase is reached only when both the campaign check and the event sync preference
            // allow it; otherwise the event waits in PendingEventStore.
            if (AppUtils.shouldShowCampaignPopup() && prefs.eventSyncEnabled().get()) {
                // flush existing table
                flushPendingEvents();

                // Pending events are flushed and cleared before this check. When the kill switch
                // turns Firebase logging off, they are cleared without being logged.
                if (KillSwitchPrefs.getInstance().getFirebaseEventLogging())
                    FirebaseEventLogger.logEvent(eventName, params);
            } else {
                PendingEventStore.getInstance().insertPendingEvent(eventObj);
            }
        } catch (SQLiteDatabaseLockedException e) {
            AppUtils.logException("", e);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs every stored pending event to Firebase, then clears the store in one call. Each
     * bundle's timestamp is the flush time, not the time the event was stored.
     */
    private void flushPendingEvents() {
        List<AnalyticsEvent> pendingEvents = PendingEventStore.getInstance().getPendingEvents();
        if (pendingEvents != null && pendingEvents.size() > 0) {
            for (AnalyticsEvent analyticsEvent : pendingEvents) {
                Bundle params = new Bundle();
                params.putLong("event_timestamp", System.currentTimeMillis() / 1000);
                // Empty or null fields are left out of the bundle rather than sent as empty
                // strings.
                if (StringUtils2.isNotEmpty(analyticsEvent.getScreenName())) {
                    params.putString("screen_name", analyticsEvent.getScreenName()); // name of the screen through which event is triggered
                }
                if (StringUtils2.isNotEmpty(analyticsEvent.getEventLabel())) {
                    params.putString("event_label", analyticsEvent.getEventLabel());
                }
                if (StringUtils2.isNotEmpty(analyticsEvent.getEventAction())) {
                    params.putString("event_action", analyticsEvent.getEventAction());
                }

                // This label is not lowercased, unlike the direct send path, and a null label
                // is sent as empty chunks.
                String eventLabel = analyticsEvent.getEventLabel() != null ? analyticsEvent.getEventLabel() : "";
                String data1 = substringChunk(eventLabel, 0, 100);
                String data2 = substringChunk(eventLabel, 1, 100);
                String data3 = substringChunk(eventLabel, 2, 100);
                String data4 = substringChunk(eventLabel, 3, 100);
                String data5 = substringChunk(eventLabel, 4, 100);

                params.putString(AnalyticsKeys.data1, data1);
                params.putString(AnalyticsKeys.data2, data2);
                params.putString(AnalyticsKeys.data3, data3);
                params.putString(AnalyticsKeys.data4, data4);
                params.putString(AnalyticsKeys.data5, data5);

                if (KillSwitchPrefs.getInstance().getFirebaseEventLogging())
                    FirebaseEventLogger.logEvent(analyticsEvent.getEventName(), params);
            }
            // delete
            PendingEventStore.getInstance().clearPendingEvents();
        }
    }

    /**
     * Returns the index-th slice of substringGap characters. With gap 100 and a 150-character
     * label: index 0 gives 0 to 99, index 1 gives 100 to 149, and index 2 starts at 200, beyond
     * the length, so it gives an empty string. A label of exactly 200 characters at index 2 also
     * gives an empty string, via substring(200).
     */
    private String substringChunk(String eventLabel, int index, int substringGap) {
        int chunkStartIndex = index * substringGap;
        int chunkEndIndex = (index + 1) * substringGap;
        if (eventLabel.length() < chunkStartIndex) return "";
        else if (eventLabel.length() < chunkEndIndex) return eventLabel.substring(chunkStartIndex);
        return eventLabel.substring(chunkStartIndex, chunkEndIndex);
    }

    /**
     * Logs the keyboard close with battery, language, layout and render statistics packed into the
     * label. It then moves the in-memory render count into KeyboardPref.
     */
    public void logKeyboardCloseTime(long closeTime, String screenName, Context context,RenderEventList contentRenderStats) {
        LayoutsModel model = ActiveLanguages.getInstance().getCurrentLayout();
        int batteryLevel = getBatteryLevel(context);
        // Transliteration layouts get _transliterated appended to the merged language code, so a
        // code X becomes X_transliterated.
        String language = model.isTransliterationMode() ? LanguageUtils.appendMergedLanguages(model.getLanguageCode()) + "_transliterated" : LanguageUtils.appendMergedLanguages(model.getLanguageCode());

        JSONObject extras = new JSONObject();
        try {
            extras.put("batteryLevel", batteryLevel);
            extras.put("language", language);
            extras.put("layoutId", LanguageUtils.getCurrentId());
            extras.put("languageId", LanguageUtils.getCurrentLanguageId());
            extras.put("extras", buildRenderStats(contentRenderStats));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The label has the form closeTime::json, for example 4200::{"batteryLevel":80,...}.
        String extrasRaw = closeTime + "::" + extras.toString();
        // Uses logEventAt only, so this event is stored and breadcrumbed but never sent to
        // Firebase.
        logEventAt("keyboard view", "KeyboardCloseTime_" + screenName, "keyboard_closed_time::", extrasRaw, System.currentTimeMillis() / 1000, Constants.StepCount.THREE);

        // Adds this session's render count to the stored top-row value, then resets the counter so
        // the same renders are not added twice on the next close.
        KeyboardPref.getInstance().setKeyboardEmojisUsedTopRow(KeyboardPref.getInstance().getKeyboardEmojisUsedTopRow() + EventTracker.getInstance().getRenderCount());
        EventTracker.getInstance().resetRenderCount();
        // Runs after the set call so the staged value is written along with the other staged
        // edits.
        KeyboardPref.getInstance().applyStagedEdits();
    }


    /*for keyboard exit*/
    private com.google.gson.JsonObject buildRenderStats(RenderEventList renderEvents) {
        // Wraps the per-sample array under contentRenderStats. If the samples list is null, the
        // array is null and gson stores a JSON null.
        com.google.gson.JsonObject stats = new com.google.gson.JsonObject();
        stats.add("contentRenderStats", buildRenderStatsArray(renderEvents.getSamples()));
        return stats;
    }

    private com.google.gson.JsonArray buildRenderStatsArray(ArrayList<RenderRecord> samples) {
        if (samples == null)
            return null;

        com.google.gson.JsonArray contentRenderStatsArray = new com.google.gson.JsonArray();
        // One JSON object per sample, in list order.
        for (RenderRecord sample : samples) {
            com.google.gson.JsonObject contentRenderStats = new com.google.gson.JsonObject();

            contentRenderStats.addProperty("contentType", stickerTypeName(sample.getStickerType()));
            contentRenderStats.addProperty("renderTime", sample.getEndTime());
            contentRenderStats.addProperty("id", sample.getByteCount());
            contentRenderStats.addProperty("downloadTime", sample.getStartTime());
            contentRenderStats.addProperty("isOptimized", sample.isCompleted());
            contentRenderStatsArray.add(contentRenderStats);
        }

        return contentRenderStatsArray;
    }

    /**
     * Maps each listed StickerType to its reported string; a null type or any type not listed
     * gives null.
     */
    private String stickerTypeName(StickerType stickerType) {
        if (stickerType == null)
            return null;

        switch (stickerType) {
            case STATIC_STICKER:
                return "sticker";
            case ANIMATION_BOBBLE:
                return "anim_bobble";
            case ANIMATION_BUGGY:
                return "anim_buggy";
            case UNKNOWN:
                return "unknown";
        }
        return null;
    }

    public static EventBuilder newBuilder() {
        return new EventBuilder();
    }

    /**
     * Accumulates name, action, screen and an extras JSONObject created on first put. send or
     * sendLocally turns the extras into the label string, or an empty string when nothing was put.
     */
    public static class EventBuilder {
        private final AnalyticsEvent eventData = new AnalyticsEvent();
        private JSONObject extras;
        /**
         * When true, send and sendLocally first log the event and the indented extras to Logcat.
         */
        private boolean debugMode;

        public EventTracker.EventBuilder withName(String eventName) {
            eventData.setEventName(eventName);
            return this;
        }

        public EventTracker.EventBuilder withAction(String eventAction) {
            eventData.setEventAction(eventAction);
            return this;
        }

        public EventTracker.EventBuilder withScreen(String screenName) {
            eventData.setScreenName(screenName);
            return this;
        }

        /**
         * A later put with the same key replaces the earlier value, and a null value removes the
         * key, as JSONObject.put does.
         */
        public EventTracker.EventBuilder put(String key, Object value) {
            putRaw(key, value);
            return this;
        }

        public EventTracker.EventBuilder putString(String key, String value) {
            putRaw(key, value);
            return this;
        }

        public EventTracker.EventBuilder putInteger(String key, Integer value) {
            putRaw(key, value);
            return this;
        }

        public EventTracker.EventBuilder putFloat(String key, Float value) {
            putRaw(key, value);
            return this;
        }

        /**
         * Adds the key only when the value is non-null and differs from defaultValue. For example,
         * 3 with default 0 is added, but 0 is not; the Integer is unboxed for the comparison.
         */
        public EventTracker.EventBuilder putIntegerIfChanged(String key, Integer value, int defaultValue) {
            if (value != null && value != defaultValue) {
                putRaw(key, value);
            }
            return this;
        }

        /**
         * Null elements are skipped. An empty set leaves the array null, and putting null removes
         * the key instead of writing [].
         */
        public <T> EventBuilder putSet(String key, HashSet<T> value) {
            if (value == null)
                return this;

            JSONArray extraArray = null;

            try {
                for (T element : value) {
                    if (extraArray == null)
                        extraArray = new JSONArray();

                    if (element != null)
                        extraArray.put(element);
                }
                getExtras().put(key, extraArray);
            } catch (JSONException e) {
            }
            return this;
        }

        /**
         * Same rules as putSet, with the list's order kept in the array.
         */
        public <T> EventBuilder putList(String key, List<T> value) {
            if (value == null)
                return this;

            JSONArray extraArray = null;

            try {
                for (T element : value) {
                    if (extraArray == null)
                        extraArray = new JSONArray();

                    if (element != null)
                        extraArray.put(element);
                }
                getExtras().put(key, extraArray);
            } catch (JSONException e) {
            }
            return this;
        }

        /**
         * The populator fills a fresh object, which is then put under key. If the populator throws
         * JSONException, nothing is added.
         */
        public <T> EventBuilder putObject(String key, T value, JsonPopulator<T> populator) {
            if (value == null)
                return this;

            try {
                JSONObject jsonObject = new JSONObject();
                populator.populate(value, jsonObject);
                getExtras().put(key, jsonObject);
            } catch (JSONException e) {
            }
            return this;
        }

        public EventTracker.EventBuilder putLong(String key, Long value) {
            putRaw(key, value);
            return this;
        }

        public EventTracker.EventBuilder putBoolean(String key, Boolean value) {
            putRaw(key, value);
            return this;
        }

        /**
         * Goes through logEventLocally, so the event is stored but never sent to Firebase or
         * PendingEventStore.
         */
        public void sendLocally() {
            if (debugMode) {
                try {
                    Log.d("BobbleEvent.Builder", eventData.toString());
                    if (extras != null) {
                        // The argument 4 indents the JSON by four spaces for readability in
                        // Logcat.
                        Log.d("BobbleEvent.Builder", extras.toString(4));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            getInstance().logEventLocally(
                    eventData.getScreenName(),
                    eventData.getEventAction(),
                    eventData.getEventName(),
                    extras != null ? extras.toString() : "");
        }

        public void send() {
            if (debugMode) {
                try {
                    Log.d("BobbleEvent.Builder", eventData.toString());
                    if (extras != null) {
                        Log.d("BobbleEvent.Builder", extras.toString(4));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Goes through logEvent, so the event takes both the stored path and the Firebase or
            // pending-store path.
            getInstance().logEvent(
                    eventData.getScreenName(),
                    eventData.getEventAction(),
                    eventData.getEventName(),
                    extras != null ? extras.toString() : "");
        }

        /**
         * A JSONException, such as from a NaN Float, is printed and the key is skipped.
         */
        private void putRaw(String key, Object value) {
            try {
                getExtras().put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Created only on the first put, so a builder with no extras sends an empty label.
         */
        private JSONObject getExtras() {
            if (extras == null)
                extras = new JSONObject();
            return extras;
        }
    }


    /**
     * Only the tenth call in a process writes the count to KeyboardUsagePrefs; later calls keep
     * counting without writing again.
     */
    public void incrementLaunchCount() {
        ++launchCount;

        if (launchCount == 10) {
            KeyboardUsagePrefs.getInstance().setFontTypedWordCount(launchCount);
            SharedPreferences.Editor editor = KeyboardUsagePrefs.getInstance().getEditor();
            // apply writes the staged value to disk asynchronously.
            editor.apply();
        }
    }

    /**
     * Every tenth call emits one event with label 10 and resets the count. The event is chosen by
     * the flag passed on that tenth call only.
     */
    public void logSuggestionDrawerShown(boolean isNoDrawerHeadShown) {
        ++suggestionDrawerCount;

        if (suggestionDrawerCount == 10) {
            suggestionDrawerCount = 0;

            if (isNoDrawerHeadShown)
                logEventAt("keyboard view", "Suggestion drawer no head shown", "suggestion_drawer_no_head_shown", "10", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
            else
                logEventAt("keyboard view", "Sticker suggestion shown count", "sticker_suggestion_shown", "10", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
        }
    }

    public void logBannerViewed(long id) {
        bannerViewIds.put(id);

        // Ids are sent in batches of 10 as a JSON array label, such as [5,8,...], and a fresh
        // array starts the next batch.
        if (bannerViewIds.length() == 10) {
            logEventAt("Bobble store screen", "Sticker pack banner viewed", "sticker_pack_banner_viewed", bannerViewIds.toString(), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
            bannerViewIds = new JSONArray();
        }
    }

    public void logGifPreviewSeen(long id) {
        gifPreviewIds.put(id);

        // Same batching as logBannerViewed, but in batches of 5.
        if (gifPreviewIds.length() == 5) {
            logEventAt("GIf store screen", "Unlocked gif packs preview seen", "unlocked_gif_packs_preview_seen", gifPreviewIds.toString(), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
            gifPreviewIds = new JSONArray();
        }
    }

    public void logStoryViewed(long id) {
        storyViewIds.put(id);

        // Same batching as logBannerViewed, in batches of 10.
        if (storyViewIds.length() == 10) {
            logEventAt("Feed screen", "Story viewed", "story_viewed", storyViewIds.toString(), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
            storyViewIds = new JSONArray();
        }
    }

    public void logImpression(long id, String language, Context context, boolean isBuggy) {
        try {
            if (context == null) {
                context = BobbleApp.getInstance().getApplicationContext();
            }
            String lang = BobbleApp.getInstance().getSettings().languageCode().get();

            // The grouping key comes from the stored language setting, unless the language
            // argument is null or empty, which forces en. An empty stored setting also falls back
            // to en.
            if (language == null || language.isEmpty()) {
                language = "en";
                lang = "en";
            } else if (lang.isEmpty()) {
                lang = "en";
            }

            // The first id for a language creates its list, and the size check runs only in the
            // else branch. Tracing it: ids 1 and 2 grow the list to size 2, id 3 reaches 3 and
            // emits, and id 4 starts the next group at size 1.
            if (!suggestionImpressions.containsKey(lang)) {
                ArrayList<Long> impressionIds = new ArrayList<Long>();
                impressionIds.add(id);
                suggestionImpressions.put(lang, impressionIds);
            } else {
                ArrayList<Long> impressions = suggestionImpressions.get(lang);
                impressions.add(id);
                suggestionImpressions.put(lang, impressions);

                if (impressions.size() == 3) {
                    // Ids are joined with commas and no trailing comma, for example 11,12,13.
                    String impressionIds = "";
                    for (int index = 0; index < impressions.size(); ++index) {
                        if (index == impressions.size() - 1) {
                            impressionIds += impressions.get(index);
                        } else {
                            impressionIds += impressions.get(index) + ",";
                        }
                    }

                    // A new empty list replaces the sent one, so the next id goes to the else
                    // branch and starts counting from 1.
                    suggestionImpressions.put(lang, new ArrayList<Long>());

                    // isBuggy picks the event, and the language key is appended to its name, for
                    // example gif_impressions_en.
                    if (isBuggy)
                        logEventAt("Impressions suggestion drawer", "Buggy impressions", "buggy_impressions_" + lang, impressionIds, System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                    else
                        logEventAt("Impressions suggestion drawer", "Gif impressions", "gif_impressions_" + lang, impressionIds, System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logStoryImpression(long id) {
        storyImpressionTimes.add(id);

        // Sends story ids in groups of three as a comma-joined label, for example 7,9,12, and then
        // starts a new list.
        if (storyImpressionTimes.size() == 3) {
            String impressionIds = "";
            for (int index = 0; index < storyImpressionTimes.size(); ++index) {
                if (index == storyImpressionTimes.size() - 1) {
                    impressionIds += String.valueOf(storyImpressionTimes.get(index));
                } else {
                    impressionIds += String.valueOf(storyImpressionTimes.get(index)) + ",";
                }
            }

            storyImpressionTimes = new ArrayList<Long>();

            logEventAt("Impressions application", "Story impressions", "story_impressions", impressionIds, System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
        }
    }

    public int getRenderCount() {
        return renderCount;
    }

    /**
     * Adds to the running total; logKeyboardCloseTime later reads it and resets it.
     */
    public void addRenderCount(int count) {
        this.renderCount += count;
    }

    public void resetRenderCount() {
        this.renderCount = 0;
    }

    private int getBatteryLevel(Context context) {
        // Registering a null receiver for this sticky broadcast returns the last battery intent
        // without registering anything.
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (batteryIntent == null)
            return -1;

        double level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        double scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // A -1 from missing extras, or a zero value, gives -1 instead of a division result.
        if (level <= 0 || scale <= 0)
            return -1;

        // Level 45 of scale 50 gives 0.9 times 100, which is 90.
        return (int) ((level / scale) * 100);
    }

    /**
     * The callback putObject uses to write a value's fields into a fresh JSONObject. It may throw
     * JSONException, which putObject swallows.
     */
    public interface JsonPopulator<T> {
        void populate(T value, JSONObject jsonObject) throws JSONException;
    }
}
