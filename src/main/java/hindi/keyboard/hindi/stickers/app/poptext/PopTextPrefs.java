package hindi.keyboard.hindi.stickers.app.poptext;

import android.content.SharedPreferences;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

/**
 * Pop text settings kept in the "POP_TEXT_PREF" shared preferences.
 * Each pair holds a preference key and its default value.
 */
public final class PopTextPrefs {
    /**
     * Single shared instance, set once in the static block after every key pair exists, so any
     * method called on it sees its pairs already filled.
     */
    public static final PopTextPrefs instance;

    private static final Pair<String, String> seededWhiteListedWord;
    private static final Pair<String, String> serverWhiteListedWord;
    private static final Pair<String, String> whiteListedWordUrl;
    private static final Pair<String, String> seededPopText;
    private static final Pair<String, String> cloudPopText;
    private static final Pair<String, Boolean> watermarkEnable;
    private static final Pair<String, Boolean> popTextEnable;
    private static final Pair<String, Boolean> popTextSettingChange;
    private static final Pair<String, Boolean> killSwitchEnable;
    private static final Pair<String, Integer> popMaxChar;
    private static final Pair<String, Integer> popMaxWidth;
    private static final Pair<String, Long> lastSuccessApiCall;
    private static final Pair<String, Long> fetchIntervalPopText;
    private static final Pair<String, Integer> fontTextSize;
    private static final Pair<String, Integer> popTextMaxShownCount;
    private static final Pair<String, Integer> popTextSessionCount;
    private static final Pair<String, String> watermarkUrl;
    /**
     * Holds the "POP_TEXT_PREF" preferences, fetched on first use of getPrefs rather than at class
     * load, so loading this class does not itself open the preferences file.
     */
    private static final Lazy prefs;

    /**
     * Every accessor takes the preferences as a parameter, so a test or caller can pass any
     * SharedPreferences; the key and fallback come from the matching pair. A null argument fails
     * the Kotlin null check before any read.
     */
    public final boolean getKillSwitchEnable(SharedPreferences $this$PopTextKillSwitchEnable) {
        Intrinsics.checkParameterIsNotNull($this$PopTextKillSwitchEnable, "$this$PopTextKillSwitchEnable");
        // Falls back to true, so with nothing stored the kill switch reads as on.
        return $this$PopTextKillSwitchEnable.getBoolean(killSwitchEnable.getFirst(), killSwitchEnable.getSecond().booleanValue());
    }

    /**
     * Writes go through apply, which returns before the value reaches disk; a read on the same
     * object right after still sees the new value.
     */
    public final void setKillSwitchEnable(SharedPreferences $this$PopTextKillSwitchEnable, boolean value) {
        Intrinsics.checkParameterIsNotNull($this$PopTextKillSwitchEnable, "$this$PopTextKillSwitchEnable");
        SharedPreferences.Editor editor = $this$PopTextKillSwitchEnable.edit();
        Intrinsics.checkExpressionValueIsNotNull(editor, "edit");
        editor.putBoolean(killSwitchEnable.getFirst(), value);
        editor.apply();
    }

    public final boolean isPopTextEnable(SharedPreferences $this$isPopTextEnable) {
        Intrinsics.checkParameterIsNotNull($this$isPopTextEnable, "$this$isPopTextEnable");
        // Defaults to true: pop text counts as enabled until a false is stored.
        return $this$isPopTextEnable.getBoolean(popTextEnable.getFirst(), popTextEnable.getSecond().booleanValue());
    }

    public final void setPopTextEnable(SharedPreferences $this$isPopTextEnable, boolean value) {
        Intrinsics.checkParameterIsNotNull($this$isPopTextEnable, "$this$isPopTextEnable");
        SharedPreferences.Editor editor = $this$isPopTextEnable.edit();
        Intrinsics.checkExpressionValueIsNotNull(editor, "edit");
        editor.putBoolean(popTextEnable.getFirst(), value);
        editor.apply();
    }

