package hindi.keyboard.hindi.stickers.app.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import java.time.Duration;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.activities.others.GalleryBottomEducationActivity;
import hindi.keyboard.hindi.stickers.app.analytics.HeadManager;
import hindi.keyboard.hindi.stickers.app.database.Character;
import hindi.keyboard.hindi.stickers.app.database.ItemRecord;
import hindi.keyboard.hindi.stickers.app.database.repository.CharacterRepository;
import hindi.keyboard.hindi.stickers.app.fragment.HeadFragment;
import hindi.keyboard.hindi.stickers.app.intent.BobbleIntentHandler;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.seeding.DataSeeder;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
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

    @Test
    public void newHeadFromTheHeadsTabGoesThroughCameraAndGenderToTheRelationQuestion() {
        BobbleCreationActivity creation = newHeadUpToItsCreation();
        assertTrue(creation.findViewById(R.id.mainImageView).isShown());
        Dialog relationDialog = waitForDialogWith(R.id.relationship_list);
        assertTrue(relationDialog.findViewById(R.id.characterHeadName).isShown());
        RecyclerView relations = relationDialog.findViewById(R.id.relationship_list);
        assertTrue(relations.getAdapter().getItemCount() > 1);
    }

    @Test
    public void relationOfTheNewHeadLeadsToTheBobbleChoiceAndTheEraser() {
        BobbleCreationActivity creation = newHeadUpToItsCreation();
        RecyclerView relations = waitForDialogWith(R.id.relationship_list).findViewById(R.id.relationship_list);
        // The second relation of a male head is "friend" (the first is "me", which asks the age).
        relations.findViewHolderForAdapterPosition(1).itemView.performClick();
        SelectBobbleActivity select = nextScreen(creation, SelectBobbleActivity.class);
        assertTrue(select.findViewById(R.id.imageViewOne).isShown());

        // The head engine's defaults, which the user config from the server leaves stored (nothing in the app writes them).
        BobbleApp.getInstance().getBobblePrefs().storedUserValue()
                .put("{\"slider_defaults\":{\"PhotoCopyThreshold\":9,\"GlobalThreshold\":30}}");
        select.findViewById(R.id.imageViewOne).performClick();
        Intent eraserIntent = shadowOf(select).getNextStartedActivity();
        assertEquals(EraserActivity.class.getName(), eraserIntent.getComponent().getClassName());
        assertEquals("male", eraserIntent.getStringExtra("selectedGender"));
        assertEquals("friends_male", select.getIntent().getStringExtra("character_relation"));
        EraserActivity eraser = Robolectric.buildActivity(EraserActivity.class, eraserIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(eraser.findViewById(R.id.drawing_view).getHeight() > 0);
        assertTrue(eraser.findViewById(R.id.face_layout).isShown());
    }

    /** The app after its first start (services on, heads seeded): a new personal head up to its creation screen. */
    private BobbleCreationActivity newHeadUpToItsCreation() {
        seededDefaultHead();
        HeadFragment heads = openHeadsTab();
        heads.getView().findViewById(R.id.createNewPersonalHead).performClick();
        CameraActivity camera = nextScreen(heads.getActivity(), CameraActivity.class);

        // The camera fragments are set up half a second after the screen resumes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        camera.findViewById(R.id.takePictureButton).performClick();
        FaceAndGenderSelectionActivity face = nextScreen(camera, FaceAndGenderSelectionActivity.class);

        Dialog genderDialog = waitForDialogWith(R.id.btnMale1);
        assertTrue(genderDialog.findViewById(R.id.selectGenderText).isShown());
        genderDialog.findViewById(R.id.btnMale1).performClick();
        PointsAdjustActivity points = nextScreen(face, PointsAdjustActivity.class);
        return nextScreen(points, BobbleCreationActivity.class);
    }

    @Test
    public void friendsHeadPicksAPhotoFromTheGalleryUnderTheEducationTipAndCropsItsFace() throws Exception {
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
        for (int i = 0; i < 50 && !face.findViewById(R.id.nextButtonLayout).isShown(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep();
        }
        assertTrue(face.findViewById(R.id.cropImageView).isShown());
        assertTrue(face.findViewById(R.id.nextButtonLayout).isShown());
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
    public void aHeadIsSetAsDefaultFromItsActionsAndAnotherOneDeleted() {
        seededDefaultHead();
        Character mine = MainActivityTest.savedHead("Me");
        Character other = MainActivityTest.savedHead("Other");
        HeadFragment heads = openHeadsTab();

        headAction(heads, mine, R.id.setAsDefault);
        assertEquals(mine.getId(), HeadManager.getInstance().getCharacter().getId());

        headAction(heads, other, R.id.deleteHead);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(CharacterRepository.findById(other.getId()));
        assertEquals(mine.getId(), HeadManager.getInstance().getCharacter().getId());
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
    public void cameraCampaignActionOpensTheStickerCameraWhenTheKeyboardCameraIsOff() {
        Application app = RuntimeEnvironment.getApplication();
        ItemRecord record = new ItemRecord();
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
        return HeadManager.getInstance().getCharacter();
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
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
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
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(caller).getNextStartedActivity();
            if (next == null) {
                sleep();
            }
        }
        assertNotNull(type.getSimpleName() + " was not started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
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
