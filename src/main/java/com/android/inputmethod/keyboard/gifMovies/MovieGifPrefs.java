/*
 * Process-wide store for movie gif settings in a private SharedPreferences file. It keeps a
 * private directory path, the time of the last gif pack call, the request interval for that call
 * and the last category language. Setters only stage values on one shared Editor. Nothing is
 * saved, or visible to the getters, until apply() is called, which writes every staged change
 * asynchronously.
 */
package com.android.inputmethod.keyboard.gifMovies;

import android.content.Context;
import android.content.SharedPreferences;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.util.Logger;

public class MovieGifPrefs {
  private static final String TAG = "MovieGifPref";
  private static final String APP_PRIVATE_DIRECTORY = "app_private_directory";
  private static final String PREF_NAME = "movie_gif_prefs";
  private static final String LAST_MOVIE_GIF_PACKS_CALL_TIMESTAMP =
      "last_gif_movie_packs_call_timestamp";
  private static final String DEFAULT_GIF_PACKS_API_REQUEST_INTERVAL =
      "default_gif_packs_api_request_interval";
  private static final String LAST_MOVIE_GIF_CATEGORY_LANG = "last_movie_gif_category_lang";

  private static MovieGifPrefs mInstance;
  private static SharedPreferences mSharedPreferences;
  private static SharedPreferences.Editor mEditor;

  private MovieGifPrefs() {
    mSharedPreferences =
        BobbleApp.getInstance().openPreferences(BobbleApp.getInstance().getAppContext(),
            PREF_NAME, Context.MODE_PRIVATE);
    mEditor = mSharedPreferences.edit();
  }

  /**
   * Synchronized so that concurrent first calls create only one instance and one shared Editor.
   */
  public static synchronized MovieGifPrefs getInstance() {
    if (mInstance == null) {
      mInstance = new MovieGifPrefs();
    }
    return mInstance;
  }

  public void apply() {
    if (mEditor != null) {
      Logger.log(TAG, "MovieGifPrefs apply");
      mEditor.apply();
    }
  }

  public String getAppPrivateDirectory() {
    return mSharedPreferences.getString(APP_PRIVATE_DIRECTORY, "");
  }

  public void setAppPrivateDirectory(String directory) {
    mEditor.putString(APP_PRIVATE_DIRECTORY, directory);
  }

  public void setLastMovieGifPacksCallTimestamp(long timestamp) {
    mEditor.putLong(LAST_MOVIE_GIF_PACKS_CALL_TIMESTAMP, timestamp);
  }

  public long getLastMovieGifPacksCallTimestamp() {
    return mSharedPreferences.getLong(LAST_MOVIE_GIF_PACKS_CALL_TIMESTAMP, 0L);
  }

  public void setDefaultGifPacksApiRequestInterval(long interval) {
    mEditor.putLong(DEFAULT_GIF_PACKS_API_REQUEST_INTERVAL, interval);
  }

  /**
   * Until an interval has been applied, this returns 21600; the call timestamp getter falls back
   * to 0 instead.
   */
  public long getDefaultGifPacksApiRequestInterval() {
    return mSharedPreferences.getLong(DEFAULT_GIF_PACKS_API_REQUEST_INTERVAL, 21600L);
  }

  public void setLastMovieGifCategoryLang(String text) {
    mEditor.putString(LAST_MOVIE_GIF_CATEGORY_LANG, text);
  }

  public String getLastMovieGifCategoryLang() {
    return mSharedPreferences.getString(LAST_MOVIE_GIF_CATEGORY_LANG, "");
  }
}
