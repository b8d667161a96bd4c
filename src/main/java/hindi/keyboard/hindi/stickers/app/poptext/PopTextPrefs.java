/*
 * Reads and writes pop text settings in Android SharedPreferences through one shared instance.
 * Each setting is a static key/default pair built in the static initializer. Its getter reads that
 * key, falling back to the pair's default, and its setter opens an editor, writes the key and
 * calls apply. Every accessor works on the SharedPreferences the caller passes in. getPrefs lazily
 * opens the POP_TEXT_PREF file through PopTextPrefsProvider on first use. A getter and its setter
 * share one pair, so renaming a key in the initializer moves both together, but values already
 * saved under the old name are no longer read.
 */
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
     * Singleton handle callers use for every accessor; it is assigned last in the static block,
     * after all pairs and the lazy holder exist.
     */
    public static final PopTextPrefs instance;

    /**
     * In each pair, the first element is the stored key and the second is the value returned when
     * that key is absent; the generic type must match the get/put method the accessors use, or
     * reads of an existing key fail with a type mismatch.
     */
    private static final Pair<String, String> seededWhiteListedWord;
    private static final Pair<String, String> serverWhiteListedWord;
    private static final Pair<String, String> whiteListedWordUrl;
    private static final Pair<String, String> seededPopText;
    private static final Pair<String, String> cloudPopText;
    /**
     * The boolean pairs are read with getBoolean and written with putBoolean; their defaults come
     * unboxed from the pair on every read.
     */
    private static final Pair<String, Boolean> watermarkEnable;
    private static final Pair<String, Boolean> popTextEnable;
    private static final Pair<String, Boolean> popTextSettingChange;
    private static final Pair<String, Boolean> killSwitchEnable;
    /**
     * Integer pairs go through getInt/putInt, so storing the same key as a long elsewhere would
     * make these reads throw a ClassCastException.
     */
    private static final Pair<String, Integer> popMaxChar;
    private static final Pair<String, Integer> popMaxWidth;
    /**
     * The two Long pairs go through getLong/putLong, never getInt, so the stored type stays
     * consistent for these keys.
     */
    private static final Pair<String, Long> lastSuccessApiCall;
    private static final Pair<String, Long> fetchIntervalPopText;
    private static final Pair<String, Integer> fontTextSize;
    private static final Pair<String, Integer> popTextMaxShownCount;
    private static final Pair<String, Integer> popTextSessionCount;
    private static final Pair<String, String> watermarkUrl;
    /**
     * Kotlin Lazy holding the SharedPreferences; it stays unresolved until getPrefs is first
     * called, so loading this class does not touch the app context.
     */
    private static final Lazy prefs;

    /**
     * Returns the stored kill switch flag, or true when it was never written; the intrinsic check
     * throws if sharedPreferences is null, before any read.
     */
    public final boolean getKillSwitchEnable(SharedPreferences sharedPreferences) {
        Intrinsics.checkParameterIsNotNull(sharedPreferences, "sharedPreferences");
        return sharedPreferences.getBoolean(killSwitchEnable.getFirst(), killSwitchEnable.getSecond().booleanValue());
    }

    public final void setKillSwitchEnable(SharedPreferences sharedPreferences, boolean value) {
        Intrinsics.checkParameterIsNotNull(sharedPreferences, "sharedPreferences");
        // Each setter opens its own editor, so the value is committed on its own rather than
        // batched with other settings.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Intrinsics.checkExpressionValueIsNotNull(editor, "edit");
        editor.putBoolean(killSwitchEnable.getFirst(), value);
        // apply updates the in-memory map at once and writes to disk in the background, so a read
        // right after this call already sees the new value.
        editor.apply();
    }

    /**
     * Defaults to true when the key is absent, so pop text counts as enabled until a false value
     * is saved.
     */
    public final boolean isPopTextEnable(SharedPreferences sharedPreferences) {
        Intrinsics.checkParameterIsNotNull(sharedPreferences, "sharedPreferences");
        return sharedPreferences.getBoolean(popTextEnable.getFirst(), popTextEnable.getSecond().booleanValue());
    }

    public final void setPopTextEnable(SharedPreferences sharedPreferences, boolean value) {
        Intrinsics.checkParameterIsNotNull(sharedPreferences, "sharedPreferences");
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Intrinsics.checkExpressionValueIsNotNull(editor, "edit");
        editor.putBoolean(popTextEnable.getFirst(), value);
        editor.apply();
    }

    /**
     * Reads the same POP_TEXT_SETTING_CHANGE key that setPopTextSettingChange writes, defaulting
     * to false.
     */
    public final boolean isPopTextSettingChangeManually(SharedPreferences sharedPreferences) {
        Intrinsics.checkParameterIsNotNull(sharedPreferences, "sharedPreferences");
        return sharedPreferences.getBoolean(popTextSettingChange.getFirst(), popTextSettingChange.getSecond().booleanValue());
    }

    public final void setPopTextSettingChange(SharedPreferences sharedPreferences, boolean value) {
        Intrinsics.checkParameterIsNotNull(sharedPreferences, "sharedPreferences");
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Intrinsics.checkExpressionValueIsNotNull(editor, "edit");
        editor.putBoolean(popTextSettingChange.getFirst(), value);
        editor.apply();
    }

    /**
     * Returns the stored text, or the text "[]" when the key is missing or was cleared.
     */
    public final String getSeededPopText(SharedPreferences sharedPreferences) {
        Intrinsics.checkParameterIsNotNull(sharedPreferences, "sharedPreferences");
        return sharedPreferences.getString(seededPopText.getFirst(), seededPopText.getSecond());
    }

    /**
     * Passing null to putString removes the key, so a later getSeededPopText returns the "[]"
     * default rather than null.
     */
    public final void setSeededPopText(SharedPreferences sharedPreferences, String value) {
        Intrinsics.checkParameterIsNotNull(sharedPreferences, "sharedPreferences");
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Intrinsics.checkExpressionValueIsNotNull(editor, "edit");
        editor.putString(seededPopText.getFirst(), value);
        editor.apply();
    }

    /**
     * Same pattern as the pop text getters: the stored string, or "[]" when nothing is saved under
     * this key.
     */
    public final String getSeededWhiteListedWord(SharedPreferences sharedPreferences) {
        Intrinsics.checkParameterIsNotNull(sharedPreferences, "sharedPreferences");
        return sharedPreferences.getString(seededWhiteListedWord.getFirst(), seededWhiteListedWord.getSecond());
    }

    public final void setSeededWhiteListedWord(SharedPreferences sharedPreferences, String value) {
        Intrinsics.checkParameterIsNotNull(sharedPreferences, "sharedPreferences");
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Intrinsics.checkExpressionValueIsNotNull(editor, "edit");
        editor.putString(seededWhiteListedWord.getFirst(), value);
        editor.apply();
    }

    /**
     * Holds the server copy separately from the seeded copy, under its own key, so writing one
     * never changes the other.
     */
    public final String getServerWhiteListedWord(SharedPreferences sharedPreferences) {
        Intrinsics.checkParameterIsNotNull(sharedPreferences, "sharedPreferences");
        return sharedPreferences.getString(serverWhiteListedWord.getFirst(), serverWhiteListedWord.getSecond());
    }

    public final void setServerWhiteListedWord(SharedPreferences sharedPreferences, String value) {
        Intrinsics.checkParameterIsNotNull(sharedPreferences, "sharedPreferences");
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Intrinsics.checkExpressionValueIsNotNull(editor, "edit");
        editor.putString(serverWhiteListedWord.getFirst(), value);
        editor.apply();
    }

    /**
     * Unlike the list keys, the default here is an empty string, so callers see "" rather than
     * null when no URL was saved.
     */
    public final String getWhiteListedWordUrl(SharedPreferences sharedPreferences) {
        Intrinsics.checkParameterIsNotNull(sharedPreferences, "sharedPreferences");
        return sharedPreferences.getString(whiteListedWordUrl.getFirst(), whiteListedWordUrl.getSecond());
    }

    public final void setWhiteListedWordUrl(SharedPreferences sharedPreferences, String value) {
        Intrinsics.checkParameterIsNotNull(sharedPreferences, "sharedPreferences");
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Intrinsics.checkExpressionValueIsNotNull(editor, "edit");
        editor.putString(whiteListedWordUrl.getFirst(), value);
        editor.apply();
    }

    /**
     * Defaults to "[]" like the seeded pop text, but under CLOUD_POP_TEXT_DATA, so both copies can
     * be kept at once.
     */
    public final String getCloudPopText(SharedPreferences sharedPreferences) {
        Intrinsics.checkParameterIsNotNull(sharedPreferences, "sharedPreferences");
        return sharedPreferences.getString(cloudPopText.getFirst(), cloudPopText.getSecond());
    }

    public final void setCloudPopText(SharedPreferences sharedPreferences, String value) {
        Intrinsics.checkParameterIsNotNull(sharedPreferences, "sharedPreferences");
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Intrinsics.checkExpressionValueIsNotNull(editor, "edit");
        editor.putString(cloudPopText.getFirst(), value);
        editor.apply();
    }

    /**
     * Defaults to false, so the watermark stays off until setWatermarkEnable(true) is saved.
     */
    public final boolean isPopWatermarkEnable(SharedPreferences sharedPreferences) {
        Intrinsics.checkParameterIsNotNull(sharedPreferences, "sharedPreferences");
        return sharedPreferences.getBoolean(watermarkEnable.getFirst(), watermarkEnable.getSecond().booleanValue());
    }

    public final void setWatermarkEnable(SharedPreferences sharedPreferences, boolean value) {
        Intrinsics.checkParameterIsNotNull(sharedPreferences, "sharedPreferences");
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Intrinsics.checkExpressionValueIsNotNull(editor, "edit");
        editor.putBoolean(watermarkEnable.getFirst(), value);
        editor.apply();
    }

    /**
     * Returns the stored int, or 14 when the key is absent.
     */
    public final int getPopMaxChar(SharedPreferences sharedPreferences) {
        Intrinsics.checkParameterIsNotNull(sharedPreferences, "sharedPreferences");
        return sharedPreferences.getInt(popMaxChar.getFirst(), popMaxChar.getSecond().intValue());
    }

    public final void setPopMaxChar(SharedPreferences sharedPreferences, int value) {
        Intrinsics.checkParameterIsNotNull(sharedPreferences, "sharedPreferences");
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Intrinsics.checkExpressionValueIsNotNull(editor, "edit");
        editor.putInt(popMaxChar.getFirst(), value);
        editor.apply();
    }

    /**
     * Returns the stored int, or 40 when the key is absent.
     */
    public final int getPopMaxWidth(SharedPreferences sharedPreferences) {
        Intrinsics.checkParameterIsNotNull(sharedPreferences, "sharedPreferences");
        return sharedPreferences.getInt(popMaxWidth.getFirst(), popMaxWidth.getSecond().intValue());
    }

    public final void setPopMaxWidth(SharedPreferences sharedPreferences, int value) {
        Intrinsics.checkParameterIsNotNull(sharedPreferences, "sharedPreferences");
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Intrinsics.checkExpressionValueIsNotNull(editor, "edit");
        editor.putInt(popMaxWidth.getFirst(), value);
        editor.apply();
    }

    /**
     * Shares the default 14 with POP_MAX_CHAR, but the two keys are stored and changed
     * independently.
     */
    public final int getFontTextSize(SharedPreferences sharedPreferences) {
        Intrinsics.checkParameterIsNotNull(sharedPreferences, "sharedPreferences");
        return sharedPreferences.getInt(fontTextSize.getFirst(), fontTextSize.getSecond().intValue());
    }

    public final void setFontTextSize(SharedPreferences sharedPreferences, int value) {
        Intrinsics.checkParameterIsNotNull(sharedPreferences, "sharedPreferences");
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Intrinsics.checkExpressionValueIsNotNull(editor, "edit");
        editor.putInt(fontTextSize.getFirst(), value);
        editor.apply();
    }

    /**
     * Returns the stored int, or 10 when nothing is saved.
     */
    public final int getPopTextMaxShownCount(SharedPreferences sharedPreferences) {
        Intrinsics.checkParameterIsNotNull(sharedPreferences, "sharedPreferences");
        return sharedPreferences.getInt(popTextMaxShownCount.getFirst(), popTextMaxShownCount.getSecond().intValue());
    }

    public final void setPopTextMaxShownCount(SharedPreferences sharedPreferences, int value) {
        Intrinsics.checkParameterIsNotNull(sharedPreferences, "sharedPreferences");
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Intrinsics.checkExpressionValueIsNotNull(editor, "edit");
        editor.putInt(popTextMaxShownCount.getFirst(), value);
        editor.apply();
    }

    /**
     * Starts at 1 when the key is absent; this class only reads and writes the value, so any
     * counting is up to the caller.
     */
    public final int getPopTextSessionCount(SharedPreferences sharedPreferences) {
        Intrinsics.checkParameterIsNotNull(sharedPreferences, "sharedPreferences");
        return sharedPreferences.getInt(popTextSessionCount.getFirst(), popTextSessionCount.getSecond().intValue());
    }

    public final void setPopTextSessionCount(SharedPreferences sharedPreferences, int value) {
        Intrinsics.checkParameterIsNotNull(sharedPreferences, "sharedPreferences");
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Intrinsics.checkExpressionValueIsNotNull(editor, "edit");
        editor.putInt(popTextSessionCount.getFirst(), value);
        editor.apply();
    }

    /**
     * Returns 0 when no value has been saved, which callers can tell apart from any stored nonzero
     * value.
     */
    public final long getLastSuccessApiCall(SharedPreferences sharedPreferences) {
        Intrinsics.checkParameterIsNotNull(sharedPreferences, "sharedPreferences");
        return sharedPreferences.getLong(lastSuccessApiCall.getFirst(), lastSuccessApiCall.getSecond().longValue());
    }

    public final void setLastSuccessApiCall(SharedPreferences sharedPreferences, long value) {
        Intrinsics.checkParameterIsNotNull(sharedPreferences, "sharedPreferences");
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Intrinsics.checkExpressionValueIsNotNull(editor, "edit");
        editor.putLong(lastSuccessApiCall.getFirst(), value);
        editor.apply();
    }

    /**
     * Returns the stored long, or 21600 when the key is absent; the unit is whatever callers
     * compare it against.
     */
    public final long getFetchIntervalPopText(SharedPreferences sharedPreferences) {
        Intrinsics.checkParameterIsNotNull(sharedPreferences, "sharedPreferences");
        return sharedPreferences.getLong(fetchIntervalPopText.getFirst(), fetchIntervalPopText.getSecond().longValue());
    }

    public final void setFetchIntervalPopText(SharedPreferences sharedPreferences, long value) {
        Intrinsics.checkParameterIsNotNull(sharedPreferences, "sharedPreferences");
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Intrinsics.checkExpressionValueIsNotNull(editor, "edit");
        editor.putLong(fetchIntervalPopText.getFirst(), value);
        editor.apply();
    }

    /**
     * Empty string when absent, matching the default of the white-listed word URL key.
     */
    public final String getWatermarkUrl(SharedPreferences sharedPreferences) {
        Intrinsics.checkParameterIsNotNull(sharedPreferences, "sharedPreferences");
        return sharedPreferences.getString(watermarkUrl.getFirst(), watermarkUrl.getSecond());
    }

    /**
     * As with the other string setters, a null value removes the key, so the getter falls back to
     * "".
     */
    public final void setWatermarkUrl(SharedPreferences sharedPreferences, String value) {
        Intrinsics.checkParameterIsNotNull(sharedPreferences, "sharedPreferences");
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Intrinsics.checkExpressionValueIsNotNull(editor, "edit");
        editor.putString(watermarkUrl.getFirst(), value);
        editor.apply();
    }

    /**
     * The first call runs PopTextPrefsProvider.invoke and caches its result. Later calls return
     * the same object, so the app instance must already exist by that first call.
     */
    public final SharedPreferences getPrefs() {
        return (SharedPreferences) prefs.getValue();
    }

    /**
     * Private so that the static instance is the only object of this class.
     */
    private PopTextPrefs() {
    }

    static {
        // The pairs must be built before instance is assigned, because every accessor dereferences
        // them; a null pair would throw on first use.
        seededWhiteListedWord = new Pair<>("SEEDED_WHITE_LISTED_WORD", "[]");
        serverWhiteListedWord = new Pair<>("SERVER_WHITE_LISTED_WORD", "[]");
        whiteListedWordUrl = new Pair<>("WHITE_LISTED_WORD_URL", "");
        seededPopText = new Pair<>("SEEDED_POP_TEXT_DATA", "[]");
        cloudPopText = new Pair<>("CLOUD_POP_TEXT_DATA", "[]");
        // Boolean defaults are boxed with Boolean.valueOf to fit the Pair generic type, and are
        // unboxed again by booleanValue in the getters.
        watermarkEnable = new Pair<>("IS_WATERMARK_ENABLE", Boolean.valueOf(false));
        popTextEnable = new Pair<>("IS_ENABLE", Boolean.valueOf(true));
        popTextSettingChange = new Pair<>("POP_TEXT_SETTING_CHANGE", Boolean.valueOf(false));
        // The kill switch defaults to true, the same default as IS_ENABLE, so both flags read true
        // on a fresh install until values are saved.
        killSwitchEnable = new Pair<>("IS_KILL_SWITCH_ENABLE", Boolean.valueOf(true));
        popMaxChar = new Pair<>("POP_MAX_CHAR", Integer.valueOf(14));
        popMaxWidth = new Pair<>("POP_MAX_WIDTH", Integer.valueOf(40));
        // Long defaults need an explicit L suffix to build Long values; without it an int literal
        // would box to Integer and no longer fit the Pair<String, Long> field.
        lastSuccessApiCall = new Pair<>("LAST_SUCCESS_API_CALL", Long.valueOf(0L));
        fetchIntervalPopText = new Pair<>("FETCH_INTERVAL_POP_TEXT", Long.valueOf(21600L));
        fontTextSize = new Pair<>("FONT_TEXT_SIZE", Integer.valueOf(14));
        popTextMaxShownCount = new Pair<>("POPTEXT_MAX_SHOWN_COUNT", Integer.valueOf(10));
        popTextSessionCount = new Pair<>("POPTEXT_SESSION_COUNT", Integer.valueOf(1));
        watermarkUrl = new Pair<>("WATERMARK_URL", "");
        // LazyKt.lazy with a single initializer uses synchronized initialization, so concurrent
        // first calls to getPrefs still create one SharedPreferences reference.
        prefs = LazyKt.lazy(PopTextPrefsProvider.instance);
        // Assigned last, so anything reaching instance finds every pair and the lazy holder
        // already set.
        instance = new PopTextPrefs();
    }
}
