/*
 * Builds the list of big emoji suggestions that the keyboard observes through a LiveData, and
 * appends stickers and animations fetched from a content suggestion service. setEmojiDataNew turns
 * typed text or a given emoji set into a queue, or falls back to a default queue.
 * handleEmojisAdditionFromEmojiBar copies that queue into the suggestion queue and rebuilds the
 * list. The rebuild renders images on an io thread and publishes them on the main thread. At the
 * same time it asks the server for content; each sticker or animation file is downloaded on pool
 * threads and then appended on the main thread. All state lives in one lazily created shared
 * instance, and clear() drops it.
 */
package com.android.inputmethod.keyboard.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.core.util.Pair;
import androidx.lifecycle.MutableLiveData;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.latin.emoji.EmojiPersonalizationUtils;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.AnalyticsListener;
import com.androidnetworking.interfaces.DownloadListener;
import com.google.gson.Gson;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.analytics.DataCache;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.analytics.HeadManager;
import hindi.keyboard.hindi.stickers.app.api.ApiAccessory;
import hindi.keyboard.hindi.stickers.app.api.ApiBobbleAnimation;
import hindi.keyboard.hindi.stickers.app.api.ApiContentSuggestion;
import hindi.keyboard.hindi.stickers.app.api.ApiExpressionV2;
import hindi.keyboard.hindi.stickers.app.api.ApiFont;
import hindi.keyboard.hindi.stickers.app.api.ApiSticker;
import hindi.keyboard.hindi.stickers.app.api.ApiStickerCharacter;
import hindi.keyboard.hindi.stickers.app.api.ApiTextStyle;
import hindi.keyboard.hindi.stickers.app.api.ApiWigV2;
import hindi.keyboard.hindi.stickers.app.creators.BigMojiCreator;
import hindi.keyboard.hindi.stickers.app.database.AccessoryEntity;
import hindi.keyboard.hindi.stickers.app.database.BobbleAnimation;
import hindi.keyboard.hindi.stickers.app.database.Font;
import hindi.keyboard.hindi.stickers.app.database.FaceToneDao;
import hindi.keyboard.hindi.stickers.app.database.FaceTone;
import hindi.keyboard.hindi.stickers.app.database.ExpressionV2;
import hindi.keyboard.hindi.stickers.app.database.StickerCharacter;
import hindi.keyboard.hindi.stickers.app.database.StickerEntity;
import hindi.keyboard.hindi.stickers.app.database.TextStyle;
import hindi.keyboard.hindi.stickers.app.database.WigV2Entity;
import hindi.keyboard.hindi.stickers.app.database.repository.AccessoryRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.FaceToneRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.FontRepository;
import hindi.keyboard.hindi.stickers.app.s.ExecutorSingleton;
import hindi.keyboard.hindi.stickers.app.languages.data.network.LanguageNetworkDataSource;
import hindi.keyboard.hindi.stickers.app.prefs.AppPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.DevicePrefs;
import hindi.keyboard.hindi.stickers.app.prompts.EmojiStickerConfig;
import hindi.keyboard.hindi.stickers.app.services.BrireRa;
import hindi.keyboard.hindi.stickers.app.sync.ErrorResponseHandler;
import hindi.keyboard.hindi.stickers.app.sync.ResourceDownloader;
import hindi.keyboard.hindi.stickers.app.timing.TimingManager;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.BitmapUtils;
import hindi.keyboard.hindi.stickers.app.util.Constants.StepCount;
import hindi.keyboard.hindi.stickers.app.util.FileUtils2;
import hindi.keyboard.hindi.stickers.app.util.LogUtils;
import hindi.keyboard.hindi.stickers.app.util.MediaSaver;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.util.UserStatus;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import org.greenrobot.greendao.query.WhereCondition;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single shared instance holding the emoji queues, the observed list and the two disposable groups
 * that cancel pending work whenever the list is rebuilt.
 */
public class BigmojiSuggestionsHelper {
    private static BigmojiSuggestionsHelper mInstance;
    /**
     * Cap on how many items one rebuild publishes; it also sets how many related emojis each typed
     * emoji may bring in. It is public and not final, so changing it changes every later rebuild.
     */
    public static int MAX_EMOJIS = 10;

    /**
     * Side, in pixels, of the square that each emoji bitmap is centred on before it is shown.
     */
    private static final int MAX_BITMAP_SIZE = 512;
    /**
     * Width and height limit passed to BitmapUtils when an emoji image is loaded from a file or
     * drawn from its glyph.
     */
    private static final int MAX_EMOJI_SIZE = 500;
    private static final int MAX_PHASE = 4;//used for bigmoji creation

