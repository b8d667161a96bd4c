package hindi.keyboard.hindi.stickers.app.analytics2;

import android.content.Context;

import hindi.keyboard.hindi.stickers.app.database.AnalyticsEvent;
import hindi.keyboard.hindi.stickers.app.database.repository.LogEventsRepository;

/**
 * The events kept in the local database (the LOG_EVENTS table).
 */
public class AnalyticsDatabase {

    private static AnalyticsDatabase instance;

    private AnalyticsDatabase() {
    }

    public static synchronized AnalyticsDatabase getDatabase(Context context) {
        if (instance == null) {
            instance = new AnalyticsDatabase();
        }
        return instance;
    }

    public void insertEvent(AnalyticsEvent event) {
        LogEventsRepository.getDao().insert(event);
    }
}
