/*
 * Fetches the default movie GIF category list from the network and stores it in the local Room
 * database, with the stored copy holding one row per category. checkForBuggyUpdates throttles the
 * calls using a timestamp kept in MovieGifPrefs, then subscribes on the io scheduler. On success,
 * parseServerResponse deletes and re-inserts the rows, and the timestamp and current layout locale
 * are saved. The single instance is created on the first getInstance call.
 */
package com.android.inputmethod.keyboard.gifMovies

import android.content.Context
import com.android.inputmethod.keyboard.gifMovies.data.models.BuggyLocalModel
import com.android.inputmethod.keyboard.gifMovies.data.models.Categories
import com.android.inputmethod.keyboard.gifMovies.data.repo.GifMoviesNetworkCalls
import hindi.keyboard.hindi.stickers.app.languages.ActiveLanguages
import hindi.keyboard.hindi.stickers.app.roomDB.BobbleRoomDB
import hindi.keyboard.hindi.stickers.app.util.NetworkInfoHelper
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class GifMovieUpdate {
    fun checkForBuggyUpdates(context: Context, forceUpdate: Boolean) {
        val lastTimeStamp = MovieGifPrefs.getInstance().lastMovieGifPacksCallTimestamp
        // The stored interval is multiplied by 1000 and compared with a millisecond difference, so
        // it is read as seconds; for example, 3600 gives 3,600,000 ms. A stored timestamp of 0
        // skips the throttle, so the first call always goes through.
        val limitAPICall = (MovieGifPrefs.getInstance().defaultGifPacksApiRequestInterval.toLong()) * 1000
        //Check for API call frequency : check with immediate last call timestamp, and allow to perform call if only timegap is greater than configured.
        if(!forceUpdate && lastTimeStamp > 0 && ((System.currentTimeMillis() - lastTimeStamp) < (limitAPICall))){
            return
        }
        if (!NetworkInfoHelper.isNetworkAvailable(context)) {
            return
        }
        // A network error only reaches the printStackTrace handler and leaves the timestamp
        // unchanged, so the next call retries at once.
        GifMoviesNetworkCalls.getDefaultMoviesGif()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({ m ->
                try {
                    val serverGifList =  m.categories
                    parseServerResponse(serverGifList)
                    // parseServerResponse only schedules the database work, so the timestamp is
                    // saved even if that later write fails.
                    MovieGifPrefs.getInstance().setLastMovieGifPacksCallTimestamp(System.currentTimeMillis())
                    MovieGifPrefs.getInstance().setLastMovieGifCategoryLang(ActiveLanguages.getInstance().getCurrentLayout().getLanguageLocale())
                    MovieGifPrefs.getInstance().apply()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }) { throwable -> throwable.printStackTrace() }
    }

    private fun parseServerResponse(serverList : ArrayList<Categories>) {

        // Existing rows built from the same list are deleted first, then map inserts them again.
        // Errors, including a null id thrown by convertToLocalModel, end in the empty error
        // handler, and in that case nothing is deleted or inserted.
        Single.fromCallable {  BobbleRoomDB.getInstance().getMovieGifDao().delete(convertToLocalModel(serverList))}
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .map{
                BobbleRoomDB.getInstance().getMovieGifDao().insert(convertToLocalModel(serverList))
            }
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({
            }){
            }
    }

    fun convertToLocalModel(serverList : ArrayList<Categories>): List<BuggyLocalModel> {
        val tempList = ArrayList<BuggyLocalModel>()
        // Each entry gets its list position plus one as a third value; for example, categories [a,
        // b, c] become 1, 2 and 3.
        for (i in serverList.indices) {
            tempList.add(BuggyLocalModel(serverList[i].name, serverList[i].id!!, i + 1))
        }
        return tempList
    }

    companion object {
        private var sInstance: GifMovieUpdate? = null
        /**
         * Lazily creates the single instance on the first call and returns it after that.
         */
        fun getInstance(): GifMovieUpdate {
            if (sInstance == null) {
                sInstance = GifMovieUpdate()
            }
            return sInstance as GifMovieUpdate
        }
    }
}
