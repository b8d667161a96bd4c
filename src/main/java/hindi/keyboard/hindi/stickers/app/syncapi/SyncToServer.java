/*
 * Pushes local data to the server: pending user characters with their face images, keyboard
 * preferences, and profile changes. Character upload works as a chain. Each call picks one
 * character still marked not_sent whose face has a thumbnail, and sends it as a multipart upload
 * when image files exist or as a form POST otherwise. On success, the callback stores the returned
 * server ids, marks face and character sent, and calls the method again for the next character.
 * When none remain and no faces are pending, it starts SyncFromServer's character fetch, so an
 * upload pass ends with a download. A static timestamp limits entry to once per 5 seconds, except
 * for the chain's own self-call.
 */
package hindi.keyboard.hindi.stickers.app.syncapi;

import hindi.keyboard.hindi.stickers.app.api.ApiEndPoint;
import android.content.Context;
import android.os.Build;
import android.os.Looper;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.AnalyticsListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.activities.S2HeadCreator;
import hindi.keyboard.hindi.stickers.app.database.Character;
import hindi.keyboard.hindi.stickers.app.database.CharacterDao;
import hindi.keyboard.hindi.stickers.app.database.Face;
import hindi.keyboard.hindi.stickers.app.database.UserProfile;
import hindi.keyboard.hindi.stickers.app.database.repository.CharacterRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.FaceRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.UserProfileRepository;
import hindi.keyboard.hindi.stickers.app.s.ExecutorSingleton;
import hindi.keyboard.hindi.stickers.app.listeners.ProfileImageUploadListener;
import hindi.keyboard.hindi.stickers.app.prefs.AppPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.prefs.DevicePrefs;
import hindi.keyboard.hindi.stickers.app.sync.ErrorResponseHandler;
import hindi.keyboard.hindi.stickers.app.sync.UserProfileApi;
import hindi.keyboard.hindi.stickers.app.util.AppStartupHelper;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.FileUtils2;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.util.PreferenceSyncHelper;
import hindi.keyboard.hindi.stickers.app.util.ProfileConstants;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.greenrobot.greendao.query.WhereCondition;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncToServer {

    /**
     * Log tag; it resolves to "SyncToServer".
     */
    public static final String TAG = SyncToServer.class.getSimpleName();

    /**
     * Set on each call that passes the throttle and zeroed by the success callback, so the next
     * link can start at once. It is separate from SyncFromServer's field of the same name.
     */
    public static long lastCharacterRequestedTime;

    /**
     * Uploads at most one pending character per call and returns without waiting; the remaining
     * characters follow through the success callback. Any exception thrown while querying, reading
     * files or building the request is logged, not rethrown.
     */
    public static void sendUserDataToServer(final Context context) {

        // Logs whether this call runs on the main thread, since the database queries and file
        // checks below run on the caller's thread.
        Logger.d(TAG, "sendUserDataToServer : " + (Looper.myLooper() == Looper.getMainLooper()));
        try {
            // Ignore repeated requests made within 5 seconds
            if (System.currentTimeMillis() - lastCharacterRequestedTime < 5000) {
                Logger.d(TAG, "sendUserDataToServer: returning ");
                return;
            }
            // The self-call after a successful upload clears this timestamp first, so the chain
            // is not stopped by the 5-second throttle.
            lastCharacterRequestedTime = System.currentTimeMillis();


            AppPreferences settings = BobbleApp.getInstance().getSettings();
            Map<String, String> userData = new HashMap<>();
            // A separate map with Object values, sent as multipart or body parameters; userData
            // goes into the query string instead.
            HashMap<String, Object> stringHashMap = new HashMap<>();
            userData.put("userId", String.valueOf(settings.syncUserId().get()));
            userData.put("deviceId", DevicePrefs.getInstance().getDeviceId());
            userData.put("appVersion", String.valueOf(settings.appVersion().get()));
            userData.put("deviceType", "android");

            // Selects characters in category 1 or 2 that are also not_sent. Deleted characters are
            // not filtered out; the success callback deals with them.
            List<Character> characters = CharacterRepository.getDao().queryBuilder().whereOr(CharacterDao.Properties.CharacterCategoryId.eq(1L)
                    , CharacterDao.Properties.CharacterCategoryId.eq(2L)
            ).where(CharacterDao.Properties.SyncStatus.eq("not_sent")).list();


            // Only characters whose face has a thumbnail can be uploaded
            Iterator<Character> iterator = characters.iterator();
            // Filters in memory with iterator.remove, which avoids the
            // ConcurrentModificationException that list.remove inside a for-each would raise.
            while (iterator.hasNext()) {
                Character pendingCharacter = iterator.next();
                Face pendingFace = FaceRepository.findById(pendingCharacter.getFaceId());
                // A missing face row, or a face without a thumbnail path, drops the character from
                // this pass only. It stays not_sent in the database and is checked again on the
                // next call.
                if (pendingFace == null || pendingFace.getThumbnailUrl() == null) {
                    iterator.remove();
                }
            }
            if (characters.size() == 0) {
                // With nothing left to upload, the download runs only if AppUtils reports no
                // unsent faces. Either way, the method returns without sending a request.
                if (AppUtils.hasNoNotSentFaces(context)) {
                    SyncFromServer.getUserCharactersFromServer(context);
                }
                return;
            }

            // Only the first remaining character is sent; the query sets no order, so which one
            // comes first is left to the database.
            final Character character = characters.get(0);

            // Looked up again for the chosen character; the filter above found it with a
            // thumbnail.
            final Face face = FaceRepository.findById(character.getFaceId());

            SyncFace syncFace = new SyncFace(face);
            SyncCharacter syncCharacter = new SyncCharacter(character);
            // When the face already has a server id, the character payload is pointed at that id
            // so it links to the face the server already holds.
            if (syncFace.getServerSyncId() != null) {
                syncCharacter.setCharacterFaceId(syncFace.getServerSyncId());
            }
            // Both objects are serialized with the app's shared Gson instance and sent as string
            // fields named face and character.
            String faceJson = BobbleApp.getInstance().getGson().toJson(syncFace);
            String characterJson = BobbleApp.getInstance().getGson().toJson(syncCharacter);
            stringHashMap.put("face", faceJson);
            stringHashMap.put("character", characterJson);
            stringHashMap.put("clientId", AppPrefs.getInstance().getAppClientId());


            String url = ApiEndPoint.STORE_USER_CHARACTER;
            // File parts keyed by form-field name. Whether it is empty decides below between a
            // multipart upload and a plain POST.
            HashMap<String, File> map = new HashMap();


            // Files and variants are attached only for a live character whose face is itself still
            // not_sent. A deleted character, or one whose face is already sent, leaves the map
            // empty and goes through the plain POST with the JSON fields only.
            if (!character.isDeleted() && face.getSyncStatus().equals("not_sent")) {
                Logger.d(TAG, "FACE_SYNC : Inside SyncStatus");
                // Each layer is attached only when its path is set and FileUtils2.drawableExists
                // confirms it; otherwise that part is simply left out.
                if (face.getThumbnailUrl() != null && FileUtils2.drawableExists(context, face.getThumbnailUrl())) {
                    map.put("faceImage", new File(face.getThumbnailUrl()));
                }
                // The original image goes only with a face the server has not recorded yet,
                // meaning it has no server id.
                if (face.getServerSyncId() == null && FileUtils2.drawableExists(context, face.getOriginalImage())) {
                    map.put("originalImage", new File(face.getOriginalImage()));
                }

                if (face.getFaceGroup() != null && FileUtils2.drawableExists(context, face.getFaceGroup())) {
                    map.put("editBobbleLayer", new File(face.getFaceGroup()));
                }

                if (face.getFaceStyle() != null && FileUtils2.drawableExists(context, face.getFaceStyle())) {
                    map.put("doddleLayer", new File(face.getFaceStyle()));
                }


                if (face.getFaceTag() != null && FileUtils2.drawableExists(context, face.getFaceTag())) {
                    map.put("combinedLayer", new File(face.getFaceTag()));
                }

                // A variant head is added when the default server head type is above
                // BASE_FACE_VARIANT_ID and this face has a cached head of that type. Its image is
                // sent as faceImage_<type>, for example faceImage_2 for type 2. Its skin colour,
                // feature points and deleted flag go into faceVariants, keyed by the type as a
                // string such as "2".
                if (S2HeadCreator.Companion.getDefaultServerHeadType() > Constants.BASE_FACE_VARIANT_ID && S2HeadCreator.Companion.hasCachedHead(face, S2HeadCreator.Companion.getDefaultServerHeadType())) {
                    JSONObject faceVariants = new JSONObject();
                    JSONObject faceVariant = new JSONObject();
                    map.put("faceImage_" + S2HeadCreator.Companion.getDefaultServerHeadType(), new File(face.getVariantImageUrls().get(S2HeadCreator.Companion.getDefaultServerHeadType())));
                    faceVariant.put("skinColor", face.getSkinColors().get(S2HeadCreator.Companion.getDefaultServerHeadType()));
                    try {
                        // A JSONException here drops only the feature points; the variant is still
                        // sent with its other values.
                        faceVariant.put("faceFeaturePoints", BobbleApp.getInstance().getGson().toJson(face.getFeaturePointsByVariant().get(S2HeadCreator.Companion.getDefaultServerHeadType())));
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                    faceVariant.put("isDeleted", character.isDeleted());
                    faceVariants.put(String.valueOf(S2HeadCreator.Companion.getDefaultServerHeadType()), faceVariant);
                    stringHashMap.put("faceVariants", faceVariants.toString());
                }
            }

            final ANRequest request;
            // Any file makes this a multipart upload, with the JSON strings as multipart
            // parameters; an empty map makes it a form-encoded POST. Both carry the bearer token
            // header and userData as query parameters.
            if (map.size() > 0) {
                request = AndroidNetworking.upload(url)
                        .addHeaders("Authorization", "Bearer " + settings.accessToken().get())
                        .addQueryParameter(userData)
                        .addMultipartParameter(stringHashMap)
                        .addMultipartFile(map)
                        .setTag("cloud_sync")
                        .build();
            } else {
                request = AndroidNetworking.post(url)
                        .addHeaders("Authorization", "Bearer " + settings.accessToken().get())
                        .addQueryParameter(userData)
                        .addBodyParameter(stringHashMap)
                        .setTag("cloud_sync")
                        .build();
            }
            if (request == null) {
                return;
            }

            final String finalUrl = url;
            request.setAnalyticsListener(new AnalyticsListener() {
                @Override
                public void onReceived(long timeTakenInMillis, long bytesSent, long bytesReceived, boolean isFromCache) {
                    Logger.d(TAG, "api_call_" + finalUrl + " timeTakenInMillis : " + timeTakenInMillis + " bytesSent : " + bytesSent + " bytesReceived : " + bytesReceived + " isFromCache : " + isFromCache);
                    EventTracker.getInstance().logEventAt("api_call", finalUrl, String.valueOf(timeTakenInMillis), bytesSent+"_"+bytesReceived+"_"+isFromCache, System.currentTimeMillis() / 1000, Constants.StepCount.THREE
                    );
                }
            })
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(final JSONObject response) {
                            // Response handling runs on the lightweight pool, since it writes
                            // several rows and then starts the next upload.
                            ExecutorSingleton.getInstance().getSupplier().getLightweightPool().submitTask(new Callable() {
                                @Override
                                public Object call() {
                                    Logger.d(TAG, "sendUserDataToServer  success : " + response.toString());

                                    try {
                                        // faceSyncServerId is required. If it is missing, getLong
                                        // throws, the outer catch logs it, and nothing is marked
                                        // sent, so the same character is picked again on a later
                                        // call.
                                        face.setServerSyncId(response.getLong("faceSyncServerId"));
                                        try {
                                            // Each returned URL is optional. A missing key throws
                                            // a JSONException that is ignored, and an empty string
                                            // leaves the stored URL as it was.
                                            if (StringUtils2.isNotEmpty(response.getString("originalImageUrl"))) {
                                                face.setOriginalImageUrl(response.getString("originalImageUrl"));
                                            }
                                        } catch (JSONException ignored) {
                                        }
                                        try {
                                            if (StringUtils2.isNotEmpty(response.getString("faceImageUrl"))) {
                                                face.setImageUrl(response.getString("faceImageUrl"));
                                            }
                                        } catch (JSONException ignored) {
                                        }
                                        try {
                                            if (StringUtils2.isNotEmpty(response.getString("editBobbleLayer"))) {
                                                face.setEditBobbleLayerUrl(response.getString("editBobbleLayer"));
                                            }
                                        } catch (JSONException ignored) {
                                        }
                                        try {
                                            if (StringUtils2.isNotEmpty(response.getString("doddleLayerUrl"))) {
                                                face.setDoddleLayerUrl(response.getString("doddleLayerUrl"));
                                            }
                                        } catch (JSONException ignored) {
                                        }
                                        try {
                                            if (StringUtils2.isNotEmpty(response.getString("combinedLayerUrl"))) {
                                                face.setCombinedLayerUrl(response.getString("combinedLayerUrl"));
                                            }
                                        } catch (JSONException ignored) {
                                        }

                                        // The face is saved as sent before characterSyncServerId
                                        // is read. If that key is missing, the face stays sent
                                        // while the character remains not_sent.
                                        face.setSyncStatus("sent");
                                        FaceRepository.save(face);


                                        character.setServerSyncId(response.getLong("characterSyncServerId"));
                                        character.setSyncStatus("sent");

                                        try {
                                            // For a deleted character, the face row is removed,
                                            // and the character is saved with its server id and
                                            // then deleted. Both local rows are gone only after a
                                            // successful upload.
                                            if (character.isDeleted()) {
                                                FaceRepository.deleteById(face.getLocalId());
                                                CharacterRepository.save(character);
                                                CharacterRepository.delete(character.getLocalId());
                                            } else {
                                                CharacterRepository.save(character);
                                            }
                                        } catch (Exception e) {
                                            // Database failures here are only logged; the chain
                                            // still goes on below.
                                            AppUtils.logException(TAG, e);
                                        }

                                        // Continue with the next pending character
                                        lastCharacterRequestedTime = 0;
                                        // The next call runs on this pool thread and queries the
                                        // database again, so it sees the rows just saved as sent.
                                        sendUserDataToServer(context);
                                        return null;
                                    } catch (JSONException e) {
                                        AppUtils.logException(TAG, e);
                                        return null;
                                    }

                                }
                            });
                        }

                        @Override
                        public void onError(ANError errorResponse) {
                            // A failure stops the chain. The timestamp is not cleared, so another
                            // call within 5 seconds is ignored, and the character stays not_sent
                            // for the next attempt.
                            AppUtils.logException(TAG, errorResponse);
                            ErrorResponseHandler.handleCommonError(errorResponse, "storeCharacters", context);
                        }
                    });
        } catch (Exception exception) {
            AppUtils.logException(TAG, exception);
        }

    }

    /**
     * Posts the keyboard settings, as serialized by AppStartupHelper.syncSettingsToCloud, together
     * with the character visibility choice. Success notifies PreferenceSyncHelper; a failure is
     * only logged. The method is not throttled and returns before the reply arrives.
     */
    public static void sendUserPreferenceToServer(final Context context) {

        Logger.d(TAG, "setuserKeyboardPreferences");

        AppPreferences settings = BobbleApp.getInstance().getSettings();


        Map<String, String> userData = new HashMap<>();
        userData.put("deviceId", DevicePrefs.getInstance().getDeviceId());
        userData.put("deviceType", "android");
        userData.put("appVersion", String.valueOf(settings.appVersion().get()));
        userData.put("sdkVersion", Build.VERSION.RELEASE);
        userData.put("access_token", settings.accessToken().get());
        userData.put("clientId", AppPrefs.getInstance().getAppClientId());

        String characterPrivacyPref = "private";
        // characterVisibilityPreference equal to 0 maps to "friends"; any other value is sent as "private".
        if (settings.characterVisibilityPreference().get() == 0) {
            characterPrivacyPref = "friends";
        }

        final String url = ApiEndPoint.PUT_USER_KEYBOARD_PREFERENCES;

        // Device values and access_token travel in the form body here, alongside
        // keyboardPreferences, rather than in the query string as in SyncFromServer's GET.
        AndroidNetworking.post(url)
                .addBodyParameter(userData)
                .addBodyParameter("keyboardPreferences", AppStartupHelper.syncSettingsToCloud(context))
                .addBodyParameter("characterVisibilityPreference", characterPrivacyPref)
                .setTag(TAG)
                .setPriority(Priority.MEDIUM)
                .build().setAnalyticsListener(new AnalyticsListener() {
            @Override
            public void onReceived(long timeTakenInMillis, long bytesSent, long bytesReceived, boolean isFromCache) {
                Logger.d(TAG, "api_call_" + url + " timeTakenInMillis : " + timeTakenInMillis + " bytesSent : " + bytesSent + " bytesReceived : " + bytesReceived + " isFromCache : " + isFromCache);
                EventTracker.getInstance().logEventAt("api_call", url, String.valueOf(timeTakenInMillis), bytesSent+"_"+bytesReceived+"_"+isFromCache, System.currentTimeMillis() / 1000, Constants.StepCount.THREE);

            }
        })
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        Logger.d(TAG, "setuserKeyboardPreferences : " + jsonObject.toString());
                        // Only the success path calls onPreferencesStored; onError does not.
                        PreferenceSyncHelper.onPreferencesStored();
                    }

                    @Override
                    public void onError(ANError errorResponse) {
                        ErrorResponseHandler.logErrorDetails(errorResponse, "setuserKeyboardPreferences");
                    }
                });

    }

    /**
     * Sends profile changes for the account stored in cloudAccountId and skips the default
     * profile. The create and image-update states are checked separately, so one call may send
     * both requests.
     */
    public static void sendUserProfileToServer(final Context context) {
        // If no profile is stored for that id, the method ends without sending anything.
        final UserProfile userProfile = UserProfileRepository.findById(BobbleApp.getInstance().getSettings().cloudAccountId().get());
        if (userProfile == null) {
            return;
        }
        if (userProfile.getId() != ProfileConstants.DEFAULT_PROFILE_ID) {
            // Statuses are stored as SendStatus ordinals, so reordering that enum would change
            // what the saved numbers mean. A profile whose create status matches NOT_SENT is sent
            // through updateUserProfile.
            if (userProfile.getCreateStatus() != null && userProfile.getCreateStatus() == Constants.SendStatus.NOT_SENT.ordinal()) {
                UserProfileApi.updateUserProfile(context, userProfile);
            }

            // The image upload needs both a NOT_SENT update status and a non-empty nickname.
            if (userProfile.getUpdateStatus() != null && userProfile.getUpdateStatus() == Constants.SendStatus.NOT_SENT.ordinal() && StringUtils2.isNotEmpty(userProfile.getNickname())) {
                UserProfileApi.updateProfileImage(context, userProfile.getNickname(), new ProfileImageUploadListener() {
                    @Override
                    public void onSetProfileImageSuccess(int finCode, String successMessage) {
                        // A finCode of -1 leaves the profile untouched, so its update status stays
                        // NOT_SENT and the next call sends it again.
                        if (finCode == -1) {
                            return;
                        }
                        // Otherwise finCode replaces the profile id, and successMessage, when it
                        // has a value, replaces the email. The profile is then saved with update
                        // status SENT.
                        userProfile.setId(finCode);
                        if (StringUtils2.hasValue(successMessage)) {
                            userProfile.setEmail(successMessage);
                        }
                        userProfile.setUpdateStatus(Constants.SendStatus.SENT.ordinal());
                        UserProfileRepository.save(userProfile);
                    }

                    @Override
                    public void onSetProfileImageError(ANError error) {
                    }
                });
            }
        }
    }

}
