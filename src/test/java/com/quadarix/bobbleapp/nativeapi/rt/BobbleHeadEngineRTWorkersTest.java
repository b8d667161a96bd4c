package com.quadarix.bobbleapp.nativeapi.rt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.opengl.EGL14;

import com.quadarix.bobbleapp.nativeapi.api.BobbleAPI;
import com.quadarix.bobbleapp.nativeapi.graphics.BobbleGraphicsContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The head engines' worker threads, over the native engine's stand-in (stubs/native). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BobbleHeadEngineRTWorkersTest {

    private final CountDownLatch busy = new CountDownLatch(1);
    private final CountDownLatch hold = new CountDownLatch(1);

    @Before
    public void loadEngine() {
        new BobbleAPI(RuntimeEnvironment.getApplication()).init();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
    }

    /** Runs the call on a thread of its own and returns once that thread waits for its answer. */
    private static <T> FutureTask<T> callAndWait(Callable<T> call) throws InterruptedException {
        FutureTask<T> task = new FutureTask<>(call);
        Thread caller = new Thread(task);
        caller.setDaemon(true);
        caller.start();
        waitFor(() -> caller.getState() == Thread.State.WAITING);
        return task;
    }

    /** Called on a worker: lets the test know it is there, and keeps it there until hold opens. */
    private void holdWorker() {
        busy.countDown();
        try {
            hold.await();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void stoppedEngineReleasesItsGraphicsContext() throws Exception {
        BobbleHeadEngineRTAsync engine = new BobbleHeadEngineRTAsync();
        engine.start();
        BobbleGraphicsContext context = engine.getSharedContext();

        engine.stop();
        waitFor(() -> engine.getSharedContext() == null);

        assertEquals(EGL14.EGL_NO_CONTEXT, context.getNativeContext());
    }

    @Test
    public void stoppedServerEngineReleasesItsGraphicsContext() throws Exception {
        BobbleServerHeadEngineRTAsync engine = new BobbleServerHeadEngineRTAsync();
        engine.start();
        BobbleGraphicsContext context = engine.getSharedContext();

        engine.stop();
        waitFor(() -> engine.getSharedContext() == null);

        assertEquals(EGL14.EGL_NO_CONTEXT, context.getNativeContext());
    }

    @Test
    public void getHeadQueuedBehindStopReturnsNull() throws Exception {
        // The async engine is never started, so no answer comes; its getImage keeps the sync worker
        // inside the first request until stop() and a second getHead are queued behind it.
        BobbleHeadEngineRTSync sync = new BobbleHeadEngineRTSync(new BobbleHeadEngineRTAsync() {
            @Override
            public void getImage(BobbleHeadEngineRTAsyncCallbackHandler callbackHandler) {
                holdWorker();
            }
        });
        sync.start();
        BobbleHeadEngineRTSync.HeadCreationData data = new BobbleHeadEngineRTSync.HeadCreationData();
        data.skip = true;
        FutureTask<?> first = callAndWait(() -> sync.getHead(data));
        busy.await(10, TimeUnit.SECONDS);

        sync.stop();
        FutureTask<?> second = callAndWait(() -> sync.getHead(data));
        hold.countDown();

        assertNull(second.get(10, TimeUnit.SECONDS));
        assertNull(first.get(10, TimeUnit.SECONDS));
    }

    @Test
    public void serverGetHeadQueuedBehindStopReturnsNull() throws Exception {
        // As above, with the server head engine.
        BobbleServerHeadEngineRTSync sync = new BobbleServerHeadEngineRTSync(new BobbleServerHeadEngineRTAsync() {
            @Override
            public void getImage(BobbleServerHeadEngineRTAsyncCallbackHandler handler) {
                holdWorker();
            }
        });
        sync.start();
        BobbleServerHeadEngineRTSync.HeadCreationData data = new BobbleServerHeadEngineRTSync.HeadCreationData();
        FutureTask<?> first = callAndWait(() -> sync.getHead(data));
        busy.await(10, TimeUnit.SECONDS);

        sync.stop();
        FutureTask<?> second = callAndWait(() -> sync.getHead(data));
        hold.countDown();

        assertNull(second.get(10, TimeUnit.SECONDS));
        assertNull(first.get(10, TimeUnit.SECONDS));
    }

    @Test
    public void getHeadImageQueuedBehindStopIsAnswered() throws Exception {
        BobbleHeadEngineRT2 engine = new BobbleHeadEngineRT2();
        engine.start();
        // Keeps the worker inside this update until stop() and getHeadImage are queued.
        engine.updateHeadImage(new BobbleHeadEngineRT2.EngineData() {
            @Override
            boolean isChangeOriginalImage() {
                holdWorker();
                return false;
            }
        });
        busy.await(10, TimeUnit.SECONDS);

        engine.stop();
        FutureTask<BobbleHeadEngineRT2.HeadImageData> head = callAndWait(() -> engine.getHeadImage(new BobbleHeadEngineRT2.EngineData()));
        hold.countDown();

        assertFalse(head.get(10, TimeUnit.SECONDS).hasError());
    }
}
