/*
 * Merges data from a cloud sync into the local database and keyboard settings. applyCloudSync
 * hands the work to a background pool, which saves user faces, then user characters (whose face
 * ids are resolved through the faces just saved), then character categories, and finally asks
 * ResourceDownloader to fetch sync resources. applySyncedSettings parses a settings JSON string
 * and writes most values only where the user has not set them locally. It then gathers layout ids
 * from synced languages and layouts and hands them to loadLanguageLayouts, which enables them off
 * the main thread and updates active languages on it.
 */
package hindi.keyboard.hindi.stickers.app.sync;

import hindi.keyboard.hindi.stickers.app.prefs.KeyboardSettingPrefs;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.fonts.FontsMapper;
import com.google.gson.Gson;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.api.ApiCharacterCategory;
import hindi.keyboard.hindi.stickers.app.database.Character;
import hindi.keyboard.hindi.stickers.app.database.CharacterCategoryRecord;
import hindi.keyboard.hindi.stickers.app.database.CharacterDao;
import hindi.keyboard.hindi.stickers.app.database.Face;
import hindi.keyboard.hindi.stickers.app.database.FaceDao;
import hindi.keyboard.hindi.stickers.app.database.SyncUpdated;
import hindi.keyboard.hindi.stickers.app.database.SyncUpdatedDao;
import hindi.keyboard.hindi.stickers.app.database.repository.CharacterCategoryRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.CharacterRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.FaceRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.SyncUpdatedRepository;
import hindi.keyboard.hindi.stickers.app.s.ExecutorSingleton;
import hindi.keyboard.hindi.stickers.app.languages.ActiveLanguages;
import hindi.keyboard.hindi.stickers.app.languages.LanguageDownloadManager;
import hindi.keyboard.hindi.stickers.app.languages.data.local.LanguageLocalDataSource;
import hindi.keyboard.hindi.stickers.app.model.KeyboardSettingsCloudSync;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.prefs.UserPrefs;
import hindi.keyboard.hindi.stickers.app.roomDB.model.LayoutsModel;
import hindi.keyboard.hindi.stickers.app.syncapi.SyncCharacter;
import hindi.keyboard.hindi.stickers.app.syncapi.SyncFace;
import hindi.keyboard.hindi.stickers.app.util.AppPrefs;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.util.VibrationPrefs;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.greendao.query.WhereCondition;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state; every method is static and works only through repositories, singletons and
 * preference stores.
 */
public class CloudSyncHelper {

    /**
     * Returns at once, because the merge runs on the lightweight pool and the returned Future is
     * not kept. The order inside matters: faces are saved before characters because
     * syncUserCharacters looks each character's face up by ServerSyncId, so a face arriving in the
     * same payload must already be stored.
     */
    public static  void applyCloudSync(JSONObject data,Context context){
        ExecutorSingleton.getInstance().getSupplier().getLightweightPool().submit(new Callable() {
            @Override
            public Object call()  {

                List<SyncUpdated> syncUpdatedList = new ArrayList<>();
                // Reads the "cloud_sync"/"userCharacterUpdatedAt" marker so the character sync can
                // record how far it got; if several rows match only the first is used, and with
                // none the marker stays null and no timestamp is saved.
                syncUpdatedList = SyncUpdatedRepository.getDao().queryBuilder().where(SyncUpdatedDao.Properties.type.eq("cloud_sync"))
                        .where(SyncUpdatedDao.Properties.name.eq("userCharacterUpdatedAt")).list();


                SyncUpdated syncUpdated = null;
                if (syncUpdatedList.size()>0){
                    syncUpdated = syncUpdatedList.get(0);
                }

                // Each section runs only when its key is present, so a partial payload updates
                // only those tables.
                if(data.has("userFaces")){
                    syncUserFaces(context,data);
                }
                if (data.has("userCharacters")){
                    syncUserCharacters(context,data,syncUpdated);
                }
                if (data.has("characterCategories")){
                    syncCharacterCategories(context,data);
                }

                // Runs whether or not any section was present, after all database writes above.
                ResourceDownloader.getInstance().downloadSyncResources(context);

                return null;
            }
        });

    }

