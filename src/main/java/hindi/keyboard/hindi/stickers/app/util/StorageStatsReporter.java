/*
 * Measures the app's public, private, sharing and cache folders and posts per-directory sizes to
 * the storage-stats endpoint. uploadStorageStats first runs collectStorageData, which walks each
 * existing folder with computeFolderSize to fill a path-to-bytes map. Each entry becomes a
 * StorageData with a shortened path, a size in kilobytes and an external or internal label.
 * postStorageStats then wraps the list with device and app details into one JSON body and sends it
 * asynchronously. Only a successful response stores the upload time in the preferences.
 */
package hindi.keyboard.hindi.stickers.app.util;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import hindi.keyboard.hindi.stickers.app.api.ApiEndPoint;
import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.model.StorageData;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.prefs.AppPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.DevicePrefs;
import hindi.keyboard.hindi.stickers.app.sync.ErrorResponseHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StorageStatsReporter {

    private final String tag = StorageStatsReporter.class.getSimpleName();
    private Context context;
    private AppPreferences preferences;

    public StorageStatsReporter(Context context) {
        this.context = context;
        preferences = BobbleApp.getInstance().getSettings();
    }

    /**
     * The list comes back empty, and nothing is posted, only when none of the four folders exists
     * as a directory.
     */
    public void uploadStorageStats() {
        List<StorageData> storageDataList = collectStorageData();
        if (storageDataList != null && storageDataList.size() > 0) {
            postStorageStats(storageDataList);
            // Clearing right after the call does not affect the request, because postStorageStats
            // has already copied every value into JSON by the time it returns.
            storageDataList.clear();
        }
    }

    private void postStorageStats(List<StorageData> storageDataList) {
        try {

            JSONObject storageStats = new JSONObject();
            JSONArray storageStatsArray = new JSONArray();

            for (int index = 0; index < storageDataList.size(); index++) {
                JSONObject eachFile = new JSONObject();
                StorageData data = storageDataList.get(index);
                // Each field has its own try, so a failure on one field still leaves the others in
                // that entry.
                try {
                    eachFile.put("folderPath", data.getFolderPath());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    eachFile.put("size", data.getFolderSize());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    eachFile.put("storageType", data.getFolderType());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                storageStatsArray.put(eachFile);

            }

            // These fields share one try: an exception skips the remaining puts, but the request
            // is still sent with whatever was added.
            try {
                storageStats.put("deviceId", DevicePrefs.getInstance().getDeviceId());
                storageStats.put("deviceType", "android");
                storageStats.put("appVersion", String.valueOf(preferences.appVersion().get()));
                storageStats.put("sdkVersion", Build.VERSION.RELEASE);
                storageStats.put("deviceTimestamp", String.valueOf(System.currentTimeMillis() / 1000));
                storageStats.put("storageStats", storageStatsArray);
                storageStats.put("clientId", AppPrefs.getInstance().getAppClientId());
            } catch (JSONException e) {
                AppUtils.logException(tag, e);
            }

            // The request is queued and answered on a callback, so this method returns before any
            // response. The outer catch only covers errors while building or queuing the request.
            AndroidNetworking.post(ApiEndPoint.POST_DEVICE_STORAGE_STATS)
                    .addJSONObjectBody(storageStats)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e(tag, response.toString());
                            // The success time is stored in milliseconds; a failed upload leaves
                            // the previous value untouched.
                            preferences.lastStorageStatsTime().put(System.currentTimeMillis());
                        }

                        @Override
                        public void onError(ANError anError) {
                            ErrorResponseHandler.logErrorDetails(anError, "storageDetails");
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private List<StorageData> collectStorageData() {
        String publicDirectory = AppPrefs.getInstance().getPublicDirectory();
        String privateDirectory = AppPrefs.getInstance().getPrivateDirectory();
        String sharingDirectory = AppPrefs.getInstance().getSharingDirectory();
        File publicFolder = new File(publicDirectory);
        File privateFolder = new File(privateDirectory);
        File sharingFolder = new File(sharingDirectory);
        File cacheFolder = MetaInfo.getCacheDirectory(context);
        String externalDirectory = MediaSaver.getStorageRoot().toString();
        // getDir creates the private kb_hindi directory if it is absent; its path is the prefix
        // that marks an entry as internal.
        String internalDirectory = context.getDir("kb_hindi", Context.MODE_PRIVATE).getPath();
        HashMap<String, Long> fileHashMap = new HashMap<>();
        String publicParentPath = null;
        String privateParentPath = null;
        String sharingParentPath = null;
        String cacheParentPath = null;

        if (publicFolder.exists()) {
            // The parent path keeps its trailing slash, so /a/b/public yields /a/b/ and stripping
            // it later leaves paths such as public/x.
            publicParentPath = publicDirectory.substring(0, publicDirectory.lastIndexOf("/") + 1);
            computeFolderSize(publicFolder, fileHashMap);
        }
        if (privateFolder.exists()) {
            privateParentPath = privateDirectory.substring(0, privateDirectory.lastIndexOf("/") + 1);
            computeFolderSize(privateFolder, fileHashMap);
        }
        if (sharingFolder.exists()) {
            sharingParentPath = sharingDirectory.substring(0, sharingDirectory.lastIndexOf("/") + 1);
            computeFolderSize(sharingFolder, fileHashMap);
        }
        if (cacheFolder.exists()) {
            cacheParentPath = cacheFolder.getPath().substring(0, cacheFolder.getPath().lastIndexOf("/") + 1);
            computeFolderSize(cacheFolder, fileHashMap);
        }
        List<StorageData> storageDataList = new ArrayList<>();
        // There is one StorageData per directory rather than per file, since computeFolderSize
        // records only directories in the map.
        if (fileHashMap.size() != 0) {
            for (Map.Entry<String, Long> mapValue : fileHashMap.entrySet()) {

                String folderPath = mapValue.getKey();
                Long folderSize = mapValue.getValue();
                String folderType = "";
                // External is tested first, so a path matching both prefixes is labelled external,
                // and a path matching neither keeps an empty type.
                if (folderPath.startsWith(externalDirectory)) {
                    folderType = "external";
                } else if (folderPath.startsWith(internalDirectory)) {
                    folderType = "internal";
                }
                // replace removes every occurrence of the parent prefix, not just a leading one.
                if (publicParentPath != null && folderPath.contains(publicParentPath)) {
                    folderPath = folderPath.replace(publicParentPath, "");
                }

                if (privateParentPath != null && folderPath.contains(privateParentPath)) {
                    folderPath = folderPath.replace(privateParentPath, "");
                }

                if (sharingParentPath != null && folderPath.contains(sharingParentPath)) {
                    folderPath = folderPath.replace(sharingParentPath, "");
                }
                // Cache entries are labelled internal whatever the prefix tests above decided.
                if (cacheParentPath != null && folderPath.contains(cacheParentPath)) {
                    folderPath = folderPath.replace(cacheParentPath, "");
                    folderType = "internal";
                }
                StorageData storageData = new StorageData();
                storageData.setFolderPath(folderPath);
                // Integer division truncates to whole kilobytes: 5000 bytes becomes 4, and
                // anything under 1024 becomes 0.
                storageData.setFolderSize(folderSize / 1024);
                storageData.setFolderType(folderType);
                storageDataList.add(storageData);
            }

        }
        return storageDataList;
    }

    // Sums file sizes recursively and records the size of every directory visited
    private long computeFolderSize(File root, HashMap<String, Long> fileHashMap) {
        // A plain file contributes its length but gets no map entry of its own.
        if (root.isFile())
            return root.length();
        long totalSize = 0;
        final File[] listFiles = root.listFiles();

        // listFiles returns null for an unreadable directory or an I/O error; such a directory
        // then counts as size 0 but is still recorded.
        for (File file : listFiles != null ? listFiles : new File[0]) {
            totalSize = totalSize + computeFolderSize(file, fileHashMap);
        }

        String path = root.getPath();
        // Each directory's total includes everything nested below it, so parent and child entries
        // overlap in the report.
        fileHashMap.put(path, totalSize);
        return totalSize;
    }
}
