package hindi.keyboard.hindi.stickers.app.activities;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.widget.ImageView;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.androidnetworking.common.Priority;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.analytics.HeadManager;
import hindi.keyboard.hindi.stickers.app.database.Character;
import hindi.keyboard.hindi.stickers.app.database.Face;
import hindi.keyboard.hindi.stickers.app.database.repository.CharacterRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.FaceRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.StickerCategoryRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.StickerRepository;
import hindi.keyboard.hindi.stickers.app.database.StickerDao;
import hindi.keyboard.hindi.stickers.app.database.StickerEntity;
import hindi.keyboard.hindi.stickers.app.analytics.BitmapCache2;
import hindi.keyboard.hindi.stickers.app.creators.StickerInviteCreator;
import hindi.keyboard.hindi.stickers.app.sync.AnimationPackRequests;
import hindi.keyboard.hindi.stickers.app.sync.BackendForTests;

import static hindi.keyboard.hindi.stickers.app.activities.StickerScreensTest.shareTarget;
import static hindi.keyboard.hindi.stickers.app.creators.StickerInviteCreatorTest.png;
import static hindi.keyboard.hindi.stickers.app.fragment.HubTabsTest.assertShown;
import static hindi.keyboard.hindi.stickers.app.fragment.HubTabsTest.idle;
import static hindi.keyboard.hindi.stickers.app.fragment.HubTabsTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sticker tab's packs and a shared sticker drawn with the user's head. Native graphics, as
 * StickerInviteCreatorTest's: the render writes WEBP and draws the head through a matrix, which
 * the legacy mode doesn't. Its own JVM (the pom's native-graphics run): the GIF player's native
 * library, which the share sheet loads, can be loaded by one Robolectric sandbox per JVM.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerShareDrawingTest {

    @Test
    public void stickerTabListsTheDownloadedPacksAndATappedStickerSharesItDrawnWithTheHead() throws Exception {
        ComponentName chat = shareTarget("image/*");
        Application app = RuntimeEnvironment.getApplication();
        // A returning user who accepted the policy and signed in.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 1);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BobbleApp.getInstance().getSettings().privacyPolicyAccepted().put(true);
        BobbleApp.getInstance().getSettings().getUserLoggedInPref().put(true);
        BobbleApp.getInstance().getSettings().getSkipLoginPref().put(true);
        // A saved head (a yellow face), made the current one as the head editor does.
        Face face = new Face();
        face.setLocalId(71L);
        face.setThumbnailUrl(png(app, "head", 100, 120, Color.YELLOW));
        face.setFaceOverNeckX(0.5f);
        face.setFaceOverNeckY(0.25f);
        FaceRepository.save(face);
        Character head = new Character();
        head.setCharacterName("");
        head.setGender("male");
        head.setCharacterCategoryId(1L);
        head.setFaceId(71L);
        head.setCreatedAt(new Date());
        CharacterRepository.save(head);
        HeadManager.getInstance().setHead(head.getLocalId(), "personal", "");
        // Two packs downloaded from the store one after the other, through the store's request.
        for (long pack : new long[]{101L, 102L}) {
            AnimationPackRequests.downloadStickerPack(app, 0, pack, 0, false, true, null, false, Priority.HIGH, null);
            assertTrue(BackendForTests.await(() -> StickerCategoryRepository.findById(pack) != null));
        }

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ViewPager pager = tab(main, MainActivity.TAB_STICKERS).findViewById(R.id.viewPager);
        FragmentStatePagerAdapter pages = (FragmentStatePagerAdapter) pager.getAdapter();
        List<Long> packs = new ArrayList<>();
        for (int i = 0; i < pages.getCount(); i++) {
            packs.add(pages.getItem(i).getArguments().getLong("stickerPackId"));
        }
        assertTrue(packs + " lists both packs", packs.contains(101L) && packs.contains(102L));

        pager.setCurrentItem(packs.indexOf(101L), false);
        idle();
        RecyclerView grid = pages.getItem(packs.indexOf(101L)).getView().findViewById(R.id.recyclerView);
        assertTrue(BackendForTests.await(() -> grid.getChildCount() > 0
                && ((ImageView) grid.getChildAt(0)).getDrawable() != null));
        grid.getChildAt(0).performClick();
        idle();
        assertShown(main.findViewById(R.id.llShare));
        RecyclerView apps = main.findViewById(R.id.recyclerViewShare);
        assertTrue(BackendForTests.await(() -> apps.getChildCount() > 0));
        apps.getChildAt(0).performClick();

        Intent shared = shadowOf(app).getNextStartedActivity();
        assertEquals(chat, shared.getComponent());
        Uri image = shared.getParcelableExtra(Intent.EXTRA_STREAM);
        Bitmap sticker = BitmapFactory.decodeFile(image.getPath());
        assertNotNull(image + " is an image", sticker);
        assertTrue("the head on the sticker", hasColor(sticker, Color.YELLOW));
    }

    /**
     * A sticker of each downloaded pack with typed text, rendered as the sticker tab renders one for
     * the text in its message bar (StickerInviteCreator, as its grid asks): the text is drawn in the
     * pack's text style, so two texts give two pictures.
     */
    @Test
    public void aStickerWithTypedTextRendersIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Character head = new Character();
        head.setLocalId(73L);
        head.setGender("male");
        for (long pack : new long[]{101L, 102L}) {
            AnimationPackRequests.downloadStickerPack(app, 0, pack, 0, false, true, null, false, Priority.HIGH, null);
            assertTrue(BackendForTests.await(() -> StickerCategoryRepository.findById(pack) != null));
            StickerEntity sticker = StickerRepository.getDao().queryBuilder()
                    .where(StickerDao.Properties.stickerCategoryIdColumn.eq(pack)).list().get(0);
            // The same head under two ids: a render is kept per head and sticker, not per text.
            Bitmap hi = render(face(app, pack), head, sticker, "Hi");
            Bitmap ho = render(face(app, pack + 1000), head, sticker, "Ho");
            assertFalse(hi.sameAs(ho));
        }
    }

    /** A head whose picture is a yellow face. */
    private static Face face(Application app, long id) throws Exception {
        Face face = new Face();
        face.setLocalId(id);
        face.setThumbnailUrl(png(app, "head", 100, 120, Color.YELLOW));
        face.setFaceOverNeckX(0.5f);
        face.setFaceOverNeckY(0.25f);
        return face;
    }

    private static Bitmap render(Face face, Character head, StickerEntity sticker, String text) throws Exception {
        java.util.concurrent.CountDownLatch rendered = new java.util.concurrent.CountDownLatch(1);
        Uri[] result = new Uri[1];
        StickerInviteCreator.createInvite(face, head, sticker, text, false, false, 0L, uri -> {
            result[0] = uri;
            rendered.countDown();
        });
        assertTrue(rendered.await(20, java.util.concurrent.TimeUnit.SECONDS));
        assertNotNull(result[0]);
        return BitmapFactory.decodeFile(new java.io.File(BitmapCache2.getInstance().getCacheDirectoryPath(),
                result[0].getLastPathSegment()).getAbsolutePath());
    }

    private static boolean hasColor(Bitmap bitmap, int color) {
        for (int y = 0; y < bitmap.getHeight(); y += 2) {
            for (int x = 0; x < bitmap.getWidth(); x += 2) {
                if (bitmap.getPixel(x, y) == color) {
                    return true;
                }
            }
        }
        return false;
    }
}
