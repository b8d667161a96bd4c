/*
 * Hosts the screen for refining a face cut-out: a head engine renders into a TextureView, and the
 * user tunes it with four tools (face cleaner, hair details, erase, add) that share one slider. In
 * the face and hair modes the slider position goes to the presenter as an engine threshold. In the
 * erase and add modes it sets the brush size for strokes on a DrawingView; each finished stroke
 * advances the reset/undo state and asks the presenter to apply the face cut, using the mask built
 * by getFaceCutMask. Saving starts the presenter's layer save and a one-minute timer that polls
 * the presenter, calls saveFace, and later leaves the screen through undo() and finishAndNavigate.
 */
package hindi.keyboard.hindi.stickers.app.ui.editface;

import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.TextureView;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.quadarix.bobbleapp.nativeapi.rt.BobbleHeadEngineRT;
import com.quadarix.bobbleapp.nativeapi.rt.BobbleHeadEngineRTViewer;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.activities.BobbleBaseActivity;
import hindi.keyboard.hindi.stickers.app.activities.CameraActivity;
import hindi.keyboard.hindi.stickers.app.activities.MainActivity;
import hindi.keyboard.hindi.stickers.app.activities.others.DummyActivity;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.analytics.HeadCreationState;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.util.ToastManager;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.DisplayUtils2;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.FaceUtils;
import hindi.keyboard.hindi.stickers.app.custom.DrawingView;
import hindi.keyboard.hindi.stickers.app.custom.StrokePaintData;
import hindi.keyboard.hindi.stickers.app.database.Face;
import hindi.keyboard.hindi.stickers.app.database.repository.CharacterRepository;
import hindi.keyboard.hindi.stickers.app.prompts.PromptManager;
import hindi.keyboard.hindi.stickers.app.prompts.PromptType;
import hindi.keyboard.hindi.stickers.app.ui.base.MvpPresenter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Acts as the view for EditFacePresenter and as the listener for clicks, the shared slider and the
 * drawing view, so nearly every user action is routed through this one class.
 */
public class EditFaceActivity extends BobbleBaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, DrawingView.DrawingListener, EditFaceView {
    private static final String TAG = EditFaceActivity.class.getSimpleName();
    public AppPreferences prefs;
    public DrawingView drawingView;
    public String gender;
    protected ProgressDialog progressDialog;
    private Toolbar toolbar;
    private TextureView textureView;
    private AppCompatSeekBar propertySeekBar;
    private ImageView image_info;
    private LinearLayout faceLayout;
    private LinearLayout hairLayout;
    private LinearLayout eraseLayout;
    private LinearLayout tutorialLayout;
    private LinearLayout addLayout;
    private LinearLayout changeImageLayout;
    private LinearLayout saveNextLayout;
    private ImageView faceImage;
    private ImageView hairImage;
    private ImageView eraseImage;
    private ImageView addImage;
    private ImageView undoIcon;
    private ImageView changeImageIcon;
    private ImageView nextIcon;
    private TextView faceText;
    private TextView hairText;
    private TextView eraseText;
    private TextView addText;
    private TextView optionTitle;
    private GifImageView tutorialView;
    private GifDrawable eraserGif;
    private GifDrawable addGif;
    private RelativeLayout resetUndoLayout;
    private TextView resetButton;
    private boolean fromSplash;
    private boolean fromKeyboard;
    private boolean shouldStartNew;
    private TextView headerText;
    private List<Point> featurePoints;

    /**
     * Static, so it is shared by every instance of this activity; onCreate resets it to false, and
     * onClick flips it only when the presenter's editor state actually changes.
     */
    private static boolean editorEnabled;
    /**
     * Static mode index shared across instances; it holds one of faceMode, hairMode, eraseMode or
     * addMode (0 to 3), and it decides how onProgressChanged, updateTabColors and
     * getCurrentToolName behave.
     */
    private static int currentMode;
    /**
     * Last slider position for each tool, kept so that switching tabs restores it; positions run
     * from 0 to 100 because the slider's max is set to 100 in onCreate.
     */
    private int faceProgress = 0;
    private int hairProgress = 0;
    private int eraseProgress = 0;
    private int addProgress = 0;
    private final int faceMode = 0;
    private final int hairMode = 1;
    private final int eraseMode = 2;
    private final int addMode = 3;
    /**
     * Animation lengths in milliseconds, used by animateTitle and animateProgressTo.
     */
    private final int scaleDuration = 800;
    private final int progressDuration = 1000;
    private final int fadeDuration = 800;
    /**
     * Reset/undo button state from 0 to 3: each finished stroke raises it by one (capped at 3),
     * and each reset/undo tap or showLoading call lowers it by one. At 1 the button reads reset,
     * and at 2 or 3 it reads UNDO.
     */
    private int resetState = 0;
    /**
     * Set by hideLoading, cleared by showError, and reported to the presenter through isEditing.
     */
    private boolean editing = false;
    private Paint brushPaint;
    /**
     * Mask bitmap returned by getFaceCutMask; it is recycled and rebuilt on every call, so an
     * earlier returned bitmap must not be used after the next call.
     */
    private Bitmap combinedBitmap;
    private EditFacePresenter<EditFaceView> presenter;
    public boolean isFirstTime;
    private String gpuCombinedLayerPath;
    private Long characterId;
    /**
     * Timing values that default to 10 when absent from the intent; they are only logged, in
     * showMessage.
     */
    private long timeTakenOne = 10;
    private long timeTakenGrabCut = 10;
    private long characterIdToReplace = 0;
    /**
     * Replaced from the intent only on the first-time path; if the extra is missing there,
     * getStringExtra leaves it null.
     */
    private String imageType = "gallery";
    private CountDownTimer saveTimer;
    /**
     * Set by cancelSaveTimer and never cleared in this class; once it is true, both timer
     * callbacks skip their save.
     */
    private boolean timedOut = false;
    private String ageSegment = "";
    /**
     * Read from the intent only on the first-time path, so it stays 0 when an existing character
     * is edited; saveFace passes it to the presenter.
     */
    private long categoryType;

