/*
 * Declares the five executors a supplier must provide: CPU, network, disk, main-thread and
 * lightweight.
 */
package hindi.keyboard.hindi.stickers.app.s;

import java.util.concurrent.Executor;

public interface ExecutorSupplier {
    CpuPool getCpuPool();
    NetworkPool getNetworkPool();
    DiskPool getDiskPool();
    Executor getMainExecutor();
    BoundedExecutor getLightweightPool();
}
