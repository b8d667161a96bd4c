/*
 * Runs a camera screen that captures a photo on tap or a video on long press, previews the result,
 * then shares it to another app and saves a copy to a public directory. initViews runs from every
 * onStart: it wires the buttons, builds a main-thread Handler and two CameraHost instances (the
 * first set to the front camera), starts the preview and checks camera permission. Captures finish
 * asynchronously: the photo callback and the file-close watcher for a recording each post a Bundle
 * flag to the handler, which switches between the captured and the reset layouts and re-enables
 * the controls. The flags isFrontCamera, isFullMode, isRecording and sendAsImage pick the host,
 * the analytics label and the share type. On destroy it releases everything and broadcasts an
 * intent carrying the caller's field_id.
 */
package hindi.keyboard.hindi.stickers.app.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.FileObserver;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.commonsware.cwac.camera.CameraView;
import com.commonsware.cwac.camera.PictureTransaction;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.analytics.KeyboardThemeManager;
import hindi.keyboard.hindi.stickers.app.custom.CameraHost;
import hindi.keyboard.hindi.stickers.app.model.Theme;
import hindi.keyboard.hindi.stickers.app.prefs.AppPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.util.Constants.StepCount;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.DeviceUtils;
import hindi.keyboard.hindi.stickers.app.util.FileCloseWatcher;
import hindi.keyboard.hindi.stickers.app.util.MediaSaver;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class BobbleCameraActivity extends AppCompatActivity implements
        View.OnClickListener, View.OnLongClickListener, FileCloseWatcher.CloseListener {

    /**
     * Recording limit in milliseconds for the countdown timer: 600000 ms is 10 minutes, ticking
     * once per 1000 ms.
     */
    private final int maxRecordDuration = 600000;
    private CameraView cameraView;
    private ImageButton sendMediaButton;
    private ImageButton rearCameraButton, frontCameraButton;
    private ImageButton collapseScreenButton, expandScreenButton;
    private ImageButton takePictureButton;
    private ImageButton stopVideoButton, backButton;
    private ImageButton playButton;
    private ImageView picturePreview, sendPictureView;
    private ImageView photoCameraIcon;
    private TextView cameraInstruction;
    private AudioManager audioManager;
    private CountDownTimer recordTimer;
    private FileCloseWatcher fileObserver;
    private RelativeLayout progressView;
    private TextView videoTimerView;
    private Handler handler;
    private RelativeLayout permissionLayout;
    private ArrayList<String> permissionRequests = new ArrayList<>();
    private Button turnOnButton;
    private boolean cameraPermissionGranted = true;
    private AppPreferences appSettings;
    private String shareTitle;
    private Context appContext;
    private MediaRecorder mediaRecorder;
    private Bitmap capturedBitmap;
    private boolean isVideoEnabled = true;
    private FrameLayout cameraContainer;
    /**
     * Evaluated once when the activity object is constructed. startCamera reads it to choose
     * between the front-facing primary host and the secondary host.
     */
    private boolean hasMultipleCameras = Camera.getNumberOfCameras() > 1;
    /**
     * Starts true to match startCamera, which opens the front-configured primary host when more
     * than one camera exists.
     */
    private boolean isFrontCamera = true;
    private boolean isFullMode = false;
    private boolean isRecording = false;
    /**
     * True after a photo is taken and false once recording starts or the UI resets; the send
     * button uses it to choose image or video sharing.
     */
    private boolean sendAsImage = false;
    private String videoPath;
    private int previewWidth, previewHeight;
    private int statusBarHeight;
    CameraHost primaryCameraHost;
    CameraHost secondaryCameraHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_camera_keyboard);
        appContext = getApplicationContext();
        audioManager = (AudioManager) appContext.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Runs on every start, not only the first, so each return to this screen builds a new handler,
     * timer, camera hosts and preview in initViews.
     */
    @Override
    protected void onStart() {
        super.onStart();
        DeviceUtils.toggleKeyboard(getApplicationContext());
        initViews();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only the preview is detached here; buttons, handler and timer stay alive until
        // onDestroy.
        releaseCameraView();
    }

    public void bringKeyboardCameraToFront(View view) {
    }

    public void initViews() {
        statusBarHeight = getStatusBarHeight();
        cameraContainer = (FrameLayout) findViewById(R.id.camera_preview);
        progressView = (RelativeLayout) findViewById(R.id.progress_view);
        turnOnButton = (Button) findViewById(R.id.button_turn_on);
        turnOnButton.setOnClickListener(this);
        permissionLayout = (RelativeLayout) findViewById(R.id.permission_layout);
        picturePreview = (ImageView) findViewById(R.id.iv_picture_preview);
        cameraInstruction = (TextView) findViewById(R.id.tv_camera_instruction);
        sendPictureView = (ImageView) findViewById(R.id.iv_send_picture);
        videoTimerView = (TextView) findViewById(R.id.tv_video_timer);
        photoCameraIcon = (ImageView) findViewById(R.id.iv_photo_camera);
        sendMediaButton = (ImageButton) findViewById(R.id.send_media_file_button);
        sendMediaButton.setOnClickListener(this);
        rearCameraButton = (ImageButton) findViewById(R.id.rear_camera_button);
        rearCameraButton.setOnClickListener(this);
        frontCameraButton = (ImageButton) findViewById(R.id.front_camera_button);
        frontCameraButton.setOnClickListener(this);
        collapseScreenButton = (ImageButton) findViewById(R.id.collapse_screen_button);
        collapseScreenButton.setOnClickListener(this);
        expandScreenButton = (ImageButton) findViewById(R.id.expand_screen_button);
        expandScreenButton.setOnClickListener(this);
        takePictureButton = (ImageButton) findViewById(R.id.take_picture_button);
        takePictureButton.setOnClickListener(this);
        takePictureButton.setOnLongClickListener(this);
        stopVideoButton = (ImageButton) findViewById(R.id.stop_video_button);
        stopVideoButton.setOnClickListener(this);
        playButton = (ImageButton) findViewById(R.id.image_button_play);
        playButton.setOnClickListener(this);
        backButton = (ImageButton) findViewById(R.id.button_back);
        backButton.setOnClickListener(this);
        recordTimer = createRecordTimer();
        appSettings = BobbleApp.getInstance().getSettings();
        // Created on the main thread from onStart, so messages posted from capture callbacks are
        // handled on the UI thread. A true "is_image_captured" shows the photo preview, a true
        // "is_video_saved" goes to onVideoReady, and any other message, including a capture that
        // produced no bitmap, resets the UI.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                if (bundle.getBoolean("is_image_captured", false)) {
                    showCapturedUi(true);
                    showCapturedImage();
                } else if (bundle.getBoolean("is_video_saved", false)) {
                    onVideoReady();
                } else {
                    resetUi();
                }
                // Reached on every message, so controls disabled before a capture are re-enabled
                // whatever the outcome.
                hideProgress();
                enableControls();
                super.handleMessage(msg);
            }
        };
        // captureCallback is a field initializer, so it is already set when onStart reaches this
        // line even though it is declared further down.
        primaryCameraHost = new CameraHost(appContext, captureCallback);
        primaryCameraHost.setUseFrontCamera(true);
        secondaryCameraHost = new CameraHost(appContext, captureCallback);
        // The preview starts before the permission check; when permission is missing,
        // checkCameraPermission shows the permission layout.
        startCamera();
        checkCameraPermission();
        applyTheme();
    }

    /**
     * Does nothing when no theme is set. Otherwise the theme's bar colour string colours the
     * turn-on button and camera icon, and the button text is white on a dark theme and black on a
     * light one.
     */
    private void applyTheme() {
        Theme currentTheme = KeyboardThemeManager.getInstance().getTheme();
        if (currentTheme != null) {
            turnOnButton.setBackgroundColor(Color.parseColor(currentTheme.getBobbleBar()));
            photoCameraIcon.setBackgroundColor(Color.parseColor(currentTheme.getBobbleBar()));
            if (!currentTheme.isLightTheme()) {
                turnOnButton.setTextColor(ContextCompat.getColor(appContext, R.color.white));
            } else {
                turnOnButton.setTextColor(ContextCompat.getColor(appContext, R.color.black));
            }
        }
    }

    /**
     * While permission is missing, CAMERA is appended to permissionRequests, the list later sent
     * to PermissionCheckerActivity, and the permission layout is shown; otherwise the layout is
     * hidden.
     */
    private void checkCameraPermission() {
        if (ActivityCompat.checkSelfPermission(appContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissionRequests.add(Manifest.permission.CAMERA);
            cameraPermissionGranted = false;
        } else {
            cameraPermissionGranted = true;
        }
        if (!cameraPermissionGranted) {
            permissionLayout.setVisibility(View.VISIBLE);
        } else {
            permissionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only when the ringer is silent or vibrate. Android M and later get a mute adjustment on
     * the music stream, and older versions get a setStreamMute call on the ring stream.
     */
    private void muteShutterSound() {
        if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT
                || audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                audioManager.adjustSuggestedStreamVolume(AudioManager.ADJUST_MUTE, AudioManager.STREAM_MUSIC, 0);
            } else {
                audioManager.setStreamMute(AudioManager.STREAM_RING, false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // releaseRecorder inside uses cameraView, so it runs first, before that method nulls the
        // view.
        releaseResources();
        Intent intent = new Intent();
        intent.setAction("hindi.keyboard.hindi.stickers.app.Action.openKeyboard");
        if (getIntent() != null) {
            // Forwards the launching intent's field_id, or -1 when the extra is missing, in the
            // broadcast sent on the next line.
            intent.putExtra("field_id", getIntent().getIntExtra("field_id", -1));
        }
        sendBroadcast(intent);
    }

    public void releaseResources() {
        releaseRecorder();
        muteShutterSound();
        if (cameraView != null) {
            cameraView.onPause();
            cameraView.removeAllViews();
            cameraView = null;
        }

        takePictureButton.setImageBitmap(null);
        takePictureButton = null;
        appContext = null;
        cameraContainer = null;
        progressView = null;
        takePictureButton = null;
        stopVideoButton = null;
        rearCameraButton = null;
        frontCameraButton = null;
        collapseScreenButton = null;
        expandScreenButton = null;
        sendMediaButton = null;
        sendPictureView = null;
        backButton = null;
        picturePreview = null;
        photoCameraIcon = null;
        capturedBitmap = null;
        cameraInstruction = null;
        audioManager = null;
        // Drops queued capture messages so a late photo or video result cannot reach views that
        // were just nulled.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        fileObserver = null;
        appSettings = null;
        // onFinish clears the timer text and cancels the countdown; it is called directly because
        // the timer may still be running.
        recordTimer.onFinish();
        recordTimer = null;
        videoTimerView = null;
        turnOnButton = null;
        permissionLayout.removeAllViews();
        permissionLayout = null;
        permissionRequests.clear();
        permissionRequests = null;
        shareTitle = null;
    }

    public void startCamera() {
        try {
            // With more than one camera the front-configured primary host is used; otherwise the
            // secondary host. A failure while opening only marks the camera as rear.
            if (hasMultipleCameras) {
                startPreview(primaryCameraHost);

            } else {
                startPreview(secondaryCameraHost);
            }
        } catch (Exception e) {
            isFrontCamera = false;
        }
    }

    /**
     * Tears down any current preview before adding the new one, so the container holds one
     * CameraView at a time. The host is set before onResume, which opens the camera.
     */
    private void startPreview(CameraHost cameraHost) {
        releaseCameraView();
        cameraView = new CameraView(appContext, true);
        cameraView.setHost(cameraHost);
        cameraView.onResume();
        cameraContainer.addView(cameraView);
    }

    /**
     * Exceptions are swallowed, which also covers the first call from startPreview, when
     * cameraView is still null.
     */
    private void releaseCameraView() {
        try {
            cameraView.onPause();
            cameraContainer.removeView(cameraView);
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.button_back:
                finish();
                break;
            // The first tap always goes to the permission screen. Later taps open the system app
            // settings when "show_rational_for_camera" is set, and otherwise ask again. Neither
            // preference is written in this class.
            case R.id.button_turn_on:
                if (appSettings.getPreferences().getBoolean("request_for_first_time", true)) {
                    requestCameraPermission();
                } else if (appSettings.getPreferences().getBoolean("show_rational_for_camera", false)) {
                    openAppSettings();
                } else {
                    requestCameraPermission();
                }
                break;
            case R.id.collapse_screen_button:
                showExpandButton();
                // isFullMode is cleared here, while the expand branch sets it inside
                // showCollapseButton.
                isFullMode = false;
                break;
            case R.id.expand_screen_button:
                showCollapseButton();
                break;
            case R.id.rear_camera_button:
                switchToRearCamera();
                break;
            case R.id.front_camera_button:
                switchToFrontCamera();
                break;
            case R.id.take_picture_button:
                // Controls stay disabled until the photo callback's message reaches the handler.
                disableControls();
                takePicture();
                logEvent("Media clicked", "image_clicked");
                break;
            case R.id.send_media_file_button:
                disableControls();
                if (sendAsImage) {
                    shareCapturedImage();
                } else {
                    shareRecordedVideo();
                }
                // Re-enabled right away because both share paths only start the share and save the
                // copy, without waiting for a result.
                enableControls();
                break;
            case R.id.stop_video_button:
                if (isRecording) {
                    isRecording = false;
                    disableControls();
                    showProgress();
                    // Watching starts before stopRecording so the close-after-write event that
                    // finishing the file produces is not missed. onFileClosed then makes the
                    // thumbnail and posts "is_video_saved".
                    fileObserver.startWatching();
                    try {
                        cameraView.stopRecording();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    recordTimer.onFinish();
                    // false keeps the picture preview hidden; the video's thumbnail arrives later
                    // through onFileClosed.
                    showCapturedUi(false);
                }
                break;

            case R.id.image_button_play:
                onVideoReady();
                hidePlayButton();
                break;

            default:
                break;
        }
    }

    /**
     * The fourth argument encodes screen mode and camera. For example, full mode with the front
     * camera gives "fullmode_front", and short mode with the rear camera gives "shortmode_back".
     * The timestamp is in seconds (milliseconds / 1000).
     */
    private void logEvent(String label, String action) {
        if (isFullMode && isFrontCamera) {
            EventTracker.getInstance().logEventAt("keyboard view", label, action, "fullmode_front", (System.currentTimeMillis() / 1000L), StepCount.THREE);
        } else if (!isFullMode && isFrontCamera) {
            EventTracker.getInstance().logEventAt("keyboard view", label, action, "shortmode_front", (System.currentTimeMillis() / 1000L), StepCount.THREE);
        } else if (isFullMode && !isFrontCamera) {
            EventTracker.getInstance().logEventAt("keyboard view", label, action, "fullmode_back", (System.currentTimeMillis() / 1000L), StepCount.THREE);
        } else {
            EventTracker.getInstance().logEventAt("keyboard view", label, action, "shortmode_back", (System.currentTimeMillis() / 1000L), StepCount.THREE);
        }

    }

    /**
     * Same mapping as the two-argument version, with "_" and the feature name appended. For
     * example, short mode, rear camera and feature "X" give "shortmode_back_X".
     */
    private void logEvent(String label, String action, String feature) {
        if (isFullMode && isFrontCamera) {
            EventTracker.getInstance().logEventAt("keyboard view", label, action, "fullmode_front _" + feature, (System.currentTimeMillis() / 1000L), StepCount.THREE);
        } else if (!isFullMode && isFrontCamera) {
            EventTracker.getInstance().logEventAt("keyboard view", label, action, "shortmode_front_" + feature, (System.currentTimeMillis() / 1000L), StepCount.THREE);
        } else if (isFullMode && !isFrontCamera) {
            EventTracker.getInstance().logEventAt("keyboard view", label, action, "fullmode_back_" + feature, (System.currentTimeMillis() / 1000L), StepCount.THREE);
        } else {
            EventTracker.getInstance().logEventAt("keyboard view", label, action, "shortmode_back_" + feature, (System.currentTimeMillis() / 1000L), StepCount.THREE);
        }
    }

    private void onVideoReady() {
    }

    private void hidePlayButton() {
        playButton.setVisibility(View.GONE);
    }

    /**
     * A missing bitmap, a null Uri or an empty Uri string shows the error toast. Otherwise the
     * image is shared, read back from that Uri and saved as a timestamped PNG in the public
     * directory with a media scan.
     */
    private void shareCapturedImage() {
        if (capturedBitmap == null) {
            showError();
            return;
        }
        Uri uri = AppUtils.bitmapToShareUri(capturedBitmap, appContext);
        if (uri != null && !uri.toString().isEmpty()) {
            AppUtils.shareMediaToApp(appContext, shareTitle, uri, "", "image/*");
            logEvent("Media shared", "image_shared", shareTitle);

            String imagePath = AppPrefs.getInstance().getPublicDirectory() + File.separator + "zephyr_img_" + DeviceUtils.getTimestamp() + ".png";
            Bitmap bitmap = null;
            try {
                bitmap = MediaStore.Images.Media.getBitmap(appContext.getContentResolver(), uri);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (bitmap != null) {
                MediaSaver.saveBitmapWithScan(bitmap, imagePath, appContext, true);
            }
            logEvent("Media shared", "image_shared", shareTitle);
        } else {
            showError();
        }
    }

    public void shareRecordedVideo() {
        // Wraps the recorded file in a content Uri from the app's FileProvider authority for the
        // receiving app, then copies the file to a timestamped MP4 in the public directory.
        Uri videoUri = FileProvider.getUriForFile(appContext, "hindi.keyboard.hindi.stickers.app.fileprovider", new File(videoPath));
        AppUtils.shareMediaToApp(appContext, shareTitle, videoUri, "", "video/*");
        String videoFilePath = AppPrefs.getInstance().getPublicDirectory() + File.separator + "zephyr_video_" + DeviceUtils.getTimestamp() + ".mp4";
        MediaSaver.saveVideoWithScan(videoFilePath, videoPath, appContext, true);
        logEvent("Media shared", "video_shared", shareTitle);
    }

    private void showError() {
        Toast.makeText(appContext, R.string.something_went_wrong_please_try_again, Toast.LENGTH_SHORT).show();
    }

    /**
     * Request code 0 is what onActivityResult checks. The extra carries the current
     * permissionRequests list: CAMERA from the permission check, or only RECORD_AUDIO after
     * requestRecordAudioPermission.
     */
    private void requestCameraPermission() {
        Intent permissionIntent = new Intent(appContext, PermissionCheckerActivity.class);
        permissionIntent.putStringArrayListExtra("request_permission", permissionRequests);
        startActivityForResult(permissionIntent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A granted result re-runs the full initViews, rebuilding the views, hosts and preview
        // with permission in place.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            cameraPermissionGranted = true;
            initViews();
        }
    }

    /**
     * Starts the system details screen for this package from the application context.
     * FLAG_ACTIVITY_NEW_TASK is needed because that context is not an activity.
     */
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + appContext.getPackageName()));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
    }

    private void showExpandButton() {
        expandScreenButton.setVisibility(View.VISIBLE);
        collapseScreenButton.setVisibility(View.GONE);
    }

    private void showCollapseButton() {
        expandScreenButton.setVisibility(View.GONE);
        collapseScreenButton.setVisibility(View.VISIBLE);
        isFullMode = true;
    }

    private void hideProgress() {
        progressView.setVisibility(View.GONE);
    }

    private void showProgress() {
        progressView.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing without a preview. The host matches the current camera, and front-camera shots
     * are mirrored. The bitmap returns through captureCallback, not a byte array.
     */
    private void takePicture() {
        if (cameraView != null) {
            sendAsImage = true;
            CameraHost cameraHost = (isFrontCamera) ? primaryCameraHost : secondaryCameraHost;
            PictureTransaction transaction = new PictureTransaction(cameraHost);
            transaction.needBitmap(true);
            transaction.needByteArray(false);
            if (isFrontCamera) {
                transaction.mirrorFFC(true);
            }
            transaction.pictureSize(previewWidth, previewHeight);
            cameraView.takePicture(transaction);
            // The name follows the pattern Photo_yyyyMMdd_HHmmss.jpg and is set on the host after
            // the capture is started.
            cameraHost.setPhotoFileName("Photo_" + new SimpleDateFormat("yyyyMMdd_HHmmss")
                    .format(new Date()) + ".jpg");

        }
    }

    public void pauseCamera() {
        cameraView.stopPreview();
    }

    public void resumeCamera() {
        cameraView.restartPreview();
    }

    /**
     * Clears the ImageView first so it no longer draws the bitmap, then recycles the bitmap. An
     * already recycled bitmap is left referenced.
     */
    private void clearPreview() {
        picturePreview.setImageBitmap(null);
        if (capturedBitmap != null && !capturedBitmap.isRecycled()) {
            capturedBitmap.recycle();
            capturedBitmap = null;
        }
    }

    private boolean isPreviewShown = false;
    /**
     * Runs when the host delivers the photo. A null bitmap posts a false "is_image_captured", so
     * the handler resets the UI instead of showing a preview.
     */
    CameraHost.PhotoSavedListener captureCallback = new CameraHost.PhotoSavedListener() {
        @Override
        public void onPhotoSaved(Bitmap bitmap) {
            capturedBitmap = bitmap;
            Message message = handler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_image_captured", capturedBitmap != null);
            message.setData(bundle);
            handler.sendMessage(message);
        }
    };

    /**
     * Returning true consumes the long press, so the normal click, which would take a photo, does
     * not follow it.
     */
    @Override
    public boolean onLongClick(View view) {
        try {
            if (isVideoEnabled) {
                if (isRecording) {
                    // A second long press while recording stops it directly, without starting the
                    // file watcher or ending the timer as the stop button does.
                    cameraView.stopRecording();
                } else {
                    // The path is fixed before recording starts so the watcher below can observe
                    // the same file.
                    videoPath = createVideoFile().toString();
                    cameraView.record();
                    sendAsImage = false;
                    prepareRecordingUi();
                    // Calls onFileClosed once the video file has been written and closed
                    fileObserver = new FileCloseWatcher(videoPath, FileObserver.CLOSE_WRITE, this);
                    recordTimer.start();
                    isRecording = true;

                    logEvent("Media clicked", "video_clicked");
                }
            } else {
                // When video is disabled, a long press asks for the microphone instead of
                // recording.
                requestRecordAudioPermission();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            // For errors other than IOException, the camera is released if the view still holds
            // one.
            if (cameraView.getCamera() != null) {
                cameraView.getCamera().release();
            }
        }
        return true;
    }

    /**
     * With "show_rational_for_record_audio" set, a toast is shown and app settings are opened.
     * Otherwise the request list is replaced with RECORD_AUDIO only and sent through the same
     * permission screen.
     */
    private void requestRecordAudioPermission() {
        if (appSettings.getPreferences().getBoolean("show_rational_for_record_audio", false)) {
            Toast.makeText(appContext, R.string.microphone_permission_toast_message, Toast.LENGTH_SHORT).show();
            openAppSettings();
        } else {
            permissionRequests.clear();
            permissionRequests.add(Manifest.permission.RECORD_AUDIO);
            requestCameraPermission();
        }

    }

    /**
     * Disables each of the eight capture and navigation buttons while a capture or share is in
     * progress; the play button is left alone.
     */
    public void disableControls() {
        sendMediaButton.setEnabled(false);
        rearCameraButton.setEnabled(false);
        frontCameraButton.setEnabled(false);
        collapseScreenButton.setEnabled(false);
        expandScreenButton.setEnabled(false);
        takePictureButton.setEnabled(false);
        stopVideoButton.setEnabled(false);
        backButton.setEnabled(false);
    }

    public void enableControls() {
        sendMediaButton.setEnabled(true);
        rearCameraButton.setEnabled(true);
        frontCameraButton.setEnabled(true);
        collapseScreenButton.setEnabled(true);
        expandScreenButton.setEnabled(true);
        takePictureButton.setEnabled(true);
        stopVideoButton.setEnabled(true);
        backButton.setEnabled(true);
    }

    /**
     * Hides the switch button for the other camera and whichever of expand or collapse is showing,
     * then swaps the shutter for the stop button and timer.
     */
    private void prepareRecordingUi() {
        if (isFrontCamera) {
            rearCameraButton.setVisibility(View.GONE);
        } else {
            frontCameraButton.setVisibility(View.GONE);
        }
        if (isFullMode) {
            collapseScreenButton.setVisibility(View.GONE);
        } else {
            expandScreenButton.setVisibility(View.GONE);
        }
        cameraInstruction.setVisibility(View.GONE);
        takePictureButton.setVisibility(View.GONE);
        stopVideoButton.setVisibility(View.VISIBLE);
        videoTimerView.setVisibility(View.VISIBLE);

    }

    /**
     * Decides which resize button to hide from the collapse button's current visibility, not from
     * isFullMode. isImage controls only whether the picture preview becomes visible.
     */
    private void showCapturedUi(boolean isImage) {
        isPreviewShown = true;
        if (isFrontCamera) {
            rearCameraButton.setVisibility(View.GONE);
        } else {
            frontCameraButton.setVisibility(View.GONE);
        }
        if (collapseScreenButton.getVisibility() == View.VISIBLE) {
            collapseScreenButton.setVisibility(View.GONE);
        } else {
            expandScreenButton.setVisibility(View.GONE);
        }
        takePictureButton.setVisibility(View.GONE);
        cameraInstruction.setVisibility(View.GONE);
        stopVideoButton.setVisibility(View.GONE);
        videoTimerView.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        sendMediaButton.setVisibility(View.VISIBLE);
        sendPictureView.setVisibility(View.VISIBLE);
        if (isImage) {
            picturePreview.setVisibility(View.VISIBLE);
        }
    }

    private void showCapturedImage() {
        if (capturedBitmap != null) {
            picturePreview.setImageBitmap(capturedBitmap);
        }
    }

    /**
     * Reverses showCapturedUi, frees the captured bitmap, and restarts the camera preview by
     * stopping it and starting it again.
     */
    private void resetUi() {
        isPreviewShown = false;
        if (isFrontCamera) {
            rearCameraButton.setVisibility(View.VISIBLE);
        } else {
            frontCameraButton.setVisibility(View.VISIBLE);
        }
        if (isFullMode) {
            collapseScreenButton.setVisibility(View.VISIBLE);
        } else {
            expandScreenButton.setVisibility(View.VISIBLE);
        }
        takePictureButton.setVisibility(View.VISIBLE);
        cameraInstruction.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.GONE);
        sendMediaButton.setVisibility(View.GONE);
        sendPictureView.setVisibility(View.GONE);
        stopVideoButton.setVisibility(View.GONE);
        videoTimerView.setVisibility(View.GONE);
        picturePreview.setVisibility(View.GONE);
        hidePlayButton();
        clearPreview();
        pauseCamera();
        resumeCamera();
        hideProgress();
        sendAsImage = false;
    }

    /**
     * i counts ticks and becomes m:ss with zero padding. For example, i = 5 shows "00:05", i = 75
     * gives minutes 1 and seconds 15 and shows "01:15", and i = 600 shows "10:00". The first tick
     * shows "00:00".
     */
    public CountDownTimer createRecordTimer() {
        CountDownTimer timer = new CountDownTimer(maxRecordDuration, 1000) {
            int seconds = 0;
            int minutes = 0;
            private int i = 0;

            @Override
            public void onTick(long millisUntilFinished) {
                seconds = i % 60;
                minutes = i / 60;
                i++;
                if (minutes < 10) {
                    if (seconds < 10) {
                        videoTimerView.setText("0" + minutes + ":" + "0" + seconds);
                    } else if (seconds >= 10) {
                        videoTimerView.setText("0" + minutes + ":" + seconds);
                    }
                } else if (minutes >= 10) {
                    if (seconds < 10) {
                        videoTimerView.setText(minutes + ":" + "0" + seconds);
                    } else if (seconds >= 10) {
                        videoTimerView.setText(minutes + ":" + seconds);
                    }
                }
            }

            @Override
            public void onFinish() {
                seconds = 0;
                minutes = 0;
                i = 0;
                videoTimerView.setText("");
                cancel();
            }
        };
        return timer;
    }

    private void switchToRearCamera() {
        // The preview is only rebuilt when one already exists, but the flag and buttons change
        // either way.
        if (cameraView != null && secondaryCameraHost != null) {
            startPreview(secondaryCameraHost);
        }
        isFrontCamera = false;
        rearCameraButton.setVisibility(View.GONE);
        frontCameraButton.setVisibility(View.VISIBLE);
    }

    private void switchToFrontCamera() {
        if (cameraView != null && primaryCameraHost != null) {
            startPreview(primaryCameraHost);
        }
        isFrontCamera = true;
        rearCameraButton.setVisibility(View.VISIBLE);
        frontCameraButton.setVisibility(View.GONE);
    }

    @Override
    public void onFileClosed() {
        fileObserver.stopWatching();
        capturedBitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
        Message message = handler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_video_saved", capturedBitmap != null);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * Runs only when a recorder exists. After the recorder is released, the camera is locked again
     * so the preview can use it.
     */
    private void releaseRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
            cameraView.getCamera().lock();
        }
    }

    /**
     * The file lives under the private directory in resources/sharevideo, named
     * VID_yyyyMMdd_HHmmss.mp4. Returns null when the directory cannot be created.
     */
    private File createVideoFile() {
        File sdir = new File(AppPrefs.getInstance().getPrivateDirectory() + File.separator + "resources" + File.separator + "sharevideo");
        if (!sdir.exists()) {
            if (!sdir.mkdirs()) {
                Log.d("KeyBoardCamera", "failed to create directory");
                return null;
            }
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(new Date());
        return new File(sdir.getPath() + File.separator
                + "VID_" + timeStamp + ".mp4");
    }

    /**
     * Reads the platform's "status_bar_height" dimension in pixels. getIdentifier returns 0 when
     * it is not found, and the method then returns 0.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = appContext.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = appContext.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

}
