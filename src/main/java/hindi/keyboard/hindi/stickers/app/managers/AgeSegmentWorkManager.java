/*
 * Background job that reads the "characterId" long from its input data, using 0 when the key is
 * absent. It shows the age-segment notification for that id through NotificationHelper and always
 * reports success.
 */
package hindi.keyboard.hindi.stickers.app.managers;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.util.NotificationHelper;

public class AgeSegmentWorkManager extends Worker {
    public AgeSegmentWorkManager(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        long characterId = getInputData().getLong("characterId", 0L);
        NotificationHelper.showAgeSegmentNotification(BobbleApp.getInstance().getAppContext(), Long.valueOf(characterId));
        return ListenableWorker.Result.success();
    }
}
