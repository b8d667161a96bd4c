/*
 * Encodes mono 16-bit microphone audio to AAC. prepare configures the codec and opens the
 * AudioRecord with the same buffer size. run starts the microphone on the encoder thread, and each
 * feedInput reads into one codec input buffer, timestamped by time elapsed since then. A stop
 * request is carried out by queuing an empty end-of-stream buffer on that thread.
 */
package com.brirera.moments.encoder.codec;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The AAC sound track, recorded from the microphone while the encoder runs.
 */
public class TrackEncoder extends EncoderBase {
    private static final String MIME_TYPE = MediaFormat.MIMETYPE_AUDIO_AAC;
    private static final int SAMPLE_RATE = 44100;
    private static final int BIT_RATE = 64000;

    private AudioRecord audioRecord;
    private boolean inputEnded;
    private long startTimeNanos;

    public TrackEncoder(MuxerWrapper muxer, EncoderEvents events) {
        super(muxer, events);
    }

    @Override
    protected void prepare() throws IOException {
        MediaFormat format = MediaFormat.createAudioFormat(MIME_TYPE, SAMPLE_RATE, 1);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
        // At least 4096 bytes, and the same size caps both the codec's input buffers and the
        // microphone buffer.
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 4096);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, bufferSize);
        codec = MediaCodec.createEncoderByType(MIME_TYPE);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        // A microphone that failed to open is released and reported as an IOException, which also
        // ends MuxerWrapper.prepare.
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            audioRecord.release();
            audioRecord = null;
            throw new IOException("Microphone could not be opened");
        }
    }

    @Override
    public void run() {
        // The clock starts on the encoder thread just before recording, so timestamps start near
        // zero.
        startTimeNanos = System.nanoTime();
        audioRecord.startRecording();
        super.run();
    }

    /**
     * The end of stream goes in with the next input buffer, on the encoder thread.
     */
    @Override
    protected void signalEndOfStream() {
    }

    @Override
    protected void feedInput() {
        // Once the end of stream has been queued, no further input is taken.
        if (inputEnded) {
            return;
        }
        int index = codec.dequeueInputBuffer(TIMEOUT_US);
        if (index < 0) {
            return;
        }
        // Microseconds since run began: half a second in gives 500000.
        long presentationTimeUs = (System.nanoTime() - startTimeNanos) / 1000;
        // When a stop has been asked for, the empty end-of-stream buffer takes the place of audio.
        if (endRequested) {
            inputEnded = true;
            codec.queueInputBuffer(index, 0, 0, presentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            return;
        }
        ByteBuffer buffer = codec.getInputBuffer(index);
        buffer.clear();
        int read = audioRecord.read(buffer, buffer.remaining());
        // A negative read result, which is an error code, is queued as zero bytes so that the
        // buffer still goes back to the codec.
        codec.queueInputBuffer(index, 0, Math.max(read, 0), presentationTimeUs, 0);
    }

    @Override
    protected void onReleased() {
        // Stops and frees the microphone after the codec has been released.
        audioRecord.stop();
        audioRecord.release();
    }
}
