package hindi.keyboard.hindi.stickers.app.activities;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import hindi.keyboard.hindi.stickers.app.BobbleApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MainActivityTest {

    @Test
    public void messengerReplyOpensMainActivityThatSharesTheNextStickerDirectly() {
        // A user who has opened the app before (a first open goes through the splash).
        BobbleApp.getInstance().getSettings().appOpenCount().put(1);
        Intent pick = new Intent(Intent.ACTION_PICK);
        MessengerSplashActivity messenger = Robolectric.buildActivity(MessengerSplashActivity.class, pick).setup().get();
        Intent next = shadowOf(messenger).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        Robolectric.buildActivity(MainActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MainActivity.respondToMessenger);
        assertTrue(MainActivity.shareDirectly);
    }

    @Test
    public void landingOnAGifPackSelectsTheGifTabAndRemembersThePack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("landing", "bobbleAnimation");
        intent.putExtra("id", 42L);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(main.isGifsTabSelected());
        assertEquals(42L, MainActivity.bobbleAnimationId);
        assertEquals("bobbleAnimation", MainActivity.deepLinkLanding);
    }

    @Test
    public void storyEditLandingOpensTheStoryEditorForThatTemplate() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("landing", "story_edit");
        intent.putExtra("id", 7L);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(TemplateCustomizeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(7L, next.getLongExtra("templateId", 0));
    }
}
