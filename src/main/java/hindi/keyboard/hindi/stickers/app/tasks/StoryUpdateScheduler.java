/*
 * Fetches the yearly review stories and, when the response holds at least one story, saves it and
 * queues a sticker download job. scheduleUpdate returns early when the review feature is off, or
 * when the last successful call was less than the configured interval ago. Otherwise it starts the
 * fetch on the io scheduler. storeStories runs on that io thread because it sits after
 * subscribeOn, and the result is observed on the main thread. The timestamp only moves forward
 * after stories were stored, so an empty, failed or unparseable response leaves the next call
 * unthrottled.
 */
package hindi.keyboard.hindi.stickers.app.tasks;

import android.content.Context;

import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.managers.StickerDownloadManager;
import hindi.keyboard.hindi.stickers.app.prefs.ApiCallPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.ExpressionStatsPrefs;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoryUpdateScheduler {
    public static void scheduleUpdate(final Context context, boolean forceUpdate) {
        if (!ExpressionStatsPrefs.getInstance().isYearlyReviewEnabled()) {
            return;
        }

        // The interval is stored in seconds and scaled to milliseconds. With an interval of 3600
        // the window is 3,600,000 ms, so a call 30 minutes after the last stamp returns here. A
        // stamp of 0 means no successful call yet, and forceUpdate bypasses the check entirely.
        if (!forceUpdate && ApiCallPrefs.getInstance().getReviewCallTimestamp() != 0 && System.currentTimeMillis() -
                ApiCallPrefs.getInstance().getReviewCallTimestamp() < (ApiCallPrefs.getInstance().getReviewCallInterval() * 1000L)) {
            return;
        }

        YearlyStoriesFetcher.getInstance().fetchYearlyStories()
                .subscribeOn(Schedulers.io())
                .map(json -> storeStories(json))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(Object o) {
                        enqueueStickerDownload((Boolean)o);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    // Runs on the main thread with the Boolean that storeStories produced; false
                    // means nothing was stored, so nothing is stamped or downloaded.
                    private void enqueueStickerDownload(Boolean storiesAvailable) {
                        if (storiesAvailable == false) {
                            return;
                        }

                        // Stamping happens only here, after stories were saved, which is what the
                        // throttle in scheduleUpdate reads on the next call.
                        ApiCallPrefs.getInstance().setReviewCallTimestamp(System.currentTimeMillis());
                        ApiCallPrefs.getInstance().apply();

                        // The download worker is held back by WorkManager until a network
                        // connection exists.
                        Constraints build = new Constraints.Builder()
                                .setRequiredNetworkType(NetworkType.CONNECTED)
                                .build();
                        OneTimeWorkRequest request = (OneTimeWorkRequest) ((OneTimeWorkRequest.Builder) new OneTimeWorkRequest.Builder(StickerDownloadManager.class).setConstraints(build)).build();
                        BobbleApp.getWorkManager().enqueue(request);
                    }
                });
    }

    /**
     * Returns true only when "stories" is present and is a non-empty array. The whole response,
     * not just the array, is then written to the stats prefs. A missing key or an empty array
     * returns false and keeps whatever was stored before; a "stories" value that is not an array
     * throws.
     */
    private static Boolean storeStories(JSONObject response) throws JSONException {
        if (!response.has("stories")) {
            return false;
        }
        JSONArray stories = response.getJSONArray("stories");

        if (stories.length() == 0) {
            return false;
        }

        ExpressionStatsPrefs.getInstance().setMyStats(response.toString());
        ExpressionStatsPrefs.getInstance().apply();
        return true;
    }
}
