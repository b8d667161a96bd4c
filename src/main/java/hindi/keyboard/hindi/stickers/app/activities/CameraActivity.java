/*
 * Lets the user supply a face photo, either taken live with a camera or picked from the image
 * gallery, and then starts FaceAndGenderSelectionActivity with the launch extras forwarded.
 * Capture has two paths, chosen by whether DeviceUtils' device-info string contains a fixed
 * marker: that path drives android.hardware.Camera directly through a CameraPreview in mainFrame,
 * and every other device gets two CameraFragment instances whose PhotoCameraHost reports back
 * through photoListener. Both paths put the captured bitmap in HeadCreationState slot 1 and share
 * frontFacing and switchingCamera. onResume checks the camera permission and starts the preview,
 * and onPause stops it. Gallery import runs from a storage permission check to a chooser
 * (pickerRequestCode), then the chosen app (importRequestCode), then an extension check on the
 * returned URI.
 */
package hindi.keyboard.hindi.stickers.app.activities;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.commonsware.cwac.camera.CameraFragment;
import hindi.keyboard.hindi.stickers.app.custom.CameraHost;
import com.commonsware.cwac.camera.PictureTransaction;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.activities.others.GalleryBottomEducationActivity;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.analytics.HeadCreationState;
import hindi.keyboard.hindi.stickers.app.custom.CameraPreview;
import hindi.keyboard.hindi.stickers.app.custom.PhotoCameraHost;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.prefs.KeyboardPref;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.DeviceUtils;
import hindi.keyboard.hindi.stickers.app.util.Constants.StepCount;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.util.ToastManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CameraActivity extends BobbleBaseActivity {
  private RelativeLayout rootLayout;
  private ImageButton albumButton, switchCameraButton, takePictureButton;
  /**
   * Read from the launch intent; it selects the event logged in onCreate and the back navigation,
   * and it is forwarded to face selection.
   */
  private String fromActivity;
  private Context context;
  AppPreferences settings;
  private boolean cameraReady = true;
  /**
   * Defaults to 0 when the extra is absent; it is only forwarded to face selection.
   */
  private long characterIdToReplace;
  /**
   * The value "gallery" opens the picker at once and makes a cancelled pick finish the activity;
   * any other non-empty value except "camera" stops onResume from asking for the camera
   * permission.
   */
  private String selfieMode;
  /**
   * Defaults to 1 when the extra is absent; it is only forwarded to face selection.
   */
  private long headCategoryType;
  Uri selectedImageUri;
  private String landing;
  private String source;
  /**
   * The chosen app's image pick (or the document fallback) returns under this code; the chooser
   * step returns under pickerRequestCode. onActivityResult tells the two apart.
   */
  private final int importRequestCode = 2;
  private final int pickerRequestCode = 1;

  /**
   * Created fresh by each startCameraPreview on the fragment path and cleared by
   * stopCameraPreview. currentFragment is the one placed in R.id.mainCamera, and capturePhoto does
   * nothing while it is null.
   */
  private CameraFragment currentFragment, frontCameraFragment, rearCameraFragment;
  /**
   * Set for the duration of a camera switch and reset on every exit path, so the same method
   * entered again during a switch returns at once.
   */
  private boolean switchingCamera = false;
  /**
   * Shared by both PhotoCameraHost instances. A saved photo goes to HeadCreationState slot 1 and
   * then to face selection, which finishes this activity.
   */
  PhotoCameraHost.PhotoSavedListener photoListener =
      new PhotoCameraHost.PhotoSavedListener() {
        @Override
        public void onPhotoSaved(Bitmap bitmap) {
          Logger.debug("CameraActivity", "onPhotoSaved");
          HeadCreationState.getInstance().setHeadBitmap1(bitmap);
          openFaceSelection("camera", null);
        }
      };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_camera);
    context = this;
    settings = BobbleApp.getInstance().getSettings();
    rootLayout = findViewById(R.id.rlRoot);
    // Holds the direct-path CameraPreview, which is added at index 0 and removed again when the
    // camera is stopped or restarted.
    mainFrame = findViewById(R.id.mainFrame);

    rootLayout = findViewById(R.id.rlRoot);
    albumButton = findViewById(R.id.albumButton);
    switchCameraButton = findViewById(R.id.switchCameraButton);
    takePictureButton = findViewById(R.id.takePictureButton);
    cameraReady = true;

    // All extras are read once here; missing string extras stay null and the long extras fall back
    // to their defaults.
    if (getIntent() != null) {
      fromActivity = getIntent().getStringExtra("fromActivity");
      selfieMode = getIntent().getStringExtra("selfieMode");
      characterIdToReplace = getIntent().getLongExtra("characterIdToBeReplaced", 0);
      landing = getIntent().getStringExtra("landing");
      source = getIntent().getStringExtra("source");
      headCategoryType = getIntent().getLongExtra("head_character_category_type", 1);
    }

    // Gallery mode skips the camera screen and opens the picker straight away, which may first ask
    // for the storage permission.
    if (selfieMode != null && selfieMode.equalsIgnoreCase("gallery")) {
      openGalleryPicker();
    }
    // The change-image landing event is logged only when the caller passed "editFaceActivity",
    // compared ignoring case.
    if (fromActivity != null && fromActivity.equalsIgnoreCase("editFaceActivity")) {
      EventTracker.getInstance()
          .logEventAt(
              "head_creation",
              "feature",
              "camera_via_change_image_landed",
              "",
              System.currentTimeMillis() / 1000,
              StepCount.THREE);
    }

    albumButton.setOnClickListener(view -> onAlbumClicked(view));
    switchCameraButton.setOnClickListener(view -> onSwitchCameraClicked(view));
    rootLayout.setOnClickListener(view -> onRootTapped(view));
    takePictureButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // On the direct path the shutter calls Camera.takePicture with pictureCallback. If
            // camera is null there, capturePhoto runs instead and returns at once because
            // currentFragment is also null on that path.
            if (DeviceUtils.getDeviceInfo(context).contains("ASUS") && camera != null) {
              try {
                camera.takePicture(null, null, pictureCallback);
              } catch (Exception e) {
                e.printStackTrace();
              }
            } else {
              capturePhoto();
            }
            // The side is read from frontFacing at click time, so it reflects the last completed
            // switch.
            EventTracker.getInstance()
                .logEventAt(
                    "Camera screen",
                    "Camera Click",
                    frontFacing ? "cam_click_front" : "cam_click_back",
                    "",
                    System.currentTimeMillis() / 1000,
                    StepCount.THREE);
          }
        });
    // Clears any head bitmaps left from an earlier run before this screen can store a new capture
    // in slot 1.
    clearCapturedImages();
  }

  private void onAlbumClicked(View view) {
    openGalleryPicker();
  }

  /**
   * Uses the same device check as startCameraPreview, so the switch acts on whichever camera path
   * was set up. A successful switchCameraHardware also logs cam_switch itself, which gives two
   * events on that path.
   */
  private void onSwitchCameraClicked(View view) {
    if (DeviceUtils.getDeviceInfo(context).contains("ASUS")) {
      switchCameraHardware();
    } else {
      toggleCameraFragment();
    }
    EventTracker.getInstance()
        .logEventAt(
            "Camera screen",
            "Camera direction switch",
            "cam_switch",
            "",
            System.currentTimeMillis() / 1000,
            StepCount.THREE);
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Runs on every return to the screen; the camera was released in onPause, so the preview is
    // rebuilt below.
    cameraReady = true;
    int permissionCheck =
        ActivityCompat.checkSelfPermission(CameraActivity.this, Manifest.permission.CAMERA);
    // Without the camera permission, a non-empty selfieMode other than "camera" returns early so
    // the gallery flow is not interrupted by a camera prompt. Otherwise the request's result
    // arrives in onRequestPermissionsResult, which starts the preview.
    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
      if (!StringUtils2.isEmpty(selfieMode) && !selfieMode.equalsIgnoreCase("camera")) {
        return;
      }
      requestCameraPermission();
    } else {
      // enable max brightness
      WindowManager.LayoutParams attributes = getWindow().getAttributes();
      // BRIGHTNESS_OVERRIDE_FULL sets this window to full brightness while it is shown; it is
      // applied only once the camera can actually open.
      attributes.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
      getWindow().setAttributes(attributes);
      // Paired with stopCameraPreview in onPause, so each resume reopens the camera or recreates
      // the fragments.
      this.startCameraPreview();
      EventTracker.getInstance()
          .logEventAt(
              "Camera screen",
              "Open Camera",
              "open_camera",
              "",
              System.currentTimeMillis() / 1000,
              StepCount.THREE);
    }
  }

  /**
   * Slots 1 and 2 are only set to null, while slots 3 to 8 are recycled first. A recycled bitmap
   * can no longer be drawn by anything that still holds a reference to it.
   */
  private void clearCapturedImages() {
    if (HeadCreationState.getInstance().getHeadBitmap1() != null) {
      HeadCreationState.getInstance().setHeadBitmap1(null);
    }

    if (HeadCreationState.getInstance().getHeadBitmap2() != null) {
      HeadCreationState.getInstance().setHeadBitmap2(null);
    }

    if (HeadCreationState.getInstance().getHeadBitmap3() != null) {
      HeadCreationState.getInstance().getHeadBitmap3().recycle();
      HeadCreationState.getInstance().setHeadBitmap3(null);
    }

    if (HeadCreationState.getInstance().getHeadBitmap4() != null) {
      HeadCreationState.getInstance().getHeadBitmap4().recycle();
      HeadCreationState.getInstance().setHeadBitmap4(null);
    }

    if (HeadCreationState.getInstance().getHeadBitmap5() != null) {
      HeadCreationState.getInstance().getHeadBitmap5().recycle();
      HeadCreationState.getInstance().setHeadBitmap5(null);
    }

    if (HeadCreationState.getInstance().getHeadBitmap6() != null) {
      HeadCreationState.getInstance().getHeadBitmap6().recycle();
      HeadCreationState.getInstance().setHeadBitmap6(null);
    }

    if (HeadCreationState.getInstance().getHeadBitmap7() != null) {
      HeadCreationState.getInstance().getHeadBitmap7().recycle();
      HeadCreationState.getInstance().setHeadBitmap7(null);
    }

    if (HeadCreationState.getInstance().getHeadBitmap8() != null) {
      HeadCreationState.getInstance().getHeadBitmap8().recycle();
      HeadCreationState.getInstance().setHeadBitmap8(null);
    }
  }

  /**
   * Logs the "view" event, then either shows a rationale dialog or requests directly. Either way
   * the outcome arrives in onRequestPermissionsResult under storagePermissionRequestCode.
   */
  private void requestStoragePermission() {
    // Permission has not been granted and must be requested.
    EventTracker.getInstance()
        .logEventAt(
            "Android 6.0 permissions",
            "Storage Permission",
            "storage_permission",
            "view",
            System.currentTimeMillis() / 1000,
            StepCount.THREE);
    // True when the system expects a rationale, typically after an earlier denial. Declining the
    // dialog finishes the activity instead of asking.
    if (ActivityCompat.shouldShowRequestPermissionRationale(
        CameraActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
      // Provide an additional rationale to the user if the permission was not granted
      // and the user would benefit from additional context for the use of the permission.

      AlertDialog.Builder builder = new AlertDialog.Builder(CameraActivity.this);
      builder
          .setMessage(getResources().getString(R.string.bobble_storage_permission))
          .setPositiveButton(
              android.R.string.yes,
              (dialog, which) ->
                  ActivityCompat.requestPermissions(
                      CameraActivity.this,
                      new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
                      storagePermissionRequestCode))
          .setNegativeButton(
              android.R.string.no,
              (dialog, which) -> {
                dialog.cancel();
                finish();
              });
      // The buttons are tinted in the show listener because they are fetched only after the dialog
      // has built its views.
      final AlertDialog dialog = builder.create();
      // Tint the dialog's button text
      dialog.setOnShowListener(
          dialogInterface -> {
            Button positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            Button negative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            positive.setTextColor(getResources().getColor(R.color.content_cta));
            negative.setTextColor(getResources().getColor(R.color.content_cta));
          });
      dialog.show();

    } else {
      // Storage permission has not been granted yet. Request it directly.
      ActivityCompat.requestPermissions(
          CameraActivity.this,
          new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
          storagePermissionRequestCode);
    }
  }

  /**
   * Same flow as requestStoragePermission, but for CAMERA under cameraPermissionRequestCode.
   * Declining the rationale finishes the activity.
   */
  private void requestCameraPermission() {
    // Permission has not been granted and must be requested.
    EventTracker.getInstance()
        .logEventAt(
            "Android 6.0 permissions",
            "Camera Permission",
            "camera_permission",
            "view",
            System.currentTimeMillis() / 1000,
            StepCount.THREE);
    if (ActivityCompat.shouldShowRequestPermissionRationale(
        CameraActivity.this, Manifest.permission.CAMERA)) {
      // Provide an additional rationale to the user if the permission was not granted
      // and the user would benefit from additional context for the use of the permission.
      Logger.info("test", "Displaying camera permission rationale to provide additional context.");

      AlertDialog.Builder builder = new AlertDialog.Builder(CameraActivity.this);
      builder
          .setMessage(getResources().getString(R.string.bobble_camera_permission))
          .setPositiveButton(
              android.R.string.yes,
              (dialog, which) ->
                  ActivityCompat.requestPermissions(
                      CameraActivity.this, new String[] {Manifest.permission.CAMERA}, cameraPermissionRequestCode))
          .setNegativeButton(
              android.R.string.no,
              (dialog, which) -> {
                dialog.cancel();
                finish();
              });
      final AlertDialog dialog = builder.create();
      // Tint the dialog's button text
      dialog.setOnShowListener(
          dialogInterface -> {
            Button positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            Button negative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            positive.setTextColor(getResources().getColor(R.color.content_cta));
            negative.setTextColor(getResources().getColor(R.color.content_cta));
          });
      dialog.show();

    } else {
      // Camera permission has not been granted yet. Request it directly.
      ActivityCompat.requestPermissions(
          CameraActivity.this, new String[] {Manifest.permission.CAMERA}, cameraPermissionRequestCode);
    }
  }

  @Override
  public void onRequestPermissionsResult(
      int requestCode, String[] permissions, int[] grantResults) {
    // Both checks require exactly one granted result. An empty array, as from an interrupted
    // request, is treated as a denial and finishes the activity.
    if (requestCode == cameraPermissionRequestCode) {
      // Received permission result for camera permission.
      Logger.info("test", "Received response for Camera permission request.");
      // Check if the only required permission has been granted
      if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

        // Starts the preview and logs both the allow event and the same open_camera event that
        // onResume logs on its granted path.
        startCameraPreview();
        EventTracker.getInstance()
            .logEventAt(
                "Android 6.0 permissions",
                "Camera Permission",
                "camera_permission",
                "allow",
                System.currentTimeMillis() / 1000,
                StepCount.THREE);
        EventTracker.getInstance()
            .logEventAt(
                "Camera screen",
                "Open Camera",
                "open_camera",
                "",
                System.currentTimeMillis() / 1000,
                StepCount.THREE);
      } else {
        // Permission request was denied.
        EventTracker.getInstance()
            .logEventAt(
                "Android 6.0 permissions",
                "Camera Permission",
                "camera_permission",
                "deny",
                System.currentTimeMillis() / 1000,
                StepCount.THREE);
        finish();
      }
    } else if (requestCode == storagePermissionRequestCode) {
      // Received permission result for storage permission.
      Logger.info("test", "Received response for Storage permission request.");
      // Check if the only required permission has been granted
      if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        // The picker is reopened here because openGalleryPicker returned early while the
        // permission was missing.
        openGalleryPicker();
        EventTracker.getInstance()
            .logEventAt(
                "Android 6.0 permissions",
                "Storage Permission",
                "storage_permission",
                "allow",
                System.currentTimeMillis() / 1000,
                StepCount.THREE);
      } else {
        // Permission request was denied.
        EventTracker.getInstance()
            .logEventAt(
                "Android 6.0 permissions",
                "Storage Permission",
                "storage_permission",
                "deny",
                System.currentTimeMillis() / 1000,
                StepCount.THREE);
        // A storage denial finishes the whole activity, in camera mode as well as gallery mode.
        finish();
      }
    } else {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Releases the camera or tears down the fragments so the device camera is free while this
    // screen is not in the foreground.
    stopCameraPreview();
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The ACTION_PICK_ACTIVITY chooser returns the intent for the app the user chose, and that
    // intent is launched here as the actual image pick.
    if (requestCode == pickerRequestCode) {
      if (data != null) {
        try {
          // A pick that resolves to nothing, or back into this app's own package, is thrown into
          // the catch and shown as the choose-another-app toast.
          ComponentName target = data.resolveActivity(getPackageManager());
          if (target == null || getPackageName().equals(target.getPackageName())) {
            throw new ActivityNotFoundException("Activity not found");
          }
          // Clears all four URI-grant flags from the returned intent before it is relaunched, so
          // the relaunch carries no URI permission grants from those flags.
          data.setFlags(
              data.getFlags()
                  & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                      | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                      | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                      | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
          // The image chosen in that app comes back under importRequestCode, and the education
          // overlay is scheduled over it.
          startActivityForResult(data, importRequestCode);
          showGalleryEducation();
        } catch (Exception ignored) {
          ToastManager.getInstance().showToast(R.string.error_choose_another_app);
        }
      } else {
        // A cancelled chooser leaves gallery mode with nothing to show, so the activity finishes;
        // camera mode stays on the preview.
        if (selfieMode != null && selfieMode.equalsIgnoreCase("gallery")) {
          CameraActivity.this.finish();
        }
      }

    } else if (requestCode == importRequestCode) {
      if (data != null) {
        selectedImageUri = data.getData();
        // Only a non-null URI whose file name has an accepted image extension is passed on.
        // Anything else shows a toast, logs "failed" and keeps this screen open.
        if (selectedImageUri != null && isImageUri(selectedImageUri)) {

          EventTracker.getInstance()
              .logEventAt(
                  "Camera screen",
                  "Import from gallery",
                  "gallery_import",
                  "success",
                  System.currentTimeMillis() / 1000,
                  StepCount.THREE);
          // openFaceSelection finishes this activity, so nothing after the import runs here.
          openFaceSelection("gallery", selectedImageUri);
        } else {
          ToastManager.getInstance()
              .showToast(context.getResources().getString(R.string.image_not_supported));
          EventTracker.getInstance()
              .logEventAt(
                  "Camera screen",
                  "Import from gallery",
                  "gallery_import",
                  "failed",
                  System.currentTimeMillis() / 1000,
                  StepCount.THREE);
        }
      } else {
        if (selfieMode != null && selfieMode.equalsIgnoreCase("gallery")) {
          CameraActivity.this.finish();
        }
      }
    }
  }

  /**
   * Permission request codes 100 and 200 are distinct from the activity request codes 1 and 2, so
   * the two callbacks never confuse them.
   */
  private final int cameraPermissionRequestCode = 100;
  private final int storagePermissionRequestCode = 200;

  // Direct camera preview used on ASUS devices.
  private FrameLayout mainFrame;
  /**
   * Starts true and is set again when the camera opens or is switched. It decides the rotation and
   * mirroring in pictureCallback and whether face selection gets "camera" or "backCamera".
   */
  private boolean frontFacing = true;
  /**
   * Used only on the direct path; it is null whenever no device camera is held.
   */
  private Camera camera;
  private CameraPreview cameraPreview;
  /**
   * Rebuilt each time a direct-path camera is opened.
   */
  private Camera.PictureCallback pictureCallback;
  /**
   * Evaluated once when the activity object is created. With a single camera the back one is used
   * and the switch button is hidden.
   */
  private boolean hasMultipleCameras = Camera.getNumberOfCameras() > 1;

  /**
   * Called from onResume and from a granted camera permission. It only sets up a preview;
   * stopCameraPreview undoes it.
   */
  private void startCameraPreview() {
    Logger.debug("CameraActivity", "startCameraPreview");
    if (DeviceUtils.getDeviceInfo(context).contains("ASUS")) {
      try {
        // Releases any camera still held and removes the previous preview view, so a repeat call
        // does not open the camera twice or stack previews.
        releaseCamera();
        if (cameraPreview != null) {
          mainFrame.removeView(cameraPreview);
        }
        if (hasMultipleCameras) {
          camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
          frontFacing = true;
          switchCameraButton.setImageResource(R.drawable.head_creation_camera_front);
        } else {
          camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
          switchCameraButton.setVisibility(View.GONE);
          frontFacing = false;
        }
        // Applied before the preview exists, so the full-resolution size is set before the first
        // shot.
        setLargestPictureSize(camera);
        pictureCallback = createPictureCallback();
        // Rotates the preview by 90 degrees for the portrait screen; pictureCallback rotates the
        // captured JPEG itself.
        camera.setDisplayOrientation(90);
        cameraPreview = new CameraPreview(context, camera);
        // Index 0 places the preview beneath mainFrame's other children. Any failure in this block
        // is only printed and leaves no preview.
        mainFrame.addView(cameraPreview, 0);
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else {
      // Sets up the front and rear camera fragments after a short delay.
      new Handler()
          .postDelayed(
              new Runnable() {
                @Override
                public void run() {
                  PhotoCameraHost frontHost = new PhotoCameraHost(context, photoListener);
                  frontHost.setFrontFacing(true);
                  PhotoCameraHost rearHost = new PhotoCameraHost(context, photoListener);
                  frontCameraFragment = new CameraFragment();
                  frontCameraFragment.setHost(frontHost);

                  rearCameraFragment = new CameraFragment();
                  rearCameraFragment.setHost(rearHost);
                  if (hasMultipleCameras) {
                    currentFragment = frontCameraFragment;
                    frontFacing = true;
                    switchCameraButton.setImageResource(R.drawable.head_creation_camera_front);
                  } else {
                    switchCameraButton.setVisibility(View.GONE);
                    currentFragment = rearCameraFragment;
                  }
                  // Puts the chosen fragment into R.id.mainCamera; an exception from the
                  // transaction is printed and leaves no preview.
                  try {
                    getFragmentManager()
                        .beginTransaction()
                        .replace(R.id.mainCamera, currentFragment)
                        .commit();
                  } catch (Exception e) {
                    e.printStackTrace();
                  }
                }
              },
              500);
    }
  }

  private void releaseCamera() {
    if (camera != null) {
      camera.release();
      camera = null;
    }
  }

  /**
   * Takes the widest supported picture size, and on equal widths keeps the first found because the
   * comparison is strict. For example, sizes 1280x720, 4000x3000 and 4000x2250 give 4000x3000. An
   * empty list throws from get(0).
   */
  private void setLargestPictureSize(Camera camera) {
    Camera.Parameters params = camera.getParameters();
    List<Camera.Size> sizes = params.getSupportedPictureSizes();
    Camera.Size s = sizes.get(0);
    for (int i = 0; i < sizes.size(); i++) {
      if (sizes.get(i).width > s.width) s = sizes.get(i);
    }
    params.setPictureSize(s.width, s.height);
    camera.setParameters(params);
  }

  private void stopCameraPreview() {
    Logger.debug("CameraActivity", "stopCameraPreview");
    // The fragment path is assumed when all three fragments exist. Their hosts are detached and
    // the references dropped, and startCameraPreview builds new ones.
    if (rearCameraFragment != null
        && frontCameraFragment != null
        && currentFragment != null) {
      currentFragment = null;
      frontCameraFragment.setHost(null);
      rearCameraFragment.setHost(null);
      rearCameraFragment.onDetach();
      frontCameraFragment.onDetach();
      rearCameraFragment = frontCameraFragment = null;
    } else {
      // Otherwise this is the direct path: the camera is released for other apps and the preview
      // view is taken out of mainFrame.
      if (camera != null) {
        camera.release();
        camera = null;
        if (cameraPreview != null) {
          mainFrame.removeView(cameraPreview);
        }
      }
    }
  }

  private void openGalleryPicker() {
    // Check whether the permission is already granted or not.
    int permissionCheck =
        ActivityCompat.checkSelfPermission(
            CameraActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
    // Without the permission the request is made and this call ends. onRequestPermissionsResult
    // calls this method again once the permission is granted.
    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
      requestStoragePermission();
      return;
    }
    try {

      // An ACTION_PICK on external images is wrapped in an ACTION_PICK_ACTIVITY chooser, whose
      // result is the chosen app's intent and not an image.
      final Intent intent =
          new Intent(
              Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
      intent.putExtra("landing", landing);
      intent.putExtra("source", source);

      final Intent destIntent = new Intent(Intent.ACTION_PICK_ACTIVITY);
      destIntent.putExtra(Intent.EXTRA_TITLE, "Continue using...");
      destIntent.putExtra(Intent.EXTRA_INTENT, intent);
      final boolean isIntentHandled = isIntentHandled(this, intent);

      // If no app can handle the pick intent, the document fallback is used, which goes straight
      // to importRequestCode.
      if (!isIntentHandled) {
        // it means this package could not get anything for the intent
        throw new ActivityNotFoundException("Activity not found");
      } else {
        startActivityForResult(destIntent, pickerRequestCode);
      }
    } catch (ActivityNotFoundException ex) {
      openDocumentFallback();
    }

    // Logged on both the chooser and the fallback routes, but not when this call stopped to ask
    // for the permission.
    EventTracker.getInstance()
        .logEventAt(
            "Camera screen",
            "Import from gallery",
            "gallery_import",
            "started",
            System.currentTimeMillis() / 1000,
            StepCount.THREE);
  }

  private void openDocumentFallback() {
    // API 19 and up uses ACTION_OPEN_DOCUMENT and older versions ACTION_GET_CONTENT.
    // CATEGORY_OPENABLE limits results to content that can be opened as a stream.
    try {
      Intent intent;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
      } else {
        intent = new Intent(Intent.ACTION_GET_CONTENT);
      }
      intent.setType("image/*");
      intent.addCategory(Intent.CATEGORY_OPENABLE);
      intent.putExtra("landing", landing);
      intent.putExtra("source", source);

      // The result skips the chooser step and is handled directly as an import in
      // onActivityResult.
      startActivityForResult(intent, importRequestCode);
      showGalleryEducation();
    } catch (ActivityNotFoundException ex) {
      ToastManager.getInstance().showToast(R.string.no_app_found_to_images_display);
    } catch (Exception ex) {
      ToastManager.getInstance().showToast(R.string.some_error_occured);
    }
  }

  // Method to see if the intent given to launch the gallery can be served by
  // any package in the phone. Example, if no app is there to serve image
  // intent, then prevent.
  private static boolean isIntentHandled(Context context, Intent intent) {
    // A null or empty resolution list and any runtime failure of the query all return false, which
    // sends openGalleryPicker to the document fallback.
    try {
      final PackageManager manager = context.getPackageManager();
      final List<ResolveInfo> infos =
          manager.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
      if (infos == null || infos.size() == 0) {
        return false;
      }
    } catch (RuntimeException ex) {
      return false;
    }
    return true;
  }

  private void showGalleryEducation() {
    // Shown only while the preference is enabled. The 800 ms delay lets the picker just launched
    // come up first, and NO_HISTORY keeps the overlay out of the back stack.
    if ((Boolean) settings.enableGalleryEducationPrompt().getValue()) {
      Handler handler = new Handler();
      handler.postDelayed(
          new Runnable() {
            @Override
            public void run() {
              try {
                Intent myIntent =
                    new Intent(CameraActivity.this, GalleryBottomEducationActivity.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(myIntent);
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          },
          800);
    }
  }

  /**
   * switchingCamera guards against re-entry and is cleared again on either early return when a
   * fragment is null.
   */
  private void toggleCameraFragment() {
    if (switchingCamera) {
      return;
    }
    // The shown fragment is paused before the other one replaces it.
    if (currentFragment != null) {
      currentFragment.onPause();
    }

    switchingCamera = true;
    if (frontFacing) {
      // Trace: while frontFacing is true, the rear fragment replaces the front one in
      // R.id.mainCamera, the icon turns to rear and frontFacing becomes false. If the fragment is
      // missing, a toast is shown and nothing changes.
      currentFragment = rearCameraFragment;
      if (currentFragment == null) {
        ToastManager.getInstance()
            .showToast(getResources().getString(R.string.unable_to_switch_camera));
        switchingCamera = false;
        return;
      }
      try {
        getFragmentManager()
            .beginTransaction()
            .replace(R.id.mainCamera, currentFragment)
            .commit();
        switchCameraButton.setImageResource(R.drawable.head_creation_camera_rear);
      } catch (Exception e) {
        e.printStackTrace();
      }
      // frontFacing flips even when the transaction threw, so it tracks the requested side.
      frontFacing = false;
    } else {
      // Mirror of the branch above: the front fragment is shown and frontFacing becomes true.
      currentFragment = frontCameraFragment;
      if (currentFragment == null) {
        ToastManager.getInstance()
            .showToast(getResources().getString(R.string.unable_to_switch_camera));
        switchingCamera = false;
        return;
      }
      try {
        getFragmentManager()
            .beginTransaction()
            .replace(R.id.mainCamera, currentFragment)
            .commit();
        switchCameraButton.setImageResource(R.drawable.head_creation_camera_front);
      } catch (Exception e) {
      }
      frontFacing = true;
    }
    switchingCamera = false;
  }

  private void switchCameraHardware() {
    if (switchingCamera) {
      return;
    }

    switchingCamera = true;

    // The old camera is released before the other one is opened, because the camera cannot be
    // opened twice. If open throws, the switch is abandoned and switchingCamera is cleared.
    if (camera != null) {
      camera.release();
      camera = null;
    }

    if (frontFacing) {
      //    set Rear Camera
      try {
        camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
      } catch (RuntimeException e) {
        e.printStackTrace();
        switchingCamera = false;
        return;
      }
      // The new camera gets the same setup as in startCameraPreview: portrait orientation and the
      // largest picture size.
      camera.setDisplayOrientation(90);
      setLargestPictureSize(camera);
      // The existing preview is pointed at the new camera; the icon changes only when a preview
      // exists.
      if (cameraPreview != null) {
        cameraPreview.setCamera(camera);
        switchCameraButton.setImageResource(R.drawable.head_creation_camera_rear);
      }
      // A fresh callback is created, and frontFacing is updated last so it changes only after the
      // open succeeded.
      pictureCallback = createPictureCallback();
      frontFacing = false;
    } else {
      //    set Front Camera
      try {
        // If opening fails, camera stays null and frontFacing is unchanged, so the next switch
        // tries the same side again.
        camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
      } catch (RuntimeException e) {
        e.printStackTrace();
        switchingCamera = false;
        return;
      }
      camera.setDisplayOrientation(90);
      setLargestPictureSize(camera);
      if (cameraPreview != null) {
        cameraPreview.setCamera(camera);
        switchCameraButton.setImageResource(R.drawable.head_creation_camera_front);
      }
      pictureCallback = createPictureCallback();
      frontFacing = true;
    }

    // The switch event is logged only after a successful open.
    switchingCamera = false;
    EventTracker.getInstance()
        .logEventAt(
            "Camera screen",
            "Camera direction switch",
            "cam_switch",
            "",
            System.currentTimeMillis() / 1000,
            StepCount.THREE);
  }

  private void capturePhoto() {
    try {
      // Only the fragment path captures here; the saved bitmap arrives through photoListener.
      if (currentFragment == null) {
        return;
      }
      PictureTransaction builder = new PictureTransaction(currentFragment.getCameraHost());
      // Only a Bitmap is requested, no JPEG byte array, because photoListener works with the
      // bitmap alone.
      builder.needBitmap(true);
      builder.needByteArray(false);
      // The size is taken from the stored device dimensions, with height passed first.
      builder.pictureSize(KeyboardPref.getInstance().getDeviceHeight(), KeyboardPref.getInstance().getDeviceWidth());
      currentFragment.takePicture(builder);
      PhotoCameraHost camHost = (PhotoCameraHost) currentFragment.getCameraHost();
      // The file name follows the pattern Photo_yyyyMMdd_HHmmss.jpg and is set on the host after
      // takePicture is called. Any exception is logged and the shot is dropped.
      camHost.setPhotoFileName(
          "Photo_"
              + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date())
              + ".jpg");
    } catch (Exception e) {
      AppUtils.logException("CameraActivity", e);
    }
  }

  /**
   * Decides by file extension only. A null cursor uses the URI path, a DATA column supplies the
   * stored path, and otherwise the DISPLAY_NAME is checked.
   */
  private boolean isImageUri(Uri uri) {
    boolean isImage = false;
    try {
      String file_name = null;
      Cursor returnCursor = getContentResolver().query(uri, null, null, null, null);
      if (returnCursor == null) {
        file_name = uri.getPath();
      } else {
        returnCursor.moveToFirst();
        final int index = returnCursor.getColumnIndex(MediaStore.Images.Media.DATA);
        if (index < 0) {
          // Content providers without a DATA column are judged by their display name; a match
          // returns true at once.
          String displayName =
              returnCursor.getString(
                  returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));

          String fileName = displayName;
          String extension = fileName.substring(fileName.lastIndexOf(".") + 1);
          if (extension.matches("(jpg|png|bmp|jpeg|JPG|PNG|BMP|JPEG)")) {
            returnCursor.close();
            return true;
          }
        }

        // When the display name did not match, index is still negative here and getString throws,
        // which the catch turns into false.
        file_name = returnCursor.getString(index);
        returnCursor.close();
      }

      if (file_name != null) {
        // The extension is the text after the last dot, or the whole name if there is none. For
        // example, "IMG.JPEG" gives "JPEG" and matches, while "a.Jpg" gives "Jpg", which the
        // all-lower or all-upper list rejects.
        String extension = file_name.substring(file_name.lastIndexOf(".") + 1);
        isImage = extension.matches("(jpg|png|bmp|jpeg|JPG|PNG|BMP|JPEG)");
      }
    } catch (Exception ignore) {
    }
    return isImage;
  }

  @Override
  public void onBackPressed() {
    // The base handling runs first and the code below still decides what opens next. A keyboard
    // launch just finishes.
    super.onBackPressed();
    if (getIntent() != null && getIntent().getBooleanExtra("isFromKeyboard", false)) {
      finish();
      return;
    }
    if (fromActivity != null && fromActivity.equals("syncActivity")) {
      // When sync is enabled but not yet complete, the sync screen is shown again; when it is
      // enabled and complete, the main screen opens. If sync is disabled, the activity only
      // finishes.
      if ((Boolean) settings.cloudSyncEnabled().getValue()
          && !(Boolean) settings.getSyncCompleted().getValue()) {
        startActivity(new Intent(this, SyncActivity.class).putExtra("fromActivity", "syncActivity"));
        overridePendingTransition(0, 0);
      } else if ((Boolean) settings.cloudSyncEnabled().getValue()
          && (Boolean) settings.getSyncCompleted().getValue()) {
        returnToMainActivity(landing);
      }
    } else if (fromActivity != null && fromActivity.equals("mainActivity")) {

    }
    finish();
  }

  private void returnToMainActivity(String landing) {
    Intent intent = new Intent(this, MainActivity.class);
    // NEW_TASK together with CLEAR_TASK makes MainActivity the root of a fresh task; landing and
    // source are added only when non-null.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    if (landing != null) {
      intent.putExtra("landing", landing);
    }
    if (source != null) {
      intent.putExtra("source", source);
    }
    startActivity(intent);
    overridePendingTransition(0, 0);
  }

  /**
   * Registering this no-op makes the root layout clickable, so taps on empty areas are absorbed
   * there.
   */
  private static void onRootTapped(View v) {}

  /**
   * A gallery call with a null URI matches neither branch and passes only the shared extras below.
   */
  private void openFaceSelection(String takenFrom, Uri selectedImageUri) {
    Intent faceSelectionIntent = new Intent(context, FaceAndGenderSelectionActivity.class);
    faceSelectionIntent.putExtra(
        "isFromSplash", getIntent().getBooleanExtra("isFromSplash", false));
    if (takenFrom.equals("gallery") && selectedImageUri != null) {
      faceSelectionIntent.setData(selectedImageUri);
      faceSelectionIntent.putExtra("imageType", "gallery");
      faceSelectionIntent.putExtra("imageTakenFrom", takenFrom);
    } else if (takenFrom.equals("camera")) {
      faceSelectionIntent.putExtra("imageTakenFrom", takenFrom);
      // Rear-camera shots are labelled "backCamera" so face selection can tell them from front
      // shots.
      faceSelectionIntent.putExtra("imageType", frontFacing ? "camera" : "backCamera");
    }
    if (selfieMode != null) {
      faceSelectionIntent.putExtra("selfieMode", selfieMode);
    }
    faceSelectionIntent.putExtra("fromActivity", fromActivity);
    faceSelectionIntent.putExtra("characterIdToBeReplaced", characterIdToReplace);
    faceSelectionIntent.putExtra("landing", landing);
    faceSelectionIntent.putExtra("source", source);
    faceSelectionIntent.putExtra("head_character_category_type", headCategoryType);

    faceSelectionIntent.putExtra(
        "isFromKeyboard", getIntent().getBooleanExtra("isFromKeyboard", false));
    // field_id defaults to -1 when absent; the keyboard and splash flags default to false.
    faceSelectionIntent.putExtra("field_id", getIntent().getIntExtra("field_id", -1));

    startActivity(faceSelectionIntent);
    overridePendingTransition(0, 0);
    // Finishing here means back from face selection does not return to this screen.
    this.finish();
  }

  private Camera.PictureCallback createPictureCallback() {
    return new Camera.PictureCallback() {
      @Override
      public void onPictureTaken(byte[] data, Camera camera) {
        // frontFacing is read when the picture arrives, not when the callback was created.
        Bitmap bitamapFullSize =
            BitmapFactory.decodeByteArray(data, 0, data.length); // Create a Bitmap object from jpeg
        if (frontFacing) {
          Matrix matrix90 = new Matrix();
          // Front shots are rotated by -90 degrees; a 4000x3000 landscape JPEG becomes 3000x4000
          // portrait.
          matrix90.setRotate(-90);
          Bitmap rotatedBitmap90 =
              Bitmap.createBitmap(
                  bitamapFullSize,
                  0,
                  0,
                  bitamapFullSize.getWidth(),
                  bitamapFullSize.getHeight(),
                  matrix90,
                  true);
          // Flip image
          Matrix matrixBitmapMirror = new Matrix();
          // preScale(-1, 1) flips the rotated image left to right before it is stored in slot 1.
          matrixBitmapMirror.preScale(-1.0f, 1.0f);
              HeadCreationState.getInstance().setHeadBitmap1(Bitmap.createBitmap(
                  rotatedBitmap90, 0, 0, rotatedBitmap90.getWidth(), rotatedBitmap90.getHeight(), matrixBitmapMirror, true));

          // The decoded and rotated intermediates are recycled once the final bitmap exists; only
          // the slot 1 bitmap stays alive.
          bitamapFullSize.recycle();
          rotatedBitmap90.recycle();
        } else {
          Matrix matrix90 = new Matrix();
          // Rear shots need only the +90 degree turn, with no mirroring.
          matrix90.setRotate(90);
          HeadCreationState.getInstance().setHeadBitmap1(Bitmap.createBitmap(
                  bitamapFullSize,
                  0,
                  0,
                  bitamapFullSize.getWidth(),
                  bitamapFullSize.getHeight(),
                  matrix90,
                  true));

          bitamapFullSize.recycle();
        }
        openFaceSelection("camera", null);
      }
    };
  }
}