    /**
     * The getter and setter names differ, but both use the same POP_TEXT_SETTING_CHANGE key,
     * defaulting to false.
     */
    public final boolean isPopTextSettingChangeManually(SharedPreferences $this$isPopTextSettingChangeManually) {
        Intrinsics.checkParameterIsNotNull($this$isPopTextSettingChangeManually, "$this$isPopTextSettingChangeManually");
        return $this$isPopTextSettingChangeManually.getBoolean(popTextSettingChange.getFirst(), popTextSettingChange.getSecond().booleanValue());
    }

    public final void setPopTextSettingChange(SharedPreferences $this$isPopTextSettingChangeManually, boolean value) {
        Intrinsics.checkParameterIsNotNull($this$isPopTextSettingChangeManually, "$this$isPopTextSettingChangeManually");
        SharedPreferences.Editor editor = $this$isPopTextSettingChangeManually.edit();
        Intrinsics.checkExpressionValueIsNotNull(editor, "edit");
        editor.putBoolean(popTextSettingChange.getFirst(), value);
        editor.apply();
    }

    /**
     * With nothing stored this returns the literal "[]", so a caller that parses it gets an empty
     * list instead of an error; a null stored through the setter removes the key, so the "[]"
     * fallback applies again.
     */
    public final String getSeededPopText(SharedPreferences $this$seededPopTextValue) {
        Intrinsics.checkParameterIsNotNull($this$seededPopTextValue, "$this$seededPopTextValue");
        return $this$seededPopTextValue.getString(seededPopText.getFirst(), seededPopText.getSecond());
    }

    public final void setSeededPopText(SharedPreferences $this$seededPopTextValue, String value) {
        Intrinsics.checkParameterIsNotNull($this$seededPopTextValue, "$this$seededPopTextValue");
        SharedPreferences.Editor editor = $this$seededPopTextValue.edit();
        Intrinsics.checkExpressionValueIsNotNull(editor, "edit");
        editor.putString(seededPopText.getFirst(), value);
        editor.apply();
    }

    /**
     * Same "[]" fallback as the other list-valued strings, so a fresh install reads an empty list.
     */
    public final String getSeededWhiteListedWord(SharedPreferences $this$SeedWhiteListedWordPopText) {
        Intrinsics.checkParameterIsNotNull($this$SeedWhiteListedWordPopText, "$this$SeedWhiteListedWordPopText");
        return $this$SeedWhiteListedWordPopText.getString(seededWhiteListedWord.getFirst(), seededWhiteListedWord.getSecond());
    }

    public final void setSeededWhiteListedWord(SharedPreferences $this$SeedWhiteListedWordPopText, String value) {
        Intrinsics.checkParameterIsNotNull($this$SeedWhiteListedWordPopText, "$this$SeedWhiteListedWordPopText");
        SharedPreferences.Editor editor = $this$SeedWhiteListedWordPopText.edit();
        Intrinsics.checkExpressionValueIsNotNull(editor, "edit");
        editor.putString(seededWhiteListedWord.getFirst(), value);
        editor.apply();
    }

    public final String getServerWhiteListedWord(SharedPreferences $this$ServerWhiteListedWordPopText) {
        Intrinsics.checkParameterIsNotNull($this$ServerWhiteListedWordPopText, "$this$ServerWhiteListedWordPopText");
        return $this$ServerWhiteListedWordPopText.getString(serverWhiteListedWord.getFirst(), serverWhiteListedWord.getSecond());
    }

    public final void setServerWhiteListedWord(SharedPreferences $this$ServerWhiteListedWordPopText, String value) {
        Intrinsics.checkParameterIsNotNull($this$ServerWhiteListedWordPopText, "$this$ServerWhiteListedWordPopText");
        SharedPreferences.Editor editor = $this$ServerWhiteListedWordPopText.edit();
        Intrinsics.checkExpressionValueIsNotNull(editor, "edit");
        editor.putString(serverWhiteListedWord.getFirst(), value);
        editor.apply();
    }

    /**
     * Falls back to an empty string, not "[]", since this holds a single value rather than a list.
     */
    public final String getWhiteListedWordUrl(SharedPreferences $this$ServerWhiteListedWordURL) {
        Intrinsics.checkParameterIsNotNull($this$ServerWhiteListedWordURL, "$this$ServerWhiteListedWordURL");
        return $this$ServerWhiteListedWordURL.getString(whiteListedWordUrl.getFirst(), whiteListedWordUrl.getSecond());
    }

