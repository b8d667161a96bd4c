/*
 * Extends VideoView so that each start() and pause() call, once it has run, is reported to one
 * optional listener. The listener is called on whatever thread made the call, and every call is
 * reported, even one that does not change the playback state.
 */
package com.appnext.d;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * VideoView that notifies a listener whenever playback is started or paused.
 */
public final class PlayPauseVideoView extends VideoView {
    /**
     * Listener told about start and pause; null means nobody is notified.
     */
    private PlayPauseListener playPauseListener;

    public PlayPauseVideoView(Context context) {
        super(context);
    }

    public PlayPauseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayPauseVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PlayPauseVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Replaces any earlier listener; null stops the reports.
     */
    public final void setPlayPauseListener(PlayPauseListener listener) {
        this.playPauseListener = listener;
    }

    @Override
    public final void pause() {
        // The superclass runs first, so the listener sees playback already started or paused.
        super.pause();
        // Read once, so the null check and the call use the same listener.
        PlayPauseListener listener = this.playPauseListener;
        if (listener != null)
            listener.onPause();
    }

    @Override
    public final void start() {
        // Same order as pause: playback is started before onPlay runs.
        super.start();
        PlayPauseListener listener = this.playPauseListener;
        if (listener != null)
            listener.onPlay();
    }

    public interface PlayPauseListener {
        void onPause();

        void onPlay();
    }
}
