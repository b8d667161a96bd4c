/*
 * Keeps app content settings in one preferences file behind a lazily created singleton: share
 * counters, bullet intervals, share size limits, quality levels, mascot-head flags and icon URLs.
 * Setters only stage values on one shared editor, while getters read saved values. A staged value
 * is therefore not seen by a getter and is not saved until applyEdits() or another apply() on that
 * editor runs. The increment methods read, stage and apply in one call. The parsed bullet interval
 * list is kept in the instance and is read again from storage only while it is empty.
 */
package hindi.keyboard.hindi.stickers.app.prefs;

import android.content.SharedPreferences;
import android.text.TextUtils;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.util.Logger;

import java.util.ArrayList;

public class AppSettings {
    /**
     * Static and set by the constructor; because one editor is shared, an apply() from any method
     * saves every value staged by any caller since the previous apply.
     */
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;
    /**
     * Parsed form of the stored interval string; an empty list means it has not been parsed yet.
     */
    private ArrayList<Long> bulletIntervals = new ArrayList<>();

    private static AppSettings instance;

    /**
     * Private constructor to ensure singleton
     */
    private AppSettings() {
        prefs = BobbleApp.getInstance().openPreferences(BobbleApp.getInstance(), "content_pref", 0);
        editor = prefs.edit();
    }

    /**
     * Runs only while "migration_status" is not yet true and then writes true. The legacy counts go
     * to the normal and on-the-fly sticker counters. No edits
     * are applied apart from the flag's apply(), which commits the pending counter writes along
     * with it.
     */
    public void migrateShareCounts(AppPreferences appPreferences) {
        if (!prefs.getBoolean("migration_status", false)) {
            // The legacy values replace, rather than add to, whatever the new counters hold; e.g.
            // a saved normal count of 4 and a legacy count of 9 leaves 9.
            setStickerSharesNormal(appPreferences.getLegacyStickerShares().getValue());
            setStickerSharesOtf(appPreferences.getLegacyStickerSharesOtf().getValue());

            editor.putBoolean("migration_status", true).apply();
        }
    }