    @Override
    public MvpPresenter getPresenter() {
        return getEditFacePresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_face);
        // The presenter is created before any view lookup so that getPresenter and the lifecycle
        // callbacks find it attached.
        createPresenter();
        prefs = BobbleApp.getInstance().getSettings();
        toolbar = findViewById(R.id.toolbar);
        textureView = findViewById(R.id.texture_view);
        drawingView = findViewById(R.id.drawing_view);
        resetButton = findViewById(R.id.reset_button);
        faceLayout = findViewById(R.id.face_layout);
        hairLayout = findViewById(R.id.hair_layout);
        eraseLayout = findViewById(R.id.erase_layout);
        tutorialLayout = findViewById(R.id.tutorial_layout);
        resetUndoLayout = findViewById(R.id.linearLayoutResetUndo);
        addLayout = findViewById(R.id.add_layout);
        image_info = findViewById(R.id.image_info);
        faceImage = findViewById(R.id.face_image);
        hairImage = findViewById(R.id.hair_image);
        eraseImage = findViewById(R.id.erase_image);
        addImage = findViewById(R.id.add_image);
        undoIcon = findViewById(R.id.undo_icon);
        propertySeekBar = findViewById(R.id.property_seekBar);
        headerText = toolbar.findViewById(R.id.tv_header);
        faceText = findViewById(R.id.face_text);
        hairText = findViewById(R.id.hair_text);
        eraseText = findViewById(R.id.erase_text);
        addText = findViewById(R.id.add_text);
        tutorialView = findViewById(R.id.tutorial_drawee_view);
        optionTitle = findViewById(R.id.option_selected_title);
        progressDialog = new ProgressDialog(this, R.style.default_dialog_theme);
        changeImageLayout = findViewById(R.id.changeImage);
        saveNextLayout = findViewById(R.id.saveNext);
        changeImageIcon = findViewById(R.id.changeImageIcon);
        nextIcon = findViewById(R.id.nextIcon);

        setVectorIcon(nextIcon, R.drawable.nextlayouticon);
        setVectorIcon(changeImageIcon, R.drawable.ic_change_image);
        setVectorIcon(undoIcon, R.drawable.ic_undo_icon);

        initListeners();

        drawingView.setDrawingListener(this);
        faceLayout.setOnClickListener(this);
        hairLayout.setOnClickListener(this);
        eraseLayout.setOnClickListener(this);
        addLayout.setOnClickListener(this);
        resetUndoLayout.setOnClickListener(this);
        image_info.setOnClickListener(this);
        propertySeekBar.setOnSeekBarChangeListener(this);
        changeImageIcon.setVisibility(View.GONE);
        changeImageLayout.setVisibility(View.GONE);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        headerText.setText(R.string.edit_face);
        // Must run before presenter init, because init receives the fields filled here (gender,
        // feature points, layer path and the character id).
        readIntentExtras();
        // The mode is static, so it is forced back to the face tool here rather than inherited
        // from an earlier instance.
        currentMode = faceMode;
        optionTitle.setText(R.string.face_title_text);
        image_info.setVisibility(View.GONE);
        editorEnabled = false;

        // A non-opaque TextureView lets the transparent parts of the rendered head show what lies
        // beneath it.
        textureView.setOpaque(false);
        drawingView.setEraserSize(DisplayUtils2.dpToPx(8.0f, this));
        drawingView.enableEraserMode();
        // The drawing layer stays hidden in the slider-only face mode; onClick makes it visible
        // only for the erase and add tools.
        drawingView.setVisibility(View.INVISIBLE);
        propertySeekBar.setMax(100);
        // The dither flag is set on a shared paint that getFaceCutMask reuses for every stroke.
        brushPaint = new StrokePaintData();
        brushPaint.setDither(true);
        // Paints the face tab as selected, matching the mode set above.
        updateTabColors();

