package hindi.keyboard.hindi.stickers.app.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.activities.MainActivity;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.analytics2.ActivityFinishEvent;

/**
 * Counts started-but-not-stopped activities so a foreground session opens on the first resume and
 * closes when the count drops back to zero on a stop. The next activity starts before the one it
 * replaces stops, so switching between activities keeps the count above zero.
 */
public class AppLifecycleHandler implements Application.ActivityLifecycleCallbacks {
    private Context context;
    // number of started activities; zero after a stop means the app went to background
    private int startedActivityCount = 0;
    private boolean isForeground = false;
    private String sessionId = "id_";
    private FirebaseAnalytics firebaseAnalytics;
    private boolean isStarted = false;



    public AppLifecycleHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        isStarted = true;
        startedActivityCount++;
        Log.e("Lifecycle handler", "onactivitystarted");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Only the first resume after background starts a session; later resumes from switching
        // between activities do nothing here.
        if (!isForeground) {
            isForeground = true;
            // The session id becomes the "id_" prefix plus the current epoch millis, e.g.
            // "id_1700000000000"; it is reset to "id_" on background, so ids never accumulate.
            sessionId = sessionId + String.valueOf(System.currentTimeMillis());
            BobbleApp.getInstance().sessionId = sessionId;
            BobbleApp.getInstance().setResetting(true);
            EventTracker.getInstance().logEventAt("Application", "Entered Foreground", "entered_foreground", sessionId, System.currentTimeMillis() / 1000, Constants.StepCount.ONE);
            Bundle bundle = new Bundle();
            bundle.putString("eventAction", "Entered Foreground");
            bundle.putString("eventName", "entered_foreground");
            bundle.putString("eventLabel",sessionId);
            //sending firebase analytics
            if (firebaseAnalytics != null) {
                firebaseAnalytics.logEvent("application", bundle);
                firebaseAnalytics.setCurrentScreen(activity,"application",null);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

        // The decrement comes before the zero check; a stop without a matching start would drive
        // the count negative and the background branch would never fire.
        startedActivityCount--;
        // isStarted is cleared just before the check, so in practice only the count decides
        // whether the app went to background.
        isStarted = false;
        Log.e("Lifecycle handler" , "onactivitystopped");
        if (!isStarted && (startedActivityCount == 0)) {
            Log.e("Lifecycle handler" , "app in background");
            // The flag is cleared before the event is posted so a later background transition does
            // not post it again.
            if(MainActivity.respondToMessenger) {
                MainActivity.respondToMessenger = false;
                de.greenrobot.event.EventBus.getDefault().post(new ActivityFinishEvent());
            }
            BobbleApp.getInstance().setResetting(false);
            EventTracker.getInstance().logEventAt("Application", "Entered background", "entered_background", sessionId, System.currentTimeMillis() / 1000, Constants.StepCount.ONE);
            Bundle bundle = new Bundle();
            bundle.putString("eventAction", "Entered background");
            bundle.putString("eventName", "entered_background");
            bundle.putString("eventLabel",sessionId);
            //sending firebase analytics
            if (firebaseAnalytics != null) {
                firebaseAnalytics.logEvent("application", bundle);
                firebaseAnalytics.setCurrentScreen(activity,"application",null);
            }
            // The session id and foreground flag are reset last, after the background event has
            // been logged with the old session id.
            sessionId = "id_";
            BobbleApp.getInstance().sessionId = sessionId;
            isForeground = false;
        }else {
            Log.e("Lifecycle handler" , "app not in background");
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {


    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
