/*
 * Records into a timestamped MP4 in the given directory by attaching a surface-fed video encoder
 * and a second track encoder to one muxer. start builds the muxer and both encoders and begins
 * recording. Callers render into getSurface, call endInput to end the video stream, and call stop
 * to stop the muxer. Each encoder reports completion through onEncoderFinished, and the file
 * reaches the listener only after both have finished. Public methods synchronize on the recorder.
 */
package com.brirera.moments.encoder;

import android.util.Size;
import android.view.Surface;

import com.brirera.moments.encoder.codec.EncoderBase;
import com.brirera.moments.encoder.codec.MuxerWrapper;
import com.brirera.moments.encoder.codec.SurfaceEncoder;
import com.brirera.moments.encoder.codec.TrackEncoder;

import java.io.File;
import java.io.IOException;

public class VideoRecorder implements EncoderBase.EncoderEvents {
    private File directory;
    private File outputFile;
    private SurfaceEncoder surfaceEncoder;
    private TrackEncoder trackEncoder;
    private MuxerWrapper muxer;
    private boolean videoDone;
    private boolean trackDone;
    private boolean recording;
    private VideoListener listener;

    public VideoRecorder(File root) {
        this.directory = root;
    }

    /**
     * Ignored while already recording; the new listener replaces any earlier one.
     */
    public synchronized void start(VideoListener l, Size size, boolean landscape) {
        if (recording) {
            return;
        }

        listener = l;
        videoDone = false;
        trackDone = false;
        outputFile = new File(directory, "video_" + System.currentTimeMillis() + ".mp4");
        int width, height;

        try {
            width = size.getWidth();
            height = size.getHeight();

            // Landscape swaps the dimensions: a 1280x720 size is encoded as 720x1280.
            if (landscape) {
                width = size.getHeight();
                height = size.getWidth();
            }

            muxer = new MuxerWrapper(outputFile.getAbsolutePath());
            surfaceEncoder = new SurfaceEncoder(muxer, this, width, height);
            trackEncoder = new TrackEncoder(muxer, this);
            // Both encoders are attached to the muxer before it is prepared and started.
            muxer.prepare();
            muxer.startRecording();
            recording = true;
        } catch (IOException e) {
            if (listener != null) {
                listener.onVideoError(e);
            }
        }
    }

    public synchronized void stop() {
        // Does nothing if start never got as far as creating a muxer.
        if (muxer == null) {
            return;
        }

        if (recording) {
            // Cleared before stopping the muxer, so a repeated stop does nothing further.
            recording = false;

            try {
                 muxer.stopRecording();
            }
            catch (Exception e)
            {
                if (listener != null) {
                    listener.onVideoError(e);
                }
            }
        }
    }

    public synchronized Surface getSurface() {
        return surfaceEncoder == null ? null : surfaceEncoder.getInputSurface();
    }

    public synchronized boolean isRecording() {
        return recording;
    }

    public synchronized void endInput() {
        // Requires a prior successful start, since surfaceEncoder is set only there.
        surfaceEncoder.signalEndOfInputStream();
    }

    /**
     * videoDone and trackDone are cleared by start, so each recording waits for both of its own
     * encoders. Clearing the listener ensures onVideoReady fires at most once per start.
     */
    @Override
    public void onEncoderFinished(EncoderBase encoder) {
        // Encoders of any other type set neither flag.
        if (encoder instanceof SurfaceEncoder) {
            videoDone = true;
        } else if (encoder instanceof TrackEncoder) {
            trackDone = true;
        }

        if (videoDone && trackDone) {
            if (listener != null) {
                listener.onVideoReady(outputFile);
                listener = null;
            }
        }
    }

    @Override
    public void onError(Exception e) {
        if (listener != null) {
            listener.onVideoError(e);
        }
    }

    @Override
    public void onEncoderStarted(EncoderBase encoder) {

    }

    public static interface VideoListener {
        public void onVideoReady(File video);
        public void onVideoError(Exception e);
    }
}