    public final void setWhiteListedWordUrl(SharedPreferences $this$ServerWhiteListedWordURL, String value) {
        Intrinsics.checkParameterIsNotNull($this$ServerWhiteListedWordURL, "$this$ServerWhiteListedWordURL");
        SharedPreferences.Editor editor = $this$ServerWhiteListedWordURL.edit();
        Intrinsics.checkExpressionValueIsNotNull(editor, "edit");
        editor.putString(whiteListedWordUrl.getFirst(), value);
        editor.apply();
    }

    public final String getCloudPopText(SharedPreferences $this$cloudPopTextValue) {
        Intrinsics.checkParameterIsNotNull($this$cloudPopTextValue, "$this$cloudPopTextValue");
        return $this$cloudPopTextValue.getString(cloudPopText.getFirst(), cloudPopText.getSecond());
    }

    public final void setCloudPopText(SharedPreferences $this$cloudPopTextValue, String value) {
        Intrinsics.checkParameterIsNotNull($this$cloudPopTextValue, "$this$cloudPopTextValue");
        SharedPreferences.Editor editor = $this$cloudPopTextValue.edit();
        Intrinsics.checkExpressionValueIsNotNull(editor, "edit");
        editor.putString(cloudPopText.getFirst(), value);
        editor.apply();
    }

    public final boolean isPopWatermarkEnable(SharedPreferences $this$isPopWatermarkEnable) {
        Intrinsics.checkParameterIsNotNull($this$isPopWatermarkEnable, "$this$isPopWatermarkEnable");
        // Defaults to false: no watermark until one is stored.
        return $this$isPopWatermarkEnable.getBoolean(watermarkEnable.getFirst(), watermarkEnable.getSecond().booleanValue());
    }

    public final void setWatermarkEnable(SharedPreferences $this$isPopWatermarkEnable, boolean value) {
        Intrinsics.checkParameterIsNotNull($this$isPopWatermarkEnable, "$this$isPopWatermarkEnable");
        SharedPreferences.Editor editor = $this$isPopWatermarkEnable.edit();
        Intrinsics.checkExpressionValueIsNotNull(editor, "edit");
        editor.putBoolean(watermarkEnable.getFirst(), value);
        editor.apply();
    }

    /**
     * Defaults to 14 when unset. The same number is also the font size default, but the two keys
     * are stored apart and changing one leaves the other alone.
     */
    public final int getPopMaxChar(SharedPreferences $this$popTextMaxLimit) {
        Intrinsics.checkParameterIsNotNull($this$popTextMaxLimit, "$this$popTextMaxLimit");
        return $this$popTextMaxLimit.getInt(popMaxChar.getFirst(), popMaxChar.getSecond().intValue());
    }

    public final void setPopMaxChar(SharedPreferences $this$popTextMaxLimit, int value) {
        Intrinsics.checkParameterIsNotNull($this$popTextMaxLimit, "$this$popTextMaxLimit");
        SharedPreferences.Editor editor = $this$popTextMaxLimit.edit();
        Intrinsics.checkExpressionValueIsNotNull(editor, "edit");
        editor.putInt(popMaxChar.getFirst(), value);
        editor.apply();
    }

    /**
     * Defaults to 40. The caller's parameter name treats this as a percentage of width, so a
     * stored value beyond 0 to 100 is passed back unchanged.
     */
    public final int getPopMaxWidth(SharedPreferences $this$popTextWidthPercent) {
        Intrinsics.checkParameterIsNotNull($this$popTextWidthPercent, "$this$popTextWidthPercent");
        return $this$popTextWidthPercent.getInt(popMaxWidth.getFirst(), popMaxWidth.getSecond().intValue());
    }

    public final void setPopMaxWidth(SharedPreferences $this$popTextWidthPercent, int value) {
        Intrinsics.checkParameterIsNotNull($this$popTextWidthPercent, "$this$popTextWidthPercent");
        SharedPreferences.Editor editor = $this$popTextWidthPercent.edit();
        Intrinsics.checkExpressionValueIsNotNull(editor, "edit");
        editor.putInt(popMaxWidth.getFirst(), value);
        editor.apply();
    }

