package hindi.keyboard.hindi.stickers.app;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.provider.Settings;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.stream.Collectors;

import hindi.keyboard.hindi.stickers.app.activities.MainActivityTest;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.analytics2.BobbleEventLogger;
import hindi.keyboard.hindi.stickers.app.analytics2.GifEventBatcher;
import hindi.keyboard.hindi.stickers.app.analytics2.StickerEventLogger;
import hindi.keyboard.hindi.stickers.app.database.AnalyticsEvent;
import hindi.keyboard.hindi.stickers.app.database.Character;
import hindi.keyboard.hindi.stickers.app.managers.AgeSegmentWorkManager;
import hindi.keyboard.hindi.stickers.app.managers.StateMachineWorkManager;
import hindi.keyboard.hindi.stickers.app.managers.StickerDownloadManager;
import hindi.keyboard.hindi.stickers.app.services.SocialDictDownloaderWorker;
import hindi.keyboard.hindi.stickers.app.prefs.ApiCallPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.ExpressionStatsPrefs;
import hindi.keyboard.hindi.stickers.app.sync.AnimationPackRequests;
import hindi.keyboard.hindi.stickers.app.sync.BackendForTests;
import hindi.keyboard.hindi.stickers.app.sync.RemoteConfigApplier;
import hindi.keyboard.hindi.stickers.app.util.AnalyticsKeys;
import hindi.keyboard.hindi.stickers.app.util.AppStartupHelper;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.DialogUtil;
import hindi.keyboard.hindi.stickers.app.util.EventConstants;
import stubserver.BackendServer;

