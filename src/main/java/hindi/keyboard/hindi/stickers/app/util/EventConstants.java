/*
 * Holds the string keys and fixed values that the sticker analytics events are built from, so
 * every logger spells a field or a screen name the same way. The class has only constants and a
 * private constructor, so it is never instantiated. Changing a value changes the data sent with
 * the events, not just the code.
 */
package hindi.keyboard.hindi.stickers.app.util;

/**
 * Keys and values of the analytics events.
 */
public final class EventConstants {

    private EventConstants() {
    }

    // Keys and values of the sticker events (analytics2.StickerEventLogger).
    public static final String SESSION_ID = "session_id";
    public static final String PACKAGE_NAME = "package_name";
    public static final String STICKERS = "stickers";
    public static final String STICKER_ID = "sticker_id";
    public static final String HEAD_TYPE = "head_type";
    public static final String HEAD_SOURCE = "head_source";
    public static final String HEAD_RELATION = "head_relation";
    public static final String HEAD_ID = "head_id";
    public static final String HEAD_GENDER = "head_gender";
    public static final String LANGUAGE_ID = "language_id";
    public static final String HAS_LANGUAGE = "has_language";
    public static final String LANGUAGE_MATCH = "language_match";
    public static final String LANGUAGE_CODE = "language_code";
    public static final String LABEL = "label";
    public static final String OTF_ID = "otf_id";
    public static final String IMP_SOURCE_ID = "imp_source_id";
    public static final String SHARE_REF = "share_ref";
    /**
     * These are values rather than keys, paired by name with HEAD_SOURCE: one for a mascot head
     * and one for a head the user made.
     */
    public static final String HEAD_SOURCE_MASCOT = "mascot";
    public static final String HEAD_SOURCE_USER = "user";

    /**
     * These are screen values that record where a sticker was seen; they are values, not keys.
     */
    public static final String SCREEN_APP_STICKERS = "app_sticker_screen";
    public static final String SCREEN_HEAD_STICKERS = "kb_sticker_screen";
    public static final String SCREEN_MASCOT_STICKERS = "kb_suggestion_drawer";
    public static final String SCREEN_OTHER_STICKERS = "kb_emoji_suggestion";
    public static final String feature = "feature";
    /**
     * These are event names, not keys: one for a sticker being viewed and one for a single sticker
     * being shared.
     */
    public static final String eventType = "sticker_viewed";
    public static final String singleEventType = "sticker_shared";
}
