package com.android.inputmethod.EventLogger;

import android.util.Log;

import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.util.DecimalFormatter;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.util.Constants;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collects GIF rendering timings in memory between calls and sends them as tracked events. There
 * is one instance per process.
 */
public class BobbleAnimationRenderingTimeLogger {
    private static final String TAG = BobbleAnimationRenderingTimeLogger.class.getSimpleName();
    private static BobbleAnimationRenderingTimeLogger sInstance;

    private BobbleAnimationRenderingTimeLogger() {

    }

    /**
     * The lock covers only creation. The instance's lists are not guarded, so callers must keep
     * adds and flushes on one thread.
     */
    public static BobbleAnimationRenderingTimeLogger getInstance() {
        synchronized (BobbleAnimationRenderingTimeLogger.class) {
            if (sInstance == null) {
                sInstance = new BobbleAnimationRenderingTimeLogger();
            }
        }
        return sInstance;
    }

    private boolean logRenderingTime = false;
    private JSONArray logArray = new JSONArray();
    /**
     * These six lists get one entry each per successful addGifRenderingLogData call, so they stay
     * the same length.
     */
    private ArrayList<Double> renderingTimes = new ArrayList<Double>();
    private ArrayList<Double> renderingTimesExpression = new ArrayList<Double>();
    private ArrayList<Double> renderingTimesWig = new ArrayList<Double>();
    private ArrayList<Double> renderingTimesAccessory = new ArrayList<Double>();
    private ArrayList<Double> renderingTimesHead = new ArrayList<Double>();
    private ArrayList<Double> initialLoadTimes = new ArrayList<Double>();
    private ArrayList<Long> totalRenderingTimes = new ArrayList<>();
    private ArrayList<Long> nativeRenderingTimes = new ArrayList<>();
    private ArrayList<Long> totalRunningTimes = new ArrayList<>();
    private ArrayList<Long> animationHeights = new ArrayList<>();
    private ArrayList<Long> animationWidths = new ArrayList<>();

    /**
     * If renderingTimesLog is not valid JSON, the constructor throws before anything is added, so
     * nothing is recorded for that call.
     */
    public void addGifRenderingLogData(String renderingTimesLog, double renderingTime, double expressionRenderingTime, double wigRenderingTime, double accessoryRenderingTime, double headRenderingTime, double initialLoadTime) {


        try {
            JSONObject renderingTimeJson = new JSONObject(renderingTimesLog);

            // A native total is recorded only when "rendering_total" is present, so
            // nativeRenderingTimes can be shorter than the other lists.
            logRenderingNativeTotalFromJSON(renderingTimeJson);
            logArray.put(renderingTimeJson);
            renderingTimes.add(renderingTime);
            renderingTimesExpression.add(expressionRenderingTime);
            renderingTimesWig.add(wigRenderingTime);
            renderingTimesAccessory.add(accessoryRenderingTime);
            renderingTimesHead.add(headRenderingTime);
            initialLoadTimes.add(initialLoadTime);

        } catch (Exception e) {
            e.printStackTrace();


        }
    }