    /**
     * Working queue that setEmojiDataNew rebuilds on each call and returns; it starts with the
     * configured emojis.
     */
    private final List<String> emojiQueue = new ArrayList<>(Arrays.asList(EmojiStickerConfig.getInstance().getEmojis()));
    /**
     * Default emojis used to top up a mapped bigmoji set that has fewer than the requested count.
     * Each default rebuild in setEmojiDataNew replaces its contents with the new default queue.
     */
    private final List<String> mDefaultEmojiList = new ArrayList<>(Arrays.asList(EmojiStickerConfig.getInstance().getEmojis()));
    /**
     * Emojis the next rebuild works from. Only handleEmojisAdditionFromEmojiBar fills it, and the
     * category lookup reads its first entry.
     */
    private final List<String> emojiQueueForSuggestions = new ArrayList<>();
    /**
     * Set to true whenever a downloaded sticker or animation is being added, and back to false
     * when a rebuild publishes emojis.
     */
    public boolean isForGifSticker = false;
    /**
     * Observed list of (emoji, content) pairs. For content appended from the server the first
     * element is an empty string, and the second is a StickerEntity or BobbleAnimation.
     */
    private final MutableLiveData<List<Pair<String, Object>>> allItems;
    public boolean isSuggestionVisible = false;
    /**
     * True while the queue holds default emojis rather than emojis taken from input. In that state
     * each emoji shows only its own bigmoji and the server gets no category.
     */
    private boolean isShowingDefault = true;
    /**
     * Returned by setEmojiDataNew to mean the input brought no change, so callers get an empty
     * queue.
     */
    private final List<String> EMPTY_LIST = new ArrayList<>();
    /**
     * Holds the local rebuild subscription; clearing it at the start of each rebuild cancels an
     * older rebuild that has not finished.
     */
    final CompositeDisposable disposable = new CompositeDisposable();
    /**
     * Holds the content suggestion request, cleared on each rebuild so a stale response is not
     * handled.
     */
    final CompositeDisposable contentSuggestionDisposable = new CompositeDisposable();
    /**
     * Emoji type last passed to setEmojiDataNew; it filters defaults through Emoji.isValid and
     * picks EmojiPersonalizationUtils.getEmojis.
     */
    private int mEmojiType = 1;
    /**
     * Emojis extracted from the last input that was not skipped. They are compared to spot
     * repeated input and sent, joined, as the query of the content request.
     */
    public List<String> mLastInputEmojis = new ArrayList<>();
    public String mLastInputText = "";

    /**
     * Seeds the observed list with every configured emoji paired with itself, so observers see
     * plain emoji strings before any bitmap has been built.
     */
    BigmojiSuggestionsHelper() {
        allItems = new MutableLiveData<>();
        isForGifSticker = false;

        List<Pair<String, Object>> testList = new ArrayList<>();
        for (String e : emojiQueue) testList.add(Pair.create(e, e));
        allItems.setValue(testList);

    }

    /**
     * Synchronized so two threads calling at once get the same instance. After clear() sets the
     * field to null, the next call builds a fresh helper with default queues.
     */
    public static synchronized BigmojiSuggestionsHelper getInstance() {
        if (mInstance == null) {
            mInstance = new BigmojiSuggestionsHelper();
        }
        return mInstance;
    }

    public MutableLiveData<List<Pair<String, Object>>> getAllItemsAsLiveData() {
        return allItems;
    }

    /**
     * Replaces the suggestion queue and starts a rebuild with content fetching. A null or empty
     * list rebuilds the queue through setEmojiDataNew with the current type, no text and no given
     * set.
     */
    public void handleEmojisAdditionFromEmojiBar(List<String> emojiList) {
        emojiQueueForSuggestions.clear();
        if (!StringUtils2.isNullOrEmpty(emojiList))
            emojiQueueForSuggestions.addAll(emojiList);
        else
            emojiQueueForSuggestions.addAll(setEmojiDataNew(mEmojiType, "", false, null));

        changeAllItemsDataWRTQueue(true);
    }

    /**
     * Rebuilds from the queue already held without changing it. Apart from the flag, this path
     * cancels pending work and starts the same two requests as a normal rebuild.
     */
    public void clearEmojiQueue() {
        changeAllItemsDataWRTQueue(false);
    }

    /**
     * Two jobs start side by side: a local job that renders bigmoji images and replaces the list,
     * and a network job whose stickers and animations are appended to whatever list is current.
     * Clearing both disposable groups first stops an older rebuild from overwriting this one. The
     * fetchData flag is not read here.
     */
    private void changeAllItemsDataWRTQueue(boolean fetchData) {
        disposable.clear();
        contentSuggestionDisposable.clear();
        int emojisCount = MAX_EMOJIS - 1;
        // Takes a copy so the background job does not see later changes to the queue. A queue
        // longer than MAX_EMOJIS keeps its first MAX_EMOJIS - 1 entries; with 10 that is 9 of 12.
        // A queue of at most MAX_EMOJIS is kept whole.
        List<String> emojiQueueForSuggestionsTemp = new ArrayList<>(emojiQueueForSuggestions.size() > MAX_EMOJIS
                ? emojiQueueForSuggestions.subList(0, emojisCount) : emojiQueueForSuggestions);
        Single.fromCallable(() -> {
            // Insertion order is kept, so the shown order follows the queue; the set also drops a
            // pair that equals one already added.
            Set<Pair<String, Object>> mAllItems = new LinkedHashSet<>();
            for (int i = 0; i < emojiQueueForSuggestionsTemp.size(); i++) {
                String emoji = emojiQueueForSuggestionsTemp.get(i);
                if (!StringUtils2.isNullOrEmpty(emoji)) {

                    // With emojis taken from input, each one expands into several related emojis.
                    // Defaults take the else branch and contribute one item each.
                    if (!isShowingDefault) {
                        // Shares the cap evenly; a division happens only inside the loop, so the
                        // queue size is at least 1 there. Example with MAX_EMOJIS 10 and 3 queued
                        // emojis: 10 / 3 gives 3 each.
                        int emojiCountPerBigmoji = MAX_EMOJIS;
                        if (emojiQueueForSuggestionsTemp.size() < MAX_EMOJIS)
                            emojiCountPerBigmoji = MAX_EMOJIS / emojiQueueForSuggestionsTemp.size();

                        // The last emoji takes whatever room is left. In the same example, if 6
                        // items are already present, 6 + 3 = 9 < 10, so the last emoji may add 10
                        // - 6 = 4 and the total reaches 10.
                        if (i == (emojiQueueForSuggestionsTemp.size() - 1) && mAllItems.size() + emojiCountPerBigmoji < MAX_EMOJIS) {
                            emojiCountPerBigmoji = MAX_EMOJIS - mAllItems.size();
                        }
                        // The current set is passed in so related emojis that an earlier queued
                        // emoji already added are skipped.
                        List<Pair<String, Object>> items = getBigmojiSuggestionForMappedEmojis(mAllItems, emoji, emojiCountPerBigmoji);
                        if (!items.isEmpty()) {
                            mAllItems.addAll(items);
                        }
                    } else {
                        mAllItems.add(Pair.create(emoji, getBigmojiSuggestionForEmoji(emoji)));
                    }
                }
            }
            return new ArrayList<>(mAllItems);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<List<Pair<String, Object>>>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposable.add(d);
            }

            @Override
            public void onSuccess(List<Pair<String, Object>> list) {
                isForGifSticker = false;
                // Trims to the cap and publishes on the main thread; the stored value is a view
                // over the built list. Content appended later from the server goes to the end of
                // this view.
                allItems.setValue(list.subList(0, Math.min(list.size(), MAX_EMOJIS)));
                disposable.clear();
            }

            @Override
            public void onError(Throwable e) {
                // On a failed build, falls back to a rebuild from setEmojiDataNew with no input,
                // which clears and restarts both jobs.
                handleEmojisAdditionFromEmojiBar(null);
                disposable.clear();
            }
        });

