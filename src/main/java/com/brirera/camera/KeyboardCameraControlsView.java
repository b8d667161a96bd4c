/*
 * Turns a row of buttons into the controls for a camera preview declared elsewhere in the same
 * window. The preview's view id and a focus-indicator id come from XML attributes, and both views
 * are looked up in onAttachedToWindow. Each button's touch handler reads the camera's current
 * setting, moves it to the next mode the device reported in onCameraOpened, and animates the icon.
 * A tap on the capture button takes a photo or starts a video of 3 to about 30 seconds. The
 * capturing, stopPending and switchInProgress flags, together with the mode selector lock, keep
 * overlapping captures and mode or facing switches apart. Touches are ignored until
 * setTouchEnabled(true) is called.
 */
package com.brirera.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.Facing;
import com.otaliastudios.cameraview.Flash;
import com.otaliastudios.cameraview.Gesture;
import com.otaliastudios.cameraview.GestureAction;
import com.otaliastudios.cameraview.Grid;
import com.otaliastudios.cameraview.Hdr;
import com.otaliastudios.cameraview.SessionType;
import com.otaliastudios.cameraview.WhiteBalance;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.prefs.AppPrefs;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.DeviceUtils;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

/**
 * Camera control bar that listens to the mode selector, so PHOTO and VIDEO choices arrive through
 * onModeSelected.
 */
public class KeyboardCameraControlsView extends LinearLayout implements KeyboardCameraModesView.OnModeChangeListener {

    private Context context;
    private ImageView gridButton;
    private ImageView hdrButton;
    private ImageView whiteBalanceButton;
    private KeyboardCameraModesView modeSelector;
    private ImageView settingsButton;
    private ImageView facingButton;
    private ImageView flashButton;
    private ImageView captureButton;
    private CameraView cameraView;
    private View settingsContainer;
    /**
     * Resource id of the CameraView to control, read from the camera attribute; -1 means the
     * attribute was absent and no camera is bound on attach.
     */
    private int cameraViewId = -1;
    /**
     * Resource id of the focus indicator overlay, read from the focusIndicator attribute; -1 means
     * unset.
     */
    private int focusIndicatorId = -1;
    private View focusIndicator;

    /**
     * Supported modes for each setting; all four sets start empty and are replaced in
     * onCameraOpened. Until then each cycle handler's contains() checks fail, so flash, HDR and
     * white balance taps change nothing.
     */
    private Set<Flash> flashModes = new HashSet<>();
    private Set<Hdr> hdrModes = new HashSet<>();
    private Set<WhiteBalance> whiteBalanceModes = new HashSet<>();
    private Set<Facing> facingModes = new HashSet<>();
    private View flashButtonContainer;
    private View hdrButtonContainer;
    private View whiteBalanceButtonContainer;
    private ProgressBar captureProgress;
    /**
     * Set on the capture tap that starts a photo or video. Nothing in this class clears it except
     * resetCapturing(), so while it is set a capture tap only takes the stop-video branch.
     */
    private boolean capturing;
    /**
     * Wall-clock time in milliseconds when recording started, used to enforce the minimum clip
     * length on an early stop tap.
     */
    private long recordStartTime;
    /**
     * True from the start of a facing or mode switch until the focus indicator finishes fading
     * out; while set, further facing taps are ignored.
     */
    private boolean switchInProgress;
    /**
     * True while a delayed stop is already scheduled for a clip shorter than 3 seconds, so
     * repeated taps don't queue more stops; cleared when the video is delivered or the countdown
     * sees recording has ended.
     */
    private boolean stopPending;

    public KeyboardCameraControlsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyboardCameraControlsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflates the layout into this LinearLayout itself, so every findViewById below resolves
        // children of that layout.
        LayoutInflater.from(getContext()).inflate(R.layout.keyboard_camera_controls, this);
        this.context = context;
        facingButton = (ImageView) findViewById(R.id.facingButton);
        gridButton = (ImageView) findViewById(R.id.gridButton);
        hdrButton = (ImageView) findViewById(R.id.hdrButton);
        whiteBalanceButton = (ImageView) findViewById(R.id.wbButton);
        settingsButton = (ImageView) findViewById(R.id.settingsButton);
        flashButton = (ImageView) findViewById(R.id.flashButton);
        captureButton = (ImageView) findViewById(R.id.captureButton);
        modeSelector = (KeyboardCameraModesView) findViewById(R.id.modeSelector);
        captureProgress = (ProgressBar) findViewById(R.id.captureProgress);
        flashButtonContainer = findViewById(R.id.flashButtonContainer);
        hdrButtonContainer = findViewById(R.id.hdrButtonContainer);
        whiteBalanceButtonContainer = findViewById(R.id.wbButtonContainer);
        settingsContainer = findViewById(R.id.settingsContainer);

