package hindi.keyboard.hindi.stickers.app.prefs;

import android.content.SharedPreferences;

import hindi.keyboard.hindi.stickers.app.util.Logger;

/**
 * Integer preference that also accepts a value stored as a decimal string, so a key written as
 * text still reads back as an int.
 */
public final class IntPrefField extends PrefField<Integer> {

    IntPrefField(SharedPreferences prefs, String key, Integer deflt) {
        super(prefs, key, deflt);
    }

    @Override
    public Integer read(Integer defaultValue) {
        try {
            // This reads the preference once for the log and again for the return, so a
            // ClassCastException can already be thrown here.
            Logger.log("IntPrefField GET called : key = " + key + ", value = " + prefs.getInt(key, defaultValue));
            return prefs.getInt(key, defaultValue);
        } catch (ClassCastException e) {
            // The value may be stored as a string; try parsing it as an integer.
            try {
                Logger.log("IntPrefField GET called : key = " + key + ", value = " + prefs.getString(key, "" + defaultValue));
                // A string that isn't a valid integer makes parseInt throw, and that leads to
                // rethrowing the original ClassCastException.
                return Integer.parseInt(prefs.getString(key, "" + defaultValue));
            } catch (Exception e1) {
                // Parsing failed as well, so rethrow the original exception.
                throw e;
            }
        }
    }

    @Override
    protected void write(Integer value) {
        // Always writes a real int, so after the first set the string path above is no longer
        // needed for this key.
        applyEditor(getEditor().putInt(key, value));
    }
}
