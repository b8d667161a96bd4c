/*
 * Loads emoji data and converts recent-emoji preferences stored in older formats into the current
 * frequency store, off the main thread. initialise schedules one runnable on the RxJava io
 * scheduler. That runnable first initialises EmojiUnicodeMapper and EmojiByFrequencyLoader, then
 * runs three migrations in a fixed order, each reading what KeyboardPref currently holds. Each
 * migration catches and prints its own exceptions, so a failure in one does not stop the next.
 */
package com.android.inputmethod.keyboard.emoji;

import android.util.Log;

import com.android.inputmethod.latin.emoji.EmojiByFrequencyLoader;
import com.android.inputmethod.latin.emoji.EmojiInfo;

import hindi.keyboard.hindi.stickers.app.prefs.KeyboardPref;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.model.DeprecatedModels;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class EmojiAsyncTask {
    public static void initialise() {
        // subscribe() is called without a callback, so initialise returns at once and callers are
        // not told when the work has finished.
        Completable.fromRunnable(
                () -> {
                    EmojiUnicodeMapper.init();
                    EmojiByFrequencyLoader.init();
                    // The mapper and loader are initialised first because migration3 looks emojis
                    // up in the mapper and inserts them into the loader.
                    migration1();
                    migration2();
                    migration3();
                })
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    /**
     * Parses the recent-emoticons preference as a JSON array and stores each element's text as
     * both string fields of an EmojiOld, with a null third field.
     */
    private static void migration1() {
        try {
            Log.e("EmojiMigrate Start", "Start Migrating ======>");
            if (!KeyboardPref.getInstance().getRecentEmoticons().isEmpty()) {
                JSONArray jsonArray = new JSONArray(KeyboardPref.getInstance().getRecentEmoticons());
                List<DeprecatedModels.EmojiOld> recentList = new ArrayList<>(0);

                for (int i = 0; i < jsonArray.length(); i++) {
                    recentList.add(
                            new DeprecatedModels.EmojiOld(
                                    jsonArray.get(i).toString(), jsonArray.get(i).toString(), null));
                }
                KeyboardPref.getInstance().setRecentEmojis(recentList);
                KeyboardPref.getInstance().apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the recent-emoji list into a frequency map, giving every entry frequency 1 and an
     * order of the current time minus its index. With three entries at time T, the orders are T,
     * T-1 and T-2, so earlier entries in the list rank as more recent.
     */
    private static void migration2() {
        try {
            if (!KeyboardPref.getInstance().getRecentEmojiList().isEmpty()) {
                List<DeprecatedModels.EmojiOld> recentEmojiList = KeyboardPref.getInstance().getRecentEmojiList();
                DeprecatedModels.EmojiByFrequencyMapOld migrateMap = new DeprecatedModels.EmojiByFrequencyMapOld();
                for (int i = 0; i < recentEmojiList.size(); i++)
                    migrateMap.put(
                            recentEmojiList.get(i),
                            new EmojiInfo(1, System.currentTimeMillis() - i));
                Log.e("EmojiMigrateMap", "Size of Migrate Map " + migrateMap.size());
                KeyboardPref.getInstance().setSuggestedLoaderEmojis(migrateMap);
                KeyboardPref.getInstance().apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects a JSON array of two-element arrays, each of the form [{"emoji": s}, {"mFrequency":
     * n, "mOrder": m}].
     */
    private static void migration3() {
        try {
            String item = KeyboardPref.getInstance().getSuggestedLoaderEmojis();
            if (StringUtils2.isEmpty(item)) return;

            JSONArray array = new JSONArray(item);

            for (int i = 0; i < array.length(); i++) {
                JSONArray newObject = array.getJSONArray(i);

                // Try to parse the old model
                String emojiString = newObject.getJSONObject(0).getString("emoji");
                int mFrequency = newObject.getJSONObject(1).getInt("mFrequency");
                long mOrder = newObject.getJSONObject(1).getLong("mOrder");
                Emoji emoji = EmojiUnicodeMapper.getInstance().get(emojiString);
                // Strings the mapper cannot resolve are dropped. For a match, the stored string
                // becomes that emoji's default skin, is recorded as a base-to-variant mapping, and
                // is inserted into the frequency loader with its saved frequency and order.
                if (emoji != null) {
                    emoji.setDefaultSkin(emojiString);
                    EmojiUnicodeMapper.getInstance()
                            .addDefaultEmojiMapping(emoji.getEmoji(), emojiString);
                    EmojiByFrequencyLoader.getInstance()
                            .insertEmoji(emojiString, new EmojiInfo(mFrequency, mOrder));
                }
            }
            // Syncing and clearing run only after the whole array parses; any JSON error skips
            // them, and the stored string is then left in place by this method.
            EmojiUnicodeMapper.getInstance().sync().subscribe();
            EmojiByFrequencyLoader.getInstance().sync().subscribe();
            KeyboardPref.getInstance().clearEmojiCaches();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
