/*
 * UNKNOWN is declared first, so its ordinal is 0.
 */
package hindi.keyboard.hindi.stickers.app.render3;

/**
 * Kind of content whose rendering is timed.
 */
public enum StickerType {
    UNKNOWN, STATIC_STICKER, ANIMATION_BUGGY, ANIMATION_BOBBLE
}
