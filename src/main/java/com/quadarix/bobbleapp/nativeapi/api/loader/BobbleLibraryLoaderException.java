/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package com.quadarix.bobbleapp.nativeapi.api.loader;

public class BobbleLibraryLoaderException extends RuntimeException {
    public BobbleLibraryLoaderException(String message) {
        super(message);
    }
}
