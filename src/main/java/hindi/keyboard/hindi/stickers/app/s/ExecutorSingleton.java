/*
 * Lazily creates one shared holder whose DefaultExecutorSupplier, and so whose pools, every
 * getInstance caller uses.
 */
package hindi.keyboard.hindi.stickers.app.s;

public class ExecutorSingleton {

    private static ExecutorSingleton sInstance;
    private final ExecutorSupplier mExecutorSupplier;

    private ExecutorSingleton() {
        mExecutorSupplier = new DefaultExecutorSupplier();
    }

    public static ExecutorSingleton getInstance() {
        if (sInstance == null) {
            synchronized (ExecutorSingleton.class) {
                // Rechecked under the lock so two threads that both saw null do not each build a
                // supplier with its own pools.
                if (sInstance == null) {
                    sInstance = new ExecutorSingleton();
                }
            }
        }
        return sInstance;
    }

    public ExecutorSupplier getSupplier() {
        return mExecutorSupplier;
    }
}