    public final int getFontTextSize(SharedPreferences $this$fontSizePopText) {
        Intrinsics.checkParameterIsNotNull($this$fontSizePopText, "$this$fontSizePopText");
        return $this$fontSizePopText.getInt(fontTextSize.getFirst(), fontTextSize.getSecond().intValue());
    }

    public final void setFontTextSize(SharedPreferences $this$fontSizePopText, int value) {
        Intrinsics.checkParameterIsNotNull($this$fontSizePopText, "$this$fontSizePopText");
        SharedPreferences.Editor editor = $this$fontSizePopText.edit();
        Intrinsics.checkExpressionValueIsNotNull(editor, "edit");
        editor.putInt(fontTextSize.getFirst(), value);
        editor.apply();
    }

    /**
     * Defaults to 10 when unset.
     */
    public final int getPopTextMaxShownCount(SharedPreferences $this$popTextMaxShownCount) {
        Intrinsics.checkParameterIsNotNull($this$popTextMaxShownCount, "$this$popTextMaxShownCount");
        return $this$popTextMaxShownCount.getInt(popTextMaxShownCount.getFirst(), popTextMaxShownCount.getSecond().intValue());
    }

    public final void setPopTextMaxShownCount(SharedPreferences $this$popTextMaxShownCount, int value) {
        Intrinsics.checkParameterIsNotNull($this$popTextMaxShownCount, "$this$popTextMaxShownCount");
        SharedPreferences.Editor editor = $this$popTextMaxShownCount.edit();
        Intrinsics.checkExpressionValueIsNotNull(editor, "edit");
        editor.putInt(popTextMaxShownCount.getFirst(), value);
        editor.apply();
    }

    /**
     * Defaults to 1, not 0, so an unset counter already reads as one session.
     */
    public final int getPopTextSessionCount(SharedPreferences $this$popTextSessionCount) {
        Intrinsics.checkParameterIsNotNull($this$popTextSessionCount, "$this$popTextSessionCount");
        return $this$popTextSessionCount.getInt(popTextSessionCount.getFirst(), popTextSessionCount.getSecond().intValue());
    }

    public final void setPopTextSessionCount(SharedPreferences $this$popTextSessionCount, int value) {
        Intrinsics.checkParameterIsNotNull($this$popTextSessionCount, "$this$popTextSessionCount");
        SharedPreferences.Editor editor = $this$popTextSessionCount.edit();
        Intrinsics.checkExpressionValueIsNotNull(editor, "edit");
        editor.putInt(popTextSessionCount.getFirst(), value);
        editor.apply();
    }

    /**
     * Defaults to 0, so with nothing stored any elapsed-time check against the fetch interval sees
     * a very large gap.
     */
    public final long getLastSuccessApiCall(SharedPreferences $this$lastTimeApiCalledSuccessfully) {
        Intrinsics.checkParameterIsNotNull($this$lastTimeApiCalledSuccessfully, "$this$lastTimeApiCalledSuccessfully");
        return $this$lastTimeApiCalledSuccessfully.getLong(lastSuccessApiCall.getFirst(), lastSuccessApiCall.getSecond().longValue());
    }

    public final void setLastSuccessApiCall(SharedPreferences $this$lastTimeApiCalledSuccessfully, long value) {
        Intrinsics.checkParameterIsNotNull($this$lastTimeApiCalledSuccessfully, "$this$lastTimeApiCalledSuccessfully");
        SharedPreferences.Editor editor = $this$lastTimeApiCalledSuccessfully.edit();
        Intrinsics.checkExpressionValueIsNotNull(editor, "edit");
        editor.putLong(lastSuccessApiCall.getFirst(), value);
        editor.apply();
    }

