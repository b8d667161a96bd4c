/*
 * Drives the home screen under Robolectric with a paused main looper, so each step that posts work
 * is followed by idle() (from HubTabsTest) before its effects are checked. State is built the way
 * the app builds it. savedHead writes a PNG and stores a Face, then a Character pointing at it.
 * downloadedPack taps download on the store's first listed pack and waits through BackendForTests
 * until the database holds it. MainActivity is then opened from different intents, and the
 * landing's effect is read from its static fields. savedHead and downloadedPack are public static
 * so other test classes reuse them.
 */
package hindi.keyboard.hindi.stickers.app.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.database.Character;
import hindi.keyboard.hindi.stickers.app.database.Face;
import hindi.keyboard.hindi.stickers.app.database.StickerCategoryDao;
import hindi.keyboard.hindi.stickers.app.database.StickerEntity;
import hindi.keyboard.hindi.stickers.app.database.repository.CharacterRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.FaceRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.StickerCategoryRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.StickerRepository;
import hindi.keyboard.hindi.stickers.app.fragment.StickerPackFragment;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.sync.BackendForTests;

import static hindi.keyboard.hindi.stickers.app.fragment.HubTabsTest.idle;
import static hindi.keyboard.hindi.stickers.app.fragment.HubTabsTest.openHome;
import static hindi.keyboard.hindi.stickers.app.fragment.HubTabsTest.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MainActivityTest {

    @Test
    public void messengerReplyReturnsTheTappedStickerToMessenger() throws Exception {
        // The home screen opens before anything is stored, as in the other tests here. The head
        // and the downloaded pack are what give the sticker tab a pack page to tap further down.
        openHome();
        savedHead("Me");
        downloadedPack();
        // Messenger's reply intent: a pick in a thread, with the thread's token in its app link data.
        Intent pick = new Intent(Intent.ACTION_PICK);
        pick.addCategory("com.facebook.orca.category.PLATFORM_THREAD_20150314");
        // The thread token sits in a bundle named "extras", nested inside the "al_applink_data"
        // bundle, so two levels of Bundle are built before the intent carries it.
        Bundle extras = new Bundle();
        extras.putString("com.facebook.orca.extra.THREAD_TOKEN", "thread-7");
        Bundle appLink = new Bundle();
        appLink.putBundle("extras", extras);
        pick.putExtra("al_applink_data", appLink);
        // The protocol version goes in as an int extra, next to the category added above.
        pick.putExtra("com.facebook.orca.extra.PROTOCOL_VERSION", 20150314);
        // setup() runs create, start and resume. The splash is expected to forward during those,
        // so its next started activity is read without idling first.
        MessengerSplashActivity messenger = Robolectric.buildActivity(MessengerSplashActivity.class, pick).setup().get();
        Intent next = shadowOf(messenger).getNextStartedActivity();
        // The forwarded intent must target MainActivity. It is then used unchanged to build
        // MainActivity, so whatever the splash copied into it reaches the home screen.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        // The messenger mode is read from a static field of MainActivity, not from the instance.
        // It is set once the forwarded intent has been handled and the looper idled.
        assertTrue(MainActivity.respondToMessenger);
        // The user taps a sticker of the first stored pack (its page hands the tap to the tab).
        StickerPackFragment page = packPage(main);
        // get(0) relies on downloadedPack having waited for a non-empty sticker list.
        StickerEntity sticker = StickerRepository.getAll().get(0);
        // The share path is entered through openShareDialog with the first stored sticker. The
        // idle() after it runs the posted work that sets the reply and finishes both activities.
        page.openShareDialog(sticker.getStickerRowId(), "", "", "", 100, sticker);
        idle();

        // Both the home screen and the splash must be finishing. The reply is set on the splash,
        // because the splash is the activity that received the pick intent.
        assertTrue(main.isFinishing());
        assertTrue(messenger.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(messenger).getResultCode());
        Intent reply = shadowOf(messenger).getResultIntent();
        // Only the presence of the reply's data URI is checked, not its value.
        assertNotNull(reply.getData());
        // The token put in the nested extras above must come back as a top-level extra of the
        // reply.
        assertEquals("thread-7", reply.getStringExtra("com.facebook.orca.extra.THREAD_TOKEN"));
        // The application id is compared against the app's own string resource, so the test holds
        // whatever value that resource has.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.facebook_app_id),
                reply.getStringExtra("com.facebook.orca.extra.APPLICATION_ID"));
    }

    @Test
    public void stickerTabListsTheStoredPacksOnceAHeadExists() {
        openHome();
        savedHead("Me");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        View tab = tab(main, MainActivity.TAB_STICKERS);
        ViewPager packs = tab.findViewById(R.id.viewPager);
        // The recent stickers and the stored packs, each with its tab.
        assertTrue(packs.getAdapter().getCount() > 1);
        // The tab strip's first child holds one view per tab. A matching child count means every
        // page, recent ones included, got a tab.
        ViewGroup strip = (ViewGroup) ((ViewGroup) tab.findViewById(R.id.tabs)).getChildAt(0);
        assertEquals(packs.getAdapter().getCount(), strip.getChildCount());
    }

    @Test
    public void theInviteSharesTheServersInviteTextAndLink() throws Exception {
        // A chat app on the phone that takes shared text.
        ComponentName chat = StickerScreensTest.shareTarget("text/plain");
        // The first start applies the server's config, with the invite's text and link.
        openHome();
        // The settings are taken from the running BobbleApp instance, which the first start
        // configures.
        AppPreferences prefs = BobbleApp.getInstance().getSettings();
        // await polls until the Play Store URL preference is non-empty. If the config never
        // arrives, await returns false and the assertion fails.
        assertTrue(BackendForTests.await(() -> !prefs.playStoreUrl().get().isEmpty()));

        // The invite screen, as a link or the drawer's invite row lands on it.
        Intent landing = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // The "landing" extra alone chooses the invite screen. No id extra is needed here, unlike
        // the gif and story landings.
        landing.putExtra("landing", "invite_friends_screen");
        Robolectric.buildActivity(MainActivity.class, landing).setup();
        idle();
        // The invite shows as a dialog, so it is fetched as the latest dialog shown rather than as
        // an activity.
        Dialog invite = ShadowDialog.getLatestDialog();
        assertTrue(invite.isShowing());
        ListView apps = invite.findViewById(R.id.listView);
        // Position 0 picks the first app in the invite's list. A null view is passed because only
        // the position is used for the pick.
        apps.performItemClick(null, 0, 0);

        // The send intent is read from the application's shadow, which records activity starts
        // made from any context, the dialog's included.
        Intent shared = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        // The expected text is the server's invite text, then " - ", then the store link.
        assertEquals("Type in Hindi and send stickers with your own face - "
                + "https://play.google.com/store/apps/details?id=hindi.keyboard.hindi.stickers.app", shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** A head of the user's, saved as head creation saves it: its face with a picture, then the head. */
    public static Character savedHead(String name) {
        // The picture is named after the head, so savedHead("") writes a file called ".png".
        // Calling it twice with the same name overwrites the same file.
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A blank 64 by 64 ARGB bitmap is written as a PNG. Only a real, decodable image file
            // at the thumbnail path matters here.
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // Failures are rethrown unchecked so callers need no throws clause for IOException.
            throw new IllegalStateException(e);
        }
        Face face = new Face();
        face.setThumbnailUrl(picture.getAbsolutePath());
        face.setCreatedAt(new Date());
        // The face is saved before the head is built, because the head takes face.getId() as its
        // face id.
        FaceRepository.save(face);
        Character head = new Character();
        head.setCharacterName(name);
        head.setGender("male");
        head.setCharacterCategoryId(1L);
        head.setFaceId(face.getId());
        head.setCreatedAt(new Date());
        CharacterRepository.save(head);
        return head;
    }

    /** A sticker pack downloaded from the store's list, as the user does it. */
    public static void downloadedPack() throws Exception {
        // With noPackTurnedOn set to false, the store opens on its list of new packs.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), BobbleStoreActivity.class).putExtra("noPackTurnedOn", false);
        BobbleStoreActivity store = Robolectric.buildActivity(BobbleStoreActivity.class, open).setup().get();
        RecyclerView packs = store.findViewById(R.id.newPackRecyclerView);
        // The wait covers both the server's answer and the binding of the first row. Clicking
        // before its download view exists would throw.
        assertTrue(BackendForTests.await(() -> packs.getChildCount() > 0 && packs.getChildAt(0).findViewById(R.id.downloadView) != null));
        packs.getChildAt(0).findViewById(R.id.downloadView).performClick();
        // The download is complete only once a category is marked downloaded and stickers are
        // stored. Both are checked, because StickerRepository.getAll().get(0) in the messenger
        // test needs the stickers.
        assertTrue(BackendForTests.await(() -> StickerCategoryRepository.getDao().queryBuilder()
                .where(StickerCategoryDao.Properties.IsPackDownloaded.eq(true)).count() > 0 && !StickerRepository.getAll().isEmpty()));
    }

    /** The page of the first stored pack on the sticker tab. */
    private static StickerPackFragment packPage(MainActivity main) {
        ViewPager packs = tab(main, MainActivity.TAB_STICKERS).findViewById(R.id.viewPager);
        // Page 1 is the first stored pack, since page 0 holds the recent stickers. idle() lets the
        // pager create that page before the adapter is asked for it.
        packs.setCurrentItem(1, false);
        idle();
        return (StickerPackFragment) ((FragmentStatePagerAdapter) packs.getAdapter()).getItem(1);
    }

    @Test
    public void landingOnAGifPackSelectsTheGifTabAndRemembersThePack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("landing", "bobbleAnimation");
        intent.putExtra("id", 42L);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // This is the same looper idling that idle() does. It runs the posted tab selection before
        // isGifsTabSelected is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(main.isGifsTabSelected());
        // The "id" extra goes in as a long, and the landing stores it in the static
        // bobbleAnimationId. deepLinkLanding keeps the landing string as given.
        assertEquals(42L, MainActivity.bobbleAnimationId);
        assertEquals("bobbleAnimation", MainActivity.deepLinkLanding);
    }

    @Test
    public void storyEditLandingOpensTheStoryEditorForThatTemplate() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("landing", "story_edit");
        intent.putExtra("id", 7L);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

        // No idle is needed: the editor is started while setup() runs.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(TemplateCustomizeActivity.class.getName(), next.getComponent().getClassName());
        // The "id" extra is forwarded as "templateId". The default of 0 would show up if the extra
        // were missing.
        assertEquals(7L, next.getLongExtra("templateId", 0));
    }
}
