/*
 * Downloads remote images, fonts, watermarks, JSON lists and campaign images into folders under
 * the app's private directory using AndroidNetworking, and for most of them records the local file
 * path on the matching database entity or preference. Most methods follow one pattern: fill a
 * two-element paths array with a directory at DIRECTORY_POS and a file name at FILE_NAME_POS,
 * create the folders, start the download, and on completion save the joined path from a bolts
 * background task rather than from the download callback itself. Several sync methods choose what
 * to fetch by checking whether a stored path is still null, so a download that finished and was
 * saved is not requested again. The single shared instance holds one piece of mutable state: the
 * list of watermark URLs whose downloads are still in flight.
 */
package hindi.keyboard.hindi.stickers.app.sync;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.util.Log;
import android.webkit.URLUtil;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.veve.DummyAdData;

import bolts.Task;
import de.greenrobot.event.EventBus;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.AnalyticsListener;
import com.androidnetworking.interfaces.DownloadListener;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.analytics.AppWhitelist;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.analytics.HeadManager;
import hindi.keyboard.hindi.stickers.app.analytics.KeyboardThemeManager;
import hindi.keyboard.hindi.stickers.app.callbacks.DownloadCountListener;
import hindi.keyboard.hindi.stickers.app.listeners.ThemeDownloadCallback;
import hindi.keyboard.hindi.stickers.app.database.BobbleAnimation;
import hindi.keyboard.hindi.stickers.app.database.Character;
import hindi.keyboard.hindi.stickers.app.database.CharacterDao;
import hindi.keyboard.hindi.stickers.app.database.WaterMark;
import hindi.keyboard.hindi.stickers.app.database.Face;
import hindi.keyboard.hindi.stickers.app.database.Font;
import hindi.keyboard.hindi.stickers.app.database.Mascot;
import hindi.keyboard.hindi.stickers.app.database.MascotDao;
import hindi.keyboard.hindi.stickers.app.database.StickerEntity;
import hindi.keyboard.hindi.stickers.app.database.Template;
import hindi.keyboard.hindi.stickers.app.database.repository.CharacterRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.FaceRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.FontRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.MascotRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.WaterMarkRepository;
import hindi.keyboard.hindi.stickers.app.model.Theme;
import hindi.keyboard.hindi.stickers.app.poptext.PopTextFont;
import hindi.keyboard.hindi.stickers.app.poptext.PopTextPrefs;
import hindi.keyboard.hindi.stickers.app.poptext2.PopTextState;
import hindi.keyboard.hindi.stickers.app.prefs.AppPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.prefs.StringPrefField;
import hindi.keyboard.hindi.stickers.app.roomDB.BobbleRoomDB;
import hindi.keyboard.hindi.stickers.app.seeding.DataSeeder;
import hindi.keyboard.hindi.stickers.app.s.ExecutorSingleton;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.DeviceUtils;
import hindi.keyboard.hindi.stickers.app.util.DisplayUtils2;
import hindi.keyboard.hindi.stickers.app.util.FileUtils2;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.util.MediaSaver;
import hindi.keyboard.hindi.stickers.app.util.NetworkInfoHelper;
import hindi.keyboard.hindi.stickers.app.util.ResourcePaths;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.greenrobot.greendao.query.WhereCondition;
import org.json.JSONArray;
import org.json.JSONObject;

public class ResourceDownloader {
    private static final String TAG = "ResourceDownloader";
    /**
     * Index of the target directory in the two-element paths arrays handed to
     * AndroidNetworking.download; FILE_NAME_POS indexes the file name, and completion handlers
     * rebuild the full path as paths[DIRECTORY_POS] + File.separator + paths[FILE_NAME_POS].
     */
    private static final int DIRECTORY_POS = 0;
    private static final int FILE_NAME_POS = 1;

    /**
     * Created lazily by getInstance on its first call; after that, every caller shares the same
     * object and therefore the same pendingUrls list.
     */
    private static ResourceDownloader instance;
    /**
     * Watermark URLs whose download has started but whose record is not yet saved.
     * downloadStickerTemplateAnimation adds a URL right after starting its download and skips any
     * URL already listed. Only a successful save in downloadWatermark removes it, so a URL whose
     * download failed stays listed and this instance does not request it again.
     */
    private List<String> pendingUrls = new ArrayList<>();

    private ResourceDownloader() {

    }

    public static ResourceDownloader getInstance() {
        if (instance == null) {
            instance = new ResourceDownloader();
        }
        return instance;
    }


    /**
     * Fetches the combined layer image for each mascot whose combinedLayer path is still null and
     * that has an hdpi URL. The completion task in downloadMascotImage fills combinedLayer, so a
     * mascot drops out of this query once its file is saved. A failed download leaves the field
     * null, and the next call tries it again.
     */
    public void downloadMascotLayers(Context context) {
        final List<Mascot> mascots = MascotRepository.getDao().queryBuilder().where(MascotDao.Properties.combinedLayer.isNull()).list();
        for (Mascot mascot : mascots) {
            if (mascot.getCombinedLayerHdpi() != null) {
                downloadMascotImage(mascot.getCombinedLayerHdpi(), context, TAG, mascot,
                        Priority.MEDIUM, "combinedLayer");
            }
        }
    }

