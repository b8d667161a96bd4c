/*
 * Nests TFacePosition, a mutable holder of four int fields and a double angle, all defaulting to
 * zero.
 */
package hindi.keyboard.hindi.stickers.app.model;

public class FP {

    public static class TFacePosition {
        public int padding;
        public int w;
        public int xc;
        public int yc;
        public double angle;
    }
}
