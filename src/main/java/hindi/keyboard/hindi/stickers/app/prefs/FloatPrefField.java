/*
 * Reads and writes one float preference on top of PrefField and tolerates values stored as text.
 * When getFloat hits a different stored type, read retries with getString and parses the result.
 */
package hindi.keyboard.hindi.stickers.app.prefs;

import android.content.SharedPreferences;

import hindi.keyboard.hindi.stickers.app.util.Logger;

public final class FloatPrefField extends PrefField<Float> {


    FloatPrefField(SharedPreferences prefs, String key, Float deflt) {
        super(prefs, key, deflt);
    }

    @Override
    public Float read(Float defaultValue) {
        // defaultValue must be non-null, because it is unboxed for getFloat; the log line reads
        // the value an extra time.
        try {
            Logger.log("FloatPrefField GET called : key = "+ key +", value = " + prefs.getFloat(key, defaultValue));
            return prefs.getFloat(key, defaultValue);
        } catch (ClassCastException e) {
            try {
                Logger.log("FloatPrefField GET called : key = "+ key +", value = " + prefs.getString(key, ""+defaultValue));
                // the pref exists, but is not of expected type
                return Float.parseFloat(prefs.getString(key, ""+defaultValue));
            } catch (Exception e1) {
                Logger.log("FloatPrefField GET called : key = "+ key +" ::::error ");
                // If the string read or the parse fails, the original ClassCastException is
                // rethrown rather than the later error. A stored "1.5" instead yields 1.5f.
                throw e; // rethrow the original type mismatch
            }
        }
    }

    @Override
    protected void write(Float newValue) {
        applyEditor(getEditor().putFloat(key, newValue));
    }

}
