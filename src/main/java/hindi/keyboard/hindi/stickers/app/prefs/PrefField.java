/*
 * Base for a typed preference bound to one key and a fallback value: subclasses supply read and
 * write, while get and set wrap them, so a null passed to set stores the default instead. put,
 * getValue and setValue are plain aliases.
 */
package hindi.keyboard.hindi.stickers.app.prefs;

import android.content.SharedPreferences;

import hindi.keyboard.hindi.stickers.app.util.Logger;

public abstract class PrefField<T> {

    protected final SharedPreferences prefs;
    protected final String key;
    protected final T defaultValue;

    public PrefField(
            SharedPreferences prefs,
            String key,
            T defaultValue) {
        this.prefs = prefs;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public final T get() {
        return read(defaultValue);
    }

    public abstract T read(T defaultValue);

    protected abstract void write(T value);

    public final void set(T value) {
        Logger.log("AbstractPrefField: put called : key = " + key + ", value = " + value);
        write(value != null ? value : defaultValue);
    }

    public final void put(T value) {
        set(value);
    }

    public final T getValue() {
        return get();
    }

    public final void setValue(T value) {
        set(value);
    }

    public final T get(T value) {
        return getOrDefault(value);
    }

    /**
     * Checks presence first, so the argument is returned only when the key is absent. Example: key
     * missing, default "a": getOrDefault("b") gives "b" while get() gives "a".
     */
    public final T getOrDefault(T value) {
        return prefs.contains(key) ? get() : value;
    }

    /**
     * Each call makes a fresh editor, so a write never carries edits staged elsewhere; applyEditor
     * then applies it, falling back to commit when apply cannot be invoked.
     */
    protected SharedPreferences.Editor getEditor() {
        return prefs.edit();
    }

    protected final void applyEditor(SharedPreferences.Editor edit) {
        EditorCompat.applyCompat(edit);
    }
}
