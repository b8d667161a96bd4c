/*
 * Opens each settings screen the way the app reaches it: the drawer's first row, a "landing" extra
 * on MainActivity, or a direct call such as openOnboarding. Each next screen is built from the
 * intent its parent started. open() checks that the intent names the expected class, builds the
 * activity visible, and idles the paused looper, so assertShown can demand a real laid-out size.
 * Backend work is awaited through BackendForTests, and the onboarding list, which appears late, is
 * polled against a deadline.
 */
package hindi.keyboard.hindi.stickers.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.sync.AnimationPackRequests;
import hindi.keyboard.hindi.stickers.app.sync.BackendForTests;
import hindi.keyboard.hindi.stickers.app.seeding.DataSeeder;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** The settings screens, each opened the way the app opens it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SettingsScreensTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds MainActivity from a "landing" extra and idles, so any activity the landing starts is
     * already recorded when the caller reads it.
     */
    private static MainActivity mainWithLanding(String landing) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("landing", landing);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return main;
    }

    /**
     * The class check fails early with a clear mismatch if the parent started some other screen.
     * visible() attaches the window, so the views get laid out with a width and height.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().visible().get();
        idle();
        return activity;
    }

    /**
     * VISIBLE only covers the view itself. isShown also requires every ancestor to be visible, and
     * a non-zero size requires a layout pass, which open() gets through visible().
     */
    private static void assertShown(View view) {
        assertEquals(View.VISIBLE, view.getVisibility());
        assertTrue(view.isShown());
        assertTrue(view.getWidth() > 0 && view.getHeight() > 0);
    }

    private static KeyboardSettingsActivity keyboardSettingsFromTheDrawer() {
        MainActivity main = mainWithLanding("heads");
        // Row 0 of the drawer is the keyboard row. No view is needed for the click, so null is
        // passed.
        main.onItemClick(null, 0);
        return open(KeyboardSettingsActivity.class, shadowOf(main).getNextStartedActivity());
    }

    /**
     * Scrolling first binds the row. findViewHolderForAdapterPosition returns null for a row that
     * is not laid out, and the click would then throw.
     */
    private static void tapRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void drawerKeyboardRowOpensTheKeyboardPreferencesAndTheTypingSettingsTheShortcuts() {
        KeyboardSettingsActivity settings = keyboardSettingsFromTheDrawer();
        RecyclerView list = settings.findViewById(R.id.settingsRecyclerView);
        assertShown(list);
        // The keyboard settings list has 11 rows. Row 8 opens the typing settings and row 10 opens
        // feedback, as the tests tap them.
        assertEquals(11, list.getAdapter().getItemCount());
        tapRow(list, 8);

        MoreSettingsActivity more = open(MoreSettingsActivity.class, shadowOf(settings).getNextStartedActivity());
        assertShown(more.findViewById(R.id.wordsuggestionscheck));
        assertShown(more.findViewById(R.id.textreplacementLayout));
        more.findViewById(R.id.textreplacementLayout).performClick();

        KeyboardTextReplacementActivity shortcuts = open(KeyboardTextReplacementActivity.class, shadowOf(more).getNextStartedActivity());
        assertShown(shortcuts.findViewById(R.id.dictionaryRecyclerView));
    }

    @Test
    public void feedbackRowSendsTheMessageToTheBackendAndCloses() throws Exception {
        AppPreferences prefs = BobbleApp.getInstance().getSettings();
        // The device id is set before registerUser runs. userRegistered is awaited, so the
        // feedback is sent only after registration has completed with the fake backend.
        prefs.deviceId().put("robolectric-device");
        AnimationPackRequests.registerUser(RuntimeEnvironment.getApplication(), false, null, false);
        assertTrue(BackendForTests.await(() -> prefs.userRegistered().get()));
        KeyboardSettingsActivity settings = keyboardSettingsFromTheDrawer();
        tapRow(settings.findViewById(R.id.settingsRecyclerView), 10);

        BobbleFeedbackActivity feedback = open(BobbleFeedbackActivity.class, shadowOf(settings).getNextStartedActivity());
        View send = feedback.findViewById(R.id.button_request);
        assertShown(send);
        // Send stays disabled while the email and message fields are empty. It turns on once both
        // are filled.
        assertTrue(!send.isEnabled());
        ((EditText) feedback.findViewById(R.id.email_edit_text)).setText("user@example.com");
        ((EditText) feedback.findViewById(R.id.container_text)).setText("The keys are too small");
        assertTrue(send.isEnabled());
        send.performClick();

        // The screen closes only after the send. Awaiting isFinishing also gives the fake backend
        // time to record the message.
        assertTrue(BackendForTests.await(feedback::isFinishing));
        // The first feedback the fake backend received must carry the typed text under "message".
        assertEquals("The keys are too small", BackendForTests.start().feedbackReceived().get(0).get("message"));
    }

    @Test
    public void settingsLandingOpensTheSharingSettingsWithTheAppVersion() {
        MainActivity main = mainWithLanding("settings");

        SettingsActivity settings = open(SettingsActivity.class, shadowOf(main).getNextStartedActivity());
        RecyclerView list = settings.findViewById(R.id.settingsRecyclerView);
        assertShown(list);
        // The sharing settings list lays out exactly two rows on the visible screen.
        assertEquals(2, list.getChildCount());
        assertEquals(settings.getString(R.string.sharing_settings), ((TextView) settings.findViewById(R.id.tv_header)).getText().toString());
        assertShown(settings.findViewById(R.id.appVersionTextView));
    }

    @Test
    public void fontsLandingOpensTheFontsOnceTheKeyboardIsChosen() throws Exception {
        // The secure setting names the app's own input method as the default keyboard. Without it,
        // the fonts landing does not open FontsActivity, which the test name ties to the keyboard
        // being chosen.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD, "hindi.keyboard.hindi.stickers.app/.services.BrireRa");
        MainActivity main = mainWithLanding("fonts");

        FontsActivity fonts = open(FontsActivity.class, shadowOf(main).getNextStartedActivity());
        RecyclerView list = fonts.findViewById(R.id.fontRecyclerView);
        // The font rows arrive from the backend, so the test waits for at least one child before
        // checking the list is shown.
        assertTrue(BackendForTests.await(() -> list.getChildCount() > 0));
        assertShown(list);
        assertEquals(fonts.getString(R.string.fonts), ((TextView) fonts.findViewById(R.id.textMenu1)).getText().toString());
    }

    @Test
    public void onboardingShowsTheAppLanguagesAndAPickLeadsToTheKeyboardLanguages() throws Exception {
        // blockingGet waits until the language layouts are seeded, so the onboarding has languages
        // to list.
        DataSeeder.loadLanguageLayouts().blockingGet();
        MainActivity main = mainWithLanding("heads");
        main.openOnboarding();
        OnboardingV3Activity onboarding = open(OnboardingV3Activity.class, shadowOf(main).getNextStartedActivity());
        // Polling runs for up to 20 seconds. Each pass advances the looper 200 ms of clock time,
        // then sleeps 20 ms of real time so background work can post back. If the list never
        // appears, findViewById stays null and assertShown fails.
        long deadline = System.currentTimeMillis() + 20000;
        while (onboarding.findViewById(R.id.app_language_recyclerview) == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
        RecyclerView languages = onboarding.findViewById(R.id.app_language_recyclerview);
        idle();
        assertShown(languages);
        assertTrue(languages.getChildCount() > 1);
        // Tapping the first app language must lead to the keyboard language choice.
        languages.getChildAt(0).performClick();

        assertEquals(SelectKeyboardLanguageActivity.class.getName(),
                shadowOf(onboarding).getNextStartedActivity().getComponent().getClassName());
    }
}
