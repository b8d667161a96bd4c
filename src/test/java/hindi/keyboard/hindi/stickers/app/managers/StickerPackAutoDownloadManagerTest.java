package hindi.keyboard.hindi.stickers.app.managers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import hindi.keyboard.hindi.stickers.app.database.repository.BobbleAnimationPackRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.StickerCategoryRepository;
import hindi.keyboard.hindi.stickers.app.fragment.HubTabsTest;
import hindi.keyboard.hindi.stickers.app.sync.AnimationPackRequests;
import hindi.keyboard.hindi.stickers.app.sync.BackendForTests;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Sticker packs that the server's config names for auto-download arrive on the phone. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StickerPackAutoDownloadManagerTest {

    @Test
    public void thePackTheConfigNamesIsDownloadedAndStored() throws Exception {
        assertNull(StickerCategoryRepository.findById(103L));

        // The registration applies the server's config.
        AnimationPackRequests.registerUser(RuntimeEnvironment.getApplication(), false, null, true);

        assertTrue(BackendForTests.await(() -> StickerCategoryRepository.findById(103L) != null));
    }

    /** A GIF pack that the config names for auto-download is downloaded as the app starts. */
    @Test
    public void theGifPackTheConfigNamesIsDownloadedAtTheAppsStart() throws Exception {
        assertNull(BobbleAnimationPackRepository.findById(503L));
        // The first start's registration applied the server's config (its sticker pack came); the app starts again.
        AnimationPackRequests.registerUser(RuntimeEnvironment.getApplication(), false, null, true);
        assertTrue(BackendForTests.await(() -> StickerCategoryRepository.findById(103L) != null));
        HubTabsTest.openHome();
        assertTrue(BackendForTests.await(() -> BobbleAnimationPackRepository.findById(503L) != null));
    }
}
