package hindi.keyboard.hindi.stickers.app.core;

import hindi.keyboard.hindi.stickers.app.s.ExecutorSingleton;
import hindi.keyboard.hindi.stickers.app.s.ExecutorSupplier;

/**
 * The app's core services, under the name the face editor uses: the executors of ExecutorSingleton.
 */
public final class BobbleCore {

    private static final BobbleCore INSTANCE = new BobbleCore();

    private BobbleCore() {
    }

    public static BobbleCore getInstance() {
        return INSTANCE;
    }

    public ExecutorSupplier getSupplier() {
        return ExecutorSingleton.getInstance().getSupplier();
    }
}
