/*
 * String field that reads straight from the preferences with the given fallback and writes each
 * value through a new editor applied immediately.
 */
package hindi.keyboard.hindi.stickers.app.prefs;

import android.content.SharedPreferences;

import hindi.keyboard.hindi.stickers.app.util.Logger;

public final class StringPrefField extends PrefField<String> {
    StringPrefField(SharedPreferences prefs, String key, String defaultValue) {
        super(prefs, key, defaultValue);
    }

    @Override
    public String read(String defaultVal) {
        // Reads the key twice, once for the log line and once for the result.
        Logger.log("StringPrefField GET called : key = " + key + ", value = " + prefs.getString(key, defaultVal));
        return prefs.getString(key, defaultVal);
    }

    @Override
    protected void write(String resVal) {
        applyEditor(getEditor().putString(key, resVal));
    }
}
