/*
 * Robolectric tests that start the app as a returning user and check what each home-screen tab
 * shows and where its buttons lead. openHome runs the privacy-policy seeding on the calling thread
 * and sets the login flags. It then runs SplashActivity and builds MainActivity from the intent
 * the splash started. tab selects a pager page and finds its fragment by the pager's tag. idle
 * drains the main looper, and assertShown checks that a view is both visible and laid out. Some
 * tests put RxJava io work on the trampoline, so resetSchedulers restores the real schedulers
 * after every test.
 */
package hindi.keyboard.hindi.stickers.app.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.activities.CameraActivity;
import hindi.keyboard.hindi.stickers.app.activities.KeyboardEducationActivityCampaign;
import hindi.keyboard.hindi.stickers.app.activities.MainActivity;
import hindi.keyboard.hindi.stickers.app.activities.MainActivityTest;
import hindi.keyboard.hindi.stickers.app.adapters2.TemplateAdapter;
import hindi.keyboard.hindi.stickers.app.database.Character;
import hindi.keyboard.hindi.stickers.app.database.Face;
import hindi.keyboard.hindi.stickers.app.database.repository.CharacterRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.FaceRepository;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.prefs.AppPrefs;
import hindi.keyboard.hindi.stickers.app.sync.AnimationPackRequestsTest;
import hindi.keyboard.hindi.stickers.app.sync.BackendForTests;
import hindi.keyboard.hindi.stickers.app.ui.splash.SplashActivity;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.views.SocialMediaGridView;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tabs of the home screen as a returning user sees them: the app was seeded when the policy
 * was accepted on the first start, and the splash opens MainActivity on this one.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HubTabsTest {

    /**
     * Rebuilt by openHome before every test, so each test starts on a home screen that is already
     * past the splash.
     */
    private MainActivity main;
    private ViewPager pager;

    @Before
    public void returningUserOpensTheHome() {
        main = openHome();
        pager = main.findViewById(R.id.mainViewPager);
    }

    /**
     * A returning user: the first start accepted the policy (which seeds the app) and the splash
     * opens MainActivity.
     */
    public static MainActivity openHome() {
        // Marks the device as provisioned, mounts external storage and grants write permission, so
        // the start below runs as on a set-up phone with storage available.
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 1);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The first start: the seeding that accepting the policy runs, in line.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // With io work on the trampoline the seeding runs on this thread, so it has finished by
        // the time this call returns.
        AppUtils.acceptPrivacyPolicy("Application Privacy Policy Popup", null);
        // Reset at once, so the splash and MainActivity run with the real io scheduler; the tests
        // that need io work in line set the trampoline again themselves.
        RxJavaPlugins.reset();
        AppPreferences prefs = BobbleApp.getInstance().getSettings();
        // Both login flags are set to true, so this start counts as the start of a user who is
        // already past login.
        prefs.getUserLoggedInPref().put(true);
        prefs.getSkipLoginPref().put(true);

        // setup() runs create, start and resume; the splash's start of the home is only recorded
        // by Robolectric, and the next lines replay it.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        // The home is built from the exact intent the splash fired, so MainActivity receives
        // whatever extras the splash put on it.
        Intent home = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        idle();
        return main;
    }

    /** The view of the home screen's tab at position, once selected. */
    public static View tab(MainActivity main, int position) {
        // Switching without a smooth scroll and then idling lets the pager create and attach the
        // fragment at this position before it is looked up.
        ViewPager pager = main.findViewById(R.id.mainViewPager);
        pager.setCurrentItem(position, false);
        idle();
        // The tag follows FragmentPagerAdapter's scheme, "android:switcher:" plus the pager id, a
        // colon and the position; if the pager never made that page the lookup gives null and
        // getView throws.
        Fragment fragment = main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.mainViewPager + ":" + position);
        return fragment.getView();
    }

    @After
    public void resetSchedulers() {
        // Tests that move io work onto the trampoline would otherwise leave it there for the next
        // test.
        RxJavaPlugins.reset();
    }

    @Test
    public void stickerTabShowsThePacksWithTheMessageBar() {
        View tab = tab(main, MainActivity.TAB_STICKERS);
        TextView message = tab.findViewById(R.id.textView);
        assertShown(message);
        assertEquals(main.getString(R.string.type_your_message_here), message.getText().toString());
        ViewPager packs = tab.findViewById(R.id.viewPager);
        assertShown(packs);
        // A pack pager with at least one page shows that the packs seeded on the first start
        // reached the tab.
        assertTrue(packs.getAdapter().getCount() > 0);
    }

    @Test
    public void homeTabShowsTheSocialLinks() {
        View tab = tab(main, MainActivity.TAB_HOME);
        TextView facebook = tab.findViewById(R.id.tv_facebook);
        assertShown(facebook);
        assertEquals(main.getString(R.string.facebook), facebook.getText().toString());
        assertShown(tab.findViewById(R.id.tv_twitter));
    }

    @Test
    public void storiesTabShowsTheFeedUnderItsSearchBar() {
        View tab = tab(main, MainActivity.TAB_STORIES);
        assertShown(tab.findViewById(R.id.new_arrivals_search_edit_text));
        assertShown(tab.findViewById(R.id.storyRecyclerView));
    }

    @Test
    public void storiesTabListsTheFirstPageOfTemplatesWithTheHeadAsTheirActor() throws Exception {
        // Runs before the tab opens, so the synced head and the fetched-addresses flag are in
        // place when the feed first loads.
        syncedHeadAfterTheAssetAddresses();
        // The server's first page: two stories whose actors are heads the app seeds (a story's
        // head is the user's of the actor's gender when it is drawn).
        RecyclerView feed = tab(main, MainActivity.TAB_STORIES).findViewById(R.id.storyRecyclerView);
        // BackendForTests.await returns whether the condition came true, so the assert fails if
        // the server's two first-page stories never reach the adapter.
        assertTrue(BackendForTests.await(() -> ((TemplateAdapter) feed.getAdapter()).getTemplates().size() == 2));
        assertEquals(new HashSet<>(Arrays.asList("Morning tea", "Office day")), titlesShown(feed));

        // Once drawn, a story's share button sends its picture.
        View story = feed.findViewHolderForAdapterPosition(1).itemView;
        // Clicks share only after the story's action layout is visible.
        assertTrue(BackendForTests.await(() -> story.findViewById(R.id.actionLayout).isShown()));
        story.findViewById(R.id.shareButton).performClick();
        // The share starts a chooser, and the intent wrapped in its EXTRA_INTENT must carry the
        // picture as EXTRA_STREAM.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertNotNull(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void storiesSearchKeyListsTheStoriesHoldingTheWordAndCloseBringsTheFeedBack() throws Exception {
        syncedHeadAfterTheAssetAddresses();
        View tab = tab(main, MainActivity.TAB_STORIES);
        RecyclerView feed = tab.findViewById(R.id.storyRecyclerView);
        TemplateAdapter stories = (TemplateAdapter) feed.getAdapter();
        assertTrue(BackendForTests.await(() -> stories.getTemplates().size() == 2));
        EditText box = tab.findViewById(R.id.new_arrivals_search_edit_text);

        // A word from a first-page title narrows the feed to that single story.
        searchWithTheKey(box, "tea");
        assertTrue(BackendForTests.await(() -> stories.getTemplates().size() == 1));
        assertEquals(Collections.singleton("Morning tea"), titlesShown(feed));
        // A tag of a story beyond the feed's first page.
        searchWithTheKey(box, "diwali");
        // Besides the count, this waits for the lone result's template to be filled in, so the
        // caption is read only after the searched story has arrived.
        assertTrue(BackendForTests.await(() -> stories.getTemplates().size() == 1 && stories.getTemplates().get(0).getTemplate() != null));
        assertEquals(Collections.singleton("Festival night"), titlesShown(feed));
        searchWithTheKey(box, "qqqq");
        // A word that nothing matches gives one placeholder entry flagged isSearchResultNotFound,
        // not an empty list.
        assertTrue(BackendForTests.await(() -> stories.getTemplates().size() == 1 && stories.getTemplates().get(0).isSearchResultNotFound()));
        // The extra idle lets the placeholder row be bound before its text is read.
        idle();
        TextView notFound = feed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text1);
        assertShown(notFound);
        // The message is the resource string, a space, and the searched word in quotes.
        assertEquals(main.getString(R.string.empty_story_search1) + " \"qqqq\"", notFound.getText().toString());

        // The close button shows once the box is tapped; it empties the box and the feed comes back.
        tab.findViewById(R.id.search_container).performClick();
        tab.findViewById(R.id.new_arrivals_close_search).performClick();
        // Emptying the box brings back the full first page, with the same two titles as before the
        // search.
        assertTrue(BackendForTests.await(() -> stories.getTemplates().size() == 2));
        assertEquals(new HashSet<>(Arrays.asList("Morning tea", "Office day")), titlesShown(feed));
    }

    /** The user types the word into the focused box and presses the keyboard's search key. */
    private static void searchWithTheKey(EditText box, String word) {
        // Focus comes first so the box is the active field; onEditorAction with IME_ACTION_SEARCH
        // then calls the box's editor-action listener, as the keyboard's search key does.
        box.requestFocus();
        box.setText(word);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * A head synced to the account (its server id and picture's address), on a start after the one
     * that fetched the asset addresses.
     */
    private static void syncedHeadAfterTheAssetAddresses() throws Exception {
        // Saves a head through MainActivityTest's helper and gives it a server id, so it counts as
        // synced to the account.
        Character head = MainActivityTest.savedHead("Me");
        head.setServerId(9001L);
        CharacterRepository.save(head);
        Face face = FaceRepository.findById(head.getFaceId());
        // The picture address is built on the base URL of the backend started here, so fetching
        // the head's image goes to that backend.
        face.setImageUrl(BackendForTests.start().baseUrl() + "/files/heads/9001.png");
        FaceRepository.save(face);
        // Marks the asset addresses as already fetched, as on a start after the one that fetched
        // them.
        BobbleApp.getInstance().getSettings().assetsUrlsFetched().put(true);
    }

    /** The captions of the feed's stories, each shown with a size. */
    private static Set<String> titlesShown(RecyclerView feed) {
        // A set, so order does not matter and two rows with the same caption count only once.
        Set<String> titles = new HashSet<>();
        for (int position = 0; position < feed.getAdapter().getItemCount(); position++) {
            // Each row is scrolled into view and laid out before it is read, because a
            // RecyclerView holds view holders only for rows on screen and
            // findViewHolderForAdapterPosition returns null for the rest.
            feed.scrollToPosition(position);
            idle();
            TextView caption = feed.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.caption);
            assertShown(caption);
            titles.add(caption.getText().toString());
        }
        return titles;
    }

    @Test
    public void headsTabWithoutAHeadOffersToMakeOneThroughTheCamera() {
        View tab = tab(main, MainActivity.TAB_HEADS);
        TextView header = tab.findViewById(R.id.emptyHeadTextViewHeader);
        assertShown(header);
        assertEquals(main.getString(R.string.create_your_stickers), header.getText().toString());
        View create = tab.findViewById(R.id.create_new_head);
        assertShown(create);

        // The click must start CameraActivity with head_character_category_type set to 1; reading
        // with a default of 0 makes a missing extra fail.
        create.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1L, next.getLongExtra("head_character_category_type", 0));
    }

    /** A head pulled from the cloud whose picture has not come yet is left out of the heads tab, which lists the others. */
    @Test
    public void headsTabLeavesOutAHeadWhosePictureHasNotComeYet() {
        // Two heads are saved, and the second one's face loses its thumbnail address, so only the
        // first head should be listed.
        Character me = MainActivityTest.savedHead("Me");
        Face face = FaceRepository.findById(MainActivityTest.savedHead("Ravi").getFaceId());
        face.setThumbnailUrl(null);
        FaceRepository.save(face);
        RecyclerView myHeads = tab(main, MainActivity.TAB_HEADS).findViewById(R.id.myHeadsRecyclerView);
        // Reads the adapter's private characters list by reflection, because the test checks the
        // heads the tab kept rather than the rows it drew.
        List<Character> listed = ReflectionHelpers.getField(myHeads.getAdapter(), "characters");
        assertEquals(1, listed.size());
        assertEquals(me.getId(), listed.get(0).getId());
    }

    /** The heads tab's grid shows the app's social accounts, also after two refreshes in a row. */
    @Test
    public void headsTabShowsTheSocialAccountsAfterTwoRefreshesInARow() {
        MainActivityTest.savedHead("Me");
        // The app's accounts as the server's config names them (the stand-in's config names none).
        AppPrefs.getInstance().setSocialMediaAccountDetails("{\"accounts\":[{\"name\":\"instagram\",\"url\":\"https://www.instagram.com/app\"}]}");
        AppPrefs.getInstance().apply();
        View tab = tab(main, MainActivity.TAB_HEADS);
        SocialMediaGridView grid = tab.findViewById(R.id.social_media_grid_home);
        // The loads end in the order they began.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Two loads run back to back with io work in line; the second must not wipe the first, and
        // the one configured account must still show with its name.
        grid.loadAccounts();
        grid.loadAccounts();
        idle();
        TextView first = grid.findViewById(R.id.instagram_text);
        assertShown(first);
        assertEquals("instagram", first.getText().toString());
    }

    /** The friends on the keyboard, as the campaign's education screen fetched them, show on the empty heads tab. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void headsTabWithoutAHeadShowsTheFriendsOnTheKeyboard() throws Exception {
        // Two friends and this phone, each signed in with its number on the backend.
        long number = 9600000000L + System.nanoTime() % 100000000L;
        // The number base plus a nanoTime remainder below 100000000 gives each run fresh numbers;
        // i goes from 0 to 2, giving three consecutive numbers for the three sign-ins.
        for (int i = 0; i < 3; i++) {
            AnimationPackRequestsTest.signIn("phone" + (number + i), number + i);
        }
        // The education screen is opened as if from the splash and kept alive while the heads tab
        // is checked; it is torn down at the end of the test.
        ActivityController<KeyboardEducationActivityCampaign> education = Robolectric.buildActivity(KeyboardEducationActivityCampaign.class,
                new Intent(main, KeyboardEducationActivityCampaign.class).putExtra("isFromSplash", true)).setup();
        View tab = tab(main, MainActivity.TAB_HEADS);
        // Waits for the suggestion layout, then checks two friend slots and that the header has
        // switched to join_your_friends.
        assertTrue(BackendForTests.await(() -> tab.findViewById(R.id.friendSuggestionLayout).isShown()));
        assertShown(tab.findViewById(R.id.friendSuggestion1));
        assertShown(tab.findViewById(R.id.friendSuggestion2));
        assertEquals(main.getString(R.string.join_your_friends),
                ((TextView) tab.findViewById(R.id.emptyHeadTextViewHeader)).getText().toString());
        // Ends the education screen's lifecycle within this test.
        education.pause().stop().destroy();
    }

    @Test
    public void drawerListsItsRowsWhichOpenTheirScreens() {
        // Opening without animation means a single idle is enough for the drawer's list to lay
        // out.
        androidx.drawerlayout.widget.DrawerLayout drawer = main.findViewById(R.id.mainDrawerLayout);
        drawer.openDrawer(androidx.core.view.GravityCompat.START, false);
        idle();
        androidx.recyclerview.widget.RecyclerView rows = main.findViewById(R.id.drawerList);
        assertShown(rows);
        int count = rows.getAdapter().getItemCount();
        // There must be at least four rows; the first and last rows are checked below.
        assertTrue(count >= 4);

        // The row's click as the drawer hands it on: keyboard settings first, the policy last.
        main.onItemClick(rows.getChildAt(0), 0);
        assertEquals(hindi.keyboard.hindi.stickers.app.activities.KeyboardSettingsActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // count - 1 is the last row; with 6 rows that is position 5, which must open the
        // privacy-policy page.
        main.onItemClick(rows.getChildAt(count - 1), count - 1);
        Intent policy = shadowOf(main).getNextStartedActivity();
        assertEquals(hindi.keyboard.hindi.stickers.app.activities.WebViewActivity.class.getName(), policy.getComponent().getClassName());
        assertEquals(main.getString(R.string.privacy_policy_url), policy.getStringExtra("web_url"));
    }

    /**
     * isShown is true only when the view and all its ancestors are visible and attached; the size
     * check adds that layout gave it a nonzero width and height, which an unmeasured visible view
     * would fail.
     */
    public static void assertShown(View view) {
        assertTrue(view + " shown", view.isShown());
        assertTrue(view + " has a size", view.getWidth() > 0 && view.getHeight() > 0);
    }

    // Background work (RxJava io, the HTTP client, bolts) posts back to the main looper.
    public static void idle() {
        // Ten drains with 50 ms sleeps between them, about half a second in all, give background
        // threads time to post their results, and each post runs on the next drain.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and keeps draining instead of failing the test.
                Thread.currentThread().interrupt();
            }
        }
        // A last drain runs whatever arrived during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
