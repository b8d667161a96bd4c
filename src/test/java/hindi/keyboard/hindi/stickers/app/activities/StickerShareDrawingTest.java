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
import hindi.keyboard.hindi.stickers.app.sync.AnimationPackRequests;
import hindi.keyboard.hindi.stickers.app.sync.BackendForTests;

import static hindi.keyboard.hindi.stickers.app.activities.StickerScreensTest.shareTarget;
import static hindi.keyboard.hindi.stickers.app.creators.StickerInviteCreatorTest.png;
import static hindi.keyboard.hindi.stickers.app.fragment.HubTabsTest.assertShown;
import static hindi.keyboard.hindi.stickers.app.fragment.HubTabsTest.idle;
import static hindi.keyboard.hindi.stickers.app.fragment.HubTabsTest.tab;
import static org.junit.Assert.assertEquals;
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
