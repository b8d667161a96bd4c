/*
 * Plays a recorded video in a loop for review and, on send, returns its path with the MIME type
 * video/mp4 as the activity result. The path arrives in the intent's "video" extra and goes
 * unchanged to the VideoView and later to the result. Going back logs an event and closes without
 * setting a result.
 */
package com.brirera.camera;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.util.Constants;

public class KeyboardCameraVideoPreviewActivity extends AppCompatActivity {

    private View sendButton;
    private String videoPath;
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.keyboard_camera_video_preview);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Portrait is forced only below Android O.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        videoPath = getIntent().getStringExtra("video");

        videoView = findViewById(R.id.video);
        // With no media controller, playback has no on-screen controls.
        videoView.setMediaController(null);
        videoView.setVideoPath(videoPath);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Looping is set on the prepared player, and playback starts only once preparation
                // completes.
                mediaPlayer.setLooping(true);
                videoView.start();
            }
        });

        sendButton = findViewById(R.id.sendButton);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Uses the same result keys as the photo preview; the path is the incoming
                    // extra, unchanged.
                    Intent intent = new Intent();
                    intent.putExtra(
                            "camera_shared_content_path_key",
                            videoPath);
                    intent.putExtra(
                            "camera_shared_content_mime_type_key",
                            "video/mp4");
                    setResult(RESULT_OK, intent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Logs the dismissal with a time in whole seconds, then finishes with no result set.
     */
    public void onBackButtonPressed(View view) {
        EventTracker.getInstance().logEventAt(
                "keyboard view", "Crossed media", "video_crossed", "",
                System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
        finish();
    }

}
