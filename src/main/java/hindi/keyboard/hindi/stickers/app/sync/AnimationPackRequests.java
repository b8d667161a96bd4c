/*
 * Every public method builds a fresh parameter map with requestParams, sends it through
 * AndroidNetworking as a GET, form POST or multipart upload tagged with a name, and on answer
 * stores the data in prefs, database rows or files, posts it as an EventBus event, or hands it to
 * a downloader, applier or callback. Calls made through getJson or postJson pass failures to
 * ErrorResponseHandler.handleCommonError before their own onError; the others pick their own error
 * path. Registration and login store the access token every later requestParams adds, and three
 * fetches skip themselves until their interval since the last success has passed.
 */
package hindi.keyboard.hindi.stickers.app.sync;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.truecaller.android.sdk.TrueProfile;

import de.greenrobot.event.EventBus;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.analytics2.KeyedItems;
import hindi.keyboard.hindi.stickers.app.api.ApiEndPoint;
import hindi.keyboard.hindi.stickers.app.api.ApiStickerCategory;
import hindi.keyboard.hindi.stickers.app.api.BobbleAnimationPackData;
import hindi.keyboard.hindi.stickers.app.listeners.SyncCallback;
import hindi.keyboard.hindi.stickers.app.listeners.ThemeDownloadCallback;
import hindi.keyboard.hindi.stickers.app.database.AnimationPackRecord;
import hindi.keyboard.hindi.stickers.app.database.ConnectionCharacterSuggestion;
import hindi.keyboard.hindi.stickers.app.database.BobbleAnimation;
import hindi.keyboard.hindi.stickers.app.database.Character;
import hindi.keyboard.hindi.stickers.app.database.Face;
import hindi.keyboard.hindi.stickers.app.database.StickerCategoryEntity;
import hindi.keyboard.hindi.stickers.app.database.StickerDao;
import hindi.keyboard.hindi.stickers.app.database.StickerEntity;
import hindi.keyboard.hindi.stickers.app.database.repository.BobbleAnimationPackRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.BobbleAnimationRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.CharacterRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.ConnectionCharacterSuggestionRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.FaceRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.StickerRepository;
import hindi.keyboard.hindi.stickers.app.interfaces.SuggestionCallbacks;
import hindi.keyboard.hindi.stickers.app.listeners.BuggyLoadListener;
import hindi.keyboard.hindi.stickers.app.listeners.FeaturePointsCallback;
import hindi.keyboard.hindi.stickers.app.listeners.RecommendationCallback;
import hindi.keyboard.hindi.stickers.app.model.ApiBuggy;
import hindi.keyboard.hindi.stickers.app.model.AutoDownloadAnimationPack;
import hindi.keyboard.hindi.stickers.app.model.AutoDownloadStickerCategory;
import hindi.keyboard.hindi.stickers.app.model.ConnectionsResponse;
import hindi.keyboard.hindi.stickers.app.model.ContentSuggestionResponse;
import hindi.keyboard.hindi.stickers.app.model.GifTranslatedInfo;
import hindi.keyboard.hindi.stickers.app.model.NativeRecommendationAd;
import hindi.keyboard.hindi.stickers.app.model.StickerTranslatedInfo;
import hindi.keyboard.hindi.stickers.app.model.SyncCharacterResponse;
import hindi.keyboard.hindi.stickers.app.model.Theme;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.prefs.ServerFontsPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.ApiCallPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.SurveyPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.UiPrefs;
import hindi.keyboard.hindi.stickers.app.prompts.ThemePromptManager;
import hindi.keyboard.hindi.stickers.app.syncapi.SyncCharacter;
import hindi.keyboard.hindi.stickers.app.syncapi.SyncFace;
import hindi.keyboard.hindi.stickers.app.bls.CampaignManager;
import hindi.keyboard.hindi.stickers.app.bls.SurveyResponse;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.util.RequestParamsBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's calls to its backend: each builds its request from ApiEndPoint and the common request
 * parameters, and hands the answer to the parser or handler that stores or shows it. Answers arrive
 * on the main thread; failures go to ErrorResponseHandler or to the caller's error path.
 */
public class AnimationPackRequests {

    /**
     * Log tag for the failed register answer and the failed file save.
     */
    private static final String TAG = "AnimationPackRequests";

    /** Told whether a request the user started went through. */
    public interface ResultCallback {
        /**
         * onSuccess fires for any JSON answer, whatever it contains, and onFailure for any network
         * or parse error; sendFeedback accepts a null callback and then tells no one.
         */
        void onSuccess();

        void onFailure();
    }

    /**
     * Every member is static; the private constructor keeps the class from being instantiated.
     */
    private AnimationPackRequests() {
    }

    // ---------------------------------------------------------------- helpers

    private static HashMap<String, String> requestParams(Context context) {
        // A fresh map on each call, so a caller can add its own keys without touching other
        // requests. The common parameters go in first, then access_token only when a non-empty
        // token is stored, so before registration the key is absent rather than empty. A caller
        // key with the same name added later overwrites a common one.
        HashMap<String, String> params = new HashMap<>();
        RequestParamsBuilder.addRequestParams(context, params);
        AppPreferences settings = BobbleApp.getInstance().getSettings();
        String accessToken = settings.accessToken().get();
        if (accessToken != null && !accessToken.isEmpty()) {
            params.put("access_token", accessToken);
        }
        return params;
    }

    /**
     * Map entries become query parameters; the tag names the request inside AndroidNetworking,
     * which can cancel requests by tag, and the priority orders it in the library's queue.
     */
    private static ANRequest get(String url, Map<String, String> params, String tag, Priority priority) {
        return AndroidNetworking.get(url).addQueryParameter(params).setTag(tag).setPriority(priority).build();
    }

    /**
     * Same as get, but the entries are sent as form body parameters.
     */
    private static ANRequest post(String url, Map<String, String> params, String tag, Priority priority) {
        return AndroidNetworking.post(url).addBodyParameter(params).setTag(tag).setPriority(priority).build();
    }

    /** Answers with a JSON object; errors go to the common handler under the given API name. */
    private static void getJson(final Context context, String url, Map<String, String> params, final String apiName,
                                final JSONObjectRequestListener onAnswer) {
        get(url, params, apiName, Priority.MEDIUM).getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                onAnswer.onResponse(response);
            }

