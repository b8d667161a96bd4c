/*
 * Hands out named single-thread executors from a static concurrent map; executors are made on
 * first use, and stored ones are never removed or shut down here.
 */
package com.android.inputmethod.latin.utils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One single-thread executor per name, so the tasks of one name run in order.
 */
public final class ExecutorUtils {
    private static final ConcurrentHashMap<String, ExecutorService> sExecutors = new ConcurrentHashMap<>();

    private ExecutorUtils() {
    }

    public static ExecutorService getExecutor(final String name) {
        ExecutorService executor = sExecutors.get(name);
        if (null == executor) {
            executor = Executors.newSingleThreadExecutor();
            // Two threads may both miss the get; putIfAbsent stores only one executor, and the
            // loser shuts its own unused one down and returns the stored one.
            final ExecutorService previous = sExecutors.putIfAbsent(name, executor);
            if (null != previous) {
                executor.shutdown();
                executor = previous;
            }
        }
        return executor;
    }
}