        // only the first queued emoji decides the category
        String mCurrentEmojiCategory = "";
        for (String emoji : emojiQueueForSuggestions) {
            for (String key : BrireRa.emojiGroups.keySet()) {
                List<String> value = BrireRa.emojiGroups.get(key);
                if (value != null && value.contains(emoji)) {
                    mCurrentEmojiCategory = key;
                    break;
                }
            }
            break;
        }

        // Default queues send an empty category. Otherwise the category is the emoji group key
        // that holds the first queued emoji, or empty if no group holds it.
        String category = isShowingDefault ? "" : mCurrentEmojiCategory;

        // Start time passed to TimingManager with each returned content id, so the content can be
        // linked to this request.
        long startTime = System.nanoTime();
        // Asks for stickers and bobble animations, filtered by the character gender or "all", by
        // the category, and by the last typed emojis joined with no separator. Both subscribe and
        // observe run on io threads, so the response is parsed off the main thread.
        LanguageNetworkDataSource.getInstance().fetchContentSuggestions(getCurrentHeadGender(), category, "stickers,bobbleAnimations", TextUtils.join("", mLastInputEmojis))
                .subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new SingleObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                contentSuggestionDisposable.add(d);
            }

            @Override
            public void onSuccess(String response) {
                handleStickerSuggestionResponse(response, startTime);
                contentSuggestionDisposable.clear();
            }

            @Override
            public void onError(Throwable e) {
                contentSuggestionDisposable.clear();
            }
        });
    }

    private String getCurrentHeadGender() {
        // Uses "all" until the user has stored characters; after that it uses the current head's
        // character name.
        return !UserStatus.hasStoredCharacters() ? "all" : HeadManager.getInstance().getCharacterName();
    }

    /**
     * Parses the response in two passes: fillContentSuggestionDataViewHolderValues caches the
     * related fonts, characters, styles, wigs and accessories on a pool thread, then each entry of
     * "contentSuggestions" goes to the sticker or animation flow. A malformed entry throws to the
     * outer catch, so the entries after it are not handled.
     */
    private void handleStickerSuggestionResponse(String strStickersFromServer, long startTime) {
        try {
            JSONObject objStickers = new JSONObject(strStickersFromServer);
            if (objStickers.has("contentSuggestions")) {
                JSONArray arrStickers = objStickers.getJSONArray("contentSuggestions");
                fillContentSuggestionDataViewHolderValues(objStickers);
                for (int i = 0; i < arrStickers.length(); ++i) {
                    JSONObject jsonObject = (JSONObject) arrStickers.get(i);
                    ApiContentSuggestion data = new ApiContentSuggestion();
                    data.type = jsonObject.getString("type");
                    data.id = jsonObject.getLong("contentId");
                    if (jsonObject.has("data")) {
                        // The nested data object is kept as JSON text; an entry with no data gets
                        // an empty string and is skipped by both flows below.
                        data.data = jsonObject.get("data").toString();
                    } else {
                        data.data = "";
                    }

                    try {
                        // Timing failures are swallowed so they never stop the content from being
                        // handled.
                        TimingManager.getInstance().linkContent(startTime, data.id, data.type);
                    } catch (Exception e) {
                    }
                    //stickers flow
                    if (StringUtils2.isEqual(data.type, "sticker") && !data.data.isEmpty()) {
                        createStickerFromResponse(data.data);
                    }
                    //bobble animation flow
                    else if (StringUtils2.isEqual(data.type, "bobbleAnimation") && !data.data.isEmpty()) {
                        parseBobbleAnimationResponse(data.data);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses one sticker, downloads its image into the content_suggestion_otf folder under the
     * private directory, and appends the sticker entity to the shown list when the download ends.
     * The file name is made from the stickerId and stickerCharacter fields, so the same sticker
     * always maps to the same file.
     */
    private void createStickerFromResponse(String data) {
        JSONObject objSticker;

        try {
            Gson gson = BobbleApp.getInstance().getGson();
            objSticker = new JSONObject(data);
            // The parent folder is made first; mkdirs on an existing folder does nothing, so
            // repeating this on every call is harmless.
            new File(AppPrefs.getInstance().getPrivateDirectory() + File.separator + "resources").mkdirs();
            String destinationAbsolutePath = AppPrefs.getInstance().getPrivateDirectory() + File.separator + "resources" + File.separator + "content_suggestion_otf";
            new File(destinationAbsolutePath).mkdirs();
            ApiSticker apiSticker = gson.fromJson(objSticker.toString(), ApiSticker.class);
            StickerEntity smEntity = new StickerEntity(apiSticker);
            String filename = "sticker" + objSticker.getString("stickerId") + "_" + objSticker.getString("stickerCharacter") + "_onTheFly.webp";
            String imageFieldName = "stickerImageWithoutTextURL";
            if (StringUtils2.isNullOrEmpty("")) {
                imageFieldName = "stickerImageWithTextURL";
            }

            if (objSticker.has(imageFieldName)) {
                JSONObject objStickerImageText = objSticker.getJSONObject(imageFieldName);

                // A density category of exactly 240 picks the HDPI image and every other value
                // picks XHDPI. A missing density object throws JSONException, which the outer
                // catch prints.
                int dpiCategory = DevicePrefs.getInstance().getMobileDpiCategory();

                String drawableUrl = "";
                if (dpiCategory == 240) {
                    if (objStickerImageText.getJSONObject("HDPI").has("webp"))
                        drawableUrl = objStickerImageText.getJSONObject("HDPI").getString("webp");
                } else {
                    if (objStickerImageText.getJSONObject("XHDPI").has("webp"))
                        drawableUrl = objStickerImageText.getJSONObject("XHDPI").getString("webp");
                }
                AndroidNetworking.download(drawableUrl, destinationAbsolutePath, filename).build().setAnalyticsListener(new AnalyticsListener() {
                    @Override
                    public void onReceived(long receivedSize, long totalSize, long speed, boolean connectionEstimated) {
                        // Each received chunk is logged as an api_call event with the received
                        // size, the total size, the speed and whether the connection was
                        // estimated.
                        EventTracker.getInstance().logEventAt("api_call", "_download_sticker_suggestion_resource_" + DevicePrefs.getInstance().getMobileDpiString(), String.valueOf(receivedSize), totalSize + "_" + speed + "_" + connectionEstimated, System.currentTimeMillis() / 1000L, StepCount.THREE);
                    }
                }).startDownload(new DownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        // The completion callback hands the rest of the work to the lightweight
                        // pool, so the cache update and entity setup happen off the download
                        // callback thread.
                        ExecutorSingleton.getInstance().getSupplier().getLightweightPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    BigmojiSuggestionsHelper.this.isForGifSticker = true;
                                    // Records the downloaded file name under the sticker id in
                                    // DataCache, so later code can find the local file for this
                                    // sticker.
                                    DataCache.getInstance().strings.put(objSticker.getLong("stickerId"), filename);
                                    // Marks the entity as made on the fly, so it is told apart
                                    // from stored stickers.
                                    smEntity.setType("onTheFly");
                                    smEntity.setCharacterId(Long.valueOf(apiSticker.getStickerCharacter()));

                                    // The shown list is changed on the main thread only: downloads end on several
                                    // pool threads at once, and two adds at once on its sub-list break its bounds.
                                    ExecutorSingleton.getInstance().getSupplier().getMainExecutor().execute(() -> {
                                        List<Pair<String, Object>> oldList = allItems.getValue();
                                        oldList.add(Pair.create("", smEntity));
                                        allItems.setValue(oldList);
                                    });

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(ANError error) {
                        ErrorResponseHandler.logErrorDetails(error, "downloadStickerSuggestionOtf");
                    }
                });
            }
        } catch (Exception exception) {
            Exception e = exception;

            try {
                e.printStackTrace();
            } catch (Exception printException) {
                printException.printStackTrace();
                return;
            }
        }
    }

    /**
     * Downloads a bobble animation, plus its text file when it has one, and then hands it to
     * handleBobbleAnimationCreation to be appended. Null or empty input returns at once. The
     * parsing runs on the lightweight pool.
     */
    private void parseBobbleAnimationResponse(String bobbleAnimationsFromServer) {
        if (bobbleAnimationsFromServer == null) {
            return;
        }

        if (bobbleAnimationsFromServer.length() == 0) {
            return;
        }

        ExecutorSingleton.getInstance().getSupplier().getLightweightPool().submit(new Callable<Void>() {
            @Override
            public Void call() {
                try {
                    JSONObject objBobbleAnimation = new JSONObject(bobbleAnimationsFromServer);
                    new File(AppPrefs.getInstance().getPrivateDirectory() + File.separator + "resources").mkdirs();
                    final String destinationAbsolutePath = AppPrefs.getInstance().getPrivateDirectory() + File.separator + "resources" + File.separator + "content_suggestion_otf";
                    new File(destinationAbsolutePath).mkdirs();
                    // The local name is made from bobbleAnimationId with a .webm suffix, so the
                    // same animation always reuses the same file name.
                    final String filename = "bobbleAnimation" + objBobbleAnimation.getString("bobbleAnimationId") + "_onTheFly.webm";
                    if (objBobbleAnimation.has("bobbleAnimationInfo")) {
                        JSONObject objBobbleAnimationInfo = objBobbleAnimation.getJSONObject("bobbleAnimationInfo");
                        try {
                            if (objBobbleAnimationInfo.has("animation_foreground_character")) {
                                final JSONObject objForegroundCharacter = objBobbleAnimationInfo.getJSONObject("animation_foreground_character");
                                // Writes the local file name and folder into the foreground
                                // character, so the parsed entity carries where its file lives.
                                objForegroundCharacter.put("filename", filename);
                                objForegroundCharacter.put("path", destinationAbsolutePath);
                                objBobbleAnimationInfo.put("animation_foreground_character", objForegroundCharacter);
                                // Replaces the info object with its JSON text before Gson parses
                                // the whole animation in handleBobbleAnimationCreation.
                                objBobbleAnimation.put("bobbleAnimationInfo", objBobbleAnimationInfo.toString());

                                if (objForegroundCharacter.has("fileURL")) {
                                    String fileUrl = objForegroundCharacter.getString("fileURL");

                                    // Without a file URL nothing is downloaded, so the animation
                                    // is never added to the list.
                                    if (fileUrl != null && fileUrl.length() != 0) {
                                        AndroidNetworking.download(fileUrl, destinationAbsolutePath, filename).build().setAnalyticsListener(new AnalyticsListener() {
                                            @Override
                                            public void onReceived(long receivedSize, long totalSize, long speed, boolean connectionEstimated) {
                                                EventTracker.getInstance().logEventAt("api_call", "_download_sticker_suggestion_resource_" + DevicePrefs.getInstance().getMobileDpiString(), String.valueOf(receivedSize), totalSize + "_" + speed + "_" + connectionEstimated, System.currentTimeMillis() / 1000L, StepCount.THREE);
                                            }
                                        }).startDownload(new DownloadListener() {
                                            @Override
                                            public void onDownloadComplete() {
                                                if (StringUtils2.isNullOrEmpty("")) {
                                                    ExecutorSingleton.getInstance().getSupplier().getLightweightPool().submit(new Callable<Void>() {
                                                        @Override
                                                        public Void call() {
                                                            try {
                                                                if (objForegroundCharacter.has("drawable")) {
                                                                    JSONArray jsonDrawableArray = objForegroundCharacter.getJSONArray("drawable");
                                                                    String textFileUrl = "";
                                                                    String textFilename = "";

                                                                    // Only the first drawable whose type is "text" and
                                                                    // that has a fileURL is used; its filename is
                                                                    // optional, and without one the text download is
                                                                    // skipped.
                                                                    for (int i = 0; i < jsonDrawableArray.length(); ++i) {
                                                                        JSONObject objDrawableTag = jsonDrawableArray.getJSONObject(i);
                                                                        if (objDrawableTag.has("type") && "text".equals(objDrawableTag.getString("type")) && objDrawableTag.has("fileURL")) {
                                                                            textFileUrl = objDrawableTag.getString("fileURL");
                                                                            if (objDrawableTag.has("filename")) {
                                                                                textFilename = objDrawableTag.getString("filename");
                                                                            }
                                                                            break;
                                                                        }
                                                                    }

                                                                    // The text file is fetched only if its server-given
                                                                    // name resolves inside the download folder.
                                                                    // Otherwise the animation is created without it.
                                                                    if (StringUtils2.isNotEmpty(textFileUrl) && StringUtils2.isNotEmpty(textFilename) && isInsideDirectory(destinationAbsolutePath, textFilename)) {
                                                                        AndroidNetworking.download(textFileUrl, destinationAbsolutePath, textFilename).build().startDownload(new DownloadListener() {
                                                                            @Override
                                                                            public void onDownloadComplete() {
                                                                                // The animation is created only after the text file
                                                                                // has arrived. A failed text download is logged, and
                                                                                // the animation is then not added.
                                                                                handleBobbleAnimationCreation(objBobbleAnimation, filename, destinationAbsolutePath);
                                                                            }

                                                                            @Override
                                                                            public void onError(ANError networkerror) {
                                                                                ErrorResponseHandler.logErrorDetails(networkerror, "downloadStickerSuggestionOtf");
                                                                            }
                                                                        });
                                                                    } else {
                                                                        handleBobbleAnimationCreation(objBobbleAnimation, filename, destinationAbsolutePath);
                                                                    }
                                                                } else {
                                                                    handleBobbleAnimationCreation(objBobbleAnimation, filename, destinationAbsolutePath);
                                                                }
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                            return null;
                                                        }
                                                    });
                                                } else {
                                                    handleBobbleAnimationCreation(objBobbleAnimation, filename, destinationAbsolutePath);
                                                }
                                            }

                                            @Override
                                            public void onError(ANError error) {
                                                ErrorResponseHandler.logErrorDetails(error, "downloadStickerSuggestionOtf");
                                            }
                                        });
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    /**
     * Resolves both paths to canonical form, which drops "." and ".." parts. It then requires the
     * target to start with the folder path plus a separator. Example with folder /d: "a.txt" gives
     * /d/a.txt and is accepted, "../a.txt" gives /a.txt and is refused, and a name that resolves
     * to /d itself is refused because it lacks the trailing separator. An IOException also counts
     * as outside.
     */
    private static boolean isInsideDirectory(String directory, String name) {
        try {
            File base = new File(directory).getCanonicalFile();
            File target = new File(base, name).getCanonicalFile();
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Parses the prepared JSON into ApiBobbleAnimation and builds a BobbleAnimation marked as on
     * the fly, pointing at the downloaded file. It then appends the animation to the shown list on
     * the main thread. Any parsing failure is printed and nothing is added.
     */
    private void handleBobbleAnimationCreation(JSONObject objBobbleAnimation, String filename, String destinationAbsolutePath) {
        try {
            isForGifSticker = true;
            Gson gson = BobbleApp.getInstance().getGson();
            ApiBobbleAnimation bobbleAnimationApi = gson.fromJson(objBobbleAnimation.toString(), ApiBobbleAnimation.class);
            BobbleAnimation animationEntity = new BobbleAnimation(bobbleAnimationApi);
            animationEntity.setOnTheFly(true);
            animationEntity.setFileName(filename);
            animationEntity.setLocalPath(destinationAbsolutePath + File.separator + filename);
            String shareWatermark = bobbleAnimationApi.getBobbleAnimationShareWatermark();
            // The literal text "null" is treated like a missing watermark, so the entity keeps its
            // default.
            if (shareWatermark != null && !shareWatermark.equals("null"))
                animationEntity.setShareWatermark(shareWatermark);

            // On the main thread, as a sticker is added: adds from several pool threads at once broke the sub-list's bounds.
            ExecutorSingleton.getInstance().getSupplier().getMainExecutor().execute(() -> {
                allItems.getValue().add(Pair.create("", animationEntity));
                allItems.setValue(allItems.getValue());
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The lock is held only while the task is submitted; the parsing itself runs later on the
     * lightweight pool. Each resource kind sits in its own try block, so a failure in one kind
     * stops only the rest of that kind. Parsed entities go into DataCache maps keyed by id, and a
     * later response replaces entries with the same id.
     */
    private synchronized void fillContentSuggestionDataViewHolderValues(final JSONObject contentSuggestionAPIResponse) {
        final Context mContext = BobbleApp.getInstance().getAppContext();
        ExecutorSingleton.getInstance().getSupplier().getLightweightPool().submit(new Callable<Void>() {
            @Override
            public Void call() {

                try {
                    DataCache cache = DataCache.getInstance();
                    Gson gson = BobbleApp.getInstance().getGson();
                    try {
                        if (contentSuggestionAPIResponse.has("fonts")) {
                            LogUtils.log("TEMP", "fonts start");
                            JSONArray arrFonts = contentSuggestionAPIResponse.getJSONArray("fonts");
                            for (int j = 0; j < arrFonts.length(); ++j) {
                                JSONObject jsonObject = (JSONObject) arrFonts.get(j);
                                ApiFont items = gson.fromJson(jsonObject.toString(), ApiFont.class);
                                Font entity = new Font(items);
                                // A font already stored keeps its local path and modified flag. A
                                // font not stored is marked modified, which is what triggers its
                                // download below.
                                Font oldEntity = FontRepository.findById(entity.getId());
                                if (oldEntity != null) {
                                    entity.setLocalPath(oldEntity.getLocalPath());
                                    entity.setFileModified(oldEntity.isFileModified());
                                } else {
                                    entity.setFileModified(true);
                                }
                                if (entity.isFileModified()) {
                                    ResourceDownloader.getInstance().downloadFont(entity, mContext);
                                }

                                cache.fontEntries.put(entity.getId(), entity);
                            }
                            LogUtils.log("TEMP", "fonts complete");
                        }
                    } catch (Exception ew) {
                        LogUtils.log("TEMP", "fonts exception " + ew.getMessage());
                        ew.printStackTrace();
                    }

                    try {
                        if (contentSuggestionAPIResponse.has("stickerCharacters")) {
                            JSONArray arrStickerCharacters = contentSuggestionAPIResponse.getJSONArray("stickerCharacters");

                            for (int j = 0; j < arrStickerCharacters.length(); ++j) {
                                JSONObject jsonObject = (JSONObject) arrStickerCharacters.get(j);
                                ApiStickerCharacter apiStickerCharacter = gson.fromJson(jsonObject.toString(), ApiStickerCharacter.class);
                                StickerCharacter stickerCharacterEntity = new StickerCharacter(apiStickerCharacter, mContext);
                                if (stickerCharacterEntity.getFaceTone() != null) {
                                    // The response gives a server face tone id. It is swapped for
                                    // the id of the first local FaceTone with that server id, and
                                    // left as is when none match.
                                    List<FaceTone> ftList = FaceToneRepository.getDao().queryBuilder().where(FaceToneDao.Properties.ServerId.eq(stickerCharacterEntity.getFaceTone())).list();
                                    if (ftList != null && ftList.size() > 0)
                                        stickerCharacterEntity.setFaceTone(ftList.get(0).getId());
                                }

                                // Cached characters start unselected whatever the server sent.
                                stickerCharacterEntity.setSelected(false);
                                cache.stickerCharacterEntries.put(stickerCharacterEntity.getStickerCharacterId(), stickerCharacterEntity);
                            }
                        }
                    } catch (Exception ew) {
                        ew.printStackTrace();
                    }

                    try {
                        if (contentSuggestionAPIResponse.has("textStyles")) {
                            JSONArray arrTextStyles = contentSuggestionAPIResponse.getJSONArray("textStyles");
                            for (int j = 0; j < arrTextStyles.length(); ++j) {
                                JSONObject jsonObject = (JSONObject) arrTextStyles.get(j);
                                ApiTextStyle items = gson.fromJson(jsonObject.toString(), ApiTextStyle.class);
                                TextStyle entity = new TextStyle(items, mContext);
                                cache.textStyleEntries.put(entity.getId(), entity);
                            }
                        }
                    } catch (Exception ew) {
                        ew.printStackTrace();
                    }

                    try {
                        if (contentSuggestionAPIResponse.has("expressionsV2")) {
                            JSONArray arrExpressionsV2 = contentSuggestionAPIResponse.getJSONArray("expressionsV2");
                            for (int j = 0; j < arrExpressionsV2.length(); ++j) {
                                JSONObject jsonObject = (JSONObject) arrExpressionsV2.get(j);
                                ApiExpressionV2 items = gson.fromJson(jsonObject.toString(), ApiExpressionV2.class);
                                ExpressionV2 entity = new ExpressionV2(items);
                                cache.expressionEntries.put(entity.getExpressionId(), entity);
                            }
                        }
                    } catch (Exception ew) {
                        ew.printStackTrace();
                    }

                    try {
                        if (contentSuggestionAPIResponse.has("wigsV2")) {
                            JSONArray arrWigV2 = contentSuggestionAPIResponse.getJSONArray("wigsV2");
                            for (int j = 0; j < arrWigV2.length(); ++j) {
                                JSONObject jsonObject = (JSONObject) arrWigV2.get(j);
                                ApiWigV2 items = gson.fromJson(jsonObject.toString(), ApiWigV2.class);
                                WigV2Entity entity = new WigV2Entity(items);

                                // The wig's images field holds a JSON array of objects. Each "url"
                                // whose file is not yet on disk is queued for download at high
                                // priority, and objects without a url are skipped.
                                if (entity.getImages() != null && !entity.getImages().isEmpty()) {
                                    JSONArray arrImageUrl = new JSONArray(entity.getImages());
                                    for (int u = 0; u < arrImageUrl.length(); ++u) {
                                        JSONObject imageObject = (JSONObject) arrImageUrl.get(u);
                                        if (imageObject.has("url")) {
                                            String imageUrl = imageObject.getString("url");
                                            if (!FileUtils2.drawableExists(mContext, MediaSaver.getResourcePathFromUrl(mContext, imageUrl, "resources", "wigsV2"))) {
                                                ResourceDownloader.getInstance().downloadWig(imageUrl, mContext, "TEMP", Priority.HIGH);
                                            }
                                        }
                                    }
                                }
                                cache.wigEntries.put(entity.getId(), entity);
                            }
                        }
                    } catch (Exception ew) {
                        ew.printStackTrace();
                    }

                    try {
                        if (contentSuggestionAPIResponse.has("accessories")) {
                            JSONArray arrAccessories = contentSuggestionAPIResponse.getJSONArray("accessories");
                            for (int j = 0; j < arrAccessories.length(); ++j) {
                                JSONObject accessory = (JSONObject) arrAccessories.get(j);
                                ApiAccessory accessoryApi = gson.fromJson(accessory.toString(), ApiAccessory.class);
                                AccessoryEntity accessoryEntity = new AccessoryEntity(accessoryApi);
                                // Accessories are saved to the repository as well as cached,
                                // unlike the other kinds, which are only cached.
                                AccessoryRepository.save(accessoryEntity);

                                // Only the "front" image is checked and downloaded; an images
                                // object without "front" throws and ends the accessories loop.
                                String imageUrl = new JSONObject(accessoryApi.getAccessoryImages()).getString("front");
                                if (!FileUtils2.drawableExists(mContext, MediaSaver.getResourcePathFromUrl(mContext, imageUrl, "resources", "accessories"))) {
                                    ResourceDownloader.getInstance().downloadAccessory(imageUrl, mContext, "TEMP", Priority.HIGH);
                                }

                                cache.accessoryEntries.put(accessoryEntity.getId(), accessoryEntity);
                            }
                        }
                    } catch (Exception ew) {
                        ew.printStackTrace();
                    }

                } catch (Exception e) {
                    AppUtils.logException("TEMP", e);
                }

                return null;
            }
        });
    }

    /**
     * Expands one typed emoji into up to emojiCount bigmojis: its group members first, then
     * defaults, skipping anything already in the list. Example with count 3, group [a, b, c, d],
     * typed c and a already shown: the result is c, b, d.
     */
    private List<Pair<String, Object>> getBigmojiSuggestionForMappedEmojis(Set<Pair<String, Object>> mAllItems, String emoji, int emojiCount) {
        List<Pair<String, Object>> mEmojis = new ArrayList<>();

        Set<String> allEmojis = new LinkedHashSet<>();
        for (String key : BrireRa.emojiGroups.keySet()) {
            List<String> value = BrireRa.emojiGroups.get(key);
            if (value != null && value.contains(emoji)) {
                // Moves the emoji to the front of the shared group list itself. The change
                // persists, so later lookups, including the category check, see the reordered
                // group.
                value.remove(emoji);
                value.add(0, emoji);
                allEmojis.addAll(value);
            }
        }

        // An emoji in no group still gets its own bigmoji. If the total is still short of the
        // count, the defaults fill the gap, and the set drops any repeats.
        if (allEmojis.size() == 0) allEmojis.add(emoji);
        if (allEmojis.size() < emojiCount) allEmojis.addAll(mDefaultEmojiList);


        for (String bigEmoji : allEmojis) {
            if (StringUtils2.isNullOrEmpty(bigEmoji)) continue;
            boolean isAlreadySet = false;
            for (Pair<String, Object> d : mAllItems) {
                if (d.first != null && d.first.equals(bigEmoji)) {
                    isAlreadySet = true;
                    break;
                }
            }

            if (!isAlreadySet)
                mEmojis.add(Pair.create(bigEmoji, getBigmojiSuggestionForEmoji(bigEmoji)));
            // Stops once enough new items are made, so rendering is not spent on extras.
            if (mEmojis.size() >= emojiCount)
                break;
        }
        return mEmojis;
    }

    /**
     * Returns a File when the target app is WhatsApp or WhatsApp Business and a local webp, or a
     * resolved gif file, exists for the emoji. Otherwise it returns a bitmap centred on a
     * 512-pixel square, taken from the configured image file or, failing that, drawn from the
     * emoji itself.
     */
    private Object getBigmojiSuggestionForEmoji(String emoji) {
        Object object = null;
        String currentAppPackage = KeyboardSwitcher.getInstance().getCurrentPackageName();
        boolean isWhatApp = false;
        if (currentAppPackage != null && (currentAppPackage.equalsIgnoreCase("com.whatsapp") || currentAppPackage.equalsIgnoreCase("com.whatsapp.w4b")))
            isWhatApp = true;

        // check with local gif present for emoji or not
        boolean isGif = EmojiStickerConfig.getInstance().getGifUrls().containsKey(emoji);

        boolean isWebpEnabledFromServer = EmojiStickerConfig.getInstance().getWebpUrls().containsKey(emoji);

        if (isWhatApp && (isGif || isWebpEnabledFromServer)) {
            String webpPath = EmojiStickerConfig.getInstance().getWebpUrls().get(emoji);
            // The local webp wins over the gif. The gif URL is only used when the webp file is not
            // found.
            if (FileUtils2.drawableExists(BobbleApp.getInstance().getAppContext(), webpPath)) {
                return new File(webpPath);
            } else {
                //open gif from url
                String urlGif = EmojiStickerConfig.getInstance().getGifUrls().get(emoji);
                if (!StringUtils2.isNullOrEmpty(urlGif)) {
                    // The gif URL is mapped to a local path, and the file is used only if it
                    // already exists; nothing is downloaded here.
                    String path = BigMojiCreator.resolvePath(urlGif, null);
                    if (path != null && !path.isEmpty() && FileUtils2.drawableExists(BobbleApp.getInstance().getAppContext(), path)) {
                        return new File(path);
                    }
                }
            }
        }

        // if not gif or not link present for url then check with png url then show as bitmap
        if (EmojiStickerConfig.getInstance().getImageUrls().containsKey(emoji)) {
            String imageUrl = EmojiStickerConfig.getInstance().getImageUrls().get(emoji);

            // If the configured image file does not load, the emoji glyph is drawn instead, so an
            // entry with an image URL still gets a bitmap.
            Bitmap loadedBitmap = BitmapUtils.loadFileScaled(imageUrl, 4, MAX_EMOJI_SIZE, MAX_EMOJI_SIZE, MAX_PHASE);
            if (loadedBitmap != null) {
                object = BitmapUtils.centerBitmapOnSquare(loadedBitmap, MAX_BITMAP_SIZE, emoji, BobbleApp.getInstance().getAppContext());
            } else {
                Bitmap bmpEmoji = BitmapUtils.renderEmojiBitmap(emoji, 4, MAX_EMOJI_SIZE, MAX_EMOJI_SIZE, MAX_PHASE);
                object = BitmapUtils.centerBitmapOnSquare(bmpEmoji, MAX_BITMAP_SIZE, emoji, BobbleApp.getInstance().getAppContext());
            }
        } else {
            Bitmap bmpEmoji = BitmapUtils.renderEmojiBitmap(emoji, 4, MAX_EMOJI_SIZE, MAX_EMOJI_SIZE, MAX_PHASE);
            object = BitmapUtils.centerBitmapOnSquare(bmpEmoji, MAX_BITMAP_SIZE, emoji, BobbleApp.getInstance().getAppContext());
        }

        return object;
    }

    /**
     * Rebuilds the emoji queue from, in order of preference, the given set, the emojis found in
     * the text, or a default queue. Returns that queue, or EMPTY_LIST when the input is skipped.
     * When called from the emoji bar it also starts a rebuild of the shown list.
     */
    public List<String> setEmojiDataNew(int type, String wordUpto, boolean isDirectFromEmojiBar,
                                        LinkedHashSet<String> allListEmojis) {

        List<String> newlyExtractedEmojis = EmojiPersonalizationUtils.extractEmojisFromText(wordUpto);

        //check if obtained emojis matches with last input
        //if matches then return else make a change and show
        if (!isDirectFromEmojiBar && mLastInputEmojis.equals(newlyExtractedEmojis) && StringUtils2.isNotEmpty(newlyExtractedEmojis) && isShowingDefault) {
            return EMPTY_LIST;
        }

        mLastInputText = wordUpto;
        // Stored before the default branch runs, so the next call compares against this input and
        // the content request sends these emojis.
        mLastInputEmojis = newlyExtractedEmojis;


        LinkedHashSet<String> allEmojis;
        // A non-empty given set takes priority over the emojis extracted from the text.
        if (allListEmojis != null && allListEmojis.size() > 0) {
            allEmojis = allListEmojis;
        } else {
            allEmojis = new LinkedHashSet<>(mLastInputEmojis);
        }


        mEmojiType = type;
        emojiQueue.clear();
        LinkedHashSet<String> emojis = new LinkedHashSet<>();
        if (allEmojis.size() > 0) {
            emojis.addAll(allEmojis);
            emojiQueue.addAll(emojis);
            // Emojis from text are reversed, so the last typed one comes first. A given set keeps
            // its own order.
            if (allListEmojis == null || allListEmojis.size() == 0)
                Collections.reverse(emojiQueue);
            isShowingDefault = false;
        } else {
            isShowingDefault = true;
            // Configured positions put chosen emojis at fixed indexes. An emoji is removed before
            // being re-added, so it never appears twice. The catch keeps one bad entry, such as an
            // index past the current end, from stopping the rest.
            HashMap<String, Integer> positions = EmojiStickerConfig.getInstance().getEmojiPositions();
            if (positions != null && positions.size() > 0) {
                for (String emoji : positions.keySet()) {
                    if (emoji == null || positions.get(emoji) == null) continue;
                    try {
                        int pos = positions.get(emoji);
                        emojiQueue.remove(emoji);
                        if (!emoji.isEmpty() && Emoji.isValid(emoji, mEmojiType))
                            emojiQueue.add(pos, emoji);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Emojis from resources for this type are then added to the end.
            List<String> emojisFromResources = new ArrayList<>(EmojiPersonalizationUtils.getEmojis(mEmojiType));
            emojis.addAll(emojisFromResources);
            emojiQueue.addAll(emojis);

            // Tops the queue up to exactly MAX_EMOJIS from the configured list, adding only emojis
            // valid for the type and not yet present. A queue already at or above the cap is left
            // as is.
            if (emojiQueue.size() < MAX_EMOJIS) {
                for (String emoji : EmojiStickerConfig.getInstance().getEmojis()) {
                    if (emojiQueue.size() == MAX_EMOJIS)
                        break;
                    if (Emoji.isValid(emoji, mEmojiType) && !emojiQueue.contains(emoji))
                        emojiQueue.add(emoji);
                }
            }

            // The new default queue becomes the filler set that
            // getBigmojiSuggestionForMappedEmojis uses.
            mDefaultEmojiList.clear();
            mDefaultEmojiList.addAll(emojiQueue);
        }

        if (isDirectFromEmojiBar)
            handleEmojisAdditionFromEmojiBar(emojiQueue);
        return emojiQueue;
    }

    /**
     * Empties the queues, cancels pending work and drops the shared instance, so the next
     * getInstance starts fresh. Downloads already running still finish, and their results go to
     * this old instance's list.
     */
    public void clear() {
        emojiQueue.clear();
        mDefaultEmojiList.clear();
        emojiQueueForSuggestions.clear();
        disposable.clear();
        contentSuggestionDisposable.clear();
        mInstance = null;
    }
}
