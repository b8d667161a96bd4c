/*
 * Gathers per-sticker rendering times and sizes and, when reporting is enabled, sends their
 * averages with the raw lists and the screen refresh rate as one event. addStickerRenderingTimes
 * appends to four lists on the shared instance from getInstance. logRenderingTime reports only
 * after setLogRenderingTimeStatus(true) has been called. Its finally block then turns the flag
 * back off and clears the lists, so the flag has to be set again before each later report.
 */
package com.android.inputmethod.EventLogger;

import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.util.DecimalFormatter;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.util.Constants;

import java.util.ArrayList;

public class StickerRenderingTimeLogger {

    private static final String TAG = StickerRenderingTimeLogger.class.getSimpleName();

    private static StickerRenderingTimeLogger sInstance;
    /**
     * Gate for logRenderingTime; it starts off and is switched off after every send attempt.
     */
    private boolean logRenderingTime = false;
    private ArrayList<Long> totalRenderingTimes;
    private ArrayList<Long> nativeRenderingTimes;
    private ArrayList<Long> stickerHeights;
    private ArrayList<Long> stickerWidths;

    public static StickerRenderingTimeLogger getInstance() {
        synchronized (StickerRenderingTimeLogger.class) {
            if (sInstance == null) {
                sInstance = new StickerRenderingTimeLogger();
            }
        }
        return sInstance;
    }

    private StickerRenderingTimeLogger() {
        totalRenderingTimes = new ArrayList<>();
        nativeRenderingTimes = new ArrayList<>();
        stickerHeights = new ArrayList<>();
        stickerWidths = new ArrayList<>();
    }

    public void setLogRenderingTimeStatus(boolean logRenderingTime) {
        this.logRenderingTime = logRenderingTime;
    }

    public void addStickerRenderingTimes(long totalTime, long nativeTime, long height, long width) {

        // A zero in either time drops the whole sample, sizes included, while negative times are
        // accepted.
        if (totalTime == 0 || nativeTime == 0) return;

        // Total and native times are added together, so those two lists keep equal length. Sizes
        // are added only when positive and can fall out of step with them.
        if (this.totalRenderingTimes != null && this.nativeRenderingTimes != null) {
            this.totalRenderingTimes.add(totalTime);
            this.nativeRenderingTimes.add(nativeTime);
        }
        if (this.stickerHeights != null && height > 0) {
            this.stickerHeights.add(height);
        }

        if (this.stickerWidths != null && width > 0) {
            this.stickerWidths.add(width);
        }
    }

    public void logRenderingTime(Constants.ShareTarget adTarget, long screenRefreshRate) {

        // The lists are checked before the flag. With the flag off, the samples are kept and keep
        // growing until a report runs.
        if (totalRenderingTimes == null || !StringUtils2.isFalse(totalRenderingTimes.isEmpty())) {
            return;
        }

        if (nativeRenderingTimes == null || !StringUtils2.isFalse(nativeRenderingTimes.isEmpty())) {
            return;
        }

        // Return if the log rendering time is off
        if (!logRenderingTime) {
            return;
        }

        double renderingTotal = AppUtils.averageLong(totalRenderingTimes);
        double renderingNative = AppUtils.averageLong(nativeRenderingTimes);
        double height = AppUtils.averageLong(stickerHeights);
        double width = AppUtils.averageLong(stickerWidths);

        String eventValue;

        // Returning here leaves both the samples and the flag as they are.
        if (renderingTotal == 0 || renderingNative == 0) {
            return;
        }
        Logger.log("CONTENT_RENDERING_TIME", "STICKER : total time list" + totalRenderingTimes.toString());
        Logger.log("CONTENT_RENDERING_TIME", "STICKER : native time list" + nativeRenderingTimes.toString());

        // The size lists are logged only when both exist; the timing lists were already checked
        // above.
        if (stickerHeights != null && stickerWidths != null) {
            Logger.log("CONTENT_RENDERING_TIME", "STICKER : height  list" + stickerHeights.toString());
            Logger.log("CONTENT_RENDERING_TIME", "STICKER : width list" + stickerWidths.toString());
        }

        // Each formatted average travels with its raw list, and screenRefreshRate is passed
        // through unchanged as the last argument.
        eventValue = AppUtils.buildTimingJsonWithSizes(
                DecimalFormatter.getInstance().format(renderingTotal), totalRenderingTimes,
                DecimalFormatter.getInstance().format(renderingNative), nativeRenderingTimes,
                DecimalFormatter.getInstance().format(height), stickerHeights,
                DecimalFormatter.getInstance().format(width), stickerWidths, screenRefreshRate);
        // This return also comes before the finally block, so the flag and the samples survive.
        if (eventValue == null) return;
        Logger.log("CONTENT_RENDERING_TIME", "STICKER <"+eventValue+">");

        try {
            // A target other than APP or KEYBOARD sends nothing, but the finally block still
            // clears the lists and turns off the flag.
            if (adTarget == Constants.ShareTarget.APP) {
                EventTracker.getInstance().logEventAt("Rendering logs",
                        "Sticker total rendering time",
                        "app_sticker_total_rendering_time",
                        eventValue,
                        System.currentTimeMillis() / 1000,
                        Constants.StepCount.THREE
                );
            } else if (adTarget == Constants.ShareTarget.KEYBOARD) {
                EventTracker.getInstance().logEventAt("Rendering logs",
                        "Sticker total rendering time",
                        "keyboard_sticker_total_rendering_time",
                        eventValue,
                        System.currentTimeMillis() / 1000,
                        Constants.StepCount.THREE
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            setLogRenderingTimeStatus(false);
            totalRenderingTimes.clear();
            nativeRenderingTimes.clear();
            stickerHeights.clear();
            stickerWidths.clear();
        }
    }
}
