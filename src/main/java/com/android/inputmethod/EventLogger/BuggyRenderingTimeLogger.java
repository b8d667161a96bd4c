/*
 * Accumulates rendering timing samples and animation sizes, and on request reports their averages
 * together with the raw lists as one event, then starts a new batch. Samples arrive through the
 * add methods, which filter out negative or unusable values, and stay in five lists held by the
 * shared instance from getInstance. logTotalRenderingTime reads all five lists, builds a JSON
 * value through AppUtils, and sends it to EventTracker under an app or keyboard label. It clears
 * the lists only once a send has been attempted.
 */
package com.android.inputmethod.EventLogger;

import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.util.DecimalFormatter;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.util.Constants;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BuggyRenderingTimeLogger {

    private static final String TAG = BuggyRenderingTimeLogger.class.getSimpleName();

    private ArrayList<Long> nativeRenderingTimes;
    private ArrayList<Long> totalRenderingLogTimes;
    private ArrayList<Long> totalRunningTimes;
    private ArrayList<Long> animationHeights;
    private ArrayList<Long> animationWidths;


    private static BuggyRenderingTimeLogger sInstance;

    public static BuggyRenderingTimeLogger getInstance() {
        synchronized (BuggyRenderingTimeLogger.class) {
            if (sInstance == null) {
                sInstance = new BuggyRenderingTimeLogger();
            }
        }
        return sInstance;
    }

    private BuggyRenderingTimeLogger() {
        nativeRenderingTimes = new ArrayList<>();
        totalRenderingLogTimes = new ArrayList<>();
        totalRunningTimes = new ArrayList<>();
        animationHeights = new ArrayList<>();
        animationWidths = new ArrayList<>();
    }

    /**
     * Takes a JSON string and keeps only its rendering_total field. Input that
     * StringUtils2.isNotEmpty rejects, and input without that field, is ignored. Malformed JSON,
     * or a value getInt cannot read as an int, raises JSONException, which is printed and the
     * sample dropped.
     */
    public void addBuggyNativeRenderingLogTime(String buggyNativeTiming){
        if (!StringUtils2.isNotEmpty(buggyNativeTiming)) {
            return;
        }

        if (nativeRenderingTimes == null) {
            return;
        }

        try {
            JSONObject object = new JSONObject(buggyNativeTiming);
            if (object.has("rendering_total")) {
                long nativeRenderingTime = (long) object.getInt("rendering_total");
                nativeRenderingTimes.add(nativeRenderingTime);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Zero is kept and only negative times are rejected; addBuggyTotalRunningTimes follows the
     * same rule.
     */
    public void addBuggyTotalRenderingLogTime(long totalRenderingLogTime){
        if (totalRenderingLogTime < 0) return;
        if (this.totalRenderingLogTimes != null) {
            this.totalRenderingLogTimes.add(totalRenderingLogTime);
        }
    }

    public void addBuggyTotalRunningTimes(long totalRunningTime){
        if (totalRunningTime < 0) return;
        if (this.totalRunningTimes != null) {
            this.totalRunningTimes.add(totalRunningTime);
        }
    }

    /**
     * Width and height are filtered separately, so a call with width 0 and height 40 adds only the
     * height, and the two lists can differ in length.
     */
    public void addBuggyWidthHeight(long width, long height){
        if (this.animationWidths != null && width > 0) {
            this.animationWidths.add(width);
        }
        if (this.animationHeights != null && height > 0) {
            this.animationHeights.add(height);
        }
    }

    public void logTotalRenderingTime(Constants.ShareTarget adTarget){

        try {

            // All three timing lists must be non-null and hold samples; the two animation lists
            // are not checked. On any early return the samples stay and keep accumulating until a
            // later call gets through.
            if (nativeRenderingTimes == null || !StringUtils2.isFalse(nativeRenderingTimes.isEmpty())) {
                return;
            }
            if (totalRunningTimes == null || !StringUtils2.isFalse(totalRunningTimes.isEmpty())) {
                return;
            }
            if (totalRenderingLogTimes == null || !StringUtils2.isFalse(totalRenderingLogTimes.isEmpty())) {
                return;
            }

            // The first two averages are kept as long; the other three are widened to double
            // before formatting.
            long loggingTime = AppUtils.averageLong(totalRenderingLogTimes);
            long renderingTime = AppUtils.averageLong(nativeRenderingTimes);
            double totalTime = AppUtils.averageLong(totalRunningTimes);
            double height = AppUtils.averageLong(animationHeights);
            double width = AppUtils.averageLong(animationWidths);

            // A zero average in any of the three timing lists stops the report without clearing
            // anything.
            if (loggingTime == 0 || renderingTime == 0 || totalTime == 0) {
                return;
            }
            long buggyError = 9223372036854775797L;
            Logger.log("CONTENT_RENDERING_TIME", "BUGGY : total time list" + totalRenderingLogTimes.toString());
            Logger.log("CONTENT_RENDERING_TIME", "BUGGY : native time list" + nativeRenderingTimes.toString());
            Logger.log("CONTENT_RENDERING_TIME", "BUGGY : animation width list" + animationWidths.toString());
            Logger.log("CONTENT_RENDERING_TIME", "BUGGY : animation height list" + animationHeights.toString());

            // Each formatted average is passed next to the raw list it came from, and buggyError
            // is handed on as the final argument.
            String eventValue = AppUtils.buildTimingJsonWithRunning(
                    DecimalFormatter.getInstance().format(loggingTime), totalRenderingLogTimes,
                    DecimalFormatter.getInstance().format(renderingTime), nativeRenderingTimes,
                    DecimalFormatter.getInstance().format(totalTime), totalRunningTimes,
                    DecimalFormatter.getInstance().format(height), animationHeights,
                    DecimalFormatter.getInstance().format(width), animationWidths, buggyError);

            // Returning here also skips the clearing below, so the samples are kept.
            if (eventValue == null) return;

            Logger.log("CONTENT_RENDERING_TIME", "BUGGY <"+eventValue+">");
            try {
                // A target other than APP or KEYBOARD sends nothing, yet the finally block still
                // clears every list.
                if (adTarget == Constants.ShareTarget.APP) {
                    EventTracker.getInstance().logEventAt("Rendering logs",
                            "Buggy total rendering time",
                            "app_buggy_total_rendering_time",
                            eventValue,
                            System.currentTimeMillis() / 1000,
                            Constants.StepCount.THREE
                    );
                } else if (adTarget == Constants.ShareTarget.KEYBOARD) {
                    EventTracker.getInstance().logEventAt("Rendering logs",
                            "Buggy total rendering time",
                            "keyboard_buggy_total_rendering_time",
                            eventValue,
                            System.currentTimeMillis() / 1000,
                            Constants.StepCount.THREE
                    );
                }
            } catch (Exception e) {
                Logger.log(TAG, e.getMessage());
                e.printStackTrace();
            } finally {
                // Runs whether or not the tracker throws, so each attempted send begins a fresh
                // batch.
                nativeRenderingTimes.clear();
                totalRenderingLogTimes.clear();
                totalRunningTimes.clear();
                animationHeights.clear();
                animationWidths.clear();
            }
        } catch (Exception e) {
        // Exceptions from averaging, formatting or building the value land here before the inner
        // try is entered, so in that case the lists are not cleared.
        e.printStackTrace();
        }
    }
}
