package hindi.keyboard.hindi.stickers.app.executors;

import hindi.keyboard.hindi.stickers.app.s.ExecutorSingleton;

/**
 * Another name some screens use for ExecutorSingleton.
 */
public final class ExecutorSupplier {

    private ExecutorSupplier() {
    }

    public static ExecutorSingleton getInstance() {
        return ExecutorSingleton.getInstance();
    }
}
