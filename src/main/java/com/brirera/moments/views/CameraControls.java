/*
 * Drives the capture UI that sits beside a CameraView: a send button that starts and stops photo,
 * video or GIF capture, a camera-facing toggle, filter selection by swipe or tap, and two progress
 * bars. The CameraView is found through the root view by the resource id given in the camera
 * layout attribute once the view is attached, and only then are the filter lists, adapter and
 * camera callbacks wired up. Camera callbacks hand their view changes to post() so those run on
 * the UI thread. The send and facing buttons ignore touches until setTouchEnabled(true) is called,
 * and a new capture cannot start until resetCapturing() clears the capturing flag.
 */
package com.brirera.moments.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirera.moments.camera.CameraController.CameraFacing;
import com.brirera.moments.model.FilterItem;
import com.brirera.moments.f.LoadMoreScrollListener;
import com.brirera.moments.f.YoumojiAnalytics;
import com.brirera.moments.fx.FxLibrary;
import com.brirera.moments.views.common.HorizontalSelector;
import com.brirera.moments.views.filter.FilterAdapter;
import com.quadarix.bobbleapp.nativeapi.fx.BobbleFXAssetResource;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.analytics.KeyboardThemeManager;
import hindi.keyboard.hindi.stickers.app.prefs.AppPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.topbar.TopBarActions;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.NetworkInfoHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CameraControls extends LinearLayout implements FXControls.ControlListener, FilterAdapter.FilterSelectListener, HorizontalSelector.ModeChangeListener {
  private static final String TAG = CameraControls.class.getSimpleName();
  private final View controlsLayout;
  private final View savingLayout;
  private final RecyclerView filterMenu;
  private final View viewMargin;
  private final FXControls filterControls;
  private final Button sendButton;
  private final ProgressBar captureProgress;
  private final ProgressBar mediaProgress;
  private final ArrayList<String> filterNames;
  private final ArrayList<FilterItem> filterItems;
  private final Context context;
  private final AppPreferences settings;
  /**
   * Static, so every instance shares them. The setters below store a tenth of the value they
   * receive, and the constructor reads videoMaxProgress as it stands at that moment, which is zero
   * until a setter runs.
   */
  private static int videoMaxProgress;
  private static int gifMaxProgress;
  private int cameraViewId = -1;
  /**
   * Set by the host to ask reloadFxFilters to rebuild the list; it goes back to false only after a
   * rebuild succeeds.
   */
  public boolean shouldRefreshList = false;
  /**
   * Becomes true the first time the menu scrolls to its end and a loading item is added, so that
   * step happens at most once.
   */
  private boolean filtersLoaded = false;
  private CaptureMode captureMode;
  private LinearLayoutManager layoutManager;
  /**
   * Position of the current filter in the current mode's filter list; swipes wrap it round, and
   * mode changes reset it to 0.
   */
  private int selectedIndex;
  private int filterCount;
  private FilterAdapter filterAdapter;
  public ControlsListener captureListener;
  private JSONArray filterParams;
  private String sessionId;
  private String packageName;
  private String startId;
  private String photoId;
  private String resultId;
  private ImageView facingButton;
  private float touchDownX;
  private float touchUpX;
  /**
   * Blocks further facing toggles from the moment a switch is requested until onCameraOpened
   * clears it.
   */
  private boolean isSwitchingFacing;
  private CameraView cameraView;
  /**
   * Minimum capture length in milliseconds, set by configureForMode; a stop requested earlier is
   * postponed until this time has passed.
   */
  private long minPressDuration;
  private long frameDuration;
  private int maxDuration;
  private long videoStartTime;
  private long videoStartMillis;
  private long gifStartMillis;
  private long gifStartTime;
  /**
   * Set by the first release on the send button; while it is true, the next release stops the
   * capture instead of starting one. Only resetCapturing clears it.
   */
  private boolean isCapturing;
  /**
   * These flags stop a second delayed stop from being posted while one is pending. They are
   * cleared when the camera reports the result or when the poll finds the camera idle.
   */
  private boolean videoStopScheduled;
  private boolean gifStopScheduled;
  /**
   * False by default, so both buttons ignore touches until the host enables them.
   */
  private boolean touchEnabled;

  public CameraControls(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CameraControls(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    LayoutInflater.from(getContext()).inflate(R.layout.moments_controls, this);
    this.context = context;
    filterNames = new ArrayList<>();
    filterItems = new ArrayList<>();
    facingButton = findViewById(R.id.facingButton);
    sendButton = findViewById(R.id.sendButton);
    captureProgress = findViewById(R.id.captureProgress);
    filterControls = findViewById(R.id.filterControls);
    controlsLayout = findViewById(R.id.controlsLayout);
    savingLayout = findViewById(R.id.savingLayout);
    mediaProgress = findViewById(R.id.mediaProgress);
    filterMenu = findViewById(R.id.filter_menu_recyclerView);
    viewMargin = findViewById(R.id.viewMargin);
    // mediaProgress works in thousandths: onProgress maps a fraction from 0 to 1 onto 0 to 1000.
    mediaProgress.setMax(1000);
    mediaProgress.setProgress(0);
    mediaProgress.setSecondaryProgress(0);
    // Uses the static videoMaxProgress as it is now; onCaptureTouch sets the real range before
    // each capture.
    captureProgress.setMax(videoMaxProgress);
    captureProgress.setProgress(videoMaxProgress);
    captureProgress.setSecondaryProgress(0);
    settings = BobbleApp.getInstance().getSettings();
    captureMode = CaptureMode.getDefault();


    refreshSendButton();
    filterControls.setListener(this);

    if (attrs != null) {
      TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CameraControls,
          0, 0);
      try {
        // The camera attribute names the CameraView; -1 means none was given and
        // onAttachedToWindow then skips all camera wiring.
        cameraViewId = a.getResourceId(R.styleable.CameraControls_camera, -1);
      } finally {
        a.recycle();
      }
    }

    // The send button checks touchEnabled inside onSendTouch, after the unsupported-app check, so
    // that toast can still show. The facing button checks it here.
    sendButton.setOnTouchListener(this::onSendTouch);
    facingButton.setOnTouchListener(new OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        if (touchEnabled) {
          return onFacingTouch(view, motionEvent);
        }
        return false;
      }
    });
  }

  /**
   * On release, if the top bar says sticker icons must be hidden for the current package, this
   * shows a not-supported toast and plays the release animation instead of capturing. Other events
   * reach onCaptureTouch only while touch is enabled. Returning false leaves the event unconsumed.
   */
  private boolean onSendTouch(View view, MotionEvent motionEvent) {
    if (motionEvent.getAction() == MotionEvent.ACTION_UP && TopBarActions.instance.shouldHideStickerIcons()) {
      TopBarActions.instance.showNotSupportedToast(context, packageName);
      animateTouch(view, motionEvent);
      refreshSendButton();
      return false;
    } else if (touchEnabled) {
      return onCaptureTouch(view, motionEvent);
    }

    return false;
  }

  public void setCameraControlsInterface(
      ControlsListener captureListener) {
    this.captureListener = captureListener;
  }

  /**
   * Must be called after a capture finishes; otherwise the next tap on the send button is treated
   * as a stop request.
   */
  public void resetCapturing() {
    isCapturing = false;
  }

  public void setTouchEnabled(boolean touchEnabled) {
    this.touchEnabled = touchEnabled;
  }

  /**
   * Registers the camera callbacks and the swipe handler on the preview. It is called once from
   * onAttachedToWindow, after cameraView is set.
   */
  private void setupCameraListener() {
    cameraView.addListener(new CaptureListener() {
      @Override
      public void onCameraOpened() {
        // Opening a camera, including after a facing switch, restores the controls, hides the
        // saving overlay and lets the facing toggle work again.
        post(() -> {
          controlsLayout.setVisibility(View.VISIBLE);
          savingLayout.setVisibility(GONE);
          filterControls.resetControls();
          isSwitchingFacing = false;
        });
      }

      @Override
      public void onPreviewReady() {
        startId = UUID.randomUUID().toString();
        post(() -> {
          mediaProgress.setProgress(1000);
        });
      }

      @Override
      public void onFrameCaptured(Bitmap frame) {
        post(() -> {
          savingLayout.setVisibility(View.GONE);
          refreshSendButton();
        });
      }

      @Override
      public void onCaptureStarted() {
        videoStartTime = System.currentTimeMillis();
        post(() -> {
          mediaProgress.setProgress(1000);
        });
      }

      @Override
      public void onFileSaved(final File file) {
        photoId = UUID.randomUUID().toString();
        // Looks up the effect selected in the current mode so that its control values can be
        // recorded.
        String selected = cameraView.getFilterNames(captureMode.toString()).get(selectedIndex);
        String facing = cameraView.getCameraFacing().toString();

        int size = cameraView.getEffect(selected).getControls().size();
        // filterParams is only replaced when the effect has controls; for an effect with none, the
        // previous array is kept. For example, an effect with two sliders yields an array of two
        // objects, each holding a name and a value.
        if (size > 0) {
          filterParams = new JSONArray();
          for (final FXControls.FilterControl filterControl : cameraView.getEffect(selected)
              .getControls()) {
            JSONObject object = new JSONObject();
            try {
              object.put("name", filterControl.getTitle());
              object.put("value", filterControl.getProgress());
            } catch (JSONException e) {
              e.printStackTrace();
            }
            filterParams.put(object);
          }
        }


        post(() -> {
          savingLayout.setVisibility(View.GONE);
          refreshSendButton();
          videoStopScheduled = false;
          captureProgress.setVisibility(View.INVISIBLE);
        });
      }

      @Override
      public void onCaptureStopped() {
        gifStartTime = System.currentTimeMillis();
        post(() -> {
          mediaProgress.setProgress(0);
        });
      }

      @Override
      public void onFilesMerged(File webpFile, File gifFile) {
        resultId = UUID.randomUUID().toString();
        post(() -> {
          gifStopScheduled = false;
          refreshSendButton();
          captureProgress.setVisibility(View.INVISIBLE);
          savingLayout.setVisibility(View.GONE);
        });
      }

      @Override
      public void onProgress(float progress) {
        post(() -> {
          // Example: progress 0.42 becomes 420 out of the 1000 maximum.
          mediaProgress.setProgress((int) (progress * 1000));
        });
      }

      @Override
      public void onCameraClosed() {

      }

      @Override
      public void onError(final Exception exc) {
      }
    });

    cameraView.setOnTouchListener(this::onPreviewSwipe);
  }

  /**
   * Treats a horizontal drag longer than 70 pixels as a filter swipe. A right swipe moves to the
   * previous filter and a left swipe to the next, wrapping at both ends. With 5 filters, index 0
   * swiped right becomes 4, and index 4 swiped left becomes 0. Always returns true, so the preview
   * keeps receiving the rest of the gesture.
   */
  private boolean onPreviewSwipe(View view, MotionEvent motionEvent) {
    switch (motionEvent.getAction()) {
      case MotionEvent.ACTION_DOWN:
        touchDownX = motionEvent.getX();
        return true;
      case MotionEvent.ACTION_UP:
        touchUpX = motionEvent.getX();
        float deltaX = touchUpX - touchDownX;

        if (Math.abs(deltaX) > 70) {
          if (deltaX > 0) {
            if (selectedIndex > 0) {
              selectedIndex--;
            } else if (selectedIndex == 0) {
              selectedIndex = filterCount - 1;
            }

            // With no filters, the index can end at -1 or 0, and this range check then skips the
            // update.
            if (selectedIndex < filterCount && selectedIndex >= 0) {
              String selected = cameraView.getFilterNames(captureMode.toString()).get(selectedIndex);
              // Replaces the slider controls with those of the new filter, then scrolls the menu
              // and moves the highlight to match.
              filterControls.clearControls();
              filterControls.addControls(cameraView.loadFilterControls(selected));
              filterMenu.smoothScrollToPosition(selectedIndex);
              filterAdapter.setSelectedPosition(selectedIndex);
              filterAdapter.notifyDataSetChanged();
            }
          } else {
            if (selectedIndex < filterCount - 1) {
              selectedIndex++;
            } else {
              selectedIndex = 0;
            }

            if (selectedIndex < filterCount && selectedIndex >= 0) {
              String selected = cameraView.getFilterNames(captureMode.toString()).get(selectedIndex);
              filterControls.clearControls();
              filterControls.addControls(cameraView.loadFilterControls(selected));
              filterMenu.smoothScrollToPosition(selectedIndex);
              filterAdapter.setSelectedPosition(selectedIndex);
              filterAdapter.notifyDataSetChanged();
            }
          }
        }
        return true;
      case MotionEvent.ACTION_MOVE:
        break;
    }
    return true;
  }

  /**
   * The enabled state sets both whether the button responds and how it looks: bright text and the
   * camera icon when enabled, dimmed text and the disabled icon otherwise. The background follows
   * the keyboard theme.
   */
  private void setSendButtonState(boolean iconState) {
    sendButton.setEnabled(iconState);
    //Theme based colors
    if (KeyboardThemeManager.getInstance().getTheme().isLightTheme()) {
      sendButton.setBackgroundResource(R.drawable.button_camera_capture_light);
    } else {
      sendButton.setBackgroundResource(R.drawable.button_camera_capture_dark);
    }
    //Toggle colors
    if (iconState) {
      sendButton.setTextColor(Color.parseColor("#ffffffff"));
      sendButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_camera, 0, 0, 0);
    } else {
      sendButton.setTextColor(Color.parseColor("#99ffffff"));
      sendButton
          .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_camera_disabled, 0, 0, 0);
    }
  }

  /**
   * Deferred with post, so the check runs after the current event and reads the recorder's state
   * at that later point.
   */
  private void refreshSendButton() {
    post(this::updateGifSendState);
  }

  /**
   * Only GIF mode changes the send button: it is disabled while recording, and enabled otherwise
   * or when no camera is attached. Photo and video leave the button as it is.
   */
  private void updateGifSendState() {
    if (captureMode == CaptureMode.PHOTO) {
    } else if (captureMode == CaptureMode.VIDEO) {
    } else if (captureMode == CaptureMode.GIF) {
      if (cameraView != null) {
        if (cameraView.isRecording()) {
          setSendButtonState(false);
        } else {
          setSendButtonState(true);
        }
      } else {
        setSendButtonState(true);
      }
    }
  }

  /**
   * Shows the icon for the current facing and tints it to suit the theme: a translucent dark tint
   * on light themes, white on dark ones.
   */
  private void updateFacingButton() {
    if (cameraView.getCameraFacing() == CameraFacing.FRONT) {
      facingButton.setImageResource(R.drawable.moments_facing_front);
    } else {
      facingButton.setImageResource(R.drawable.moments_icon_facing_back);
    }

    if (KeyboardThemeManager.getInstance().getTheme().isLightTheme()) {
      //set the color for the button icon
      DrawableCompat.setTint(facingButton.getDrawable(), Color.parseColor("#90000000"));
    } else {
      DrawableCompat.setTint(facingButton.getDrawable(), Color.WHITE);
    }
  }

  /**
   * Each tick is one second, and each takes 1000 units off captureProgress.
   */
  private void scheduleProgressCheck() {
    postDelayed(this::pollCaptureProgress, 1000L);
  }

  /**
   * Countdown for an active capture. If the camera is neither previewing nor recording, it clears
   * the pending-stop flags, hides the bar and stops ticking. Otherwise it takes 1000 off the bar
   * and keeps ticking while anything remains. At zero it either pauses a preview and shows the
   * saving overlay, or stops a recording and tells the listener. Example for GIF: the bar starts
   * at 2000, reads 1000 after one second and 0 after two, and the recording stops then.
   */
  private void pollCaptureProgress() {
    if (!cameraView.isPreviewing() && !cameraView.isRecording()) {
      refreshSendButton();
      videoStopScheduled = false;
      gifStopScheduled = false;
      captureProgress.setVisibility(View.INVISIBLE);
      return;
    }

    captureProgress.setProgress(captureProgress.getProgress() - 1000);
    if (captureProgress.getProgress() > 0) {
      scheduleProgressCheck();
    } else {
      if (cameraView.isPreviewing()) {
        cameraView.pausePreview();
        controlsLayout.setVisibility(View.GONE);
        savingLayout.setVisibility(View.VISIBLE);
      } else if (cameraView.isRecording()) {
        cameraView.stopRecording();
        if(captureListener != null) {
          captureListener.onCaptureEnded();
        }
      }
    }
  }

  /**
   * Each release toggles capture. The first release starts it according to the mode. Photo stops
   * the preview. Video sets the limits, resets the bar and starts the preview with a countdown.
   * GIF uses a fixed 2000 bar, disables the send button, starts recording, logs the filter and
   * facing, and tells the listener. A later release stops the capture, but never before
   * minPressDuration: a release that comes too soon posts the stop for the time left. Example in
   * GIF mode with its 300 ms minimum: a release at 120 ms posts stopGifCapture 180 ms later.
   */
  private boolean onCaptureTouch(View view, MotionEvent motionEvent) {
    animateTouch(view, motionEvent);

    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
      if (!isCapturing) {
        isCapturing = true;
        if (captureMode == CaptureMode.PHOTO) {
          cameraView.stopPreview();
        } else if (captureMode == CaptureMode.VIDEO) {
          configureForMode(captureMode);
          captureProgress.setMax(maxDuration);
          captureProgress.setProgress(maxDuration);
          captureProgress.setVisibility(View.INVISIBLE);
          videoStartMillis = System.currentTimeMillis();
          cameraView.startPreview();
          scheduleProgressCheck();
        } else if (captureMode == CaptureMode.GIF) {
          configureForMode(captureMode);
          captureProgress.setMax(2000);
          captureProgress.setProgress(2000);
          captureProgress.setVisibility(View.INVISIBLE);
          setSendButtonState(false);
          gifStartMillis = System.currentTimeMillis();
          cameraView.startRecording();
          scheduleProgressCheck();
          // The index is checked against filterItems, the list built when the view was attached.
          if (selectedIndex < filterItems.size() && selectedIndex >= 0) {
            YoumojiAnalytics.logCreated(filterItems.get(selectedIndex).getName(), packageName,
                cameraView.getCameraFacing() == CameraFacing.BACK ?
                    "rear" : "front");
          }
          if (captureListener != null) {
            captureListener.onGifStarted();
          }
        }
      } else if (isCapturing) {
        // The previewing branch handles video; the recording branch handles GIF.
        if (!videoStopScheduled && cameraView.isPreviewing()) {
          long videoDuration = System.currentTimeMillis() - videoStartMillis;
          if (videoDuration >= minPressDuration) {
            captureProgress.setVisibility(View.INVISIBLE);
            cameraView.pausePreview();
            controlsLayout.setVisibility(View.GONE);
            savingLayout.setVisibility(View.VISIBLE);
          } else if (!videoStopScheduled) {
            videoStopScheduled = true;
            postDelayed(this::stopVideoCapture, minPressDuration - videoDuration);
          }
        } else if (!gifStopScheduled && cameraView.isRecording() && isCapturing) {
          long gifDuration = System.currentTimeMillis() - gifStartMillis;
          if (gifDuration >= minPressDuration) {
            setSendButtonState(true);
            captureProgress.setVisibility(View.INVISIBLE);
            cameraView.stopRecording();
            if (captureListener != null) {
              captureListener.onCaptureEnded();
            }
          } else if (!gifStopScheduled) {
            gifStopScheduled = true;
            postDelayed(this::stopGifCapture, minPressDuration - gifDuration);
          }
        }
      }
    }
    return true;
  }

  /**
   * Runs once the remaining minimum time of a video capture has passed. videoStopScheduled stays
   * set until onFileSaved or the poll clears it.
   */
  private void stopVideoCapture() {
    captureProgress.setVisibility(View.INVISIBLE);
    cameraView.pausePreview();
  }

  /**
   * Delayed GIF stop. It takes the same steps as an on-time stop in onCaptureTouch, run once the
   * minimum length has passed.
   */
  private void stopGifCapture() {
    setSendButtonState(true);
    captureProgress.setVisibility(View.INVISIBLE);
    cameraView.stopRecording();
    if (captureListener != null) {
      captureListener.onCaptureEnded();
    }
  }


  /**
   * On release, this switches to the other camera only if the device reports that camera as
   * supported, and logs the change. isSwitchingFacing blocks repeated taps until the new camera
   * opens. The icon is refreshed even when no switch happened.
   */
  private boolean onFacingTouch(View view, MotionEvent motionEvent) {
    animateTouch(view, motionEvent);
    if (motionEvent.getAction() == MotionEvent.ACTION_UP && !isSwitchingFacing) {
      if (cameraView.getCameraFacing() == CameraFacing.FRONT && cameraView.
          getSupportedFacing().contains(CameraFacing.BACK)) {
        isSwitchingFacing = true;
        YoumojiAnalytics
            .logCameraSwitched("front", "rear", packageName);
        cameraView.setFacing(CameraFacing.BACK);
      } else if (cameraView.getCameraFacing() == CameraFacing.BACK && cameraView.
          getSupportedFacing().contains(CameraFacing.FRONT)) {
        isSwitchingFacing = true;
        YoumojiAnalytics
            .logCameraSwitched("rear", "front", packageName);
        cameraView.setFacing(CameraFacing.FRONT);
      }
      updateFacingButton();
    }
    return true;
  }

  /**
   * A press shrinks the view to 80% and a release restores it, both over 300 ms with an overshoot;
   * other actions are ignored.
   */
  private void animateTouch(View view, MotionEvent motionEvent) {
    switch (motionEvent.getAction()) {
      case MotionEvent.ACTION_DOWN:
        scaleDown(view);
        break;
      case MotionEvent.ACTION_UP:
        scaleUp(view);
        break;
    }
  }

  private void scaleDown(final View view) {
    view.animate().scaleX(0.8f).scaleY(0.8f)
        .setDuration(300).setInterpolator(new OvershootInterpolator()).start();
  }

  private void scaleUp(final View view) {
    view.animate().scaleX(1f).scaleY(1f)
        .setDuration(300).setInterpolator(new OvershootInterpolator()).start();
  }

  /**
   * Sets the capture limits that onCaptureTouch uses. GIF takes gifMaxProgress and a 300 ms
   * minimum; video takes videoMaxProgress and a 1000 ms minimum. Photo leaves the previous values
   * in place.
   */
  private void configureForMode(CaptureMode mode) {
    switch (mode) {
      case GIF:
        maxDuration = gifMaxProgress;
        frameDuration = 10;
        minPressDuration = 300;
        break;
      case VIDEO:
        maxDuration = videoMaxProgress;
        frameDuration = 10;
        minPressDuration = 1000;
        break;
      case PHOTO:
        break;
    }
  }

  /**
   * Rebuilds the adapter's list for the current capture mode, selects its first filter and loads
   * that filter's controls. Names whose effect is null are left out of the list, while filterCount
   * counts every name. It needs filterAdapter, which exists whenever cameraView does.
   */
  private void reloadFilters() {
    ArrayList<FilterItem> lst = new ArrayList<FilterItem>();
    if (cameraView != null) {
      List<String> names = cameraView.getFilterNames(captureMode.toString());
      filterCount = names.size();
      selectedIndex = 0;
      filterNames.clear();
      filterAdapter.clearItems();
      filterControls.clearControls();

      if (names.size() > selectedIndex && selectedIndex >= 0) {

        filterControls.addControls(cameraView.loadFilterControls(names.get(selectedIndex)));
      }

      for (final String name : cameraView.getFilterNames(captureMode.toString())) {
        FilterItem item = new FilterItem();
        if (cameraView.getEffect(name) != null) {
          // Asset and non-asset thumbnails differ only in the asset flag that the adapter reads.
          if (cameraView.getEffect(name).getThumbResource().isAsset) {
            String resource = cameraView.getEffect(name).getThumbResource().resource;
            item.setName(name);
            item.setResource(resource);
            item.setAsset(true);
          } else {
            String resource = cameraView.getEffect(name).getThumbResource().resource;
            item.setName(name);
            item.setResource(resource);
            item.setAsset(false);

          }
          lst.add(item);
        }
      }
      filterAdapter.setItems(lst);
    }
  }

  /**
   * Looks up the CameraView through the root view by id. Nothing is set up when no id was given or
   * when the id names something other than a CameraView.
   */
  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (cameraViewId != -1) {
      View view = getRootView().findViewById(cameraViewId);
      if (view instanceof CameraView) {
        cameraView = (CameraView) view;

        filterNames.clear();
        filterNames.addAll(cameraView.getFilterNames(captureMode.toString()));

        // When the preference is off, filters come from the bundled "fx" assets; when it is on,
        // reloadFxFilters loads them from the private directory instead.
        if (!settings.getFxPreference().getValue()) {
          try {
            FxLibrary fxLibrary = new FxLibrary(context.getAssets(),
                new BobbleFXAssetResource(true, "fx"));
            cameraView.setFilterFactory(fxLibrary);

            // Add the default controls.
            filterControls.clearControls();
            filterControls.addControls(cameraView.loadFilterControls(fxLibrary.getDefaults()));

          } catch (Exception e) {
            AppUtils.logException(TAG, e);
          }
        }

        // filterItems is only filled here, so it keeps the attach-time list that
        // getCurrentFilterName and the GIF analytics read.
        for (final String name : filterNames) {
          FilterItem item = new FilterItem();
          if (cameraView.getEffect(name) != null) {
            if (cameraView.getEffect(name).getThumbResource().isAsset) {
              String resource = cameraView.getEffect(name).getThumbResource().resource;
              item.setName(name);
              item.setResource(resource);
              item.setAsset(true);
            } else {
              String resource = cameraView.getEffect(name).getThumbResource().resource;
              item.setName(name);
              item.setResource(resource);
              item.setAsset(false);
            }
            filterItems.add(item);
          }
        }
        selectedIndex = 0;
        filterCount = cameraView.getFilterNames(captureMode.toString()).size();

        // Created before reloadFilters runs below, because reloadFilters depends on it.
        filterAdapter = new FilterAdapter(context, filterItems);
        filterAdapter.setListener(this);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);

        viewMargin.setVisibility(View.VISIBLE);

        if(filterMenu.getAdapter() != null) {
          filterMenu.setVisibility(VISIBLE);
        }

        filterMenu.setLayoutManager(layoutManager);

        if(filterMenu.getAdapter() == null) {
          filterMenu.setAdapter(filterAdapter);
        } else {
          filterMenu.setVisibility(VISIBLE);
          filterMenu.setAdapter(filterAdapter);
        }

        // setFillAfter keeps the menu at the animation's end position, and the listener makes the
        // menu visible as the animation starts.
        Animation animationFrom = AnimationUtils.loadAnimation(context, R.anim.slide_out_left);
        animationFrom.setFillAfter(true);
        filterMenu.setAnimation(animationFrom);
        animationFrom.start();
        animationFrom.setAnimationListener(new Animation.AnimationListener() {
          @Override
          public void onAnimationStart(Animation animation) {
            filterMenu.setVisibility(VISIBLE);
          }

          @Override
          public void onAnimationEnd(Animation animation) {

          }

          @Override
          public void onAnimationRepeat(Animation animation) {

          }
        });

        // When the menu scrolls to its end, bundled filters are in use and a network is available,
        // a loading item is appended once.
        filterMenu.addOnScrollListener(new LoadMoreScrollListener(layoutManager) {
          @Override
          public void onLoadMore() {
            if (!filtersLoaded && !settings.getFxPreference().getValue()) {
              if (NetworkInfoHelper.isNetworkAvailable(getContext())) {
                showMoreFilters();
              }
            }
          }
        });


        // The order matters: reloadFilters needs the adapter, and the camera listener and the
        // facing icon need cameraView.
        reloadFilters();
        setupCameraListener();
        updateFacingButton();
      }
    }
  }

  /**
   * Adds a loading placeholder; filtersLoaded stops later scrolls from adding another.
   */
  private void showMoreFilters() {
    filterAdapter.addLoadingItem();
    filtersLoaded = true;
  }

  @Override
  public void onModeChanged(String mode) {
    if (mode.equals(CaptureMode.GIF.toString())) {
      captureMode = CaptureMode.GIF;
      refreshSendButton();
      reloadFilters();
    } else if (mode.equals(CaptureMode.PHOTO.toString())) {
      captureMode = CaptureMode.PHOTO;
      refreshSendButton();
      reloadFilters();
    } else if (mode.equals(CaptureMode.VIDEO.toString())) {
      captureMode = CaptureMode.VIDEO;
      refreshSendButton();
      reloadFilters();
    }
  }

  @Override
  public void onValueChanged(String name, String title, float progress) {
    if (cameraView != null) {
      cameraView.updateFilterValue(name, title, progress);
    }
  }

  @Override
  public void onFilterSelected(final String item, int index) {
    if (cameraView != null) {
      selectedIndex = index;
      filterControls.clearControls();
      filterControls.addControls(cameraView.loadFilterControls(item));
      YoumojiAnalytics.logFilterClicked(item, packageName,
          cameraView.getCameraFacing() == CameraFacing.BACK ?
              "rear" : "front");
    }
  }


  /**
   * Builds the path resources/filters/fx under the private directory, the non-asset source that
   * reloadFxFilters uses.
   */
  private String getFxDir() {
    return AppPrefs.getInstance().getPrivateDirectory() + File.separator + "resources"
        + File.separator + "filters" + File.separator + "fx";
  }

  /**
   * Switches the camera to filters from that directory, but only when the preference is on and a
   * refresh was requested. It installs the new library, loads its default controls, replaces the
   * adapter list and removes the loading item. Any exception is logged and leaves
   * shouldRefreshList set, so a later call tries again.
   */
  public void reloadFxFilters() {

    boolean enrolled = settings.getFxPreference().getValue();
    if (enrolled && shouldRefreshList) {
      try {
        FxLibrary fxLibrary = new FxLibrary(context.getAssets(),
            new BobbleFXAssetResource(false, getFxDir()));
        cameraView.setFilterFactory(fxLibrary);

        // Add the default controls.
        filterControls.clearControls();
        filterControls.addControls(cameraView.loadFilterControls(fxLibrary.getDefaults()));
        cameraView.setPackageName(packageName);

        ArrayList<FilterItem> lst = new ArrayList<FilterItem>();
        for (final String name : cameraView.getFilterNames(captureMode.toString())) {
          FilterItem item = new FilterItem();
          String resource = cameraView.getEffect(name).getThumbResource().resource;
          item.setName(name);
          item.setResource(resource);
          item.setAsset(false);
          lst.add(item);
        }

        // filterCount follows the new list, so swipes wrap at its size.
        filterCount = lst.size();
        filterAdapter.removeLoadingItem();
        filterAdapter.setItems(lst);
        shouldRefreshList = false;

      } catch (Exception e) {
        AppUtils.logException(TAG, e);
      }

    }
  }

  public void setSessionID(String sessionID) {
    this.sessionId = sessionID;
  }

  public void setPackageName(String name) {
    this.packageName = name;
  }

  public void setShouldRefreshList(boolean value) {
    this.shouldRefreshList = value;
  }

  /**
   * Stores a tenth of the given value, with a floor of 100: 15000 gives 1500, and 500 gives 100.
   * The field is static, so this affects every instance.
   */
  public void setVideoMaxProgress(int value) {
    if (value < 1000) {
      videoMaxProgress = 100;
    } else {
      videoMaxProgress = value / 10;
    }
  }

  /**
   * Applies the same scaling for GIF with a floor of 30: 3000 gives 300, and 200 gives 30.
   */
  public void setGIFMaxProgress(int value) {
    if (value < 300) {
      gifMaxProgress = 30;
    } else {
      gifMaxProgress = value / 10;
    }
  }

  /**
   * Returns the name at the selected index in the attach-time filterItems, or an empty string when
   * the index falls outside that list.
   */
  public String getCurrentFilterName() {
    if (selectedIndex < filterItems.size() && selectedIndex >= 0) {
      return filterItems.get(selectedIndex).getName();
    }
    return "";
  }

  public List<String> getViewedFilterList() {
    return filterAdapter.getFilterNames();
  }

  /**
   * The toString values are the keys passed to CameraView.getFilterNames and the strings compared
   * in onModeChanged.
   */
  public enum CaptureMode {
    GIF,
    PHOTO,
    VIDEO;

    @Override
    public String toString() {
      switch (this) {
        case GIF:
          return "GIF";
        case VIDEO:
          return "VIDEO";
        case PHOTO:
          return "PHOTO";
      }
      return "";
    }

    public static CaptureMode getDefault() {
      return GIF;
    }
  }

  /**
   * onGifStarted fires when a GIF recording begins. onCaptureEnded fires after a recording is
   * stopped by a release, a delayed stop or the countdown.
   */
  public interface ControlsListener {

    void onGifStarted();

    void onCaptureEnded();
  }
}