            @Override
            public void onError(ANError anError) {
                // The common handler runs first and then the caller's onError, so callers built on
                // Answer, whose onError is empty, still get the shared error handling; the API
                // name is both the request tag and the name the handler reports under.
                ErrorResponseHandler.handleCommonError(anError, apiName, context);
                onAnswer.onError(anError);
            }
        });
    }

    /**
     * POST twin of getJson, with the same order on failure: common handler, then the caller's
     * onError.
     */
    private static void postJson(final Context context, String url, Map<String, String> params, final String apiName,
                                 final JSONObjectRequestListener onAnswer) {
        post(url, params, apiName, Priority.MEDIUM).getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                onAnswer.onResponse(response);
            }

            @Override
            public void onError(ANError anError) {
                ErrorResponseHandler.handleCommonError(anError, apiName, context);
                onAnswer.onError(anError);
            }
        });
    }

    /** A listener for answers nobody waits on beyond storing them. */
    private abstract static class Answer implements JSONObjectRequestListener {
        /**
         * Empty: when used with getJson or postJson the failure has already reached the common
         * handler, so nothing more runs.
         */
        @Override
        public void onError(ANError anError) {
        }
    }

    /**
     * Turns an error or its absence into the listener's two outcomes: a null error means
     * onDownloadComplete, anything else onError. A null listener makes this a no-op, which lets
     * callers pass no listener at all.
     */
    private static void notifyDownload(DownloadListener listener, ANError error) {
        if (listener == null) {
            return;
        }
        if (error == null) listener.onDownloadComplete();
        else listener.onError(error);
    }

    // ---------------------------------------------------------------- user

    /**
     * Registers this device; the answer's user id and access token are stored and, when the config is asked for, the
     * answer goes to RemoteConfigApplier.applyUserSettings (its newUser is the splash's referral-link registration),
     * which fetches the config.
     */
    public static void registerUser(final Context context, final boolean newUser, String advertisingId, final boolean fetchConfig) {
        // The advertising id and the stored referrer are added only when present, so an absent
        // value sends no key at all rather than an empty one.
        HashMap<String, String> params = requestParams(context);
        if (advertisingId != null) {
            params.put("advertisingId", advertisingId);
        }
        String referrer = BobbleApp.getInstance().getSettings().getReferrerPref().get();
        if (referrer != null && !referrer.isEmpty()) {
            params.put("referrer", referrer);
        }
        postJson(context, ApiEndPoint.REGISTER, params, "register", new Answer() {
            @Override
            public void onResponse(JSONObject response) {
                AppPreferences settings = BobbleApp.getInstance().getSettings();
                try {
                    // A missing userId makes getString throw before the token and the registered
                    // flag are written, and the return skips the config step, so a bad answer
                    // leaves the device unregistered.
                    settings.getUserId().set(response.getString("userId"));
                    if (response.has("accessToken")) {
                        settings.accessToken().put(response.getString("accessToken"));
                    }
                    settings.userRegistered().put(true);
                } catch (JSONException e) {
                    Logger.log(TAG, "register answer without userId: " + response);
                    return;
                }
                // The config step runs only after the token is stored, so any request the applier
                // sends already carries access_token.
                if (fetchConfig) {
                    RemoteConfigApplier.applyUserSettings(context, settings, newUser, response);
                }
            }
        });
    }

    public static void registerUserInBackground(Context context, boolean isBackground, String advertisingId, boolean fetchConfig) {
        // Passes isBackground straight through as registerUser's newUser flag.
        registerUser(context, isBackground, advertisingId, fetchConfig);
    }

    /** Fetches the user's settings and applies them through RemoteConfigApplier. */
    public static void getUserConfig(final Context context, boolean isReferral, final boolean applyTheme) {
        // isReferral is sent as the text true or false; applyTheme only travels on to the applier
        // unchanged.
        HashMap<String, String> params = requestParams(context);
        params.put("isReferral", String.valueOf(isReferral));
        getJson(context, ApiEndPoint.USERS_CONFIG, params, "getConfig", new Answer() {
            @Override
            public void onResponse(JSONObject response) {
                RemoteConfigApplier.applyRemoteSettings(context, response, applyTheme);
            }
        });
    }

    public static void generateAccessToken(final Context context) {
        postJson(context, ApiEndPoint.GENERATE_ACCESS_TOKEN, requestParams(context), "generateAccessToken", new Answer() {
            @Override
            public void onResponse(JSONObject response) {
                // The token is replaced only when the answer has the key, so an answer without it
                // keeps the current token.
                if (response.has("accessToken")) {
                    BobbleApp.getInstance().getSettings().accessToken().put(response.optString("accessToken"));
                }
            }
        });
    }

    public static void storeGcmId(Context context) {
        HashMap<String, String> params = requestParams(context);
        // Sends the stored FCM token under the gcmId key; fcmTokenSynced is set only after the
        // server answers, so a failed call leaves the flag as it was and a later call can send
        // again.
        params.put("gcmId", BobbleApp.getInstance().getSettings().fcmToken().get());
        postJson(context, ApiEndPoint.STORE_GCM, params, "storeGCM", new Answer() {
            @Override
            public void onResponse(JSONObject response) {
                BobbleApp.getInstance().getSettings().fcmTokenSynced().put(true);
            }
        });
    }

    public static void sendHeartbeat(Context context) {
        // Only the request itself matters: the answer is ignored and a failure goes to the common
        // handler alone.
        postJson(context, ApiEndPoint.HEARTBEAT, requestParams(context), "heartbeat", new Answer() {
            @Override
            public void onResponse(JSONObject response) {
            }
        });
    }

    /** Sends the user's feedback; the callback, when given, hears whether it arrived. */
    public static void sendFeedback(final Context context, Map<String, String> feedback, final ResultCallback callback) {
        // Feedback keys are added after the common parameters, so a feedback key of the same name
        // overrides a common one. Unlike postJson, a failure is only logged by logErrorDetails,
        // without the common handler, and then reported to the callback.
        HashMap<String, String> params = requestParams(context);
        params.putAll(feedback);
        post(ApiEndPoint.FEEDBACK, params, "feedback", Priority.MEDIUM).getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                if (callback != null) callback.onSuccess();
            }

            @Override
            public void onError(ANError anError) {
                ErrorResponseHandler.logErrorDetails(anError, "feedback");
                if (callback != null) callback.onFailure();
            }
        });
    }

    /** A content request (e.g. a story request) goes the same way as feedback. */
    public static void sendRequest(Context context, Map<String, String> request, ResultCallback callback) {
        sendFeedback(context, request, callback);
    }

    // ---------------------------------------------------------------- login

    public static void generateVerificationCode(final Context context) {
        // The country code comes from settings and the number from the static
        // BobbleApp.phoneNumberToVerify, which has to be set before this call; IMMEDIATE priority
        // puts the request ahead of others waiting in the queue.
        HashMap<String, String> params = requestParams(context);
        final AppPreferences settings = BobbleApp.getInstance().getSettings();
        params.put("countryCode", String.valueOf(settings.userCountryCode().get()));
        params.put("phoneNumber", String.valueOf(BobbleApp.phoneNumberToVerify));
        post(ApiEndPoint.GENERATE_VERIFICATION_CODE, params, "generateVerificationCode", Priority.IMMEDIATE)
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Success is announced by posting a plain String on EventBus, so
                        // subscribers match on String events and compare the text; errors go only
                        // to handleGenerateCodeError, not the common handler.
                        EventBus.getDefault().post("successFromGenerateVerification");
                    }

                    @Override
                    public void onError(ANError anError) {
                        ErrorResponseHandler.handleGenerateCodeError(context, anError, settings);
                    }
                });
    }

    /** Checks the code the user typed; on success the answer's token signs the user in. */
    public static void verifyUser(Map<String, String> userInfo, final Context context) {
        // userInfo entries override common parameters of the same name; the settings are fetched
        // once before sending and handed to the error handler.
        HashMap<String, String> params = requestParams(context);
        params.putAll(userInfo);
        final AppPreferences settings = BobbleApp.getInstance().getSettings();
        post(ApiEndPoint.VERIFY_USER, params, "verifyUser", Priority.IMMEDIATE).getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                // storeLogin runs before the event is posted, so a subscriber reacting to
                // successFromCodeVerification already sees the new tokens and the logged-in flag.
                storeLogin(response);
                EventBus.getDefault().post("successFromCodeVerification");
            }

            @Override
            public void onError(ANError anError) {
                ErrorResponseHandler.handleVerifyCodeError(context, anError, settings);
            }
        });
    }

    public static void loginWithTrueCaller(String signature, String signatureAlgorithm, String payload, String phoneNumber,
                                           TrueProfile trueProfile) {
        // Uses the application context since the caller passes none; the signed payload with its
        // signature and algorithm, and a fixed type value, go to the server to check.
        Context context = BobbleApp.getInstance().getApplicationContext();
        HashMap<String, String> params = requestParams(context);
        params.put("type", "truecaller");
        params.put("signature", signature);
        params.put("signatureAlgorithm", signatureAlgorithm);
        params.put("payload", payload);
        params.put("phoneNumber", phoneNumber);
        post(ApiEndPoint.VERIFY_TRUE_CALLER_LOGIN, params, "trueCallerLogin", Priority.IMMEDIATE).getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                // On success this path stores the login and posts the same event as code
                // verification, so subscribers see one event whichever way the user signed in.
                storeLogin(response);
                EventBus.getDefault().post("successFromCodeVerification");
            }

            @Override
            public void onError(ANError anError) {
                ErrorResponseHandler.handleTrueCallerError(anError);
            }
        });
    }

    /**
     * Each of authToken, accessToken and userId is written only when the answer has it, keeping
     * the stored value otherwise; the logged-in flag is set in every case, even for an answer with
     * none of the keys.
     */
    private static void storeLogin(JSONObject response) {
        AppPreferences settings = BobbleApp.getInstance().getSettings();
        if (response.has("authToken")) {
            settings.getAuthToken().put(response.optString("authToken"));
        }
        if (response.has("accessToken")) {
            settings.accessToken().put(response.optString("accessToken"));
        }
        if (response.has("userId")) {
            settings.getUserId().set(response.optString("userId"));
        }
        settings.getUserLoggedInPref().put(true);
    }

    // ---------------------------------------------------------------- sticker packs

    /** One page of the sticker store (or of a search); the categories are published to the store. */
    public static void getNewStickerPacks(Context context, int pageIndex, boolean isAutoUpdate, boolean isSilent, String searchQuery) {
        // The page index is sent as given; searchString is added only for a non-empty query, so a
        // null or empty query asks for the plain store page.
        HashMap<String, String> params = requestParams(context);
        params.put("page", String.valueOf(pageIndex));
        if (searchQuery != null && !searchQuery.isEmpty()) {
            params.put("searchString", searchQuery);
        }
        getJson(context, ApiEndPoint.NEW_STICKER_PACKS, params, "getNewStickerPacks", new Answer() {
            @Override
            public void onResponse(JSONObject response) {
                // A missing stickerCategories array is published as an empty one, so listeners
                // always receive an array.
                JSONArray categories = response.optJSONArray("stickerCategories");
                RemoteConfigApplier.publishStickerCategories(categories != null ? categories : new JSONArray());
            }
        });
    }

    /** A single pack, by id: its category is posted on its own, for the pack details screen or the stickers tab that asked. */
    public static void fetchSingleStickerPack(Context context, long packId, boolean fromNotification) {
        HashMap<String, String> params = requestParams(context);
        params.put("stickerCategoryId", String.valueOf(packId));
        getJson(context, ApiEndPoint.SINGLE_STICKER_PACK, params, "makeSingleStickerCategoryApiCall", new Answer() {
            @Override
            public void onResponse(JSONObject response) {
                // Only the first category of the array is used, parsed into ApiStickerCategory;
                // with no array or no object at index 0 nothing is posted and a waiting screen
                // gets no event.
                JSONArray categories = response.optJSONArray("stickerCategories");
                JSONObject category = categories != null ? categories.optJSONObject(0) : null;
                if (category != null) {
                    EventBus.getDefault().post(BobbleApp.getInstance().getGson().fromJson(category.toString(), ApiStickerCategory.class));
                }
            }
        });
    }

    /**
     * Asks for the pack's download links, then hands them to StickerPackDownloader, which fetches
     * the archive and stores the pack in the database.
     */
    public static void downloadStickerPack(Context context, final int type, final long stickerCategoryId, int retryCount,
                                           final boolean isAutoUpdate, final boolean isForced,
                                           final AutoDownloadStickerCategory autoDownloadCategory, final boolean isSilent,
                                           final Priority priority, final DownloadListener listener) {
        // The category id fills the {categoryId} placeholder of the endpoint, and the tag carries
        // the id too: category 42 gives the tag stickerPack_42, so each pack's request has its own
        // name.
        String url = ApiEndPoint.STICKER_PACK_RESOURCE.replace("{categoryId}", String.valueOf(stickerCategoryId));
        get(url, requestParams(context), "stickerPack_" + stickerCategoryId, priority).getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                // Every download flag and the listener go on to StickerPackDownloader, which from
                // then on owns reporting to the listener; this method reports only a failure of
                // the links request itself.
                StickerPackDownloader.getInstance().requestStickerPackDownload(type, stickerCategoryId, response, isAutoUpdate,
                        autoDownloadCategory, listener, priority, isSilent, isForced);
            }

            @Override
            public void onError(ANError anError) {
                // This request does not go through getJson, so the failure is only logged before
                // the listener hears onError.
                ErrorResponseHandler.logErrorDetails(anError, "stickerPackDownload");
                notifyDownload(listener, anError);
            }
        });
    }

    public static void downloadStickerTranslations(final String language, String updatedAfter, boolean force,
                                                   List<StickerCategoryEntity> categories, final DownloadListener listener) {
        final Context context = BobbleApp.getInstance().getApplicationContext();
        HashMap<String, String> params = requestParams(context);
        params.put("language", language);
        params.put("updatedAfter", updatedAfter);
        // Ids are joined by commas with none trailing: categories 3, 7 and 9 give "3,7,9", and a
        // null or empty list sends an empty value.
        StringBuilder ids = new StringBuilder();
        if (categories != null) {
            for (StickerCategoryEntity category : categories) {
                if (ids.length() > 0) ids.append(',');
                ids.append(category.getStickerCategoryId());
            }
        }
        params.put("stickerCategoryIds", ids.toString());
        getJson(context, ApiEndPoint.GET_TRANSLATED_INFO, params, "stickerTranslations", new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                JSONArray stickers = response.optJSONArray("stickers");
                for (int i = 0; stickers != null && i < stickers.length(); i++) {
                    JSONObject translated = stickers.optJSONObject(i);
                    // Every local row with that server id is updated, since a query can return
                    // several; a sticker with no local row is skipped. A missing text key stores
                    // null.
                    List<StickerEntity> rows = StickerRepository.getDao().queryBuilder()
                            .where(StickerDao.Properties.serverIdColumn.eq(translated.optLong("stickerId"))).list();
                    for (StickerEntity row : rows) {
                        row.setTranslatedOtfText(translated.optString("stickerTranslatedOTFText", null));
                        StickerRepository.update(row);
                    }
                }
                // The status event and the listener fire only after all rows are written, so
                // subscribers read the updated texts.
                postStickerTranslation(language, "translatedInfoReceived");
                notifyDownload(listener, null);
            }

            @Override
            public void onError(ANError anError) {
                // getJson has already run the common handler; here the error status is posted for
                // the language and nothing is written.
                postStickerTranslation(language, "translatedInfoError");
                notifyDownload(listener, anError);
            }
        });
    }

    /**
     * The status is translatedInfoReceived or translatedInfoError; subscribers tell the outcomes
     * apart by this text and the language.
     */
    private static void postStickerTranslation(String language, String status) {
        StickerTranslatedInfo info = new StickerTranslatedInfo();
        info.language = language;
        info.status = status;
        EventBus.getDefault().post(info);
    }

    public static void fetchTrendingSearches(Context context) {
        getJson(context, ApiEndPoint.STORE_TRENDING_SEARCHES, requestParams(context), "trendingSearches", new Answer() {
            @Override
            public void onResponse(JSONObject response) {
                // optString turns each array entry into text; with no array the event carries an
                // empty list under the key trendingSearches.
                JSONArray searches = response.optJSONArray("trendingSearches");
                ArrayList<String> items = new ArrayList<>();
                for (int i = 0; searches != null && i < searches.length(); i++) {
                    items.add(searches.optString(i));
                }
                EventBus.getDefault().post(new KeyedItems("trendingSearches", items));
            }
        });
    }

    // ---------------------------------------------------------------- animation packs

    /** One page of the GIF pack store, published like the config's pack list. */
    public static void fetchAnimationPacks(Context context, int limit, int pageNumber, String pageToken) {
        // limit and page are sent as text; pageToken only when given, so a first page is asked for
        // without it.
        HashMap<String, String> params = requestParams(context);
        params.put("limit", String.valueOf(limit));
        params.put("page", String.valueOf(pageNumber));
        if (pageToken != null) params.put("pageToken", pageToken);
        getJson(context, ApiEndPoint.NEW_BOBBLE_ANIMATION_PACKS, params, "getBobbleAnimationPacks", new Answer() {
            @Override
            public void onResponse(JSONObject response) {
                RemoteConfigApplier.publishAnimationPacks(response);
            }
        });
    }

    public static void syncAnimationPacks(Context context, boolean isAutoUpdate, boolean isSilent) {
        HashMap<String, String> params = requestParams(context);
        // Sends the ids of every stored pack, comma-joined: packs 5 and 12 give "5,12", and with
        // no stored packs the value is empty. The answer takes the same publish path as the
        // store's pages.
        StringBuilder ids = new StringBuilder();
        for (AnimationPackRecord pack : BobbleAnimationPackRepository.loadAll()) {
            if (ids.length() > 0) ids.append(',');
            ids.append(pack.getPackId());
        }
        params.put("bobbleAnimationPackIds", ids.toString());
        getJson(context, ApiEndPoint.CHECK_FOR_UPDATE_ANIMATION_PACK, params, "animationPackUpdates", new Answer() {
            @Override
            public void onResponse(JSONObject response) {
                RemoteConfigApplier.publishAnimationPacks(response);
            }
        });
    }

    /**
     * Asks for the pack's contents and download links, then hands them to AnimationPackDownloader,
     * which fetches the archive and stores the pack.
     */
    public static void downloadAnimationPack(Context context, final long packId, int retryCount, final String updatedAt,
                                             final int packPriority, final String downloadType,
                                             AutoDownloadAnimationPack autoDownloadPack, boolean isSilent,
                                             final Priority priority, final DownloadListener listener) {
        // The pack id fills the {id} placeholder and names the request, for example
        // animationPack_12; downloadType goes both into the request and on to the downloader.
        String url = ApiEndPoint.BOBBLE_ANIMATION_PACK_RESOURCE.replace("{id}", String.valueOf(packId));
        HashMap<String, String> params = requestParams(context);
        params.put("downloadType", downloadType);
        get(url, params, "animationPack_" + packId, priority).getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                // The whole answer is parsed with the app's Gson into BobbleAnimationPackData
                // before the downloader gets it, with updatedAt, packPriority, the priority and
                // the listener, which the downloader then reports to.
                BobbleAnimationPackData data = BobbleApp.getInstance().getGson().fromJson(response.toString(), BobbleAnimationPackData.class);
                AnimationPackDownloader.getInstance().requestAnimationPackDownload(packId, updatedAt, packPriority, data, downloadType,
                        priority, listener);
            }

            @Override
            public void onError(ANError anError) {
                // Like the sticker pack links, this request skips getJson, so the failure is only
                // logged before the listener hears onError.
                ErrorResponseHandler.logErrorDetails(anError, "animationPackDownload");
                notifyDownload(listener, anError);
            }
        });
    }

    public static void downloadGifTranslations(final String language, String updatedAfter, boolean force,
                                               List<AnimationPackRecord> packs, final DownloadListener listener) {
        final Context context = BobbleApp.getInstance().getApplicationContext();
        HashMap<String, String> params = requestParams(context);
        params.put("language", language);
        params.put("updatedAfter", updatedAfter);
        // Ids are comma-joined the same way as the sticker translations; a null or empty list
        // sends an empty value.
        StringBuilder ids = new StringBuilder();
        if (packs != null) {
            for (AnimationPackRecord pack : packs) {
                if (ids.length() > 0) ids.append(',');
                ids.append(pack.getPackId());
            }
        }
        params.put("bobbleAnimationPackIds", ids.toString());
        getJson(context, ApiEndPoint.GET_GIF_TRANSLATED_INFO, params, "gifTranslations", new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                JSONArray animations = response.optJSONArray("bobbleAnimations");
                for (int i = 0; animations != null && i < animations.length(); i++) {
                    JSONObject translated = animations.optJSONObject(i);
                    // Unlike the sticker translations, one local row is looked up per id; an id
                    // with no local animation is skipped and a missing text key stores null.
                    BobbleAnimation row = BobbleAnimationRepository.findById(translated.optLong("bobbleAnimationId"));
                    if (row != null) {
                        row.setTranslatedOtfText(translated.optString("bobbleAnimationTranslatedOTFText", null));
                        BobbleAnimationRepository.save(row);
                    }
                }
                // Posted after every row is saved, then the listener is told; on failure the error
                // status goes out and nothing is saved.
                postGifTranslation(language, "translatedInfoReceived");
                notifyDownload(listener, null);
            }

            @Override
            public void onError(ANError anError) {
                postGifTranslation(language, "translatedInfoError");
                notifyDownload(listener, anError);
            }
        });
    }

    /**
     * Same event shape as the sticker translations, in its own GifTranslatedInfo type so
     * subscribers can tell the two apart.
     */
    private static void postGifTranslation(String language, String status) {
        GifTranslatedInfo info = new GifTranslatedInfo();
        info.language = language;
        info.status = status;
        EventBus.getDefault().post(info);
    }

    // ---------------------------------------------------------------- templates, themes, assets

    /** One page of story templates, stored by RemoteConfigApplier.applyResponse. */
    public static void getTemplates(final Context context, final String source, int pageNumber, String pagingCursor) {
        // pagingCursor is sent only when given; the source is appended to the tag and API name,
        // giving makeTemplatesApiCall followed by the source, so errors are reported per source.
        HashMap<String, String> params = requestParams(context);
        params.put("page", String.valueOf(pageNumber));
        if (pagingCursor != null) params.put("pagingCursor", pagingCursor);
        getJson(context, ApiEndPoint.TEMPLATES, params, "makeTemplatesApiCall " + source, new Answer() {
            @Override
            public void onResponse(JSONObject response) {
                // The page goes to the same applier as fetchSingleTemplate, but with id 0, no
                // listener and no download flag, so only the single fetch tells a listener.
                RemoteConfigApplier.applyResponse(context, response, source, 0, null, null, false);
            }
        });
    }

    public static void fetchSingleTemplate(final Context context, final long templateId, final boolean isDownloadComplete,
                                           final DownloadListener listener) {
        // On success the listener travels into applyResponse, which decides when it is told; on
        // failure it hears onError here, after getJson's common handler.
        HashMap<String, String> params = requestParams(context);
        params.put("templateId", String.valueOf(templateId));
        getJson(context, ApiEndPoint.SINGLE_TEMPLATE, params, "singleTemplate", new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                RemoteConfigApplier.applyResponse(context, response, "single_template", templateId, null, listener, isDownloadComplete);
            }

            @Override
            public void onError(ANError anError) {
                notifyDownload(listener, anError);
            }
        });
    }

    public static void fetchThemeDetails(Context context, long themeId, final ThemeDownloadCallback callback) {
        // The theme id is appended directly to the endpoint path, so id 15 gives
        // FETCH_THEME_DETAIL followed by 15; the callback is called on both paths, so it cannot be
        // null.
        getJson(context, ApiEndPoint.FETCH_THEME_DETAIL + themeId, requestParams(context), "themeDetails", new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                // ThemeResourceDownloader then fetches the theme's files and reports to the same
                // callback.
                Theme theme = BobbleApp.getInstance().getGson().fromJson(response.toString(), Theme.class);
                ThemeResourceDownloader.getInstance().downloadTheme(theme, callback);
            }

            @Override
            public void onError(ANError anError) {
                // The failure is reported with no theme, since none was parsed.
                callback.onThemeDownloadFailed(null, anError);
            }
        });
    }

    /** The resource URLs of stored stickers, templates and heads; RemoteConfigApplier.applyContentUpdates stores them. */
    public static void fetchAssetsUrls(final Context context) {
        // assetsUrlsFetched is set only after applyContentUpdates returns, so a failed request
        // leaves the flag as it was for a later try.
        getJson(context, ApiEndPoint.ASSETS_URL, requestParams(context), "assetsUrl", new Answer() {
            @Override
            public void onResponse(JSONObject response) {
                RemoteConfigApplier.applyContentUpdates(context, response);
                BobbleApp.getInstance().getSettings().assetsUrlsFetched().put(true);
            }
        });
    }

    /**
     * The keyboard's fonts (styled alphabets), once an interval (keyboardFontsAPIInterval, in
     * seconds); RemoteConfigApplier.applyFontUpdates stores them.
     */
    public static void getServerFonts(final Context context) {
        final ServerFontsPrefs fontsPrefs = ServerFontsPrefs.getInstance();
        // The interval is in seconds and is scaled to milliseconds before comparing with the time
        // since the last success. Example: interval 3600 and a success 30 minutes ago gives
        // 1,800,000 < 3,600,000 ms, so no request is sent. The time is stored only on success, so
        // a failure lets the next call try again.
        if (System.currentTimeMillis() - fontsPrefs.getLastApiCallTime() < fontsPrefs.getApiCallInterval() * 1000) {
            return;
        }
        getJson(context, ApiEndPoint.GET_SERVER_FONTS, requestParams(context), "keyboardFonts", new Answer() {
            @Override
            public void onResponse(JSONObject response) {
                RemoteConfigApplier.applyFontUpdates(response);
                fontsPrefs.setLastApiCallTime(System.currentTimeMillis());
                fontsPrefs.apply();
            }
        });
    }

    /**
     * The server's prompts over the keyboard's top bar, once an interval (contentUpdatePromptsAPIInterval,
     * in seconds); ThemePromptManager keeps them.
     */
    public static void getContentUpdatePrompts(final Context context) {
        final UiPrefs uiPrefs = UiPrefs.getInstance();
        // The same seconds-to-milliseconds throttle as the fonts, measured from the last answer's
        // time.
        if (System.currentTimeMillis() - uiPrefs.getContentUpdatePromptsLastResponseTime() < uiPrefs.getContentUpdatePromptsApiInterval() * 1000) {
            return;
        }
        getJson(context, ApiEndPoint.CONTENT_UPDATE_PROMPTS, requestParams(context), "contentUpdatePrompts", new Answer() {
            @Override
            public void onResponse(JSONObject response) {
                // The prompts array is passed as its JSON text; when the answer has no prompts
                // array, String.valueOf passes the word null.
                ThemePromptManager.updatePrompts(String.valueOf(response.optJSONArray("prompts")));
                uiPrefs.setContentUpdatePromptsLastResponseTime(System.currentTimeMillis());
                uiPrefs.apply();
            }
        });
    }

    /**
     * The in-keyboard surveys, once an interval (blsSurveysAPIRequestInterval, in seconds); the
     * survey prefs and CampaignManager keep them.
     */
    public static void getBlsSurveys(final Context context) {
        final ApiCallPrefs apiCallPrefs = ApiCallPrefs.getInstance();
        // The same throttle, keyed on the last stored call time, which is written only after the
        // surveys are saved and handed to CampaignManager.
        if (System.currentTimeMillis() - apiCallPrefs.getLastBlsCallTimestamp() < apiCallPrefs.getBlsApiRequestInterval() * 1000) {
            return;
        }
        getJson(context, ApiEndPoint.BLS_SURVEYS, requestParams(context), "blsSurveys", new Answer() {
            @Override
            public void onResponse(JSONObject response) {
                // The whole answer is kept as text in SurveyPrefs and also parsed into a
                // SurveyResponse for CampaignManager, so both hold the same data.
                final String surveys = response.toString();
                SurveyPrefs.getInstance().setSurveysList(surveys);
                SurveyPrefs.getInstance().apply();
                CampaignManager.getInstance().setResponse(BobbleApp.getInstance().getGson().fromJson(surveys, SurveyResponse.class));
                apiCallPrefs.setLastBlsCallTimestamp(System.currentTimeMillis());
                apiCallPrefs.apply();
            }
        });
    }

    public static void getIntentDefinitions(boolean force) {
        Context context = BobbleApp.getInstance().getApplicationContext();
        // Each success overwrites intent_definitions.json with the whole answer.
        getJson(context, ApiEndPoint.INTENT_DEFINITIONS, requestParams(context), "intentDefinitions", new Answer() {
            @Override
            public void onResponse(JSONObject response) {
                saveAnswer("intent_definitions.json", response);
            }
        });
    }

    public static void getIntentSettings(boolean force) {
        Context context = BobbleApp.getInstance().getApplicationContext();
        // Each success overwrites intent_settings.json with the whole answer.
        getJson(context, ApiEndPoint.INTENT_SETTINGS, requestParams(context), "intentSettings", new Answer() {
            @Override
            public void onResponse(JSONObject response) {
                saveAnswer("intent_settings.json", response);
            }
        });
    }

    /** Keeps an answer as a file in the app's files folder, where the keyboard's intent matcher loads its rules from. */
    private static void saveAnswer(String fileName, JSONObject response) {
        // FileOutputStream truncates an existing file, so the file holds only the latest answer,
        // written as UTF-8 bytes of its JSON text; try-with-resources closes the stream on every
        // path and an IOException is only logged.
        File file = new File(BobbleApp.getInstance().getApplicationContext().getFilesDir(), fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(response.toString().getBytes("UTF-8"));
        } catch (IOException e) {
            Logger.log(TAG, "cannot save " + fileName + ": " + e.getMessage());
        }
    }

    // ---------------------------------------------------------------- languages

    public static void fetchLanguageLayouts(long languageId) {
        // Asks the layout suggestions endpoint for one language by id; the list of layout ids goes
        // to CloudSyncHelper.
        Context context = BobbleApp.getInstance().getApplicationContext();
        HashMap<String, String> params = requestParams(context);
        params.put("languageId", String.valueOf(languageId));
        getJson(context, ApiEndPoint.ONBOARDING_LAYOUT_SUGGESTIONS, params, "languageLayouts", new Answer() {
            @Override
            public void onResponse(JSONObject response) {
                CloudSyncHelper.loadLanguageLayouts(layoutIds(response));
            }
        });
    }

    /**
     * optLong gives 0 for an entry that is not a number, and a missing layoutIds array gives an
     * empty list.
     */
    private static List<Long> layoutIds(JSONObject response) {
        List<Long> ids = new ArrayList<>();
        JSONArray layouts = response.optJSONArray("layoutIds");
        for (int i = 0; layouts != null && i < layouts.length(); i++) {
            ids.add(layouts.optLong(i));
        }
        return ids;
    }

    public static void refreshLanguageLayouts() {
        // Same endpoint, tag and handling as fetchLanguageLayouts, sent without a languageId
        // parameter.
        Context context = BobbleApp.getInstance().getApplicationContext();
        getJson(context, ApiEndPoint.ONBOARDING_LAYOUT_SUGGESTIONS, requestParams(context), "languageLayouts", new Answer() {
            @Override
            public void onResponse(JSONObject response) {
                CloudSyncHelper.loadLanguageLayouts(layoutIds(response));
            }
        });
    }

    // ---------------------------------------------------------------- suggestions

    /** Suggestions for the typed text; the answer goes to the suggestion drawer as a ContentSuggestionResponse event. */
    public static void getContentSuggestions(Context context, String gender, String searchText, String contentTypes,
                                             final SuggestionCallbacks callbacks) {
        // The answer is read as raw text and forwarded unparsed; uid is the arrival time in
        // milliseconds, which differs between successive answers.
        HashMap<String, String> params = requestParams(context);
        params.put("gender", gender);
        params.put("searchString", searchText);
        params.put("contentTypes", contentTypes);
        get(ApiEndPoint.GET_CONTENT_SUGGESTION, params, "contentSuggestions", Priority.IMMEDIATE).getAsString(
                new com.androidnetworking.interfaces.StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        ContentSuggestionResponse event = new ContentSuggestionResponse();
                        event.response = response;
                        event.uid = System.currentTimeMillis();
                        EventBus.getDefault().post(event);
                    }

                    @Override
                    public void onError(ANError anError) {
                        // HTTP 404 counts as no results and any other failure, including no
                        // connection, as a connection error; these errors skip
                        // ErrorResponseHandler.
                        if (anError.getErrorCode() == 404) callbacks.onResultNotFound();
                        else callbacks.onConnectionError();
                    }
                });
    }

    /**
     * Same endpoint, tag and answer event as getContentSuggestions, but asked by pack and sticker
     * ids; failures are only logged and no caller is told.
     */
    public static void getContentSuggestionsByIds(Context context, String gender, String packId, String stickerIds, String keyword) {
        HashMap<String, String> params = requestParams(context);
        params.put("gender", gender);
        params.put("stickerCategoryId", packId);
        params.put("stickerIds", stickerIds);
        params.put("searchString", keyword);
        get(ApiEndPoint.GET_CONTENT_SUGGESTION, params, "contentSuggestions", Priority.IMMEDIATE).getAsString(
                new com.androidnetworking.interfaces.StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        ContentSuggestionResponse event = new ContentSuggestionResponse();
                        event.response = response;
                        event.uid = System.currentTimeMillis();
                        EventBus.getDefault().post(event);
                    }

                    @Override
                    public void onError(ANError anError) {
                        ErrorResponseHandler.logErrorDetails(anError, "contentSuggestionsByIds");
                    }
                });
    }

    /**
     * An empty or missing content array means onLoadEmpty; otherwise each entry is parsed with
     * Gson into ApiBuggy and the list goes to onLoaded. Failures go straight to onLoadFailed
     * without the common handler.
     */
    public static void getBuggySuggestions(Context context, String keyword, final BuggyLoadListener listener, int retryCount, String source) {
        HashMap<String, String> params = requestParams(context);
        params.put("searchString", keyword);
        params.put("source", source);
        get(ApiEndPoint.GET_BUGGY_SUGGESTION, params, "buggySuggestions", Priority.IMMEDIATE).getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                JSONArray contents = response.optJSONArray("bobbleBuggyContents");
                List<ApiBuggy> buggies = new ArrayList<>();
                if (contents != null) {
                    for (int i = 0; i < contents.length(); i++) {
                        buggies.add(BobbleApp.getInstance().getGson().fromJson(contents.optJSONObject(i).toString(), ApiBuggy.class));
                    }
                }
                if (buggies.isEmpty()) listener.onLoadEmpty();
                else listener.onLoaded(buggies);
            }

            @Override
            public void onError(ANError anError) {
                listener.onLoadFailed();
            }
        });
    }

    public static void fetchInContentRecommendations(String placementLocation, String type, Context context, String characterName,
                                                     long stickerId, long gifId, final RecommendationCallback callback,
                                                     boolean isInApp, String eventId, boolean isPreview) {
        // Every value is sent as text; only the first recommendation reaches the callback, and
        // only when the array is non-empty, so an empty answer or a failure tells the callback
        // nothing.
        HashMap<String, String> params = requestParams(context);
        params.put("placementLocation", placementLocation);
        params.put("placementType", type);
        params.put("characterName", characterName);
        params.put("stickerId", String.valueOf(stickerId));
        params.put("gifId", String.valueOf(gifId));
        params.put("isInApp", String.valueOf(isInApp));
        params.put("eventId", eventId);
        getJson(context, ApiEndPoint.NATIVE_ADS_URL, params, "inContentRecommendations", new Answer() {
            @Override
            public void onResponse(JSONObject response) {
                JSONArray recommendations = response.optJSONArray("recommendations");
                if (recommendations != null && recommendations.length() > 0) {
                    callback.onRecommendationReceived(BobbleApp.getInstance().getGson().fromJson(
                            recommendations.optJSONObject(0).toString(), NativeRecommendationAd.class));
                }
            }
        });
    }

    // ---------------------------------------------------------------- heads and connections

    public static void syncHeadToServer(Context context, Character character) {
        // Uses head type 7, an empty share image URL and no callback.
        syncHeadToServer(context, character, 7L, "", null);
    }

    /**
     * Uploads a head as the cloud sync does (its face and character records with their server ids
     * and state, and the head's picture), so a deletion reaches the server and a share carries the
     * picture; the answer tells its server ids and share URL, which the head and its face keep.
     */
    public static void syncHeadToServer(Context context, final Character character, long headType, String shareImageUrl, final SyncCallback callback) {
        HashMap<String, String> params = requestParams(context);
        // The face is looked up by the character's face id and has to exist, since its server id
        // is read at once.
        final Face face = FaceRepository.findById(character.getFaceId());
        SyncCharacter syncCharacter = new SyncCharacter(character);
        // The face's server id is copied into the character record before both are turned into
        // JSON and sent as multipart text fields.
        syncCharacter.setCharacterFaceId(face.getServerSyncId());
        params.put("character", BobbleApp.getInstance().getGson().toJson(syncCharacter));
        params.put("face", BobbleApp.getInstance().getGson().toJson(new SyncFace(face)));
        params.put("bobbleType", String.valueOf(headType));
        params.put("shareImageUrl", shareImageUrl);
        ANRequest.MultiPartBuilder upload = AndroidNetworking.upload(ApiEndPoint.STORE_USER_CHARACTER)
                .addMultipartParameter(params).setTag("syncHead").setPriority(Priority.HIGH);
        // A deletion sends no picture: the delete removes the face's files meanwhile.
        if (!character.isDeleted() && face.getThumbnailUrl() != null && new File(face.getThumbnailUrl()).exists()) {
            // Besides deletions, a thumbnail path that is unset or points at no file on disk also
            // sends no picture.
            upload.addMultipartFile("faceImage", new File(face.getThumbnailUrl()));
        }
        upload.build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                // Both server ids are saved before the callback runs, so a caller reading the head
                // in onSuccess sees them; the face and character objects passed in are changed in
                // place.
                SyncCharacterResponse answer = BobbleApp.getInstance().getGson().fromJson(response.toString(), SyncCharacterResponse.class);
                face.setServerSyncId(answer.getFace().getServerSyncId());
                FaceRepository.save(face);
                character.setServerSyncId(answer.getCharacter().getServerSyncId());
                character.setShareUrl(answer.getCharacter().getShareUrl());
                CharacterRepository.save(character);
                if (callback != null) {
                    callback.onSuccess(answer);
                }
            }

            @Override
            public void onError(ANError anError) {
                // The failure is only logged; the local records keep their old server ids.
                ErrorResponseHandler.logErrorDetails(anError, "storeCharacters");
                if (callback != null) callback.onError(anError);
            }
        });
    }

    /** Shares a synced head (by its server id) with the user's connections in the given context. */
    public static void shareHeadToConnection(Context context, String tag, long shareId, String shareContext, long characterCategoryId,
                                             String shareImageUrl, final DownloadListener listener) {
        // The caller's tag names the request, and the head goes by its server id, so it has to
        // have been synced first.
        HashMap<String, String> params = requestParams(context);
        params.put("characterId", String.valueOf(shareId));
        params.put("context", shareContext);
        params.put("characterCategoryId", String.valueOf(characterCategoryId));
        params.put("shareImageUrl", shareImageUrl);
        post(ApiEndPoint.SHARE_HEAD_TO_CONNECTION, params, tag, Priority.HIGH).getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                // Both outcomes reach only the listener; the answer body is not read.
                notifyDownload(listener, null);
            }

            @Override
            public void onError(ANError anError) {
                notifyDownload(listener, anError);
            }
        });
    }

    /**
     * The answer is ignored; a failure goes to the common handler alone.
     */
    public static void sendDownloadNotification(String serverSyncId) {
        Context context = BobbleApp.getInstance().getApplicationContext();
        HashMap<String, String> params = requestParams(context);
        params.put("characterId", serverSyncId);
        postJson(context, ApiEndPoint.SEND_CHARACTER_DOWNLOAD_NOTIFICATION, params, "sendCharacterDownloadNotification", new Answer() {
            @Override
            public void onResponse(JSONObject response) {
            }
        });
    }

    /**
     * The user's connections (request tagged with the given tag); the answer is kept for the heads tab's empty view
     * (prefs.connectionsResponse()) and goes to the waiting screen as a ConnectionsResponse event.
     */
    public static void fetchConnections(final Context context, String tag, String source, int limit) {
        // limit is sent only when positive; 0 or less sends no limit key.
        HashMap<String, String> params = requestParams(context);
        params.put("source", source);
        if (limit > 0) params.put("limit", String.valueOf(limit));
        get(ApiEndPoint.GET_CONNECTIONS, params, tag, Priority.HIGH).getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                // The raw answer text is stored under connections_response before the event is
                // posted, so a subscriber reading the prefs finds it. Errors are reported under
                // getConnections whatever tag the caller chose.
                BobbleApp.getInstance().getSettings().getPreferences().edit().putString("connections_response", response.toString()).apply();
                EventBus.getDefault().post(BobbleApp.getInstance().getGson().fromJson(response.toString(), ConnectionsResponse.class));
            }

            @Override
            public void onError(ANError anError) {
                ErrorResponseHandler.handleCommonError(anError, "getConnections", context);
            }
        });
    }

    /** One connection's head, stored by BobbleConnectionResponseParseUtil. */
    public static void fetchConnectionCharacter(final Context context, final long characterId, final String source, String name,
                                                final String type, final DownloadListener listener) {
        // The parser receives the character id and type and reports to the listener itself; on
        // failure the listener hears onError after the common handler.
        HashMap<String, String> params = requestParams(context);
        params.put("characterId", String.valueOf(characterId));
        params.put("source", source);
        getJson(context, ApiEndPoint.GET_CONNECTION_CHARACTER, params, "getConnectionCharacter", new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                BobbleConnectionResponseParseUtil.processConnectionResponse(response, context, "connectionCharacters", characterId, type, listener);
            }

            @Override
            public void onError(ANError anError) {
                notifyDownload(listener, anError);
            }
        });
    }

    /** All heads the user's connections shared, stored by BobbleConnectionResponseParseUtil. */
    public static void fetchConnectionCharacters(final DownloadListener listener) {
        final Context context = BobbleApp.getInstance().getApplicationContext();
        getJson(context, ApiEndPoint.GET_CONNECTION_CHARACTER, requestParams(context), "getConnectionCharacters", new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                // Sent with id -1 and an empty type, where the single fetch passes a real id and
                // type.
                BobbleConnectionResponseParseUtil.processConnectionResponse(response, context, "connectionCharacters", -1, "", listener);
            }

            @Override
            public void onError(ANError anError) {
                notifyDownload(listener, anError);
            }
        });
    }

    /** Heads of the user's connections suggested to add; stored as suggestion records for the heads screen. */
    public static void fetchConnectionCharacterSuggestions(final DownloadListener listener) {
        final Context context = BobbleApp.getInstance().getApplicationContext();
        getJson(context, ApiEndPoint.GET_CONNECTION_CHARACTER_SUGGESTIONS, requestParams(context), "getConnectionCharacterSuggestions",
                new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Each suggestion is parsed and saved or updated in turn, and the listener
                        // hears completion only after all are stored; an answer without the array
                        // still counts as complete.
                        JSONArray suggestions = response.optJSONArray("connectionCharacterSuggestions");
                        for (int i = 0; suggestions != null && i < suggestions.length(); i++) {
                            ConnectionCharacterSuggestionRepository.saveOrUpdate(
                                    BobbleApp.getInstance().getGson().fromJson(suggestions.optJSONObject(i).toString(), ConnectionCharacterSuggestion.class));
                        }
                        notifyDownload(listener, null);
                    }

                    @Override
                    public void onError(ANError anError) {
                        notifyDownload(listener, anError);
                    }
                });
    }

    public static void fetchInviteFriendSuggestions(final DownloadListener listener) {
        // Errors skip the common handler and go to InviteSuggestionsHandler, which reports to the
        // listener on both paths.
        Context context = BobbleApp.getInstance().getApplicationContext();
        get(ApiEndPoint.GET_INVITE_FRIEND_SUGGESTIONS, requestParams(context), "inviteFriendSuggestions", Priority.MEDIUM)
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        InviteSuggestionsHandler.processInviteSuggestions(response, listener);
                    }

                    @Override
                    public void onError(ANError anError) {
                        InviteSuggestionsHandler.handleInviteSuggestionsError(anError, listener);
                    }
                });
    }

    // ---------------------------------------------------------------- face

    /** Sends a photo for its facial points; the answer's points and face box go to the callback. */
    public static void requestFacePoints(Activity activity, Bitmap bitmap, boolean isFrontCamera, final FeaturePointsCallback callback) {
        // The photo is written as JPEG at quality 90 to one fixed cache file, face_points.jpg,
        // which each call overwrites; if writing fails the callback hears at once and nothing is
        // sent.
        File image = new File(activity.getCacheDir(), "face_points.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            callback.onFeaturePointsFailed(new ANError(e));
            return;
        }
        // The multipart body holds the common parameters, the camera side as true or false, and
        // the JPEG as the image part.
        AndroidNetworking.upload(ApiEndPoint.GET_FACIAL_POINTS)
                .addMultipartParameter(requestParams(activity))
                .addMultipartParameter("isFrontCamera", String.valueOf(isFrontCamera))
                .addMultipartFile("image", image)
                .setTag("facePoints").setPriority(Priority.IMMEDIATE)
                .build().getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // getJSONArray and getInt throw on a missing key or non-number, so any
                            // bad point or box turns the whole answer into onFeaturePointsFailed
                            // and the callback never gets a partial list. Example: box left 10,
                            // top 20, right 110, bottom 140 gives a 100 by 120 Rect.
                            JSONArray points = response.getJSONArray("featurePoints");
                            List<Point> featurePoints = new ArrayList<>();
                            for (int i = 0; i < points.length(); i++) {
                                JSONObject point = points.getJSONObject(i);
                                featurePoints.add(new Point(point.getInt("x"), point.getInt("y")));
                            }
                            JSONObject box = response.getJSONObject("boundingBox");
                            callback.onFeaturePointsDetected(featurePoints,
                                    new Rect(box.getInt("left"), box.getInt("top"), box.getInt("right"), box.getInt("bottom")));
                        } catch (JSONException e) {
                            callback.onFeaturePointsFailed(new ANError(e));
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Network errors reach the callback directly, without the common handler.
                        callback.onFeaturePointsFailed(anError);
                    }
                });
    }
}
