/*
 * Four plain constants naming kinds of app, with no behavior.
 */
package com.android.inputmethod.keyboard.veve;

public enum AppType {
    PLAY_STORE, APP_STORE, BROWSER, LAUNCHER
}
