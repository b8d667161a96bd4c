/*
 * Drives the keyboard languages screen and its two layout pagers under Robolectric with a paused
 * main looper, so posted main-thread work runs only when idle() or idleFor runs it. Every test
 * seeds the language layouts first and reaches LanguageBaseActivity through
 * openLanguagesFromTheOnboarding, which taps the last onboarding button. Rows are then found by
 * their shown title through row() or listed(). Each activity is built on its own, so an Intent
 * that one starts is read from its shadow and handed to the next build, and a result is passed
 * back with receiveResult.
 */
package hindi.keyboard.hindi.stickers.app.languages.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.activities.SelectKeyboardLanguageActivity;
import hindi.keyboard.hindi.stickers.app.languages.LanguagePreferences;
import hindi.keyboard.hindi.stickers.app.languages.LanguageUpdater;
import hindi.keyboard.hindi.stickers.app.languages.data.local.LanguageLocalDataSource;
import hindi.keyboard.hindi.stickers.app.languages.layoutpager.AddedLanguagePagerActivity;
import hindi.keyboard.hindi.stickers.app.languages.layoutpager.LanguagePagerActivity;
import hindi.keyboard.hindi.stickers.app.roomDB.model.LayoutsModel;
import hindi.keyboard.hindi.stickers.app.seeding.DataSeeder;
import hindi.keyboard.hindi.stickers.app.sync.BackendForTests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The keyboard languages screen, opened from the onboarding's language choice, and its layout pagers. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LanguageScreensTest {

    // A first start seeds the keyboard languages; the onboarding stored Hindi as the app language.
    @Before
    public void seeded() {
        // blockingGet waits for the seeding to finish, so the layouts read by id, such as 2, exist
        // before any test body runs.
        DataSeeder.loadLanguageLayouts().blockingGet();
        // Stored before any screen is built, so every screen opened later finds it already set.
        LanguagePreferences.getInstance().setCurrentRegionalLanguageUid(2);
    }

    @Test
    public void aRecommendedLanguageOpensItsLayoutsToAdd() {
        // The server lists a second Hindi layout; the language updater stores it as it arrives.
        LayoutsModel hindiScript = LanguageLocalDataSource.getInstance().getLayoutById(2);
        // Storing the fetched model again under id 3, with downloaded false, gives the same
        // language a second layout that has not been added yet.
        hindiScript.setId(3);
        hindiScript.setDescription("Type in Hindi script");
        hindiScript.setDownloaded(false);
        LanguageLocalDataSource.getInstance().insertLayouts(Collections.singletonList(hindiScript));

        LanguageBaseActivity languages = openLanguagesFromTheOnboarding();
        RecyclerView installed = languages.findViewById(R.id.languageLocalRecyclerView);
        assertNotNull(row(installed, "English"));
        RecyclerView recommended = languages.findViewById(R.id.languageSuggestedRecyclerView);
        row(recommended, "Hindi").performClick();

        // Robolectric records started Intents without launching them, so the pager is built from
        // the recorded Intent and gets the same extras.
        Intent next = shadowOf(languages).getNextStartedActivity();
        assertEquals(LanguagePagerActivity.class.getName(), next.getComponent().getClassName());
        LanguagePagerActivity pager = Robolectric.buildActivity(LanguagePagerActivity.class, next).setup().get();
        idle();
        TextView title = pager.findViewById(R.id.language_name_text);
        assertTrue(title.isShown());
        assertTrue(title.getText().toString().contains("Hindi"));
        pager.findViewById(R.id.add_layouts_button).performClick();
        // The add button puts the chosen layouts under "selected_layout_model" in its result and
        // finishes. Two entries is the count that the seeded layout and the inserted copy make
        // together.
        ArrayList<LayoutsModel> chosen = shadowOf(pager).getResultIntent().getParcelableArrayListExtra("selected_layout_model");
        assertEquals(2, chosen.size());
        assertTrue(pager.isFinishing());
    }

    /** A language whose layouts are all added already has none left to add: its pager closes. */
    @Test
    public void aPagerWithEveryLayoutAddedCloses() {
        LayoutsModel hindi = LanguageLocalDataSource.getInstance().getLayoutById(2);
        // The only layout is marked downloaded and show_all_layouts is false, so nothing is left
        // to offer and the pager is already finishing when setup() returns.
        hindi.setDownloaded(true);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), LanguagePagerActivity.class)
                .putParcelableArrayListExtra("layout_model_key", new ArrayList<>(Collections.singletonList(hindi)))
                .putExtra("show_all_layouts", false);
        assertTrue(Robolectric.buildActivity(LanguagePagerActivity.class, open).setup().get().isFinishing());
    }

    @Test
    public void anInstalledLanguageOpensItsLayoutsInTheAddedLanguagePager() {
        // Opened without the isFromSplash extra. The button at child index 1 is picked and
        // confirmed, and the test then expects Hindi among the installed rows.
        SelectKeyboardLanguageActivity select = Robolectric.buildActivity(SelectKeyboardLanguageActivity.class).setup().get();
        idle();
        RecyclerView choices = select.findViewById(R.id.recyclerViewLanguageButton);
        choices.getChildAt(1).findViewById(R.id.language_button_view).performClick();
        select.findViewById(R.id.language_button_confirm).performClick();
        idle();

        LanguageBaseActivity languages = openLanguagesFromTheOnboarding();
        RecyclerView installed = languages.findViewById(R.id.languageLocalRecyclerView);
        row(installed, "Hindi").performClick();
        idle();

        Intent next = shadowOf(languages).getNextStartedActivity();
        assertEquals(AddedLanguagePagerActivity.class.getName(), next.getComponent().getClassName());
        AddedLanguagePagerActivity pager = Robolectric.buildActivity(AddedLanguagePagerActivity.class, next).setup().get();
        idle();
        TextView count = pager.findViewById(R.id.selectedCount);
        assertTrue(count.isShown());
        // The text must start with "1 ", with the space right after the digit, so a count such as
        // 10 does not match.
        assertTrue(count.getText().toString().startsWith("1 "));
        RecyclerView layouts = pager.findViewById(R.id.languageLayoutRecyclerView);
        assertTrue(layouts.isShown() && layouts.getChildCount() > 0);
    }

    /** The catalogue's Bengali is added from the recommended languages and removed again from the installed ones. */
    @Test
    public void bengaliOfTheCatalogueIsAddedAndRemoved() throws Exception {
        // The languages are marked seeded and the preference applied before fetchLanguages, the
        // same steps as fetchCatalogue in BrireRaTest. The await then polls until the catalogue
        // has stored layout 3.
        LanguagePreferences.getInstance().setLanguageSeeded(true);
        LanguagePreferences.getInstance().apply();
        LanguageUpdater.getInstance().fetchLanguages(true, true);
        assertTrue(BackendForTests.await(() -> null != LanguageLocalDataSource.getInstance().getLayoutById(3)));
        LanguageBaseActivity languages = openLanguagesFromTheOnboarding();
        // Its one layout is added by the tap, once the row's progress has shown.
        row(languages.findViewById(R.id.languageSuggestedRecyclerView), "Bengali").performClick();
        // idleFor runs the main-looper tasks that fall due within 200 ms, such as the row's
        // delayed progress, and the idle() that follows lets the add finish.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        idle();
        RecyclerView installed = languages.findViewById(R.id.languageLocalRecyclerView);
        row(installed, "Bengali").performClick();
        idle();
        Intent open = shadowOf(languages).getNextStartedActivity();
        AddedLanguagePagerActivity added = Robolectric.buildActivity(AddedLanguagePagerActivity.class, open).setup().get();
        idle();
        View delete = added.findViewById(R.id.buttonDelete);
        assertTrue(delete.isShown());
        // The delete asks for confirmation in an AlertDialog, and clicking its positive button is
        // what removes the language.
        delete.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The pager was built on its own, so its result never reaches the languages screen by
        // itself. receiveResult delivers it against the same Intent, as the system would.
        shadowOf(languages).receiveResult(open, Activity.RESULT_OK, shadowOf(added).getResultIntent());
        idle();
        // listed() is used because the row is expected to be absent, and row() would throw.
        assertNull(listed(installed, "Bengali"));
        assertNotNull(listed(languages.findViewById(R.id.languageSuggestedRecyclerView), "Bengali"));
    }

    /**
     * Opens the languages screen the way the onboarding does. The assertion fails the test if the
     * last button starts any other screen.
     */
    private static LanguageBaseActivity openLanguagesFromTheOnboarding() {
        Intent fromSplash = new Intent(RuntimeEnvironment.getApplication(), SelectKeyboardLanguageActivity.class).putExtra("isFromSplash", true);
        Activity select = Robolectric.buildActivity(SelectKeyboardLanguageActivity.class, fromSplash).setup().get();
        idle();
        RecyclerView choices = select.findViewById(R.id.recyclerViewLanguageButton);
        // The last button adds languages.
        choices.getChildAt(choices.getChildCount() - 1).findViewById(R.id.language_button_view).performClick();
        Intent next = shadowOf(select).getNextStartedActivity();
        assertEquals(LanguageBaseActivity.class.getName(), next.getComponent().getClassName());
        LanguageBaseActivity languages = Robolectric.buildActivity(LanguageBaseActivity.class, next).setup().get();
        idle();
        return languages;
    }

    /**
     * For rows that must exist: a missing name becomes an AssertionError that names it.
     */
    private static View row(RecyclerView list, String name) {
        View row = listed(list, name);
        if (null == row) throw new AssertionError(name + " not listed");
        return row;
    }

    /**
     * Searches only the children the RecyclerView has attached, so a row scrolled off screen is
     * not found. The title must be shown and contain the name, so "Hindi" matches any title that
     * includes it. Returns null when nothing matches.
     */
    private static View listed(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.textView);
            if (title != null && title.isShown() && title.getText().toString().contains(name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    // Background work (RxJava io) posts back to the main looper; give it a moment (clicks within
    // half a second of opening the languages screen are dropped).
    private static void idle() {
        // Twelve rounds of idling the main looper and sleeping 50 ms of real time, about 600 ms in
        // all, give io threads time to finish and post back. The final idle runs whatever they
        // posted during the last sleep.
        for (int i = 0; i < 12; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // The interrupt flag is set again so a caller can still see it, and the loop keeps
                // going.
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
