/*
 * Seeds the app's local stores from bundled raw files and resource arrays: mascot faces and
 * characters, stickers with their backgrounds, characters, texts, fonts and wigs, pop-text data,
 * campaigns, sync rows, default settings, face tones, keyboard fonts and language layouts.
 * seedDatabase is the entry point. It starts face and sticker seeding on an RxJava io thread and
 * then, without waiting, runs the sync, settings, face-tone and font steps. The static male and
 * female mascot id lists are shared state: face seeding refills them and the id checks read them.
 * Language layouts are seeded separately through loadLanguageLayouts, and background downloads are
 * started through downloadAutoIfAllowed.
 */
package hindi.keyboard.hindi.stickers.app.seeding;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.android.inputmethod.keyboard.fonts.ServerFontsModel;
import com.google.gson.Gson;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.sync.AnimationPackRequests;
import hindi.keyboard.hindi.stickers.app.sync.ResourceDownloader;
import hindi.keyboard.hindi.stickers.app.poptext.PopTextFont;
import hindi.keyboard.hindi.stickers.app.poptext.PopTextPrefs;
import hindi.keyboard.hindi.stickers.app.poptext.model.PopTextModelItem;
import hindi.keyboard.hindi.stickers.app.poptext.model.PopTextModelList;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.prefs.AppSettings;
import hindi.keyboard.hindi.stickers.app.prefs.ContentPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.ServerFontsPrefs;
import hindi.keyboard.hindi.stickers.app.activities.S2HeadCreator;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.FileUtils2;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.util.NetworkInfoHelper;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.util.ZipUtils;
import hindi.keyboard.hindi.stickers.app.api.ApiAccessory;
import hindi.keyboard.hindi.stickers.app.api.ApiExpressionV2;
import hindi.keyboard.hindi.stickers.app.api.ApiFont;
import hindi.keyboard.hindi.stickers.app.api.ApiSticker;
import hindi.keyboard.hindi.stickers.app.api.ApiStickerBackground;
import hindi.keyboard.hindi.stickers.app.api.ApiStickerCategory;
import hindi.keyboard.hindi.stickers.app.api.ApiStickerCharacter;
import hindi.keyboard.hindi.stickers.app.api.ApiStickerText;
import hindi.keyboard.hindi.stickers.app.api.ApiTextStyle;
import hindi.keyboard.hindi.stickers.app.api.ApiWig;
import hindi.keyboard.hindi.stickers.app.api.ApiWigV2;
import hindi.keyboard.hindi.stickers.app.database.Character;
import hindi.keyboard.hindi.stickers.app.database.Face;
import hindi.keyboard.hindi.stickers.app.database.FaceTone;
import hindi.keyboard.hindi.stickers.app.database.FaceToneDao;
import hindi.keyboard.hindi.stickers.app.database.Font;
import hindi.keyboard.hindi.stickers.app.database.ExpressionV2;
import hindi.keyboard.hindi.stickers.app.database.CharacterCategoryRecord;
import hindi.keyboard.hindi.stickers.app.database.PreferencesDao;
import hindi.keyboard.hindi.stickers.app.database.Setting;
import hindi.keyboard.hindi.stickers.app.database.StickerBackgroundDao;
import hindi.keyboard.hindi.stickers.app.database.StickerBackgroundEntity;
import hindi.keyboard.hindi.stickers.app.database.StickerCategoryEntity;
import hindi.keyboard.hindi.stickers.app.database.StickerCharacter;
import hindi.keyboard.hindi.stickers.app.database.StickerCharacterDao;
import hindi.keyboard.hindi.stickers.app.database.StickerDao;
import hindi.keyboard.hindi.stickers.app.database.StickerEntity;
import hindi.keyboard.hindi.stickers.app.database.SyncUpdated;
import hindi.keyboard.hindi.stickers.app.database.StickerText;
import hindi.keyboard.hindi.stickers.app.database.StickerTextDao;
import hindi.keyboard.hindi.stickers.app.database.SyncUpdatedDao;
import hindi.keyboard.hindi.stickers.app.database.TextStyle;
import hindi.keyboard.hindi.stickers.app.database.WigEntity;
import hindi.keyboard.hindi.stickers.app.database.WigV2Entity;
import hindi.keyboard.hindi.stickers.app.database.AccessoryEntity;
import hindi.keyboard.hindi.stickers.app.database.repository.AccessoryRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.TextStyleRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.WigRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.WigV2Repository;
import hindi.keyboard.hindi.stickers.app.database.repository.BobbleAnimationPackRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.CampaignRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.CharacterCategoryRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.CharacterRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.ExpressionV2Repository;
import hindi.keyboard.hindi.stickers.app.database.repository.FaceRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.FaceToneRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.FontRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.PreferencesRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.StickerBackgroundRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.StickerCategoryRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.StickerCharacterRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.StickerRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.StickerTextRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.SyncUpdatedRepository;
import hindi.keyboard.hindi.stickers.app.languages.ActiveLanguages;
import hindi.keyboard.hindi.stickers.app.languages.LanguagePreferences;
import hindi.keyboard.hindi.stickers.app.languages.LanguageUtils;
import hindi.keyboard.hindi.stickers.app.languages.data.local.LanguageLocalDataSource;
import hindi.keyboard.hindi.stickers.app.languages.data.network.model.ApiKeyboardLanguages;
import hindi.keyboard.hindi.stickers.app.languages.data.network.model.ApiLanguageLayouts;
import hindi.keyboard.hindi.stickers.app.languages.data.network.model.ApiLanguageSchema;
import hindi.keyboard.hindi.stickers.app.roomDB.BobbleRoomDB;
import hindi.keyboard.hindi.stickers.app.roomDB.model.LayoutsModel;
import hindi.keyboard.hindi.stickers.app.autodownload.AutoDownloadManager;
import hindi.keyboard.hindi.stickers.app.autodownload.AutoDownloadManager2;
import hindi.keyboard.hindi.stickers.app.intent.CampaignParser;
import hindi.keyboard.hindi.stickers.app.s.ExecutorSingleton;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataSeeder {
    /**
     * Tag handed to AppUtils.logException when removing old mascot heads fails in seedFaces; the
     * string is used as it stands.
     */
    private static String logTag = "hindi.keyboard.hindi.stickers.app.ae.a";
    /**
     * Starts at 7 and is replaced by the first male head id from R.array.male_mascot_head_ids once
     * seedFacesAndStickers runs, so readers before seeding see the initial value.
     */
    public static long defaultMascotId = 7L;

    /**
     * Shared static lists that seedFacesAndStickers clears and refills from resource arrays in
     * resource order. seedFaces indexes them in step with the icon lists, so position j of
     * maleMascotIds is the id of the face built from maleFaceIcons j. Both lists stay empty until
     * seeding has run.
     */
    public static List<Long> maleMascotIds = new ArrayList<>();
    public static List<Long> femaleMascotIds = new ArrayList<>();

    /**
     * Linear scans of both mascot lists, so it returns false for every id until
     * seedFacesAndStickers has filled them.
     */
    public static boolean isMascotId(long id){
        return isMaleMascotId(id) || isFemaleMascotId(id);
    }

    public static boolean isMaleMascotId(long id){
        // The loop variable is a primitive long, so each boxed Long is unboxed and compared by
        // value rather than by object identity.
        for (long entry: maleMascotIds) {
            if (entry == id) {
                return true;
            }
        }

        return false;
    }

    public static boolean isFemaleMascotId(long id){
        for (long entry: femaleMascotIds) {
            if (entry == id) {
                return true;
            }
        }

        return false;
    }

    /**
     * The first entry is resolved from LanguageUtils when the class initializes, and the rest are
     * fixed ids. Arrays.asList gives a fixed-size list, so set works but add or remove throws
     * UnsupportedOperationException.
     */
    public static final List<Integer> defaultLanguageIds = Arrays.asList(LanguageUtils.getPrimaryLanguageId(),
            3,
            8,
            5,
            7,
            27,
            9,
            2);

    /**
     * Eight color resource ids held in a fixed-size list; like appLanguageIcons below, it cannot
     * grow or shrink.
     */
    public static final List<Integer> onboardingColors = Arrays.asList(R.color.default_onboarding_color_1,
            R.color.default_onboarding_color_2,
            R.color.default_onboarding_color_3,
            R.color.default_onboarding_color_4,
            R.color.default_onboarding_color_5,
            R.color.default_onboarding_color_6,
            R.color.default_onboarding_color_7,
            R.color.default_onboarding_color_8);

    /**
     * Eight drawable resource ids, the same count as onboardingColors, so an index from 0 to 7 is
     * valid in both lists.
     */
    public static final List<Integer> appLanguageIcons = Arrays.asList(R.drawable.app_language_1,
            R.drawable.app_language_2,
            R.drawable.app_language_3,
            R.drawable.app_language_4,
            R.drawable.app_language_5,
            R.drawable.app_language_6,
            R.drawable.app_language_7,
            R.drawable.app_language_8);

    /**
     * Three display names that line up by index with languageCodes: "English" with "en_LK", the
     * second name with "si_LK" and the third with "ta_LK".
     */
    public static final List<String> languageNames = Arrays.asList("English",
            "සිංහල",
            "தமிழ்");

    public static final List<String> languageCodes = Arrays.asList("en_LK",
            "si_LK",
            "ta_LK");

    /**
     * Package-level entry used by seedFontsAsync. It hands the raw fonts JSON to
     * insertFontsFromJson, which skips ids already stored, so calling it again adds only new
     * fonts.
     */
    static void seedFontList(String data){
        insertFontsFromJson(data);
    }

    /**
     * Startup seeding. Face and sticker work goes to the io scheduler, and the four calls after it
     * run on the caller's thread straight away, so they may overlap with the background work. Only
     * seedFontsAsync hands its own work to another pool.
     */
    public static void seedDatabase(Context context){
        Logger.debug("SeedDEBUG", "START SEEDING");
        // The observer's callbacks are empty, so the Long result is ignored and any exception
        // thrown by seedFacesAndStickers, such as an IOException while extracting the sticker
        // archive, ends in onError with no logging.
        Single.fromCallable(() ->
                    seedFacesAndStickers(context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Long>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onSuccess(Long t) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });

        // These steps do not depend on the faces or stickers above. Each one checks for existing
        // rows or keys before writing, so running seedDatabase again leaves stored values in
        // place.
        seedSyncUpdates(context);
        seedPreferences(context);
        seedFaceTones(context);
        seedFontsAsync(context);
    }

    /**
     * Runs on the io thread. It reads the mascot resource arrays, refills the shared id lists,
     * writes each head drawable to a PNG file and seeds faces and characters. It then seeds
     * stickers when the sticker table is empty, and finally refreshes pop texts, the whitelist and
     * campaigns. The arrays must line up by index; for example, the chin X entry j belongs to male
     * head id j. The returned 0L only serves as the Single's value.
     */
    private static Long seedFacesAndStickers(Context context) throws IOException {
        int[] maleMascotHeadIds = context.getResources().getIntArray(R.array.male_mascot_head_ids);
        int[] femaleMascotHeadIds = context.getResources().getIntArray(R.array.female_mascot_head_ids);
        String[] maleMascotHeads = context.getResources().getStringArray(R.array.male_mascot_heads);
        String[] femaleMascotHeads = context.getResources().getStringArray(R.array.female_mascot_heads);
        String[] s2MaleMascotHeads = context.getResources().getStringArray(R.array.s2_male_mascot_heads);
        String[] s2FemaleMascotHeads = context.getResources().getStringArray(R.array.s2_female_mascot_heads);
        String[] maleMascotHeadsCombined = context.getResources().getStringArray(R.array.male_mascot_heads_combined);
        String[] femaleMascotHeadsCombined = context.getResources().getStringArray(R.array.female_mascot_heads_combined);
        context.getResources().getStringArray(R.array.male_mascot_heads_original);
        context.getResources().getStringArray(R.array.female_mascot_heads_original);
        String[] s2MaleMascotHeadColor = context.getResources().getStringArray(R.array.s2_male_mascot_heads_color);
        String[] s2FemaleMascotHeadColor = context.getResources().getStringArray(R.array.s2_female_mascot_heads_color);
        int[] maleMascotHeadsCHinXCoord = context.getResources().getIntArray(R.array.male_mascot_heads_chinX);
        int[] maleMascotHeadsCHinYCoord = context.getResources().getIntArray(R.array.male_mascot_heads_chinY);
        int[] femaleMascotHeadsCHinXCoord = context.getResources().getIntArray(R.array.female_mascot_heads_chinX);
        int[] femaleMascotHeadsCHinYCoord = context.getResources().getIntArray(R.array.female_mascot_heads_chinY);
        String[] maleFeaturePoints = context.getResources().getStringArray(R.array.male_mascot_heads_feature_points);
        String[] femaleFeaturePoints = context.getResources().getStringArray(R.array.female_mascot_heads_feature_points);
        String[] maleS2FeaturePoints = context.getResources().getStringArray(R.array.s2_male_mascot_heads_feature_points);
        String[] femaleS2FeaturePoints = context.getResources().getStringArray(R.array.s2_female_mascot_heads_feature_points);

        // With an empty id array the default keeps its previous value instead of failing on index
        // 0.
        if (maleMascotHeadIds.length > 0){
            defaultMascotId = maleMascotHeadIds[0];
        }

        // Both lists are cleared before refilling, so a second seeding run does not append the
        // same ids twice.
        maleMascotIds.clear();
        femaleMascotIds.clear();
        for (int malHeadId: maleMascotHeadIds){
            maleMascotIds.add((long) malHeadId);
        }
        for (int femaleHeadId: femaleMascotHeadIds){
            femaleMascotIds.add((long) femaleHeadId);
        }
        // Any exception in the face part, including an index error from mismatched array lengths
        // inside seedFaces, is printed here and sticker seeding below still runs.
        try {
            Logger.debug("SeedDEBUG", "START SEEDING FACES");
            List<String> maleIcons = new ArrayList<>();
            List<String> femaleIcons = new ArrayList<>();
            List<String> maleIconsOriginal = new ArrayList<>();
            List<String> femaleIconsOriginal = new ArrayList<>();
            List<String> maleIconsCombined = new ArrayList<>();
            List<String> femaleIconsCombined = new ArrayList<>();
            // These two lists are passed in empty, so in seedFaces every imageInstruction is null
            // and the variant block that adds image URL, skin color and feature points is skipped.
            ArrayList<String> maleImageInstructions = new ArrayList<>();
            ArrayList<String> femaleImageInstructions = new ArrayList<>();

            // saveDrawableToFile returns "" on failure rather than skipping, so each icon list
            // keeps one entry per resource name and stays aligned by index with the mascot id
            // lists.
            for (String mMascotHead : maleMascotHeads) {
                maleIcons.add(saveDrawableToFile(context, mMascotHead));
            }
            for (String fMascotHead : femaleMascotHeads) {
                femaleIcons.add(saveDrawableToFile(context, fMascotHead));
            }

            for (String mMascotHead : s2MaleMascotHeads) {
                maleIconsOriginal.add(saveDrawableToFile(context, mMascotHead));
            }
            for (String fMascotHead : s2FemaleMascotHeads) {
                femaleIconsOriginal.add(saveDrawableToFile(context, fMascotHead));
            }
            for (String fMascotHead : maleMascotHeadsCombined) {
                maleIconsCombined.add(saveDrawableToFile(context, fMascotHead));
            }
            for (String fMascotHead : femaleMascotHeadsCombined) {
                femaleIconsCombined.add(saveDrawableToFile(context, fMascotHead));
            }
            // The two S2 skin color arrays are copied into ArrayLists so seedFaces can read them
            // with the same size and get checks as the other lists.
            seedFaces(context, maleIcons, femaleIcons, maleIconsCombined, femaleIconsCombined, maleImageInstructions, femaleImageInstructions, maleMascotHeadsCHinXCoord, maleMascotHeadsCHinYCoord, femaleMascotHeadsCHinXCoord, femaleMascotHeadsCHinYCoord, maleFeaturePoints, femaleFeaturePoints, maleIconsOriginal, femaleIconsOriginal, maleS2FeaturePoints, femaleS2FeaturePoints, new ArrayList<>(Arrays.asList(s2MaleMascotHeadColor)), new ArrayList<>(Arrays.asList(s2FemaleMascotHeadColor)));

        } catch (Exception ex) {
            Logger.debug("SEED", "Seeding exception occured");

            ex.printStackTrace();
        }

        Logger.debug("SeedDebug", "START STICKER SEEDING");

        // Sticker seeding is attempted only when the sticker table has no rows. Extraction unpacks
        // the bundled zip, when it exists, into the directory that seedStickersFromJson uses as
        // its base path, and JSON seeding runs whether or not a zip was found.
        if (StickerRepository.isEmpty()) {
            Logger.debug("SeedDebug", "START STICKER SEEDING 1");
            if (!extractStickerArchive(context)) {
                seedStickersIfNeeded(context);
            } else {
                seedStickersIfNeeded(context);
            }
        }

        // These three steps run on every call, whether or not stickers were seeded above.
        updatePopTexts(context);
        updateWhiteListPopTexts(context);
        seedCampaigns(context);

        return 0L;
    }

    /**
     * Looks up the raw resource "seeded_stickers" by name at runtime; getIdentifier returns 0 when
     * no such resource is packaged, and the method then returns false. Otherwise it copies the zip
     * to an internal file and unzips it into the app-private "languages" directory. Context.getDir
     * creates that directory with an "app_" prefix, for example ".../app_languages". An
     * IOException propagates to seedFacesAndStickers.
     */
    private static boolean extractStickerArchive(Context context) throws IOException {
        InputStream stringStream = null;

        int resId = context.getResources().getIdentifier("seeded_stickers", "raw", context.getPackageName());
        if (resId != 0) {
            stringStream = context.getResources().openRawResource(resId);
        }

        if (stringStream == null) {
            Logger.debug("SeedDebug", "NO ZIP FOUND");

            return false;
        }

        File stickerZipPath = AppUtils.getInternalFile(context.getApplicationContext(), "seeded_stickers.zip");
        FileOutputStream fos = new FileOutputStream(stickerZipPath);

        int read = 0;
        byte[] bytes = new byte[4096];
        try {
            // InputStream.read returns -1 at end of stream, which also ends this loop because the
            // condition needs a positive count; each pass writes only the bytes actually read.
            while ((read = stringStream.read(bytes)) > 0) {
                fos.write(bytes, 0, read);
            }
        } finally {
            stringStream.close();
            fos.close();
        }
        ContextWrapper cw = new ContextWrapper(context.getApplicationContext());
        File directory = cw.getDir("languages", Context.MODE_PRIVATE);
        Logger.debug("SeedDebug", "Unzipping :" + stickerZipPath.getAbsolutePath() + " to " + directory.getAbsolutePath());
        ZipUtils.unzip(stickerZipPath.getAbsolutePath(), directory.getAbsolutePath());

        return true;
    }

    /**
     * Reads a raw resource fully as UTF-8 text through a 1 KB buffer. On an IOException the
     * exception is printed and the text gathered so far is returned, so an early failure yields a
     * partial or empty string rather than an exception.
     */
    private static String readRawText(Context context, int rawId) {
        InputStream inputStream = context.getResources().openRawResource(rawId);
        Writer writer = new StringWriter();

        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        return writer.toString();
    }

    /**
     * Parses one seed document and saves its parts in a fixed order: backgrounds, fonts, sticker
     * characters, sticker texts, text styles, expressions, wigs, then either a default category
     * with its stickers or stickers alone. Each section runs only when its key is present. A
     * JSONException stops the rest of the document, but rows saved before it stay.
     */
    private static void seedStickersFromJson(Context context, String stickerData) {
        try {

            Logger.debug("SeedDEBUG", "START SEEDING STICKERS IN DB 1");
            Logger.debug("StickerSeeding", stickerData);
            JSONObject seedJson = new JSONObject(stickerData);

            Gson gson = BobbleApp.getInstance().getGson();
            ContextWrapper cw = new ContextWrapper(context.getApplicationContext());
            File directory = cw.getDir("languages", Context.MODE_PRIVATE);
            // Images unpacked from the sticker zip are looked up here; for example, an image named
            // "bg.png" resolves to ".../app_languages/sticker_category_84/bg.png".
            String basePath = directory.getAbsolutePath() + File.separator + "sticker_category_84"
                    + File.separator;
            if (seedJson.has("stickerBackgrounds")) {
                seedStickerBackgrounds(context, seedJson, basePath);
            }
            if (seedJson.has("fonts")) {
                seedFonts(context, seedJson, basePath);
            }
            if (seedJson.has("stickerCharacters")) {
                seedStickerCharacters(context, seedJson, basePath);
            }
            if (seedJson.has("stickerTexts")) {
                seedStickerTexts(context, seedJson, basePath);
            }
            // Text styles, expressions and wigs are saved directly, with no lookup by server id as
            // the sections above do.
            if (seedJson.has("textStyles")) {
                JSONArray textStyles = seedJson.getJSONArray("textStyles");
                for (int j = 0; j < textStyles.length(); j++) {
                    JSONObject textStyleObj = (JSONObject) textStyles.get(j);
                    ApiTextStyle apiTextStyle = gson.fromJson(textStyleObj.toString(), ApiTextStyle.class);
                    TextStyle entity = new TextStyle(apiTextStyle, context);
                    TextStyleRepository.save(entity);
                }
            }
            if (seedJson.has("expressionsV2")) {
                JSONArray expressions = seedJson.getJSONArray("expressionsV2");
                for (int j = 0; j < expressions.length(); j++) {
                    JSONObject expressionObj = (JSONObject) expressions.get(j);
                    ApiExpressionV2 apiExpression = gson.fromJson(expressionObj.toString(), ApiExpressionV2.class);
                    ExpressionV2 entity = new ExpressionV2(apiExpression);
                    ExpressionV2Repository.save(entity);
                }

            }
            if (seedJson.has("stickerWigs")) {
                JSONArray wigs = seedJson.getJSONArray("stickerWigs");
                for (int j = 0; j < wigs.length(); j++) {
                    JSONObject wigsObj = (JSONObject) wigs.get(j);
                    ApiWig apiWig = gson.fromJson(wigsObj.toString(), ApiWig.class);
                    WigEntity wigEntity = new WigEntity(apiWig);
                    WigRepository.save(wigEntity);
                }
            }

            // "stickerCategories" is read as a single object, not an array. The category image is
            // first looked for among the unpacked files, then as a bundled resource path;
            // imageModified is set to true only when neither exists.
            if (seedJson.has("stickerCategories")) {
                JSONObject category = seedJson.getJSONObject("stickerCategories");
                ApiStickerCategory apiStickerCategory = BobbleApp.getInstance().getGson().fromJson(category.toString(), ApiStickerCategory.class);
                StickerCategoryEntity stickerCategoryEntity = new StickerCategoryEntity(apiStickerCategory, context, null);

                if (FileUtils2.drawableExists(context, basePath + apiStickerCategory.getStickerCategoryImage())) {
                    stickerCategoryEntity.setLocalPath(basePath + apiStickerCategory.getStickerCategoryImage());
                    stickerCategoryEntity.setImageModified(false);
                } else if (FileUtils2.drawableExists(context, FileUtils2.getResourcePath(apiStickerCategory.getStickerCategoryImage()))) {
                    stickerCategoryEntity.setLocalPath(FileUtils2.getResourcePath(apiStickerCategory.getStickerCategoryImage()));
                    stickerCategoryEntity.setImageModified(false);
                } else {
                    stickerCategoryEntity.setImageModified(true);
                }
                stickerCategoryEntity.setDefaultCategory(true);

                // The category row itself is saved inside seedStickerCategoryStickers, after its
                // stickers, so the sticker gender tag can be written with it.
                seedStickerCategoryStickers(context, stickerCategoryEntity, seedJson, basePath);
            } else {
                // Without a category object the stickers, accessories and wigs are still saved,
                // but no category row is written.
                seedStickersWithoutCategory(context, seedJson, basePath);
            }

            Logger.debug("SeedDEBUG", "END SEEDING STICKERS IN DB 1");

        } catch (JSONException e) {
            // Only JSON errors are caught here; other runtime exceptions travel back up through
            // seedStickersIfNeeded.
            e.printStackTrace();
            Logger.debug("StickerSeeding", e.getMessage());
        }
    }

    /**
     * Seeds two raw documents in order, main stickers first and invite stickers second, when the
     * table is empty or the reseed flag is set. The flag is cleared and applied afterwards even
     * when a document failed to parse, because seedStickersFromJson catches JSONException itself.
     */
    private static void seedStickersIfNeeded(Context context) {
        if (StickerRepository.isEmpty() || AppSettings.getInstance().isNeedsReseeding()) {
            Logger.debug("SeedDEBUG", "START SEEDING STICKERS IN DB");
            Logger.debug("SeedDEBUG", "START SEEDING STICKERS IN DB 1");
            seedStickersFromJson(context, readRawText(context, R.raw.seededstickers));
            Logger.debug("SeedDEBUG", "END SEEDING STICKERS IN DB 1");
            Logger.debug("SeedDEBUG", "START SEEDING STICKERS IN DB 2");
            seedStickersFromJson(context, readRawText(context, R.raw.invitestickers));
            Logger.debug("SeedDEBUG", "END SEEDING STICKERS IN DB 2");
            AppSettings.getInstance().setNeedsReseeding(false);
            AppSettings.getInstance().applyEdits();
        }
    }

    /**
     * Fire-and-forget on the io scheduler with no error callback; RxJava routes any error to its
     * global RxJavaPlugins handler.
     */
    public static void updatePopTextsAsync() {
        Completable.fromRunnable(() -> updatePopTextsFromApp())
                .subscribeOn(Schedulers.io()).subscribe();
    }

    private static void updatePopTextsFromApp() {
        updatePopTexts(BobbleApp.getInstance());
    }

    /**
     * Needs both the pop-text feature switch and device support. The raw pop-text JSON is stored
     * in PopTextPrefs and then read back from there and parsed, so the parsed list always matches
     * what was stored. For each item the font is queued for download unless a Font row with the
     * same URL, compared without case, has a file on disk, or a cached PopTextFont equal to the
     * new one has a local file.
     */
    public static void updatePopTexts(Context context) {
        boolean shouldRefresh = AppUtils.isPopTextEnabled();

        if (shouldRefresh && AppUtils.isPopTextSupported(context)) {
            PopTextPrefs popTextPrefs = PopTextPrefs.instance;
            String popTextString = readRawText(context, R.raw.pop_text);
            popTextPrefs.setSeededPopText(popTextPrefs.getPrefs(), popTextString);
            List<Font> fonts = FontRepository.getAll();
            List<PopTextFont> cachedFonts = BobbleRoomDB.Companion.getInstance().getPopTextFontDao().getAll();
            PopTextModelList popTextList = BobbleApp.getInstance().getGson().fromJson(popTextPrefs.getSeededPopText(popTextPrefs.getPrefs()), PopTextModelList.class);
            if (StringUtils2.isNotEmpty(popTextList)) {
                for (PopTextModelItem popText : popTextList) {
                    boolean  gotDownloaded = false;
                    // A matching row whose file is missing does not end the search; the loop
                    // breaks only on a match whose local file exists, so a later duplicate URL
                    // with a file still counts.
                    for (Font font : fonts) {
                        if (font.getFontFileUrl().equalsIgnoreCase(popText.getFont().getUrl())) {
                            if (!FileUtils2.exists(font.getLocalPath())) {
                                gotDownloaded = false;
                            } else {
                                gotDownloaded = true;
                                break;
                            }
                        }
                    }
                    if (!gotDownloaded) {
                        PopTextFont popTextFont = new PopTextFont();
                        // URLUtil.guessFileName takes the last path segment as the name, for
                        // example "abc.ttf" for a URL ending in "/fonts/abc.ttf".
                        popTextFont.setName(URLUtil.guessFileName(popText.getFont().getUrl(), null, null));
                        popTextFont.setUrl(popText.getFont().getUrl());

                        // skip fonts that were already downloaded earlier
                        if (cachedFonts.contains(popTextFont)
                                && FileUtils2.exists(cachedFonts.get(cachedFonts.indexOf(popTextFont)).getLocalPath())) {
                            continue;
                        }

                        // Reached only when neither the Font table nor the pop-text font cache has
                        // the file locally.
                        ResourceDownloader.getInstance().downloadFontPopText(popTextFont);
                    }
                }
            }
        }
    }

    /**
     * Stores the raw whitelist text in PopTextPrefs when pop text is supported; unlike
     * updatePopTexts it does not check the feature switch and does not parse the text.
     */
    public static void updateWhiteListPopTexts(Context context) {
        boolean shouldRefresh = AppUtils.isPopTextSupported(context);

        if (shouldRefresh) {
            PopTextPrefs popTextPrefs = PopTextPrefs.instance;
            String popTextString = readRawText(context, R.raw.white_list_pop_text);
            popTextPrefs.setSeededWhiteListedWord(popTextPrefs.getPrefs(), popTextString);
        }
    }

    /**
     * Upserts backgrounds by server id. With no stored row the entity is inserted. Otherwise it
     * takes each stored row's id in turn and is saved once per row; for example, two rows with the
     * same server id are both overwritten with the same content. A null query result saves
     * nothing.
     */
    private static void seedStickerBackgrounds(Context context, JSONObject seedJson, String basePath) {
        try {
            JSONArray backgrounds = seedJson.getJSONArray("stickerBackgrounds");
            for (int j = 0; j < backgrounds.length(); j++) {
                JSONObject backgroundObj = (JSONObject) backgrounds.get(j);
                ApiStickerBackground apiBackground = BobbleApp.getInstance().getGson().fromJson(backgroundObj.toString(), ApiStickerBackground.class);
                StickerBackgroundEntity entity = new StickerBackgroundEntity(apiBackground, context);
                // The unpacked file takes priority over a bundled resource; imageModified ends
                // true only when neither copy exists.
                if (FileUtils2.drawableExists(context, basePath + apiBackground.getStickerBackgroundImage())) {
                    entity.setLocalPath(basePath + apiBackground.getStickerBackgroundImage());
                    entity.setImageModified(false);
                } else if (FileUtils2.drawableExists(context, FileUtils2.getResourcePath(apiBackground.getStickerBackgroundImage()))) {
                    entity.setLocalPath(FileUtils2.getResourcePath(apiBackground.getStickerBackgroundImage()));
                    entity.setImageModified(false);
                } else {
                    entity.setImageModified(true);
                }

                List<StickerBackgroundEntity> stickerBackgroundEntities = StickerBackgroundRepository.getDao().queryBuilder()
                        .where(StickerBackgroundDao.Properties.serverId.eq(entity.getBackgroundId()))
                        .list();
                if (stickerBackgroundEntities != null && stickerBackgroundEntities.size() == 0) {
                    StickerBackgroundRepository.save(entity);
                } else if (stickerBackgroundEntities != null) {
                    for (StickerBackgroundEntity existingEntity : stickerBackgroundEntities) {
                        entity.setRowId(existingEntity.getRowId());
                        StickerBackgroundRepository.save(entity);
                    }
                }

            }
        } catch (JSONException e) {
            Logger.debug("StickerSeeding", e.getMessage());
        }
    }

    /**
     * Saves sticker characters with the same lookup order for images and the same upsert by server
     * id as backgrounds.
     */
    private static void seedStickerCharacters(Context context, JSONObject seedJson, String basePath) {
        try {
            JSONArray characters = seedJson.getJSONArray("stickerCharacters");
            for (int j = 0; j < characters.length(); j++) {
                JSONObject characterObj = (JSONObject) characters.get(j);
                ApiStickerCharacter apiCharacter = BobbleApp.getInstance().getGson().fromJson(characterObj.toString(), ApiStickerCharacter.class);
                StickerCharacter entity = new StickerCharacter(apiCharacter, context);

                // The seed holds a face tone server id; it is replaced by the local id of the
                // first FaceTone row with that server id. With no matching row the server id is
                // kept as it is.
                if (entity.getFaceTone() != null) {
                    List<FaceTone> faceToneEntities = FaceToneRepository.getDao().queryBuilder()
                            .where(FaceToneDao.Properties.ServerId.eq(entity.getFaceTone()))
                            .list();
                    if (faceToneEntities != null && faceToneEntities.size() > 0) {
                        entity.setFaceTone(faceToneEntities.get(0).getId());
                    }
                }

                if (FileUtils2.drawableExists(context, basePath + apiCharacter.getStickerCharacterImage())) {
                    entity.setPreviewImage(basePath + apiCharacter.getStickerCharacterImage());
                    entity.setImageModified(false);
                } else if (FileUtils2.drawableExists(context, FileUtils2.getResourcePath(apiCharacter.getStickerCharacterImage()))) {
                    entity.setPreviewImage(FileUtils2.getResourcePath(apiCharacter.getStickerCharacterImage()));
                    entity.setImageModified(false);
                } else {
                    entity.setImageModified(true);
                }

                // Mask and alpha images are checked only when a non-empty mask name is given. Each
                // check overwrites imageModified, so the last one wins; for example, preview
                // found, mask found and alpha missing leaves the flag true.
                if (apiCharacter.getstickerCharacterMaskImage() != null && !apiCharacter.getstickerCharacterMaskImage().isEmpty()) {
                    if (FileUtils2.drawableExists(context, FileUtils2.getResourcePath(apiCharacter.getstickerCharacterMaskImage()))) {
                        entity.setPreviewImageHdpi(FileUtils2.getResourcePath(apiCharacter.getstickerCharacterMaskImage()));
                        entity.setImageModified(false);
                    } else {
                        entity.setImageModified(true);
                    }
                    if (FileUtils2.drawableExists(context, FileUtils2.getResourcePath(apiCharacter.getstickerCharacterAlphaImage()))) {
                        entity.setPreviewImageXhdpi(FileUtils2.getResourcePath(apiCharacter.getstickerCharacterAlphaImage()));
                        entity.setImageModified(false);
                    } else {
                        entity.setImageModified(true);
                    }
                }


                List<StickerCharacter> stickerCharacterEntities = StickerCharacterRepository.getDao().queryBuilder()
                        .where(StickerCharacterDao.Properties.serverId.eq(entity.getStickerCharacterId()))
                        .list();
                // No stored row means insert; otherwise the entity takes each stored row's local
                // id and is saved once per row.
                if (stickerCharacterEntities != null && stickerCharacterEntities.size() == 0) {
                    StickerCharacterRepository.save(entity);
                } else if (stickerCharacterEntities != null) {
                    for (StickerCharacter existingEntity : stickerCharacterEntities) {
                        entity.setLocalId(existingEntity.getLocalId());
                        StickerCharacterRepository.save(entity);
                    }
                }

            }
        } catch (JSONException e) {
            Logger.debug("StickerSeeding", e.getMessage());
        }
    }

    /**
     * Saves sticker texts with the same lookup order for images (unpacked file, then resource
     * path) and the same upsert by server id as backgrounds.
     */
    private static void seedStickerTexts(Context context, JSONObject seedJson, String basePath) {
        try {
            JSONArray stickerTexts = seedJson.getJSONArray("stickerTexts");
            for (int j = 0; j < stickerTexts.length(); j++) {
                JSONObject textObj = (JSONObject) stickerTexts.get(j);
                ApiStickerText apiText = BobbleApp.getInstance().getGson().fromJson(textObj.toString(), ApiStickerText.class);
                StickerText entity = new StickerText(apiText, context);
                if (FileUtils2.drawableExists(context, basePath + apiText.getStickerTextImage())) {
                    entity.setPreviewImage(basePath + apiText.getStickerTextImage());
                    entity.setImageModified(false);
                } else if (FileUtils2.drawableExists(context, FileUtils2.getResourcePath(apiText.getStickerTextImage()))) {
                    entity.setPreviewImage(FileUtils2.getResourcePath(apiText.getStickerTextImage()));
                    entity.setImageModified(false);
                } else {
                    entity.setImageModified(true);
                }

                List<StickerText> stickerTextEntities = StickerTextRepository.getDao().queryBuilder()
                        .where(StickerTextDao.Properties.serverId.eq(entity.getStickerTextId()))
                        .list();
                if (stickerTextEntities != null && stickerTextEntities.size() == 0) {
                    StickerTextRepository.save(entity);
                } else if (stickerTextEntities != null) {
                    for (StickerText existingEntity : stickerTextEntities) {
                        entity.setLocalId(existingEntity.getLocalId());
                        StickerTextRepository.save(entity);
                    }
                }

            }
        } catch (JSONException e) {
            Logger.debug("StickerSeeding", e.getMessage());
        }
    }

    /**
     * A font already stored by id keeps its local path and file-modified flag, so a font that has
     * been downloaded is not fetched again. A new font is flagged as modified and, after it is
     * saved, a download is requested for it. For example, an existing font with the flag false
     * triggers no download.
     */
    private static void seedFonts(Context context, JSONObject seedJson, String basePath) {
        try {
            JSONArray fonts = seedJson.getJSONArray("fonts");
            for (int j = 0; j < fonts.length(); j++) {
                JSONObject fontObj = (JSONObject) fonts.get(j);
                ApiFont apiFont = BobbleApp.getInstance().getGson().fromJson(fontObj.toString(), ApiFont.class);
                Font entity = new Font(apiFont);
                Font existing = FontRepository.findById(entity.getFontId());
                if (existing != null) {
                    entity.setLocalPath(existing.getLocalPath());
                    entity.setFileModified(existing.isFileModified());
                } else {
                    entity.setFileModified(true);
                }

                FontRepository.save(entity);
                if (entity.isFileModified()) {
                    ResourceDownloader.getInstance().downloadFont(entity, context);
                }

            }
        } catch (JSONException e) {
            Logger.debug("StickerSeeding", e.getMessage());
        }
    }

    /**
     * Saves stickers, accessories and wigs, then the category last. The category keeps its stored
     * modifiedAt and starts from its stored tag, and the tag is updated from the genders of the
     * stickers that are not deleted.
     */
    private static void seedStickerCategoryStickers(Context context, StickerCategoryEntity stickerCategoryEntity, JSONObject seedJson, String basePath) {
        try {
            // The watermark is applied below only when it is not the text "null"; a JSON null read
            // through getString also arrives as that text.
            String watermarkUrl = seedJson.has("watermarkOriginalUrl") ? seedJson.getString("watermarkOriginalUrl") : null;
            String tag = "";
            StickerCategoryEntity existing = StickerCategoryRepository.findById(stickerCategoryEntity.getStickerCategoryId());

            if (existing != null) {
                if (existing.getModifiedAt() != null) {
                    stickerCategoryEntity.setModifiedAt(existing.getModifiedAt());
                }
                if (existing.getTag() != null){
                    tag = existing.getTag();
                }
            }

            if (seedJson.has("stickers")) {
                JSONArray stickers = seedJson.getJSONArray("stickers");
                for (int j = 0; j < stickers.length(); j++) {
                    JSONObject stickerObj = (JSONObject) stickers.get(j);
                    ApiSticker apiSticker = BobbleApp.getInstance().getGson().fromJson(stickerObj.toString(), ApiSticker.class);
                    StickerEntity entity = new StickerEntity(apiSticker);
                    if (!entity.isDeleted()){
                        // Tag rule: an empty tag takes the first gender; a later different gender
                        // turns it into "all", which then sticks. For example, genders male, male,
                        // female give "male", "male", "all". A tag loaded from the stored category
                        // counts as non-empty from the start.
                        if (!tag.isEmpty() && !tag.equals("all") && !tag.equals(apiSticker.getStickerGender())){
                            tag = "all";
                        } else if(!tag.equals("all")){
                            tag = apiSticker.getStickerGender();
                        }

                        // Matches on server id but leaves out rows in sticker category 1, so those
                        // rows are neither updated nor marked deleted here.
                        List<StickerEntity> stickerEntities = StickerRepository.getDao().queryBuilder()
                                .where(StickerDao.Properties.serverIdColumn.eq(entity.getStickerId()))
                                .where(StickerDao.Properties.stickerCategoryIdColumn.notEq(1L))
                                .list();
                        // Only newly inserted stickers get the current start date and flagged set
                        // to false; updates keep the values built from the seed JSON.
                        if (stickerEntities != null && stickerEntities.size() == 0) {
                            entity.setStartDate(new Date());
                            entity.setFlagged(false);
                            if (watermarkUrl != null && !watermarkUrl.equals("null")) {
                                entity.setShareWatermark(watermarkUrl);
                            }
                            StickerRepository.save(entity);

                        } else if (stickerEntities != null) {
                            for (StickerEntity existingEntity : stickerEntities) {
                                entity.setStickerRowId(existingEntity.getStickerRowId());
                                if (watermarkUrl != null && !watermarkUrl.equals("null")) {
                                    entity.setShareWatermark(watermarkUrl);
                                }

                                StickerRepository.save(entity);
                            }
                        }
                    } else {
                        // A sticker marked deleted in the seed is not inserted; each matching
                        // stored row is flagged deleted and saved instead.
                        List<StickerEntity> stickerEntities = StickerRepository.getDao().queryBuilder()
                                .where(StickerDao.Properties.serverIdColumn.eq(entity.getStickerId()))
                                .where(StickerDao.Properties.stickerCategoryIdColumn.notEq(1L))
                                .list();
                        for (StickerEntity existingEntity : stickerEntities) {
                            existingEntity.setDeleted(true);
                            StickerRepository.save(existingEntity);
                        }
                    }
                }
            }

            if (seedJson.has("accessories")) {
                JSONArray accessories = seedJson.getJSONArray("accessories");

                for (int j = 0; j < accessories.length(); j++) {
                    JSONObject accessoryObj = (JSONObject) accessories.get(j);
                    ApiAccessory apiAccessory = BobbleApp.getInstance().getGson().fromJson(accessoryObj.toString(), ApiAccessory.class);
                    AccessoryEntity entity = new AccessoryEntity(apiAccessory);
                    AccessoryRepository.save(entity);

                }
            }

            if (seedJson.has("wigsV2")) {
                JSONArray wigs = seedJson.getJSONArray("wigsV2");
                for (int j = 0; j < wigs.length(); j++) {
                    JSONObject wigV2Obj = (JSONObject) wigs.get(j);
                    // The nested wigInfo value is replaced by its JSON text before Gson runs, so
                    // ApiWigV2 receives wigInfo as a string rather than as a nested object.
                    if (wigV2Obj.has("wigInfo")) {
                        wigV2Obj.put("wigInfo", wigV2Obj.get("wigInfo").toString());
                    }
                    ApiWigV2 apiWig = BobbleApp.getInstance().getGson().fromJson(wigV2Obj.toString(), ApiWigV2.class);
                    WigV2Entity entity = new WigV2Entity(apiWig);
                    WigV2Repository.save(entity);

                }
            }

            // Reached only when every section above parsed; a JSON error leaves the category row
            // unsaved while the stickers already written remain.
            stickerCategoryEntity.setTag(tag);
            stickerCategoryEntity.setDefaultCategory(true);
            StickerCategoryRepository.save(stickerCategoryEntity);

        } catch (JSONException e) {
            Logger.debug("StickerSeeding", e.getMessage());
        }

    }

    /**
     * Same sticker, accessory and wig handling as seedStickerCategoryStickers, starting from an
     * empty tag, but no category row is read or saved.
     */
    private static void seedStickersWithoutCategory(Context context, JSONObject seedJson, String basePath) {
        try {
            String watermarkUrl = seedJson.has("watermarkOriginalUrl") ? seedJson.getString("watermarkOriginalUrl") : null;

            String tag = "";

            if (seedJson.has("stickers")) {
                JSONArray stickers = seedJson.getJSONArray("stickers");

                for (int j = 0; j < stickers.length(); j++) {
                    JSONObject stickerObj = (JSONObject) stickers.get(j);
                    ApiSticker apiSticker = BobbleApp.getInstance().getGson().fromJson(stickerObj.toString(), ApiSticker.class);
                    StickerEntity entity = new StickerEntity(apiSticker);

                    if (!entity.isDeleted()){
                        if (!tag.isEmpty() && !tag.equals("all") && !tag.equals(apiSticker.getStickerGender())){
                            tag = "all";
                        } else if(!tag.equals("all")){
                            tag = apiSticker.getStickerGender();
                        }

                        // Same server id match as the category path, with category 1 rows left
                        // out.
                        List<StickerEntity> stickerEntities = StickerRepository.getDao().queryBuilder()
                                .where(StickerDao.Properties.serverIdColumn.eq(entity.getStickerId()))
                                .where(StickerDao.Properties.stickerCategoryIdColumn.notEq(1L))
                                .list();
                        if (stickerEntities != null && stickerEntities.size() == 0) {
                            entity.setStartDate(new Date());
                            entity.setFlagged(false);
                            if (watermarkUrl != null && !watermarkUrl.equals("null")) {
                                entity.setShareWatermark(watermarkUrl);
                            }
                            StickerRepository.save(entity);

                        } else if (stickerEntities != null) {
                            for (StickerEntity existingEntity : stickerEntities) {
                                entity.setStickerRowId(existingEntity.getStickerRowId());
                                if (watermarkUrl != null && !watermarkUrl.equals("null")) {
                                    entity.setShareWatermark(watermarkUrl);
                                }
                                StickerRepository.save(entity);
                            }
                        }
                    } else {
                        List<StickerEntity> stickerEntities = StickerRepository.getDao().queryBuilder()
                                .where(StickerDao.Properties.serverIdColumn.eq(entity.getStickerId()))
                                .where(StickerDao.Properties.stickerCategoryIdColumn.notEq(1L))
                                .list();
                        for (StickerEntity existingEntity : stickerEntities) {
                            existingEntity.setDeleted(true);
                            StickerRepository.save(existingEntity);
                        }
                    }
                }
            }

            if (seedJson.has("accessories")) {
                JSONArray accessories = seedJson.getJSONArray("accessories");

                for (int j = 0; j < accessories.length(); j++) {
                    JSONObject accessoryObj = (JSONObject) accessories.get(j);
                    ApiAccessory apiAccessory = BobbleApp.getInstance().getGson().fromJson(accessoryObj.toString(), ApiAccessory.class);
                    AccessoryEntity entity = new AccessoryEntity(apiAccessory);
                    AccessoryRepository.save(entity);

                }
            }

            // wigInfo is turned into JSON text here as well before Gson maps the object.
            if (seedJson.has("wigsV2")) {
                JSONArray wigs = seedJson.getJSONArray("wigsV2");
                for (int j = 0; j < wigs.length(); j++) {
                    JSONObject wigV2Obj = (JSONObject) wigs.get(j);
                    if (wigV2Obj.has("wigInfo")) {
                        wigV2Obj.put("wigInfo", wigV2Obj.get("wigInfo").toString());
                    }
                    ApiWigV2 apiWig = BobbleApp.getInstance().getGson().fromJson(wigV2Obj.toString(), ApiWigV2.class);
                    WigV2Entity entity = new WigV2Entity(apiWig);
                    WigV2Repository.save(entity);

                }
            }

        } catch (JSONException e) {
            Logger.debug("StickerSeeding", e.getMessage());
        }
    }

    /**
     * Resolves a drawable by name, deletes any earlier file at the target path, decodes the
     * drawable and writes it as PNG, returning the absolute path. PNG is lossless, so the quality
     * value 100 has no effect. Any failure, such as an unknown name giving id 0 and a null bitmap,
     * is caught and returns "".
     */
    private static String saveDrawableToFile(Context context, String elementName) {
        try {
            Resources res = context.getResources();
            int id = res.getIdentifier(elementName, "drawable", context.getPackageName());
            File path = AppUtils.getImageDirFile(context, elementName);
            if (path.exists()) {
                path.delete();
            }

            Bitmap image = BitmapFactory.decodeResource(context.getResources(), id);

            FileOutputStream fOut = new FileOutputStream(path);
            image.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();
            return path.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Builds one Face per male icon and then per female icon, using the mascot id at the same
     * index as both ids, adds the character categories when that table is empty, and adds a
     * Character for each mascot id that has none. Optional inputs shorter than the icon list
     * become null for the missing indexes. The mascot id lists and chin arrays must hold at least
     * as many entries as the icon lists, or an index exception leaves this method.
     */
    private static void seedFaces(Context context, List<String> maleFaceIcons, List<String> femaleFaceIcons, List<String> maleFaceIconsCombined, List<String> femaleFaceIconsCombined, List<String> maleImageInstructions, List<String> femaleImageInstructions, int[] maleMascotHeadsCHinXCoord, int[] maleMascotHeadsCHinYCoord, int[] femaleMascotHeadsCHinXCoord, int[] femaleMascotHeadsCHinYCoord, String[] maleFeaturePoints, String[] femaleFeaturePoints, List<String> maleFaceIconsOrig, List<String> femaleFaceIconsOrig, String[] maleS2featurePoints, String[] femaleS2FeaturePoints, List<String> mS2Skincolors, List<String> fS2Skincolors) {
        Long modelCategoryId = 5L;
        // One-time migration: while the content version is below 1, stored characters whose id is
        // in old_mascot_head_ids and whose category is 5 are deleted together with their faces.
        // The version is then raised by one, so later runs skip this block.
        if (ContentPrefs.getInstance().getContentVersion() < 1) {
            List<Character> existingDbCharacters = CharacterRepository.loadAll();
            int[] oldHeadIds = context.getResources().getIntArray(R.array.old_mascot_head_ids);
            List<Long> oldHeadIdList = new ArrayList<>();
            for (int i : oldHeadIds) {
                oldHeadIdList.add((long) i);
            }
            if (existingDbCharacters != null) {
                try {
                    BobbleApp.getInstance().getSettings();
                    new ArrayList<>();
                    for (Character existingDbCharacter : existingDbCharacters) {
                        if (oldHeadIdList.contains(existingDbCharacter.getLocalId()) && (existingDbCharacter.getCategoryId().longValue() == 5L)) {
                            CharacterRepository.delete(existingDbCharacter.getLocalId());
                            FaceRepository.deleteById(existingDbCharacter.getLocalId());
                            Logger.debug("Deleted head with id " + existingDbCharacter.getLocalId());
                        }
                    }

                } catch (Exception e) {
                    AppUtils.logException(logTag, e);
                }
            }
            ContentPrefs.getInstance().setContentVersion(ContentPrefs.getInstance().getContentVersion() + 1);
        }

        try {
            Logger.debug("SeedDEBUG", "START SEEDING FACES IN DB");
            // For each index j the combined image path, original image, feature points, S2 feature
            // points and skin color are read only when their list reaches j; featurePointsVersion
            // is "3" only when feature points exist.
            for (int j = 0; j < maleFaceIcons.size(); j++) {
                String id = null;
                if (j < maleFaceIconsCombined.size()) {
                    id = maleFaceIconsCombined.get(j);
                }
                String originalFaceImage = null;
                if (j < maleFaceIconsOrig.size()) {
                    originalFaceImage = maleFaceIconsOrig.get(j);
                }
                String featurePoints = null;
                String featurePointsVersion = null;
                if (j < maleFeaturePoints.length) {
                    featurePoints = maleFeaturePoints[j];
                    featurePointsVersion = "3";
                }
                String imageInstruction = null;
                if (j < maleImageInstructions.size()) {
                    imageInstruction = maleImageInstructions.get(j);
                }
                String s2FeaturePoints = null;
                if (j < maleS2featurePoints.length) {
                    s2FeaturePoints = maleS2featurePoints[j];
                }
                String userSkinColor = null;
                if (j < mS2Skincolors.size()) {
                    userSkinColor = mS2Skincolors.get(j);
                }
                Logger.debug("SEED", "seeding face " + id);
                // Chin coordinates are stored in hundredths and divided by 100 here; for example,
                // a chin X of 45 becomes 0.45f.
                Face maleFace = new Face(
                        maleMascotIds.get(j),
                        maleMascotIds.get(j),
                        0f,
                        0f,
                        0f,
                        0f,
                        0f,
                        0f,
                        null,
                        maleFaceIcons.get(j),
                        "#bbd7ffff",
                        null,
                        BobbleApp.dateFormat.parse("2015-04-20 11:06:00"),
                        false,
                        null,
                        (float) maleMascotHeadsCHinXCoord[j] / 100,
                        (float) maleMascotHeadsCHinYCoord[j] / 100,
                        null,
                        false,
                        null,
                        "sent",
                        id,
                        null,
                        null,
                        null,
                        null,
                        featurePointsVersion,
                        null,
                        null,
                        originalFaceImage,
                        "normal",
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        featurePoints,
                        null,
                        null,
                        "luxand",
                        null,
                        0,
                        0,
                        null,
                        null,
                        null,
                        null,
                        null,
                        0L,
                        null
                );
                if (imageInstruction != null) {
                    // All four variant calls use the same default server head type as the key, so
                    // the variant image, skin color and feature points of a face are stored under
                    // one variant id, which also becomes the default.
                    maleFace.addVariantImageUrl(Long.valueOf(S2HeadCreator.Companion.getDefaultServerHeadType()), imageInstruction, false);
                    maleFace.addSkinColor(Long.valueOf(S2HeadCreator.Companion.getDefaultServerHeadType()), userSkinColor, false);
                    maleFace.addFeaturePoints(Long.valueOf(S2HeadCreator.Companion.getDefaultServerHeadType()), s2FeaturePoints, false);
                    maleFace.setDefaultVariantId(Long.valueOf(S2HeadCreator.Companion.getDefaultServerHeadType()));
                }
                FaceRepository.save(maleFace);

            }

            // Same steps for the female faces, with the female lists and arrays and a different
            // base color.
            for (int j = 0; j < femaleFaceIcons.size(); j++) {
                String id = null;
                if (j < femaleFaceIconsCombined.size()) {
                    id = femaleFaceIconsCombined.get(j);
                }
                String originalFaceImage = null;
                if (j < femaleFaceIconsOrig.size()) {
                    originalFaceImage = femaleFaceIconsOrig.get(j);
                }
                String featurePoints = null;
                String featurePointsVersion = null;
                if (j < femaleFeaturePoints.length) {
                    featurePoints = femaleFeaturePoints[j];
                    featurePointsVersion = "3";
                }
                String imageInstruction = null;
                if (j < femaleImageInstructions.size()) {
                    imageInstruction = femaleImageInstructions.get(j);
                }
                String s2FeaturePoints = null;
                if (j < femaleS2FeaturePoints.length) {
                    s2FeaturePoints = femaleS2FeaturePoints[j];
                }
                String userSkinColor = null;
                if (j < fS2Skincolors.size()) {
                    userSkinColor = fS2Skincolors.get(j);
                }
                Logger.debug("SEED", "seeding face " + id);
                Face femaleFace = new Face(
                        femaleMascotIds.get(j),
                        femaleMascotIds.get(j),
                        0f,
                        0f,
                        0f,
                        0f,
                        0f,
                        0f,
                        null,
                        femaleFaceIcons.get(j),
                        "#FBDCBB",
                        null,
                        BobbleApp.dateFormat.parse("2015-04-20 11:06:00"),
                        false,
                        null,
                        (float) femaleMascotHeadsCHinXCoord[j] / 100,
                        (float) femaleMascotHeadsCHinYCoord[j] / 100,
                        null,
                        false,
                        null,
                        "sent",
                        id,
                        null,
                        null,
                        null,
                        null,
                        featurePointsVersion,
                        null,
                        null,
                        originalFaceImage,
                        "normal",
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        featurePoints,
                        null,
                        null,
                        "luxand",
                        null,
                        0,
                        0,
                        null,
                        null,
                        null,
                        null,
                        null,
                        0L,
                        null
                );
                if (imageInstruction != null) {
                    femaleFace.addVariantImageUrl(Long.valueOf(S2HeadCreator.Companion.getDefaultServerHeadType()), imageInstruction, false);
                    femaleFace.addSkinColor(Long.valueOf(S2HeadCreator.Companion.getDefaultServerHeadType()), userSkinColor, false);
                    femaleFace.addFeaturePoints(Long.valueOf(S2HeadCreator.Companion.getDefaultServerHeadType()), s2FeaturePoints, false);
                    femaleFace.setDefaultVariantId(Long.valueOf(S2HeadCreator.Companion.getDefaultServerHeadType()));
                }
                FaceRepository.save(femaleFace);

            }
        } catch (ParseException e) {
            return;
        }

        // Two categories are added only when none exist: id 1 and id 5. Id 5 is modelCategoryId,
        // which the mascot characters below use and the migration above checks.
        if (CharacterCategoryRepository.isEmpty(context)) {
            try {
                CharacterCategoryRecord myHeadCategory
                        = new CharacterCategoryRecord(1L,
                        "Personal",
                        10000,
                        null,
                        "cat_personal",
                        false,
                        BobbleApp.dateFormat.parse("2015-02-19 12:00:08"),
                        false,
                        false);

                CharacterCategoryRepository.save(myHeadCategory);

                CharacterCategoryRecord modelHeadCategory
                        = new CharacterCategoryRecord(5L,
                        "Empty",
                        1,
                        null,
                        "",
                        true,
                        BobbleApp.dateFormat.parse("2015-02-18 18:18:23"),
                        false,
                        false);

                CharacterCategoryRepository.save(modelHeadCategory);
            } catch (ParseException e) {
                // the categories are skipped when the date cannot be parsed
            }
        }

        try {
            for (Long id : maleMascotIds) {
                // A Character is added only for a mascot id with no stored character, so rows
                // written earlier are left untouched.
                if (CharacterRepository.findById(id) == null) {

                    Logger.debug("SEED", "seeding face " + id);

                    Character character = new Character(id,
                            id,
                            "Bobble Mascot Male",
                            "male",
                            10000,
                            null,
                            null,
                            null,
                            null,
                            null,
                            false,
                            BobbleApp.dateFormat.parse("2015-06-29 15:38:18"),
                            null,
                            "null",
                            false,
                            null,
                            null,
                            null,
                            false,
                            null,
                            "sent",
                            modelCategoryId,
                            null,
                            null,
                            null,
                            null,
                            id,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            "");
                    CharacterRepository.save(character);
                } else {
                    Logger.debug("SEED", "not seeding face " + id);
                }
            }
            // Same check for female ids, written as an early continue.
            for (Long id : femaleMascotIds) {
                if (CharacterRepository.findById(id) != null) {
                    continue;
                }

                Character character = new Character(id,
                        id,
                        "Bobble Mascot Female",
                        "female",
                        10000,
                        null,
                        null,
                        null,
                        null,
                        null,
                        false,
                        BobbleApp.dateFormat.parse("2015-06-29 15:38:18"),
                        null,
                        "null",
                        false,
                        null,
                        null,
                        null,
                        false,
                        null,
                        "sent",
                        modelCategoryId,
                        null,
                        null,
                        null,
                        null,
                        id,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        "");
                CharacterRepository.save(character);
            }
        } catch (ParseException e) {
            // stop seeding mascot characters; the count below is still stored
        }
        Logger.debug("SeedDEBUG", "END SEEDING FACES IN DB");
        // The count is the sum of both list sizes, not the number of characters inserted; for
        // example, 4 male and 4 female ids store 8 even when all already existed.
        BobbleApp.getInstance().getSettings().seededHeadCount().set(maleMascotIds.size() + femaleMascotIds.size());
    }

    /**
     * Adds the userCharacterUpdatedAt sync row only when the query finds none. insertOrReplaceInTx
     * then runs with either that one row or an empty list, and a null dao skips the step. A
     * ParseException is printed and nothing is written.
     */
    private static void seedSyncUpdates(Context context) {
        List<SyncUpdated> syncUpdatedList;

        syncUpdatedList = new ArrayList<>();


        try {
            SyncUpdatedDao dao = SyncUpdatedRepository.getDao();
            if (dao != null) {
                List<SyncUpdated> existingCloudSyncs = dao.queryBuilder()
                        .where(SyncUpdatedDao.Properties.type.eq("cloud_sync"))
                        .where(SyncUpdatedDao.Properties.name.eq("userCharacterUpdatedAt"))
                        .list();
                if (existingCloudSyncs.size() == 0) {
                    SyncUpdated cloudSync = new SyncUpdated();
                    cloudSync.setName("userCharacterUpdatedAt");
                    cloudSync.setDescription("cloud_sync");
                    cloudSync.setCreatedAt(BobbleApp.dateFormat.parse("2015-02-02 13:26:37"));
                    syncUpdatedList.add(cloudSync);
                }

                dao.insertOrReplaceInTx(syncUpdatedList);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * True when the user turned cloud sync on: the "enable_cloud_sync" setting seeded below holds
     * "true".
     */
    public static boolean isCloudSyncEnabled(Context context) {
        // A missing setting and any value other than exactly "true" both give false.
        Setting setting = PreferencesRepository.findByKey(context, "enable_cloud_sync");
        return setting != null && "true".equals(setting.getValue());
    }

    /**
     * A full sync (every character with its resources) runs only on Wi-Fi.
     */
    public static boolean isFullSyncAllowed(Context context) {
        return NetworkInfoHelper.isWifiConnected(context);
    }

    /**
     * Each default is queued only when its key has no stored setting, so values already set are
     * never overwritten. The queued settings are written in one transaction, and nothing is
     * written when the dao is null. All values are stored as strings, such as "0" and "false".
     */
    private static void seedPreferences(Context context) {
        List<Setting> settings = new ArrayList<>();
        Setting setting = new Setting();
        if (PreferencesRepository.findByKey(context, "app_version") == null){
            settings.add(new Setting("app_version", "0"));
        }
        if (PreferencesRepository.findByKey(context, "notification_on_off") == null){
            settings.add(new Setting("notification_on_off", "true"));
        }
        if (PreferencesRepository.findByKey(context, "seed_preferences") == null){
            settings.add(new Setting("seed_preferences", "false"));
        }
        if (PreferencesRepository.findByKey(context, "enable_cloud_sync") == null){
            settings.add(new Setting("enable_cloud_sync", "false"));
        }
        if (PreferencesRepository.findByKey(context, "analytics_old_date") == null){
            settings.add(new Setting("analytics_old_date", "null"));
        }
        if (PreferencesRepository.findByKey(context, "analytics_app_user_logged") == null){
            settings.add(new Setting("analytics_app_user_logged", "false"));
        }
        if (PreferencesRepository.findByKey(context, "analytics_widget_user_logged") == null){
            settings.add(new Setting("analytics_widget_user_logged", "false"));
        }
        if (PreferencesRepository.findByKey(context, "analytics_widget_and_app_user_logged") == null){
            settings.add(new Setting("analytics_widget_and_app_user_logged", "false"));
        }
        if (PreferencesRepository.findByKey(context, "last_time_user_visited_store") == null){
            settings.add(new Setting("last_time_user_visited_store", "0"));
        }
        if (PreferencesRepository.findByKey(context, "new_additions_count") == null){
            settings.add(new Setting("new_additions_count", "0"));
        }
        if (PreferencesRepository.findByKey(context, "number_of_sticker_category_updated") == null){
            settings.add(new Setting("number_of_sticker_category_updated", "0"));
        }
        if (PreferencesRepository.findByKey(context, "latest downloaded pack id") == null){
            settings.add(new Setting("latest downloaded pack id", "176"));
        }
        if (PreferencesRepository.findByKey(context, "client_access_token") == null){
            settings.add(new Setting("client_access_token", ""));
        }
        if (PreferencesRepository.findByKey(context, "last_time_client_access_token_generated") == null){
            settings.add(new Setting("last_time_client_access_token_generated", "0"));
        }
        if (PreferencesRepository.findByKey(context, "greendao_cache_clear_required") == null){
            settings.add(new Setting("greendao_cache_clear_required", "false"));
        }
        if (PreferencesRepository.findByKey(context, "last_time_widget_event_sent") == null){
            settings.add(new Setting("last_time_widget_event_sent", "0"));
        }

        PreferencesDao dao = PreferencesRepository.getDao();
        if(StringUtils2.isNotNull(dao)) {
            dao.insertOrReplaceInTx(settings);
        }

    }

    /**
     * Fills the FaceTone table only when it is empty, with 60 rows whose local and server ids are
     * both 1 to 60. Ids 1 to 20 have the boolean flag true and ids 21 to 60 false. Ids 1 to 34 are
     * split between male and female in normal and cartoon styles, and ids 35 to 60 are "all" with
     * the "custom" style. seedStickerCharacters maps server ids to local ids through this table.
     */
    private static void seedFaceTones(Context context) {
        FaceTone[] faceTones;
        try {
            if (FaceToneRepository.isEmpty()) {
                faceTones = new FaceTone[60];
                FaceToneDao dao = FaceToneRepository.getDao();
                if (dao != null) {
                    faceTones[0] = new FaceTone(1L, 1L, "#E0AD86", "#E8BD9C", "#D99E71", "male", "normal", true, BobbleApp.dateFormat.parse("2015-04-06 11:56:18"), false, null, null);
                    faceTones[1] = new FaceTone(2L, 2L, "#EBBB96", "#F7D2B4", "#E3AD81", "male", "normal", true, BobbleApp.dateFormat.parse("2015-04-06 11:56:18"), false, null, null);
                    faceTones[2] = new FaceTone(3L, 3L, "#F7CDAC", "#FCDEC5", "#EDB78E", "male", "normal", true, BobbleApp.dateFormat.parse("2015-04-06 11:56:18"), false, null, null);
                    faceTones[3] = new FaceTone(4L, 4L, "#FFE1C4", "#FFF1E3", "#F7D2A6", "male", "normal", true, BobbleApp.dateFormat.parse("2015-04-06 11:56:18"), false, null, null);
                    faceTones[4] = new FaceTone(5L, 5L, "#FFE6C8", "#FFF6ED", "#F7D3AC", "male", "normal", true, BobbleApp.dateFormat.parse("2015-04-06 11:56:18"), false, null, null);
                    faceTones[5] = new FaceTone(6L, 6L, "#E0AD86", "#E8BD9C", "#D99E71", "female", "normal", true, BobbleApp.dateFormat.parse("2015-04-06 11:56:18"), false, null, null);
                    faceTones[6] = new FaceTone(7L, 7L, "#EBBB96", "#F7D2B4", "#E3AD81", "female", "normal", true, BobbleApp.dateFormat.parse("2015-04-06 11:56:18"), false, null, null);
                    faceTones[7] = new FaceTone(8L, 8L, "#F7CDAC", "#FCDEC5", "#EDB78E", "female", "normal", true, BobbleApp.dateFormat.parse("2015-04-06 11:56:18"), false, null, null);
                    faceTones[8] = new FaceTone(9L, 9L, "#FFE1C4", "#FFF1E3", "#F7D2A6", "female", "normal", true, BobbleApp.dateFormat.parse("2015-04-06 11:56:18"), false, null, null);
                    faceTones[9] = new FaceTone(10L, 10L, "#FFE6C8", "#FFF6ED", "#F7D3AC", "female", "normal", true, BobbleApp.dateFormat.parse("2015-04-06 11:56:18"), false, null, null);
                    faceTones[10] = new FaceTone(11L, 11L, "#F5F5F5", "#FDFDFD", "#B7B7F3", "male", "cartoon", true, BobbleApp.dateFormat.parse("2015-04-06 11:56:18"), false, null, null);
                    faceTones[11] = new FaceTone(12L, 12L, "#AECD7D", "#F7FB9B", "#89A661", "male", "cartoon", true, BobbleApp.dateFormat.parse("2015-04-06 11:56:18"), false, null, null);
                    faceTones[12] = new FaceTone(13L, 13L, "#FBDCBB", "#FEF9F3", "#FFAE62", "male", "cartoon", true, BobbleApp.dateFormat.parse("2015-04-06 11:56:18"), false, null, null);
                    faceTones[13] = new FaceTone(14L, 14L, "#FFFF9E", "#FDFDFD", "#FACA94", "male", "cartoon", true, BobbleApp.dateFormat.parse("2015-04-06 11:56:18"), false, null, null);
                    faceTones[14] = new FaceTone(15L, 15L, "#EFBFBB", "#FDFDFD", "#B89096", "male", "cartoon", true, BobbleApp.dateFormat.parse("2015-04-06 11:56:18"), false, null, null);
                    faceTones[15] = new FaceTone(16L, 16L, "#F5F5F5", "#FDFDFD", "#B7B7F3", "female", "cartoon", true, BobbleApp.dateFormat.parse("2015-04-06 11:56:18"), false, null, null);
                    faceTones[16] = new FaceTone(17L, 17L, "#AECD7D", "#F7FB9B", "#89A661", "female", "cartoon", true, BobbleApp.dateFormat.parse("2015-04-06 11:56:18"), false, null, null);
                    faceTones[17] = new FaceTone(18L, 18L, "#FBDCBB", "#FEF9F3", "#FFAE62", "female", "cartoon", true, BobbleApp.dateFormat.parse("2015-04-06 11:56:18"), false, null, null);
                    faceTones[18] = new FaceTone(19L, 19L, "#FFFF9E", "#FDFDFD", "#FACA94", "female", "cartoon", true, BobbleApp.dateFormat.parse("2015-04-06 11:56:18"), false, null, null);
                    faceTones[19] = new FaceTone(20L, 20L, "#EFBFBB", "#FDFDFD", "#B89096", "female", "cartoon", true, BobbleApp.dateFormat.parse("2015-04-06 11:56:18"), false, null, null);
                    faceTones[20] = new FaceTone(21L, 21L, "#D38D4F", "#E6BB98", "#C07B42", "male", "normal", false, BobbleApp.dateFormat.parse("2015-04-06 11:56:18"), false, null, null);
                    faceTones[21] = new FaceTone(22L, 22L, "#F4A563", "#FACAA4", "#DA9051", "male", "normal", false, BobbleApp.dateFormat.parse("2015-04-06 11:56:18"), false, null, null);
                    faceTones[22] = new FaceTone(23L, 23L, "#FDB76F", "#FED4AA", "#E19E5A", "male", "normal", false, BobbleApp.dateFormat.parse("2015-04-06 11:56:18"), false, null, null);
                    faceTones[23] = new FaceTone(24L, 24L, "#FFCB99", "#FFE2C4", "#E2AE7C", "male", "normal", false, BobbleApp.dateFormat.parse("2015-04-06 11:56:18"), false, null, null);
                    faceTones[24] = new FaceTone(25L, 25L, "#FED8AB", "#FFE8CE", "#E1B88C", "male", "normal", false, BobbleApp.dateFormat.parse("2015-04-06 11:56:18"), false, null, null);
                    faceTones[25] = new FaceTone(26L, 26L, "#D38D4F", "#E6BB98", "#C07B42", "female", "normal", false, BobbleApp.dateFormat.parse("2015-04-06 11:56:18"), false, null, null);
                    faceTones[26] = new FaceTone(27L, 27L, "#F4A563", "#FACAA4", "#DA9051", "female", "normal", false, BobbleApp.dateFormat.parse("2015-04-06 11:56:18"), false, null, null);
                    faceTones[27] = new FaceTone(28L, 28L, "#FDB76F", "#FED4AA", "#E19E5A", "female", "normal", false, BobbleApp.dateFormat.parse("2015-04-06 11:56:18"), false, null, null);
                    faceTones[28] = new FaceTone(29L, 29L, "#FFCB99", "#FFE2C4", "#E2AE7C", "female", "normal", false, BobbleApp.dateFormat.parse("2015-04-06 11:56:18"), false, null, null);
                    faceTones[29] = new FaceTone(30L, 30L, "#FED8AB", "#FFE8CE", "#E1B88C", "female", "normal", false, BobbleApp.dateFormat.parse("2015-04-06 11:56:18"), false, null, null);
                    faceTones[30] = new FaceTone(31L, 31L, "#E59493", "#F1CBCA", "#DC4B4A", "male", "cartoon", false, BobbleApp.dateFormat.parse("2015-04-06 11:56:18"), false, null, null);
                    faceTones[31] = new FaceTone(32L, 32L, "#E6C0FC", "#FAF7FD", "#BE86BB", "male", "cartoon", false, BobbleApp.dateFormat.parse("2015-04-06 11:56:18"), false, null, null);
                    faceTones[32] = new FaceTone(33L, 33L, "#E59493", "#F1CBCA", "#DC4B4A", "female", "cartoon", false, BobbleApp.dateFormat.parse("2015-04-06 11:56:18"), false, null, null);
                    faceTones[33] = new FaceTone(34L, 34L, "#E59493", "#FAF7FD", "#BE86BB", "female", "cartoon", false, BobbleApp.dateFormat.parse("2015-04-06 11:56:18"), false, null, null);
                    faceTones[34] = new FaceTone(35L, 35L, "#FFD65D", "#FFEAAB", "#FFC312", "all", "custom", false, BobbleApp.dateFormat.parse("2015-04-06 11:56:18"), false, null, null);
                    faceTones[35] = new FaceTone(36L, 36L, "#FF6161", "#FFBFBF", "#E41111", "all", "custom", false, BobbleApp.dateFormat.parse("2015-04-06 11:56:18"), false, null, null);
                    faceTones[36] = new FaceTone(37L, 37L, "#F8F6F6", "#FFFFFF", "#CCCCCC", "all", "custom", false, BobbleApp.dateFormat.parse("2015-04-06 11:56:18"), false, null, null);
                    faceTones[37] = new FaceTone(38L, 38L, "#4EB030", "#5FC83F", "#36831E", "all", "custom", false, BobbleApp.dateFormat.parse("2015-04-06 11:56:18"), false, null, null);
                    faceTones[38] = new FaceTone(39L, 39L, "#85F16C", "#BDFAAF", "#69D54F", "all", "custom", false, BobbleApp.dateFormat.parse("2015-04-06 11:56:18"), false, null, null);
                    faceTones[39] = new FaceTone(40L, 40L, "#FCE462", "#FFF5BC", "#D4982C", "all", "custom", false, BobbleApp.dateFormat.parse("2015-04-06 11:56:18"), false, null, null);
                    faceTones[40] = new FaceTone(41L, 41L, "#CCA891", "#ECD5C5", "#92725F", "all", "custom", false, BobbleApp.dateFormat.parse("2015-04-06 11:56:18"), false, null, null);
                    faceTones[41] = new FaceTone(42L, 42L, "#DFE09C", "#FBFBD3", "#B9BA80", "all", "custom", false, BobbleApp.dateFormat.parse("2015-04-06 11:56:18"), false, null, null);
                    faceTones[42] = new FaceTone(43L, 43L, "#72A8FF", "#CBDFFF", "#1B6FF6", "all", "custom", false, BobbleApp.dateFormat.parse("2015-04-06 11:56:18"), false, null, null);
                    faceTones[43] = new FaceTone(44L, 44L, "#DADADA", "#F3F4F3", "#C3C3C3", "all", "custom", false, BobbleApp.dateFormat.parse("2015-04-06 11:56:18"), false, null, null);
                    faceTones[44] = new FaceTone(45L, 45L, "#FFBB8E", "#FEDFCA", "#D26B27", "all", "custom", false, BobbleApp.dateFormat.parse("2015-04-06 11:56:18"), false, null, null);
                    faceTones[45] = new FaceTone(46L, 46L, "#FFD29E", "#FFEBD4", "#E9CE4C", "all", "custom", false, BobbleApp.dateFormat.parse("2015-04-06 11:56:18"), false, null, null);
                    faceTones[46] = new FaceTone(47L, 47L, "#C0C0C0", "#DBDBDB", "#989998", "all", "custom", false, BobbleApp.dateFormat.parse("2015-04-06 11:56:18"), false, null, null);
                    faceTones[47] = new FaceTone(48L, 48L, "#FFD29E", "#FFEBD4", "#ECC615", "all", "custom", false, BobbleApp.dateFormat.parse("2015-04-06 11:56:18"), false, null, null);
                    faceTones[48] = new FaceTone(49L, 49L, "#EB8C70", "#FFB8A3", "#CA5C35", "all", "custom", false, BobbleApp.dateFormat.parse("2015-04-06 11:56:18"), false, null, null);
                    faceTones[49] = new FaceTone(50L, 50L, "#FFEDC7", "#FFFEF9", "#E09952", "all", "custom", false, BobbleApp.dateFormat.parse("2015-04-06 11:56:18"), false, null, null);
                    faceTones[50] = new FaceTone(51L, 51L, "#FBCA67", "#FCFEAD", "#D26C18", "all", "custom", false, BobbleApp.dateFormat.parse("2015-04-06 11:56:18"), false, null, null);
                    faceTones[51] = new FaceTone(52L, 52L, "#39B54A", "#DFFF6C", "#149859", "all", "custom", false, BobbleApp.dateFormat.parse("2015-04-06 11:56:18"), false, null, null);
                    faceTones[52] = new FaceTone(53L, 53L, "#FCE462", "#FFF5BC", "#D4982C", "all", "custom", false, BobbleApp.dateFormat.parse("2015-04-06 11:56:18"), false, null, null);
                    faceTones[53] = new FaceTone(54L, 54L, "#FBCDC3", "#FFEDE8", "#EEB5A9", "all", "custom", false, BobbleApp.dateFormat.parse("2015-04-06 11:56:18"), false, null, null);
                    faceTones[54] = new FaceTone(55L, 55L, "#C0C0C0", "#DBDBDB", "#989998", "all", "custom", false, BobbleApp.dateFormat.parse("2015-04-06 11:56:18"), false, null, null);
                    faceTones[55] = new FaceTone(56L, 56L, "#F7CAA7", "#FCDCC2", "#EBB284", "all", "custom", false, BobbleApp.dateFormat.parse("2015-04-06 11:56:18"), false, null, null);
                    faceTones[56] = new FaceTone(57L, 57L, "#FAD6B4", "#FCE2CA", "#EDBC8E", "all", "custom", false, BobbleApp.dateFormat.parse("2015-04-06 11:56:18"), false, null, null);
                    faceTones[57] = new FaceTone(58L, 58L, "#FFE1C4", "#FFEEDB", "#F7C997", "all", "custom", false, BobbleApp.dateFormat.parse("2015-04-06 11:56:18"), false, null, null);
                    faceTones[58] = new FaceTone(59L, 59L, "#65A6E7", "#B2D3F2", "#477DB3", "all", "custom", false, BobbleApp.dateFormat.parse("2015-04-06 11:56:18"), false, null, null);
                    faceTones[59] = new FaceTone(60L, 60L, "#FFFFFF", "#FFFFFF", "#FFFFFF", "all", "custom", false, BobbleApp.dateFormat.parse("2015-04-06 11:56:18"), false, null, null);
                    // All 60 rows are inserted in one transaction. A date parse failure above
                    // returns before this call, so either all rows are written or none.
                    dao.insertOrReplaceInTx(faceTones);
                }
            }
        } catch (ParseException e) {
            return;
        }
    }

    /**
     * Parses the raw campaigns file only when the campaign table is empty, reading it as UTF-8 the
     * same way readRawText does. Any exception, including one thrown by CampaignParser, is printed
     * and dropped.
     */
    private static void seedCampaigns(Context context) {
        try {
            if (CampaignRepository.isEmpty()) {
                InputStream inputStream = context.getResources().openRawResource(R.raw.campaigns);
                Writer writer = new StringWriter();

                char[] buffer = new char[1024];
                try {
                    Reader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                    int n;
                    while ((n = reader.read(buffer)) != -1) {
                        writer.write(buffer, 0, n);
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                } finally {
                    try {
                        inputStream.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }

                String textData = writer.toString();

                CampaignParser.parseIntents(context, textData);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Runs on the lightweight pool and returns at once; the Future is not kept. The task inserts
     * the bundled fonts first and then saves every stored server font as JSON in ServerFontsPrefs,
     * so the saved list includes the fonts just inserted. Exceptions are printed and the task
     * returns null.
     */
    private static void seedFontsAsync(Context context){
        ExecutorSingleton.getInstance().getSupplier().getLightweightPool().submit(new Callable() {
            @Override
            public Object call() {
                try {
                    InputStream inputStream = context.getResources().openRawResource(R.raw.seededfonts);
                    Writer writer = new StringWriter();

                    char[] buffer = new char[1024];
                    try {
                        Reader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                        int n;
                        while ((n = reader.read(buffer)) != -1) {
                            writer.write(buffer, 0, n);
                        }
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    } finally {
                        try {
                            inputStream.close();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }
                    seedFontList(writer.toString());

                    List<ServerFontsModel> serverFontsModels =  BobbleRoomDB.Companion.getInstance().getServerFontsDao().getFontList();
                    ServerFontsPrefs.getInstance().setServerConfigFonts(BobbleApp.getInstance().getGson().toJson(serverFontsModels));
                    ServerFontsPrefs.getInstance().apply();

                } catch (Exception e){
                    e.printStackTrace();
                }

                return  null;
            }
        });
    }

    /**
     * Inserts fonts from the "fonts" array whose id is not yet stored, so a rerun neither
     * duplicates nor resets rows. Missing fields default to id 0, empty name and languages, and a
     * single space for the character mappings. The four handwriting-style names are inserted and
     * marked new only when handwriting fonts are supported, and are skipped otherwise.
     */
    private static void insertFontsFromJson(String data){
        try {
            JSONObject object = new JSONObject(data);
            JSONArray array = object.getJSONArray("fonts");

            for (int j = 0; j < array.length(); j++) {
                JSONObject fontObj = array.getJSONObject(j);
                int id = 0;
                String name = "";
                String characterMapping = " ";
                String supportedLanguage = "";
                if (fontObj.has("id") && fontObj.getString("id") != null) {
                    // org.json getInt also accepts a numeric string, so an id given as "12" is
                    // read as 12.
                    id = fontObj.getInt("id");
                }
                if (fontObj.has("name") && fontObj.getString("name") != null) {
                    name = fontObj.getString("name");
                }
                if (fontObj.has("supportedLanguageCodes") && fontObj.getString("supportedLanguageCodes") != null) {
                    supportedLanguage = fontObj.getString("supportedLanguageCodes");
                }
                if (fontObj.has("characterMappings") && fontObj.getString("characterMappings") != null) {
                    characterMapping =  fontObj.getString("characterMappings");
                }
                if(!BobbleRoomDB.Companion.getInstance().getServerFontsDao().getValueExistsById(id)){
                    ServerFontsModel serverFontsModel = new ServerFontsModel(id, name, supportedLanguage, characterMapping);
                    if (AppUtils.isHandwritingFontSupported()){
                        // Trace with support: "Gothic" is inserted and marked new, and "Baby Love"
                        // is inserted but not marked new.
                        if ( (serverFontsModel.getName().equals("Handwriting (Bold)")
                                || serverFontsModel.getName().equals("Handwriting (Light)")
                                || serverFontsModel.getName().equals("Gothic")
                                || serverFontsModel.getName().equals("Cuddle"))
                        ){
                            serverFontsModel.setNew(true);
                        }

                        BobbleRoomDB.Companion.getInstance().getServerFontsDao().insertFont(serverFontsModel);

                    } else  if ((serverFontsModel.getName().equals("Handwriting (Bold)")
                            || serverFontsModel.getName().equals("Handwriting (Light)")
                            || serverFontsModel.getName().equals("Gothic")
                            || serverFontsModel.getName().equals("Cuddle"))
                    ) {
                        continue;
                    } else {
                        // Trace without support: "Gothic" was skipped above, and "Baby Love",
                        // "Love Square" and "Flip Me" are inserted and marked new.
                        if ( (serverFontsModel.getName().equals("Baby Love")
                                || serverFontsModel.getName().equals("Love Square")
                                || serverFontsModel.getName().equals("Flip Me"))
                        ){
                            serverFontsModel.setNew(true);
                        }
                        BobbleRoomDB.Companion.getInstance().getServerFontsDao().insertFont(serverFontsModel);
                    }
                }

            }
        } catch (JSONException e) {
            // A JSON error stops the loop; fonts inserted before it stay.
            e.printStackTrace();
        }
    }
    /** True once the stickers are seeded: the table holds rows and no reseed is pending. */
    public static boolean isSeeded(Context context){
        return !StickerRepository.isEmpty() && !AppSettings.getInstance().isNeedsReseeding();
    }

    /** The seeded faces are the mascot heads. */
    public static boolean isSeededFace(Long faceId){
        return faceId != null && isMascotId(faceId);
    }

    public static boolean hasStickerCategories(Context context){
        // True when the sticker category repository returns a non-empty list.
        return StringUtils2.isNotEmpty(StickerCategoryRepository.getAll());
    }

    public static boolean hasStickerBackgrounds(Context context){
        // Reports whether the animation pack repository has any entries; the sticker background
        // table is not queried.
        return StringUtils2.isNotEmpty(BobbleAnimationPackRepository.loadAll());
    }

    /**
     * Starts the background download task only when a network is available; downloadAutomatically
     * checks the network again before submitting.
     */
    public static void downloadAutoIfAllowed(Context context) {
        if (NetworkInfoHelper.isNetworkAvailable(context)) {
            downloadAutomatically(context, false);
        }
    }

    /**
     * Reads the app preferences on the caller's thread and submits autoDownloadTask to the
     * lightweight pool; the checkUserSettings argument is not read.
     */
    private static void downloadAutomatically(Context context, boolean checkUserSettings) {
        AppPreferences appPreferences = BobbleApp.getInstance().getSettings();
        if (NetworkInfoHelper.isNetworkAvailable(context)) {
            ExecutorSingleton.getInstance().getSupplier().getLightweightPool().submit(() -> autoDownloadTask(appPreferences, context));
        }
    }

    /**
     * When both preference lists (sticker categories and animation packs) are non-empty, both
     * download managers are started, the second-numbered one first. Otherwise
     * AnimationPackRequests.getUserConfig is called instead. Errors are logged, and null is
     * returned so the lambda fits a Callable.
     */
    private static Object autoDownloadTask(AppPreferences appPreferences, Context context) {
        try {
            if (!TextUtils.isEmpty((CharSequence) appPreferences.autoDownloadStickerCategories().get()) && !TextUtils.isEmpty((CharSequence) appPreferences.bobbleAnimationPackAutoDownloadList().get())) {
                AutoDownloadManager2.startAutoDownload(context);
                AutoDownloadManager.startAutoDownload(context);
            } else {
                AnimationPackRequests.getUserConfig(context, false, true);
            }
        } catch (Exception exception) {
            Logger.error("AutoDownload Failed", exception.getMessage());
        }
        return null;
    }

    /**
     * Returns the bundled language JSON decoded as UTF-8; a read error yields the text gathered so
     * far, which may be empty.
     */
    public static String readSeededLanguageJson(Context context){
        InputStream inputStream = context.getResources().openRawResource(R.raw.seeded_language);
        Writer writer = new StringWriter();

        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        return writer.toString();
    }

    /**
     * The Single is cold, so nothing runs until it is subscribed, and with no scheduler set the
     * work runs on the subscribing thread. RxJava rejects a null from fromCallable, so when the
     * seed has no languages the subscriber gets a NullPointerException and onLanguagesSeeded does
     * not run.
     */
    public static Single<List<LayoutsModel>> loadLanguageLayouts() {
        return Single.fromCallable(() -> (List<LayoutsModel>) seedLanguageLayouts())
                .doOnSuccess(languages -> {
                    onLanguagesSeeded(languages);
                });
    }

    /**
     * Parses the bundled language schema and makes two passes. The first copies transliteration
     * URLs and checksums from each layout onto its language; the second builds one LayoutsModel
     * per layout. It then stores the layouts, activates the enabled ones and selects a
     * transliteration layout. It returns null when the schema or its language list is missing or
     * empty.
     */
    private static List seedLanguageLayouts(){
        List<LayoutsModel> languages = null;
        String languageData = DataSeeder.readSeededLanguageJson(BobbleApp.getInstance().getApplicationContext());
        ApiLanguageSchema languageSchema = BobbleApp.getInstance().getGson().fromJson(languageData, ApiLanguageSchema.class);
        if (languageSchema != null && languageSchema.getKeyboardLanguages() != null) {
            List<ApiKeyboardLanguages> languageList = languageSchema.getKeyboardLanguages();

            if (languageList.size() > 0) {
                languages = new ArrayList<>();
                int langPos = 0;
                for (ApiKeyboardLanguages language : languageList) {

                    List<ApiLanguageLayouts> layouts = language.getLayouts();
                    if (layouts != null) {
                        // Each field is copied only when the layout has a value, so with several
                        // layouts the last non-null value for a field wins on the language.
                        for (ApiLanguageLayouts layoutItem : layouts) {
                            if (layoutItem.getTransliterationMappingURL() != null) {
                                language.setTransliterationMappingURL(layoutItem.getTransliterationMappingURL());
                            }

                            if (layoutItem.getTransliterationRegexMappingURL() != null) {
                                language.setTransliterationRegexMappingURL(layoutItem.getTransliterationRegexMappingURL());
                            }

                            if (layoutItem.getTransliterationCharacterMappingURL() != null) {
                                language.setTransliterationCharacterMappingURL(layoutItem.getTransliterationCharacterMappingURL());
                            }

                            if (layoutItem.getTransliterationMappingFileChecksum() != null) {
                                language.setTransliterationMappingFileChecksum(layoutItem.getTransliterationMappingFileChecksum());
                            }

                            if (layoutItem.getTransliterationCharacterMappingFileChecksum() != null) {
                                language.setTransliterationCharacterMappingFileChecksum(layoutItem.getTransliterationCharacterMappingFileChecksum());
                            }

                            languageList.set(langPos, language);
                        }

                    }

                    langPos++;
                }

                // Keys start at 1 and grow by 10 per layout across all languages; for example, the
                // first three layouts get 1, 11 and 21.
                int primaryKey = 1;
                for (ApiKeyboardLanguages language : languageList) {
                    List<ApiLanguageLayouts> layouts = language.getLayouts();
                    if (layouts != null) {
                        for (ApiLanguageLayouts layoutItem : layouts) {
                            LayoutsModel layoutModel = LayoutsModel.fromLanguageLayout(layoutItem, language, primaryKey);
                            // Layouts of the primary language are marked downloaded; every other
                            // layout keeps the value that LayoutsModel.fromLanguageLayout gave it.
                            if (layoutModel.getLanguageId() == LanguageUtils.getPrimaryLanguageId()) {
                                layoutModel.setDownloaded(true);
                            }

                            primaryKey += 10;
                            languages.add(layoutModel);
                        }
                    }
                }
                Logger.debug("LanguageDBDebug", "seedDefaultLanguage:1:" + languages.size());
                LanguageLocalDataSource.getInstance().insertLayouts(languages);
                // Active layouts are read back from the local store after the insert, so they
                // reflect what was stored rather than the list built here.
                List<LayoutsModel> active = LanguageLocalDataSource.getInstance().listEnabledLayouts();
                ActiveLanguages.getInstance().setLayouts(active, true);
                // The first enabled layout in transliteration mode becomes the current language
                // and is selected; the loop ends there, so at most one is chosen.
                for (LayoutsModel layoutsModel : active) {
                    if (layoutsModel.isTransliterationMode()) {
                        LanguagePreferences.getInstance().setCurrentLanguage(layoutsModel.getId());
                        LanguagePreferences.getInstance().apply();
                        ActiveLanguages.getInstance().selectSavedLayout();
                        break;
                    }
                }
            }
        }

        return languages;
    }

    /**
     * Marks languages as seeded and applies the preference; the list argument is not read.
     */
    private static void onLanguagesSeeded(List languages){
        LanguagePreferences.getInstance().setLanguageSeeded(true);
        LanguagePreferences.getInstance().apply();
        Logger.debug("LanguageDBDebug", "seedDefaultLanguage:3");
    }
}
