/*
 * Collects pairs of total and native story rendering times and reports their averages with the raw
 * lists as a single app-labelled event. addStoryRenderingTime appends a pair to both lists of the
 * shared instance from getInstance. logRenderingTime averages, formats and sends them through
 * EventTracker, clearing both lists afterwards. Unlike the sticker logger, there is no enable flag
 * and no choice of target.
 */
package com.android.inputmethod.EventLogger;

import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.util.DecimalFormatter;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.util.Constants;

import java.util.ArrayList;

public class StoryRenderingTimeLogger {

    private static final String TAG = StoryRenderingTimeLogger.class.getSimpleName();

    private static StoryRenderingTimeLogger sInstance;
    private ArrayList<Long> totalRenderingTimes;
    private ArrayList<Long> nativeHeadTimes;

    public static StoryRenderingTimeLogger getInstance() {
        synchronized (StoryRenderingTimeLogger.class) {
            if (sInstance == null) {
                sInstance = new StoryRenderingTimeLogger();
            }
        }
        return sInstance;
    }

    private StoryRenderingTimeLogger() {
        totalRenderingTimes = new ArrayList<>();
        nativeHeadTimes = new ArrayList<>();
    }

    public void addStoryRenderingTime(long totalTime, long nativeTime) {

        // A zero in either time drops the pair. Both lists are appended and cleared together, so
        // they stay the same length.
        if (totalTime == 0 || nativeTime == 0) return;

        if (this.totalRenderingTimes != null && this.nativeHeadTimes != null) {
            this.totalRenderingTimes.add(totalTime);
            this.nativeHeadTimes.add(nativeTime);
        }
    }

    public void logRenderingTime() {

        // A null or empty list ends the call, with any samples kept for a later report.
        if (totalRenderingTimes == null || !StringUtils2.isFalse(totalRenderingTimes.isEmpty())) {
            return;
        }

        if (nativeHeadTimes == null || !StringUtils2.isFalse(nativeHeadTimes.isEmpty())) {
            return;
        }

        double renderingTotal = AppUtils.averageLong(totalRenderingTimes);
        double renderingNative = AppUtils.averageLong(nativeHeadTimes);
        String eventValue;

        // Zero averages also return without clearing, so those samples carry over into the next
        // report.
        if (renderingTotal == 0 || renderingNative == 0) {
            return;
        }
        Logger.log("CONTENT_RENDERING_TIME", "STORY : total time list" + totalRenderingTimes.toString());
        Logger.log("CONTENT_RENDERING_TIME", "STORY : native time list" + nativeHeadTimes.toString());

        // The two formatted averages are each paired with the raw list they were computed from.
        eventValue = AppUtils.buildTimingJson(
                DecimalFormatter.getInstance().format(renderingTotal), totalRenderingTimes,
                DecimalFormatter.getInstance().format(renderingNative), nativeHeadTimes);

        if (eventValue == null) return;
        Logger.log("CONTENT_RENDERING_TIME", "STORY <"+eventValue+">");

        try {
            EventTracker.getInstance().logEventAt("Rendering logs",
                    "Story total rendering time",
                    "app_story_total_rendering_time",
                    eventValue,
                    System.currentTimeMillis() / 1000,
                    Constants.StepCount.THREE
            );
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Cleared even if the tracker throws, so a failed send still discards the batch.
            totalRenderingTimes.clear();
            nativeHeadTimes.clear();
        }
    }
}