        // Passes everything read from the intent to the presenter, with this activity as the view
        // it drives.
        getEditFacePresenter().init(prefs, isFirstTime, characterId, gpuCombinedLayerPath, featurePoints, gender, ageSegment, imageType, timeTakenOne, timeTakenGrabCut, characterIdToReplace, this);

    }

    private void initListeners() {
        changeImageLayout.setVisibility(View.GONE);
        // Clears the cached head bitmaps in HeadCreationState and restarts the camera flow in a
        // fresh task, carrying over the landing, keyboard, source and field id extras. NEW_TASK
        // with CLEAR_TASK drops the back stack, so Back cannot return to this screen.
        changeImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.getInstance().logEventAt("head_creation", "feature", "change_image_button_clicked", "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                if (HeadCreationState.getInstance().getHeadBitmap1() != null)
                    HeadCreationState.getInstance().setHeadBitmap1(null);
                if (HeadCreationState.getInstance().getHeadBitmap2() != null)
                    HeadCreationState.getInstance().setHeadBitmap2(null);
                Intent intent = new Intent(EditFaceActivity.this, CameraActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("fromActivity", "editFaceActivity");
                if (getIntent() != null) {
                    intent.putExtra("landing", getIntent().getStringExtra("landing"));
                    intent.putExtra("isFromKeyboard", getIntent().getBooleanExtra("isFromKeyboard", false));
                    intent.putExtra("source", getIntent().getStringExtra("source"));
                    intent.putExtra("field_id", getIntent().getIntExtra("field_id", -1));
                }
                startActivity(intent);
                finish();
            }
        });

        saveNextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSaveClicked();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit_face, menu);
        return true;
    }

    @Override
    protected void onStart() {
        // Runs on every start: the sliders and default tone are reloaded, and if the add tool is
        // active its editor is turned back on. This undoes the cleanup done in onStop.
        super.onStart();
        if (StringUtils2.isNotNull(getEditFacePresenter())) {
            getEditFacePresenter().loadSliders();
            getEditFacePresenter().resetToDefaultTone();
            enableAddModeEditor();
        }
    }

    @Override
    protected void onStop() {
        // Stopping discards the drawn strokes and the applied face cut, so edits that were not
        // saved do not survive leaving the screen.
        super.onStop();
        if (StringUtils2.isNotNull(getEditFacePresenter())) {
            resetFace();
            getEditFacePresenter().resetFaceCut();
        }
    }

    /**
     * A 60-second countdown that ticks each second. On a tick where the presenter reports the
     * layer saved, it cancels itself, saves the face at the head anchor and clears the saved flag.
     * If 60 seconds pass without a save, onFinish saves anyway and logs an error event.
     */
    private void startSaveTimer() {
        if (saveTimer != null) {
            saveTimer.cancel();
            saveTimer = null;
        }
        saveTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (getEditFacePresenter().isSaved() && !timedOut) {
                    cancelSaveTimer();
                    saveFace(getEditFacePresenter().getHeadAnchor().x, getEditFacePresenter().getHeadAnchor().y);
                    getEditFacePresenter().setSaved(false);
                }
            }

            @Override
            public void onFinish() {
                if (!getEditFacePresenter().isSaved() && !timedOut) {
                    saveFace(getEditFacePresenter().getHeadAnchor().x, getEditFacePresenter().getHeadAnchor().y);
                    EventTracker.getInstance().logEventAt("ERROR LOG", "COMBINED BITMAP NOT SAVED", "in_60_seconds", "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                }
            }
        }.start();
    }

    /**
     * Besides stopping the countdown, this marks it timed out so that no later callback saves a
     * second time; it does nothing when no timer is running.
     */
    private void cancelSaveTimer() {
        if (saveTimer != null) {
            saveTimer.cancel();
            timedOut = true;
            saveTimer = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    public void createPresenter() {
        presenter = new EditFacePresenter<>();
        presenter.attach(this);
    }

    public EditFacePresenter<EditFaceView> getEditFacePresenter() {
        return presenter;
    }

    /**
     * The engine viewer becomes the surface listener, so it learns when the TextureView's surface
     * is available and draws the head into it.
     */
    @Override
    public void setHeadViewer(BobbleHeadEngineRTViewer headEngineViewer) {
        textureView.setSurfaceTextureListener(headEngineViewer);
    }

    /**
     * Builds the stroke mask: an opaque black bitmap the size of the drawing view with every
     * recorded stroke drawn in opaque blue, using round joins and caps at that stroke's own width.
     * With no strokes the result is plain black. Bitmap.createBitmap throws if the view has not
     * been laid out yet (width or height of 0).
     */
    @Override
    public Bitmap getFaceCutMask() {
        ArrayList<Pair<Path, StrokePaintData>> paths = drawingView.getPaths();

        if (combinedBitmap != null) {
            combinedBitmap.recycle();
            combinedBitmap = null;
        }

        if (combinedBitmap == null) {
            combinedBitmap = Bitmap.createBitmap(drawingView.getWidth(), drawingView.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas combinedCanvas = new Canvas(combinedBitmap);
        combinedCanvas.drawColor(Color.argb(255, 0, 0, 0));
        // The eraser size is only a starting width; the loop below replaces it with each stroke's
        // saved width, so strokes drawn at different slider positions keep their sizes.
        brushPaint.setStrokeWidth(drawingView.getEraserSize());
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeJoin(Paint.Join.ROUND);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);
        brushPaint.setColor(Color.argb(255, 0, 0, 255));

        for (Pair<Path, StrokePaintData> data : paths) {
            brushPaint.setStrokeWidth(data.second.getStrokeWidth());
            combinedCanvas.drawPath(data.first, brushPaint);
        }

        return combinedBitmap;
    }

    @Override
    public void resetFace() {
        if (drawingView != null) {
            drawingView.clearAll();
        }
    }

    /**
     * Expresses the TextureView's bounds in the drawing view's coordinates by subtracting their
     * on-screen positions. For example, a texture view at (0, 200) and a drawing view at (0, 150),
     * with the texture 1080 by 1080, give Rect(0, 50, 1080, 1130).
     */
    @Override
    public Rect getFaceRect() {
        int[] textureViewLoc = new int[2];
        int[] drawingViewLoc = new int[2];
        textureView.getLocationOnScreen(textureViewLoc);
        drawingView.getLocationOnScreen(drawingViewLoc);
        int left = textureViewLoc[0] - drawingViewLoc[0];
        int top = textureViewLoc[1] - drawingViewLoc[1];
        int width = textureView.getWidth();
        int height = textureView.getHeight();
        return new Rect(left, top, left + width, top + height);
    }

    @Override
    public void setFaceRect(Rect rectF) {
        drawingView.setBounds(rectF);
    }

    /**
     * Logs analytics, using the argument as the event label. Only "Edit slider adjusted" also logs
     * the two timing values and tags the erase event "edit"; any other label is tagged "re_edit".
     * Both threshold events record the presenter value joined to the slider position.
     */
    @Override
    public void showMessage(String wcmEvents) {
        if (wcmEvents.equals("Edit slider adjusted")) {
            EventTracker.getInstance().logEventAt("Bobble Creation Screen", "Bobblification Process", "bobblification_process", "time_one_" + timeTakenOne, System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
            EventTracker.getInstance().logEventAt("Bobble Creation Screen", "Grab Cut Process", "grab_cut_process", String.valueOf(timeTakenGrabCut), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
        }
        EventTracker.getInstance().logEventAt("Eraser Screen", "Erase done", "erase_done", wcmEvents.equals("Edit slider adjusted") ? "edit" : "re_edit", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
        EventTracker.getInstance().logEventAt("Eraser Screen", wcmEvents, "face_cleaner_slider_adjusted", getEditFacePresenter().getPhotoCopyThreshold() + "_" + faceProgress, System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
        EventTracker.getInstance().logEventAt("Eraser Screen", wcmEvents, "hair_details_slider_adjusted", getEditFacePresenter().getGlobalThreshold() + "_" + hairProgress, System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
        EventTracker.getInstance().logEventAt("Eraser Screen", wcmEvents, "erase_face_area_slider_adjusted", String.valueOf(eraseProgress), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
        EventTracker.getInstance().logEventAt("Eraser Screen", wcmEvents, "add_face_area_slider_adjusted", String.valueOf(addProgress), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
    }

    /**
     * The Fresco executor runs the navigation on the UI thread, at once if the caller is already
     * on it, so the presenter can call this from a background thread.
     */
    @Override
    public void undo() {
        UiThreadImmediateExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                finishAndNavigate();
            }
        });

    }

    /**
     * The two values become the face and hair slider positions. Setting the slider position fires
     * onProgressChanged, which pushes the value to the presenter in the current mode. On the first
     * face visit the position is reached through an animated sweep instead of a jump.
     */
    @Override
    public void setCanvasSize(int width, int height) {
        faceProgress = width;
        hairProgress = height;
        if (AppUtils.isFirstTimeFor("face_tutorial")) {
            animateProgressTo(faceProgress);
        } else {
            propertySeekBar.setProgress(faceProgress);
        }
    }

    @Override
    public int getTotalCount() {
        return faceProgress;
    }

    @Override
    public int getCurrentIndex() {
        return hairProgress;
    }

    /**
     * Shows the too-small-face toast on the UI thread, then steps resetState back one level as an
     * undo tap would. From 1 it returns to 0 and hides the reset/undo bar; at 0 nothing changes.
     */
    @Override
    public void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastManager.getInstance().showToast(R.string.too_small_face);
            }
        });

        switch (resetState) {
            case 1:
                resetState = 0;
                onDrawingStateChanged(false);
                break;
            case 2:
                resetState = 1;
                resetButton.setText(R.string.reset);
                break;
            case 3:
                resetState = 2;
                break;
        }
    }

    @Override
    public void hideLoading() {
        editing = true;
    }

    @Override
    public void showError() {
        editing = false;
    }

    @Override
    public boolean isEditing() {
        return editing;
    }

    /**
     * Gives up on the editor: after a toast and an error event it restarts the camera flow in a
     * cleared task with the same extras as the change-image button.
     */
    @Override
    public void exportSticker() {
        ToastManager.getInstance().showToast(R.string.retake_photo_please);
        EventTracker.getInstance().logEventAt("ERROR LOG", "HEAR RT FALLBACK", "head_rt_fallback", "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
        Intent intent = new Intent(EditFaceActivity.this, CameraActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (getIntent() != null) {
            intent.putExtra("landing", getIntent().getStringExtra("landing"));
            intent.putExtra("isFromKeyboard", getIntent().getBooleanExtra("isFromKeyboard", false));
            intent.putExtra("source", getIntent().getStringExtra("source"));
            intent.putExtra("field_id", getIntent().getIntExtra("field_id", -1));
        }
        startActivity(intent);
        finish();
    }

    /**
     * Advances the button state for the new stroke: the first stroke allows only reset, and later
     * strokes allow undo, capped at state 3. The tutorial is then dismissed, and the presenter is
     * asked to apply the face cut.
     */
    @Override
    public void onDrawingFinished() {
        switch (resetState) {
            case 0:
                undoIcon.setVisibility(View.GONE);
                resetState = 1;
                resetButton.setText(R.string.reset);
                break;
            case 1:
                resetState = 2;
                undoIcon.setVisibility(View.VISIBLE);
                resetButton.setText(getString(R.string.undo).toUpperCase());
                break;
            case 2:
                resetState = 3;
                undoIcon.setVisibility(View.VISIBLE);
                resetButton.setText(getString(R.string.undo).toUpperCase());
                break;
            case 3:
                break;
        }
        hideEducation();
        getEditFacePresenter().applyFaceCut();
    }

    @Override
    public void onUndoStateChanged(boolean canUndo) {
    }

    @Override
    public void onRedoStateChanged(boolean canRedo) {
    }

    /**
     * The reset/undo bar is shown only while drawing is reported active, and it is hidden again
     * when the state becomes inactive.
     */
    @Override
    public void onDrawingStateChanged(boolean isDrawing) {
        if (isDrawing) {
            resetUndoLayout.setVisibility(View.VISIBLE);
        } else {
            resetUndoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Each tool tab sets currentMode before restoring its slider position, because setProgress
     * fires onProgressChanged, which stores the value under whichever mode is current. Erase and
     * add show a cleared drawing layer (add centres the hand), face and hair hide it, and the
     * presenter's editor is turned on only for add. Tab colours are refreshed after any click.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.erase_layout:
                image_info.setVisibility(View.VISIBLE);
                currentMode = eraseMode;
                if (AppUtils.isFirstTimeFor("erase_tutorial")) {
                    animateTitle(true);
                    showEducation();
                } else {
                    hideEducation();
                }
                optionTitle.setText(R.string.eraser_title_text);
                propertySeekBar.setProgress(eraseProgress);
                if (drawingView != null) {
                    drawingView.setVisibility(View.VISIBLE);
                    drawingView.clearAll();
                    drawingView.setHandCentered(false);
                }
                // The editorEnabled flag keeps enableEditor from being called again when the
                // editor is already in the wanted state.
                if (editorEnabled) {
                    getEditFacePresenter().enableEditor(false);
                    editorEnabled = false;
                }
                EventTracker.getInstance().logEventAt("Eraser Screen", "Head RT tools visited", "erase_face_area_button_tapped", "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                break;
            case R.id.face_layout:
                image_info.setVisibility(View.GONE);
                hideEducation();
                currentMode = faceMode;
                optionTitle.setText(R.string.face_title_text);
                if (AppUtils.isFirstTimeFor("face_tutorial")) {
                    animateProgressTo(faceProgress);
                } else {
                    propertySeekBar.setProgress(faceProgress);
                }
                if (drawingView != null) {
                    drawingView.setVisibility(View.INVISIBLE);
                    drawingView.clearAll();
                }
                if (editorEnabled) {
                    getEditFacePresenter().enableEditor(false);
                    editorEnabled = false;
                }
                EventTracker.getInstance().logEventAt("Eraser Screen", "Head RT tools visited", "face_cleaner_button_tapped", "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                break;
            case R.id.hair_layout:
                image_info.setVisibility(View.GONE);
                hideEducation();
                currentMode = hairMode;
                optionTitle.setText(R.string.hair_title_text);
                propertySeekBar.setProgress(hairProgress);
                if (drawingView != null) {
                    drawingView.setVisibility(View.INVISIBLE);
                    drawingView.clearAll();
                }
                if (editorEnabled) {
                    getEditFacePresenter().enableEditor(false);
                    editorEnabled = false;
                }
                EventTracker.getInstance().logEventAt("Eraser Screen", "Head RT tools visited", "hair_details_button_tapped", "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                break;
            // Walks resetState down one level: from 1 the face cut is reset to the start, while
            // from 2 or 3 the last cut is undone, and the label and undo icon are updated to match
            // the new level. The strokes on the drawing layer are cleared afterwards in every
            // case.
            case R.id.linearLayoutResetUndo:
                switch (resetState) {
                    case 1:
                        resetState = 0;
                        getEditFacePresenter().resetFaceCut();
                        if (drawingView != null) {
                            drawingView.notifyIdle();
                        }
                        EventTracker.getInstance().logEventAt("Eraser Screen", "Reset button tapped", "reset_button_tapped", getCurrentToolName(), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                        undoIcon.setVisibility(View.GONE);
                        break;
                    case 2:
                        resetState = 1;
                        resetButton.setText(getString(R.string.reset));
                        getEditFacePresenter().undoFaceCut();
                        EventTracker.getInstance().logEventAt("Eraser Screen", "Undo button tapped", "undo_button_tapped", getCurrentToolName(), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                        undoIcon.setVisibility(View.GONE);
                        break;
                    case 3:
                        resetState = 2;
                        resetButton.setText(getString(R.string.undo).toUpperCase());
                        getEditFacePresenter().undoFaceCut();
                        EventTracker.getInstance().logEventAt("Eraser Screen", "Undo button tapped", "undo_button_tapped", getCurrentToolName(), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                        undoIcon.setVisibility(View.VISIBLE);
                        break;
                }
                if (drawingView != null) {
                    drawingView.clearAll();
                }
                hideEducation();
                break;
            // The info icon toggles the tutorial for the current tool.
            case R.id.image_info:
                if (tutorialLayout.getVisibility() != View.VISIBLE) {
                    showEducation();
                } else {
                    hideEducation();
                }
                break;
            case R.id.add_layout:
                image_info.setVisibility(View.VISIBLE);
                currentMode = addMode;
                if (AppUtils.isFirstTimeFor("add_tutorial")) {
                    animateTitle(true);
                    showEducation();
                } else {
                    hideEducation();
                }
                optionTitle.setText(R.string.add_title_text);
                propertySeekBar.setProgress(addProgress);
                if (drawingView != null) {
                    drawingView.setVisibility(View.VISIBLE);
                    drawingView.clearAll();
                    drawingView.setHandCentered(true);
                }
                if (!editorEnabled) {
                    getEditFacePresenter().enableEditor(true);
                    editorEnabled = true;
                }
                EventTracker.getInstance().logEventAt("Eraser Screen", "Head RT tools visited", "add_face_area_button_tapped", "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                break;
        }
        updateTabColors();
    }

    /**
     * Routes the slider to the active tool: face and hair values go to the engine as thresholds,
     * while erase and add values set the brush size to ((int)(i * 0.07) + 3) * 2 dp. For example,
     * 0 gives 6 dp, 50 gives (3 + 3) * 2 = 12 dp, and 100 gives 20 dp.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        switch (currentMode) {
            case faceMode:
                faceProgress = i;
                getEditFacePresenter().updateParameter(faceProgress, BobbleHeadEngineRT.Parameter.PhotoCopyThreshold);
                break;
            case hairMode:
                hairProgress = i;
                getEditFacePresenter().updateParameter(hairProgress, BobbleHeadEngineRT.Parameter.GlobalThreshold);
                break;
            case eraseMode:
                eraseProgress = i;
                if (drawingView != null) {
                    drawingView.setEraserSize(DisplayUtils2.dpToPx(((int) (i * 0.07) + 3) * 2, this));
                    drawingView.invalidate();
                }
                break;
            case addMode:
                addProgress = i;
                if (drawingView != null) {
                    drawingView.setEraserSize(DisplayUtils2.dpToPx(((int) (i * 0.07) + 3) * 2, this));
                    drawingView.invalidate();
                }
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Any exception while showing or dismissing the dialog is ignored, so a call on a finishing
     * activity does not crash.
     */
    public void showProgressBar(boolean show, String message) {
        Logger.log(TAG, "showProgressBar");
        try {
            if (show) {
                progressDialog.setMessage(message);
                progressDialog.setIndeterminate(true);
                progressDialog.setMax(100);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setCancelable(false);
                progressDialog.show();
            } else {
                progressDialog.dismiss();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Passes the head anchor point, the category type and the "character_relation" extra to the
     * presenter's save.
     */
    public void saveFace(float x, float y) {
        getEditFacePresenter().saveFace(x, y, categoryType, getIntent().getStringExtra("character_relation"));
    }

    /**
     * There are two sources for the head data. A first-time creation takes everything from the
     * intent. An edit looks up the stored character by id, takes its gender, turns its face's
     * feature points into Points at scale 1 with no offset, and uses the face tag as the layer
     * path when it is not empty. An unknown id shows an error toast and finishes the activity.
     */
    private void readIntentExtras() {
        Intent intentBundle = getIntent();
        if (intentBundle != null) {
            //read isFirstTime from extras
            isFirstTime = intentBundle.getBooleanExtra("isFirstTime", false);
            fromSplash = intentBundle.getBooleanExtra("fromSplash", false);
            shouldStartNew = intentBundle.getBooleanExtra("shouldStartNewActivity", true);
            fromKeyboard = intentBundle.getBooleanExtra("isFromKeyboard", false);
            if (isFirstTime) {
                gender = intentBundle.getStringExtra("selectedGender");
                ageSegment = intentBundle.getStringExtra("ageSegmentIdentifier");
                // Unchecked cast: the extra is assumed to hold a serialized List of Point.
                featurePoints = (List<Point>) getIntent().getSerializableExtra("featurePoints");
                timeTakenOne = intentBundle.getLongExtra("timeTakenOne", 10);
                timeTakenGrabCut = intentBundle.getLongExtra("timeTakenGrabCut", 10);
                imageType = intentBundle.getStringExtra("imageType");
                gpuCombinedLayerPath = intentBundle.getStringExtra("gpu_combined_layer_path");
                characterIdToReplace = intentBundle.getLongExtra("characterIdToBeReplaced", 0);
                shouldStartNew = intentBundle.getBooleanExtra("shouldStartNewActivity", true);
                categoryType = intentBundle.getLongExtra("head_character_category_type", 1L);
            } else {
                characterId = intentBundle.getLongExtra("characterId", 0);
                hindi.keyboard.hindi.stickers.app.database.Character character = CharacterRepository.findById(characterId);
                if (null == character) {
                    ToastManager.getInstance().showToast(R.string.some_error_occured);
                    finish();
                    return;
                }
                Face faceToEdit = character.getFace();
                gender = character.getGender();
                ageSegment = intentBundle.getStringExtra("ageSegmentIdentifier");
                featurePoints = FaceUtils.toFeaturePoints(faceToEdit.getFaceFeaturesPoints(), 1.0, 1.0, 0.0f, 0.0f);
                if (!TextUtils.isEmpty(faceToEdit.getFaceTag())) {
                    gpuCombinedLayerPath = faceToEdit.getFaceTag();
                }
            }
        }
    }

    private void onSaveClicked() {
        // With engines running, the editor is stopped and the layer saved, and the timer waits for
        // the presenter to report the save. Without engines, or without a head to place (its rect
        // and anchor, which the save reads), the user is sent back to the camera.
        if (getEditFacePresenter().hasEngines() && getEditFacePresenter().loadHeadData()) {
            getEditFacePresenter().enableEditor(false);
            getEditFacePresenter().saveLayer();
            showProgressBar(true, getResources().getString(R.string.progress_bar_saving_bobble));
            startSaveTimer();
        } else {
            getEditFacePresenter().stopEngines();
            exportSticker();
        }
    }

    /**
     * The drawing view is released and set to null, which the null checks elsewhere in this class
     * rely on. Keyboard launches go to DummyActivity with the field id and source. Other launches
     * record the head prompt as shown, open MainActivity with the first-time and landing extras,
     * set its static flag and dismiss the progress dialog. Both paths clear the task and then
     * finish.
     */
    private void finishAndNavigate() {
        if (drawingView != null) {
            drawingView.release();
            drawingView = null;
        }
        if (fromKeyboard) {
            Intent intent = new Intent(EditFaceActivity.this, DummyActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            if (null != getIntent()) {
                intent.putExtra("isFromKeyboard", fromKeyboard);
                intent.putExtra("field_id", getIntent().getIntExtra("field_id", -1));
                intent.putExtra("source", getIntent().getStringExtra("source"));
            }
            startActivity(intent);
        } else {
            PromptManager.recordPromptShown(PromptType.HEAD_PROMPT);
            Intent intent = new Intent(EditFaceActivity.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("isFirstTime", isFirstTime);
            intent.putExtra("landing", getIntent().getStringExtra("landing"));
            startActivity(intent);
            MainActivity.spareFlag = true;
            showProgressBar(false, "");
        }
        finish();
    }

    /**
     * Only the add and erase tools have a tutorial: the layout scales in and plays a gif from
     * assets. Each gif is loaded once and kept in its field. If an asset can't be read, the stack
     * trace is printed.
     */
    private void showEducation() {
        tutorialLayout.setVisibility(View.GONE);
        if (tutorialLayout.getVisibility() != View.VISIBLE) {
            try {
                switch (currentMode) {
                    case addMode:
                        tutorialLayout.setVisibility(View.VISIBLE);
                        tutorialLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.scale_info_dialog));
                        if (addGif == null) {
                            addGif = new GifDrawable(getAssets(), "add_gif.gif");
                        }
                        tutorialView.setImageDrawable(addGif);
                        EventTracker.getInstance().logEventAt("Eraser Screen", "Eraser Education", "eraser_education", "add_tab", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                        break;
                    case eraseMode:
                        tutorialLayout.setVisibility(View.VISIBLE);
                        tutorialLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.scale_info_dialog));
                        if (eraserGif == null) {
                            eraserGif = new GifDrawable(getAssets(), "eraser_gif.gif");
                        }
                        tutorialView.setImageDrawable(eraserGif);
                        EventTracker.getInstance().logEventAt("Eraser Screen", "Eraser Education", "eraser_education", "eraser_tab", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                        break;
                    default:
                        hideEducation();
                        break;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Acts only when the tutorial is showing: it logs a per-tool "got it" event, starts the
     * scale-out animation and hides the layout.
     */
    private void hideEducation() {
        if (tutorialLayout.getVisibility() == View.VISIBLE) {
            switch (currentMode) {
                case addMode:
                    EventTracker.getInstance().logEventAt("Eraser Screen", "Eraser Education", "eraser_education_got_it", "add_tab", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                    break;
                case eraseMode:
                    EventTracker.getInstance().logEventAt("Eraser Screen", "Eraser Education", "eraser_education_got_it", "eraser_tab", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                    break;
            }
            tutorialLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.scaleout_info_dialog));
            tutorialLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Highlights the active tab with its selected icon, a circular background and the primary text
     * colour, and resets the other three to white backgrounds and the inactive colour. The erase
     * and add tabs also switch the drawing view's state to 0 and 1 respectively, so drawingView
     * must not be null when either of them is selected.
     */
    private void updateTabColors() {
        switch (currentMode) {
            case faceMode:
                setIconResource(hairImage, R.drawable.ic_hair_option);
                setIconResource(faceImage, R.drawable.ic_face_option_selected);
                setIconResource(eraseImage, R.drawable.ic_eraser_option);
                setIconResource(addImage, R.drawable.ic_add_option);

                faceImage.setBackgroundResource(R.drawable.background_circular_image);
                hairImage.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                eraseImage.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                addImage.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                faceText.setTextColor(ContextCompat.getColor(this, R.color.primary_color));
                hairText.setTextColor(ContextCompat.getColor(this, R.color.inactive_option_text_color));
                eraseText.setTextColor(ContextCompat.getColor(this, R.color.inactive_option_text_color));
                addText.setTextColor(ContextCompat.getColor(this, R.color.inactive_option_text_color));

                break;
            case hairMode:
                faceImage.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                hairImage.setBackgroundResource(R.drawable.background_circular_image);
                eraseImage.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                addImage.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                faceText.setTextColor(ContextCompat.getColor(this, R.color.inactive_option_text_color));
                hairText.setTextColor(ContextCompat.getColor(this, R.color.primary_color));
                eraseText.setTextColor(ContextCompat.getColor(this, R.color.inactive_option_text_color));
                addText.setTextColor(ContextCompat.getColor(this, R.color.inactive_option_text_color));

                setIconResource(hairImage, R.drawable.ic_hair_option_selected);
                setIconResource(faceImage, R.drawable.ic_face_option);
                setIconResource(eraseImage, R.drawable.ic_eraser_option);
                setIconResource(addImage, R.drawable.ic_add_option);
                break;
            case eraseMode:
                faceImage.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                hairImage.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                eraseImage.setBackgroundResource(R.drawable.background_circular_image);
                addImage.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                faceText.setTextColor(ContextCompat.getColor(this, R.color.inactive_option_text_color));
                hairText.setTextColor(ContextCompat.getColor(this, R.color.inactive_option_text_color));
                eraseText.setTextColor(ContextCompat.getColor(this, R.color.primary_color));
                addText.setTextColor(ContextCompat.getColor(this, R.color.inactive_option_text_color));

                setIconResource(hairImage, R.drawable.ic_hair_option);
                setIconResource(faceImage, R.drawable.ic_face_option);
                setIconResource(eraseImage, R.drawable.ic_eraser_option_selected);
                setIconResource(addImage, R.drawable.ic_add_option);

                drawingView.setDrawaingViewState(0);
                break;
            case addMode:
                faceImage.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                hairImage.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                eraseImage.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                addImage.setBackgroundResource(R.drawable.background_circular_image);
                faceText.setTextColor(ContextCompat.getColor(this, R.color.inactive_option_text_color));
                hairText.setTextColor(ContextCompat.getColor(this, R.color.inactive_option_text_color));
                eraseText.setTextColor(ContextCompat.getColor(this, R.color.inactive_option_text_color));
                addText.setTextColor(ContextCompat.getColor(this, R.color.primary_color));

                setIconResource(hairImage, R.drawable.ic_hair_option);
                setIconResource(faceImage, R.drawable.ic_face_option);
                setIconResource(eraseImage, R.drawable.ic_eraser_option);
                setIconResource(addImage, R.drawable.ic_add_option_selected);

                drawingView.setDrawaingViewState(1);
                break;
        }
    }

    /**
     * With true, the tool title grows from scale 0 to 1 over fadeDuration. With false, any running
     * animation is cleared and the title is left at scale 0.
     */
    private void animateTitle(boolean animate) {
        if (animate) {
            optionTitle.setScaleX(0);
            optionTitle.setScaleY(0);
            optionTitle.animate().scaleX(1).scaleY(1)
                    .setDuration(fadeDuration)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .start();
        } else {
            optionTitle.clearAnimation();
            optionTitle.setScaleX(0);
            optionTitle.setScaleY(0);
        }
    }

    /**
     * Plays a first-visit sweep on the UI thread: the title scales in, the slider runs 0 to 100
     * from 800 ms to 1800 ms, and then it runs from 100 to the target from 1800 ms to 2600 ms.
     * Each animated value goes through onProgressChanged, so the engine receives every
     * intermediate value, ending on the target, say 40.
     */
    private void animateProgressTo(final int targetProgress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                faceLayout.setEnabled(false);
                hairLayout.setEnabled(false);
                eraseLayout.setEnabled(false);
                addLayout.setEnabled(false);
                animateTitle(true);
                ValueAnimator progressAnimator = ValueAnimator.ofInt(0, propertySeekBar.getMax());
                progressAnimator.setDuration(progressDuration);
                progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int current = (int) valueAnimator.getAnimatedValue();
                        propertySeekBar.setProgress(current);
                    }
                });
                progressAnimator.setStartDelay(scaleDuration);
                progressAnimator.start();

                ValueAnimator finalProgressAnimator = ValueAnimator.ofInt(propertySeekBar.getMax(), targetProgress);
                finalProgressAnimator.setDuration(scaleDuration);
                finalProgressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int current = (int) valueAnimator.getAnimatedValue();
                        propertySeekBar.setProgress(current);
                    }
                });
                // The start delay must cover both the first delay and the first sweep, so that the
                // return leg starts only after the slider reaches its max.
                finalProgressAnimator.setStartDelay(progressDuration + scaleDuration);
                finalProgressAnimator.start();

                faceLayout.setEnabled(true);
                hairLayout.setEnabled(true);
                eraseLayout.setEnabled(true);
                addLayout.setEnabled(true);
            }
        });
    }

    /**
     * The case numbers match the mode constants 0 to 3, and these names are the tool labels used
     * in the reset and undo analytics events.
     */
    private String getCurrentToolName() {
        switch (currentMode) {
            case 0:
                return "face_cleaner";
            case 1:
                return "hair_details";
            case 2:
                return "erase_face_area";
            case 3:
                return "add_face_area";
        }
        return "";
    }

    /**
     * Called from onStart to turn the editor back on for the add tool after onStop; it leaves the
     * editorEnabled flag as it is.
     */
    public void enableAddModeEditor() {
        if (currentMode == addMode) {
            getEditFacePresenter().enableEditor(true);
        }
    }

    private void setIconResource(ImageView view, int drawableId) {
        view.setImageResource(drawableId);
    }

    /**
     * Loads the drawable through DisplayUtils2 with the activity theme, which is how the vector
     * icons set in onCreate are built.
     */
    private void setVectorIcon(ImageView imageView, int drawable) {
        imageView.setImageDrawable(DisplayUtils2.getVectorDrawable(this, drawable, getTheme()));
    }
}
