/*
 * Plain holder with public fields for a buggy record: id and type, URLs, info text, size, width
 * and height.
 */
package hindi.keyboard.hindi.stickers.app.model;

public class ApiBuggy {
    public Long bobbleType;
    public int buggyId;
    public String buggyWebmFileURL;
    public String buggyShareURL;
    public String buggyInfo;
    public int buggySize;
    public String watermarkURL;
    public float buggyWidth;
    public float buggyHeight;
}
