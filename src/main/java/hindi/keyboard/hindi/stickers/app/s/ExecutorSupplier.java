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

    // The buggy GIFs' adapter (adapters2/BuggyAdapter, issue 18's file) still calls these two names of getLightweightPool.

    default BoundedExecutor forBackgroundTasks() {
        return getLightweightPool();
    }

    default BoundedExecutor backgroundExecutor() {
        return getLightweightPool();
    }
}
