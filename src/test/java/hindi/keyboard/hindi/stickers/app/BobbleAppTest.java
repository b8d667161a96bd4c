package hindi.keyboard.hindi.stickers.app;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import hindi.keyboard.hindi.stickers.app.model.BobbleConnectionPayload;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.util.DeviceUtils;
import hindi.keyboard.hindi.stickers.app.util.StartupTasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class BobbleAppTest {

    @Test
    public void startsFromTheManifestWithWhatItSetsUp() {
        BobbleApp app = BobbleApp.getInstance();
        assertSame(RuntimeEnvironment.getApplication(), app);
        assertNotNull(app.getGson());
        assertSame(app.getSettings(), app.getBobblePrefs());
        assertEquals(DeviceUtils.getAppVersionCode(app), (int) app.getSettings().appVersion().get());
        assertEquals("id_", app.sessionId);
        // Nothing that needs the privacy policy runs before it is accepted.
        assertFalse(app.getSettings().privacyPolicyAccepted().get());
        assertNotNull(app.getDaoSession());
        assertSame(app.getDaoSession(), app.getDatabase());
    }

    @Test
    public void eachStartIsCountedUnderBothNamesTheCodeReads() {
        AppPreferences settings = BobbleApp.getInstance().getSettings();
        StartupTasks.run();
        StartupTasks.run();
        assertEquals(2, (int) settings.appOpenedCount().get());
        assertEquals(2, (int) settings.appOpenCount().get());
    }

    @Test
    public void pendingConnectionsAreTheListKeptAsJson() {
        AppPreferences settings = BobbleApp.getInstance().getSettings();
        assertEquals(0, settings.getPendingConnections().size());
        settings.connectionPayloadsPref().put("[{\"characterId\":7},{\"characterId\":9}]");
        List<BobbleConnectionPayload> pending = settings.getPendingConnections();
        assertEquals(2, pending.size());
        assertEquals(9, pending.get(1).getCharacterId());
    }

    @Test
    public void deletedPacksAreOfferedForDownloadAgain() {
        AppPreferences settings = BobbleApp.getInstance().getSettings();
        settings.markPackDeleted(12L);
        settings.markPackDeleted(40L);
        settings.markPackDeleted(12L);
        assertEquals(2, settings.downloadAgainGifPackIds().size());
        assertFalse(settings.getPermittedPackIds().contains(12L));
    }
}
