/*
 * Holds a language string and a status string in public mutable fields.
 */
package hindi.keyboard.hindi.stickers.app.model;

public class GifTranslatedInfo {
    public String language;
    public String status;
}
