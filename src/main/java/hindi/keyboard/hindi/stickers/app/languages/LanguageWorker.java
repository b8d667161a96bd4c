/*
 * Runs as a WorkManager job that downloads one language resource file for a keyboard layout,
 * checks it against the stored checksum, unpacks it when its type calls for that, and records its
 * path and version. The job input carries the language and layout ids, the URL, the target folder,
 * the resource type as a DownloadType ordinal, and a version. After recording the file, the job
 * refreshes the layout in ActiveLanguages. For some types it logs typing stats or resets the emoji
 * mapping flag, and it deletes the file the layout pointed to before. getUrlForType and
 * getChecksumForType supply the old path and checksum for the chosen type.
 */
package hindi.keyboard.hindi.stickers.app.languages;

import android.content.Context;
import android.content.Intent;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.ANResponse;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.languages.LanguageDownloadManager.DownloadType;
import hindi.keyboard.hindi.stickers.app.languages.data.local.LanguageLocalDataSource;
import hindi.keyboard.hindi.stickers.app.util.FileUtils2;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.util.TypingStats;
import hindi.keyboard.hindi.stickers.app.util.ZipUtils;
import hindi.keyboard.hindi.stickers.app.roomDB.model.LayoutsModel;

import java.io.File;

public class LanguageWorker extends Worker {

    public LanguageWorker(Context context,
                          WorkerParameters params) {
        super(context, params);
    }

    @Override
    public ListenableWorker.Result doWork() {
        Data inputData = getInputData();

        // -1 marks a missing id, version or type. Without the language, the layout, the URL and
        // the type, the job succeeds with nothing done.
        long languageId = inputData.getLong("key_language_id", -1);
        long layoutId = inputData.getLong("key_layout_id", -1);
        String url = inputData.getString("key_language_url");
        String uri = inputData.getString("key_language_download_dir");
        int urlType = inputData.getInt("key_language_url_type", -1);
        int version = inputData.getInt("key_language_version", -1);

        Logger.info("DownloadLanguageId", Long.toString(layoutId));

        if (languageId != -1 && layoutId != -1 && StringUtils2.isNotEmpty(url) && urlType != -1) {
            // The saved file is named after the URL's last path segment; for example,
            // .../hi_dict_v3.zip becomes hi_dict_v3.zip inside uri.
            String fileName = url.substring(url.lastIndexOf("/") + 1);

            ANRequest downloadRequest =
                    AndroidNetworking.download(url, uri, fileName).build();

            Logger.debug("LanguageDebugging", "WorkManager:Starting download of url:" + url);

            ANResponse response;
            try {
                // A thrown exception and an unsuccessful response both return retry, so
                // WorkManager runs the download again later.
                response = downloadRequest.executeForDownload();
            } catch (Exception e) {
                return ListenableWorker.Result.retry();
            }

            if (response.isSuccess()) {
                Logger.debug("LanguageDebugging", "WorkManager:Download success of url:" + url);

                // urlType must be an ordinal of DownloadType. It decides which layout fields and
                // which post-processing apply.
                DownloadType type = DownloadType.values()[urlType];

                // get the current file path
                Logger.debug("LanguageDebugging", "Updating language:" + languageId + ":url:" + url + ":uri:" + uri + File.separator + fileName);
                // The layout is read before any update, so its stored path and checksum are still
                // the old ones. These are used for the integrity check and for deleting the
                // replaced file.
                LayoutsModel layout = LanguageLocalDataSource.getInstance().getLayoutById(layoutId);
                String currentStoredUri = getUrlForType(layout, type);
                String oldChecksum = getChecksumForType(layout, type);
                String newChecksum = FileUtils2.computeMd5(uri + File.separator + fileName);
                // A checksum counts only when it is non-empty and not the text "null". A mismatch
                // deletes the download and retries, while a missing checksum lets the file through
                // unchecked.
                if (StringUtils2.isNotEmpty(oldChecksum) && !oldChecksum.equalsIgnoreCase("null") && !oldChecksum.equalsIgnoreCase(newChecksum)) {
                    FileUtils2.deleteFile(uri + File.separator + fileName);
                    return ListenableWorker.Result.retry();
                }

                // extract zip files
                if (type == DownloadType.TYPE_EMOJI_SUGGESTION_MODEL_RESOURCES_URL) {
                    ZipUtils.unzip(uri + File.separator + fileName, uri, true, fileName);
                }

                boolean shouldUpdate = true;
                // Transliteration models are accepted only when unzipTransliteration reports
                // success. The recorded path drops ".zip"; for example, model.zip is stored as
                // uri/model.
                if (type == DownloadType.TYPE_TRANSLITERATION_MODEL_URL) {
                    shouldUpdate = ZipUtils.unzipTransliteration(uri + File.separator + fileName, uri);
                    fileName = fileName.replace(".zip", "");
                }

                if (shouldUpdate) {
                    LanguageLocalDataSource.getInstance().updateResourcePath(languageId, type, uri + File.separator + fileName, version);

                    // Word-prediction resources are unzipped into the same folder after their path
                    // is stored, then a broadcast asks for the AI dictionary to reload.
                    if (type == DownloadType.TYPE_WORD_PREDICTION_MODEL_RESOURCES_URL) {
                        ZipUtils.unzip(uri + File.separator + fileName, uri, true, fileName);

                        Intent intent = new Intent();
                        intent.setAction("com.reload.aidictionary");
                        BobbleApp.getInstance().getApplicationContext().sendBroadcast(intent);
                    }

                    LanguageLocalDataSource.getInstance().updateResourcePath(languageId, type, uri + File.separator + fileName, version);

                    // layout of the language
                    LayoutsModel localLayout = LanguageLocalDataSource.getInstance().getLayoutById(layoutId);

                    // The layout is re-read after the update, so stats and ActiveLanguages see the
                    // new state. Stats record its current version for three types only.
                    if (type == DownloadType.TYPE_DICTIONARY) {
                        TypingStats.trackDictionaryUpdated(layoutId, localLayout.getCurrentVersion());
                    } else if (type == DownloadType.TYPE_TRANSLITERATION_MAPPING_URL) {
                        TypingStats.trackTransliterationDictionary(layoutId, localLayout.getCurrentVersion());
                    } else if (type == DownloadType.TYPE_TRANSLITERATION_CHARACTER_MAPPING_URL) {
                        TypingStats.trackTransliterationMappingDictionary(layoutId, localLayout.getCurrentVersion());
                    }

                    // update in active languages now
                    ActiveLanguages.getInstance().updateLanguage(localLayout);

                    // A new emoji mapping file sets this layout's emoji-mapping-updated flag back
                    // to false and saves it.
                    if (type == DownloadType.TYPE_EMOJI_MAPPING || type == DownloadType.TYPE_LATIN_EMOJI_MAPPING) {
                        LanguagePreferences.getInstance().setEmojiMappingUpdated(localLayout.getId(), false);
                        LanguagePreferences.getInstance().apply();
                    }

                    // delete old dictionary if exists
                    if (StringUtils2.isNotEmpty(currentStoredUri)
                            && StringUtils2.isDifferentPath(currentStoredUri, uri + File.separator + fileName)) {
                        // The earlier file is removed only when one was stored and its path
                        // differs from the new one, so a download that reuses the same path is
                        // kept.
                        FileUtils2.deleteFile(currentStoredUri);
                    }

                    return ListenableWorker.Result.success();
                } else {
                    return ListenableWorker.Result.retry();
                }

            } else {
                return ListenableWorker.Result.retry();
            }
        }

        return ListenableWorker.Result.success();
    }

