/*
 * Picks a BaseEdgeHandler for the dragged edge and forwards every touch update to it.
 */
package hindi.keyboard.hindi.stickers.app.custom.faceselector.cropwindow.handler;

import android.graphics.Rect;

import hindi.keyboard.hindi.stickers.app.custom.faceselector.cropwindow.edge.CropEdge;

/**
 * Which handler drags an edge of the face crop window: a side edge keeps the window's proportions
 * (AspectRatioEdgeHandler), the top and bottom move freely.
 */
public final class CropWindowEdgeHandler {

    private final BaseEdgeHandler handler;

    public CropWindowEdgeHandler(CropEdge edge) {
        if (edge == CropEdge.LEFT || edge == CropEdge.RIGHT) {
            handler = new AspectRatioEdgeHandler(edge);
        } else {
            // The anonymous subclass exists because BaseEdgeHandler is abstract. Passing null as
            // the vertical edge makes updates move TOP or BOTTOM alone.
            handler = new BaseEdgeHandler(edge, null) {
            };
        }
    }

    public void update(float x, float y, float aspectRatio, Rect bounds, float snapRadius) {
        handler.updateCropWindow(x, y, aspectRatio, bounds, snapRadius);
    }
}
