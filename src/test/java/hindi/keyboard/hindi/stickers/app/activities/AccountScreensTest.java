/*
 * Walks the sign-in screens the way a user taps them, against the test backend. Helpers build each
 * screen from the intent the previous one recorded, and open checks the target class first.
 * phoneNumberEntryFromTheStickersTab reaches the number screen, and signInWithTheCodeSentTo
 * submits a number and types the code the backend recorded for it. The looper is paused, so idle
 * runs posted work after each screen, and anything that waits on the network is polled with
 * BackendForTests.await.
 */
package hindi.keyboard.hindi.stickers.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.custom.OtpView;
import hindi.keyboard.hindi.stickers.app.fragment.HubTabsTest;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.services.BrireRa;
import hindi.keyboard.hindi.stickers.app.services.CloudSyncServiceTest;
import hindi.keyboard.hindi.stickers.app.sync.AnimationPackRequests;
import hindi.keyboard.hindi.stickers.app.sync.BackendForTests;
import hindi.keyboard.hindi.stickers.app.ui.splash.SplashActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;

/** The sign-in screens: login, phone number, country, then the code sent to the phone. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AccountScreensTest {

    /**
     * One pass over the messages due now; the paused clock is not advanced.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean startedLast(Activity caller, Class<?> type) {
        // peek leaves the intent recorded, so await can poll this check repeatedly and the intent
        // can still be taken later with getNextStartedActivity.
        Intent last = shadowOf(caller).peekNextStartedActivity();
        // False when nothing has been started yet or when the intent names no component.
        return last != null && last.getComponent() != null && type.getName().equals(last.getComponent().getClassName());
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Fails early if the previous screen started a different activity than expected.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // visible attaches the window, so views are laid out and get a size, which assertShown
        // needs.
        T activity = Robolectric.buildActivity(type, intent).setup().visible().get();
        idle();
        return activity;
    }

    private static void assertShown(View view) {
        assertTrue(view.isShown());
        // A size above zero in both directions means the view was laid out, not only marked
        // visible.
        assertTrue(view.getWidth() > 0 && view.getHeight() > 0);
    }

    private static EnterMobileNumberActivity phoneNumberEntryFromTheStickersTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // The "cloud_sync" landing makes MainActivity start the cloud login screen, which open
        // then checks.
        intent.putExtra("landing", "cloud_sync");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        CloudLoginActivity login = open(CloudLoginActivity.class, shadowOf(main).getNextStartedActivity());
        View phoneButton = login.findViewById(R.id.cloudLoginActivity_loginWithPhoneNumber);
        assertShown(phoneButton);
        // The click records, on the login screen, the intent for the number screen.
        phoneButton.performClick();
        return open(EnterMobileNumberActivity.class, shadowOf(login).getNextStartedActivity());
    }

    /** The number entered from the stickers tab, then the code the backend sent to it; answers the code screen. */
    private static RecieveOTPActivity signInWithTheCodeSentTo(String number) throws Exception {
        EnterMobileNumberActivity enter = phoneNumberEntryFromTheStickersTab();
        ((EditText) enter.findViewById(R.id.etMobileNumber)).setText(number);
        // Submitting sends the number to the backend; the code screen opens only after the backend
        // answers, hence the await.
        enter.findViewById(R.id.ivDone).performClick();
        assertTrue(BackendForTests.await(() -> startedLast(enter, RecieveOTPActivity.class)));

        Intent otpIntent = shadowOf(enter).getNextStartedActivity();
        // The number reaches the code screen under the "mobilenumber" extra.
        assertEquals(number, otpIntent.getStringExtra("mobilenumber"));
        RecieveOTPActivity otp = open(RecieveOTPActivity.class, otpIntent);
        assertShown(otp.findViewById(R.id.otpView));
        ((OtpView) otp.findViewById(R.id.otpView)).setOTP(BackendForTests.start().codeSentTo(number));
        // Submits the code; callers await the sign-in's effects.
        otp.findViewById(R.id.ivDone).performClick();
        return otp;
    }

    /** The profile screen of the keyboard settings: a name typed, then done. */
    private static void editProfile(String name) {
        // The activity is only created and started, not resumed, which is enough to call its
        // handler.
        KeyboardSettingsActivity keyboardSettings = Robolectric.buildActivity(KeyboardSettingsActivity.class).create().start().get();
        // The handlers take a View; null is passed because no view is tapped.
        keyboardSettings.onEditProfileTapped(null);
        EditProfileActivity edit = open(EditProfileActivity.class, shadowOf(keyboardSettings).getNextStartedActivity());
        ((TextView) edit.findViewById(R.id.nameEditText)).setText(name);
        edit.onDoneTapped(null);
    }

    private static String nameOnTheServer() throws Exception {
        String answer = CloudSyncServiceTest.get("/v4/users/getProfileDetails", BobbleApp.getInstance().getSettings().accessToken().get());
        // optString gives "" when the profile has no name, which the test expects before any sync.
        return new JSONObject(answer).getJSONObject("profileDetails").optString("name");
    }

    @Test
    public void aProfileEditedAfterASignInWithoutHeadsReachesTheServerAndAnUnsentOneGoesAtTheNextSync() throws Exception {
        AppPreferences settings = BobbleApp.getInstance().getSettings();
        // A device id is set before registering.
        settings.deviceId().put("profile-device");
        AnimationPackRequests.registerUser(RuntimeEnvironment.getApplication(), false, null, false);
        // Registration is asynchronous, so the test waits for the registered flag.
        assertTrue(BackendForTests.await(() -> settings.userRegistered().get()));
        // Edited before signing in: there is no account to send it to yet.
        editProfile("Asha");

        // No heads on the phone: the code screen opens the app, and the login fetches the account's profile.
        RecieveOTPActivity otp = signInWithTheCodeSentTo("9876500001");
        // Signing in with no heads opens MainActivity; cloudAccountId stays -1 until the login
        // stores the account.
        assertTrue(BackendForTests.await(() -> startedLast(otp, MainActivity.class) && settings.cloudAccountId().get() != -1));
        // The profile edited before signing in has not reached the server yet.
        assertEquals("", nameOnTheServer());

        // The next cloud sync sends the profile not sent yet; an edit after it goes at once.
        CloudSyncServiceTest.sync();
        // The sync sends the unsent name; this is polled because the upload is asynchronous.
        assertTrue(BackendForTests.await(() -> "Asha".equals(nameOnTheServer())));
        editProfile("Asha Rao");
        // Once the user is signed in, an edit reaches the server without another sync.
        assertTrue(BackendForTests.await(() -> "Asha Rao".equals(nameOnTheServer())));
    }

    /** A number typed with a dash, which the number check accepts, is sent for its code. */
    @Test
    public void aNumberTypedWithADashIsSentForItsCode() throws Exception {
        EnterMobileNumberActivity enter = phoneNumberEntryFromTheStickersTab();
        ((EditText) enter.findViewById(R.id.etMobileNumber)).setText("98765-00003");
        enter.findViewById(R.id.ivDone).performClick();
        // Reaching the code screen shows that the dashed number was accepted and sent.
        assertTrue(BackendForTests.await(() -> startedLast(enter, RecieveOTPActivity.class)));
    }

    @Test
    public void theCountryPickedFromTheListIsShownBesideTheNumber() {
        EnterMobileNumberActivity enter = phoneNumberEntryFromTheStickersTab();
        enter.findViewById(R.id.tvCountrycode).performClick();
        // The country list is started for a result; the recorded request is kept so the result can
        // be returned to it.
        ShadowActivity.IntentForResult forResult = shadowOf(enter).getNextStartedActivityForResult();

        SelectCountryActivity countries = open(SelectCountryActivity.class, forResult.intent);
        RecyclerView list = countries.findViewById(R.id.rvCountries);
        assertShown(list);
        // At least one row must be bound before the first one is clicked.
        assertTrue(list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        ShadowActivity picked = shadowOf(countries);
        // Clicking a row finishes the list with a result that holds countryCode.
        assertTrue(countries.isFinishing());
        String code = picked.getResultIntent().getStringExtra("countryCode");
        assertNotNull(code);

        // Delivers the list's result to the number screen, as the system would on return.
        shadowOf(enter).receiveResult(forResult.intent, picked.getResultCode(), picked.getResultIntent());
        // The code is shown after a plus sign.
        assertEquals(enter.getString(R.string.plus_sign) + code, ((TextView) enter.findViewById(R.id.tvCountrycode)).getText().toString());
    }

    @Test
    public void theCodeSentToThePhoneSignsTheUserIn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AppPreferences settings = BobbleApp.getInstance().getSettings();
        settings.deviceId().put("robolectric-device");
        AnimationPackRequests.registerUser(app, false, null, false);
        assertTrue(BackendForTests.await(() -> settings.userRegistered().get()));

        signInWithTheCodeSentTo("9876543210");
        assertTrue(BackendForTests.await(() -> settings.cloudSyncLoggedIn().get()));
        // The verified number is stored as a long.
        assertEquals(9876543210L, (long) settings.verifiedPhoneNumber().get());

        // The next start of the signed-in user, whose keyboard is on, goes straight to the app.
        shadowOf(app.getSystemService(InputMethodManager.class)).setEnabledInputMethodInfoList(Collections.singletonList(
                new InputMethodInfo(app.getPackageName(), BrireRa.class.getName(), "keyboard", null)));
        // The same device state AppStart prepares: provisioned, policy accepted, storage granted.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 1);
        settings.privacyPolicyAccepted().put(true);
        shadowOf((Application) app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        HubTabsTest.idle();
        // The splash's next screen is MainActivity directly.
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
