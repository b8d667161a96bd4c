/*
 * Wraps a single raw response string in a public field.
 */
package hindi.keyboard.hindi.stickers.app.model;

public class StickerFromServer {

    public String response;
}
