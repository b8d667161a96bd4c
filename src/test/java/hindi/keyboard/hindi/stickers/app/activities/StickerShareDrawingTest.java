package hindi.keyboard.hindi.stickers.app.activities;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.androidnetworking.common.Priority;
import com.quadarix.bobbleapp.nativeapi.api.BobbleAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.analytics.HeadManager;
import hindi.keyboard.hindi.stickers.app.creators.StickerInviteCreator;
import hindi.keyboard.hindi.stickers.app.creators.StickerInviteCreatorTest;
import hindi.keyboard.hindi.stickers.app.database.Character;
import hindi.keyboard.hindi.stickers.app.database.Face;
import hindi.keyboard.hindi.stickers.app.database.StickerEntity;
import hindi.keyboard.hindi.stickers.app.database.repository.BobbleAnimationPackRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.CharacterRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.FaceRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.StickerCategoryRepository;
import hindi.keyboard.hindi.stickers.app.fragment.HubTabsTest;
import hindi.keyboard.hindi.stickers.app.headengine.HeadEngineManager;
import hindi.keyboard.hindi.stickers.app.render2.CreateStickerTask;
import hindi.keyboard.hindi.stickers.app.sync.AnimationPackRequests;
import hindi.keyboard.hindi.stickers.app.sync.BackendForTests;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.FaceUtils;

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
 * The sticker tab's packs and a shared sticker drawn with the user's head and the typed text,
 * the GIF tab's packs and a shared GIF, shared stories drawn with the user's head, and stickers
 * whose head the realtime head engine draws. Native
 * graphics, as StickerInviteCreatorTest's: the render writes WEBP and draws the head through a
 * matrix, which the legacy mode doesn't. Its own JVM (the pom's native-graphics run): the GIF player's native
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
        returningUserWithAHeadAndTwoPacks(app);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ViewPager pager = tab(main, MainActivity.TAB_STICKERS).findViewById(R.id.viewPager);
        FragmentStatePagerAdapter pages = (FragmentStatePagerAdapter) pager.getAdapter();
        List<Long> packs = new ArrayList<>();
        for (int i = 0; i < pages.getCount(); i++) {
            packs.add(pages.getItem(i).getArguments().getLong("stickerPackId"));
        }
        assertTrue(packs + " lists both packs", packs.contains(101L) && packs.contains(102L));

        Bitmap sticker = sharedSticker(main, packGrid(pager, 101L), chat);
        assertTrue("the head on the sticker", hasColor(sticker, Color.YELLOW));
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void aFreshInstallsSeededStickersShowBackgroundBodyAndHeadAndEachTypedText() throws Exception {
        ComponentName chat = shareTarget("image/*");
        // The first start seeds the app's own pack; the user then makes a head.
        HubTabsTest.openHome();
        headWithAYellowFace(RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        View tab = tab(main, MainActivity.TAB_STICKERS);
        RecyclerView grid = packGrid(tab.findViewById(R.id.viewPager), 84L);
        // The male and the female sticker: the seeded background, the character's body (blue, pink) and the head.
        int[] bodies = {Color.parseColor("#1E88E5"), Color.parseColor("#D81B60")};
        for (int i = 0; i < 2; i++) {
            Bitmap sticker = sticker(grid, i);
            assertTrue("the background, body and head on sticker " + i,
                    hasColor(sticker, Color.parseColor("#B2EBF2")) && hasColor(sticker, bodies[i]) && hasColor(sticker, Color.YELLOW));
        }

        // The seeded stickers' text style (seededstickers.json) draws the typed text.
        int textColor = Color.parseColor("#4A148C");
        for (String text : new String[]{"Namaste ji", "  shubh DIN "}) {
            tab.findViewById(R.id.outerLayout).performClick();
            EditText box = ShadowDialog.getLatestDialog().findViewById(R.id.editText);
            box.setText(text);
            box.onEditorAction(EditorInfo.IME_ACTION_DONE);
            assertTrue(text + " on both stickers", BackendForTests.await(() -> hasColor(sticker(grid, 0), textColor)
                    && hasColor(sticker(grid, 1), textColor)));
            assertTrue(text + " on the shared sticker", hasColor(sharedSticker(main, grid, chat), textColor));
            tab.findViewById(R.id.btnOnTheFly).performClick();
            assertTrue(BackendForTests.await(() -> sticker(grid, 0) != null && !hasColor(sticker(grid, 0), textColor)));
        }
    }

    @Test
    public void eachTypedTextShowsReadableWithTheWholeHeadOnTwoPacksStickersAndInTheSharedPicture() throws Exception {
        ComponentName chat = shareTarget("image/*");
        Application app = RuntimeEnvironment.getApplication();
        returningUserWithAHeadAndTwoPacks(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        View tab = tab(main, MainActivity.TAB_STICKERS);
        // Each pack's text style's fill colour, as the backend stand-in sends it; the second text with a space too many.
        Object[][] packs = {{101L, "Namaste", Color.parseColor("#E91E63")}, {102L, "Shubh  Diwali", Color.parseColor("#3F51B5")}};
        for (Object[] pack : packs) {
            RecyclerView grid = packGrid(tab.findViewById(R.id.viewPager), (long) pack[0]);
            int textColor = (int) pack[2];
            assertFalse(hasColor(sticker(grid, 0), textColor));
            // The user types the text in the bar's box and confirms it.
            tab.findViewById(R.id.outerLayout).performClick();
            EditText box = ShadowDialog.getLatestDialog().findViewById(R.id.editText);
            box.setText((String) pack[1]);
            box.onEditorAction(EditorInfo.IME_ACTION_DONE);
            assertTrue(pack[1] + " on the grid", BackendForTests.await(() -> hasColor(sticker(grid, 0), textColor)));
            assertWholeHeadAndReadableText(sticker(grid, 0), textColor);
            assertWholeHeadAndReadableText(sharedSticker(main, grid, chat), textColor);
            // The bar's delete button takes the text off.
            tab.findViewById(R.id.btnOnTheFly).performClick();
            assertTrue(BackendForTests.await(() -> sticker(grid, 0) != null && !hasColor(sticker(grid, 0), textColor)));
        }
    }

    /** The head (yellow) inside the sticker's edges and a fifth of its height; the text a sixteenth of it, 24 px at least. */
    private static void assertWholeHeadAndReadableText(Bitmap sticker, int textColor) {
        Rect head = box(sticker, Color.YELLOW);
        Rect text = box(sticker, textColor);
        assertTrue("the whole head: " + head, head != null && head.left > 0 && head.top > 0 && head.right < sticker.getWidth()
                && head.bottom < sticker.getHeight() && head.height() > sticker.getHeight() / 5);
        assertTrue("the text: " + text, text != null && text.height() > Math.max(24, sticker.getHeight() / 16));
    }

    /** The smallest box around the bitmap's pixels of the colour (right and bottom past them), or null. */
    private static Rect box(Bitmap bitmap, int color) {
        Rect box = null;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (bitmap.getPixel(x, y) == color) {
                    if (box == null) box = new Rect(x, y, x + 1, y + 1);
                    box.union(x, y, x + 1, y + 1);
                }
            }
        }
        return box;
    }

    /** The picture the grid shows for its sticker at position, once drawn. */
    private static Bitmap sticker(RecyclerView grid, int position) {
        return grid.getChildCount() > position && ((ImageView) grid.getChildAt(position)).getDrawable() instanceof BitmapDrawable
                ? ((BitmapDrawable) ((ImageView) grid.getChildAt(position)).getDrawable()).getBitmap() : null;
    }

    /** The grid of the pack's page, once it shows a drawn sticker. */
    private static RecyclerView packGrid(ViewPager pager, long pack) throws Exception {
        FragmentStatePagerAdapter pages = (FragmentStatePagerAdapter) pager.getAdapter();
        int page = 0;
        while (pages.getItem(page).getArguments().getLong("stickerPackId") != pack) {
            page++;
        }
        pager.setCurrentItem(page, false);
        idle();
        RecyclerView grid = pages.getItem(page).getView().findViewById(R.id.recyclerView);
        assertTrue(BackendForTests.await(() -> grid.getChildCount() > 0
                && ((ImageView) grid.getChildAt(0)).getDrawable() != null));
        assertShown(grid.getChildAt(0));
        return grid;
    }

    /** The picture the chat app gets when the user taps the grid's first sticker and shares it there. */
    private static Bitmap sharedSticker(MainActivity main, RecyclerView grid, ComponentName chat) throws Exception {
        grid.getChildAt(0).performClick();
        idle();
        assertShown(main.findViewById(R.id.llShare));
        RecyclerView apps = main.findViewById(R.id.recyclerViewShare);
        assertTrue(BackendForTests.await(() -> apps.getChildCount() > 0));
        apps.getChildAt(0).performClick();
        Intent shared = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(chat, shared.getComponent());
        Uri image = shared.getParcelableExtra(Intent.EXTRA_STREAM);
        Bitmap sticker = BitmapFactory.decodeFile(image.getPath());
        assertNotNull(image + " is an image", sticker);
        return sticker;
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void aGifOfEachOfTwoDownloadedPacksRendersForTheHeadAndSharesAsAGifFile() throws Exception {
        ComponentName chat = shareTarget("image/gif");
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = HubTabsTest.openHome();
        Character head = MainActivityTest.savedHead("Me");
        HeadManager.getInstance().setHead(head.getLocalId(), "personal", "");
        View gifs = tab(main, MainActivity.TAB_GIFS);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Two packs downloaded from the GIF store, opened from the tab's store button, one after the other.
        for (int i = 0; i < 2; i++) {
            gifs.findViewById(R.id.catalogLayout).performClick();
            GifStoreActivity store = Robolectric.buildActivity(GifStoreActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
            RecyclerView catalog = store.findViewById(R.id.newPackRecyclerView);
            assertTrue(BackendForTests.await(() -> catalog.findViewById(R.id.downloadGifPack) != null));
            // The store's first pack (501, then 502); the config's packs come by themselves meanwhile.
            long pack = 501L + i;
            catalog.findViewById(R.id.downloadGifPack).performClick();
            assertTrue(BackendForTests.await(() -> BobbleAnimationPackRepository.findById(pack) != null));
            store.finish();
        }
        idle();
        // The tab stays up on its first page.
        ViewPager pages = gifs.findViewById(R.id.gifViewPager);
        pages.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        for (long pack : new long[]{501L, 502L}) {
            int page = -1;
            for (int i = 0; i < pages.getAdapter().getCount(); i++) {
                if (((Fragment) pages.getAdapter().instantiateItem(pages, i)).getArguments().getLong("bobbleAnimationPackId") == pack) {
                    page = i;
                }
            }
            assertTrue("the tab lists pack " + pack, page >= 0);
            pages.setCurrentItem(page, false);
            idle();
            RecyclerView grid = ((Fragment) pages.getAdapter().instantiateItem(pages, page)).getView().findViewById(R.id.gifRecyclerView);
            assertTrue(BackendForTests.await(() -> grid.getChildCount() > 0));
            assertShown(grid.getChildAt(0));
            grid.getChildAt(0).performClick();
            // The GIF rendered for the head is previewed and offered to the chat app as a GIF file.
            RecyclerView apps = main.findViewById(R.id.recyclerViewShare);
            ImageView preview = main.findViewById(R.id.stickerPreview);
            assertTrue(BackendForTests.await(() -> apps.getChildCount() > 0 && preview.getDrawable() != null));
            assertShown(preview);
            apps.getChildAt(0).performClick();
            Intent shared = shadowOf(app).getNextStartedActivity();
            assertEquals(chat.getPackageName(), shared.getPackage());
            Uri gif = shared.getParcelableExtra(Intent.EXTRA_STREAM);
            // The render's file in the cache, keyed by the animation and the head's face.
            assertTrue(gif.getPath(), gif.getPath().matches(".*/resources/bobbleAnimations.*_" + pack + "_\\d+_"
                    + HeadManager.getInstance().getFace().getLocalId() + "\\.gif"));
            try (InputStream in = app.getContentResolver().openInputStream(gif)) {
                byte[] header = new byte[6];
                assertEquals(6, in.read(header));
                assertEquals("GIF89a", new String(header, "US-ASCII"));
            }
        }
    }

    /**
     * Two stories, a male actor's and a female actor's (the seeded mascots 7 and 9), each opened
     * and shared while the user's head of that gender is the current one: each shared picture shows
     * the user's head.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void storiesOfAMaleAndAFemaleActorAreSharedDrawnWithTheUsersHead() throws Exception {
        ComponentName chat = shareTarget("image/*");
        Application app = RuntimeEnvironment.getApplication();
        HubTabsTest.openHome();
        String[] genders = {"male", "female"};
        long[] actors = {7L, 9L};
        int[] colors = {Color.YELLOW, Color.GREEN};
        for (int i = 0; i < 2; i++) {
            currentHead(app, 71L + i, genders[i], colors[i]);
            Bitmap picture = StickerScreensTest.sharedStory(app, StickerScreensTest.savedStory(app, i, actors[i]), chat);
            assertTrue("the " + genders[i] + " actor drawn with the user's head", hasColor(picture, colors[i]));
        }
    }

    /** A sticker with no filter, drawn with a head of face type 10: the realtime head engine draws the head. */
    @Test
    public void aStickerWithoutAFilterGetsItsRealtimeHeadFromTheHeadEngine() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Character head = maleHead();
        CreateStickerTask task = new CreateStickerTask(app, null, StickerInviteCreatorTest.sticker(app), "13", new WeakReference<>(null), null,
                "13", new ArrayList<>(), "normal", "", "realtime_13", head, realtimeHead(app), Constants.ShareTarget.KEYBOARD, 0L, true, false, 0L);
        try {
            task.execute();
            assertTrue(BackendForTests.await(() -> task.getStatus() == AsyncTask.Status.FINISHED));
            assertTrue(HeadEngineManager.getInstance().isLoaded(HeadEngineManager.HeadSlot.Primary, "72"));
        } finally {
            HeadEngineManager.release();
        }
    }

    /** The same sticker made for WhatsApp: the realtime head engine draws the head there too. */
    @Test
    public void aStickerWithoutAFilterMadeForWhatsAppGetsItsRealtimeHeadFromTheHeadEngine() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Character head = maleHead();
        CountDownLatch rendered = new CountDownLatch(1);
        try {
            StickerInviteCreator.createInvite(realtimeHead(app), head, StickerInviteCreatorTest.sticker(app), "", true, false, 0L, uri -> rendered.countDown());
            assertTrue(rendered.await(20, TimeUnit.SECONDS));
            assertTrue(HeadEngineManager.getInstance().isLoaded(HeadEngineManager.HeadSlot.Primary, "72"));
        } finally {
            HeadEngineManager.release();
        }
    }

    /** A head with a server head (variant 5) and its 72 feature points: the sticker is drawn with that server head. */
    @Test
    public void aStickerIsDrawnWithTheServerHeadOfItsFacesVariant() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Character head = maleHead();
        Face face = realtimeHead(app);
        face.setDefaultVariantId(5L);
        face.setVariantImageUrls(Collections.singletonMap(5L, png(app, "server_head", 100, 120, Color.YELLOW)));
        Map<Integer, Point> points = new HashMap<>();
        for (int i = 0; i < 72; i++) {
            points.put(i, new Point(20 + i, 40));
        }
        face.setFeaturePointsByVariant(Collections.singletonMap(5L, points));
        StickerEntity sticker = StickerInviteCreatorTest.sticker(app);
        CreateStickerTask task = new CreateStickerTask(app, null, sticker, "13", new WeakReference<>(null), null,
                "13", new ArrayList<>(), "normal", "", "server_13", head, face, Constants.ShareTarget.KEYBOARD, 0L, true, false, 0L);
        task.execute();
        assertTrue(BackendForTests.await(() -> task.getStatus() == AsyncTask.Status.FINISHED));
        assertEquals(Long.valueOf(5L), sticker.getBobbleType());

        // Made for WhatsApp, the server head is drawn there too: only then is the sticker given a sort order.
        StickerEntity forWhatsApp = StickerInviteCreatorTest.sticker(app);
        CountDownLatch rendered = new CountDownLatch(1);
        StickerInviteCreator.createInvite(face, head, forWhatsApp, "", true, false, 0L, uri -> rendered.countDown());
        assertTrue(rendered.await(20, TimeUnit.SECONDS));
        assertNotNull(forWhatsApp.getSortOrder());
    }

    /** The user's head (local id 72, male) that the sticker tests draw. */
    private static Character maleHead() {
        Character head = new Character();
        head.setLocalId(72L);
        head.setGender("male");
        return head;
    }

    /** A yellow head of face type 10 (drawn by the realtime head engine): its combined layer and 72 feature points. */
    private static Face realtimeHead(Application app) throws Exception {
        // The native engine, as the app loads it once the privacy policy is accepted.
        new BobbleAPI(app).init();
        Face face = new Face();
        face.setLocalId(71L);
        face.setThumbnailUrl(png(app, "head", 100, 120, Color.YELLOW));
        face.setFaceType("10");
        face.setCombinedLayer(png(app, "combined", 100, 120, Color.YELLOW));
        face.setCombinedLayerUrl(face.getCombinedLayer());
        List<Point> points = new ArrayList<>();
        for (int i = 0; i < 72; i++) {
            points.add(new Point(20 + i, 40));
        }
        face.setFaceFeaturesPoints(FaceUtils.serializeFeaturePoints(points));
        face.setChinXDiff(0);
        face.setChinYDiff(0);
        return face;
    }

    /** A saved head of the gender, its face a picture of one colour, made the current one as the head editor does. */
    private static void currentHead(Application app, long faceId, String gender, int color) throws Exception {
        Face face = new Face();
        face.setLocalId(faceId);
        face.setThumbnailUrl(png(app, "head" + faceId, 100, 120, color));
        face.setFaceOverNeckX(0.5f);
        face.setFaceOverNeckY(0.25f);
        FaceRepository.save(face);
        Character head = new Character();
        head.setCharacterName("");
        head.setGender(gender);
        head.setCharacterCategoryId(1L);
        head.setFaceId(faceId);
        head.setCreatedAt(new Date());
        CharacterRepository.save(head);
        HeadManager.getInstance().setHead(head.getLocalId(), "personal", "");
    }

    /**
     * A returning user who accepted the policy and signed in, with a saved head (a yellow face),
     * made the current one as the head editor does, and two sticker packs downloaded from the
     * store one after the other, through the store's request.
     */
    private static void returningUserWithAHeadAndTwoPacks(Application app) throws Exception {
        Settings.Secure.putInt(app.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 1);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BobbleApp.getInstance().getSettings().privacyPolicyAccepted().put(true);
        BobbleApp.getInstance().getSettings().getUserLoggedInPref().put(true);
        BobbleApp.getInstance().getSettings().getSkipLoginPref().put(true);
        headWithAYellowFace(app);
        for (long pack : new long[]{101L, 102L}) {
            AnimationPackRequests.downloadStickerPack(app, 0, pack, 0, false, true, null, false, Priority.HIGH, null);
            assertTrue(BackendForTests.await(() -> StickerCategoryRepository.findById(pack) != null));
        }
    }

    /** A saved head with a yellow face, made the current one as the head editor does. */
    private static void headWithAYellowFace(Application app) throws Exception {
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
    }

    private static boolean hasColor(Bitmap bitmap, int color) {
        if (bitmap == null) {
            return false;
        }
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
