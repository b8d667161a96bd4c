package hindi.keyboard.hindi.stickers.app.analytics;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.model.Theme;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton Theme Manager which loads selected theme from AppPreferences.
 */
public class KeyboardThemeManager {

    /**
     * Singleton reference
     */
    private static KeyboardThemeManager instance = null;

    /**
     * Theme bean which holds Theme data
     */
    private Theme currentTheme;

    /**
     * Background Drawable for the Keyboard::MainKeyboardView
     */
    private Drawable lightBackgroundDrawable;

    /**
     * Dark counterpart of lightBackgroundDrawable; getBackgroundDrawable picks between the two by
     * the current theme's isLightTheme flag.
     */
    private Drawable darkBackgroundDrawable;

    /**
     * List of key icon drawables of the current theme, loaded from app resources.
     */
    private final Drawable[] drawables = new Drawable[25];


    /**
     * True only while getBackgroundDrawable returned a cached or decoded wallpaper; false when it
     * fell back to slot 22.
     */
    private boolean isBackgroundLoaded = false;

    /**
     * Order must match lightIconResIds entry for entry, since applyThemeDrawables reads either
     * array by the same positions.
     */
    private final int[] darkIconResIds = new int[]{
            R.drawable.ic_shift_dark,
            R.drawable.sym_keyboard_delete_lxx_dark,
            R.drawable.sym_keyboard_settings_lxx_dark,
            R.drawable.sym_keyboard_return_lxx_dark,
            R.drawable.sym_keyboard_go_lxx_dark,
            R.drawable.sym_keyboard_search_lxx_dark,
            R.drawable.sym_keyboard_send_lxx_dark,
            R.drawable.sym_keyboard_next_lxx_dark,
            R.drawable.sym_keyboard_done_lxx_dark,
            R.drawable.sym_keyboard_previous_lxx_dark,
            R.drawable.sym_keyboard_tab_lxx_dark,
            R.drawable.sym_keyboard_voice_lxx_dark,
            R.drawable.sym_keyboard_space_lxx_dark,
            R.drawable.ic_shift_locked_dark,
            R.drawable.sym_keyboard_voice_off_lxx_dark,
            R.drawable.sym_keyboard_language_switch_lxx_dark,
            R.drawable.sym_keyboard_smiley_lxx_dark,
            R.drawable.icon_bobble_branding_dark,
            R.drawable.ic_200c_light,
            R.drawable.ic_200d_light,
            R.drawable.ic_t_9_switch_light_key,
            R.drawable.spacebar_mic
    };

    /**
     * Same length and order as darkIconResIds; swapping or inserting an entry moves icons between
     * key slots.
     */
    private final int[] lightIconResIds = new int[]{
            R.drawable.ic_shift_light,
            R.drawable.sym_keyboard_delete_lxx_light,
            R.drawable.sym_keyboard_settings_lxx_light,
            R.drawable.sym_keyboard_return_lxx_light,
            R.drawable.sym_keyboard_go_lxx_light,
            R.drawable.sym_keyboard_search_lxx_light,
            R.drawable.sym_keyboard_send_lxx_light,
            R.drawable.sym_keyboard_next_lxx_light,
            R.drawable.sym_keyboard_done_lxx_light,
            R.drawable.sym_keyboard_previous_lxx_light,
            R.drawable.sym_keyboard_tab_lxx_light,
            R.drawable.sym_keyboard_voice_lxx_light,
            R.drawable.sym_keyboard_space_lxx_light,
            R.drawable.ic_shift_locked_light,
            R.drawable.sym_keyboard_voice_off_lxx_light,
            R.drawable.sym_keyboard_language_switch_lxx_light,
            R.drawable.sym_keyboard_smiley_lxx_light,
            R.drawable.icon_bobble_branding_light,
            R.drawable.ic_200c_dark,
            R.drawable.ic_200d_dark,
            R.drawable.ic_t_9_switch_dark_key,
            R.drawable.spacebar_mic
    };


