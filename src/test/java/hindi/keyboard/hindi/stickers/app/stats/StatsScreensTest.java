package hindi.keyboard.hindi.stickers.app.stats;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Data;
import androidx.work.ListenableWorker;

import com.brinetia.viewer.StoriesCallback;
import com.brinetia.viewer.StoriesLayout;
import com.brinetia.viewer.StoryItem;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.activities.MainActivity;
import hindi.keyboard.hindi.stickers.app.database.Character;
import hindi.keyboard.hindi.stickers.app.database.Face;
import hindi.keyboard.hindi.stickers.app.database.repository.CharacterRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.FaceRepository;
import hindi.keyboard.hindi.stickers.app.database.UserProfile;
import hindi.keyboard.hindi.stickers.app.database.repository.UserProfileRepository;
import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.BobbleAppTest;
import hindi.keyboard.hindi.stickers.app.managers.StickerDownloadManager;
import hindi.keyboard.hindi.stickers.app.seeding.DataSeeder;
import hindi.keyboard.hindi.stickers.app.services.CloudSyncServiceTest;
import hindi.keyboard.hindi.stickers.app.sync.AnimationPackRequests;
import hindi.keyboard.hindi.stickers.app.sync.AnimationPackRequestsTest;
import hindi.keyboard.hindi.stickers.app.sync.BackendForTests;
import hindi.keyboard.hindi.stickers.app.tasks.StoryUpdateScheduler;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import hindi.keyboard.hindi.stickers.app.prefs.DevicePrefs;
import hindi.keyboard.hindi.stickers.app.prefs.ExpressionStatsPrefs;

