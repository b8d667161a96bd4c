/*
 * Contract for recently used GIFs: insert one, refresh a timestamp by id, and fetch the newest
 * entries for a pack.
 */
package com.android.inputmethod.keyboard.gifMovies.dao;

import com.android.inputmethod.keyboard.gifMovies.data.models.RecentGifMoviesModel;

import java.util.List;

public interface RecentGifMoviesDao {

  Long insertGif(RecentGifMoviesModel List);

  int updateTimeStamp(String gifId, long currentTimeStamp);

  List<RecentGifMoviesModel> getRecentGif(int gifPackId);
}
