/*
 * Builds typed preference fields that all share the one SharedPreferences passed to the
 * constructor; subclasses call the protected helpers to declare each field with its key and
 * default. Every call returns a new field object, so two calls with the same key give separate
 * objects over the same stored value.
 */
package hindi.keyboard.hindi.stickers.app.prefs;

import android.content.SharedPreferences;

public abstract class PrefFieldFactory {
    private final SharedPreferences prefs;

    public PrefFieldFactory(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public final SharedPreferences getPrefs(){
        return prefs;
    }

    protected IntPrefField intField(String key, int defaultValue) {
        return new IntPrefField(prefs, key, defaultValue);
    }

    protected StringPrefField stringField(String key, String defaultValue) {
        return new StringPrefField(prefs, key, defaultValue);
    }

    protected BooleanPrefField booleanField(String key, boolean defaultValue) {
        return new BooleanPrefField(prefs, key, defaultValue);
    }

    protected FloatPrefField floatField(String key, float defaultValue) {
        return new FloatPrefField(prefs, key, defaultValue);
    }

    /**
     * Long fields are built as LongPrefField, so callers get that type rather than a plain long
     * field.
     */
    protected LongPrefField longField(String key, long defaultValue) {
        return new LongPrefField(prefs, key, defaultValue);
    }
}
