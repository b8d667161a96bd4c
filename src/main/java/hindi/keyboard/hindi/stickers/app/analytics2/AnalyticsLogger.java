package hindi.keyboard.hindi.stickers.app.analytics2;

/**
 * Another name some screens use for the EventLogger.
 */
public final class AnalyticsLogger {

    private AnalyticsLogger() {
    }

    public static final EventLogger INSTANCE = EventLogger.instance;
}
