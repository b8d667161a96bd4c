/*
 * Stacks a fit-centre ImageView and a CropOverlayView in one frame and keeps them in step.
 * Whenever the bitmap or the view size changes, the area the photo takes up in the view is worked
 * out again with FaceRectCalculator and given to the overlay. Crop bounds that arrive before
 * layout are held in pendingBounds and applied in onSizeChanged. getCroppedImage maps the window
 * from view pixels back to bitmap pixels with one scale, taken from the widths.
 */
package hindi.keyboard.hindi.stickers.app.custom.faceselector;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import hindi.keyboard.hindi.stickers.app.custom.faceselector.cropwindow.CropOverlayView;
import hindi.keyboard.hindi.stickers.app.custom.faceselector.util.FaceRectCalculator;

/**
 * The photo, fitted into the view, with the crop window (CropOverlayView) over it. Bounds and the
 * crop rect are in view pixels; getCroppedImage cuts the window out of the full-size original
 * when one was given, else out of the shown bitmap.
 */
public class CropImageView extends FrameLayout {

    private final ImageView imageView;
    private final CropOverlayView overlayView;
    /**
     * The bitmap on screen; its size decides where the photo sits in the view, even when cropping
     * uses the original.
     */
    private Bitmap bitmap;
    /**
     * Only widths set the crop scale, so vertical positions map correctly only if this has the
     * shown bitmap's proportions.
     */
    private Bitmap originalBitmap;
    /**
     * Window bounds waiting for the view to have a width; null once applied.
     */
    private Rect pendingBounds;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        overlayView = new CropOverlayView(context);
        // Added second, so it draws over the photo and receives touches first.
        addView(overlayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setCropWindowListener(CropOverlayView.CropWindowListener listener) {
        overlayView.setCropWindowListener(listener);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        imageView.setImageBitmap(bitmap);
        updateBitmapRect();
        // Comes after the rect update, so the reset uses the new photo's area.
        overlayView.resetCropWindow();
    }

    public void setOriginalBitmap(Bitmap originalBitmap) {
        this.originalBitmap = originalBitmap;
    }

    /**
     * Places the crop window (view pixels; note the argument order). An empty window, as one worked
     * out from the view's size before layout, is not taken: the window stays over the whole photo.
     */
    public void setCropBounds(int top, int left, int right, int bottom) {
        Rect bounds = new Rect(left, top, right, bottom);
        // True when right <= left or bottom <= top, e.g. all zeros from a view that has no size
        // yet.
        if (bounds.isEmpty()) {
            return;
        }
        pendingBounds = bounds;
        // Before layout the bounds wait for onSizeChanged, which applies them after the photo's
        // area is known.
        if (getWidth() > 0) {
            applyPendingBounds();
        }
    }

    public RectF getCropRect() {
        // A new RectF, so callers can change it without moving the window.
        return new RectF(overlayView.getCropWindow());
    }

    public Bitmap getCroppedImage() {
        // The shown bitmap is needed as well, because it alone sets the on-screen area the window
        // is measured against.
        Bitmap source = originalBitmap != null ? originalBitmap : bitmap;
        if (source == null || bitmap == null) {
            return null;
        }
        Rect shown = bitmapRect();
        Rect window = overlayView.getCropWindow();
        // Original 2000 pixels wide shown 500 wide gives scale 4; max(1, ...) avoids dividing by
        // zero before layout.
        float scale = (float) source.getWidth() / Math.max(1, shown.width());
        // Each edge is taken relative to the photo's top-left, scaled, then clamped to the bitmap:
        // window left 150, photo left 50 and scale 4 give 400.
        int left = clamp(Math.round((window.left - shown.left) * scale), source.getWidth());
        int top = clamp(Math.round((window.top - shown.top) * scale), source.getHeight());
        int right = clamp(Math.round((window.right - shown.left) * scale), source.getWidth());
        int bottom = clamp(Math.round((window.bottom - shown.top) * scale), source.getHeight());
        // A window wholly outside the photo, or one collapsed by clamping, gives null rather than
        // a zero-sized bitmap.
        if (right <= left || bottom <= top) {
            return null;
        }
        return Bitmap.createBitmap(source, left, top, right - left, bottom - top);
    }

    private static int clamp(int value, int max) {
        return Math.max(0, Math.min(value, max));
    }

    private Rect bitmapRect() {
        // With no bitmap the whole view counts as the photo's area.
        return bitmap == null ? new Rect(0, 0, getWidth(), getHeight())
                : FaceRectCalculator.getBitmapRect(bitmap.getWidth(), bitmap.getHeight(), getWidth(), getHeight());
    }

    private void updateBitmapRect() {
        overlayView.setBitmapRect(bitmapRect());
    }

    private void applyPendingBounds() {
        Rect rect = pendingBounds;
        // Cleared before applying, so each pending rect is applied once.
        pendingBounds = null;
        overlayView.setCropWindow(rect.left, rect.top, rect.right, rect.bottom);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The photo's area changes with the view size, so it is worked out again before any window
        // is placed against it.
        updateBitmapRect();
        if (pendingBounds != null) {
            applyPendingBounds();
        } else if (overlayView.getCropWindow().isEmpty()) {
            // The photo was set before the view had its size: the window covers it now.
            overlayView.resetCropWindow();
        }
    }
}
