/*
 * Increments the app-open counter kept in the settings.
 */
package hindi.keyboard.hindi.stickers.app.util;

import hindi.keyboard.hindi.stickers.app.BobbleApp;

/**
 * Work done at each start of the app, before its first screen.
 */
public final class StartupTasks {

    private StartupTasks() {
    }

    /** Counts the start. */
    public static void run() {
        BobbleApp app = BobbleApp.getInstance();
        // Each call adds one to the stored count, for example 4 becomes 5.
        app.getSettings().appOpenedCount().put(app.getSettings().appOpenedCount().get() + 1);
    }
}