    /**
     * For each server face, finds a local face with the same ServerSyncId. A new one is inserted
     * as received. An existing one keeps its local id and original image, and if its image URL is
     * unchanged it also keeps every locally derived field, so server values do not replace
     * thumbnails, layers or variant data made from the same image. A JSONException stops the loop,
     * leaving later entries unsaved.
     */
    private static void syncUserFaces(Context context,JSONObject data){
        try {
            Gson gson = BobbleApp.getInstance().getGson();
            JSONArray userFacesJsonArray = data.getJSONArray("userFaces");
            for (int i = 0;i<userFacesJsonArray.length();i++){

                JSONObject userFacesJsonObject = (JSONObject) userFacesJsonArray.get(i);

                String userCharacterJson = userFacesJsonObject.toString();
                SyncFace userFacesObject = gson.fromJson(userCharacterJson,SyncFace.class);

                Face userFaces = new Face(userFacesObject);

                // Duplicate local rows with the same ServerSyncId are possible here; only the
                // first one is merged into.
                List<Face> list = FaceRepository.getDao().queryBuilder().where(FaceDao.Properties.ServerSyncId.eq(userFaces.getServerSyncId())).list();
                if (list.size()==0){
                    FaceRepository.save(userFaces);
                }else{
                    Face face = list.get(0);

                    userFaces.setLocalId(face.getLocalId());
                    userFaces.setOriginalImage(face.getOriginalImage());
                    // A null local image URL counts as changed, so in that case only the local id
                    // and original image are carried over.
                    if (face.getImageUrl()!= null && face.getImageUrl().equals(userFaces.getImageUrl())){
                        userFaces.setThumbnailUrl(face.getThumbnailUrl());
                        userFaces.setFaceStyle(face.getFaceStyle());
                        userFaces.setFaceTag(face.getFaceTag());
                        userFaces.setFaceGroup(face.getFaceGroup());
                        userFaces.setFaceDetail(face.getFaceDetail());
                        userFaces.setFeatureSet(face.getFeatureSet());

                        userFaces.setImageUrl(face.getImageUrl());
                        userFaces.setDoddleLayerUrl(face.getDoddleLayerUrl());
                        userFaces.setCombinedLayerUrl(face.getCombinedLayerUrl());
                        userFaces.setEditBobbleLayerUrl(face.getEditBobbleLayerUrl());
                        userFaces.setMaskLayerUrl(face.getMaskLayerUrl());
                        userFaces.setExtractedFaceImageUrl(face.getExtractedFaceImageUrl());
                        userFaces.setImageModified(face.isImageModified());

                        // These fields are copied only when the local value is non-null; otherwise
                        // the server's value is kept.
                        if (face.getSkinColors() != null) {
                            userFaces.setSkinColors(face.getSkinColors());
                        }
                        if (face.getVariantImageUrls() != null) {
                            userFaces.setVariantImageUrls(face.getVariantImageUrls());
                        }
                        if (face.getFeaturePointsByVariant() != null) {
                            userFaces.setFeaturePointsByVariant(face.getFeaturePointsByVariant());
                        }
                        if (face.getDefaultVariantId() != null) {
                            userFaces.setDefaultVariantId(face.getDefaultVariantId());
                        }
                        if (face.getVariantLinks() != null) {
                            userFaces.setVariantLinks(face.getVariantLinks());
                        }
                        if (face.getRemoteId() != null) {
                            userFaces.setRemoteId(face.getRemoteId());
                        }

                    }

                    FaceRepository.save(userFaces);
                }
            }

        } catch (JSONException e) {
            Logger.log("Face","new face data error");
            e.printStackTrace();
        }
    }

