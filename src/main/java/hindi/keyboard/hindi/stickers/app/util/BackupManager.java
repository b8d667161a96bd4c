/*
 * Runs one-time upgrades of the app's local database rows, files and preferences, along with a few
 * background repair and sync jobs. Public static pending flags are raised elsewhere.
 * runPendingMigrations then runs each flagged step in a fixed order, using the context stored by
 * init, and clears the flag once that step returns. The network path works in two stages:
 * fetchMissingExpressionsAndWigs sends the stored sticker category ids to the server, and
 * applyExpressionsAndWigs writes the reply back into the sticker, expression and wig tables. Theme
 * upgrades go through convertTheme, which copies old theme objects into the new type via a Gson
 * round trip. applyDownloadedLanguages renames downloaded language files and rewrites the layout
 * records that point at them.
 */
package hindi.keyboard.hindi.stickers.app.util;

import android.content.ContentResolver;
import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.schedulers.Schedulers;

import org.greenrobot.greendao.query.WhereCondition;

import hindi.keyboard.hindi.stickers.app.api.ApiEndPoint;
import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.activities.S2HeadCreator;
import hindi.keyboard.hindi.stickers.app.analytics.BitmapCache2;
import hindi.keyboard.hindi.stickers.app.analytics.KeyboardThemeManager;
import hindi.keyboard.hindi.stickers.app.api.ApiExpressionV2;
import hindi.keyboard.hindi.stickers.app.api.ApiWig;
import hindi.keyboard.hindi.stickers.app.api.OldTheme;
import hindi.keyboard.hindi.stickers.app.database.AnimationPackRecord;
import hindi.keyboard.hindi.stickers.app.database.BobbleAnimation;
import hindi.keyboard.hindi.stickers.app.database.Character;
import hindi.keyboard.hindi.stickers.app.database.CharacterDao;
import hindi.keyboard.hindi.stickers.app.database.CloudBubbleForTemplate;
import hindi.keyboard.hindi.stickers.app.database.ExpressionV2;
import hindi.keyboard.hindi.stickers.app.database.Face;
import hindi.keyboard.hindi.stickers.app.database.FaceTone;
import hindi.keyboard.hindi.stickers.app.database.StickerCategoryEntity;
import hindi.keyboard.hindi.stickers.app.database.StickerCharacter;
import hindi.keyboard.hindi.stickers.app.database.StickerDao;
import hindi.keyboard.hindi.stickers.app.database.StickerEntity;
import hindi.keyboard.hindi.stickers.app.database.KeyboardLanguageRecord;
import hindi.keyboard.hindi.stickers.app.database.Template;
import hindi.keyboard.hindi.stickers.app.database.TemplateActor;
import hindi.keyboard.hindi.stickers.app.database.WigEntity;
import hindi.keyboard.hindi.stickers.app.database.repository.BobbleAnimationPackRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.BobbleAnimationRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.CharacterRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.CloudBubbleForTemplateRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.ExpressionV2Repository;
import hindi.keyboard.hindi.stickers.app.database.repository.FaceRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.FaceToneRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.KeyboardLanguageRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.StickerCategoryRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.StickerCharacterRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.StickerRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.TemplateActorRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.TemplateRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.WigRepository;
import hindi.keyboard.hindi.stickers.app.s.ExecutorSingleton;
import hindi.keyboard.hindi.stickers.app.languages.ActiveLanguages;
import hindi.keyboard.hindi.stickers.app.languages.LanguageDownloadManager;
import hindi.keyboard.hindi.stickers.app.languages.LanguagePreferences;
import hindi.keyboard.hindi.stickers.app.languages.LanguageUtils;
import hindi.keyboard.hindi.stickers.app.languages.data.local.LanguageLocalDataSource;
import hindi.keyboard.hindi.stickers.app.model.ExpressionWigMissingDataModel;
import hindi.keyboard.hindi.stickers.app.model.Theme;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.prefs.AppPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.ContentPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.UiPrefs;
import hindi.keyboard.hindi.stickers.app.roomDB.model.LayoutsModel;
import hindi.keyboard.hindi.stickers.app.sync.ErrorResponseHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static-only holder, so the private constructor below blocks instances and all state lives in the
 * static fields.
 */
public final class BackupManager {
    /**
     * Each pending flag is public and set outside this class; runPendingMigrations reads it, runs
     * the matching step and resets it to false only after that step returns normally.
     */
    public static boolean pending1006Migration;
    public static boolean pending1005Migration;
    public static boolean pending1009Migration;
    public static boolean pendingStickerMigration;

    private BackupManager() {
    }

    /**
     * Shared by init and migrate only; it stays null until init runs, and migrate then hands that
     * null to every pending step.
     */
    private static Context appContext;

    /** Keeps the app context for the migrations; called once the database is open. */
    public static void init(Context context) {
        // Keeping the application context rather than the caller's context keeps the stored
        // reference valid after an activity that called init is gone.
        appContext = context.getApplicationContext();
    }

    /** Runs the migrations that are pending, with the context given to init. */
    public static void migrate() {
        // Precondition: init must already have run, or the migrations get a null context and any
        // step that reads it will fail.
        runPendingMigrations(appContext);
    }

    /** Fetches the expressions and wigs the user's content misses. */
    public static void triggerBackup(Context context) {
        fetchMissingExpressionsAndWigs(context);
    }

    /** Moves themes kept in the old format to the current one. */
    public static void scheduleBackup(Activity activity, AppPreferences appPreferences) {
        migrateOldThemes(activity.getApplicationContext(), appPreferences);
    }

    public static final String TAG = "BackupManager";

    /**
     * Steps run in this order: 1005, 1006, 1009, sticker data, 1014, then the animation pack
     * ordering reset. If any step throws, its flag stays true and the later steps are skipped for
     * this call, so the next call retries from that step.
     */
    public static void runPendingMigrations(Context context) {
        if (pending1005Migration) {
            migrateToVersion1005(context);
            pending1005Migration = false;
        }
        if (pending1006Migration) {
            migrateToVersion1006(context);
            pending1006Migration = false;
        }
        if (pending1009Migration) {
            migrateToVersion1009(context);
            pending1009Migration = false;
        }
        if (pendingStickerMigration) {
            migrateStickerData(context);
            pendingStickerMigration= false;
        }
        // The 1014 and not-available flags are declared further down the class, but as static
        // fields they are usable here all the same.
        if (pending1014Migration) {
            migrateToVersion1014(context);
            pending1014Migration= false;
        }
        if (pendingNotAvailableMigration) {
            markAnimationPacksNotAvailable(context);
            pendingNotAvailableMigration= false;
        }
    }

    /**
     * Set elsewhere; consumed and reset by runPendingMigrations.
     */
    public static boolean pending1014Migration;

