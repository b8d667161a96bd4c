/*
 * Builds three GET requests with Rx2AndroidNetworking and returns each as a Single that parses the
 * JSON reply into a model class: MovieGIfDownloaderModel for the default list, and GifPack for the
 * two paged queries. The default and search calls add the current layout's language, read at the
 * moment the request is built.
 */
package com.android.inputmethod.keyboard.gifMovies.data.repo;

import com.android.inputmethod.keyboard.gifMovies.data.models.MovieGIfDownloaderModel;
import com.android.inputmethod.keyboard.gifMovies.data.models.gifPackModel.GifPack;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import hindi.keyboard.hindi.stickers.app.api.ApiEndPoint;
import hindi.keyboard.hindi.stickers.app.languages.ActiveLanguages;

import io.reactivex.Single;

/**
 * Server calls of the movie GIF panel: the category list, a page of GIFs for a searched text and
 * a page of GIFs of one category.
 */
public class GifMoviesNetworkCalls {

    public static Single<MovieGIfDownloaderModel> getDefaultMoviesGif() {
        return Rx2AndroidNetworking.get(ApiEndPoint.CONTENT_MOVIE_GIF_DEFAULT)
                .addQueryParameter("languageCode", getLanguageCode())
                .build()
                .getObjectSingle(MovieGIfDownloaderModel.class);
    }

    /**
     * page is sent as its decimal string, and searchString goes in as a query parameter as given.
     */
    public static Single<GifPack> getSearchedMovieGif(String searchString, int page) {
        return Rx2AndroidNetworking.get(ApiEndPoint.CONTENT_GIF_MOVIES_SEARCHED)
                .addQueryParameter("searchString", searchString)
                .addQueryParameter("page", String.valueOf(page))
                .addQueryParameter("languageCode", getLanguageCode())
                .build()
                .getObjectSingle(GifPack.class);
    }

    public static Single<GifPack> getSearchedMovieGifById(int page, int categoryId) {
        // The category id goes into the path by replacing the "{category_id}" placeholder of the
        // endpoint, and no language code is sent with this call.
        return Rx2AndroidNetworking.get(ApiEndPoint.CONTENT_GIF_MOVIES_SEARCHED_BY_ID.replace("{category_id}", String.valueOf(categoryId)))
                .addQueryParameter("page", String.valueOf(page))
                .build()
                .getObjectSingle(GifPack.class);
    }

    /**
     * Read on each call, so switching layouts changes the next request but not one already built.
     */
    private static String getLanguageCode() {
        return ActiveLanguages.getInstance().getCurrentLayout().getLanguageLocale();
    }
}