import hindi.keyboard.hindi.stickers.app.model.BobbleConnectionPayload;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.util.DeviceUtils;
import hindi.keyboard.hindi.stickers.app.util.StartupTasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BobbleAppTest {

    @Test
    public void startsFromTheManifestWithWhatItSetsUp() {
        BobbleApp app = BobbleApp.getInstance();
        assertSame(RuntimeEnvironment.getApplication(), app);
        assertNotNull(app.getGson());
        assertSame(app.getSettings(), app.getBobblePrefs());
        assertEquals(DeviceUtils.getAppVersionCode(app), (int) app.getSettings().appVersion().get());
        assertEquals("id_", app.sessionId);
        // Nothing that needs the privacy policy runs before it is accepted.
        assertFalse(app.getSettings().privacyPolicyAccepted().get());
        assertNotNull(app.getDaoSession());
        assertSame(app.getDaoSession(), app.getDatabase());
    }

    @Test
    public void eventsLoggedInTheAppReachTheBackendsLogsWhateverTheChatDataSetting() throws Exception {
        BobbleApp app = BobbleApp.getInstance();
        AppPreferences settings = app.getSettings();
        Settings.Secure.putInt(app.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 1);
        settings.privacyPolicyAccepted().put(true);
        app.initializeServices();
        // The server keeps anonymous chat data off, which stops the chat data's logger only.
        RemoteConfigApplier.applyRemoteSettings(app, new JSONObject().put("disableAnonymousChatData", true), false);
        assertTrue(BackendForTests.await(() -> settings.disableAnonymousChatData().get()));
        BackendServer backend = BackendForTests.start();
        int sent = uploads(backend, "/v4/logs/events");

        for (int i = 0; i < 5; i++) {
            EventTracker.getInstance().logEventAt("Home screen", "Tapped", "home_tapped", String.valueOf(i),
                    System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
        }
        // What the splash does at each start: send the events stored so far.
        AppStartupHelper.flushPending(app);
        assertTrue(BackendForTests.await(() -> uploads(backend, "/v4/logs/events") > sent));
    }

    @Test
    public void anEventLoggedAsTheLoggerStartsIsKept() throws Exception {
        BobbleEventLogger logger = BobbleEventLogger.getInstance(BobbleApp.getInstance());
        // As at the app's start: the event follows the thread's start at once, before the thread
        // has made its handler.
        logger.startThread();
        logger.logEvent(new AnalyticsEvent());
        logger.stopThread();
    }

    @Test
    public void aScreensStickersSentInFullGroupsAreNotSentAgain() throws Exception {
        ArrayList<JSONObject> stickers = new ArrayList<>();
        for (int i = 0; i < 5; i++) stickers.add(new JSONObject().put(EventConstants.STICKER_ID, i));
        ConcurrentHashMap<String, ArrayList<JSONObject>> stored = new ConcurrentHashMap<>();
        stored.put("hi_IN", stickers);
        StickerEventLogger.INSTANCE.flushBatchesForScreen(EventConstants.SCREEN_HEAD_STICKERS, "pkg", stored);
        assertTrue(stored.get("hi_IN").isEmpty());
    }

    @Test
    public void aScreensGifsSentInFullBatchesAreNotSentAgain() throws Exception {
        ArrayList<JSONObject> gifs = new ArrayList<>();
        for (int i = 0; i < 10; i++) gifs.add(new JSONObject().put(AnalyticsKeys.gifId, i));
        ConcurrentHashMap<String, ArrayList<JSONObject>> stored = new ConcurrentHashMap<>();
        stored.put("hi_IN", gifs);
        GifEventBatcher.instance.flushScreenQueues(AnalyticsKeys.appGifScreen, "pkg", stored);
        assertTrue(stored.get("hi_IN").isEmpty());
    }

    @Test
    public void switchingScreensKeepsTheSessionAndLeavingTheAppEndsIt() {
        BobbleApp app = BobbleApp.getInstance();
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        String session = app.sessionId;
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // As Android switches screens: the one left pauses, the next starts and resumes, then the
        // one left stops.
        first.pause();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        first.stop();
        assertEquals(session, app.sessionId);
        second.pause().stop();
        assertEquals("id_", app.sessionId);
    }

    @Test
    public void remindMeLaterInTheUpdatePopupIsLoggedAsASkippedUpdate() {
        BobbleApp app = BobbleApp.getInstance();
        BobbleEventLogger.getInstance(app).startThread();
        Dialog dialog = DialogUtil.showForceUpdateDialog(app, false);
        dialog.findViewById(R.id.negativeText).performClick();
        // Each event the logger takes is also noted in the crash reports' log under its name.
        List<String> logged = ShadowLog.getLogsForTag("Crashlytics").stream().map(log -> log.msg)
                .collect(Collectors.toList());
        assertTrue(logged.contains("skip_update"));
        assertFalse(logged.contains("update_update"));
    }

    @Test
    public void theWorkersAreScheduledAtStartAndDoTheirWork() throws Exception {
        BobbleApp app = BobbleApp.getInstance();
        AppPreferences settings = app.getSettings();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        settings.privacyPolicyAccepted().put(true);
        // The registration fetches the config, which asks for the age of heads made without one; the
        // current head is such a head.
        AnimationPackRequests.registerUser(app, false, null, true);
        assertTrue(BackendForTests.await(() -> settings.enableAgeSelectionPrompt().get()));
        // The server offers the yearly review.
        ExpressionStatsPrefs.getInstance().setYearlyReviewEnabled(true);
        ExpressionStatsPrefs.getInstance().apply();
        Character head = MainActivityTest.savedHead("Me");
        settings.currentCharacterId().put(head.getId());
        app.initializeServices();

        // The yearly review's stories are fetched and kept for the stats cards.
        assertTrue(BackendForTests.await(() -> !ExpressionStatsPrefs.getInstance().getMyStats().isEmpty()));
        WorkManager work = BobbleApp.getWorkManager();
        // Stored stories queue the download of their stickers and start the fetch interval.
        assertTrue(BackendForTests.await(() -> ApiCallPrefs.getInstance().getReviewCallTimestamp() != 0));
        assertEquals(1, work.getWorkInfosByTag(StickerDownloadManager.class.getName()).get().size());
        assertEquals(1, work.getWorkInfosForUniqueWork("StateMachineWorkManager").get().size());
        assertEquals(1, work.getWorkInfosForUniqueWork("age_segment").get().size());
        // Run as WorkManager runs them: the keyboard is not on yet, so the state machine reminds the
        // user; the age prompt asks the head's age.
        assertEquals(ListenableWorker.Result.success(), run(StateMachineWorkManager.class, Data.EMPTY));
        assertEquals(ListenableWorker.Result.success(), run(AgeSegmentWorkManager.class,
                new Data.Builder().putLong("characterId", head.getId()).build()));
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals(2, shown.size());
        // The age prompt offers the age groups' labels.
        Notification ages = shown.stream().filter(n -> n.bigContentView != null
                && n.bigContentView.getLayoutId() == R.layout.notification_age_segment_big_content).findFirst().get();
        android.view.View big = ages.bigContentView.apply(app, new android.widget.FrameLayout(app));
        assertEquals("0-9", ((android.widget.TextView) big.findViewById(R.id.ageOne)).getText().toString());
        for (Notification notification : shown) {
            assertNotNull(notification.getChannelId(), notifications.getNotificationChannel(notification.getChannelId()));
        }
    }

    /** The social dictionary's worker downloads the file it is given into the folder it is given. */
    @Test
    public void theSocialDictionaryWorkerDownloadsItsFile() throws Exception {
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "social_dict");
        Data input = new Data.Builder().putString("download_url", BackendForTests.start().baseUrl() + "/files/languages/en/dictionary.txt")
                .putString("file_dir_path", folder.getPath()).putString("screen_name", "keyboard")
                .putString("social_dict_file_name", "social_dict.txt").build();
        // WorkManager runs it on a thread of its own; the download's answer comes on the main thread.
        FutureTask<ListenableWorker.Result> work = new FutureTask<>(() -> run(SocialDictDownloaderWorker.class, input));
        Thread worker = new Thread(work);
        worker.setDaemon(true);
        worker.start();
        assertTrue(BackendForTests.await(work::isDone));
        assertEquals(ListenableWorker.Result.success(), work.get());
        assertTrue(new File(folder, "social_dict.txt").length() > 0);
    }

    private static int uploads(BackendServer backend, String path) {
        int count = 0;
        for (Map<String, String> entry : backend.logsReceived()) {
            if (path.equals(entry.get("path"))) count++;
        }
        return count;
    }

    /** Runs a worker of this type with the input, as WorkManager runs it. */
    public static ListenableWorker.Result run(Class<? extends Worker> type, Data input) throws Exception {
        Executor direct = Runnable::run;
        WorkerParameters parameters = new WorkerParameters(UUID.randomUUID(), input, Collections.<String>emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, direct, new WorkManagerTaskExecutor(direct),
                WorkerFactory.getDefaultWorkerFactory(), null, null);
        return type.getConstructor(Context.class, WorkerParameters.class)
                .newInstance(RuntimeEnvironment.getApplication(), parameters).doWork();
    }

    @Test
    public void eachStartIsCountedUnderBothNamesTheCodeReads() {
        AppPreferences settings = BobbleApp.getInstance().getSettings();
        StartupTasks.run();
        StartupTasks.run();
        assertEquals(2, (int) settings.appOpenedCount().get());
        assertEquals(2, (int) settings.appOpenCount().get());
    }

    @Test
    public void pendingConnectionsAreTheListKeptAsJson() {
        AppPreferences settings = BobbleApp.getInstance().getSettings();
        assertEquals(0, settings.getPendingConnections().size());
        settings.connectionPayloadsPref().put("[{\"characterId\":7},{\"characterId\":9}]");
        List<BobbleConnectionPayload> pending = settings.getPendingConnections();
        assertEquals(2, pending.size());
        assertEquals(9, pending.get(1).getCharacterId());
    }

    @Test
    public void deletedPacksAreOfferedForDownloadAgain() {
        AppPreferences settings = BobbleApp.getInstance().getSettings();
        settings.markPackDeleted(12L);
        settings.markPackDeleted(40L);
        settings.markPackDeleted(12L);
        assertEquals(2, settings.downloadAgainGifPackIds().size());
        assertFalse(settings.getPermittedPackIds().contains(12L));
    }
}
