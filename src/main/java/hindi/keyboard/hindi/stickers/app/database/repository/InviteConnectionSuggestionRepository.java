/*
 * Keeps invite suggestions in the database, keyed by an inviteId string. saveOrUpdate uses
 * findById to choose between an insert with a NOT_INVITED rank and an update that keeps the stored
 * rank, and setStatus later writes a new rank taken from an InviteState. The two list queries
 * filter on inviteStatus and inviteSource and order by creation time. Every method goes through
 * getDao and catches exceptions, logging them and then doing nothing or returning null, false or
 * an empty list.
 */
package hindi.keyboard.hindi.stickers.app.database.repository;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.database.InviteConnectionSuggestion;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.database.InviteConnectionSuggestionDao;

import java.util.ArrayList;
import java.util.List;

public class InviteConnectionSuggestionRepository {
  /**
   * Log tag for exceptions caught in this class.
   */
  private static final String TAG = "InviteConnectionSuggestionRepository";

  /**
   * @param data the suggestion to insert or update
   * @return true if the suggestion was inserted or updated, else false
   */
  public static boolean saveOrUpdate(InviteConnectionSuggestion data) {
    // Stays 0 when the DAO is missing or a call throws, which makes the method return false.
    long result = 0;
    try {
      InviteConnectionSuggestionDao dao = getDao();
      if (StringUtils2.isNotNull(dao)) {
        // The name is matched against inviteId by findById.
        InviteConnectionSuggestion existingCard = findById(data.getName());
        if (existingCard == null) {
          //set the default rank to not invited
          data.setRank(Constants.InviteState.NOT_INVITED.ordinal());
          // Non-zero from insert is taken as success.
          result = dao.insert(data);
        } else {
          // Keep the rank of the existing suggestion
          data.setRank(existingCard.getRank());
          dao.update(data);
          // update returns nothing, so reaching this line counts as success.
          result = 1;
        }
      }
    } catch (Exception e) {
      AppUtils.logException(TAG, e);
    }
    return result != 0L;
  }

  /**
   * Returns the first row whose inviteId equals name, or null when nothing matches, the DAO is
   * missing or the query throws.
   */
  public static synchronized InviteConnectionSuggestion findById(String name) {
    List<InviteConnectionSuggestion> data = new ArrayList<>();
    try {
      InviteConnectionSuggestionDao dao = getDao();
      if (dao != null) {
        data = dao.queryBuilder().where(InviteConnectionSuggestionDao.Properties.inviteId.eq(name)).list();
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
   * Returns PHONE-source suggestions whose inviteStatus is not the DISMISSED ordinal, highest
   * inviteStatus first and, within equal status, oldest localCreatedAt first. Statuses are
   * compared as enum ordinals, so "highest" follows the declaration order of InviteState.
   */
  public static synchronized List<InviteConnectionSuggestion> getVisibleSuggestions() {
    try {
      InviteConnectionSuggestionDao dao = getDao();
      if (StringUtils2.isNotNull(dao)) {
        // The query result is copied into a new list before it is returned.
        List<InviteConnectionSuggestion> visibleContactsFromHistory = new ArrayList<>();
        visibleContactsFromHistory.addAll(dao.queryBuilder().where(InviteConnectionSuggestionDao.Properties.inviteStatus.notEq(Constants.InviteState.DISMISSED.ordinal())).where(InviteConnectionSuggestionDao.Properties
            .inviteSource.eq(Constants.ContactType.PHONE.ordinal())).orderDesc(InviteConnectionSuggestionDao.Properties.inviteStatus)
            .orderAsc(InviteConnectionSuggestionDao.Properties.localCreatedAt
            ).list());
        return visibleContactsFromHistory;
      }
    } catch (Exception e) {
      AppUtils.logException(TAG, e);
    }
    return new ArrayList<>();
  }

  /**
   * Takes up to five of the oldest NOT_INVITED PHONE suggestions, then appends every NOT_INVITED
   * DEFAULT-source suggestion, also oldest first. For example, 8 phone rows and 3 default rows
   * give 5 + 3 = 11 entries, with the phone rows first.
   */
  public static synchronized List<InviteConnectionSuggestion> getDefaultSuggestions() {
    try {
      InviteConnectionSuggestionDao dao = getDao();
      if (StringUtils2.isNotNull(dao)) {
        List<InviteConnectionSuggestion> vCardSuggestions = new ArrayList<>();
        vCardSuggestions.addAll(dao.queryBuilder().where(InviteConnectionSuggestionDao.Properties.inviteStatus.eq(Constants.InviteState.NOT_INVITED.ordinal())).where(InviteConnectionSuggestionDao.Properties
            .inviteSource.eq(Constants.ContactType.PHONE.ordinal())).limit(5)
            .orderAsc(InviteConnectionSuggestionDao.Properties.localCreatedAt
            ).list());
        vCardSuggestions.addAll(dao.queryBuilder().where(InviteConnectionSuggestionDao.Properties.inviteStatus.eq(Constants.InviteState.NOT_INVITED.ordinal())).where(InviteConnectionSuggestionDao.Properties
            .inviteSource.eq(Constants.ContactType.DEFAULT.ordinal()))
            .orderAsc(InviteConnectionSuggestionDao.Properties.localCreatedAt
            ).list());
        return vCardSuggestions;
      }
    } catch (Exception e) {
      AppUtils.logException(TAG, e);
    }
    return new ArrayList<>();
  }

  /**
   * Returns null unless both an app context and a database session exist, or when the lookup
   * throws.
   */
  public static InviteConnectionSuggestionDao getDao() {
    try {
      if (BobbleApp.getInstance().getAppContext() != null
          && BobbleApp.getInstance().getDatabase() != null) {
        return BobbleApp.getInstance().getDatabase().getInviteConnectionSuggestionDao();
      }
    } catch (Exception e) {
      AppUtils.logException(TAG, e);
    }
    return null;
  }

  /**
   * Stores the ordinal of status as the rank, then writes the whole suggestion with
   * insertOrReplace.
   */
  public static void setStatus(InviteConnectionSuggestion suggestion, Constants.InviteState status) {
    try {
      InviteConnectionSuggestionDao dao = getDao();
      if (StringUtils2.isNotNull(dao)) {

        suggestion.setRank(status.ordinal());
        dao.insertOrReplace(suggestion);
      }
    } catch (Exception e) {
      AppUtils.logException(TAG, e);
    }
  }

  /**
   * @param suggestionsNames names of the suggestions to delete
   */
  public static void deleteByIds(List<String> suggestionsNames) {
    List<InviteConnectionSuggestion> data;
    try {
      InviteConnectionSuggestionDao dao = getDao();
      if (StringUtils2.isNotNull(dao)) {
        // Fetches all rows whose inviteId is among the given names, then deletes each one; names
        // with no row are ignored.
        data = dao.queryBuilder()
            .where(InviteConnectionSuggestionDao.Properties.inviteId.in(suggestionsNames)).list();
        if (StringUtils2.isNotNull(data) && StringUtils2.isFalse(data.isEmpty())) {
          for (InviteConnectionSuggestion existingCard : data) {
            dao.delete(existingCard);
          }
        }
      }
    } catch (Exception e) {
      AppUtils.logException(TAG, e);
    }
  }
}
