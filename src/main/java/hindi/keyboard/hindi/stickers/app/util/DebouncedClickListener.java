/*
 * Drops repeat clicks; subclasses act in onDebounceClick, which onClick calls only for clicks that
 * pass the interval check.
 */
package hindi.keyboard.hindi.stickers.app.util;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that ignores a click coming sooner than the interval after the last one it
 * passed on.
 */
public abstract class DebouncedClickListener implements View.OnClickListener {

    private static final long DEFAULT_INTERVAL = 600L;

    private final long interval;
    private long lastClickTime;

    public DebouncedClickListener() {
        this(DEFAULT_INTERVAL);
    }

    public DebouncedClickListener(long interval) {
        this.interval = interval;
    }

    public abstract void onDebounceClick(View view);

    @Override
    public void onClick(View view) {
        long now = SystemClock.elapsedRealtime();
        // Zero means no click has passed yet. With the 600 ms default, clicks at 1000, 1400 and
        // 1700 ms pass, drop, then pass, because a dropped click never moves lastClickTime.
        if (lastClickTime != 0 && now - lastClickTime < interval) {
            return;
        }
        lastClickTime = now;
        onDebounceClick(view);
    }
}
