/*
 * Stores one long under its key. Reads fall back to the given default, and writes put the value
 * and hand the editor to applyEditor.
 */
package hindi.keyboard.hindi.stickers.app.prefs;

import android.content.SharedPreferences;

/**
 * Long preference, the type PrefFieldFactory builds for every long field.
 */
public final class LongPrefField extends PrefField<Long> {

    LongPrefField(SharedPreferences prefs, String key, Long defaultValue) {
        super(prefs, key, defaultValue);
    }

    @Override
    public Long read(Long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    @Override
    protected void write(Long value) {
        applyEditor(getEditor().putLong(key, value));
    }
}
