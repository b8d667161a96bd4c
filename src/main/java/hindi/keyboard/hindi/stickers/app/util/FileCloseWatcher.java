/*
 * Wraps the platform file observer and calls the listener back on every close of the watched path,
 * whether the file was written or only read.
 */
package hindi.keyboard.hindi.stickers.app.util;

import android.os.FileObserver;

/**
 * Tells its listener when a file it watches has been closed (for example a video once recorded).
 */
public class FileCloseWatcher extends FileObserver {

    public interface CloseListener {
        void onFileClosed();
    }

    private final CloseListener listener;

    public FileCloseWatcher(String path, int mask, CloseListener listener) {
        super(path, mask);
        this.listener = listener;
    }

    @Override
    public void onEvent(int event, String path) {
        // The mask given to the constructor decides which events arrive; only close events pass
        // this check.
        if ((event & (CLOSE_WRITE | CLOSE_NOWRITE)) != 0) {
            listener.onFileClosed();
        }
    }
}
