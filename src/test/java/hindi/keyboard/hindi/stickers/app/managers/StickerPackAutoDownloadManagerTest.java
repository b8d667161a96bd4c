/*
 * Checks that the sticker and GIF packs the test backend's config names for auto-download end up
 * in their repositories, using pack ids 103, 503 and 504. Each test starts the flow the app's way,
 * through AnimationPackRequests.registerUser and, for GIFs, by opening the home screen through
 * HubTabsTest. It then polls with BackendForTests.await, because the downloads finish on other
 * threads. With the paused main looper, posted work runs only when a test idles it.
 */
package hindi.keyboard.hindi.stickers.app.managers;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.activities.MainActivity;
import hindi.keyboard.hindi.stickers.app.activities.MainActivityTest;
import hindi.keyboard.hindi.stickers.app.analytics.HeadManager;
import hindi.keyboard.hindi.stickers.app.database.repository.BobbleAnimationPackRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.StickerCategoryRepository;
import hindi.keyboard.hindi.stickers.app.fragment.HubTabsTest;
import hindi.keyboard.hindi.stickers.app.sync.AnimationPackRequests;
import hindi.keyboard.hindi.stickers.app.sync.BackendForTests;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sticker packs that the server's config names for auto-download arrive on the phone. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StickerPackAutoDownloadManagerTest {

    @Test
    public void thePackTheConfigNamesIsDownloadedAndStored() throws Exception {
        // Asserting absence first shows that the pack comes from the registration below, not from
        // anything already stored.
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
        // Waiting for sticker pack 103 confirms that the registration's config was applied before
        // the home screen opens, as on a later start.
        assertTrue(BackendForTests.await(() -> StickerCategoryRepository.findById(103L) != null));
        HubTabsTest.openHome();
        assertTrue(BackendForTests.await(() -> BobbleAnimationPackRepository.findById(503L) != null));
    }

    /** A new user's first start: both GIF packs that its config names are stored and listed in the GIF tab (with a head). */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void theGifPacksTheConfigNamesAreListedInTheGifTabAfterTheFirstStart() throws Exception {
        MainActivity main = HubTabsTest.openHome();
        // A saved head named "Me", of type "personal", is set before the GIF tab is read.
        HeadManager.getInstance().setHead(MainActivityTest.savedHead("Me").getLocalId(), "personal", "");
        assertTrue(BackendForTests.await(() -> BobbleAnimationPackRepository.findById(503L) != null
                && BobbleAnimationPackRepository.findById(504L) != null));
        View gifs = HubTabsTest.tab(main, MainActivity.TAB_GIFS);
        // The tab loads its packs half a second after it starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewPager pages = gifs.findViewById(R.id.gifViewPager);
        Set<Long> listed = new HashSet<>();
        // instantiateItem returns the fragment for each adapter position, so every page's pack id
        // is read from its arguments, including pages not on screen. The set ignores order and
        // duplicates.
        for (int i = 0; i < pages.getAdapter().getCount(); i++) {
            listed.add(((Fragment) pages.getAdapter().instantiateItem(pages, i)).getArguments().getLong("bobbleAnimationPackId"));
        }
        // The message lists the ids found, so a failure shows what the tab held.
        assertTrue("the tab lists " + listed, listed.contains(503L) && listed.contains(504L));
    }
}
