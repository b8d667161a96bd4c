/*
 * Boolean kind of PrefField: it reads its key straight from the preferences with a caller-given
 * default. It writes by putting the boolean on the editor from getEditor() and handing that to
 * applyEditor().
 */
package hindi.keyboard.hindi.stickers.app.prefs;

import android.content.SharedPreferences;

public final class BooleanPrefField extends PrefField<Boolean> {

    BooleanPrefField(SharedPreferences prefs, String key, Boolean defaultValue) {
        super(prefs, key, defaultValue);
    }

    @Override
    public Boolean read(Boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    @Override
    protected void write(Boolean value) {
        applyEditor(getEditor().putBoolean(key, value));
    }
}
