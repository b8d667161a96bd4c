package hindi.keyboard.hindi.stickers.app.prefs;

import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;

/**
 * Compatibility abstraction for "apply" feature of SharedPreference in older versions.
 */
public abstract class EditorCompat {

    /**
     * This is the "apply" version of {@link SharedPreferences.Editor#commit()}.
     * It will be used if available. Otherwise it will
     * fall back to the {@link SharedPreferences.Editor#commit()}.
     */
    private final static Method applyMethod = findMethod(
            SharedPreferences.Editor.class, "apply");

    /**
     * This is the "getStringSet" version of {@link SharedPreferences#getStringSet(String, Set)}.
     * It will be used if available.
     */
    private final static Method getStringSetMethod = findMethod(
            SharedPreferences.class, "getStringSet", String.class, Set.class);

    /**
     * This is the "putStringSet" version of {@link SharedPreferences.Editor#putStringSet(String, Set)}.
     * It will be used if available.
     */
    private final static Method putStringSetMethod = findMethod(
            SharedPreferences.Editor.class, "putStringSet", String.class, Set.class);

    /**
     * Issues the edits synchronously or asynchronously, depending on
     * support by the API version.
     */
    public static void applyCompat(SharedPreferences.Editor editor) {
        // Any failure of apply, including an exception thrown inside it, falls back to a
        // synchronous commit.
        try {
            invokeMethod(applyMethod, editor);
        } catch (NoSuchMethodException e) {
            // Fall back to commit
            editor.commit();
        }
    }

    /**
     * Checks if the class has the method. This method may return
     * null if not available.
     */
    private static Method findMethod(Class<?> cls, String name, Class<?>... paramTypes) {
        // Looked up once when the class loads. A null result makes every later call take the
        // fallback path.
        try {
            return cls.getMethod(name, paramTypes);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /**
     * Invokes the method safely. If the method is null or inaccessible, it throws
     * NoSuchMethodException.
     */
    @SuppressWarnings("unchecked")
    public static <T> T invokeMethod(Method method, Object receiver, Object... args)
            throws NoSuchMethodException {
        // All failures are turned into NoSuchMethodException, so callers handle one exception type
        // and cannot tell the causes apart.
        if (method == null) throw new NoSuchMethodException();
        try {
            return (T) method.invoke(receiver, args);
        } catch (IllegalAccessException e1) {
            throw new NoSuchMethodException(method.getName());
        } catch (IllegalArgumentException e1) {
            throw new NoSuchMethodException(method.getName());
        } catch (InvocationTargetException e1) {
            throw new NoSuchMethodException(method.getName());
        }
    }

}
