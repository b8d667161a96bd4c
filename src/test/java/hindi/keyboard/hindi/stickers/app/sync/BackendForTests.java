package hindi.keyboard.hindi.stickers.app.sync;

import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.Callable;

import stubserver.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * One backend stand-in per Robolectric sandbox, on 127.0.0.1 and a free port; api.ApiEndPoint reads
 * its address from app.api.host when it is first loaded in a sandbox, so TestBobbleApp starts it
 * before the app's code runs there.
 */
public final class BackendForTests {

    private static BackendServer backend;

    public static synchronized BackendServer start() throws IOException {
        if (backend == null) {
            backend = BackendServer.start(0);
            System.setProperty("app.api.host", backend.baseUrl());
        }
        return backend;
    }

    /** Runs the main looper (where answers are delivered) until the condition holds or 60 s pass (a loaded machine serves the test backend slowly). */
    public static boolean await(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    private BackendForTests() {
    }
}
