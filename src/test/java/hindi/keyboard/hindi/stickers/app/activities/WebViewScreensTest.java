/*
 * Checks that the drawer's privacy policy row opens the policy inside the app. It calls
 * MainActivity.onItemClick for row 4, expects a WebViewActivity intent, builds that activity from
 * the intent, and checks that its WebView is shown and last loaded the privacy_policy_url string.
 */
package hindi.keyboard.hindi.stickers.app.activities;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import hindi.keyboard.hindi.stickers.app.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WebViewScreensTest {

    @Test
    public void theDrawersPrivacyPolicyRowOpensThePolicyInTheApp() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The paused looper runs posted work only when idled, so setup tasks finish before the
        // click.
        shadowOf(Looper.getMainLooper()).idle();
        // Clearing the earlier intents leaves only the click's intent to be read.
        shadowOf(main).clearNextStartedActivities();
        // The last row of the drawer (keyboard, invite, languages, feedback, privacy policy).
        main.onItemClick(null, 4);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());

        // The activity is built from the captured intent, so it receives whatever the drawer put
        // into it.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = page.findViewById(R.id.webView);
        assertTrue(webView.isShown());
        assertEquals(main.getString(R.string.privacy_policy_url), shadowOf(webView).getLastLoadedUrl());
    }
}
