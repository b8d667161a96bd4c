/*
 * Gson-mapped font settings of a pop-text style: a color string and a url string, with value
 * equality and hashing over both.
 */
package hindi.keyboard.hindi.stickers.app.poptext.model;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class Font {
    @SerializedName("color")
    private String color;
    @SerializedName("url")
    private String url;

    public final String getColor() {
        return this.color;
    }

    public final String getUrl() {
        return this.url;
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof Font) {
                Font that = (Font) other;
                if (Intrinsics.areEqual(this.color, that.color) && Intrinsics.areEqual(this.url, that.url)) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Combines the two hashes as color*31 + url, counting null as 0. A Font with both fields
     * absent hashes to 0, and one with only url set hashes to url.hashCode().
     */
    public int hashCode() {
        String color = this.color;
        int colorHash = color != null ? color.hashCode() : 0;
        String url = this.url;
        return ((colorHash) * 31 + (url != null ? url.hashCode() : 0));

    }

    public String toString() {
        return "Font(color=" + this.color + ", url=" + this.url + ")";
    }
}
