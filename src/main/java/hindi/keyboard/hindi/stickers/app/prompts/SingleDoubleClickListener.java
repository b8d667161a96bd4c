/*
 * Tells single taps from double taps by counting clicks over a delay window, 200 ms by default,
 * and reporting once to a ClickCallback. Each click raises a shared counter and posts a delayed
 * check on the handler's thread; the first check to run reports a single click for a count of one
 * or a double click for two, then resets the counter to zero, so later checks from the same burst
 * report nothing.
 */
package hindi.keyboard.hindi.stickers.app.prompts;

import android.os.Handler;
import android.view.View;

import hindi.keyboard.hindi.stickers.app.listeners.ClickCallback;

public class SingleDoubleClickListener implements View.OnClickListener {
    /**
     * Bound to the Looper of the thread that builds the listener, where every delayed check runs.
     */
    private final Handler handler = new Handler();
    private long delayMs;
    private boolean clicking = false;
    private int clickCount;
    private final ClickCallback listener;

    public SingleDoubleClickListener(ClickCallback singleDoubleClickListener, long delay) {
        listener = singleDoubleClickListener;
        delayMs = delay;
    }

    public SingleDoubleClickListener(ClickCallback singleDoubleClickListener) {
        this(singleDoubleClickListener, 200L);
        delayMs = 200L;
    }

    public void onClick(final View view) {
        try {
            // clicking is set and cleared within the same call, so every click passes here and
            // posts its own delayed check.
            if (!clicking) {
                clicking = true;
                clickCount++;

                handler.postDelayed(new Runnable() {
                    public final void run() {
                        if (listener != null) {
                            // Three or more clicks in one window match neither case and are
                            // discarded when the counter resets.
                            if (clickCount == 2) {
                                listener.onDoubleClick(view);
                            }

                            if (clickCount == 1) {
                                listener.onSingleClick(view);
                            }

                            clickCount = 0;
                        }
                    }
                }, delayMs);

                clicking = false;
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
