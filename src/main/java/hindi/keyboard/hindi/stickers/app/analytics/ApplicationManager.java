package hindi.keyboard.hindi.stickers.app.analytics;

/**
 * Another name some keyboard views use for the AppWhitelist.
 */
public final class ApplicationManager {

    private ApplicationManager() {
    }

    public static AppWhitelist getInstance() {
        return AppWhitelist.getInstance();
    }
}
