/*
 * Drives SplashActivity through a first start, a returning start, a campaign-link re-registration,
 * a deep link and a location upload. Each test checks which activity the splash starts next or
 * what reached the local backend. The Before method makes the device provisioned with storage
 * mounted. firstStart and returningUser prepare the two start paths. With the looper paused, every
 * step is followed by idle from HubTabsTest so queued main-looper work runs. Tests that depend on
 * network answers poll with BackendForTests.await.
 */
package hindi.keyboard.hindi.stickers.app.ui.splash;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import androidx.viewpager.widget.ViewPager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.activities.MainActivity;
import hindi.keyboard.hindi.stickers.app.activities.OnboardingV3Activity;
import hindi.keyboard.hindi.stickers.app.activities.WebViewActivity;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.sync.AnimationPackRequests;
import hindi.keyboard.hindi.stickers.app.sync.AnimationPackRequestsTest;
import hindi.keyboard.hindi.stickers.app.sync.BackendForTests;
import stubserver.BackendServer;

import static hindi.keyboard.hindi.stickers.app.fragment.HubTabsTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * In PAUSED mode, posted main-looper tasks run only when the test idles the looper, hence the idle
 * call after each step.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SplashActivityTest {

    // The host's part: a set-up phone (provisioned) with its storage mounted.
    @Before
    public void device() {
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 1);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void firstStartAsksForPolicyAndPermissionThenOpensOnboarding() {
        Activity splash = firstStart();

        // getNextStartedActivity returns the intent the splash fired without actually launching
        // that activity.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(OnboardingV3Activity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isFromSplash", false));
    }

    @Test
    public void freshInstallRegistersThisDeviceAndGetsItsConfig() throws Exception {
        AppPreferences prefs = BobbleApp.getInstance().getSettings();
        firstStart();
        // Two separate round trips are awaited: registration fills the user id, and the config
        // answer then turns on the popup flag.
        assertTrue(BackendForTests.await(() -> !prefs.getUserId().get().isEmpty()));
        assertTrue(BackendForTests.await(() -> prefs.enableHeadRelationshipPermissionPopup().get()));
    }

    @Test
    public void laterStartOpensMainActivityWithItsTabs() {
        returningUser();
        // setup takes the activity through create, start and resume before the looper is idled.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("splashScreen", next.getStringExtra("from"));

        // The intent the splash produced is reused to build MainActivity, so its from extra
        // reaches the main screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        ViewPager pager = main.findViewById(R.id.mainViewPager);
        // The pager adapter and the tab layout must agree on six pages, with the stickers tab
        // selected first.
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals(6, main.mainTabLayout.getTabCount());
        assertTrue(main.isStickersTabSelected());
    }

    @Test
    public void aSignedInUserBackThroughACampaignLinkStartsOnMainActivity() throws Exception {
        AppPreferences prefs = BobbleApp.getInstance().getSettings();
        AnimationPackRequestsTest.signIn("returning-phone", 9844444444L);
        // What the splash's referral callback does for a link with a campaign source: register again.
        AnimationPackRequests.registerUserInBackground(RuntimeEnvironment.getApplication(), true, null, true);
        // The returning-user flag is set only once the backend has answered the second
        // registration.
        assertTrue(BackendForTests.await(() -> prefs.getReturningUserFlag().get()));

        // The next start: the keyboard is not on and the login was not skipped.
        prefs.privacyPolicyAccepted().put(true);
        // Storage is granted up front so the splash does not prompt and goes straight on to
        // MainActivity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deepLinkOpensTheScreenItNames() {
        returningUser();
        // The url query parameter of the link must come out as the web_url extra.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("stickerapp://webview?url=http://127.0.0.1/help"));
        Activity splash = Robolectric.buildActivity(SplashActivity.class, link).setup().get();
        idle();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1/help", next.getStringExtra("web_url"));
    }

    /** Each start sends the device's location data: the phone's fix when the location is granted, none without. */
    @Test
    public void theStartsDeviceDataCarriesTheFixOnlyWhenTheLocationIsGranted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(28.6139);
        fix.setLongitude(77.209);
        fix.setAccuracy(12f);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        returningUser();
        BackendServer backend = BackendForTests.start();
        // False runs first because a granted permission cannot be revoked later in the same test.
        for (boolean granted : new boolean[]{false, true}) {
            if (granted) shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            // The upload count is taken before the start, so the new upload is the one at index
            // sent.
            int sent = locationUploads(backend).size();
            Robolectric.buildActivity(SplashActivity.class).setup();
            idle();
            assertTrue(BackendForTests.await(() -> locationUploads(backend).size() > sent));
            // locationData arrives as a JSON string and is parsed again here.
            JSONObject location = new JSONObject(locationUploads(backend).get(sent).get("locationData"));
            // optString gives an empty string for a missing key, so the denied case passes whether
            // the field is empty or absent.
            assertEquals(granted ? "28.6139" : "", location.optString("latitude"));
            assertEquals(granted ? "77.209" : "", location.optString("longitude"));
        }
    }

    /**
     * Keeps only backend log entries posted to the location path, in the order received.
     */
    private static List<Map<String, String>> locationUploads(BackendServer backend) {
        List<Map<String, String>> uploads = new ArrayList<>();
        for (Map<String, String> entry : backend.logsReceived()) {
            if ("/v4/logs/ULD".equals(entry.get("path"))) uploads.add(entry);
        }
        return uploads;
    }

    private static Activity firstStart() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        // The latest dialog must be the privacy policy; accepting it is what leads on to the
        // permission request.
        Dialog policy = ShadowDialog.getLatestDialog();
        assertNotNull("privacy policy shown on a first start", policy);
        policy.findViewById(R.id.acceptButton).performClick();
        idle();

        // The splash's recorded permission request is read back; its first entry must be storage.
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
        // Granting in the shadow before the callback keeps later permission checks consistent with
        // the result passed in.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // Robolectric does not answer permission requests itself, so the result callback is
        // invoked directly.
        splash.onRequestPermissionsResult(3000, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        return splash;
    }

    /**
     * Sets the state under which the splash shows no policy dialog and no permission prompt:
     * policy accepted, logged in, login skipped, storage granted.
     */
    private static void returningUser() {
        AppPreferences prefs = BobbleApp.getInstance().getSettings();
        prefs.privacyPolicyAccepted().put(true);
        prefs.getUserLoggedInPref().put(true);
        prefs.getSkipLoginPref().put(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
