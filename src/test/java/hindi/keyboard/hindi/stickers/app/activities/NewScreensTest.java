/*
 * Checks two hand-offs between the setup screens. SyncActivity waits for a cloud-settings event on
 * the default EventBus, then marks sync complete and opens MainActivity on the heads landing.
 * SelectKeyboardLanguageActivity, opened from the splash, carries isFromSplash on to its next
 * screen, and that screen is not MainActivity.
 */
package hindi.keyboard.hindi.stickers.app.activities;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;


import de.greenrobot.event.EventBus;
import hindi.keyboard.hindi.stickers.app.BobbleApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class NewScreensTest {

    @Test
    public void syncEndsOnTheHeadsTabOnceTheCloudSettingsArrive() {
        SyncActivity sync = Robolectric.buildActivity(SyncActivity.class).setup().get();
        // The event is a plain String posted to the default bus. The idle after it runs the
        // handling the activity posts to the main thread, which sets the preference and starts
        // MainActivity.
        EventBus.getDefault().post("onKeyboardCloudSettingsSuccess");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(BobbleApp.getInstance().getSettings().getSyncCompleted().get());
        Intent next = shadowOf(sync).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("heads", next.getStringExtra("landing"));
    }

    @Test
    public void keyboardLanguagesChosenFromTheSplashLeadToTheKeyboardEducation() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectKeyboardLanguageActivity.class);
        intent.putExtra("isFromSplash", true);
        SelectKeyboardLanguageActivity select = Robolectric.buildActivity(SelectKeyboardLanguageActivity.class, intent).setup().get();
        // onLanguagesSelected is called directly, as the language pick would call it.
        select.onLanguagesSelected();

        Intent next = shadowOf(select).getNextStartedActivity();
        assertTrue(next.getBooleanExtra("isFromSplash", false));
        // Only that the next screen is not MainActivity is checked. Its class is otherwise left
        // open.
        assertTrue(!MainActivity.class.getName().equals(next.getComponent().getClassName()));
    }
}