    /**
     * First recomputes each sticker category's presentInGender from its stickers and clears the
     * new mark on those stickers. It then sets the user's gender preferences from the undeleted
     * category-1 characters whose face has a thumbnail. Male is checked first, so when both
     * genders qualify the primary gender is male and the secondary is female. The context argument
     * is not read.
     */
    public static void migrateToVersion1014(Context context) {
        Log.d(TAG, "alterTableForVersion1014");
        AppPreferences genderPreferences = BobbleApp.getInstance().getSettings();

        // Every category row is rewritten even when its stickers are unchanged. A category with no
        // stickers ends with an empty presentInGender.
        List<StickerCategoryEntity> stickerCategoryWebResponses = StickerCategoryRepository.getAll();
        if (stickerCategoryWebResponses != null) {
            for (StickerCategoryEntity stickerCategoryWebResponse : stickerCategoryWebResponses) {
                if (stickerCategoryWebResponse != null) {
                    // Starts empty, takes the first sticker's gender, and becomes "all" as soon as
                    // a later sticker's gender differs. For example, stickers male, male give
                    // "male", but male, female, male give "all".
                    String newPresentInGender = "";
                    List<StickerEntity> resources = StickerRepository.getDao().queryBuilder().where(StickerDao.Properties.stickerCategoryIdColumn.eq(stickerCategoryWebResponse.getStickerCategoryId())).list();
                    if (resources != null) {
                        java.util.Iterator<StickerEntity> stickerIterator = resources.iterator();
                        while (stickerIterator.hasNext()) {
                            StickerEntity resource = stickerIterator.next();
                            // When the value is already "all", neither branch changes it, so "all"
                            // is final for the rest of the category.
                            if ((!newPresentInGender.isEmpty()) && !newPresentInGender.equals("all") && !newPresentInGender.equals(resource.getGender())) {
                                newPresentInGender = "all";
                            } else {
                                if (!newPresentInGender.equals("all")) {
                                    newPresentInGender = resource.getGender();
                                }
                            }
                            // Every sticker in the category is saved with its new mark cleared,
                            // whatever its gender.
                            resource.setNew(false);
                            StickerRepository.save(resource);
                        }
                    }
                    stickerCategoryWebResponse.setPresentInGender(newPresentInGender);
                    StickerCategoryRepository.save(stickerCategoryWebResponse);
                }
            }
        }

        // Male characters whose face has an image
        List<Character> characterEntityArrayList = CharacterRepository.getDao().queryBuilder().where(CharacterDao.Properties.IsDeleted.eq(false)).where(CharacterDao.Properties.CharacterCategoryId.eq(1L)).where(CharacterDao.Properties.Gender.eq("male")).list();
        // Removes, in place, the characters whose face row is missing or has no thumbnail, so only
        // characters with a usable image can set the gender.
        if (characterEntityArrayList != null) {
            java.util.Iterator<Character> iterator = characterEntityArrayList.iterator();
            while (iterator.hasNext()) {
                Face face = FaceRepository.findById(iterator.next().getFaceId());
                if (face != null && face.getThumbnailUrl() != null) {
                } else {
                    iterator.remove();
                }
            }
            // The primary gender becomes male only when at least one qualifying male character
            // remains.
            if (!characterEntityArrayList.isEmpty()) {
                genderPreferences.genderPref().set("male");
            }
        }

        // Female characters whose face has an image
        characterEntityArrayList = CharacterRepository.getDao().queryBuilder().where(CharacterDao.Properties.IsDeleted.eq(false)).where(CharacterDao.Properties.CharacterCategoryId.eq(1L)).where(CharacterDao.Properties.Gender.eq("female")).list();
        if (characterEntityArrayList != null) {
            java.util.Iterator<Character> iterator = characterEntityArrayList.iterator();
            while (iterator.hasNext()) {
                Face face = FaceRepository.findById(iterator.next().getFaceId());
                if (face != null && face.getThumbnailUrl() != null) {
                } else {
                    iterator.remove();
                }
            }
            // The existing comment holds only when the male pass set the preference. A non-empty
            // value stored earlier by other code also sends female to the secondary slot.
            if (!characterEntityArrayList.isEmpty()) {
                // a gender is already set, so female becomes the secondary one
                if (!genderPreferences.genderPref().get().isEmpty()) {
                    genderPreferences.secondaryGenderPref().set("female");
                } else {
                    genderPreferences.genderPref().set("female");
                }
            }
        }



    }

    /**
     * Copies the whole old cache folder into a folder under MediaSaver's storage root, then
     * rewrites the face thumbnails, template thumbnails and character image paths that start with
     * the old folder path. The old folder is left in place. An exception stops the remaining
     * rewrites, but rows already saved keep their new paths.
     */
    public static void migrateToVersion1006(Context context) {
        Log.d(TAG, "alterTableForVersion1006");

        File dir = null;
        String resourceStorageDir = null;
        // The old location was the external app cache when external storage is mounted or built
        // in, and the internal cache otherwise. The same test has to be repeated here so that the
        // prefix matches what the stored paths were built from.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            dir = BackupManager.getCacheDirectory(context);
            resourceStorageDir = dir.getPath();

        } else {
            dir = context.getCacheDir();
            resourceStorageDir = dir.getPath();
        }

        File oldDir = new File(resourceStorageDir);

