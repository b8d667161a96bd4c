/*
 * Builds each executor once in the constructor and returns the same instance from every getter.
 * The CPU pool and the BoundedExecutor are sized by the processor count, the network and disk
 * pools get two threads each, and all four share one background-priority thread factory; the main
 * executor posts work to the UI thread.
 */
package hindi.keyboard.hindi.stickers.app.s;

import android.os.Process;

import java.util.concurrent.Executor;
import java.util.concurrent.ThreadFactory;

public class DefaultExecutorSupplier implements ExecutorSupplier {

    /**
     * Read once at class load; on an 8-core device the CPU pool gets 8 threads and BoundedExecutor
     * receives 8 as well.
     */
    public static final int processorCount = Runtime.getRuntime().availableProcessors();
    private final CpuPool mCpuPool;
    private final NetworkPool mNetworkPool;
    private final DiskPool mDiskPool;
    private final Executor mMainExecutor;
    private final BoundedExecutor mLightweightPool;

    public DefaultExecutorSupplier() {
        ThreadFactory backgroundPriorityThreadFactory = new PriorityThreadFactory(Process.THREAD_PRIORITY_BACKGROUND);

        mCpuPool = new CpuPool(processorCount, backgroundPriorityThreadFactory);
        mNetworkPool = new NetworkPool(2, backgroundPriorityThreadFactory);
        mDiskPool = new DiskPool(2, backgroundPriorityThreadFactory);
        mMainExecutor = new MainThreadExecutor();
        mLightweightPool = new BoundedExecutor(processorCount, backgroundPriorityThreadFactory);
    }

    @Override
    public CpuPool getCpuPool() {
        return mCpuPool;
    }

    @Override
    public NetworkPool getNetworkPool() {
        return mNetworkPool;
    }

    @Override
    public DiskPool getDiskPool() {
        return mDiskPool;
    }

    @Override
    public Executor getMainExecutor() {
        return mMainExecutor;
    }

    @Override
    public BoundedExecutor getLightweightPool() {
        return mLightweightPool;
    }
}
