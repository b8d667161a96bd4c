/*
 * Takes a head photo from the gallery or the camera, lets the user frame the face with a crop
 * window, then collects a gender and optionally an age group in a dialog before starting
 * PointsAdjustActivity. onCreate reads the launch extras and runs loadImageInBackground on a plain
 * thread; for gallery images that decodes the picture into the HeadCreationState singleton, builds
 * a FaceFinder and posts detectFaces to the UI thread, which seeds cropRect from the widest-eyed
 * face and calls updateStepViews. currentStep drives the screen: FACE_SELECTION shows the crop
 * view, GENDER_SELECTION shows the gender dialog, and AGE_SELECTION swaps the dialog's buttons for
 * five age segments. The back key walks these states backward. headBitmap1 holds the working image
 * and later the cropped head, headBitmap2 a display copy capped at 3000 px, and cropRect carries
 * the crop window in view coordinates from detection to the region of interest sent onward.
 */
package hindi.keyboard.hindi.stickers.app.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.androidnetworking.AndroidNetworking;
import com.bumptech.glide.Glide;
import com.facebook.common.executors.UiThreadImmediateExecutorService;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.analytics.HeadCreationState;
import hindi.keyboard.hindi.stickers.app.custom.faceselector.CropImageView;
import hindi.keyboard.hindi.stickers.app.custom.faceselector.cropwindow.CropOverlayView;
import hindi.keyboard.hindi.stickers.app.custom.faceselector.util.FaceRectCalculator;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.prefs.AppPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.KeyboardPref;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.BitmapUtils;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.DeviceUtils;
import hindi.keyboard.hindi.stickers.app.util.DisplayUtils2;
import hindi.keyboard.hindi.stickers.app.util.ExifBitmapLoader;
import hindi.keyboard.hindi.stickers.app.util.FaceFinder;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.util.MediaSaver;

import java.io.File;
import java.io.InputStream;
import java.util.Timer;

/**
 * Receives crop window callbacks from CropImageView so the face hint can follow the window and the
 * first adjustment is logged once.
 */
