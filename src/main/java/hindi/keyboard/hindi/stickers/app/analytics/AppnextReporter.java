/*
 * Collects distinct, non-empty event names in memory and hands them to the Appnext SDK's sendRA on
 * a background thread, at most once an hour. addEvent queues names. sendAsync runs sendIfDue off
 * the caller's thread. sendIfDue checks two AppUtils conditions and the stored timestamp, then
 * sends and empties the queue and records new timestamps in AdsPrefs.
 */
package hindi.keyboard.hindi.stickers.app.analytics;

import com.appnext.core.AppnextSDK;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.prefs.AdsPrefs;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;

import java.util.ArrayList;
import java.util.List;

public class AppnextReporter {
    private static final String tag = "b";

    private static AppnextReporter instance;

    public static AppnextReporter getInstance() {
        if (instance == null) {
            synchronized (AppnextReporter.class) {
                instance = new AppnextReporter();
            }
        }

        return instance;
    }

    private final List<String> pendingEvents = new ArrayList<>();

    private AppnextReporter() {
    }

    public void addEvent(String eventName) {
        if (StringUtils2.isNotEmpty(eventName)) {
            // A name already queued is ignored, so each name appears at most once per batch sent.
            if (!pendingEvents.contains(eventName)) {
                pendingEvents.add(eventName);
            }
        }
    }

    public void sendAsync() {
        // The check and the send run on the RxJava io scheduler, so the prefs reads and the SDK
        // call never block the caller.
        io.reactivex.Completable
                .fromRunnable((Runnable) this::sendIfDue)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe();
    }

    private void sendIfDue() {
        if (AppUtils.shouldShowCampaignPopup() && AppUtils.canLogToCrashlytics(BobbleApp.getInstance())) {
            // 60 * 60 * 1000 = 3,600,000 ms, one hour. It is measured from the stored "RA call"
            // timestamp, which is written below together with the icon-ads timestamp.
            if (AdsPrefs.getInstance().getLastAppnextRaCallTimestamp() == 0 || System.currentTimeMillis() - AdsPrefs.getInstance().getLastAppnextRaCallTimestamp() > 60 * 60 * 1000) {
                if (pendingEvents.size() > 0) {
                    // The cast holds because the field is created as an ArrayList. The list is
                    // cleared only after sendRA returns.
                    AppnextSDK.sendRA(BobbleApp.getInstance().getApplicationContext(), (ArrayList<String>) pendingEvents);
                    pendingEvents.clear();
                }

                // Both timestamps are written even when nothing was queued, so every due check
                // restarts the one-hour window whether or not events went out.
                AdsPrefs.getInstance().setLastAppnextRaCallTimestamp(System.currentTimeMillis());
                AdsPrefs.getInstance().setAppnextIconAdsCallTimestamp(System.currentTimeMillis());
                AdsPrefs.getInstance().apply();
            }
        }
    }
}
