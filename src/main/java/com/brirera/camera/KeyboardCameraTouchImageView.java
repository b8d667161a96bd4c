/*
 * Drives an ImageView in MATRIX scale type through one Matrix: fitPicture sets the fitted state,
 * the pinch and drag listeners post scale and translate onto it, and keepInView corrects each
 * change. zoom is tracked alongside as the scale relative to the fitted picture, and getZoomedRect
 * inverts the matrix to find the part in view. A new drawable or view size resets both.
 */
package com.brirera.camera;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The photo preview of the keyboard camera: the picture fits the view, a pinch zooms it (up to
 * 4x) and a drag moves the zoomed picture. The part in view is what a crop keeps.
 */
public class KeyboardCameraTouchImageView extends AppCompatImageView {

    private static final float MAX_ZOOM = 4f;

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector dragDetector;
    private float zoom = 1f;

    public KeyboardCameraTouchImageView(Context context) {
        this(context, null);
    }

    public KeyboardCameraTouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is clamped so zoom stays between 1 and 4. Example: at zoom 3 a pinch
                // factor of 2 is cut to 4/3, giving zoom 4; at zoom 1 a factor of 0.5 becomes 1.
                float factor = Math.max(1f / zoom, Math.min(detector.getScaleFactor(), MAX_ZOOM / zoom));
                zoom *= factor;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInView();
                return true;
            }
        });
        dragDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The distances are the old position minus the new one, so they are negated to
                // move the picture with the finger.
                matrix.postTranslate(-distanceX, -distanceY);
                keepInView();
                return true;
            }
        });
    }

    /**
     * Whether the picture is zoomed in, so that only part of it is in view.
     */
    public boolean isZoomed() {
        return zoom > 1f;
    }

    /**
     * The part of the picture in view, as fractions of its width and height (0..1).
     */
    public RectF getZoomedRect() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return new RectF(0f, 0f, 1f, 1f);
        }
        Matrix inverse = new Matrix();
        // The inverse maps the view's rectangle into picture pixels. Example: a 1000x500 picture
        // fitted into a 500x250 view and zoomed 2x at its centre shows pixels 250..750 by
        // 125..375, giving 0.25, 0.25, 0.75, 0.75.
        matrix.invert(inverse);
        RectF visible = new RectF(0f, 0f, getWidth(), getHeight());
        inverse.mapRect(visible);
        float w = drawable.getIntrinsicWidth();
        float h = drawable.getIntrinsicHeight();
        // Clamping drops the empty bands around a fitted picture: in a 500x500 view the same
        // picture spans view y 125..375, so the view maps to -0.5..1.5 of its height, cut to 0..1.
        return new RectF(clamp(visible.left / w), clamp(visible.top / h), clamp(visible.right / w), clamp(visible.bottom / h));
    }

    private static float clamp(float value) {
        return Math.max(0f, Math.min(1f, value));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Both detectors see every event; returning true keeps the rest of the gesture coming to
        // this view.
        dragDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's constructor sets a drawable given in the layout before this class's fields exist.
        if (matrix != null) {
            fitPicture();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size refits the picture, so any zoom is lost.
        fitPicture();
    }

    /** Shows the whole picture, centred and as large as the view allows. */
    private void fitPicture() {
        Drawable drawable = getDrawable();
        zoom = 1f;
        matrix.reset();
        if (drawable != null && getWidth() > 0 && getHeight() > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            matrix.setRectToRect(new RectF(0f, 0f, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0f, 0f, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        // Changes to matrix take effect only once passed to setImageMatrix, which is why each path
        // ends with this call.
        setImageMatrix(matrix);
    }

    /** Keeps the zoomed picture covering the view: no empty border is dragged into sight. */
    private void keepInView() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            RectF shown = new RectF(0f, 0f, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            matrix.mapRect(shown);
            // Example for a picture wider than the view: view width 500, picture shown from 50 to
            // 650, dx = min(0, -50) + max(0, 500 - 650) = -50, which moves its left edge to 0. A
            // picture narrower than the view is centred instead.
            float dx = shown.width() <= getWidth() ? (getWidth() - shown.width()) / 2f - shown.left
                    : Math.min(0f, -shown.left) + Math.max(0f, getWidth() - shown.right);
            float dy = shown.height() <= getHeight() ? (getHeight() - shown.height()) / 2f - shown.top
                    : Math.min(0f, -shown.top) + Math.max(0f, getHeight() - shown.bottom);
            matrix.postTranslate(dx, dy);
        }
        setImageMatrix(matrix);
    }
}
