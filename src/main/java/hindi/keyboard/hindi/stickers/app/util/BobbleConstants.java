/*
 * Holds fixed values about heads and their stickers; the private constructor leaves only static
 * constants to read, so nothing here keeps state.
 */
package hindi.keyboard.hindi.stickers.app.util;

/**
 * Constants of heads ("bobbles") and of their stickers.
 */
public final class BobbleConstants {

    private BobbleConstants() {
    }

    /** Head type of a head made in real time on the server. */
    public static final int RT_HEAD_TYPE = 10;
    /** Number of digits of the head type in a sticker's cache key. */
    public static final int STICKER_BOBBLE_TYPE_CHARACTERS = 2;
}
