/*
 * Runs each Runnable later on the Android main thread by posting it to a Handler on the main
 * Looper; execute returns at once without waiting for the work to finish.
 */
package hindi.keyboard.hindi.stickers.app.s;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class MainThreadExecutor implements Executor {
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(Runnable r) {
        handler.post(r);
    }
}
