/*
 * Callback contract that an animated render reports to in stages. Implementers get three separate
 * calls rather than one result object.
 */
package hindi.keyboard.hindi.stickers.app.animation2;

import android.graphics.Bitmap;

/**
 * Receives the stages of an animated render: the first frame as soon as it is drawn, the finished
 * file (null when it failed) with whether it came from the cache, and the time each step took.
 */
public interface GifResultListener {
    void onFirstFrameResult(Bitmap firstFrame);

    void onResult(String path, boolean fromCache);

    /**
     * The six times arrive as plain doubles, in the order the reporting code passes them.
     */
    void setLogData(String name, double time1, double time2, double time3, double time4, double time5, double time6);
}
