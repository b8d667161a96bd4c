/*
 * Queues analytics events onto a dedicated HandlerThread, which appends them to a text log under
 * the app's files directory and later uploads them. logEvent and uploadEvents wrap each request in
 * a Message; the worker's handler sends log messages to EventLogWriter.appendEvent and upload
 * messages to flushEvents. Events move through files in order: eventslog.txt is renamed into dump/
 * when rotated, an upload moves dump files into uploading/, and the request's result either
 * deletes them or moves them back to dump/. startThread must run before logEvent or uploadEvents,
 * which throw while the thread is not alive. A static canWrite flag keeps to one upload request at
 * a time, and each successful upload starts the next one.
 */
package hindi.keyboard.hindi.stickers.app.analytics2;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import hindi.keyboard.hindi.stickers.app.api.ApiEndPoint;
import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.database.AnalyticsEvent;
import hindi.keyboard.hindi.stickers.app.prefs.AppPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.prefs.DevicePrefs;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.FileUtils2;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.util.NetworkInfoHelper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

public class BobbleEventLogger {

    /**
     * The single worker; the constructor creates it but does not start it.
     */
    private EventLoggerThread thread;

    private static BobbleEventLogger instance = null;
    private BobbleEventLogger(Context context){
        thread = new EventLoggerThread("BobbleEventHandlerThread", context);
    }


    /**
     * Lazily creates the one logger on first call; the context passed then is the one the worker
     * keeps for every later file path.
     */
    public static BobbleEventLogger getInstance(Context context) {
        if (instance == null) {
            instance = new BobbleEventLogger(context);
        }
        return instance;
    }

    /**
     * Message codes that the worker's switch uses to choose between appending and uploading.
     */
    private final int whatLogEvent = 1;
    private final int whatUploadEvents = 2;
    /**
     * Bundle key under which the event's text travels to the worker.
     */
    private final String eventsLogKey = "EVENTS_LOG";

    /**
     * The event is turned into its string here on the caller's thread, so the worker only ever
     * handles plain text.
     */
    public void logEvent(AnalyticsEvent event) throws Exception {
        if(!thread.isAlive()) { throw new Exception("BobbleEventLogger is not alive"); }
        Bundle bundle = new Bundle();
        bundle.putString(eventsLogKey, event.toString());
        Message message = new Message();
        message.what = whatLogEvent;
        message.setData(bundle);
        thread.postMessage(message);
    }

    /**
     * Asks the worker to rotate the current log and then upload the dump files.
     */
    public void uploadEvents() throws Exception {

        if(!thread.isAlive()) { throw new Exception("BobbleEventLogger is not alive"); }
        Message message = new Message();
        message.what = whatUploadEvents;
        thread.postMessage(message);

    }

    /**
     * A Thread can start only once, so after stopThread has ended the worker, calling this again
     * throws IllegalThreadStateException.
     */
    public void startThread() { if(thread != null && !thread.isAlive()) thread.start(); }

    public void stopThread() {
        // quitSafely lets messages that are already due be handled before the looper stops.
        if(thread != null && thread.isAlive()) thread.quitSafely();
    }

    private class EventLoggerThread extends HandlerThread {

        public EventLoggerThread( String name, Context context ) {
            super( name );
            this.context = context;
        }

        // getLooper waits for a just started thread's looper; what is posted to it runs only after
        // onLooperPrepared has made the handler.
        public void postMessage( Message message ) { if(message != null) new Handler(getLooper()).post(() -> handler.dispatchMessage(message)); }

        @Override
        protected void onLooperPrepared() {
            // The handler is bound to this thread's looper, so log writes, rotations and upload
            // starts run one at a time on the worker.
            handler = new Handler( Looper.myLooper() )
            {
                @Override
                public void handleMessage( Message msg )
                {
                    super.handleMessage( msg );
                    switch( msg.what )
                    {
                        case whatLogEvent:
                            String eventString = msg.getData().getString(eventsLogKey);
                            EventLogWriter.appendEvent(eventString, context);
                            break;
                        case whatUploadEvents:
                            EventLogWriter.flushEvents(context);

                    }
                }
            };
        }

        /**
         * Null until onLooperPrepared runs on the worker.
         */
        private Handler handler;
        Context context;
    }


    /**
     * Manages two directories under the files dir: dump/ holds rotated logs waiting to be sent,
     * and uploading/ holds the files in the current request.
     */
    private static class EventFileHelper {

