package hindi.keyboard.hindi.stickers.app.analytics;

/**
 * Another name some screens use for the EventTracker.
 */
public final class AnalyticsLogger {

    private AnalyticsLogger() {
    }

    public static EventTracker getInstance() {
        return EventTracker.getInstance();
    }
}
