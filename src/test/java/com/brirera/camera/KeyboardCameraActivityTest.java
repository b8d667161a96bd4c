package com.brirera.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.sync.BackendForTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;

/** The keyboard camera: a photo taken with the capture button opens its preview, where Send saves it. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardCameraActivityTest {

    @Test
    public void aPhotoTakenOpensThePhotoPreview() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        KeyboardCameraActivity activity = Robolectric.buildActivity(KeyboardCameraActivity.class).setup().get();

        View capture = activity.findViewById(R.id.captureButton);
        long now = SystemClock.uptimeMillis();
        capture.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        capture.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(KeyboardCameraPhotoPreviewActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aSentPhotoIsSavedAndItsFreedBitmapIsNoLongerDrawn() throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        KeyboardCameraPhotoPreviewActivity.setPendingImage(jpeg.toByteArray());
        KeyboardCameraPhotoPreviewActivity preview = Robolectric.buildActivity(KeyboardCameraPhotoPreviewActivity.class).setup().get();
        ImageView image = preview.findViewById(R.id.image);
        assertTrue(BackendForTests.await(() -> image.getDrawable() != null));

        preview.findViewById(R.id.sendButton).performClick();
        assertTrue(BackendForTests.await(preview::isFinishing));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        assertTrue(new File(shadowOf(preview).getResultIntent().getStringExtra("camera_shared_content_path_key")).length() > 0);
        // The screen is still drawn until it closes.
        image.draw(new Canvas(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
    }
}
