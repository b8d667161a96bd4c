/*
 * Fixed-size pool for sticker render tasks: core and maximum size are both the given thread count
 * and the queue is unbounded, so surplus tasks wait instead of adding threads. submit wraps each
 * task in a FutureTask and returns it so callers can wait on it or cancel it.
 */
package hindi.keyboard.hindi.stickers.app.s;

import hindi.keyboard.hindi.stickers.app.animation2.StickerRenderTask;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CpuPool extends ThreadPoolExecutor {
    CpuPool(int cores, ThreadFactory threadFactory) {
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
        // Only StickerRenderTask instances may be submitted; any other Runnable fails this cast
        // with ClassCastException before anything is queued.
        CpuFutureTask task = new CpuFutureTask((StickerRenderTask) runnable);
        execute(task);
        return task;
    }

    private static final class CpuFutureTask extends FutureTask<StickerRenderTask> {
        private final StickerRenderTask task;
        public CpuFutureTask(StickerRenderTask runnable) {
            super(runnable, null);
            task = runnable;
        }
    }
}
