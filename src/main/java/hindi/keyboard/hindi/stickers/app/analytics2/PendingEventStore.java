package hindi.keyboard.hindi.stickers.app.analytics2;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.database.AnalyticsEvent;

/**
 * Events held back until they may be sent (the user has not accepted the privacy policy yet, or
 * event sync is off), kept as JSON.
 */
public class PendingEventStore {

    private static final String KEY = "pending_events";
    private static PendingEventStore instance;

    private final SharedPreferences prefs;

    private PendingEventStore() {
        prefs = BobbleApp.getInstance().openPreferences(BobbleApp.getInstance(), "pending_events", Context.MODE_PRIVATE);
    }

    public static synchronized PendingEventStore getInstance() {
        if (instance == null) {
            instance = new PendingEventStore();
        }
        return instance;
    }

    public synchronized List<AnalyticsEvent> getPendingEvents() {
        List<AnalyticsEvent> events = BobbleApp.getInstance().getGson().fromJson(prefs.getString(KEY, "[]"), new TypeToken<List<AnalyticsEvent>>() {}.getType());
        return events != null ? events : new ArrayList<AnalyticsEvent>();
    }

    public synchronized void insertPendingEvent(AnalyticsEvent event) {
        List<AnalyticsEvent> events = getPendingEvents();
        events.add(event);
        prefs.edit().putString(KEY, BobbleApp.getInstance().getGson().toJson(events)).apply();
    }

    public synchronized void clearPendingEvents() {
        prefs.edit().remove(KEY).apply();
    }
}
