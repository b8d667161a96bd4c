/*
 * Applies user data from a connection or sync response to the local database, then fetches the
 * images it needs. Both public entry points run on the lightweight pool from ExecutorSingleton.
 * They handle the optional userFace, userCharacter and characterCategory JSON sections in that
 * order, because a character is linked to its face by looking up the face saved just before it.
 * processUserData downloads the main face image through AndroidNetworking and reports progress to
 * a ProgressBar, while processConnectionResponse hands its downloads to ResourceDownloader. Rows
 * are merged with existing rows found by server sync id, and payloads kept in AppPreferences are
 * repointed to the character's local id.
 */
package hindi.keyboard.hindi.stickers.app.sync;

import android.content.Context;
import android.widget.ProgressBar;

import bolts.Task;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.AnalyticsListener;
import com.androidnetworking.interfaces.DownloadListener;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.analytics.HeadManager;
import hindi.keyboard.hindi.stickers.app.connection.ConnectionPopupManager;
import hindi.keyboard.hindi.stickers.app.connection.HeadSharingHandler;
import hindi.keyboard.hindi.stickers.app.seeding.DataSeeder;
import hindi.keyboard.hindi.stickers.app.database.ConnectionCharacterSuggestion;
import hindi.keyboard.hindi.stickers.app.database.Character;
import hindi.keyboard.hindi.stickers.app.database.CharacterCategoryRecord;
import hindi.keyboard.hindi.stickers.app.database.repository.CharacterCategoryRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.CharacterRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.ConnectionCharacterSuggestionRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.FaceRepository;
import hindi.keyboard.hindi.stickers.app.s.ExecutorSingleton;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.services.DownloadCallback;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.FileUtils2;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.util.ResourcePaths;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.api.ApiCharacterCategory;
import hindi.keyboard.hindi.stickers.app.database.CharacterDao;
import hindi.keyboard.hindi.stickers.app.database.Face;
import hindi.keyboard.hindi.stickers.app.database.FaceDao;
import hindi.keyboard.hindi.stickers.app.model.BobbleConnectionPayload;
import hindi.keyboard.hindi.stickers.app.model.BobbleHeadSharingPayload;
import hindi.keyboard.hindi.stickers.app.syncapi.SyncCharacter;
import hindi.keyboard.hindi.stickers.app.syncapi.SyncFace;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * Holds only static helpers and no fields; shared state lives in the repositories and in
 * AppPreferences, both reached through BobbleApp.
 */
