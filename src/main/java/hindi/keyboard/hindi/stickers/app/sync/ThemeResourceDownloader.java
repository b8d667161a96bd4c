/*
 * Downloads a theme's background image, sound effects and animation effects into a per-theme
 * folder and reports through ThemeDownloadCallback. downloadTheme counts the resources, stores
 * that count on the Theme, creates the folder, then starts one request per resource. Each finished
 * request records its local path and lowers the counter in onResourceDownloaded; success is
 * reported when the counter reaches zero. Each failed request reports failure straight away, and
 * the counter is left as it is, so the success callback never fires for that theme.
 */
package hindi.keyboard.hindi.stickers.app.sync;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.listeners.ThemeDownloadCallback;
import hindi.keyboard.hindi.stickers.app.model.AnimationEffects;
import hindi.keyboard.hindi.stickers.app.model.SoundEffects;
import hindi.keyboard.hindi.stickers.app.model.Theme;
import hindi.keyboard.hindi.stickers.app.prefs.AppPrefs;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;

import java.io.File;

public class ThemeResourceDownloader {
    private static ThemeResourceDownloader instance = null;

    private ThemeResourceDownloader() {
    }

    public static ThemeResourceDownloader getInstance() {
        if (instance == null) instance = new ThemeResourceDownloader();

        return instance;
    }

    public void downloadTheme(Theme theme, ThemeDownloadCallback callback) {
        // The count covers only effect urls that are neither null nor empty, matching the ones
        // that are actually downloaded, so the count can reach zero and report completion.
        int numberOfResourcesToDownload = countResources(theme);

        // Nothing to fetch: success is reported without creating the folder.
        if (numberOfResourcesToDownload == 0) {
            callback.onThemeDownloaded(theme);

            return;
        }

        // The Theme object carries the pending count, and onResourceDownloaded lowers it, so the
        // same Theme instance must reach every callback.
        theme.setNumberOfResourcesToDownload(numberOfResourcesToDownload);

        String backgroundImage = theme.getThemeBackgroundImage();
        SoundEffects[] soundEffects = theme.getSoundEffects();
        AnimationEffects[] animationEffects = theme.getAnimationEffects();

        String path = createThemeDirectory(theme);
        // A folder failure reports failure before any request starts, so no callback arrives
        // afterwards.
        if (path == null) {
            callback.onThemeDownloadFailed(theme, new ANError("Failed to create directory"));

            return;
        }

        if (backgroundImage != null) downloadBackgroundImage(theme, path, backgroundImage, callback);

        if (soundEffects != null && soundEffects.length > 0)
            downloadSoundEffects(theme, path, soundEffects, callback);

        if (animationEffects != null && animationEffects.length > 0)
            downloadAnimationEffects(theme, path, animationEffects, callback);
    }

    /**
     * Builds <private directory>/resources/customTheme/<themeId>, creating each missing level. Any
     * failed mkdirs or thrown exception gives null, and an existing folder is reused as it is.
     */
    private String createThemeDirectory(Theme theme) {
        BobbleApp.getInstance().getSettings();

        try {
            File privateDir = new File(AppPrefs.getInstance().getPrivateDirectory() + File.separator + "resources");
            if (!privateDir.exists()) {
                if (!privateDir.mkdirs()) {
                    return null;
                }
            }
            File pathDir = new File(AppPrefs.getInstance().getPrivateDirectory() + File.separator + "resources" + File.separator + "customTheme");
            if (!pathDir.exists()) {
                if (!pathDir.mkdirs()) {
                    return null;
                }
            }

            File themeDir = new File(AppPrefs.getInstance().getPrivateDirectory() + File.separator + "resources" + File.separator + "customTheme" + File.separator + theme.getThemeId());
            if (!themeDir.exists()) {
                return themeDir.mkdirs() ? themeDir.getAbsolutePath() : null;
            } else return themeDir.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private int countResources(Theme theme) {
        String backgroundImage = theme.getThemeBackgroundImage();
        SoundEffects[] soundEffects = theme.getSoundEffects();
        AnimationEffects[] animationEffects = theme.getAnimationEffects();

        int count = 0;

        // The background counts whenever it is non-null; the effect urls also have to be
        // non-empty.
        if (backgroundImage != null) count++;
        if (soundEffects != null && soundEffects.length > 0) {
            for (SoundEffects effect : soundEffects) if (effect.getUrl() != null && !effect.getUrl().isEmpty()) count++;
        }
        if (animationEffects != null && animationEffects.length > 0) {
            for (AnimationEffects effect : animationEffects) if (effect.getUrl() != null && !effect.getUrl().isEmpty()) count++;
        }

        return count;
    }

    private void downloadBackgroundImage(final Theme theme, final String directory, String url, final ThemeDownloadCallback callback) {
        final String fileName = fileNameFromUrl(url);

        // All theme requests share the tag "ThemeDownloader". The file keeps the last segment of
        // its url as its name.
        AndroidNetworking.download(url, directory, fileName)
                .setTag("ThemeDownloader")
                .build()
                .startDownload(new DownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        // The stored background path is set before the counter drops, so it is in
                        // place when success is reported.
                        theme.setStoredThemeBackgroundImage(directory + File.separator + fileName);
                        onResourceDownloaded(theme, callback);
                    }

                    @Override
                    public void onError(ANError anError) {
                        notifyError(theme, anError, callback);
                    }
                });
    }

