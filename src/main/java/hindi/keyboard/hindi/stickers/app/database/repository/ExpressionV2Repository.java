/*
 * Thin static wrappers that save, list and load ExpressionV2 rows through the DAO of the
 * application database session, without null checks or exception handling.
 */
package hindi.keyboard.hindi.stickers.app.database.repository;

import android.content.Context;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.database.ExpressionV2;
import hindi.keyboard.hindi.stickers.app.database.ExpressionV2Dao;

import java.util.List;

public class ExpressionV2Repository {

  public static void save(ExpressionV2 expressionV2) {
    getDao().insertOrReplace(expressionV2);
  }

  /**
   * The context argument is not used; every stored row is returned.
   */
  public static List<ExpressionV2> getAll(Context context) {
    return getDao().loadAll();
  }

  public static ExpressionV2 findById(long id) {
    return getDao().load(id);
  }

  public static ExpressionV2Dao getDao() {
    return BobbleApp.getInstance().getDatabase().getExpressionV2Dao();
  }
}
