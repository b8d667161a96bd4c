/*
 * Runs submitted work on a fixed number of threads, with extra tasks waiting in an unbounded
 * queue; submitTask returns the Future from the standard submit.
 */
package hindi.keyboard.hindi.stickers.app.s;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * General pool for short background tasks: at most the given number of threads, the rest of the
 * tasks wait in an unbounded queue. Idle threads end after a minute.
 */
public class BoundedExecutor extends ThreadPoolExecutor {

    public BoundedExecutor(int threads, ThreadFactory threadFactory) {
        super(threads, threads, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), threadFactory);
        // Without this, the core threads, which here are all the threads, would never end when
        // idle, so the one-minute timeout would not apply.
        allowCoreThreadTimeOut(true);
    }

    public <T> Future<T> submitTask(Callable<T> task) {
        return submit(task);
    }
}
