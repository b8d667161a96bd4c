/*
 * Shares one mp4 MediaMuxer between several EncoderBase instances. Encoders register in their
 * constructors. prepare and the recording calls loop over them in registration order. The muxer is
 * started when the count of added tracks reaches the number of encoders, and it is stopped and
 * released when the release count reaches it too. All the counters are guarded by this object's
 * lock, since each encoder calls in from its own thread.
 */
package com.brirera.moments.encoder.codec;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * One mp4 file written by the encoders that register with it. The muxer starts once every encoder
 * has added its track, and is stopped and released when the last encoder has been released.
 * Samples that come before the muxer has started are dropped.
 */
public class MuxerWrapper {
    private final MediaMuxer muxer;
    private final List<EncoderBase> encoders = new ArrayList<>();
    private int tracksAdded;
    private int encodersReleased;
    private boolean started;

    public MuxerWrapper(String path) throws IOException {
        muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    synchronized void addEncoder(EncoderBase encoder) {
        encoders.add(encoder);
    }

    /**
     * Stops at the first encoder whose prepare throws, leaving the later ones unprepared.
     */
    public void prepare() throws IOException {
        for (EncoderBase encoder : encoders) {
            encoder.prepare();
        }
    }

    public void startRecording() {
        for (EncoderBase encoder : encoders) {
            encoder.startRecording();
        }
    }

    public void stopRecording() {
        for (EncoderBase encoder : encoders) {
            encoder.stopRecording();
        }
    }

    /**
     * With two encoders, the first call makes tracksAdded 1 and returns its track. The second
     * makes it 2, which equals the encoder count, so the muxer starts before that second track
     * index is returned.
     */
    synchronized int addTrack(MediaFormat format) {
        int track = muxer.addTrack(format);
        if (++tracksAdded == encoders.size()) {
            muxer.start();
            started = true;
        }
        return track;
    }

    synchronized void writeSampleData(int track, ByteBuffer data, MediaCodec.BufferInfo info) {
        if (started) {
            muxer.writeSampleData(track, data, info);
        }
    }

    /**
     * The muxer is stopped only if it ever started. release is in finally, so the muxer is
     * released even when stop throws, and the exception then reaches the calling encoder's
     * onError.
     */
    synchronized void encoderReleased(EncoderBase encoder) {
        if (++encodersReleased < encoders.size()) {
            return;
        }
        try {
            if (started) {
                started = false;
                muxer.stop();
            }
        } finally {
            muxer.release();
        }
    }
}
