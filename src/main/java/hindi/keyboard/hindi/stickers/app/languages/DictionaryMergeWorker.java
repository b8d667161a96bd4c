/*
 * Runs as a WorkManager job that keeps one merged Latin typing dictionary in step with the user's
 * active keyboard languages. The dictionary is built by the server from a short list of language
 * ids and comes with combined emoji and word-prediction model files. doWork reads the job input
 * and takes one of two paths: it rebuilds the default merge from the primary language and the
 * active layouts, or it adds one newly downloaded language to the ids already merged. Both paths
 * end in downloadCombinedDictionary, which asks the server for the combined files, and then
 * applyCombinedDictionary, which downloads them and records paths, ids and versions in
 * LanguagePreferences and LanguageLocalDataSource. Consumers learn of new files through EventBus
 * posts and reload broadcasts.
 */
package hindi.keyboard.hindi.stickers.app.languages;

import hindi.keyboard.hindi.stickers.app.api.ApiEndPoint;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.android.inputmethod.latin.utils.FileUtils;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.ANResponse;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.languages.data.local.LanguageLocalDataSource;
import hindi.keyboard.hindi.stickers.app.util.DeviceUtils;
import hindi.keyboard.hindi.stickers.app.util.FileUtils2;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.util.ZipUtils;
import hindi.keyboard.hindi.stickers.app.roomDB.model.LayoutsModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DictionaryMergeWorker extends Worker {

    public DictionaryMergeWorker(Context context,
                                 WorkerParameters params) {
        super(context, params);
    }

    @Override
    public ListenableWorker.Result doWork() {
        Data inputData = getInputData();

        // Without a download directory nothing can be stored, so the job fails outright instead of
        // asking for a retry.
        String uri = inputData.getString("key_language_download_dir");
        if (StringUtils2.isEmpty(uri)) {
            return ListenableWorker.Result.failure();
        }

        // -1 means no language was given. isDelete matters only when that sentinel is present and
        // the run is not forced.
        long languageId = inputData.getLong("key_language_to_merge", -1);
        boolean isDelete = inputData.getBoolean("key_language_to_delete", false);
        boolean isForcedDownload = inputData.getBoolean("forced_download", false);

        // Example: languageId -1, isDelete false and forced false leave nothing to merge or reset,
        // so the job ends as a success without touching storage or the network.
        if (!isForcedDownload && languageId == -1 && !isDelete) {
            return ListenableWorker.Result.success();
        }

        try {
            boolean merged = false;
            // This branch is reached only with no language id, isDelete true and no forcing, so
            // the merge is rebuilt from scratch. The stored ids, version, word-prediction URI and
            // URL are cleared first. Clearing them means applyCombinedDictionary cannot skip the
            // download as having the same ids, and it sees the word-prediction URL as changed.
            if (!isForcedDownload && languageId == -1) {
                Logger.debug("MergedDownload", "DictionaryMergeWorer : reset");
                // reset dictionary
                LanguagePreferences.getInstance().setMergedLatinFileIds("");
                LanguagePreferences.getInstance().setMergedLatinDictVersion(0);
                LanguagePreferences.getInstance().setMergedWordPredictionUri(null);
                LanguagePreferences.getInstance().setMergedWordPredictionUrl(null);
                LanguagePreferences.getInstance().apply();
                merged = downloadDefaultMerge(uri);

                // The layout reload event is posted here even when downloadDefaultMerge returns
                // false, because the stored merge state was reset above either way.
                de.greenrobot.event.EventBus.getDefault().post("reloadEnglishLayout");
            } else {
                // Any forced run, or any run naming a language, tries to add that language to the
                // existing merge. The event is posted only when a new typing dictionary was
                // applied.
                merged = checkAndDownloadMerged(uri, languageId, isForcedDownload);
                if (merged) {
                    de.greenrobot.event.EventBus.getDefault().post("reloadEnglishLayout");
                }
            }
            // merged is true only when a new typing dictionary file was installed, or on the reset
            // path when no language besides the primary one was found. Listeners are told to
            // reload only then.
            if (merged) {
                Intent intent = new Intent();
                intent.setAction("com.reload.aidictionary");
                BobbleApp.getInstance().getApplicationContext().sendBroadcast(intent);

                sendReloadBroadcast();
            }
            return ListenableWorker.Result.success();
        } catch (Exception e) {
            // Any exception, including the network failures thrown by the download helpers, makes
            // WorkManager run the job again later instead of failing it.
            return ListenableWorker.Result.retry();
        }
    }

    private void sendReloadBroadcast() {
        Logger.debug("MergedDownload", "Sending Reload Broadcast");
        // The typing dictionary reload is broadcast only while the current language is the
        // secondary language, whose layout is refreshed after each merge.
        if (LanguageUtils.getCurrentId() == LanguageUtils.getSecondaryLanguageId()) {
            Intent intent = new Intent();
            intent.setAction("com.reload.dictionary");
            BobbleApp.getInstance().getApplicationContext().sendBroadcast(intent);
        }
    }

    /**
     * Asks the server which combined dictionary matches the given ids and passes the reply to
     * applyCombinedDictionary. It returns whether a new typing dictionary was installed. The ids
     * go as one comma-joined query parameter, alongside device and app details.
     */
    private boolean downloadCombinedDictionary(String uri, List<String> ids, boolean isForcedDownload) throws Exception {
        Logger.debug("MergedDownload", "Starting Download of Languages:" + ids);
        String languageList = LanguageUtils.joinWithComma(ids);
        Context context = BobbleApp.getInstance().getApplicationContext();

        /*
         * request param
         * deviceId
         * appVersion
         * sdkVersion
         * deviceType
         * keyboardLanguageIds
         * */
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceId", DeviceUtils.getDeviceId(context));
        params.put("appVersion", String.valueOf(DeviceUtils.getAppVersionCode(context)));
        params.put("sdkVersion", Build.VERSION.RELEASE);
        params.put("deviceType", "android");
        params.put("keyboardLanguageIds", languageList);

        ANResponse response =
                AndroidNetworking.get(ApiEndPoint.MERGED_DICT_REQUEST_URL)
                        .addQueryParameter(params).build().executeForJSONObject();

        // A failed request throws, so doWork returns retry instead of success.
        if (!response.isSuccess()) {
            throw new Exception("Failed to connect to server");
        }
        JSONObject resp = (JSONObject) response.getResult();
        // All three keys must be present. A reply missing any of them is treated as nothing to
        // merge, and the method returns false without changing local state.
        if (resp != null &&
                resp.has("combinedDictionaryURL") &&
                resp.has("combinedDictionaryFileUpdatedTimestamp") &&
                resp.has("combinedLanguageIds")) {
            return applyCombinedDictionary(resp, uri, isForcedDownload);
        }

        return false;
    }

    /**
     * Builds the id list for adding languageId to the merge already on the device. It downloads
     * only when that language is an active layout. Unless the run is forced, the language must
     * also not be merged yet, and the merge must hold fewer than three ids.
     */
    private boolean checkAndDownloadMerged(String uri, long languageId, boolean isForcedDownload) throws Exception {
        Logger.debug("MergedDownload", "checkAndDownloadMergedDictionary:" + languageId);

        // check if needRedownloading
        String[] mergedDictionaryLanguageIds = LanguageUtils.getLatinLanguageIds();
        List<String> mergedDictionaryLanguageList = new ArrayList<>(Arrays.asList(mergedDictionaryLanguageIds));

        Logger.debug("MergedDownload", "checkAndDownloadMergedDictionary:" + mergedDictionaryLanguageList.toString());
        // The primary language is put at the front when it is missing. For example, stored ids
        // ["5"] with primary 1 become ["1","5"].
        if (!mergedDictionaryLanguageList.contains(String.valueOf(LanguageUtils.getPrimaryLanguageId()))) {
            mergedDictionaryLanguageList.add(0, String.valueOf(LanguageUtils.getPrimaryLanguageId()));
        }

        boolean isDownloaded = false;
        // Iterates over a copy of the active layouts. The language must already be among them,
        // otherwise nothing is requested.
        for (LayoutsModel layoutsModel : new ArrayList<>(ActiveLanguages.getInstance().getLayouts())) {
            if (layoutsModel.getLanguageId() == languageId) {
                isDownloaded = true;
                break;
            }
        }
        if (!isDownloaded) {
            return false;
        }

        // dont merge again
        if (!isForcedDownload && mergedDictionaryLanguageList.contains(String.valueOf(languageId))) {
            return false;
        }

        // With three ids already merged, a non-forced request adds nothing. A forced request still
        // goes on and can send more than three ids.
        if (!isForcedDownload && mergedDictionaryLanguageList.size() == 3) {
            return false;
        }

        // download dictionary
        if (!mergedDictionaryLanguageList.contains(String.valueOf(languageId))) {
            // Example: the list ["1","5"] with languageId 9 gives ["1","5","9"]. A forced run for
            // an id already present sends the list unchanged.
            mergedDictionaryLanguageList.add(String.valueOf(languageId));
        }

        return downloadCombinedDictionary(uri, mergedDictionaryLanguageList, isForcedDownload);
    }

    private boolean downloadDefaultMerge(String uri) throws Exception {
        // Clears the primary language's merged dictionary path before rebuilding, so a failed or
        // skipped download leaves no old path recorded.
        LanguageLocalDataSource.getInstance()
                .updateResourcePath(LanguageUtils.getPrimaryLanguageId(), LanguageDownloadManager.DownloadType.TYPE_MERGED_DICTIONARY,
                        "", -1);

        // The secondary language's layout is reloaded from storage and pushed into
        // ActiveLanguages, so the in-memory copy matches the stored row.
        LayoutsModel englishLayout = LanguageLocalDataSource.getInstance().getLayoutById(LanguageUtils.getSecondaryLanguageId());

        ActiveLanguages.getInstance().updateLanguage(englishLayout);

        // The list starts with the primary id and gains distinct language ids from the active
        // layouts, stopping at three. If no other id is found, the method returns true without a
        // network call. Example: primary 1 and active layouts of languages 1, 5, 5, 9, 7 give
        // ["1","5","9"].
        List<String> languageList = new ArrayList<>();
        languageList.add(String.valueOf(LanguageUtils.getPrimaryLanguageId()));

        for (LayoutsModel layout : ActiveLanguages.getInstance().getLayouts()) {
            // The layout whose id equals the secondary language id is left out of the merge list.
            if (layout.getId() == LanguageUtils.getSecondaryLanguageId()) {
                continue;
            }
            String primaryLanguageId = String.valueOf(layout.getLanguageId());
            if (!languageList.contains(primaryLanguageId)) {
                languageList.add(primaryLanguageId);
            }

            // we need this csv to be 3 languages only
            if (languageList.size() == 3) {
                break;
            }
        }

        // download dictionary
        return languageList.size() == 1 || downloadCombinedDictionary(uri, languageList, false);
    }

    /**
     * Returns the folder holding the stored word-prediction model, taken as everything before the
     * last separator of its URI. It returns an empty string when no URI is stored.
     */
    private static String getMergedDictionaryDir() {
        String path = LanguagePreferences.getInstance().getMergedWordPredictionUri();
        if (path == null) {
            return "";
        }
        return path.substring(0, path.lastIndexOf(File.separator));
    }

    private boolean applyCombinedDictionary(JSONObject resp, String uri, boolean isForcedDownload) throws Exception {
        StringBuilder sb;
        // The server's combined ids become a comma-joined string; for example, [1,5,9] gives
        // "1,5,9". This string is compared against the stored ids, and it is saved once the
        // download succeeds.
        JSONArray languageIds = resp.getJSONArray("combinedLanguageIds");
        sb = new StringBuilder("");
        for (int i = 0; i < languageIds.length(); ++i) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(languageIds.getInt(i));
        }

        String currentLatinLanguageIds = LanguagePreferences.getInstance().getMergedLatinFileIds();
        // When the ids match what is already merged and the run is not forced, the method returns
        // false before any download. In that case the emoji and word-prediction resources are not
        // refreshed either.
        if (!isForcedDownload && currentLatinLanguageIds.equalsIgnoreCase(sb.toString())) {
            return false;
        }

        String downloadUrl = resp.getString("combinedDictionaryURL");
        String combinedEmojiSuggestionModelResourcesFileURL = "";
        boolean shouldReloadTypingDictionary = false;

        if (resp.has("combinedEmojiSuggestionModelResourcesFileURL")) {
            combinedEmojiSuggestionModelResourcesFileURL = resp.getString("combinedEmojiSuggestionModelResourcesFileURL");
        }

        // An empty dictionary URL skips the typing dictionary block. The method then returns false
        // even if the model resources below are updated.
        if (StringUtils2.isNotEmpty(downloadUrl)) {
            shouldReloadTypingDictionary = true;
            // delete existing emoji prediction resources
            File existing = new File(BobbleApp.getInstance().getAppContext().getFilesDir().getAbsolutePath() + File.separator + "bobble_keyboard_language_merged" + File.separator + "emoji_prediction");
            // Old emoji prediction files and their recorded path are removed first, because a new
            // combined set is about to be fetched. The emoji block below downloads a replacement
            // only when the reply names one.
            if (existing.exists()) {
                FileUtils.deleteRecursively(existing);
            }
            LanguageLocalDataSource.getInstance().updateResourcePath(LanguageUtils.getPrimaryLanguageId(), LanguageDownloadManager.DownloadType.TYPE_COMBINED_EMOJI_SUGGESTION_MODEL_RESOURCES, "", -1);

            Logger.debug("MergedDownload", "Starting Download of Typing Dictionary:" + sb);
            // The file is named after the last path segment of its URL; for example,
            // .../merged_1_5.dic is saved as merged_1_5.dic inside uri.
            String fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
            ANRequest downloadRequest =
                    AndroidNetworking.download(downloadUrl, uri, fileName).build();
            ANResponse response = downloadRequest.executeForDownload();

            // A failed download throws before the merged ids, the version or any layout versions
            // change, and doWork then retries.
            if (!response.isSuccess()) {
                throw new Exception("Failed to connect to server");
            }

            // Each merged language other than the primary one is marked as up to date. In storage,
            // its local version is set to the current version of its first layout. In
            // ActiveLanguages, each of its layouts gets its own current version.
            for (int i = 0; i < languageIds.length(); ++i) {
                int localLanguageId = languageIds.getInt(i);
                if (localLanguageId == LanguageUtils.getPrimaryLanguageId()) {
                    continue;
                }

                LanguageLocalDataSource ldsInstance = LanguageLocalDataSource.getInstance();
                List<LayoutsModel> layouts = ldsInstance.getLayoutsByLanguage(localLanguageId);
                if (layouts.size() > 0) {
                    int newVersion = layouts.get(0).getCurrentVersion();

                    // for all layouts of this language, update the local version
                    LanguageLocalDataSource.getInstance().updateLocalVersion(localLanguageId, newVersion);
                    for (LayoutsModel layout : layouts) {
                        layout.setLocalVersion(layout.getCurrentVersion());
                        ActiveLanguages.getInstance().updateLanguage(layout);
                    }
                }
            }

            // The new file's full path is stored as the primary language's merged dictionary
            // resource.
            String finalUri = uri + File.separator + fileName;
            LanguageLocalDataSource.getInstance()
                    .updateResourcePath(LanguageUtils.getPrimaryLanguageId(), LanguageDownloadManager.DownloadType.TYPE_MERGED_DICTIONARY,
                            finalUri, -1);

            Logger.debug("MergedDownload", "DictionaryMergeWorer : updateMerge:" + sb);
            // Saving the id string here is what lets the equality check above skip the same merge
            // next time.
            LanguagePreferences.getInstance().setMergedLatinFileIds(sb.toString());
            // A version that cannot be read as an int is printed and ignored, and the previous
            // stored version stays.
            if (resp.has("combinedDictionaryVersion")) {
                try {
                    int version = resp.getInt("combinedDictionaryVersion");
                    LanguagePreferences.getInstance().setMergedLatinDictVersion(version);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            LanguagePreferences.getInstance().apply();

            Logger.debug("MergedDownload", "AllActiveLayouts size : " + ActiveLanguages.getInstance().getLayouts().size());

            // The secondary layout is reloaded after the resource update, so ActiveLanguages holds
            // the stored state.
            LayoutsModel englishLayout = LanguageLocalDataSource.getInstance().getLayoutById(LanguageUtils.getSecondaryLanguageId());

            ActiveLanguages.getInstance().updateLanguage(englishLayout);

            File newcsv = new File(finalUri);

            // Every other file in the download folder is deleted, leaving only the new merged
            // dictionary.
            if (newcsv.exists()) {
                FileUtils2.deleteFileExcept(newcsv.getParentFile().getAbsolutePath(), finalUri);
            }

            Logger.debug("MergedDownload", "Finished Download of Typing Dictionary:" + sb);
        }

        // This block runs only when the response has an emoji URL. Download and unzip failures
        // are ignored here.
        if (StringUtils2.isNotEmpty(combinedEmojiSuggestionModelResourcesFileURL)) {
            String fileName = combinedEmojiSuggestionModelResourcesFileURL.substring(combinedEmojiSuggestionModelResourcesFileURL.lastIndexOf("/") + 1);

            File bobbleDir = new File(BobbleApp.getInstance().getAppContext().getFilesDir().getAbsolutePath(), "bobble_keyboard_language_merged" + File.separator + "emoji_prediction");
            if (!bobbleDir.exists()) {
                bobbleDir.mkdirs();
            }
            String path = bobbleDir.getAbsolutePath();

            ANRequest downloadRequest =
                    AndroidNetworking.download(combinedEmojiSuggestionModelResourcesFileURL, path, fileName).build();
            ANResponse response = downloadRequest.executeForDownload();

            if (response.isSuccess()) {
                try {
                    ZipUtils.unzip(path + File.separator + fileName, path, true, fileName);
                    String finalUri = path + File.separator + fileName;
                    LanguageLocalDataSource.getInstance().updateResourcePath(LanguageUtils.getPrimaryLanguageId(), LanguageDownloadManager.DownloadType.TYPE_COMBINED_EMOJI_SUGGESTION_MODEL_RESOURCES, finalUri, -1);
                } catch (Exception e) {

                }
            }
        }

        // Word-prediction resources are handled whenever the reply names them, whether or not the
        // typing dictionary changed.
        if (resp.has("combinedWordPredictionModelResourcesFileURL")) {
            String combinedWordPredictionModelResourcesFileURL = resp.getString("combinedWordPredictionModelResourcesFileURL");
            // isUrlSame compares against the URL saved after the last successful unzip. A reset
            // run has cleared that URL, so the model is fetched again.
            boolean isUrlSame = false;
            if (combinedWordPredictionModelResourcesFileURL != null) {
                isUrlSame = combinedWordPredictionModelResourcesFileURL.equalsIgnoreCase(LanguagePreferences.getInstance().getMergedWordPredictionUrl());
            } else {
                FileUtils.deleteRecursively(new File(getMergedDictionaryDir()));
                LanguagePreferences.getInstance().setMergedWordPredictionUri(null);
                LanguagePreferences.getInstance().apply();

                Intent intent = new Intent();
                intent.setAction("com.reload.aidictionary");
                BobbleApp.getInstance().getApplicationContext().sendBroadcast(intent);
            }

            boolean isDictionaryDownloaded = false;
            // The model counts as present only if a URI is stored and its folder lists at least
            // one file.
            if (LanguagePreferences.getInstance().getMergedWordPredictionUri() != null) {
                File dictionaryDir = new File(getMergedDictionaryDir());
                File[] dictionaryFiles = dictionaryDir.listFiles();
                if (dictionaryFiles != null && dictionaryFiles.length > 0) {
                    isDictionaryDownloaded = true;
                }
            }

            // A download happens when the URL changed or the files are missing. For example, the
            // same URL with an empty folder downloads again without deleting anything first.
            if (!isUrlSame || !isDictionaryDownloaded) {
                // For a new URL, the old model folder and URI are removed and listeners are told
                // to reload before the download, so nothing keeps using the outdated model.
                if (!isUrlSame) {
                    FileUtils.deleteRecursively(new File(getMergedDictionaryDir()));
                    LanguagePreferences.getInstance().setMergedWordPredictionUri(null);
                    LanguagePreferences.getInstance().apply();

                    Intent intent = new Intent();
                    intent.setAction("com.reload.aidictionary");
                    BobbleApp.getInstance().getApplicationContext().sendBroadcast(intent);
                }

                String fileName = combinedWordPredictionModelResourcesFileURL.substring(combinedWordPredictionModelResourcesFileURL.lastIndexOf("/") + 1);
                // Each model unzips into its own folder named after the file without its
                // extension; for example, wp_model.zip goes to
                // bobble_keyboard_language_merged/wp_model.
                String fileNameWithoutExtension = fileName.substring(0, fileName.lastIndexOf("."));

                File bobbleDir = new File(BobbleApp.getInstance().getAppContext().getFilesDir().getAbsolutePath() + File.separator + "bobble_keyboard_language_merged" + File.separator + fileNameWithoutExtension);
                if (!bobbleDir.exists()) {
                    bobbleDir.mkdirs();
                }
                String path = bobbleDir.getAbsolutePath();

                ANRequest downloadRequest =
                        AndroidNetworking.download(combinedWordPredictionModelResourcesFileURL, path, fileName).build();
                ANResponse response = downloadRequest.executeForDownload();

                // After a good unzip, both the file path and its URL are saved. If the unzip
                // fails, the URI is cleared so the next run sees the model as missing. The finally
                // block saves and broadcasts in both cases.
                if (response.isSuccess()) {
                    try {
                        ZipUtils.unzip(path + File.separator + fileName, path, true, fileName);
                        String finalUri = path + File.separator + fileName;
                        LanguagePreferences.getInstance().setMergedWordPredictionUri(finalUri);
                        LanguagePreferences.getInstance().setMergedWordPredictionUrl(combinedWordPredictionModelResourcesFileURL);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LanguagePreferences.getInstance().setMergedWordPredictionUri(null);
                    } finally {
                        LanguagePreferences.getInstance().apply();

                        Intent intent = new Intent();
                        intent.setAction("com.reload.aidictionary");
                        BobbleApp.getInstance().getApplicationContext().sendBroadcast(intent);
                    }
                } else {
                    // A failed download still broadcasts a reload, and no preference is changed.
                    Intent intent = new Intent();
                    intent.setAction("com.reload.aidictionary");
                    BobbleApp.getInstance().getApplicationContext().sendBroadcast(intent);
                }
            }
        }
        // The result reflects only the typing dictionary. The outcome of the model resources does
        // not affect it.
        return shouldReloadTypingDictionary;
    }
}
