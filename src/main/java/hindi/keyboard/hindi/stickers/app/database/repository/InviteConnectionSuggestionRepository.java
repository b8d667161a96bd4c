package hindi.keyboard.hindi.stickers.app.database.repository;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.database.InviteConnectionSuggestion;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.database.InviteConnectionSuggestionDao;

import org.a.a.d.i;

import java.util.ArrayList;
import java.util.List;

/**
 * Repository for invite suggestions, keyed by name. Rank holds an InviteState ordinal.
 */
public class InviteConnectionSuggestionRepository {
  private static final String TAG = "n";

  /**
   * @param data the suggestion to insert or update
   * @return true if the suggestion was inserted or updated, else false
   */
  public static boolean saveOrUpdate(InviteConnectionSuggestion data) {
    // Stays 0 on a missing dao or an exception, which the method reports as false.
    long result = 0;
    try {
      InviteConnectionSuggestionDao dao = getDao();
      if (StringUtils2.isNotNull(dao)) {
        // Matches by name, so a name already stored takes the update path.
        InviteConnectionSuggestion existingCard = findById(data.getName());
        if (existingCard == null) {
          //set the default rank to not invited
          data.setRank(Constants.InviteState.NOT_INVITED.ordinal());
          result = dao.d(data);
        } else {
          // Keep the rank of the existing suggestion
          data.setRank(existingCard.getRank());
          dao.h(data);
          result = 1;
        }
      }
    } catch (Exception e) {
      AppUtils.logException(TAG, e);
    }
    return result != 0L;
  }

  /**
   * Looks up by name despite the method name. Returns the first match or null.
   */
  public static synchronized InviteConnectionSuggestion findById(String name) {
    List<InviteConnectionSuggestion> data = new ArrayList<>();
    try {
      InviteConnectionSuggestionDao dao = getDao();
      if (dao != null) {
        data = dao.g().a(InviteConnectionSuggestionDao.Properties.Name.a((Object) name), new i[0]).c();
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
   * Returns phone contacts whose rank is not DISMISSED, ordered by rank and then priority.
   */
  public static synchronized List<InviteConnectionSuggestion> getVisibleSuggestions() {
    try {
      InviteConnectionSuggestionDao dao = getDao();
      if (StringUtils2.isNotNull(dao)) {
        List<InviteConnectionSuggestion> visibleContactsFromHistory = new ArrayList<>();
        visibleContactsFromHistory.addAll(dao.g().a(InviteConnectionSuggestionDao.Properties.Rank.b(Constants.InviteState.DISMISSED.ordinal()),
            new i[0]).a(InviteConnectionSuggestionDao.Properties
            .ContactType.a(Constants.ContactType.PHONE.ordinal()), new i[0]).b(InviteConnectionSuggestionDao.Properties.Rank)
            .a(InviteConnectionSuggestionDao.Properties.Priority
            ).c());
        return visibleContactsFromHistory;
      }
    } catch (Exception e) {
      AppUtils.logException(TAG, e);
    }
    return new ArrayList<>();
  }

  /**
   * Returns at most 5 NOT_INVITED phone contacts by priority, followed by every NOT_INVITED
   * default contact. Phone entries always come first.
   */
  public static synchronized List<InviteConnectionSuggestion> getDefaultSuggestions() {
    try {
      InviteConnectionSuggestionDao dao = getDao();
      if (StringUtils2.isNotNull(dao)) {
        List<InviteConnectionSuggestion> vCardSuggestions = new ArrayList<>();
        vCardSuggestions.addAll(dao.g().a(InviteConnectionSuggestionDao.Properties.Rank.a(Constants.InviteState.NOT_INVITED.ordinal()),
            new i[0]).a(InviteConnectionSuggestionDao.Properties
            .ContactType.a(Constants.ContactType.PHONE.ordinal()), new i[0]).a(5)
            .a(InviteConnectionSuggestionDao.Properties.Priority
            ).c());
        vCardSuggestions.addAll(dao.g().a(InviteConnectionSuggestionDao.Properties.Rank.a(Constants.InviteState.NOT_INVITED.ordinal()),
            new i[0]).a(InviteConnectionSuggestionDao.Properties
            .ContactType.a(Constants.ContactType.DEFAULT.ordinal()), new i[0])
            .a(InviteConnectionSuggestionDao.Properties.Priority
            ).c());
        return vCardSuggestions;
      }
    } catch (Exception e) {
      AppUtils.logException(TAG, e);
    }
    return new ArrayList<>();
  }

  /**
   * Returns null until both the app context and the database exist.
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
   * Stores the enum ordinal in rank, so reordering InviteState changes the meaning of stored rows.
   */
  public static void setStatus(InviteConnectionSuggestion suggestion, Constants.InviteState status) {
    try {
      InviteConnectionSuggestionDao dao = getDao();
      if (StringUtils2.isNotNull(dao)) {

        suggestion.setRank(status.ordinal());
        dao.e(suggestion);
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
        // Ids are names here. Names with no stored suggestion are skipped.
        data = dao.g()
            .a(InviteConnectionSuggestionDao.Properties.Name.b(suggestionsNames),
                new i[0]).c();
        if (StringUtils2.isNotNull(data) && StringUtils2.isFalse(data.isEmpty())) {
          for (InviteConnectionSuggestion existingCard : data) {
            dao.f(existingCard);
          }
        }
      }
    } catch (Exception e) {
      AppUtils.logException(TAG, e);
    }
  }
}