public class BobbleConnectionResponseParseUtil {
    /**
     * ProgressBar is a view, so setProgress is posted to the main executor instead of running on
     * the pool thread that reports progress; this method returns before the bar actually changes.
     */
    private static void updateProgress(ProgressBar progressBar, int progress) {
        ExecutorSingleton.getInstance().getSupplier().getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(progress);
            }
        });
    }

    /**
     * Parses and stores the three optional sections on a background thread. The bar moves to 40,
     * 60 and 90 after each step, whether or not that section was present. The callback is reached
     * only through downloadFaceImage, so it runs only when saveCharacterOnly returned a character.
     * With no userCharacter section, no stored face, or a caught parse failure, neither onSuccess
     * nor onError is called. onSuccess receives the Character built here, not a reloaded copy.
     */
    public static void processUserData(JSONObject userData, Context context,
                                       ProgressBar progressBar, final DownloadCallback callback) {
        ExecutorSingleton.getInstance().getSupplier().getLightweightPool().submit(new Callable() {
            @Override
            public Object call() {

                BobbleApp.getInstance().getGson();
                Character character = null;
                // The face must be stored first: saveCharacterOnly finds the face by its server
                // sync id and returns null when no face is found.
                if (userData.has("userFace")) {
                    saveUserFace(context, userData);
                }
                updateProgress(progressBar, 40);
                if (userData.has("userCharacter")) {
                    character = saveCharacterOnly(context, userData);
                }
                updateProgress(progressBar, 60);
                if (userData.has("characterCategory")) {
                    saveCharacterCategory(context, userData);
                }
                updateProgress(progressBar, 90);
                if (character != null) {
                    final Character savedCharacter = character;
                    // Progress stops at 90; completion is signalled only through the callback,
                    // once the image is stored or found not to need downloading.
                    downloadFaceImage(context, character, new DownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            if (callback != null)
                                callback.onSuccess(savedCharacter);
                        }

                        @Override
                        public void onError(ANError anError) {
                            if (callback != null)
                                callback.onError(anError);
                        }
                    });
                }
                // The Future from submit is not kept, so results reach the caller only through the
                // callback.
                return null;
            }
        });
    }


    /**
     * Works like processUserData but without progress. The character goes through
     * saveUserCharacter, which also records payloadCharacterId and repoints the payload of the
     * given type. Images are fetched and the callback notified only when source is
     * "connectionCharacters" and a character came back; for any other source the callback is never
     * called. A null source throws inside the task, because equals is called on it.
     */
    public static void processConnectionResponse(JSONObject userData, Context context, String source,
                                                 long payloadCharacterId, String type, DownloadListener callback) {
        ExecutorSingleton.getInstance().getSupplier().getLightweightPool().submit(new Callable() {
            @Override
            public Object call() {

                Character character = null;
                if (userData.has("userFace")) {
                    saveUserFace(context, userData);
                }
                if (userData.has("userCharacter")) {
                    // type is passed as saveUserCharacter's source argument and chooses which
                    // payload list gets updated.
                    character = saveUserCharacter(context, userData, payloadCharacterId, type);
                }
                if (userData.has("characterCategory")) {
                    saveCharacterCategory(context, userData);
                }
                if (source.equals("connectionCharacters") && character != null) {
                    // getFaceId holds the face's local id when saveUserCharacter found the face;
                    // if no face matched, it still holds the value parsed from the payload.
                    Face updatedFace = FaceRepository.findById(character.getFaceId());
                    if (updatedFace != null) {
                        // A modified face with an image URL is downloaded by ResourceDownloader
                        // with the callback, so the callback then waits on that download;
                        // otherwise the result is decided at once from the character's local id.
                        if (updatedFace.isImageModified() && updatedFace.getImageUrl() != null) {
                            ResourceDownloader.getInstance().downloadSyncedCharacterImage(updatedFace.getImageUrl(),
                                    context, "BobbleConnectionResponseParseUtil", character,
                                    updatedFace, Priority.HIGH, false, callback);
                        } else {
                            // A local id of -1 is reported as error "inValidCharacterId", and the
                            // stored referral payload is passed to
                            // HeadSharingHandler.removeReferralAndContinue; downloadFaceImage has
                            // the same branch twice.
                            if (character.getLocalId() != -1) {
                                if (callback != null)
                                    callback.onDownloadComplete();
                            } else {
                                if (callback != null)
                                    callback.onError(new ANError("inValidCharacterId"));
                                HeadSharingHandler.getInstance().removeReferralAndContinue(
                                        BobbleApp.getInstance().getPreferences().referralPayload(), 0,
                                        BobbleApp.getInstance().getPreferences());
                            }
                        }
                        // Layer downloads start alongside the main image and have no listener. An
                        // entry is skipped when variantImageUrls already holds its key, and every
                        // entry is fetched when variantImageUrls is null. For example, face image
                        // keys 1 and 2 with variant keys {2} download only layer 1.
                        if (updatedFace.getFaceImageUrls() != null) {
                            for (Map.Entry<Long, String> entry : updatedFace.getFaceImageUrls().entrySet()) {
                                if (updatedFace.getVariantImageUrls() == null || !updatedFace.getVariantImageUrls().containsKey(entry.getKey()))
                                    ResourceDownloader.getInstance().downloadFaceLayer(entry.getValue(),
                                            context, "BobbleConnectionResponseParseUtil", character,
                                            updatedFace, Priority.HIGH, true, null, entry.getKey());
                            }
                        }
                        // Each derived image is requested only while its related local field is
                        // still null and the source URL exists. For example, combinedLayer is
                        // fetched from the extracted face URL only while combinedLayerUrl is null.
                        if (updatedFace.getFaceGroup() == null && updatedFace.getEditBobbleLayerUrl() != null)
                            ResourceDownloader.getInstance().downloadFaceExtraImage(updatedFace.getEditBobbleLayerUrl(), context, updatedFace, "editBobbleLayer");
                        if (updatedFace.getCombinedLayerUrl() == null && updatedFace.getExtractedFaceImageUrl() != null)
                            ResourceDownloader.getInstance().downloadFaceExtraImage(updatedFace.getExtractedFaceImageUrl(), context, updatedFace, "combinedLayer");
                        if (updatedFace.getFaceStyle() == null && updatedFace.getDoddleLayerUrl() != null)
                            ResourceDownloader.getInstance().downloadFaceExtraImage(updatedFace.getDoddleLayerUrl(), context, updatedFace, "doddleLayer");
                    }
                }
                return null;
            }
        });
    }

    /**
     * Turns the userFace section into a Face through Gson and SyncFace, then inserts it or
     * overwrites the row with the same server sync id. Any exception, including bad JSON, is
     * logged and the face is left unsaved, so the caller still goes on to the next section.
     */
    private static void saveUserFace(Context context, JSONObject userData) {
        try {
            JSONObject userFaceJSON = userData.getJSONObject("userFace");
            SyncFace userFace = BobbleApp.getInstance().getGson().fromJson(
                    userFaceJSON.toString(), SyncFace.class);
            Face face = new Face(userFace);
            // Faces are matched by server sync id; only the first match is updated if several exist.
            List<Face> lstFaces = FaceRepository.getDao().queryBuilder()
                    .where(FaceDao.Properties.ServerSyncId.eq(face.getServerSyncId()
                    )).list();
            if (lstFaces.size() == 0) {
                // A face not seen before is saved exactly as parsed.
                FaceRepository.save(face);
            } else {
                Face oldFace = lstFaces.get(0);
                // Carries over the old row's local id and creation time, so the saved face keeps
                // the identity of the row it replaces.
                face.setLocalId(oldFace.getLocalId());
                face.setCreatedAt(oldFace.getCreatedAt());
                // The old local assets are reused when the stored image URL equals the incoming
                // one and FileUtils2.drawableExists still reports the old thumbnail. In that case
                // every local path, layer URL and the old row's isImageModified flag are kept. If
                // the URL changed or the thumbnail is gone, these fields come from the payload
                // alone.
                if (oldFace.getImageUrl() != null && oldFace.getThumbnailUrl() != null && FileUtils2.drawableExists(context, oldFace.getThumbnailUrl())
                        && oldFace.getImageUrl().equals(face.getImageUrl())) {
                    face.setThumbnailUrl(oldFace.getThumbnailUrl());
                    face.setFaceStyle(oldFace.getFaceStyle());
                    face.setCombinedLayerUrl(oldFace.getCombinedLayerUrl());
                    face.setFaceGroup(oldFace.getFaceGroup());
                    face.setExtraLayerPath(oldFace.getExtraLayerPath());
                    face.setOverlayLayerPath(oldFace.getOverlayLayerPath());
                    face.setImageUrl(oldFace.getImageUrl());
                    face.setDoddleLayerUrl(oldFace.getDoddleLayerUrl());
                    face.setExtractedFaceImageUrl(oldFace.getExtractedFaceImageUrl());
                    face.setEditBobbleLayerUrl(oldFace.getEditBobbleLayerUrl());
                    face.setExtraLayerUrl(oldFace.getExtraLayerUrl());
                    face.setOverlayLayerUrl(oldFace.getOverlayLayerUrl());
                    // Because downloads are gated on isImageModified, keeping the old flag means a
                    // payload that marks the image modified does not start a new download while
                    // the file is present under the same URL.
                    face.setImageModified(oldFace.isImageModified());
                    // to avoid null overwriting
                    if (oldFace.getLayerPaths() != null)
                        face.setLayerPaths(oldFace.getLayerPaths());
                    if (oldFace.getVariantImageUrls() != null)
                        face.setVariantImageUrls(oldFace.getVariantImageUrls());
                    if (oldFace.getLayerUrls() != null)
                        face.setLayerUrls(oldFace.getLayerUrls());
                    if (oldFace.getFaceFeatures() != null)
                        face.setFaceFeatures(oldFace.getFaceFeatures());
                    if (oldFace.getExpressionPaths() != null)
                        face.setExpressionPaths(oldFace.getExpressionPaths());
                    if (oldFace.getFaceMetadata() != null)
                        face.setFaceMetadata(oldFace.getFaceMetadata());
                }
                FaceRepository.save(face);
            }
        } catch (Exception e) {
            AppUtils.logException("BobbleConnectionResponseParseUtil", e);
        }
    }

    /**
     * Downloads the main image of the character's face when the face is marked modified and has a
     * URL, storing it at the directory and file name given by ResourcePaths; otherwise it reports
     * the result at once. Either way, the missing derived images are requested straight after,
     * without waiting for the main download. When no face has the character's face id, nothing
     * happens and the callback is not called.
     */
    private static void downloadFaceImage(final Context context, final Character character, final DownloadListener callback) {
        Face updatedFace = FaceRepository.findById(character.getFaceId());
        if (updatedFace != null) {
            if (updatedFace.isImageModified() && updatedFace.getImageUrl() != null) {
                final Face face = updatedFace;
                final String imageUrl = updatedFace.getImageUrl();
                // Index 0 is used as the download directory and index 1 as the file name; the two
                // joined with File.separator become the stored path.
                final String[] resourcePaths = ResourcePaths.getResourcePaths(context, updatedFace);
                AndroidNetworking.download(imageUrl, resourcePaths[0], resourcePaths[1])
                        .setTag("BobbleConnectionResponseParseUtil").
                        setPriority(Priority.IMMEDIATE)
                        .build().setAnalyticsListener(new AnalyticsListener() {
                    @Override
                    public void onReceived(long timeTakenInMillis, long bytesSent, long bytesReceived, boolean isFromCache) {
                        Logger.log("BobbleConnectionResponseParseUtil", "api_call_download_cloud_sync_bobble" +
                                ""  + " timeTakenInMillis : " + timeTakenInMillis + " bytesSent : " + bytesSent + " bytesReceived : "
                                + bytesReceived + " isFromCache : " + isFromCache);
                        EventTracker.getInstance().logEventAt("api_call", "download_cloud_sync_bobble", String.valueOf(timeTakenInMillis), bytesSent + "_" + bytesReceived + "_" + isFromCache,
                                System.currentTimeMillis() / 1000L, Constants.StepCount.THREE);
                    }
                }).startDownload(new DownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        // The database and preference writes run in a Task.callInBackground task
                        // instead of on the listener's thread, and the callback is then called
                        // from that background task.
                        Task.callInBackground(new Callable<Object>() {
                            @Override
                            public Object call() {
                                // Storing the downloaded path as the thumbnail and clearing the
                                // modified flag makes later calls skip this download for the face.
                                face.setThumbnailUrl(resourcePaths[0] + File.separator + resourcePaths[1]);
                                face.setImageModified(false);
                                FaceRepository.save(face);
                                character.setLocalImagePath(resourcePaths[0] + File.separator + resourcePaths[1]);
                                AppPreferences appPreferences = BobbleApp.getInstance().getPreferences();
                                long currentHead = appPreferences.currentCharacterId().get();
                                // use the new head as current head while the default mascot is set,
                                // with its type (category 1 is "personal", any other "FRIENDS")
                                if (currentHead == DataSeeder.defaultMascotId) {
                                    appPreferences.currentCharacterId().put(character.getLocalId());
                                    appPreferences.currentCharacterType().put(character.getCharacterCategoryId() == 1 ? "personal" : "FRIENDS");
                                }
                                // The first and second character keys fill in order. With both
                                // empty, the new key goes into the first. With first "a" and
                                // second empty, key "b" goes into the second and
                                // HeadManager.setHead is called with the current id and type,
                                // while a repeat of "a" changes nothing. Once both are set, they
                                // are not changed here.
                                String prevId = appPreferences.firstCharacterKey().get();
                                if (prevId.isEmpty()) {
                                    appPreferences.firstCharacterKey().put(character.getCharacterKey());
                                } else if (appPreferences.secondCharacterKey().get().isEmpty() &&
                                        (!prevId.equals(character.getCharacterKey()))) {
                                    appPreferences.secondCharacterKey().put(character.getCharacterKey());
                                    HeadManager.getInstance().setHead(appPreferences.currentCharacterId().get(),
                                            appPreferences.currentCharacterType().get(), "");
                                }
                                // The created head count grows by one for each completed download,
                                // whatever the key checks above decided.
                                appPreferences.createdHeadCount().put(appPreferences.createdHeadCount().get() + 1);

                                // The callback result is chosen only after the preference updates,
                                // so listeners run after the preferences are written.
                                if (character.getLocalId() != -1) {
                                    if (callback != null)
                                        callback.onDownloadComplete();
                                } else {
                                    if (callback != null)
                                        callback.onError(new ANError("inValidCharacterId"));
                                    HeadSharingHandler.getInstance().removeReferralAndContinue(
                                            BobbleApp.getInstance().getPreferences().referralPayload(), 0,
                                            BobbleApp.getInstance().getPreferences());
                                }
                                return null;
                            }
                        });
                    }

                    // A failed download is logged through ErrorResponseHandler and the same
                    // ANError is forwarded; the face stays marked modified, so a later call will
                    // try again.
                    @Override
                    public void onError(ANError anError) {
                        ErrorResponseHandler.logErrorDetails(anError,
                                "requestImageForSyncedFace");
                        if (callback != null)
                            callback.onError(anError);
                    }
                });
            } else {
                if (character.getLocalId() != -1) {
                    if (callback != null)
                        callback.onDownloadComplete();
                } else {
                    if (callback != null)
                        callback.onError(new ANError("inValidCharacterId"));
                    HeadSharingHandler.getInstance().removeReferralAndContinue(
                            BobbleApp.getInstance().getPreferences().referralPayload(), 0,
                            BobbleApp.getInstance().getPreferences());
                }
            }
            // These are the same three derived-image checks as in processConnectionResponse, run
            // right after the main download is started rather than after it finishes.
            if (updatedFace.getFaceGroup() == null && updatedFace.getEditBobbleLayerUrl() != null)
                ResourceDownloader.getInstance().downloadFaceExtraImage(
                        updatedFace.getEditBobbleLayerUrl(), context, updatedFace, "editBobbleLayer");
            if (updatedFace.getCombinedLayerUrl() == null && updatedFace.getExtractedFaceImageUrl() != null)
                ResourceDownloader.getInstance().downloadFaceExtraImage(
                        updatedFace.getExtractedFaceImageUrl(), context, updatedFace, "combinedLayer");
            if (updatedFace.getFaceStyle() == null && updatedFace.getDoddleLayerUrl() != null)
                ResourceDownloader.getInstance().downloadFaceExtraImage(
                        updatedFace.getDoddleLayerUrl(), context, updatedFace, "doddleLayer");
        }
    }

    /**
     * Builds a Character from the userCharacter section, links it to the local face found by the
     * character's server face id, and inserts, updates or deletes the local row with the same
     * server sync id. Unlike saveCharacterOnly, it returns the parsed character unsaved when no
     * face is stored. It also fills the image URL from the connection suggestion, keeps the old
     * label, and repoints the matching payload. It returns null only when an exception is caught;
     * a deleted character is still returned after its row is removed.
     */
    private static Character saveUserCharacter(Context context, JSONObject userData,
                                               long payloadCharacterId, String source) {
        try {
            JSONObject userCharacterJSON = userData.getJSONObject("userCharacter");
            SyncCharacter userCharacter = BobbleApp.getInstance().getGson().fromJson(userCharacterJSON.toString(),
                    SyncCharacter.class);
            Character character = new Character(userCharacter);

            Face savedFace;
            // Until setFaceId below, getFaceId holds the face's server sync id, which is why the
            // lookup goes by ServerSyncId.
            List<Face> lstSavedFaces = FaceRepository.getDao().queryBuilder().where(FaceDao.Properties.ServerSyncId.eq(character.getFaceId())).list();
            if (lstSavedFaces.size() == 0) {
                // face doesn't exist, the character is returned unsaved
                return character;
            } else {
                savedFace = lstSavedFaces.get(0);
            }
            List<Character> lstSavedCharacter = CharacterRepository.getDao().queryBuilder()
                    .where(CharacterDao.Properties.ServerSyncId.eq(character.getServerSyncId())).list();
            // From here on, the face id is the face's local id, which is what
            // FaceRepository.findById is given later.
            character.setFaceId(savedFace.getLocalId());
            if (lstSavedCharacter.size() == 0) {
                // A character marked deleted that is not stored locally is neither saved nor
                // removed, only returned.
                if (!character.isDeleted()) {
                    if (StringUtils2.isEmpty(character.getCharacterName())) {
                        character.setCharacterName("");
                    }
                    // A new character keeps the payload id it came from. A suggestion record with
                    // that id and a non-empty thumbnail supplies the image URL, replacing any URL
                    // from the payload.
                    character.setPayloadCharacterId(payloadCharacterId);
                    ConnectionCharacterSuggestion connectionCharacterRecord =
                            ConnectionCharacterSuggestionRepository.findById(payloadCharacterId);
                    if (connectionCharacterRecord != null && StringUtils2.isNotEmpty(connectionCharacterRecord.getThumbnail()))
                        character.setImageUrl(connectionCharacterRecord.getThumbnail());
                    character.setUpdatedAt(new Date());
                    CharacterRepository.save(character);
                    // The row is read back by server sync id, so the payload update works with the
                    // character as stored, including its local id.
                    lstSavedCharacter = CharacterRepository.getDao().queryBuilder().where(CharacterDao.Properties.ServerSyncId.eq(character.getServerSyncId())).list();
                    if (lstSavedCharacter.size() > 0) {
                        // source is compared ignoring case; any value other than these two leaves
                        // both payload lists untouched.
                        if (source.equalsIgnoreCase("bobble_connection")) {
                            updateConnectionPayloadId(lstSavedCharacter.get(0), payloadCharacterId);
                        } else if (source.equalsIgnoreCase("bobble_connection_head_sharing")) {
                            updateHeadSharingPayloadId(lstSavedCharacter.get(0), payloadCharacterId);
                        }
                    }
                }
            } else {
                // character already saved locally
                if (!character.isDeleted()) {
                    // An empty incoming name falls back to the stored name and then to an empty
                    // string, so an empty name in the payload does not erase the stored one.
                    if (StringUtils2.isEmpty(character.getCharacterName())) {
                        if (StringUtils2.isEmpty(lstSavedCharacter.get(0).getCharacterName())) {
                            character.setCharacterName("");
                        } else {
                            character.setCharacterName(lstSavedCharacter.get(0).getCharacterName());
                        }
                    }
                    character.setLocalId(lstSavedCharacter.get(0).getLocalId()); // with old character id
                    character.setUpdatedAt(new Date());
                    // The image URL and label also fall back to the stored values when the
                    // payload's are empty; every other field comes from the payload as is.
                    if (StringUtils2.isEmpty(character.getImageUrl())
                            && StringUtils2.isNotEmpty(lstSavedCharacter.get(0).getImageUrl())) {
                        character.setImageUrl(lstSavedCharacter.get(0).getImageUrl());
                    }
                    if (StringUtils2.isEmpty(character.getLabel())
                            && StringUtils2.isNotEmpty(lstSavedCharacter.get(0).getLabel())) {
                        character.setLabel(lstSavedCharacter.get(0).getLabel());
                    }
                    CharacterRepository.save(character);
                    if (lstSavedCharacter.size() > 0) {
                        if (source.equalsIgnoreCase("bobble_connection")) {
                            updateConnectionPayloadId(lstSavedCharacter.get(0), payloadCharacterId);
                        } else if (source.equalsIgnoreCase("bobble_connection_head_sharing")) {
                            updateHeadSharingPayloadId(lstSavedCharacter.get(0), payloadCharacterId);
                        }
                    }
                } else {
                    // deleted character
                    AppUtils.deleteCharacter(lstSavedCharacter.get(0).getLocalId(), context);
                }
            }
            return character;
        } catch (Exception e) {
            AppUtils.logException("BobbleConnectionResponseParseUtil", e);
        }
        return null;
    }

    /**
     * A reduced form of saveUserCharacter used by processUserData: no payload id, no suggestion
     * thumbnail, no image URL or label fallback, and no payload lists. It returns null when the
     * face is not stored locally or an exception is caught, and processUserData then skips the
     * image download and its callback.
     */
    private static Character saveCharacterOnly(Context context, JSONObject userData) {
        try {
            JSONObject userCharacterJSON = userData.getJSONObject("userCharacter");
            SyncCharacter userCharacter = BobbleApp.getInstance().getGson().fromJson(userCharacterJSON.toString(),
                    SyncCharacter.class);
            Character character = new Character(userCharacter);
            Face savedFace;
            List<Face> lstSavedFaces = FaceRepository.getDao().queryBuilder().where(FaceDao.Properties.ServerSyncId.eq(character.getFaceId())).list();
            if (lstSavedFaces.size() == 0) {
                // face doesn't exist
                return null;
            } else {
                savedFace = lstSavedFaces.get(0);
            }
            List<Character> lstSavedCharacter = CharacterRepository.getDao().queryBuilder()
                    .where(CharacterDao.Properties.ServerSyncId.eq(character.getServerSyncId())).list();
            character.setFaceId(savedFace.getLocalId());
            if (lstSavedCharacter.size() == 0) {
                if (!character.isDeleted()) {
                    if (StringUtils2.isEmpty(character.getCharacterName())) {
                        character.setCharacterName("");
                    }
                    character.setUpdatedAt(new Date());
                    CharacterRepository.save(character);
                    lstSavedCharacter = CharacterRepository.getDao().queryBuilder().where(CharacterDao.Properties.ServerSyncId.eq(character.getServerSyncId())).list();
                }
            } else {
                // character already saved locally
                if (!character.isDeleted()) {
                    if (StringUtils2.isEmpty(character.getCharacterName())) {
                        if (StringUtils2.isEmpty(lstSavedCharacter.get(0).getCharacterName())) {
                            character.setCharacterName("");
                        } else {
                            character.setCharacterName(lstSavedCharacter.get(0).getCharacterName());
                        }
                    }
                    character.setLocalId(lstSavedCharacter.get(0).getLocalId()); // with old character id
                    character.setUpdatedAt(new Date());
                    CharacterRepository.save(character);
                } else {
                    // deleted character
                    AppUtils.deleteCharacter(lstSavedCharacter.get(0).getLocalId(), context);
                }
            }
            return character;
        } catch (Exception e) {
            AppUtils.logException("BobbleConnectionResponseParseUtil", e);
        }
        return null;
    }

    /**
     * Stores the characterCategory section as a CharacterCategoryRecord whose type is always set
     * to 2. Status "modify" saves it as not deleted, "delete" saves it marked deleted, and any
     * other status saves nothing. A null status throws and is logged like a parse error.
     */
    private static void saveCharacterCategory(Context context, JSONObject userData) {
        try {
            JSONObject userFaceJSON = userData.getJSONObject( "characterCategory");
            ApiCharacterCategory characterCategory = BobbleApp.getInstance().getGson().fromJson(
                    userFaceJSON.toString(), ApiCharacterCategory.class);

            CharacterCategoryRecord categoryRecord = new CharacterCategoryRecord(characterCategory, context);
            categoryRecord.setType(2L);
            if (characterCategory.getCharacterCategoryStatus().equals("modify")) {
                categoryRecord.setDeleted(false);
                // A known category keeps its old status and image flag, and the payload can only
                // raise that flag, never clear it; a new category always starts marked
                // image-modified. For example, an old flag of true with payload false stays true,
                // while old false with payload true becomes true.
                CharacterCategoryRecord oldCategoryRecord = CharacterCategoryRepository.findById(categoryRecord.getId());
                if (oldCategoryRecord != null) {
                    categoryRecord.setStatus(oldCategoryRecord.getStatus());
                    categoryRecord.setImageModified(oldCategoryRecord.isImageModified());
                    if (characterCategory.isImageModified()) {
                        categoryRecord.setImageModified(true);
                    }
                } else {
                    categoryRecord.setImageModified(true);
                }
                CharacterCategoryRepository.save(categoryRecord);
            } else if (characterCategory.getCharacterCategoryStatus().equals("delete")) {
                // A deleted category is saved from the payload alone, without reading the old
                // record.
                categoryRecord.setDeleted(true);
                CharacterCategoryRepository.save(categoryRecord);
            }
        } catch (Exception e) {
            AppUtils.logException("BobbleConnectionResponseParseUtil", e);
        }
    }

    /**
     * Points a connection payload at the saved character's local id, unless some payload already
     * refers to that id. Only the first payload whose character id equals payloadCharacterId is
     * changed. For example, two payloads with id 55, payloadCharacterId 55 and local id 12 end up
     * as 12 and 55. The list is saved even when no payload matched, and the character must have a
     * local id because longValue is called on it.
     */
    private static void updateConnectionPayloadId(Character character, long payloadCharacterId) {
        AppPreferences appPreferences = BobbleApp.getInstance().getPreferences();
        List<BobbleConnectionPayload> payloads = appPreferences.getBobbleConnectionPayloads();
        boolean connectionExist = false;
        for (BobbleConnectionPayload payload : payloads) {
            if (payload.getCharacterId() == character.getLocalId().longValue()) {
                connectionExist = true;
                break;
            }
        }
        if (!connectionExist) {
            for (BobbleConnectionPayload payload : payloads) {
                if (payload.getCharacterId() == payloadCharacterId) {
                    payload.setCharacterId(character.getLocalId());
                    break;
                }
            }
            ConnectionPopupManager.getInstance().saveConnectionPayloads(payloads, appPreferences);
        }
    }

    /**
     * Applies the same rule as updateConnectionPayloadId to head-sharing payloads, saving the list
     * through HeadSharingHandler instead of ConnectionPopupManager.
     */
    private static void updateHeadSharingPayloadId(Character character, long payloadCharacterId) {
        AppPreferences appPreferences = BobbleApp.getInstance().getPreferences();
        List<BobbleHeadSharingPayload> payloads = appPreferences.getHeadSharingPayloads();
        boolean connectionExist = false;
        for (BobbleHeadSharingPayload payload : payloads) {
            if (payload.getCharacterId() == character.getLocalId().longValue()) {
                connectionExist = true;
                break;
            }
        }
        if (!connectionExist) {
            for (BobbleHeadSharingPayload payload : payloads) {
                if (payload.getCharacterId() == payloadCharacterId) {
                    payload.setCharacterId(character.getLocalId());
                    break;
                }
            }
            HeadSharingHandler.getInstance().savePayloads(payloads, appPreferences);
        }
    }
}