    /**
     * This method is used to get instance of the singleton object
     *
     * @return KeyboardThemeManager object
     */
    public static KeyboardThemeManager getInstance() {
        // Double-checked creation: the outer check skips locking once set, and the inner check
        // stops two threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (KeyboardThemeManager.class) {
                if (instance == null) {
                    instance = new KeyboardThemeManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns true when a theme was (re)loaded and drawables replaced, false when the current
     * theme already fits the request.
     */
    public boolean refreshTheme(Context context, boolean loadSecuredTheme)
    {
        if(!loadSecuredTheme)
        {
            AppPreferences settings = BobbleApp.getInstance().getSettings();
            // Reloads when nothing is loaded yet, when the stored theme id changed, or when slot 1
            // of drawables is still empty.
            if(currentTheme==null || currentTheme.getThemeId()!=settings.selectedThemeId().get() || (drawables.length > 1 && drawables[1] == null))
            {
                loadThemeById(context, settings.selectedThemeId().get());
                return true;
            }
        }
        else
        {
            // 10000 is the id loadSecureTheme stamps on the secure theme; both values must stay
            // equal or the secure theme reloads on every call.
            if (currentTheme == null || currentTheme.getThemeId() != 10000)
            {
                loadSecureTheme();
                // loadSecureTheme only sets currentTheme, so the icons are applied here
                // separately.
                applyThemeDrawables(currentTheme, context);
                return true;
            }
        }
        return  false;
    }



    /**
     * This method loads the theme with the given id, either from the saved themes in preferences
     * or from the seeded themes in the app resources, and applies it as the current theme
     */
    public void loadThemeById(Context context, int themeId) {
        // Classic black and white may be swapped for night mode before lookup, so the loaded id
        // can differ from the one passed in.
        themeId = resolveThemeId(context, themeId);
        if (isThemeSaved(themeId, context)) {
            selectSavedTheme(context, themeId);
        } else {
            Gson gson = BobbleApp.getInstance().getGson();
            JSONArray key = null;
            JSONObject currentObject = null;
            try {
                /*** Read all seeded theme from file system */
                String mainObjectString = readSeededTheme(context);
                // The seeded file is a JSON array of theme objects, each carrying an int
                // "themeId".
                key = new JSONArray(mainObjectString);
                for (int i=0; i<key.length(); i++) {
                    /*** Get theme with id specified by parameter */
                    if (key.getJSONObject(i).getInt("themeId") == themeId) {
                        currentObject = key.getJSONObject(i);
                        break;
                    }
                }

                /*** If the theme is not seeded theme then select the default entry from seeded theme file */
                if (currentObject == null) {
                    // DEFAULT_THEME_ID is used here as a position in the seeded array, not matched
                    // against "themeId"; the array must have at least that many plus one entries.
                    currentObject = key.getJSONObject(Constants.DEFAULT_THEME_ID);
                }

                /*** Parse theme bean and apply theme drawables on current theme */
                currentTheme = gson.fromJson(currentObject.toString(), Theme.class);
                applyThemeDrawables(currentTheme, context);

            } catch (Exception e) {
                Logger.d("CurrentKeyboardTheme",
                        "error loading seeded theme" + e.getMessage());

                /*** If exception occurs then set the default entry from seeded theme as default theme */
                if (key != null) {
                    try {
                        currentObject = key.getJSONObject(Constants.DEFAULT_THEME_ID);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }

                /*** Parse theme bean and apply theme drawables on current theme */
                if (currentObject != null) {
                    try {
                        currentTheme = gson.fromJson(currentObject.toString(), Theme.class);
                        applyThemeDrawables(currentTheme, context);
                    } catch (Exception e1) {
                        AppUtils.logException(KeyboardThemeManager.class.getSimpleName(), e1);
                        e1.printStackTrace();
                    }
                }
            }
        }
    }

    /***
     * Unless the preference flag keeps the chosen theme, the classic black and classic white
     * themes are switched according to the night mode of the device
     *
     * @param context application context
     * @param themeId given theme id which will be overwritten by application
     * @return application decided theme id
     */
    public static int resolveThemeId(Context context, int themeId)
    {
        // With the keep flag set, the id passes through unchanged even for the classic themes.
        if (BobbleApp.getInstance().getSettings().keepSelectedTheme().get()) {
            return themeId;
        }

        // Only the two classic ids are rewritten; every other id is returned as given.
        if (themeId == Constants.ID_CLASSIC_BLACK ||
                themeId == Constants.ID_CLASSIC_WHITE) {
            themeId = AppUtils.isNightMode(context)
                    ? Constants.ID_CLASSIC_BLACK
                    : Constants.ID_CLASSIC_WHITE;
        }

        return themeId;
    }

    /**
     * This method is used to load the secure theme from preferences and apply it as a current
     * theme to the application
     */
    private void loadSecureTheme() {
        /*** Create event for analysis */
        EventTracker.getInstance().logEventAt("keyboard view", "Secure Theme Loaded",
                "secure_theme_loaded", "", System.currentTimeMillis()/1000, Constants.StepCount.THREE);

        /*** Get secured theme JSON string from shared preferences and parse it to applicable
         * theme bean
         */
        Theme theme =
        BobbleApp.getInstance().getGson().fromJson(BobbleApp.getInstance().getSettings().secureThemeJson().get(), Theme.class);
        theme.setThemeId(10000);
        theme.setThemeName("secureTheme");
        theme.setThemeType("image");
        theme.setSuggestionsBarBackgroundColor("#212121");
        theme.setKeyboardBackgroundOpacity((float)0.0);
        theme.setBackgroundImageDrawable(R.drawable.background_secure_theme);
        theme.setBobbleBar("#212121");
        currentTheme = theme;

    }

    /**
     * This method will apply the theme drawables on current context
     *
     * @param theme theme object which will be applied
     */
    private void applyThemeDrawables(Theme theme, Context context) {
        // A null theme is replaced by the built-in dark default so icon loading always has a
        // light/dark flag to read.
        if (theme == null) {
            theme = createDefaultTheme();
        }

        int[] iconResIds = theme.isLightTheme() ? lightIconResIds : darkIconResIds;

        // Slot n receives icon n-1 for slots 1 to 3 and 5 to 17 (slot 5 gets icon 3); slot 4 stays
        // empty.
        drawables[1] = ContextCompat.getDrawable(context,
                iconResIds[0]);

        drawables[2] = ContextCompat.getDrawable(context,
                iconResIds[1]);

        drawables[3] = ContextCompat.getDrawable(context,
                iconResIds[2]);

        // slot 4 has no icon
        drawables[4] = null;

        drawables[5] = ContextCompat.getDrawable(context,
                iconResIds[3]);

        drawables[6] = ContextCompat.getDrawable(context,
                iconResIds[4]);

        drawables[7] = ContextCompat.getDrawable(context,
                iconResIds[5]);

        drawables[8] = ContextCompat.getDrawable(context,
                iconResIds[6]);

        drawables[9] = ContextCompat.getDrawable(context,
                iconResIds[7]);

        drawables[10] = ContextCompat.getDrawable(context,
                iconResIds[8]);

        drawables[11] = ContextCompat.getDrawable(context,
                iconResIds[9]);

        drawables[12] = ContextCompat.getDrawable(context,
                iconResIds[10]);

        drawables[13] = ContextCompat.getDrawable(context,
                iconResIds[11]);

        drawables[14] = ContextCompat.getDrawable(context,
                iconResIds[12]);

        drawables[15] = ContextCompat.getDrawable(context,
                iconResIds[13]);

        drawables[16] = ContextCompat.getDrawable(context,
                iconResIds[14]);

        drawables[17] = ContextCompat.getDrawable(context,
                iconResIds[15]);

        // From here the mapping is not sequential: slots 18 and 19 take icons 18 and 19, slots 20
        // and 21 both take icon 16, slot 22 takes icon 17, slots 23 and 24 take icons 20 and 21.
        drawables[18] = ContextCompat.getDrawable(context,
                iconResIds[18]);

        drawables[19] = ContextCompat.getDrawable(context,
                iconResIds[19]);

        drawables[20] = ContextCompat.getDrawable(context,
                iconResIds[16]);

        drawables[21] = ContextCompat.getDrawable(context,
                iconResIds[16]);

        drawables[22] = ContextCompat.getDrawable(context,
                iconResIds[17]);

        drawables[23] = ContextCompat.getDrawable(context,
                iconResIds[20]);

        drawables[24] = ContextCompat.getDrawable(context,
                iconResIds[21]);

    }

    /**
     * Get current theme drawable by the specific index.
     * @see KeyboardThemeManager#drawables
     *
     * @param index the index of the drawable
     * @return current theme's drawable at that index
     */
    public Drawable getDrawable(int index) {
        // Index 0 to 24; anything outside throws ArrayIndexOutOfBoundsException, and unset slots
        // return null.
        return drawables[index];
    }

    /**
     * This method will return the boolean flag which specifies whether theme is saved or not
     *
     * @param themeId this is theme id
     * @param context this is application context.
     * @return boolean
     */
    private boolean isThemeSaved(int themeId, Context context) {
        // Null context, missing or unparsable saved JSON all report false, which sends
        // loadThemeById to the seeded themes.
        if (context != null) {
            try {
                String themeString = BobbleApp.getInstance().getSettings().savedThemes().get();
                List<Theme> list = BobbleApp.getInstance().getGson().fromJson(themeString,
                        (new TypeToken<List<Theme>>(){}).getType());
                for (Theme e : list) {
                    if (e != null && e.getThemeId() == themeId) {
                        return true;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return false;
    }

    /**
     * This method will return saved theme from preference having theme id as same as specified
     * by parameter and set that theme as a current theme
     *
     * @param themeId this is id of the theme which will be selected as current theme
     * @param context this is application context required for context specific operations
     */
    public void selectSavedTheme(Context context, int themeId) {
        if (context != null) {
            try {
                String themeString = BobbleApp.getInstance().getSettings().savedThemes().get();
                List<Theme> list = BobbleApp.getInstance().getGson().fromJson(themeString,
                        (new TypeToken<List<Theme>>(){}).getType());
                // Does not stop at the first match; with duplicate ids the last matching entry
                // becomes current.
                for (Theme e : list) {
                    if (e != null && e.getThemeId() == themeId) {
                        currentTheme = e;
                        applyThemeDrawables(currentTheme, context);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Get current theme.
     *
     * @return the current theme object
     */
    public Theme getTheme() {
        if (currentTheme == null) {
            currentTheme = createDefaultTheme();
        }
        return currentTheme;
    }

    /**
     * Check if current theme is a light theme.
     *
     * @return is current theme light or not
     */
    public boolean isLightTheme2() {
        return getTheme().isLightTheme();
    }

    /**
     * This method will check whether current theme is valid or not by checking whether for custom
     * theme background exist on current local storage or not. If background image doesn't exist
     * then load the default theme as a current theme
     *
     * @param context given context which will be helpful to load the default theme
     */
    public boolean isThemeValid(Context context) {
        // Guarantees a theme exists, so the later currentTheme null check always passes.
        if (currentTheme == null) {
            currentTheme = createDefaultTheme();
        }

        /*** Fetch theme type */
        String themeType = "";
        if (currentTheme != null) {
            themeType = currentTheme.getThemeType();
        }

        /*** If theme is custom theme, check for its background image stored in current locl
         * storage
         */
        if (themeType != null && themeType.equals("customTheme")
                && StringUtils2.isNotEmpty(currentTheme.getStoredThemeBackgroundImage())) {
            String path = currentTheme.getStoredThemeBackgroundImage();

            /*** If background image does not exist, reload the default theme and return false*/
            if (StringUtils2.isNotEmpty(path) && path.startsWith("android.resource")
                    || new File(path).exists()
            ) {
                /*** Do nothing as file exist*/
            } else {
                // Without a context nothing is reset and the method still returns true.
                if (context != null) {
                    loadThemeById(context, Constants.DEFAULT_THEME_ID);
                    // Persists the default id so the next refreshTheme does not reload the missing
                    // custom theme.
                    BobbleApp.getInstance().getSettings().selectedThemeId()
                            .put(Constants.DEFAULT_THEME_ID);
                    return false;
                }
            }
        }
        return true;
    }

    public static void reset() {
        KeyboardThemeManager.instance = null;
    }

    /**
     * Reads the raw seededtheme_2 resource as UTF-8 text; on a read error whatever was read so far
     * is returned, possibly an empty string.
     */
    public static String readSeededTheme(Context context) {
        Resources r = context.getResources();
        InputStream is = r.openRawResource(R.raw.seededtheme_2);

        Writer writer = new StringWriter();
        char[] buffer = new char[1024];

        try {
            Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return writer.toString();
    }

    /**
     * Same as readSeededTheme but reads the raw seededtheme resource.
     */
    public static String readDefaultSeededTheme(Context context) {
        Resources r = context.getResources();
        InputStream is = r.openRawResource(R.raw.seededtheme);

        Writer writer = new StringWriter();
        char[] buffer = new char[1024];

        try {
            Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return writer.toString();
    }

    public void setDarkBackgroundDrawable(Drawable darkBackgroundDrawable) {
        this.darkBackgroundDrawable = darkBackgroundDrawable;
    }

    public void setLightBackgroundDrawable(Drawable lightBackgroundDrawable) {
        this.lightBackgroundDrawable = lightBackgroundDrawable;
    }

    /**
     * Order: in-memory drawable, then wallpaper file from preferences, then icon slot 22. A stored
     * path whose file is gone clears both light and dark paths.
     */
    public Drawable getBackgroundDrawable(Resources resources) {

        if(currentTheme == null){
            currentTheme = createDefaultTheme();
        }
        Drawable background = null;
        if (currentTheme.isLightTheme()) {
            background = lightBackgroundDrawable;
            if (lightBackgroundDrawable != null) {
                isBackgroundLoaded = true;
                background = lightBackgroundDrawable;
            } else {
                String wallpaperLightPath = BobbleApp.getInstance().getSettings().lightWallpaperPath().get();
                if(!wallpaperLightPath.isEmpty()) {
                    File wallpaperLightFile = new File(wallpaperLightPath);
                    if (wallpaperLightFile.exists()) {
                        Bitmap bm = BitmapFactory.decodeFile(wallpaperLightFile.getAbsolutePath());
                        // The decoded wallpaper is kept, so later calls skip the file read until a
                        // setter replaces it.
                        background = lightBackgroundDrawable= new BitmapDrawable(resources, bm);
                        isBackgroundLoaded = true;
                    } else {
                        BobbleApp.getInstance().getSettings().darkWallpaperPath().put("");
                        BobbleApp.getInstance().getSettings().lightWallpaperPath().put("");
                        background = drawables[22];
                        isBackgroundLoaded = false;
                    }
                }else {

                    background =  drawables[22];
                    isBackgroundLoaded = false;
                }
            }
        } else if (!currentTheme.isLightTheme()) {
            background = darkBackgroundDrawable;

            if (background != null) {
                isBackgroundLoaded = true;
                background = darkBackgroundDrawable;
            } else {
                String wallpaperDarkPath = BobbleApp.getInstance().getSettings().darkWallpaperPath().get();
                if(!wallpaperDarkPath.isEmpty()) {
                    File wallpaperDarkFile = new File(wallpaperDarkPath);
                    if (wallpaperDarkFile.exists()) {
                        Bitmap bm = BitmapFactory.decodeFile(wallpaperDarkFile.getAbsolutePath());
                       background = darkBackgroundDrawable = new BitmapDrawable(resources, bm);
                        isBackgroundLoaded = true;
                    } else {
                        BobbleApp.getInstance().getSettings().darkWallpaperPath().put("");
                        BobbleApp.getInstance().getSettings().lightWallpaperPath().put("");
                        background = drawables[22];
                        isBackgroundLoaded = false;
                    }
                }else {
                    background = drawables[22];
                    isBackgroundLoaded = false;
                }
            }
        }else{
            // Unreachable in practice, since isLightTheme is either true or false above.
            background = drawables[22];

            isBackgroundLoaded = false;
        }

        return background;
    }

    public Boolean isBackgroundLoaded()
    {
        return isBackgroundLoaded;
    }

    /**
     * Built-in dark theme (id 68) used wherever no theme is loaded yet.
     */
    public Theme createDefaultTheme()
    {
        Theme theme = new Theme();
        theme.setThemeId(68);
        theme.setThemeName("Dark");
        theme.setThemeType("color");
        theme.setThemePreviewImageHDPIURL("android.resource://hindi.keyboard.hindi.stickers.app/drawable/default_black_theme");
        theme.setThemePreviewImageXHDPIURL("android.resource://hindi.keyboard.hindi.stickers.app/drawable/default_black_theme");
        theme.setThemePreviewImageXXHDPIURL("android.resource://hindi.keyboard.hindi.stickers.app/drawable/default_black_theme");
        theme.setBobbleBar("#364147");
        theme.setEmojiRowBackgroundColor("#243137");
        theme.setEnterKeyBorderRadius(-1);
        theme.setEnterKeyCircleBackgroundColor("#4db6ac");
        theme.setFeedbackBarPopupBackgroundColor("#DBDBDB");
        theme.setFunctionalTextColor("#FFFFFF");
        theme.setGestureFloatingPreviewColor("#BDBDBD");
        theme.setGestureFloatingPreviewTextColor("#FFFFFF");
        theme.setHintLabelColor("#FFFFFF");
        theme.setHintLetterColor("#FFFFFF");
        theme.setLightTheme(false);

        theme.setKeyBackgroundColor("#364147");
        theme.setKeyBorderRadius(5);
        theme.setKeyTextColor("#FFFFFF");
        theme.setKeyVerticalGap(2.127);
        theme.setKeyboardBackgroundColor("#243137");
        theme.setKeyboardBackgroundOpacity(1.0f);

        theme.setMoreSuggestionsButtonBackgroundColor("#4cb6ac");
        theme.setMoreSuggestionsPanelBackgroundColor("#364147");
        theme.setShowNonAlphaKeyBorder(false);
        theme.setSuggestionsBarBackgroundColor("#20282b");
        theme.setSuggestionsBarIconSelectedColor("#FFFFFF");
        theme.setSuggestionsBarPageIndicatorColor("#000000");
        theme.setSuggestionsColorAutoCorrect("#4db6ac");
        theme.setSuggestionsColorSuggested("#B3FFFFFF");
        theme.setSuggestionsColorTypedWord("#FFFFFF");
        theme.setSuggestionsColorValidTypedWord("#FFFFFF");
        theme.setSwipeGestureTrailColor("#4db6ac");
        return  theme;
    }
}
