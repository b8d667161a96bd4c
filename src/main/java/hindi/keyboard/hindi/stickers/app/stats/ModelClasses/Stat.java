/*
 * Base type extended by the stat subtypes shown. It holds lists of string-to-string maps for
 * titles, captions and their share variants, plus styling strings, a share text, a hashtag and a
 * type string, all with plain accessors. The static string constants and the two-value Type enum
 * give fixed names without being tied to any field here. The static getRandomMap selects one map
 * from such a list, either at a given index or at random, and supplies a fallback when the list is
 * null.
 */
package hindi.keyboard.hindi.stickers.app.stats.ModelClasses;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class Stat {
    public static final String STORIES = "stories";
    public static final String INTRODUCTION = "introduction";
    public static final String OVERALL = "overall";
    public static final String TYPING_SUMMARY = "typing_summary";
    public static final String HEAD_USAGE = "head_usage";
    public static final String STICKER_USAGE = "sticker_usage";
    public static final String EMOJI_USAGE = "emoji_usage";
    public static final String MOOD_INDEX = "mood_index";

    public static final String WHATS_MY_MOOD = "whats_my_mood";
    /**
     * Each list holds alternative maps; getRandomMap is the shown way to choose one of them.
     */
    private List<HashMap<String, String>> titles;
    private List<HashMap<String, String>> captions;
    private List<HashMap<String, String>> shareCaptions;
    private List<HashMap<String, String>> shareTitles;

    private String backgroundImageURL;
    private String actionTextColor;
    private String actionButtonBackgroundColor;
    private HashMap<String, String> actionText;
    private String logoURL;
    private String hashtag;
    private String shareText;
    /**
     * Free-form string; no check ties it to the constants above.
     */
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<HashMap<String, String>> getTitles() {
        return titles;
    }

    public void setTitles(List<HashMap<String, String>> titles) {
        this.titles = titles;
    }


    public List<HashMap<String, String>> getCaptions() {
        return captions;
    }

    public void setCaptions(List<HashMap<String, String>> captions) {
        this.captions = captions;
    }


    public List<HashMap<String, String>> getShareTitles() {
        return shareTitles;
    }

    public void setShareTitles(List<HashMap<String, String>> shareTitles) {
        this.shareTitles = shareTitles;
    }

    public List<HashMap<String, String>> getShareCaptions() {
        return shareCaptions;
    }

    public void setShareCaptions(List<HashMap<String, String>> shareCaptions) {
        this.shareCaptions = shareCaptions;
    }

    public String getBackgroundImageURL() {
        return backgroundImageURL;
    }

    public void setBackgroundImageURL(String backgroundImageURL) {
        this.backgroundImageURL = backgroundImageURL;
    }

    public String getActionTextColor() {
        return actionTextColor;
    }

    public void setActionTextColor(String actionTextColor) {
        this.actionTextColor = actionTextColor;
    }

    public String getActionButtonBackgroundColor() {
        return actionButtonBackgroundColor;
    }

    public void setActionButtonBackgroundColor(String actionButtonBackgroundColor) {
        this.actionButtonBackgroundColor = actionButtonBackgroundColor;
    }

    public HashMap<String, String> getActionText() {
        return actionText;
    }

    public void setActionText(HashMap<String, String> actionText) {
        this.actionText = actionText;
    }

    public String getLogoURL() {
        return logoURL;
    }

    public void setLogoURL(String logoURL) {
        this.logoURL = logoURL;
    }

    public String getHashtag() {
        return hashtag;
    }

    public void setHashtag(String hashtag) {
        this.hashtag = hashtag;
    }

    public String getShareText() {
        return shareText;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    /**
     * Three cases, in order. A null list returns a fresh map whose only entry maps "en" to an
     * empty string. Any index other than -1 is used directly and must lie in 0..size-1, or
     * List.get throws. An index of -1 draws a new Random index in 0..size-1, so with three maps
     * each call returns the first, second or third. An empty list with -1 makes Random.nextInt(0)
     * throw IllegalArgumentException.
     */
    public static HashMap<String, String> getRandomMap(List<HashMap<String, String>> mapList, int randomIndex) {
        if (mapList == null) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("en", "");
            return hashMap;
        }
        if (randomIndex != -1) {
            return mapList.get(randomIndex);
        }
        return mapList.get(new Random().nextInt(mapList.size()));
    }

    /**
     * Plain two-value enum; no field of Stat is declared with this type.
     */
    public enum Type{
        STORY,
        SUMMARY
    }

}
