/*
 * Static helpers for the keyboard app. Sharing builds ACTION_SEND intents for a target package: it
 * tries the keyboard's DirectSharingListener first, then fixed per-package intents, then a regex
 * match against PackageManager results or a chooser. Share URIs come from rendering a sticker into
 * BitmapCache2 or a temporary directory and exposing the file through ResourceUris or a
 * FileProvider. Character, face and template helpers query greenDAO repositories, drop entries
 * whose head image file is missing, and store the selected head in AppPreferences and HeadManager.
 * Themes are kept as one Gson JSON list in preferences. Static fields hold caches, memos and
 * throttle times, and only getGifShareUri is synchronized.
 */
package hindi.keyboard.hindi.stickers.app.util;

import hindi.keyboard.hindi.stickers.app.prefs.KeyboardSettingPrefs;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.firebase.FirebaseApp;
import hindi.keyboard.hindi.stickers.app.database.BobbleAnimation;
import hindi.keyboard.hindi.stickers.app.prefs.KillSwitchPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.EmojiStickerPrefs;
import hindi.keyboard.hindi.stickers.app.poptext.PopTextPrefs;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.AsyncQueryHandler;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.core.os.UserManagerCompat;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.WorkInfo;

import com.android.inputmethod.indic.AudioAndHapticFeedbackManager;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.android.inputmethod.keyboard.emoji.Emoji;
import com.android.inputmethod.latin.emoji.EmojiByFrequencyLoader;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ConnectionQuality;
import com.appnext.nativeads.NativeAd;
import com.facebook.device.yearclass.YearClass;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.reflect.TypeToken;

