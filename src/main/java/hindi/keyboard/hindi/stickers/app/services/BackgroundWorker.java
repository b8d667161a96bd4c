/*
 * Defines a periodic WorkManager job that runs maintenance while the app is in the background. It
 * flushes pending startup work, sends a heartbeat, registers a user who is not yet registered, and
 * uploads swipe data when the logging flags allow. Callers get the request through createRequest,
 * which delegates to the single FACTORY; that factory reads the period constants set in the static
 * initializer. When the app is in the foreground, a run makes none of these calls and only posts
 * the same string event that ConnectivityReceiver posts.
 */
package hindi.keyboard.hindi.stickers.app.services;

import android.content.Context;

import androidx.work.Constraints;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import org.greenrobot.eventbus.EventBus;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.proximity.ProximityInfoLogger;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.sync.AnimationPackRequests;
import hindi.keyboard.hindi.stickers.app.util.AppStartupHelper;
import hindi.keyboard.hindi.stickers.app.util.DeviceUtils;

import java.util.concurrent.TimeUnit;

public final class BackgroundWorker extends Worker {
    public static final BackgroundWorker.WorkRequestFactory FACTORY = new BackgroundWorker.WorkRequestFactory();
    private static final long PERIOD_MILLIS;
    private static final long FLEX_MILLIS;

    public static final long getPERIOD_MILLIS() {
        return PERIOD_MILLIS;
    }

    public static final long getFLEX_MILLIS() {
        return FLEX_MILLIS;
    }

    @Override
    public ListenableWorker.Result doWork() {

        try {
            if (DeviceUtils.isAppInBackground(getApplicationContext())) {
                AppStartupHelper.flushPending(getApplicationContext());
                AnimationPackRequests.sendHeartbeat(getApplicationContext());

                AppPreferences mAppPreferences = BobbleApp.getInstance().getBobblePrefs();

                // Registration is attempted on every background run until the userRegistered
                // preference becomes true.
                if (!mAppPreferences.userRegistered().get()) {
                    AnimationPackRequests.registerUser(getApplicationContext(), false, null, false);
                }
                if (BobbleApp.getInstance().getBobblePrefs().enableSwipeLogging().get()) {
                    ProximityInfoLogger.getInstance(BobbleApp.getInstance()
                            .getApplicationContext()).syncSwipeToServer();

                }
                // Run Proximity logger in every 12 hours
                if (BobbleApp.getInstance().getBobblePrefs().enableProximityInfoLogging().get()) {
                    ProximityInfoLogger instance = ProximityInfoLogger
                            .getInstance(BobbleApp.getInstance().getApplicationContext());
                    instance.syncSwipeToServer();
                }

            } else {
                EventBus.getDefault().post("connectivityReceiver");
            }
        } catch (Exception e) {
            // Any exception in the steps above ends this run as a failure, and the steps after the
            // one that threw are skipped.
            e.printStackTrace();

            return ListenableWorker.Result.failure();
        }

        return ListenableWorker.Result.success();
    }

    public BackgroundWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public static final class WorkRequestFactory {

        private WorkRequestFactory() {
        }

        public final PeriodicWorkRequest buildRequest(String tag) {

            // Work runs only while a network is connected and the battery is not low; otherwise
            // WorkManager defers the run.
            Constraints constraints = (new Constraints.Builder()).setRequiredNetworkType(NetworkType.CONNECTED)
                    .setRequiresBatteryNotLow(true).build();
            // With a 12 h period and a 30 min flex, each run may start anywhere from 11 h 30 min
            // to 12 h into its period.
            PeriodicWorkRequest workRequestBuilder = new PeriodicWorkRequest.Builder(BackgroundWorker.class, BackgroundWorker.PERIOD_MILLIS,
                    TimeUnit.MILLISECONDS, FLEX_MILLIS, TimeUnit.MILLISECONDS).addTag(tag).setConstraints(constraints)
                    .build();

            return workRequestBuilder;

        }

    }

    /**
     * The tag passed in is attached to the request, so the scheduled work can later be looked up
     * or cancelled by that tag.
     */
    public static final PeriodicWorkRequest createRequest(String tag) {
        return FACTORY.buildRequest(tag);
    }

    static {
        // These are assigned after FACTORY is constructed, which does no harm because the factory
        // reads them only inside buildRequest. The values are 12 h = 43,200,000 ms and 30 min =
        // 1,800,000 ms.
        PERIOD_MILLIS = TimeUnit.HOURS.toMillis(12L);
        FLEX_MILLIS = TimeUnit.MINUTES.toMillis(30L);
    }
}