        // move to new place
        String folderPath = MediaSaver.getStorageRoot().toString();
        // Target folder for the copied files. Its path replaces the old prefix in every matching
        // stored path.
        File newdir = new File(folderPath + File.separator + "kb_hindi");
        try {
            // The copy runs before any path is rewritten, so no row ever points at a file that has
            // not been copied yet; if the copy throws, no rows change.
            MediaSaver.copyRecursively(oldDir, newdir);
            List<Face> faces = FaceRepository.getAll();
            for (Face face : faces) {
                String value = face.getThumbnailUrl();
                // Only paths under the old folder are touched. Remote URLs and other paths fail
                // the prefix test and are left as they are.
                if (value != null && value.startsWith(resourceStorageDir)) {
                    Log.d(TAG, "face value before : " + value);
                    // For example, with an old folder of /s/cache, the path /s/cache/f1.png
                    // becomes <new folder>/f1.png. String.replace swaps every occurrence of the
                    // prefix, not just the leading one.
                    String newValue = value.replace(resourceStorageDir, newdir.getPath());
                    Log.d(TAG, "face value after : " + newValue);
                    face.setThumbnailUrl(newValue);
                    FaceRepository.save(face);
                }
            }

            List<Template> templates = TemplateRepository.getAll();
            for (Template template : templates) {
                String value = template.getThumbnailUrl();
                if (value != null && value.startsWith(resourceStorageDir)) {
                    String newValue = value.replace(resourceStorageDir, newdir.getPath());
                    Log.d(TAG, "template value : " + newValue);
                    template.setThumbnailUrl(newValue);
                    TemplateRepository.save(template);
                }
            }

            List<Character> characters = CharacterRepository.loadAll();
            for (Character character : characters) {
                String value = character.getLocalImagePath();
                if (value != null && value.startsWith(resourceStorageDir)) {
                    String newValue = value.replace(resourceStorageDir, newdir.getPath());
                    Log.d(TAG, "character value : " + newValue);
                    character.setLocalImagePath(newValue);
                    CharacterRepository.save(character);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the head version and face type on each character's face. In category 1, a face scaled
     * by exactly 5 on both axes gets head version "2" and any other scale gets "1", with face type
     * "normal" in both cases. Faces of characters in other categories get head version "0", and
     * their face type is left as it was. Characters whose face row is missing are skipped.
     */
    public static void migrateToVersion1009(Context context) {
        Log.d(TAG, "alterTableForVersion1009");
        List<Character> characterEntityArrayList = CharacterRepository.loadAll();
        for (Character characterEntity : characterEntityArrayList) {
            if (characterEntity.getCategoryId().equals(1L)) {
                Face faceEntity = FaceRepository.findById(characterEntity.getFaceId());
                if (faceEntity != null) {
                    // Exact float comparison: 5f on both axes picks version 2, while a scale such
                    // as 4.99f on either axis falls to version 1.
                    if (faceEntity.getScaleX() == 5f && faceEntity.getScaleY() == 5f) {
                        faceEntity.setFaceType("normal");
                        faceEntity.setHeadVersion("2");
                        FaceRepository.save(faceEntity);

                    } else {
                        faceEntity.setFaceType("normal");
                        faceEntity.setHeadVersion("1");
                        FaceRepository.save(faceEntity);
                    }
                }
            } else {
                Face faceEntity = FaceRepository.findById(characterEntity.getFaceId());
                if (faceEntity != null) {
                    faceEntity.setHeadVersion("0");
                    FaceRepository.save(faceEntity);
                }
            }
        }
    }

    /**
     * Builds one CloudBubbleForTemplate row from each live template actor that shows a text
     * bubble, copying its position, size, colours, font and bubble type. If the character table is
     * empty, it also seeds a mascot character and its face. Everything runs in one try block, so a
     * failure leaves the bubbles saved so far and skips the rest, including the seed.
     */
    public static void migrateToVersion1005(Context context) {
        Log.d(TAG, "alterTableForVersion1005");
        try {
            List<TemplateActor> templateActors = TemplateActorRepository.getAll();
            CloudBubbleForTemplate bubble;
            Iterator actorIterator;
            TemplateActor actor;
            actorIterator = templateActors.iterator();

            while (actorIterator.hasNext()) {
                actor = (TemplateActor) actorIterator.next();
                // Deleted actors and actors whose bubble is hidden produce no bubble row.
                if (actor.isDeleted() || !actor.isShowTextBubble()) {
                    continue;
                }

                bubble = new CloudBubbleForTemplate();
                bubble.setTemplateId(actor.getTemplateId());
                bubble.setBubbleX(actor.getActorTextBubbleX());
                bubble.setBubbleY(actor.getActorTextBubbleY());
                bubble.setBubbleWidth(actor.getActorTextBubbleMaxWidth());
                bubble.setHeight(actor.getBubbleHeight());
                // A bubble text size of zero or less becomes 200; any positive size is copied as
                // it is.
                if (actor.getBubbleTextSize() > 0) {
                    bubble.setTextSize(actor.getBubbleTextSize());
                } else {
                    bubble.setTextSize(200);
                }

                bubble.setBubbleShow(true);
                // Every migrated bubble shows, has a max of 8 ems and starts with no text,
                // whatever the actor held.
                bubble.setBubbleMaxEMS(8);
                bubble.setBubbleText(null);
                bubble.setColor(actor.getBubbleColor());
                bubble.setTextColor(actor.getBubbleTextColor());
                bubble.setFont(actor.getBubbleFont());
                bubble.setBubbleType(actor.getActorTextBubble());
                CloudBubbleForTemplateRepository.save(bubble);
            }

            // Seeding happens only when no character exists, so reruns on a populated table add
            // nothing. The two rows share id 7, which links the character to its face.
            if(CharacterRepository.isEmpty()){
                // Seed the mascot character and its face
                CharacterRepository.save(new Character(null, 7l, "Keyboard Mascot", "male", 10000, null, null, null, null, null, false, BobbleApp.dateFormat.parse("2015-06-29 15:38:18"), null, "null", false, null, null, null, false, null, "sent", 5l, null, null, null, null, 7l, null, null, null, null, null, null, null, ""));

                FaceRepository.save(new Face(7l, 7l, 0f, 0f, 0f, 0f, 0f, 0f, null, "seed_celeb_mascot", "#FFFFFF", null, BobbleApp.dateFormat.parse("2015-04-20 11:06:00"), false, null, 0.5f, 0f, null, false, null, "sent", null, null, null, null, null, null, null, null, null, "normal", null, null, null, null, null, null, null, null, null, null, null, null, null, 0, 0, null, null, null, null, null, 0l, null));
            }

        } catch (Exception e) {
            AppUtils.logException(TAG, e);
        }

    }

    /**
     * Builds the path storage root + /Android/data/<package>/cache/ and creates any missing
     * folders. The result of mkdirs is not checked, so the returned File may point at a folder
     * that does not exist.
     */
    public static File getCacheDirectory(Context context) {
        String cacheDirPath = "/Android/data/" + context.getPackageName() + "/cache/";
        File cacheDir = new File((MediaSaver.getStorageRoot().getPath() + cacheDirPath));
        cacheDir.mkdirs();
        return cacheDir;
    }

    /**
     * Rebuilds the sticker tables from the bundled stickercategory raw JSON in five independently
     * guarded phases: prune empty categories, update category counts and each listed sticker,
     * delete unlisted stickers, prune empty categories again, then seed. Because each phase has
     * its own try, a failure in one still lets the later phases run.
     */
    public static void migrateStickerData(Context context) {
        List categories;
        StickerCategoryEntity category;
        List savedStickerIds = null;
        List<Long> emptyCategoryIds = null;
        try {
            categories = StickerCategoryRepository.getAll();
            emptyCategoryIds = new ArrayList();
            Iterator categoryIterator = categories.iterator();

            while (categoryIterator.hasNext()) {
                category = (StickerCategoryEntity) categoryIterator.next();
                // A category counts as empty when it has no sticker that is not of type
                // use_for_fly, is head visible and is not deleted. The ordering has no effect on
                // the empty test.
                List<StickerEntity> resources = StickerRepository.getDao().queryBuilder().where(StickerDao.Properties.typeColumn.notEq("use_for_fly"), new WhereCondition[0]).where(StickerDao.Properties.stickerCategoryIdColumn.eq(category.getStickerCategoryId()), new WhereCondition[0]).where(StickerDao.Properties.headVisibleColumn.eq(true), new WhereCondition[0]).where(StickerDao.Properties.isDeletedColumn.eq(false), new WhereCondition[0]).orderDesc(StickerDao.Properties.headTypeUsedColumn).list();
                // A null result does not mark the category empty; only a real zero-size list does.
                if (resources != null && resources.size() == 0) {
                    emptyCategoryIds.add(category.getStickerCategoryId());
                }
            }

            Iterator idIterator = emptyCategoryIds.iterator();

            while (idIterator.hasNext()) {
                Long categoryId = (Long) idIterator.next();
                // Category 1 is never deleted, even when it is empty.
                if (categoryId != null && categoryId != 1) {
                    StickerCategoryRepository.deleteById(categoryId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Filled only by the status-1 branch below and read by the deletion phase. If reading or
        // parsing the JSON fails part way, the list holds only the ids added before the failure,
        // and the deletion phase then removes every sticker whose id is not in that list.
        savedStickerIds = new ArrayList();

        // reading data from file and parsing it
        try {
            // The raw resource is copied into a string in 1024-char chunks and decoded as UTF-8.
            // Read errors are only printed, so a partial string then fails in the JSONArray parse
            // below.
            InputStream inputStream = context.getResources().openRawResource(R.raw.stickercategory);
            Writer writer = new StringWriter();
            char[] buffer = new char[1024];
            try {
                Reader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                int read;
                while ((read = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, read);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            String json = writer.toString();

            JSONArray categoryArray = new JSONArray();
            // The file must be a JSON array of category objects. Entries that are not objects are
            // skipped by optJSONObject, while a missing key throws and ends the whole parse phase.
            categoryArray = new JSONArray(json);

            for (int i = 0; i < categoryArray.length(); i++) {
                JSONObject categoryResponse = categoryArray.optJSONObject(i);
                if (categoryResponse != null) {
                    // Key i is read as the category id and key c as the number of stickers it
                    // should hold.
                    long categoryId = categoryResponse.getLong("i");
                    int stickerCount = categoryResponse.getInt("c");
                    StickerCategoryEntity savedCategory = StickerCategoryRepository.findById(categoryId);
                    if (savedCategory != null) {
                        List<StickerEntity> availableStickers = StickerRepository.getDao().queryBuilder().where(StickerDao.Properties.typeColumn.notEq("use_for_fly"), new WhereCondition[0]).where(StickerDao.Properties.stickerCategoryIdColumn.eq(savedCategory.getStickerCategoryId()), new WhereCondition[0]).where(StickerDao.Properties.headVisibleColumn.eq(true), new WhereCondition[0]).where(StickerDao.Properties.isDeletedColumn.eq(false), new WhereCondition[0]).list();
                        // The flags start as fully downloaded with nothing pending; they are
                        // changed only when the file lists more stickers than are stored.
                        savedCategory.setFullyDownloaded(1);
                        savedCategory.setPendingCount(0);
                        // Example: c = 12 with 9 visible stored stickers gives a pending count of
                        // 3 and fully downloaded 0. With 12 or more stored, the values stay at 0
                        // pending and fully downloaded 1.
                        if (availableStickers != null && stickerCount - availableStickers.size() > 0) {
                            savedCategory.setPendingCount(stickerCount - availableStickers.size());
                            savedCategory.setFullyDownloaded(0);
                        }

                        StickerCategoryRepository.save(savedCategory);
                    }

                    JSONArray stickerArray = new JSONArray();
                    stickerArray = categoryResponse.getJSONArray("s");

                    for (int j = 0; j < stickerArray.length(); j++) {
                        JSONObject stickerResponse = stickerArray.optJSONObject(j);
                        if (stickerResponse != null) {
                            long stickerId = stickerResponse.getLong("id");
                            int status = stickerResponse.getInt("s");
                            String imagePath = stickerResponse.getString("u");
                            // Matches stored stickers by server id, excluding category 1, so
                            // stickers in category 1 are never updated or deleted by this loop.
                            List matchingStickers = StickerRepository.getDao().queryBuilder().where(StickerDao.Properties.serverIdColumn.eq(stickerId), new WhereCondition[0]).where(StickerDao.Properties.stickerCategoryIdColumn.notEq(1l), new WhereCondition[0]).list();
                            if (matchingStickers != null && matchingStickers.size() > 0) {
                                Iterator iterator = matchingStickers.iterator();

                                while (iterator.hasNext()) {
                                    StickerEntity stickerEntity = (StickerEntity) iterator.next();
                                    // Status 1 keeps the sticker: it is moved into this category,
                                    // given an image URL built from a fixed base plus key u, and
                                    // assigned a layer order and a filter. Any other status
                                    // deletes every matching row.
                                    if (status == 1) {
                                        stickerEntity.setCategoryId(categoryId);
                                        stickerEntity.setImageUrl("http://stickers.example/" + imagePath);
                                        // Both orders put background first and face last. The
                                        // text-below flag puts text before character in the list;
                                        // otherwise character comes before text.
                                        if (stickerEntity.isShowTextBelow()) {
                                            stickerEntity.setLayerOrder("[\"background\",\"text\",\"character\",\"face\"]");
                                        } else {
                                            stickerEntity.setLayerOrder("[\"background\",\"character\",\"text\",\"face\"]");
                                        }
                                        // The filter is built from the face tone colours only when
                                        // the sticker's character has a face tone and the sticker
                                        // has no filter yet. A filter that already exists is kept.
                                        if (stickerEntity.getStickerCharacterId() != null) {
                                            StickerCharacter stickerCharacter = StickerCharacterRepository.findById(stickerEntity.getStickerCharacterId());
                                            if (stickerCharacter != null && stickerCharacter.getFaceToneId() != null) {
                                                FaceTone faceTone = FaceToneRepository.findById(stickerCharacter.getFaceToneId());
                                                if (faceTone != null && stickerEntity.getFilterJson() == null) {
                                                    stickerEntity.setFilterJson("{\"bobbleType\":\"old\",\"filterProperties\":{\"mainColor\":\"" + faceTone.getMainColor() + "\",\"shadeColor\":\"" + faceTone.getShadeColor() + "\",\"highlightColor\":\"" + faceTone.getHighlightColor() + "\"}}");
                                                }
                                            }
                                        }

                                        // Stickers that still have no filter after the face tone
                                        // step get the fixed default colours, so every kept
                                        // sticker ends with a filter.
                                        if (stickerEntity.getFilterJson() == null) {
                                            stickerEntity.setFilterJson("{\"bobbleType\":\"old\",\"filterProperties\":{\"mainColor\":\"FFE1C4\",\"shadeColor\":\"F7D2A6\",\"highlightColor\":\"FFF1E3\"}}");
                                        }

                                        // getLong throws when key m is missing, so in that case
                                        // the whole parse phase ends and the sticker is not saved.
                                        // The null check never sees null, because a primitive long
                                        // is boxed here.
                                        Long mascotId = stickerResponse.getLong("m");
                                        if (mascotId != null) {
                                            stickerEntity.setMascotId(mascotId);
                                        }

                                        // The id is recorded before the save, so the deletion
                                        // phase keeps it even if the save itself fails.
                                        savedStickerIds.add(stickerId);
                                        StickerRepository.save(stickerEntity);
                                    } else {
                                        StickerRepository.delete(stickerEntity);
                                    }
                                }
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        List stickers;
        try {
            // Deletes every stored sticker whose getStickerId is non-null and not in
            // savedStickerIds. Stickers with a null id always survive this phase.
            stickers = StickerRepository.getAll();
            if (stickers != null && stickers.size() != 0) {

                Iterator stickerIterator = stickers.iterator();

                while (stickerIterator.hasNext()) {
                    StickerEntity sticker = (StickerEntity) stickerIterator.next();
                    if (sticker.getStickerId() != null && !savedStickerIds.contains(sticker.getStickerId())) {
                        StickerRepository.delete(sticker);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Repeats the empty-category pruning after the updates and deletions above. This pass
            // keys on getId, while the first pass uses getStickerCategoryId.
            categories = StickerCategoryRepository.getAll();
            emptyCategoryIds = new ArrayList();
            Iterator categoryIterator = categories.iterator();

            while (categoryIterator.hasNext()) {
                category = (StickerCategoryEntity) categoryIterator.next();
                List categoryStickers = StickerRepository.getDao().queryBuilder().where(StickerDao.Properties.typeColumn.notEq("use_for_fly"), new WhereCondition[0]).where(StickerDao.Properties.stickerCategoryIdColumn.eq(category.getId()), new WhereCondition[0]).where(StickerDao.Properties.headVisibleColumn.eq(true), new WhereCondition[0]).where(StickerDao.Properties.isDeletedColumn.eq(false), new WhereCondition[0]).orderDesc(StickerDao.Properties.headTypeUsedColumn).list();
                if (categoryStickers != null && categoryStickers.size() == 0) {
                    emptyCategoryIds.add(category.getId());
                }
            }

            Iterator idIterator = emptyCategoryIds.iterator();

            while (idIterator.hasNext()) {
                Long categoryId = (Long) idIterator.next();
                if (categoryId != null && categoryId != 1) {
                    StickerCategoryRepository.deleteById(categoryId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Seeding runs last, after the pruning, and its failure is only printed.
            StickerSeeder.seedDatabase(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks the server once for the expressions and wigs that match the stored sticker categories.
     * It returns at once when sync is disabled or this fetch has already succeeded. The database
     * read and the request run on the shared lightweight pool, so the caller is not blocked.
     */
    public static void fetchMissingExpressionsAndWigs(final Context context) {
        final AppPreferences prefs = BobbleApp.getInstance().getSettings();
        if(!prefs.syncEnabledPref().get()){
            return;
        }
        if(prefs.characterSyncDonePref().get()){
            return;
        }
        final String apiUrl = ApiEndPoint.MISSING_EXPRESSIONS_WIGS;
        // Nothing is sent when no sticker category is stored, and the done flag stays false, so a
        // later call tries again.
        ExecutorSingleton.getInstance().getSupplier().getLightweightPool().submit(new Callable() {
            @Override
            public Object call() {
                List list = StickerCategoryRepository.getAll();
                if (list != null && list.size() > 0) {
                    String stickerCategoryIds = "";
                    int i = 0;
                    // Joins the ids with commas and no trailing comma. For example, ids 4, 7 and 9
                    // give "4,7,9".
                    while (i < list.size()) {
                        if (i == list.size() - 1) {
                            stickerCategoryIds = stickerCategoryIds + ((StickerCategoryEntity) list.get(i)).getStickerCategoryId();
                        } else {
                            stickerCategoryIds = stickerCategoryIds + ((StickerCategoryEntity) list.get(i)).getStickerCategoryId() + ",";
                        }
                        i++;
                    }
                    AndroidNetworking.get(apiUrl)
                            .setPriority(Priority.MEDIUM)
                            .addQueryParameter("stickerCategoryIds", stickerCategoryIds)
                            .addQueryParameter("clientId", AppPrefs.getInstance().getAppClientId())
                            .build().getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d(TAG, "onResponse getMissingExpressionsAndWigs");
                            // The done flag is set before the reply is applied, so a failure while
                            // applying is not retried by later calls.
                            prefs.characterSyncDonePref().set(true);
                            applyExpressionsAndWigs(context, response);
                        }

                        @Override
                        public void onError(ANError errorResponse) {
                            // Errors are only logged and the done flag stays false, so the next
                            // call repeats the request.
                            ErrorResponseHandler.logErrorDetails(errorResponse, "getMissingExpressionsAndWigs");
                        }
                    });
                }
                return null;
            }
        });
    }

    /**
     * Writes the three optional arrays of the reply on the lightweight pool. Each stickers entry
     * sets both expression ids and the wig id on the first stored sticker with that server id.
     * Each expressionsV2 and stickerWigs entry is saved as a new row. Afterwards the bitmap cache
     * is cleared and the completion event is posted.
     */
    private static void applyExpressionsAndWigs(Context context, final JSONObject response) {

        ExecutorSingleton.getInstance().getSupplier().getLightweightPool().submit(new Callable() {
            @Override
            public Object call() {
                Gson gson = BobbleApp.getInstance().getGson();

                try {
                    int i;
                    // A missing array key just skips that part; the other two are still applied.
                    if (response.has("stickers")) {
                        JSONArray stickers = response.getJSONArray("stickers");
                        for (i = 0; i < stickers.length(); i++) {
                            ExpressionWigMissingDataModel sticker = gson.fromJson(((JSONObject) stickers.get(i)).toString(), ExpressionWigMissingDataModel.class);
                            Long stickerId = sticker.stickerId;
                            Long stickerExpressionV2Primary = sticker.stickerExpressionV2Primary;
                            Long stickerExpressionV2Secondary = sticker.stickerExpressionV2Secondary;
                            Long stickerWig = sticker.stickerWig;

                            // Entries whose server id matches no stored sticker are ignored. When
                            // several rows match, only the first is updated.
                            List<StickerEntity> stickerList = StickerRepository.getDao().queryBuilder().where(StickerDao.Properties.serverIdColumn.eq(stickerId), new WhereCondition[0]).list();
                            if (stickerList != null && stickerList.size() != 0) {
                                StickerEntity stickerEntity = stickerList.get(0);
                                if (stickerEntity != null) {
                                    stickerEntity.setExpressionV2PrimaryId(stickerExpressionV2Primary);
                                    stickerEntity.setExpressionV2SecondaryId(stickerExpressionV2Secondary);
                                    stickerEntity.setWigId(stickerWig);
                                    StickerRepository.save(stickerEntity);
                                }
                            }
                        }
                    }

                    if (response.has("expressionsV2")) {
                        JSONArray expressions = response.getJSONArray("expressionsV2");
                        for (i = 0; i < expressions.length(); i++) {
                            ApiExpressionV2 expression = gson.fromJson(((JSONObject) expressions.get(i)).toString(), ApiExpressionV2.class);
                            ExpressionV2Repository.save(new ExpressionV2(expression));
                        }
                    }

                    if (response.has("stickerWigs")) {
                        JSONArray wigs = response.getJSONArray("stickerWigs");
                        for (i = 0; i < wigs.length(); i++) {
                            ApiWig wig = (ApiWig) gson.fromJson(((JSONObject) wigs.get(i)).toString(), ApiWig.class);
                            WigRepository.save(new WigEntity(wig));
                        }
                    }
                    // Runs only when every array was applied without a JSONException. Clearing the
                    // cache makes stickers redraw with the new expressions and wigs, and the
                    // posted string tells subscribers the update is done.
                    BitmapCache2.getInstance().clearCache();
                    de.greenrobot.event.EventBus.getDefault().post("stickerResourceUrlApiCallComplete");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    /**
     * The context is only null-checked: a null context skips the check, and a non-null one is
     * never read. The work runs on the RxJava io scheduler, and nothing waits for it.
     */
    public static void checkAnimationHeadsInBackground(Context context) {
        if (context != null) {
            io.reactivex.Completable.fromRunnable((Runnable) () -> {
                checkAnimationHeads();
            }).subscribeOn(Schedulers.io()).subscribe();
        }
    }

    /**
     * Adds to the disabled animation set every animation whose info JSON has an empty heads array
     * under animation_foreground_character. The flag update after the loop depends on
     * animatedHeadIds, a separate preference from the disabled set written in the loop.
     */
    private static void checkAnimationHeads() {
        List<BobbleAnimation> animations = BobbleAnimationRepository.loadAll();
        if (animations != null) {
            try {
                AppPreferences prefs = BobbleApp.getInstance().getSettings();

                for (BobbleAnimation bobbleAnimation : animations) {
                    String backgroundAssets = bobbleAnimation.getInfo();
                    // The try surrounds the whole loop, so one animation with unparsable info or a
                    // missing key stops the check for all animations after it.
                    JSONObject object = new JSONObject(backgroundAssets);

                    JSONObject character = object.getJSONObject("animation_foreground_character");
                    JSONArray headUrls = character.getJSONArray("heads");
                    if (headUrls != null) {
                        // Only an empty array disables the animation; a heads array with one or
                        // more entries leaves it enabled.
                        if (headUrls.length() < 1) {
                            //animation without heads
                            prefs.addDisabledAnimationId(bobbleAnimation.getAnimationId());
                        }
                    }
                }

                // flag that animations without heads were found
                if (!prefs.animatedHeadIds().isEmpty()) {
                    prefs.headTypeCheckedPref().set(true);
                }

            } catch (Exception e) {
                AppUtils.logException(TAG, e);
            }
        }
    }

    /**
     * Converts the stored theme list, once, from the old theme format to the new one and keeps the
     * selected theme id pointing at the converted copy. A selected built-in theme with id 1 to 9
     * is also converted and placed at the head of the list. The migrated flag is set only after
     * every step succeeds, so any exception leaves it false and the whole migration reruns next
     * time.
     */
    public static void migrateOldThemes(Context context, AppPreferences appPreferences) {

        if (appPreferences == null) {
            return;
        }

        try {
            if (appPreferences.themesMigratedPref().get()) {
                return;
            }

            String themes = appPreferences.themeListPref().get();
            List<OldTheme> oldThemesList = null;

            try {
                // A parse failure only logs and leaves the list null, so the stored list is not
                // rewritten, but the built-in theme step below still runs.
                oldThemesList = BobbleApp.getInstance().getGson().fromJson(themes, new TypeToken<List<OldTheme>>() {
                }.getType());
            } catch (Exception exception) {
                Logger.log("parsing error");
            }

            if (oldThemesList != null && oldThemesList.size() > 0) {
                List<Theme> themesList = new ArrayList<Theme>();
                for (OldTheme oldTheme : oldThemesList) {
                    // Every stored old theme is treated as a custom image theme, so each one gets
                    // a fresh custom id from convertTheme.
                    oldTheme.setThemeType("image");

                    Theme newTheme = convertTheme(oldTheme, appPreferences, oldTheme.getThemeType());
                    themesList.add(newTheme);

                    // Old ids are compared before any new id is stored. For example, if theme 12
                    // is selected and becomes custom id -4, the selection moves to -4.
                    if (oldTheme.getThemeId() == appPreferences.selectedThemeIdPref().get().intValue()) {
                        appPreferences.selectedThemeIdPref().set(newTheme.getThemeId());
                    }
                }
                String newListJson = BobbleApp.getInstance().getGson().toJson(themesList);
                appPreferences.themeListPref().set(newListJson);
            }

            // Read again after the loop, so a selection already moved to a custom id fails the 1
            // to 9 test and skips the built-in step.
            int selectedThemeid = appPreferences.selectedThemeIdPref().get();

            //if selected theme is default theme, migrate that theme as well
            if (selectedThemeid > 0 && selectedThemeid <= 9) {
                // The bundled default themes are read in the old format. Only the entry whose id
                // equals the selection is converted, as a colour theme.
                String seededUpdatedTheme = KeyboardThemeManager.readDefaultSeededTheme(BobbleApp.getInstance().getApplicationContext());
                List<OldTheme> seededUpdatedThemeList = BobbleApp.getInstance().getGson().fromJson(seededUpdatedTheme, new TypeToken<List<OldTheme>>() {
                }.getType());

                for (OldTheme oldTheme : seededUpdatedThemeList) {
                    if (oldTheme.getThemeId() == selectedThemeid) {
                        oldTheme.setThemeType("color");
                        Theme newTheme = convertTheme(oldTheme, appPreferences, oldTheme.getThemeType());
                        //add to themes list
                        String currentThemeJson = appPreferences.themeListPref().get();
                        List<Theme> currentThemesList = BobbleApp.getInstance().getGson().fromJson(currentThemeJson, new TypeToken<List<Theme>>() {
                        }.getType());
                        // Inserted at index 0, so the converted built-in theme comes before the
                        // custom ones already in the stored list.
                        currentThemesList.add(0, newTheme);
                        String newListJson = BobbleApp.getInstance().getGson().toJson(currentThemesList);
                        appPreferences.themeListPref().set(newListJson);
                    }
                }
            }

            appPreferences.themesMigratedPref().set(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies an old theme into the new type by writing it to JSON with Gson and reading it back as
     * a Theme, so same-named fields carry over. The type string picks which extra fields are
     * filled: image gives a custom theme with a new id, color gives a built-in theme with a
     * resource preview, and any other type returns null.
     */
    public static Theme convertTheme(OldTheme oldTheme, AppPreferences appPreferences, String type) {
        List<String> defaultPreviewImages = new ArrayList<>();

        // Ten android.resource URIs indexed by built-in theme id: index 0 is the default drawable
        // and 1 to 9 are the coloured ones. For example, id 3 gives the theme_indigo drawable.
        defaultPreviewImages.add(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + "hindi.keyboard.hindi.stickers.app" + "/drawable/" + "default_theme");
        defaultPreviewImages.add(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + "hindi.keyboard.hindi.stickers.app" + "/drawable/" + "theme_red");
        defaultPreviewImages.add(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + "hindi.keyboard.hindi.stickers.app" + "/drawable/" + "theme_purple");
        defaultPreviewImages.add(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + "hindi.keyboard.hindi.stickers.app" + "/drawable/" + "theme_indigo");
        defaultPreviewImages.add(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + "hindi.keyboard.hindi.stickers.app" + "/drawable/" + "theme_blue");
        defaultPreviewImages.add(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + "hindi.keyboard.hindi.stickers.app" + "/drawable/" + "theme_teal");
        defaultPreviewImages.add(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + "hindi.keyboard.hindi.stickers.app" + "/drawable/" + "theme_green");
        defaultPreviewImages.add(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + "hindi.keyboard.hindi.stickers.app" + "/drawable/" + "theme_brown");
        defaultPreviewImages.add(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + "hindi.keyboard.hindi.stickers.app" + "/drawable/" + "theme_deep_purple");
        defaultPreviewImages.add(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + "hindi.keyboard.hindi.stickers.app" + "/drawable/" + "theme_black");


        // The type test ignores case, so "Image" and "IMAGE" also take this branch.
        if (type.equalsIgnoreCase("image")) {

            // The Gson round trip copies every field whose JSON name exists in both types; fields
            // without a counterpart keep Theme's defaults.
            String json = BobbleApp.getInstance().getGson().toJson(oldTheme);
            Theme temp = BobbleApp.getInstance().getGson().fromJson(json, new TypeToken<Theme>() {
            }.getType());

            temp.setStoredThemeBackgroundImage(oldTheme.getBackgroundImagePath());
            temp.setEnterKeyCircleBackgroundColor(oldTheme.getEnterKeyCircleBackgroudColor());

            // A blank or missing enter key circle colour falls back to the fixed teal value.
            if (StringUtils2.isBlank(temp.getEnterKeyCircleBackgroundColor())) {
                temp.setEnterKeyCircleBackgroundColor("#4cb6ac");
            }
            temp.setThemePreviewImage(oldTheme.getBackgroundImagePath());

            // Custom ids count down from the stored value, and the new value is saved at once. For
            // example, a stored -3 gives this theme -4 and stores -4, so the next custom theme
            // gets -5.
            int customId = appPreferences.customThemeIdPref().get();
            customId = customId - 1;
            temp.setThemeId(customId);

            appPreferences.customThemeIdPref().set(customId);
            temp.setThemeType("image");
            temp.setThemeName("customTheme");//constant for checking
            return temp;
        } else if (type.equalsIgnoreCase("color")) {
            // The theme keeps its old id, which must be 0 to 9 to index the preview list. The
            // caller passes only ids 1 to 9 here.
            String json = BobbleApp.getInstance().getGson().toJson(oldTheme);
            Theme temp = BobbleApp.getInstance().getGson().fromJson(json, new TypeToken<Theme>() {
            }.getType());

            // The same resource URI serves as both preview image and stored background, so a
            // built-in theme needs no file on disk.
            temp.setThemePreviewImage(defaultPreviewImages.get(temp.getThemeId()));
            temp.setStoredThemeBackgroundImage(defaultPreviewImages.get(temp.getThemeId()));
            temp.setEnterKeyCircleBackgroundColor(oldTheme.getEnterKeyCircleBackgroudColor());
            return temp;

        }

        return null;
    }

    /**
     * The refresh flag is cleared at once on the calling thread, even when c is null and no update
     * runs. For each face with a cached head, the thread sets the default variant to the server
     * default head type and marks the head-updated prompt as shown.
     */
    public static void updateFaceVariants(final Context c) {
        ContentPrefs.getInstance().setRefreshRequired(false);

        if (c != null) {
            // Runs on a plain new thread, not the shared pool. An exception stops the loop, but
            // faces saved before it keep their change.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<Face> faceEntityList = FaceRepository.getAll();
                    if (faceEntityList != null) {
                        try {
                            BobbleApp.getInstance().getSettings();
                            for (Face faceEntity : faceEntityList) {
                                if (S2HeadCreator.Companion.hasCachedHead(faceEntity, null)) {
                                    UiPrefs.getInstance().setHeadUpdatedPromptShown(true);
                                    faceEntity.setDefaultVariantId(S2HeadCreator.Companion.getDefaultServerHeadType());

                                    FaceRepository.save(faceEntity);
                                }
                            }

                        } catch (Exception exception) {
                            AppUtils.logException(TAG, exception);
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Empties the name of every character named exactly Myself, once, on the lightweight pool. The
     * pending flag guards entry and is cleared only after the loop completes.
     */
    public static void clearMyselfName(final Context c, final AppPreferences prefs) {
        if (prefs == null) {
            return;
        }

        if (!prefs.myselfNamePendingPref().get()) {
            return;
        }

        try {
            ExecutorSingleton.getInstance().getSupplier().getLightweightPool().submit(new Callable() {
                @Override
                public Object call() {
                    // Matching is exact and case-sensitive on the Name column.
                    List<Character> list = CharacterRepository.getDao().queryBuilder().where(CharacterDao.Properties.Name.eq("Myself")).list();
                    if (list != null && !list.isEmpty()) {
                        for (Character character : list) {
                            character.setCharacterName("");
                            CharacterRepository.save(character);
                        }
                    }
                    // An exception in the loop skips this line, so the flag stays true and a later
                    // call tries again.
                    prefs.myselfNamePendingPref().set(false);
                    return null;
                }
            });
        } catch (Exception e) {
            // This catch only covers submitting the task. Exceptions thrown inside call are held
            // by the pool's Future and are not logged here.
            AppUtils.logException(TAG, e);
        }
    }

    /**
     * Moves language packs from the old download records to the layout store: for every layout of
     * each downloaded language it renames the files, records their URLs and paths, marks the
     * layout downloaded and may make it current. It ends by activating the enabled layouts and
     * clearing the old records. Being synchronized stops two callers from renaming the same files
     * at once.
     */
    public static synchronized void applyDownloadedLanguages() {
        // Returns without work when the language preferences say migration is done. Because the
        // old records are cleared at the end, a second call also stops at the empty-list check
        // below.
        if (LanguagePreferences.getInstance().isLanguageMigrated()) {
            return;
        }

        // get all the downloaded language pack
        List<KeyboardLanguageRecord> widgetEntities = KeyboardLanguageRepository.getAll();

        if (widgetEntities == null || widgetEntities.size() == 0) {
            return;
        }

        Context context = BobbleApp.getInstance().getApplicationContext();

        AppPreferences appPreferences = BobbleApp.getInstance().getSettings();

        // The pack the user had selected before migration, looked up by the stored language id; it
        // may be null.
        KeyboardLanguageRecord selectedPack = KeyboardLanguageRepository.findById(appPreferences.currentLanguageIdPref().get().longValue());

        for (KeyboardLanguageRecord pack : widgetEntities) {
            int langId = pack.getLanguageId();

            String languageDirectory = getLanguageDirectory(langId);
            List<LayoutsModel> layouts = LanguageLocalDataSource.getInstance().getLayoutsByLanguage(langId);

            // Every layout of a language shares the pack's files. The first layout renames them,
            // and later layouts find the renamed file through moveDownloadedFile's second check.
            for (LayoutsModel layoutsModel : layouts) {
                String dictFileUrl = pack.getDictionaryUrl();
                // A blank result leaves the layout's dictionary fields unchanged, and the same
                // holds for each file below.
                String dictionaryUri = moveDownloadedFile(context, languageDirectory, "main.dict", dictFileUrl);
                if (StringUtils2.isNotBlank(dictionaryUri)){
                    layoutsModel.setDictionaryURL(dictFileUrl);
                    layoutsModel.setDictionaryUri(dictionaryUri);
                }

                String keywordMappingFileUrl = pack.getKeywordEmojiMappingUrl();
                String keywordMappingUri = moveDownloadedFile(context, languageDirectory, "emoji_mapping.json", keywordMappingFileUrl);
                if (StringUtils2.isNotBlank(keywordMappingUri)){
                    layoutsModel.setKeywordEmojiMappingURL(keywordMappingFileUrl);
                    layoutsModel.setKeywordEmojiMappingUri(keywordMappingUri);
                }

                String latinKeywordMappingFileUrl = pack.getLatinKeywordEmojiMappingUrl();
                String latinKeywordMappingUri = moveDownloadedFile(context, languageDirectory, "latin_emoji_mapping.json", latinKeywordMappingFileUrl);
                if (StringUtils2.isNotBlank(latinKeywordMappingUri)){
                    layoutsModel.setLatinKeywordEmojiMappingURL(latinKeywordMappingFileUrl);
                    layoutsModel.setLatinKeywordEmojiMappingUri(latinKeywordMappingUri);
                }

                // use the first transliteration file that is available
                String transliterationFileUrl = "";
                if(StringUtils2.isNotBlank(pack.getPrimaryTransliterationUrl())) {
                    transliterationFileUrl = pack.getPrimaryTransliterationUrl();
                } else if (StringUtils2.isNotBlank(pack.getSecondaryTransliterationUrl())) {
                    transliterationFileUrl = pack.getSecondaryTransliterationUrl();
                } else if (StringUtils2.isNotBlank(pack.getTertiaryTransliterationUrl())) {
                    transliterationFileUrl = pack.getTertiaryTransliterationUrl();
                } else if (StringUtils2.isNotBlank(pack.getFallbackTransliterationUrl())) {
                    transliterationFileUrl = pack.getFallbackTransliterationUrl();
                }

                // When all four transliteration URLs are blank, the empty URL makes
                // moveDownloadedFile return "", and the layout keeps its transliteration fields.
                String transliterationUri = moveDownloadedFile(context, languageDirectory, "transliteration.bin", transliterationFileUrl);
                if (StringUtils2.isNotBlank(transliterationUri)){
                    layoutsModel.setTransliterationMappingURL(transliterationFileUrl);
                    layoutsModel.setTransliterationMappingUri(transliterationUri);
                }

                // record the version of the pack
                layoutsModel.setCurrentVersion(pack.getVersion());
                layoutsModel.setDownloaded(true);
                LanguageLocalDataSource.getInstance().saveLayout(layoutsModel);

                // check if any selected layout required to be updated
                if(selectedPack != null && selectedPack.getLanguageCode().equalsIgnoreCase(pack.getLanguageCode())){
                    // only change if current mode is transliteration
                    if(layoutsModel.isTransliterationMode() && selectedPack.isTransliterationMode()){
                        // When the old selection and this layout are both in transliteration mode,
                        // this layout becomes current. If several layouts of the language qualify,
                        // the last one processed wins.
                        LanguagePreferences.getInstance().setCurrentLanguage(layoutsModel.getId());
                        LanguagePreferences.getInstance().apply();
                    } else {
                        String type = layoutsModel.getType();
                        // Otherwise an inscript layout becomes current only when the old selection
                        // was not in transliteration mode; a null type never matches.
                        if (type != null && type.equalsIgnoreCase("inscript") && !selectedPack.isTransliterationMode()) {
                            LanguagePreferences.getInstance().setCurrentLanguage(layoutsModel.getId());
                            LanguagePreferences.getInstance().apply();
                        }
                    }
                }
            }


            // The latin id copy and the merged dictionary check below sit inside the per-pack
            // loop, so they repeat for every pack with the same result.
            Logger.log("MergedDownload", "UpdateWorkUtil : latinIds:" + appPreferences.latinIdsPref().get());
            LanguagePreferences.getInstance().setMergedLatinFileIds(appPreferences.latinIdsPref().get());
            LanguagePreferences.getInstance().apply();

            // move merged dict file
            String mergedDirectory = getMergedDirectory();

            String mergedDirectoryFilePath = mergedDirectory + File.separator + "pure.dict";
            // The merged pure.dict path is registered for the primary language, with the merged
            // dictionary download type, only when the file exists.
            if (FileUtils2.drawableExists(context,mergedDirectoryFilePath)) {
                 LanguageLocalDataSource.getInstance().updateResourcePath(LanguageUtils.getPrimaryLanguageId(), LanguageDownloadManager.DownloadType.TYPE_MERGED_DICTIONARY,  mergedDirectoryFilePath, -1);
            }
        }

        // The enabled layouts, now including the migrated ones, become the active set before the
        // saved layout is selected.
        List<LayoutsModel> selectedLayouts = LanguageLocalDataSource.getInstance().listEnabledLayouts();

        ActiveLanguages.getInstance().setLayouts(selectedLayouts, true);
        ActiveLanguages.getInstance().selectSavedLayout();

        // Clearing the old records after the layouts are saved keeps the migration from running
        // twice; if anything above throws, the records remain and the next call redoes the work.
        KeyboardLanguageRepository.clear();
    }

    /**
     * Renames languageDirectory/newFileName to the last path segment of the URL. For example,
     * ".../hi_v3.dict" turns main.dict into hi_v3.dict. It returns the new path, or "" when the
     * URL is blank or neither the old nor the renamed file exists.
     */
    private static String moveDownloadedFile(Context context, String languageDirectory, String newFileName, String url) {
        String oldFilePath;
        String newFilePath;
        if(StringUtils2.isNotBlank(url)) {
            // A URL without a slash keeps its whole text as the file name, because lastIndexOf
            // returns -1 and substring starts at 0.
            String fileName = url.substring(url.lastIndexOf("/") + 1);

            // move the keyboard layout file
            oldFilePath = languageDirectory + File.separator + newFileName;
            newFilePath = languageDirectory + File.separator + fileName;
            if (FileUtils2.drawableExists(context,oldFilePath)) {
                // save to new path
                FileUtils2.renameFile(oldFilePath, newFilePath);
                return newFilePath;
            }
            // already renamed for an earlier layout of the same language
            if (FileUtils2.drawableExists(context,newFilePath)) {
                return newFilePath;
            }
        }
        return "";
    }

    /**
     * Creates, if needed, the resources, languages and per-language folders under the private
     * directory and returns the deepest one. For example, id 5 gives
     * <private>/resources/languages/ followed by the fixed prefix and 5.
     */
    private static String getLanguageDirectory(int langId) {
        BobbleApp.getInstance().getSettings();
        String directoryPath = AppPrefs.getInstance().getPrivateDirectory();
        directoryPath = directoryPath + File.separator + "resources";
        File f = new File(directoryPath);
        f.mkdirs();

        f = new File(directoryPath + File.separator + "languages");
        f.mkdirs();

        // The folder name is the fixed prefix plus the numeric id, so each language id maps to its
        // own folder.
        String languageDirectory = directoryPath + File.separator + "languages" + File.separator + "bobble_keyboard_language_" + langId;
        f = new File(languageDirectory);
        f.mkdirs();
        return languageDirectory;
    }

    /**
     * Same folder chain as getLanguageDirectory, ending in the fixed merged folder that holds
     * pure.dict.
     */
    private static String getMergedDirectory() {
        BobbleApp.getInstance().getSettings();
        String directoryPath = AppPrefs.getInstance().getPrivateDirectory();
        directoryPath = directoryPath + File.separator + "resources";
        File f = new File(directoryPath);
        f.mkdirs();

        f = new File(directoryPath + File.separator + "languages");
        f.mkdirs();

        String mergedDirectory = directoryPath + File.separator + "languages" + File.separator + "bobble_keyboard_language_merged";
        f = new File(mergedDirectory);
        f.mkdirs();
        return mergedDirectory;
    }

    // one-shot migration helpers
    private static void markAnimationPacksNotAvailable(Context context) {
        // Sets the ordering of every stored animation pack to not_available and saves each one
        // separately.
        List<AnimationPackRecord> list = BobbleAnimationPackRepository.loadAll();
        for (AnimationPackRecord r : list) {
            r.setOrdering("not_available");
            BobbleAnimationPackRepository.save(r);
        }
    }
    /**
     * Set elsewhere; consumed and reset by runPendingMigrations after
     * markAnimationPacksNotAvailable returns.
     */
    public static boolean pendingNotAvailableMigration;
}
