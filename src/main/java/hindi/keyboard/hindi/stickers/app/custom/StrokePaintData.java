/*
 * A Paint subclass that adds one extra colour field; the copy constructor copies both Paint's
 * settings and that colour, so a stroke's paint can be kept as a copy of a live one.
 */
package hindi.keyboard.hindi.stickers.app.custom;

import android.graphics.Paint;

/**
 * The paint of one brush stroke in the face editor, with the second colour the stroke is drawn
 * in on the mask.
 */
public class StrokePaintData extends Paint {

    private int secondaryColor;

    public StrokePaintData() {
        super();
    }

    public StrokePaintData(StrokePaintData other) {
        super(other);
        // Paint's own copy constructor does not know this field, so it is copied here.
        this.secondaryColor = other.secondaryColor;
    }

    public int getSecondaryColor() {
        return secondaryColor;
    }

    public void setSecondaryColor(int secondaryColor) {
        this.secondaryColor = secondaryColor;
    }
}
