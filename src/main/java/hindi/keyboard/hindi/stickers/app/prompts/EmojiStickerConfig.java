/*
 * Holds one in-memory snapshot per process of the emoji-as-sticker settings, parsed from JSON
 * strings stored in EmojiStickerPrefs. Each update method rebuilds one part: maps from emoji to
 * local file paths for images, GIFs, WebP and sounds (paths found in WaterMarkRepository by each
 * asset URL), overlay placements per emoji, the emoji strip, branded emoji positions and a layout
 * object. The constructor runs every update once, so the first getInstance call does all the
 * parsing, and callers re-run single updates later. updateImages, updateSounds and
 * updateWatermarks catch any exception and keep the entries added before it.
 */
package hindi.keyboard.hindi.stickers.app.prompts;

import com.android.inputmethod.keyboard.emoji.EmojiUnicodeMapper;
import com.google.gson.reflect.TypeToken;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.render3.StickerEmojiPrefUpdater;
import hindi.keyboard.hindi.stickers.app.database.WaterMark;
import hindi.keyboard.hindi.stickers.app.database.repository.WaterMarkRepository;
import hindi.keyboard.hindi.stickers.app.prefs.EmojiStickerPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.KeyboardPref;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmojiStickerConfig {

    /**
     * Created lazily by getInstance and never reset, so later changes come only from calling the
     * update methods.
     */
    private static EmojiStickerConfig instance;

    private HashMap<String, String> soundUrls = new HashMap<>();

    private HashMap<String, String> imageUrls = new HashMap<>();

    private HashMap<String, String> gifUrls = new HashMap<>();

    private HashMap<String, String> webpUrls = new HashMap<>();

    private HashMap<String, String> ids = new HashMap<>();

    private HashMap<String, String> impressionTrackers = new HashMap<>();

    private HashMap<String, String> shareTrackers = new HashMap<>();

    /**
     * Emoji string to its list of overlay placements, built from the "placements" of the JSON
     * group that named the emoji.
     */
    private HashMap<String, ArrayList<BigMojiInfo>> watermarks = new HashMap<>();

    /**
     * Fallback strip of nine emojis, used until updateEmojis replaces it and restored when the
     * default-emoji pref is empty.
     */
    private String[] emojis = new String[]{"😘", "😂", "😍", "💋", "👌", "😭", "😁", "👍", "🙏"};

    /**
     * Branded emoji to its position, kept here as parsed; sorting happens only when
     * getEmojiPositions is called.
     */
    private HashMap<String, Integer> emojiPositions = new HashMap<>();

    private StickerEmojiPrefUpdater layoutConfig;

    private EmojiStickerConfig() {
        updateImages();
        updateWatermarks();
        updateSounds();
        updateEmojis();
        updateEmojiPositions();
        updateLayoutConfig();
    }

    /**
     * Synchronized so two threads racing on the first call cannot each build an instance and parse
     * the prefs twice.
     */
    public static synchronized EmojiStickerConfig getInstance() {
        if (instance == null) {
            instance = new EmojiStickerConfig();
        }
        return instance;
    }

    /**
     * The getters hand out the live fields; because each update assigns a new map, a reference
     * taken before an update keeps pointing at the old contents.
     */
    public HashMap<String, String> getSoundUrls() {
        return soundUrls;
    }

    public HashMap<String, String> getImageUrls() {
        return imageUrls;
    }

    public HashMap<String, String> getGifUrls() {
        return gifUrls;
    }

    public HashMap<String, String> getWebpUrls() {
        return webpUrls;
    }

    public HashMap<String, String> getIds() {
        return ids;
    }

    public HashMap<String, String> getImpressionTrackers() {
        return impressionTrackers;
    }

    public HashMap<String, String> getShareTrackers() {
        return shareTrackers;
    }

    public HashMap<String, ArrayList<BigMojiInfo>> getWatermarks() {
        return watermarks;
    }

    public String[] getEmojis() {
        return emojis;
    }

    public HashMap<String, Integer> getEmojiPositions() {
        // Runs the stored map through AppUtils.sortMapByValue with true on every call and returns
        // that result.
        return AppUtils.sortMapByValue(emojiPositions, true);
    }

    public StickerEmojiPrefUpdater getLayoutConfig() {
        return layoutConfig;
    }

    public void updateLayoutConfig() {
        Logger.log("BigMojiDebugging", "updateEmojiAsStickerPref");
        int numPhases = EmojiStickerPrefs.getInstance().getNumPhases();
        // Splits the share timeout across phases with integer division, e.g. 3000 over 4 phases
        // gives 750 and 3000 over 7 gives 428, the remainder dropped.
        int phaseInterval = EmojiStickerPrefs.getInstance().getShareTimeoutInterval() / numPhases;
        int maxWidth = EmojiStickerPrefs.getInstance().getMaxEmojiWidth();
        int minWidth = EmojiStickerPrefs.getInstance().getMinEmojiWidth();
        // An invalid config reaches StickerEmojiPrefUpdater as numPhases -1; phaseInterval was
        // already computed from the real phase count and is passed unchanged.
        if (EmojiStickerPrefs.getInstance().hasInvalidConfig()) {
            numPhases = -1;
        }
        layoutConfig = new StickerEmojiPrefUpdater(numPhases, phaseInterval, maxWidth, minWidth);
    }

    public void updateWatermarks() {
        Logger.log("BigMojiDebugging", "updateWatermarks");

        try {
            // Reset first so an empty pref clears placements left by an earlier call.
            watermarks = new HashMap<>();
            String watermarkStr = EmojiStickerPrefs.getInstance().getWatermarkAndCorrespondingEmojis();
            if (StringUtils2.isEmpty(watermarkStr)) {
                return;
            }

            JSONArray watermarkArray = new JSONArray(watermarkStr);
            if (watermarkArray.length() == 0) {
                return;
            }

            for (int i = 0; i < watermarkArray.length(); i++) {
                JSONObject watermarkObject = watermarkArray.getJSONObject(i);
                if (watermarkObject.has("emojis")) {
                    JSONArray emojiArray = watermarkObject.getJSONArray("emojis");
                    // A group with an empty "emojis" array adds nothing, and a group without that
                    // key is skipped entirely.
                    if (emojiArray.length() <= 0) {
                        continue;
                    }

                    for (int j = 0; j < emojiArray.length(); j++) {
                        // Placements are re-read and a fresh list built for every emoji, so emojis
                        // of one group never share a list instance; a missing "placements" key or
                        // placement field throws and stops the whole parse in the outer catch.
                        JSONArray watermarkDetailsArray = watermarkObject.getJSONArray("placements");
                        ArrayList<BigMojiInfo> watermarkInfoList = new ArrayList<>();
                        for (int k = 0; k < watermarkDetailsArray.length(); k++) {
                            JSONObject watermarkDetailsObject = watermarkDetailsArray.getJSONObject(k);
                            String url = watermarkDetailsObject.getString("url");
                            double top = watermarkDetailsObject.getDouble("top");
                            double width = watermarkDetailsObject.getDouble("width");
                            double left = watermarkDetailsObject.getDouble("left");
                            watermarkInfoList.add(new BigMojiInfo(url, top, width, left));
                        }
                        // A later group naming the same emoji replaces its earlier placements.
                        watermarks.put(emojiArray.getString(j), watermarkInfoList);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateSounds() {
        Logger.log("BigMojiDebugging", "updateSounds");
        try {
            // Keys are the emoji followed by "enlargeAudioURL" or "sendAudioURL", e.g.
            // "😂sendAudioURL", and values are local file paths from WaterMarkRepository.
            soundUrls = new HashMap<>();
            String soundStr = EmojiStickerPrefs.getInstance().getSoundAndCorrespondingEmojis();
            if (StringUtils2.isEmpty(soundStr)) {
                return;
            }

            JSONArray soundArray = new JSONArray(soundStr);
            if (soundArray.length() <= 0) {
                return;
            }

            for (int i = 0; i < soundArray.length(); i++) {
                JSONObject soundObject = soundArray.getJSONObject(i);
                if (soundObject.has("emojis")) {
                    JSONArray emojiArray = soundObject.getJSONArray("emojis");
                    if (emojiArray.length() != 0) {
                        for (int j = 0; j < emojiArray.length(); j++) {
                            try {
                                // Each lookup has its own try, so a failed enlarge lookup still
                                // lets the send lookup run; a failure stores the key with a null
                                // value, while a lookup that finds no file path leaves the key
                                // absent.
                                WaterMark soundBean = WaterMarkRepository.findByKey(soundObject.getString("enlargeAudioURL"));
                                if (soundBean != null && soundBean.getFilePath() != null) {
                                    soundUrls.put(emojiArray.getString(j) + "enlargeAudioURL", soundBean.getFilePath());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                soundUrls.put(emojiArray.getString(j) + "enlargeAudioURL", null);
                            }

                            try {
                                WaterMark soundBean = WaterMarkRepository.findByKey(soundObject.getString("sendAudioURL"));
                                if (soundBean != null && soundBean.getFilePath() != null) {
                                    soundUrls.put(emojiArray.getString(j) + "sendAudioURL", soundBean.getFilePath());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                soundUrls.put(emojiArray.getString(j) + "sendAudioURL", null);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateImages() {
        Logger.log("BigMojiDebugging", "updateImagesAsSticker");

        try {
            // The three path maps are reset before parsing, so an empty pref leaves them empty.
            imageUrls = new HashMap<>();
            gifUrls = new HashMap<>();
            webpUrls = new HashMap<>();
            String imageStr = EmojiStickerPrefs.getInstance().getPictureAndCorrespondingEmojis();
            if (StringUtils2.isEmpty(imageStr)) {
                return;
            }

            JSONArray imageArray = new JSONArray(imageStr);
            if (imageArray.length() <= 0) {
                return;
            }

            for (int i = 0; i < imageArray.length(); i++) {
                JSONObject imageObject = imageArray.getJSONObject(i);
                if (imageObject.has("emojis")) {
                    JSONArray emojiArray = imageObject.getJSONArray("emojis");

                    if (emojiArray.length() == 0) {
                        continue;
                    }

                    for (int j = 0; j < emojiArray.length(); j++) {

                        if (imageObject.has("url")) {
                            // optString is safe here because has() confirmed the key; an asset is
                            // mapped only when WaterMarkRepository returns a non-null file path
                            // for its URL, so URLs with no stored path are left out.
                            WaterMark imageBean = WaterMarkRepository.findByKey(imageObject.optString("url"));
                            if (imageBean != null && imageBean.getFilePath() != null) {
                                imageUrls.put(emojiArray.getString(j), imageBean.getFilePath());
                            }
                        }

                        if (imageObject.has("gifURL")) {
                            WaterMark imageBean = WaterMarkRepository.findByKey(imageObject.optString("gifURL"));
                            if (imageBean != null && imageBean.getFilePath() != null) {
                                gifUrls.put(emojiArray.getString(j), imageBean.getFilePath());
                            }
                        }

                        if (imageObject.has("webpURL")) {
                            WaterMark imageBean = WaterMarkRepository.findByKey(imageObject.optString("webpURL"));
                            if (imageBean != null && imageBean.getFilePath() != null) {
                                webpUrls.put(emojiArray.getString(j), imageBean.getFilePath());
                            }
                        }

                        if (imageObject.has("id")) {
                            // Values equal to "null", ignoring case, are skipped rather than
                            // stored; a repeated emoji takes the value from the last group naming
                            // it.
                            if (!imageObject.getString("id").equalsIgnoreCase("null")) {
                                ids.put(emojiArray.getString(j), imageObject.getString("id"));
                            }
                        }
                        if (imageObject.has("impressionTrackers")) {
                            if (!imageObject.getString("impressionTrackers").equalsIgnoreCase("null")) {
                                impressionTrackers.put(emojiArray.getString(j), imageObject.getString("impressionTrackers"));
                            }
                        }
                        if (imageObject.has("shareTrackers")) {
                            if (!imageObject.getString("shareTrackers").equalsIgnoreCase("null")) {
                                shareTrackers.put(emojiArray.getString(j), imageObject.getString("shareTrackers"));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 1. Only emojis supported by our library considered.
     * 2. Size of the list should be equal to max emoji slots.
     * */
    public void updateEmojis() {
        String emojiString = EmojiStickerPrefs.getInstance().getDefaultEmojis();
        if (!emojiString.isEmpty()) {
            List<String> emojiList = new ArrayList<>();
            // maxCount caps the strip; the API list is taken in order and any entry
            // EmojiUnicodeMapper has no mapping for is dropped.
            int maxCount = KeyboardPref.getInstance().getMaxEmojiCount();
            List<String> emojiAPIList = BobbleApp.getInstance().getGson().fromJson(emojiString, new TypeToken<List<String>>() {
            }.getType());
            // If Gson yields null, emojis keeps its current value.
            if (emojiAPIList != null) {
                for (String emoji : emojiAPIList) {
                    if (emojiList.size() >= maxCount) {
                        break;
                    }
                    if (EmojiUnicodeMapper.getInstance().get(emoji) != null) {
                        emojiList.add(emoji);
                    }
                }
                // Pads from the nine defaults, skipping unmapped ones and any already present;
                // e.g. with maxCount 6 and four usable API emojis, the first two defaults not yet
                // in the list are appended. Repeats inside the API list itself are kept.
                if (emojiList.size() < maxCount) {
                    String[] defaultEmojis = new String[]{"😘", "😂", "😍", "💋", "👌", "😭", "😁", "👍", "🙏"};
                    for (String emoji : defaultEmojis) {
                        if (emojiList.size() >= maxCount) {
                            break;
                        }
                        if (EmojiUnicodeMapper.getInstance().get(emoji) != null && !emojiList.contains(emoji)) {
                            emojiList.add(emoji);
                        }
                    }
                }
                // The result can be shorter than maxCount when too few mapped emojis exist.
                emojis = emojiList.toArray(new String[0]);
            }
        } else {
            // An empty pref restores the nine defaults without filtering them through
            // EmojiUnicodeMapper or capping them at maxCount.
            emojis = new String[]{"😘", "😂", "😍", "💋", "👌", "😭", "😁", "👍", "🙏"};
        }
    }

    public void updateEmojiPositions() {
        String positionString = EmojiStickerPrefs.getInstance().getBrandedEmojis();
        if (!positionString.isEmpty()) {
            // Built in a local map and assigned only after the whole array parses, so a parse
            // error keeps the previous positions.
            HashMap<String, Integer> map = new HashMap<>();
            try {
                JSONArray positionArray = new JSONArray(positionString);
                // An empty array returns early and also keeps the previous positions, whereas an
                // empty string clears them.
                if (positionArray.length() == 0) {
                    return;
                }

                for (int i = 0; i < positionArray.length(); i++) {
                    JSONObject positionObject = positionArray.getJSONObject(i);

                    if (positionObject.has("emoji") && positionObject.has("position")) {
                        // Objects lacking either key are skipped, and a repeated emoji keeps its
                        // last position.
                        map.put(positionObject.getString("emoji"), positionObject.getInt("position"));
                    }
                }
                emojiPositions = map;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            emojiPositions = new HashMap<>();
        }
    }
}
