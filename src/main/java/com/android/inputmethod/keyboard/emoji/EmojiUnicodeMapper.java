/*
 * Builds the emoji keyboard's data at class load from the bundled asset emoji.json and serves it
 * through a single shared instance. Each JSON key is one category holding entries with an emoji
 * string "e", a version number "v" and optional skin variants "t". An entry is kept only if it can
 * be drawn, either by the device font or through EmojiCompat ("full") or by the version and font
 * check ("system"). Skin choices picked in the popup are queued with addDefaultEmojiMapping,
 * written to a file by sync() and applied again at the next load.
 */
package com.android.inputmethod.keyboard.emoji;

import android.graphics.Paint;
import android.os.Build;

import androidx.core.graphics.PaintCompat;
import androidx.emoji.text.EmojiCompat;

import com.google.gson.reflect.TypeToken;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.FileUtils2;
import hindi.keyboard.hindi.stickers.app.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Calling any static member, even the empty init(), initializes the class, so the instance field
 * below runs the whole asset parse on the calling thread.
 */
public class EmojiUnicodeMapper {
    private static final String TAG = "EmojiUnicodeMapper";
    /**
     * Relative to the app files directory; the file holds a JSON object that maps a base emoji to
     * its chosen skin variant.
     */
    private static final String SYNC_PATH = "user_emoji" + File.separator + "skin_mapping.emoji";
    private static final EmojiUnicodeMapper emojiUnicodeMapper = new EmojiUnicodeMapper();
    /**
     * Indexed by category position. Both lists get exactly one entry per category, even an empty
     * one, so the same position means the same category in each.
     */
    private final List<List<Emoji>> unicodeFullList = new ArrayList<>();
    private final List<List<Emoji>> unicodeSystemList = new ArrayList<>();
    /**
     * Only full-compatible emojis are indexed here, so get() returns null for emojis that are only
     * system-compatible or unknown.
     */
    private final HashMap<Emoji.Fitzpatrick, Emoji> unicodeMap = new HashMap<>();
    /**
     * Pending skin choices that are not yet on disk. Concurrent because the popup adds to it while
     * sync's runnable may run on whatever scheduler it is subscribed on.
     */
    private final ConcurrentHashMap<String, String> defaultEmojiToBeSynced = new ConcurrentHashMap<>();