    /**
     * Synchronized so that threads racing on the first call still create a single instance and a
     * single editor.
     */
    public static synchronized AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }

        return instance;
    }

    /**
     * Apply pending edits
     */
    public void applyEdits() {
        if (editor != null) {
            Logger.log("ContentPref", "KeyboardPref apply");
            // Saves everything staged on the shared editor, including edits made by setters that
            // did not apply themselves.
            editor.apply();
        }
    }

    /**
     * Staged only; call applyEdits() to save it, as with the other plain setters below.
     */
    public void setNeedsReseeding(boolean needsReseeding) {
        editor.putBoolean("needs_reseeding", needsReseeding);
    }

    public boolean isNeedsReseeding() {
        return prefs.getBoolean("needs_reseeding", false);
    }

    public void setStickerSharesNormal(long stickerSharesNormal) {
        editor.putLong("sticker_shares_normal", stickerSharesNormal);
    }

    public long getStickerSharesNormal() {
        return prefs.getLong("sticker_shares_normal", 0);
    }

    public void setStickerSharesOtf(long stickerSharesOtf) {
        editor.putLong("sticker_shares_otf", stickerSharesOtf);
    }

    public long getStickerSharesOtf() {
        return prefs.getLong("sticker_shares_otf", 0);
    }

    public void setGifSharesOtf(long gifSharesOtf) {
        editor.putLong("gif_shares_otf", gifSharesOtf);
    }

    public long getGifSharesOtf() {
        return prefs.getLong("gif_shares_otf", 0);
    }

    public void setGifSharesNormal(long gifSharesOtf) {
        editor.putLong("gif_shares_normal", gifSharesOtf);
    }

    public long getGifSharesNormal() {
        return prefs.getLong("gif_shares_normal", 0);
    }

    public void setBigmojiShares(long bigmojiShares) {
        editor.putLong("bigmoji_shares", bigmojiShares);
    }

    public long getBigmojiShares() {
        return prefs.getLong("bigmoji_shares", 0);
    }

    /**
     * Reads the saved count, not a staged one, then stages count + 1 and applies: a saved 3
     * becomes 4 even if setStickerSharesNormal(10) was staged before. The other increment methods
     * work the same way.
     */
    public void incrementStickerShares() {
        setStickerSharesNormal(getStickerSharesNormal() + 1);
        applyEdits();
    }

    public void incrementStickerSharesOtf() {
        setStickerSharesOtf(getStickerSharesOtf() + 1);
        applyEdits();
    }

    public void incrementGifSharesNormal() {
        setGifSharesNormal(getGifSharesNormal() + 1);
        applyEdits();
    }

    public void incrementGifSharesOtf() {
        setGifSharesOtf(getGifSharesOtf() + 1);
        applyEdits();
    }

    public void incrementBigmojiShares() {
        setBigmojiShares(getBigmojiShares() + 1);
        applyEdits();
    }

    /**
     * Sums the five saved counters; other_shares is not part of it. E.g. 2 bigmoji, 3 and 4
     * sticker, and 1 and 0 GIF shares give 10.
     */
    public long getTotalShares() {
        return getBigmojiShares() + getStickerSharesOtf() + getStickerSharesNormal() + getGifSharesNormal() + getGifSharesOtf();
    }



    /**
     * Parses the stored comma list once, e.g. "5, 10,100" becomes [5, 10, 100]. Whitespace around
     * items is trimmed. Empty or non-numeric items are skipped, so an empty stored string gives an
     * empty list.
     */
    public ArrayList<Long> getBulletIntervals() {
        // Parsing happens only while the cache is empty, and the cached list object itself is
        // returned, so a caller that changes it changes what later calls return.
        if (bulletIntervals.isEmpty()) {
            String strValues = prefs.getString("direct_text_bullet_interval", "5,10,100");
            String[] arrRtnStr;
            ArrayList<Long> arrayList = new ArrayList<>();
            if (strValues != null) {
                arrRtnStr = strValues.split(",");
                for (String arrRtnStr1 : arrRtnStr) {
                    String item = arrRtnStr1.trim();
                    if (TextUtils.isEmpty(item)) {
                        continue;
                    }
                    try {
                        arrayList.add(Long.valueOf(item));
                    } catch (NumberFormatException e) {
                        Logger.log("ContentPref", "Skipping invalid bullet interval: " + item);
                    }
                }
            }
            // If every item was skipped the cache stays empty, so the next call reads and parses
            // the stored string again.
            bulletIntervals = arrayList;
        }
        return bulletIntervals;
    }

    public void setBulletIntervals(ArrayList<Long> bulletIntervals) {
        // The cache changes at once while the joined string, e.g. "5,10,100" for [5, 10, 100], is
        // only staged, so getBulletIntervals() reflects the new list before it is saved.
        this.bulletIntervals = bulletIntervals;
        editor.putString("direct_text_bullet_interval", TextUtils.join(",", bulletIntervals));
    }


    public long getMaxAnimatedWebpShareSize() {
        // Returns bytes; the default 307200 is 300 × 1024, i.e. 300 KB.
        return prefs.getLong("max_animated_webp_share_size", 307200L);
    }

    public void setMaxAnimatedWebpShareSizeKb(long maxUrlSizeKb) {
        // Takes kilobytes and stores bytes: 300 becomes 307200, the unit the getter returns.
        editor.putLong("max_animated_webp_share_size", maxUrlSizeKb * 1024);
    }

    public long getMaxStickerWebpShareSize() {
        return prefs.getLong("max_sticker_webp_share_size", 307200L);
    }

    public void setMaxStickerWebpShareSizeKb(long maxUrlSizeKb) {
        editor.putLong("max_sticker_webp_share_size", maxUrlSizeKb * 1024);
    }

    public int getMinSupportedWhatsappVersion() {
        return prefs.getInt("min_supported_whatsapp_version", 0);
    }


    public void setTransparentGifQualityLevel(int gifLevel) {
        editor.putInt("transparent_gif_quality_level", gifLevel);
    }

    public int getTransparentGifQualityLevel() {
        return prefs.getInt("transparent_gif_quality_level", 0);
    }

    public void setTransparentBigmojiQualityLevel(int bigmojiLevel) {
        editor.putInt("transparent_bigmoji_quality_level", bigmojiLevel);
    }

    public int getTransparentBigmojiQualityLevel() {
        // The transparent GIF level defaults to 0, while this one defaults to 10 and the youmoji
        // level to 15.
        return prefs.getInt("transparent_bigmoji_quality_level", 10);
    }

    public void setYoumojiQualityLevel(int youmojiLevel) {
        editor.putInt("youmoji_quality_level", youmojiLevel);
    }

    public int getYoumojiQualityLevel() {
        return prefs.getInt("youmoji_quality_level", 15);
    }


    public String getLastVisitedSection() {
        return prefs.getString("last_visited_section", "stickers");
    }

    public void setLastVisitedSection(String lastVisitedSection) {
        editor.putString("last_visited_section", lastVisitedSection);
    }

    public boolean isMascotHeadForGifsEnabled() {
        return prefs.getBoolean("enable_Mascot_Head_For_GIFs", true);
    }

    public boolean isMascotHeadForStickersEnabled() {
        return prefs.getBoolean("enable_Mascot_Head_For_Stickers", true);
    }


    public void setMascotHeadForGifsEnabled(boolean isMascotHeadForGifsEnabled) {
        editor.putBoolean("enable_Mascot_Head_For_GIFs", isMascotHeadForGifsEnabled);
    }

    public void setMascotHeadForStickersEnabled(boolean isMascotHeadForStickersEnabled) {
        editor.putBoolean("enable_Mascot_Head_For_Stickers", isMascotHeadForStickersEnabled);
    }

    public String getMoreEmojiIconUrlDark() {
        return prefs.getString("more_emoji_icon_url_dark", "");
    }

    public String getMoreEmojiIconUrlLight() {
        return prefs.getString("more_emoji_icon_url_light", "");
    }

    public void setMoreEmojiIconUrlDark(String moreEmojiIconUrlDark) {
        editor.putString("more_emoji_icon_url_dark", moreEmojiIconUrlDark);
    }

    public void setMoreEmojiIconUrlLight(String moreEmojiIconUrlLight) {
        editor.putString("more_emoji_icon_url_light", moreEmojiIconUrlLight);
    }


    public boolean isTestMode() {
        return prefs.getBoolean("test_mode", false);
    }

    /** Largest GIF (animation) file shared as it is, in bytes. */
    public void setTransparentGifMaxFilesize(long bytes) {
        editor.putLong("transparent_gif_max_file_size", bytes);
    }

    public long getMaxGifFileSize() {
        // With no GIF limit saved, this falls back to the animated WebP share limit, which itself
        // defaults to 307200 bytes.
        return prefs.getLong("transparent_gif_max_file_size", getMaxAnimatedWebpShareSize());
    }

    /** Largest sticker file shared as it is, in bytes. */
    public void setTransparentStickerMaxFilesize(long bytes) {
        editor.putLong("transparent_sticker_max_file_size", bytes);
    }

    public long getMaxFileSize() {
        // With no sticker limit saved, this falls back to the sticker WebP share limit.
        return prefs.getLong("transparent_sticker_max_file_size", getMaxStickerWebpShareSize());
    }

    /** Shares of other content (text, links), counted apart from the five share counters. */
    public void incrementOtherShareCount() {
        // Reads the saved value, stages value + 1 and applies, like the other counters; e.g. a
        // saved 7 becomes 8.
        editor.putLong("other_shares", prefs.getLong("other_shares", 0) + 1);
        applyEdits();
    }
}
