/*
 * Contract for stored BuggyLocalModel rows: batch insert returning row ids, batch delete, and two
 * lookups ordered by timestamp.
 */
package com.android.inputmethod.keyboard.gifMovies.dao;

import com.android.inputmethod.keyboard.gifMovies.data.models.BuggyLocalModel;

import java.util.List;

public interface MovieGifDao {
    Long[] insert(List<? extends BuggyLocalModel> gifItems);

    void delete(List<? extends BuggyLocalModel> gifItems);

    List<BuggyLocalModel> getSearchedMoviesGifs(String gifText);

   List<BuggyLocalModel> getDefaultDownloadedGifMovies();
}