    /**
     * Queues image downloads for non-deleted characters in category 1 or 2 and for their faces. A
     * face can need up to five kinds of fetch: the main image while it is flagged as modified,
     * variant layers that are not yet stored, and three extra layers whose path fields are still
     * null. Because the completion handlers fill those fields, calling this again only requests
     * what is still missing. The downloads are asynchronous, so the method returns before any file
     * is saved.
     */
    public void downloadSyncResources(Context context) {
        // Logs whether this call is running on the main thread; downloadAllResources calls it from
        // a background task.
        Logger.log(TAG, "downloadSyncResources : " + (Looper.myLooper() == Looper.getMainLooper()));
        final List<Character> characters = CharacterRepository.getDao().queryBuilder().whereOr(CharacterDao.Properties.CharacterCategoryId.eq(1l),
                CharacterDao.Properties.CharacterCategoryId.eq(2l)).where(CharacterDao.Properties.IsDeleted.eq(false)).list();
        // With no matching characters there is nothing to download, and no face lookups are done.
        if (characters.size() <= 0) {
            return;
        }

        int length = characters.size();
        // Unless cloud sync is enabled and full sync is allowed, only the first character in the
        // query result is processed. For example, with five matching characters and cloud sync
        // disabled, length becomes 1 and only characters.get(0) is handled.
        if (!DataSeeder.isCloudSyncEnabled(context) || !DataSeeder.isFullSyncAllowed(context)) {
            length = 1;
        }
        for (int j = 0; j < length; j++) {
            Character character = characters.get(j);
            // getFaceId() is unboxed with longValue(), so each character here must carry a face
            // id. A face id that has no stored face is skipped.
            Face face = FaceRepository.findById(character.getFaceId().longValue());
            if (face == null) {
                continue;
            }
            // The main face image is fetched again only while the face is marked as modified; the
            // completion handler clears that flag.
            if (face.isImageModified() && face.getImageUrl() != null) {
                downloadSyncedCharacterImage(face.getImageUrl(), context,
                        TAG, character, face, Priority.HIGH, true, null);
            }

            if (face.getFaceImageUrls() != null) {
                // A face image URL is fetched only when no variant path is stored under the same
                // key. For example, URLs keyed 3 and 5, with a stored variant for key 3, leave
                // only key 5 to download.
                for (Map.Entry<Long, String> faceImage : face.getFaceImageUrls().entrySet()) {
                    if (face.getVariantImageUrls() == null || !face.getVariantImageUrls().containsKey(faceImage.getKey())) {
                        downloadFaceLayer(faceImage.getValue(), context,
                                TAG, character, face, Priority.HIGH, true, null, faceImage.getKey());
                    }
                }
            }
            // The three extra layer paths are kept in faceGroup, faceTag and faceStyle. A null
            // value means that file has not been saved yet, and downloadFaceExtraImage fills the
            // matching field on success, keyed by the same type strings passed here.
            if (face.getFaceGroup() == null && face.getEditBobbleLayerUrl() != null) {
                downloadFaceExtraImage(face.getEditBobbleLayerUrl(), context,
                        face, "editBobbleLayer");
            }
            if (face.getFaceTag() == null && face.getCombinedLayerUrl() != null) {
                downloadFaceExtraImage(face.getCombinedLayerUrl(), context,
                        face, "combinedLayer");
            }
            if (face.getFaceStyle() == null && face.getDoddleLayerUrl() != null) {
                downloadFaceExtraImage(face.getDoddleLayerUrl(), context,
                        face, "doddleLayer");
            }
        }


    }

    /**
     * Runs the mascot downloads and then the character downloads on a bolts background thread,
     * which keeps their database queries off the caller's thread. Both methods only start
     * downloads, so the downloads themselves can finish in any order.
     */
    public void downloadAllResources(final Context context) {
        Task.callInBackground(new Callable<Object>() {
            @Override
            public Object call() {
                downloadMascotLayers(context);
                downloadSyncResources(context);
                return null;
            }
        });
    }

