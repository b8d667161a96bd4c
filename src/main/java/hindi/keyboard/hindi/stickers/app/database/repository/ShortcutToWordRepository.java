/*
 * Keeps an in-memory map from shortcut text to word next to the stored shortcut rows.
 * loadShortcuts fills the map on a lightweight background pool from getAllShortcuts, so the map
 * can be empty or partly filled until that task ends. saveShortcut and deleteShortcuts change only
 * the database, never the map. A single shared instance is handed out by getInstance.
 */
package hindi.keyboard.hindi.stickers.app.database.repository;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.database.ShortcutToWord;
import hindi.keyboard.hindi.stickers.app.database.ShortcutToWordDao;
import hindi.keyboard.hindi.stickers.app.s.ExecutorSingleton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class ShortcutToWordRepository {
  /**
   * Keyed by shortcut, so a later row with the same shortcut overwrites the earlier word.
   */
  private Map<String, String> shortcuts;
  private static ShortcutToWordRepository instance;

  private ShortcutToWordRepository() {
    shortcuts = new HashMap<>();
  }

  public static ShortcutToWordRepository getInstance() {
    // Created on the first call; later calls return the same object.
    if (instance == null) {
      instance = new ShortcutToWordRepository();
    }
    return instance;
  }

  /**
   * Returns the field itself, so callers see later loads and clears.
   */
  public Map<String, String> getShortcuts() {
    return shortcuts;
  }

  /**
   * Adds entries without clearing first, so rows deleted from the database stay in the map until
   * clearShortcuts is called.
   */
  public void loadShortcuts() {
    ExecutorSingleton.getInstance().getSupplier().getLightweightPool().
        submit(new Callable<Void>() {
          @Override
          public Void call() throws Exception {
            List<ShortcutToWord> shortcutToWordList = getAllShortcuts();
            // getAllShortcuts returns null when there is no database, and the map is then left
            // unchanged.
            if (shortcutToWordList != null) {
              for (ShortcutToWord shortcutToWord : shortcutToWordList) {
                shortcuts.put(shortcutToWord.getShortcut(), shortcutToWord.getWord());
              }
            }
            return null;
          }
        });
  }

  public void clearShortcuts() {
    shortcuts.clear();
  }

  /**
   * Builds a new row from the pair and writes it with insertOrReplace; does nothing when there is
   * no database.
   */
  public void saveShortcut(String shortcut, String word) {
    ShortcutToWord shortCutData = new ShortcutToWord();
    shortCutData.setShortcut(shortcut);
    shortCutData.setWord(word);
    ShortcutToWordDao dao = getDao();
    if (dao != null) {
      dao.insertOrReplace(shortCutData);
    }
  }

  public void deleteShortcuts(List<ShortcutToWord> list) {
    ShortcutToWordDao dao = getDao();
    if (dao != null) {
      for (ShortcutToWord shortcutToWord : list) {
        // Null entries in the list are skipped.
        if (shortcutToWord != null) {
          dao.delete(shortcutToWord);
        }
      }
    }
  }

  /**
   * @return all stored shortcuts, or null when the database is unavailable.
   */
  public List<ShortcutToWord> getAllShortcuts() {
    ShortcutToWordDao dao = getDao();
    if (dao != null) {
      return dao.queryBuilder().build().list();
    }
    return null;
  }

  private ShortcutToWordDao getDao() {
    if (BobbleApp.getInstance().getAppContext() != null && BobbleApp.getInstance().getDatabase() != null) {
      return BobbleApp.getInstance().getDatabase().getShortcutToWordDao();
    }
    return null;
  }
}