    /**
     * Maps a resource type to the file path the layout stores for it. Unlisted types return an
     * empty string, so no old file is deleted for them.
     */
    private String getUrlForType(LayoutsModel layout, DownloadType type) {
        switch (type) {
            case TYPE_DICTIONARY:
                return layout.getDictionaryUri();
            case TYPE_MERGED_DICTIONARY:
                return layout.getMergedDictionaryUri();
            case TYPE_EMOJI_MAPPING:
                return layout.getKeywordEmojiMappingUri();
            case TYPE_LATIN_EMOJI_MAPPING:
                return layout.getLatinKeywordEmojiMappingUri();
            case TYPE_TRANSLITERATION_MAPPING_URL:
                return layout.getTransliterationMappingUri();
            case TYPE_TRANSLITERATION_REGEX_MAPPING_URL:
                return layout.getTransliterationRegexMappingUri();
            case TYPE_TRANSLITERATION_CHARACTER_MAPPING_URL:
                return layout.getTransliterationCharacterMappingUri();
            case TYPE_EMOJI_SUGGESTION_MODEL_RESOURCES_URL:
                return layout.getEmojiSuggestionModelResourcesFileUri();
            case TYPE_WORD_PREDICTION_MODEL_RESOURCES_URL:
                return layout.getWordPredictionModelResourcesFileUri();
            case TYPE_APPNEXT_PLAYSTORE_MAPPING:
                return layout.getAppnextPlaystoreCategoryMappingURI();
            case TYPE_APPNEXT_BROWSER_MAPPING:
                return layout.getAppnextBrowserCategoryMappingURI();
            case TYPE_APPNEXT_PLAYSTORE_DICTIONARY:
                return layout.getAppnextPlaystoreCategoryDictionaryURI();
            case TYPE_APPNEXT_BROWSER_DICTIONARY:
                return layout.getAppnextBrowserCategoryDictionaryURI();
            case TYPE_TRANSLITERATION_MODEL_URL:
                return layout.getTransliterationModelURI();
            default:
                return "";
        }
    }

    /**
     * Only a few types carry a checksum. Every other ordinal returns an empty string, which doWork
     * treats as no check.
     */
    private String getChecksumForType(LayoutsModel layout, DownloadType type) {
        // cases are ordinals of DownloadType
        switch (type.ordinal()) {
            case 0:
                return layout.getDictionaryFileChecksum();
            case 3:
                return layout.getAppnextPlaystoreCategoryMappingFileChecksum();
            case 4:
                return layout.getAppnextBrowserCategoryMappingFileChecksum();
            case 5:
                return layout.getAppnextPlaystoreCategoryDictionaryFileChecksum();
            case 6:
                return layout.getAppnextBrowserCategoryDictionaryFileChecksum();
            case 7:
                return layout.getTransliterationMappingFileChecksum();
            case 9:
                return layout.getTransliterationCharacterMappingFileChecksum();
            default:
                return "";
        }
    }
}
