/*
 * Declares the clipboard-history store. It covers an insert that returns the row id, an
 * insert-or-ignore, delete and update that return row counts, lookups by the marked flag or by
 * exact text, and removal of expired rows.
 */
package hindi.keyboard.hindi.stickers.app.roomDB.dao;

import com.android.inputmethod.keyboard.clipboard.model.ClipboardModel;

import java.util.List;

/**
 * An implementing class works on one ClipboardModel row per call, apart from the list readers and
 * deleteExpired.
 */
public interface ClipboardDao {
    Long insert(ClipboardModel model);

    /**
     * Inserts the clip unless a row with its id already exists.
     */
    void insertClip(ClipboardModel model);

    int delete(ClipboardModel model);

    int update(ClipboardModel model);

    List<ClipboardModel> getAll();

    List<ClipboardModel> getMarkedOrderByTime(boolean isMarked);

    ClipboardModel findByClipboard(String clipboard);

    List<ClipboardModel> getMarkedOrderById(boolean isMarked);

    int deleteExpired(Long currentTime, Long defaultTime, Boolean isMarked);
}
