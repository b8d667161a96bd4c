/*
 * Both outcomes name the Theme concerned, and failure also carries the networking library's
 * ANError.
 */
package hindi.keyboard.hindi.stickers.app.listeners;

import com.androidnetworking.error.ANError;

import hindi.keyboard.hindi.stickers.app.model.Theme;

/**
 * Result of downloading a keyboard theme.
 */
public interface ThemeDownloadCallback {
    void onThemeDownloaded(Theme theme);

    void onThemeDownloadFailed(Theme theme, ANError error);
}
