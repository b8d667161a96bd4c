/*
 * Makes threads that set their own Android scheduling priority to a fixed value before running
 * their task.
 */
package hindi.keyboard.hindi.stickers.app.s;

import java.util.concurrent.ThreadFactory;

public class PriorityThreadFactory implements ThreadFactory {

    private final int priority;

    public PriorityThreadFactory(int priority) {
        this.priority = priority;
    }

    @Override
    public Thread newThread(final Runnable r) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // setThreadPriority acts on the calling thread, so it runs inside the new thread;
                // if it throws, the task still runs at the default priority.
                try {
                    android.os.Process.setThreadPriority(priority);
                } catch (Throwable t){
                }
                r.run();
            }
        };
        return new Thread(runnable);
    }

}
