/*
 * Reads and writes connection character suggestion records through a DAO taken from the
 * application's database session. Every method except isEmpty checks that DAO for null and catches
 * exceptions, logging them and then doing nothing or returning null, false or an empty list.
 * saveOrUpdate relies on findById to choose between insert and update, and an update keeps the
 * three stored flags. Each mark method changes one or two flags and writes the whole record back
 * with insertOrReplace. findById and the two pending queries are synchronized on the class; the
 * writes are not.
 */
package hindi.keyboard.hindi.stickers.app.database.repository;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.database.ConnectionCharacterSuggestion;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.database.ConnectionCharacterSuggestionDao;

import java.util.ArrayList;
import java.util.List;

public class ConnectionCharacterSuggestionRepository {
  /**
   * Log tag passed with each caught exception to AppUtils.logException.
   */
  private static final String TAG = "ConnectionCharacterSuggestionRepository";

  /**
   * @param data the record to insert or update
   * @return true if the record was inserted or updated, else false
   */
  public static boolean saveOrUpdate(ConnectionCharacterSuggestion data) {
    // Stays 0 when the DAO is missing or a call throws before a write, so those cases return
    // false.
    long result = 0L;
    try {
      if (StringUtils2.isNotNull(getDao())) {
        // The lookup is by id, so a record with an existing id takes the else branch and is never
        // passed to insert.
        ConnectionCharacterSuggestion existingCard = ConnectionCharacterSuggestionRepository
            .findById(data.getId());
        // existingCard is also null when the DAO is missing or the lookup threw, and each of these
        // cases is handled as a new record.
        if (existingCard == null) {
          // The value returned by insert decides the result, so a return of 0 reads as a failed save.
          result = getDao().insert(data);
        } else {
          // Keep the locally stored flags of the existing record
          data.setActive(existingCard.isActive());
          data.setFree(existingCard.isFree());
          data.setHidden(existingCard.isHidden());
          getDao().update(data);
          // update returns no value here, so reaching this line counts as success.
          result = 1L;
        }
      }
    } catch (Exception e) {
      AppUtils.logException(TAG, e);
    }
    // True for any non-zero result: either the value returned by insert or the 1 set after update.
    return result != 0L;
  }

  /**
   * True only when count reports zero rows for this table.
   */
  public static boolean isEmpty() {
    return getDao().count() == 0L;
  }

  /**
   * Matches the id against connectionCharacterSyncServerId and returns the first match, or null
   * when nothing matches, the DAO is missing or the query throws.
   */
  public static synchronized ConnectionCharacterSuggestion findById(long id) {
    // Starts empty so the emptiness check below still works when the DAO is null.
    List<ConnectionCharacterSuggestion> data = new ArrayList<>();
    try {
      ConnectionCharacterSuggestionDao dao = getDao();
      if (dao != null) {
        data = dao.queryBuilder().where(ConnectionCharacterSuggestionDao.Properties.connectionCharacterSyncServerId.eq(id)).list();
      }
      if (StringUtils2.isNotNull(data) && StringUtils2.isFalse(data.isEmpty())) {
        return data.get(0);
      }
    } catch (Exception e) {
      AppUtils.logException(TAG, e);
    }
    return null;
  }

  /**
   * Returns records whose isCrossed and isDownloaded are both false, oldest localCreatedAt first.
   */
  public static synchronized List<ConnectionCharacterSuggestion> getPendingSuggestions() {
    try {
      ConnectionCharacterSuggestionDao dao = ConnectionCharacterSuggestionRepository.getDao();
      if (StringUtils2.isNotNull(dao)) {
        return dao.queryBuilder().where(ConnectionCharacterSuggestionDao.Properties.isCrossed.eq(false)).
            where(ConnectionCharacterSuggestionDao.Properties.isDownloaded.eq(false)).orderAsc(ConnectionCharacterSuggestionDao.Properties.localCreatedAt).list();
      }
    } catch (Exception e) {
      AppUtils.logException(TAG, e);
    }
    // Empty list rather than null when the DAO is missing or the query fails, so callers can
    // iterate without a null check.
    return new ArrayList<>();
  }

  /**
   * Same filter as getPendingSuggestions but unordered, returning each record's getId as text; for
   * example, ids 7 and 12 give "7" and "12".
   */
  public static synchronized List<String> getPendingSuggestionIds() {
    List<String> resultIds = new ArrayList<>();
    List<ConnectionCharacterSuggestion> data;
    try {
      ConnectionCharacterSuggestionDao dao = ConnectionCharacterSuggestionRepository.getDao();
      if (StringUtils2.isNotNull(dao)) {
        data = dao.queryBuilder().where(ConnectionCharacterSuggestionDao.Properties.isCrossed.eq(false)).
            where(ConnectionCharacterSuggestionDao.Properties.isDownloaded.eq(false)).list();
        if (StringUtils2.isNotNull(data) && StringUtils2.isFalse(data.isEmpty())) {
          for (ConnectionCharacterSuggestion record : data) {
            resultIds.add(String.valueOf(record.getId()));
          }
        }
        return resultIds;
      }
    } catch (Exception e) {
      AppUtils.logException(TAG, e);
    }
    return new ArrayList<>();
  }

