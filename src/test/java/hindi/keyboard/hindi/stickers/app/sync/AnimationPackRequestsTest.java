package hindi.keyboard.hindi.stickers.app.sync;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.activities.MainActivityTest;
import hindi.keyboard.hindi.stickers.app.analytics2.ToggleState;
import hindi.keyboard.hindi.stickers.app.api.ApiStickerCategory;
import hindi.keyboard.hindi.stickers.app.database.ConnectionCharacterSuggestion;
import hindi.keyboard.hindi.stickers.app.database.InviteConnectionSuggestion;
import hindi.keyboard.hindi.stickers.app.database.Character;
import hindi.keyboard.hindi.stickers.app.database.StickerCategoryEntity;
import hindi.keyboard.hindi.stickers.app.database.StickerDao;
import hindi.keyboard.hindi.stickers.app.database.TemplateDao;
import hindi.keyboard.hindi.stickers.app.database.repository.TemplateRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.TemplateThemeRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.BobbleAnimationPackRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.BobbleAnimationRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.ConnectionCharacterSuggestionRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.InviteConnectionSuggestionRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.StickerRepository;
import hindi.keyboard.hindi.stickers.app.languages.LanguagePreferences;
import hindi.keyboard.hindi.stickers.app.languages.LanguageUpdater;
import hindi.keyboard.hindi.stickers.app.languages.data.local.LanguageLocalDataSource;
import hindi.keyboard.hindi.stickers.app.roomDB.model.LayoutsModel;
import hindi.keyboard.hindi.stickers.app.database.repository.StickerCategoryRepository;
import hindi.keyboard.hindi.stickers.app.listeners.FeaturePointsCallback;
import hindi.keyboard.hindi.stickers.app.listeners.SyncCallback;
import hindi.keyboard.hindi.stickers.app.model.Connection;
import hindi.keyboard.hindi.stickers.app.model.ConnectionsResponse;
import hindi.keyboard.hindi.stickers.app.model.SyncCharacterResponse;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.prefs.ExpressionStatsPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.ServerFontsPrefs;
import hindi.keyboard.hindi.stickers.app.syncapi.SyncFromServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import de.greenrobot.event.EventBus;
import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's backend calls, through its own code, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AnimationPackRequestsTest {

    private BackendServer backend;
    private Context context;
    private AppPreferences settings;

    @Before
    public void setUp() throws Exception {
        backend = BackendForTests.start();
        context = RuntimeEnvironment.getApplication();
        settings = BobbleApp.getInstance().getSettings();
        if (settings.deviceId().get().isEmpty()) {
            settings.deviceId().put("robolectric-device");
        }
    }

    /** Registering stores the user's token, and the config fetched with it is applied to the settings. */
    @Test
    public void registersAndAppliesTheConfigOfThatUser() throws Exception {
        assertFalse(settings.enableHeadRelationshipPermissionPopup().get());

        AnimationPackRequests.registerUser(context, false, null, true);

        assertTrue(BackendForTests.await(() -> settings.userRegistered().get()
                && settings.enableHeadRelationshipPermissionPopup().get()
                && ExpressionStatsPrefs.getInstance().isYearlyReviewEnabled()));
        assertFalse(settings.accessToken().get().isEmpty());
    }

    /** A pack listed by the store downloads, and its category lands in the database. */
    @Test
    public void listsAndDownloadsAStickerPackIntoTheDatabase() throws Exception {
        AnimationPackRequests.registerUser(context, false, null, false);
        assertTrue(BackendForTests.await(() -> settings.userRegistered().get()));

        final CategoriesSubscriber subscriber = new CategoriesSubscriber();
        final List<ApiStickerCategory> listed = subscriber.received;
        EventBus.getDefault().register(subscriber);
        try {
            AnimationPackRequests.getNewStickerPacks(context, 0, false, false, "");
            assertTrue(BackendForTests.await(() -> !listed.isEmpty()));
        } finally {
            EventBus.getDefault().unregister(subscriber);
        }

        final long packId = listed.get(0).getStickerCategoryId();
        // The downloader reports an error to the listener and the end of a download on the event bus.
        final PackStateSubscriber packState = new PackStateSubscriber(packId);
        EventBus.getDefault().register(packState);
        try {
            AnimationPackRequests.downloadStickerPack(context, -1, packId, 0, false, true, null, true, Priority.HIGH,
                    new DownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            packState.outcome.set("complete");
                        }

                        @Override
                        public void onError(ANError anError) {
                            packState.outcome.set("error " + anError.getErrorCode());
                        }
                    });

            assertTrue(BackendForTests.await(() -> packState.outcome.get() != null));
            assertEquals("complete", packState.outcome.get());
        } finally {
            EventBus.getDefault().unregister(packState);
        }
        StickerCategoryEntity stored = StickerCategoryRepository.findById(packId);
        assertNotNull(stored);
        assertEquals(listed.get(0).getStickerCategoryName(), stored.getName());
        // Every sticker of the pack is stored, and the pack is tagged with its stickers' gender.
        assertEquals(2, StickerRepository.getDao().queryBuilder()
                .where(StickerDao.Properties.stickerCategoryIdColumn.eq(packId)).list().size());
        assertNotNull(stored.getTag());
    }

    /** A GIF pack downloads with its animations, and the pack is stored. */
    @Test
    public void aGifPackDownloadsWithItsAnimations() throws Exception {
        AnimationPackRequests.registerUser(context, false, null, false);
        assertTrue(BackendForTests.await(() -> settings.userRegistered().get()));
        final AtomicReference<String> downloaded = new AtomicReference<>();
        AnimationPackRequests.downloadAnimationPack(context, 502, 0, null, 1, "user", null, false, Priority.HIGH, outcome(downloaded));
        assertTrue(BackendForTests.await(() -> downloaded.get() != null));
        assertEquals("complete", downloaded.get());
        assertNotNull(BobbleAnimationPackRepository.findById(502));
        assertNotNull(BobbleAnimationRepository.findById(5021));
        assertNotNull(BobbleAnimationRepository.findById(5022));
    }

    /** The catalogue brings Bengali, and picking it at onboarding turns on its layout. */
    @Test
    public void aLanguageFromTheCatalogueCanBeTurnedOn() throws Exception {
        LanguagePreferences.getInstance().setLanguageSeeded(true);
        LanguagePreferences.getInstance().apply();
        LanguageUpdater.getInstance().fetchLanguages(true, true);
        assertTrue(BackendForTests.await(() -> LanguageLocalDataSource.getInstance().getLayoutById(3) != null));
        assertEquals("bn", LanguageLocalDataSource.getInstance().getLayoutById(3).getLanguageCode().substring(0, 2));

        AnimationPackRequests.fetchLanguageLayouts(5);
        assertTrue(BackendForTests.await(() -> {
            for (LayoutsModel layout : LanguageLocalDataSource.getInstance().listEnabledLayouts()) {
                if (layout.getId() == 3) return true;
            }
            return false;
        }));
    }

    /** A request the backend refuses (the device never registered) reaches the caller's failure path. */
    @Test
    public void aRefusedRequestReachesTheCallersFailurePath() throws Exception {
        settings.accessToken().put("not-a-token");
        // The backend stand-in serves every test of this sandbox: what others sent stays.
        int stored = backend.feedbackReceived().size();
        final AtomicReference<String> outcome = new AtomicReference<>();
        HashMap<String, String> feedback = new HashMap<>();
        feedback.put("feedback", "keys are too small");

        AnimationPackRequests.sendFeedback(context, feedback, new AnimationPackRequests.ResultCallback() {
            @Override
            public void onSuccess() {
                outcome.set("success");
            }

            @Override
            public void onFailure() {
                outcome.set("failure");
            }
        });

        assertTrue(BackendForTests.await(() -> outcome.get() != null));
        assertEquals("failure", outcome.get());
        assertEquals(stored, backend.feedbackReceived().size());
    }

    /** The code the backend sent by SMS is the one that verifies the phone number. */
    @Test
    public void theGeneratedPhoneCodeVerifiesTheUser() throws Exception {
        AnimationPackRequests.registerUser(context, false, null, false);
        assertTrue(BackendForTests.await(() -> settings.userRegistered().get()));
        BobbleApp.phoneNumberToVerify = 9876543210L;
        settings.userCountryCode().put(91);
        final EventsSubscriber subscriber = new EventsSubscriber();
        final List<String> events = subscriber.received;
        EventBus.getDefault().register(subscriber);
        try {
            AnimationPackRequests.generateVerificationCode(context);
            assertTrue(BackendForTests.await(() -> events.contains("successFromGenerateVerification")));
            String code = backend.codeSentTo("9876543210");
            assertNotNull(code);

            HashMap<String, String> userInfo = new HashMap<>();
            userInfo.put("verificationCode", code);
            userInfo.put("phoneNumber", "9876543210");
            AnimationPackRequests.verifyUser(userInfo, context);
            assertTrue(BackendForTests.await(() -> events.contains("successFromCodeVerification")));
            assertFalse(settings.getAuthToken().get().isEmpty());
        } finally {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    /** A user who has stored no keyboard settings gets the defaults, so the login screen can go on. */
    @Test
    public void aNewUsersKeyboardSettingsArriveAtLogin() throws Exception {
        AnimationPackRequests.registerUser(context, false, null, false);
        assertTrue(BackendForTests.await(() -> settings.userRegistered().get()));
        final EventsSubscriber subscriber = new EventsSubscriber();
        EventBus.getDefault().register(subscriber);
        try {
            SyncFromServer.getUserPreferenceFromServer(context);
            assertTrue(BackendForTests.await(() -> subscriber.received.contains("onKeyboardCloudSettingsSuccess")));
            assertTrue(BackendForTests.await(() -> settings.keyboardPreferencesSynced().get()));
        } finally {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    /** A head one user uploads and shares with a connection reaches that connection's head suggestions. */
    @Test
    public void aSharedHeadReachesTheConnectionsSuggestions() throws Exception {
        String sharer = signIn("device-a", 9811111111L);
        String friend = signIn("device-b", 9822222222L);

        use("device-a", sharer);
        Character head = MainActivityTest.savedHead("Me");
        final AtomicReference<SyncCharacterResponse> uploaded = new AtomicReference<>();
        AnimationPackRequests.syncHeadToServer(context, head, 3L, "", new SyncCallback() {
            @Override
            public void onSuccess(SyncCharacterResponse response) {
                uploaded.set(response);
            }

            @Override
            public void onError(ANError error) {
            }
        });
        assertTrue(BackendForTests.await(() -> uploaded.get() != null));
        long shareId = uploaded.get().getCharacter().getServerId();

        final ConnectionsSubscriber connections = new ConnectionsSubscriber();
        EventBus.getDefault().register(connections);
        try {
            AnimationPackRequests.fetchConnections(context, "head_share", "head_share", -1);
            assertTrue(BackendForTests.await(() -> connections.received.get() != null));
        } finally {
            EventBus.getDefault().unregister(connections);
        }
        Connection connection = null;
        for (Connection listed : connections.received.get().getConnectionList()) {
            if ("9822222222".equals(listed.getConnectionName())) connection = listed;
        }
        assertNotNull(connection);
        final AtomicReference<String> shared = new AtomicReference<>();
        AnimationPackRequests.shareHeadToConnection(context, "test", shareId, connection.getConnectionCloudAccountId(), 2L, "",
                outcome(shared));
        assertTrue(BackendForTests.await(() -> shared.get() != null));
        assertEquals("complete", shared.get());

        use("device-b", friend);
        final AtomicReference<String> suggested = new AtomicReference<>();
        AnimationPackRequests.fetchConnectionCharacterSuggestions(outcome(suggested));
        assertTrue(BackendForTests.await(() -> suggested.get() != null));
        assertEquals("complete", suggested.get());
        // A pending suggestion, which the heads tab lists (one the user crossed or added is not).
        List<ConnectionCharacterSuggestion> pending = ConnectionCharacterSuggestionRepository.getPendingSuggestions();
        assertEquals(1, pending.size());
        assertEquals(shareId, pending.get(0).getId());
        assertEquals("Me", pending.get(0).getName());
        // The head's picture went with it.
        assertTrue(pending.get(0).getThumbnail().startsWith(backend.baseUrl() + "/files/"));
    }

    /** The people to invite that the backend suggests are kept; one it no longer suggests goes. */
    @Test
    public void theSuggestedInvitesAreKeptAndTheStaleOneGoes() throws Exception {
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(context.getPackageManager()).installPackage(whatsapp);
        AnimationPackRequests.registerUser(context, false, null, false);
        assertTrue(BackendForTests.await(() -> settings.userRegistered().get()));
        InviteConnectionSuggestion stale = new InviteConnectionSuggestion();
        stale.setName("old_contact");
        InviteConnectionSuggestionRepository.saveOrUpdate(stale);

        final AtomicReference<String> fetched = new AtomicReference<>();
        AnimationPackRequests.fetchInviteFriendSuggestions(outcome(fetched));
        assertTrue(BackendForTests.await(() -> fetched.get() != null));
        assertEquals("complete", fetched.get());
        assertEquals(2, InviteConnectionSuggestionRepository.getDefaultSuggestions().size());
        assertNull(InviteConnectionSuggestionRepository.findById("old_contact"));
    }

    /** A photo sent for its facial points gets dlib's 68 points, all on a face box inside the photo. */
    @Test
    public void aPhotosFacialPointsLieOnItsFace() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bitmap photo = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(224, 172, 105));
        final AtomicReference<List<Point>> points = new AtomicReference<>();
        final AtomicReference<Rect> face = new AtomicReference<>();
        final AtomicReference<ANError> failure = new AtomicReference<>();
        AnimationPackRequests.requestFacePoints(activity, photo, true, new FeaturePointsCallback() {
            @Override
            public void onFeaturePointsDetected(List<Point> featurePoints, Rect boundingBox) {
                face.set(boundingBox);
                points.set(featurePoints);
            }

            @Override
            public void onFeaturePointsFailed(ANError networkError) {
                failure.set(networkError);
            }
        });
        assertTrue(BackendForTests.await(() -> points.get() != null || failure.get() != null));
        assertNotNull(points.get());
        assertEquals(68, points.get().size());
        assertTrue(new Rect(0, 0, 300, 400).contains(face.get()));
        for (Point point : points.get()) {
            assertTrue(point.toString(), point.x >= face.get().left && point.x <= face.get().right
                    && point.y >= face.get().top && point.y <= face.get().bottom);
        }
    }

    /** The story templates come a page at a time and are stored with their themes. */
    @Test
    public void storyTemplatesArriveAPageAtATime() throws Exception {
        AnimationPackRequests.registerUser(context, false, null, false);
        assertTrue(BackendForTests.await(() -> settings.userRegistered().get()));
        AnimationPackRequests.getTemplates(context, "stories", 0, null);
        // The page's themes are stored after its templates.
        assertTrue(BackendForTests.await(() -> storedTemplate(302) && null != TemplateThemeRepository.findById(1L)));
        assertFalse(storedTemplate(303));

        AnimationPackRequests.getTemplates(context, "stories", 1, null);
        assertTrue(BackendForTests.await(() -> storedTemplate(303)));
    }

    /** A page marking deleted a template this device never stored still stores the templates after it. */
    @Test
    public void aTemplateDeletedBeforeItWasStoredLeavesTheRestOfThePage() throws Exception {
        JSONArray templates = new JSONArray()
                .put(new JSONObject("{templateId: 304, templateStatus: delete, updatedAt: '2020-01-02 00:00:00',"
                        + " templateImageHDPI: '/files/templates/template_301.png', templateImageXHDPI: '/files/templates/template_301.png'}"))
                .put(new JSONObject("{templateId: 305, templateStatus: modify, updatedAt: '2020-01-02 00:00:00',"
                        + " templateType: static, templateTitle: 'Evening walk'}"));
        RemoteConfigApplier.applyResponse(context, new JSONObject().put("templates", templates), "stories", 0, null, null, false);
        assertTrue(BackendForTests.await(() -> storedTemplate(305)));
    }

    private static boolean storedTemplate(long templateId) {
        return !TemplateRepository.getDao().queryBuilder().where(TemplateDao.Properties.ServerId.eq(templateId)).list().isEmpty();
    }

    /** The keyboard's styled fonts arrive with their character maps. */
    @Test
    public void theKeyboardFontsArriveWithTheirCharacterMaps() throws Exception {
        AnimationPackRequests.getServerFonts(context);
        assertTrue(BackendForTests.await(() -> ServerFontsPrefs.getInstance().getServerConfigFonts().contains("Bold")));
        // "A" of the Bold font is MATHEMATICAL BOLD CAPITAL A.
        assertTrue(ServerFontsPrefs.getInstance().getServerConfigFonts().contains("\uD835\uDC00"));
    }

    /** Registers a device and signs it in with the code sent to the number; answers its access token. */
    public static String signIn(String deviceId, long phoneNumber) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppPreferences settings = BobbleApp.getInstance().getSettings();
        use(deviceId, "");
        settings.userRegistered().put(false);
        AnimationPackRequests.registerUser(context, false, null, false);
        assertTrue(BackendForTests.await(() -> settings.userRegistered().get()));
        BobbleApp.phoneNumberToVerify = phoneNumber;
        settings.userCountryCode().put(91);
        final EventsSubscriber subscriber = new EventsSubscriber();
        EventBus.getDefault().register(subscriber);
        try {
            AnimationPackRequests.generateVerificationCode(context);
            assertTrue(BackendForTests.await(() -> subscriber.received.contains("successFromGenerateVerification")));
            HashMap<String, String> userInfo = new HashMap<>();
            userInfo.put("verificationCode", BackendForTests.start().codeSentTo(String.valueOf(phoneNumber)));
            userInfo.put("phoneNumber", String.valueOf(phoneNumber));
            AnimationPackRequests.verifyUser(userInfo, context);
            assertTrue(BackendForTests.await(() -> subscriber.received.contains("successFromCodeVerification")));
        } finally {
            EventBus.getDefault().unregister(subscriber);
        }
        return settings.accessToken().get();
    }

    /** The phone in hand: its device id and access token. */
    public static void use(String deviceId, String accessToken) {
        BobbleApp.getInstance().getSettings().deviceId().put(deviceId);
        BobbleApp.getInstance().getSettings().accessToken().put(accessToken);
    }

    private static DownloadListener outcome(final AtomicReference<String> outcome) {
        return new DownloadListener() {
            @Override
            public void onDownloadComplete() {
                outcome.set("complete");
            }

            @Override
            public void onError(ANError anError) {
                outcome.set("error " + anError.getErrorCode());
            }
        };
    }

    /** What the code posts on the event bus (it calls public methods of public classes only). */
    public static class CategoriesSubscriber {
        final List<ApiStickerCategory> received = new ArrayList<>();

        public void onEventMainThread(List<ApiStickerCategory> categories) {
            received.addAll(categories);
        }
    }

    public static class PackStateSubscriber {
        final long packId;
        final AtomicReference<String> outcome = new AtomicReference<>();

        PackStateSubscriber(long packId) {
            this.packId = packId;
        }

        public void onEventMainThread(ToggleState state) {
            if (state.getTimeMillis() == packId) {
                outcome.set(state.isShown() ? "complete" : "failed");
            }
        }
    }

    public static class ConnectionsSubscriber {
        final AtomicReference<ConnectionsResponse> received = new AtomicReference<>();

        public void onEventMainThread(ConnectionsResponse response) {
            received.set(response);
        }
    }

    public static class EventsSubscriber {
        final List<String> received = new ArrayList<>();

        public void onEventMainThread(String event) {
            received.add(event);
        }
    }
}
