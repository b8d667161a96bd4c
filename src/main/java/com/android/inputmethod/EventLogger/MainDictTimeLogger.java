/*
 * Batches dictionary load times and initialization calls in fives and reports each batch to
 * EventTracker. logSuccess stores a load time; on the fifth it sends the truncated integer average
 * and allocates a fresh array. logInit only counts calls and sends the batch size when the fifth
 * call arrives. The two counters reset independently, both update under mLock on the shared
 * instance, and reset inside getInstance allocates the array first.
 */
package com.android.inputmethod.EventLogger;

import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.util.Constants;

public class MainDictTimeLogger {

    private static final int MAX_EVENT_LIMIT = 5;

    private Long[] mainDictInitTime;
    private int successCount;
    private int initCount;

    private Object mLock = new Object();

    private static MainDictTimeLogger sInstance;
    public static MainDictTimeLogger getInstance() {
        synchronized (MainDictTimeLogger.class) {
            if (sInstance == null) {
                sInstance = new MainDictTimeLogger();
                sInstance.reset();
            }
        }
        return sInstance;
    }

    private MainDictTimeLogger() {
    }

    public void logSuccess(Long loadTimeInMillis) {
        synchronized (mLock) {
            // successCount goes back to zero at five, before it could index past the array.
            mainDictInitTime[successCount++] = loadTimeInMillis;
            if (successCount >= MAX_EVENT_LIMIT) {
                sendAverageInitCompleteTime();
                resetSuccessTimeLogger();
            }
        }
    }

    public void logInit() {
        synchronized (mLock) {
            // Counts only; init calls record no time.
            initCount++;
            if (initCount >= MAX_EVENT_LIMIT) {
                sendAverageInitStartEvent();
                resetInitTimeLogger();
            }
        }
    }

    private void reset() {
        if (sInstance != null) {
            sInstance.resetSuccessTimeLogger();
            sInstance.resetInitTimeLogger();
        }
    }

    private void sendAverageInitCompleteTime() {
        EventTracker.getInstance().logEventAt(
                "ERROR LOG",
                "Main Dictionary Average Init Complete Time",
                "main_dictionary_average_init_complete_time",
                MAX_EVENT_LIMIT + "_" + getAverageInitTime(),
                System.currentTimeMillis() / 1000,
                Constants.StepCount.THREE
        );
    }

    private void sendAverageInitStartEvent() {
        EventTracker.getInstance().logEventAt(
                "ERROR LOG",
                "Main Dictionary Average Init Start",
                "main_dictionary_average_init_start",
                String.valueOf(MAX_EVENT_LIMIT),
                System.currentTimeMillis() / 1000,
                Constants.StepCount.THREE
        );
    }

    /**
     * Sums all five slots, so every slot must be non-null, since unboxing a null entry throws
     * NullPointerException. Times 100, 200, 300, 400 and 505 sum to 1505, which divides to 301 and
     * is sent as "5_301".
     */
    private Long getAverageInitTime() {
        Long result = 0L;
        for (int i = 0; i < MAX_EVENT_LIMIT; i++) {
            result += mainDictInitTime[i];
        }

        return result / MAX_EVENT_LIMIT;
    }

    public void resetSuccessTimeLogger() {
        successCount = 0;
        mainDictInitTime = new Long[MAX_EVENT_LIMIT];
    }

    public void resetInitTimeLogger() {
        initCount = 0;
    }
}