  /**
   * Returns null unless both an app context and a database session exist, or when the lookup
   * throws; callers check for that null.
   */
  public static ConnectionCharacterSuggestionDao getDao() {
    try {
      if (BobbleApp.getInstance().getAppContext() != null
          && BobbleApp.getInstance().getDatabase() != null) {
        return BobbleApp.getInstance().getDatabase().getConnectionCharacterSuggestionDao();
      }
    } catch (Exception e) {
      AppUtils.logException(TAG, e);
    }
    return null;
  }

  /**
   * Sets the active flag to true, then writes the whole record with insertOrReplace.
   */
  public static void markAsSeen(ConnectionCharacterSuggestion connectionCharacterSuggestion) {
    try {
      ConnectionCharacterSuggestionDao dao = getDao();
      if (StringUtils2.isNotNull(dao)) {
        connectionCharacterSuggestion.setActive(true);
        dao.insertOrReplace(connectionCharacterSuggestion);
      }
    } catch (Exception e) {
      AppUtils.logException(TAG, e);
    }
  }

  /**
   * Only the free flag changes, and it is set to true; the hidden flag is left as it is.
   */
  public static void markAsHidden(ConnectionCharacterSuggestion connectionCharacterSuggestion) {
    try {
      ConnectionCharacterSuggestionDao dao = getDao();
      if (StringUtils2.isNotNull(dao)) {
        connectionCharacterSuggestion.setFree(true);
        dao.insertOrReplace(connectionCharacterSuggestion);
      }
    } catch (Exception e) {
      AppUtils.logException(TAG, e);
    }
  }

  /**
   * Clears the free flag only, then writes the record back.
   */
  public static void markAsVisible(ConnectionCharacterSuggestion connectionCharacterSuggestion) {
    try {
      ConnectionCharacterSuggestionDao dao = getDao();
      if (StringUtils2.isNotNull(dao)) {
        connectionCharacterSuggestion.setFree(false);
        dao.insertOrReplace(connectionCharacterSuggestion);
      }
    } catch (Exception e) {
      AppUtils.logException(TAG, e);
    }
  }

  /**
   * Sets hidden to true and free to false in one write, so free ends up false whatever
   * markAsHidden set earlier.
   */
  public static void markAsDismissed(ConnectionCharacterSuggestion connectionCharacterSuggestion) {
    try {
      ConnectionCharacterSuggestionDao dao = getDao();
      if (StringUtils2.isNotNull(dao)) {
        connectionCharacterSuggestion.setHidden(true);
        connectionCharacterSuggestion.setFree(false);
        dao.insertOrReplace(connectionCharacterSuggestion);
      }
    } catch (Exception e) {
      AppUtils.logException(TAG, e);
    }
  }

  /**
   * Writes the record exactly as given, with no flags carried over from the stored copy, unlike
   * saveOrUpdate.
   */
  public static void update(ConnectionCharacterSuggestion connectionCharacterSuggestion) {
    try {
      ConnectionCharacterSuggestionDao dao = getDao();
      if (StringUtils2.isNotNull(dao)) {
        dao.insertOrReplace(connectionCharacterSuggestion);
      }
    } catch (Exception e) {
      AppUtils.logException(TAG, e);
    }
  }

  /**
   * @param assetRecordIds ids of the records to delete
   */
  public static void deleteByIds(List<Long> assetRecordIds) {
    List<ConnectionCharacterSuggestion> data;
    try {
      ConnectionCharacterSuggestionDao dao = getDao();
      if (StringUtils2.isNotNull(dao)) {
        // Collects all matching records first, then passes each one to delete. Ids with no stored
        // record are skipped.
        data = dao.queryBuilder()
            .where(ConnectionCharacterSuggestionDao.Properties.connectionCharacterSyncServerId.in(assetRecordIds)).list();
        if (StringUtils2.isNotNull(data) && StringUtils2.isFalse(data.isEmpty())) {
          for (ConnectionCharacterSuggestion existingCard : data) {
            dao.delete(existingCard);
          }
        }
      }
    } catch (Exception e) {
      AppUtils.logException(TAG, e);
    }
  }

  /**
   * Removes every row of this table; does nothing when the database is unavailable.
   */
  public static void deleteAll() {
    try {
      ConnectionCharacterSuggestionDao dao = getDao();
      if (StringUtils2.isNotNull(dao)) {
        dao.deleteAll();
      }
    } catch (Exception e) {
      AppUtils.logException(TAG, e);
    }
  }
}
