/*
 * Tracks how often the user picks each emoji, keeps those counts as JSON in a file under the app's
 * files directory, and builds the short strip of used emojis. The single instance loads the map
 * once when it is constructed. insertEmoji merges a use into the map and marks it dirty, and sync
 * writes the file only while it is dirty. getUsedEmojis ranks the recorded emojis by frequency and
 * then by recency, drops those not valid for the skin tone, and tops the list up from a configured
 * global list. A parallel list labels each position in the strip as "frequently_used" or "global".
 */
package com.android.inputmethod.latin.emoji;

import com.android.inputmethod.keyboard.emoji.Emoji;
import com.android.inputmethod.keyboard.emoji.EmojiUnicodeMapper;
import com.google.gson.reflect.TypeToken;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.prefs.KeyboardPref;
import hindi.keyboard.hindi.stickers.app.util.FileUtils2;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.prompts.EmojiStickerConfig;

import io.reactivex.Completable;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class EmojiByFrequencyLoader {

    private static final String TAG = "EmojiByFrequencyLoader";
    private static final String SYNC_PATH = "user_emoji" + File.separator + "recent.emoji";
    /**
     * Created eagerly when the class loads, so the file is read on first use of the class, not at
     * each getInstance call.
     */
    private static final EmojiByFrequencyLoader sInstance = new EmojiByFrequencyLoader();
    /**
     * Cache of the configured global emojis; getTopNineEmoji fills it once and nothing here clears
     * it.
     */
    private final ArrayList<Emoji> emojiArrayList = new ArrayList<>();
    /**
     * One label per position of the strip that getUsedEmojis returns; union and the full-list
     * branch rebuild it from scratch.
     */
    private final ArrayList<String> emojiListEventType = new ArrayList<>();
    private final EmojiByFrequencyMap emojiSuggestionsResult;
    /**
     * Lets sync skip the write when nothing changed since the last successful save.
     */
    private boolean isDirty = false;

    private EmojiByFrequencyLoader() {
        emojiSuggestionsResult = loadUserRecentEmojis();
    }

    public static EmojiByFrequencyLoader getInstance() {
        return sInstance;
    }

    public static void init() {
    }

    /**
     * Any exception, such as a missing file or bad JSON, or a null result from Gson, yields a
     * fresh empty map, so the field is never null.
     */
    private EmojiByFrequencyMap loadUserRecentEmojis() {
        EmojiByFrequencyMap emojiByFrequencyMap;
        try {
            File recentFile = new File(AppUtils.getFilesDirectory(BobbleApp.getInstance()), SYNC_PATH);
            String emojiData = FileUtils2.readString(recentFile.getAbsolutePath());
            // The TypeToken subclass keeps the concrete map type so Gson builds an
            // EmojiByFrequencyMap, not a generic map.
            Type type = new TypeToken<EmojiByFrequencyMap>() {
            }.getType();
            emojiByFrequencyMap = BobbleApp.getInstance().getGson().fromJson(emojiData, type);
            if (emojiByFrequencyMap != null) {
                return emojiByFrequencyMap;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new EmojiByFrequencyMap();
    }

    /**
     * The write runs only when the returned Completable is subscribed, but the empty and dirty
     * checks run now, at call time. The flag is cleared only after a successful write; a failure
     * is printed and the Completable still completes.
     */
    public Completable sync() {
        if (emojiSuggestionsResult.size() == 0) {
            return Completable.complete();
        }
        if (isDirty) {
            return Completable.fromRunnable(() -> {
                try {
                    File file = new File(AppUtils.getFilesDirectory(BobbleApp.getInstance()), SYNC_PATH);
                    final String symojiResultData = BobbleApp.getInstance().getGson().toJson(emojiSuggestionsResult);
                    FileUtils2.writeString(file.getAbsolutePath(), symojiResultData);
                    isDirty = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
        return Completable.complete();
    }

    public void getAllEmojisShowLog() {
        HashMap<Emoji, EmojiInfo> emojiMap = EmojiByFrequencyLoader.sortByValue(EmojiByFrequencyLoader.this.emojiSuggestionsResult, 0);
        for (Map.Entry<Emoji, EmojiInfo> entry : emojiMap.entrySet()) {
            Logger.d(TAG, "Emoji " + entry.getKey().getDefaultEmoji(0) + "Frequency " + entry.getValue().getmFrequency());
        }
        Logger.d("Emoji Map Size ", emojiMap.size() + "");
    }

    public HashMap<Emoji, EmojiInfo> getAllEmojiMap(int skinTone) {
        return EmojiByFrequencyLoader.sortByValue(EmojiByFrequencyLoader.this.emojiSuggestionsResult, skinTone);
    }

    /**
     * Records one use stamped with the current time. EmojiByFrequencyMap.put adds any stored
     * count, so an emoji at frequency 3 becomes 4 and its order becomes now. The map is marked
     * dirty even if put throws.
     */
    public void insertEmoji(String emoji) {
        try {
            isDirty = true;
            EmojiInfo emojiInfo = new EmojiInfo(1,
                    System.currentTimeMillis());
            emojiSuggestionsResult.put(new Emoji.Fitzpatrick(emoji), emojiInfo);
        } catch (Exception ignored) {
        }
    }

    /**
     * The caller's frequency is added to any stored one, and the caller's order replaces the
     * stored order.
     */
    public void insertEmoji(String emoji, EmojiInfo emojiInfo) {
        try {
            isDirty = true;
            emojiSuggestionsResult.put(new Emoji.Fitzpatrick(emoji), emojiInfo);
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns the cache when it is non-empty. Otherwise it maps the configured strings to Emoji
     * objects, skipping unknown ones, and stops adding at the max count, labelling each added
     * emoji "global". If none map, the cache stays empty and the work repeats on the next call.
     */
    public ArrayList<Emoji> getTopNineEmoji() {
        if (emojiArrayList.size() != 0) {
            return emojiArrayList;
        }
        String[] emojiList = EmojiStickerConfig.getInstance().getEmojis();
        int j = 0;
        for (String e : emojiList) {
            if (emojiArrayList.size() < KeyboardPref.getInstance().getMaxEmojiCount()) {
                Emoji emoji = EmojiUnicodeMapper.getInstance().get(e);
                if (emoji != null) {
                    emojiArrayList.add(emoji);
                    setEmojiEventType(j, "global");
                    j++;
                }
            }
        }
        return emojiArrayList;
    }

    public ArrayList<String> getEmojiListEventType() {
        return emojiListEventType;
    }

    /**
     * add(pos, ...) inserts and shifts later labels; pos above the current size throws
     * IndexOutOfBoundsException.
     */
    public void setEmojiEventType(int pos, String list) {
        emojiListEventType.add(pos, list);
    }

    public void clearEmojiEventType() {
        emojiListEventType.clear();
    }

    /**
     * Sorts a copy of the entries by frequency, highest first, and breaks ties by larger mOrder
     * first. For example, A (2, order 100), B (2, order 200) and C (5) sort as C, B, A. Each key
     * is then resolved to an Emoji, and entries that are unknown or invalid for the skin tone are
     * dropped.
     */
    private static HashMap<Emoji, EmojiInfo> sortByValue(ConcurrentHashMap<Emoji.Fitzpatrick, EmojiInfo> unsortMap, final int skinTone) {
        List<Map.Entry<Emoji.Fitzpatrick, EmojiInfo>> list =
                new LinkedList<>(unsortMap.entrySet());
        Collections.sort(list, (Map.Entry<Emoji.Fitzpatrick, EmojiInfo> o1,
                                Map.Entry<Emoji.Fitzpatrick, EmojiInfo> o2) -> {
            //Checking frequency of obj | higher priority
            if (o1.getValue().getmFrequency() < o2.getValue().getmFrequency())
                return 1;
            else if (o1.getValue().getmFrequency() > o2.getValue().getmFrequency())
                return -1;
                //within freq check time of obj | recent priority
            else if (o1.getValue().getmFrequency() == o2.getValue().getmFrequency()) {
                if (o2.getValue().getmOrder() < o1.getValue().getmOrder())
                    return -1;
                else if (o2.getValue().getmOrder() > o1.getValue().getmOrder())
                    return 1;
                else if (o2.getValue().getmOrder() == o1.getValue().getmOrder())
                    return 0;
            }
            return 0;
        });

        // A LinkedHashMap keeps the sorted order even though the declared type is HashMap.
        HashMap<Emoji, EmojiInfo> sortedMap = new LinkedHashMap<>();
        for (Map.Entry<Emoji.Fitzpatrick, EmojiInfo> entry : list) {
            final Emoji.Fitzpatrick emojiFitzpatrick = entry.getKey();
            // Two keys that resolve to the same Emoji keep the first, higher-ranked position, but
            // the later entry's info replaces the value.
            final Emoji emoji = EmojiUnicodeMapper.getInstance().get(emojiFitzpatrick.getEmoji());
            if (emoji != null && emoji.isValid(skinTone)) {
                sortedMap.put(emoji, entry.getValue());
            }
        }
        return sortedMap;
    }

    public LinkedHashSet<Emoji> getUsedEmojis(int skinTone) {
        HashMap<Emoji, EmojiInfo> emojisResult = getAllEmojiMap(skinTone);
        LinkedHashSet<Emoji> data = new LinkedHashSet<>(emojisResult.keySet());
        List<Emoji> list = new ArrayList<>(data);

        if (!list.isEmpty()) {
            // With fewer recorded emojis than the max, the global list is appended without
            // duplicates and union relabels every position.
            if (list.size() < KeyboardPref.getInstance().getMaxEmojiCount()) {
                list = union(list, getTopNineEmoji());
            } else {
                clearEmojiEventType();
                for (int i = 0; i < list.size(); i++) {
                    setEmojiEventType(i, "frequently_used");
                }
            }
            // subList needs at least max entries; a shorter list throws IndexOutOfBoundsException,
            // which getUsedEmojisString catches.
            return new LinkedHashSet<>(list.subList(0, KeyboardPref.getInstance().getMaxEmojiCount()));
        } else {
            return new LinkedHashSet<>(getTopNineEmoji());
        }
    }


    /**
     * Renders each emoji in the given skin tone. Any exception returns whatever strings were
     * collected so far, which is empty if getUsedEmojis threw.
     */
    public LinkedHashSet<String> getUsedEmojisString(int skinTone) {
        LinkedHashSet<String> dataStrings = new LinkedHashSet<>();
        try {
            LinkedHashSet<Emoji> emojis = getUsedEmojis(skinTone);
            for (Emoji emoji : emojis) {
                dataStrings.add(emoji.getDefaultEmoji(skinTone));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return dataStrings;
    }

    /**
     * Labels the first list1.size() positions "frequently_used" and the positions from there up to
     * list2.size() "global". For lists of 3 and 9 that gives 3 + 6 labels, however many of list2
     * turn out to be duplicates. The merged order is list1 first, then any new items from list2.
     */
    public List<Emoji> union(List<Emoji> list1, List<Emoji> list2) {
        clearEmojiEventType();
        try {
            for (int i = 0; i < list1.size(); i++) {
                setEmojiEventType(i, "frequently_used");
            }
            for (int i = emojiListEventType.size(); i < list2.size(); i++) {
                setEmojiEventType(i, "global");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Set<Emoji> set = new LinkedHashSet<>();
        set.addAll(list1);
        set.addAll(list2);
        // list1 is changed in place and is also the returned list.
        list1.clear();
        list1.addAll(set);
        return list1;
    }

}
