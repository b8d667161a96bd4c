/*
 * Resolves the app's storage directories and server client id from a private preferences file,
 * falling back to built-in defaults when a key is unset. One lazily created instance holds one
 * editor. The directory setters commit at once, while other setters only stage changes until
 * apply() is called. Many getters are aliases of the private or public directory.
 */
package hindi.keyboard.hindi.stickers.app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

import hindi.keyboard.hindi.stickers.app.BobbleApp;

/**
 * Where the app keeps its files (private, public and sharing directories) and who the app is to
 * the server (its client id). Writes are staged and kept by apply().
 */
public class AppPrefs {

    /**
     * Created on the first getInstance() call from the application context, so it outlives any one
     * activity.
     */
    private static AppPrefs instance;

    private final SharedPreferences prefs;
    private final SharedPreferences.Editor editor;
    private final Context context;

    private AppPrefs(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
        // All setters share this one editor, so changes staged by one caller are committed by
        // whichever caller next applies.
        editor = prefs.edit();
    }

    public static synchronized AppPrefs getInstance() {
        if (instance == null) {
            instance = new AppPrefs(BobbleApp.getInstance().getApplicationContext());
        }
        return instance;
    }

    public void apply() {
        editor.apply();
    }

    /** The app's own files; the app's files directory until another one is set. */
    public String getPrivateDirectory() {
        // Read fresh on each call. With no key stored, this is the absolute path of the app's
        // files directory.
        return prefs.getString("private_directory", context.getFilesDir().getAbsolutePath());
    }

    public void setPrivateDirectory(String directory) {
        editor.putString("private_directory", directory).apply();
    }

    /** Files the user may see, such as saved images and videos. */
    public String getPublicDirectory() {
        // With no public directory stored, this follows the private directory, including one set
        // later by setPrivateDirectory.
        return prefs.getString("public_directory", getPrivateDirectory());
    }

    public void setPublicDirectory(String directory) {
        editor.putString("public_directory", directory).apply();
    }

    /** Files handed to other apps when sharing. */
    public String getSharingDirectory() {
        return prefs.getString("sharing_directory", getPrivateDirectory());
    }

    public void setSharingDirectory(String directory) {
        editor.putString("sharing_directory", directory).apply();
    }

    /**
     * These aliases all resolve to the private directory, so changing it moves all of them
     * together.
     */
    public String getBaseDirectory() {
        return getPrivateDirectory();
    }

    public String getBasePath() {
        return getPrivateDirectory();
    }

    public String getResourcesBasePath() {
        return getPrivateDirectory();
    }

    public String getRootDirectory() {
        return getPrivateDirectory();
    }

    public String getStoragePath() {
        return getPrivateDirectory();
    }

    public String getGifDirectory() {
        return getPublicDirectory();
    }

    /** The id this app sends to the server as its client. */
    public String getAppClientId() {
        // Defaults to the package name when no client id is stored.
        return prefs.getString("client_id", context.getPackageName());
    }

    public String getClientId() {
        return getAppClientId();
    }

    /** The user's social media accounts, as JSON. */
    public String getSocialMediaSettings() {
        return prefs.getString("social_media_settings", "");
    }

    public void setSocialMediaAccountDetails(String json) {
        // Only staged: nothing is saved until apply() runs on this instance.
        editor.putString("social_media_settings", json);
    }

    /** True when the app came with the phone's system image. */
    public boolean isAppPrebundled() {
        // Masks the application flags with FLAG_SYSTEM; any set bit means a system app.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }
}
