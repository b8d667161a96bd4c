/*
 * Checks DataSeeder.seedDatabase under Robolectric. The first seeding stores default preferences
 * and 60 face tones, a second seeding keeps the user's change and adds no tones, and the seeded
 * mascot becomes the head of a fresh install. RxJava's io scheduler is replaced with the
 * trampoline before each test and reset after, so seeding finishes before seedDatabase returns.
 */
package hindi.keyboard.hindi.stickers.app.seeding;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.analytics.HeadManager;
import hindi.keyboard.hindi.stickers.app.database.Character;
import hindi.keyboard.hindi.stickers.app.database.Setting;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import hindi.keyboard.hindi.stickers.app.database.repository.FaceToneRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.PreferencesRepository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class DataSeederTest {

    @Before
    public void seedOnTheTestThread() {
        // The faces and stickers part runs on the io scheduler; run it in line so nothing seeds
        // alongside the checks.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void resetSchedulers() {
        // Removes the scheduler override, so later tests get the real io scheduler.
        RxJavaPlugins.reset();
    }

    @Test
    public void firstStartSeedsPreferencesAndFaceTonesOnce() {
        Context context = RuntimeEnvironment.getApplication();
        DataSeeder.seedDatabase(context);

        assertEquals("true", PreferencesRepository.findByKey(context, "notification_on_off").getValue());
        // 60 tones after the first seeding; the same count after the second shows the tones are
        // not added twice.
        assertEquals(60, FaceToneRepository.getDao().count());

        // A value the user changed is not reset by a later seeding.
        Setting notifications = PreferencesRepository.findByKey(context, "notification_on_off");
        notifications.setValue("false");
        PreferencesRepository.save(notifications);
        DataSeeder.seedDatabase(context);
        assertEquals("false", PreferencesRepository.findByKey(context, "notification_on_off").getValue());
        assertEquals(60, FaceToneRepository.getDao().count());
    }

    @Test
    public void aFreshInstallWearsTheSeededDefaultMascotHead() {
        // The policy was accepted: the app seeds and starts its services (the native engine) then.
        AppPreferences prefs = BobbleApp.getInstance().getSettings();
        prefs.privacyPolicyAccepted().put(true);
        BobbleApp.getInstance().initializeServices();
        DataSeeder.seedDatabase(RuntimeEnvironment.getApplication());

        // The head the app restores on its start, before the user has chosen one.
        HeadManager.getInstance().setHead(prefs.currentCharacterId().get(), prefs.currentCharacterType().get(), "");
        // The head was set from the saved character id and type, so it must be the seeded default
        // mascot, with gender "male".
        Character head = HeadManager.getInstance().getCharacter();
        assertEquals(DataSeeder.defaultMascotId, (long) head.getLocalId());
        assertEquals("male", head.getGender());
    }

    @Test
    public void aSavedMascotHeadGoneFromTheTableLeavesNoHeadInsteadOfCrashingTheStart() {
        AppPreferences prefs = BobbleApp.getInstance().getSettings();
        DataSeeder.seedDatabase(RuntimeEnvironment.getApplication());
        // The head saved at the last start is a mascot that the table no longer holds.
        prefs.currentCharacterId().put(123456L);
        prefs.currentCharacterType().put("mascot");
        // Clearing the cached singleton makes the next getInstance build a new HeadManager, as at
        // a start, instead of reusing the one from seeding.
        ReflectionHelpers.setStaticField(HeadManager.class, "instance", null);

        // An id missing from the table yields a null character, not an exception.
        assertNull(HeadManager.getInstance().getCharacter());
    }
}
