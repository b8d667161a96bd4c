/*
 * Holds the interface a frame source implements. The source reports errors, frame rate, frame
 * count and frame size, and renders each frame on request.
 */
package com.quadarix.bobbleapp.nativeapi.graphics;

/**
 * Records what a source renders onto a surface. The source says how many frames it has, at what
 * rate and size, and renders each frame when asked.
 */
public class BobbleSurfaceRecorder {

    public interface BobbleSurfaceRecorderSource {
        boolean hasError();

        String getErrorMessage();

        int getFramesPerSecond();

        long getTotalFrames();

        int getFrameWidth();

        int getFrameHeight();

        void onSurfaceRender();

        void onInitSurfaceRender();

        void setSurfaceScaling(float scaling);
    }
}
