/*
 * Records its own launch and then closes itself after a delay read from app settings, without
 * showing a layout. The launch is recorded through EventTracker and also as a Firebase Analytics
 * event and screen, both named keyboard_close_activity.
 */
package hindi.keyboard.hindi.stickers.app.activities.others;

import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.util.Constants.StepCount;

public class BobbleLaunchActivity extends AppCompatActivity {

    private FirebaseAnalytics firebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        EventTracker.getInstance()
                .logEventAt(
                        "Keyboard close activity",
                        "Activity Launched",
                        "activity_launched",
                        "",
                        System.currentTimeMillis() / 1000,
                        StepCount.ONE);

        // The Firebase event carries the same action and event name strings as the EventTracker
        // call above.
        Bundle eventParams = new Bundle();
        eventParams.putString("eventAction", "Activity Launched");
        eventParams.putString("eventName", "activity_launched");
        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent(
                    "keyboard_close_activity",
                    eventParams);

            firebaseAnalytics.setCurrentScreen(this, "keyboard_close_activity", null);
        }

        // The delay in milliseconds comes from getLaunchActivityFinishDelay in settings. The
        // Handler is created on the main thread in onCreate, so finish runs on that thread's
        // looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, ((Integer) BobbleApp.getInstance().getSettings().getLaunchActivityFinishDelay().getValue()).intValue());
    }
}
