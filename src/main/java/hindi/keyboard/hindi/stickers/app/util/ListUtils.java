/*
 * Treats null and empty lists alike, so callers need a single check.
 */
package hindi.keyboard.hindi.stickers.app.util;

import java.util.List;

public final class ListUtils {

    private ListUtils() {
    }

    /** A list with something in it. */
    public static boolean isValid(List<?> list) {
        return list != null && !list.isEmpty();
    }
}
