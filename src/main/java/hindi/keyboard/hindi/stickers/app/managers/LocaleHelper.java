/*
 * Builds a Context whose resources use a given or saved app language. localizeWithLanguage writes
 * the language to the app settings before building the context, so later localize calls reuse it.
 * buildConfigContext also changes the process-wide default Locale, so string formatting elsewhere
 * in the process follows the same language.
 */
package hindi.keyboard.hindi.stickers.app.managers;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.android.inputmethod.latin.utils.LocaleUtils;

import hindi.keyboard.hindi.stickers.app.BobbleApp;

import java.util.Locale;

public class LocaleHelper {

    public static Context localize(Context context) {
        String language = getSavedLanguage();
        return localizeWithLanguage(context, language);
    }

    public static Context localizeWithLanguage(Context context, String language) {
        saveLanguage(language);
        return buildConfigContext(context, language);
    }

    public static String getSavedLanguage() {
        // Falls back to "en" when no app instance exists yet, for example when this runs before
        // the application object is created.
        String language = "en";
        if (BobbleApp.getInstance() != null) {
            language = BobbleApp.getInstance().getSettings().appLanguage().get();
        }
        return language;
    }

    private static void saveLanguage(String language) {
        // Without an app instance the language is not persisted, but the context is still
        // localized for this call.
        if (BobbleApp.getInstance() != null) {
            BobbleApp.getInstance().getSettings().appLanguage().set(language);
        }
    }

    private static Context buildConfigContext(Context context, String language) {
        Locale updatedLocale = LocaleUtils.constructLocaleFromString(language);
        // Changes the JVM default locale for the whole process, not only for the returned context.
        Locale.setDefault(updatedLocale);
        Resources res = context.getResources();
        // The configuration is copied so that the original context's resources keep their own
        // locale; only the new context carries the change.
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(updatedLocale);
        context = context.createConfigurationContext(config);
        return context;
    }

}