import hindi.keyboard.hindi.stickers.app.prefs.AppSettings;
import hindi.keyboard.hindi.stickers.app.prefs.UserPrefs;
import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.activities.KeyboardEducationActivity;
import hindi.keyboard.hindi.stickers.app.activities.KeyboardEducationActivityCampaign;
import hindi.keyboard.hindi.stickers.app.activities.PermissionCheckerActivity;
import hindi.keyboard.hindi.stickers.app.activities.S2HeadCreator;
import hindi.keyboard.hindi.stickers.app.analytics.AppWhitelist;
import hindi.keyboard.hindi.stickers.app.analytics.BitmapCache2;
import hindi.keyboard.hindi.stickers.app.analytics.DataCache;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.analytics.HeadManager;
import hindi.keyboard.hindi.stickers.app.analytics.KeyboardThemeManager;
import hindi.keyboard.hindi.stickers.app.custom.TypefaceCache;
import hindi.keyboard.hindi.stickers.app.database.AnalyticsEvent;
import hindi.keyboard.hindi.stickers.app.database.Character;
import hindi.keyboard.hindi.stickers.app.database.CharacterDao;
import hindi.keyboard.hindi.stickers.app.database.CloudBubbleForTemplate;
import hindi.keyboard.hindi.stickers.app.database.CloudBubbleForTemplateDao;
import hindi.keyboard.hindi.stickers.app.database.DaoSession;
import hindi.keyboard.hindi.stickers.app.database.Face;
import hindi.keyboard.hindi.stickers.app.database.Font;
import hindi.keyboard.hindi.stickers.app.database.LogEventsDao;
import hindi.keyboard.hindi.stickers.app.database.Mascot;
import hindi.keyboard.hindi.stickers.app.database.MascotDao;
import hindi.keyboard.hindi.stickers.app.database.StickerDao;
import hindi.keyboard.hindi.stickers.app.database.StickerEntity;
import hindi.keyboard.hindi.stickers.app.database.Template;
import hindi.keyboard.hindi.stickers.app.database.TemplateActor;
import hindi.keyboard.hindi.stickers.app.database.TemplateActorDao;
import hindi.keyboard.hindi.stickers.app.database.repository.CharacterRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.CloudBubbleForTemplateRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.FaceRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.FontRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.LogEventsRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.MascotRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.StickerRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.TemplateActorRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.TemplateRepository;
import hindi.keyboard.hindi.stickers.app.s.ExecutorSingleton;
import hindi.keyboard.hindi.stickers.app.growthapps.GrowthEducationV2;
import hindi.keyboard.hindi.stickers.app.listeners.DirectSharingListener;
import hindi.keyboard.hindi.stickers.app.listeners.ThemeListListener;
import hindi.keyboard.hindi.stickers.app.managers.StateMachineWorkManager;
import hindi.keyboard.hindi.stickers.app.model.GoogleLoginDetail;
import hindi.keyboard.hindi.stickers.app.model.RelationshipData;
import hindi.keyboard.hindi.stickers.app.model.SocialMediaAccount;
import hindi.keyboard.hindi.stickers.app.model.TemplateResourceModel;
import hindi.keyboard.hindi.stickers.app.model.Theme;
import hindi.keyboard.hindi.stickers.app.poptext.PopTextFont;
import hindi.keyboard.hindi.stickers.app.poptext2.PopTextState;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.prefs.AppPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.DevicePrefs;
import hindi.keyboard.hindi.stickers.app.prefs.KeyboardPref;
import hindi.keyboard.hindi.stickers.app.prefs.ReferralPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.StateMachinePrefs;
import hindi.keyboard.hindi.stickers.app.roomDB.BobbleRoomDB;
import hindi.keyboard.hindi.stickers.app.seeding.DataSeeder;
import hindi.keyboard.hindi.stickers.app.services.BrireRa;
import hindi.keyboard.hindi.stickers.app.services.NotificationBroadcastReceiver;
import hindi.keyboard.hindi.stickers.app.sync.SyncManager;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.net.URLDecoder;
import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.greendao.query.WhereCondition;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppUtils {
    public static String UNKNOWN = "";

    /**
     * Filled from the placeholder colour resource array on the first getRandomPlaceholderColor
     * call and reused after that. It stays null until then.
     */
    private static int[] placeholderColors;

    /**
     * Theme ids read from the seeded themes file. isThemeIdCached fills the list only while it is
     * empty. loadThemeIds appends without clearing, and nothing in this class removes entries, so
     * the list keeps whatever the first successful load put in it.
     */
    private static List<Integer> themeIds = new ArrayList<>();

    /**
     * The package name from the most recent isEligibleUser call. Together with lastCheckResult it
     * forms a one-entry memo, so repeated checks for the same app skip the whitelist lookup.
     */
    private static String lastCheckedValue = "";

    /**
     * The whitelist answer for lastCheckedValue. It is only meaningful together with that field,
     * and both are always written together.
     */
    private static boolean lastCheckResult = false;

    public static boolean isActive = false;

    /**
     * A prebundled install reports storage access as granted without asking the system. Otherwise
     * the runtime grant of WRITE_EXTERNAL_STORAGE decides, through ActivityCompat so the check
     * also works on platform versions before runtime permissions.
     */
    public static boolean hasStoragePermission(Context context) {
        if (AppPrefs.getInstance().isAppPrebundled()) {
            return true;
        }
        return ActivityCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * This changes no network state. It only enables the splash activity through DeviceUtils,
     * either when the install is prebundled or when DeviceUtils reports the package
     * hindi.keyboard.hindi.stickers.app as installed. Otherwise it does nothing.
     */
    public static void updateNetworkState() {
        if (AppPrefs.getInstance().isAppPrebundled() || DeviceUtils.isPackageInstalled(BobbleApp.getInstance().getApplicationContext(), "hindi.keyboard.hindi.stickers.app")) {
            DeviceUtils.enableSplashActivity();
        }
    }

    /**
     * Case-insensitive match against four fixed package names, so "COM.WHATSAPP" also counts. A
     * null packageName throws NullPointerException, because equalsIgnoreCase is called on it.
     */
    public static boolean isWhatsAppPackage(String packageName) {
        return packageName.equalsIgnoreCase("com.whatsapp")
                || packageName.equalsIgnoreCase("com.whatsapp.w4b")
                || packageName.equalsIgnoreCase("com.gbwhatsapp")
                || packageName.equalsIgnoreCase("com.blueWAplus");
    }

    /**
     * Reads only the bounds of the face's head image, then returns width divided by height.
     * inJustDecodeBounds means no pixel memory is allocated. A path starting with "/" is decoded
     * as a file, and any other path is looked up as a drawable resource of that name in this
     * package. For example, a 300 by 400 head gives 0.75, and a null head path gives 0.
     */
    public static float getStickerAspectRatio(Context mContext, Long faceId) {
        try {
            // The faceId is unboxed here, so a null id throws NullPointerException. The handler
            // below catches only ArithmeticException, so that exception reaches the caller.
            Face face = FaceRepository.findById(faceId.longValue());
            String img = S2HeadCreator.Companion.getHeadPath(face);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            if (img == null) {
                return 0;
            } else if (img.startsWith("/")) {
                BitmapFactory.decodeFile(img, options);
            } else {
                // getIdentifier returns 0 for an unknown drawable name. The bounds then come from
                // whatever decodeResource reports for resource id 0.
                int resId = mContext.getResources().getIdentifier(img, "drawable", mContext.getPackageName());
                BitmapFactory.decodeResource(mContext.getResources(), resId, options);
            }
            int height = options.outHeight;
            int width = options.outWidth;
            return (float) width / height;
        } catch (ArithmeticException e) {
            logException("Utils", e);
        }
        return 1;
    }

    /**
     * Package-private twin of getStickerAspectRatio for a Face the caller has already loaded. It
     * saves the repository lookup and uses the same bounds-only decode, the same file-or-drawable
     * choice and the same 0 result for a missing head path.
     */
    static float getFaceAspectRatio(Context mContext, Face face) {
        try {
            String img = S2HeadCreator.Companion.getHeadPath(face);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            if (img == null) {
                return 0;
            } else if (img.startsWith("/")) {
                BitmapFactory.decodeFile(img, options);
            } else {
                int resId = mContext.getResources().getIdentifier(img, "drawable", mContext.getPackageName());
                BitmapFactory.decodeResource(mContext.getResources(), resId, options);
            }
            int height = options.outHeight;
            int width = options.outWidth;
            return (float) width / height;
        } catch (ArithmeticException e) {
            logException("Utils", e);
        }
        return 1;
    }

    /**
     * The main keyboard view from KeyboardSwitcher is passed as the view that performs the
     * feedback. Whether the device actually vibrates is decided inside
     * AudioAndHapticFeedbackManager, for example by its own settings.
     */
    public static void vibrateKeyboard() {
        MainKeyboardView mainKeyboardView = KeyboardSwitcher.getInstance().getMainKeyboardView();
        AudioAndHapticFeedbackManager.getInstance().performHapticFeedback(mainKeyboardView);


    }


    // Logger Exception for Firebase
    public static void logException(final String TAG, final Exception e) {
        // The message always goes to the local Logger. It reaches Crashlytics only when all of
        // these hold: the app instance exists, the message is non-null, the message does not
        // contain "executeSimpleRequest", and canLogToCrashlytics allows it. Exceptions without a
        // message are therefore never recorded remotely.
        Logger.info(TAG, "" + e.getMessage());
        if (BobbleApp.getInstance() != null) {
            if (e.getMessage() != null) {
                if (!e.getMessage().contains("executeSimpleRequest")) {
                    try {
                        // On Android N and later this passes only after the user has unlocked the
                        // device. Any failure inside Crashlytics is swallowed, so a logging call
                        // can never throw into the code that caught the original exception.
                        if (AppUtils.canLogToCrashlytics(BobbleApp.getInstance())) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    } catch (Exception err) {
                        // Ignored
                    }
                }
            }
        }
    }

    /**
     * Adds a breadcrumb line "V/<TAG> <message>" to the Crashlytics log when logging is allowed.
     * It records no exception, so the line appears only alongside a later crash or recorded
     * exception. The Log.e call prints a fixed text whatever the arguments.
     */
    public static void logManualException(final String TAG, final String message) {
        try {
            if (AppUtils.canLogToCrashlytics(BobbleApp.getInstance())) {
                FirebaseCrashlytics.getInstance().log("V/" + TAG + " " + message);
            }
            Log.e("Bobble", "logExperiManualException: ");
        } catch (Exception err) {
            // Ignored
        }
    }

    /**
     * Collects creation and open counters, head gender facts, the device year class, user and
     * device ids and JVM memory figures, and attaches them as Crashlytics custom keys plus the
     * user id, so later reports carry them. It returns early for a null context or while logging
     * is not allowed. Any failure, such as an unready preference, is swallowed.
     */
    public static void setCrashlyticsKeys(final Context context) {
        if (context == null) {
            return;
        }
        try {
            if (!AppUtils.canLogToCrashlytics(BobbleApp.getInstance())) {
                return;
            }

            final AppPreferences appPrefs = BobbleApp.getInstance().getBobblePrefs();
            final int stickers = appPrefs.numberOfBobbleCreated().get();
            final int appOpenCount = appPrefs.appOpenedCount().get();
            final boolean isLoggedInForCloudSync = appPrefs.isLoggedInForCloudSync().get();
            final boolean userFromUpgrade = appPrefs.userFromUpgrade().get();
            final String genderOfFirstHeadCreated = appPrefs.firstHeadGender().get();
            // hasBothGenderHead is set to the negation of this flag. An empty second-head gender
            // means the user has heads of one gender only.
            final boolean noBothGenderHead = appPrefs.secondHeadGender().get().isEmpty();
            final int yearClass = YearClass.get(context);
            final String userId = appPrefs.getUserId().get();
            final String deviceId = DevicePrefs.getInstance().getDeviceId();
            final String email = DeviceUtils.getUserEmail(context);

            // The Runtime figures are a snapshot in bytes of this process's heap at call time.
            // maxMemory is the ceiling the heap may grow to, totalMemory is what is currently
            // reserved, and freeMemory is the unused part of totalMemory.
            final int numberOfAvailableProcessors = Runtime.getRuntime().availableProcessors();
            final Long maxMemory = Runtime.getRuntime().maxMemory();
            final Long freeMemory = Runtime.getRuntime().freeMemory();
            final Long totalMemory = Runtime.getRuntime().totalMemory();

            final FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.setCustomKey("numberOfBobbleCreated", stickers);
            crashlytics.setCustomKey("appOpenedCount", appOpenCount);
            crashlytics.setCustomKey("isLoggedInForCloudSync", isLoggedInForCloudSync);
            crashlytics.setCustomKey("userFromUpgrade", userFromUpgrade);
            crashlytics.setCustomKey("genderOfFirstHeadCreated", genderOfFirstHeadCreated);
            crashlytics.setCustomKey("hasBothGenderHead", !noBothGenderHead);
            crashlytics.setCustomKey("yearClass", yearClass);
            crashlytics.setUserId(userId);
            crashlytics.setCustomKey("deviceId", deviceId);
            crashlytics.setCustomKey("userEmail", email);
            crashlytics.setCustomKey("numberOfAvailableProcessors", numberOfAvailableProcessors);
            crashlytics.setCustomKey("maxMemory", maxMemory.longValue());
            crashlytics.setCustomKey("freeMemory", freeMemory.longValue());
            crashlytics.setCustomKey("totalMemory", totalMemory.longValue());
        } catch (Exception err) {
            // Ignored
        }
    }


    /**
     * Cascading delete of a template, children first: actor rows, then cloud bubble rows, then the
     * template row. With this order, a failure part-way leaves the template row in place with
     * fewer children, rather than children pointing at a removed template. Errors are printed and
     * swallowed, so callers get no signal.
     */
    private static void deleteTemplateById(Context context, Long templateId) {
        try {
            TemplateActorDao dao = TemplateActorRepository.getDao();
            // All actors of the template are loaded, whatever their IsDeleted flag.
            // deleteCharacter selects only non-deleted actors when choosing which templates to
            // remove.
            List<TemplateActor> templateActors = dao.queryBuilder().where(TemplateActorDao.Properties.TemplateId.eq(templateId)).list();

            Iterator<TemplateActor> templateActorIterator = templateActors.iterator();
            while (templateActorIterator.hasNext()) {
                TemplateActor templateActor = templateActorIterator.next();
                TemplateActorRepository.delete(templateActor.getId().longValue());
            }

            Iterator<CloudBubbleForTemplate> cloudBubbleForTemplateIterator =
                    CloudBubbleForTemplateRepository.getDao().queryBuilder().where(CloudBubbleForTemplateDao.Properties.templateId.eq(templateId)).list().iterator();

            while (cloudBubbleForTemplateIterator.hasNext()) {
                CloudBubbleForTemplate cloudBubbleForTemplate = cloudBubbleForTemplateIterator.next();
                CloudBubbleForTemplateRepository.delete(context, cloudBubbleForTemplate.getId().longValue());
            }

            // The template row is removed only after every child delete above has returned without
            // throwing.
            TemplateRepository.delete(templateId.longValue());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves a font id to a Typeface in three tiers: the font table, then DataCache's in-memory
     * fontEntries, then the bundled Roboto-Regular.ttf through TypefaceCache. A path starting with
     * "/" is loaded from disk, and any other path is treated as a TypefaceCache asset name. For
     * example, a row with local path "/data/f.ttf" loads from disk, while "Lato.ttf" goes through
     * TypefaceCache. fontId is unboxed, so null throws.
     */
    public static Typeface getTypefaceForFont(final Context context, final Long fontId) {
        Typeface mTypeface;
        String fontPath;

        Font font = FontRepository.findById(fontId.longValue());
        if (font != null) {
            // A known font whose file was never downloaded or has since been deleted returns
            // Roboto at once, without trying DataCache.
            if (font.getLocalPath() == null || !FileUtils2.drawableExists(context, font.getLocalPath())) {
                return TypefaceCache.get(context, "Roboto-Regular.ttf");
            }
            fontPath = font.getLocalPath();
        } else if (DataCache.getInstance().fontEntries.containsKey(fontId)) {
            Font cachedFont = DataCache.getInstance().fontEntries.get(fontId);
            if (cachedFont == null || cachedFont.getLocalPath() == null
                    || !FileUtils2.drawableExists(context, cachedFont.getLocalPath())) {
                return TypefaceCache.get(context, "Roboto-Regular.ttf");
            }
            fontPath = cachedFont.getLocalPath();
        } else {
            fontPath = null;
        }

        // Neither tier knew the id, so the default face is used.
        if (fontPath == null) {
            mTypeface = TypefaceCache.get(context, "Roboto-Regular.ttf");
        } else if (fontPath.startsWith("/")) {
            try {
                // createFromFile throws for unreadable or corrupt font files. Any such failure
                // degrades to Roboto after printing the trace, so callers always get a usable
                // Typeface.
                mTypeface = Typeface.createFromFile(fontPath);
            } catch (Exception e) {
                mTypeface = TypefaceCache.get(context, "Roboto-Regular.ttf");
                e.printStackTrace();
            }
        } else {
            try {
                mTypeface = TypefaceCache.get(context, fontPath);
            } catch (Exception e) {
                mTypeface = TypefaceCache.get(context, "Roboto-Regular.ttf");
                e.printStackTrace();
            }
        }
        return mTypeface;
    }

    /**
     * Looks up by name in the PopText font cache first and only hits the Room database on a miss; a
     * database hit with an existing file is put into the cache so the next call skips the query.
     */
    public static Typeface loadTypeface(final String name, WeakReference<Context> context) {
        Typeface mTypeface;
        String fontPath = null;

        PopTextFont font;

        if (PopTextState.instance.getFontCache().containsKey(name)) {
            font = PopTextState.instance.getFontCache().get(name);
            if (font != null && font.getLocalPath() != null
                    || FileUtils2.drawableExists(context.get(), font.getLocalPath())) {
                fontPath = font.getLocalPath();
            }
        } else {
            // On a cache miss the Room DAO is queried by name. A row whose file is missing returns
            // Roboto immediately and is not cached, so the next call for that name queries the
            // database again.
            font = BobbleRoomDB.getInstance().getPopTextFontDao().findByName(name);
            if (font != null) {
                if (font.getLocalPath() == null || !FileUtils2.drawableExists(context.get(), font.getLocalPath())) {
                    return TypefaceCache.get(context.get(), "Roboto-Regular.ttf");
                }
                fontPath = font.getLocalPath();
                // Only rows whose file was just seen on disk are put into the PopText font cache.
                PopTextState.instance.getFontCache().put(name, font);
            }
        }

        // Same dispatch as getTypefaceForFont: a null path gives Roboto, an absolute path is read
        // from disk, and anything else is a TypefaceCache asset name. context.get() is passed on
        // as it is, even if the referent has been collected.
        if (fontPath == null) {
            mTypeface = TypefaceCache.get(context.get(), "Roboto-Regular.ttf");
        } else if (fontPath.startsWith("/")) {
            try {
                mTypeface = Typeface.createFromFile(fontPath);
            } catch (Exception e) {
                mTypeface = TypefaceCache.get(context.get(), "Roboto-Regular.ttf");
                e.printStackTrace();
            }
        } else {
            try {
                mTypeface = TypefaceCache.get(context.get(), fontPath);
            } catch (Exception e) {
                mTypeface = TypefaceCache.get(context.get(), "Roboto-Regular.ttf");
                e.printStackTrace();
            }
        }
        return mTypeface;
    }

    /**
     * Looks the name up in the font table. It returns the id of the first match only when that
     * font's local file exists. 0L means "no usable font", both when no row was found and when the
     * file is missing.
     */
    public static Long getFontIdForName(String name, Context context) {
        final List<Font> fonts = FontRepository.findByName(context, name);
        if (StringUtils2.hasItems(fonts) && FileUtils2.exists(fonts.get(0).getLocalPath())) {
            Log.d("Utils", "getFontLocalPath: " + fonts.get(0).getFontFile() + " " + fonts.get(0).getFontId() + " +++++" + name);
            return fonts.get(0).getFontId();
        }

        return 0L;
    }

    /**
     * Deduplicates on-the-fly stickers. It first looks for an "onTheFly" row with the same
     * character id, category id and text. Only when none exists does it save a new StickerEntity
     * built from the body, and it returns the id either way. Any failure, including a body without
     * a character, writes a Crashlytics breadcrumb with the body id, pending flag and text, and
     * returns null.
     */
    public static Long saveOnTheFlySticker(final Context context, final StickerEntity body, final String text) {
        try {
            List<StickerEntity> existingSticker = StickerRepository.getDao().queryBuilder().where(StickerDao.Properties.typeColumn.eq("onTheFly"))
                    .where(StickerDao.Properties.stickerCharacterIdColumn.eq(body.getCharacter().getId()))
                    .where(StickerDao.Properties.stickerCategoryIdColumn.eq(body.getCategoryId()))
                    .where(StickerDao.Properties.textColumn.eq(text)).list();

            // For example, two calls with the same body and the text "hello" save one row, and the
            // second call returns the first row's id.
            if (existingSticker.size() == 0) {
                // The constructor is positional, so the argument order must match StickerEntity's
                // constructor exactly. Type "onTheFly", colour "#000000", sync status "not_sent"
                // and both creation dates are fixed here. Layers, accessories, share settings and
                // ids are copied from the body.
                StickerEntity sticker = new StickerEntity(null, null, "onTheFly", text, false, 0,
                        body.getGender(), Constants.ENABLED_FLAG == 1, 0, 0, "#000000", 10, "SOLID", null, new Date(), new Date(), null, null,
                        false, true, false, body.isShowTextBelow(), null, null, "not_sent", body.getReferral(), body.getShareText(), body.getShareWatermark(), body.getMascotId(), body.getFaceProperties(), body.getLayerOrders(), body.getShortUrl(), body.getExpressionPrimaryId(), body.getExpressionSecondaryId(), body.getAccessories(), null, body.getCategoryId(), body.getBackgroundId(), body.getCharacter().getId()
                        , null, body.getTextStyleId(), null, body.getWigId(), null, "", 12L, true, 0L, null, null);
                StickerRepository.save(sticker);
                // The id is read back from the entity after saving, so it is whatever the
                // repository assigned during the insert.
                return sticker.getId();
            } else {
                return existingSticker.get(0).getId();
            }
        } catch (Exception e) {
            logManualException("Utils.addOnTheFlyToDatabase", "sticker, id : " + body.getId() + ", isRecommended : " + body.isPending() + ", otf text : " + text);
            return null;
        }
    }

    // Marks the sticker as used, creating a used copy or refreshing its dates
    public static void markStickerUsed(final Context context, final Long id, final StickerEntity... stickers) {

        // The time is captured once, so lastUsedAt and modifiedAt below get the same value. The
        // null-id check comes after this line, but it returns before anything is written.
        final Date currentDate = new Date();
        if (id == null) {
            return;
        }
        StickerEntity existingSticker;
        // A pending sticker passed as the first vararg is used directly, since it may not exist in
        // the database yet. Otherwise the row is loaded by id. If that lookup returns null, the
        // getType call below throws to the caller.
        if (stickers != null && stickers.length > 0 && stickers[0].isPending()) {
            existingSticker = stickers[0];
        } else {
            existingSticker = StickerRepository.getById(id.longValue());
        }

        List<StickerEntity> sticker = new ArrayList<>();
        // The existing "used" copy is found differently by type. A "normal" sticker matches any
        // used row with the same server id, and an "onTheFly" sticker matches its own row id. Any
        // other type leaves the list empty, so a new used copy is always created.
        if (existingSticker.getType().equals("normal")) {
            sticker = StickerRepository.getDao().queryBuilder().where(StickerDao.Properties.usedFlagColumn.eq(Long.valueOf(1L)))
                    .where(StickerDao.Properties.serverIdColumn.eq(existingSticker.getServerId()))
                    .list();
        } else if (existingSticker.getType().equals("onTheFly")) {
            sticker = StickerRepository.getDao().queryBuilder().where(StickerDao.Properties.usedFlagColumn.eq(Long.valueOf(1L)))
                    .where(StickerDao.Properties.idColumn.eq(existingSticker.getId()))
                    .list();
        }

        // With no used copy yet, the sticker is cloned, flagged used, given both timestamps and
        // marked "not_sent" so the sync picks it up. When a used copy already exists, only its two
        // dates are refreshed and saved, and its sync status is left as it was.
        if (sticker.size() == 0) {
            StickerEntity newStickerEntity = (StickerEntity) existingSticker.clone();
            newStickerEntity.setUsedFlag(Long.valueOf(1L));
            newStickerEntity.setLastUsedAt(currentDate);
            newStickerEntity.setModifiedAt(currentDate);
            newStickerEntity.setSyncStatus("not_sent");
            StickerRepository.save(newStickerEntity);
        } else {
            sticker.get(0).setLastUsedAt(currentDate);
            sticker.get(0).setModifiedAt(currentDate);
            StickerRepository.save(sticker.get(0));
        }
    }

    public static void saveUtmParameters(String referrerUrl) {
        try {
            ReferralPrefs referralPrefs = ReferralPrefs.getInstance();
            // The referrer arrives as a bare query string. The "a?" prefix gives Uri.parse a path
            // before the "?", so getQueryParameter can find the keys. Decoding first turns an
            // encoded referrer such as "utm_source%3Dx%26utm_medium%3Dy" into
            // "utm_source=x&utm_medium=y".
            String referrer = "a?" + referrerUrl;
            referrer = URLDecoder.decode(referrer, "UTF-8");
            Uri uri = Uri.parse(referrer);

            String kbdUTMMedium = uri.getQueryParameter("utm_medium");
            // Each parameter overwrites its stored value only when present, so a referrer carrying
            // just utm_source keeps the earlier medium, campaign, term and content.
            if (kbdUTMMedium != null) {
                referralPrefs.setUtmMedium(kbdUTMMedium);
            }

            String kbdUTMCampaign = uri.getQueryParameter("utm_campaign");
            if (kbdUTMCampaign != null) {
                referralPrefs.setUtmCampaign(kbdUTMCampaign);
            }

            String kbdUTMSource = uri.getQueryParameter("utm_source");
            if (kbdUTMSource != null) {
                referralPrefs.setUtmSource(kbdUTMSource);
            }

            String kbdUTMTerm = uri.getQueryParameter("utm_term");
            if (kbdUTMTerm != null) {
                referralPrefs.setUtmTerm(kbdUTMTerm);
            }

            String kbdUTMContent = uri.getQueryParameter("utm_content");
            if (kbdUTMContent != null) {
                referralPrefs.setUtmContent(kbdUTMContent);
            }
            // All setters are committed in this single apply. An exception earlier, such as a
            // malformed escape during decoding, skips this call.
            referralPrefs.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isDeviceNotProvisioned() {
        // The provisioning flag is read with a default of 0, so a device with no such setting
        // counts as not provisioned. shouldShowCampaignPopup relies on this to hold the popup
        // back.
        final int deviceProvisioned = Settings.Secure.getInt(BobbleApp.getInstance().getApplicationContext().getApplicationContext().getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 0);
        return (deviceProvisioned == 0);
    }

    /**
     * Mutates and returns the same map. UTM attributes are merged only when the stored source is
     * set and is not the literal "unknown". putAll overwrites any keys the caller already put with
     * the same names.
     */
    public static HashMap<String, String> addAnalyticsParams(HashMap<String, String> attributes, Context context) {
        String kbdUTMSource = BobbleApp.getInstance().getBobblePrefs().utmSource().get();
        try {
            // If no utm parameters then don't send the attributes
            if (kbdUTMSource.equals("unknown") || kbdUTMSource.isEmpty()) {
                return attributes;
            }
            HashMap<String, String> utmAttributes = UtmParams.getUtmAttributes();
            attributes.putAll(utmAttributes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return attributes;
    }

    public static void shareImageToApp(final String packageName, final Context context, final DirectSharingListener directSharingListener, final Uri shareUri) {
        if (shareUri == null) {
            return;
        }
        // A listener that takes GIFs inserts the image itself. Only when it declines does this
        // method go on to build an intent.
        if (directSharingListener.isGifSupported()) {
            if (directSharingListener.shareGif(shareUri, "")) {
                return;
            }
        }
        if (StringUtils2.isNotEmpty(packageName) && packageName.equals("com.whatsapp")) {
            try {
                Intent waIntent = new Intent(Intent.ACTION_SEND);
                waIntent.setType("image/*");
                waIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                waIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                if (StringUtils2.isNotEmpty("")) {
                    waIntent.putExtra(Intent.EXTRA_TEXT, "");
                }
                waIntent.setClassName("com.whatsapp", getShareActivityName("com.whatsapp", "image/*"));
                waIntent.setPackage("com.whatsapp");
                context.startActivity(waIntent);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                ToastManager.getInstance().show(context.getString(R.string.some_error_occured));
            }
        } else if (StringUtils2.isNotEmpty(packageName) && packageName.equals("com.facebook.orca")) {
            Intent msnIntent = new Intent();
            msnIntent.setAction(Intent.ACTION_SEND);
            try {
                msnIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                if (StringUtils2.isNotEmpty("")) {
                    msnIntent.putExtra(Intent.EXTRA_TEXT, "");
                }
                msnIntent.setType("image/png");
                msnIntent.setPackage("com.facebook.orca");
                msnIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                context.startActivity(msnIntent);

            } catch (Exception e) {
                logException("Utils", e);
            }
            return;
        } else if (StringUtils2.isNotEmpty(packageName) && packageName.equals("com.facebook.katana")) {
            Intent facebookIntent = new Intent();
            facebookIntent.setAction(Intent.ACTION_SEND);
            try {
                facebookIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                if (StringUtils2.isNotEmpty("")) {
                    facebookIntent.putExtra(Intent.EXTRA_TEXT, "");
                }
                facebookIntent.setType("image/png");
                facebookIntent.setPackage("com.facebook.katana");
                facebookIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                context.startActivity(facebookIntent);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        } else if (StringUtils2.isNotEmpty(packageName) && packageName.equals("com.google.android.talk")) {

            // Hangout pakage name is com.google.android.talk
            Intent hangOutIntent = new Intent(Intent.ACTION_SEND);
            hangOutIntent.setType("image/png");
            hangOutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            if (StringUtils2.isNotEmpty("")) {
                hangOutIntent.putExtra(Intent.EXTRA_TEXT, "");
            }
            hangOutIntent.setPackage("com.google.android.talk");
            hangOutIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
            context.startActivity(hangOutIntent);
            return;

        } else if (StringUtils2.isNotEmpty(packageName) && packageName.equals("com.tencent.mm")) {
            Intent weChatIntent = new Intent();
            weChatIntent.setAction(Intent.ACTION_SEND);
            weChatIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            if (StringUtils2.isNotEmpty("")) {
                weChatIntent.putExtra(Intent.EXTRA_TEXT, "");
            }
            weChatIntent.setType("image/png");
            weChatIntent.setPackage("com.tencent.mm");
            weChatIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
            context.startActivity(weChatIntent);
            return;

        } else if (StringUtils2.isNotEmpty(packageName) && packageName.equals("com.viber.voip")) {
            Intent viberIntent = new Intent();
            viberIntent.setAction(Intent.ACTION_SEND);
            viberIntent.setType("image/png");
            viberIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            if (StringUtils2.isNotEmpty("")) {
                viberIntent.putExtra(Intent.EXTRA_TEXT, "");
            }
            viberIntent.setPackage("com.viber.voip");
            viberIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
            context.startActivity(viberIntent);
            return;

        } else if (StringUtils2.isNotEmpty(packageName) && packageName.equals("jp.naver.line.android")) {
            Intent lineIntent = new Intent();
            lineIntent.setAction(Intent.ACTION_SEND);
            lineIntent.setType("image/png");
            lineIntent.setPackage("jp.naver.line.android");
            lineIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            if (StringUtils2.isNotEmpty("")) {
                lineIntent.putExtra(Intent.EXTRA_TEXT, "");
            }

            lineIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
            context.startActivity(lineIntent);
            return;

        } else if (StringUtils2.isNotEmpty(packageName) && packageName.equals("com.bsb.hike")) {
            Intent hikeIntent = new Intent();
            hikeIntent.setAction(Intent.ACTION_SEND);
            hikeIntent.setType("image/png");
            hikeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            if (StringUtils2.isNotEmpty("")) {
                hikeIntent.putExtra(Intent.EXTRA_TEXT, "");
            }

            hikeIntent.setPackage("com.bsb.hike");
            hikeIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
            context.startActivity(hikeIntent);
            return;

        } else if (StringUtils2.isNotEmpty(packageName) && packageName.equals("com.bbm")) {
            Intent blackBeeryIntent = new Intent();
            blackBeeryIntent.setAction(Intent.ACTION_SEND);
            blackBeeryIntent.setType("image/png");
            blackBeeryIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            if (StringUtils2.isNotEmpty("")) {
                blackBeeryIntent.putExtra(Intent.EXTRA_TEXT, "");
            }
            blackBeeryIntent.setPackage("com.bbm");
            blackBeeryIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
            context.startActivity(blackBeeryIntent);
            return;
        } else {
            // Packages outside the fixed list go through a PackageManager lookup.
            // normalizeMimeType lower-cases the type and strips parameters, which leaves
            // "image/gif" unchanged.
            Intent share = new Intent(Intent.ACTION_SEND);
            ArrayList<ResolveInfo> resInfo = new ArrayList<>();
            PackageManager pm = context.getPackageManager();
            String mimeType = "image/gif";
            mimeType = Intent.normalizeMimeType(mimeType);
            share.setType(mimeType);
            // The query intent carries the image type, so it lists activities that accept
            // image shares.
            List<ResolveInfo> resolveInfo = pm.queryIntentActivities(share, 0);
            for (int i = 0; i < resolveInfo.size(); i++) {
                ResolveInfo activityInfo = resolveInfo.get(i);
                ActivityInfo currinfo = activityInfo.activityInfo;
                ComponentName cn = new ComponentName(currinfo.applicationInfo.packageName, currinfo.name);
                String activityName = cn.getPackageName();
                // matches treats packageName as a regular expression that must cover the whole
                // name. A dot therefore matches any character, and "com.whatsapp" does not match
                // "com.whatsapp.w4b". The first matching activity gets the share and the method
                // returns.
                if (activityName.matches(packageName)) {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    mimeType = "image/gif";
                    mimeType = Intent.normalizeMimeType(mimeType);
                    shareIntent.setType(mimeType);
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    if (StringUtils2.isNotEmpty("")) {
                        shareIntent.putExtra(Intent.EXTRA_TEXT, "");
                    }
                    shareIntent.setPackage(packageName);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                    context.startActivity(shareIntent);
                    return;
                }
            }
        }
        // Reached when the com.whatsapp branch failed or when no GIF-capable activity matched. The
        // toast is skipped when DeviceUtils cannot resolve a label for the package.
        if (StringUtils2.isNotEmpty(packageName)) {
            String name = DeviceUtils.getAppName(context, packageName);
            if (StringUtils2.isNotEmpty(name)) {
                String toastString = String.format(context.getString(R.string.does_not_support_image_sharing), name);
                ToastManager.getInstance().show(toastString);
            }
        }
    }


    /**
     * The sticker is rendered for the given text into a cached PNG URI first. A failed render
     * returns before any counter changes, and so do a null body, a null package or a null context.
     */
    public static void shareStickerToApp(final String packageName, final Context context,
                                         final String text, final DirectSharingListener directSharingListener,
                                         final Uri uri, StickerEntity body) {

        if (body == null)
            return;
        if (packageName == null)
            return;

        if (context == null)
            return;

        AppPreferences appPrefs = BobbleApp.getInstance().getBobblePrefs();

        Uri shareUri = getStickerShareUri(body, context, text);
        if (shareUri == null) {
            return;
        }

        // The share counter is raised for every share whose render succeeded, including shares the
        // listener then takes over below.
        final int shareCounts = appPrefs.shareCount().get();
        appPrefs.shareCount().put(shareCounts + 1);

        // The listener receives the caller's uri, not the freshly rendered shareUri, and tries
        // sticker insertion before GIF insertion. When uri is null the listener is skipped and an
        // intent is always sent.
        if (uri != null) {
            if (directSharingListener.isStickerSupported() && directSharingListener.shareSticker(uri, "")
                    || directSharingListener.isGifSupported() && directSharingListener.shareGif(uri, "")) {
                return;
            }
        }

        if (context != null) {
            ToastManager.getInstance().show(context.getResources().getString(R.string.kb_toast_sharing_in_a_moment));
        }

        // Promotional text is used only when it is switched on. The order is: the custom text from
        // preferences, then the sticker's own share text, then the default text. For example, with
        // the feature on, an empty custom text and the share text "Try this", "Try this" is sent.
        // With it off, no EXTRA_TEXT is added.
        String promotionalText = "";
        if (appPrefs.isPromotionalTextEnabled().get()) {
            if (!TextUtils.isEmpty(appPrefs.customPromotionalText().get())) {
                promotionalText = appPrefs.customPromotionalText().get();
            } else if (!TextUtils.isEmpty(body.getShareText())) {
                promotionalText = body.getShareText();
            } else if (!TextUtils.isEmpty(appPrefs.defaultPromotionalText().get())) {
                promotionalText = appPrefs.defaultPromotionalText().get();
            }
        }

        // Unlike shareImageToApp, no branch here returns early. The if chain is the last
        // statement, so exactly one branch runs.
        if (packageName.equals("com.whatsapp")) {
            try {
                Intent waIntent = new Intent(Intent.ACTION_SEND);
                waIntent.setType("image/*");
                waIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                waIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                if (StringUtils2.isNotEmpty(promotionalText)) {
                    waIntent.putExtra(Intent.EXTRA_TEXT, promotionalText);
                }
                waIntent.setClassName("com.whatsapp", getShareActivityName("com.whatsapp", "image/*"));
                waIntent.setPackage("com.whatsapp");
                context.startActivity(waIntent);
            } catch (Exception e) {
                e.printStackTrace();
                ToastManager.getInstance().show(context.getString(R.string.some_error_occured));
            }
        } else if (packageName.equals("com.facebook.orca")) {
            Intent msnIntent = new Intent();
            msnIntent.setAction(Intent.ACTION_SEND);
            try {
                msnIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                if (StringUtils2.isNotEmpty(promotionalText)) {
                    msnIntent.putExtra(Intent.EXTRA_TEXT, promotionalText);
                }
                msnIntent.setType("image/png");
                msnIntent.setPackage("com.facebook.orca");
                msnIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                context.startActivity(msnIntent);

            } catch (Exception e) {
                logException("Utils", e);
            }
        } else if (packageName.equals("com.facebook.katana")) {
            Intent facebookIntent = new Intent();
            facebookIntent.setAction(Intent.ACTION_SEND);
            try {
                facebookIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                if (StringUtils2.isNotEmpty(promotionalText)) {
                    facebookIntent.putExtra(Intent.EXTRA_TEXT, promotionalText);
                }
                facebookIntent.setType("image/png");
                facebookIntent.setPackage("com.facebook.katana");
                facebookIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                context.startActivity(facebookIntent);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (packageName.equals("com.google.android.talk")) {

            // Hangout pakage name is com.google.android.talk
            Intent hangOutIntent = new Intent(Intent.ACTION_SEND);
            hangOutIntent.setType("image/png");
            hangOutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            if (StringUtils2.isNotEmpty(promotionalText)) {
                hangOutIntent.putExtra(Intent.EXTRA_TEXT, promotionalText);
            }
            hangOutIntent.setPackage("com.google.android.talk");
            hangOutIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
            context.startActivity(hangOutIntent);

        } else if (packageName.equals("com.tencent.mm")) {
            Intent weChatIntent = new Intent();
            weChatIntent.setAction(Intent.ACTION_SEND);
            weChatIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            if (StringUtils2.isNotEmpty(promotionalText)) {
                weChatIntent.putExtra(Intent.EXTRA_TEXT, promotionalText);
            }
            weChatIntent.setType("image/png");
            weChatIntent.setPackage("com.tencent.mm");
            weChatIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
            context.startActivity(weChatIntent);

        } else if (packageName.equals("com.viber.voip")) {
            Intent viberIntent = new Intent();
            viberIntent.setAction(Intent.ACTION_SEND);
            viberIntent.setType("image/png");
            viberIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            if (StringUtils2.isNotEmpty(promotionalText)) {
                viberIntent.putExtra(Intent.EXTRA_TEXT, promotionalText);
            }
            viberIntent.setPackage("com.viber.voip");
            viberIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
            context.startActivity(viberIntent);

        } else if (packageName.equals("jp.naver.line.android")) {
            Intent lineIntent = new Intent();
            lineIntent.setAction(Intent.ACTION_SEND);
            lineIntent.setType("image/png");
            lineIntent.setPackage("jp.naver.line.android");
            lineIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            if (StringUtils2.isNotEmpty(promotionalText)) {
                lineIntent.putExtra(Intent.EXTRA_TEXT, promotionalText);
            }

            lineIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
            context.startActivity(lineIntent);

        } else if (packageName.equals("com.bsb.hike")) {
            Intent hikeIntent = new Intent();
            hikeIntent.setAction(Intent.ACTION_SEND);
            hikeIntent.setType("image/png");
            hikeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            if (StringUtils2.isNotEmpty(promotionalText)) {
                hikeIntent.putExtra(Intent.EXTRA_TEXT, promotionalText);
            }

            hikeIntent.setPackage("com.bsb.hike");
            hikeIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
            context.startActivity(hikeIntent);

        } else if (packageName.equals("com.bbm")) {
            Intent blackBeeryIntent = new Intent();
            blackBeeryIntent.setAction(Intent.ACTION_SEND);
            blackBeeryIntent.setType("image/png");
            blackBeeryIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            if (StringUtils2.isNotEmpty(promotionalText)) {
                blackBeeryIntent.putExtra(Intent.EXTRA_TEXT, promotionalText);
            }
            blackBeeryIntent.setPackage("com.bbm");
            blackBeeryIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
            context.startActivity(blackBeeryIntent);
        } else {
            Intent share = new Intent(Intent.ACTION_SEND);
            ArrayList<ResolveInfo> resInfo = new ArrayList<ResolveInfo>();
            PackageManager pm = context.getPackageManager();
            share.setType("image/*");
            List<ResolveInfo> resolveInfo = pm.queryIntentActivities(share, 0);
            for (int i = 0; i < resolveInfo.size(); i++) {
                ResolveInfo activityInfo = resolveInfo.get(i);
                ActivityInfo currinfo = activityInfo.activityInfo;
                ComponentName cn = new ComponentName(currinfo.applicationInfo.packageName, currinfo.name);
                String activityName = cn.getPackageName();
                // Like shareImageToApp, only the first matching activity gets a share intent
                // started.
                if (activityName.matches(packageName)) {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("image/png");
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    if (StringUtils2.isNotEmpty(promotionalText)) {
                        shareIntent.putExtra(Intent.EXTRA_TEXT, promotionalText);
                    }
                    shareIntent.setPackage(packageName);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                    context.startActivity(shareIntent);
                    break;
                }
            }

        }
    }

    /**
     * Shares a sticker file. When the target cannot receive images or is this app itself, a field
     * that takes the sticker in place gets it there, else the system chooser opens; in that case
     * nothing else is sent.
     */
    public static void shareStickerOrFallback(final Context context, final String packageName, final String sticker,
                                              final Uri stickerUri, final DirectSharingListener listener) {
        if (stickerUri == null) {
            return;
        }

        final boolean toChooser = !isAppInstalledForSharing(packageName, context)
                || (packageName != null && packageName.equals(context.getPackageName()));
        final Uri shareUri;
        // Listeners that can insert stickers get a plain file URI; otherwise the bitmap is
        // re-saved into the temporary GIF folder and shared through the FileProvider, unless
        // only the chooser, which shares the file itself, will use it.
        if (listener.isStickerSupported()) {
            shareUri = ResourceUris.toUri(context, stickerUri.getPath());
        } else if (toChooser && !listener.isGifSupported()) {
            // shareUri is null only when the chooser will be used and the listener takes neither
            // stickers nor GIFs. The listener check below then calls neither share method, so it
            // never receives null.
            shareUri = null;
        } else {
            shareUri = getShareUriFromFile(context, stickerUri);
        }

        if (toChooser) {
            // Even in chooser mode the listener gets the first try. The chooser intent carries the
            // original file converted by ResourceUris, together with a read grant so the receiving
            // app can open it.
            if (listener.isStickerSupported() && listener.shareSticker(shareUri, "")
                    || listener.isGifSupported() && listener.shareGif(shareUri, "")) {
                return;
            }
            final Intent mIntent = new Intent(Intent.ACTION_SEND);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            mIntent.putExtra(Intent.EXTRA_TEXT, sticker);
            mIntent.putExtra(Intent.EXTRA_STREAM, ResourceUris.toUri(context, stickerUri.getPath()));
            mIntent.setType("image/*");
            final Intent chooser = Intent.createChooser(mIntent, context.getString(R.string.share_sticker_using)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooser);
            return;
        }

        // Only for the package "com.Slack", compared without case, an explicit intent with the
        // sticker text is sent here. Control then continues into shareStickerWithFallback below,
        // as for every other package.
        if (packageName != null && packageName.equalsIgnoreCase("com.Slack")) {
            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setPackage(packageName);
            if (StringUtils2.isNotEmpty(sticker)) {
                intent.putExtra(Intent.EXTRA_TEXT, sticker);
            }
            intent.putExtra(Intent.EXTRA_STREAM, shareUri);
            intent.setType("image/*");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

        shareStickerWithFallback(context, packageName, shareUri, sticker, listener);
    }

    public static void shareStickerWithFallback(final Context context, final String packageName, final Uri stickerUri,
                                                final String text, final DirectSharingListener listener) {
        try {
            // The listener is tried only when there is a URI. A null URI goes straight to the
            // intents below, which then carry no stream.
            if (stickerUri != null && (listener.isStickerSupported() && listener.shareSticker(stickerUri, "")
                    || listener.isGifSupported() && listener.shareGif(stickerUri, ""))) {
                return;
            }
            // packageName is dereferenced here, so a null package throws. The outer catch turns
            // that into the error toast and a Crashlytics record.
            if (packageName.equals("com.whatsapp")) {
                Intent waIntent = new Intent(Intent.ACTION_SEND);
                waIntent.setType("image/*");
                waIntent.putExtra(Intent.EXTRA_STREAM, stickerUri);
                waIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                if (StringUtils2.isNotEmpty(text)) {
                    waIntent.putExtra(Intent.EXTRA_TEXT, text);
                }
                waIntent.setClassName("com.whatsapp", getShareActivityName("com.whatsapp", "image/*"));
                waIntent.setPackage("com.whatsapp");
                context.startActivity(waIntent);
            } else if (!packageName.equals("com.facebook.orca") && !packageName.equals("com.facebook.katana")
                    && !packageName.equals("com.google.android.talk") && !packageName.equals("com.tencent.mm")
                    && !packageName.equals("com.viber.voip") && !packageName.equals("jp.naver.line.android")
                    && !packageName.equals("com.bsb.hike") && !packageName.equals("com.bbm")
                    && !packageName.equals("com.hike.chat.stickers")) {
                Intent share = new Intent(Intent.ACTION_SEND);
                ArrayList<ResolveInfo> resInfo = new ArrayList<ResolveInfo>();
                PackageManager pm = context.getPackageManager();
                share.setType("image/*");
                List<ResolveInfo> resolveInfo = pm.queryIntentActivities(share, 0);
                for (int i = 0; i < resolveInfo.size(); i++) {
                    ResolveInfo activityInfo = resolveInfo.get(i);
                    ActivityInfo currinfo = activityInfo.activityInfo;
                    ComponentName cn = new ComponentName(currinfo.applicationInfo.packageName, currinfo.name);
                    String activityName = cn.getPackageName();
                    if (activityName.matches(packageName)) {
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.setType("image/png");
                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (StringUtils2.isNotEmpty(text)) {
                            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                        }
                        shareIntent.setPackage(packageName);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, stickerUri);
                        context.startActivity(shareIntent);
                        break;
                    }
                }
            } else {
                // The fixed-set packages get a direct image/png intent to that package. A failure
                // to start it is only logged, without a toast.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                try {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    if (StringUtils2.isNotEmpty(text)) {
                        intent.putExtra(Intent.EXTRA_TEXT, text);
                    }
                    intent.setType("image/png");
                    intent.setPackage(packageName);
                    intent.putExtra(Intent.EXTRA_STREAM, stickerUri);
                    context.startActivity(intent);
                } catch (Exception e) {
                    logException("Utils", e);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastManager.getInstance().show(context.getString(R.string.some_error_occured));
            logException("Utils", e);
        }
    }


    /**
     * The sticker is rendered and the share counter raised exactly as in shareStickerToApp. Here,
     * though, body, context and the listener are not null-checked, and the listener is always
     * consulted with the caller's uri. The dispatch below resolves the promotional text inside
     * each branch, in the same order as shareStickerToApp.
     */
    public static void shareStickerWithFlag(String packageName, final Context context,
                                            StickerEntity body, final String text, final DirectSharingListener directSharingListener,
                                            final Uri uri, final boolean flag) {

        AppPreferences appPrefs = BobbleApp.getInstance().getBobblePrefs();

        final Uri shareUri = getStickerShareUri(body, context, text);
        if (shareUri == null) {
            return;
        }

        final int shareCounts = appPrefs.shareCount().get();
        appPrefs.shareCount().put(shareCounts + 1);

        if (directSharingListener.isStickerSupported() && directSharingListener.shareSticker(uri, "")
                || directSharingListener.isGifSupported() && directSharingListener.shareGif(uri, "")) {
            return;
        }

        // This toast is shown only when the listener declined, just before an intent is sent.
        ToastManager.getInstance().show(context.getResources().getString(R.string.kb_toast_sharing_in_a_moment));

        try {
            if (packageName.equals("com.whatsapp")) {
                Intent waIntent = new Intent(Intent.ACTION_SEND);
                waIntent.setType("image/*");
                waIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                waIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                if (appPrefs.isPromotionalTextEnabled().get()) {
                    if (!TextUtils.isEmpty(appPrefs.customPromotionalText().get())) {
                        waIntent.putExtra(Intent.EXTRA_TEXT, appPrefs.customPromotionalText().get());
                    } else if (!TextUtils.isEmpty(body.getShareText())) {
                        waIntent.putExtra(Intent.EXTRA_TEXT, body.getShareText());
                    } else if (!TextUtils.isEmpty(appPrefs.defaultPromotionalText().get())) {
                        waIntent.putExtra(Intent.EXTRA_TEXT, appPrefs.defaultPromotionalText().get());
                    }
                }
                waIntent.setClassName("com.whatsapp", getShareActivityName("com.whatsapp", "image/*"));
                waIntent.setPackage("com.whatsapp");
                context.startActivity(waIntent);
            } else if (packageName.equals("com.facebook.orca")) {
                Intent msnIntent = new Intent();
                msnIntent.setAction(Intent.ACTION_SEND);
                try {
                    msnIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    if (appPrefs.isPromotionalTextEnabled().get()) {
                        if (!TextUtils.isEmpty(appPrefs.customPromotionalText().get())) {
                            msnIntent.putExtra(Intent.EXTRA_TEXT, appPrefs.customPromotionalText().get());
                        } else if (!TextUtils.isEmpty(body.getShareText())) {
                            msnIntent.putExtra(Intent.EXTRA_TEXT, body.getShareText());
                        } else if (!TextUtils.isEmpty(appPrefs.defaultPromotionalText().get())) {
                            msnIntent.putExtra(Intent.EXTRA_TEXT, appPrefs.defaultPromotionalText().get());
                        }
                    }
                    msnIntent.setType("image/png");
                    msnIntent.setPackage("com.facebook.orca");
                    msnIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                    context.startActivity(msnIntent);

                } catch (Exception e) {
                    logException("Utils", e);
                }
            } else if (packageName.equals("com.facebook.katana")) {
                Intent facebookIntent = new Intent();
                facebookIntent.setAction(Intent.ACTION_SEND);
                try {
                    facebookIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    if (appPrefs.isPromotionalTextEnabled().get()) {
                        if (!TextUtils.isEmpty(appPrefs.customPromotionalText().get())) {
                            facebookIntent.putExtra(Intent.EXTRA_TEXT, appPrefs.customPromotionalText().get());
                        } else if (!TextUtils.isEmpty(body.getShareText())) {
                            facebookIntent.putExtra(Intent.EXTRA_TEXT, body.getShareText());
                        } else if (!TextUtils.isEmpty(appPrefs.defaultPromotionalText().get())) {
                            facebookIntent.putExtra(Intent.EXTRA_TEXT, appPrefs.defaultPromotionalText().get());
                        }
                    }
                    facebookIntent.setType("image/png");
                    facebookIntent.setPackage("com.facebook.katana");
                    facebookIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                    context.startActivity(facebookIntent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (packageName.equals("com.google.android.talk")) {

                // Hangout pakage name is com.google.android.talk
                Intent hangOutIntent = new Intent();
                hangOutIntent.setAction(Intent.ACTION_SEND);
                hangOutIntent.setType("image/png");
                hangOutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                if (appPrefs.isPromotionalTextEnabled().get()) {
                    if (!TextUtils.isEmpty(appPrefs.customPromotionalText().get())) {
                        hangOutIntent.putExtra(Intent.EXTRA_TEXT, appPrefs.customPromotionalText().get());
                    } else if (!TextUtils.isEmpty(body.getShareText())) {
                        hangOutIntent.putExtra(Intent.EXTRA_TEXT, body.getShareText());
                    } else if (!TextUtils.isEmpty(appPrefs.defaultPromotionalText().get())) {
                        hangOutIntent.putExtra(Intent.EXTRA_TEXT, appPrefs.defaultPromotionalText().get());
                    }
                }
                hangOutIntent.setPackage("com.google.android.talk");
                hangOutIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                context.startActivity(hangOutIntent);

            } else if (packageName.equals("com.tencent.mm")) {
                Intent weChatIntent = new Intent();
                weChatIntent.setAction(Intent.ACTION_SEND);
                weChatIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                if (appPrefs.isPromotionalTextEnabled().get()) {
                    if (!TextUtils.isEmpty(appPrefs.customPromotionalText().get())) {
                        weChatIntent.putExtra(Intent.EXTRA_TEXT, appPrefs.customPromotionalText().get());
                    } else if (!TextUtils.isEmpty(body.getShareText())) {
                        weChatIntent.putExtra(Intent.EXTRA_TEXT, body.getShareText());
                    } else if (!TextUtils.isEmpty(appPrefs.defaultPromotionalText().get())) {
                        weChatIntent.putExtra(Intent.EXTRA_TEXT, appPrefs.defaultPromotionalText().get());
                    }
                }
                weChatIntent.setType("image/png");
                weChatIntent.setPackage("com.tencent.mm");
                weChatIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                context.startActivity(weChatIntent);

            } else if (packageName.equals("com.viber.voip")) {
                Intent viberIntent = new Intent();
                viberIntent.setAction(Intent.ACTION_SEND);
                viberIntent.setType("image/png");
                viberIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                if (appPrefs.isPromotionalTextEnabled().get()) {
                    if (!TextUtils.isEmpty(appPrefs.customPromotionalText().get())) {
                        viberIntent.putExtra(Intent.EXTRA_TEXT, appPrefs.customPromotionalText().get());
                    } else if (!TextUtils.isEmpty(body.getShareText())) {
                        viberIntent.putExtra(Intent.EXTRA_TEXT, body.getShareText());
                    } else if (!TextUtils.isEmpty(appPrefs.defaultPromotionalText().get())) {
                        viberIntent.putExtra(Intent.EXTRA_TEXT, appPrefs.defaultPromotionalText().get());
                    }
                }
                viberIntent.setPackage("com.viber.voip");
                viberIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                context.startActivity(viberIntent);

            } else if (packageName.equals("jp.naver.line.android")) {
                Intent lineIntent = new Intent();
                lineIntent.setAction(Intent.ACTION_SEND);
                lineIntent.setType("image/png");
                lineIntent.setPackage("jp.naver.line.android");
                lineIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                if (appPrefs.isPromotionalTextEnabled().get()) {
                    if (!TextUtils.isEmpty(appPrefs.customPromotionalText().get())) {
                        lineIntent.putExtra(Intent.EXTRA_TEXT, appPrefs.customPromotionalText().get());
                    } else if (!TextUtils.isEmpty(body.getShareText())) {
                        lineIntent.putExtra(Intent.EXTRA_TEXT, body.getShareText());
                    } else if (!TextUtils.isEmpty(appPrefs.defaultPromotionalText().get())) {
                        lineIntent.putExtra(Intent.EXTRA_TEXT, appPrefs.defaultPromotionalText().get());
                    }
                }
                lineIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                context.startActivity(lineIntent);

            } else if (packageName.equals("com.bsb.hike")) {
                // The com.bsb.hike branch renders the sticker a second time and shares that new
                // URI instead of shareUri. Each render is cached under its own time-based id.
                Uri hikeShareUri = getStickerShareUri(body, context, text);
                Intent hikeIntent = new Intent();
                hikeIntent.setAction(Intent.ACTION_SEND);
                hikeIntent.setType("image/png");
                hikeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                if (appPrefs.isPromotionalTextEnabled().get()) {
                    if (!TextUtils.isEmpty(appPrefs.customPromotionalText().get())) {
                        hikeIntent.putExtra(Intent.EXTRA_TEXT, appPrefs.customPromotionalText().get());
                    } else if (!TextUtils.isEmpty(body.getShareText())) {
                        hikeIntent.putExtra(Intent.EXTRA_TEXT, body.getShareText());
                    } else if (!TextUtils.isEmpty(appPrefs.defaultPromotionalText().get())) {
                        hikeIntent.putExtra(Intent.EXTRA_TEXT, appPrefs.defaultPromotionalText().get());
                    }
                }
                hikeIntent.setPackage("com.bsb.hike");
                hikeIntent.putExtra(Intent.EXTRA_STREAM, hikeShareUri);
                context.startActivity(hikeIntent);

            } else if (packageName.equals("com.bbm")) {
                Intent blackBeeryIntent = new Intent();
                blackBeeryIntent.setAction(Intent.ACTION_SEND);
                blackBeeryIntent.setType("image/png");
                blackBeeryIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                if (appPrefs.isPromotionalTextEnabled().get()) {
                    if (!TextUtils.isEmpty(appPrefs.customPromotionalText().get())) {
                        blackBeeryIntent.putExtra(Intent.EXTRA_TEXT, appPrefs.customPromotionalText().get());
                    } else if (!TextUtils.isEmpty(body.getShareText())) {
                        blackBeeryIntent.putExtra(Intent.EXTRA_TEXT, body.getShareText());
                    } else if (!TextUtils.isEmpty(appPrefs.defaultPromotionalText().get())) {
                        blackBeeryIntent.putExtra(Intent.EXTRA_TEXT, appPrefs.defaultPromotionalText().get());
                    }
                }
                blackBeeryIntent.setPackage("com.bbm");
                blackBeeryIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                context.startActivity(blackBeeryIntent);
            } else {
                Intent share = new Intent(Intent.ACTION_SEND);
                ArrayList<ResolveInfo> resInfo = new ArrayList<ResolveInfo>();
                PackageManager pm = context.getPackageManager();
                //Type Intent Filter and get handled intents
                share.setType("image/*");
                List<ResolveInfo> resolveInfo = pm.queryIntentActivities(share, 0);
                for (int i = 0; i < resolveInfo.size(); i++) {
                    ResolveInfo activityInfo = resolveInfo.get(i);
                    ActivityInfo currinfo = activityInfo.activityInfo;
                    ComponentName cn = new ComponentName(currinfo.applicationInfo.packageName, currinfo.name);
                    String activityName = cn.getPackageName();
                    if (activityName.matches(packageName)) {
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.setType("image/png");
                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        if (appPrefs.isPromotionalTextEnabled().get()) {
                            if (!TextUtils.isEmpty(appPrefs.customPromotionalText().get())) {
                                shareIntent.putExtra(Intent.EXTRA_TEXT, appPrefs.customPromotionalText().get());
                            } else if (!TextUtils.isEmpty(body.getShareText())) {
                                shareIntent.putExtra(Intent.EXTRA_TEXT, body.getShareText());
                            } else if (!TextUtils.isEmpty(appPrefs.defaultPromotionalText().get())) {
                                shareIntent.putExtra(Intent.EXTRA_TEXT, appPrefs.defaultPromotionalText().get());
                            }
                        }

                        shareIntent.setPackage(packageName);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                        context.startActivity(shareIntent);
                        break;
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastManager.getInstance().show(context.getString(R.string.some_error_occured));
        }
    }


    public static Boolean isAppInstalledForSharing(final String packageName, final Context context) {
        Intent share = new Intent(Intent.ACTION_SEND);
        ArrayList<ResolveInfo> resInfo = new ArrayList<ResolveInfo>();
        PackageManager pm = context.getPackageManager();
        //Type Intent Filter and get handled intents
        share.setType("image/*");
        List<ResolveInfo> resolveInfo = pm.queryIntentActivities(share, 0);
        Boolean flag = false;
        for (int i = 0; i < resolveInfo.size(); i++) {
            ResolveInfo activityInfo = resolveInfo.get(i);
            ActivityInfo currinfo = activityInfo.activityInfo;
            ComponentName cn = new ComponentName(currinfo.applicationInfo.packageName, currinfo.name);
            String activityName = cn.getPackageName();
            if (activityName.matches(packageName)) {
                flag = true;
            }
        }

        return flag;
    }

    /**
     * Resets events stuck in "sending" so they are picked up again. AnalyticsEvent keeps the
     * STATUS column in its session id field, so setting that field to "not_sent" resets the status.
     */
    static void resetSendingLogEvents(final Context context) {
        LogEventsDao dao = LogEventsRepository.getDao();
        // The DAO is null when the repository is not ready yet; the reset is then skipped.
        if (dao == null) {
            return;
        }
        // Only events currently marked "sending" are touched. insertOrReplaceInTx writes them all
        // back in one transaction, so they are reset together or not at all.
        List<AnalyticsEvent> events = dao.queryBuilder().where(LogEventsDao.Properties.status.eq("sending")).list();
        int i;
        for (i = 0; i < events.size(); i++) {
            events.get(i).setSessionId("not_sent");
        }
        dao.insertOrReplaceInTx(events);
    }

    // Faces
    public static List<Character> getFilteredCharacters(final Context context, final boolean withMe, boolean withFamily) {
        // The list is built in order: family characters of category 1, newest first, when
        // withFamily. When withMe, category 5 follows, then every category other than 1 and 5 by
        // descending priority. Then every character whose face row, head path or head file is
        // missing is dropped. For example, with only withFamily and two family characters, one of
        // them without a head file, one character is returned.
        final List<Character> list = new ArrayList<>();
        if (withFamily) {
            list.addAll(CharacterRepository.getDao().queryBuilder().where(CharacterDao.Properties.IsDeleted.eq(false))
                    .where(CharacterDao.Properties.CharacterCategoryId.eq(1L))
                    .orderDesc(CharacterDao.Properties.CreatedAt).list());
        }
        if (withMe) {
            list.addAll(CharacterRepository.getDao().queryBuilder().where(CharacterDao.Properties.CharacterCategoryId.eq(5L))
                    .where(CharacterDao.Properties.IsDeleted.eq(false))
                    .list());
            list.addAll(CharacterRepository.getDao().queryBuilder().where(CharacterDao.Properties.IsDeleted.eq(false))
                    .where(CharacterDao.Properties.CharacterCategoryId.notEq(1L))
                    .where(CharacterDao.Properties.CharacterCategoryId.notEq(5L))
                    .orderDesc(CharacterDao.Properties.Priority).list());
        }

        Iterator<Character> iterator = list.iterator();
        while (iterator.hasNext()) {
            Character character = iterator.next();
            Face face = FaceRepository.findById(character.getFaceId().longValue());
            if (face == null || S2HeadCreator.Companion.getHeadPath(face) == null || !FileUtils2.drawableExists(context, S2HeadCreator.Companion.getHeadPath(face))) {
                iterator.remove();
            }
        }
        // When family was requested and nothing survived, the first non-deleted category 5
        // character is added without the head-file check. If category 5 is empty, get(0) throws
        // IndexOutOfBoundsException.
        if (withFamily && list.size() == 0) {
            list.add(CharacterRepository.getDao().queryBuilder().where(CharacterDao.Properties.CharacterCategoryId.eq(5L)).where(CharacterDao.Properties.IsDeleted.eq(false)).list().get(0));
        }
        return list;
    }

    /**
     * Same build-and-filter as getFilteredCharacters, with category 2 characters, newest first,
     * added after family when withFriends. Here the withMe part adds only the categories other
     * than 1 and 5. The category 5 fallback for an empty family list is kept.
     */
    public static List<Character> getFilteredCharactersWithType(final Context context, final boolean withMe, boolean withFamily, boolean withFriends) {
        final List<Character> list = new ArrayList<>();
        if (withFamily) {
            list.addAll(CharacterRepository.getDao().queryBuilder().where(CharacterDao.Properties.IsDeleted.eq(false))
                    .where(CharacterDao.Properties.CharacterCategoryId.eq(1L))
                    .orderDesc(CharacterDao.Properties.CreatedAt).list());
        }
        if (withFriends) {
            list.addAll(CharacterRepository.getDao().queryBuilder().where(CharacterDao.Properties.IsDeleted.eq(false))
                    .where(CharacterDao.Properties.CharacterCategoryId.eq(2L))
                    .orderDesc(CharacterDao.Properties.CreatedAt).list());
        }
        if (withMe) {
            list.addAll(CharacterRepository.getDao().queryBuilder().where(CharacterDao.Properties.IsDeleted.eq(false))
                    .where(CharacterDao.Properties.CharacterCategoryId.notEq(1L))
                    .where(CharacterDao.Properties.CharacterCategoryId.notEq(5L))
                    .orderDesc(CharacterDao.Properties.Priority).list());
        }

        Iterator<Character> iterator = list.iterator();
        while (iterator.hasNext()) {
            Character character = iterator.next();
            Face face = FaceRepository.findById(character.getFaceId().longValue());
            if (face == null || S2HeadCreator.Companion.getHeadPath(face) == null || !FileUtils2.drawableExists(context, S2HeadCreator.Companion.getHeadPath(face))) {
                iterator.remove();
            }
        }
        if (withFamily && list.size() == 0) {
            list.add(CharacterRepository.getDao().queryBuilder().where(CharacterDao.Properties.CharacterCategoryId.eq(5L)).where(CharacterDao.Properties.IsDeleted.eq(false)).list().get(0));
        }
        return list;
    }

    /**
     * Non-deleted category 1 characters, most recently modified first. Each one gets the app's
     * DaoSession attached, so greenDAO can load its related rows lazily. Characters whose head
     * image cannot be found on disk are removed.
     */
    public static List<Character> getPersonalCharacters(Context context) {
        List<Character> list = new ArrayList<>();
        list.addAll(CharacterRepository.getDao().queryBuilder().where(CharacterDao.Properties.IsDeleted.eq(false))
                .where(CharacterDao.Properties.CharacterCategoryId.eq(1L))
                .orderDesc(CharacterDao.Properties.ModifiedAt).list());
        Iterator<Character> iterator = list.iterator();
        while (iterator.hasNext()) {
            Character character = iterator.next();
            if (BobbleApp.getInstance() != null) {
                DaoSession daoSession = BobbleApp.getInstance().getDaoSession();
                if (daoSession != null)
                    character.__setDaoSession(daoSession);
            }

            Face face = FaceRepository.findById(character.getFaceId().longValue());
            if (face == null || S2HeadCreator.Companion.getHeadPath(face) == null || !FileUtils2.drawableExists(context, S2HeadCreator.Companion.getHeadPath(face))) {
                iterator.remove();
            }
        }
        return list;
    }

    /**
     * Same as getPersonalCharacters but for category 2: session attached, newest modification
     * first, characters without a head file removed.
     */
    public static List<Character> getMascotCharacters(Context context) {
        List<Character> list = new ArrayList<>();
        list.addAll(CharacterRepository.getDao().queryBuilder().where(CharacterDao.Properties.IsDeleted.eq(false))
                .where(CharacterDao.Properties.CharacterCategoryId.eq(2L))
                .orderDesc(CharacterDao.Properties.ModifiedAt).list());
        Iterator<Character> iterator = list.iterator();
        while (iterator.hasNext()) {
            Character character = iterator.next();
            if (BobbleApp.getInstance() != null) {
                DaoSession daoSession = BobbleApp.getInstance().getDaoSession();
                if (daoSession != null)
                    character.__setDaoSession(daoSession);
            }

            Face face = FaceRepository.findById(character.getFaceId().longValue());
            if (face == null || S2HeadCreator.Companion.getHeadPath(face) == null || !FileUtils2.drawableExists(context, S2HeadCreator.Companion.getHeadPath(face))) {
                iterator.remove();
            }
        }
        return list;
    }


    public static List<Character> getCharacterList(final Context context) {
        List<Character> characters = getPersonalCharacters(context);
        // The currently selected character is moved to the front only when it survived the
        // head-file filter above.
        Character selectedCharacter = HeadManager.getInstance().getCharacter();
        if (selectedCharacter != null && characters.contains(selectedCharacter)) {
            characters.remove(selectedCharacter);
            characters.add(0, selectedCharacter);
        }

        int maxSize = DataSeeder.maleMascotIds.size();
        if (maxSize < DataSeeder.femaleMascotIds.size()) {
            maxSize = DataSeeder.femaleMascotIds.size();
        }

        // Seeded male and female ids are interleaved up to the longer list: male 0, female 0, male
        // 1, female 1, and so on. For example, males [10, 11, 12] and females [20] give 10, 20,
        // 11, 12. An id with no row adds whatever findById returns for it.
        for (int i = 0; i < maxSize; i++) {
            if (i < DataSeeder.maleMascotIds.size()) { // Male
                characters.add(CharacterRepository.findById(DataSeeder.maleMascotIds.get(i).longValue()));
            }

            if (i < DataSeeder.femaleMascotIds.size()) { // Female
                characters.add(CharacterRepository.findById(DataSeeder.femaleMascotIds.get(i).longValue()));
            }
        }

        return characters;
    }

    /**
     * The category 2 list with the selected character moved to the front. This happens only when
     * the selection is already in that list; otherwise the order stays unchanged.
     */
    public static List<Character> getCharactersWithSelectedFirst(final Context context) {
        List<Character> characters = getMascotCharacters(context);
        Character selectedCharacter = HeadManager.getInstance().getCharacter();
        if (selectedCharacter != null && characters.contains(selectedCharacter)) {
            characters.remove(selectedCharacter);
            characters.add(0, selectedCharacter);
        }
        return characters;
    }

    public static List<Character> getCharactersForPicker(final Context context) {
        final List<Character> characters = new ArrayList<>();

        Character selectedCharacter = HeadManager.getInstance().getCharacter();
        List<Character> personalCharacters = getPersonalCharacters(context);
        List<Character> mascotCharacters = getMascotCharacters(context);

        // The selected character goes first even when its head file is missing, since it skips the
        // filters. It is removed from its own category list below, so it appears only once.
        if (selectedCharacter != null) {
            if (BobbleApp.getInstance() != null) {
                DaoSession daoSession = BobbleApp.getInstance().getDaoSession();
                if (daoSession != null)
                    selectedCharacter.__setDaoSession(daoSession);
            }

            characters.add(selectedCharacter);
            // Categories are compared as boxed Longs with equals. A selection from any category
            // other than 1 or 2 stays at the front, and both lists are appended unchanged.
            if (selectedCharacter.getCategoryId().equals(1L)) {
                if (personalCharacters.contains(selectedCharacter)) {
                    personalCharacters.remove(selectedCharacter);
                }
            } else if (selectedCharacter.getCategoryId().equals(2L)) {
                if (mascotCharacters.contains(selectedCharacter)) {
                    mascotCharacters.remove(selectedCharacter);
                }
            }
        }

        characters.addAll(personalCharacters);
        characters.addAll(mascotCharacters);

        return characters;
    }

    /**
     * Counts non-deleted characters whose name equals text exactly, in category 1 or 2, and whose
     * head image exists. greenDAO joins the where conditions and the whereOr group with AND. The
     * empty WhereCondition array only fills the varargs.
     */
    public static int countCharacters(final Context context, final String text) {
        final List<Character> list = new ArrayList<>();
        list.addAll(CharacterRepository.getDao().queryBuilder().where(CharacterDao.Properties.IsDeleted.eq(false))
                .where(CharacterDao.Properties.Name.eq(text))
                .whereOr(CharacterDao.Properties.CharacterCategoryId.eq(1L),
                        CharacterDao.Properties.CharacterCategoryId.eq(2L), new WhereCondition[0])
                .orderDesc(CharacterDao.Properties.ModifiedAt).list());
        Iterator<Character> iterator = list.iterator();
        while (iterator.hasNext()) {
            Character character = iterator.next();
            Face face = FaceRepository.findById(character.getFaceId().longValue());

            if (face == null || S2HeadCreator.Companion.getHeadPath(face) == null || !FileUtils2.drawableExists(context, S2HeadCreator.Companion.getHeadPath(face))) {
                iterator.remove();
            }
        }

        return list.size();
    }

    // Mascot
    public static List<Mascot> getEmptyMascots(final Context context) {
        // A fresh, mutable, empty list on every call; nothing is read from the database.
        return new ArrayList<>();
    }

    public static double getAngleBetweenPoints(Point point1, Point point2) {
        // y is negated because screen y grows downward. atan2 gives an angle in (-π, π]. Negative
        // angles become their absolute value, and others become 2π minus the angle. The result is
        // the direction of point1 seen from point2, measured clockwise on screen. For example,
        // point1 straight below gives 90, straight above gives 270, and straight to the right
        // gives 360 rather than 0.
        double angle = Math.atan2(-(point1.y - point2.y), point1.x - point2.x);
        angle = angle < 0 ? Math.abs(angle) : 2 * Math.PI - angle;
        // Converting radian to degrees
        return Math.toDegrees(angle);
    }

    /**
     * Renders the sticker and empties the temporary GIF directory, so only the newest share file
     * lives there and files behind earlier URIs are gone. It then writes the new file and returns
     * a FileProvider URI for it. A null render or any exception returns null.
     */
    public static Uri saveBitmapAndGetUri(StickerEntity sticker, Context context, String text) {
        try {
            Bitmap backgroundBitmap = BitmapUtils.createStickerBitmap(context, sticker, text);
            if (backgroundBitmap != null) {
                clearResourcesDirectory(context);

                String filePath = saveBitmapToFile(backgroundBitmap, context);
                return getGifShareUri(context, filePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same pipeline as saveBitmapAndGetUri, but the bitmap is decoded from uri.getPath(). A URI
     * whose path is not a readable file decodes to null, and the method returns null.
     */
    public static Uri getShareUriFromFile(Context context, Uri uri) {
        try {
            Bitmap backgroundBitmap = BitmapFactory.decodeFile(uri.getPath());
            if (backgroundBitmap != null) {
                clearResourcesDirectory(context);

                String filePath = saveBitmapToFile(backgroundBitmap, context);
                return getGifShareUri(context, filePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static void clearResourcesDirectory(Context context) {
        // The whole temporary subdirectory is deleted. saveBitmapToFile asks MediaSaver for the
        // same subdirectory again before writing into it.
        FileUtils2.deleteFile(MediaSaver.createResourceSubdirectory(context, "resources", Constants.TEMPORARY_GIFS_DIR));
    }

    private static String saveBitmapToFile(Bitmap backgroundBitmap, Context context) {
        String resourceDirectory = MediaSaver.createResourceSubdirectory(context, "resources", Constants.TEMPORARY_GIFS_DIR);
        // The file name is "bobble_gif_" followed by the current time in milliseconds. Two saves
        // in the same millisecond would use the same name.
        File image = new File(resourceDirectory, "bobble_gif_" + System.currentTimeMillis() + ".gif");

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The bytes are PNG whatever the ".gif" name says. The quality value 100 has no effect on
        // lossless PNG.
        backgroundBitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        byte[] byteArray = bytes.toByteArray();

        FileOutputStream fos;
        try {
            fos = new FileOutputStream(image);
            fos.write(byteArray);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return image.getAbsolutePath();
    }

    public static Uri getStickerShareUri(StickerEntity body, Context context, String text) {
        try {
            // The cache key is time-based. The path built below assumes BitmapCache2 stores each
            // bitmap as "<key>.png" in its cache directory, and the URI is then made by
            // ResourceUris.
            String imageId = "share_image_" + System.currentTimeMillis();
            Bitmap backgroundBitmap = BitmapUtils.createStickerBitmap(context, body, text);
            if (backgroundBitmap != null) {
                BitmapCache2.getInstance().putBitmap(imageId, backgroundBitmap);
                String bitmapPath = BitmapCache2.getInstance().getCacheDirectoryPath() + File.separator + imageId + ".png";
                return ResourceUris.toUri(context, bitmapPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Performs exactly the same render, cache and ResourceUris steps as getStickerShareUri.
     */
    public static Uri getStickerShareUriDirect(StickerEntity body, Context context, String text) {
        try {
            String imageId = "share_image_" + System.currentTimeMillis();
            Bitmap backgroundBitmap = BitmapUtils.createStickerBitmap(context, body, text);
            if (backgroundBitmap != null) {
                BitmapCache2.getInstance().putBitmap(imageId, backgroundBitmap);
                String bitmapPath = BitmapCache2.getInstance().getCacheDirectoryPath() + File.separator + imageId + ".png";
                return ResourceUris.toUri(context, bitmapPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Decodes the file behind imageUri, caches it under a time-based key, and returns a
     * FileProvider URI for the cached PNG through getPngShareUri. A file that does not decode
     * gives null.
     */
    public static Uri cacheUriAsShareImage(Context context, Uri imageUri) {
        try {
            String imageId = "share_image_" + System.currentTimeMillis();
            Bitmap backgroundBitmap = BitmapFactory.decodeFile(imageUri.getPath());
            if (backgroundBitmap != null) {
                BitmapCache2.getInstance().putBitmap(imageId, backgroundBitmap);
                return getPngShareUri(context, imageId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Like getStickerShareUri, but the cached PNG is exposed through the FileProvider, so the
     * result is a content URI for other apps.
     */
    public static Uri getStickerShareUriViaProvider(StickerEntity body, Context context, String text) {
        try {
            String imageId = "share_image_" + System.currentTimeMillis();
            Bitmap backgroundBitmap = BitmapUtils.createStickerBitmap(context, body, text);
            if (backgroundBitmap != null) {
                BitmapCache2.getInstance().putBitmap(imageId, backgroundBitmap);
                return getPngShareUri(context, imageId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Uri bitmapToShareUri(Bitmap sticker, Context context) {
        try {
            String imageId = "share_image_" + System.currentTimeMillis();
            if (sticker != null) {
                BitmapCache2.getInstance().putBitmap(imageId, sticker);
                final String stickerPath = BitmapCache2.getInstance().getCacheDirectoryPath() + File.separator + imageId + ".png";

                // getUriForFile throws IllegalArgumentException when the authority is not the one
                // the app's FileProvider declares, or when the file lies outside that provider's
                // configured paths. The catch turns this into a null result.
                return FileProvider.getUriForFile(context, "hindi.keyboard.hindi.stickers.app.fileprovider", new File(stickerPath));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * True when no category 1 or 2 character marked "not_sent" has a face with a head path.
     * Deleted characters are included, and unlike the filtering helpers, the head file itself is
     * not checked on disk.
     */
    public static boolean hasNoNotSentFaces(final Context context) {
        final List<Character> list = CharacterRepository.getDao().queryBuilder().whereOr(CharacterDao.Properties.CharacterCategoryId.eq(1L), CharacterDao.Properties.CharacterCategoryId.eq(2L))
                .where(CharacterDao.Properties.SyncStatus.eq("not_sent"))
                .list();

        boolean isValid = false;
        for (Character character : list) {
            Face face = FaceRepository.findById(character.getFaceId().longValue());
            if (face != null && S2HeadCreator.Companion.getHeadPath(face) != null) {
                isValid = true;
                break;
            }
        }
        return !isValid;
    }

    public static void deleteCharacter(long characterId, final Context context) {
        try {
            TemplateActorDao dao = TemplateActorRepository.getDao();

            // Every template with a non-deleted actor for this character is deleted whole. Any
            // other actors of those templates go with it.
            List<TemplateActor> templateActors = dao.queryBuilder().where(TemplateActorDao.Properties.IsDeleted.eq(false))
                    .where(TemplateActorDao.Properties.CharacterId.eq(characterId)).list();

            for (TemplateActor templateActor : templateActors) {
                deleteTemplateById(context, templateActor.getTemplateId());
            }

            // A missing character row throws NullPointerException here. The catch swallows it
            // after the templates above have already been removed.
            long faceId = CharacterRepository.findById(characterId).getFaceId();

            // Delete entry from S2 Head table.
            FaceRepository.deleteById(faceId);

            // Delete entry from Me table.
            CharacterRepository.delete(characterId);

            AppPreferences appPrefs = BobbleApp.getInstance().getBobblePrefs();
            // When the deleted character was the current one, the first family character takes its
            // place, or the category 5 fallback of getFilteredCharacters. The head is then
            // reloaded. An empty fallback list throws and is swallowed, leaving the old id stored.
            if (appPrefs.currentCharacterId().get() == characterId) {
                appPrefs.currentCharacterId().put(getFilteredCharacters(context, false, true).get(0).getLocalId());
                appPrefs.currentCharacterType().put("personal");
                HeadManager.getInstance().setHead(appPrefs.currentCharacterId().get(), appPrefs.currentCharacterType().get(), "");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static TemplateResourceModel buildTemplateResourceModel(final Context context, Template template) {

        // A template starts as renderable exactly when it has a background image. The actor loop
        // below can only turn this off.
        if (template.getBackgroundImage() != null) {
            template.setRenderable(true);
        } else {
            template.setRenderable(false);
        }

        final List<Character> characterList = new ArrayList<>();
        final List<Face> baseHeadList = new ArrayList<>();

        List<TemplateActor> templateActors = TemplateActorRepository.getDao().queryBuilder().where(TemplateActorDao.Properties.TemplateId.eq(template.getLocalId())).list();
        for (TemplateActor templateActor : templateActors) {
            // Any actor that cannot be resolved to a character and a face makes the whole model
            // null. The template's renderable flag has already been changed by then.
            if (templateActor == null)
                return null;
            Long characterId = templateActor.getCharacterId();

            if (characterId == null)
                return null;
            Character character = CharacterRepository.findById(characterId.longValue());
            // The character and face lists are appended in actor order, so the three lists stay
            // aligned by index.
            characterList.add(character);
            if (character == null)
                return null;
            Long faceId = character.getFaceId();
            if (faceId == null)
                return null;
            Face face = FaceRepository.findById(faceId.longValue());
            baseHeadList.add(face);

            if (face == null)
                return null;
            String headPath = S2HeadCreator.Companion.getHeadPath(face);
            // A face with no local head but with an image URL keeps the model and only marks the
            // template as not renderable. For example, with two actors where the second has only a
            // URL, both stay in the model and renderable is false.
            if (headPath == null) {
                if (face.getImageUrl() == null)
                    return null;
                else {
                    template.setRenderable(false);
                }
            }
        }

        TemplateResourceModel templateResourceModel = new TemplateResourceModel();
        templateResourceModel.setTemplate(template);
        templateResourceModel.setTemplateActors(templateActors);
        templateResourceModel.setCharacters(characterList);
        templateResourceModel.setFaces(baseHeadList);

        return templateResourceModel;
    }

    public static void updateSelectedCharacter(final Context context) {
        final Mascot mascot;
        final Character character;

        AppPreferences appPrefs = BobbleApp.getInstance().getBobblePrefs();

        // The family characters, most recently modified first. The first one whose head file
        // exists becomes the candidate.
        final List<Character> characterList = CharacterRepository.getDao().queryBuilder().where(CharacterDao.Properties.CharacterCategoryId.eq(1L))
                .where(CharacterDao.Properties.IsDeleted.eq(false))
                .orderDesc(CharacterDao.Properties.ModifiedAt).list();

        Character validCharacter = null;

        for (Character characterInst : characterList) {
            Face head = FaceRepository.findById(characterInst.getFaceId().longValue());
            if (head != null && S2HeadCreator.Companion.getHeadPath(head) != null) {
                if (FileUtils2.drawableExists(context, S2HeadCreator.Companion.getHeadPath(head))) {
                    validCharacter = characterInst;
                    break;
                }
            }
        }
        character = validCharacter;

        if (character != null) {
            Mascot validMascot = null;
            final List<Mascot> mascots = MascotRepository.getDao().queryBuilder().where(MascotDao.Properties.localImage.isNotNull())
                    .where(MascotDao.Properties.combinedLayer.isNotNull())
                    .where(MascotDao.Properties.isDeleted.eq(false))
                    .orderDesc(MascotDao.Properties.modifiedAt).list();
            for (Mascot mascotInst : mascots) {
                // The first mascot whose files are all present is picked.
                if (FileUtils2.drawableExists(context, mascotInst.getCombinedLayer())
                        && FileUtils2.drawableExists(context, mascotInst.getFeatureTag())) {
                    validMascot = mascotInst;
                    break;
                }
            }

            mascot = validMascot;

            // The mascot wins only when its last sync is later than the character's last
            // modification. For example, a character modified at T1 and a mascot synced at T2
            // after T1 store the mascot id with type "mascot". No mascot, or either date missing,
            // keeps the character.
            if (mascot == null || mascot.getLastSyncedAt() == null || character.getModifiedAt() == null) {
                appPrefs.currentCharacterId().put(character.getLocalId());
                appPrefs.currentCharacterType().put("personal");
            }
            else if (mascot.getLastSyncedAt().after(character.getModifiedAt())) {
                appPrefs.currentCharacterId().put(mascot.getMascotId());
                appPrefs.currentCharacterType().put("mascot");
            } else {
                appPrefs.currentCharacterId().put(character.getLocalId());
                appPrefs.currentCharacterType().put("personal");
            }

        } else {
            final List<Character> othercharacterList = CharacterRepository.getDao().queryBuilder().where(CharacterDao.Properties.IsDeleted.eq(false))
                    .where(CharacterDao.Properties.CharacterCategoryId.eq(1L))
                    .orderDesc(CharacterDao.Properties.CreatedAt).list();

            // This runs when no family character has a usable head file but family rows exist. The
            // newest-created one is then stored without any file check. With no family rows at
            // all, the stored selection stays as it was.
            if (StringUtils2.isValid(othercharacterList) && StringUtils2.isFalse(characterList.isEmpty())) {
                appPrefs.currentCharacterId().put(othercharacterList.get(0).getLocalId());
                appPrefs.currentCharacterType().put("personal");
            }

        }
        // HeadManager is reloaded from preferences on every path, including when nothing above
        // changed them.
        HeadManager.getInstance().setHead(appPrefs.currentCharacterId().get(), appPrefs.currentCharacterType().get(), "");
    }

    public static void showStickerNotification(Context context, long id, String stickerName, String content) {
        androidx.core.app.NotificationCompat.Builder notification =
                new androidx.core.app.NotificationCompat.Builder(context);
        notification.setSmallIcon(R.drawable.img_bobble_omg);
        notification.setContentTitle(context.getString(R.string.app_name));
        // The text is the pack name, the fixed " Sticker Pack " and the caller's content. The
        // ticker repeats it.
        notification.setContentText(stickerName + " Sticker Pack " + content);
        notification.setTicker(stickerName + " Sticker Pack " + content);
        notification.setPriority(androidx.core.app.NotificationCompat.PRIORITY_DEFAULT);
        notification.setColor(context.getResources().getColor(R.color.primary_color));
        notification.setAutoCancel(true);

        // Tapping sends a broadcast to NotificationBroadcastReceiver with the deep-link action,
        // the sticker id and the landing "sticker"; no activity is started directly.
        Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
        intent.putExtra("action", "app_launch_with_deep_link");
        intent.putExtra("id", id);
        intent.putExtra("landing", "sticker");

        // The notification id is the sticker id cut to an int, and the PendingIntent request code
        // is that id plus 1000. For example, id 42 gives notification 42 and request code 1042.
        // Each sticker therefore has its own PendingIntent, and FLAG_UPDATE_CURRENT refreshes its
        // extras when posted again.
        int notifyId = (int) id;
        notification.setContentIntent(PendingIntent.getBroadcast(context, notifyId + 1000, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notifyId, notification.build());
    }

    public static String getStickerFolderKey(BobbleAnimation animation) {
        try {
            if (animation != null && animation.getGender() != null) {
                // The key is a prefix chosen by the selected character's category, then "recent_"
                // when viewType is 1, then an id. Category 1000 gives "mascot_", 1 gives
                // "personal_", and anything else "FRIENDS_". For example, a unisex animation with
                // viewType 1 and selected category 1 character 7 gives "personal_recent_7". A null
                // selected character throws here and the method returns empty.
                if (animation.getGender().equals("unisex") || animation.getGender().equalsIgnoreCase(HeadManager.getInstance().getCharacterName())) {

                    if (HeadManager.getInstance().getCharacter().getCategoryId() == 1000L) {
                        return "mascot_" + (animation.getViewType() == 1L ? "recent_" : "") + HeadManager.getInstance().getCharacter().getLocalId();
                    } else if (HeadManager.getInstance().getCharacter() != null && HeadManager.getInstance().getCharacter().getCategoryId() == 1L) {
                        return "personal_" + (animation.getViewType() == 1L ? "recent_" : "") + HeadManager.getInstance().getCharacter().getId();
                    } else {
                        return "FRIENDS_" + (animation.getViewType() == 1L ? "recent_" : "") + HeadManager.getInstance().getCharacter().getId();
                    }
                } else {
                    // When the animation's gender does not fit the selection, the mascot key uses
                    // getId instead of getLocalId. The personal test reads getCharacterCategoryId
                    // instead of getCategoryId.
                    if (HeadManager.getInstance().getCharacter().getCategoryId() == 1000L) {
                        return "mascot_" + (animation.getViewType() == 1L ? "recent_" : "") + HeadManager.getInstance().getCharacter().getId();
                    } else if (HeadManager.getInstance().getCharacter() != null && HeadManager.getInstance().getCharacter().getCharacterCategoryId() == 1L) {
                        return "personal_" + (animation.getViewType() == 1L ? "recent_" : "") + HeadManager.getInstance().getCharacter().getId();
                    } else {
                        return "FRIENDS_" + (animation.getViewType() == 1L ? "recent_" : "") + HeadManager.getInstance().getCharacter().getId();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static int getImageQualityForConnection() {
        ConnectionQuality connectionQuality = AndroidNetworking.getCurrentConnectionQuality();
        // Connection quality is mapped to a number: POOR and UNKNOWN give 85, MODERATE and GOOD
        // give 65, EXCELLENT gives 30. Better connections get the lower value, and any future
        // quality value falls to 85.
        switch (connectionQuality) {
            case POOR:
                return 85;
            case UNKNOWN:
                return 85;
            case MODERATE:
                return 65;
            case GOOD:
                return 65;
            case EXCELLENT:
                return 30;
            default:
                return 85;
        }
    }

    /**
     * The first activity of a package matching packageName as a regex for this MIME type gets an
     * explicit share. When none matches, a chooser is shown instead. Its title uses the image
     * string when the type contains "image" and the video string otherwise. For example,
     * "video/mp4" for a missing app opens the video chooser.
     */
    public static void shareMediaToApp(final Context context, final String packageName, final Uri uri, final String text, final String type) {
        boolean installed = false;
        Intent share = new Intent(Intent.ACTION_SEND);
        ArrayList<ResolveInfo> resInfo = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        share.setType(type);
        List<ResolveInfo> resolveInfo = pm.queryIntentActivities(share, 0);
        for (int i = 0; i < resolveInfo.size(); i++) {
            ResolveInfo activityInfo = resolveInfo.get(i);
            ActivityInfo currinfo = activityInfo.activityInfo;
            ComponentName cn = new ComponentName(currinfo.applicationInfo.packageName, currinfo.name);
            String activityName = cn.getPackageName();
            if (activityName.matches(packageName)) {
                Log.d("Utils", "ComponentName : " + cn);
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType(type);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (!TextUtils.isEmpty(text)) {
                    shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                }
                shareIntent.setPackage(packageName);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                context.startActivity(shareIntent);
                installed = true;
                break;
            }
        }
        if (!installed) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            if (!TextUtils.isEmpty(text)) {
                shareIntent.putExtra(Intent.EXTRA_TEXT, text);
            }
            shareIntent.setType(type);
            if (!TextUtils.isEmpty(type) && type.contains("image"))
                context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share_image_using)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            else
                context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share_video_using)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Synchronized on the class, so concurrent callers build their URIs one at a time. Any
     * FileProvider failure, such as a path outside the configured roots, gives null without a log.
     */
    public static synchronized Uri getGifShareUri(Context context, String gifPath) {
        Uri uri = null;
        try {
            File gifFile = new File(gifPath);

            Logger.debug("SHARE_DEBUG", "preparing uri for gif, the path : " + gifPath);

            uri = FileProvider.getUriForFile(context, "hindi.keyboard.hindi.stickers.app.fileprovider", gifFile);
        } catch (Exception ignored) {
        }
        return uri;
    }

    public static Uri getPngShareUri(Context context, String imageId) {
        // The path must follow BitmapCache2's "<id>.png" naming. The file's existence is not
        // checked, so a URI can be returned for a PNG that was never written.
        final String stickerPath = BitmapCache2.getInstance().getCacheDirectoryPath() + File.separator + imageId + ".png";
        final File pngFile = new File(stickerPath);
        Uri uri = null;
        try {
            uri = FileProvider.getUriForFile(context, "hindi.keyboard.hindi.stickers.app.fileprovider", pngFile);
        } catch (Exception ignored) {
        }
        return uri;
    }

    /**
     * Matches the package name without case. The loop does not stop, so the last matching activity
     * wins. The result is null when none matches.
     */
    public static ComponentName findComponentForPackage(final Context context, final Intent intent, final String packageName) {
        ComponentName results = null;
        PackageManager pkgManager = context.getPackageManager();
        List<ResolveInfo> activities = pkgManager.queryIntentActivities(intent, 0);
        for (ResolveInfo info : activities) {
            if (info.activityInfo.applicationInfo.packageName.equalsIgnoreCase(packageName)) {
                results = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
            }
        }
        return results;
    }

    public enum FaceType {
        /**
         * HAPPY_MC and HAPPY_MO share the value 1, so getValue cannot tell them apart; only the
         * constants differ.
         */
        FaceType_NORMAL(0), FaceType_HAPPY_MC(1), FaceType_HAPPY_MO(1), FaceType_SAD_MC(2);
        private int value;

        FaceType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static Point getRealScreenSize(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();

        // getRealSize includes areas taken by system bars, which the plain display size leaves
        // out. On API 14 to 16 the same values come from the hidden getRawWidth and getRawHeight
        // through reflection, and reflection failures leave them at 0. Below API 14 the result is
        // (0, 0).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(size);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                size.x = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
                size.y = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            } catch (NoSuchMethodException e) {
            }
        }
        return size;
    }

    public static void insertEmojiToFrequency(final Emoji emoji) {
        // Emoji frequency table insertion.
        try {
            // Failures are printed and swallowed, so a frequency table error never reaches the
            // emoji-insertion path.
            EmojiByFrequencyLoader.getInstance().insertEmoji(emoji.getEmoji());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Replaces characters unsafe for file names with their hex codes and limits the length to 127
    public static String sanitizeFileName(final String file) {

        // Java character classes match whole code points. Each character outside letters, digits,
        // underscore and hyphen becomes its uppercase hex code with no padding or separator. For
        // example, "a b.c" gives "a20b2Ec". An emoji outside the Basic Multilingual Plane matches
        // as two UTF-16 units, so each surrogate half is written, giving eight hex digits.
        final Pattern p = Pattern.compile("[^A-Za-z0-9_\\-]");
        final StringBuffer sb = new StringBuffer();
        final Matcher m = p.matcher(file);

        while (m.find()) {
            final String rep;
            if (m.group().length() > 1) {
                final StringBuffer hexCodes = new StringBuffer();
                for (int i = 0; i < m.group().length(); i++) {
                    hexCodes.append(Integer.toHexString(m.group().charAt(i)).toUpperCase());
                }
                rep = hexCodes.toString();
            } else {
                rep = Integer.toHexString(m.group().charAt(0)).toUpperCase();
            }

            // The hex replacements contain no "$" or backslash, so appendReplacement inserts them
            // literally.
            m.appendReplacement(sb, rep);
        }
        m.appendTail(sb);

        final String processedFile = sb.toString();

        // Truncation counts encoded characters, so a long name can be cut in the middle of a hex
        // code.
        final int maxIdx = Math.min(processedFile.length(), 127);
        return processedFile.substring(0, maxIdx);
    }

    public static boolean canHandleIntent(final Intent intent, final Context context) {
        // MATCH_DEFAULT_ONLY limits the check to activities with CATEGORY_DEFAULT, which an
        // implicit startActivity can reach. A null context gives false.
        if (context != null && context.getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
            return true;
        }

        return false;
    }

    public static ConnectionQuality getConnectionQuality() {

        ConnectionQuality quality = AndroidNetworking.getCurrentConnectionQuality();

        // UNKNOWN is folded into POOR, so callers treat an unmeasured connection as a poor one.
        // The other known values pass through unchanged.
        switch (quality) {
            case UNKNOWN:
            case POOR:
                return ConnectionQuality.POOR;
            case EXCELLENT:
                return ConnectionQuality.EXCELLENT;
            case GOOD:
                return ConnectionQuality.GOOD;
            case MODERATE:
                return ConnectionQuality.MODERATE;
            default:
                return ConnectionQuality.UNKNOWN;
        }
    }

    public static int getStatusBarHeight(final Context context) {
        // This is the key that store status bar height in devices.
        final String STATUS_BAR_HEIGHT_RES_NAME = "status_bar_height";

        int statusHeight = 0;
        int resourceId = context.getResources().getIdentifier(STATUS_BAR_HEIGHT_RES_NAME, "dimen", "android");
        // getIdentifier returns 0 when the platform has no such dimension, so the height then
        // stays 0.
        if (resourceId > 0) {
            statusHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusHeight;
    }

    public static void initStorageDirectories(String storageStatus, final Context context) {
        if (context == null) {
            return;
        }
        BobbleApp.getInstance().getBobblePrefs();
        // "external", compared without case, puts the private and sharing directories under
        // "<storage root>/kb_hindi", adds a .nomedia file so media scanners skip that folder, and
        // puts the public directory under Pictures. Any other value uses the app-private kb_hindi
        // directory for all three. The mkdirs results are not checked.
        if ("external".equalsIgnoreCase(storageStatus)) {
            String storageRoot = MediaSaver.getStorageRoot().toString();
            File privateDirectory = new File(storageRoot + File.separator + "kb_hindi");
            privateDirectory.mkdirs();
            AppPrefs.getInstance().setPrivateDirectory(privateDirectory.getAbsolutePath());
            AppPrefs.getInstance().setSharingDirectory(privateDirectory.getAbsolutePath());

            File NO_MEDIA_FILE = new File(storageRoot + File.separator + "kb_hindi" + File.separator + ".nomedia");
            try {
                // createNewFile returns false without error when .nomedia already exists. Only I/O
                // failures reach the handler.
                NO_MEDIA_FILE.createNewFile();
            } catch (IOException e) {
                logException("Utils", e);
            }

            File publicDirectory = new File(MediaSaver.getStorageSubdirectory(Environment.DIRECTORY_PICTURES),
                    context.getResources().getString(R.string.bobble));
            publicDirectory.mkdirs();
            AppPrefs.getInstance().setPublicDirectory(publicDirectory.getAbsolutePath());

            AppPrefs.getInstance().apply();

            Logger.debug("Utils", "privateDirectory path : " + AppPrefs.getInstance().getPrivateDirectory());
        } else {
            Logger.info("Utils", "Making folder in internal directory");
            File privateDirectory = context.getDir("kb_hindi", Context.MODE_PRIVATE);
            AppPrefs.getInstance().setPrivateDirectory(privateDirectory.getAbsolutePath());
            AppPrefs.getInstance().setSharingDirectory(privateDirectory.getAbsolutePath());
            Logger.info("Utils", "privateDirectory path : " + AppPrefs.getInstance().getPrivateDirectory());

            File publicDirectory = context.getDir("kb_hindi", Context.MODE_PRIVATE);
            // setReadable(true, false) grants read access to every user, but only on the directory
            // itself, not on files inside it.
            publicDirectory.setReadable(true, false);
            AppPrefs.getInstance().setPublicDirectory(publicDirectory.getAbsolutePath());

            AppPrefs.getInstance().apply();

            Logger.info("Utils", "publicdirectory path : " + AppPrefs.getInstance().getPublicDirectory());
        }

    }

    public static AsyncQueryHandler queryCameraImages(Context context, ThemeListListener listener, String screenName) {
        final String[] projection = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media.MIME_TYPE
        };

        // The result is delivered to WeakQueryHandler, which receives the listener and screen
        // name. The returned handler can be kept by the caller.
        final AsyncQueryHandler asyncQueryHandler = new WeakQueryHandler(context, listener, screenName, context.getContentResolver());

        final String selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " LIKE ?";
        final String[] selectionArgs = {
                "Camera"
        };

        // The sort order carries "LIMIT 1 OFFSET 1", so the query returns only the second-newest
        // image of the Camera bucket. Token 1 and a null cookie go to the handler's callback
        // unchanged.
        asyncQueryHandler.startQuery(
                1,
                null,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                selection,
                selectionArgs,
                MediaStore.Images.Media.DATE_TAKEN + " DESC" + " LIMIT 1 OFFSET 1");
        return asyncQueryHandler;
    }

    static void loadCameraThemes(final Cursor result, final Context context, final ThemeListListener themeListener, final String screenName) {
        if (context == null) {
            return;
        }
        // The work runs on the lightweight pool, off the calling thread. The cursor is read there
        // and closed at the end.
        ExecutorSingleton.getInstance().getSupplier().getLightweightPool().submit(new Callable() {
            @Override
            public Object call() {
                AppPreferences preferences = BobbleApp.getInstance().getBobblePrefs();
                ArrayList<Theme> magazineModels = new ArrayList<>();
                if (result.moveToFirst()) {

                    do {
                        String bucketName = result.getString(result.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                        if (bucketName != null && bucketName.toLowerCase().equals("camera")) {

                            String imagePath = result.getString(result.getColumnIndex(MediaStore.Images.Media.DATA));
                            if (new File(imagePath).exists()) {
                                // Each image is fitted to the keyboard's height and the stored
                                // device width before the center crop. The height-then-width order
                                // follows the parameter order the BitmapUtils helpers take.
                                int height = DisplayUtils.getKeyboardHeight(context);
                                int width = KeyboardPref.getInstance().getDeviceWidth();
                                Bitmap croppedBmp = BitmapUtils.decodeSampledFile(imagePath, width, height);
                                if (croppedBmp != null) {
                                    String persistentThemeImagePath = MediaSaver.saveCustomTheme(BitmapUtils.centerCropBitmap(height, width, croppedBmp));
                                    Theme theme = BobbleApp.getInstance().getGson().fromJson(preferences.customThemeTemplate().get(), Theme.class);
                                    if (theme != null) {
                                        theme.setStoredThemeBackgroundImage(persistentThemeImagePath);
                                        // Custom themes receive ids counting down from the stored
                                        // value. For example, a stored -5 gives the new theme -6,
                                        // and -6 is stored for the next one. The theme itself is a
                                        // copy parsed from the stored custom theme template.
                                        theme.setThemeId(preferences.customThemeId().get() - 1);
                                        preferences.customThemeId().put(theme.getThemeId());
                                        theme.setThemePreviewImage(persistentThemeImagePath);
                                        theme.setThemeType("image");
                                        theme.setThemeName("customTheme");
                                        saveTheme(theme, preferences);
                                        EventTracker.getInstance().logEventAt(screenName, "Auto generated theme created successfully", "auto_generated_theme_created_successfully", "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);

                                    }

                                }
                            }
                        }
                    } while (result.moveToNext());

                    // The listener receives the magazineModels list as built in this loop.
                    // autoThemeGenerated is set only when the cursor had at least one row.
                    if (themeListener != null) {
                        themeListener.onThemesLoaded(magazineModels);
                    }
                    preferences.autoThemeGenerated().put(true);
                }
                result.close();
                return null;
            }
        });
    }

    public static String getLatestCameraImagePath(Context context) {
        // The default is a resource URI for the add-custom-theme drawable. It is returned when no
        // camera image can be saved and on any error.
        String uri = "android.resource://hindi.keyboard.hindi.stickers.app/drawable/" + "ic_add_custom_theme";
        Cursor cursor = null;

        try {
            AppPreferences preferences = BobbleApp.getInstance().getBobblePrefs();
            boolean isSaved = preferences.isCameraThemeSaved().get();

            // Once a camera theme is saved, its stored path is returned without querying
            // MediaStore again.
            if (isSaved) {
                uri = preferences.cameraThemeImagePath().get();

            } else {
                String[] projection = {
                        MediaStore.Images.Media._ID,
                        MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                        MediaStore.Images.Media.DATE_TAKEN,
                        MediaStore.Images.Media.MIME_TYPE
                };
                String selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " LIKE ?";
                String[] selectionArgs = {
                        "Camera"
                };

                // The sort carries "LIMIT 1", so only the newest Camera bucket image is
                // considered. The loop below sees at most one row.
                cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs,
                        MediaStore.Images.Media.DATE_TAKEN + " DESC LIMIT 1");

                if (cursor != null && cursor.moveToFirst()) {

                    do {
                        String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                        if (bucketName != null && bucketName.toLowerCase().equals("camera")) {

                            String imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                            if (new File(imagePath).exists()) {
                                int height = DisplayUtils.getKeyboardHeight(context);
                                int width = KeyboardPref.getInstance().getDeviceWidth();

                                Bitmap croppedBmp = BitmapUtils.decodeSampledFile(imagePath, width, height);

                                // On success the saved theme path, the saved flag and the source
                                // image path are all stored before returning. The finally block
                                // closes the cursor on this path too.
                                if (croppedBmp != null) {
                                    String defaultThemeImagePath = MediaSaver.saveCustomTheme(BitmapUtils.centerCropBitmap(height, width, croppedBmp));
                                    preferences.cameraThemeImagePath().put(defaultThemeImagePath);
                                    preferences.isCameraThemeSaved().put(true);
                                    preferences.cameraSourceImagePath().put(imagePath);
                                    uri = defaultThemeImagePath;
                                    return uri;
                                }
                            }
                        }
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return uri;
    }

    public static List<Theme> getSavedThemes() {
        // Gson needs the TypeToken to keep the List element type. A null or empty JSON string
        // parses to null.
        String savedThemes = KeyboardThemeManager.readSeededTheme(BobbleApp.getInstance().getApplicationContext());
        return BobbleApp.getInstance().getGson().fromJson(savedThemes, new TypeToken<List<Theme>>() {
        }.getType());
    }

    /**
     * Upsert at the front: any stored theme with the same id is removed, and the new one is
     * inserted at index 0. For example, a stored [A(1), B(2)] saved with B'(2) becomes [B', A]. A
     * key-sound setting on the theme is also copied into the "keySound" keyboard setting. When
     * nothing was stored, the list stays null and Gson writes "null".
     */
    public static void saveTheme(Theme magazineModel, AppPreferences preferences) {
        String savedThemes = preferences.savedThemes().get();
        List<Theme> magazineModels = BobbleApp.getInstance().getGson().fromJson(savedThemes, new TypeToken<List<Theme>>() {
        }.getType());
        if (magazineModels != null) {
            Theme savedTheme = null;
            for (Theme theme : magazineModels) {
                if (theme != null && magazineModel != null && theme.getThemeId() == magazineModel.getThemeId()) {
                    savedTheme = theme;
                    break;
                }
            }
            if (savedTheme != null) {
                magazineModels.remove(savedTheme);
            }
            magazineModels.add(0, magazineModel);
            if (magazineModel != null && magazineModel.getSettings() != null
                    && magazineModel.getSettings().getKeyboardKeySound() != null) {
                hindi.keyboard.hindi.stickers.app.util.AppPrefs.setBooleanSetting("keySound", magazineModel.getSettings().getKeyboardKeySound(), false);
                KeyboardSettingPrefs.getInstance().apply();
            }
        }
        String finalMagazineModels = BobbleApp.getInstance().getGson().toJson(magazineModels);
        preferences.savedThemes().put(finalMagazineModels);
    }

    /**
     * Inserts without removing an existing entry with the same id. index must lie between 0 and
     * the list size inclusive, or add throws IndexOutOfBoundsException.
     */
    public static void insertTheme(Theme magazineModel, AppPreferences preferences, int index) {
        String savedThemes = preferences.savedThemes().get();
        List<Theme> magazineModels = BobbleApp.getInstance().getGson().fromJson(savedThemes, new TypeToken<List<Theme>>() {
        }.getType());
        magazineModels.add(index, magazineModel);
        String finalMagazineModels = BobbleApp.getInstance().getGson().toJson(magazineModels);
        preferences.savedThemes().put(finalMagazineModels);
    }

    /**
     * Removes every theme with this id and deletes each one's background image file and its
     * "resources/customTheme/<id>" directory under the private directory. The shortened list is
     * then persisted.
     */
    public static void removeTheme(int themeId, AppPreferences preferences) {
        String savedThemes = preferences.savedThemes().get();
        List<Theme> magazineModels = BobbleApp.getInstance().getGson().fromJson(savedThemes, new TypeToken<List<Theme>>() {
        }.getType());
        Iterator<Theme> iterator = magazineModels.iterator();
        while (iterator.hasNext()) {
            Theme magazineModel = iterator.next();
            if (magazineModel != null && magazineModel.getThemeId() == themeId) {
                iterator.remove();
                final String customImagePath = magazineModel.getStoredThemeBackgroundImage();
                if (!StringUtils2.isEmpty(customImagePath)) {
                    File imageFile = new File(customImagePath);
                    if (imageFile.exists()) {
                        FileUtils2.deleteFile(customImagePath);
                    }
                }
                File customThemeDirectory =
                        new File(AppPrefs.getInstance().getPrivateDirectory() + File.separator +
                                "resources" + File.separator + "customTheme" +
                                File.separator + magazineModel.getThemeId());
                if (customThemeDirectory.exists()) {
                    FileUtils2.deleteRecursive(customThemeDirectory);
                }
            }


        }
        String finalMagazineModels = BobbleApp.getInstance().getGson().toJson(magazineModels);
        preferences.savedThemes().put(finalMagazineModels);
    }


    /**
     * The cache is loaded only while empty. If the seeded file has no themes, the file is read
     * again on every call.
     */
    public static boolean isThemeIdCached(Context context, int themeId) {
        if (themeIds != null && themeIds.size() == 0) {

            loadThemeIds();
        }
        return themeIds.contains(themeId);
    }

    /**
     * Appends every seeded theme id to the static cache without clearing it first.
     */
    public static void loadThemeIds() {
        List<Theme> savedThemes = getSavedThemes();
        if (savedThemes != null && savedThemes.size() > 0) {
            for (Theme theme : savedThemes) {
                themeIds.add(theme.getThemeId());
            }
        }
    }


    /**
     * Seeded themes whose ids are missing from the given list are added to that list and, through
     * saveTheme, to the stored list. Each saveTheme re-reads and rewrites the preference. Each one
     * is put at the front, so seeded themes [X, Y] end up stored as [Y, X, ...].
     */
    public static void mergeSavedThemes(List<Theme> magazineModels, AppPreferences preferences) {
        List<Theme> savedThemes = getSavedThemes();
        if (savedThemes != null && savedThemes.size() > 0) {
            for (Theme savedTheme : savedThemes) {
                if (!containsThemeId(magazineModels, savedTheme)) {
                    magazineModels.add(savedTheme);
                    saveTheme(savedTheme, preferences);
                }
            }

        }

    }

    /**
     * Linear scan comparing theme ids. The first equal id returns true.
     */
    public static boolean containsThemeId(List<Theme> magazineModels, Theme savedTheme) {
        for (Theme magazineModel : magazineModels) {
            if (magazineModel.getThemeId() == savedTheme.getThemeId()) {
                return true;
            }
        }
        return false;
    }

    public static String formatDuration(long duration) {
        // Milliseconds become "HH:MM:SS". Hours are taken modulo 24, so whole days drop out:
        // 90061000 ms, which is 25 h 1 min 1 s, gives "01:01:01".
        int hours = (int) (duration / (1000 * 60 * 60) % 24);
        int minutes = (int) (duration / (1000 * 60) % 60);
        int seconds = (int) ((duration / 1000) % 60);
        return String.format(Locale.getDefault(), "%02d", hours) + ":" +
                String.format(Locale.getDefault(), "%02d", minutes) + ":" +
                String.format(Locale.getDefault(), "%02d", seconds);
    }

    public static String getStoredUserValue(Context context) {
        return BobbleApp.getInstance().getBobblePrefs().storedUserValue().get();
    }


    public static void requestStoragePermission(final Context context) {
        ArrayList<String> permission = new ArrayList<>();
        permission.add("android.permission.WRITE_EXTERNAL_STORAGE");
        Intent intent = new Intent(context, PermissionCheckerActivity.class);
        intent.putStringArrayListExtra("request_permission", permission);
        // NEW_TASK is required when starting an activity from a context that is not an activity.
        // EXCLUDE_FROM_RECENTS keeps the permission screen out of the recents list.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }

    public static GoogleLoginDetail getGoogleLoginDetail(Context context) {
        String value = BobbleApp.getInstance().getBobblePrefs().googleLoginDetail().get();
        // An empty preference means no login is stored. Malformed JSON makes Gson throw to the
        // caller. A parsed detail that fails its own isValid check also gives null.
        if (!value.isEmpty()) {
            GoogleLoginDetail detail = BobbleApp.getInstance().getGson().fromJson(value, GoogleLoginDetail.class);
            if (detail.isValid()) {
                return detail;
            }
        }
        return null;
    }

    public static boolean isFirstTimeFor(String key) {

        // Test-and-set per key. The first call returns true and records the key, and later calls
        // return false. apply writes to disk asynchronously, but the in-memory value changes at
        // once, so a second call in the same process already sees it. Missing preferences give
        // false, so nothing counts as a first time.
        SharedPreferences gsPreferences = BobbleApp.getInstance().getBobblePrefs().getOneTimePreferences();
        if (gsPreferences == null)
            return false;
        boolean alreadyExecuted = gsPreferences.getBoolean(key, false);
        if (!alreadyExecuted) {
            gsPreferences.edit().putBoolean(key, true).apply();
        }
        return !alreadyExecuted;
    }

    /**
     * Joins with a bare comma and no spaces: ["a", "b", "c"] gives "a,b,c". An empty array gives
     * an empty result.
     */
    public static String joinWithComma(String[] array) {
        StringBuilder finalStr = new StringBuilder("");
        int length = array.length;

        for (int i = 0; i < length; i++) {
            if (i == length - 1) {
                return finalStr.append(array[i]).toString();
            }
            finalStr.append(array[i]);
            finalStr.append(',');
        }

        return finalStr.toString();
    }

    /**
     * Returns the full printStackTrace text, causes included. A null throwable gives an empty
     * result.
     */
    public static String stackTraceToString(Throwable e) {
        if (e != null) {
            try {
                final StringWriter errors = new StringWriter();
                final PrintWriter pw = new PrintWriter(errors);
                e.printStackTrace(pw);
                final String stackTrace = errors.toString();
                pw.close();
                return stackTrace;
            } catch (Exception ignored) {

            }
        }
        return "";
    }

    public static List<InputMethodInfo> getEnabledInputMethods(Context context) {
        // null is returned when the input method service is unavailable, so callers must handle a
        // missing list.
        InputMethodManager imeManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imeManager != null) {
            return imeManager.getEnabledInputMethodList();
        }
        return null;
    }

    public static void showInputMethodPicker(Context context) {
        InputMethodManager imeManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imeManager != null) {
            imeManager.showInputMethodPicker();
        }
    }

    public static SpannableStringBuilder buildCheckedTextSpan(Context context) {
        final SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        final Drawable scaleDrawable = BitmapUtils.scaleDrawable(context.getResources().getDrawable(R.drawable.ic_check_circle), context, 13, 13);
        // ImageSpan draws using the drawable's bounds, so they are set to the scaled size before
        // the span is created.
        scaleDrawable.setBounds(0, 0, scaleDrawable.getIntrinsicWidth(), scaleDrawable.getIntrinsicHeight());
        // The "_" at index 0 is only a placeholder. The ImageSpan below draws the check icon over
        // that character, followed by two spaces and the "done" string.
        final SpannableString spannableString = new SpannableString("_  " + context.getString(R.string.done_c));
        ImageSpan span = new ImageSpan(scaleDrawable, ImageSpan.ALIGN_BASELINE);
        spannableString.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        stringBuilder.append(spannableString);
        return stringBuilder;
    }

    /**
     * Only the fine-location grant counts. A device that granted coarse location alone returns
     * false, as do an unset location and a null context.
     */
    public static boolean hasLocationPermission(Context context, boolean isLocationSet) {
        if (isLocationSet == false) {
            return false;
        }
        if (context == null) {
            return false;
        }


        if (ActivityCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * Joins the String.valueOf form of each item with " , ". For example, ["a", "b"] gives "a ,
     * b", and an empty list gives an empty result.
     */
    public static String joinListItems(List<? extends Object> items) {
        StringBuilder finalStr = new StringBuilder();
        if (StringUtils2.isFalse(items.isEmpty())) {
            for (int i = 0; i < items.size(); i++) {
                String itemName = String.valueOf(items.get(i));
                if (StringUtils2.isNotEmpty(itemName)) {
                    if (i == 0) {
                        finalStr = new StringBuilder(itemName);
                    } else {
                        finalStr.append(" , ");
                        finalStr.append(itemName);
                    }
                }
            }
        }

        return finalStr.toString();
    }

    public static boolean isEligibleUser(String packageName) {
        // The whitelist is asked again only when the package differs, ignoring case, from the one
        // asked last. Otherwise the memo is returned. Asking about one app repeatedly therefore
        // costs one lookup.
        if (lastCheckedValue.isEmpty() || !packageName.equalsIgnoreCase(lastCheckedValue)) {
            lastCheckedValue = packageName;
            lastCheckResult = !StringUtils2.isEmpty(packageName) && AppWhitelist.getInstance().isMessagingApp(packageName);
        }
        return lastCheckResult;
    }

    public static JSONObject buildStickerEventJson(long stickerCategoryId, long bobbleAnimationPackId, long templateId,
                                                   String source, String placementLocation, String placementType,
                                                   String previewResourceType, String recommendationIdentifier,
                                                   String localRecommendationIdentifier, String title, String networkType) {
        JSONObject jsonObject = new JSONObject();
        try {
            // -1 marks an absent number, and strings are added only when StringUtils2.isValid
            // accepts them. For example, category 5 with pack and template -1 and source "kb"
            // gives {"stickerCategoryId":5,"source":"kb"} plus any other valid strings. A
            // JSONException returns null.
            if (stickerCategoryId != -1) {
                jsonObject.put("stickerCategoryId", stickerCategoryId);
            }
            if (bobbleAnimationPackId != -1) {
                jsonObject.put("bobbleAnimationPackId", bobbleAnimationPackId);
            }
            if (templateId != -1) {
                jsonObject.put("templateId", templateId);
            }
            if (StringUtils2.isValid(source)) {
                jsonObject.put("source", source);
            }
            if (StringUtils2.isValid(placementLocation)) {
                jsonObject.put("placementLocation", placementLocation);
            }
            if (StringUtils2.isValid(placementType)) {
                jsonObject.put("placementType", placementType);
            }
            if (StringUtils2.isValid(previewResourceType)) {
                jsonObject.put("previewResourceType", previewResourceType);
            }
            if (StringUtils2.isValid(recommendationIdentifier)) {
                jsonObject.put("recommendationIdentifier", recommendationIdentifier);
            }
            if (StringUtils2.isValid(localRecommendationIdentifier)) {
                jsonObject.put("localRecommendationIdentifier", localRecommendationIdentifier);
            }
            if (StringUtils2.isValid(title)) {
                jsonObject.put("title", title);
            }
            if (StringUtils2.isValid(networkType)) {
                jsonObject.put("networkType", networkType);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = null;
        }
        return jsonObject;
    }

    public static List<RelationshipData> getRelationshipList(Context context, String gender, boolean isSelf) {
        List<RelationshipData> relationshipDataList = new ArrayList<>();
        // Any gender other than "male", ignoring case, takes the female branch. The list order is
        // fixed and is what the caller displays. "me" is added only for the user's own
        // relationships.
        if (gender.equalsIgnoreCase("male")) {
            if (isSelf) {
                relationshipDataList.add(new RelationshipData("me", context.getString(R.string.me), R.color.black, R.drawable.ic_male_me));
            }
            relationshipDataList.add(new RelationshipData("friends_male", context.getResources().getString(R.string.friend), R.color.black,
                    R.drawable.ic_friends_male_head));
            relationshipDataList.add(new RelationshipData("brother", context.getResources().getString(R.string.brother), R.color.black,
                    R.drawable.ic_brother_head));
            relationshipDataList.add(new RelationshipData("dad", context.getResources().getString(R.string.dad), R.color.black,
                    R.drawable.ic_dad_head));
            relationshipDataList.add(new RelationshipData("boy_friend", context.getResources().getString(R.string.boy_friend), R.color.black,
                    R.drawable.ic_boy_friend_head));
            relationshipDataList.add(new RelationshipData("son", context.getResources().getString(R.string.son), R.color.black,
                    R.drawable.ic_son_head));

            // The user's own gender comes from the first head's gender, or from the selected
            // character's name when that is empty. "husband" is offered only to female users and
            // "wife" only to male users.
            String ownGender = BobbleApp.getInstance().getBobblePrefs().firstHeadGender().get();
            if (StringUtils2.isEmpty(ownGender)) {
                ownGender = HeadManager.getInstance().getCharacterName();
            }

            if (ownGender != null && ownGender.equalsIgnoreCase("female")) {
                relationshipDataList.add(new RelationshipData("husband", context.getString(R.string.husband), R.color.black, R.drawable.ic_husband_head));
            }
            relationshipDataList.add(new RelationshipData("colleague", context.getString(R.string.colleague), R.color.black,
                    R.drawable.ic_colleague_male_head));
        } else {
            if (isSelf) {
                relationshipDataList.add(new RelationshipData("me", context.getString(R.string.me), R.color.black, R.drawable.ic_female_me));
            }

            relationshipDataList.add(new RelationshipData("friends_female", context.getResources().getString(R.string.friend), R.color.black,
                    R.drawable.ic_friends_female_head));
            relationshipDataList.add(new RelationshipData("sister", context.getResources().getString(R.string.sister), R.color.black,
                    R.drawable.ic_sister_head));
            relationshipDataList.add(new RelationshipData("mom", context.getResources().getString(R.string.mom), R.color.black,
                    R.drawable.ic_mom_head));
            relationshipDataList.add(new RelationshipData("girl_friend", context.getResources().getString(R.string.girl_friend), R.color.black,
                    R.drawable.ic_girl_friend_head));
            relationshipDataList.add(new RelationshipData("daughter", context.getResources().getString(R.string.daughter), R.color.black,
                    R.drawable.ic_daughter_head));

            String ownGender = BobbleApp.getInstance().getBobblePrefs().firstHeadGender().get();
            if (StringUtils2.isEmpty(ownGender)) {
                ownGender = HeadManager.getInstance().getCharacterName();
            }

            if (ownGender != null && ownGender.equalsIgnoreCase("male")) {
                relationshipDataList.add(new RelationshipData("wife", context.getString(R.string.wife), R.color.black, R.drawable.ic_wife_head));
            }
            relationshipDataList.add(new RelationshipData("colleague", context.getString(R.string.colleague), R.color.black,
                    R.drawable.ic_colleague_female_head));
        }
        return relationshipDataList;
    }

    public static String getGoogleAdId(final AppPreferences appPreferences) {
        // A non-empty stored id is returned without asking Play services. Otherwise the lookup
        // blocks, and the Play services client refuses to run it on the main thread.
        if (appPreferences != null && appPreferences.advertisingId().get() != null
                && appPreferences.advertisingId().get().length() != 0) {
            return appPreferences.advertisingId().get();
        }
        String adId = null;
        AdvertisingIdClient.Info adInfo;
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(BobbleApp.getInstance().getApplicationContext());
        } catch (GooglePlayServicesNotAvailableException e) {
            logException("Utils", e);
            adInfo = null;
        } catch (GooglePlayServicesRepairableException e) {
            logException("Utils", e);
            adInfo = null;
        } catch (IOException e) {
            logException("Utils", e);
            adInfo = null;
        }

        // A fetched id and its limit-ad-tracking flag are stored together, so later calls take the
        // fast path above.
        if (adInfo != null) {
            adId = adInfo.getId();
            appPreferences.advertisingId().put(adId);
            appPreferences.limitAdTracking().put(adInfo.isLimitAdTrackingEnabled());
        }
        return adId;
    }

    public static long averageLong(ArrayList<Long> arrayList) {
        long average = 0;
        if (arrayList == null || !StringUtils2.isFalse(arrayList.isEmpty())) {
            return average;
        }
        for (Long number : arrayList)
            average += number;
        // The division truncates: a sum of 7 over two entries gives 3.
        if (average > 0)
            average = average / arrayList.size();
        return average;
    }

    public static String buildTimingJson(String averageOutsideTiming, ArrayList<Long> outsideTimes, String averageNativeCallTiming, ArrayList<Long> nativeTimes) {
        String jsonString = null;
        // Returns null unless both averages are non-empty strings and both lists are non-null and
        // pass the emptiness checks. The counts are written as strings, like the averages.
        if (!StringUtils2.isEmpty(averageOutsideTiming) && !StringUtils2.isEmpty(averageNativeCallTiming) && outsideTimes != null && nativeTimes != null && !StringUtils2.isTrue(outsideTimes.isEmpty()) && !StringUtils2.isTrue(nativeTimes.isEmpty())) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("total_time", averageOutsideTiming);
                jsonObject.put("native_time", averageNativeCallTiming);
                jsonObject.put("total_count", String.valueOf(outsideTimes.size()));
                jsonObject.put("native_count", String.valueOf(nativeTimes.size()));
                jsonString = jsonObject.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jsonString;
    }

    public static String buildTimingJsonWithSizes(String averageOutsideTiming, ArrayList<Long> outsideTimes, String averageNativeCallTiming, ArrayList<Long> nativeTimes,
                                                  String avgHeight, ArrayList<Long> heights,
                                                  String avgWidth, ArrayList<Long> widths, long face_id) {
        String jsonString = null;
        // Same gate as buildTimingJson. The height and width pairs are added only when those lists
        // have items, and the face id is always written as a string.
        if (!StringUtils2.isEmpty(averageOutsideTiming) && !StringUtils2.isEmpty(averageNativeCallTiming) && outsideTimes != null && nativeTimes != null && !StringUtils2.isTrue(outsideTimes.isEmpty()) && !StringUtils2.isTrue(nativeTimes.isEmpty())) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("total_time", averageOutsideTiming);
                jsonObject.put("native_time", averageNativeCallTiming);
                jsonObject.put("total_count", String.valueOf(outsideTimes.size()));
                jsonObject.put("native_count", String.valueOf(nativeTimes.size()));
                if (StringUtils2.hasItems(heights)) {
                    jsonObject.put("avg_height", avgHeight);
                    jsonObject.put("total_height_count", String.valueOf(heights.size()));
                }
                if (StringUtils2.hasItems(widths)) {
                    jsonObject.put("avg_width", avgWidth);
                    jsonObject.put("total_width_count", String.valueOf(widths.size()));
                }
                jsonObject.put("id", String.valueOf(face_id));
                jsonString = jsonObject.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jsonString;
    }

    public static String buildTimingJsonWithRunning(String averageOutsideTiming, ArrayList<Long> outsideTimes, String averageNativeCallTiming, ArrayList<Long> nativeTimes, String averageRunningTime, ArrayList<Long> runningTimes,
                                                    String avgHeight, ArrayList<Long> heights, String avgWidth, ArrayList<Long> widths, long face_id) {
        String jsonString = null;
        // The gate here also needs a running-time average and a running-time list. running_time
        // and running_count are added next to the total and native fields.
        if (!StringUtils2.isEmpty(averageOutsideTiming) && !StringUtils2.isEmpty(averageNativeCallTiming) && !StringUtils2.isEmpty(averageRunningTime) && outsideTimes != null && nativeTimes != null && runningTimes != null &&
                !StringUtils2.isTrue(outsideTimes.isEmpty()) && !StringUtils2.isTrue(nativeTimes.isEmpty()) && !StringUtils2.isTrue(runningTimes.isEmpty())) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("total_time", averageOutsideTiming);
                jsonObject.put("native_time", averageNativeCallTiming);
                jsonObject.put("running_time", averageRunningTime);
                jsonObject.put("total_count", String.valueOf(outsideTimes.size()));
                jsonObject.put("native_count", String.valueOf(nativeTimes.size()));
                jsonObject.put("running_count", String.valueOf(runningTimes.size()));
                if (StringUtils2.hasItems(heights)) {
                    jsonObject.put("avg_height", avgHeight);
                    jsonObject.put("total_height_count", String.valueOf(heights.size()));
                }
                if (StringUtils2.hasItems(widths)) {
                    jsonObject.put("avg_width", avgWidth);
                    jsonObject.put("total_width_count", String.valueOf(widths.size()));
                }
                jsonObject.put("id", String.valueOf(face_id));
                jsonString = jsonObject.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jsonString;
    }

    public static long parseTrailingLong(String string, String subString) {
        int subStringSize = subString.length();
        // Finds the first occurrence of subString, skips it plus one separator character, and
        // parses the rest as a long. For example, ("face_id_123", "id") finds "id" at index 5 and
        // parses "123". The loop bound stops before a match at the very end. No match gives 0, and
        // a non-numeric tail throws NumberFormatException.
        for (int i = 0; i < string.length() - subStringSize - 1; i++) {
            if (string.substring(i, i + subStringSize).equals(subString))
                return Long.valueOf(string.substring(i + subStringSize + 1, string.length()));
        }
        return 0;

    }

    public static List<Integer> toIntegerList(int[] array) {
        List<Integer> result = new ArrayList<>();
        // Boxes each value. A null or empty array gives an empty, mutable list.
        if (array != null && array.length > 0) {
            for (int value : array) {
                result.add(value);
            }
        }
        return result;
    }

    public static String buildShareTimingJson(long shareTime, long hdRenderTime, boolean isHDShare, boolean isHdSucces) {
        // Built only when both times are greater than 0
        String jsonString = null;
        if (shareTime > 0 && hdRenderTime > 0) {
            try {
                JSONObject jsonObject = new JSONObject();
                // The times are written as strings and the two HD flags as JSON booleans.
                jsonObject.put("sharing_time", String.valueOf(shareTime));
                jsonObject.put("hd_render_time", String.valueOf(hdRenderTime));
                jsonObject.put("hd_share", isHDShare);
                jsonObject.put("hd_success", isHdSucces);
                jsonString = jsonObject.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return jsonString;
    }

    public static void shareImageFile(final Context context, final String packageName, final String imagePath) {
        if (StringUtils2.isEmpty(packageName) || StringUtils2.isEmpty(imagePath)) {
            return;
        }
        // Empty package or path returns before any intent is built. com.whatsapp gets the
        // explicit-class share, the fixed packages get a direct intent whose type is image/gif
        // only for ".gif" paths, and any other package gets a chooser. A missing share activity
        // for com.whatsapp throws from getShareActivityName, and the outer catch shows the error
        // toast.
        final Uri imageFileUri = ResourceUris.toUri(context, imagePath);
        try {
            if (packageName.equals("com.whatsapp")) {
                Intent waIntent = new Intent(Intent.ACTION_SEND);
                waIntent.setType("image/*");
                waIntent.putExtra(Intent.EXTRA_STREAM, imageFileUri);
                waIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                waIntent.setClassName("com.whatsapp", getShareActivityName("com.whatsapp", "image/*"));
                waIntent.setPackage("com.whatsapp");
                context.startActivity(waIntent);
            } else if (packageName.equals("com.facebook.orca") ||
                    packageName.equals("com.facebook.katana") ||
                    packageName.equals("com.google.android.talk") ||
                    packageName.equals("com.tencent.mm") ||
                    packageName.equals("com.viber.voip") ||
                    packageName.equals("jp.naver.line.android") ||
                    packageName.equals("com.bsb.hike") ||
                    packageName.equals("com.bbm")) {

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                try {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

                    if (imagePath.endsWith(".gif")) {
                        intent.setType("image/gif");
                    } else {
                        intent.setType("image/*");
                    }

                    intent.setPackage(packageName);
                    intent.putExtra(Intent.EXTRA_STREAM, imageFileUri);
                    context.startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageFileUri);
                shareIntent.setType("image/*");
                context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share_Via)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastManager.getInstance().show(context.getString(R.string.some_error_occured));
        }
    }

    public static void shareVideoFile(final Context context, final String packageName, final String videoPath) {
        if (StringUtils2.isEmpty(packageName) || StringUtils2.isEmpty(videoPath)) {
            return;
        }
        // Same three-way split as shareImageFile, with the type always video/mp4. Other video
        // formats are still sent under that type.
        final Uri imageFileUri = ResourceUris.toUri(context, videoPath);
        try {
            if (packageName.equals("com.whatsapp")) {
                Intent waIntent = new Intent(Intent.ACTION_SEND);
                waIntent.setType("video/mp4");
                waIntent.putExtra(Intent.EXTRA_STREAM, imageFileUri);
                waIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                waIntent.setClassName("com.whatsapp", getShareActivityName("com.whatsapp", "video/mp4"));
                waIntent.setPackage("com.whatsapp");
                context.startActivity(waIntent);
            } else if (packageName.equals("com.facebook.orca") ||
                    packageName.equals("com.facebook.katana") ||
                    packageName.equals("com.google.android.talk") ||
                    packageName.equals("com.tencent.mm") ||
                    packageName.equals("com.viber.voip") ||
                    packageName.equals("jp.naver.line.android") ||
                    packageName.equals("com.bsb.hike") ||
                    packageName.equals("com.bbm")) {

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                try {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

                    // as we are only allowing mp4
                    intent.setType("video/mp4");
                    intent.setPackage(packageName);
                    intent.putExtra(Intent.EXTRA_STREAM, imageFileUri);
                    context.startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageFileUri);
                shareIntent.setType("video/mp4");
                context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share_video_Via)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastManager.getInstance().show(context.getString(R.string.some_error_occured));
        }
    }

    public static boolean isOreoOrNewer() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static String readAssetAsString(final Context context, final String assetName) {
        String json = null;
        try {
            // Reads the whole asset in one read, sized by available(), and decodes it as UTF-8. A
            // missing asset or other IOException gives null.
            InputStream is = context.getAssets().open(assetName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    public static boolean isCloudSyncPending() {
        // false when no referral source is stored. true when one is stored but UtmParams has no
        // current source. Otherwise true only when both sources are the same; for example,
        // "campaignA" against "campaignB" gives false.
        String userSource = ReferralPrefs.getInstance().getUtmSource();
        String currentSource = UtmParams.getUtmSource();
        if (StringUtils2.isEmpty(userSource)) {
            return false;
        }
        if (StringUtils2.isEmpty(currentSource)) {
            return true;
        }
        return StringUtils2.isSame(userSource, currentSource);
    }

    public static File getImageDirFile(final Context context, final String fileName) {
        final ContextWrapper cw = new ContextWrapper(context);
        // getDir creates the private "imageDir" directory if needed. The returned file always gets
        // ".png" appended and may not exist yet.
        final File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        return new File(directory, fileName + ".png");
    }

    public static File getLanguageFile(final Context context, final String fileName) {
        final ContextWrapper cw = new ContextWrapper(context);
        // Same private-directory lookup as getImageDirFile but under "languages". The name is used
        // as given, with no extension added.
        final File directory = cw.getDir("languages", Context.MODE_PRIVATE);
        return new File(directory, fileName);
    }

    public static Class<? extends AppCompatActivity> getEducationActivityClass(Context context) {
        // The campaign screen is chosen only when cloud sync is pending and its background image
        // has already been saved under imageDir. Otherwise the growth flag decides between the two
        // plain education screens.
        if (AppUtils.isCloudSyncPending()) {
            final File bgFile = getImageDirFile(context, "campaign_education_bg");
            if (bgFile.exists()) {
                return KeyboardEducationActivityCampaign.class;
            }
        }
        if (isGrowthEducationEnabled()) {
            return GrowthEducationV2.class;
        }
        return KeyboardEducationActivity.class;
    }

    public static boolean isNightMode(Context context) {
        int uiMode = context.getResources().getConfiguration().uiMode;
        // Only the night bits of uiMode are compared, so UI_MODE_NIGHT_UNDEFINED counts as not
        // night.
        return (uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean shouldShowCampaignPopup() {
        AppPreferences appPreferences = BobbleApp.getInstance().getBobblePrefs();
        // Needs both an accepted privacy policy and a provisioned device. Missing preferences give
        // false.
        return appPreferences != null && appPreferences.privacyPolicyAccepted().get() && !AppUtils.isDeviceNotProvisioned();
    }

    public static void acceptPrivacyPolicy(final String privacyTag, final String source) {
        try {
            // A JSON error only skips the analytics event. The acceptance below still runs.
            JSONObject analytics = new JSONObject();
            analytics.put("action", "accept");
            analytics.put("package_name", BrireRa.currentPackageName);
            if (source != null) {
                analytics.put("source", source);
            }
            EventTracker.getInstance().logEvent(privacyTag, "onboarding", "privacy_popup_action_taken", analytics.toString());
        } catch (JSONException e) {
            Logger.error(e);
        }
        // The flags are written before the initializers run, so anything they read from
        // preferences already sees the policy accepted. Services, Firebase and analytics then
        // start, the database is seeded and sync begins, in that order.
        BobbleApp.getInstance().getBobblePrefs().privacyPolicyAccepted().put(true);
        BobbleApp.getInstance().getBobblePrefs().privacyPopupActionTaken().put(true);
        BobbleApp.getInstance().initializeServices();
        BobbleApp.getInstance().initializeFirebase();
        BobbleApp.getInstance().initializeAnalytics();
        DataSeeder.seedDatabase(BobbleApp.getInstance().getApplicationContext());
        SyncManager.getInstance().startSync();
    }


    public static void denyPrivacyPolicy(final String privacyTag, final String source) {
        try {
            JSONObject analytics = new JSONObject();
            analytics.put("action", "deny");
            // The package name is left out of the analytics for these two in-app popup tags and
            // added for all others.
            if (!privacyTag.equals("Application Privacy Policy Popup") && !privacyTag.equals("Keyboard settings inapp")) {
                analytics.put("package_name", BrireRa.currentPackageName);
            }
            if (source != null) {
                analytics.put("source", source);
            }
            EventTracker.getInstance().logEvent(privacyTag, "onboarding", "privacy_popup_action_taken", analytics.toString());
        } catch (JSONException e) {
            Logger.error(e);
        }
        // Only records that the popup was answered. privacyPolicyAccepted is untouched, so an
        // earlier acceptance stands.
        BobbleApp.getInstance().getBobblePrefs().privacyPopupActionTaken().put(true);
    }

    /**
     * Both timestamps start at class load, so a press within the window after the class is first
     * used is refused too.
     */
    private static long lastShortActionTime = System.currentTimeMillis();
    private static long lastLongActionTime = System.currentTimeMillis();

    public static boolean isShareThrottleClear() {
        // Ignore presses that come within 1.2 seconds of the previous accepted one
        long now = System.currentTimeMillis();
        // A refused press does not move the timestamp. For example, with a press accepted at 1000
        // ms, a press at 2100 ms is refused and one at 2300 ms is accepted.
        if ((now - lastShortActionTime) < 1200) {
            return false;
        }

        lastShortActionTime = now;
        return true;
    }

    public static boolean isPreviewThrottleClear() {
        long now = System.currentTimeMillis();
        // Same gate as isShareThrottleClear with a 2000 ms window and its own timestamp, so the
        // two gates never block each other.
        if ((now - lastLongActionTime) < 2000) {
            return false;
        }

        lastLongActionTime = now;
        return true;
    }

    public static boolean isActivityAlive(Context context) {
        if (context == null) {
            return false;
        }
        // Contexts that are not activities, such as a service or the application, always count as
        // alive. An activity counts only while it is neither destroyed nor finishing.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isDestroyed() || activity.isFinishing()) {
                return false;
            }
        }
        return true;
    }


    public static Boolean isAppSource(Constants.ShareTarget shareTarget) {
        if (shareTarget == Constants.ShareTarget.APP) {
            return true;
        } else {
            return false;
        }
    }

    public static int getOrientationType(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        // Anything other than landscape, including an undefined orientation, is reported as
        // portrait.
        return (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
    }


    public static boolean isWorkNotRunning(String tag) {
        boolean isIdle = false;

        try {
            final androidx.work.WorkManager workManager = BobbleApp.getWorkManager();
            // Without a WorkManager the work counts as not running, so scheduleStateMachineWork
            // may go ahead and schedule.
            if (workManager == null) {
                return true;
            }

            // get() on the returned future blocks the calling thread until WorkManager answers.
            // Any failure counts as not running. A RUNNING or ENQUEUED state marks the work
            // active.
            List<WorkInfo> worksInfo = workManager.getWorkInfosByTag(tag).get();
            for (WorkInfo workInfo : worksInfo) {
                WorkInfo.State state = workInfo.getState();
                isIdle = state == WorkInfo.State.RUNNING | state == WorkInfo.State.ENQUEUED;
            }
        } catch (Exception e) {
            return true;
        }

        return !isIdle;
    }

    public static FaceType detectFaceType(List<Point> detailPts) {
        // Needs at least 72 landmark points, otherwise NORMAL. Screen y grows downward, so a
        // positive difference means the first point lies lower. Points 63 and 65 both below points
        // 3 and 4 give one of the HAPPY values, chosen by the gap between points 63 and 60 against
        // 5. Both above give SAD_MC when the gap between points 54 and 49 is under 25. Mixed cases
        // give NORMAL.
        if (detailPts.size() < 72) {
            return FaceType.FaceType_NORMAL;
        }
        if ((detailPts.get(63).y - detailPts.get(3).y > 0)
                && (detailPts.get(65).y - detailPts.get(4).y > 0)) {
            if (detailPts.get(63).y - detailPts.get(60).y >= 5) {
                return FaceType.FaceType_HAPPY_MO;
            } else {
                return FaceType.FaceType_HAPPY_MC;
            }
        } else if ((detailPts.get(63).y - detailPts.get(3).y < 0)
                && (detailPts.get(65).y - detailPts.get(4).y < 0)) {
            if (detailPts.get(54).y - detailPts.get(49).y < 25) {
                return FaceType.FaceType_SAD_MC;
            }
            return FaceType.FaceType_NORMAL;
        }
        return FaceType.FaceType_NORMAL;
    }


    public static void shareGifToPackage(Context context, Uri gifPath, String promoText, String packageName) {
        if (gifPath == null) {
            return;
        }
        // There is no fallback here. When the package has no matching activity, startActivity
        // throws ActivityNotFoundException to the caller.
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setPackage(packageName);

        share.putExtra(Intent.EXTRA_STREAM, gifPath);
        if (!promoText.isEmpty())
            share.putExtra(Intent.EXTRA_TEXT, promoText);
        share.setType("image/gif");
        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(share);
    }

    public static boolean isHindiLanguage() {
        return StringUtils2.isNotEmpty("hi");
    }

    public static void reserved(Context context) {}

    public static String getAppInviteMessage() {
        return BobbleApp.getInstance().getContext().getResources().getString(R.string.app_invite_message);
    }

    public static String getShareTitle() {
        AppPreferences appPreferences = BobbleApp.getInstance().getBobblePrefs();
        // Joins the stored invite text and store URL with " - ".
        return appPreferences.appInviteShareText().get() + " - " + appPreferences.playStoreUrl().get();
    }

    public static String getDownloadMessage() {
        AppPreferences appPreferences = BobbleApp.getInstance().getBobblePrefs();
        final String applicationName = BobbleApp.getInstance().getApplicationContext().getString(R.string.hashed_app_name);
        // Built from the app-name resource and the stored store URL.
        return "Download " + applicationName + " from " + appPreferences.playStoreUrl().get();
    }

    public static boolean isNougatOrNewer() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static void scheduleStateMachineWork() {
        final boolean isEnabled = StateMachinePrefs.getInstance().isEnabled();
        final String TAG = "StateMachineWorkManager";

        // Scheduling happens only when the state machine is enabled and no work with this tag is
        // running or queued. The period and the first delay both use the stored interval in
        // seconds, for example 3600 for an hourly run starting one hour from now. WorkManager
        // raises periods below its 15 minute minimum. KEEP leaves an existing unique request with
        // this name unchanged.
        if (AppUtils.isWorkNotRunning(TAG) && isEnabled) {
            try {
                final androidx.work.Constraints constraints = new androidx.work.Constraints.Builder()
                        .setRequiresBatteryNotLow(true).build();

                final androidx.work.PeriodicWorkRequest workRequest = new androidx.work.PeriodicWorkRequest.Builder(StateMachineWorkManager.class, StateMachinePrefs.getInstance().getInterval(), TimeUnit.SECONDS)
                        .addTag(TAG)
                        .setConstraints(constraints)
                        .setInitialDelay(StateMachinePrefs.getInstance().getInterval(), TimeUnit.SECONDS)
                        .build();

                final androidx.work.WorkManager workManager = BobbleApp.getWorkManager();
                if (workManager != null) {
                    workManager.enqueueUniquePeriodicWork(TAG, ExistingPeriodicWorkPolicy.KEEP, workRequest);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isInstalledFromStore() {
        final PackageManager pm = BobbleApp.getInstance().getApplicationContext().getPackageManager();
        try {
            // True when the system recorded any installer package for the app, not only one
            // particular store. An unknown package name gives false.
            String installingPackageName = pm.getInstallerPackageName(pm.getApplicationInfo("hindi.keyboard.hindi.stickers.app", 0).packageName);
            return installingPackageName != null;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }


    public static boolean canLogToCrashlytics(Context context) {
        // Before Android N there is no direct boot, so logging is always allowed. From N on it
        // waits until the user unlocks, since credential-protected storage is unavailable before
        // that.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.N || UserManagerCompat.isUserUnlocked(context);
    }

    public static boolean isSpeechRecognitionAvailable() {
        boolean available = false;

        try {
            // Both a recognition service and an activity for ACTION_RECOGNIZE_SPEECH must exist.
            // Any failure counts as unavailable.
            if (SpeechRecognizer.isRecognitionAvailable(BobbleApp.getInstance().getContext())) {
                Intent voiceIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                PackageManager packageManager = BobbleApp.getInstance().getContext().getPackageManager();
                List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(voiceIntent, 0);
                if (resolveInfo.size() != 0) {
                    available = true;
                }
            }
        } catch (Exception ignored) {
        }

        return available;
    }


    public static boolean isSettingEnabled() {
        // Returns the stored userFromUpgrade flag; nothing else is checked.
        return BobbleApp.getInstance().getBobblePrefs().userFromUpgrade().get();
    }

    public static HashMap<String, Integer> sortMapByValue(Map<String, Integer> unsortedMap, final boolean ascending) {
        // Collections.sort is stable, so equal values keep the map's iteration order. For example,
        // {a:3, b:1, c:2} sorted ascending gives b, c, a. The result is a LinkedHashMap, typed as
        // HashMap, that keeps this order. A null value throws during the comparison.
        List<Map.Entry<String, Integer>> list = new LinkedList<Map.Entry<String, Integer>>(unsortedMap.entrySet());

        // Sorting the list based on values
        Collections.sort(list, new Comparator<Map.Entry<String, Integer>>() {
            @Override
            public int compare(Map.Entry<String, Integer> o1,
                               Map.Entry<String, Integer> o2) {
                if (ascending) {
                    return o1.getValue().compareTo(o2.getValue());
                } else {
                    return o2.getValue().compareTo(o1.getValue());
                }

            }
        });
        HashMap<String, Integer> sortedMap = new LinkedHashMap<>();
        for (Map.Entry<String, Integer> entry : list) {
            sortedMap.put(entry.getKey(), entry.getValue());
        }
        return sortedMap;
    }

    public static String getShareActivityName(String packageName, String mimeType) {
        try {
            Intent waIntent = new Intent(Intent.ACTION_SEND);
            waIntent.setPackage(packageName);
            waIntent.setType(mimeType);
            PackageManager pm = BobbleApp.getInstance().getApplicationContext().getPackageManager();
            List<ResolveInfo> resolveInfo = pm.queryIntentActivities(waIntent, 0);
            // The first activity of the package that accepts the MIME type is used.
            if (resolveInfo != null && !resolveInfo.isEmpty()) {
                return resolveInfo.get(0).activityInfo.name;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every share path that sets an explicit class relies on this exception when no activity
        // fits, so callers must catch it.
        throw new IllegalArgumentException("No corresponding activity found for sharing of: \"" + mimeType + "\" on \"" + packageName + "\"");
    }

    public static File getFilesDirectory(Context context) {
        return context.getFilesDir();
    }

    private static boolean isImageFileName(String path) {
        try {
            // The suffix check is case-sensitive, so "photo.JPG" does not count as an image.
            return path.endsWith("jpeg") || path.endsWith("jpg") || path.endsWith("png");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Process-wide memo for getLatestCameraPhotoPath. After the "no_image_found" marker is stored,
     * later calls return that literal until clearCachedCameraPath or setCachedCameraPath changes
     * it.
     */
    private static String cachedCameraImagePath = "";

    public static boolean isHandPickFeatureEnabled() {
        return false;
    }

    public static boolean isExperimentEnabled() {
        return false;
    }

    public static io.reactivex.Single<String> getLatestCameraPhotoPath() {
        // The work runs on the RxJava io scheduler and the result is delivered on the main thread.
        // Nothing happens until the Single is subscribed.
        return io.reactivex.Single.fromCallable(new Callable<String>() {
            @Override
            public String call() {
                // Check if we already have a cached camera image path
                if (!cachedCameraImagePath.isEmpty()) {
                    return cachedCameraImagePath;
                }

                Cursor cameraCursor = null;
                try {
                    final String[] projection = {
                            MediaStore.Images.Media._ID,
                            MediaStore.Images.Media.DATA,
                            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                            MediaStore.Images.Media.DATE_TAKEN,
                            MediaStore.Images.Media.MIME_TYPE
                    };

                    // Every image is queried, newest first. The Camera filter is applied below by
                    // testing whether the path contains "Camera".
                    cameraCursor = BobbleApp.getInstance().getApplicationContext().getContentResolver()
                            .query(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    projection,
                                    null,
                                    null,
                                    MediaStore.Images.Media.DATE_TAKEN + " DESC");

                    if (cameraCursor == null) {
                        return "";
                    }

                    String selectedPath;
                    if (cameraCursor.moveToFirst()) {

                        // Column 1 is DATA in the projection above. If the newest image's file is
                        // missing, the walk is skipped and an empty path is cached.
                        String firstPath = cameraCursor.getString(1);
                        Log.i("Utils", firstPath);
                        File imageFile = new File(firstPath);
                        if (imageFile.exists()) {
                            int i = 0;
                            do {
                                selectedPath = cameraCursor.getString(1);
                                if (selectedPath.contains("Camera")) {
                                    if (isImageFileName(selectedPath)) {
                                        // Each candidate is decoded to about 300 by 300 with EXIF
                                        // orientation fixed. It is then copied to RGB_565 before
                                        // the face search.
                                        Bitmap bitmap = ExifBitmapLoader.fixOrientation(selectedPath, BitmapUtils.decodeSampledFile(selectedPath, 300, 300));

                                        Bitmap resizedBm = bitmap.copy(Bitmap.Config.RGB_565, false);

                                        FaceFinder faceFinder = new FaceFinder(resizedBm, 5);

                                        if (faceFinder.getFaceCount() > 0) {
                                            cameraCursor.close();
                                            cachedCameraImagePath = selectedPath;
                                            return selectedPath;
                                        }

                                        // The counter grows after each Camera image, so the search
                                        // gives up on the sixth image without a face. Images one
                                        // to five are checked without stopping.
                                        if (i == 5) {
                                            cachedCameraImagePath = "no_image_found";
                                            return "";
                                        }
                                    }
                                    i++;
                                }
                            } while (cameraCursor.moveToNext());
                        }
                    }
                    selectedPath = "";
                    cameraCursor.close();

                    cachedCameraImagePath = selectedPath;
                    return selectedPath;
                } catch (Exception e) {
                    e.printStackTrace();
                    return "";
                } finally {
                    if (cameraCursor != null) {
                        cameraCursor.close();
                    }
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static void setCachedCameraPath(String path) {
        // Replaces the memo, so the next getLatestCameraPhotoPath returns this path without
        // querying.
        cachedCameraImagePath = path;
    }

    public static void clearCachedCameraPath() {
        // Clears the memo, so the next getLatestCameraPhotoPath queries MediaStore again.
        cachedCameraImagePath = "";
    }

    public static int getSocialIconRes(String type) {
        // Matches are case-insensitive. -1 marks an unsupported network, and
        // getSocialMediaAccounts drops those entries.
        if (type.equalsIgnoreCase("instagram")) {
            return R.drawable.instagram;
        } else if (type.equalsIgnoreCase("twitter")) {
            return R.drawable.twitter;
        } else if (type.equalsIgnoreCase("facebook")) {
            return R.drawable.facebook;
        } else if (type.equalsIgnoreCase("youtube")) {
            return R.drawable.youtube_logo;
        } else if (type.equalsIgnoreCase("sharechat")) {
            return R.drawable.sharechat_logo;
        } else if (type.equalsIgnoreCase("linkedin")) {
            return R.drawable.linkend_in_logo;
        } else {
            return -1;
        }
    }

    /**
     * Shared BreakIterator is not thread-safe; countCharacters must not be called from several threads
     * at once.
     */
    static BreakIterator characterIterator = BreakIterator.getCharacterInstance();

    // Counts user-perceived characters in the text
    public static int countCharacters(String text) {
        // Grapheme clusters are counted: "e" followed by a combining acute accent counts 1, while
        // String.length gives 2. Empty text gives 0.
        characterIterator.setText(text);
        int count = 0;
        while (characterIterator.next() != BreakIterator.DONE) {
            count++;
        }
        return count;
    }

    public static boolean isNativeAdValid(NativeAd nativeAd) {
        // Requires a non-null ad with a non-empty title and a non-empty icon URL.
        if (nativeAd == null) {
            return false;
        }

        if (nativeAd.getAdTitle() == null) {
            return false;
        }

        if (nativeAd.getIconURL() == null) {
            return false;
        }

        if (nativeAd.getAdTitle().isEmpty() || nativeAd.getIconURL().isEmpty()) {
            return false;
        }

        return true;
    }

    public static boolean areAllNativeAdsValid(List<NativeAd> nativeAds) {
        // Applies the isNativeAdValid rules to each ad and stops at the first failure. An empty
        // list gives true.
        for (NativeAd nativeAd : nativeAds) {
            if (nativeAd == null) {
                return false;
            }

            if (nativeAd.getAdTitle() == null) {
                return false;
            }

            if (nativeAd.getIconURL() == null) {
                return false;
            }

            if (nativeAd.getAdTitle().isEmpty() || nativeAd.getIconURL().isEmpty()) {
                return false;
            }
        }

        return true;
    }

    public static int measureTextWidth(CharSequence text, Paint paint) {
        // Get advance width for every character
        final int count = text.length();
        final float[] widths = new float[count];
        // getTextWidths returns how many widths it filled. Only those entries are summed.
        final int textCount = paint.getTextWidths(text, 0, count, widths);

        // Round width and sum char widths
        int result = 0;
        for (int i = 0; i < textCount; i++) {
            // Adding 0.5 before rounding rounds each width up to the next integer, and whole
            // values gain 1. For example, 3.2 becomes 4 and 3.0 also becomes 4.
            result += Math.round(widths[i] + 0.5f); // round
        }
        return result;
    }

    public static List<SocialMediaAccount> getSocialMediaAccounts() {
        List<SocialMediaAccount> socialMediaAccounts = new ArrayList<>();
        // The settings are JSON of the form {"accounts":[{"name":...,"url":...}]}. Entries missing
        // a field, with an unsupported name or with an empty URL are skipped.
        String socialMediaSettings = AppPrefs.getInstance().getSocialMediaSettings();
        if (StringUtils2.isEmpty(socialMediaSettings)) {
            return socialMediaAccounts;
        }

        try {
            JSONObject socialMediaObj = new JSONObject(socialMediaSettings);
            if (socialMediaObj.has("accounts")) {
                JSONArray accountArray = socialMediaObj.getJSONArray("accounts");

                for (int i = 0; i < accountArray.length(); i++) {
                    JSONObject accObj = accountArray.getJSONObject(i);
                    if (accObj.has("name") && accObj.has("url")) {
                        String name = accObj.getString("name");
                        String url = accObj.getString("url");
                        int resId = getSocialIconRes(name);
                        if (resId != -1 && StringUtils2.isNotEmpty(url)) {
                            socialMediaAccounts.add(new SocialMediaAccount(name, url, resId));
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // Malformed JSON stops parsing. Accounts collected before the error are still
            // returned.
            e.printStackTrace();
        }

        return socialMediaAccounts;
    }

    public static io.reactivex.Single<List<SocialMediaAccount>> getSocialMediaAccountsObservable() {
        // Deferred: parsing runs at subscription time. No scheduler is set, so it runs on the
        // subscribing thread.
        return io.reactivex.Single.fromCallable(new Callable<List<SocialMediaAccount>>() {
            @Override
            public List<SocialMediaAccount> call() {
                return getSocialMediaAccounts();
            }
        });
    }

    public static void openPlayStoreListing(String url, Context mContext) {
        try {
            // url is the app's package id. The market: link is pinned to the store app
            // com.android.vending.
            Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + url));
            rateIntent.setPackage("com.android.vending");
            rateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(rateIntent);
        } catch (ActivityNotFoundException e) {
            // Without the store app, the https listing opens in any handler. If that fails too,
            // the error is swallowed.
            try {
                mContext.startActivity(
                        new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + url))
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));


            } catch (ActivityNotFoundException anfe) {
                anfe.fillInStackTrace();
            }
        }
    }

    /**
     * Opens the URL in app if possible, if not it will open in a browser tab
     */
    public static void openUrlInApp(String packageName, Context mContext, String url) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setPackage(packageName);
        try {
            mContext.startActivity(i);
        } catch (ActivityNotFoundException ex) {
            // Only the first failure is caught. The retry without a package can still throw
            // ActivityNotFoundException to the caller.
            i.setPackage(null);
            mContext.startActivity(i);
        }
    }

    public static int getRandomPlaceholderColor(Context context) {
        // The resource array is loaded once. If it is empty, it is reloaded on every call and
        // nextInt(0) throws IllegalArgumentException.
        if (placeholderColors == null || placeholderColors.length == 0) {
            placeholderColors = context.getResources().getIntArray(R.array.bobble_content_placeholder_colors);
        }
        int index = new Random().nextInt(placeholderColors.length);
        return placeholderColors[index];
    }

    public static boolean isGrowthEducationEnabled() {
        return true;
    }


    // Checks the other parts of the app call here.

    public static boolean isTestMode() {
        // Delegates to AppSettings; isBranchEnabled is its negation.
        return AppSettings.getInstance().isTestMode();
    }

    /** A debuggable (staging) build. */
    public static boolean isStagingBuild() {
        return (BobbleApp.getInstance().getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** A context that may still show things: not null, and not a finishing activity. */
    public static boolean isContextValid(Context context) {
        return context != null && !(context instanceof Activity && ((Activity) context).isFinishing());
    }

    public static boolean isContextAlive(Context context) {
        // Same as isContextValid. Unlike isActivityAlive, a destroyed but not finishing activity
        // passes.
        return isContextValid(context);
    }

    public static boolean isLanguageSelected() {
        return UserPrefs.getInstance().isAppLanguageSelected();
    }

    public static boolean isInApp(Constants.ShareTarget target) {
        return target == Constants.ShareTarget.APP;
    }

    /** A file of the app's own files directory. */
    public static File getInternalFile(Context context, String name) {
        return new File(context.getFilesDir(), name);
    }

    /** The date at midnight, the start of its day. */
    public static Date removeTime(Date date) {
        // Calendar.getInstance uses the default time zone, so the result is local midnight. The
        // input Date is not changed.
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(java.util.Calendar.HOUR_OF_DAY, 0);
        calendar.set(java.util.Calendar.MINUTE, 0);
        calendar.set(java.util.Calendar.SECOND, 0);
        calendar.set(java.util.Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * The head an animation is shown with, for share event labels: "mascot_", "personal_" or
     * "FRIENDS_" plus the character id, the selected character when the animation's gender fits it
     * and the default one otherwise. Empty when the animation or its gender is missing or on any
     * error.
     */
    public static String getAnimationLabel(BobbleAnimation animation) {
        try {
            if (animation != null && animation.getGender() != null) {
                Character character = animation.getGender().equals("unisex") || animation.getGender().equalsIgnoreCase(HeadManager.getInstance().getCharacterName())
                        ? HeadManager.getInstance().getCharacter() : HeadManager.getInstance().getCharacter();
                // A null selected character throws on this line and the catch returns empty.
                // Unlike getStickerFolderKey, the key never has "recent_" and always uses getId.
                if (character.getCategoryId() == 1000L) {
                    return "mascot_" + character.getId();
                } else if (character.getCategoryId() == 1L) {
                    return "personal_" + character.getId();
                }
                return "FRIENDS_" + character.getId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Shares the image with its text to packageName: through the keyboard's own sticker sharing
     * when the listener takes stickers, else by a share intent to that app (or a chooser).
     */
    public static void shareToApp(Context context, String packageName, Uri uri, String text, DirectSharingListener listener) {
        if (uri == null) {
            return;
        }
        // The listener receives packageName as its second argument, where the other share helpers
        // pass an empty text.
        if (listener != null && listener.isStickerSupported() && listener.shareSticker(uri, packageName)) {
            return;
        }
        shareMediaToApp(context, packageName, uri, text, "image/*");
    }

    public static boolean shouldUseAdXOnly() {
        // Reads the adXOnly setting.
        return BobbleApp.getInstance().getSettings().adXOnly().get();
    }

    public static boolean isDirectSharePackage(String packageName, Context context) {
        // Whitelist lookup only.
        return AppWhitelist.getInstance().isDirectShareApp(packageName);
    }

    /** The app the keyboard is open in takes stickers. */
    public static boolean isStickerSharingSupported(Context context) {
        return KeyboardSwitcher.getInstance().isStickerSupported();
    }

    /** Ads in the emoji row are switched on and the keyboard is open in an app. */
    public static boolean canShowAdsInApp(String packageName) {
        return KillSwitchPrefs.getInstance().isAdLayoutEmojiNumRowEnabled() && StringUtils2.isNotEmpty(packageName);
    }

    /** The setting under "kill_emoji_sticker" holds the server's enableEmojiStickerSharing (on until it says otherwise). */
    public static boolean isEmojiAsStickerEnabled(Context context) {
        return EmojiStickerPrefs.getInstance().isKillEmojiSticker();
    }

    /** Animations are sent straight into the app when that sharing is on and the app takes them. */
    public static boolean isGifShareSupported(String packageName) {
        // Both the server switch and the direct-share whitelist must allow the package.
        return KillSwitchPrefs.getInstance().isDirectAnimationSharingEnabled() && AppWhitelist.getInstance().isDirectShareApp(packageName);
    }

    /** The message hint is shown while no message label is set. */
    public static boolean shouldShowHint(Context context) {
        return StringUtils2.isEmpty(BobbleApp.label);
    }

    /** The GIF pack store. */
    public static boolean isStoreEnabled() {
        return KillSwitchPrefs.getInstance().isBuggyPackEnabled();
    }

    /** Drops the decoded images Fresco keeps in memory. */
    public static void releaseResources() {
        if (Fresco.hasBeenInitialized()) {
            // Checked first because Fresco's image pipeline is available only after
            // initialization.
            Fresco.getImagePipeline().clearMemoryCaches();
        }
    }

    public static boolean isLoginHidden() {
        // True when the disableGoogleLogin setting is on.
        return BobbleApp.getInstance().getSettings().disableGoogleLogin().get();
    }

    /** Firebase, and with it Crashlytics, has been set up in this process. */
    public static boolean isCrashlyticsAvailable() {
        return !FirebaseApp.getApps(BobbleApp.getInstance()).isEmpty();
    }

    public static boolean isHandwritingFontSupported() {
        // True on API 21 and later.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** The user's pop text switch. */
    public static boolean isPopTextEnabled() {
        // Reads the user switch from PopTextPrefs' own preferences.
        return PopTextPrefs.instance.isPopTextEnable(PopTextPrefs.instance.getPrefs());
    }

    /** The server's pop text switch. */
    public static boolean isPopTextSupported(Context context) {
        // Reads the kill-switch value from the same PopTextPrefs preferences.
        return PopTextPrefs.instance.getKillSwitchEnable(PopTextPrefs.instance.getPrefs());
    }

    /** Voice languages are of no use where the device has no speech recognition. */
    public static boolean shouldSkipLivaiLanguages() {
        // Runs the full speech check on every call.
        return !isSpeechRecognitionAvailable();
    }

    /** A feature flag stored in the settings under its name; a flag never stored is on. */
    public static boolean isEnabledFor(String feature) {
        // The default of true means a missing key turns the feature on.
        return BobbleApp.getInstance().getSettings().sharedPreferences().getBoolean(feature, true);
    }

    public static boolean shouldRefreshUserConfig() {
        // True until the settings record that the user config has been fetched.
        return !BobbleApp.getInstance().getSettings().getUserConfigFetched().get();
    }

    public static boolean isBranchEnabled() {
        // Switched off in test mode.
        return !isTestMode();
    }

    /** A content Uri other apps can read, for sharing the file at path. */
    public static android.net.Uri getShareUri(Context context, String path) {
        return ResourceUris.toContentUri(context, path);
    }
}
