package hindi.keyboard.hindi.stickers.app.analytics2;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.prefs.ReferralPrefs;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;

public class FirebaseEventLogger {

    private static final String TAG = "FirebaseEventLogger";
    private static FirebaseAnalytics firebaseAnalytics;

    /**
     * Blank event names are dropped silently. Non-blank
     * UTM campaign, medium and source are added to the caller's bundle and set as user properties.
     * The bundle must therefore be non-null whenever any of them is set.
     */
    public static void logEvent(String eventName, Bundle bundle) {

        if (firebaseAnalytics == null) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(BobbleApp.getInstance().getApplicationContext());
        }

        if(StringUtils2.isNotBlank(eventName)) {

            ReferralPrefs referralPrefs = ReferralPrefs.getInstance();

            if(StringUtils2.isNotBlank(referralPrefs.getUtmCampaign())) {
                bundle.putString("campaign", referralPrefs.getUtmCampaign());
                firebaseAnalytics.setUserProperty("campaign", referralPrefs.getUtmCampaign());
            }

            if(StringUtils2.isNotBlank(referralPrefs.getUtmMedium())) {
                bundle.putString("medium", referralPrefs.getUtmMedium());
                firebaseAnalytics.setUserProperty("medium", referralPrefs.getUtmMedium());
            }

            if(StringUtils2.isNotBlank(referralPrefs.getUtmSource())) {
                bundle.putString("source", referralPrefs.getUtmSource());
                firebaseAnalytics.setUserProperty("source", referralPrefs.getUtmSource());
            }

            firebaseAnalytics.logEvent(eventName, bundle);
        }

    }
}
