/*
 * Captures a snapshot of the keyboard layout for each input session, batches snapshots with
 * distinct layouts, writes each batch as a JSON file under the app's private files directory, and
 * uploads those files as multipart HTTP requests. The public calls only build a Message and post
 * it to one background HandlerThread, so session start, session close, sync and file moves run one
 * at a time, in the order they were posted. ProximityInfoWriter holds the shared static state: the
 * record being built, the pending list and an in-flight upload flag. Files go from the cipher
 * directory to the uploading directory before a request, are deleted after success, and are moved
 * back after an error. start() must run before the other calls, which throw while the thread is
 * not alive.
 */
package hindi.keyboard.hindi.stickers.app.proximity;

import hindi.keyboard.hindi.stickers.app.api.ApiEndPoint;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.prefs.AppPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.DevicePrefs;
import hindi.keyboard.hindi.stickers.app.prefs.KeyboardPref;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.FileUtils2;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.util.NetworkInfoHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProximityInfoLogger {
    public static final String TAG = "ProximityInfoLogger";
    /**
     * Created lazily under the class lock by getInstance; only the Context passed on the first
     * call is kept, and every later argument is ignored.
     */
    private static ProximityInfoLogger instance = null;
    /**
     * Message codes; ProximityLoggerThread's handler switches on these values to choose the work
     * to run.
     */
    private final int MSG_SWITCH_NEW_SESSION = 1;
    private final int MSG_CLOSE_SESSION = 2;
    private final int MSG_SYNC_SWIPE_TO_SERVER = 3;
    private final int MSG_DELETE_FILES_IN_UPLOADING_DIR = 4;
    private final int MSG_MOVE_FILES_CIPHER_TO_UPLOADING_DIR = 5;

    /**
     * Bundle keys that carry the session parameters from switchToNewSession to the
     * MSG_SWITCH_NEW_SESSION case of the handler.
     */
    private final String packageNameKey = "KEY_PROXIMITY_INFO_PACKAGE_NAME";
    private final String inputTypeKey = "KEY_PROXIMITY_INFO_INPUT_TYPE";
    private final String langCodeKey = "KEY_PROXIMITY_INFO_LANG_CODE";

    private ProximityLoggerThread handlerThread;

    private ProximityInfoLogger(Context context) {
        handlerThread = new ProximityLoggerThread("ProximityInfoHandlerThread", context);
    }

    public static synchronized ProximityInfoLogger getInstance(Context context) {
        if (instance == null) {
            instance = new ProximityInfoLogger(context);
        }
        return instance;
    }

    /**
     * A thread can be started only once, so the isAlive check stops a second start while it runs.
     * After stop() the thread cannot run again: Thread.start then throws, and the catch only
     * prints the exception.
     */
    public void start(){
        try
        {
            if(!handlerThread.isAlive()) {
                handlerThread.start();
                Logger.log(TAG, "started");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * quitSafely lets the looper handle the messages that are already due before it exits. Every
     * message here is sent without a delay, so queued work still runs.
     */
    public void stop(){
        try
        {
            if(handlerThread.isAlive()) {
                handlerThread.quitSafely();
                Logger.log(TAG, "stopped");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * On the logger thread this becomes ProximityInfoWriter.startRecording, which replaces the
     * current record and fills it from the live keyboard.
     */
    public void switchToNewSession(String packageName, String inputType, String langCode) throws Exception {
        if(!handlerThread.isAlive())
            throw new Exception("ProximityInfoLogger is not alive");
        Bundle data = new Bundle();
        data.putString(packageNameKey, packageName);
        data.putString(inputTypeKey, inputType);
        data.putString(langCodeKey, langCode);
        Message message = new Message();
        message.what = MSG_SWITCH_NEW_SESSION;
        message.setData(data);
        handlerThread.enqueue(message);
        Logger.log(TAG, "switchToNewSession called from ProximityInfoLogger");
    }

    /**
     * On the logger thread this becomes finishRecording, which may add the current record to the
     * pending list.
     */
    public void closeCurrentSession() throws Exception {
        if(!handlerThread.isAlive())
            throw new Exception("ProximityInfoLogger is not alive");
        Message message = new Message();
        message.what = MSG_CLOSE_SESSION;
        handlerThread.enqueue(message);
        Logger.log(TAG, "closeCurrentSession called from ProximityInfoLogger");

    }

    /**
     * Also posted from addInfo once enough files exist, and again after each successful upload, so
     * files drain in batches of about 50000 bytes until none are left.
     */
    public void syncSwipeToServer() throws Exception {
        if(!handlerThread.isAlive())
            throw new Exception("ProximityInfoLogger is not alive");
        Message message = new Message();
        message.what = MSG_SYNC_SWIPE_TO_SERVER;
        handlerThread.enqueue(message);
    }

    /**
     * The message posted here makes the handler move every file in the uploading directory back to
     * the cipher directory. onError uses it so that failed files are picked up again by the next
     * sync.
     */
    private void moveFilesCipherToUpload() throws Exception {
        if(!handlerThread.isAlive())
            throw new Exception("ProximityInfoLogger is not alive");
        Message message = new Message();
        message.what = MSG_MOVE_FILES_CIPHER_TO_UPLOADING_DIR;
        handlerThread.enqueue(message);
    }

    /**
     * Posted after a successful upload. It must be queued before the next sync, so the sent files
     * are gone before a new batch arrives.
     */
    private void deleteUploadingFiles() throws Exception {
        if(!handlerThread.isAlive())
            throw new Exception("ProximityInfoLogger is not alive");
        Message message = new Message();
        message.what = MSG_DELETE_FILES_IN_UPLOADING_DIR;
        handlerThread.enqueue(message);
    }

    /**
     * The directory layout is <filesDir>/proximityInfo/cipher/ and
     * <filesDir>/proximityInfo/uploading/. The helper paths end in "/", so file names are appended
     * to them directly.
     */
    private static class CipherFileStore {
        private static String proximityInfoDirName = "proximityInfo";
        private static String cipherDirName = "cipher";
        private static String uploadingDirName = "uploading";
        private static String fileSuffix = ".bin";

        /**
         * Moves non-empty cipher files to the upload dir until about 50000 bytes
         * are collected; empty cipher files are deleted.
         *
         * @return the moved files
         */
        static Set<File> collectFilesForUpload(Context context) {
            String cipherDirPath = getCipherDir(context);
            String uploadDirPath = getUploadDir(context);
            // A TreeSet orders files by path. Names start with the app version and a millisecond
            // timestamp, so parts for one version go in time order.
            Set<File> uploadFiles = new TreeSet<>();
            File cipherDir = new File(cipherDirPath);
            File uploadDir = new File(uploadDirPath);
            // mkdir creates only the last directory, so it relies on proximityInfo already
            // existing, which writeCipherFile's mkdirs ensures.
            if (!uploadDir.exists())
                uploadDir.mkdir();

            // listFiles returns null when the cipher directory does not exist, and then an empty
            // set is returned.
            File[] cipherDirFiles = cipherDir.listFiles();
            if (cipherDirFiles != null) {
                long cipherFileSizeCount = 0;
                for (File cipherDirFile : cipherDirFiles) {
                    // The size limit is checked only after a file is added, so a batch can pass
                    // 50000. For files of 30000, 25000 and 10000 bytes, the total is 30000 after
                    // the first (continue) and 55000 after the second (stop), and the third waits
                    // for the next batch.
                    if (cipherDirFile.length() != 0) {
                        cipherFileSizeCount += cipherDirFile.length();
                        uploadFiles.add(moveToUploadDir(context, cipherDirFile));
                        Logger.log(TAG, "cipherFileSizeCount = " + cipherFileSizeCount + ", last file = " + uploadFiles);
                    }
                    else {
                        Logger.log(TAG, "file found with size 0 bytes, name =  " + cipherDirFile.getName() + " status : deleted");
                        // The name comes from the listing and already carries the ".bin" suffix,
                        // so it resolves to the listed file.
                        deleteCipherFile(context, cipherDirFile.getName());
                        AppUtils.logException(TAG, new Exception("file found with size 0 bytes, name =  " + cipherDirFile.getName() + " status : deleted"));
                    }
                    if (cipherFileSizeCount >= 50000)
                        break;
                }
            }

            return uploadFiles;
        }

        /**
         * Counts every entry in the cipher directory, including files not yet uploaded, and
         * returns 0 when the directory is absent.
         */
        private static int countCipherFiles(Context context) {
            String cipherDirPath = getCipherDir(context);
            File cipherDir = new File(cipherDirPath);
            if(!cipherDir.exists())
                return 0;
            else
                return cipherDir.listFiles().length;
        }

        /**
         * The file keeps its name in the upload directory. The File returned points at the
         * destination path, and the result of renameFile is not checked.
         */
        private static File moveToUploadDir(Context context, File file) {
            // Destination directory
            File uploadFile = null;
            String dir = getUploadDir(context);
            // Move file to new directory
            String filePath = dir + file.getName();
            FileUtils2.renameFile(file.getPath(), filePath, true);
            Logger.log(TAG, "moved file to upload dir " + file.getName());
            uploadFile = new File(filePath);
            return uploadFile;
        }

        /**
         * Restores every uploading entry to the cipher directory under the same name, so the next
         * collectFilesForUpload will select it again.
         */
        static void moveFilesBackToCipher(Context context) {
            String cipherDirPath = getCipherDir(context);
            String uploadDirPath = getUploadDir(context);
            File uploadDir = new File(uploadDirPath);
            File[] uploadDirFiles = uploadDir.listFiles();
            if (uploadDirFiles != null) {
                for (File uploadDirFile : uploadDirFiles) {
                    FileUtils2.renameFile(uploadDirFile.getPath(), cipherDirPath+uploadDirFile.getName(), true);
                    Logger.log(TAG, "moved file back to cipher dir " + uploadDirFile.getName());
                }
            }
        }

        /**
         * Removes each entry of the uploading directory, recursing into any subdirectory.
         */
        static void deleteUploadFiles(Context context) {
            String uploadDirPath = getUploadDir(context);
            File uploadDir = new File(uploadDirPath);
            File[] uploadDirFiles = uploadDir.listFiles();
            if (uploadDirFiles != null) {
                for (File uploadDirFile : uploadDirFiles) {
                    FileUtils2.deleteRecursive(uploadDirFile);
                    Logger.log(TAG, "deleted file from upload dir " + uploadDirFile.getName());
                }
            }
        }

        /**
         * Creates <cipher>/<fileName>.bin. createNewFile returns false when that file already
         * exists, and then nothing is written and false is returned, so an existing file is never
         * overwritten.
         */
        static boolean writeCipherFile(Context context, String fileName, String data) {
            boolean created = false;
            try {
                File cipherDir = new File(getCipherDir(context));
                if (!cipherDir.exists())
                    cipherDir.mkdirs();
                File outFile = new File(cipherDir, fileName + fileSuffix);
                if (outFile.createNewFile()) {
                    FileOutputStream stream = new FileOutputStream(outFile.getAbsolutePath());
                    try {
                        // getBytes() encodes with the platform default charset. The finally block
                        // closes the stream even when the write throws.
                        stream.write(data.getBytes());
                    } finally {
                        stream.close();
                    }
                    created = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                deleteCipherFile(context, fileName);
            }
            return created;
        }

        /**
         * fileName must include its extension. The cipher path already ends in "/", so the extra
         * "/" gives a double separator, which java.io.File collapses.
         */
        static void deleteCipherFile(Context context, String fileName) {
            String cipherDirPath = getCipherDir(context);
            File file = new File(cipherDirPath+"/"+fileName);
            if(file.exists())
                FileUtils2.deleteRecursive(file);
        }

        private static String getUploadDir(Context context) {
            return context.getFilesDir()+"/"+proximityInfoDirName+"/"+uploadingDirName+"/";
        }

        private static String getCipherDir(Context context) {
            return context.getFilesDir()+"/"+proximityInfoDirName+"/"+cipherDirName+"/";
        }
    }

    /**
     * All state is static and is changed on the logger thread. The exception is canUpload, which
     * the network callbacks also write.
     */
    static class ProximityInfoWriter {
        /**
         * Default count of pending records that triggers a write; addInfo overwrites it from
         * preferences each time it reads them.
         */
        private static int syncThreshold = 2;
        /**
         * Default number of cipher directory entries that triggers an upload; it is also refreshed
         * from preferences.
         */
        private static int minFileCount = 2;
        /**
         * The record of the open session, or null between sessions.
         */
        private static ProximityRecord currentInfo = null;
        /**
         * Records with distinct layouts (width, height, orientation, language) that are not yet
         * written to a file.
         */
        private static CopyOnWriteArrayList<ProximityRecord> pendingInfos = new CopyOnWriteArrayList<>();
        /**
         * False while an upload request is in flight, so a second batch is not collected alongside
         * it.
         */
        private static boolean canUpload = true;

        /**
         * Fills currentInfo from the live keyboard and then checks whether to flush. The flush
         * runs at session start, so only records from earlier, closed sessions are written. With a
         * threshold of 2, after two sessions with different layouts have closed, the next start
         * writes one file holding both.
         */
        private static void addInfo(Context context, String packageName, String inputType, String langCode) {
            if(currentInfo == null) {
                currentInfo = new ProximityRecord();
            }
            currentInfo.setInputType(inputType);
            currentInfo.setPackageName(packageName);
            currentInfo.setLanguageCode(langCode);
            Keyboard k = KeyboardSwitcher.getInstance().getKeyboard();
            // proximityInfo is set only when a keyboard exists. finishRecording drops any record
            // that lacks it.
            if (k != null) {
                currentInfo.setProximityInfo(k.getProximityInfo());
            }
            currentInfo.setOrientation(Settings.getInstance().getCurrent().mDisplayOrientation);
            currentInfo.setKeyboardHeight(KeyboardSwitcher.getInstance().getKeyBoardHeight());
            currentInfo.setKeyboardWidth(KeyboardPref.getInstance().getDeviceWidth());
            AppPreferences pref = null;
            if(BobbleApp.getInstance()!=null)
                pref = BobbleApp.getInstance().getSettings();
            // The id is made once as a random UUID and stored, so every record from this install
            // carries the same proximityId.
            String proxId = pref.proximityId().get().toString();
            if(proxId.isEmpty()) {
                proxId = UUID.randomUUID().toString();
                pref.proximityId().put(proxId);
            }
            currentInfo.setProximityId(proxId);
            int count;
            String currentAppVersion = "unknown";
            if(pref != null) {
                syncThreshold = pref.proximityInfoSessionCount().get();
                minFileCount = pref.proximityInfoUploadFileCount().get();
                currentAppVersion = String.valueOf(pref.appVersion().get());
            }
            // The records are marked synced and the list is cleared only when the write succeeds.
            // On failure they stay pending and are tried again at the next session start.
            if (pendingInfos.size() >= syncThreshold) {
                if (encryptAndStore(context, currentAppVersion)) {
                    for (ProximityRecord p : pendingInfos) {
                        // These marks are saved through KeyboardPref.apply, and finishRecording
                        // skips any layout marked this way in later sessions.
                        KeyboardPref.getInstance().setProximityInfoSynced(p.getKeyboardWidth(), p.getKeyboardHeight(), p.getOrientation(), p.getLanguageCode(), true);
                    }
                    KeyboardPref.getInstance().apply();
                    pendingInfos.clear();
                }
                // The file count is checked whether or not the write succeeded, so files left by
                // earlier runs can still start an upload.
                count = CipherFileStore.countCipherFiles(context);
                if(count>= minFileCount && context!=null) {
                    try {
                        // This runs on the logger thread, so the sync message is queued behind the
                        // one now being handled.
                        ProximityInfoLogger.getInstance(context).syncSwipeToServer();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * The fresh record always replaces the old one, even when logging is disabled. In that
         * case it has no proximityInfo, and finishRecording discards it.
         */
        static void startRecording(Context context, String packageName, String inputType, String langCode) {
            try {
                currentInfo = new ProximityRecord();
                if (BobbleApp.getInstance().getSettings().enableProximityInfoLogging().get()) {
                    addInfo(context, packageName, inputType, langCode);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * There are three outcomes: the record is dropped because it has no proximityInfo, logging
         * is off or its layout is already synced; it is dropped as a duplicate; or it is appended.
         * In every case currentInfo ends as null.
         */
        static void finishRecording() {
            if (currentInfo != null) {
                if (currentInfo.getProximityInfo() == null) {
                    currentInfo = null;
                } else {
                    if (BobbleApp.getInstance().getSettings().enableProximityInfoLogging().get()) {
                        Logger.log(TAG, "proximity json : " + currentInfo.toJson().toString());
                        if(KeyboardPref.getInstance().isProximityInfoSynced(currentInfo.getKeyboardWidth(), currentInfo.getKeyboardHeight(), currentInfo.getOrientation(), currentInfo.getLanguageCode())) {
                            currentInfo = null;
                        } else {
                            boolean isExisting = false;
                            for (ProximityRecord p : pendingInfos) {
                                // The duplicate check ignores package name, input type and id, and
                                // compares language codes without case. For each layout, the first
                                // record to close is the one kept.
                                if (p.getKeyboardHeight() == currentInfo.getKeyboardHeight()
                                        && p.getKeyboardWidth() == currentInfo.getKeyboardWidth()
                                        && p.getOrientation() == currentInfo.getOrientation()
                                        && p.getLanguageCode().equalsIgnoreCase(currentInfo.getLanguageCode())) {
                                    isExisting = true;
                                    break;
                                }
                            }
                            if (!isExisting)
                                pendingInfos.add(currentInfo);
                        }
                    }
                    currentInfo = null;
                }
            }
        }

        /**
         * Writes {"data":[...]} to a file named "<appVersion>-<millis>.bin". It returns false when
         * the file could not be created or written, including when a file with that name already
         * exists in the same millisecond.
         */
        private static boolean encryptAndStore(Context context, String currentAppVersion) {
            boolean result = false;
            try {
                JSONObject rootObject = new JSONObject();
                rootObject.put("data", pendingToJson());
                String fileName = currentAppVersion + "-" + String.valueOf(System.currentTimeMillis());
                if(CipherFileStore.writeCipherFile(context, fileName, rootObject.toString())) {
                    Logger.log(TAG, "encryptFileToCipherDir true file : " + fileName);
                    result = true;
                }
                else {
                    Logger.log(TAG, "encryptFileToCipherDir false, file : " + fileName);
                    result = false;
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * Builds one array entry per pending record. Each toJson catches its own errors, so the
         * loop receives an object even when that object is partial.
         */
        private static JSONArray pendingToJson() {
            JSONArray jsonSentences = new JSONArray();
            try {
                for (ProximityRecord p : pendingInfos) {
                    jsonSentences.put(p.toJson());
                }
                Logger.log(TAG, "ProximityInfoWriter nativeWriterCalled jsonSentences: " + jsonSentences.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonSentences;
        }

        /**
         * When logging is disabled in preferences, stored files stay in place and nothing is sent.
         */
        public static void syncToServer(Context context) {
            try {
                if (BobbleApp.getInstance().getSettings().enableProximityInfoLogging().get()) {
                    uploadStoredFiles(context);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private static void uploadStoredFiles(Context context) {
            // The upload proceeds only when AppUtils.shouldShowCampaignPopup() returns true, a
            // network is available and no request is in flight. When nothing is collected, the
            // flag is reset and the method returns.
            if (AppUtils.shouldShowCampaignPopup() && NetworkInfoHelper.isNetworkAvailable(context) && canUpload) {
                Set<File> files = CipherFileStore.collectFilesForUpload(context);
                if (files.isEmpty()) {
                    canUpload = true;
                    return;
                }
                canUpload = false;
                String currentAppVersion = "unknown";
                String advertisingId = "unknown";
                if (BobbleApp.getInstance() != null) {
                    AppPreferences pref = BobbleApp.getInstance().getSettings();
                    if (pref != null) {
                        currentAppVersion = String.valueOf(pref.appVersion().get());
                        advertisingId = pref.advertisingId().getOrDefault("unknown");
                    }
                }
                // Device and app metadata go as multipart text fields. Each collected file follows
                // as its own part, named by its file name.
                ANRequest.MultiPartBuilder uploadBuilder = AndroidNetworking.upload(ApiEndPoint.LOG_PROXIMITY_INFO)
                        .setTag("uploadProximityInfo")
                        .addMultipartParameter("appVersion", currentAppVersion)
                        .addMultipartParameter("deviceId", DevicePrefs.getInstance().getDeviceId())
                        .addMultipartParameter("deviceType", "android")
                        .addMultipartParameter("sdkVersion", Build.VERSION.RELEASE)
                        .addMultipartParameter("advertisingId", advertisingId)
                        .addMultipartParameter("screenHeight", String.valueOf(KeyboardPref.getInstance().getScreenHeight()))
                        .addMultipartParameter("screenWidth", String.valueOf(KeyboardPref.getInstance().getScreenWidth()))
                        .addMultipartParameter("clientId", AppPrefs.getInstance().getAppClientId())
                        .setPriority(Priority.HIGH);
                for (File f : files) {
                    uploadBuilder.addMultipartFile(f.getName(), f);
                }
                // getAsString is asynchronous: this method returns at once, and canUpload stays
                // false until one of the callbacks runs.
                uploadBuilder.build().getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Success means the response body contains the substring "success".
                            // The delete is queued before the next sync, so the sent files are
                            // removed before the next batch moves into the uploading directory; in
                            // the other order, that new batch would be deleted unsent.
                            if (context != null && response.contains("success")) {
                                ProximityInfoLogger.getInstance(context).deleteUploadingFiles();
                                ProximityInfoLogger.getInstance(context).syncSwipeToServer();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        finally {
                            // Runs on every response path, so the next sync can collect files
                            // whatever the outcome.
                            canUpload = true;
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Uses the application instance as the Context, because the failed files
                        // must return to the cipher directory to be retried.
                        try {
                            if (BobbleApp.getInstance() != null)
                                ProximityInfoLogger.getInstance(BobbleApp.getInstance()).moveFilesCipherToUpload();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        finally {
                            canUpload = true;
                            if(anError!=null && anError.getMessage()!=null)
                                Logger.log(TAG, anError.getMessage());
                        }
                    }
                });
            }
        }
    }

    /**
     * An inner class, so the handler can read the outer message codes and Bundle keys directly.
     */
    private class ProximityLoggerThread extends HandlerThread {

        private Handler handler;
        private Context context;

        private ProximityLoggerThread(String name, Context context) {
            super(name);
            this.context = context;
        }


        @Override
        protected void onLooperPrepared() {
            // The handler is built in onLooperPrepared, after the new thread has made its looper.
            // It runs every case on that thread, and enqueue depends on it being set.
            handler = new Handler(Looper.myLooper()) {
                @Override
                public void handleMessage(Message inputMessage) {
                    // Each case catches its own exceptions, so one failing step does not end the
                    // looper thread and later messages still run.
                    super.handleMessage(inputMessage);
                    switch (inputMessage.what) {
                        case MSG_SWITCH_NEW_SESSION : {
                            try {
                                ProximityInfoWriter.startRecording(context,inputMessage.getData().getString(packageNameKey), inputMessage.getData().getString(inputTypeKey), inputMessage.getData().getString(langCodeKey));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Logger.log(TAG, "MSG_SWITCH_NEW_SESSION received by BobbleSwipeHandlerThread");
                            break;
                        }

                        case MSG_CLOSE_SESSION: {
                            try {
                                ProximityInfoWriter.finishRecording();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Logger.log(TAG, "MSG_CLOSE_SESSION received by BobbleSwipeHandlerThread");
                            break;
                        }

                        case MSG_SYNC_SWIPE_TO_SERVER: {
                            try {
                                ProximityInfoWriter.syncToServer(context);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Logger.log(TAG, "MSG_SYNC_SWIPE_TO_SERVER received by BobbleSwipeHandlerThread");
                            break;
                        }

                        case MSG_DELETE_FILES_IN_UPLOADING_DIR: {
                            try {
                                CipherFileStore.deleteUploadFiles(context);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Logger.log(TAG, "MSG_DELETE_FILES_IN_UPLOADING_DIR received by BobbleSwipeHandlerThread");
                            break;
                        }

                        case MSG_MOVE_FILES_CIPHER_TO_UPLOADING_DIR: {
                            try {
                                CipherFileStore.moveFilesBackToCipher(context);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Logger.log(TAG, "MSG_MOVE_FILES_CIPHER_TO_UPLOADING_DIR received by BobbleSwipeHandlerThread");
                            break;
                        }

                    }
                }
            };
        }


        /**
         * A null message is ignored. sendMessage appends to the end of the queue, which keeps the
         * posting order.
         */
        void enqueue(Message message) {
            if(message != null)
                handler.sendMessage(message);
        }
    }
}