        // Moves dump files into the upload dir until about 50000 bytes are collected
        static Set<File> getDumpFiles(Context context) {
            String dumpDir = getDumpDir(context);
            String uploadDir = getUploadDir(context);
            long fileSizeCount = 0;
            // A TreeSet orders files by path; dump names are millisecond timestamps of equal
            // length, so this order matches rotation time.
            Set<File> result = new TreeSet<>();
            File dumpDirFile = new File(dumpDir);
            File uploadDirFile = new File(uploadDir);
            if (!uploadDirFile.exists()) {
                uploadDirFile.mkdir();
            }
            // listFiles returns null when dump/ does not exist yet, for example before the first
            // rotation.
            File[] dumpFiles = dumpDirFile.listFiles();
            if (dumpFiles != null) {
                for (File file : dumpFiles) {
                    fileSizeCount += file.length();
                    result.add(moveToUploadDir(context, file));
                    Logger.log("BobbleEventLogger", "dumpFileSizeCount = " + fileSizeCount +
                            ", last file = " + result);
                    // The check comes after the move, so a single file over the limit is still
                    // taken; files of 30000 and 25000 bytes give a count of 55000 and stop the
                    // loop with both moved.
                    if (fileSizeCount >= 50000L) {
                        break;
                    }
                }
            }
            return result;
        }

        private static File moveToUploadDir(Context context, File file) {
            // Both directory paths end with "/", so plain concatenation builds the target path.
            String uploadDirFilePath = getUploadDir(context) + file.getName();
            FileUtils2.renameFile(file.getPath(), uploadDirFilePath, true);
            Logger.log("BobbleEventLogger", "moved file to upload dir " + file.getName());
            return new File(uploadDirFilePath);
        }

        /**
         * Used after a failed upload: every file in uploading/ goes back to dump/ to be picked up
         * by a later flush.
         */
        static void restoreUploadFiles(Context context) {
            String dumpDir = getDumpDir(context);
            String uploadDir = getUploadDir(context);
            File uploadDirFile = new File(uploadDir);
            File[] uploadFiles = uploadDirFile.listFiles();
            if (uploadFiles != null) {
                for (File file : uploadFiles) {
                    FileUtils2.renameFile(file.getPath(), dumpDir + file.getName(),
                            true);
                    Logger.log("BobbleEventLogger", "moved file back to dump dir " + file.getName());
                }
            }
        }

        /**
         * Removes everything in uploading/, not just the files named in the finished request.
         */
        static void deleteUploadedFiles(Context context) {
            String uploadDir = getUploadDir(context);
            File uploadDirFile = new File(uploadDir);
            File[] uploadFiles = uploadDirFile.listFiles();
            if (uploadFiles != null) {
                for (File file : uploadFiles) {
                    FileUtils2.deleteRecursive(file);
                    Logger.log("BobbleEventLogger", "deleted file from upload dir " + file.getName());
                }
            }
        }

        private static String getUploadDir(Context context) {
            return context.getFilesDir() + "/uploading/";
        }

        private static String getDumpDir(Context context) {
            return context.getFilesDir() + "/dump/";
        }

    }

    /**
     * Its static state is shared between the worker thread and the background tasks started by
     * upload callbacks.
     */
    private static class EventLogWriter {

        private static CopyOnWriteArrayList<String> pendingEvents = new CopyOnWriteArrayList<>();
        /**
         * Counts characters plus one per newline, not encoded bytes; it resets only when a
         * rotation renames an existing file, and starts at zero in each process.
         */
        private static long bytesWritten = 0;
        private static FileWriter writer;
        /**
         * False while an upload request is in flight, which keeps a second upload from starting.
         */
        private static boolean canWrite = true;

        // Buffers events and writes them in batches of 5; rotates the log file once it reaches 50000 bytes
        public static void appendEvent( String event, Context context ) {
            try {
                pendingEvents.add(event);

                // Four events stay in memory; the fifth triggers writing all five.
                if(pendingEvents.size() >= 5) {

                    String fileName = context.getFilesDir()+"/eventslog.txt";
                    File file = new File(fileName);
                    if(!file.exists()) file.createNewFile();
                    // Once the limit is reached the batch is not written in this call; the file is
                    // rotated and the events stay pending, so the next event writes them all into
                    // the new file.
                    if(bytesWritten<50000L) {
                        writer = new FileWriter(file, true);
                        for(String ev : pendingEvents) {
                            bytesWritten += ev.length() + 1;
                            writer.write(ev);
                            writer.write("\n");
                            Logger.log("BobbleEventLogger", " log write called " + ev);
                        }
                        writer.flush();
                        // The list is cleared only after every event is written and flushed; on an
                        // IOException the events remain pending.
                        pendingEvents.clear();
                    }
                    else rotateLogFile(context);

                }

            } catch ( IOException e ) {
                e.printStackTrace();
            } finally {
                try {
                    if(writer!=null) writer.close();
                } catch (IOException exception) {
                    exception.printStackTrace();
                }
            }
        }



