/*
 * Collects transliteration load times in batches of twenty and reports each batch's truncated
 * integer average to EventTracker as "20_" followed by the average. logSuccess fills the array
 * under mLock; on the twentieth value it sends the event and allocates a fresh array. reset
 * allocates the array first, when getInstance builds the shared instance.
 */
package com.android.inputmethod.EventLogger;

import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.util.Constants;

public class TransliterationTimeLogger {

    private static final int MAX_EVENT_LIMIT = 20;
    private Long[] transliterationInitTime;
    private int successCount;

    private Object mLock = new Object();

    private static TransliterationTimeLogger sInstance;
    public static TransliterationTimeLogger getInstance() {
        synchronized (TransliterationTimeLogger.class) {
            if (sInstance == null) {
                sInstance = new TransliterationTimeLogger();
                sInstance.reset();
            }
        }
        return sInstance;
    }

    private TransliterationTimeLogger() {
    }

    public void logSuccess(Long loadTimeInMillis) {
        synchronized (mLock) {
            transliterationInitTime[successCount++] = loadTimeInMillis;
            if (successCount >= MAX_EVENT_LIMIT) {
                sendAverageInitTime();
                resetSuccessTimeLogger();
            }
        }
    }

    private void reset() {
        if (sInstance != null) {
            sInstance.resetSuccessTimeLogger();
        }
    }

    private void sendAverageInitTime() {
        EventTracker.getInstance().logEventAt(
                "ERROR LOG",
                "Transliteration Average Init Complete Time",
                "transliteration_average_init_complete_time",
                MAX_EVENT_LIMIT + "_" + getAverageDownloadTime(),
                System.currentTimeMillis() / 1000,
                Constants.StepCount.THREE
        );
    }

    /**
     * Reads all twenty slots, so each must be non-null or unboxing throws NullPointerException.
     * For example, a sum of 2010 divides down to 100.
     */
    private Long getAverageDownloadTime() {
        Long result = 0L;
        for (int i = 0; i < MAX_EVENT_LIMIT; i++) {
            result += transliterationInitTime[i];
        }

        return result / MAX_EVENT_LIMIT;
    }

    public void resetSuccessTimeLogger() {
        successCount = 0;
        transliterationInitTime = new Long[MAX_EVENT_LIMIT];
    }
}
