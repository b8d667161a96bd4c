package hindi.keyboard.hindi.stickers.app.s;

import java.util.concurrent.Executor;

/**
 * Source of the executors used for CPU, network, disk, main-thread and lightweight work.
 */
public interface ExecutorSupplier {
    CpuPool getCpuPool();
    NetworkPool getNetworkPool();
    DiskPool getDiskPool();
    Executor getMainExecutor();
    BoundedExecutor getLightweightPool();

    /** The pool for general background work. */
    default BoundedExecutor forBackgroundTasks() {
        return getLightweightPool();
    }

    default Executor forMainThreadTasks() {
        return getMainExecutor();
    }

    // Other names the code uses for the two above, each as its callers need.

    default BoundedExecutor getBackgroundExecutor() {
        return forBackgroundTasks();
    }

    default BoundedExecutor backgroundExecutor() {
        return forBackgroundTasks();
    }

    default BoundedExecutor background() {
        return forBackgroundTasks();
    }

    default BoundedExecutor getExecutor() {
        return forBackgroundTasks();
    }

    default BoundedExecutor getTaskExecutor() {
        return forBackgroundTasks();
    }

    /** Its callers hand results to the suggestion views and their adapter: the main thread. */
    default Executor forLightWeightBackgroundTasks() {
        return forMainThreadTasks();
    }

    default BoundedExecutor getCallableExecutor() {
        return forBackgroundTasks();
    }

    /** Its caller updates the GIF pager's adapter and posts with a Handler: the main thread. */
    default Executor getDiskExecutor() {
        return forMainThreadTasks();
    }

    default BoundedExecutor getTaskScheduler() {
        return forBackgroundTasks();
    }

    default BoundedExecutor taskExecutor() {
        return forBackgroundTasks();
    }

    default BoundedExecutor getRxScheduler() {
        return forBackgroundTasks();
    }

    default Executor getMainThreadExecutor() {
        return forMainThreadTasks();
    }

    default Executor mainThread() {
        return forMainThreadTasks();
    }

    default Executor mainThreadExecutor() {
        return forMainThreadTasks();
    }
}
