package hindi.keyboard.hindi.stickers.app.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.app.Dialog;
import android.database.Cursor;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.TreeSet;

import java.time.Duration;
import java.util.List;
import java.util.ArrayList;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.custom.faceselector.CropImageView;
import hindi.keyboard.hindi.stickers.app.activities.others.GalleryBottomEducationActivity;
import hindi.keyboard.hindi.stickers.app.analytics.HeadCreationState;
import hindi.keyboard.hindi.stickers.app.analytics.HeadManager;
import hindi.keyboard.hindi.stickers.app.database.Character;
import hindi.keyboard.hindi.stickers.app.database.Face;
import hindi.keyboard.hindi.stickers.app.database.CampaignEntity;
import hindi.keyboard.hindi.stickers.app.database.repository.CharacterRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.ConnectionCharacterSuggestionRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.FaceRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.UserProfileRepository;
import hindi.keyboard.hindi.stickers.app.headdialogs.HeadDialogController;
import hindi.keyboard.hindi.stickers.app.fragment.HeadFragment;
import hindi.keyboard.hindi.stickers.app.intent.BobbleIntentHandler;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.seeding.DataSeeder;
import hindi.keyboard.hindi.stickers.app.sync.AnimationPackRequests;
import hindi.keyboard.hindi.stickers.app.sync.AnimationPackRequestsTest;
import hindi.keyboard.hindi.stickers.app.sync.BackendForTests;
import hindi.keyboard.hindi.stickers.app.sync.RemoteConfigApplier;
import hindi.keyboard.hindi.stickers.app.sync.SyncManager;
import hindi.keyboard.hindi.stickers.app.sync.UserProfileApi;
import hindi.keyboard.hindi.stickers.app.syncapi.SyncFromServer;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.ui.editface.EditFaceActivity;
import hindi.keyboard.hindi.stickers.app.util.FaceUtils;
import hindi.keyboard.hindi.stickers.app.services.CloudSyncServiceTest;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HeadCreationScreensTest {

    @Before
    public void grantCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** The app's screens close with the test: a late image load lays out no window of it in the next test's start. */
    @After
    public void closeMainScreens() {
        for (org.robolectric.android.controller.ActivityController<MainActivity> main : mMainScreens) {
            main.pause().stop().destroy();
        }
    }

    private final List<org.robolectric.android.controller.ActivityController<MainActivity>> mMainScreens = new ArrayList<>();

    @Test
    public void headMadeByCameraGoesThroughTheBobbleChoiceAndTheEraserAndIsSavedAndListed() {
        EraserActivity eraser = newHeadByCamera();
        assertTrue(((List<?>) eraser.getIntent().getSerializableExtra("featurePoints")).size() > 64);
        assertTrue(eraser.findViewById(R.id.drawing_view).getHeight() > 0);
        long heads = CharacterRepository.getDao().count();
        save(eraser);

        assertEquals(heads + 1, CharacterRepository.getDao().count());
        // The new head is the current one.
        Character head = HeadManager.getInstance().getCharacter();
        assertSavedWithItsFiles(head);
        assertEquals(1L, (long) head.getCharacterCategoryId());
        assertEquals("friends_male", head.getRelation());
        Intent actions = tapHead(openHeadsTab(), head);
        assertEquals(HeadActionsActivity.class.getName(), actions.getComponent().getClassName());
    }

    @Test
    public void aHeadMadeAsMeIsSavedWithThatRelationAndAgeGroup() throws Exception {
        // The server's config names the age groups.
        JSONArray groups = new JSONArray();
        for (String group : new String[]{"0-9", "10-20", "21-30", "31-45", "45+"}) groups.put(new JSONObject().put("identifier", group));
        RemoteConfigApplier.applyRemoteSettings(RuntimeEnvironment.getApplication(),
                new JSONObject().put("ageSelectionPromptSettings", new JSONObject().put("segments", groups)), false);
        assertTrue(BackendForTests.await(() -> "21-30".equals(BobbleApp.getInstance().getSettings().thirdAgeGroup().get())));
        BobbleCreationActivity creation = newHeadUpToItsCreation();
        chooseRelation(0);
        Dialog ages = waitForDialogWith(R.id.card_age2);
        assertEquals("0-9", ((TextView) ages.findViewById(R.id.text_age1)).getText().toString());
        TextView second = ages.findViewById(R.id.text_age2);
        assertTrue(second.isShown() && second.getWidth() > 0);
        assertEquals("10-20", second.getText().toString());
        ages.findViewById(R.id.card_age2).performClick();
        save(eraserAfterTheBobbleChoice(creation));
        assertEquals("me", HeadManager.getInstance().getCharacter().getRelation());
        assertEquals("10-20", HeadManager.getInstance().getCharacter().getAgeSegmentIdentifier());
    }

    @Test
    public void aFriendPickedBeforeTheServersMaskArrivesIsSaved() {
        // The server's config turns its face segmentation on.
        BobbleApp.getInstance().getSettings().useServerSideFaceSegmentation().put(true);
        BobbleCreationActivity creation = newHeadUpToItsCreation();
        // Picked at once: the picture, its facial points and its mask are still on their way.
        chooseRelation(1);
        SelectBobbleActivity select = nextScreen(creation, SelectBobbleActivity.class);
        assertEquals("segmentation", select.getIntent().getStringExtra("grab_cut_type"));
        select.findViewById(R.id.imageViewOne).performClick();
        save(nextScreen(select, EraserActivity.class));
        assertEquals("friends_male", HeadManager.getInstance().getCharacter().getRelation());
    }

    @Test
    public void savedHeadIsReEditedWithABrushStrokeAndItsFilesAreWrittenAgain() {
        Character head = savedHeadByCamera();
        HeadFragment heads = openHeadsTab();
        HeadActionsActivity actions = actionsOfHead(heads, head);
        actions.findViewById(R.id.editHead).performClick();
        EditFaceActivity editor = nextScreen(resultTo(heads, actions), EditFaceActivity.class);
        File image = new File(head.getFace().getThumbnailUrl());
        File layer = new File(head.getFace().getFaceTag());
        assertTrue(image.setLastModified(0) && layer.setLastModified(0));

        editor.findViewById(R.id.erase_layout).performClick();
        View drawing = editor.findViewById(R.id.drawing_view);
        long t = SystemClock.uptimeMillis();
        drawing.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 500, 0));
        drawing.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 340, 540, 0));
        drawing.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 340, 540, 0));
        save(editor);

        assertTrue(image.lastModified() > 0);
        assertTrue(layer.lastModified() > 0);
        assertEquals(2L, (long) CharacterRepository.findById(head.getId()).getFace().getRemoteId());
    }

    /** Without the head engine's stored defaults a new head's eraser opens; its save asks for the photo again. */
    @Test
    public void theEraserOfANewHeadOpensWithoutStoredEngineDefaults() {
        BobbleCreationActivity creation = newHeadUpToItsCreation();
        BobbleApp.getInstance().getBobblePrefs().storedUserValue().put("");
        EraserActivity eraser = eraserAfterTheRelation(creation);
        eraser.findViewById(R.id.saveNext).performClick();
        nextIntent(eraser, CameraActivity.class);
    }

    @Test
    public void theEraserShowsItsTipOnTheFirstErase() {
        EraserActivity eraser = newHeadByCamera();
        eraser.findViewById(R.id.erase_layout).performClick();
        assertEquals(View.VISIBLE, eraser.findViewById(R.id.tutorial_layout).getVisibility());
    }

    @Test
    public void savedHeadIsRenamedFromItsActions() {
        Character head = savedHeadByCamera();
        HeadFragment heads = openHeadsTab();
        HeadActionsActivity actions = actionsOfHead(heads, head);
        actions.findViewById(R.id.addName).performClick();
        resultTo(heads, actions);
        Dialog dialog = waitForDialogWith(R.id.nameEditText);
        ((EditText) dialog.findViewById(R.id.nameEditText)).setText("Ravi");
        dialog.findViewById(R.id.doneButton).performClick();
        assertEquals("Ravi", CharacterRepository.findById(head.getId()).getName());
    }

    @Test
    public void savedHeadIsSharedToTheAppPickedInItsActions() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("image/*"), chatApp());
        Character head = savedHeadByCamera();
        HeadFragment heads = openHeadsTab();
        HeadActionsActivity actions = actionsOfHead(heads, head);
        RecyclerView apps = actions.findViewById(R.id.recyclerViewToApps);
        apps.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent share = shareIntent(resultTo(heads, actions));
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getComponent().getPackageName());
        String link = CharacterRepository.findById(head.getId()).getShareUrl();
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(link));
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void withTheConfigsAgeSwitchOnTheFaceScreenAsksTheAgeAndTheHeadIsSavedWithIt() throws Exception {
        // The first start's sync registers the user and fetches the config, which turns the age step on for head creation.
        SyncManager.getInstance().startSync();
        AppPreferences settings = BobbleApp.getInstance().getSettings();
        assertTrue(BackendForTests.await(() -> !settings.ageSelectionPromptScreen().get().isEmpty()));
        seededDefaultHead();
        // A man's head aged by the second group, a woman's by the fifth (each gender has its own step).
        Object[][] picks = {{R.id.btnMale1, R.id.ageSegmentTwo, R.id.ageTwo, "10-17"},
                {R.id.btnFemale1, R.id.ageSegmentFive, R.id.ageFive, "45+"}};
        for (Object[] pick : picks) {
            FaceAndGenderSelectionActivity face = faceScreenOfANewHead();
            Dialog dialog = waitForDialogWith(R.id.btnMale1);
            dialog.findViewById((int) pick[0]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            View age = dialog.findViewById((int) pick[1]);
            assertTrue(age.isShown() && age.getHeight() > 0 && !dialog.findViewById(R.id.btnMale1).isShown());
            assertEquals(pick[3], ((TextView) dialog.findViewById((int) pick[2])).getText().toString());
            age.performClick();
            // The head is saved with the age.
            PointsAdjustActivity points = nextScreen(face, PointsAdjustActivity.class);
            save(eraserAfterTheRelation(nextScreen(points, BobbleCreationActivity.class)));
            assertEquals(pick[3], HeadManager.getInstance().getCharacter().getAgeSegmentIdentifier());
        }
    }

    /** The app after its first start (services on, heads seeded): a new personal head up to its creation screen. */
    private BobbleCreationActivity newHeadUpToItsCreation() {
        seededDefaultHead();
        FaceAndGenderSelectionActivity face = faceScreenOfANewHead();
        Dialog genderDialog = waitForDialogWith(R.id.btnMale1);
        assertTrue(genderDialog.findViewById(R.id.selectGenderText).isShown());
        genderDialog.findViewById(R.id.btnMale1).performClick();
        PointsAdjustActivity points = nextScreen(face, PointsAdjustActivity.class);
        return nextScreen(points, BobbleCreationActivity.class);
    }

    /** A new personal head from the heads tab, by the camera, up to the face screen. */
    private FaceAndGenderSelectionActivity faceScreenOfANewHead() {
        HeadFragment heads = openHeadsTab();
        heads.getView().findViewById(R.id.createNewPersonalHead).performClick();
        CameraActivity camera = nextScreen(heads.getActivity(), CameraActivity.class);

        // The camera fragments are set up half a second after the screen resumes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        camera.findViewById(R.id.takePictureButton).performClick();
        return nextScreen(camera, FaceAndGenderSelectionActivity.class);
    }

    /** Camera, gender, relation and bobble of a new head, up to the eraser that saves it. */
    private EraserActivity newHeadByCamera() {
        return eraserAfterTheRelation(newHeadUpToItsCreation());
    }

    private static EraserActivity eraserAfterTheRelation(BobbleCreationActivity creation) {
        chooseRelation(1);
        return eraserAfterTheBobbleChoice(creation);
    }

    private static EraserActivity eraserAfterTheBobbleChoice(BobbleCreationActivity creation) {
        SelectBobbleActivity select = nextScreen(creation, SelectBobbleActivity.class);
        select.findViewById(R.id.imageViewOne).performClick();
        return nextScreen(select, EraserActivity.class);
    }

    /** A head made by the camera and saved from the eraser, as a new user leaves it. */
    private Character savedHeadByCamera() {
        save(newHeadByCamera());
        return HeadManager.getInstance().getCharacter();
    }

    /** The second relation of a male head is "friends_male"; the first is "me", which asks the age. */
    private static void chooseRelation(int position) {
        RecyclerView relations = waitForDialogWith(R.id.relationship_list).findViewById(R.id.relationship_list);
        relations.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The editor's save: the head is stored and the app goes back to its main screen. */
    private static void save(EditFaceActivity editor) {
        editor.findViewById(R.id.saveNext).performClick();
        nextIntent(editor, MainActivity.class);
    }

    private static void assertSavedWithItsFiles(Character head) {
        assertNotNull(head);
        Face face = head.getFace();
        assertNotNull(face);
        for (String file : new String[]{face.getThumbnailUrl(), face.getFaceTag(), face.getOriginalImage()}) {
            assertTrue(file, new File(file).length() > 0);
        }
        assertTrue(FaceUtils.isValid(face));
    }

    /** A tap on the head in the heads tab (its view holder passes variant 0). */
    private static Intent tapHead(HeadFragment heads, Character head) {
        assertTrue(listed(heads, head));
        heads.onCharacterAction(CharacterRepository.findById(head.getId()), 0L);
        return shadowOf(heads.getActivity()).getNextStartedActivityForResult().intent;
    }

    private static boolean listed(HeadFragment heads, Character head) {
        for (int list : new int[]{R.id.myHeadsRecyclerView, R.id.friendsHeadRecyclerView}) {
            RecyclerView.Adapter<?> adapter = ((RecyclerView) heads.getView().findViewById(list)).getAdapter();
            for (Character listedHead : ReflectionHelpers.<List<Character>>getField(adapter, "characters")) {
                if (listedHead.getId().equals(head.getId())) {
                    return true;
                }
            }
        }
        return false;
    }

    private static HeadActionsActivity actionsOfHead(HeadFragment heads, Character head) {
        HeadActionsActivity actions = Robolectric.buildActivity(HeadActionsActivity.class, tapHead(heads, head)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return actions;
    }

    /** The chosen action goes back to the heads tab, as the bottom sheet finishes with its result. */
    private static Activity resultTo(HeadFragment heads, HeadActionsActivity actions) {
        assertTrue(actions.isFinishing());
        Activity main = heads.getActivity();
        shadowOf(main).receiveResult(new Intent(main, HeadActionsActivity.class), shadowOf(actions).getResultCode(),
                shadowOf(actions).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void friendsHeadFromAGalleryPhotoUnderTheEducationTipIsCroppedAndSaved() throws Exception {
        seededDefaultHead();
        // The server switches the gallery tip on.
        BobbleApp.getInstance().getSettings().enableGalleryEducationPrompt().put(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        HeadFragment heads = openHeadsTab();
        heads.getView().findViewById(R.id.createNewFriendsHead).performClick();
        Intent cameraIntent = shadowOf(heads.getActivity()).getNextStartedActivity();
        assertEquals("gallery", cameraIntent.getStringExtra("selfieMode"));
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, cameraIntent).setup().get();

        // No gallery app answers ACTION_PICK here: the camera asks for a document, and shows the tip.
        ShadowActivity.IntentForResult picker = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        Intent education = shadowOf(camera).getNextStartedActivity();
        assertEquals(GalleryBottomEducationActivity.class.getName(), education.getComponent().getClassName());
        GalleryBottomEducationActivity tip =
                Robolectric.buildActivity(GalleryBottomEducationActivity.class, education).setup().get();
        assertTrue(tip.findViewById(android.R.id.content).isShown());

        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "friend.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(camera).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        FaceAndGenderSelectionActivity face = nextScreen(camera, FaceAndGenderSelectionActivity.class);
        assertEquals(2L, face.getIntent().getLongExtra("head_character_category_type", 0));
        // The photo loads off the main thread under a spinner; the crop window shows over it then.
        CropImageView cropView = face.findViewById(R.id.cropImageView);
        for (int i = 0; i < 50 && (ShadowDialog.getLatestDialog().isShowing() || cropView.getCropRect().isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep();
        }
        assertTrue(cropView.isShown());
        face.findViewById(R.id.nextButtonLayout).performClick();
        Bitmap crop = HeadCreationState.getInstance().getHeadBitmap1();
        assertTrue(crop.getWidth() > 0 && crop.getWidth() <= 400 && crop.getHeight() <= 600);

        waitForDialogWith(R.id.btnMale1).findViewById(R.id.btnMale1).performClick();
        PointsAdjustActivity points = nextScreen(face, PointsAdjustActivity.class);
        BobbleCreationActivity creation = nextScreen(points, BobbleCreationActivity.class);
        save(eraserAfterTheRelation(creation));
        Character head = HeadManager.getInstance().getCharacter();
        assertSavedWithItsFiles(head);
        assertEquals(2L, (long) head.getCharacterCategoryId());
        assertTrue(listed(openHeadsTab(), head));
    }

    /** The photos app's provider, for a photo it keeps on its server only: it opens no file. */
    public static class CloudPhotos extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    @Test
    public void aGalleryPhotoKeptOnlyInTheCloudClosesTheFaceScreenWithItsMessage() throws Exception {
        Robolectric.buildContentProvider(CloudPhotos.class).create("com.google.android.apps.photos.contentprovider");
        // The gallery hands over a cloud photo's address; the screen tells the user and closes.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FaceAndGenderSelectionActivity.class)
                .setData(Uri.parse("content://com.google.android.apps.photos.contentprovider/0/1/https%3A%2F%2Fphotos.example%2Ffriend.jpg"))
                .putExtra("imageType", "gallery").putExtra("imageTakenFrom", "gallery").putExtra("selfieMode", "gallery");
        FaceAndGenderSelectionActivity face = Robolectric.buildActivity(FaceAndGenderSelectionActivity.class, intent).setup().get();
        assertTrue(BackendForTests.await(face::isFinishing));
        assertEquals("Photo is saved on cloud. Download locally", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappedHeadOpensItsActionsWhoseAddRelationAsksTheRelationOnTheHeadsTab() {
        Character mascot = seededDefaultHead();
        HeadFragment heads = openHeadsTab();
        heads.onCharacterAction(mascot, 1000L);
        Intent actionsIntent = shadowOf(heads.getActivity()).getNextStartedActivity();
        assertEquals(HeadActionsActivity.class.getName(), actionsIntent.getComponent().getClassName());
        HeadActionsActivity actions = Robolectric.buildActivity(HeadActionsActivity.class, actionsIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // A mascot head cannot be deleted.
        assertEquals(View.GONE, actions.findViewById(R.id.deleteHead).getVisibility());
        assertTrue(actions.findViewById(R.id.addRelation).isShown());

        actions.findViewById(R.id.addRelation).performClick();
        assertTrue(actions.isFinishing());
        shadowOf(heads.getActivity()).receiveResult(actionsIntent, shadowOf(actions).getResultCode(),
                shadowOf(actions).getResultIntent());
        Dialog relationDialog = waitForDialogWith(R.id.relationship_list);
        RecyclerView relations = relationDialog.findViewById(R.id.relationship_list);
        assertTrue(relations.getAdapter().getItemCount() > 1);
    }

    @Test
    public void aHeadIsSetAsDefaultFromItsActionsAndHeadsDeletedTheDefaultLast() throws Exception {
        Character other = savedHeadByCamera();
        File image = new File(other.getFace().getThumbnailUrl());
        Character mine = MainActivityTest.savedHead("Me");
        HeadFragment heads = openHeadsTab();

        headAction(heads, mine, R.id.setAsDefault);
        assertEquals(mine.getId(), HeadManager.getInstance().getCharacter().getId());

        headAction(heads, other, R.id.deleteHead);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(CharacterRepository.findById(other.getId()));
        assertTrue(BackendForTests.await(() -> !image.exists()));
        assertEquals(mine.getId(), HeadManager.getInstance().getCharacter().getId());

        // The default head, the last of the user's own: the app falls back to its seeded head.
        headAction(heads, mine, R.id.deleteHead);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(CharacterRepository.findById(mine.getId()));
        assertNotEquals(mine.getId(), HeadManager.getInstance().getCharacter().getId());
    }

    /**
     * Heads synced and shared with a connection, deleted from their actions, are gone from the server:
     * from the owner's heads, from the connection's list and from the heads shared with it.
     */
    @Test
    public void syncedHeadsDeletedFromTheirActionsAreGoneFromTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppPreferences settings = BobbleApp.getInstance().getSettings();
        // Numbers not used by the other tests of this backend.
        long number = 9700000000L + System.nanoTime() % 100000000L;
        String friend = AnimationPackRequestsTest.signIn("friend-phone" + number, number);
        UserProfileApi.fetchUserProfile(app);
        assertTrue(BackendForTests.await(() -> settings.cloudAccountId().get() != -1));
        String friendsAccount = String.valueOf(settings.cloudAccountId().get());
        AnimationPackRequestsTest.signIn("my-phone" + number, number + 1);
        seededDefaultHead();
        Character[] heads = {MainActivityTest.savedHead("Ravi"), MainActivityTest.savedHead("Asha")};
        for (Character head : heads) {
            new HeadDialogController(app).shareToConnection(head, friendsAccount, "", 0L);
        }
        assertTrue(BackendForTests.await(() -> "add,add".equals(statusOnServer(settings, heads))));
        JSONArray faces = facesOf(new JSONObject(CloudSyncServiceTest.get("/v4/users/getCharacters", settings.accessToken().get())), "Ravi", "Asha");
        assertTrue(BackendForTests.await(() -> handsOut(CloudSyncServiceTest.get("/v4/users/getConnectionCharacter", friend), faces)));
        assertTrue(handsOut(CloudSyncServiceTest.get("/v4/users/getConnections", friend), faces));

        HeadFragment tab = openHeadsTab();
        for (Character head : heads) {
            headAction(tab, CharacterRepository.findById(head.getId()), R.id.deleteHead);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(BackendForTests.await(() -> !handsOut(CloudSyncServiceTest.get("/v4/users/getCharacters", settings.accessToken().get()), faces)));
        assertFalse(handsOut(CloudSyncServiceTest.get("/v4/users/getConnections", friend), faces));
        assertFalse(handsOut(CloudSyncServiceTest.get("/v4/users/getConnectionCharacter", friend), faces));
    }

    /** The faces of the named heads in a getCharacters answer. */
    private static JSONArray facesOf(JSONObject synced, String... names) throws Exception {
        JSONArray faces = new JSONArray();
        JSONArray characters = synced.getJSONArray("userCharacters");
        for (int i = 0; i < characters.length(); i++) {
            if (!java.util.Arrays.asList(names).contains(characters.getJSONObject(i).optString("characterName"))) continue;
            for (int j = 0; j < synced.getJSONArray("userFaces").length(); j++) {
                JSONObject face = synced.getJSONArray("userFaces").getJSONObject(j);
                if (face.getLong("faceSyncServerId") == characters.getJSONObject(i).getLong("characterFace")) faces.put(face);
            }
        }
        assertEquals(names.length, faces.length());
        return faces;
    }

    /** The answer holds one of the faces' pictures. */
    private static boolean handsOut(String answer, JSONArray faces) throws Exception {
        for (int i = 0; i < faces.length(); i++) {
            if (answer.replace("\\/", "/").contains(faces.getJSONObject(i).getString("faceImageUrl"))) return true;
        }
        return false;
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void aFriendsTwoSharedHeadsArriveInTheHeadsTabFromItsSuggestions() throws Exception {
        headsSharedByAFriend();
        // Until both shares have reached the backend.
        assertTrue(BackendForTests.await(() -> {
            AnimationPackRequests.fetchConnectionCharacterSuggestions(null);
            return ConnectionCharacterSuggestionRepository.getPendingSuggestions().size() == 2;
        }));
        HeadFragment heads = openHeadsTab();
        RecyclerView suggestions = heads.getView().findViewById(R.id.headSuggestionsRecyclerView);
        assertSideBySide(suggestions);
        // Each head is added as the first suggestion, which the one added before leaves.
        for (int left = 1; left >= 0; left--) {
            int pending = left;
            suggestions.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.add_head_button).performClick();
            assertTrue(BackendForTests.await(() -> ConnectionCharacterSuggestionRepository.getPendingSuggestions().size() == pending));
        }
        // The open tab lists them as they arrive, the first into its empty friends' list.
        assertEquals("Asha,Ravi", friendsListed(heads));
        assertSideBySide(heads.getView().findViewById(R.id.friendsHeadRecyclerView));
        // The app's next start lists both; the first friend's head took the default head's place.
        ReflectionHelpers.setStaticField(HeadManager.class, "instance", null);
        assertEquals("Asha,Ravi", friendsListed(openHeadsTab()));
        assertEquals(2L, (long) HeadManager.getInstance().getCharacter().getCharacterCategoryId());
    }

    /** The list's first two items are shown whole, the second right of the first. */
    private static void assertSideBySide(RecyclerView list) {
        View first = list.getChildAt(0);
        View second = list.getChildAt(1);
        assertTrue(list.isShown() && first.isShown() && second != null && second.isShown());
        assertTrue(first.getHeight() > 0 && second.getLeft() >= first.getRight() && second.getRight() <= list.getWidth());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void aFriendsTwoSharedHeadsArriveInTheHeadsTabFromTheirShareLinksAndStayAfterARestart() throws Exception {
        for (String link : headsSharedByAFriend()) {
            // The link's id and key, as the splash hands them to the main screen.
            String[] parts = link.split("/");
            Intent opened = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("landing", "heads")
                    .putExtra("referal_character_share_id", parts[parts.length - 2])
                    .putExtra("referal_character_share_key", parts[parts.length - 1]);
            Robolectric.buildActivity(MainActivity.class, opened).setup();
            assertTrue(BackendForTests.await(() -> MainActivity.referralShareKey.isEmpty()));
        }
        assertEquals("Asha,Ravi", friendsListed(openHeadsTab()));
        AppPreferences settings = BobbleApp.getInstance().getSettings();
        assertTrue(BackendForTests.await(() -> !settings.secondCharacterKey().get().isEmpty()));
        // The app's next start (a fresh process holds no head yet) lists both; the first friend's
        // head, which took the default head's place, is the current one as a friend's head.
        ReflectionHelpers.setStaticField(HeadManager.class, "instance", null);
        HeadFragment heads = openHeadsTab();
        assertEquals("Asha,Ravi", friendsListed(heads));
        assertSideBySide(heads.getView().findViewById(R.id.friendsHeadRecyclerView));
        assertEquals(2L, (long) HeadManager.getInstance().getCharacter().getCharacterCategoryId());
        assertEquals("FRIENDS", settings.currentCharacterType().get());
    }

    /**
     * A friend's phone shares two heads, a man's and a woman's, with this one (each phone an
     * account signed in on the backend), as the heads tab shares to a connection; this phone is
     * signed in after, with a head of its own. Answers the heads' share links.
     */
    private static String[] headsSharedByAFriend() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppPreferences settings = BobbleApp.getInstance().getSettings();
        // Numbers not used by the other tests of this backend.
        long number = 9800000000L + System.nanoTime() % 100000000L;
        String friend = AnimationPackRequestsTest.signIn("friend-phone" + number, number);
        String mine = AnimationPackRequestsTest.signIn("my-phone" + number, number + 1);
        UserProfileApi.fetchUserProfile(app);
        assertTrue(BackendForTests.await(() -> settings.cloudAccountId().get() != -1));

        AnimationPackRequestsTest.use("friend-phone" + number, friend);
        Character[] heads = {MainActivityTest.savedHead("Ravi"), MainActivityTest.savedHead("Asha")};
        heads[1].setGender("female");
        CharacterRepository.save(heads[1]);
        for (Character head : heads) {
            new HeadDialogController(app).shareToConnection(head, String.valueOf(settings.cloudAccountId().get()), "", 0L);
        }
        assertTrue(BackendForTests.await(() -> CharacterRepository.findById(heads[0].getId()).getServerSyncId() != null
                && CharacterRepository.findById(heads[1].getId()).getServerSyncId() != null));
        String[] links = new String[heads.length];
        for (int i = 0; i < heads.length; i++) {
            links[i] = CharacterRepository.findById(heads[i].getId()).getShareUrl();
            // They are on the friend's phone, not on this one.
            FaceRepository.deleteById(heads[i].getFaceId());
            CharacterRepository.delete(heads[i].getId());
        }
        AnimationPackRequestsTest.use("my-phone" + number, mine);
        // As the code screen and the first sync leave a signed-in user.
        settings.cloudSyncLoggedIn().put(true);
        settings.keyboardPreferencesSynced().put(true);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        seededDefaultHead();
        MainActivityTest.savedHead("Me");
        return links;
    }

    /** The names of the friends' heads the heads tab lists, sorted. */
    private static String friendsListed(HeadFragment heads) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) heads.getView().findViewById(R.id.friendsHeadRecyclerView)).getAdapter();
        TreeSet<String> names = new TreeSet<>();
        for (Character head : ReflectionHelpers.<List<Character>>getField(adapter, "characters")) {
            names.add(head.getCharacterName());
        }
        return String.join(",", names);
    }

    /** The state of the heads among the account's synced heads on the backend, in order. */
    private static String statusOnServer(AppPreferences settings, Character... heads) throws Exception {
        JSONArray stored = new JSONObject(CloudSyncServiceTest.get("/v4/users/getCharacters", settings.accessToken().get()))
                .getJSONArray("userCharacters");
        StringBuilder states = new StringBuilder();
        for (Character head : heads) {
            Long id = CharacterRepository.findById(head.getId()).getServerSyncId();
            for (int i = 0; i < stored.length(); i++) {
                if (id != null && id == stored.getJSONObject(i).getLong("characterSyncServerId")) {
                    states.append(states.length() > 0 ? "," : "").append(stored.getJSONObject(i).getString("characterStatus"));
                }
            }
        }
        return states.toString();
    }

    /** Taps the head on the heads tab and, on the actions screen that opens, the given action. */
    private static void headAction(HeadFragment heads, Character head, int action) {
        heads.onCharacterAction(head, 1000L);
        Intent actionsIntent = shadowOf(heads.getActivity()).getNextStartedActivity();
        HeadActionsActivity actions = Robolectric.buildActivity(HeadActionsActivity.class, actionsIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        actions.findViewById(action).performClick();
        shadowOf(heads.getActivity()).receiveResult(actionsIntent, shadowOf(actions).getResultCode(),
                shadowOf(actions).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void profileFromKeyboardSettingsCropsTheGalleryPhoto() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The phone's gallery answers image picks.
        Intent pick = new Intent(Intent.ACTION_PICK).setType("image/*");
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(pick, galleryApp());
        // Created and started only: its own settings list does not lay out yet (another group's spinner row).
        KeyboardSettingsActivity settings = Robolectric.buildActivity(KeyboardSettingsActivity.class).create().start().get();
        settings.onEditProfileTapped(null);
        EditProfileActivity profile = nextScreen(settings, EditProfileActivity.class);
        assertTrue(profile.findViewById(R.id.profileImageView).isShown());

        profile.onNewPhotoTapped(profile.findViewById(R.id.profileImageView));
        ShadowActivity.IntentForResult chooser = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        File photo = new File(app.getCacheDir(), "me.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(profile).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        EditProfileImageActivity cropper = nextScreen(profile, EditProfileImageActivity.class);
        assertTrue(cropper.findViewById(R.id.image_cropper).isShown());
        assertTrue(cropper.findViewById(R.id.image_cropper).getWidth() > 0);
    }

    @Test
    public void aSecondProfileEditOpensTheProfileTheFirstSaved() {
        KeyboardSettingsActivity settings = Robolectric.buildActivity(KeyboardSettingsActivity.class).create().start().get();
        settings.onEditProfileTapped(null);
        EditProfileActivity first = nextScreen(settings, EditProfileActivity.class);
        ((TextView) first.findViewById(R.id.nameEditText)).setText("Asha");
        first.onDateSet(null, 2000, 0, 5);
        first.onDoneTapped(null);
        assertTrue(first.isFinishing());

        settings.onEditProfileTapped(null);
        EditProfileActivity second = nextScreen(settings, EditProfileActivity.class);
        assertEquals("Asha", ((TextView) second.findViewById(R.id.nameEditText)).getText().toString());
        assertEquals("2000-01-05", ((TextView) second.findViewById(R.id.birthdayEditText)).getText().toString());
    }

    @Test
    public void aProfileEditedAfterLoginReachesTheServerAndComesBackOnAFreshInstall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppPreferences settings = BobbleApp.getInstance().getSettings();
        // The login: the code verifies the number, the profile is fetched, the first sync opens.
        AnimationPackRequestsTest.signIn("profile-phone", 9833333333L);
        SyncFromServer.getUserProfileFromServer(app);
        assertTrue(BackendForTests.await(() -> settings.cloudAccountId().get() != -1));
        long account = settings.cloudAccountId().get();
        Robolectric.buildActivity(SyncActivity.class).setup();

        KeyboardSettingsActivity keyboardSettings = Robolectric.buildActivity(KeyboardSettingsActivity.class).create().start().get();
        keyboardSettings.onEditProfileTapped(null);
        EditProfileActivity edit = nextScreen(keyboardSettings, EditProfileActivity.class);
        ((TextView) edit.findViewById(R.id.nameEditText)).setText("Asha");
        edit.onDateSet(null, 2000, 0, 5);
        edit.findViewById(R.id.female).performClick();
        edit.onDoneTapped(null);
        assertTrue(BackendForTests.await(() -> UserProfileRepository.findById(account).getCreateStatus() == Constants.SendStatus.SENT.ordinal()));

        // A fresh install of the same account: nothing of the profile is on the phone until the login's fetch.
        UserProfileRepository.getDao().deleteAll();
        settings.cloudAccountId().put(-1L);
        SyncFromServer.getUserProfileFromServer(app);
        assertTrue(BackendForTests.await(() -> UserProfileRepository.findById(account) != null));
        keyboardSettings.onEditProfileTapped(null);
        EditProfileActivity again = nextScreen(keyboardSettings, EditProfileActivity.class);
        assertEquals("Asha", ((TextView) again.findViewById(R.id.nameEditText)).getText().toString());
        assertEquals("2000-01-05", ((TextView) again.findViewById(R.id.birthdayEditText)).getText().toString());
        assertTrue(((android.widget.RadioButton) again.findViewById(R.id.female)).isChecked());
    }

    @Test
    public void cameraCampaignActionOpensTheStickerCameraWhenTheKeyboardCameraIsOff() {
        Application app = RuntimeEnvironment.getApplication();
        CampaignEntity record = new CampaignEntity();
        record.setId(9L);
        record.setTag("[{\"type\":\"camera\"}]");
        BobbleIntentHandler.handleIntent(app, record);
        Intent cameraIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(BobbleCameraActivity.class.getName(), cameraIntent.getComponent().getClassName());
        BobbleCameraActivity camera = Robolectric.buildActivity(BobbleCameraActivity.class, cameraIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(camera.findViewById(R.id.take_picture_button).isShown());
        assertTrue(camera.findViewById(R.id.camera_preview).getHeight() > 0);
    }

    /** A photo taken just before the keyboard camera closes is dropped, and the closing does not crash. */
    @Test
    public void theKeyboardCameraClosesWhileItsPhotoIsStillOnItsWay() {
        org.robolectric.android.controller.ActivityController<BobbleCameraActivity> camera =
                Robolectric.buildActivity(BobbleCameraActivity.class).setup();
        camera.get().captureCallback.onPhotoSaved(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        camera.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The switch tapped before the cameras are ready does nothing; once they are, it turns to the rear camera. */
    @Test
    public void theCameraSwitchTurnsToTheRearCameraAfterATapBeforeTheCamerasWereReady() {
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, new android.hardware.Camera.CameraInfo());
        org.robolectric.shadows.ShadowCamera.addCameraInfo(1, new android.hardware.Camera.CameraInfo());
        try {
            CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
            android.widget.ImageView switchButton = camera.findViewById(R.id.switchCameraButton);
            switchButton.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            switchButton.performClick();
            assertEquals(R.drawable.head_creation_camera_rear, shadowOf(switchButton.getDrawable()).getCreatedFromResId());
        } finally {
            org.robolectric.shadows.ShadowCamera.clearCameraInfo();
        }
    }

    private static Character seededDefaultHead() {
        AppPreferences prefs = BobbleApp.getInstance().getSettings();
        prefs.privacyPolicyAccepted().put(true);
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        try {
            BobbleApp.getInstance().initializeServices();
            DataSeeder.seedDatabase(RuntimeEnvironment.getApplication());
        } finally {
            RxJavaPlugins.reset();
        }
        HeadManager.getInstance().setHead(prefs.currentCharacterId().get(), prefs.currentCharacterType().get(), "");
        // The head engine's defaults, which the user config from the server leaves stored (nothing in the app writes them).
        BobbleApp.getInstance().getBobblePrefs().storedUserValue()
                .put("{\"slider_defaults\":{\"PhotoCopyThreshold\":9,\"GlobalThreshold\":30}}");
        return HeadManager.getInstance().getCharacter();
    }

    private static Intent shareIntent(Activity caller) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(caller).getNextStartedActivity();
            if (next != null && Intent.ACTION_SEND.equals(next.getAction())) {
                return next;
            }
            sleep();
        }
        throw new AssertionError("nothing was shared");
    }

    private static ResolveInfo chatApp() {
        ResolveInfo info = galleryApp();
        info.activityInfo.packageName = "com.whatsapp";
        info.activityInfo.name = "com.whatsapp.ContactPicker";
        info.activityInfo.applicationInfo.packageName = "com.whatsapp";
        return info;
    }

    private static ResolveInfo galleryApp() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.android.gallery3d";
        info.activityInfo.name = "com.android.gallery3d.app.Gallery";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = "com.android.gallery3d";
        return info;
    }

    private HeadFragment openHeadsTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("landing", "heads");
        mMainScreens.add(Robolectric.buildActivity(MainActivity.class, intent).setup());
        MainActivity main = mMainScreens.get(mMainScreens.size() - 1).get();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HeadFragment) {
                return (HeadFragment) fragment;
            }
        }
        throw new AssertionError("the heads tab is not shown");
    }

    /**
     * The screens of head creation hand their work (the picture, the face search, the layers) to
     * their own threads, which post back to the main thread: the main looper runs until the caller
     * starts the next screen, which is then built from that intent.
     */
    private static <T extends Activity> T nextScreen(Activity caller, Class<T> type) {
        T screen = Robolectric.buildActivity(type, nextIntent(caller, type)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Screens that an earlier screen still starts meanwhile (the gallery tip) are passed over. */
    private static Intent nextIntent(Activity caller, Class<? extends Activity> type) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(caller).getNextStartedActivity();
            if (next != null && next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
            sleep();
        }
        throw new AssertionError(type.getSimpleName() + " was not started");
    }

    private static Dialog waitForDialogWith(int viewId) {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && dialog.findViewById(viewId) != null) {
                return dialog;
            }
            sleep();
        }
        throw new AssertionError("no dialog shows " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(viewId));
    }

    private static void sleep() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
