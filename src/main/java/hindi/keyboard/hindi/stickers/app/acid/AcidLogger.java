/*
 * Holds one lazily created instance that owns a HandlerThread, which startThread and stopThread
 * start and stop.
 */
package hindi.keyboard.hindi.stickers.app.acid;

import android.content.Context;
import android.os.HandlerThread;

/**
 * The logger of the anonymous chat data. The server's disableAnonymousChatData starts and stops its
 * own thread; the general event logger (BobbleEventLogger) keeps running either way.
 */
public final class AcidLogger {

    private static AcidLogger instance;

    private HandlerThread thread;

    private AcidLogger() {
    }

    /**
     * The context is not used; the lock ensures that only one instance is ever created.
     */
    public static synchronized AcidLogger getInstance(Context context) {
        if (instance == null) {
            instance = new AcidLogger();
        }
        return instance;
    }

    public synchronized void startThread() {
        // A thread that has been quit cannot be started again, so a new one is made here.
        if (thread == null || !thread.isAlive()) {
            thread = new HandlerThread("AcidLoggerThread");
            thread.start();
        }
    }

    public synchronized void stopThread() {
        if (thread != null && thread.isAlive()) {
            // quitSafely lets messages that are already due run before the looper stops. The dead
            // thread stays in the field until startThread replaces it.
            thread.quitSafely();
        }
    }
}
