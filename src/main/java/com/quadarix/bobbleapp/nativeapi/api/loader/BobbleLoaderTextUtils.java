/*
 * Package-private helper that treats null and zero-length text alike as empty.
 */
package com.quadarix.bobbleapp.nativeapi.api.loader;

final class BobbleLoaderTextUtils {
    public static boolean isEmpty(CharSequence charSequence) {
        return (charSequence == null || charSequence.length() == 0);
    }
}
