package hindi.keyboard.hindi.stickers.app.analytics;

import hindi.keyboard.hindi.stickers.app.database.AccessoryEntity;
import hindi.keyboard.hindi.stickers.app.database.ExpressionV2;
import hindi.keyboard.hindi.stickers.app.database.Font;
import hindi.keyboard.hindi.stickers.app.database.StickerCharacter;
import hindi.keyboard.hindi.stickers.app.database.TextStyle;
import hindi.keyboard.hindi.stickers.app.database.WigV2Entity;

import java.util.LinkedHashMap;

/**
 * Shared in-memory maps keyed by id. They are public and unsynchronized, and LinkedHashMap keeps
 * insertion order.
 */
public class DataCache {
    private static DataCache instance = null;
    public LinkedHashMap<Long, String> strings;
    public LinkedHashMap<Long, Font> stickerEntries;
    public LinkedHashMap<Long, StickerCharacter> packEntries;
    public LinkedHashMap<Long, TextStyle> groupEntries;
    public LinkedHashMap<Long, ExpressionV2> questionEntries;
    public LinkedHashMap<Long, WigV2Entity> templateEntries;
    public LinkedHashMap<Long, AccessoryEntity> itemEntries;

    private DataCache() {
        strings = new LinkedHashMap<Long, String>();
        stickerEntries = new LinkedHashMap<Long, Font>();
        packEntries = new LinkedHashMap<Long, StickerCharacter>();
        groupEntries = new LinkedHashMap<Long, TextStyle>();
        questionEntries = new LinkedHashMap<Long, ExpressionV2>();
        templateEntries = new LinkedHashMap<Long, WigV2Entity>();
        itemEntries = new LinkedHashMap<Long, AccessoryEntity>();
    }

    /**
     * There is no second null check inside the lock, so two threads racing here can each create an
     * instance, and one set of maps is replaced.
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
