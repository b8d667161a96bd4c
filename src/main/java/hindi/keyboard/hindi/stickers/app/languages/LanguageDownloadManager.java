/*
 * Decides which resource files each language layout needs and queues WorkManager jobs to fetch
 * them. For each resource, the remote URL's last path segment is compared with the locally stored
 * path. needsDownload only counts changed resources; enqueueAllDownloads repeats the same checks
 * and enqueues one LanguageWorker job per changed resource, then usually a DictionaryMergeWorker
 * job under a shared unique work name. When nothing has changed, the model object's local version
 * is set to its current version. deleteUnusedLanguages queues a merge job in delete mode, and
 * target directories are created on demand.
 */
package hindi.keyboard.hindi.stickers.app.languages;

import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.WorkManager;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.sync.ResourceDownloader;
import hindi.keyboard.hindi.stickers.app.util.FileUtils2;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.prefs.AppPrefs;
import hindi.keyboard.hindi.stickers.app.poptext.PopTextFont;
import hindi.keyboard.hindi.stickers.app.roomDB.BobbleRoomDB;
import hindi.keyboard.hindi.stickers.app.roomDB.model.LayoutsModel;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LanguageDownloadManager {

    private static LanguageDownloadManager mInstance;

    /**
     * Workers receive these values as ordinals through the "key_language_url_type" input, so
     * reordering or inserting constants changes what already-queued jobs mean.
     */
    public enum DownloadType {
        TYPE_DICTIONARY, TYPE_EMOJI_MAPPING, TYPE_LATIN_EMOJI_MAPPING,
        TYPE_APPNEXT_PLAYSTORE_MAPPING, TYPE_APPNEXT_BROWSER_MAPPING,
        TYPE_APPNEXT_PLAYSTORE_DICTIONARY, TYPE_APPNEXT_BROWSER_DICTIONARY,
        TYPE_TRANSLITERATION_MAPPING_URL, TYPE_TRANSLITERATION_REGEX_MAPPING_URL, TYPE_TRANSLITERATION_CHARACTER_MAPPING_URL,
        TYPE_MERGED_DICTIONARY,
        TYPE_EMOJI_SUGGESTION_MODEL_RESOURCES_URL, TYPE_COMBINED_EMOJI_SUGGESTION_MODEL_RESOURCES,
        TYPE_TRANSLITERATION_MODEL_URL,
        TYPE_WORD_PREDICTION_MODEL_RESOURCES_URL
    }

    private LanguageDownloadManager() {
    }

    /**
     * Lazily creates the shared instance on first call; the class keeps no per-download state, so
     * every caller works through the same stateless helper.
     */
    public static LanguageDownloadManager getInstance() {
        if (mInstance == null) {
            synchronized (LanguageDownloadManager.class) {
                mInstance = new LanguageDownloadManager();
            }
        }
        return mInstance;
    }

    /**
     * Processes only the first layout of each language, so one language's resources are checked
     * once even when several of its layouts are passed in.
     */
    public void updateLanguages(final List<LayoutsModel> layouts) {
        List<LayoutsModel> updatedList = new ArrayList<>();
        List<Long> languageIdList = new ArrayList<>();
        // For example, layouts for language 1 (layouts 135 and 136) and language 3 yield two
        // models: the 135 layout and the language 3 layout.
        for (LayoutsModel layout : layouts) {
            if (languageIdList.contains(layout.getLanguageId())) {
                continue;
            }
            languageIdList.add(layout.getLanguageId());
            updatedList.add(layout);
        }
        for (LayoutsModel model : updatedList) {
            //check if any new url present and download accordingly
            boolean updateRequired = needsDownload(model);
            if (updateRequired) {
                enqueueAllDownloads(model);
            } else {
                // Nothing needs fetching, so the model is marked as up to date by copying its
                // current version into its local version; this changes only the model object.
                if (model.getCurrentVersion() != model.getLocalVersion()) {
                    model.setLocalVersion(model.getCurrentVersion());
                }
            }
        }
    }

    /**
     * Single-layout counterpart of updateLanguages, with the same decide-then-enqueue flow and the
     * same version bookkeeping.
     */
    public void downloadLanguage(LayoutsModel model) {
        Logger.d("LanguageDebugging", "Download Request for language :" + model.getLanguageId());
        if (needsDownload(model)) {
            enqueueAllDownloads(model);
        } else {
            if (model.getCurrentVersion() != model.getLocalVersion()) {
                model.setLocalVersion(model.getCurrentVersion());
            }
        }
    }

    /**
     * Returns true when at least one resource pair differs, using the same URL-to-local-path pairs
     * that enqueueAllDownloads checks, plus the Latin-language rule in shouldDownload.
     */
    private boolean needsDownload(LayoutsModel model) {
        String dictionaryUrl = model.getDictionaryURL();
        String emojiMappingURL = model.getKeywordEmojiMappingURL();
        String latinEmojiMappingURL = model.getLatinKeywordEmojiMappingURL();
        String transliterationMapping = model.getTransliterationRegexMappingURL();
        String transliterationCharacterMapping = model.getTransliterationMappingURL();
        String transliterationCharacterRegexMap = model.getTransliterationCharacterMappingURL();
        String emojiModelResourcesUrl = model.getEmojiSuggestionModelResourcesFileURL();
        String wordPredictionModelResourcesUrl = model.getWordPredictionModelResourcesFileURL();
        String appnextCategoryMappingBrowserURL = model.getAppnextBrowserCategoryMappingURL();
        String appnextCategoryMappingPlaystoreURL = model.getAppnextPlaystoreCategoryMappingURL();
        String appnextBrowserCategoryDictionaryURL = model.getAppnextBrowserCategoryDictionaryURL();
        String appnextPlaystoreCategoryDictionaryURL = model.getAppnextPlaystoreCategoryDictionaryURL();
        String transliterationModelURL = model.getTransliterationModelURL();
        int count = 0;
        if (hasFileChanged(dictionaryUrl, model.getDictionaryUri())) {
            count++;
        }
        if (hasFileChanged(emojiMappingURL, model.getKeywordEmojiMappingUri())) {
            count++;
        }
        if (hasFileChanged(latinEmojiMappingURL, model.getLatinKeywordEmojiMappingUri())) {
            count++;
        }
        if (hasFileChanged(transliterationCharacterMapping, model.getTransliterationMappingUri())) {
            count++;
        }
        if (hasFileChanged(transliterationMapping, model.getTransliterationRegexMappingUri())) {
            count++;
        }
        if (hasFileChanged(transliterationCharacterRegexMap, model.getTransliterationCharacterMappingUri())) {
            count++;
        }
        if (hasFileChanged(emojiModelResourcesUrl, model.getEmojiSuggestionModelResourcesFileUri())) {
            count++;
        }
        if (hasFileChanged(wordPredictionModelResourcesUrl, model.getWordPredictionModelResourcesFileUri())) {
            count++;
        }
        // This check has no matching download in enqueueAllDownloads, so a true result from it
        // alone leads only to the merge job, when that job's conditions hold.
        if (shouldDownload(model, model.getLanguageId())) {
            count++;
        }
        if (hasFileChanged(appnextCategoryMappingBrowserURL, model.getAppnextBrowserCategoryMappingURI())) {
            count++;
        }
        if (hasFileChanged(appnextCategoryMappingPlaystoreURL, model.getAppnextPlaystoreCategoryMappingURI())) {
            count++;
        }
        if (hasFileChanged(appnextBrowserCategoryDictionaryURL, model.getAppnextBrowserCategoryDictionaryURI())) {
            count++;
        }
        if (hasFileChanged(appnextPlaystoreCategoryDictionaryURL, model.getAppnextPlaystoreCategoryDictionaryURI())) {
            count++;
        }
        // The transliteration model URL ends in ".zip" while the local path does not, so the
        // extension is stripped before the names are compared.
        if (hasFileChangedIgnoringZip(transliterationModelURL, model.getTransliterationModelURI(), true)) {
            count++;
        }
        // Runs on every call, whatever the result, so each download check also starts a background
        // font download pass for the language code.
        updateFontsForLanguage(model.getLanguageCode());
        return count > 0;
    }

    public void updateFontsForLanguage(String languageCode) {
        // Runs the font scan on the RxJava io scheduler so the database read and download calls
        // stay off the caller's thread.
        Single<String> handler = Single.fromCallable(() -> updateLayoutsForCode(languageCode))
                .subscribeOn(Schedulers.io());
        // Both the result and any error are ignored, and no Disposable is kept, so the scan cannot
        // be cancelled and its failures go unreported.
        handler.subscribe(new SingleObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String result) {
                handleResult(result);
            }

            @Override
            public void onError(Throwable e) {

            }

            public void handleResult(String unused) {

            }
        });
    }

    // Downloads every pop text font that supports the given language code.
    private static String updateLayoutsForCode(String languageCode) {
        List<PopTextFont> allFonts = BobbleRoomDB.Companion.getInstance().getPopTextFontDao().getAll();
        for (PopTextFont font : allFonts) {
            String languages = font.getSupportedLanguages();
            if (languages != null) {
                String[] supportedLanguages = languages.split(",");
                for (String language : supportedLanguages) {
                    // Matches by substring within each comma-separated entry, so an entry such as
                    // "en_IN" matches the code "en"; the break ensures each font is requested at
                    // most once per call.
                    if (language.contains(languageCode)) {
                        ResourceDownloader.getInstance().downloadFontPopText(font);
                        break;
                    }
                }
            }
        }
        // An RxJava 2 Single cannot emit null, so an empty string is returned as a placeholder
        // result.
        return "";
    }

    /**
     * Returns false for a Latin language whose local and current versions are equal. In every
     * other case, the result is true unless exactly three Latin language ids are configured.
     */
    private boolean shouldDownload(LayoutsModel layoutsModel, long languageId) {
        List<String> latinIds = new ArrayList<>(Arrays.asList(LanguageUtils.getLatinLanguageIds()));
        boolean isLatin = latinIds.contains(String.valueOf(languageId));
        if (isLatin && layoutsModel.getLocalVersion() == layoutsModel.getCurrentVersion()) {
            return false;
        }
        // With three configured Latin ids, this returns false even for non-Latin languages, so the
        // result depends on the size of the Latin id list, not on the model.
        return latinIds.size() != 3;
    }

    /**
     * Compares the new dictionary URLs against existing ones.
     * Enqueues a language download request if changed.
     */
    private void enqueueAllDownloads(LayoutsModel model) {
        // Every resource test here matches one in needsDownload, so only the resources counted as
        // changed are enqueued, each as its own job.
        String defaultDictionaryUrl = model.getDictionaryURL();
        String emojiMappingURL = model.getKeywordEmojiMappingURL();
        String latinEmojiMappingURL = model.getLatinKeywordEmojiMappingURL();
        String transliterationMapping = model.getTransliterationRegexMappingURL();
        String transliterationCharacterMapping = model.getTransliterationMappingURL();
        String transliterationCharacterRegexMap = model.getTransliterationCharacterMappingURL();
        String emojiModelResourcesUrl = model.getEmojiSuggestionModelResourcesFileURL();
        String wordPredictionModelResourcesUrl = model.getWordPredictionModelResourcesFileURL();
        String appnextCategoryMappingBrowserURL = model.getAppnextBrowserCategoryMappingURL();
        String appnextCategoryMappingPlaystoreURL = model.getAppnextPlaystoreCategoryMappingURL();
        String appnextBrowserCategoryDictionaryURL = model.getAppnextBrowserCategoryDictionaryURL();
        String appnextPlaystoreCategoryDictionaryURL = model.getAppnextPlaystoreCategoryDictionaryURL();
        String transliterationModelURL = model.getTransliterationModelURL();
        if (hasFileChanged(defaultDictionaryUrl, model.getDictionaryUri())) {
            enqueueDownload(model, defaultDictionaryUrl, DownloadType.TYPE_DICTIONARY);
        }
        if (hasFileChanged(emojiMappingURL, model.getKeywordEmojiMappingUri())) {
            enqueueDownload(model, emojiMappingURL, DownloadType.TYPE_EMOJI_MAPPING);
        }
        if (hasFileChanged(latinEmojiMappingURL, model.getLatinKeywordEmojiMappingUri())) {
            enqueueDownload(model, latinEmojiMappingURL, DownloadType.TYPE_LATIN_EMOJI_MAPPING);
        }
        if (hasFileChanged(transliterationCharacterMapping, model.getTransliterationMappingUri())) {
            enqueueDownload(model, transliterationCharacterMapping, DownloadType.TYPE_TRANSLITERATION_MAPPING_URL);
        }
        if (hasFileChanged(transliterationMapping, model.getTransliterationRegexMappingUri())) {
            enqueueDownload(model, transliterationMapping, DownloadType.TYPE_TRANSLITERATION_REGEX_MAPPING_URL);
        }
        if (hasFileChanged(transliterationCharacterRegexMap, model.getTransliterationCharacterMappingUri())) {
            enqueueDownload(model, transliterationCharacterRegexMap, DownloadType.TYPE_TRANSLITERATION_CHARACTER_MAPPING_URL);
        }
        if (hasFileChanged(emojiModelResourcesUrl, model.getEmojiSuggestionModelResourcesFileUri())) {
            enqueueDownload(model, emojiModelResourcesUrl, DownloadType.TYPE_EMOJI_SUGGESTION_MODEL_RESOURCES_URL);
        }
        if (hasFileChanged(wordPredictionModelResourcesUrl, model.getWordPredictionModelResourcesFileUri())) {
            enqueueDownload(model, wordPredictionModelResourcesUrl, DownloadType.TYPE_WORD_PREDICTION_MODEL_RESOURCES_URL);
        }
        if (hasFileChanged(appnextCategoryMappingBrowserURL, model.getAppnextBrowserCategoryMappingURI())) {
            enqueueDownload(model, appnextCategoryMappingBrowserURL, DownloadType.TYPE_APPNEXT_BROWSER_MAPPING);
        }
        if (hasFileChanged(appnextCategoryMappingPlaystoreURL, model.getAppnextPlaystoreCategoryMappingURI())) {
            enqueueDownload(model, appnextCategoryMappingPlaystoreURL, DownloadType.TYPE_APPNEXT_PLAYSTORE_MAPPING);
        }
        if (hasFileChanged(appnextBrowserCategoryDictionaryURL, model.getAppnextBrowserCategoryDictionaryURI())) {
            enqueueDownload(model, appnextBrowserCategoryDictionaryURL, DownloadType.TYPE_APPNEXT_BROWSER_DICTIONARY);
        }
        if (hasFileChanged(appnextPlaystoreCategoryDictionaryURL, model.getAppnextPlaystoreCategoryDictionaryURI())) {
            enqueueDownload(model, appnextPlaystoreCategoryDictionaryURL, DownloadType.TYPE_APPNEXT_PLAYSTORE_DICTIONARY);
        }
        if (hasFileChangedIgnoringZip(transliterationModelURL, model.getTransliterationModelURI(), true)) {
            enqueueDownload(model, transliterationModelURL, DownloadType.TYPE_TRANSLITERATION_MODEL_URL);
        }

        //merge dictionary is to be handled separately.
        if (model.getId() != LanguageUtils.getSecondaryLanguageId() && !model.getLanguageCode().startsWith("en")) {
            // The merge is skipped for English-coded languages and when the layout id equals the
            // secondary language id; otherwise it is queued after the per-file jobs.
            enqueueMerge(model, model.getLanguageId());
        }
    }

    /**
     * Builds a one-time LanguageWorker job that runs only with a network connection. It carries
     * the language, layout, URL, target directory, resource type and version the worker needs.
     */
    private void enqueueDownload(LayoutsModel model, final String downloadUrl, DownloadType downloadType) {
        WorkManager workManager = BobbleApp.getWorkManager();
        // Without a WorkManager the request is dropped silently, and nothing retries it later.
        if (workManager == null) {
            return;
        }
        long languageId = model.getLanguageId();
        String downloadDirectory = getLanguageDirectory(languageId);
        // Merged dictionaries go to the shared merged directory, not the per-language one.
        if (DownloadType.TYPE_MERGED_DICTIONARY == downloadType) {
            downloadDirectory = getMergedDirectory();
        }
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        // Emoji suggestion resources always go to the
        // "bobble_keyboard_language_1/emoji_prediction" folder under the app files directory,
        // whatever the model's language id.
        if (DownloadType.TYPE_EMOJI_SUGGESTION_MODEL_RESOURCES_URL == downloadType) {
            String filesDirPath = BobbleApp.getInstance().getAppContext().getFilesDir().getAbsolutePath();
            File emojiPredictionDir = new File(filesDirPath, "bobble_keyboard_language_1" + File.separator + "emoji_prediction");
            if (!emojiPredictionDir.exists()) {
                emojiPredictionDir.mkdirs();
            }
            downloadDirectory = emojiPredictionDir.getAbsolutePath();
        }
        if (DownloadType.TYPE_WORD_PREDICTION_MODEL_RESOURCES_URL == downloadType) {
            try {
                // For example, ".../wp_model.zip" gives "wp_model" and the directory
                // files/bobble_keyboard_language_<id>/wp_model. A URL without ".zip" makes
                // substring(0, -1) throw, and a null URL throws too; either way the job is not
                // enqueued.
                String fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
                String truncatedFileName = fileName.substring(0, fileName.lastIndexOf(".zip"));
                downloadDirectory = getLanguageSubDirectory(languageId, truncatedFileName);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        // The keys here must match the ones LanguageWorker reads; the version tells the worker
        // which model version the file belongs to.
        Data inputData = new Data.Builder()
                .putLong("key_language_id", languageId)
                .putLong("key_layout_id", model.getId())
                .putString("key_language_url", downloadUrl)
                .putString("key_language_download_dir", downloadDirectory)
                .putInt("key_language_url_type", downloadType.ordinal())
                .putInt("key_language_version", model.getCurrentVersion())
                .build();
        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(LanguageWorker.class)
                        .setInputData(inputData)
                        .setConstraints(constraints)
                        .build();
        // Each call enqueues independent work, so requesting the same URL twice queues two jobs.
        workManager.enqueue(workRequest);
    }

    /**
     * Returns true when only one of the two is present, when their file names differ,
     * or when the file names match but the local file is missing.
     */
    private boolean hasFileChanged(String oldFilename, String newFilename) {
        return hasFileChangedIgnoringZip(oldFilename, newFilename, false);
    }

    /**
     * At the call sites the first argument is the remote URL and the second is the stored local
     * path. Two empty values count as unchanged, and if exactly one is empty the resource counts
     * as changed.
     */
    private boolean hasFileChangedIgnoringZip(String oldFilename, String newFilename, boolean flag) {
        //first case : if old file is null  and new file is present
        if (StringUtils2.isEmpty(oldFilename) && StringUtils2.isNotEmpty(newFilename)) {
            return true;
        }
        //case 2 : old file is present & new file is null
        if (StringUtils2.isNotEmpty(oldFilename) && StringUtils2.isEmpty(newFilename)) {
            return true;
        }
        if (StringUtils2.isNotEmpty(oldFilename) && StringUtils2.isNotEmpty(newFilename)) {
            if (flag) {
                // replace removes every ".zip" occurrence in the URL, not only the extension; only
                // the last path segment is compared afterwards.
                oldFilename = oldFilename.replace(".zip", "");
            }
            String oldFileParent = oldFilename.substring(oldFilename.lastIndexOf("/") + 1);
            String newFileParent = newFilename.substring(newFilename.lastIndexOf("/") + 1);
            //case when both file names are equal but no file is present at newFilename
            if (oldFileParent.equalsIgnoreCase(newFileParent) && !FileUtils2.drawableExists(BobbleApp.getInstance().getApplicationContext(), newFilename)) {
                return true;
            } else {
                return !oldFileParent.equalsIgnoreCase(newFileParent);
            }
        }
        return false;
    }

    /**
     * Queues a DictionaryMergeWorker job that requires a network connection, telling it which
     * language to fold into the merged directory.
     */
    private void enqueueMerge(LayoutsModel model, long newLanguageId) {
        WorkManager workManager = BobbleApp.getWorkManager();
        if (workManager == null) {
            return;
        }
        String languageDirectory = getMergedDirectory();
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        String[] languageIds = LanguageUtils.getLatinLanguageIds();
        List<String> latinLang = new ArrayList<>(Arrays.asList(languageIds));
        boolean forcedDownload = false;
        // The forced flag is true only for a Latin language whose local version is below its
        // current version; for example, local 2 and current 3 force a re-merge.
        if (latinLang.contains(String.valueOf(newLanguageId))) {
            forcedDownload = model.getLocalVersion() < model.getCurrentVersion();
        }
        Data inputData = new Data.Builder()
                .putString("key_language_download_dir", languageDirectory)
                .putLong("key_language_to_merge", newLanguageId)
                .putBoolean("forced_download", forcedDownload)
                .build();
        OneTimeWorkRequest mergeWorkRequest =
                new OneTimeWorkRequest.Builder(DictionaryMergeWorker.class)
                        .setInputData(inputData)
                        .setConstraints(constraints)
                        .build();
        // APPEND chains this job after any pending job with the same unique name, so merges run
        // one at a time in enqueue order.
        workManager
                .beginUniqueWork("LanguageMergeWorkManager", ExistingWorkPolicy.APPEND, mergeWorkRequest)
                .enqueue();
    }

    /**
     * Queues a delete-mode merge job only if at least one passed model has a Latin language id.
     * Each passed model's code is removed from the list of merged codes first.
     */
    public void deleteUnusedLanguages(List<LayoutsModel> latinLanguages) {
        WorkManager workManager = BobbleApp.getWorkManager();
        if (workManager == null) {
            return;
        }
        List<String> latinIds = new ArrayList<>(Arrays.asList(LanguageUtils.getLatinLanguageIds()));
        List<String> mergedIds = LanguageUtils.getMergedLanguageCodes();

        boolean is_latin_removal_required = false;
        // This loop removes items from the list that getMergedLanguageCodes returned, so the
        // remaining size reflects only the codes that were not passed in.
        for (LayoutsModel model : latinLanguages) {
            final String languageId = String.valueOf(model.getLanguageId());
            final String languageCode = model.getLanguageCode();
            if (latinIds.contains(languageId)) {
                is_latin_removal_required = true;
            }
            mergedIds.remove(languageCode);
        }
        if (!(is_latin_removal_required)) {
            return;
        }
        // A network connection is required only if merged codes remain, because only then does the
        // worker have other languages to merge.
        boolean is_download_required = mergedIds.size() != 0;
        String languageDirectory = getMergedDirectory();
        Constraints.Builder builder = new Constraints.Builder();
        Constraints constraints;
        if (is_download_required) {
            builder.setRequiredNetworkType(NetworkType.CONNECTED);
        }
        constraints = builder.build();
        Data inputData = new Data.Builder()
                .putString("key_language_download_dir", languageDirectory)
                .putBoolean("key_language_to_delete", true)
                .putBoolean("forced_download", false)
                .build();
        OneTimeWorkRequest mergeWorkRequest =
                new OneTimeWorkRequest.Builder(DictionaryMergeWorker.class)
                        .setInputData(inputData)
                        .setConstraints(constraints)
                        .build();
        // REPLACE cancels a pending delete job with this name, so only the most recent delete
        // request runs; it uses a different name from the append chain in enqueueMerge.
        workManager
                .beginUniqueWork("LanguageMergeWorkManagerDelete", ExistingWorkPolicy.REPLACE, mergeWorkRequest)
                .enqueue();
    }

    /**
     * Builds the path under the app files directory, not the AppPrefs private directory used by
     * getLanguageDirectory, and creates every missing level.
     */
    private String getLanguageSubDirectory(long languageId, String tfModelPath) {
        String privateDirectory = BobbleApp.getInstance().getAppContext().getFilesDir().getAbsolutePath();
        File dictionaryDir = new File(privateDirectory, "bobble_keyboard_language_" + languageId + File.separator + tfModelPath);
        if (!dictionaryDir.exists()) {
            dictionaryDir.mkdirs();
        }
        return dictionaryDir.getAbsolutePath();
    }

    /**
     * Creates each level (resources, languages, then the per-language folder) before appending the
     * next. The result is <private>/resources/languages/bobble_keyboard_language_<id>, with no
     * trailing separator.
     */
    private String getLanguageDirectory(long languageId) {
        StringBuilder sb = new StringBuilder();
        sb.append(AppPrefs.getInstance().getPrivateDirectory());
        sb.append(File.separator);
        sb.append("resources");
        new File(sb.toString()).mkdirs();
        sb.append(File.separator);
        sb.append("languages");
        new File(sb.toString()).mkdirs();
        sb.append(File.separator);
        sb.append("bobble_keyboard_language_");
        sb.append(languageId);
        new File(sb.toString()).mkdirs();
        return sb.toString();
    }

    /**
     * Same layout as getLanguageDirectory, but the last folder is the single shared
     * "bobble_keyboard_language_merged" used by all merge and delete jobs.
     */
    private String getMergedDirectory() {
        StringBuilder sb = new StringBuilder();
        sb.append(AppPrefs.getInstance().getPrivateDirectory());
        sb.append(File.separator);
        sb.append("resources");
        new File(sb.toString()).mkdirs();
        sb.append(File.separator);
        sb.append("languages");
        new File(sb.toString()).mkdirs();
        sb.append(File.separator);
        sb.append("bobble_keyboard_language_merged");
        new File(sb.toString()).mkdirs();
        return sb.toString();
    }

}
