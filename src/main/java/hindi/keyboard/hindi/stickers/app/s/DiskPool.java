/*
 * Fixed-size pool for GifRequestRunnable2 work: the thread count is both core and maximum size and
 * the queue is unbounded, so extra tasks queue rather than grow the pool. submit wraps each task
 * in a FutureTask and hands that back for waiting or cancelling.
 */
package hindi.keyboard.hindi.stickers.app.s;

import hindi.keyboard.hindi.stickers.app.animation2.GifRequestRunnable2;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DiskPool extends ThreadPoolExecutor {
    DiskPool(int cores, ThreadFactory threadFactory) {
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
        // The cast requires a GifRequestRunnable2; any other Runnable throws ClassCastException
        // here and is never queued.
        DiskFutureTask task = new DiskFutureTask((GifRequestRunnable2) runnable);
        execute(task);
        return task;
    }

    private static final class DiskFutureTask extends FutureTask<GifRequestRunnable2> {
        private final GifRequestRunnable2 task;
        public DiskFutureTask(GifRequestRunnable2 runnable) {
            super(runnable, null);
            task = runnable;
        }
    }
}