    /**
     * Starts a watermark download for each of the sticker, template and animation that names a
     * watermark URL not yet stored in WaterMarkRepository and not already pending. Any of the
     * three arguments may be null. The animation's description is used as its watermark URL. The
     * type string passed on, such as "sticker" followed by the row id, becomes both the request
     * tag and the start of the file name. Any exception is printed, and the remaining checks are
     * skipped.
     */
    public void downloadStickerTemplateAnimation(final StickerEntity sticker, final Template template, final BobbleAnimation animation, final Context context) {
        try {
            if (sticker != null && sticker.getShareWatermark() != null && WaterMarkRepository.findByKey(sticker.getShareWatermark()) == null &&
                    !pendingUrls.contains(sticker.getShareWatermark())) {
                downloadWatermark(context, sticker.getShareWatermark(), "sticker" + sticker.getStickerRowId());
                // The URL is marked as pending only after the request is submitted;
                // downloadWatermark removes it once the file path is saved.
                pendingUrls.add(sticker.getShareWatermark());
            }

            if (template != null && template.getShareWatermark() != null && WaterMarkRepository.findByKey(template.getShareWatermark()) == null &&
                    !pendingUrls.contains(template.getShareWatermark())) {
                downloadWatermark(context, template.getShareWatermark(), "template" + template.getLocalId());
                pendingUrls.add(template.getShareWatermark());
            }

            if (animation != null && animation.getDescription() != null && WaterMarkRepository.findByKey(animation.getDescription()) == null &&
                    !pendingUrls.contains(animation.getDescription())) {
                downloadWatermark(context, animation.getDescription(), "animation" + animation.getBobbleAnimationId());
                pendingUrls.add(animation.getDescription());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads a synced character's main face image to the location ResourcePaths gives for
     * target, then records it. target must be a Face, because the completion task casts it. That
     * task stores the local path as the face thumbnail, clears the modified flag, saves the face,
     * updates the head preferences, optionally posts the character on the EventBus, and then
     * notifies completeListener.
     */
    public void downloadSyncedCharacterImage(final String imageUrl,
                                             final Context context,
                                             String tag, final Character character, final Object target,
                                             final Priority priority,
                                             final boolean raiseUpdateEvent, final DownloadListener completeListener) {
        // A null URL, or the literal text "null" in any letter case, means there is nothing to
        // fetch, and no listener is called.
        if (imageUrl == null || imageUrl.equalsIgnoreCase("null")) {
            return;
        }
        // ResourcePaths chooses both the directory and the file name from target; the completion
        // task joins the same two values to form the path it stores.
        final String[] paths = ResourcePaths.getResourcePaths(context, target);
        AndroidNetworking.download(imageUrl, paths[DIRECTORY_POS], paths[FILE_NAME_POS])
                .setTag(tag)
                .setPriority(priority)
                .build().setAnalyticsListener(new AnalyticsListener() {
            @Override
            public void onReceived(long timeTakenInMillis, long bytesSent, long bytesReceived, boolean isFromCache) {
                // Each completed request is logged and sent to EventTracker with a timestamp in
                // seconds. The byte counts and cache flag are joined as sent_received_cache, for
                // example "0_48213_false".
                Logger.log(TAG, "api_call_download_cloud_sync_bobble timeTakenInMillis : " + timeTakenInMillis + " bytesSent : " +
                        bytesSent + " bytesReceived : " + bytesReceived + " isFromCache : " + isFromCache);
                EventTracker.getInstance().logEventAt("api_call", "download_cloud_sync_bobble", String.valueOf(timeTakenInMillis), bytesSent + "_" + bytesReceived + "_" + isFromCache, System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
            }
        })
                .startDownload(new DownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        Task.callInBackground(new Callable<Object>() {
                            @Override
                            public Object call() {
                                // This runs in a bolts background task rather than in the download
                                // callback, so the repository write and the preference updates
                                // happen off that callback thread.
                                Face face = (Face) target;
                                face.setThumbnailUrl(paths[DIRECTORY_POS] + File.separator + paths[FILE_NAME_POS]);
                                face.setImageModified(false);
                                FaceRepository.save(face);
                                // The same local path is kept as the extra value of this in-memory
                                // character, which is the object the EventBus post below carries.
                                character.setExtra(paths[DIRECTORY_POS] + File.separator + paths[FILE_NAME_POS]);
                                AppPreferences prefs = BobbleApp.getInstance().getSettings();
                                // A character replaces the current mascot only while the default
                                // mascot is still selected, with its type (category 1 is "personal",
                                // any other "FRIENDS"). Once a user's head is current, later
                                // downloads do not override it.
                                if (prefs.currentCharacterId().get() == DataSeeder.defaultMascotId) {
                                    prefs.currentCharacterId().set(character.getLocalId());
                                    HeadManager.getInstance().setHead(character.getLocalId(), character.getCharacterCategoryId() == 1 ? "personal" : "FRIENDS", "");
                                    EventBus.getDefault().post("mascotHeadChanged");
                                }
                                // Records up to two distinct genders across the heads created. For
                                // example, with no gender stored, a "male" character fills the
                                // first slot; a later "female" one fills the second and reapplies
                                // the current head; any further character changes neither slot.
                                if (prefs.firstHeadGender().get().isEmpty()) {
                                    prefs.firstHeadGender().set(character.getGender());
                                } else if (prefs.secondHeadGender().get().isEmpty() && !prefs.firstHeadGender().get().equals(character.getGender())) {
                                    prefs.secondHeadGender().set(character.getGender());
                                    HeadManager.getInstance().setHead(prefs.currentCharacterId().get(), prefs.currentCharacterType().get(), "");
                                }
                                // Counts every successful main-image download, including downloads
                                // of a face that was modified again.
                                prefs.createdHeadCount().set(prefs.createdHeadCount().get() + 1);
                                if (raiseUpdateEvent) {
                                    EventBus.getDefault().post(character);
                                }
                                if (completeListener != null) {
                                    // The listener is called after the face and the preferences
                                    // are saved, on the background task thread and not on the
                                    // networking callback thread.
                                    completeListener.onDownloadComplete();
                                }
                                return null;
                            }
                        });
                    }

                    @Override
                    public void onError(ANError error) {
                        ErrorResponseHandler.logErrorDetails(error, "requestImageForSyncedFace");
                        // The error is logged and passed to the caller's listener. The face stays
                        // marked as modified, so the next sync requests the image again.
                        if (completeListener != null) completeListener.onError(error);
                    }
                });
    }

    /**
     * Downloads one face variant layer identified by key and stores its path in the face's variant
     * map under the same key. Once the path is saved, downloadSyncResources finds the key in
     * getVariantImageUrls and stops requesting it. The update event and the listener follow the
     * same order as in downloadSyncedCharacterImage.
     */
    public void downloadFaceLayer(String imageUrl,
                                  Context context,
                                  String tag, final Character character, final Face target,
                                  final Priority priority,
                                  final boolean raiseUpdateEvent, final DownloadListener listener, final long key) {
        if (imageUrl == null || imageUrl.equalsIgnoreCase("null")) {
            return;
        }
        final String[] paths = ResourcePaths.getResourcePaths(context, target);
        // The key is put in front of the base name so that variants of one face get separate
        // files. For example, key 7 and a base name N give the file name "7N".
        paths[FILE_NAME_POS] = key + paths[FILE_NAME_POS];
        AndroidNetworking.download(imageUrl, paths[DIRECTORY_POS], paths[FILE_NAME_POS])
                .setTag(tag)
                .setPriority(priority)
                .build().setAnalyticsListener(new AnalyticsListener() {
            @Override
            public void onReceived(long timeTakenInMillis, long bytesSent, long bytesReceived, boolean isFromCache) {
                Logger.log(TAG, "api_call_download_cloud_sync_bobble timeTakenInMillis : " + timeTakenInMillis + " bytesSent : " +
                        bytesSent + " bytesReceived : " + bytesReceived + " isFromCache : " + isFromCache);
                EventTracker.getInstance().logEventAt("api_call", "download_cloud_sync_bobble", String.valueOf(timeTakenInMillis), bytesSent + "_" + bytesReceived + "_" + isFromCache, System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
            }
        })
                .startDownload(new DownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        Task.callInBackground(new Callable<Object>() {
                            @Override
                            public Object call() {
                                Face face = target;
                                // The variant is added under the key that also prefixes the file
                                // name, and the face is then saved so the next sync finds it.
                                face.addVariantImageUrl(key, paths[DIRECTORY_POS] + File.separator + paths[FILE_NAME_POS], true);
                                FaceRepository.save(face);
                                if (raiseUpdateEvent) {
                                    EventBus.getDefault().post(character);
                                }
                                if (listener != null) {
                                    listener.onDownloadComplete();
                                }
                                return null;
                            }
                        });
                    }

                    @Override
                    public void onError(ANError error) {
                        ErrorResponseHandler.logErrorDetails(error, "requestImageForSyncedFace");
                        // A failed layer leaves no variant stored under key, so the next
                        // downloadSyncResources call requests it again.
                        if (listener != null) listener.onError(error);
                    }
                });
    }

    /**
     * Downloads one extra image for a face into resources/face/imageType and writes its path into
     * the face field chosen by type. The file name is the type, then the face's local id, then
     * ".png"; for example, face 42 with type combinedLayer gives "combinedLayer42.png", so a face
     * holds one file per type. An unrecognised type still downloads the file but saves the face
     * unchanged. Errors are only logged, which leaves the field null for a later attempt.
     */
    public void downloadFaceExtraImage(final String imageUrl, Context context, final Face face, final String type) {
        AppPreferences prefs = BobbleApp.getInstance().getSettings();
        if (imageUrl == null || imageUrl.equalsIgnoreCase("null")) {
            return;
        }
        final String[] paths = new String[2];

        // mkdirs is called for each level of the path; it returns false without throwing when a
        // folder already exists, so calling it again leaves existing folders as they are.
        final File file = new File(AppPrefs.getInstance().getPrivateDirectory() + File.separator + "resources");
        file.mkdirs();
        final File faceDirectory = new File(AppPrefs.getInstance().getPrivateDirectory() + File.separator + "resources" + File.separator + "face");
        faceDirectory.mkdirs();
        final File imageTypeDirectory = new File(AppPrefs.getInstance().getPrivateDirectory() + File.separator + "resources" + File.separator + "face" + File.separator + "imageType");
        imageTypeDirectory.mkdirs();

        paths[0] = AppPrefs.getInstance().getPrivateDirectory() + File.separator + "resources" + File.separator + "face" + File.separator + "imageType";
        paths[1] = type + face.getLocalId() + ".png";
        AndroidNetworking.download(imageUrl, paths[DIRECTORY_POS], paths[FILE_NAME_POS])
                .setTag(TAG)
                .setPriority(Priority.MEDIUM)
                .build().setAnalyticsListener(new AnalyticsListener() {
            @Override
            public void onReceived(long timeTakenInMillis, long bytesSent, long bytesReceived, boolean isFromCache) {
                Logger.log(TAG, "api_call_download_cloud_sync_" + type + " timeTakenInMillis : " + timeTakenInMillis + " bytesSent : " +
                        bytesSent + " bytesReceived : " + bytesReceived + " isFromCache : " + isFromCache);
                EventTracker.getInstance().logEventAt("api_call", "download_cloud_sync_" + type, String.valueOf(timeTakenInMillis), bytesSent + "_" + bytesReceived + "_" + isFromCache, System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
            }
        })
                .startDownload(new DownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        Task.callInBackground(new Callable<Object>() {
                            @Override
                            public Object call() {
                                // downloadSyncResources requests only the editBobbleLayer,
                                // combinedLayer and doddleLayer types, and it checks the same
                                // three fields for null. The originalImage, maskImage and
                                // extractedFaceImage types write fields that it does not check.
                                if (type.equals("editBobbleLayer")) {
                                    face.setFaceGroup(paths[DIRECTORY_POS] + File.separator + paths[FILE_NAME_POS]);
                                } else if (type.equals("combinedLayer")) {
                                    face.setFaceTag(paths[DIRECTORY_POS] + File.separator + paths[FILE_NAME_POS]);
                                } else if (type.equals("doddleLayer")) {
                                    face.setFaceStyle(paths[DIRECTORY_POS] + File.separator + paths[FILE_NAME_POS]);
                                } else if (type.equals("originalImage")) {
                                    face.setOriginalImage(paths[DIRECTORY_POS] + File.separator + paths[FILE_NAME_POS]);
                                } else if (type.equals("maskImage")) {
                                    face.setFaceDetail(paths[DIRECTORY_POS] + File.separator + paths[FILE_NAME_POS]);
                                } else if (type.equals("extractedFaceImage")) {
                                    face.setFeatureSet(paths[DIRECTORY_POS] + File.separator + paths[FILE_NAME_POS]);
                                }
                                FaceRepository.save(face);
                                return null;
                            }
                        });

                    }

                    @Override
                    public void onError(ANError error) {
                        ErrorResponseHandler.logErrorDetails(error, "requestFaceExtraImages");
                    }
                });
    }

