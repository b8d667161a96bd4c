/*
 * Collects impression IDs in two separate buffers, one for application impressions and one for
 * keyboard impressions, and reports a buffer to EventTracker once it holds three IDs. getInstance
 * builds the one shared instance and allocates both buffers through reset; the arrays stay null
 * until that happens. logImpression fills a buffer under mLock. When that buffer is full, it sends
 * the comma-joined IDs and clears only that buffer through resetBuggyImpressionLogger. selfDestroy
 * clears both buffers and drops the instance, so the next getInstance starts fresh.
 */
package com.android.inputmethod.EventLogger;

import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.languages.ActiveLanguages;

public class BuggyImpressionLogger {

    /**
     * Buffer size and send threshold in one; getListOfImpressionIDs joins exactly three slots, so
     * the two must stay equal.
     */
    private static final int MAX_EVENT_LIMIT = 3;

    private String[] appImpressionId;
    private String[] keyboardImpressionId;
    private int appImpressionCount;
    private int keyboardImpressionCount;

    private Object mLock = new Object();

    private static BuggyImpressionLogger sInstance;
    public static BuggyImpressionLogger getInstance() {
        synchronized (BuggyImpressionLogger.class) {
            if (sInstance == null) {
                sInstance = new BuggyImpressionLogger();
                // Must run after sInstance is assigned, because reset acts only through sInstance;
                // this is what allocates the arrays that logImpression writes to.
                sInstance.reset();
            }}
        return sInstance;}

    private BuggyImpressionLogger() {
    }


    public void logImpression(String impressionName, String impressionID) {
        synchronized (mLock) {
            // Names are matched ignoring case, and any other name is dropped without effect. With
            // IDs a, b and c logged as application impressions, the third call sends "a,b,c" and
            // empties the buffer, so the count is back to zero before a fourth ID could index past
            // the array.
            if(impressionName.equalsIgnoreCase("Impressions application")){
                appImpressionId[appImpressionCount++] = impressionID;
                if(appImpressionCount>=MAX_EVENT_LIMIT){
                    sendBuggyImpressionEvent(impressionName);
                    resetBuggyImpressionLogger(impressionName);
                }
            }else if(impressionName.equalsIgnoreCase("Impressions keyboard")){
                    keyboardImpressionId[keyboardImpressionCount++] = impressionID;
                if(keyboardImpressionCount>=MAX_EVENT_LIMIT){
                    sendBuggyImpressionEvent(impressionName);
                    resetBuggyImpressionLogger(impressionName);
                }
            }
        }
    }

    public static void selfDestroy() {
        if (sInstance != null) {
            sInstance.reset();
            sInstance = null;
        }}

    private void reset() {
        if (sInstance != null) {
            // Any string other than the two impression names takes the branch that clears both
            // buffers.
            sInstance.resetBuggyImpressionLogger("both");
        }}


    private void sendBuggyImpressionEvent(String impressionName){
        EventTracker.getInstance().logEventAt(
                impressionName,
                "Buggy impressions",
                "buggy_impressions_" + ActiveLanguages.getInstance().getCurrentLayout().getLanguageCode(),
                getListOfImpressionIDs(impressionName),
                System.currentTimeMillis() / 1000,
                Constants.StepCount.THREE
        );

    }

    private String getListOfImpressionIDs(String ImpressionType){

        // Reads slots 0 to 2 without checking the count; it is only called once the count has
        // reached three, so every slot is filled.
        if(ImpressionType.equalsIgnoreCase("Impressions application"))
            return appImpressionId[0]+","+appImpressionId[1]+","+appImpressionId[2];
        else if(ImpressionType.equalsIgnoreCase("Impressions keyboard"))
            return keyboardImpressionId[0]+","+keyboardImpressionId[1]+","+keyboardImpressionId[2];

        return "";
    }

    public void resetBuggyImpressionLogger(String impressionName) {
        if(impressionName.equalsIgnoreCase("Impressions application")){
            appImpressionCount =0;
            appImpressionId = new String[MAX_EVENT_LIMIT];
        }else if(impressionName.equalsIgnoreCase("Impressions keyboard")) {
            keyboardImpressionCount = 0;
            keyboardImpressionId = new String[MAX_EVENT_LIMIT];
        } else {
            appImpressionCount =0;
            appImpressionId = new String[MAX_EVENT_LIMIT];
            keyboardImpressionCount = 0;
            keyboardImpressionId = new String[MAX_EVENT_LIMIT];
        }
    }


}
