package hindi.keyboard.hindi.stickers.app.executors;

import hindi.keyboard.hindi.stickers.app.s.ExecutorSingleton;
import hindi.keyboard.hindi.stickers.app.s.ExecutorSupplier;

/**
 * Another name some screens use for the executors of ExecutorSingleton.
 */
public final class AppExecutors {

    private static final AppExecutors INSTANCE = new AppExecutors();

    private AppExecutors() {
    }

    public static AppExecutors getInstance() {
        return INSTANCE;
    }

    public ExecutorSupplier pool() {
        return ExecutorSingleton.getInstance().getSupplier();
    }
}