import static hindi.keyboard.hindi.stickers.app.fragment.HubTabsTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The stats screens, each opened from the screen that leads to it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StatsScreensTest {

    /**
     * The stat cards of the config that registering fetches, and the stories the server sends,
     * fetched as the app's start fetches them.
     */
    private static void storeCardsAndStats() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ExpressionStatsPrefs prefs = ExpressionStatsPrefs.getInstance();
        AnimationPackRequests.registerUser(app, false, null, true);
        assertTrue(BackendForTests.await(() -> 2 == prefs.getYearlyCards().size() && prefs.isYearlyReviewEnabled()));
        StoryUpdateScheduler.scheduleUpdate(app, true);
        assertTrue(BackendForTests.await(() -> !prefs.getMyStats().isEmpty()));
    }

    private static View cardOfType(RecyclerView cards, int viewType) {
        for (int i = 0; i < cards.getChildCount(); i++) {
            View card = cards.getChildAt(i);
            if (cards.getChildViewHolder(card).getItemViewType() == viewType) {
                return card;
            }
        }
        throw new AssertionError("no card of type " + viewType);
    }

    /** A user past the first start who has made a head: the heads tab then shows its home, with the stat cards. */
    private YearlyStatActivity openYearlyStatsFromTheHeadsTab() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        BobbleApp.getInstance().getSettings().privacyPolicyAccepted().put(true);
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        try {
            BobbleApp.getInstance().initializeServices();
            DataSeeder.seedDatabase(RuntimeEnvironment.getApplication());
        } finally {
            RxJavaPlugins.reset();
        }
        File headImage = new File(RuntimeEnvironment.getApplication().getFilesDir(), "head.png");
        try (FileOutputStream out = new FileOutputStream(headImage)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Face face = new Face();
        face.setThumbnailUrl(headImage.getAbsolutePath());
        face.setCreatedAt(new Date());
        FaceRepository.save(face);
        Character head = new Character();
        head.setCharacterName("Me");
        head.setGender("male");
        head.setCharacterCategoryId(1L);
        head.setFaceId(face.getId());
        head.setCreatedAt(new Date());
        CharacterRepository.save(head);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("landing", "heads");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        shadowOf(main).clearNextStartedActivities();

        View viewAll = main.findViewById(R.id.viewall_textview);
        assertTrue(viewAll.isShown());
        viewAll.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(YearlyStatActivity.class.getName(), next.getComponent().getClassName());

        YearlyStatActivity yearly = Robolectric.buildActivity(YearlyStatActivity.class, next).setup().get();
        idle();
        return yearly;
    }

    @Test
    public void viewAllOnTheHeadsTabOpensTheStatCards() throws Exception {
        storeCardsAndStats();
        YearlyStatActivity yearly = openYearlyStatsFromTheHeadsTab();

        RecyclerView cards = yearly.findViewById(R.id.stat_recyclerview);
        View yearReview = cardOfType(cards, 1);
        assertTrue(yearReview.isShown());
        assertTrue(yearReview.getHeight() > 0);
        assertEquals("Your year with the keyboard", ((TextView) yearReview.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void theYearReviewCardPlaysTheStoryOfTheStoredStats() throws Exception {
        storeCardsAndStats();
        YearlyStatActivity yearly = openYearlyStatsFromTheHeadsTab();
        RecyclerView cards = yearly.findViewById(R.id.stat_recyclerview);
        cardOfType(cards, 1).performClick();
        Intent next = shadowOf(yearly).getNextStartedActivity();
        assertEquals(StoryActivity.class.getName(), next.getComponent().getClassName());

        StoryActivity story = Robolectric.buildActivity(StoryActivity.class, next).setup().get();
        idle();
        TextView title = story.findViewById(R.id.title);
        assertNotNull(title);
        assertTrue(title.isShown());
        assertEquals("Your year with the keyboard", title.getText().toString());
        assertEquals("Here is what you typed and shared", ((TextView) story.findViewById(R.id.caption)).getText().toString());
    }

    @Test
    public void theStickersOfTheHeadsStoryAreKept() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ExpressionStatsPrefs prefs = ExpressionStatsPrefs.getInstance();
        // A phone of its own (its id under both names the app keeps it), so its heads stay apart on the backend.
        AnimationPackRequestsTest.use("yearly-stats-phone", "");
        DevicePrefs.getInstance().setDeviceId("yearly-stats-phone").apply();
        AnimationPackRequests.registerUser(app, false, null, true);
        assertTrue(BackendForTests.await(prefs::isYearlyReviewEnabled));
        // A head of the user's, backed up by the cloud sync: the year's stories then show the heads' stickers.
        Character head = CloudSyncServiceTest.unsentHead("Me");
        CloudSyncServiceTest.sync();
        assertTrue(BackendForTests.await(() -> CharacterRepository.findById(head.getId()).getServerSyncId() != null));
        StoryUpdateScheduler.scheduleUpdate(app, true);
        assertTrue(BackendForTests.await(() -> prefs.getMyStats().contains("head_usage")));

        // The download that the stored stories queued, run as WorkManager runs it.
        assertEquals(ListenableWorker.Result.success(), BobbleAppTest.run(StickerDownloadManager.class, Data.EMPTY));
        assertEquals(2, new JSONObject(prefs.getStickerData()).getJSONArray("stickers").length());
    }

    @Test
    public void theLoginCardOfASignedInUserShowsTheFirstWordOfTheProfileName() throws Exception {
        ExpressionStatsPrefs.getInstance().setYearlyCard("[{\"type\":\"login_card\",\"title\":{\"en\":\"Log In\"}}]");
        ExpressionStatsPrefs.getInstance().apply();
        BobbleApp.getInstance().getSettings().loginStatus().put(true);
        BobbleApp.getInstance().getSettings().cloudAccountId().put(7L);
        UserProfileRepository.save(new UserProfile(7, "Asha Rani", "female", "", "", "", 0, 0));
        YearlyStatActivity yearly = openYearlyStatsFromTheHeadsTab();

        View login = cardOfType(yearly.findViewById(R.id.stat_recyclerview), 3);
        assertEquals("Asha", ((TextView) login.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void theMoodCardOpensTheMoodStoryWhoseShareOpensTheShareScreen() throws Exception {
        storeCardsAndStats();
        YearlyStatActivity yearly = openYearlyStatsFromTheHeadsTab();
        RecyclerView cards = yearly.findViewById(R.id.stat_recyclerview);
        cardOfType(cards, 2).performClick();
        Intent next = shadowOf(yearly).getNextStartedActivity();
        assertTrue(next.getBooleanExtra("Whats_my_mood", false));

        StoryActivity story = Robolectric.buildActivity(StoryActivity.class, next).setup().get();
        idle();
        View share = story.findViewById(R.id.share_ll);
        assertTrue(share.isShown());
        share.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent shareIntent = shadowOf(story).getNextStartedActivity();
        assertEquals(StatsShareActivity.class.getName(), shareIntent.getComponent().getClassName());

        StatsShareActivity shareScreen = Robolectric.buildActivity(StatsShareActivity.class, shareIntent).setup().get();
        idle();
        TextView text = shareScreen.findViewById(R.id.statsShareText);
        assertTrue(text.getText().toString().startsWith("I feel 0% happy"));
        assertTrue(shareScreen.findViewById(R.id.statsShareImage).isShown());
    }

    @Test
    public void storiesThatPlayOutEndAfterTheLastOne() {
        Application app = RuntimeEnvironment.getApplication();
        int[] finished = {0};
        StoriesLayout stories = new StoriesLayout(app, Arrays.asList(new StoryItem(new View(app), 1),
                new StoryItem(new View(app), 1)), new FrameLayout(app), new StoriesCallback() {
            @Override public void onAllStoriesFinished() { finished[0]++; }
            @Override public void onStoryStarted(int index) { }
            @Override public void onStoryAdvanced(boolean byUser, int index) { }
            @Override public void onPreviousRequested(int index) { }
            @Override public void onCloseRequested(int index) { }
            @Override public void onStoryViewReady(View view, StoriesLayout layout, int index) { }
        });
        stories.refreshStory();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, finished[0]);
    }
}
