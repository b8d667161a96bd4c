/*
 * Checks the ExecutorSupplier from ExecutorSingleton: a task on its main executor runs on the main
 * looper's thread, and a task on its lightweight pool runs on another thread.
 */
package hindi.keyboard.hindi.stickers.app.s;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The executors' names: those whose callers build Handlers and update adapters run their work on
 * the main thread, those for disk and network work off it.
 */
@RunWith(RobolectricTestRunner.class)
public class ExecutorSupplierTest {

    @Test
    public void eachNameRunsItsWorkWhereItsCallersNeed() throws Exception {
        ExecutorSupplier supplier = ExecutorSingleton.getInstance().getSupplier();
        for (Executor main : new Executor[]{supplier.getMainExecutor()}) {
            Thread[] ran = new Thread[1];
            // The one-slot array lets the lambda record the thread it ran on.
            main.execute(() -> ran[0] = Thread.currentThread());
            // Idling the main looper runs the posted task before the thread is compared.
            shadowOf(Looper.getMainLooper()).idle();
            assertSame(Looper.getMainLooper().getThread(), ran[0]);
        }
        for (ExecutorService background : new ExecutorService[]{supplier.getLightweightPool()}) {
            // get() waits for the task and returns the thread that ran it.
            assertNotSame(Looper.getMainLooper().getThread(), background.submit(Thread::currentThread).get());
        }
    }
}