    /**
     * Downloads a mascot image into resources/mascot/imageType, named as the type, then the mascot
     * id, then ".png"; for example, mascot 9 with type combinedLayer gives "combinedLayer9.png".
     * The path is stored on the mascot only for the combinedLayer and originalImage types; other
     * types download the file without changing the mascot. Any exception while saving in the
     * completion task is printed and swallowed.
     */
    public void downloadMascotImage(final String imageUrl, Context context, String tag, final Mascot mascot, final Priority priority, final String type) {
        if (imageUrl == null || imageUrl.equalsIgnoreCase("null")) {
            return;
        }
        AppPreferences prefs = BobbleApp.getInstance().getSettings();
        final String[] paths = new String[2];

        final File file = new File(AppPrefs.getInstance().getPrivateDirectory() + File.separator + "resources");
        file.mkdirs();
        final File mascotDirectory = new File(AppPrefs.getInstance().getPrivateDirectory() + File.separator + "resources" + File.separator + "mascot");
        mascotDirectory.mkdirs();
        final File imageTypeDirectory = new File(AppPrefs.getInstance().getPrivateDirectory() + File.separator + "resources" + File.separator + "mascot" + File.separator + "imageType");
        imageTypeDirectory.mkdirs();

        paths[0] = AppPrefs.getInstance().getPrivateDirectory() + File.separator + "resources" + File.separator + "mascot" + File.separator + "imageType";
        paths[1] = type + mascot.getMascotId() + ".png";
        AndroidNetworking.download(imageUrl, paths[DIRECTORY_POS], paths[FILE_NAME_POS])
                .setTag(tag)
                .setPriority(priority)
                .build().setAnalyticsListener(new AnalyticsListener() {
            @Override
            public void onReceived(long timeTakenInMillis, long bytesSent, long bytesReceived, boolean isFromCache) {
                // The analytics event name includes the mascot id whatever the type, for example
                // "download_mascot_combined_9".
                Logger.log(TAG, "api_call_download_mascot_combined_" + mascot.getMascotId() + " timeTakenInMillis : " + timeTakenInMillis + " bytesSent : " +
                        bytesSent + " bytesReceived : " + bytesReceived + " isFromCache : " + isFromCache);
                EventTracker.getInstance().logEventAt("api_call", "download_mascot_combined_" + mascot.getMascotId(), String.valueOf(timeTakenInMillis), bytesSent + "_" + bytesReceived + "_" + isFromCache, System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
            }
        })
                .startDownload(new DownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        Task.callInBackground(new Callable<Object>() {
                            @Override
                            public Object call() {
                                try {
                                    // Only these two types update the mascot; downloadMascotLayers
                                    // always passes combinedLayer.
                                    if (type.equals("combinedLayer")) {
                                        mascot.setCombinedLayer(paths[DIRECTORY_POS] + File.separator + paths[FILE_NAME_POS]);
                                    } else if (type.equals("originalImage")) {
                                        mascot.setOriginalImage(paths[DIRECTORY_POS] + File.separator + paths[FILE_NAME_POS]);
                                    }

                                    MascotRepository.save(mascot);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return null;
                            }
                        });

                    }

                    @Override
                    public void onError(ANError error) {
                        ErrorResponseHandler.logErrorDetails(error, "requestMascotImageDownload");
                    }
                });
    }

    /**
     * Downloads a watermark image on the lightweight pool and records it in WaterMarkRepository,
     * keyed by its URL. The submitted task returns right after starting the request; completion
     * and errors arrive later through the listener.
     */
    public void downloadWatermark(final Context context, final String imgUrl, final String type) {
        ExecutorSingleton.getInstance().getSupplier().getLightweightPool().submit(new Callable<Object>() {
            @Override
            public Object call() {
                String[] paths = new String[2];

                File resources = new File(AppPrefs.getInstance().getPrivateDirectory() + File.separator + "resources");
                resources.mkdirs();
                File watermark = new File(AppPrefs.getInstance().getPrivateDirectory() + File.separator + "resources" + File.separator + "watermark");
                watermark.mkdirs();

                paths[0] = AppPrefs.getInstance().getPrivateDirectory() + File.separator + "resources" + File.separator + "watermark";
                // Adding the timestamp means a second download of the same URL writes a new file
                // rather than reusing the old name. For example, type "template12" gives a name
                // made of "template12", the timestamp value and ".png".
                paths[1] = type + DeviceUtils.getTimestamp() + ".png";
                // The folders are created before this check, so a null or empty URL still leaves
                // the watermark folder in place. No request is made in that case, and pendingUrls
                // is left unchanged.
                if (StringUtils2.isNullOrEmpty(imgUrl)) {
                    return null;
                }
                AndroidNetworking.download(imgUrl, paths[DIRECTORY_POS], paths[FILE_NAME_POS])
                        .setTag(type)
                        .setPriority(Priority.MEDIUM)
                        .build().setAnalyticsListener(new AnalyticsListener() {
                    @Override
                    public void onReceived(long timeTakenInMillis, long bytesSent, long bytesReceived, boolean isFromCache) {
                        Logger.log(TAG, "api_call_download_watermark_ timeTakenInMillis : " + timeTakenInMillis + " bytesSent : " +
                                bytesSent + " bytesReceived : " + bytesReceived + " isFromCache : " + isFromCache);
                        EventTracker.getInstance().logEventAt("api_call", "download_watermark", String.valueOf(timeTakenInMillis), bytesSent + "_" + bytesReceived + "_" + isFromCache, System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                    }
                }).startDownload(new DownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        Task.callInBackground(new Callable<Object>() {
                            @Override
                            public Object call() {
                                try {
                                    // An existing entity for this URL is pointed at the new file;
                                    // otherwise a new entity is created. Either way, no second
                                    // entity is created here for a URL that already has one.
                                    WaterMark entity = WaterMarkRepository.findByKey(imgUrl);
                                    if (entity == null) {
                                        entity = new WaterMark(imgUrl, paths[DIRECTORY_POS] + File.separator + paths[FILE_NAME_POS]);
                                    } else {
                                        entity.setFilePath(paths[DIRECTORY_POS] + File.separator + paths[FILE_NAME_POS]);
                                    }
                                    WaterMarkRepository.save(entity);
                                    // The URL is removed only after the entity is saved. A caller
                                    // that checks WaterMarkRepository and pendingUrls therefore
                                    // finds the URL in at least one of them throughout.
                                    pendingUrls.remove(imgUrl);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return null;
                            }
                        });

                    }

                    @Override
                    public void onError(ANError error) {
                        ErrorResponseHandler.logErrorDetails(error, "requestWaterMarkDownload");
                    }
                });
                return null;
            }
        });
    }

