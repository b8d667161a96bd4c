/*
 * Gson-mapped rectangle for the custom text area, holding x, y, width and height as ints, with
 * value equality over all four.
 */
package hindi.keyboard.hindi.stickers.app.poptext.model;

import com.google.gson.annotations.SerializedName;

public final class Position {
    @SerializedName("x")
    private int posX;
    @SerializedName("y")
    private int posY;
    @SerializedName("width")
    private int width;
    @SerializedName("height")
    private int height;

    public final int getPosX() {
        return this.posX;
    }

    public final int getPosY() {
        return this.posY;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof Position) {
                Position that = (Position) other;
                if (this.posX == that.posX && this.posY == that.posY && this.width == that.width && this.height == that.height) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Standard 31-based fold in x, y, width, height order. For x=1, y=2, width=3, height=4 it
     * gives ((1*31+2)*31+3)*31+4 = 31810. Absent JSON keys leave 0, so an empty position hashes to
     * 0.
     */
    public int hashCode() {
        return ((this.posX * 31 + this.posY) * 31 + this.width) * 31 + this.height;
    }

    public String toString() {
        return "Position(x=" + this.posX + ", y=" + this.posY + ", width=" + this.width + ", height=" + this.height + ")";
    }
}
