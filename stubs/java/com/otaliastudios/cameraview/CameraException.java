/* Stand-in for cameraview 1.x (com.otaliastudios; only 2.x, with another API, is served here). */
package com.otaliastudios.cameraview;

public class CameraException extends RuntimeException {
    public CameraException(Throwable cause) {
        super(cause);
    }

    public CameraException(String message) {
        super(message);
    }
}
