/*
 * Robolectric tests with a paused main looper walk the keyboard onboarding screens one after
 * another. Each test builds a screen from an intent, advances the looper clock by set amounts so
 * delayed steps run, pops the next started intent from the activity's shadow, and builds the
 * following screen from that intent. The setup registers an activity for the input method settings
 * action and seeds the language layouts. The two helpers fake the device states the screens read,
 * the keyboard being enabled and being the default input method, so tests call them before
 * building or advancing the screen that checks them.
 */
package hindi.keyboard.hindi.stickers.app.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.activities.others.BobbleLaunchActivity;
import hindi.keyboard.hindi.stickers.app.activities.others.DummyActivity;
import hindi.keyboard.hindi.stickers.app.activities.others.DummyPermissionsActivity;
import hindi.keyboard.hindi.stickers.app.activities.others.KeyBoardBottomEducationActivity;
import hindi.keyboard.hindi.stickers.app.growthapps.GrowthEducationV2;
import hindi.keyboard.hindi.stickers.app.languages.LanguagePreferences;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.prefs.ReferralPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.UserPrefs;
import hindi.keyboard.hindi.stickers.app.seeding.DataSeeder;
import hindi.keyboard.hindi.stickers.app.services.BrireRa;
import hindi.keyboard.hindi.stickers.app.sync.AnimationPackRequestsTest;
import hindi.keyboard.hindi.stickers.app.sync.BackendForTests;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.Constants;

