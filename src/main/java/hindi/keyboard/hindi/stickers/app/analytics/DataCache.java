/*
 * Holds insertion-ordered in-memory maps from long ids to strings and to font, sticker character,
 * text style, expression, wig and accessory entities, shared through one process-wide instance.
 * The maps are public fields created empty in the constructor, so callers read and fill them
 * directly. Nothing here evicts or limits their size.
 */
package hindi.keyboard.hindi.stickers.app.analytics;

import hindi.keyboard.hindi.stickers.app.database.AccessoryEntity;
import hindi.keyboard.hindi.stickers.app.database.ExpressionV2;
import hindi.keyboard.hindi.stickers.app.database.Font;
import hindi.keyboard.hindi.stickers.app.database.StickerCharacter;
import hindi.keyboard.hindi.stickers.app.database.TextStyle;
import hindi.keyboard.hindi.stickers.app.database.WigV2Entity;

import java.util.LinkedHashMap;

public class DataCache {
    private static DataCache instance = null;
    /**
     * LinkedHashMap keeps entries in the order their ids were first put, so iteration follows load
     * order rather than id order.
     */
    public LinkedHashMap<Long, String> strings;
    public LinkedHashMap<Long, Font> fontEntries;
    public LinkedHashMap<Long, StickerCharacter> stickerCharacterEntries;
    public LinkedHashMap<Long, TextStyle> textStyleEntries;
    public LinkedHashMap<Long, ExpressionV2> expressionEntries;
    public LinkedHashMap<Long, WigV2Entity> wigEntries;
    public LinkedHashMap<Long, AccessoryEntity> accessoryEntries;

    /**
     * All seven maps exist from construction, so callers never see a null map.
     */
    private DataCache() {
        strings = new LinkedHashMap<Long, String>();
        fontEntries = new LinkedHashMap<Long, Font>();
        stickerCharacterEntries = new LinkedHashMap<Long, StickerCharacter>();
        textStyleEntries = new LinkedHashMap<Long, TextStyle>();
        expressionEntries = new LinkedHashMap<Long, ExpressionV2>();
        wigEntries = new LinkedHashMap<Long, WigV2Entity>();
        accessoryEntries = new LinkedHashMap<Long, AccessoryEntity>();
    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static DataCache getInstance() {
        if (instance == null) {
            synchronized (DataCache.class) {
                instance = new DataCache();
            }
        }

        return instance;
    }
}
