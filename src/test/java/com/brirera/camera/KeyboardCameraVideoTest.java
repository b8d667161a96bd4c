/*
 * Records a video in KeyboardCameraActivity and follows where it goes. recordAVideo switches the
 * mode selector to video, taps capture twice, and idles long enough for the recording to end.
 * Without a target package, the camera opens KeyboardCameraVideoPreviewActivity, whose send button
 * returns the same path as its result. With a chat package named in the intent and resolvable for
 * video sends, the recording is instead sent straight out as an ACTION_SEND stream. The paused
 * looper mode means posted work runs only inside the explicit idle calls, which pace every step.
 */
package com.brirera.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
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
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.time.Duration;

/** The keyboard camera in video mode: a recorded video opens its preview, whose send hands it back. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class KeyboardCameraVideoTest {

    /**
     * A down and up pair with equal times and position, so capture sees a tap rather than a press
     * and hold.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private static void recordAVideo(KeyboardCameraActivity camera) {
        // The label after the selected one ("PHOTO") is "VIDEO".
        KeyboardCameraModesView modes = camera.findViewById(R.id.modeSelector);
        modes.getChildAt(2).performClick();
        // Two seconds of idling let the mode switch finish before capture is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        View capture = camera.findViewById(R.id.captureButton);
        tap(capture);
        // Half a second between start and stop keeps the recording short, so the four-second idle
        // below has to cover the remaining 2.5 seconds up to three.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        tap(capture);
        // A recording is kept running until it is three seconds long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    @Test
    public void aRecordedVideoOpensThePreviewWhoseSendReturnsIt() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        KeyboardCameraActivity camera = Robolectric.buildActivity(KeyboardCameraActivity.class).setup().get();
        // Idling first lets the activity's posted setup work finish before the mode is changed.
        shadowOf(Looper.getMainLooper()).idle();

        recordAVideo(camera);

        Intent next = shadowOf(camera).getNextStartedActivity();
        assertEquals(KeyboardCameraVideoPreviewActivity.class.getName(), next.getComponent().getClassName());
        // The preview receives the recorded file's path under the "video" extra.
        String video = next.getStringExtra("video");
        assertTrue(video.endsWith(".mp4"));

        // The preview is built from the very intent the camera started, so it gets the same
        // "video" extra.
        KeyboardCameraVideoPreviewActivity preview = Robolectric.buildActivity(KeyboardCameraVideoPreviewActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // A positive height shows the video view was laid out rather than left empty.
        assertTrue(preview.findViewById(com.otaliastudios.cameraview.R.id.video).getHeight() > 0);
        View send = preview.findViewById(R.id.sendButton);
        assertTrue(send.isShown());
        send.performClick();
        // Send finishes with RESULT_OK and hands back the same path under
        // "camera_shared_content_path_key".
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        assertEquals(video, shadowOf(preview).getResultIntent().getStringExtra("camera_shared_content_path_key"));
    }

    @Test
    public void aVideoRecordedForTheMessengerIsSharedAsItsFile() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // This ResolveInfo is registered for an ACTION_SEND of type video/mp4 restricted to the
        // chat package, so the package manager can resolve a video send to that package.
        ResolveInfo chat = new ResolveInfo();
        chat.activityInfo = new ActivityInfo();
        chat.activityInfo.packageName = "com.whatsapp";
        chat.activityInfo.name = "com.whatsapp.ContactPicker";
        chat.activityInfo.applicationInfo = new ApplicationInfo();
        chat.activityInfo.applicationInfo.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setPackage("com.whatsapp").setType("video/mp4"), chat);
        // The "app_package_name_key" extra names the chat package the camera is recording for.
        Intent open = new Intent(app, KeyboardCameraActivity.class).putExtra("app_package_name_key", "com.whatsapp");
        KeyboardCameraActivity camera = Robolectric.buildActivity(KeyboardCameraActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        recordAVideo(camera);

        // The video goes straight to the messenger, as the file that was recorded.
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri video = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream Uri's path must point at an existing regular file.
        assertTrue(new File(video.getPath()).isFile());
    }
}
