/*
 * Encodes H.264 video whose frames are drawn onto the codec's input surface rather than queued as
 * buffers, so it leaves feedInput empty and only drains. The end of input is signalled either
 * directly by the code that draws, or through stopRecording. The surface is released once the
 * codec is gone.
 */
package com.brirera.moments.encoder.codec;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.Surface;

import java.io.IOException;

/**
 * The H.264 video track, fed through its input surface by whatever renders onto that surface.
 */
public class SurfaceEncoder extends EncoderBase {
    private static final String MIME_TYPE = MediaFormat.MIMETYPE_VIDEO_AVC;
    private static final int FRAME_RATE = 30;
    /**
     * One key frame a second at the 30 frames a second set above.
     */
    private static final int I_FRAME_INTERVAL = 1;

    private final int width;
    private final int height;
    private Surface inputSurface;
    private boolean inputEnded;

    public SurfaceEncoder(MuxerWrapper muxer, EncoderEvents events, int width, int height) {
        super(muxer, events);
        this.width = width;
        this.height = height;
    }

    @Override
    protected void prepare() throws IOException {
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        // Four bits a pixel a second: 1280 by 720 gives 3,686,400 bits a second.
        format.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 4);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, I_FRAME_INTERVAL);
        codec = MediaCodec.createEncoderByType(MIME_TYPE);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // The input surface is taken after configure and before the codec is started, as
        // MediaCodec requires.
        inputSurface = codec.createInputSurface();
    }

    /**
     * Null until prepare has run.
     */
    public Surface getInputSurface() {
        return inputSurface;
    }

    /**
     * No more frames will be drawn onto the input surface; a second call does nothing.
     */
    public synchronized void signalEndOfInputStream() {
        // Guarded so that a direct call and the call from stopRecording together signal the codec
        // only once, and never before prepare.
        if (inputEnded || codec == null) {
            return;
        }
        inputEnded = true;
        codec.signalEndOfInputStream();
    }

    @Override
    protected void signalEndOfStream() {
        signalEndOfInputStream();
    }

    @Override
    protected void onReleased() {
        // Runs after the codec has been stopped and released, so nothing renders into the surface
        // through the codec any more.
        if (inputSurface != null) {
            inputSurface.release();
        }
    }
}