    /**
     * Defaults to 21600. Whether that is seconds or milliseconds rests on the caller comparing it
     * with the last success value: as seconds it is 6 hours (21600 / 3600), as milliseconds about
     * 21.6 seconds.
     */
    public final long getFetchIntervalPopText(SharedPreferences $this$apiCallInterval) {
        Intrinsics.checkParameterIsNotNull($this$apiCallInterval, "$this$apiCallInterval");
        return $this$apiCallInterval.getLong(fetchIntervalPopText.getFirst(), fetchIntervalPopText.getSecond().longValue());
    }

    public final void setFetchIntervalPopText(SharedPreferences $this$apiCallInterval, long value) {
        Intrinsics.checkParameterIsNotNull($this$apiCallInterval, "$this$apiCallInterval");
        SharedPreferences.Editor editor = $this$apiCallInterval.edit();
        Intrinsics.checkExpressionValueIsNotNull(editor, "edit");
        editor.putLong(fetchIntervalPopText.getFirst(), value);
        editor.apply();
    }

    /**
     * Falls back to an empty string when no watermark URL has been stored.
     */
    public final String getWatermarkUrl(SharedPreferences $this$popTextShareWatermarkUrl) {
        Intrinsics.checkParameterIsNotNull($this$popTextShareWatermarkUrl, "$this$popTextShareWatermarkUrl");
        return $this$popTextShareWatermarkUrl.getString(watermarkUrl.getFirst(), watermarkUrl.getSecond());
    }

    public final void setWatermarkUrl(SharedPreferences $this$popTextShareWatermarkUrl, String value) {
        Intrinsics.checkParameterIsNotNull($this$popTextShareWatermarkUrl, "$this$popTextShareWatermarkUrl");
        SharedPreferences.Editor editor = $this$popTextShareWatermarkUrl.edit();
        Intrinsics.checkExpressionValueIsNotNull(editor, "edit");
        editor.putString(watermarkUrl.getFirst(), value);
        editor.apply();
    }

    /**
     * First call opens the preferences through the lazy holder; later calls return the same
     * object.
     */
    public final SharedPreferences getPrefs() {
        return (SharedPreferences) prefs.getValue();
    }

    /**
     * Private, so the static block's object is the only one.
     */
    private PopTextPrefs() {
    }

    static {
        seededWhiteListedWord = new Pair<>("SEEDED_WHITE_LISTED_WORD", "[]");
        serverWhiteListedWord = new Pair<>("SERVER_WHITE_LISTED_WORD", "[]");
        whiteListedWordUrl = new Pair<>("WHITE_LISTED_WORD_URL", "");
        seededPopText = new Pair<>("SEEDED_POP_TEXT_DATA", "[]");
        cloudPopText = new Pair<>("CLOUD_POP_TEXT_DATA", "[]");
        watermarkEnable = new Pair<>("IS_WATERMARK_ENABLE", Boolean.valueOf(false));
        popTextEnable = new Pair<>("IS_ENABLE", Boolean.valueOf(true));
        popTextSettingChange = new Pair<>("POP_TEXT_SETTING_CHANGE", Boolean.valueOf(false));
        killSwitchEnable = new Pair<>("IS_KILL_SWITCH_ENABLE", Boolean.valueOf(true));
        popMaxChar = new Pair<>("POP_MAX_CHAR", Integer.valueOf(14));
        popMaxWidth = new Pair<>("POP_MAX_WIDTH", Integer.valueOf(40));
        lastSuccessApiCall = new Pair<>("LAST_SUCCESS_API_CALL", Long.valueOf(0L));
        fetchIntervalPopText = new Pair<>("FETCH_INTERVAL_POP_TEXT", Long.valueOf(21600L));
        fontTextSize = new Pair<>("FONT_TEXT_SIZE", Integer.valueOf(14));
        popTextMaxShownCount = new Pair<>("POPTEXT_MAX_SHOWN_COUNT", Integer.valueOf(10));
        popTextSessionCount = new Pair<>("POPTEXT_SESSION_COUNT", Integer.valueOf(1));
        watermarkUrl = new Pair<>("WATERMARK_URL", "");
        // Must come after the key pairs are set up; the lambda's single instance opens the file
        // only when getPrefs is first called.
        prefs = LazyKt.lazy(PopTextPrefsProvider.instance);
        instance = new PopTextPrefs();
    }
}
