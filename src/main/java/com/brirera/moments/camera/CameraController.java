/*
 * Sets up Android camera2 for a live preview and also picks a MediaRecorder video size. The
 * constructor sorts the device's cameras into per-facing id and flash tables. openCamera chooses a
 * camera and output sizes, then opens it asynchronously; startPreview attaches a SurfaceTexture
 * through a capture session, and setFlashMode re-sends the repeating preview request. Progress and
 * failures go to a CameraListener. Public methods lock on the instance, a one-permit semaphore
 * brackets opening and closing, and a close counter lets a late onOpened callback see that
 * closeCamera ran in the meantime.
 */
package com.brirera.moments.camera;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Size;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class CameraController {
	private static final String TAG = "CameraController";
	private Context context;
  private CameraListener listener;
	private CameraManager cameraManager;
  private HandlerThread backgroundThread;
  private Handler backgroundHandler;
	private boolean cameraOpened = false;
	private CameraFacing currentFacing = CameraFacing.FRONT;
	private FlashMode flashMode = FlashMode.OFF;
	/**
	 * One permit, taken while an open request is issued and while closeCamera tears down, so the
	 * two never overlap.
	 */
	private Semaphore cameraLock = new Semaphore(1);
	/**
	 * Incremented by every closeCamera call; openCamera snapshots it so its onOpened callback can
	 * tell whether a close happened after the request was issued.
	 */
	private int closeCount = 0;

	/**
	 * Filled once by setUpCameraOutputs; a later camera of the same facing overwrites the earlier
	 * id.
	 */
	private HashMap<CameraFacing,String> cameraIds = new HashMap<>();
	/**
	 * Each facing at most once, in discovery order; openCamera falls back to element 0.
	 */
	private ArrayList<CameraFacing> availableFacings = new ArrayList<>();
	private HashMap<CameraFacing, Boolean> flashAvailable = new HashMap<>();

  private CameraDevice cameraDevice;
  private CameraCaptureSession captureSession;
  private CaptureRequest.Builder previewRequestBuilder;

  private Size videoSize;
  private Size previewSize;
  /**
   * Set when the sensor is mounted at 90 or 270 degrees, meaning its width and height are swapped
   * relative to the target size; chooseSizeWithSameAspect reads it.
   */
  private boolean sensorRotated;

  /**
   * Setup failures, including finding no front or back camera, go to listener.onCameraError
   * instead of being thrown.
   */
  public CameraController(Context context, CameraListener listener) {
  	this.context = context;
    this.listener = listener;
    try {
      this.cameraManager = (CameraManager) this.context.getSystemService(Context.CAMERA_SERVICE);
      this.setUpCameraOutputs();
    } catch (Exception e) {
      this.listener.onCameraError(e);
    }
  }

  public synchronized void openCamera( CameraFacing facing, Size targetVideoSize) {
    // An already open device makes this a no-op, and so does a device with no usable camera.
    if (this.cameraDevice != null && this.cameraOpened) return;
    if (this.availableFacings.size() == 0) return;
    try {
      if (!this.cameraLock.tryAcquire(5000, TimeUnit.MILLISECONDS)) {
        throw new Exception("Time out waiting to lock camera opening.");
      }

      String cameraId;
      // An unavailable facing falls back to the first facing discovered, and currentFacing is
      // updated to it below.
      if (this.cameraIds.containsKey(facing)) cameraId = this.cameraIds.get(facing);
      else {
        facing = this.availableFacings.get(0);
        cameraId = this.cameraIds.get(facing);
      }

      CameraCharacteristics characteristics = this.cameraManager.getCameraCharacteristics(cameraId);
      StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
      List<Size> videoOutputSizes = Arrays.asList(map.getOutputSizes(MediaRecorder.class));
      List<Size> previewOutputSizes = Arrays.asList(map.getOutputSizes(SurfaceTexture.class));
      int sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
      if (sensorOrientation == 90 || sensorOrientation == 270) this.sensorRotated = true;
      // Video and preview sizes are chosen separately because MediaRecorder and SurfaceTexture
      // expose different size lists from the same map.
      SizeMatch videoSizeData = this.chooseOptimalSize(videoOutputSizes,targetVideoSize);
      this.videoSize = videoSizeData.size;
      SizeMatch previewSizeData = this.chooseOptimalSize(previewOutputSizes,targetVideoSize);
      this.previewSize = previewSizeData.size;

      this.listener.onCameraOpening();
      this.currentFacing = facing;
      // Example: an open issued while closeCount is 0 captures token 0; if closeCamera runs before
      // onOpened, closeCount becomes 1 and the late device is closed at once.
      final int openToken = this.closeCount;
      // On the first open no background thread exists yet, so the handler is null and camera2
      // delivers these callbacks on the calling thread's looper; the thread is started only in
      // onOpened.
      this.cameraManager.openCamera(cameraId, new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice openedDevice) {
          synchronized (CameraController.this) {
            if (openToken != CameraController.this.closeCount) {
              openedDevice.close();
              return;
            }
            CameraController.this.cameraDevice = openedDevice;
            CameraController.this.cameraOpened = true;
            CameraController.this.startBackgroundThread();
            CameraController.this.listener.onCameraOpened();
          }
        }

        @Override
        public void onDisconnected(CameraDevice disconnectedDevice) {
          disconnectedDevice.close();
          CameraController.this.cameraDevice = null;
          CameraController.this.cameraOpened = false;
          CameraController.this.stopBackgroundThread();
          CameraController.this.listener.onCameraError(new Exception("CameraDevice disconnected"));
          CameraController.this.listener.onCameraClosed();
        }

        @Override
        public void onError(CameraDevice erroredDevice, int error) {
          erroredDevice.close();
          CameraController.this.cameraDevice = null;
          CameraController.this.cameraOpened = false;
          CameraController.this.stopBackgroundThread();
          CameraController.this.listener.onCameraError(new Exception("CameraDevice error : "+error));
          CameraController.this.listener.onCameraClosed();
        }
      }, this.backgroundHandler);
    } catch (Exception e) {
      this.listener.onCameraError(e);
    } finally {
      // Released once the open request has been issued, not when onOpened arrives.
      this.cameraLock.release();
    }
  }

  public synchronized void setFlashMode(FlashMode newFlashMode) {
    // Does nothing until startPreview's onConfigured has stored a session.
    if (this.cameraDevice == null || !this.cameraOpened || this.previewRequestBuilder == null || this.captureSession == null) return;
    if (this.currentFacing != null) {
      // Torch mode keeps the flash lit continuously during preview; on a facing without flash the
      // request is still re-sent unchanged.
      if (this.flashAvailable.get(this.currentFacing)) {
        switch (newFlashMode) {
          case ON:
            this.previewRequestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
            this.flashMode = FlashMode.ON;
            break;
          case OFF:
            this.previewRequestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
            this.flashMode = FlashMode.OFF;
            break;
        }
      }
    }
    try {
      this.previewRequestBuilder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
      // The builder is reused, so targets and other settings from startPreview carry over into the
      // new repeating request.
      this.captureSession.setRepeatingRequest(this.previewRequestBuilder.build(), null, this.backgroundHandler);
    } catch (CameraAccessException e) {
      e.printStackTrace();
    }
  }

  public synchronized FlashMode getFlashMode() {
  	return this.flashMode;
	}

  public synchronized void closeCamera() {
    try {
      // Counted before waiting on the lock, so an open whose callback is still pending is
      // invalidated even while this call blocks.
      this.closeCount++;

      // Waits without a timeout, unlike openCamera.
      this.cameraLock.acquire();
      if (this.captureSession != null) {
        this.captureSession.close();
        this.captureSession = null;
      }

      if (this.cameraDevice != null) {
      	this.cameraDevice.close();
      	// Flash state is reset because a freshly opened device starts with its flash off.
      	this.flashMode = FlashMode.OFF;
        this.cameraDevice = null;
        this.cameraOpened = false;
      }

    } catch (InterruptedException e) {
      throw new RuntimeException("Interrupted while trying to lock camera closing.");
    } finally {
      // Runs even when the lock wait is interrupted.
      this.stopBackgroundThread();
      this.cameraLock.release();
    }
  }

  public synchronized Size getVideoSize() {
  	return this.videoSize;
	}

	public synchronized Size getPreviewSize() {
  	return this.previewSize;
	}

	public synchronized boolean isSensorRotated() {
  	return this.sensorRotated;
	}

	public synchronized boolean isCameraOpened() {
  	return this.cameraOpened;
	}

	public synchronized ArrayList<CameraFacing> getAvailableFacings() {
  	// Callers get the internal list itself.
  	return this.availableFacings;
	}

	/**
	 * Must run after onCameraOpened, since it needs cameraDevice and previewSize; the session and
	 * builder it creates are what setFlashMode later reuses.
	 */
	public synchronized void startPreview(SurfaceTexture previewSurface) {
    if (this.cameraDevice == null || this.previewSize == null) return;
    try {
      // The texture's buffer is sized to the chosen preview size so the camera stream matches the
      // surface.
      previewSurface.setDefaultBufferSize(this.previewSize.getWidth(), this.previewSize.getHeight());
      List<Surface> surfaces = new ArrayList<>();
      Surface previewSurfaceObject = new Surface(previewSurface);
      surfaces.add(previewSurfaceObject);
      this.previewRequestBuilder = this.cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
      this.previewRequestBuilder.addTarget(previewSurfaceObject);
      this.cameraDevice.createCaptureSession(surfaces, new CameraCaptureSession.StateCallback() {
        @Override
        public void onConfigured(CameraCaptureSession session) {
          // The session is stored before the request is sent, which is what lets setFlashMode act
          // from here on.
          CameraController.this.captureSession = session;
          try {
            CameraController.this.previewRequestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
            CameraController.this.previewRequestBuilder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
            CameraController.this.captureSession.setRepeatingRequest(CameraController.this.previewRequestBuilder.build(), null, CameraController.this.backgroundHandler);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        @Override
        public void onConfigureFailed(CameraCaptureSession session) { }
      }, backgroundHandler);
    } catch (CameraAccessException e) {
      e.printStackTrace();
    } catch (Exception e) {

      AppUtils.logException(TAG,e);
      // Falls back to an empty label when the exception's text is empty.
      String eStr = "";
      if (StringUtils2.isNotEmpty(e.toString())) eStr = e.toString();
      EventTracker.getInstance().logEventAt("Moments Camera Screen","Camera Exception","camera_exception",eStr,System.currentTimeMillis()/1000L, Constants.StepCount.THREE);

      // Failures other than camera access are shown to the user as a long custom toast at the
      // bottom of the screen.
      LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      View layout = inflater.inflate(R.layout.custom_toast, null,false);
      ((TextView) layout.findViewById(R.id.toastText)).setText(R.string.error_camera_exception);

      Toast toast = new Toast(this.context.getApplicationContext());
      toast.setDuration(Toast.LENGTH_LONG);
      toast.setGravity(Gravity.BOTTOM, 0, 0);
      toast.setView(layout);
      toast.show();

    }
	}

  private void setUpCameraOutputs() throws Exception {
    // Only front and back lenses are recorded; other lens facings are skipped.
    for (final String cameraId : this.cameraManager.getCameraIdList()) {
      CameraCharacteristics characteristics = this.cameraManager.getCameraCharacteristics(cameraId);
      Boolean isFlashSupported = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
      CameraFacing facing;
      if (characteristics.get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_FRONT) {
        facing = CameraFacing.FRONT;
        this.cameraIds.put(facing,cameraId);
        if (!this.availableFacings.contains(facing)) {
          this.availableFacings.add(facing);
          // Flash support is recorded once per facing, from the first camera found with that
          // facing.
          this.flashAvailable.put(facing, isFlashSupported);
        }
      } else if (characteristics.get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_BACK) {
        facing = CameraFacing.BACK;
        this.cameraIds.put(facing,cameraId);
        if (!this.availableFacings.contains(facing)) {
          this.availableFacings.add(facing);
          this.flashAvailable.put(facing, isFlashSupported);
        }
      }
    }
    if (this.availableFacings.size() == 0) throw new Exception("No camera device found from camera manager");
  }

  private void startBackgroundThread() {
    if (this.backgroundThread == null) {
      this.backgroundThread = new HandlerThread(CameraController.class.getSimpleName());
      this.backgroundThread.start();
      this.backgroundHandler = new Handler(this.backgroundThread.getLooper());
    }
  }

  private void stopBackgroundThread() {
    if (this.backgroundThread != null) {
      // quitSafely lets already queued callbacks finish; the fields are cleared only after join
      // returns, so an interrupted join leaves them set.
      this.backgroundThread.quitSafely();
      try {
        this.backgroundThread.join();
        this.backgroundThread = null;
        this.backgroundHandler = null;
      } catch (InterruptedException e) {
        this.listener.onCameraError(e);
      }
    }
  }

  /**
   * Returns null when no size passes the filter.
   */
  private SizeMatch chooseOptimalSize(List<Size> sizes, Size target) {
  	final ArrayList<Size> supportedSizes = this.filterSupportedSizes(sizes,target);
    SizeMatch match = null;
    if (supportedSizes.size() > 0) {
      // Same-aspect sizes win; the fallback is consulted only when none match, and in both maps
      // the smallest key is taken.
      final TreeMap<Integer,SizeMatch> sameAspect = this.chooseSizeWithSameAspect(supportedSizes,target);
      if (sameAspect.size() > 0) {
        match = sameAspect.firstEntry().getValue();
      } else {
        match = this.chooseClosestFallbackSize(supportedSizes,target).firstEntry().getValue();
      }
    }
    return match;
	}

  /*
   * Keyed by the smaller of the two errors; on equal keys the match with the least combined error is kept
   */
  private TreeMap<Float,SizeMatch> chooseClosestFallbackSize(List<Size> sizes, Size target) {
  	TreeMap<Float,SizeMatch> closest = new TreeMap<>();
    int h,w;
    h = target.getHeight();
    w = target.getWidth();
    float tAspect = h/(float) w;
    float aspect;

    for (Size size : sizes) {
    	int sH = size.getHeight();
    	int sW = size.getWidth();
      aspect = sW/(float) sH;
      if (aspect != tAspect) {
        // Example: target width 1080 and height 1920 against size 1440x1080 gives errorX of about
        // 360 and errorY of 0, so the key is 0.
        float errorX = h/(float) sW * sH - sH;
        float errorY = w/(float) sH * sW - sW;
        Float error = Math.min(errorY, errorX);
        if (closest.containsKey(error)) {
          if (errorX + errorY < closest.get(error).heightError + closest.get(error).widthError) {
            // Scales use integer division before being widened to float.
            closest.put(error,new SizeMatch(h - sW,w - sH,h / sW,w / sH,errorX,errorY, new Size(sW,sH)));
          }
        } else {
          closest.put(error,new SizeMatch(h - sW,w - sH,h / sW,w / sH,errorX,errorY, new Size(sW,sH)));
        }
      }
    }
    return closest;
	}

  /*
   * The size match with least difference will go on top with same aspect
   */
	private TreeMap<Integer,SizeMatch> chooseSizeWithSameAspect(List<Size> sizes, Size target) {
    TreeMap<Integer,SizeMatch> sameAspect = new TreeMap<>();
    int h, w;
    h = target.getHeight();
    w = target.getWidth();
    float tAspect = h/(float) w;
    for (Size size : sizes) {
    	int sH = size.getHeight();
    	int sW = size.getWidth();
      float aspect = sW/(float) sH;
      // Exact float comparison works for proportional sizes: 1920/1080 and 1280/720 both round to
      // the same float.
      if (aspect == tAspect) {
        int h_diff = this.isSensorRotated() ? h - sW : h - sH;
        int w_diff = this.isSensorRotated() ? w - sH : w - sW;
        // Example: target width 1080 and height 1920 with candidates 1920x1080 (key -840) and
        // 1280x720 (key -200); the smaller key wins, so the widest matching size is chosen.
        Integer diff = w - sW;
        sameAspect.put(diff,new SizeMatch(h_diff,w_diff,h / sH,w / sW,h - sH,w - sW, new Size(sW,sH)));

      }
    }
    return sameAspect;
	}

  // Sizes are compared with width and height swapped against the target
  private ArrayList<Size> filterSupportedSizes(List<Size> sizes, Size maxSize) {
  	ArrayList<Size> supportedSizes = new ArrayList<>();
  	int h,w;
  	w = maxSize.getWidth();
  	h = maxSize.getHeight();
  	for (Size size : sizes) {
  		int sH = size.getHeight();
  		int sW = size.getWidth();
  		// Example: target width 1080 and height 1920 admits 1920x1080 but rejects 1920x1200,
  		// because 1200 exceeds 1080.
  		if (w >= sH && h >= sW) {
  			supportedSizes.add(size);
			}
		}
		return supportedSizes;
	}

	/**
	 * openCamera calls onCameraOpening before the open request and onCameraOpened afterward;
	 * disconnects and device errors call onCameraError and then onCameraClosed.
	 */
	public interface CameraListener {
  	void onCameraOpened();
  	void onCameraError(Exception e);
  	void onCameraClosed();
  	void onCameraOpening();
  }

	public enum FlashMode {
  	ON,OFF
	}

	public enum CameraFacing {
  	FRONT,BACK
	}

  /**
   * One candidate size with its difference, scale and error against the target; openCamera reads
   * only size, and the fallback tie-break compares the two error fields.
   */
  class SizeMatch {
    int heightDiff;
    int widthDiff;
    float heightScale;
    float widthScale;
    Size size;
    float heightError;
    float widthError;

    public SizeMatch(int heightDiff, int widthDiff, float heightScale, float widthScale, float heightError, float widthError, Size size) {
      this.heightDiff = heightDiff;
      this.widthDiff = widthDiff;
      this.heightScale = heightScale;
      this.widthScale = widthScale;
      this.size = size;
      this.heightError = heightError;
      this.widthError = widthError;
    }
  }
}
