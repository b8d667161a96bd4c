/*
 * Static wrappers that save and load sticker characters through the DAO of the database session,
 * without null checks.
 */
package hindi.keyboard.hindi.stickers.app.database.repository;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.database.StickerCharacterDao;
import hindi.keyboard.hindi.stickers.app.database.StickerCharacter;

import java.util.Date;

public class StickerCharacterRepository {

  public static void save(StickerCharacter character) {
    // Stamps syncedAt with the current time on the caller's object before insertOrReplace.
    character.setSyncedAt(new Date());
    getDao().insertOrReplace(character);
  }

  public static StickerCharacter findById(long id) {
    return getDao().load(id);
  }

  public static StickerCharacterDao getDao() {
    return BobbleApp.getInstance().getDatabase().getStickerCharacterDao();
  }
}
