/*
 * Callbacks a CameraView sends to each registered listener for camera, preview, recording,
 * progress, saved-file, merged-file and error events.
 */
package com.brirera.moments.views;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import java.io.File;

public interface CaptureListener {

    void onPreviewReady();

    void onProgress(float progress);

    void onFrameCaptured(Bitmap bitmap);

    void onFileSaved(File file);

    void onFilesMerged(@NonNull File webp, @NonNull File gif);

    void onError(Exception e);

    void onCaptureStarted();

    void onCaptureStopped();

    void onCameraOpened();

    void onCameraClosed();
}