import static hindi.keyboard.hindi.stickers.app.fragment.HubTabsTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The keyboard education screens, each opened from the screen that leads to it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class KeyboardEducationScreensTest {

    /**
     * Set afresh before every test and shared by all of them; settings is the app's preference
     * store that tests write before building a screen so the screen reads the value during setup.
     */
    private Application app;
    private AppPreferences settings;

    // The host's part: the phone's settings app answers the input method settings intent, and the
    // app's keyboard languages are seeded as on a first start.
    @Before
    public void device() {
        app = RuntimeEnvironment.getApplication();
        settings = BobbleApp.getInstance().getSettings();
        // Robolectric's package manager resolves an implicit intent only to activities it has been
        // told about, so this component is registered to answer the settings action the education
        // screens start.
        ComponentName imeSettings = new ComponentName("com.android.settings", "com.android.settings.InputMethodSettings");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(imeSettings);
        IntentFilter filter = new IntentFilter("android.settings.INPUT_METHOD_SETTINGS");
        // Implicit intents passed to startActivity are matched as if they carried
        // CATEGORY_DEFAULT, so the filter needs that category to match them.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(imeSettings, filter);
        // blockingGet waits for the seeding to finish, so the language lists are filled before any
        // screen is built.
        DataSeeder.loadLanguageLayouts().blockingGet();
    }

    @Test
    public void onboardingFromTheSplashOpensTheGrowthEducationWhichSendsToTheKeyboardSettings() {
        Intent fromSplash = new Intent(app, OnboardingV3Activity.class).putExtra("isFromSplash", true);
        // setup() runs the activity through create, start, resume and visible in one call, so its
        // views are laid out when the test reads them.
        OnboardingV3Activity onboarding = Robolectric.buildActivity(OnboardingV3Activity.class, fromSplash).setup().get();
        idle();
        // In paused looper mode, delayed posts run only when the test moves the clock, so three
        // seconds are allowed for the screen's delayed work before the language list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        idle();
        RecyclerView languages = onboarding.findViewById(R.id.app_language_recyclerview);
        assertTrue(languages.getChildCount() > 0);
        // Clicking the first language row is what starts the next screen; the shadow records that
        // intent instead of launching it.
        languages.getChildAt(0).performClick();

        Intent next = shadowOf(onboarding).getNextStartedActivity();
        assertEquals(GrowthEducationV2.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isFromSplash", false));

        // Set before the education screen is built, because the screen reads it during setup to
        // decide whether the bottom overlay follows.
        settings.bottomEducationEnabled().put(true);
        GrowthEducationV2 education = Robolectric.buildActivity(GrowthEducationV2.class, next).setup().get();
        idle();
        assertShown(education.findViewById(R.id.enable_button));
        // getNextStartedActivity pops intents in the order they were started, so the settings
        // intent must be taken first; the overlay is started only after the clock moves 500 ms.
        assertEquals("android.settings.INPUT_METHOD_SETTINGS", shadowOf(education).getNextStartedActivity().getAction());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent bottom = shadowOf(education).getNextStartedActivity();
        assertEquals(KeyBoardBottomEducationActivity.class.getName(), bottom.getComponent().getClassName());

        KeyBoardBottomEducationActivity overlay = Robolectric.buildActivity(KeyBoardBottomEducationActivity.class, bottom).setup().get();
        idle();
        assertShown(overlay.findViewById(R.id.switch_button));
        assertShown(overlay.findViewById(R.id.soundIcon));
        // The overlay has to close itself within three seconds of clock time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(overlay.isFinishing());
    }

    @Test
    public void enablingThenChoosingTheKeyboardLeadsOnToItsPersonalizationThenTheApp() {
        Intent fromLanguages = new Intent(app, GrowthEducationV2.class).putExtra("isFromSplash", true);
        GrowthEducationV2 education = Robolectric.buildActivity(GrowthEducationV2.class, fromLanguages).setup().get();
        idle();
        // Discards the settings intent this screen starts on setup, so the next pop returns the
        // screen's later intent.
        shadowOf(education).getNextStartedActivity();

        // The keyboard is enabled only after the screen is up, and the 300 ms advance lets the
        // screen notice it, start itself again and finish this instance.
        enableKeyboard();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent again = shadowOf(education).getNextStartedActivity();
        assertEquals(GrowthEducationV2.class.getName(), again.getComponent().getClassName());
        assertTrue(education.isFinishing());

        // The relaunched instance, built from its own intent, now sees an enabled but not chosen
        // keyboard and waits for the choice.
        GrowthEducationV2 picker = Robolectric.buildActivity(GrowthEducationV2.class, again).setup().get();
        idle();
        chooseKeyboard();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(KeyboardPersonalizationActivity.class.getName(), next.getComponent().getClassName());

        KeyboardPersonalizationActivity personalization = Robolectric.buildActivity(KeyboardPersonalizationActivity.class, next).setup().get();
        idle();
        RecyclerView options = personalization.findViewById(R.id.settingsRecyclerView);
        assertShown(options);
        assertTrue(options.getChildCount() > 0);
        // Done must store the personalization flag and open the main screen in the same click, as
        // both are checked straight after with no clock advance.
        personalization.findViewById(R.id.personalizationDone).performClick();
        assertTrue(settings.personalizationDone().get());
        assertEquals(MainActivity.class.getName(), shadowOf(personalization).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theKeyboardLanguagesChosenOnTheOnboardingAreEnabled() {
        // Hindi was chosen as the app language on the onboarding.
        LanguagePreferences.getInstance().setCurrentRegionalLanguageUid(2);
        // With personalization already done and the keyboard enabled and chosen before setup, the
        // education screen goes straight to the language choice.
        settings.personalizationDone().put(true);
        enableKeyboard();
        chooseKeyboard();
        GrowthEducationV2 education = Robolectric.buildActivity(GrowthEducationV2.class,
                new Intent(app, GrowthEducationV2.class).putExtra("isFromSplash", true)).setup().get();
        idle();
        Intent next = shadowOf(education).getNextStartedActivity();
        assertEquals(SelectKeyboardLanguageActivity.class.getName(), next.getComponent().getClassName());

        SelectKeyboardLanguageActivity select = Robolectric.buildActivity(SelectKeyboardLanguageActivity.class, next).setup().get();
        idle();
        RecyclerView languages = select.findViewById(R.id.recyclerViewLanguageButton);
        // English (always on), then the Hindi layouts, then the add button.
        TextView english = languages.getChildAt(0).findViewById(R.id.language_button_view);
        assertEquals("En", english.getText().toString());
        TextView hindi = languages.getChildAt(1).findViewById(R.id.language_button_view);
        assertEquals("Hi", hindi.getText().toString());
        // Clicking the Hindi button selects it, and the later confirm must then mark the keyboard
        // layouts as chosen and return to the education screen.
        hindi.performClick();
        idle();
        select.findViewById(R.id.language_button_confirm).performClick();
        idle();

        assertTrue(UserPrefs.getInstance().isKeyboardLayoutsSelected());
        assertEquals(GrowthEducationV2.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCampaignInstallOpensTheCampaignEducationAndItsWelcomeScreen() throws Exception {
        // A campaign referral source, an existing background image and a success text are the
        // conditions the campaign screens are checked against here.
        ReferralPrefs.getInstance().setUtmSource("campaign");
        ReferralPrefs.getInstance().apply();
        // createNewFile returns false if the file already exists, so this assertion also requires
        // that no earlier test in the same sandbox left the image behind.
        assertTrue(AppUtils.getImageDirFile(app, "campaign_education_bg").createNewFile());
        settings.successText().put("Welcome from the campaign");
        Intent fromSplash = new Intent(app, SelectKeyboardLanguageActivity.class).putExtra("isFromSplash", true);
        SelectKeyboardLanguageActivity select = Robolectric.buildActivity(SelectKeyboardLanguageActivity.class, fromSplash).setup().get();
        // Calls the confirm handler directly instead of clicking, so no language needs to be
        // picked for the campaign branch to be taken.
        select.onLanguagesSelected();
        Intent next = shadowOf(select).getNextStartedActivity();
        assertEquals(KeyboardEducationActivityCampaign.class.getName(), next.getComponent().getClassName());

        KeyboardEducationActivityCampaign campaign = Robolectric.buildActivity(KeyboardEducationActivityCampaign.class, next).setup().get();
        idle();
        assertShown(campaign.findViewById(R.id.enableKBButton));
        assertShown(campaign.findViewById(R.id.pagerEnableKeyboard));

        enableKeyboard();
        chooseKeyboard();
        // With the keyboard enabled and chosen, the enable button leads to the welcome screen
        // instead of the settings.
        campaign.findViewById(R.id.enableKBButton).performClick();
        idle();
        Intent success = shadowOf(campaign).getNextStartedActivity();
        assertEquals(SuccessEnableKeyboardCampaign.class.getName(), success.getComponent().getClassName());

        SuccessEnableKeyboardCampaign welcome = Robolectric.buildActivity(SuccessEnableKeyboardCampaign.class, success).setup().get();
        TextView text = welcome.findViewById(R.id.tvandingCampaignText);
        assertEquals("Welcome from the campaign", text.getText().toString());
        assertShown(welcome.findViewById(R.id.ivLandingCampaignBg));
        // Start now must both start some next screen and finish the welcome screen.
        welcome.findViewById(R.id.btnStartNow).performClick();
        assertNotNull(shadowOf(welcome).getNextStartedActivity());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void theCampaignEducationShowsTheFriendsAlreadyOnTheKeyboard() throws Exception {
        // Two friends and this phone, each signed in with its number on the backend.
        long number = 9700000000L + System.nanoTime() % 100000000L;
        for (int i = 0; i < 3; i++) {
            AnimationPackRequestsTest.signIn("phone" + (number + i), number + i);
        }
        KeyboardEducationActivityCampaign campaign = Robolectric.buildActivity(KeyboardEducationActivityCampaign.class,
                new Intent(app, KeyboardEducationActivityCampaign.class).putExtra("isFromSplash", true)).setup().get();
        // Waits on the view condition rather than on the looper, because the friend count is shown
        // only once the backend has answered; await must return true for the test to pass.
        assertTrue(BackendForTests.await(() -> campaign.findViewById(R.id.friendSuggestionCountText).isShown()));
        assertShown(campaign.findViewById(R.id.friendSuggestion1));
        assertShown(campaign.findViewById(R.id.friendSuggestion2));
    }

    @Test
    public void theKeyboardEducationScreensSendToTheKeyboardSettings() {
        // Both screens share the enableKBButton id and the same expected action, so one loop
        // covers them; each is built separately and its own shadow is popped.
        for (Class<? extends Activity> screen : new Class[]{KeyboardEducationActivity.class, GrowthKeyboardEducation.class}) {
            Intent fromSplash = new Intent(app, screen).putExtra("isFromSplash", true);
            Activity education = Robolectric.buildActivity(screen, fromSplash).setup().get();
            idle();
            View enable = education.findViewById(R.id.enableKBButton);
            assertShown(enable);
            enable.performClick();
            assertEquals("android.settings.INPUT_METHOD_SETTINGS", shadowOf(education).getNextStartedActivity().getAction());
        }
    }

    @Test
    public void storagePermissionIsAskedThroughThePermissionChecker() {
        // The request is started from the application context, so the checker's intent is read
        // from the application's shadow and the checker is built from it.
        AppUtils.requestStoragePermission(app);
        Intent next = shadowOf(app).getNextStartedActivity();
        PermissionCheckerActivity checker = Robolectric.buildActivity(PermissionCheckerActivity.class, next).setup().get();

        // The shadow records the last permission request the checker made, and the first entry is
        // the permission it asked for.
        String[] asked = shadowOf(checker).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
    }

    @Test
    public void audioPermissionIsAskedThroughThePermissionChecker() {
        // The permissions to ask for travel as a string list under request_permission; a
        // single-entry list is wrapped in an ArrayList because the extra needs one.
        Intent ask = new Intent(app, PermissionCheckerActivity.class).putStringArrayListExtra("request_permission",
                new ArrayList<>(Collections.singletonList(Manifest.permission.RECORD_AUDIO)));
        PermissionCheckerActivity checker = Robolectric.buildActivity(PermissionCheckerActivity.class, ask).setup().get();

        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(checker).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void theKeyboardsHelperScreensCloseAndHandTheFieldBackToTheKeyboard() {
        // As a screen opened from the keyboard returns (EditFaceActivity, RecieveOTPActivity).
        Intent back = new Intent(app, DummyActivity.class).putExtra("isFromKeyboard", true)
                .putExtra("field_id", 7).putExtra("source", "keyboard");
        // This screen has to finish itself within 500 ms of clock time after setup.
        DummyActivity dummy = Robolectric.buildActivity(DummyActivity.class, back).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(dummy.isFinishing());

        Intent ask = new Intent(app, DummyPermissionsActivity.class).putExtra("field_id", 7)
                .putExtra(Constants.PERMISSION_TYPE, new String[]{Manifest.permission.RECORD_AUDIO});
        org.robolectric.android.controller.ActivityController<DummyPermissionsActivity> permissions =
                Robolectric.buildActivity(DummyPermissionsActivity.class, ask).setup();
        assertEquals(Manifest.permission.RECORD_AUDIO,
                shadowOf(permissions.get()).getLastRequestedPermission().requestedPermissions[0]);
        // Request code 1 with result 0, which is PERMISSION_GRANTED, stands for the user granting
        // the request; the screen is then destroyed so its teardown runs too.
        permissions.get().onRequestPermissionsResult(1, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{0});
        permissions.destroy();

        // The keyboard's close screen records its launch and goes after the configured delay.
        settings.getLaunchActivityFinishDelay().put(200);
        BobbleLaunchActivity launch = Robolectric.buildActivity(BobbleLaunchActivity.class).setup().get();
        // The screen must still be open before the clock moves and finished once exactly 200 ms
        // have passed.
        assertFalse(launch.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(launch.isFinishing());

        // Broadcasts are recorded in order for the whole test, so the first one is expected from
        // the dummy screen and the last must carry the permission flag; a new broadcast sent
        // earlier or later in this test would shift these indexes.
        ArrayList<Intent> sent = new ArrayList<>(shadowOf(app).getBroadcastIntents());
        Intent fromDummy = sent.get(0);
        assertEquals("hindi.keyboard.hindi.stickers.app.Action.openKeyboard", fromDummy.getAction());
        // The field id 7 passed to the dummy screen must come back on its broadcast, with -1 as
        // the value if it is missing.
        assertEquals(7, fromDummy.getIntExtra("field_id", -1));
        assertTrue(sent.get(sent.size() - 1).getBooleanExtra(Constants.PERMISSION_LIV_AI, false));
    }

    /**
     * Replaces the enabled input method list with a single entry for this package's BrireRa
     * service, which is the state screens read as the keyboard being enabled.
     */
    private void enableKeyboard() {
        InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(
                new InputMethodInfo(app.getPackageName(), BrireRa.class.getName(), "keyboard", null)));
    }

    /**
     * Stores the default input method as the package name and the service's relative class name,
     * so a screen comparing the default against this keyboard sees it chosen.
     */
    private void chooseKeyboard() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                app.getPackageName() + "/.services.BrireRa");
    }

    /**
     * isShown only checks visibility up the view tree, so the size check also requires that layout
     * gave the view room on screen.
     */
    private static void assertShown(View view) {
        assertNotNull(view);
        assertTrue(view.isShown());
        assertTrue(view.getWidth() > 0 && view.getHeight() > 0);
    }
}