        // Progress is counted in 10 ms ticks: 3000 ticks times 10 ms gives a maximum of about 30
        // seconds of video.
        captureProgress.setMax(3000);
        captureProgress.setProgress(3000);
        captureProgress.setSecondaryProgress(0);
        // The exact strings added here are the ones onModeSelected compares against, so renaming a
        // mode means changing both places.
        modeSelector.addMode("PHOTO");
        modeSelector.addMode("VIDEO");
        modeSelector.setModeChangeListener(this);

        // Attributes are optional; without them both ids stay -1 and onAttachedToWindow skips the
        // lookups.
        if (attrs != null) {
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.KeyboardCameraControlsView, 0, 0);
            try {
                cameraViewId = typedArray.getResourceId(R.styleable.KeyboardCameraControlsView_camera, -1);
                focusIndicatorId = typedArray.getResourceId(R.styleable.KeyboardCameraControlsView_focusIndicator, -1);
            } finally {
                // The TypedArray is recycled in finally so it is released even if reading an id
                // throws.
                typedArray.recycle();
            }
        }

        // Each button gets the same wrapper: it forwards to its handler only when touchEnabled is
        // true, and otherwise returns false so the event is not consumed.
        captureButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The handlers return true, which keeps the touch stream so ACTION_UP reaches them
                // after ACTION_DOWN; the press and release animations depend on receiving both.
                if(touchEnabled) {
                    return onCaptureTouch(view, motionEvent);
                }
                return false;
            }
        });

        facingButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(touchEnabled) {
                    return onFacingTouch(view, motionEvent);
                }
                return false;
            }
        });

        flashButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(touchEnabled) {
                    return onFlashTouch(view, motionEvent);
                }
                return false;
            }
        });


        gridButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(touchEnabled) {
                    return onGridTouch(view, motionEvent);
                }
                return false;
            }
        });

        hdrButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(touchEnabled) {
                    return onHdrTouch(view, motionEvent);
                }
                return false;
            }
        });

        whiteBalanceButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(touchEnabled) {
                    return onWhiteBalanceTouch(view, motionEvent);
                }
                return false;
            }
        });

        settingsButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(touchEnabled) {
                    return onSettingsTouch(view, motionEvent);
                }
                return false;
            }
        });
    }

    /**
     * Lets the owner allow a new capture. After a photo, capturing stays true and capture taps
     * start nothing until this is called.
     */
    public void resetCapturing() {
        capturing = false;
    }

    /**
     * Enables or disables every button's touch handler at once.
     */
    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    /**
     * Defaults to false, so no button responds until setTouchEnabled(true) is called.
     */
    private boolean touchEnabled;

    /**
     * Returns the current flash, grid, white balance and HDR settings as a JSON string, for
     * example {"flash":"auto","grid":"on","white_balance":"cloudy","hdr":"off"}. Any value without
     * a mapping becomes "unknown", and any exception, such as no camera bound yet, yields an empty
     * string.
     */
    public String getSettingsJSON(){
        String result = "";
        try {
            String flashValue = cameraView.getFlash() == Flash.OFF ? "off"
                    : cameraView.getFlash() == Flash.ON ? "on"
                    : cameraView.getFlash() == Flash.AUTO ? "auto"
                    : cameraView.getFlash() == Flash.TORCH ? "torch"
                    : "unknown";

            // Only DRAW_3X3 maps to "on", because onGridTouch switches between OFF and DRAW_3X3
            // alone; any other grid reports "unknown".
            String gridValue = cameraView.getGrid() == Grid.OFF ? "off"
                    : cameraView.getGrid() == Grid.DRAW_3X3 ? "on"
                    : "unknown";

            String wbValue = cameraView.getWhiteBalance() == WhiteBalance.AUTO ? "auto"
                    : cameraView.getWhiteBalance() == WhiteBalance.DAYLIGHT ? "daylight"
                    : cameraView.getWhiteBalance() == WhiteBalance.INCANDESCENT ? "incandescent"
                    : cameraView.getWhiteBalance() == WhiteBalance.FLUORESCENT ? "fluorescent"
                    : cameraView.getWhiteBalance() == WhiteBalance.CLOUDY ? "cloudy"
                    : "unknown";

            String hdrValue = cameraView.getHdr() == Hdr.OFF ? "off"
                    : cameraView.getHdr() == Hdr.ON ? "on"
                    : "unknown";

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("flash", flashValue);
            jsonObject.put("grid", gridValue);
            jsonObject.put("white_balance", wbValue);
            jsonObject.put("hdr", hdrValue);


            result = jsonObject.toString();

        }catch (Exception e){
            // Failures are only printed; the caller gets the empty string that result started
            // with.
            e.printStackTrace();
        }

        return result;

    }

    private void attachCameraListener() {
        // Registered on every attach. Attaching the view again adds another listener through
        // cameraView.addCameraListener, so every callback here would run once per registration.
        cameraView.addCameraListener(new CameraListener() {

            @Override
            public void onCameraOpened(CameraOptions controlValues) {
                // A null options object leaves the previous mode sets and icons as they were.
                super.onCameraOpened(controlValues);
                if(controlValues == null){
                    return;
                }
                // These sets drive both which buttons are shown and which modes the cycle handlers
                // may step to.
                flashModes = controlValues.getSupportedFlash();
                hdrModes = controlValues.getSupportedHdr();
                whiteBalanceModes = controlValues.getSupportedWhiteBalance();
                facingModes = controlValues.getSupportedFacing();
                // Visibility is refreshed first, then each icon is refreshed to match the camera's
                // actual current values.
                updateFlashVisibility();
                updateHdrVisibility();
                updateWhiteBalanceVisibility();
                updateFacingIcon();
                updateFlashIcon();
                updateHdrIcon();
                updateWhiteBalanceIcon();
            }

            // After a photo is delivered the mode selector is unlocked and the capture icon is
            // reset. The capturing flag is left set.
            @Override
            public void onPictureTaken(byte[] jpeg) {
                super.onPictureTaken(jpeg);
                modeSelector.setLocked(false);
                updateCaptureIcon();
            }

            // Restores the idle video state once the file is delivered, the same state the
            // countdown's else branch restores.
            @Override
            public void onVideoTaken(File video) {
                super.onVideoTaken(video);
                updateCaptureIcon();
                stopPending = false;
                captureProgress.setVisibility(INVISIBLE);
                modeSelector.setLocked(false);
            }
        });
    }

    /**
     * Picks the capture icon from the session type and, for video, from whether a recording is
     * running.
     */
    private void updateCaptureIcon() {
        if(cameraView.getSessionType() == SessionType.PICTURE) {
            captureButton.setImageResource(R.drawable.keyboard_camera_button_photo);
        }else{
            if(cameraView.isCapturingVideo()){
                captureButton.setImageResource(R.drawable.keyboard_camera_button_video_capturing);
            }else{
                captureButton.setImageResource(R.drawable.keyboard_camera_button_video);
            }
        }
    }

    /**
     * A button is hidden when the device offers at most one value, because there is nothing to
     * cycle through.
     */
    private void updateWhiteBalanceVisibility() {
        if (whiteBalanceModes.size() <= 1) {
            whiteBalanceButtonContainer.setVisibility(GONE);
        } else {
            whiteBalanceButtonContainer.setVisibility(VISIBLE);
        }
    }

    /**
     * HDR also needs ON to be supported: a set such as {OFF} or any set without ON hides the
     * button.
     */
    private void updateHdrVisibility() {
        if (hdrModes.size() <= 1
                || !hdrModes.contains(Hdr.ON)) {
            hdrButtonContainer.setVisibility(GONE);
        } else {
            hdrButtonContainer.setVisibility(VISIBLE);
        }
    }

    /**
     * For example {OFF} alone hides the flash button, while {OFF, TORCH} shows it.
     */
    private void updateFlashVisibility() {
        if (flashModes.size() <= 1 ) {
            flashButtonContainer.setVisibility(GONE);
        } else {
            flashButtonContainer.setVisibility(VISIBLE);
        }
    }

    /**
     * Every attach starts in picture mode and maps pinch to zoom, tap to focus with a marker, and
     * vertical scroll to exposure.
     */
    private void configureCamera() {
        cameraView.setSessionType(SessionType.PICTURE);
        cameraView.mapGesture(Gesture.PINCH, GestureAction.ZOOM);
        cameraView.mapGesture(Gesture.TAP, GestureAction.FOCUS_WITH_MARKER);
        cameraView.mapGesture(Gesture.SCROLL_VERTICAL, GestureAction.EXPOSURE_CORRECTION);
    }

    /**
     * Any facing other than FRONT shows the back-camera icon.
     */
    private void updateFacingIcon() {
        if (cameraView.getFacing() == Facing.FRONT){
            facingButton.setImageResource(R.drawable.keyboard_camera_front);
        }else{
            facingButton.setImageResource(R.drawable.keyboard_camera_back);
        }
    }

    /**
     * Sets the flash icon from the camera's current flash value; a value outside these four leaves
     * the icon unchanged.
     */
    private void updateFlashIcon() {
        if (cameraView.getFlash() == Flash.OFF) {
            flashButton.setImageResource(R.drawable.keyboard_camera_flash_off);
        } else if (cameraView.getFlash() == Flash.AUTO) {
            flashButton.setImageResource(R.drawable.keyboard_camera_flash_auto);
        } else if (cameraView.getFlash() == Flash.ON) {
            flashButton.setImageResource(R.drawable.keyboard_camera_flash_on);
        } else if (cameraView.getFlash() == Flash.TORCH) {
            flashButton.setImageResource(R.drawable.keyboard_camera_flash_torch);
        }
    }

    /**
     * Only ON and OFF have icons; any other HDR value keeps the current icon.
     */
    private void updateHdrIcon() {
        if (cameraView.getHdr() == Hdr.ON) {
            hdrButton.setImageResource(R.drawable.keyboard_camera_hdr_on);
        } else if (cameraView.getHdr() == Hdr.OFF) {
            hdrButton.setImageResource(R.drawable.keyboard_camera_hdr_off);
        }
    }

    /**
     * Sets the white-balance icon; only the five cycled values have icons.
     */
    private void updateWhiteBalanceIcon() {
        if (cameraView.getWhiteBalance() == WhiteBalance.AUTO) {
            whiteBalanceButton.setImageResource(R.drawable.keyboard_camera_wb_auto);
        } else if (cameraView.getWhiteBalance() == WhiteBalance.CLOUDY) {
            whiteBalanceButton.setImageResource(R.drawable.keyboard_camera_wb_cloudy);
        } else if (cameraView.getWhiteBalance() == WhiteBalance.DAYLIGHT) {
            whiteBalanceButton.setImageResource(R.drawable.keyboard_camera_wb_daylight);
        } else if (cameraView.getWhiteBalance() == WhiteBalance.FLUORESCENT) {
            whiteBalanceButton.setImageResource(R.drawable.keyboard_camera_wb_fluorescent);
        } else if (cameraView.getWhiteBalance() == WhiteBalance.INCANDESCENT) {
            whiteBalanceButton.setImageResource(R.drawable.keyboard_camera_wb_incandescent);
        }
    }

    // Counts the progress bar down every 10 ms while a video is being recorded
    private void startProgressTimer() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // The countdown runs only while cameraView.isCapturingVideo() is true. Once it turns false, the
                // else branch restores the idle state, the same way onVideoTaken does.
                if(cameraView.isCapturingVideo()) {
                    // One tick per run: starting from 3000, the bar reaches 0 after 3000 runs,
                    // about 30 seconds, at which point the timer stops the recording itself.
                    captureProgress.setProgress(captureProgress.getProgress() - 1);
                    if (captureProgress.getProgress() > 0) {
                        startProgressTimer();
                    } else {
                        // No new timer is posted here; the recording ends and onVideoTaken
                        // restores the idle state.
                        cameraView.stopCapturingVideo();
                    }

                }else{
                    updateCaptureIcon();
                    stopPending = false;
                    captureProgress.setVisibility(INVISIBLE);
                    modeSelector.setLocked(false);
                }
            }
        }, 10);
    }

    /**
     * Handles the capture button: the first tap starts a photo or a video, and a later tap during
     * a video stops it, subject to the 3-second minimum.
     */
    private boolean onCaptureTouch(View view, MotionEvent motionEvent) {
        handleTouchAnimation(view, motionEvent);
        // Acting on ACTION_UP means a capture fires on release, after the press animation.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP && !capturing) {

            // The flag is set before starting so that the next tap goes to the stop branch instead
            // of starting a second capture.
            capturing = true;

            // Locking the selector prevents a PHOTO/VIDEO switch while a capture is in progress;
            // onPictureTaken, onVideoTaken or the countdown unlock it.
            modeSelector.setLocked(true);

            if (cameraView.getSessionType() == SessionType.PICTURE) {
                // On API 23 and above capturePicture() is used for photos, and captureSnapshot() is
                // used below that.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    cameraView.capturePicture();
                } else {
                    cameraView.captureSnapshot();
                }
            } else {
                if (cameraView.getSessionType() == SessionType.VIDEO) {

                    // The bar is refilled to 3000 on each recording, so every clip gets the full
                    // 30-second countdown.
                    captureButton.setImageResource(R.drawable.keyboard_camera_button_video_capturing);
                    captureProgress.setMax(3000);
                    captureProgress.setProgress(3000);
                    captureProgress.setVisibility(VISIBLE);

                    // Stored before recording starts so the stop branch can measure elapsed time.
                    recordStartTime = System.currentTimeMillis();
                    // The clip is written to the app's public directory as video_ followed by a
                    // timestamp and .mp4.
                    cameraView.startCapturingVideo(new File(AppPrefs.getInstance().getPublicDirectory() + File.separator + "video_" + DeviceUtils.getTimestamp() + ".mp4"));

                    // The countdown must start after recording begins, because its first run
                    // checks isCapturingVideo() and would otherwise take the idle branch.
                    startProgressTimer();

                }
            }

        } else if(motionEvent.getAction() == MotionEvent.ACTION_UP && capturing) {


            // This only applies while a video is running and no delayed stop is queued; during a
            // photo this branch does nothing.
            if(!stopPending && cameraView.isCapturingVideo()) {

                // Elapsed recording time in milliseconds, compared against the 3000 ms minimum.
                long diff = System.currentTimeMillis() - recordStartTime;

                // A recording is kept running until it is at least 3 seconds long
                if (diff >= 3000) {
                    captureButton.setImageResource(R.drawable.keyboard_camera_button_video);
                    captureProgress.setVisibility(INVISIBLE);
                    cameraView.stopCapturingVideo();
                } else {
                    if(!stopPending) {
                        stopPending = true;
                        // The stop is deferred by the remaining time: a tap 1200 ms in gives diff
                        // 1200, so the recording stops 1800 ms later, at 3 seconds.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                captureButton.setImageResource(R.drawable.keyboard_camera_button_video);
                                captureProgress.setVisibility(INVISIBLE);
                                cameraView.stopCapturingVideo();
                            }
                        }, (3000-diff));
                    }
                }

            }

        }
        // Always consumes the event so the button keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * Toggles the settings panel on each release and logs the tap, labeled by the current session
     * type.
     */
    private boolean onSettingsTouch(View view, MotionEvent motionEvent) {
        handleTouchAnimation(view, motionEvent);
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            if(settingsContainer.getVisibility() == GONE){
                settingsContainer.setVisibility(VISIBLE);
            }else{
                settingsContainer.setVisibility(GONE);
            }

            if(cameraView.getSessionType() == SessionType.PICTURE) {
                // The timestamp is passed in whole seconds, as milliseconds divided by 1000.
                EventTracker.getInstance().logEventAt("Keyboard camera screen", "Camera settings tapped", "image_mode_settings_tapped", "", System.currentTimeMillis() / 1000L, Constants.StepCount.THREE);
            }else{
                EventTracker.getInstance().logEventAt("Keyboard camera screen", "Camera settings tapped", "video_mode_settings_tapped", "", System.currentTimeMillis() / 1000L, Constants.StepCount.THREE);
            }
        }
        return true;
    }

    /**
     * Switches between front and back cameras when the device supports the other side, then uses
     * the focus indicator fade to time the end of the switch.
     */
    private boolean onFacingTouch(View view, MotionEvent motionEvent) {
        handleTouchAnimation(view, motionEvent);
        // A tap during a switch is ignored until showFocusIndicator's fade-out clears
        // switchInProgress.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP
            && !switchInProgress) {

            // With only one facing supported neither branch runs, but the focus indicator still
            // shows.
            if(cameraView.getFacing() == Facing.FRONT
                    && facingModes.contains(Facing.BACK)) {
                switchInProgress = true;
                modeSelector.setLocked(true);
                cameraView.setFacing(Facing.BACK);
                setIconWithAnimation(facingButton, R.drawable.keyboard_camera_back);
                EventTracker.getInstance().logEventAt("Keyboard camera screen", "Camera switched", "camera_switched", "back", System.currentTimeMillis() / 1000L, Constants.StepCount.THREE);
            }else if(cameraView.getFacing() == Facing.BACK
                    && facingModes.contains(Facing.FRONT)) {
                switchInProgress = true;
                modeSelector.setLocked(true);
                cameraView.setFacing(Facing.FRONT);
                setIconWithAnimation(facingButton, R.drawable.keyboard_camera_front);
                EventTracker.getInstance().logEventAt("Keyboard camera screen", "Camera switched", "camera_switched", "front", System.currentTimeMillis() / 1000L, Constants.StepCount.THREE);
            }

            // This runs even when no switch happened, and its final callback clears
            // switchInProgress and unlocks the mode selector about 1 second later.
            showFocusIndicator();
        }
        return true;
    }

    /**
     * Toggles HDR between OFF and ON, and only toward a value the device listed.
     */
    private boolean onHdrTouch(View view, MotionEvent motionEvent) {
        handleTouchAnimation(view, motionEvent);
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            if (cameraView.getHdr() == Hdr.OFF) {
                if (hdrModes.contains(Hdr.ON)) {
                    cameraView.setHdr(Hdr.ON);
                    setIconWithAnimation((ImageView) view, R.drawable.keyboard_camera_hdr_on);
                }
            } else if (cameraView.getHdr() == Hdr.ON
                    && hdrModes.contains(Hdr.OFF)) {
                cameraView.setHdr(Hdr.OFF);
                setIconWithAnimation((ImageView) view, R.drawable.keyboard_camera_hdr_off);
            }

        }
        return true;
    }

    /**
     * Toggles between no grid and a 3x3 grid; any grid other than OFF counts as on and is turned
     * off.
     */
    private boolean onGridTouch(View view, MotionEvent motionEvent) {
        handleTouchAnimation(view, motionEvent);
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            if (cameraView.getGrid() == Grid.OFF) {
                cameraView.setGrid(Grid.DRAW_3X3);
                setIconWithAnimation((ImageView) view, R.drawable.keyboard_camera_grid_on);
            } else  {
                cameraView.setGrid(Grid.OFF);
                setIconWithAnimation((ImageView) view, R.drawable.keyboard_camera_grid_off);
            }

        }
        return true;
    }

    /**
     * Steps the flash in the cycle OFF, AUTO, ON, TORCH, then back to OFF, skipping modes the
     * device lacks. For example, with {OFF, ON, TORCH} a tap from OFF goes to ON, and from TORCH
     * back to OFF.
     */
    private boolean onFlashTouch(View view, MotionEvent motionEvent) {
        handleTouchAnimation(view, motionEvent);
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {

            // Each branch tries the next modes in cycle order and takes the first one supported;
            // if none is supported, the flash and icon stay unchanged.
            if (cameraView.getFlash() == Flash.OFF){
                if(flashModes.contains(Flash.AUTO)) {
                    cameraView.setFlash(Flash.AUTO);
                    setIconWithAnimation((ImageView) view, R.drawable.keyboard_camera_flash_auto);
                }else if(flashModes.contains(Flash.ON)){
                    cameraView.setFlash(Flash.ON);
                    setIconWithAnimation((ImageView) view, R.drawable.keyboard_camera_flash_on);
                }else if(flashModes.contains(Flash.TORCH)){
                    cameraView.setFlash(Flash.TORCH);
                    setIconWithAnimation((ImageView) view, R.drawable.keyboard_camera_flash_torch);
                }
            }else if (cameraView.getFlash() == Flash.AUTO){
                if(flashModes.contains(Flash.ON)) {
                    cameraView.setFlash(Flash.ON);
                    setIconWithAnimation((ImageView) view, R.drawable.keyboard_camera_flash_on);
                }else if(flashModes.contains(Flash.TORCH)){
                    cameraView.setFlash(Flash.TORCH);
                    setIconWithAnimation((ImageView) view, R.drawable.keyboard_camera_flash_torch);
                }else if(flashModes.contains(Flash.OFF)){
                    cameraView.setFlash(Flash.OFF);
                    setIconWithAnimation((ImageView) view, R.drawable.keyboard_camera_flash_off);
                }
            }else if (cameraView.getFlash() == Flash.ON){
                if(flashModes.contains(Flash.TORCH)) {
                    cameraView.setFlash(Flash.TORCH);
                    setIconWithAnimation((ImageView) view, R.drawable.keyboard_camera_flash_torch);
                }else if(flashModes.contains(Flash.OFF)){
                    cameraView.setFlash(Flash.OFF);
                    setIconWithAnimation((ImageView) view, R.drawable.keyboard_camera_flash_off);
                }else if(flashModes.contains(Flash.AUTO)){
                    cameraView.setFlash(Flash.AUTO);
                    setIconWithAnimation((ImageView) view, R.drawable.keyboard_camera_flash_auto);
                }
            }else if (cameraView.getFlash() == Flash.TORCH){
                if(flashModes.contains(Flash.OFF)) {
                    cameraView.setFlash(Flash.OFF);
                    setIconWithAnimation((ImageView) view, R.drawable.keyboard_camera_flash_off);
                }else if(flashModes.contains(Flash.AUTO)){
                    cameraView.setFlash(Flash.AUTO);
                    setIconWithAnimation((ImageView) view, R.drawable.keyboard_camera_flash_auto);
                }else if(flashModes.contains(Flash.ON)){
                    cameraView.setFlash(Flash.ON);
                    setIconWithAnimation((ImageView) view, R.drawable.keyboard_camera_flash_on);
                }
            }
        }
        return true;
    }

    /**
     * Steps white balance in the cycle AUTO, INCANDESCENT, FLUORESCENT, DAYLIGHT, CLOUDY, then
     * back to AUTO, skipping unsupported values. For example, with {AUTO, DAYLIGHT, CLOUDY}, a tap
     * from AUTO goes to DAYLIGHT.
     */
    private boolean onWhiteBalanceTouch(View view, MotionEvent motionEvent) {
        handleTouchAnimation(view, motionEvent);
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            // As with flash, each branch lists the remaining values in cycle order, so a missing
            // value is skipped, never landed on.
            if (cameraView.getWhiteBalance() == WhiteBalance.AUTO) {
                if (whiteBalanceModes.contains(WhiteBalance.INCANDESCENT)) {
                    cameraView.setWhiteBalance(WhiteBalance.INCANDESCENT);
                    setIconWithAnimation((ImageView) view, R.drawable.keyboard_camera_wb_incandescent);
                } else if (whiteBalanceModes.contains(WhiteBalance.FLUORESCENT)) {
                    cameraView.setWhiteBalance(WhiteBalance.FLUORESCENT);
                    setIconWithAnimation((ImageView) view, R.drawable.keyboard_camera_wb_fluorescent);
                } else if (whiteBalanceModes.contains(WhiteBalance.DAYLIGHT)) {
                    cameraView.setWhiteBalance(WhiteBalance.DAYLIGHT);
                    setIconWithAnimation((ImageView) view, R.drawable.keyboard_camera_wb_daylight);
                } else if (whiteBalanceModes.contains(WhiteBalance.CLOUDY)) {
                    cameraView.setWhiteBalance(WhiteBalance.CLOUDY);
                    setIconWithAnimation((ImageView) view, R.drawable.keyboard_camera_wb_cloudy);
                }
            }else if (cameraView.getWhiteBalance() == WhiteBalance.INCANDESCENT){
                if (whiteBalanceModes.contains(WhiteBalance.FLUORESCENT)) {
                    cameraView.setWhiteBalance(WhiteBalance.FLUORESCENT);
                    setIconWithAnimation((ImageView) view, R.drawable.keyboard_camera_wb_fluorescent);
                } else if (whiteBalanceModes.contains(WhiteBalance.DAYLIGHT)) {
                    cameraView.setWhiteBalance(WhiteBalance.DAYLIGHT);
                    setIconWithAnimation((ImageView) view, R.drawable.keyboard_camera_wb_daylight);
                } else if (whiteBalanceModes.contains(WhiteBalance.CLOUDY)) {
                    cameraView.setWhiteBalance(WhiteBalance.CLOUDY);
                    setIconWithAnimation((ImageView) view, R.drawable.keyboard_camera_wb_cloudy);
                } else if (whiteBalanceModes.contains(WhiteBalance.AUTO)) {
                    cameraView.setWhiteBalance(WhiteBalance.AUTO);
                    setIconWithAnimation((ImageView) view, R.drawable.keyboard_camera_wb_auto);
                }
            }else if (cameraView.getWhiteBalance() == WhiteBalance.FLUORESCENT){
                if (whiteBalanceModes.contains(WhiteBalance.DAYLIGHT)) {
                    cameraView.setWhiteBalance(WhiteBalance.DAYLIGHT);
                    setIconWithAnimation((ImageView) view, R.drawable.keyboard_camera_wb_daylight);
                } else if (whiteBalanceModes.contains(WhiteBalance.CLOUDY)) {
                    cameraView.setWhiteBalance(WhiteBalance.CLOUDY);
                    setIconWithAnimation((ImageView) view, R.drawable.keyboard_camera_wb_cloudy);
                }  else if (whiteBalanceModes.contains(WhiteBalance.AUTO)) {
                    cameraView.setWhiteBalance(WhiteBalance.AUTO);
                    setIconWithAnimation((ImageView) view, R.drawable.keyboard_camera_wb_auto);
                } else if (whiteBalanceModes.contains(WhiteBalance.INCANDESCENT)) {
                    cameraView.setWhiteBalance(WhiteBalance.INCANDESCENT);
                    setIconWithAnimation((ImageView) view, R.drawable.keyboard_camera_wb_incandescent);
                }
            }else if (cameraView.getWhiteBalance() == WhiteBalance.DAYLIGHT){
                if (whiteBalanceModes.contains(WhiteBalance.CLOUDY)) {
                    cameraView.setWhiteBalance(WhiteBalance.CLOUDY);
                    setIconWithAnimation((ImageView) view, R.drawable.keyboard_camera_wb_cloudy);
                } else if (whiteBalanceModes.contains(WhiteBalance.AUTO)) {
                    cameraView.setWhiteBalance(WhiteBalance.AUTO);
                    setIconWithAnimation((ImageView) view, R.drawable.keyboard_camera_wb_auto);
                } else if (whiteBalanceModes.contains(WhiteBalance.INCANDESCENT)) {
                    cameraView.setWhiteBalance(WhiteBalance.INCANDESCENT);
                    setIconWithAnimation((ImageView) view, R.drawable.keyboard_camera_wb_incandescent);
                } else if (whiteBalanceModes.contains(WhiteBalance.FLUORESCENT)) {
                    cameraView.setWhiteBalance(WhiteBalance.FLUORESCENT);
                    setIconWithAnimation((ImageView) view, R.drawable.keyboard_camera_wb_fluorescent);
                }
            }else if (cameraView.getWhiteBalance() == WhiteBalance.CLOUDY) {
                if (whiteBalanceModes.contains(WhiteBalance.AUTO)) {
                    cameraView.setWhiteBalance(WhiteBalance.AUTO);
                    setIconWithAnimation((ImageView) view, R.drawable.keyboard_camera_wb_auto);
                } else if (whiteBalanceModes.contains(WhiteBalance.INCANDESCENT)) {
                    cameraView.setWhiteBalance(WhiteBalance.INCANDESCENT);
                    setIconWithAnimation((ImageView) view, R.drawable.keyboard_camera_wb_incandescent);
                } else if (whiteBalanceModes.contains(WhiteBalance.FLUORESCENT)) {
                    cameraView.setWhiteBalance(WhiteBalance.FLUORESCENT);
                    setIconWithAnimation((ImageView) view, R.drawable.keyboard_camera_wb_fluorescent);
                } else if (whiteBalanceModes.contains(WhiteBalance.DAYLIGHT)) {
                    cameraView.setWhiteBalance(WhiteBalance.DAYLIGHT);
                    setIconWithAnimation((ImageView) view, R.drawable.keyboard_camera_wb_daylight);
                }
            }
        }
        return true;
    }

    /**
     * Shrinks the button on press and restores it on release; other actions such as MOVE leave the
     * scale as it is.
     */
    private void handleTouchAnimation(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            animatePress(view);
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            animateRelease(view);
        }
    }

    /**
     * Scales the view down to 80% over 300 ms; the overshoot interpolator makes it dip briefly
     * past the target before settling.
     */
    private void animatePress(View view) {
        view.animate()
                .scaleX(0.8f)
                .scaleY(0.8f)
                .setDuration(300)
                .setInterpolator(new OvershootInterpolator())
                .start();
    }

    /**
     * Returns the view to full size with the same timing and overshoot as the press.
     */
    private void animateRelease(View view) {
        view.animate()
                .scaleX(1.0f)
                .scaleY(1.0f)
                .setDuration(300)
                .setInterpolator(new OvershootInterpolator())
                .start();
    }

    /**
     * The rotation is reset to 0 first so every spin ends back upright, even if an earlier spin
     * was interrupted.
     */
    private void animateRotate(View view) {
        view.setRotation(0);
        view.animate()
                .rotationBy(360f)
                .setDuration(400)
                .setInterpolator(new OvershootInterpolator())
                .start();
    }

    /**
     * Fades the indicator in over 100 ms, holds it 800 ms, then fades it out over 100 ms, about 1
     * second in all. The end of the fade-out is what finishes a facing or mode switch.
     */
    private void showFocusIndicator() {
        // The indicator starts transparent so the fade-in begins from nothing, even if a previous
        // fade was cut short.
        focusIndicator.setAlpha(0);
        focusIndicator.setVisibility(VISIBLE);
        focusIndicator.animate()
                .alpha(1f)
                .setStartDelay(0)
                .setDuration(100)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The fade-out is chained from the end of the fade-in, so the 800 ms hold
                        // is counted from when the indicator is fully visible.
                        focusIndicator.animate()
                                .alpha(0f)
                                .setStartDelay(800)
                                .setDuration(100)
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        // Clearing the switch flag and the lock here ties the end
                                        // of a switch to the animation, not to any camera
                                        // callback.
                                        focusIndicator.setVisibility(GONE);
                                        switchInProgress = false;
                                        modeSelector.setLocked(false);
                                    }
                                })
                                .start();
                    }
                })
                .start();
    }

    /**
     * Spins the button and swaps its icon partway through: the new icon appears 120 ms into the
     * 400 ms rotation.
     */
    private void setIconWithAnimation(final ImageView imageView, final int iconRes) {
        animateRotate(imageView);
        imageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                imageView.setImageResource(iconRes);
            }
        }, 120);
    }

    /**
     * Binding happens on attach instead of in the constructor, because the camera and indicator
     * are looked up in the whole window's view tree.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // If the id is missing or names something other than a CameraView, cameraView stays
        // unbound.
        if(cameraViewId != -1) {
            View view = getRootView().findViewById(cameraViewId);
            if(view instanceof CameraView) {
                cameraView = (CameraView) view;
                configureCamera();
                attachCameraListener();
                // Icons are set from the camera's current values at once, before onCameraOpened
                // delivers the supported modes.
                updateFacingIcon();
                updateFlashIcon();
                updateHdrIcon();
                updateWhiteBalanceIcon();
            }
        }

        // The indicator is replaced only when the id resolves to a view; otherwise any earlier
        // reference is kept.
        if(focusIndicatorId != -1) {
            View indicator = getRootView().findViewById(focusIndicatorId);
            if(indicator != null) {
                focusIndicator = indicator;
            }
        }
    }

    /**
     * Called by the mode selector. Either mode locks the selector and marks a switch in progress
     * until the focus indicator fade completes about 1 second later.
     */
    @Override
    public void onModeSelected(String mode) {
        // Only the exact strings PHOTO and VIDEO are acted on; any other mode string does nothing.
        if(mode.equals("PHOTO")) {
            switchInProgress = true;
            modeSelector.setLocked(true);
            EventTracker.getInstance().logEventAt("Keyboard camera screen", "Mode selected", "image_mode_selected", "", System.currentTimeMillis() / 1000L, Constants.StepCount.THREE);
            showFocusIndicator();
            // The session type is changed after the indicator starts, so the indicator shows while
            // the camera switches, and the capture icon is then updated to match the new type.
            cameraView.setSessionType(SessionType.PICTURE);
            updateCaptureIcon();
        }else if(mode.equals("VIDEO")){
            switchInProgress = true;
            modeSelector.setLocked(true);
            EventTracker.getInstance().logEventAt("Keyboard camera screen", "Mode selected", "video_mode_selected", "", System.currentTimeMillis() / 1000L, Constants.StepCount.THREE);
            showFocusIndicator();
            cameraView.setSessionType(SessionType.VIDEO);
            updateCaptureIcon();
        }
    }
}
