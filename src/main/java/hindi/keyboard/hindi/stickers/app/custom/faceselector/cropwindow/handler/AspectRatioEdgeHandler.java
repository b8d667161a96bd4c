/*
 * Keeps the crop window at a fixed aspect ratio while a side edge is dragged. The dragged edge is
 * adjusted first, then top and bottom are spread evenly around their current centre to the height
 * that the new width calls for. If either of them then lies outside the rectangle's margin, it is
 * snapped back, the opposite edge is shifted by the negated snap value, and the ratio is applied
 * again.
 */
package hindi.keyboard.hindi.stickers.app.custom.faceselector.cropwindow.handler;

import android.graphics.Rect;

import hindi.keyboard.hindi.stickers.app.custom.faceselector.util.CropMath;
import hindi.keyboard.hindi.stickers.app.custom.faceselector.cropwindow.edge.CropEdge;

class AspectRatioEdgeHandler extends BaseEdgeHandler {

    private CropEdge cropEdge;

    AspectRatioEdgeHandler(CropEdge cropEdge) {
        super(null, cropEdge);
        this.cropEdge = cropEdge;
    }

    @Override
    void adjustVerticalEdges(float x, float y, float aspectRatio, Rect rect, float snapRadius) {
        this.cropEdge.adjustCoordinate(x, y, rect, snapRadius, aspectRatio);
        float left = CropEdge.LEFT.getCoordinate();
        float top = CropEdge.TOP.getCoordinate();
        float right = CropEdge.RIGHT.getCoordinate();
        float bottom = CropEdge.BOTTOM.getCoordinate();
        // Grow or shrink top and bottom evenly so the height matches the aspect ratio
        float halfDifference = (CropMath.calculateHeight(left, right, aspectRatio) - (bottom - top)) / 2.0f;
        // With a needed height of 200 and a current height of 160, halfDifference is 20, so top
        // rises by 20 and bottom drops by 20.
        CropEdge.TOP.setCoordinate(top - halfDifference);
        CropEdge.BOTTOM.setCoordinate(bottom + halfDifference);
        // The snap is skipped when isNewRectangleOutOfBounds reports that the resulting rectangle
        // would not fit.
        if (CropEdge.TOP.isOutsideMargin(rect, snapRadius) && !this.cropEdge.isNewRectangleOutOfBounds(CropEdge.TOP, rect, aspectRatio)) {
            float offset = CropEdge.TOP.snapToRect(rect);
            CropEdge.BOTTOM.offset(-offset);
            this.cropEdge.applyAspectRatio(aspectRatio);
        }
        if (CropEdge.BOTTOM.isOutsideMargin(rect, snapRadius) && !this.cropEdge.isNewRectangleOutOfBounds(CropEdge.BOTTOM, rect, aspectRatio)) {
            float offset = CropEdge.BOTTOM.snapToRect(rect);
            CropEdge.TOP.offset(-offset);
            this.cropEdge.applyAspectRatio(aspectRatio);
        }
    }
}
