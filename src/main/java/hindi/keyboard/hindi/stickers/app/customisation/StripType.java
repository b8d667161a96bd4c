/*
 * Where an icon list lives: left strip, right strip or drag grid.
 */
package hindi.keyboard.hindi.stickers.app.customisation;

public enum StripType {
    LEFT_STIRP,
    RIGHT_STRIP,
    DRAG_VIEW,
}
