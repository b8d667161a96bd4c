/*
 * Background job that may show two kinds of notification. It is gated by storage permission and a
 * cooldown kept in StateMachinePrefs. When it passes the gate, it records the run time, shows a
 * sticky notification if the keyboard is not set up, then compares the MediaStore image count with
 * the count saved in app settings. If images were added, the newest image path (preferring a
 * camera shot) is handed to NotificationHelper as a keyboard auto-theme notification, unless that
 * path was already handled or is the current theme image. Every return path reports success,
 * including caught exceptions.
 */
package hindi.keyboard.hindi.stickers.app.managers;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.prefs.StateMachinePrefs;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.util.KeyboardStatus;
import hindi.keyboard.hindi.stickers.app.util.NotificationHelper;
import hindi.keyboard.hindi.stickers.app.util.StickyNotification;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class StateMachineWorkManager extends Worker {
    /**
     * Creates an instance of the Worker
     */
    public StateMachineWorkManager(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {

        AppPreferences appPrefs = BobbleApp.getInstance().getSettings();
        StateMachinePrefs stateMachinePrefs=StateMachinePrefs.getInstance();

        //Distinct notification display logic
        long currentTime= TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
        long lastDisplayThemeNotificationTime=TimeUnit.MILLISECONDS.toSeconds(stateMachinePrefs.getLastDisplayThemeNotificationTime());

        // Both times are compared in seconds, so the cooling interval is treated as seconds with 2
        // seconds of slack. For example, with an interval of 3600 and the last display 3000 s ago,
        // 3000 < 3598 and the run exits. A stored time of 0 means no earlier display, so the
        // cooldown is skipped.
        if(!AppUtils.hasStoragePermission(this.getApplicationContext())||(lastDisplayThemeNotificationTime>0&&(currentTime-lastDisplayThemeNotificationTime)<(stateMachinePrefs.getAutoThemeCoolingInterval()-2)))
        {
            return Result.success();
        }
        // The cooldown restarts here, before it is known whether any theme notification will be
        // shown.
        stateMachinePrefs.setLastDisplayThemeNotificationTime(System.currentTimeMillis());
        stateMachinePrefs.apply();

        // Needs the sticky notification not to be disabled in settings, and the keyboard to be
        // either not enabled or not the default input method.
        Boolean isNotificationShowRequired = ((boolean) appPrefs.stickyNotificationDisabled().get() != true && (!KeyboardStatus.isBobbleEnabled(this.getApplicationContext()) || !KeyboardStatus.isBobbleDefaultIme(this.getApplicationContext())));
        if (isNotificationShowRequired) {
            StickyNotification.showStickyNotification(BobbleApp.getInstance().getApplicationContext());
        }
        try {
            int count = countImages();
            int trainingImageCount = appPrefs.lastImageCount().get();
            // When either count is 0, nothing is compared and the saved count is left unchanged.
            if (count != 0 && trainingImageCount != 0) {
                // Only growth counts as new images. For example, 120 saved and 123 now leads to
                // the path check, while a drop just updates the baseline below.
                if (count > trainingImageCount) {
                    String latestImagePath = getLatestImagePath();
                    // An already handled path ends the run before the count is saved, so the
                    // baseline stays at the older count.
                    if(latestImagePath.equalsIgnoreCase(stateMachinePrefs.getLastDisplayThemeImageLocation()))
                    {
                        return Result.success();
                    }
                    stateMachinePrefs.setLastDisplayThemeImageLocation(latestImagePath);
                    stateMachinePrefs.apply();
                    // No notification when the newest image is already the keyboard theme image.
                    // The path is still recorded as handled.
                    if(!appPrefs.lastThemeImagePath().get().equalsIgnoreCase(latestImagePath)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("latestImagePath", latestImagePath);
                        bundle.putString("category", "keyboard_auto_theme_notification");
                        bundle.putString("type", "statemachine");
                        NotificationHelper.handleNotification(BobbleApp.getInstance(), bundle);
                    }
                }
                // Saved whenever both counts are non-zero, so the baseline also follows deletions.
                BobbleApp.getInstance().getSettings().lastImageCount().set(count);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return ListenableWorker.Result.success();
        }

        return ListenableWorker.Result.success();
    }

    @Override
    public void onStopped() {
        super.onStopped();
        Log.i("StateMachineWorkManager", "DoWork Stopped");
    }

    /**
     * Returns 0 on a missing resolver, a null cursor or any exception, which makes doWork skip the
     * comparison.
     */
    private int countImages() {
        try {
            String[] PROJECTION = new String[]{MediaStore.Images.Media._ID,/*0*/
                    MediaStore.Images.Media.DATA/*1*/,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME/*2*/, MediaStore.Images.Media.DATE_TAKEN/*3*/,
                    MediaStore.Images.Media.MIME_TYPE/*4*/};
            String selection = null;
            String[] selectionArgs = null;
            ContentResolver cr = this.getApplicationContext().getContentResolver();
            if (cr == null) return 0;
            Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, selection, selectionArgs, MediaStore.Images.Media.DATE_TAKEN + " DESC");
            if (cursor == null) {
                return 0;
            }
            int count = cursor.getCount();
            Log.i("StateMachineWorkManager", "image count" + String.valueOf(cursor.getCount()));
            cursor.close();
            return count;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns the DATA path of the newest image by DATE_TAKEN. It prefers the first path
     * containing "Camera" and otherwise falls back to the newest row. It returns "" on no
     * rows or on error.
     */
    private String getLatestImagePath() {
        try {
            String[] PROJECTION = new String[]{MediaStore.Images.Media._ID,/*0*/
                    MediaStore.Images.Media.DATA/*1*/,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME/*2*/, MediaStore.Images.Media.DATE_TAKEN/*3*/,
                    MediaStore.Images.Media.MIME_TYPE/*4*/};
            String selection = null;
            String[] selectionArgs = null;
            ContentResolver cr = this.getApplicationContext().getContentResolver();
            Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, selection, selectionArgs, MediaStore.Images.Media.DATE_TAKEN + " DESC");
            String imagePath = "";
            if (cursor == null) {
                return imagePath;
            }
            if (cursor.moveToFirst()) {
                imagePath = cursor.getString(1);
                Log.i("StateMachineWorkManager", imagePath);
                // The camera preference is applied only when the newest row's file exists on disk.
                // Otherwise that newest path is returned as is. The do-while re-reads the first
                // row before moving on.
                if (new File(imagePath).exists()) {
                    // Prefer the newest image taken by the camera
                    do {
                        String path = cursor.getString(1);
                        if (path.contains("Camera")) {
                            imagePath = path;
                            break;
                        }
                    } while (cursor.moveToNext());
                }


            }
            cursor.close();
            return imagePath;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
