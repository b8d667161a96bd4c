/*
 * Encodes one track of a recording with a platform MediaCodec and hands its output to the shared
 * MuxerWrapper. Subclasses create the codec in prepare and may push input in feedInput.
 * startRecording starts the codec and a thread running run(). That thread alternates feedInput and
 * drain until an end-of-stream buffer comes out, then releases the codec. Constructing an encoder
 * registers it with the muxer, so every encoder must be constructed before any encoder reports its
 * output format.
 */
package com.brirera.moments.encoder.codec;

import android.media.MediaCodec;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * One MediaCodec encoder feeding one track of a MuxerWrapper. Once started, its own thread feeds
 * input (where the subclass has any to feed) and drains the output into the muxer until the end of
 * stream; then the codec is released and the encoder reports that it is finished.
 */
public abstract class EncoderBase implements Runnable {

    /**
     * onEncoderStarted comes on the thread that calls startRecording. onEncoderFinished and
     * onError come on the encoder thread, and onError may come more than once during one release.
     */
    public interface EncoderEvents {
        void onEncoderStarted(EncoderBase encoder);

        void onEncoderFinished(EncoderBase encoder);

        void onError(Exception e);
    }

    /**
     * Each dequeue waits at most 10 ms, so the loop keeps switching between feeding input and
     * draining output.
     */
    protected static final long TIMEOUT_US = 10000;

    protected final MuxerWrapper muxer;
    protected final EncoderEvents events;
    protected MediaCodec codec;
    /**
     * Set under the lock by stopRecording on the caller's thread and read on the encoder thread,
     * hence volatile.
     */
    protected volatile boolean endRequested;
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    /**
     * Stays -1 until the codec reports its output format, and output that comes earlier is not
     * written.
     */
    private int trackIndex = -1;
    private boolean started;

    protected EncoderBase(MuxerWrapper muxer, EncoderEvents events) {
        this.muxer = muxer;
        this.events = events;
        muxer.addEncoder(this);
    }

    /**
     * Creates and configures the codec.
     */
    protected abstract void prepare() throws IOException;

    /**
     * Tells the codec that no more input follows.
     */
    protected abstract void signalEndOfStream();

    /**
     * Hands the codec its next input, if this encoder feeds any; called on the encoder thread.
     */
    protected void feedInput() {
    }

    protected void onReleased() {
    }

    /**
     * Does nothing if already started or if prepare has not set a codec. The codec is started
     * before the thread so that the thread's first dequeue finds it running.
     */
    synchronized void startRecording() {
        if (started || codec == null) {
            return;
        }
        started = true;
        codec.start();
        new Thread(this, getClass().getSimpleName()).start();
        events.onEncoderStarted(this);
    }

    /**
     * Asks for the end only once, and only after a start.
     */
    synchronized void stopRecording() {
        if (!started || endRequested) {
            return;
        }
        endRequested = true;
        signalEndOfStream();
    }

    /**
     * Any exception ends the loop and goes to onError, and release runs on every path, so the
     * muxer always hears of this encoder.
     */
    @Override
    public void run() {
        try {
            boolean ended = false;
            while (!ended) {
                feedInput();
                ended = drain();
            }
        } catch (Exception e) {
            events.onError(e);
        } finally {
            release();
        }
    }

    /**
     * Writes every output buffer that is ready to the muxer; true once the end of stream came out.
     */
    private boolean drain() {
        int index = codec.dequeueOutputBuffer(bufferInfo, TIMEOUT_US);
        // The format comes once, before the first data buffer, and adding the last expected track
        // is what starts the muxer.
        if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            trackIndex = muxer.addTrack(codec.getOutputFormat());
            return false;
        }
        // Other negative results, such as no buffer within the timeout, just go round the loop
        // again.
        if (index < 0) {
            return false;
        }
        ByteBuffer data = codec.getOutputBuffer(index);
        // Codec config data already went to the muxer with the output format.
        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            bufferInfo.size = 0;
        }
        // Data that comes while the muxer is not yet started is passed on but dropped there.
        if (bufferInfo.size > 0 && trackIndex >= 0 && data != null) {
            data.position(bufferInfo.offset);
            data.limit(bufferInfo.offset + bufferInfo.size);
            muxer.writeSampleData(trackIndex, data, bufferInfo);
        }
        codec.releaseOutputBuffer(index, false);
        // The end-of-stream buffer may carry no data, and its flag is still what ends the loop.
        return (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
    }

    /**
     * The muxer is told first, so that when the last encoder reports finished the file is complete.
     */
    private void release() {
        // A failing stop or release is reported but does not skip the muxer bookkeeping below.
        try {
            codec.stop();
            codec.release();
        } catch (Exception e) {
            events.onError(e);
        }
        onReleased();
        try {
            muxer.encoderReleased(this);
        } catch (Exception e) {
            events.onError(e);
        }
        events.onEncoderFinished(this);
    }
}
