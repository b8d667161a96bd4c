/*
 * Gson-mapped outline layer read from an item's stroke1 key: a color string and an int width, with
 * value equality over both.
 */
package hindi.keyboard.hindi.stickers.app.poptext.model;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class Stroke1 {
    @SerializedName("color")
    private String color;
    @SerializedName("width")
    private int width;

    public final String getColor() {
        return this.color;
    }

    public final int getWidth() {
        return this.width;
    }

    /**
     * Stroke1, Stroke2 and Stroke3 hold the same fields, but this instanceof check means a Stroke1
     * never equals a Stroke2 or Stroke3 with identical values.
     */
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof Stroke1) {
                Stroke1 that = (Stroke1) other;
                if (Intrinsics.areEqual(this.color, that.color) && this.width == that.width) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * A null color counts as 0, so color null with width 5 hashes to just 5.
     */
    public int hashCode() {
        String color = this.color;
        int colorHash = color != null ? color.hashCode() : 0;
        return ((colorHash) * 31 + this.width);
    }

    public String toString() {
        return "Stroke1(color=" + this.color + ", width=" + this.width + ")";
    }
}
