/*
 * Holds the crop window as four shared coordinates, one per enum constant, which the overlay view
 * and the edge handlers read and change directly. adjustCoordinate clamps a dragged edge against
 * the bounds and the opposite edge. applyAspectRatio rebuilds one edge from the other three
 * through CropMath. isOutsideMargin, snapToRect and isNewRectangleOutOfBounds test for and carry
 * out snapping an edge onto the bounds. Because the state is static, all callers share one window.
 */
package hindi.keyboard.hindi.stickers.app.custom.faceselector.cropwindow.edge;

import android.graphics.Rect;

import hindi.keyboard.hindi.stickers.app.custom.faceselector.util.CropMath;

/**
 * The four edges of the crop window, each holding its coordinate (x for LEFT and RIGHT, y for TOP
 * and BOTTOM) in view pixels. The window never gets smaller than MIN_CROP_LENGTH.
 */
public enum CropEdge {
    LEFT, TOP, RIGHT, BOTTOM;

    /**
     * In view pixels, the same units as the coordinates.
     */
    public static final int MIN_CROP_LENGTH = 40;

    private float coordinate;

    public float getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(float coordinate) {
        this.coordinate = coordinate;
    }

    public void offset(float distance) {
        coordinate += distance;
    }

    public static float getWidth() {
        return RIGHT.coordinate - LEFT.coordinate;
    }

    public static float getHeight() {
        return BOTTOM.coordinate - TOP.coordinate;
    }

    /**
     * Moves this edge to the touch (x or y), keeping the window at least MIN_CROP_LENGTH and inside
     * the bounds.
     */
    public void adjustCoordinate(float x, float y, Rect rect, float snapRadius, float aspectRatio) {
        switch (this) {
            case LEFT:
                // The minimum-size limit is applied first and the bounds second, so the bounds win
                // when both cannot hold. With rect.left 0 and RIGHT at 300, a touch at x 280 puts
                // LEFT at 260.
                coordinate = Math.max(rect.left, Math.min(x, RIGHT.coordinate - MIN_CROP_LENGTH));
                break;
            case RIGHT:
                coordinate = Math.min(rect.right, Math.max(x, LEFT.coordinate + MIN_CROP_LENGTH));
                break;
            case TOP:
                coordinate = Math.max(rect.top, Math.min(y, BOTTOM.coordinate - MIN_CROP_LENGTH));
                break;
            default:
                coordinate = Math.min(rect.bottom, Math.max(y, TOP.coordinate + MIN_CROP_LENGTH));
                break;
        }
    }

    /**
     * Whether this edge lies past the bounds, or within snapRadius of them.
     */
    public boolean isOutsideMargin(Rect rect, float snapRadius) {
        switch (this) {
            case LEFT:
                // A negative difference means the edge is already past the bound. With snapRadius
                // 24, LEFT at 10 and rect.left at 0, 10 < 24 gives true.
                return coordinate - rect.left < snapRadius;
            case TOP:
                return coordinate - rect.top < snapRadius;
            case RIGHT:
                return rect.right - coordinate < snapRadius;
            default:
                return rect.bottom - coordinate < snapRadius;
        }
    }

    /**
     * Puts this edge on the bound it is near; returns how far it moved.
     */
    public float snapToRect(Rect rect) {
        float old = coordinate;
        switch (this) {
            case LEFT:
                coordinate = rect.left;
                break;
            case TOP:
                coordinate = rect.top;
                break;
            case RIGHT:
                coordinate = rect.right;
                break;
            default:
                coordinate = rect.bottom;
                break;
        }
        // The result is signed: LEFT moving from 10 to a rect.left of 0 returns -10.
        return coordinate - old;
    }

    /**
     * Whether, with this edge kept where it is and the given edge snapped to the bounds, the window
     * at the aspect ratio would leave the bounds.
     */
    public boolean isNewRectangleOutOfBounds(CropEdge edge, Rect rect, float aspectRatio) {
        // With LEFT 10, RIGHT 110, TOP 0, BOTTOM 50, a rect from 0 to 200 each way, edge LEFT and
        // ratio 2, the offset is -10. centerX moves from 60 to 50, the width of 100 spans 0 to
        // 100, and the result is false.
        float offset = edge.snapOffset(rect);
        float top = TOP.coordinate;
        float bottom = BOTTOM.coordinate;
        float centerX = (LEFT.coordinate + RIGHT.coordinate) / 2f;
        // The caller moves the opposite edge by the same amount, so the window shifts as a whole.
        if (edge == TOP || edge == BOTTOM) {
            top += offset;
            bottom += offset;
        } else {
            centerX += offset;
        }
        float width = CropMath.calculateWidth(top, bottom, aspectRatio);
        return top < rect.top || bottom > rect.bottom
                || centerX - width / 2f < rect.left || centerX + width / 2f > rect.right;
    }

    /**
     * Signed distance from this edge to its bound, positive when the bound lies to the right of or
     * below the edge.
     */
    private float snapOffset(Rect rect) {
        switch (this) {
            case LEFT:
                return rect.left - coordinate;
            case TOP:
                return rect.top - coordinate;
            case RIGHT:
                return rect.right - coordinate;
            default:
                return rect.bottom - coordinate;
        }
    }

    /**
     * Moves this edge so the window has the aspect ratio, the other three edges staying.
     */
    public void applyAspectRatio(float aspectRatio) {
        switch (this) {
            case LEFT:
                // With TOP 0, BOTTOM 100 and ratio 1.5, the width is 150, so LEFT becomes RIGHT
                // minus 150.
                coordinate = RIGHT.coordinate - CropMath.calculateWidth(TOP.coordinate, BOTTOM.coordinate, aspectRatio);
                break;
            case RIGHT:
                coordinate = LEFT.coordinate + CropMath.calculateWidth(TOP.coordinate, BOTTOM.coordinate, aspectRatio);
                break;
            case TOP:
                coordinate = BOTTOM.coordinate - CropMath.calculateHeight(LEFT.coordinate, RIGHT.coordinate, aspectRatio);
                break;
            default:
                coordinate = TOP.coordinate + CropMath.calculateHeight(LEFT.coordinate, RIGHT.coordinate, aspectRatio);
                break;
        }
    }
}
