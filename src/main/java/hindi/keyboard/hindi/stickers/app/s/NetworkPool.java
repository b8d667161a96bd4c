/*
 * Fixed-size pool for GifRequestRunnable work: core and maximum size are the same thread count and
 * the queue is unbounded, so pending tasks wait rather than spawn threads. submit wraps each task
 * in a FutureTask and returns it for waiting or cancelling.
 */
package hindi.keyboard.hindi.stickers.app.s;

import hindi.keyboard.hindi.stickers.app.animation2.GifRequestRunnable;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class NetworkPool extends ThreadPoolExecutor {
    NetworkPool(int cores, ThreadFactory threadFactory) {
        super(cores, // Initial pool size
                cores, // Max pool size
                0, // Time to wait before killing excessive threads
                TimeUnit.MILLISECONDS, // Time unit for the TTL
                new LinkedBlockingQueue<Runnable>(), // Work Queue
                threadFactory // Thread factory
        );
    }

    @Override
    public Future<?> submit(Runnable runnable) {
        // The cast requires a GifRequestRunnable; any other Runnable throws ClassCastException
        // here and is never queued.
        NetworkFutureTask task = new NetworkFutureTask((GifRequestRunnable) runnable);
        execute(task);
        return task;
    }

    private static final class NetworkFutureTask extends FutureTask<GifRequestRunnable> {
        private final GifRequestRunnable task;
        public NetworkFutureTask(GifRequestRunnable runnable) {
            super(runnable, null);
            task = runnable;
        }
    }
}
