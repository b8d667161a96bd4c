/*
 * Runs a full-screen camera opened from the keyboard. It keeps a black cover and disabled controls
 * until camera and microphone permissions are granted, starts the CameraView in onResume and stops
 * it in onPause. A captured photo or video goes straight to handleSharedMedia when the launching
 * intent names WhatsApp; photos are first saved by ImageSaveTask. Otherwise it opens a preview
 * activity, whose result path and MIME type come back through onActivityResult. handleSharedMedia
 * then either stores the media in preferences for direct sharing or shares it to the named app.
 * onDestroy broadcasts an openKeyboard action only when closedByUser was set.
 */
package com.brirera.camera;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraUtils;
import com.otaliastudios.cameraview.CameraView;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class KeyboardCameraActivity extends AppCompatActivity {
  private static final String TAG = "KeyboardCameraActivity";
  private KeyboardCameraControlsView controlsView;
  private CameraView cameraView;
  private View blackCover;
  /**
   * Reused as the broadcast sent from onDestroy; it is never reassigned in this class.
   */
  private Intent resultIntent = new Intent();
  /**
   * Set by the two back paths and by the direct-share branch of handleSharedMedia. onDestroy
   * broadcasts only when it is true, so finishing after sharing to another app, or from the
   * permission flow, sends nothing.
   */
  private boolean closedByUser = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.keyboard_camera_activity);
    // Before Android O the screen is fixed to portrait; from O on the orientation is not set here.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
              WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    // Stretches the window to fill the screen in both directions.
    getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                          WindowManager.LayoutParams.MATCH_PARENT);

    controlsView = findViewById(R.id.cameraControls);
    cameraView = findViewById(R.id.camera);
    blackCover = findViewById(R.id.blackCover);
    // Capture results arrive here. Both capture paths log the event with the current control
    // settings and a timestamp in whole seconds before routing the media.
    cameraView.addCameraListener(new CameraListener() {
      @Override
      public void onPictureTaken(byte[] jpeg) {
        super.onPictureTaken(jpeg);
        EventTracker.getInstance().logEventAt(
              "Keyboard camera screen",
              "Captured media",
              "image_clicked",
              controlsView.getSettingsJSON(),
              System.currentTimeMillis() / 1000,
              Constants.StepCount.THREE);
        // For WhatsApp the preview is skipped: the JPEG bytes are decoded to a Bitmap
        // asynchronously, and ImageSaveTask writes it to a file before sharing.
        if (isCalledFromWhatsApp()) {
          CameraUtils.decodeBitmap(jpeg, new CameraUtils.BitmapCallback() {
            @Override
            public void onBitmapReady(Bitmap image) {
              new ImageSaveTask(KeyboardCameraActivity.this).execute(image);
            }
          });
        } else {
          // The JPEG bytes are handed over through a static setter before the preview starts.
          // Request code 0 marks a photo and 1 a video, the only two codes onActivityResult
          // accepts.
          KeyboardCameraPhotoPreviewActivity.setPendingImage(jpeg);
          Intent i = new Intent(KeyboardCameraActivity.this, KeyboardCameraPhotoPreviewActivity.class);
          i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          startActivityForResult(i, 0);
        }
      }

      @Override
      public void onVideoTaken(File video) {
        super.onVideoTaken(video);
        EventTracker.getInstance().logEventAt(
              "Keyboard camera screen",
              "Captured media",
              "video_clicked",
              controlsView.getSettingsJSON(),
              System.currentTimeMillis() / 1000,
              Constants.StepCount.THREE);
        if (isCalledFromWhatsApp()) {
          Uri uri = FileProvider.getUriForFile(KeyboardCameraActivity.this.getApplicationContext(),
                  "hindi.keyboard.hindi.stickers.app.fileprovider",
                  video);
          // The video file is shared as it is, by absolute path with the MP4 MIME type.
          handleSharedMedia(video.getAbsolutePath(), Constants.MIME_MP4);
        } else {
          Intent i = new Intent(KeyboardCameraActivity.this, KeyboardCameraVideoPreviewActivity.class);
          i.putExtra("video", video.getAbsolutePath());
          startActivityForResult(i, 1);
        }
      }

      @Override
      public void onCameraError(CameraException exception) {
        super.onCameraError(exception);
        AppUtils.logException("KeyboardCameraActivity", exception);
      }
    });

    // The cover stays until onResume or onRequestPermissionsResult finds every permission granted.
    blackCover.setVisibility(View.VISIBLE);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only a successful result from the photo (0) or video (1) preview is acted on. The preview is
    // expected to return the content path and MIME type under these two extra keys.
    if ((resultCode == RESULT_OK) && ((requestCode == 0) || (requestCode == 1))) {
      handleSharedMedia(data.getExtras().getString("camera_shared_content_path_key"),
                        data.getExtras().getString("camera_shared_content_mime_type_key"));
    }
  }

  private boolean isCalledFromWhatsApp() {
    String appPackageName = getIntent().getStringExtra("app_package_name_key");
    return (StringUtils2.isNotEmpty(appPackageName) && "com.whatsapp".equalsIgnoreCase(appPackageName));
  }

  /**
   * Decides how captured media leaves the screen, using the flags and package name from the
   * launching intent. Example: MIME_MP4 with the video direct-share flag true stores path and type
   * in preferences, marks closedByUser and finishes, so onDestroy broadcasts. With that flag false
   * but a package name set, the video is shared to that app and the activity finishes without the
   * broadcast. With neither, nothing happens and the screen stays open. When called from
   * ImageSaveTask it runs on that task's background thread. Any exception is only logged.
   */
  private void handleSharedMedia(String contentPath, String contentMimeType) {
    try {
      boolean isPhotoDirectShareSupported =
            getIntent().getBooleanExtra("is_photo_direct_share_supported_key", false);
      boolean isVideoDirectShareSupported =
            getIntent().getBooleanExtra("is_video_direct_share_supported_key", false);
      String appPackageName = getIntent().getStringExtra("app_package_name_key");

      // JPEG and PNG both count as photos. Matching ignores case, and an empty or null type is
      // neither photo nor video.
      boolean isLocalPhoto = StringUtils2.isNotEmpty(contentMimeType) && (contentMimeType.equalsIgnoreCase(
              Constants.MIME_JPEG) || contentMimeType.equalsIgnoreCase(Constants.MIME_PNG));
      boolean isLocalVideo = StringUtils2.isNotEmpty(contentMimeType) && contentMimeType.equalsIgnoreCase(Constants.MIME_MP4);

      if ((isPhotoDirectShareSupported && isLocalPhoto) || (isVideoDirectShareSupported && isLocalVideo)) {
        // Both values must be present; otherwise this branch does nothing and the activity is not
        // finished.
        if (StringUtils2.isNotEmpty(contentMimeType) && StringUtils2.isNotEmpty(contentPath)) {
          AppPreferences settings = BobbleApp.getInstance().getSettings();
          settings.cameraSharedContentPath().set(contentPath);
          settings.cameraSharedContentMimeType().set(contentMimeType);
          closedByUser = true;
          finish();
        }
      } else if (StringUtils2.isNotEmpty(appPackageName)) {
        // A type that is neither photo nor video is not shared, but the activity still finishes
        // below.
        if (isLocalPhoto) {
          EventTracker.getInstance().logEventAt(
                "Keyboard camera screen",
                "Share media",
                "image_shared",
                appPackageName,
                System.currentTimeMillis() / 1000,
                Constants.StepCount.THREE);
          AppUtils.shareImageFile(getApplicationContext(), appPackageName, contentPath);
        } else if (isLocalVideo) {
          EventTracker.getInstance().logEventAt(
                "Keyboard camera screen",
                "Share media",
                "video_shared",
                appPackageName,
                System.currentTimeMillis() / 1000,
                Constants.StepCount.THREE);
          AppUtils.shareVideoFile(getApplicationContext(), appPackageName, contentPath);
        }
        finish();
      }
    } catch (Exception e) {
      AppUtils.logException(TAG, e);
    }
  }

  /**
   * Logs the same close event as onBackPressed and marks the close as the user's, so onDestroy
   * broadcasts. The View parameter lets it serve as a click handler.
   */
  public void onBackButtonPressed(View v) {
    EventTracker.getInstance().logEventAt(
          "keyboard view",
          "Camera icon tapped",
          "camera_icon_tapped",
          "closed",
          System.currentTimeMillis() / 1000,
          Constants.StepCount.THREE);
    closedByUser = true;
    finish();
  }

  private void showPermissionDialog() {
    // The dialog cannot be cancelled by tapping outside. TURN ON opens this app's system settings
    // page, where permissions can be granted, and NOPE closes the camera.
    AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("Permission Error").setCancelable(false)
            .setMessage("To use Kiwi Camera, Please allow access to your camera and microphone. Kiwi cannot take photos and videos without these permissions.")
            .setPositiveButton("TURN ON", new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
              }
            }).setNegativeButton("NOPE", new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
              }
            });
    // If the dialog cannot be shown, the activity finishes instead of staying behind the black
    // cover.
    try {
      builder.show();
    } catch (Exception e) {
      e.printStackTrace();
      finish();
    }
  }

  private boolean hasCameraPermission() {
    return (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
  }

  private boolean hasRecordAudioPermission() {
    return (checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED);
  }

  /**
   * Runtime permission checks apply only from Android M; on older versions this is always true.
   */
  private boolean hasAllPermissions() {
    return (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) || (hasCameraPermission()
                                                                     && hasRecordAudioPermission());
  }

  /**
   * True only when the rationale flag holds for both permissions. If either returns false, as it
   * does for one already granted, the caller shows the settings dialog instead of finishing.
   */
  private boolean shouldShowRationale() {
    return shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)
                 && shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO);
  }

  /**
   * Asks only for the permissions passed as missing. The request code 16 is not checked in
   * onRequestPermissionsResult.
   */
  private void requestCameraPermissions(boolean askCameraPermission, boolean askRecordAudioPermission) {
    List<String> permissionList = new ArrayList<>();
    if (askCameraPermission) {
      permissionList.add(Manifest.permission.CAMERA);
    }
    if (askRecordAudioPermission) {
      permissionList.add(Manifest.permission.RECORD_AUDIO);
    }
    String[] permissions = permissionList.toArray(new String[permissionList.size()]);
    requestPermissions(permissions, 16);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Re-checks the current grants instead of reading grantResults. Example: camera denied while
    // audio is granted makes shouldShowRationale false, because a granted permission needs no
    // rationale, so the settings dialog appears. Only when both would show a rationale does the
    // activity just finish.
    if (hasAllPermissions()) {
      controlsView.setTouchEnabled(true);
      blackCover.setVisibility(View.GONE);
    } else if (shouldShowRationale() == false) {
      showPermissionDialog();
    } else {
      finish();
    }
  }

  @Override
  public void onBackPressed() {
    EventTracker.getInstance().logEventAt(
          "keyboard view",
          "Camera icon tapped",
          "camera_icon_tapped",
          "closed",
          System.currentTimeMillis() / 1000,
          Constants.StepCount.THREE);
    closedByUser = true;
    super.onBackPressed();
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Runs on each start, so returning from the settings screen with a permission still missing
    // asks again.
    if (hasAllPermissions() == false) {
      requestCameraPermissions(!hasCameraPermission(), !hasRecordAudioPermission());
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Without every permission the camera is not started, and the cover and disabled controls
    // remain.
    if (hasAllPermissions()) {
      controlsView.setTouchEnabled(true);
      controlsView.resetCapturing();
      cameraView.start();
      blackCover.setVisibility(View.GONE);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Mirrors onResume: input is blocked and the preview covered before the camera stops.
    controlsView.setTouchEnabled(false);
    blackCover.setVisibility(View.VISIBLE);
    cameraView.stop();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Releases the camera for good; onPause only stopped it.
    cameraView.destroy();

    // Sends the openKeyboard action carrying the launching intent's field_id, which is -1 when
    // that extra is absent.
    if (resultIntent != null && closedByUser) {
      resultIntent.setAction("hindi.keyboard.hindi.stickers.app.Action.openKeyboard");
      if (getIntent() != null) {
        resultIntent.putExtra("field_id", getIntent().getIntExtra("field_id", -1));
      }
      sendBroadcast(resultIntent);
    }
  }

  /**
   * Saves a decoded photo to the external cache off the main thread and passes the file to
   * handleSharedMedia. It holds the activity weakly, so once the activity has been collected the
   * task returns without saving.
   */
  private static class ImageSaveTask extends AsyncTask<Bitmap, Void, Void> {
    private final WeakReference<KeyboardCameraActivity> activityRef;

    public ImageSaveTask(KeyboardCameraActivity activity) {
      this.activityRef = new WeakReference<>(activity);
    }

    @Override
    protected Void doInBackground(Bitmap... images) {
      try {
        KeyboardCameraActivity activity = activityRef.get();
        if (activity == null) {
          return null;
        }

        Bitmap toSaveBitmap = images[0];
        // The millisecond timestamp keeps file names distinct between captures.
        String fileName = "picture_" + System.currentTimeMillis() + ".png";
        File toSaveImage = new File(activity.getExternalCacheDir(), fileName);

        FileOutputStream out = new FileOutputStream(toSaveImage);
        // Quality 80 of 100; the stream is flushed and closed before the file is shared.
        toSaveBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        out.flush();
        out.close();

        // Readable by every app, not only the owner, so the receiving app can open the file.
        toSaveImage.setReadable(true, false);

        // Passing MIME_PNG makes handleSharedMedia treat the file as a local photo.
        activity.handleSharedMedia(toSaveImage.getPath(), Constants.MIME_PNG);

        // Recycled only after the save and share return normally; an exception skips this line.
        toSaveBitmap.recycle();
      } catch (Exception e) {
        AppUtils.logException(TAG, e);
      }
      return null;
    }
  }
}
