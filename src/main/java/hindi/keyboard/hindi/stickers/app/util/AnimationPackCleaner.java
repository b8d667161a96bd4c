/*
 * Deletes the stored files of animation packs from the app's private storage, and in the removal
 * path also their database rows. Removal queries the animations of one pack and skips any whose id
 * appears in the recent-GIF list kept as JSON in the app settings. For each animation it does not
 * skip, it collects the pack-directory assets named in its info JSON, deletes files in the shared
 * animations directory whose names carry the pack and animation ids, then deletes the row. The
 * refresh path prunes files of non-recent animations without touching rows, or wipes the whole
 * pack directory when there are no recents. No state is kept between calls; each path is rebuilt
 * from the private directory every time.
 */
package hindi.keyboard.hindi.stickers.app.util;

import android.content.Context;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.database.AnimationPackRecord;
import hindi.keyboard.hindi.stickers.app.database.BobbleAnimation;
import hindi.keyboard.hindi.stickers.app.database.BobbleAnimationDao;
import hindi.keyboard.hindi.stickers.app.database.repository.BobbleAnimationPackRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.BobbleAnimationRepository;
import hindi.keyboard.hindi.stickers.app.model.RecentGif;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.prefs.AppPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import org.greenrobot.greendao.query.QueryBuilder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public final class AnimationPackCleaner {

    /**
     * Does nothing when context is null. Otherwise, for each stored pack record in the order they
     * were loaded, it removes the animations that are flagged as deleted; the packs stay.
     */
    public static void clearAllAnimationPacks(Context context) {
        // A null context ends the call before any database or file work is done.
        if (context == null) {
            return;
        }
        // Every pack record is loaded up front. Each pack is then handled by its own call, whose
        // exceptions are caught inside the overload, so a failure in one pack does not stop the
        // rest.
        final List<AnimationPackRecord> packs = BobbleAnimationPackRepository.loadAll();
        for (AnimationPackRecord pack : packs) {
            // deletedOnly is true here, so only animations flagged as deleted are touched; a pack
            // with none flagged is left unchanged.
            removeAnimationPack(context, pack.getPackId(), true);
        }
    }

    /**
     * Removes every animation of the pack that is not in the recent-GIF list, together with its
     * assets, its matched files and its database row.
     */
    public static void removeAnimationPack(Context context, long animationPackId) {
        removeAnimationPack(context, animationPackId, false);
    }

    /**
     * Animations found in the recent list keep their rows and files. Any exception, for example
     * malformed info JSON, stops the loop at that animation; earlier row and file deletions stay,
     * and the collected asset paths are not deleted.
     */
    private static void removeAnimationPack(Context context, long animationPackId, boolean deletedOnly) {
        QueryBuilder<BobbleAnimation> query = BobbleAnimationRepository.getDao().queryBuilder().where(BobbleAnimationDao.Properties.bobbleAnimationPackId.eq(animationPackId));
        // Adds a second condition to the same query, so both the pack id and the deleted flag must
        // match.
        if (deletedOnly) {
            query.where(BobbleAnimationDao.Properties.isDeleted.eq(true));
        }
        List<BobbleAnimation> animationList = query.list();
        List<RecentGif> recentGifs;
        try {
            BobbleApp bobbleApp = BobbleApp.getInstance();
            AppPreferences prefs = bobbleApp.getSettings();
            Gson gson = new Gson();
            java.lang.reflect.Type listType = new TypeToken<List<RecentGif>>(){}.getType();
            // A null result means there are no recents, and every queried animation is then
            // removed.
            recentGifs = gson.fromJson(prefs.getRecentGifs().get(), listType);
            // With no matching animations, no file or row work is done.
            if (animationList != null && animationList.size() > 0) {
                List<String> pathsToDeleteCharacter = new ArrayList<>();
                // Ends with a separator so asset filenames from the info JSON can be appended
                // directly.
                String bobbleAnimationPackPath = AppPrefs.getInstance().getPrivateDirectory() + File.separator +
                        "resources" + File.separator
                        + "bobbleAnimationPack" + File.separator + "bobble_animation_pack_"
                        + animationPackId + File.separator;
                String bobbleAnimationPath = AppPrefs.getInstance().getPrivateDirectory() + File.separator +
                        "resources" + File.separator
                        + "bobbleAnimations";
                List<File> animationFileArrayList = null;
                File[] animationsFArray = null;
                // The directory is listed once per call. listFiles returns null for a missing or
                // unreadable directory, which leaves the list null so file matching is skipped.
                animationsFArray = new File(bobbleAnimationPath).listFiles();
                int size = 0;
                if (animationsFArray != null) {
                    size = animationsFArray.length;
                }
                if (size > 0) {
                    animationFileArrayList = new LinkedList<>(Arrays.asList(animationsFArray));
                }
                // Membership is a linear scan of the recent list for each animation, so the cost
                // grows with animations times recents.
                for (BobbleAnimation anim : animationList) {
                    boolean containsAnimation = false;
                    if (recentGifs != null) {
                        for (RecentGif recentGif : recentGifs) {
                            if (anim.getBobbleAnimationId() == recentGif.getBobbleAnimationId()) {
                                containsAnimation = true;
                            }
                        }
                    }
                    if (containsAnimation) {
                        continue;
                    }
                    // Assets are only collected here and deleted after the loop, so every
                    // existence check in this call sees the pack directory unchanged. A file named
                    // by several animations can be collected more than once.
                    collectAssetPaths(context, pathsToDeleteCharacter, bobbleAnimationPackPath, anim);
                    deleteMatchingFiles(anim, animationFileArrayList, animationPackId);
                    // This line is reached only when collection succeeded, because an exception in
                    // collectAssetPaths jumps to the catch first and leaves the row in place.
                    BobbleAnimationRepository.delete(anim.getBobbleAnimationId());
                }
                // The collected asset paths are deleted only after every animation has been
                // handled.
                for (String p : pathsToDeleteCharacter) {
                    FileUtils2.deleteFile(p);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Never deletes database rows. With a non-empty recent list it removes the pack assets and
     * matched files of each non-recent animation of the pack. With a null or empty list it deletes
     * the whole pack directory and every matched file of the pack's animations. The settings read
     * and JSON parse are outside any try, so their exceptions reach the caller.
     */
    public static void refreshAnimationPacks(Context context, long animationPackId) {
        BobbleApp bobbleApp;
        AppPreferences prefs;
        Gson gson;
        String pathToBeRemoved;
        List<String> pathsToDeleteCharacter;
        File[] animationsFArray;
        List<File> animationFileArrayList;
        List<BobbleAnimation> animationList;
        bobbleApp = BobbleApp.getInstance();
        prefs = bobbleApp.getSettings();
        gson = new Gson();
        java.lang.reflect.Type listType = new TypeToken<List<RecentGif>>() {
        }.getType();
        List<RecentGif> recentGifs = gson.fromJson(prefs.getRecentGifs().get(), listType);
        List<BobbleAnimation> unusedAnimations = new ArrayList<>();
        // A list that parses but is empty takes the else branch, the same as null.
        if (recentGifs != null && recentGifs.size() > 0) {
            animationList = BobbleAnimationRepository.getDao().queryBuilder().where(BobbleAnimationDao.Properties.bobbleAnimationPackId.eq(animationPackId))
                    .list();
            for (BobbleAnimation anim : animationList) {
                boolean containsAnimation = false;
                for (RecentGif recentGif : recentGifs) {
                    if (anim.getBobbleAnimationId() == recentGif.getBobbleAnimationId()) {
                        containsAnimation = true;
                    }
                }
                if (!containsAnimation) {
                    unusedAnimations.add(anim);
                }
            }
            try {
                if (unusedAnimations.size() > 0) {
                    pathsToDeleteCharacter = new ArrayList<>();
                    String bobbleAnimationPackPath = AppPrefs.getInstance().getPrivateDirectory()
                            + File.separator + "resources"
                            + File.separator + "bobbleAnimationPack" + File.separator + "bobble_animation_pack_"
                            + animationPackId + File.separator;
                    String bobbleAnimationPath = AppPrefs.getInstance().getPrivateDirectory()
                            + File.separator + "resources"
                            + File.separator + "bobbleAnimations";
                    // Unlike removeAnimationPack, an empty directory listing still produces a list
                    // here; deleteMatchingFiles then skips it because its size is zero.
                    animationsFArray = new File(bobbleAnimationPath).listFiles();
                    animationFileArrayList = animationsFArray != null
                            ? new LinkedList<>(Arrays.asList(animationsFArray)) : null;
                    for (BobbleAnimation anim : unusedAnimations) {
                        collectAssetPaths(context, pathsToDeleteCharacter, bobbleAnimationPackPath, anim);
                        deleteMatchingFiles(anim, animationFileArrayList, animationPackId);
                    }
                    for (String pa : pathsToDeleteCharacter) {
                        FileUtils2.deleteFile(pa);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // With no recents there is nothing to keep, so the whole pack directory is deleted at
            // once without per-asset collection.
            pathToBeRemoved = AppPrefs.getInstance().getPrivateDirectory()
                    + File.separator + "resources" + File.separator
                    + "bobbleAnimationPack" + File.separator + "bobble_animation_pack_"
                    + animationPackId + File.separator;
            FileUtils2.deleteFile(pathToBeRemoved);
            String bobbleAnimationPath = AppPrefs.getInstance().getPrivateDirectory()
                    + File.separator + "resources" + File.separator
                    + "bobbleAnimations";
            animationFileArrayList = null;
            animationsFArray = new File(bobbleAnimationPath).listFiles();
            int size = 0;
            if (animationsFArray != null) {
                size = animationsFArray.length;
            }
            // The pack's animations are queried only when the shared directory has files to match
            // against.
            if (size > 0) {
                animationFileArrayList = new LinkedList<>(Arrays.asList(animationsFArray));
                animationList = BobbleAnimationRepository.getDao().queryBuilder().where(BobbleAnimationDao.Properties.bobbleAnimationPackId.eq(animationPackId))
                        .list();
                for (BobbleAnimation anim : animationList) {
                    deleteMatchingFiles(anim, animationFileArrayList, animationPackId);
                }
            }
        }
    }

    /**
     * Parses the animation's info JSON and appends the pack path plus a filename for each file
     * that exists. Filenames come from animation_background, from animation_foreground_character
     * and from the foreground's drawable entries. Malformed JSON or a field of the wrong type
     * throws JSONException to the caller.
     */
    private static void collectAssetPaths(Context context, List<String> out, String pathToBeRemoved, BobbleAnimation anim) throws JSONException {
        JSONObject animationObject = new JSONObject(anim.getInfo());
        if (animationObject.has("animation_background")) {
            JSONObject animationBackgroundObject = animationObject.getJSONObject("animation_background");
            if (animationBackgroundObject.has("filename")) {
                // A path is added only when drawableExists confirms it for this context, so
                // missing files never reach the delete list.
                if (FileUtils2.drawableExists(context, pathToBeRemoved + animationBackgroundObject.getString("filename"))) {
                    out.add(pathToBeRemoved + animationBackgroundObject.getString("filename"));
                }
            }
        }
        if (animationObject.has("animation_foreground_character")) {
            JSONObject animationForegroundCharacterObject = animationObject.getJSONObject("animation_foreground_character");
            if (animationForegroundCharacterObject.has("filename")) {
                if (FileUtils2.drawableExists(context, pathToBeRemoved + animationForegroundCharacterObject.getString("filename"))) {
                    out.add(pathToBeRemoved + animationForegroundCharacterObject.getString("filename"));
                }
            }
            if (animationForegroundCharacterObject.has("drawable")) {
                JSONArray drawableArray = animationForegroundCharacterObject.getJSONArray("drawable");
                for (int j = 0; j < drawableArray.length(); j++) {
                    JSONObject drawableObject = drawableArray.getJSONObject(j);
                    if (drawableObject.has("type")) {
                        String typeOfDrawable = drawableObject.getString("type");
                        // Only drawables of type "text" or "static" contribute a file; other types
                        // and entries without a type are skipped.
                        if ("text".equals(typeOfDrawable)) {
                            if (drawableObject.has("filename")) {
                                if (FileUtils2.drawableExists(context, pathToBeRemoved + drawableObject.getString("filename"))) {
                                    out.add(pathToBeRemoved + drawableObject.getString("filename"));
                                }
                            }
                        } else if ("static".equals(typeOfDrawable)) {
                            if (drawableObject.has("filename")) {
                                if (FileUtils2.drawableExists(context, pathToBeRemoved + drawableObject.getString("filename"))) {
                                    out.add(pathToBeRemoved + drawableObject.getString("filename"));
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Deletes, recursively, each listed file whose name contains "_pack_animation_" and drops it
     * from the shared list. With pack 12 and animation 345 the token is "_12_345_", so
     * "x_12_345_a" matches and "x_12_3456_a" does not. A null or empty list does nothing.
     */
    private static void deleteMatchingFiles(BobbleAnimation anim, List<File> animationFileArrayList, long animationPackId) {
        try {
            // Best-effort "delete matching files in a directory" routine.
            if (animationFileArrayList != null && animationFileArrayList.size() > 0) {
                Iterator<File> iterator = animationFileArrayList.iterator();
                while (iterator.hasNext()) {
                    File file = iterator.next();
                    if (file.getName().contains("_" + animationPackId + "_"
                            + anim.getBobbleAnimationId() + "_")) {
                        FileUtils2.deleteRecursive(file);
                        // Removing matched files from the shared list means later animations in
                        // the same call scan fewer entries and never retry a deleted file.
                        iterator.remove();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
