/*
 * Draws a crop window over a photo and lets touch gestures resize or move it. The window's four
 * edges are not fields of the view; they are the coordinates held in the CropEdge enum constants,
 * so every instance reads and writes the same window. setBitmapRect must come first, because
 * setCropWindow, resetCropWindow, edge drags and moves all clamp against the bounds it sets. An
 * edge drag goes through a CropWindowEdgeHandler, a drag inside the window shifts all four edges
 * through moveWindow, and the listener hears the result once, when the finger lifts or the gesture
 * is cancelled.
 */
package hindi.keyboard.hindi.stickers.app.custom.faceselector.cropwindow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import hindi.keyboard.hindi.stickers.app.custom.faceselector.cropwindow.edge.CropEdge;
import hindi.keyboard.hindi.stickers.app.custom.faceselector.cropwindow.handler.CropWindowEdgeHandler;

/**
 * The crop window over the photo: the area outside it dimmed, its border drawn. The user drags an
 * edge to resize it or drags inside to move it, always within the photo's bounds; the listener
 * hears each new window.
 */
public class CropOverlayView extends View {

    public interface CropWindowListener {
        void onCropWindowChanged(Rect cropRect);

        void onCropReset();
    }

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dimPaint = new Paint();
    private final Path dimPath = new Path();
    private final Rect bounds = new Rect();
    /**
     * Touch slop around each edge is 24 dp, so 48 px at a density of 2. Half of it is passed to
     * the edge handler as the snap radius.
     */
    private final float touchRadius;
    private CropWindowListener listener;
    private CropWindowEdgeHandler dragHandler;
    private boolean moving;
    private float lastX;
    private float lastY;
    /**
     * Width over height, captured on ACTION_DOWN and passed to every drag update, so one gesture
     * keeps the ratio the window had when it began.
     */
    private float aspectRatio = 1f;

    public CropOverlayView(Context context) {
        this(context, null);
    }