    EmojiUnicodeMapper() {
        long startTime = System.currentTimeMillis();
        try {
            Paint paint = new Paint();
            String emojiJson = AppUtils.readAssetAsString(BobbleApp.getInstance(), "emoji.json");
            // A missing asset leaves every list empty, so length() returns 0 and getEmoticonList()
            // returns an empty list.
            if (emojiJson == null) {
                return;
            }
            JSONObject emojiList = new JSONObject(emojiJson);
            Iterator<String> keys = emojiList.keys();
            // Read once before the loop; loadUserDefaultEmoji never returns null, so the later
            // containsKey call is always safe.
            ConcurrentHashMap<String, String> finalUserDefaults = loadUserDefaultEmoji();
            Logger.log(TAG, finalUserDefaults == null ? "null" : finalUserDefaults.toString());

            while (keys.hasNext()) {
                List<Emoji> systemArrayList = new ArrayList<>();
                List<Emoji> fullArrayList = new ArrayList<>();
                String key = keys.next();
                JSONArray emojiArray = emojiList.getJSONArray(key);
                for (int i = 0; i < emojiArray.length(); i++) {
                    try {
                        JSONObject jsonObject = emojiArray.getJSONObject(i);
                        String emoji = jsonObject.getString("e");
                        int version = jsonObject.getInt("v");
                        boolean isEmojiFullCompatible = isFullCompatible(emoji, paint);
                        boolean isEmojiSystemCompatible = isSystemCompatible(emoji, version, paint);
                        // An emoji is dropped entirely only if it fails both checks; otherwise it
                        // is built once and shared by whichever lists accept it.
                        if (!isEmojiFullCompatible && !isEmojiSystemCompatible) continue;
                        List<String> systemVariant = new ArrayList<>();
                        List<String> fullVariant = new ArrayList<>();
                        JSONArray variants = jsonObject.optJSONArray("t");
                        if (variants != null) {
                            for (int j = 0; j < variants.length(); j++) {
                                String varEmoji = variants.getJSONObject(j).getString("e");
                                // Reuses version for each variant, so the system check uses the
                                // variant's own "v" value, not the base emoji's.
                                version = variants.getJSONObject(j).getInt("v");
                                if (isFullCompatible(varEmoji, paint)) {
                                    fullVariant.add(varEmoji);
                                }
                                if (isSystemCompatible(varEmoji, version, paint)) {
                                    systemVariant.add(varEmoji);
                                }
                            }
                        }
                        Emoji emojiObject = new Emoji(emoji, fullVariant, systemVariant, isEmojiSystemCompatible);

                        if (finalUserDefaults.containsKey(emoji)) {
                            final String skin = finalUserDefaults.get(emoji);
                            // A stored skin is applied only if isValid accepts it, so a saved
                            // choice that is no longer among the variants is ignored.
                            if (emojiObject.isValid(skin)) {
                                emojiObject.setDefaultSkin(skin);
                            }
                        }
                        if (isEmojiSystemCompatible) {
                            systemArrayList.add(emojiObject);
                        }

                        if (isEmojiFullCompatible) {
                            fullArrayList.add(emojiObject);
                            unicodeMap.put(new Emoji.Fitzpatrick(emoji), emojiObject);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                unicodeFullList.add(fullArrayList);
                unicodeSystemList.add(systemArrayList);
            }
        } catch (JSONException e) {
            // parsing stops here; the categories loaded so far are kept
        }
        Logger.log(TAG, "Init time: " + (System.currentTimeMillis() - startTime) + ", thread: " + Thread.currentThread().getName());
    }

    public static void init() {
    }

    public static EmojiUnicodeMapper getInstance() {
        return emojiUnicodeMapper;
    }

    private boolean isSystemCompatible(String emoji, int version, Paint paint) {
        // Version 6.0.1 can draw more emojis than 6.0.0 at the same API level 23, so the cutoff is
        // 23 for 6.0.1 and 22 otherwise, and no glyph check is made.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            // API level 23
            // Marshmallow 6.0.0 and 6.0.1 have different emojis
            if ("6.0.1".equals(Build.VERSION.RELEASE)) {
                return version <= 23;
            } else {
                return version <= 22;
            }
        } else {
            // For example, on API 26 an emoji with "v" 28 is kept only if the paint reports a
            // glyph for it.
            return version <= Build.VERSION.SDK_INT || PaintCompat.hasGlyph(paint, emoji);
        }
    }

    private boolean isFullCompatible(String emoji, Paint paint) {
        // EmojiCompat is asked only after BobbleApp.emojiReady is set; before that only the device
        // font counts.
        return PaintCompat.hasGlyph(paint, emoji) || (BobbleApp.emojiReady && EmojiCompat.get().hasEmojiGlyph(emoji));
    }

    public io.reactivex.Completable sync() {
        // Runs on subscribe. Pending choices overwrite file entries with the same key, because
        // putAll is applied after the load. Any failure is only printed, so the Completable still
        // completes.
        return io.reactivex.Completable.fromRunnable(() -> {
            try {
                // With nothing pending, the file is neither read nor rewritten.
                if (defaultEmojiToBeSynced.isEmpty()) {
                    return;
                }
                final File file = new File(AppUtils.getFilesDirectory(BobbleApp.getInstance()), SYNC_PATH);
                ConcurrentHashMap<String, String> userDefaults = loadUserDefaultEmoji();
                userDefaults.putAll(defaultEmojiToBeSynced);
                final String finalUserDefaultEmojiString = BobbleApp.getInstance().getGson().toJson(userDefaults);
                Logger.log(TAG, "sync() called: " + finalUserDefaultEmojiString);
                FileUtils2.writeString(file.getAbsolutePath(), finalUserDefaultEmojiString);
                defaultEmojiToBeSynced.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Returns the parsed map, or a new empty one if the file is missing, unreadable, unparseable
     * or parses to null.
     */
    private ConcurrentHashMap<String, String> loadUserDefaultEmoji() {
        try {
            final File userDefaultFile = new File(AppUtils.getFilesDirectory(BobbleApp.getInstance()), SYNC_PATH);
            final String userDefaultEmojiString = FileUtils2.readString(userDefaultFile.getAbsolutePath());
            final ConcurrentHashMap<String, String> map = BobbleApp.getInstance().getGson().fromJson(userDefaultEmojiString,
                    new TypeToken<ConcurrentHashMap<String, String>>() {
                    }.getType());
            if (map != null) {
                return map;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ConcurrentHashMap<>();
    }

    public void addDefaultEmojiMapping(String src, String dst) {
        defaultEmojiToBeSynced.put(src, dst);
    }

    public List<Emoji> getEmoticonList(int position, int emojiVersion) {
        // emojiVersion 0 selects the full list and any other value the system list. A position
        // past the end gives a fresh empty list instead of an exception.
        if (emojiVersion == 0 && unicodeFullList != null && position < unicodeFullList.size()) {
            return unicodeFullList.get(position);
        } else if (unicodeSystemList != null && position < unicodeSystemList.size()) {
            return unicodeSystemList.get(position);
        }
        return new ArrayList<>();
    }

    public int length(int emojiVersion) {
        // Falls back to the system count when version 0 is asked for but the full list is empty.
        if (emojiVersion == 0 && !unicodeFullList.isEmpty()) {
            return unicodeFullList.size();
        } else {
            return unicodeSystemList.size();
        }
    }

    public Emoji get(String emojiUnicode) {
        return unicodeMap.get(new Emoji.Fitzpatrick(emojiUnicode));
    }
}