    private void logRenderingNativeTotalFromJSON(JSONObject renderingTimeJson) {
        if (renderingTimeJson != null && renderingTimeJson.has("rendering_total")) {
            try {
                nativeRenderingTimes.add((long) renderingTimeJson.getInt("rendering_total"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void addGifTotalRenderingTimes(long renderingTime) {
        // Negative values are stored as 0, which lowers the average instead of being skipped.
        totalRenderingTimes.add(renderingTime > 0 ? renderingTime : 0);

    }

    public void addGifTotalRunningTimes(long gifDuration) {
        totalRunningTimes.add(gifDuration > 0 ? gifDuration : 0);
    }

    /**
     * Non-positive sizes are dropped, so these lists can be shorter than the timing lists and than
     * each other.
     */
    public void addGifWidthHeight(long width, long height) {
        if (animationWidths != null && width > 0) {
            animationWidths.add(width);
        }
        if (animationHeights != null && height > 0) {
            animationHeights.add(height);
        }
    }


    /**
     * Nothing is sent until this is true. Once a flush runs it resets to false, so every flush
     * needs a fresh call.
     */
    public void setLogRenderingTimeStatus(boolean status) {
        logRenderingTime = status;
    }

    /**
     * Does nothing when no rendering times exist or the flag is off. In that case all samples are
     * kept for a later call.
     */
    public void logRenderingTime(Constants.ShareTarget contentType, long sessionTime) {

        if (renderingTimes != null && !renderingTimes.isEmpty()) {
            if (logRenderingTime) {
                double min, max;
                double avg_rendering_time;
                JSONObject obj = new JSONObject();
                max = Collections.max(renderingTimes);
                min = Collections.min(renderingTimes);
                Log.d(TAG, DecimalFormatter.getInstance().format(max) + " " + DecimalFormatter.getInstance().format(min));
                avg_rendering_time = 0;
                for (double time : renderingTimes) {
                    avg_rendering_time += time;
                }
                int count = renderingTimes.size();
                // Plain mean: times 10, 20, 30 give 60 / 3 = 20.
                avg_rendering_time = avg_rendering_time / count;
                try {
                    obj.put("min", DecimalFormatter.getInstance().format(Collections.min(renderingTimes)));
                    obj.put("avg", DecimalFormatter.getInstance().format(avg_rendering_time));
                    obj.put("max", DecimalFormatter.getInstance().format(Collections.max(renderingTimes)));
                    obj.put("count", renderingTimes.size());

                    // A part with no samples reports an average of 0 rather than dividing by zero.
                    double expAvg = 0;
                    if (renderingTimesExpression != null && !renderingTimesExpression.isEmpty()) {
                        for (double time : renderingTimesExpression)
                            expAvg += time;

                        expAvg /= renderingTimesExpression.size();
                    }
                    obj.put("expression", DecimalFormatter.getInstance().format(expAvg));

                    double wigAvg = 0;
                    if (renderingTimesWig != null && !renderingTimesWig.isEmpty()) {
                        for (double time : renderingTimesWig)
                            wigAvg += time;

                        wigAvg /= renderingTimesWig.size();
                    }
                    obj.put("wig", DecimalFormatter.getInstance().format(wigAvg));

                    double accessoryAvg = 0;
                    if (renderingTimesAccessory != null && !renderingTimesAccessory.isEmpty()) {
                        for (double time : renderingTimesAccessory)
                            accessoryAvg += time;

                        accessoryAvg /= renderingTimesAccessory.size();
                    }
                    obj.put("accessories", DecimalFormatter.getInstance().format(accessoryAvg));

                    double headAvg = 0;
                    if (renderingTimesHead != null && !renderingTimesHead.isEmpty()) {
                        for (double time : renderingTimesHead)
                            headAvg += time;

                        headAvg /= renderingTimesHead.size();
                    }
                    obj.put("head", DecimalFormatter.getInstance().format(headAvg));

                    double initialLoadAvg = 0;
                    if (initialLoadTimes != null && !initialLoadTimes.isEmpty()) {
                        for (double time : initialLoadTimes)
                            initialLoadAvg += time;

                        initialLoadAvg /= initialLoadTimes.size();
                    }
                    obj.put("initialLoadTime", DecimalFormatter.getInstance().format(initialLoadAvg));

                    // The summary goes after the per-GIF objects, so it is the last element of the
                    // array that is sent.
                    logArray.put(obj);
                    // Runs before the event is logged. If it throws, the outer catch skips the
                    // event but still resets the state below.
                    logTotalRenderingTime(contentType, sessionTime);
                    // Content types other than APP and KEYBOARD build the summary but send no
                    // event.
                    if (contentType == Constants.ShareTarget.APP) {
                        EventTracker.getInstance().logEventAt("Gif screen", "Gif Rendering Logs",
                                "gif_rendering_logs_" + sessionTime, logArray.toString(), System.currentTimeMillis() / 1000L, Constants.StepCount.THREE);
                    } else if (contentType == Constants.ShareTarget.KEYBOARD) {
                        EventTracker.getInstance().logEventAt("keyboard view", "Gif Rendering Logs",
                                "gif_rendering_logs_" + sessionTime, logArray.toString(), System.currentTimeMillis() / 1000L, Constants.StepCount.THREE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The reset is outside the try, so a failed send still drops these samples. The
                // total-time lists are cleared only in logTotalRenderingTime.
                logRenderingTime = false;

                renderingTimes.clear();
                renderingTimesExpression.clear();
                renderingTimesWig.clear();
                renderingTimesAccessory.clear();
                renderingTimesHead.clear();
                initialLoadTimes.clear();
                logArray = new JSONArray();
            }
        }


    }

    private void logTotalRenderingTime(Constants.ShareTarget contentType, long sessionTime) {
        try {
            if (totalRenderingTimes != null && StringUtils2.isFalse(totalRenderingTimes.isEmpty())) {
                double totalAvg = AppUtils.averageLong(totalRenderingTimes);
                double nativeTotalAvg = AppUtils.averageLong(nativeRenderingTimes);
                double totalTimeAvg = AppUtils.averageLong(totalRunningTimes);
                double heightAvg = AppUtils.averageLong(animationHeights);
                double widthAvg = AppUtils.averageLong(animationWidths);

                // When any of these averages is 0, it returns before the finally block, so those
                // lists keep growing until a later flush gets past this check.
                if (totalAvg == 0.0 || nativeTotalAvg == 0.0 || totalTimeAvg == 0.0) {
                    return;
                }


                Logger.log("CONTENT_RENDERING_TIME", "GIF : total time list" + totalRenderingTimes.toString());
                Logger.log("CONTENT_RENDERING_TIME", "GIF : native time list" + nativeRenderingTimes.toString());
                Logger.log("CONTENT_RENDERING_TIME", "GIF : animation height list" + animationHeights.toString());
                Logger.log("CONTENT_RENDERING_TIME", "GIF : animation width list" + animationWidths.toString());

                String jsonPayload = AppUtils.buildTimingJsonWithRunning(DecimalFormatter.getInstance().format(totalAvg),
                        totalRenderingTimes, DecimalFormatter.getInstance().format(nativeTotalAvg), nativeRenderingTimes,
                        DecimalFormatter.getInstance().format(totalTimeAvg), totalRunningTimes, DecimalFormatter.getInstance().format(heightAvg),
                        animationHeights, DecimalFormatter.getInstance().format(widthAvg), animationWidths, sessionTime);

                // A null payload also returns without clearing, so the samples carry over.
                if (jsonPayload == null) {
                    return;
                }
                Logger.log("CONTENT_RENDERING_TIME", "GIF <" + jsonPayload + ">");

                try {
                    if (contentType == Constants.ShareTarget.APP) {
                        EventTracker.getInstance().logEventAt("Rendering logs", "Gif total rendering time",
                                "app_gif_total_rendering_time", jsonPayload, System.currentTimeMillis() / 1000L, Constants.StepCount.THREE);
                    } else if (contentType == Constants.ShareTarget.KEYBOARD) {
                        EventTracker.getInstance().logEventAt("Rendering logs", "Gif total rendering time",
                                "keyboard_gif_total_rendering_time", jsonPayload, System.currentTimeMillis() / 1000L, Constants.StepCount.THREE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    totalRenderingTimes.clear();
                    nativeRenderingTimes.clear();
                    totalRunningTimes.clear();
                    animationHeights.clear();
                    animationWidths.clear();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
