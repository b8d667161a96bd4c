/*
 * Decodes an animated image file into a Movie, scales it uniformly to fit the space the parent
 * offers, and redraws it continuously. onMeasure computes the scale and scaled size, onLayout
 * centres that size in the view's bounds, and onDraw picks the frame from elapsed uptime, draws it
 * and schedules the next frame while the visible flag is set. The visibility and screen callbacks
 * update that flag and restart the loop when it becomes true.
 */
package com.brirera.moments.views.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * This view uses a Movie to deliver frames. It waits until the view is actually visible before
 * posting invalidations, and it stops as soon as it is hidden.
 */
public class GIFPlayer extends View {
    private Movie movie;
    private long startTime;
    private int currentTime;

    private float scale;
    private int movieWidth;
    private int movieHeight;
    private float offsetX;
    private float offsetY;
    private boolean visible = true;

    {
        // Set in an instance initializer so every constructor gets it; Movie frames are drawn
        // through the canvas in onDraw, and this puts that drawing on a software layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public GIFPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GIFPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setGifResource(String path) {
        // Movie.decodeFile returns null when the file cannot be decoded, and onMeasure and onDraw
        // both treat a null movie as nothing to show; startTime is not reset here, so a new movie
        // continues on the existing clock.
        movie = Movie.decodeFile(path);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie == null)
            setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());

        else {
            int movieWidth = this.movie.width();
            int movieHeight = this.movie.height();
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);

            float scaleH = 1f;
            float scaleW = 1f;

            // Fit the movie into every dimension that is not unspecified.
            if (widthMode != MeasureSpec.UNSPECIFIED) {
                // The ratio of movie size to offered size, e.g. a 400 px wide movie offered 200 px
                // gives 2.
                scaleW = (float) movieWidth / (float) widthSize;
            }
            if (heightMode != MeasureSpec.UNSPECIFIED) {
                scaleH = (float) movieHeight / (float) heightSize;
            }

            // The larger ratio wins so both scaled sides fit: a 400x300 movie offered 200x300
            // gives ratios 2 and 1, scale 0.5, size 200x150. A smaller movie is scaled up, since a
            // ratio below 1 gives a scale above 1; with both modes UNSPECIFIED the scale is 1.
            this.scale = 1f / Math.max(scaleW, scaleH);

            this.movieWidth = (int) (movieWidth * scale);
            this.movieHeight = (int) (movieHeight * scale);
            setMeasuredDimension(this.movieWidth, this.movieHeight);
        }

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Centres the scaled movie, e.g. a 300 px wide view and 200 px movie give offsetX 50.
        offsetX = (getWidth() - movieWidth) / 2f;
        offsetY = (getHeight() - movieHeight) / 2f;
        visible = getVisibility() == View.VISIBLE;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie != null) {
            updateFrameTime();
            drawFrame(canvas);
            invalidateIfVisible();
        }
    }

    private void invalidateIfVisible() {
        if (visible) {
            // onDraw calls this after every frame, so each draw posts the next one; the loop stops
            // once visible turns false.
            postInvalidateOnAnimation();
        }
    }

    private void updateFrameTime() {
        long now = SystemClock.uptimeMillis();
        // Zero marks "not started", so the first drawn frame sets the clock origin.
        if (startTime == 0) {
            startTime = now;
        }
        int dur = movie.duration();
        if (dur == 0) {
            // Avoids a modulo by zero for a movie that reports no duration.
            dur = 1000;
        }
        // Elapsed time wrapped into one loop, e.g. 2500 ms since start with a 1000 ms duration
        // gives 500.
        currentTime = (int) ((now - startTime) % dur);
    }

    private void drawFrame(Canvas canvas) {
        movie.setTime(currentTime);
        canvas.save();
        // The canvas is scaled, so offsets are divided by the scale to land at view pixels: offset
        // 50 at scale 0.5 becomes 100 movie units, drawn at 50.
        canvas.scale(scale, scale);
        movie.draw(canvas, offsetX / scale, offsetY / scale);
        canvas.restore();
    }

    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        // Each callback overwrites the flag with the latest state; screen on restarts the frame
        // loop.
        visible = screenState == SCREEN_STATE_ON;
        invalidateIfVisible();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Also runs when an ancestor's visibility changes, with changedView being that ancestor.
        visible = visibility == VISIBLE;
        invalidateIfVisible();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        visible = visibility == VISIBLE;
        invalidateIfVisible();
    }

}
