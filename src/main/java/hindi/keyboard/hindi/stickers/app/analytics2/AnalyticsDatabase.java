package hindi.keyboard.hindi.stickers.app.analytics2;

import android.content.Context;

import hindi.keyboard.hindi.stickers.app.database.AnalyticsEvent;

/**
 * Where the events go: the event logger, which writes them to its log file and sends that to the
 * server.
 */
public class AnalyticsDatabase {

    private static AnalyticsDatabase instance;

    private final Context context;

    private AnalyticsDatabase(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AnalyticsDatabase getDatabase(Context context) {
        if (instance == null) {
            instance = new AnalyticsDatabase(context);
        }
        return instance;
    }

    public void insertEvent(AnalyticsEvent event) throws Exception {
        BobbleEventLogger.getInstance(context).logEvent(event);
    }
}
