package com.appnext.d;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * VideoView that notifies a listener whenever playback is started or paused.
 */
public final class a_2 extends VideoView {
    /**
     * Listener told about start and pause; null means nobody is notified.
     */
    private a_3 kO;

    public a_2(Context context) {
        super(context);
    }

    public a_2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public a_2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public a_2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public final void a(a_3 listener) {
        this.kO = listener;
    }

    @Override
    public final void pause() {
        // The superclass runs first, so the listener sees playback already started or paused.
        super.pause();
        // Read once, so the null check and the call use the same listener.
        a_3 listener = this.kO;
        if (listener != null)
            listener.onPause();
    }

    @Override
    public final void start() {
        super.start();
        a_3 listener = this.kO;
        if (listener != null)
            listener.onPlay();
    }

    public interface a_3 {
        void onPause();

        void onPlay();
    }
}
