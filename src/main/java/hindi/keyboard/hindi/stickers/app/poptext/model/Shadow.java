/*
 * Gson-mapped drop shadow of a pop-text style: a color string plus an int radius and x and y
 * offsets, compared and hashed by value.
 */
package hindi.keyboard.hindi.stickers.app.poptext.model;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class Shadow {
    @SerializedName("color")
    private String color;
    @SerializedName("radius")
    private int radius;
    /**
     * JSON keys x and y land in offsetX and offsetY, and toString prints them back under the JSON
     * names.
     */
    @SerializedName("x")
    private int offsetX;
    @SerializedName("y")
    private int offsetY;

    public final String getColor() {
        return this.color;
    }

    public final int getRadius() {
        return this.radius;
    }

    public final int getOffsetX() {
        return this.offsetX;
    }

    public final int getOffsetY() {
        return this.offsetY;
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof Shadow) {
                Shadow that = (Shadow) other;
                if (Intrinsics.areEqual(this.color, that.color) && this.radius == that.radius && this.offsetX == that.offsetX && this.offsetY == that.offsetY) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * A null color counts as 0. With color null, radius 2, x 3 and y 4 the result is
     * ((0*31+2)*31+3)*31+4 = 2019.
     */
    public int hashCode() {
        String color = this.color;
        int colorHash = color != null ? color.hashCode() : 0;
        return (((((colorHash) * 31 + this.radius) * 31 + this.offsetX) * 31) + this.offsetY);
    }

    public String toString() {
        return "Shadow(color=" + this.color + ", radius=" + this.radius + ", x=" + this.offsetX + ", y=" + this.offsetY + ")";
    }
}
