/*
 * Drives whole screens under a paused main looper: MainActivity's GIF and theme tabs, the GIF
 * store, the custom theme editor, and the theme screen reached from a keyboard campaign. With the
 * looper paused, posted work runs only when the test idles it; fragmentOf and await do this, and
 * await also sleeps so work on other threads can finish. Started activities are not launched by
 * themselves: each is read with getNextStartedActivity and built from that intent, and results are
 * handed back through receiveResult. State sits in singletons (BobbleApp settings and label,
 * repositories, KeyboardThemeManager), which the tests set up and, for the label, restore.
 */
package hindi.keyboard.hindi.stickers.app.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Date;
import java.util.concurrent.Callable;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.activities.CustomThemeActivity;
import hindi.keyboard.hindi.stickers.app.analytics.KeyboardThemeManager;
import hindi.keyboard.hindi.stickers.app.activities.GifStoreActivity;
import hindi.keyboard.hindi.stickers.app.activities.MainActivity;
import hindi.keyboard.hindi.stickers.app.activities.ThemeActivity;
import hindi.keyboard.hindi.stickers.app.database.Character;
import hindi.keyboard.hindi.stickers.app.database.repository.BobbleAnimationPackRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.CampaignRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.CharacterRepository;
import hindi.keyboard.hindi.stickers.app.intent.BobbleIntentHandler;
import hindi.keyboard.hindi.stickers.app.intent.CampaignParser;
import hindi.keyboard.hindi.stickers.app.model.Theme;
import hindi.keyboard.hindi.stickers.app.seeding.DataSeeder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The GIF store and the theme screens, each opened from the screen that leads to it.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class GifAndThemeScreensTest {

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void theGifTabsStoreButtonOpensTheGifStoreWithItsCatalogWhosePackTheTabLists() throws Exception {
        // A user whose first start seeded the content and who has made a head (the store opens
        // to users with a head).
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The privacy flag is set before initializeServices and the seeding that follow.
        BobbleApp.getInstance().getSettings().privacyPolicyAccepted().put(true);
        BobbleApp.getInstance().initializeServices();
        // With the IO scheduler replaced by a trampoline, the seeder's IO work runs on this
        // thread, so the database is filled when seedDatabase returns. reset right after puts the
        // normal schedulers back for the screens.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        DataSeeder.seedDatabase(app);
        RxJavaPlugins.reset();
        Character head = new Character();
        head.setCharacterName("");
        head.setGender("male");
        head.setCharacterCategoryId(1L);
        // The head's face is the mascot that seeding stored; it is saved with an empty name and
        // category 1.
        head.setFaceId(DataSeeder.defaultMascotId);
        head.setCreatedAt(new Date());
        CharacterRepository.save(head);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.mainTabLayout.getTabAt(MainActivity.TAB_GIFS).select();
        // The tab loads its packs half a second after it starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        GifMainFragment gifs = fragmentOf(main, GifMainFragment.class);
        View storeButton = gifs.getView().findViewById(R.id.catalogLayout);
        assertTrue(storeButton.isShown());
        // isShown and a positive height together show that the button is visible and laid out, not
        // just inflated.
        assertTrue(storeButton.getHeight() > 0);

        storeButton.performClick();
        // The click only records the intent; the store is built from it below, so its extras reach
        // the store.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(GifStoreActivity.class.getName(), next.getComponent().getClassName());

        GifStoreActivity store = Robolectric.buildActivity(GifStoreActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(store.getString(R.string.gif_store), ((TextView) store.findViewById(R.id.tv_header)).getText().toString());
        assertNotNull(fragmentOf(store, GifCatalogFragment.class));
        // The catalog lists the backend's packs that the user does not have yet.
        RecyclerView catalog = store.findViewById(R.id.newPackRecyclerView);
        // The catalog fills from background work, so it is polled until a pack name appears.
        await(() -> catalog.findViewById(R.id.packName) != null);
        TextView packName = catalog.findViewById(R.id.packName);
        assertTrue(packName.isShown());
        assertFalse(packName.getText().toString().isEmpty());
        // Each pack shows how many GIFs it holds beyond its two previews.
        java.util.Map<String, String> more = new java.util.HashMap<>();
        // Only rows the RecyclerView has laid out are children, so both packs must fit on the
        // configured screen. The map keys by pack name, so row order does not matter.
        for (int i = 0; i < catalog.getChildCount(); i++) {
            View row = catalog.getChildAt(i);
            more.put(((TextView) row.findViewById(R.id.packName)).getText().toString(),
                    ((TextView) row.findViewById(R.id.moreGifInPack)).getText().toString());
        }
        assertEquals("+1", more.get("Hello GIFs"));
        assertEquals("+0", more.get("Party GIFs"));

        // A pack downloaded there is listed in the tab, for this user without a sticker pack.
        catalog.findViewById(R.id.downloadGifPack).performClick();
        await(() -> !BobbleAnimationPackRepository.loadAll().isEmpty());
        store.finish();
        // The first stored pack is the one just downloaded, because the repository was empty
        // before the click.
        long pack = BobbleAnimationPackRepository.loadAll().get(0).getPackId();
        ViewPager pages = gifs.getView().findViewById(R.id.gifViewPager);
        // Polls the tab's pager until one of its page fragments carries the downloaded pack's id
        // in its "bobbleAnimationPackId" argument.
        await(() -> {
            for (int i = 0; i < pages.getAdapter().getCount(); i++) {
                if (((Fragment) pages.getAdapter().instantiateItem(pages, i)).getArguments().getLong("bobbleAnimationPackId") == pack) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void aStickerTextAppliedBeforeTheGifTextBoxWasOpenedShowsOnTheGifTab() throws Exception {
        BobbleApp.getInstance().getSettings().privacyPolicyAccepted().put(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.mainTabLayout.getTabAt(MainActivity.TAB_GIFS).select();
        GifMainFragment gifs = fragmentOf(main, GifMainFragment.class);
        // The user applies a text on the stickers tab, which tells the GIF tab.
        BobbleApp.label = "Hello";
        try {
            // The assertion follows the post with no idling, so the GIF tab must set its text view
            // while post runs. The finally block clears the static label so later tests do not see
            // "Hello".
            de.greenrobot.event.EventBus.getDefault().post("onTheFlySticker");
            assertEquals("Hello", ((TextView) gifs.getView().findViewById(R.id.textView)).getText().toString());
        } finally {
            BobbleApp.label = "";
        }
    }

    @Test
    public void theAddTileOfMyThemesCropsThePickedPictureIntoACustomTheme() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The phone's gallery picks pictures.
        ComponentName gallery = new ComponentName("com.android.gallery3d", "com.android.gallery3d.app.Gallery");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(gallery);
        IntentFilter pictures = new IntentFilter(Intent.ACTION_PICK);
        pictures.addCategory(Intent.CATEGORY_DEFAULT);
        pictures.addDataType("image/*");
        // The gallery activity is registered for ACTION_PICK on image types, so a pick intent for
        // pictures resolves to an activity on the shadow package manager.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(gallery, pictures);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.mainTabLayout.getTabAt(MainActivity.TAB_THEMES).select();
        ThemeFragment themes = fragmentOf(main, ThemeFragment.class);
        View addTile = awaitAddTile(themes);

        addTile.performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        // The tile starts a chooser that wraps the pick intent in EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, pick.getAction());
        assertEquals(Intent.ACTION_PICK, ((Intent) pick.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        Uri picture = Uri.fromFile(writePicture(app));
        // receiveResult returns the file Uri to MainActivity as the answer to the chooser intent;
        // MainActivity then starts the custom theme editor.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CustomThemeActivity.class.getName(), next.getComponent().getClassName());

        CustomThemeActivity custom = Robolectric.buildActivity(CustomThemeActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The editor stays open with the picture, and its crop view is shown and laid out.
        assertFalse(custom.isFinishing());
        View cropView = custom.findViewById(R.id.image_cropper);
        assertTrue(cropView.isShown());
        assertTrue(cropView.getHeight() > 0);

        // Next saves the crop as a theme; back on the themes tab it becomes the keyboard's theme.
        custom.findViewById(R.id.custom_fragment_1_next_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(custom).getResultCode());
        // The editor's result intent is handed back to MainActivity as the answer to the editor's
        // own start intent. After that the current theme is the "customTheme" and its background
        // file exists on disk.
        shadowOf(main).receiveResult(next, Activity.RESULT_OK, shadowOf(custom).getResultIntent());
        Theme made = KeyboardThemeManager.getInstance().getTheme();
        assertEquals("customTheme", made.getThemeName());
        assertTrue(new File(made.getStoredThemeBackgroundImage()).exists());
        // With this keyboard the phone's keyboard, the tile of the new theme in My Themes picks it:
        // the keyboard, when it next shows, keeps it.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                "hindi.keyboard.hindi.stickers.app/.services.BrireRa");
        RecyclerView myThemes = themes.getView().findViewById(R.id.keyboard_themes_recycler_view_fragment)
                .findViewById(R.id.each_section_themes);
        // The list must hold more than the add tile; child 1 is the new theme's tile.
        await(() -> myThemes.getChildCount() > 1);
        myThemes.getChildAt(1).findViewById(R.id.themes).performClick();
        // refreshTheme reloads the theme as the keyboard does when it shows; name and id must both
        // match the theme just made.
        KeyboardThemeManager.getInstance().refreshTheme(app, false);
        assertEquals(made.getThemeName(), KeyboardThemeManager.getInstance().getTheme().getThemeName());
        assertEquals(made.getThemeId(), KeyboardThemeManager.getInstance().getTheme().getThemeId());
    }

    @Test
    public void aThemesCampaignActionOpensTheThemeScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A campaign of the keyboard, as the server sends it, whose action opens the themes.
        CampaignParser.parseIntents(app, "{\"schema-version\":\"v0\",\"intents\":{\"greeting\":{\"campaigns\":{"
                + "\"themes\":{\"campaignId\":104,\"actions\":[{\"type\":\"themes\"}]}}}}}");
        BobbleIntentHandler.handleIntent(app, CampaignRepository.findById(104L));
        // The handler is given the application context, so the started intent is read from the
        // application's shadow, not an activity's.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ThemeActivity.class.getName(), next.getComponent().getClassName());

        ThemeActivity screen = Robolectric.buildActivity(ThemeActivity.class, next).setup().get();
        ThemeFragment themes = fragmentOf(screen, ThemeFragment.class);
        // Waiting for the add tile ensures the sections are built before the header is read.
        awaitAddTile(themes);
        TextView header = themes.getView().findViewById(R.id.keyboard_themes_recycler_view_fragment)
                .findViewById(R.id.section_header);
        // The first section found is My Themes.
        assertEquals(app.getString(R.string.my_theme_category_name), header.getText().toString());
    }

    /**
     * Idles the main looper first so pending fragment transactions are committed. It then returns
     * the first fragment of the type among the activity's top-level fragments; child fragments are
     * not searched. It throws AssertionError when there is none.
     */
    private static <T extends Fragment> T fragmentOf(FragmentActivity activity, Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + activity);
    }

    /** The first tile of My Themes (add a theme), once the list (built off the main thread) shows it. */
    private static View awaitAddTile(ThemeFragment themes) throws Exception {
        // findViewById returns the first match, so this is the first section's inner list, My
        // Themes, and child 0 is its add tile.
        RecyclerView list = themes.getView().findViewById(R.id.keyboard_themes_recycler_view_fragment);
        await(() -> list.findViewById(R.id.each_section_themes) != null
                && ((RecyclerView) list.findViewById(R.id.each_section_themes)).getChildCount() > 0);
        RecyclerView myThemes = list.findViewById(R.id.each_section_themes);
        View tile = myThemes.getChildAt(0).findViewById(R.id.themes);
        assertTrue(tile.isShown());
        assertTrue(tile.getHeight() > 0);
        return tile;
    }

    /**
     * Polls until the condition holds or 20 seconds of wall-clock time pass. Each round runs
     * queued main-looper work and sleeps 20 ms so background threads can progress. The condition
     * is checked before any idling, so one that already holds returns at once; exceptions from it
     * propagate to the caller.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static File writePicture(Application app) throws Exception {
        File file = new File(app.getCacheDir(), "picked.png");
        // The 200 by 250 bitmap's pixels are left as created; the editor only needs a decodable
        // picture file.
        Bitmap bitmap = Bitmap.createBitmap(200, 250, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
