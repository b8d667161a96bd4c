/*
 * Moves at most two edges of the crop window per touch, each clamped by CropEdge.adjustCoordinate.
 */
package hindi.keyboard.hindi.stickers.app.custom.faceselector.cropwindow.handler;

import android.graphics.Rect;

import hindi.keyboard.hindi.stickers.app.custom.faceselector.cropwindow.edge.CropEdge;

/**
 * Moves the crop window's edges when one of them is dragged: the horizontal edge (TOP or BOTTOM)
 * follows y, the vertical edge (LEFT or RIGHT) follows x; either may be null.
 */
abstract class BaseEdgeHandler {

    private final CropEdge horizontalEdge;
    private final CropEdge verticalEdge;

    BaseEdgeHandler(CropEdge horizontalEdge, CropEdge verticalEdge) {
        this.horizontalEdge = horizontalEdge;
        this.verticalEdge = verticalEdge;
    }

    /**
     * The horizontal edge moves first, so the vertical edge, and any override of
     * adjustVerticalEdges, sees its new coordinate.
     */
    void updateCropWindow(float x, float y, float aspectRatio, Rect rect, float snapRadius) {
        if (horizontalEdge != null) {
            horizontalEdge.adjustCoordinate(x, y, rect, snapRadius, aspectRatio);
        }
        if (verticalEdge != null) {
            adjustVerticalEdges(x, y, aspectRatio, rect, snapRadius);
        }
    }

    /**
     * Package-level hook that subclasses may override to move the vertical edge differently; here
     * it only moves the edge to the touch and clamps it.
     */
    void adjustVerticalEdges(float x, float y, float aspectRatio, Rect rect, float snapRadius) {
        verticalEdge.adjustCoordinate(x, y, rect, snapRadius, aspectRatio);
    }
}
