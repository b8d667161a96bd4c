/*
 * Keeps one Matrix that maps bitmap pixels to view pixels. fitImage sets it to cover the viewport,
 * and the pinch detector and one-finger drags post changes onto it. getCropRect inverts it to map
 * the viewport back into bitmap pixels. The viewport and the dimming path are rebuilt from the
 * view size, padding and ratio whenever any of them changes. A bitmap set before layout is fitted
 * only once onSizeChanged has sized the viewport.
 */
package hindi.keyboard.hindi.stickers.app.imagecropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Shows an image under a fixed viewport (a rectangle of the given height to width ratio, inset by
 * the overlay padding, the rest dimmed). The user drags and pinches the image; what lies inside the
 * viewport is the crop. After each move the listener gets the crop rectangle in bitmap pixels.
 */
public class CropView extends View {

    public interface OnImageTransformListener {
        void onBundleReceived(Bundle bundle);
    }

    /**
     * Bitmap-to-view transform; every gesture posts onto it, so zoom and pan add up until fitImage
     * resets it.
     */
    private final Matrix matrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint overlayPaint = new Paint();
    private final RectF viewport = new RectF();
    private final Path overlayPath = new Path();
    /**
     * Gets every touch event first, so a pinch scales around the focus point between the fingers.
     */
    private final ScaleGestureDetector scaleDetector;
    private Bitmap bitmap;
    /**
     * Viewport height divided by width: 1 gives a square, and 1.5 gives a box taller than it is
     * wide.
     */
    private float viewportRatio = 1f;
    private int overlayPadding;
    private float lastX;
    private float lastY;
    private OnImageTransformListener listener;

    public CropView(Context context) {
        this(context, null);
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        overlayPaint.setColor(0x99000000);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                invalidate();
                return true;
            }
        });
    }

    public void setViewportRatio(float ratio) {
        this.viewportRatio = ratio;
        updateViewport();
    }

    public void setViewportOverlayPadding(int padding) {
        this.overlayPadding = padding;
        updateViewport();
    }

    public void setOnImageTransformListener(OnImageTransformListener listener) {
        this.listener = listener;
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // If the view is not laid out yet, fitImage returns early and onSizeChanged fits the image
        // instead.
        fitImage();
        invalidate();
    }

    public Bitmap getImageBitmap() {
        return bitmap;
    }

    /**
     * The part of the image inside the viewport, at the image's own resolution.
     */
    public Bitmap getCroppedBitmap() {
        if (bitmap == null) {
            return null;
        }
        // The crop rectangle is in bitmap pixels and can reach past the image after a drag, so
        // each edge is rounded and clamped to the bitmap.
        RectF crop = getCropRect();
        int left = Math.max(0, Math.round(crop.left));
        int top = Math.max(0, Math.round(crop.top));
        int right = Math.min(bitmap.getWidth(), Math.round(crop.right));
        int bottom = Math.min(bitmap.getHeight(), Math.round(crop.bottom));
        // Null also when the viewport no longer overlaps the image, such as after the image is
        // dragged fully aside.
        if (right <= left || bottom <= top) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
    }

    private RectF getCropRect() {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        RectF crop = new RectF(viewport);
        // mapRect gives the bounding box of the mapped corners; with only scale and translate
        // posted, that box is the exact crop.
        inverse.mapRect(crop);
        return crop;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The viewport is set first because fitImage reads it; any earlier pan and zoom is
        // discarded when the size changes.
        updateViewport();
        fitImage();
    }

    private void updateViewport() {
        int width = getWidth();
        int height = getHeight();
        // Before layout the size is 0, so the setters only store their value and onSizeChanged
        // applies it later.
        if (width == 0 || height == 0) {
            return;
        }
        float maxWidth = width - 2f * overlayPadding;
        float maxHeight = height - 2f * overlayPadding;
        float vpWidth = maxWidth;
        // Fits the width first and shrinks to the height if needed. Example: a 1080x1920 view with
        // padding 40 and ratio 2 needs 2000 high for 1000 wide, more than 1840, so the viewport
        // becomes 920x1840 at left 80 and top 40.
        float vpHeight = vpWidth * viewportRatio;
        if (vpHeight > maxHeight) {
            vpHeight = maxHeight;
            vpWidth = vpHeight / viewportRatio;
        }
        float left = (width - vpWidth) / 2f;
        float top = (height - vpHeight) / 2f;
        viewport.set(left, top, left + vpWidth, top + vpHeight);
        overlayPath.reset();
        // Even-odd fill leaves the viewport, which both rectangles cover, unfilled, so only the
        // area around it is dimmed.
        overlayPath.setFillType(Path.FillType.EVEN_ODD);
        overlayPath.addRect(0, 0, width, height, Path.Direction.CW);
        overlayPath.addRect(viewport, Path.Direction.CW);
        invalidate();
    }

    // The image starts scaled to cover the viewport, centred on it.
    private void fitImage() {
        if (bitmap == null || viewport.isEmpty()) {
            return;
        }
        // The larger scale makes the image cover the viewport on both axes. Example: an 800x800
        // viewport and a 1000x500 bitmap give max(0.8, 1.6) = 1.6, so the image is 1600x800 and
        // overhangs 400 on each side; the crop is then x 250 to 750 and y 0 to 500.
        float scale = Math.max(viewport.width() / bitmap.getWidth(), viewport.height() / bitmap.getHeight());
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate(viewport.centerX() - bitmap.getWidth() * scale / 2f,
                viewport.centerY() - bitmap.getHeight() * scale / 2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        }
        // Drawn after the bitmap so the dimming lies over the image.
        canvas.drawPath(overlayPath, overlayPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Drags only with one finger and no pinch running, so a pinch is not also applied
                // as a pan.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    invalidate();
                }
                // Updated on every move, whether or not the move was applied, so each applied
                // delta spans only one event.
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // The listener is told only when the last finger lifts, not during moves.
                notifyTransform();
                break;
            default:
                break;
        }
        // Consumes every event so the view keeps getting the rest of the gesture after
        // ACTION_DOWN.
        return true;
    }

    private void notifyTransform() {
        if (listener == null || bitmap == null) {
            return;
        }
        // Unlike getCroppedBitmap, these edges are not rounded or clamped, so they may be negative
        // or lie outside the bitmap.
        RectF crop = getCropRect();
        Bundle bundle = new Bundle();
        bundle.putFloat("left", crop.left);
        bundle.putFloat("top", crop.top);
        bundle.putFloat("right", crop.right);
        bundle.putFloat("bottom", crop.bottom);
        listener.onBundleReceived(bundle);
    }
}