    /**
     * Starts one request per animation effect with a usable url. Each one records its file path on
     * the effect and then lowers the theme counter.
     */
    private void downloadAnimationEffects(final Theme theme, final String directory, final AnimationEffects[] effects, final ThemeDownloadCallback callback) {
        int index = 0;
        for (final AnimationEffects effect : effects) {
            // The index is taken before the skip, so it matches the array position. Example: with
            // effects [empty url, x], x gets index 1.
            final int effectIndex = index++;
            final String effectUrl = effect.getUrl();
            if (effectUrl == null || effectUrl.isEmpty()) continue;
            final String fileName = fileNameFromUrl(effectUrl);
            AndroidNetworking.download(effectUrl, directory, fileName)
                    .setTag("ThemeDownloader")
                    .build()
                    .startDownload(new DownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            effect.setLocalPath(directory + File.separator + fileName);
                            effects[effectIndex] = effect;
                            // The same array is set back on the theme after each file, so the
                            // theme holds the local paths filled in so far.
                            theme.setAnimationEffects(effects);
                            onResourceDownloaded(theme, callback);
                        }

                        @Override
                        public void onError(ANError anError) {
                            notifyError(theme, anError, callback);
                        }
                    });
        }
    }

    /**
     * Same flow as downloadAnimationEffects, applied to the sound effects array and
     * setSoundEffects.
     */
    private void downloadSoundEffects(final Theme theme, final String directory, final SoundEffects[] effects, final ThemeDownloadCallback callback) {
        int index = 0;
        for (final SoundEffects effect : effects) {
            final int effectIndex = index++;
            final String effectUrl = effect.getUrl();
            if (effectUrl == null || effectUrl.isEmpty()) continue;
            final String fileName = fileNameFromUrl(effectUrl);
            AndroidNetworking.download(effectUrl, directory, fileName)
                    .setTag("ThemeDownloader")
                    .build()
                    .startDownload(new DownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            effect.setLocalPath(directory + File.separator + fileName);
                            effects[effectIndex] = effect;
                            theme.setSoundEffects(effects);
                            onResourceDownloaded(theme, callback);
                        }

                        @Override
                        public void onError(ANError anError) {
                            notifyError(theme, anError, callback);
                        }
                    });
        }
    }

    private String fileNameFromUrl(String url) {
        // Keeps the text after the last slash; a url ending in /sounds/tap.mp3 gives tap.mp3. A
        // url without a slash is used whole, since lastIndexOf returns -1.
        return url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * Example: a theme with a background and two sound urls starts at 3. Each finished file lowers
     * it, and only the third one calls onThemeDownloaded.
     */
    private void onResourceDownloaded(Theme theme, ThemeDownloadCallback callback) {
        theme.setNumberOfResourcesToDownload(theme.getNumberOfResourcesToDownload() - 1);
        if (theme.getNumberOfResourcesToDownload() == 0) callback.onThemeDownloaded(theme);
    }

    private void notifyError(Theme theme, ANError error, ThemeDownloadCallback callback) {
        // Called once per failed request, so a theme with several failing files reports failure
        // that many times.
        callback.onThemeDownloadFailed(theme, error);
    }
}
