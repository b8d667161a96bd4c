/* Stand-in for cameraview 1.x (com.otaliastudios; only 2.x, with another API, is served here).
 * There is no camera device here: start() opens a stand-in camera that supports every option,
 * a capture hands the listeners a plain JPEG of the view's size, and a video capture writes its
 * file and hands it on when stopped. Listeners are called on the main thread. */
package com.otaliastudios.cameraview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class CameraView extends FrameLayout {
    private static final int DEFAULT_WIDTH = 640;
    private static final int DEFAULT_HEIGHT = 480;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<CameraListener> listeners = new ArrayList<>();
    private final Map<Gesture, GestureAction> gestures = new EnumMap<>(Gesture.class);
    private Facing facing = Facing.BACK;
    private Flash flash = Flash.OFF;
    private Grid grid = Grid.OFF;
    private Hdr hdr = Hdr.OFF;
    private WhiteBalance whiteBalance = WhiteBalance.AUTO;
    private SessionType sessionType = SessionType.PICTURE;
    private CameraOptions cameraOptions;
    private File videoFile;

    public CameraView(Context context) {
        super(context);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addCameraListener(CameraListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void start() {
        if (cameraOptions != null) {
            return;
        }
        cameraOptions = new CameraOptions();
        final CameraOptions options = cameraOptions;
        main.post(() -> {
            for (CameraListener l : new ArrayList<>(listeners)) {
                l.onCameraOpened(options);
            }
        });
    }

    public boolean isStarted() {
        return cameraOptions != null;
    }

    public CameraOptions getCameraOptions() {
        return cameraOptions;
    }

    public void stop() {
        if (cameraOptions == null) {
            return;
        }
        cameraOptions = null;
        main.post(() -> {
            for (CameraListener l : new ArrayList<>(listeners)) {
                l.onCameraClosed();
            }
        });
    }

    public void destroy() {
        stop();
        listeners.clear();
    }

    public Facing getFacing() {
        return facing;
    }

    /**
     * Options set here are stored only and nothing reacts to them, where cameraview applies them
     * to the open camera.
     */
    public void setFacing(Facing facing) {
        this.facing = facing;
    }

    public Flash getFlash() {
        return flash;
    }

    public void setFlash(Flash flash) {
        this.flash = flash;
    }

    public Grid getGrid() {
        return grid;
    }

    public void setGrid(Grid grid) {
        this.grid = grid;
    }

    public Hdr getHdr() {
        return hdr;
    }

    public void setHdr(Hdr hdr) {
        this.hdr = hdr;
    }

    public WhiteBalance getWhiteBalance() {
        return whiteBalance;
    }

    public void setWhiteBalance(WhiteBalance whiteBalance) {
        this.whiteBalance = whiteBalance;
    }

    public SessionType getSessionType() {
        return sessionType;
    }

    public void setSessionType(SessionType sessionType) {
        this.sessionType = sessionType;
    }

    /**
     * Mapped gestures are only stored and looked up. No touch handling runs their actions, unlike
     * cameraview.
     */
    public void mapGesture(Gesture gesture, GestureAction action) {
        gestures.put(gesture, action);
    }

    public GestureAction getGestureAction(Gesture gesture) {
        GestureAction action = gestures.get(gesture);
        return action == null ? GestureAction.NONE : action;
    }

    public void capturePicture() {
        if (cameraOptions == null) {
            return;
        }
        int width = getWidth() > 0 ? getWidth() : DEFAULT_WIDTH;
        int height = getHeight() > 0 ? getHeight() : DEFAULT_HEIGHT;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        final byte[] jpeg = out.toByteArray();
        main.post(() -> {
            for (CameraListener l : new ArrayList<>(listeners)) {
                l.onPictureTaken(jpeg);
            }
        });
    }

    /**
     * This does the same as capturePicture here, whereas cameraview takes its snapshot from the
     * preview frame.
     */
    public void captureSnapshot() {
        capturePicture();
    }

    public void startCapturingVideo(File file) {
        if (cameraOptions == null || sessionType != SessionType.VIDEO) {
            return;
        }
        videoFile = file;
    }

    public boolean isCapturingVideo() {
        return videoFile != null;
    }

    public void stopCapturingVideo() {
        if (videoFile == null) {
            return;
        }
        final File file = videoFile;
        videoFile = null;
        try {
            // This creates or truncates the file to zero bytes, since no video is recorded.
            new FileOutputStream(file).close();
        } catch (IOException e) {
            final CameraException error = new CameraException(e);
            main.post(() -> {
                for (CameraListener l : new ArrayList<>(listeners)) {
                    l.onCameraError(error);
                }
            });
            return;
        }
        main.post(() -> {
            for (CameraListener l : new ArrayList<>(listeners)) {
                l.onVideoTaken(file);
            }
        });
    }
}
