/*
 * Checks that the campaign sign-in screen falls back to phone-number entry when its one-tap
 * sign-in cannot complete. The test registers an installed package under the name the sign-in
 * looks for and turns the matching setting on. It then builds the activity, taps the sign-in
 * button and drains the main looper. Finally it asserts which screen was started next.
 */
package hindi.keyboard.hindi.stickers.app.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Sign-in: a Truecaller sign-in that cannot share the profile falls back to phone-number entry. */
@RunWith(RobolectricTestRunner.class)
public class CloudLoginActivityCampaignTest {

    @Test
    public void aFailedTruecallerSignInOpensPhoneNumberEntry() {
        PackageInfo truecaller = new PackageInfo();
        truecaller.packageName = "com.truecaller";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(truecaller);
        // The setting and the installed package are both in place before the activity is built, so
        // setup already sees them.
        BobbleApp.getInstance().getSettings().getTruecallerEnabled().put(true);
        CloudLoginActivityCampaign activity = Robolectric.buildActivity(CloudLoginActivityCampaign.class).setup().get();

        activity.findViewById(R.id.button_cloudLoginActivity_truecallerLoginButton).performClick();
        // Runs whatever the click posted to the main looper, so a start queued after the click is
        // recorded before the assertion reads it.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(EnterMobileNumberActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
