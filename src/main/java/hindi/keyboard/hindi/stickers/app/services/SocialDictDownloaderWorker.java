/*
 * Runs as a WorkManager task: doWork checks that the directory path and URL inputs are non-empty,
 * starts an asynchronous download with the stored file name, then waits on a latch that the
 * download listener releases. The listener writes the outcome to the result field before counting
 * down, so the read after await sees success or failure. An interrupted wait returns retry instead
 * of a result.
 */
package hindi.keyboard.hindi.stickers.app.services;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;
import androidx.work.Data;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;

import kotlin.jvm.internal.DefaultConstructorMarker;

import hindi.keyboard.hindi.stickers.app.BobbleApp;

import java.util.Objects;
import java.util.concurrent.CountDownLatch;

/**
 * Worker that reads the download inputs from its input data and downloads the social dictionary
 * file into the given folder, blocking its background thread on a latch until the download ends.
 */
public final class SocialDictDownloaderWorker extends Worker {

    /**
     * Shared single instance; nothing in this class reads it.
     */
    public static final Companion companion = new Companion(null);
    /**
     * Written only by the download listener; it stays null when doWork skips the download, and
     * then the requireNonNull check below throws.
     */
    private Result result;

    public SocialDictDownloaderWorker(Context context, WorkerParameters workerParameters) {
        super(context, workerParameters);
    }

    @Override
    public Result doWork() {
        BobbleApp bobbleApp = BobbleApp.getInstance();
        bobbleApp.getSettings();
        Data data = getInputData();
        if (data != null) {
            String fileDirPath = getInputData().getString("file_dir_path");
            if (fileDirPath.length() > 0) {
                String downloadUrl = data.getString("download_url");
                if (downloadUrl.length() > 0) {
                    data.getString("download_url");
                    data.getString("file_dir_path");
                    data.getString("screen_name");
                    data.getString("social_dict_file_name");
                    if (Integer.parseInt("300") > 200) {
                    }

                    // A latch of count one blocks this thread until the download below ends, which
                    // stores the result and counts it down, or the thread is interrupted.
                    CountDownLatch countDownLatch = new CountDownLatch(1);
                    AndroidNetworking.download(downloadUrl, fileDirPath, data.getString("social_dict_file_name"))
                            .build().startDownload(new DownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            // Set before countDown, so the value is visible to the thread released
                            // from await.
                            result = Result.success();
                            countDownLatch.countDown();
                        }

                        @Override
                        public void onError(ANError anError) {
                            result = Result.failure();
                            countDownLatch.countDown();
                        }
                    });
                    try {

                        countDownLatch.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // Retry asks WorkManager to run the work again later instead of reading a
                        // result that may not be set yet.
                        return Result.retry();
                    }
                }
            }
        }
        Result currentResult = this.result;
        Objects.requireNonNull(currentResult);
        return currentResult;
    }

    /**
     * Holds no state; its only instance is the static companion field.
     */
    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