    /**
     * Server characters refer to faces by server sync id; a character whose face is not stored
     * locally is skipped entirely. New characters are inserted unless flagged deleted, existing
     * ones are updated with empty fields filled from the local row, and existing ones flagged
     * deleted are removed through AppUtils.deleteCharacter using the local id.
     */
    private static void syncUserCharacters(Context context,JSONObject data,SyncUpdated userCharacterUpdatedAt){
        try {
            Gson gson = BobbleApp.getInstance().getGson();

            JSONArray userCharacterJsonArray = data.getJSONArray("userCharacters");
            for (int i= 0;i < userCharacterJsonArray.length(); i++){

                JSONObject userCharacterJsonObject = (JSONObject) userCharacterJsonArray.get(i);

                String userCharacterJson = userCharacterJsonObject.toString();
                SyncCharacter characterObject = gson.fromJson(userCharacterJson,SyncCharacter.class);

                Character character = new Character(characterObject);

                List<Face> list = FaceRepository.getDao().queryBuilder().where(FaceDao.Properties.ServerSyncId.eq(character.getFaceId())).list();

                if (list.size()!=0){
                    List<Character> checkCharacter = CharacterRepository.getDao().queryBuilder().where(CharacterDao.Properties.ServerSyncId.eq(character.getServerSyncId())).list();

                    // Replaces the server face reference with the local face id before any save,
                    // so stored characters point at local rows.
                    character.setFaceId(list.get(0).getLocalId());

                    if (checkCharacter.size() == 0){
                        if (!character.isDeleted()){
                            // Only the insert path normalises an empty name to "" and stamps
                            // modifiedAt with the current time.
                            if(StringUtils2.isEmpty(character.getCharacterName())) {
                                character.setCharacterName("");
                            }
                            character.setModifiedAt(new Date());
                            CharacterRepository.save(character);
                        }
                    }else{
                        // A new character flagged deleted falls through without being saved, since
                        // there is nothing local to remove.
                        if (!character.isDeleted()){
                            if (StringUtils2.isEmpty(character.getCharacterName())) {
                                // Server values win when non-empty; otherwise the local name,
                                // relation and age segment are kept. For example a server name ""
                                // with local name "Mom" saves "Mom".
                                if (StringUtils2.isEmpty(checkCharacter.get(0).getCharacterName())){
                                    character.setCharacterName("");

                                }else {
                                    character.setCharacterName(checkCharacter.get(0).getCharacterName());
                                }
                            }

                            character.setLocalId(checkCharacter.get(0).getLocalId());
                            if (StringUtils2.isEmpty(character.getRelation())) {
                                if (StringUtils2.isNotEmpty(checkCharacter.get(0).getRelation())) {
                                    character.setRelation(checkCharacter.get(0).getRelation());

                                }
                            }
                            if (StringUtils2.isEmpty(character.getAgeSegmentIdentifier())) {
                                if (StringUtils2.isNotEmpty(checkCharacter.get(0).getAgeSegmentIdentifier())) {
                                    character.setAgeSegmentIdentifier(checkCharacter.get(0).getAgeSegmentIdentifier());

                                }
                            }
                            CharacterRepository.save(character);
                        }else{
                            AppUtils.deleteCharacter(checkCharacter.get(0).getLocalId().longValue(),context);
                        }
                    }
                }
                // On the last array element the marker's createdAt becomes that element's
                // updatedAt, whether or not the element was saved. An empty array never enters the
                // loop, so the marker is left unchanged; a parse failure also leaves it unsaved.
                if (i == userCharacterJsonArray.length()-1 && userCharacterUpdatedAt != null){
                    try {
                        userCharacterUpdatedAt.setCreatedAt(BobbleApp.dateFormat.parse(characterObject.getUpdatedAt()));
                        SyncUpdatedRepository.save(userCharacterUpdatedAt);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles each category by its status string: "modify" upserts, "delete" saves the record
     * flagged deleted, and any other status is ignored.
     */
    private static void syncCharacterCategories(Context context, JSONObject syncResponse) {

        try {
            Gson gson = BobbleApp.getInstance().getGson();
            JSONArray apiCharacterCategoryJsonArray = syncResponse.getJSONArray("characterCategories");
            for (int i= 0;i<apiCharacterCategoryJsonArray.length();i++){

                JSONObject apiCharacterCategoryJsonObject = (JSONObject) apiCharacterCategoryJsonArray.get(i);

                String apiCharacterCategoryJson = apiCharacterCategoryJsonObject.toString();
                ApiCharacterCategory apiCharacterCategory = gson.fromJson(apiCharacterCategoryJson,ApiCharacterCategory.class);

                CharacterCategoryRecord characterCategory = new CharacterCategoryRecord(apiCharacterCategory,context);

                if (apiCharacterCategory.getCharacterCategoryStatus().equals("modify")){
                    characterCategory.setDeleted(false);
                    // An existing record keeps its local status, and imageModified becomes the old
                    // flag OR the server flag: old false with server true gives true, old true
                    // with server false stays true. A record not seen before is always marked
                    // imageModified so its image is treated as new.
                    CharacterCategoryRecord oldCharacterCategory = CharacterCategoryRepository.findById(characterCategory.getId());
                    if (oldCharacterCategory!= null) {
                        characterCategory.setStatus(oldCharacterCategory.getStatus());
                        characterCategory.setImageModified(oldCharacterCategory.isImageModified());
                        if (apiCharacterCategory.isImageModified()){
                            characterCategory.setImageModified(true);
                        }
                    } else {
                        characterCategory.setImageModified(true);
                    }
                    CharacterCategoryRepository.save(characterCategory);
                } else if (apiCharacterCategory.getCharacterCategoryStatus().equals("delete")){
                    characterCategory.setDeleted(true);
                    CharacterCategoryRepository.save(characterCategory);
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }



    /**
     * Runs on the caller's thread. Each gated setting is written only when AppPrefs.isSettingSet
     * is false for its key, so a choice the user made on this device wins over the synced one.
     */
    public static void applySyncedSettings(Context context,String data){

        AppPreferences appPreferences = BobbleApp.getInstance().getSettings();
        SharedPreferences.Editor editor = AppPreferences.getPreferences(context).edit();
        KeyboardSettingsCloudSync settings = BobbleApp.getInstance().getGson().fromJson(data,KeyboardSettingsCloudSync.class);

        if (!AppPrefs.isSettingSet("emoji_number")) {
            boolean emojiEnabled  =settings.isEmojiRowEnabled();
            if (!emojiEnabled) {
                // Hiding is recorded only when the emoji row is disabled; an enabled row does not
                // reset a stored status.
                appPreferences.emojiBarStatus().put("emojiBarNotShown");
            }
            Settings.getInstance().updateEmojiBar(emojiEnabled);
        }

        // Fonts 27 to 30 fall back to the default font unless supported
        int fontId = settings.getSelectedFont();
        // The font is not gated by isSettingSet, so it is always overwritten. Example: id 28 on a
        // device older than Oreo becomes 0, and the name mapped from id 0 is stored; the settings
        // object is updated too.
        if (!AppUtils.isOreoOrNewer()  && (fontId == 27 ||
                fontId == 28 ||
                fontId == 29 ||
                fontId == 30)){
            settings.setSelectedFont(0);
            fontId = 0;
        }
        String font =FontsMapper.getInstance().getNameFromFontId(fontId);
        appPreferences.selectedFontName().put(font);

        // An empty synced height mode leaves the local one untouched.
        if (!AppPrefs.isSettingSet("pref_keyboard_height") && !TextUtils.isEmpty(settings.getKeyboardSelectedHeightMode())) {
            appPreferences.keyboardHeightMode().put(settings.getKeyboardSelectedHeightMode());
        }

        if (!AppPrefs.isSettingSet("pref_show_sticker_suggestions")) {
            editor.putBoolean("pref_show_sticker_suggestions", settings.isStickerSuggestionsEnabled());
        }

        if (!AppPrefs.isSettingSet("show_suggestions")) {
            editor.putBoolean("show_suggestions", settings.isWordSuggestionsEnabled());
        }

        if (!AppPrefs.isSettingSet("pref_key_use_contacts_dict")) {
            editor.putBoolean("pref_key_use_contacts_dict", settings.isContactSuggestionsEnabled());
        }
        if (!AppPrefs.isSettingSet("auto_correction_threshold")) {
            // The threshold preference is a string, so the boolean is stored as "1" or "0".
            editor.putString("auto_correction_threshold", settings.isAutoCorrectEnabled() ? "1" : "0");
        }
        if (!AppPrefs.isSettingSet("autoCorrectMode")) {
            appPreferences.autoCorrectMode().put(settings.getCurrentAutoCorrectMode());
        }
        if (!AppPrefs.isSettingSet("pref_key_gesture_delete")) {
            editor.putBoolean("pref_key_gesture_delete", settings.isGestureDeleteEnabled());
        }
        if (!AppPrefs.isSettingSet("pref_key_gesture_cursor_control")) {
            editor.putBoolean("pref_key_gesture_cursor_control", settings.isCursorControlEnabled());
        }
        if (!AppPrefs.isSettingSet("auto_cap")) {
            editor.putBoolean("auto_cap", settings.isAutoCapitalizeEnabled());
        }
        if (!AppPrefs.isSettingSet("pref_key_use_double_space_period")) {
            editor.putBoolean("pref_key_use_double_space_period", settings.isDoubleTapForFullStopEnabled());
        }

        // Commits the editor writes synchronously before the vibration and AppPrefs writes that
        // follow.
        editor.commit();
        if (!AppPrefs.isSettingSet("vibrationMode")) {
            VibrationPrefs.setVibrationMode(settings.getKeypressVibrationMode(),settings.getKeypressCustomVibrationDuration(),false);
        }

        if(!AppPrefs.isSettingSet("keyBorderEnabled")){
            AppPrefs.setBooleanSetting("keyBorderEnabled",settings.isKeyBorderEnabled(),false);
        }
        if(!AppPrefs.isSettingSet("topKeyEnabled")){
            AppPrefs.setBooleanSetting("topKeyEnabled",settings.isTopKeysEnabled(),false);
            // The top-key flag is stored first, then the keyboard is refreshed on the background
            // pool with the synced value.
            ExecutorSingleton.getInstance().getSupplier().getLightweightPool().execute(() -> updateTopKeys(settings));
        }
        if(!AppPrefs.isSettingSet("keySound")){
            AppPrefs.setBooleanSetting("keySound",settings.isKeypressSoundEnabled(),false);
        }
        if(!AppPrefs.isSettingSet("keyPopupEnabled")){
            AppPrefs.setBooleanSetting("keyPopupEnabled",settings.isKeypressPopupEnabled(),false);
        }

        // Called once after all the AppPrefs writes above.
        KeyboardSettingPrefs.getInstance().apply();


        // Update Language layouts based on synced layouts and layouts of downloaded languages

        List<Long> layouts = new ArrayList<>();
        // Builds a duplicate-free list of layout ids: every layout of each downloaded language,
        // then each explicitly synced layout. Example: language layouts 10 and 11 plus synced
        // layouts 11 and 12 give [10, 11, 12].
        if (settings.getDownloadKeyboardLanguages()!= null && settings.getDownloadKeyboardLanguages().size()> 0) {
            for (Integer langCode : settings.getDownloadKeyboardLanguages()) {
                List<LayoutsModel> layoutModels = LanguageLocalDataSource.getInstance().getLayoutsByLanguage(langCode);
                if (layoutModels!= null && layoutModels.size()>0) {
                    for (LayoutsModel model: layoutModels){
                        if (!layouts.contains(model.getId())){
                            layouts.add(model.getId());
                        }
                    }
                }
            }
        }
        if (settings.getDownloadKeyboardLayouts()!= null && settings.getDownloadKeyboardLayouts().size()>0) {
            for (long layoutId: settings.getDownloadKeyboardLayouts()){
                if (!layouts.contains(layoutId)){
                    layouts.add(layoutId);
                }
            }
        }

        // More than one layout marks the user as onboarded; the same check is repeated on the
        // enabled result in loadLanguageLayouts.
        if (layouts.size() > 1) {
            UserPrefs.getInstance().setUserOnboarded(true);
            UserPrefs.getInstance().apply();
        }

        // Called even with an empty list.
        loadLanguageLayouts(layouts);

    }

    /**
     * Does nothing when no KeyboardSwitcher instance exists yet.
     */
    private static void updateTopKeys(KeyboardSettingsCloudSync settings){
        KeyboardSwitcher keyboardSwitcher = KeyboardSwitcher.getInstance();
        if (keyboardSwitcher != null) {
            keyboardSwitcher.updateOnAccentedCharacterChange(settings.isTopKeysEnabled());
        }
    }



    /**
     * Enables the given layouts on the io scheduler and handles the result on the main thread. The
     * Disposable is not kept, so the call cannot be cancelled.
     */
    static void loadLanguageLayouts(List<Long> layouts) {
        LanguageLocalDataSource.getInstance().setLayoutsEnabled(layouts, true).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<LayoutsModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(List<LayoutsModel> layoutsModelList) {
                        // Only the layouts returned by setLayoutsEnabled become active and are
                        // passed on for language updates.
                        ActiveLanguages.getInstance().setLayouts(layoutsModelList,false);

                        if (layoutsModelList.size() > 1) {
                            UserPrefs.getInstance().setUserOnboarded(true);
                            UserPrefs.getInstance().apply();
                        }
                        LanguageDownloadManager.getInstance().updateLanguages(layoutsModelList);

                    }

                    // An error is dropped, leaving active languages and onboarding state
                    // unchanged.
                    @Override
                    public void onError(Throwable e) {

                    }
                });

    }

}
