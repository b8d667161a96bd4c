package hindi.keyboard.hindi.stickers.app.managers;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import hindi.keyboard.hindi.stickers.app.database.repository.BobbleAnimationPackRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.StickerCategoryRepository;
import hindi.keyboard.hindi.stickers.app.fragment.HubTabsTest;
import hindi.keyboard.hindi.stickers.app.sync.BackendForTests;
import hindi.keyboard.hindi.stickers.app.sync.RemoteConfigApplier;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Sticker packs that the server's config names for auto-download arrive on the phone. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StickerPackAutoDownloadManagerTest {

    @Test
    public void thePackTheConfigNamesIsDownloadedAndStored() throws Exception {
        assertNull(StickerCategoryRepository.findById(102L));
        JSONObject config = new JSONObject().put("autoDownloadStickerCategories",
                new JSONArray().put(new JSONObject().put("stickerCategoryId", 102)).toString());

        RemoteConfigApplier.applyRemoteSettings(RuntimeEnvironment.getApplication(), config, false);

        assertTrue(BackendForTests.await(() -> StickerCategoryRepository.findById(102L) != null));
    }

    /** A GIF pack that the config names for auto-download is downloaded as the app starts. */
    @Test
    public void theGifPackTheConfigNamesIsDownloadedAtTheAppsStart() throws Exception {
        assertNull(BobbleAnimationPackRepository.findById(502L));
        JSONObject config = new JSONObject().put("bobbleAnimationPackAutoDownloadList", new JSONArray().put(new JSONObject()
                .put("bobbleAnimationPackId", 502).put("bobbleAnimationDownloadPackType", "retention_auto_download")).toString());
        RemoteConfigApplier.applyRemoteSettings(RuntimeEnvironment.getApplication(), config, false);

        HubTabsTest.openHome();
        assertTrue(BackendForTests.await(() -> BobbleAnimationPackRepository.findById(502L) != null));
    }
}
