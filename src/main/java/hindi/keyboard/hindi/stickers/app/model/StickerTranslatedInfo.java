/*
 * Pairs a language string with a status string in public fields.
 */
package hindi.keyboard.hindi.stickers.app.model;

public class StickerTranslatedInfo {

    public String language;
    public String status;
}
