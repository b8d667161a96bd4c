/*
 * Shows a captured photo for review and, on send, writes it to a file in the external cache and
 * returns that file's path and MIME type as the activity result. The caller stores the image bytes
 * in a static slot through setPendingImage before starting the activity. onCreate decodes them
 * asynchronously and only then wires the send button. Send starts a background task that crops to
 * the zoomed area when the image view is zoomed, compresses the image, sets the result and
 * finishes the activity. Going back logs an event and finishes without setting a result.
 */
package com.brirera.camera;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.otaliastudios.cameraview.CameraUtils;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;

public class KeyboardCameraPhotoPreviewActivity extends AppCompatActivity {

    private static final String TAG = KeyboardCameraPhotoPreviewActivity.class.getSimpleName();
    /**
     * Static handoff that lives as long as the process, not the activity; it is not cleared here,
     * so a later launch without a new image sees the previous bytes.
     */
    private static byte[] pendingImage;

    private KeyboardCameraTouchImageView imageView;
    private View sendButton;
    private ProgressBar progressBar;
    /**
     * Set once a save task starts and not reset, so further taps on send are ignored.
     */
    private Boolean sending;

    public static void setPendingImage(byte[] image) {
        pendingImage = image;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.keyboard_camera_photo_preview);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Below Android O the screen is held in portrait; from O on, the orientation is left
        // alone.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        imageView = findViewById(R.id.image);
        progressBar = findViewById(R.id.progressBarSharing);
        sendButton = findViewById(R.id.sendButton);

        progressBar.setVisibility(View.GONE);
        sending = false;

        //There is nothing to do, return
        if (pendingImage == null) {
            finish();
            return;
        }

        // The send listener is attached only inside this callback, so taps before decoding ends do
        // nothing.
        CameraUtils.decodeBitmap(pendingImage, new CameraUtils.BitmapCallback() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                imageView.setImageBitmap(bitmap);
                sendButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!sending) {
                            sending = true;
                            progressBar.setVisibility(View.VISIBLE);
                            // Crop state is read at tap time: isZoomed decides whether to crop,
                            // and getZoomedRect gives the visible region.
                            SaveImageTask task = new SaveImageTask(
                                    KeyboardCameraPhotoPreviewActivity.this,
                                    imageView.isZoomed(),
                                    imageView.getZoomedRect()
                            );
                            task.execute(bitmap);
                        }
                    }
                });
            }
        });
    }

    /**
     * Logs the dismissal with a time in whole seconds, then closes without setting a result.
     */
    public void onBackButtonPressed(View view) {
        EventTracker.getInstance().logEventAt("Keyboard camera screen", "Crossed media",
                "image_crossed", "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
        finish();
    }

    /**
     * Holds the activity weakly so that a pending save does not keep a closed activity alive; if
     * the activity is gone, the task does nothing.
     */
    private static class SaveImageTask extends AsyncTask<Bitmap, Void, Void> {

        private final boolean cropEnabled;
        private final WeakReference<KeyboardCameraPhotoPreviewActivity> activityRef;
        private final RectF cropRect;

        public SaveImageTask(KeyboardCameraPhotoPreviewActivity activity, boolean cropEnabled,
                RectF cropRect) {
            this.activityRef = new WeakReference<>(activity);
            this.cropEnabled = cropEnabled;
            this.cropRect = cropRect;
        }

        @Override
        protected Void doInBackground(Bitmap... bitmaps) {
            try {
                KeyboardCameraPhotoPreviewActivity activity = activityRef.get();
                if (activity == null) {
                    return null;
                }

                Bitmap bitmap = bitmaps[0];
                // The name uses the current milliseconds, so repeated saves make separate files.
                File cachedFile = new File(activity.getExternalCacheDir(),
                        "picture_" + System.currentTimeMillis() + ".png");
                FileOutputStream outputStream = new FileOutputStream(cachedFile);
                if (cropEnabled) {
                    EventTracker.getInstance().logEventAt("Keyboard camera screen",
                            "Crop media", "image_cropped", "",
                            System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                    // cropRect is used as fractions of the image: for a 2000 px wide bitmap, left
                    // 0.25 and width 0.5 give x 500 and width 1000.
                    Bitmap croppedBitmap = Bitmap.createBitmap(
                            bitmap,
                            (int) (bitmap.getWidth() * cropRect.left),
                            (int) (bitmap.getHeight() * cropRect.top),
                            (int) (bitmap.getWidth() * cropRect.width()),
                            (int) (bitmap.getHeight() * cropRect.height())
                    );
                    // Written as JPEG at quality 80; the cropped copy is recycled right away,
                    // while the source bitmap is still shown by the view.
                    croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
                    croppedBitmap.recycle();
                } else {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
                }

                outputStream.flush();
                outputStream.close();
                // Made readable by all users, not only the owner.
                cachedFile.setReadable(true, false);

                // Carries the absolute path and a MIME type under the same two keys the video
                // preview uses.
                Intent intent = new Intent();
                intent.putExtra(
                        "camera_shared_content_path_key",
                        cachedFile.getAbsolutePath());
                intent.putExtra(
                        "camera_shared_content_mime_type_key",
                        Constants.MIME_PNG);
                activity.setResult(RESULT_OK, intent);

                // The image view shows this bitmap until the activity closes, so it lets go of it
                // on the UI thread before the bitmap is recycled.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.imageView.setImageDrawable(null);
                        bitmap.recycle();
                    }
                });

                // Called after setResult, so the result is in place when the activity closes.
                activity.finish();
            } catch (Exception e) {
                // Failures are only logged; if one happens before setResult, no result is set.
                AppUtils.logException(TAG, e);
            }
            return null;
        }
    }

}
