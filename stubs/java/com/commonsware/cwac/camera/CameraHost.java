/* Stand-in for CWAC camera (not served by any registry here): what a CameraView asks of its host. */
package com.commonsware.cwac.camera;

import android.graphics.Bitmap;

public interface CameraHost {
    enum FailureReason { NO_CAMERAS_REPORTED, UNKNOWN }

    int getCameraId();

    /** Called on a background thread with the picture taken, when the transaction asks for a bitmap. */
    void saveImage(PictureTransaction xact, Bitmap bitmap);

    /** Called on a background thread with the picture taken as JPEG, when the transaction asks for bytes. */
    void saveImage(PictureTransaction xact, byte[] image);

    boolean mirrorFFC();

    boolean useSingleShotMode();

    void handleException(Exception e);

    void onCameraFail(FailureReason reason);
}