    /**
     * Downloads a font file on the lightweight pool into resources/font, using the file name from
     * the font record, then saves the local path and clears the modified flag. A null font returns
     * before any folder is created. If the download fails, the record keeps its old path and its
     * flag.
     */
    public void downloadFont(final Font font, final Context context) {
        ExecutorSingleton.getInstance().getSupplier().getLightweightPool().submit(new Callable() {
            @Override
            public Object call() {
                if (font == null) {
                    return null;
                }
                Logger.log(TAG, "requestFontUrl : " + font.getFontFileUrl());
                String[] paths = new String[2];

                File resources = new File(AppPrefs.getInstance().getPrivateDirectory() + File.separator + "resources");
                resources.mkdirs();
                File fontFile = new File(AppPrefs.getInstance().getPrivateDirectory() + File.separator + "resources" + File.separator + "font");
                fontFile.mkdirs();
                paths[0] = AppPrefs.getInstance().getPrivateDirectory() + File.separator + "resources" + File.separator + "font";
                paths[1] = font.getFontFile();
                AndroidNetworking.download(font.getFontFileUrl(), paths[DIRECTORY_POS], paths[FILE_NAME_POS])
                        .setTag(TAG)
                        .setPriority(Priority.MEDIUM)
                        .build().setAnalyticsListener(new AnalyticsListener() {
                    @Override
                    public void onReceived(long timeTakenInMillis, long bytesSent, long bytesReceived, boolean isFromCache) {
                        Logger.log(TAG, "api_call_download_font_" + font.getFontId() + " timeTakenInMillis : " + timeTakenInMillis + " bytesSent : " +
                                bytesSent + " bytesReceived : " + bytesReceived + " isFromCache : " + isFromCache);
                        EventTracker.getInstance().logEventAt("api_call", "download_font_" + font.getFontId(), String.valueOf(timeTakenInMillis), bytesSent + "_" + bytesReceived + "_" + isFromCache, System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                    }
                }).startDownload(new DownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        Task.callInBackground(new Callable<Object>() {
                            @Override
                            public Object call() {
                                font.setLocalPath(paths[DIRECTORY_POS] + File.separator + paths[FILE_NAME_POS]);
                                font.setFileModified(false);
                                FontRepository.save(font);
                                return null;
                            }
                        });

                    }

                    @Override
                    public void onError(ANError error) {
                        ErrorResponseHandler.logErrorDetails(error, "requestFontDownload");
                    }
                });
                return null;
            }
        });
    }

    /**
     * Starts fetchWhitelistedPhrases on the lightweight pool with execute, so the caller gets no
     * Future and the null it returns is discarded.
     */
    public void downloadWhitelist(final String url) {
        ExecutorSingleton.getInstance().getSupplier().getLightweightPool().execute(() -> fetchWhitelistedPhrases(url));
    }

    /**
     * Downloads the whitelist JSON as whitelistedPhrase.json directly in the private directory,
     * not under resources, and then reads it back in a background task. A null or empty URL
     * returns at once without a request.
     */
    private Object fetchWhitelistedPhrases(String url) {
        if (StringUtils2.isNullOrEmpty(url)) {
            return null;
        }
        String[] paths = new String[2];
        File resources = new File(AppPrefs.getInstance().getPrivateDirectory());
        resources.mkdirs();
        paths[0] = resources.getAbsolutePath();
        paths[1] = "whitelistedPhrase.json";

        AndroidNetworking.download(url, paths[DIRECTORY_POS], paths[FILE_NAME_POS])
                .setTag(TAG)
                .setPriority(Priority.MEDIUM)
                .build().setAnalyticsListener((timeTakenInMillis, bytesSent, bytesReceived, isFromCache) -> {
            ignoreProgressCallback(timeTakenInMillis, bytesSent, bytesReceived, isFromCache);
        }).startDownload(new DownloadListener() {
            @Override
            public void onDownloadComplete() {
                Task.callInBackground(() -> {
                    storeWhitelistedPhrases(paths, url);
                    return null;
                });
            }

            // Reads the whole downloaded file as one string. Only non-empty content replaces the
            // stored URL and word list and reloads PopTextState, so the stored URL always matches
            // the stored words, and an empty file leaves the previous whitelist active.
            private Object storeWhitelistedPhrases(String[] paths, String url) {
                String whitelist = FileUtils2.readString(paths[DIRECTORY_POS] + File.separator + paths[FILE_NAME_POS]);
                if (StringUtils2.isNotNullOrEmpty(whitelist)) {
                    PopTextPrefs.instance.setWhiteListedWordUrl(PopTextPrefs.instance.getPrefs(), url);
                    PopTextPrefs.instance.setServerWhiteListedWord(PopTextPrefs.instance.getPrefs(), whitelist);
                    PopTextState.instance.reloadServerWhitelistedWords();
                }
                return null;
            }

            @Override
            public void onError(ANError error) {
                ErrorResponseHandler.logErrorDetails(error, "requestFontDownload");
            }
        });
        return null;
    }

    /**
     * Receives the analytics callbacks of the whitelist download and does nothing with them, so
     * that request leaves no timing record.
     */
    private static void ignoreProgressCallback(long timeTakenInMillis, long bytesSent, long bytesReceived, boolean isFromCache) {

    }

    /**
     * Downloads a PopText font only when the campaign popup may be shown, a network is available
     * and AppUtils.canLogToCrashlytics passes; if any check fails, the method returns without
     * making a request. The work runs on the lightweight pool, and the file is saved under
     * resources/fontPopText. The completion task decides whether the Room row is inserted or
     * updated and whether a background image is fetched first.
     */
    public void downloadFontPopText(PopTextFont font) {
        if (!AppUtils.shouldShowCampaignPopup()) {
            return;
        }
        if (!NetworkInfoHelper.isNetworkAvailable(BobbleApp.getInstance().getAppContext())) {
            return;
        }

        if (!AppUtils.canLogToCrashlytics(BobbleApp.getInstance().getAppContext())) {
            return;
        }
        ExecutorSingleton.getInstance().getSupplier().getLightweightPool().submit(new Callable() {
            @Override
            public Object call() {
                if (font == null) {
                    return null;
                }
                String privateDir = AppPrefs.getInstance().getPrivateDirectory();
                String[] paths = new String[2];
                File resources = new File(privateDir + File.separator + "resources");
                resources.mkdirs();
                File fontFile = new File(privateDir + File.separator + "resources" + File.separator + "fontPopText");
                fontFile.mkdirs();
                paths[0] = privateDir + File.separator + "resources" + File.separator + "fontPopText";
                // The font's name is used as the file name, unchanged.
                paths[1] = font.getName();
                AndroidNetworking.download(font.getUrl(), paths[DIRECTORY_POS], paths[FILE_NAME_POS])
                        .setTag(TAG)
                        .setPriority(Priority.MEDIUM)
                        .build().setAnalyticsListener(new AnalyticsListener() {
                    @Override
                    public void onReceived(long timeTakenInMillis, long bytesSent, long bytesReceived, boolean isFromCache) {

                    }
                }).startDownload(new DownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        Task.callInBackground(new Callable<Object>() {
                            @Override
                            public Object call() {
                                // The local path is set on the passed object first, so it can
                                // either be copied onto an existing row or inserted as it is.
                                font.setLocalPath(paths[DIRECTORY_POS] + File.separator + paths[FILE_NAME_POS]);
                                // Looks up an existing row by URL to choose between insert and
                                // update. If a row exists and a background URL is given, the path
                                // and URL are copied onto the row, the background is downloaded,
                                // and the row is updated afterwards. If there is no row but there
                                // is a background URL, the background is downloaded and the font
                                // is then inserted. With no background URL, a new row is inserted
                                // or the existing row's path is updated right away.
                                PopTextFont fontObj = BobbleRoomDB.Companion.getInstance().getPopTextFontDao().findByUrl(font.getUrl());
                                if (fontObj != null && StringUtils2.isNotNullOrEmpty(font.getBackgroundImageUrl())) {
                                    //update to enable font
                                    fontObj.setLocalPath(font.getLocalPath());
                                    fontObj.setBackgroundImageUrl(font.getBackgroundImageUrl());
                                    downloadBackgroundPopText(fontObj, true);
                                } else {
                                    if (StringUtils2.isNotNullOrEmpty(font.getBackgroundImageUrl())) {
                                        downloadBackgroundPopText(font, false);
                                    } else {
                                        if (fontObj == null) {
                                            BobbleRoomDB.Companion.getInstance().getPopTextFontDao().insert(font);
                                        } else {
                                            fontObj.setLocalPath(font.getLocalPath());
                                            BobbleRoomDB.Companion.getInstance().getPopTextFontDao().update(fontObj);
                                        }
                                    }
                                }
                                return null;
                            }
                        });

                    }

                    @Override
                    public void onError(ANError error) {
                        ErrorResponseHandler.logErrorDetails(error, "requestFontDownload");
                    }
                });
                return null;
            }
        });

    }

    /**
     * Downloads a PopText background image into resources/BackgroundPopText, naming the file with
     * URLUtil.guessFileName applied to the URL, then stores the path and writes the row. fromLocal
     * true means the row already exists and is updated; false means it is inserted. If the
     * download fails, the row is neither inserted nor updated, so a new font that has a background
     * stays out of the database until a later attempt succeeds.
     */
    private void downloadBackgroundPopText(final PopTextFont font, final boolean fromLocal) {
        if (font == null) {
            return;
        }
        String privateDir = AppPrefs.getInstance().getPrivateDirectory();
        final String[] paths = new String[2];
        File resources = new File(privateDir + File.separator + "resources");
        resources.mkdirs();
        File fontFile = new File(privateDir + File.separator + "resources" + File.separator + "BackgroundPopText");
        fontFile.mkdirs();
        paths[0] = fontFile.getAbsolutePath();
        paths[1] = URLUtil.guessFileName(font.getBackgroundImageUrl(), null, null);
        AndroidNetworking.download(font.getBackgroundImageUrl(), paths[DIRECTORY_POS], paths[FILE_NAME_POS])
                .setTag(TAG)
                .setPriority(Priority.MEDIUM)
                .build().setAnalyticsListener(new AnalyticsListener() {
            @Override
            public void onReceived(long timeTakenInMillis, long bytesSent, long bytesReceived, boolean isFromCache) {

            }
        }).startDownload(new DownloadListener() {
            @Override
            public void onDownloadComplete() {

                Task.callInBackground(new Callable<Object>() {
                    @Override
                    public Object call() {
                        font.setBackgroundImagePath(paths[DIRECTORY_POS] + File.separator + paths[FILE_NAME_POS]);
                        if (fromLocal) {
                            BobbleRoomDB.Companion.getInstance().getPopTextFontDao().update(font);
                        } else {
                            BobbleRoomDB.Companion.getInstance().getPopTextFontDao().insert(font);
                        }
                        return null;
                    }
                });


            }


            @Override
            public void onError(ANError error) {
                ErrorResponseHandler.logErrorDetails(error, "requestFontDownload");
            }
        });
    }

    /**
     * Downloads an accessory image on the lightweight pool into the resources/accessories
     * subdirectory, under the name MediaSaver.getFileNameFromPath gives for the URL. Nothing is
     * written to a database; completion and errors are only logged.
     */
    public void downloadAccessory(final String imageUrl, final Context context, String tag, final Priority priority) {
        if (imageUrl == null || imageUrl.equalsIgnoreCase("null")) {
            return;
        }
        ExecutorSingleton.getInstance().getSupplier().getLightweightPool().submit(new Callable() {
            @Override
            public Object call() {
                if (imageUrl == null) {
                    return null;
                }

                String fileName = MediaSaver.getFileNameFromPath(imageUrl);
                String path = MediaSaver.getResourceSubdirectory(context, "resources", "accessories");
                AndroidNetworking.download(imageUrl, path, fileName)
                        .setTag(tag)
                        .setPriority(priority)
                        .build().setAnalyticsListener(new AnalyticsListener() {
                    @Override
                    public void onReceived(long timeTakenInMillis, long bytesSent, long bytesReceived, boolean isFromCache) {
                        Logger.log(TAG, "api_call_download_accessory_ timeTakenInMillis : " + timeTakenInMillis + " bytesSent : " +
                                bytesSent + " bytesReceived : " + bytesReceived + " isFromCache : " + isFromCache);
                    }
                }).startDownload(new DownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        Logger.log(TAG, "accessory download complete");
                    }


                    @Override
                    public void onError(ANError error) {
                        ErrorResponseHandler.logErrorDetails(error, "requestMascotImageDownload");
                    }
                });
                return null;
            }
        });
    }

    /**
     * Works like downloadAccessory but saves into resources/wigsV2, and it builds the request on
     * the calling thread instead of on the pool.
     */
    public void downloadWig(final String imageUrl, final Context context, String tag, final Priority priority) {
        if (imageUrl == null || imageUrl.equalsIgnoreCase("null")) {
            return;
        }
        String fileName = MediaSaver.getFileNameFromPath(imageUrl);
        String path = MediaSaver.getResourceSubdirectory(context, "resources", "wigsV2");
        AndroidNetworking.download(imageUrl, path, fileName)
                .setTag(tag)
                .setPriority(priority)
                .build().setAnalyticsListener(new AnalyticsListener() {
            @Override
            public void onReceived(long timeTakenInMillis, long bytesSent, long bytesReceived, boolean isFromCache) {
                Logger.log(TAG, "api_call_download_accessory_ timeTakenInMillis : " + timeTakenInMillis + " bytesSent : " +
                        bytesSent + " bytesReceived : " + bytesReceived + " isFromCache : " + isFromCache);
            }
        }).startDownload(new DownloadListener() {
            @Override
            public void onDownloadComplete() {
                Logger.log(TAG, "accessory download complete");
            }

            @Override
            public void onError(ANError error) {
                ErrorResponseHandler.logErrorDetails(error, "requestMascotImageDownload");
            }
        });
    }

    /**
     * Fetches a campaign image into resources/campaign and records its absolute path in field; a
     * null, "null" or empty URL clears field instead. After the download, action 1 turns the file
     * into the dark background drawable and action 2 into the light one. Any other action only
     * records the path.
     */
    public void downloadCampaignContent(final String imageUrl, final Context context,
                                        final StringPrefField field, final int action) {
        if (imageUrl == null || imageUrl.equalsIgnoreCase("null") || imageUrl.isEmpty()) {
            field.put("");
            return;
        }
        String fileName = MediaSaver.getFileNameFromPath(imageUrl);
        String path = MediaSaver.getResourceSubdirectory(context, "resources", "campaign");
        final File file = new File(path + File.separator + fileName);
        // For example, a file that exists with an empty field is downloaded again, a file that
        // exists with a set field is skipped, and a missing file is always downloaded.
        if (!file.exists() || field.get().isEmpty()) {
            AndroidNetworking.download(imageUrl, path, fileName)
                    .setTag("")
                    .setPriority(Priority.IMMEDIATE)
                    .build()
                    .startDownload(new DownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            Logger.log(TAG, "Campaign download complete");
                            // The resizing runs on a new thread, and field is set right after that
                            // thread starts, so field can hold the path before the file has been
                            // rewritten at its smaller size.
                            Thread th = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // 1: theme image, 2: background image
                                    if (action == 1) {
                                        processCampaignImage(file.getAbsolutePath(), true, context);
                                    } else if (action == 2) {
                                        processCampaignImage(file.getAbsolutePath(), false, context);
                                    }
                                }
                            });
                            th.start();
                            field.put(file.getAbsolutePath());
                        }

                        @Override
                        public void onError(ANError error) {
                            ErrorResponseHandler.logErrorDetails(error, "requestCampaignContent");
                        }
                    });
        }
    }

    /**
     * Fetches the theme details for themeId and saves the theme. Image themes first go through
     * ThemeResourceDownloader via applyImageCampaignTheme; other types are saved at once. When
     * forced is set, the theme also becomes current, is selected, the keyboard is refreshed if a
     * KeyboardSwitcher exists, and "campaignThemeDownloaded" is posted; otherwise the theme is
     * only added to the saved themes. The failure callback has an empty body.
     */
    public void requestCampaignTheme(final Context context, final long themeId, boolean forced) {
        Logger.log("ThemeDebug", "requestCampaignTheme:" + themeId + ":forced:" + forced);
        AnimationPackRequests.fetchThemeDetails(context, themeId, new ThemeDownloadCallback() {
            @Override
            public void onThemeDownloadFailed(Theme theme, ANError error) {

            }

            @Override
            public void onThemeDownloaded(Theme theme) {
                AppPreferences prefs = BobbleApp.getInstance().getSettings();
                if (theme.getThemeType().equalsIgnoreCase("image")) {
                    Logger.log("ThemeDebug", "requestCampaignTheme:image:" + themeId + ":forced:" + forced);
                    applyImageCampaignTheme(context, theme, forced);
                } else {
                    if (forced) {
                        prefs.getCurrentThemeId().set(theme.getThemeId());
                        AppUtils.saveTheme(theme, prefs);
                        KeyboardThemeManager.getInstance().selectSavedTheme(context, theme.getThemeId());
                        Logger.log("ThemeDebug", "setTheme:current:" + theme.getThemeId());
                        // KeyboardSwitcher.getInstance() can return null, as this check allows; in
                        // that case the refresh is skipped and only the event is posted.
                        KeyboardSwitcher keyboardSwitcher = KeyboardSwitcher.getInstance();
                        if (keyboardSwitcher != null) {
                            keyboardSwitcher.updateFromServerTheme();
                        }
                        EventBus.getDefault().post("campaignThemeDownloaded");
                    } else {
                        AppUtils.saveTheme(theme, prefs);
                        Logger.log("ThemeDebug", "setTheme:just added:" + theme.getThemeId());
                    }
                }
            }
        });
    }

    /**
     * Saves the theme only after ThemeResourceDownloader reports that its resources have
     * downloaded, so a forced image theme becomes current only once that download completes. The
     * forced branch does the same steps as the non-image branch in requestCampaignTheme.
     * Exceptions while applying the theme are printed and dropped, and a failed resource download
     * leaves the theme unsaved.
     */
    private void applyImageCampaignTheme(final Context context, Theme theme, final boolean isForced) {
        ThemeResourceDownloader.getInstance().downloadTheme(theme, new ThemeDownloadCallback() {
            @Override
            public void onThemeDownloadFailed(Theme theme, ANError error) {

            }

            @Override
            public void onThemeDownloaded(Theme theme) {
                try {

                    AppPreferences prefs = BobbleApp.getInstance().getSettings();
                    if (isForced) {
                        prefs.getCurrentThemeId().set(theme.getThemeId());
                        AppUtils.saveTheme(theme, prefs);
                        KeyboardThemeManager.getInstance().selectSavedTheme(context, theme.getThemeId());
                        Logger.log("ThemeDebug", "setTheme:image:current:" + theme.getThemeId());
                        KeyboardSwitcher keyboardSwitcher = KeyboardSwitcher.getInstance();
                        if (keyboardSwitcher != null) {
                            keyboardSwitcher.updateFromServerTheme();
                        }
                        EventBus.getDefault().post("campaignThemeDownloaded");
                    } else {
                        AppUtils.saveTheme(theme, prefs);
                        Logger.log("ThemeDebug", "setTheme:image:add:" + theme.getThemeId());
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }


            }
        });
    }

    /**
     * Shrinks a downloaded campaign image so that its longer side is 60 dp, keeping the aspect
     * ratio, overwrites the file with the PNG result, and hands the image to KeyboardThemeManager
     * as the dark background drawable when isForTheme is true and the light one otherwise. An
     * empty path, or a file that does not decode, returns before any drawable is set.
     */
    private void processCampaignImage(String filePath, boolean isForTheme, Context context) {
        if (StringUtils2.isNullOrEmpty(filePath)) {
            return;
        }
        Bitmap bitmap = null;
        try {
            Bitmap bMap = BitmapFactory.decodeFile(filePath);
            if (bMap == null) {
                return;
            }
            int width = bMap.getWidth();
            int height = bMap.getHeight();
            int reqHeight = 0;
            int reqWidth = 0;
            // For example, if 60 dp converts to 180 px: an image 400 wide and 800 high gives
            // reqHeight 180, ratio 0.5 and reqWidth 90; one 1000 wide and 250 high gives reqWidth
            // 180, ratio 0.25 and reqHeight 45; a square image gives 180 by 180. The int casts
            // truncate any fraction.
            if (height > width) {
                reqHeight = DisplayUtils2.dpToPx(60, context);
                float ratio = (float) width / height;
                reqWidth = (int) (reqHeight * ratio);
            } else if (width > height) {
                reqWidth = DisplayUtils2.dpToPx(60, context);
                float ratio = (float) height / width;
                reqHeight = (int) (reqWidth * ratio);
            } else {
                reqHeight = DisplayUtils2.dpToPx(60, context);
                reqWidth = DisplayUtils2.dpToPx(60, context);
            }
            // With the filter flag false, scaling samples the nearest pixel instead of blending
            // neighbouring pixels.
            bitmap = Bitmap.createScaledBitmap(bMap, reqWidth, reqHeight, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (bitmap != null) {
            FileOutputStream fos = null;
            try {
                // This writes over the downloaded file, so the path recorded by
                // downloadCampaignContent then points at the reduced image.
                fos = new FileOutputStream(new File(filePath));
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (isForTheme) {
            KeyboardThemeManager.getInstance().setDarkBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
        } else {
            KeyboardThemeManager.getInstance().setLightBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
        }


    }

    /**
     * Downloads the suggested app list as ad_list.json into the resources folder, then parses it
     * through fetchDummyAdList with no listener. The progress analytics are discarded. Both File
     * objects here name the same resources folder.
     */
    public void downloadSuggestedApps(String url) {
        String apkList = url;
        String privateDir = AppPrefs.getInstance().getPrivateDirectory();
        final String paths[] = new String[2];
        File resources = new File(privateDir + File.separator + "resources");
        resources.mkdirs();
        File adPromo = new File(privateDir + File.separator + "resources");
        adPromo.mkdirs();
        paths[DIRECTORY_POS] = adPromo.getAbsolutePath();
        paths[FILE_NAME_POS] = "ad_list.json";
        AndroidNetworking.download(apkList, paths[DIRECTORY_POS], paths[FILE_NAME_POS])
                .setTag(TAG)
                .setPriority(Priority.MEDIUM)
                .build().setAnalyticsListener((timeTakenInMillis, bytesSent, bytesReceived, isFromCache) -> {
            ignoreProgress(timeTakenInMillis, bytesSent, bytesReceived, isFromCache);
        }).startDownload(new DownloadListener() {
            @Override
            public void onDownloadComplete() {
                fetchDummyAdList(paths[DIRECTORY_POS] + File.separator + paths[FILE_NAME_POS], null);
            }

            @Override
            public void onError(ANError error) {
                ErrorResponseHandler.logErrorDetails(error, "requestDownloadSuggestedApps " + url);
            }
        });
    }

    /**
     * Parses the ad list file on a bolts background thread, so this method returns at once; the
     * caller learns the result only through listener, which may be null.
     */
    public void fetchDummyAdList(String filePath, DownloadCountListener listener) {
        Task.callInBackground(() -> {
            parseDummyAdList(filePath, listener);
            return null;
        });
    }

    /**
     * Expects a JSON array whose objects each hold a "name" object of string values, plus appId,
     * clickURL and iconURL. A missing string field becomes an empty string through optString, but
     * a missing "name" object throws. Any exception stops the whole parse, which leaves the
     * previous ad list in place and does not call listener. An empty file also leaves the list
     * unchanged and does not call listener.
     */
    private static Object parseDummyAdList(String filePath, DownloadCountListener listener) {
        try {
            String jsonString = FileUtils2.readString(filePath);
            Log.d(TAG, "dummyAppAdList: " + jsonString);
            if (StringUtils2.isNotNullOrEmpty(jsonString)) {
                JSONArray appAdList = new JSONArray(jsonString);
                List<DummyAdData> dummyAdDataList = new ArrayList<>();

                for (int i = 0; i < appAdList.length(); i++) {
                    JSONObject appAdObject = appAdList.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<>();
                    // Every key of the "name" object is copied together with its value as a
                    // string; for example, two keys under "name" give a map with two entries.
                    Iterator<String> keys = appAdObject.getJSONObject("name").keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        map.put(key, appAdObject.getJSONObject("name").optString(key));
                    }
                    DummyAdData dummyAdData = new DummyAdData(
                            appAdObject.optString("appId"),
                            appAdObject.optString("clickURL"),
                            appAdObject.optString("iconURL"),
                            map
                    );
                    dummyAdDataList.add(dummyAdData);
                }

                // The list is handed over only after every entry has parsed, so a partly parsed
                // list never reaches AppWhitelist; listener then receives the number of entries.
                AppWhitelist.getInstance().setDummyAds(dummyAdDataList);
                if (listener != null) {
                    listener.onDownloadComplete(dummyAdDataList.size());
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return null;
    }

    /**
     * Receives the analytics callbacks of the suggested apps download and ignores them, so that
     * request is not logged or sent to EventTracker.
     */
    private static void ignoreProgress(long timeTakenInMillis, long bytesSent, long bytesReceived, boolean isFromCache) {

    }
}