public class FaceAndGenderSelectionActivity extends BobbleBaseActivity implements CropOverlayView.CropWindowListener {
    private final String tag = "FaceAndGenderSelectionActivity";
    private ImageView genderImageView, rotateIcon, nextIcon, maleIcon, femaleIcon, headImage;
    /**
     * imageType starts as "gallery" but onCreate overwrites it with the "imageType" extra, which
     * can be null; it is only forwarded to PointsAdjustActivity. imageSource must be "camera" or
     * "gallery", because later code compares it with equals and has branches for just those two
     * values.
     */
    private String fromActivity, imageSource, selectedGender, imagePath, imageType = "gallery";
    public enum FaceSelectionStep {GENDER_SELECTION, FACE_SELECTION, AGE_SELECTION}
    /**
     * Read by the back handlers and updateStepViews to decide what is shown. It is also written
     * from the loader thread before the first updateStepViews call.
     */
    private FaceSelectionStep currentStep = FaceSelectionStep.GENDER_SELECTION;
    private Bitmap originalBitmap;
    private ConstraintLayout maleButton, femaleButton;
    private LinearLayout nextButtonLayout, rotateLayout;
    private CropImageView cropImageView;
    protected ProgressDialog progressDialog;
    /**
     * Crop window in crop-view pixel coordinates. detectFaces fills it, updateStepViews pushes it
     * into the crop view, the Next button reads it back, and openPointsAdjust rounds it into the
     * region of interest.
     */
    private RectF cropRect = new RectF();
    private Dialog genderDialog;
    private Timer timer;
    private Context context;
    private FaceFinder faceDetector;
    private RelativeLayout popHintLayout, ageSegmentLayout;
    private Uri imageUri;
    private Animation shakeAnimation;
    private AppPreferences appConfig;
    /**
     * Set on the first crop window change so the "adjust_crop" event is logged at most once per
     * activity instance.
     */
    private boolean adjusted = false;
    private long characterIdToBeReplaced = 0, headCategoryType;
    /**
     * Measured height of the face hint, zero until the first layout pass; onCropWindowChanged uses
     * it to keep the hint on screen.
     */
    private int popHintHeight = 0;
    private TextView genderText;
    private View divider1, divider2;
    /**
     * ageSegment stays "" unless an age segment is tapped, and that empty value is still sent to
     * PointsAdjustActivity. selfieMode decides in onBackPressed whether the camera is reopened.
     */
    private String ageSegment = "", selfieMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_and_gender_selection);
        // Full screen keeps the layout height close to KeyboardPref's screen height, which
        // onCropWindowChanged compares the crop window against.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        context = FaceAndGenderSelectionActivity.this;
        appConfig = BobbleApp.getInstance().getSettings();
        // Timestamped target file; only detectFaces uses it, to save camera images with a media
        // scan.
        imagePath = AppPrefs.getInstance().getPublicDirectory() + File.separator + DeviceUtils.getTimestamp() + ".png";

        popHintLayout = findViewById(R.id.rlPopHint);
        nextButtonLayout = findViewById(R.id.nextButtonLayout);
        cropImageView = findViewById(R.id.cropImageView);
        genderImageView = findViewById(R.id.genderSelectionImageView);
        rotateLayout = findViewById(R.id.llRotate);

        maleButton = findViewById(R.id.btnMale1);
        femaleButton = findViewById(R.id.btnFemale1);

        rotateIcon = findViewById(R.id.rotateIcon);
        nextIcon = findViewById(R.id.nextIcon);

        // Created before the image loads so showProgress can show it right away; onDestroy sets it
        // to null, and showProgress then does nothing.
        progressDialog = new ProgressDialog(this, R.style.default_dialog_theme);
        cropImageView.setCropWindowListener(this);
        shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.shake);
        setIconDrawable(rotateIcon, R.drawable.rotationicon);
        setIconDrawable(nextIcon, R.drawable.nextlayouticon);

        Intent intent = getIntent();
        if (intent != null) {
            imageSource = intent.getStringExtra("imageTakenFrom");
            selfieMode = intent.getStringExtra("selfieMode");
            imageType = intent.getStringExtra("imageType");
            fromActivity = intent.getStringExtra("fromActivity");
            // Defaults are 0 when no character is being replaced and category type 1; both are
            // passed on unchanged in openPointsAdjust.
            characterIdToBeReplaced = intent.getLongExtra("characterIdToBeReplaced", 0);
            headCategoryType = intent.getLongExtra("head_character_category_type", 1);
            // Throws if "imageTakenFrom" is missing, so callers must always send it. Only gallery
            // launches carry the picture's Uri in the intent data.
            if (imageSource.equals("gallery")) {
                imageUri = intent.getData();
            }
        }

        rotateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rotateImage();
                EventTracker.getInstance().logEventAt("Face And Gender Selection Screen", "Rotation", "rotation", "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
            }
        });

        // The gender dialog is built once here and reused by every step; its views are looked up
        // right after it gets its content view.
        genderDialog = new Dialog(this);
        // configureGenderDialog sets the content view only when the dialog has a window. Without
        // it the lookups below return null, and the exception here is only printed.
        try {
            genderDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            configureGenderDialog();
            setupDialogKeyListener();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // These replace the references taken from the activity layout above, so the gender
        // listeners attach to the dialog's buttons and not to any buttons in the main layout.
        maleButton = genderDialog.findViewById(R.id.btnMale1);
        femaleButton = genderDialog.findViewById(R.id.btnFemale1);
        headImage = genderDialog.findViewById(R.id.characterHeadImage);
        maleIcon = genderDialog.findViewById(R.id.maleDialogIcon);
        femaleIcon = genderDialog.findViewById(R.id.femaleDialogIcon);
        genderText = genderDialog.findViewById(R.id.selectGenderText);
        divider1 = genderDialog.findViewById(R.id.view);
        divider2 = genderDialog.findViewById(R.id.view2);
        ageSegmentLayout = genderDialog.findViewById(R.id.ageSegmentLayout);

        setIconDrawable(maleIcon, R.drawable.male_asset);
        setIconDrawable(femaleIcon, R.drawable.female_asset);
        // The spinner stays until detectFaces hides it, covering decoding and face detection for
        // gallery images.
        showProgress(true, getResources().getString(R.string.loading));
        // Decoding and face detection run off the UI thread. loadImageInBackground hands every
        // view change back through UiThreadImmediateExecutorService.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    loadImageInBackground();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

        // The hint's height is only known after layout, so it is captured on the first pass with a
        // positive height and the listener then removes itself.
        popHintLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (popHintLayout.getHeight() > 0) {
                    popHintHeight = popHintLayout.getHeight();
                    // API 15 and older only have removeGlobalOnLayoutListener; newer releases use
                    // removeOnGlobalLayoutListener.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        popHintLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        popHintLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Leaving the screen is allowed from FACE_SELECTION, or from any step for camera images,
        // since there is no crop step to go back to. Both shared bitmaps are cleared so the next
        // attempt starts empty.
        if (currentStep.equals(FaceSelectionStep.FACE_SELECTION) || imageSource.equals("camera")) {
            super.onBackPressed();
            if (HeadCreationState.getInstance().getHeadBitmap1() != null) {
                HeadCreationState.getInstance().setHeadBitmap1(null);
            }
            if (HeadCreationState.getInstance().getHeadBitmap2() != null) {
                HeadCreationState.getInstance().setHeadBitmap2(null);
            }

            // The camera is reopened when no selfie mode was given or the mode is "camera";
            // otherwise the activity just finishes.
            if (selfieMode == null || (selfieMode != null && selfieMode.equalsIgnoreCase("camera"))) {
                Intent intent = new Intent(this, CameraActivity.class);
                intent.putExtra("isFromSplash", intent.getBooleanExtra("isFromSplash", false));
                intent.putExtra("fromActivity", fromActivity);
                intent.putExtra("landing", getIntent().getStringExtra("landing"));
                intent.putExtra("source", getIntent().getStringExtra("source"));
                intent.putExtra("isFromKeyboard", getIntent().getBooleanExtra("isFromKeyboard", false));
                intent.putExtra("field_id", getIntent().getIntExtra("field_id", -1));
                startActivity(intent);
            }
            finish();
        } else if (currentStep.equals(FaceSelectionStep.GENDER_SELECTION)) {
            currentStep = FaceSelectionStep.FACE_SELECTION;
            updateStepViews();
        }

        // The hint is shown again only when a detector still exists and found at least one face;
        // onCropReset drops the detector, which stops these updates.
        if (faceDetector != null) {
            if (faceDetector.getFaceCount() > 0) {
                popHintLayout.setVisibility(View.VISIBLE);
            } else {
                popHintLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onStop() {
        Logger.log(tag, "onStop");
        super.onStop();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onStart() {
        Logger.log(tag, "onStart");
        // Cancels every pending AndroidNetworking request each time the screen becomes visible.
        AndroidNetworking.cancelAll();
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        Logger.log(tag, "onDestroy");
        super.onDestroy();
        // Dismisses the dialogs before dropping them so no window is left attached to a destroyed
        // activity; showProgress checks for the null reference.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (progressDialog != null) {
            progressDialog = null;
        }

        if (genderDialog != null && genderDialog.isShowing()) {
            genderDialog.dismiss();
        }

        if (genderDialog != null) {
            genderDialog = null;
        }

        // Cancels the timer only if one was set.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        // Dropping the detector turns off the face-count checks in the hint and back handlers.
        faceDetector = null;
    }

    @Override
    protected void onResume() {
        Logger.log(tag, "onResume");
        super.onResume();
        // While the gender dialog is up the hint stays hidden; on the crop step it returns
        // whenever faces were found.
        if (faceDetector != null && faceDetector.getFaceCount() > 0) {
            if (currentStep.equals(FaceSelectionStep.GENDER_SELECTION)) {
                popHintLayout.setVisibility(View.GONE);
            } else {
                popHintLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onPause() {
        Logger.log(tag, "onPause");
        super.onPause();
    }

    /**
     * Centres the dialog over a transparent background and stops outside taps from closing it, so
     * the user must pick a gender or press back.
     */
    private void configureGenderDialog() {
        if (genderDialog.getWindow() != null) {
            WindowManager.LayoutParams wmlp = genderDialog.getWindow().getAttributes();
            wmlp.gravity = Gravity.CENTER;
            genderDialog.getWindow().setAttributes(wmlp);
            genderDialog.getWindow().setGravity(Gravity.CENTER);
            genderDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            genderDialog.setCanceledOnTouchOutside(false);
            genderDialog.setContentView(R.layout.dialog_gender_selection);
        }
    }

    /**
     * Back in the dialog goes one step back: from gender it closes the dialog and runs
     * onBackPressed, from age it restores the gender buttons. Returning true consumes every key,
     * so no other key closes the dialog.
     */
    private void setupDialogKeyListener() {
        genderDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    // Dismissing before onBackPressed matters for gallery images: onBackPressed
                    // switches to FACE_SELECTION and updateStepViews would otherwise find the
                    // dialog still showing.
                    if (currentStep.equals(FaceSelectionStep.GENDER_SELECTION)) {
                        genderDialog.dismiss();
                        onBackPressed();
                    } else if (currentStep.equals(FaceSelectionStep.AGE_SELECTION)) {
                        // Undoes what the gender click listeners hide, putting the dialog back in
                        // its gender layout with the original black title.
                        divider1.setVisibility(View.VISIBLE);
                        divider2.setVisibility(View.VISIBLE);
                        maleButton.setVisibility(View.VISIBLE);
                        femaleButton.setVisibility(View.VISIBLE);
                        ageSegmentLayout.setVisibility(View.GONE);
                        currentStep = FaceSelectionStep.GENDER_SELECTION;
                        genderText.setText(R.string.select_gender);
                        genderText.setTextColor(Color.BLACK);
                        }
                    }

                return true;
            }
        });

    }

    /**
     * Switches the main layout and the dialog to match currentStep and wires the buttons for it.
     * FACE_SELECTION shows the crop view with cropRect; GENDER_SELECTION shows the chosen head in
     * the dialog over the full image.
     */
    private void updateStepViews() {
        if (currentStep.equals(FaceSelectionStep.FACE_SELECTION)) {
            nextButtonLayout.setVisibility(View.VISIBLE);
            genderImageView.setVisibility(View.INVISIBLE);
            cropImageView.setVisibility(View.VISIBLE);
            // cropRect is cast to ints here, dropping any fraction the face calculation left.
            cropImageView.setCropBounds((int) cropRect.top, (int) cropRect.left, (int) cropRect.right, (int) cropRect.bottom);
            nextButtonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popHintLayout.setVisibility(View.INVISIBLE);
                    // The window is read before anything else so openPointsAdjust later sends
                    // exactly what the user framed as the region of interest.
                    cropRect = cropImageView.getCropRect();
                    cropImageView.setVisibility(View.GONE);
                    nextButtonLayout.setVisibility(View.INVISIBLE);
                    rotateLayout.setVisibility(View.INVISIBLE);
                    genderImageView.setVisibility(View.VISIBLE);
                    // The background shows the full display copy, while the dialog's head image
                    // below shows the crop.
                    loadImageInto(genderImageView, HeadCreationState.getInstance().getHeadBitmap2());
                    // The cropped head replaces the working image in headBitmap1, so everything
                    // after this step sees only the crop.
                    HeadCreationState.getInstance().setHeadBitmap1(cropImageView.getCroppedImage());
                    if (HeadCreationState.getInstance().getHeadBitmap1() == null) {
                        currentStep = FaceSelectionStep.FACE_SELECTION;
                        onBackPressed();
                    }
                    loadImageInto(headImage, HeadCreationState.getInstance().getHeadBitmap1());
                    if (genderDialog != null && !genderDialog.isShowing()) {
                        // show can throw if the activity window is gone; the failure is ignored
                        // and the flow continues.
                        try {
                            genderDialog.show();
                        } catch (Exception e) {
                        }
                    }
                    // Entering the gender step rebinds the dialog buttons, and also the Next
                    // button, which now goes straight to openPointsAdjust.
                    currentStep = FaceSelectionStep.GENDER_SELECTION;
                    setupGenderClickListeners();
                    EventTracker.getInstance().logEventAt("Face And Gender Selection Screen", "Face Selection Done", "face_selection_done", "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                }
            });
        } else if (currentStep.equals(FaceSelectionStep.GENDER_SELECTION)) {
            // This branch is the entry for camera images, where no crop step runs, and the return
            // point after backing out of age selection.
            popHintLayout.setVisibility(View.INVISIBLE);
            loadImageInto(headImage, HeadCreationState.getInstance().getHeadBitmap1());
            if (genderDialog != null && !genderDialog.isShowing()) {
                try {
                    genderDialog.show();
                } catch (Exception e) {
                }
            }
            rotateLayout.setVisibility(View.INVISIBLE);
            nextButtonLayout.setVisibility(View.INVISIBLE);
            cropImageView.setVisibility(View.GONE);
            genderImageView.setVisibility(View.VISIBLE);
            // When no display copy exists yet, as with camera images, headBitmap2 is set to the
            // same bitmap as headBitmap1 before it is drawn.
            if (HeadCreationState.getInstance().getHeadBitmap2() != null) {
                loadImageInto(genderImageView, HeadCreationState.getInstance().getHeadBitmap2());
            } else {
                HeadCreationState.getInstance().setHeadBitmap2(HeadCreationState.getInstance().getHeadBitmap1());
                loadImageInto(genderImageView, HeadCreationState.getInstance().getHeadBitmap1());
            }
            setupGenderClickListeners();
        }
        // Asks the runtime to collect after large bitmaps are swapped; the JVM may ignore the
        // request.
        Runtime.getRuntime().gc();
    }

    /**
     * Each gender tap records the gender and starts a HeadCreationState session, whose creation
     * time openPointsAdjust sends as the request id. It then either opens the age step or goes on.
     */
    private void setupGenderClickListeners() {
        AppPreferences appPrefs = BobbleApp.getInstance().getSettings();
        maleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedGender = "male";
                HeadCreationState.getInstance().startHeadCreation(selectedGender);
                EventTracker.getInstance().logEventAt("Face And Gender Selection Screen", "Choose gender", "gender_choice", "male", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                // The age step appears only when the prompt is enabled and its screen preference
                // equals "head_creation" in any case; every other combination goes straight to
                // openPointsAdjust.
                if (appPrefs != null && appPrefs.enableAgeSelectionPrompt() != null && appPrefs.enableAgeSelectionPrompt().get()) {
                    if (appPrefs.ageSelectionPromptScreen() != null && appPrefs.ageSelectionPromptScreen().get().equalsIgnoreCase("head_creation")) {
                        try {
                            // The gender buttons and dividers are hidden and the age list shown;
                            // the dialog key listener reverses exactly these changes.
                            divider1.setVisibility(View.GONE);
                            divider2.setVisibility(View.GONE);
                            maleButton.setVisibility(View.GONE);
                            femaleButton.setVisibility(View.GONE);
                            ageSegmentLayout.setVisibility(View.VISIBLE);
                            currentStep = FaceSelectionStep.AGE_SELECTION;
                            genderText.setText(context.getResources().getString(R.string.select_age_group));
                            genderText.setTextColor(context.getResources().getColor(R.color.primary_color));
                            EventTracker.getInstance().logEventAt("head_creation", "feature", "age_group_displayed", "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                            setupAgeSegments();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        openPointsAdjust();
                    }

                } else {
                    openPointsAdjust();
                }
            }
        });

        // Same as the male listener but records "female"; the only other difference is that the
        // event is logged before the title colour is set.
        femaleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedGender = "female";
                HeadCreationState.getInstance().startHeadCreation(selectedGender);
                EventTracker.getInstance().logEventAt("Face And Gender Selection Screen", "Choose gender", "gender_choice", "female", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);

                if (appPrefs != null && appPrefs.enableAgeSelectionPrompt() != null && appPrefs.enableAgeSelectionPrompt().get()) {

                    if (appPrefs.ageSelectionPromptScreen() != null && appPrefs.ageSelectionPromptScreen().get().equalsIgnoreCase("head_creation")) {
                        try {
                            divider1.setVisibility(View.GONE);
                            divider2.setVisibility(View.GONE);
                            maleButton.setVisibility(View.GONE);
                            femaleButton.setVisibility(View.GONE);
                            ageSegmentLayout.setVisibility(View.VISIBLE);
                            currentStep = FaceSelectionStep.AGE_SELECTION;
                            genderText.setText(context.getResources().getString(R.string.select_age_group));
                            EventTracker.getInstance().logEventAt("head_creation", "feature", "age_group_displayed", "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                            genderText.setTextColor(context.getResources().getColor(R.color.primary_color));
                            setupAgeSegments();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        openPointsAdjust();
                    }
                } else {
                    openPointsAdjust();
                }
            }
        });
        // Lets the Next button skip age selection. openPointsAdjust refuses with a toast until a
        // gender is chosen.
        nextButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPointsAdjust();
            }
        });
    }

    /**
     * Fills the five age rows with gender-specific images and labels from the preferences. Each
     * row stores its label in ageSegment and opens PointsAdjustActivity.
     */
    private void setupAgeSegments() {

        AppPreferences appPrefs = BobbleApp.getInstance().getSettings();
        // Any exception in this block ends setup without a message, so rows after the failing step
        // get no listener.
        try {
            getPackageManager().getPackageInfo(getPackageName(), 0);
            RelativeLayout segmentOne = genderDialog.findViewById(R.id.ageSegmentOne);
            RelativeLayout segmentTwo = genderDialog.findViewById(R.id.ageSegmentTwo);
            RelativeLayout segmentThree = genderDialog.findViewById(R.id.ageSegmentThree);
            RelativeLayout segmentFour = genderDialog.findViewById(R.id.ageSegmentFour);
            RelativeLayout segmentFive = genderDialog.findViewById(R.id.ageSegmentFive);
            ImageView imageOne = genderDialog.findViewById(R.id.imageOne);
            ImageView imageTwo = genderDialog.findViewById(R.id.imageTwo);
            ImageView imageThree = genderDialog.findViewById(R.id.imageThree);
            ImageView imageFour = genderDialog.findViewById(R.id.imageFour);
            ImageView imageFive = genderDialog.findViewById(R.id.imageFive);
            TextView ageOne = genderDialog.findViewById(R.id.ageOne);
            TextView ageTwo = genderDialog.findViewById(R.id.ageTwo);
            TextView ageThree = genderDialog.findViewById(R.id.ageThree);
            TextView ageFour = genderDialog.findViewById(R.id.ageFour);
            TextView ageFive = genderDialog.findViewById(R.id.ageFive);

            // selectedGender was set by the tap that led here, so it is "male" or "female" and
            // never null.
            if (selectedGender.equalsIgnoreCase("male")) {
                imageOne.setImageResource(R.drawable.male_one);
                imageTwo.setImageResource(R.drawable.male_two);
                imageThree.setImageResource(R.drawable.male_three);
                imageFour.setImageResource(R.drawable.male_four);
                imageFive.setImageResource(R.drawable.male_five);

            } else {
                imageOne.setImageResource(R.drawable.female_one);
                imageTwo.setImageResource(R.drawable.female_two);
                imageThree.setImageResource(R.drawable.female_three);
                imageFour.setImageResource(R.drawable.female_four);
                imageFive.setImageResource(R.drawable.female_five);
                }
            ageOne.setText(appPrefs.firstAgeGroup().get());
            ageTwo.setText(appPrefs.secondAgeGroup().get());
            ageThree.setText(appPrefs.thirdAgeGroup().get());
            ageFour.setText(appPrefs.fourthAgeGroup().get());
            ageFive.setText(appPrefs.fifthAgeGroup().get());

            segmentOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The fixed range is used only when the preference object itself is null; a
                    // preference that exists but holds an empty value is passed on as is.
                    if (appPrefs.firstAgeGroup() != null)
                        ageSegment = appPrefs.firstAgeGroup().get();
                    else {
                        ageSegment = "0-9";
                    }
                    EventTracker.getInstance().logEventAt("head_creation", "feature", "age_group_clicked", "age_group: " +ageSegment, System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                    openPointsAdjust();
                }
            });


            segmentTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (appPrefs.secondAgeGroup() != null)
                          ageSegment = appPrefs.secondAgeGroup().get();
                    else {
                        ageSegment = "10-17";
                    }
                    EventTracker.getInstance().logEventAt("head_creation", "feature", "age_group_clicked", "age_group: " +ageSegment, System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                    openPointsAdjust();
                }
            });

            segmentThree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (appPrefs.thirdAgeGroup() != null)
                         ageSegment = appPrefs.thirdAgeGroup().get();
                    else {
                        ageSegment = "18-30";
                    }
                    EventTracker.getInstance().logEventAt("head_creation", "feature", "age_group_clicked", "age_group: " +ageSegment, System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                    openPointsAdjust();
                }
            });

            segmentFour.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (appPrefs.fourthAgeGroup() != null)
                             ageSegment = appPrefs.fourthAgeGroup().get();
                    else {
                        ageSegment = "31-45";
                    }
                    EventTracker.getInstance().logEventAt("head_creation", "feature", "age_group_clicked", "age_group: " +ageSegment, System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                    openPointsAdjust();
                }
            });
            segmentFive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (appPrefs.fifthAgeGroup() != null)
                           ageSegment = appPrefs.fifthAgeGroup().get();
                    else {
                        ageSegment = "45+";
                    }
                    EventTracker.getInstance().logEventAt("head_creation", "feature", "age_group_clicked", "age_group: " +ageSegment, System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                    openPointsAdjust();
                }
            });

        } catch (Exception e) {

        }
    }

    /**
     * Starts PointsAdjustActivity with the gender, crop region, age label and the launch extras
     * passed through. Without a gender it only shows a toast, so the Next button cannot skip the
     * gender step.
     */
    private void openPointsAdjust() {

        if (selectedGender != null && !selectedGender.isEmpty()) {
            Intent intent = new Intent(context, PointsAdjustActivity.class);
            intent.putExtra("isFromSplash", intent.getBooleanExtra("isFromSplash", false));
            intent.putExtra("serverHeadRequestId", HeadCreationState.getInstance().getCreationTime());
            intent.putExtra("selectedGender", selectedGender);
            intent.putExtra("imageType", imageType);
            intent.putExtra("fromActivity", fromActivity);
            // The creation screens read the region as a Rect.
            Rect regionOfInterest = new Rect();
            // round turns each edge to the nearest int, for example a left of 437.6 becomes 438.
            cropRect.round(regionOfInterest);
            intent.putExtra("bobbleRegionOfInterest", regionOfInterest);
            intent.putExtra("characterIdToBeReplaced", characterIdToBeReplaced);
            intent.putExtra("ageSegmentIdentifier", ageSegment);
            intent.putExtra("head_character_category_type", headCategoryType);
            intent.putExtra("landing", getIntent().getStringExtra("landing"));
            intent.putExtra("source", getIntent().getStringExtra("source"));
            intent.putExtra("isFromKeyboard", getIntent().getBooleanExtra("isFromKeyboard", false));
            intent.putExtra("field_id", getIntent().getIntExtra("field_id", -1));

            startActivity(intent);
            // Zero animations make the hand-over to the next screen immediate.
            overridePendingTransition(0, 0);

        } else {
            Toast.makeText(context, R.string.no_gender_selected, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Decodes the gallery Uri into headBitmap1. Only the "gallery" source does anything here;
     * other sources fall through the switch and leave the bitmap unchanged.
     */
    private void loadImageFromUri() {
        switch (imageSource) {
            case "gallery": {
                // Uris matching the cloud-photo prefix or containing "http" are read as a stream
                // below. Every other Uri is resolved to a file path through the MediaStore DATA
                // column.
                if (!imageUri.getPath().startsWith("content://com.google.android.apps.photos.content") && !imageUri.getPath().contains("http")) {
                    try {
                        Cursor cursor;
                        String imagePath;
                        int columnIndex;
                        String[] projection = {MediaStore.Images.Media.DATA};
                        cursor = this.getContentResolver().query(imageUri, projection, null, null, null);
                        // With no cursor, the Uri's own path is tried as the file path; a null
                        // path, here or from the cursor, sends the user back to the camera.
                        if (cursor == null) {
                            imagePath = imageUri.getPath();
                            if (imagePath == null) {
                                openCameraAndFinish();
                                return;
                            }
                        } else {
                            cursor.moveToFirst();
                            columnIndex = cursor.getColumnIndex(projection[0]);
                            imagePath = cursor.getString(columnIndex);
                        }
                        if (imagePath == null) {
                            openCameraAndFinish();
                            return;
                        }
                        // Sampling against twice the screen size limits memory; for a 1080x1920
                        // screen the decode aims at about 2160x3840. The EXIF orientation is then
                        // applied so the image is upright.
                        Bitmap originalBitm = BitmapUtils.decodeSampledFile(imagePath, KeyboardPref.getInstance().getDeviceWidth() * 2, KeyboardPref.getInstance().getDeviceHeight() * 2);
                        originalBitm = ExifBitmapLoader.applyExifRotation(imagePath, originalBitm);
                        HeadCreationState.getInstance().setHeadBitmap1(originalBitm);
                        if (cursor != null) {
                            cursor.close();
                        }
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                        if (HeadCreationState.getInstance().getHeadBitmap1() != null) {
                            HeadCreationState.getInstance().setHeadBitmap1(null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Logger.log(tag, "has photo on server");
                    try {
                        InputStream inputStream = getContentResolver().openInputStream(imageUri);
                        HeadCreationState.getInstance().setHeadBitmap1(BitmapFactory.decodeStream(inputStream));
                    } catch (Exception e) {
                        // This runs on the loader thread, so the toast is posted to the UI thread
                        // before the activity finishes.
                        UiThreadImmediateExecutorService.getInstance().execute(() -> Toast.makeText(this, "Photo is saved on cloud. Download locally", Toast.LENGTH_LONG).show());
                        finish();
                    }
                }
                break;
            }
        }


    }

    /**
     * Closes this screen and opens the camera, passing through the launch extras. Both the loader
     * thread and the UI thread call it when no usable image is available.
     */
    void openCameraAndFinish() {
        finish();
        Intent intent = new Intent(this, CameraActivity.class);
        intent.putExtra("isFromSplash", intent.getBooleanExtra("isFromSplash", false));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("fromActivity", fromActivity);
        intent.putExtra("landing", getIntent().getStringExtra("landing"));
        intent.putExtra("source", getIntent().getStringExtra("source"));
        intent.putExtra("isFromKeyboard", getIntent().getBooleanExtra("isFromKeyboard", false));
        intent.putExtra("field_id", getIntent().getIntExtra("field_id", -1));
        startActivity(intent);
    }

    /**
     * Rotates the working image 90 degrees clockwise and shows it in the crop view, for example
     * turning 3000x4000 into 4000x3000. If rotating fails, such as when no image is loaded, the
     * screen backs out.
     */
    private void rotateImage() {
        try {
            Matrix matrix = new Matrix();
            matrix.postRotate(90);
            HeadCreationState.getInstance().setHeadBitmap1(Bitmap.createBitmap(HeadCreationState.getInstance().getHeadBitmap1(), 0, 0, HeadCreationState.getInstance().getHeadBitmap1().getWidth(), HeadCreationState.getInstance().getHeadBitmap1().getHeight(), matrix, true));
            cropImageView.setImageBitmap(HeadCreationState.getInstance().getHeadBitmap1());
        } catch (Exception e) {
            onBackPressed();
        }
    }

    /**
     * Shows an indeterminate spinner that cannot be cancelled, or hides it. Does nothing once
     * onDestroy has cleared the dialog, and logs any failure from show or dismiss.
     */
    protected void showProgress(boolean show, String msg) {
        Logger.log(tag, "showProgressBar");
        if (progressDialog == null) return;
        try {
            if (show) {
                progressDialog.setMessage(msg);
                progressDialog.setIndeterminate(true);
                progressDialog.setMax(100);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setCancelable(false);
                progressDialog.show();
            } else {
                progressDialog.dismiss();
            }

        } catch (Exception e) {
            AppUtils.logException(tag, e);
        }
    }

    @Override
    public void onCropWindowChanged(Rect cropRect) {
        if (faceDetector != null && faceDetector.getFaceCount() > 0) {
            int screenHeight = KeyboardPref.getInstance().getScreenHeight();
            int px25dp = DisplayUtils2.dpToPx(25.0f, getApplicationContext());
            int statusBar = AppUtils.getStatusBarHeight(getApplicationContext());
            // Keep the hint below the crop window, or above it when it would run off screen
            if (cropRect.bottom + popHintHeight + px25dp + statusBar >= screenHeight) {
                popHintLayout.setY(cropRect.bottom - (popHintHeight + px25dp));
            } else {
                popHintLayout.setY(cropRect.bottom);
            }
        }
        if (!adjusted) {
            EventTracker.getInstance().logEventAt("Face And Gender Selection Screen", "Adjust Crop", "adjust_crop", "", System.currentTimeMillis() / 1000, Constants.StepCount.TWO);
            adjusted = true;
        }
    }

    @Override
    public void onCropReset() {
        if (faceDetector != null) {
            faceDetector = null;
        }
    }

    /**
     * Runs on the loader thread. Camera images only set the gender step; gallery images are
     * decoded, capped, handed to the crop view and searched for faces. detectFaces is then posted
     * for both sources.
     */
    private void loadImageInBackground() {
        if (imageSource.equals("camera")) {
            currentStep = FaceSelectionStep.GENDER_SELECTION;
        } else if (imageSource.equals("gallery")) {
            currentStep = FaceSelectionStep.FACE_SELECTION;
            loadImageFromUri();
            try {
                // originalBitmap is an unscaled copy of the decoded image; detection runs on it,
                // and face positions found in it are later mapped onto headBitmap2.
                originalBitmap = Bitmap.createBitmap(HeadCreationState.getInstance().getHeadBitmap1());
            } catch (OutOfMemoryError e) {
                UiThreadImmediateExecutorService.getInstance().execute(() -> Toast.makeText(this, "Memory Not Available To Load Image !", Toast.LENGTH_SHORT).show());
                openCameraAndFinish();
            } catch (Exception e) {
                e.printStackTrace();
                openCameraAndFinish();
            }
            // Either side over 3000 px scales the display copy down with its aspect ratio kept;
            // smaller images are used as they are.
            if (originalBitmap.getWidth() > 3000 || originalBitmap.getHeight() > 3000) {
                HeadCreationState.getInstance().setHeadBitmap2(scaleBitmap(originalBitmap, 3000.0f, 3000.0f));
            } else {
                HeadCreationState.getInstance().setHeadBitmap2(originalBitmap);
            }
            // The crop view is only changed on the UI thread and only while the activity still
            // exists.
            UiThreadImmediateExecutorService.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    if (FaceAndGenderSelectionActivity.this != null && !FaceAndGenderSelectionActivity.this.isDestroyed()) {
                        cropImageView.setVisibility(View.VISIBLE);

                        if (originalBitmap != null) {
                            cropImageView.setOriginalBitmap(originalBitmap);

                        }
                        cropImageView.setImageBitmap(HeadCreationState.getInstance().getHeadBitmap2());
                    }
                }
            });

            if (originalBitmap != null) {
                // The detector gets its own RGB_565 copy, read-only, built on this thread before
                // detectFaces is posted.
                faceDetector = new FaceFinder(originalBitmap.copy(Bitmap.Config.RGB_565, false), 5);
            }
        }

        UiThreadImmediateExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                detectFaces();
            }
        });
    }

    /**
     * Fits the longer side to its maximum and scales the other side by the same ratio. For
     * 4000x3000 and 3000x3000, ratio = 4000 / 3000 ≈ 1.333, giving 3000x2250. A square becomes
     * exactly maxWidth by maxHeight, so 3500x3500 becomes 3000x3000.
     */
    private Bitmap scaleBitmap(Bitmap bm, float maxWidth, float maxHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        if (width > height) {
            float ratio = (float) width / maxWidth;
            height = (int) ((float) height / ratio);
            width = (int) maxWidth;
        } else if (height > width) {
            float ratio = (float) height / maxHeight;
            width = (int) ((float) width / ratio);
            height = (int) maxHeight;
        } else {
            height = (int) maxHeight;
            width = (int) maxWidth;
        }
        return Bitmap.createScaledBitmap(bm, width, height, true);
    }


    /**
     * Runs on the UI thread once the image is loaded. It saves camera images, or for gallery
     * images seeds cropRect from the detector, then shows the current step and reports zero or
     * several faces in an alert.
     */
    private void detectFaces() {

        if (HeadCreationState.getInstance().getHeadBitmap1() != null) {
            if (imageSource.equals("camera")) {
                // Camera images skip face cropping; the working image is saved to imagePath with a
                // media scan.
                MediaSaver.saveBitmapWithScan(HeadCreationState.getInstance().getHeadBitmap1(), imagePath, getApplicationContext(), true);
            } else {
                if (faceDetector != null) {
                    // With no face the window covers the middle 40% of the view. For a 1080x1440
                    // view that is left 324, right 756, top 432 and bottom 1008.
                    if (faceDetector.getFaceCount() == 0) {
                        popHintLayout.setVisibility(View.INVISIBLE);
                        cropRect.top = (int) (cropImageView.getHeight() * 0.3);
                        cropRect.left = (int) (cropImageView.getWidth() * 0.3);
                        cropRect.right = (int) (cropImageView.getWidth() * 0.7);
                        cropRect.bottom = (int) (cropImageView.getHeight() * 0.7);
                    } else {
                        popHintLayout.setVisibility(View.VISIBLE);
                        // rect is used as the area the display copy occupies inside the crop view,
                        // with its left and top edges as offsets.
                        Rect rect = FaceRectCalculator.getBitmapRect(HeadCreationState.getInstance().getHeadBitmap2().getWidth(), HeadCreationState.getInstance().getHeadBitmap2().getHeight(), cropImageView.getWidth(), cropImageView.getHeight());
                        float scale = (float) cropImageView.getWidth() / HeadCreationState.getInstance().getHeadBitmap2().getWidth();
                        float scaleH = (float) cropImageView.getHeight() / HeadCreationState.getInstance().getHeadBitmap2().getHeight();
                        // The smaller of the two view-to-bitmap ratios is kept, matching an image
                        // fitted inside the view. A 3000x2250 copy in a 1080x1440 view gives 0.36
                        // and 0.64, so scale is 0.36.
                        if (!(scale < scaleH)) {
                            scale = scaleH;
                        }

                        // Pick the face with the widest eye distance
                        float eyesDistance = faceDetector.getFaces()[0].eyesDistance();
                        int i = 0;
                        for (int j = 0; j < faceDetector.getFaceCount(); j++) {
                            if (eyesDistance < faceDetector.getFaces()[j].eyesDistance()) {
                                eyesDistance = faceDetector.getFaces()[j].eyesDistance();
                                i = j;
                            }
                        }
                        // Eye distance and midpoint were measured on originalBitmap and are mapped
                        // to display-copy pixels. Example: 200 px in a 4000-wide original becomes
                        // 150 px in a 3000-wide copy.
                        eyesDistance = (float) (eyesDistance * ((double) HeadCreationState.getInstance().getHeadBitmap2().getWidth() / (double) originalBitmap.getWidth()));
                        PointF midPoint = new PointF();

                        faceDetector.getFaces()[i].getMidPoint(midPoint);
                        midPoint.x = (int) ((double) midPoint.x * ((double) HeadCreationState.getInstance().getHeadBitmap2().getWidth() / (double) originalBitmap.getWidth()));
                        midPoint.y = (int) ((double) midPoint.y * ((double) HeadCreationState.getInstance().getHeadBitmap2().getHeight() / (double) originalBitmap.getHeight()));
                        // The centre is pushed down by a tenth of the eye distance, 15 px for an
                        // eye distance of 150, so the window sits lower on the face.
                        midPoint.y = (float) ((double) midPoint.y + ((double) eyesDistance / 10D));
                        // Bounds (in eye distances) that keep the crop window inside the displayed image
                        float distanceLeft = (float) midPoint.x / eyesDistance;
                        float distanceRight = (float) (((float) midPoint.x) - (((float) (rect.right - rect.left)) / scale)) / eyesDistance;
                        float distanceTop = (-midPoint.x) / eyesDistance;
                        float distanceBottom = ((float) (((float) (rect.right - rect.left)) / scale) - ((float) midPoint.x)) / eyesDistance;
                        float distanceLeftY = ((float) midPoint.y) / eyesDistance;
                        float distanceRightY = (float) (((float) midPoint.y) - (((float) (rect.bottom - rect.top)) / scale)) / eyesDistance;
                        float distanceTopY = ((float) ((-midPoint.y)) / eyesDistance);
                        float distanceBottomY = ((float) (((rect.bottom - rect.top)) / scale) - ((float) midPoint.y)) / eyesDistance;

                        // Each configured factor is a multiple of the eye distance reaching out
                        // from the face centre. A factor outside the range computed above is
                        // replaced by its fixed default, 1.9, 1.9, 2.2 or 2.3.
                        float left = (float) appConfig.faceCropLeftFactor().get();
                        float right = (float) appConfig.faceCropRightFactor().get();
                        float top = (float) appConfig.faceCropTopFactor().get();
                        float bottom = (float) appConfig.faceCropBottomFactor().get();

                        if (left < distanceLeft || left > distanceRight) {
                            left = 1.9f;
                        }

                        if (right < distanceTop || right > distanceBottom) {
                            right = 1.9f;

                        }

                        if (top < distanceLeftY || top > distanceRightY) {
                            top = 2.2f;

                        }

                        if (bottom < distanceTopY || bottom > distanceBottomY) {
                            bottom = 2.3f;

                        }

                        // Edges are measured in display-copy pixels around the centre, scaled into
                        // view pixels and offset by rect. With centre (1500, 1140), eye distance
                        // 150, scale 0.36 and the default factors, left is rect.left + 437, right
                        // rect.left + 642, top rect.top + 291 and bottom rect.top + 534.
                        cropRect.left = (int) (rect.left + ((float) midPoint.x - (left * eyesDistance)) * scale);
                        cropRect.top = (int) (rect.top + ((float) midPoint.y - (top * eyesDistance)) * scale);
                        cropRect.right = (int) (rect.left + ((float) midPoint.x + (right * eyesDistance)) * scale);
                        cropRect.bottom = (int) (rect.top + ((float) midPoint.y + (bottom * eyesDistance)) * scale);
                        // If the configured factors produce a reversed window, all four edges are
                        // rebuilt with the fixed defaults.
                        if (cropRect.left > cropRect.right || cropRect.top > cropRect.bottom) {
                            cropRect.left = (int) (rect.left + ((double) midPoint.x - (1.9 * eyesDistance)) * scale);
                            cropRect.top = (int) (rect.top + ((double) midPoint.y - (2.2 * eyesDistance)) * scale);
                            cropRect.right = (int) (rect.left + ((double) midPoint.x + (1.9 * eyesDistance)) * scale);
                            cropRect.bottom = (int) (rect.top + ((double) midPoint.y + (eyesDistance * 2.3)) * scale);
                        }
                    }
                }
            }

            // The step views are drawn only after cropRect is set, because updateStepViews passes
            // it to the crop view.
            updateStepViews();
            showProgress(false, "");
            if (faceDetector != null) {
                // No face: the user can keep the centred default window or go back to the camera,
                // which clears the task. The dialog cannot be cancelled, so one of the two must be
                // chosen.
                if (faceDetector.getFaceCount() == 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(FaceAndGenderSelectionActivity.this, R.style.default_dialog_theme);
                    builder.setTitle(R.string.no_face_detected);
                    builder.setCancelable(false);
                    builder.setMessage(getString(R.string.no_face_detected_dialog));
                    builder.setPositiveButton(getString(R.string.Proceed), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            EventTracker.getInstance().logEventAt("Face And Gender Selection Screen", "Popup choice", "popup_choice", "proceed_anyway", System.currentTimeMillis() / 1000, Constants.StepCount.TWO);

                        }
                    });
                    builder.setNegativeButton(context.getString(R.string.retake_l).toUpperCase(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(FaceAndGenderSelectionActivity.this, CameraActivity.class);
                            intent.putExtra("isFromSplash", intent.getBooleanExtra("isFromSplash", false));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.putExtra("fromActivity", fromActivity);
                            intent.putExtra("landing", getIntent().getStringExtra("landing"));
                            intent.putExtra("source", getIntent().getStringExtra("source"));
                            intent.putExtra("isFromKeyboard", getIntent().getBooleanExtra("isFromKeyboard", false));
                            intent.putExtra("field_id", getIntent().getIntExtra("field_id", -1));
                            startActivity(intent);
                            EventTracker.getInstance().logEventAt("Face And Gender Selection Screen", "Popup choice", "popup_choice", "retake", System.currentTimeMillis() / 1000, Constants.StepCount.TWO);
                        }
                    });
                    try {
                        builder.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    EventTracker.getInstance().logEventAt("Face And Gender Selection Screen", "Face Detection", "face_detection", "not_detected", System.currentTimeMillis() / 1000, Constants.StepCount.TWO);
                } else if (faceDetector.getFaceCount() != 1) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(FaceAndGenderSelectionActivity.this, R.style.default_dialog_theme);
                    builder.setTitle(getString(R.string.select_only_one_face));
                    builder.setMessage(getString(R.string.more_than_one_face));
                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    try {
                        builder.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    EventTracker.getInstance().logEventAt("Face And Gender Selection Screen", "Face Detection", "face_detection", "detected", System.currentTimeMillis() / 1000, Constants.StepCount.TWO);
                }
            }

        } else {
            // With no working image there is nothing to crop, so the user goes back to the camera.
            Toast.makeText(context, getResources().getString(R.string.try_with_another_image), Toast.LENGTH_SHORT).show();
            openCameraAndFinish();
        }

    }

    /**
     * Glide loads the bitmap into the view asynchronously, tied to this activity's lifecycle.
     */
    private void loadImageInto(ImageView view, Bitmap bitmap){
        Glide.with(this).asBitmap().load(bitmap).into(view);
    }



    /**
     * Vector icons are loaded through DisplayUtils2 with the activity theme, not set directly as
     * resources.
     */
    private void setIconDrawable(ImageView iconView, int resId) {
        iconView.setImageDrawable(DisplayUtils2.getVectorDrawable(this, resId, context.getTheme()));
    }
}