        public static void rotateLogFile(Context context) {
            try {
                String eventsFileName = context.getFilesDir()+"/eventslog.txt";
                String dumpFileName = EventFileHelper.getDumpDir(context) +
                        String.valueOf(System.currentTimeMillis()) + ".txt";
                File dumpDir = new File(EventFileHelper.getDumpDir(context));
                File eventsFile = new File(eventsFileName);
                if(!dumpDir.exists()) dumpDir.mkdir();
                // With no log file, nothing is renamed and the byte count is left unchanged.
                if(eventsFile.exists()) {
                    FileUtils2.renameFile(eventsFileName, dumpFileName, true);
                    bytesWritten = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.logException("BobbleEventLogger", e);
            }
        }

        public static void flushEvents(Context context) {
            try {
                // Rotating first puts everything written so far into dump/ before the upload picks
                // files; events still pending in memory are not included.
                rotateLogFile(context);
                uploadEvents(context);
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.logException("BobbleEventLogger", e);
            }
        }


        private static void uploadEvents(Context context) {
            // Uploads only when AppUtils.shouldShowCampaignPopup() is true, the network is
            // available and no request is in flight; otherwise the dump files wait for a later
            // flush.
            if (AppUtils.shouldShowCampaignPopup() &&
                    NetworkInfoHelper.isNetworkAvailable(context) && canWrite) {
                Set<File> files = EventFileHelper.getDumpFiles(context);
                if(files.isEmpty()) {
                    canWrite = true;
                    return;
                }

                // Cleared before the request is built so that flushes arriving meanwhile return at
                // the guard above.
                canWrite = false;
                AppPreferences prefs = BobbleApp.getInstance().getSettings();
                Map<String, String> mapParams = new HashMap<>();
                // The same identifiers are sent both as query parameters and as multipart fields.
                mapParams.put("deviceId", DevicePrefs.getInstance().getDeviceId());
                mapParams.put("appVersion", String.valueOf(prefs.appVersion().get()));
                mapParams.put("clientId", AppPrefs.getInstance().getAppClientId());

                ANRequest.MultiPartBuilder multipartBuilder = AndroidNetworking.upload(ApiEndPoint.LOG_EVENTS)
                        .addQueryParameter(mapParams)
                        .addMultipartParameter("deviceId", DevicePrefs.getInstance().getDeviceId())
                        .addMultipartParameter("appVersion", String.valueOf(prefs.appVersion().get()))
                        .addMultipartParameter("networkBandwidth", String.valueOf(AndroidNetworking.getCurrentBandwidth()))
                        .addMultipartParameter("sdkVersion", Build.VERSION.RELEASE)
                        .addMultipartParameter("clientId", AppPrefs.getInstance().getAppClientId())
                        .setTag("uploadEvents").setPriority(Priority.HIGH);

                for (File file : files) {
                    // Each file becomes a part named after its file name.
                    multipartBuilder.addMultipartFile(file.getName(), file);
                }


                multipartBuilder.build().getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {

                        // File work after the response runs on a background task, not on the
                        // worker thread.
                        bolts.Task.callInBackground(new Callable<Object>() {
                            @Override
                            public Object call() {

                                try {
                                    EventFileHelper.deleteUploadedFiles(context);
                                } finally {
                                    // Set in finally so uploads resume even if deleting fails; the
                                    // recursive call sends the next batch of about 50000 bytes and
                                    // stops once dump/ is empty.
                                    canWrite = true;
                                    uploadEvents(context);
                                    Logger.log("BobbleEventLogger",
                                            "event file uploaded. file : " + String.valueOf(files));
                                }

                                return null;
                            }
                        });

                    }

                    @Override
                    public void onError(ANError error) {

                        bolts.Task.callInBackground(new Callable<Object>() {
                            @Override
                            public Object call() {

                                try {
                                    // The files return to dump/ but no retry starts here; the next
                                    // flushEvents sends them again.
                                    EventFileHelper.restoreUploadFiles(context);
                                } finally {
                                    canWrite = true;
                                    if (error!=null && error.getMessage() != null){
                                        Logger.log("BobbleEventLogger", error.getMessage());
                                    }
                                }

                                return null;
                            }
                        });

                    }
                });
            }

        }

    }


}
