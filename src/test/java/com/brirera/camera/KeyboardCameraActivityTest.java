/*
 * Builds KeyboardCameraActivity with camera and audio permissions already granted, taps its
 * capture button with a raw down and up pair, and checks that the next activity started is the
 * photo preview.
 */
package com.brirera.camera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import hindi.keyboard.hindi.stickers.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The keyboard camera: a photo taken with the capture button opens its preview. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardCameraActivityTest {

    @Test
    public void aPhotoTakenOpensThePhotoPreview() {
        // The permissions are granted before the activity is built, so its setup already sees
        // them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        KeyboardCameraActivity activity = Robolectric.buildActivity(KeyboardCameraActivity.class).setup().get();

        View capture = activity.findViewById(R.id.captureButton);
        long now = SystemClock.uptimeMillis();
        capture.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Down and up at the same instant and position form a plain tap with no movement in
        // between.
        capture.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        // Idling runs the callbacks the capture posted, so the preview's start is recorded before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(KeyboardCameraPhotoPreviewActivity.class.getName(), next.getComponent().getClassName());
    }
}