    public CropOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        touchRadius = 24 * density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(0xFFFFFFFF);
        borderPaint.setStrokeWidth(2 * density);
        dimPaint.setColor(0x99000000);
    }

    public void setCropWindowListener(CropWindowListener listener) {
        this.listener = listener;
    }

    /**
     * The part of the view the photo covers; the window stays inside it.
     */
    public void setBitmapRect(Rect rect) {
        // The edges are not moved here, so resetCropWindow or setCropWindow has to follow to bring
        // the window inside the new bounds.
        bounds.set(rect);
        invalidate();
    }

    public void setCropWindow(float left, float top, float right, float bottom) {
        // Each edge is only clamped to the bounds, with no minimum size or ordering check. With
        // bounds (0, 0, 100, 100), setCropWindow(-10, 20, 150, 80) gives (0, 20, 100, 80).
        CropEdge.LEFT.setCoordinate(Math.max(bounds.left, left));
        CropEdge.TOP.setCoordinate(Math.max(bounds.top, top));
        CropEdge.RIGHT.setCoordinate(Math.min(bounds.right, right));
        CropEdge.BOTTOM.setCoordinate(Math.min(bounds.bottom, bottom));
        invalidate();
        notifyChanged();
    }

    /**
     * A new photo: the window covers the whole photo again and the listener hears of the reset.
     */
    public void resetCropWindow() {
        CropEdge.LEFT.setCoordinate(bounds.left);
        CropEdge.TOP.setCoordinate(bounds.top);
        CropEdge.RIGHT.setCoordinate(bounds.right);
        CropEdge.BOTTOM.setCoordinate(bounds.bottom);
        invalidate();
        if (listener != null) {
            listener.onCropReset();
        }
    }

    public Rect getCropWindow() {
        // Math.round rounds halves up, so an edge at 10.5 becomes 11. A new Rect is built on every
        // call.
        return new Rect(Math.round(CropEdge.LEFT.getCoordinate()), Math.round(CropEdge.TOP.getCoordinate()),
                Math.round(CropEdge.RIGHT.getCoordinate()), Math.round(CropEdge.BOTTOM.getCoordinate()));
    }

    private void notifyChanged() {
        if (listener != null) {
            listener.onCropWindowChanged(getCropWindow());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = CropEdge.LEFT.getCoordinate();
        float top = CropEdge.TOP.getCoordinate();
        float right = CropEdge.RIGHT.getCoordinate();
        float bottom = CropEdge.BOTTOM.getCoordinate();
        dimPath.reset();
        // With EVEN_ODD, the area covered by both rectangles counts twice and stays unfilled. Only
        // the photo outside the window is dimmed, and the window shows the photo as it is.
        dimPath.setFillType(Path.FillType.EVEN_ODD);
        dimPath.addRect(bounds.left, bounds.top, bounds.right, bounds.bottom, Path.Direction.CW);
        dimPath.addRect(left, top, right, bottom, Path.Direction.CW);
        canvas.drawPath(dimPath, dimPaint);
        canvas.drawRect(left, top, right, bottom, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // An edge hit is checked before a hit inside the window, so a touch near the inner
                // side of an edge resizes rather than moves.
                CropEdge edge = edgeNear(x, y);
                // The height is floored at 1 so a zero height cannot divide by zero; a 200 by 100
                // window gives a ratio of 2.
                aspectRatio = CropEdge.getWidth() / Math.max(1f, CropEdge.getHeight());
                if (edge != null) {
                    dragHandler = new CropWindowEdgeHandler(edge);
                } else if (x > CropEdge.LEFT.getCoordinate() && x < CropEdge.RIGHT.getCoordinate()
                        && y > CropEdge.TOP.getCoordinate() && y < CropEdge.BOTTOM.getCoordinate()) {
                    moving = true;
                } else {
                    // Returning false on ACTION_DOWN for a touch outside the window and away from
                    // its edges means the view gets none of that gesture's later events.
                    return false;
                }
                lastX = x;
                lastY = y;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragHandler != null) {
                    // The handler gets the raw touch point, not a delta, so lastX and lastY matter
                    // only to moveWindow.
                    dragHandler.update(x, y, aspectRatio, bounds, touchRadius / 2f);
                } else if (moving) {
                    moveWindow(x - lastX, y - lastY);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragHandler != null || moving) {
                    notifyChanged();
                }
                dragHandler = null;
                moving = false;
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns the first edge within touchRadius of the point, tried in the order LEFT, RIGHT, TOP,
     * BOTTOM, so a corner picks a side edge. With the window at x 100 to 300 and touchRadius 48, a
     * touch at x 130 inside the band returns LEFT.
     */
    private CropEdge edgeNear(float x, float y) {
        boolean withinY = y > CropEdge.TOP.getCoordinate() - touchRadius && y < CropEdge.BOTTOM.getCoordinate() + touchRadius;
        boolean withinX = x > CropEdge.LEFT.getCoordinate() - touchRadius && x < CropEdge.RIGHT.getCoordinate() + touchRadius;
        if (withinY && Math.abs(x - CropEdge.LEFT.getCoordinate()) < touchRadius) {
            return CropEdge.LEFT;
        }
        if (withinY && Math.abs(x - CropEdge.RIGHT.getCoordinate()) < touchRadius) {
            return CropEdge.RIGHT;
        }
        if (withinX && Math.abs(y - CropEdge.TOP.getCoordinate()) < touchRadius) {
            return CropEdge.TOP;
        }
        if (withinX && Math.abs(y - CropEdge.BOTTOM.getCoordinate()) < touchRadius) {
            return CropEdge.BOTTOM;
        }
        return null;
    }

    private void moveWindow(float dx, float dy) {
        // Clamps the shift so no edge crosses the bounds. With bounds x 0 to 500, the window at
        // 100 to 300 and dx 250, dx becomes max(-100, min(250, 200)) = 200, and the window lands
        // at 300 to 500.
        dx = Math.max(bounds.left - CropEdge.LEFT.getCoordinate(), Math.min(dx, bounds.right - CropEdge.RIGHT.getCoordinate()));
        dy = Math.max(bounds.top - CropEdge.TOP.getCoordinate(), Math.min(dy, bounds.bottom - CropEdge.BOTTOM.getCoordinate()));
        CropEdge.LEFT.offset(dx);
        CropEdge.RIGHT.offset(dx);
        CropEdge.TOP.offset(dy);
        CropEdge.BOTTOM.offset(dy);
    }
}
