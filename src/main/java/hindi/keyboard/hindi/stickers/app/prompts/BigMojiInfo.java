/*
 * A plain holder of one watermark placement. Its public fields are set by the constructor and can
 * be changed by any code that holds the object.
 */
package hindi.keyboard.hindi.stickers.app.prompts;

/**
 * Where a watermark image goes on a bigmoji sticker: its url, and its top, left and width as
 * fractions of the sticker size, as the emoji sticker config lists them under "placements".
 */
public class BigMojiInfo {
    public String url;
    public double top;
    public double width;
    public double left;

    public BigMojiInfo(String url, double top, double width, double left) {
        this.url = url;
        this.top = top;
        this.width = width;
        this.left = left;
    }
}
