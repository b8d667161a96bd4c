/*
 * Each test builds the intent a tapped notification sends to NotificationBroadcastReceiver and
 * passes it straight to NotificationServices.onHandleWork. It then reads the activity that
 * handling started from the application's shadow. The looper is paused, so tests idle the main
 * looper after an activity's setup; posted work such as tab selection or layout only runs then.
 * Screens that fetch from the backend are waited on with BackendForTests.await. The age test
 * instead inflates the real expanded notification in a host activity, touches it, and feeds each
 * broadcast that touch sends back through the same handler.
 */
package hindi.keyboard.hindi.stickers.app.services;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.List;

import androidx.work.Data;

import hindi.keyboard.hindi.stickers.app.BobbleAppTest;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.activities.MainActivity;
import hindi.keyboard.hindi.stickers.app.activities.MainActivityTest;
import hindi.keyboard.hindi.stickers.app.activities.StickerPackDetailsActivity;
import hindi.keyboard.hindi.stickers.app.activities.WebViewActivity;
import hindi.keyboard.hindi.stickers.app.database.Character;
import hindi.keyboard.hindi.stickers.app.database.repository.CharacterRepository;
import hindi.keyboard.hindi.stickers.app.fragment.HubTabsTest;
import hindi.keyboard.hindi.stickers.app.managers.AgeSegmentWorkManager;
import hindi.keyboard.hindi.stickers.app.stats.StoryActivity;
import hindi.keyboard.hindi.stickers.app.stats.YearlyStatActivity;
import hindi.keyboard.hindi.stickers.app.sync.BackendForTests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A tapped notification: the receiver hands its intent (as NotificationHelper builds it) to
 * NotificationServices, which opens the screen the notification names.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class NotificationScreensTest {

    /**
     * The action extra picks the handler's route. Every intent carries the same notification
     * identifier, and each caller adds the extras its route reads.
     */
    private static Intent tapped(String action) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationBroadcastReceiver.class);
        intent.putExtra("action", action);
        intent.putExtra("notificationIdentifier", "n-1");
        return intent;
    }

    /**
     * A new service is created on every call. getNextStartedActivity removes the intent it
     * returns, so each call answers the next start still queued, which is normally the one this
     * handling made.
     */
    private static Intent handle(Intent tapped) {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(NotificationServices.class).create().get().onHandleWork(tapped);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aThemeNotificationOpensTheThemesTabWithItsTheme() {
        Intent notification = tapped("themes");
        // The theme id goes in as a long. The check below passes only if MainActivity's setup
        // copies it into the static MainActivity.themeId.
        notification.putExtra("themeId", 27L);
        notification.putExtra("landing", "themes");
        Intent next = handle(notification);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The selected tab and the theme id are read only after idling, since the paused looper
        // holds posted work until then.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(27, MainActivity.themeId);
        assertEquals(MainActivity.TAB_THEMES, main.mainTabLayout.getSelectedTabPosition());
    }

    @Test
    public void statsNotificationsOpenTheStatsScreens() {
        // Each row pairs a landing value with the activity class it must open. All three go
        // through the deep-link action with id 0.
        Object[][] routes = {{"kb_stats_home", YearlyStatActivity.class}, {"whats_my_mood_story", StoryActivity.class},
                {"year_review_story", StoryActivity.class}};
        for (Object[] route : routes) {
            Intent notification = tapped("app_launch_with_deep_link");
            notification.putExtra("landing", (String) route[0]);
            notification.putExtra("id", 0L);
            Intent next = handle(notification);
            assertEquals(((Class<?>) route[1]).getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void theMoodNotificationShowsTheMoodStory() {
        Intent notification = tapped("app_launch_with_deep_link");
        notification.putExtra("landing", "whats_my_mood_story");
        Intent next = handle(notification);

        StoryActivity story = Robolectric.buildActivity(StoryActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // isShown needs the view and all its ancestors to be visible and attached. The height
        // check needs a real layout pass, which setup followed by idle provides.
        assertTrue(story.findViewById(R.id.share_ll).isShown());
        assertTrue(story.findViewById(R.id.happyProgress).getHeight() > 0);
    }

    @Test
    public void packNotificationsOpenTheirPacks() throws Exception {
        // The head named Me is saved once and serves both packs of the loop.
        MainActivityTest.savedHead("Me");
        String[][] packs = {{"101", "Greetings"}, {"102", "Festivals"}};
        for (String[] pack : packs) {
            Intent notification = tapped("app_launch_with_deep_link");
            notification.putExtra("landing", "sticker_pack_detail");
            notification.putExtra("id", Long.parseLong(pack[0]));
            // The handler opens MainActivity. The details screen is whatever MainActivity itself
            // starts once the looper is idled.
            MainActivity main = Robolectric.buildActivity(MainActivity.class, handle(notification)).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(main).getNextStartedActivity();
            StickerPackDetailsActivity details = Robolectric.buildActivity(StickerPackDetailsActivity.class, next).setup().get();
            // The pack is not on the phone: the screen fetches it by its id on the user's "try again".
            details.findViewById(R.id.tryAgain).performClick();
            TextView name = details.findViewById(R.id.stickerPackName);
            // await polls until the name view is shown and holds the expected name, so the backend
            // must answer 101 with Greetings and 102 with Festivals.
            assertTrue(BackendForTests.await(() -> name.isShown() && pack[1].equals(name.getText().toString())));
        }
    }

    @Test
    public void aStickerNotificationForAPackNotOnThePhoneOpensThePack() throws Exception {
        HubTabsTest.openHome();
        MainActivityTest.savedHead("Me");
        Intent notification = tapped("app_launch_with_deep_link");
        notification.putExtra("landing", "sticker");
        notification.putExtra("id", 102L);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, handle(notification)).setup().get();
        // The stickers tab fetches the pack behind its "Loading...", then opens it.
        assertTrue(BackendForTests.await(() -> shadowOf(main).peekNextStartedActivity() != null));
        // After the fetch the loading layout must be hidden again.
        assertFalse(main.findViewById(R.id.mainProgressLayout).isShown());
        StickerPackDetailsActivity details = Robolectric.buildActivity(StickerPackDetailsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        TextView name = details.findViewById(R.id.stickerPackName);
        assertTrue(name.isShown() && "Festivals".equals(name.getText().toString()));
    }

    /** The age prompt of heads made without an age (the server's switch on): the age tapped is saved on its head. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void agesTappedInTheAgeNotificationAreSavedOnTheirHeads() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // One age is tapped on its face; the other on its label, and then a slip onto the next face: the first tap stands.
        Object[][] taps = {{"Me", new int[]{R.id.face2}, "10-17"}, {"Dad", new int[]{R.id.ageFive, R.id.face4}, "45+"}};
        for (Object[] tap : taps) {
            Character head = MainActivityTest.savedHead((String) tap[0]);
            // The worker gets the head's id as its input data. Running it is what posts the age
            // notification read next.
            BobbleAppTest.run(AgeSegmentWorkManager.class, new Data.Builder().putLong("characterId", head.getId()).build());
            // The first notification held by the shadow manager is taken as the age prompt for
            // this row.
            Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
            // The expanded notification, as wide as the phone.
            ActivityController<Activity> shade = Robolectric.buildActivity(Activity.class).setup();
            // bigContentView.apply inflates the expanded layout into a real view tree, so its
            // faces and labels can be found by id and touched.
            shade.get().setContentView(shown.bigContentView.apply(app, new FrameLayout(app)));
            shadowOf(Looper.getMainLooper()).idle();
            for (int target : (int[]) tap[1]) {
                View view = shade.get().findViewById(target);
                int[] at = new int[2];
                // getLocationInWindow gives the view's top-left corner in the window. Adding half
                // its width and height gives its centre, and the touch is dispatched from the
                // activity's root, as a finger would be.
                view.getLocationInWindow(at);
                float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
                long now = SystemClock.uptimeMillis();
                shade.get().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                shade.get().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
                shadowOf(Looper.getMainLooper()).idle();
                // getBroadcastIntents keeps every broadcast sent so far, so only the newest one,
                // sent by this touch, is handed to the service.
                List<Intent> sent = shadowOf(app).getBroadcastIntents();
                handle(sent.get(sent.size() - 1));
            }
            // The head is read back from the repository, so the check sees what was stored rather
            // than the in-memory object.
            assertEquals(tap[2], CharacterRepository.findById(head.getId()).getAgeSegmentIdentifier());
            // The host activity is torn down before the next row, which builds its own.
            shade.pause().stop().destroy();
        }
    }

    @Test
    public void aWebPageNotificationOpensThePageInTheApp() {
        Intent notification = tapped("webview");
        notification.putExtra("web_url", "http://127.0.0.1/news");
        // The web URL extra must reach WebViewActivity. The last assertion checks it was loaded
        // unchanged, as recorded by the WebView's shadow.
        Intent next = handle(notification);
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());

        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = page.findViewById(R.id.webView);
        assertTrue(webView.isShown());
        assertEquals("http://127.0.0.1/news", shadowOf(webView).getLastLoadedUrl());
    }
}
