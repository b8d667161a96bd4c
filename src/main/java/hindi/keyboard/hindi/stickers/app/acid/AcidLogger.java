package hindi.keyboard.hindi.stickers.app.acid;

import android.content.Context;

import hindi.keyboard.hindi.stickers.app.analytics2.BobbleEventLogger;

/**
 * Another name the code uses for the BobbleEventLogger, which writes and sends the events.
 */
public final class AcidLogger {

    private AcidLogger() {
    }

    public static BobbleEventLogger getInstance(Context context) {
        return BobbleEventLogger.getInstance(context);
    }
}
