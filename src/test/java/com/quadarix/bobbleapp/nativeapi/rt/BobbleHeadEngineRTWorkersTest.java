package com.quadarix.bobbleapp.nativeapi.rt;

import static org.junit.Assert.assertEquals;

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

import java.util.function.BooleanSupplier;

/** The head engines' worker threads, over the native engine's stand-in (stubs/native). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BobbleHeadEngineRTWorkersTest {

    @Before
    public void loadEngine() {
        new BobbleAPI(RuntimeEnvironment.getApplication()).init();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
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
}
