/*
 * Reads device, account, network and installed-app facts through Android system services, mostly
 * as one-shot static lookups that return fallback values instead of throwing. The only state is
 * the density bucket, which setDensityBucket must set before getFaceSuffix returns anything but
 * the "_xhdpi" default, and the installation id, which getInstallationId makes once and stores
 * through the app settings. Several methods reach the app through BobbleApp.getInstance(), so the
 * application object must exist before they are called.
 */
package hindi.keyboard.hindi.stickers.app.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;

import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.ui.splash.SplashActivity;

/**
 * Facts about the device and the installed apps, sent with requests and used to name files.
 */
public final class DeviceUtils {

    /**
     * Default bucket until setDensityBucket runs; being static, one call sets it for the whole
     * process.
     */
    private static String densityBucket = "xhdpi";

    private DeviceUtils() {
    }

    /** Current time in milliseconds, as text, used to name new files. */
    public static String getTimestamp() {
        // Two calls within the same millisecond return the same text.
        return String.valueOf(System.currentTimeMillis());
    }

    public static String getUniqueId() {
        return UUID.randomUUID().toString();
    }

    /** Suffix of head image files made for this screen density. */
    public static String getFaceSuffix() {
        return "_" + densityBucket;
    }

    public static void setDensityBucket(Context context, DisplayMetrics dm) {
        // The first bound the density does not exceed picks the bucket: up to 160 dpi is mdpi, up
        // to 240 hdpi, up to 320 xhdpi, up to 480 xxhdpi, and anything higher xxxhdpi. For
        // example, 420 dpi gives "xxhdpi", and getFaceSuffix then returns "_xxhdpi".
        if (dm.densityDpi <= DisplayMetrics.DENSITY_MEDIUM) {
            densityBucket = "mdpi";
        } else if (dm.densityDpi <= DisplayMetrics.DENSITY_HIGH) {
            densityBucket = "hdpi";
        } else if (dm.densityDpi <= DisplayMetrics.DENSITY_XHIGH) {
            densityBucket = "xhdpi";
        } else if (dm.densityDpi <= DisplayMetrics.DENSITY_XXHIGH) {
            densityBucket = "xxhdpi";
        } else {
            densityBucket = "xxxhdpi";
        }
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // Flags of 0 ask for no extra details; only whether the lookup throws
            // NameNotFoundException matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getAppName(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            // An app that is not installed falls back to its package name as display text.
            return packageName;
        }
    }

    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 is returned only when this app's own package cannot be looked up.
            return 0;
        }
    }

    /** Version code of another installed app, or -1 when it is not installed. */
    public static int getPackageVersionCode(String packageName) {
        try {
            // Uses the application object instead of a passed Context; -1 keeps "not installed"
            // apart from any real version code.
            return BobbleApp.getInstance().getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    public static String getPackageVersionName(String packageName) {
        try {
            PackageInfo info = BobbleApp.getInstance().getPackageManager().getPackageInfo(packageName, 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // "" marks a package that is not installed, while an installed package without a
            // version name can still give null.
            return "";
        }
    }

    public static boolean isWhatsappSupported() {
        Context context = BobbleApp.getInstance();
        // Either the consumer or the business app counts as support.
        return isPackageInstalled(context, "com.whatsapp") || isPackageInstalled(context, "com.whatsapp.w4b");
    }

    /** Name of the first Google account on the device, or "" when there is none. */
    public static String getGoogleAccountName(Context context) {
        try {
            // A SecurityException while reading accounts gives "", the same result as having no
            // account.
            Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
            return accounts.length > 0 ? accounts[0].name : "";
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getEmail(Context context) {
        // getEmail and getUserEmail both return this same Google account name.
        return getGoogleAccountName(context);
    }

    public static String getUserEmail(Context context) {
        return getGoogleAccountName(context);
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Id of this installation, made once and kept in the preferences. */
    public static String getInstallationId(Context context) {
        // A null or empty stored value counts as missing, so a new random UUID is stored, and
        // later calls return that stored value.
        String id = BobbleApp.getInstance().getSettings().installationId().get();
        if (id == null || id.isEmpty()) {
            id = UUID.randomUUID().toString();
            BobbleApp.getInstance().getSettings().installationId().put(id);
        }
        return id;
    }

    public static String getDeviceInfo(Context context) {
        // Upper-cased manufacturer, model and OS release, joined by single spaces.
        return Build.MANUFACTURER.toUpperCase() + " " + Build.MODEL + " " + Build.VERSION.RELEASE;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getProduct() {
        return Build.PRODUCT;
    }

    public static String getTimeZoneId() {
        return TimeZone.getDefault().getID();
    }

    public static String getUserAgent(Context context) {
        return WebSettings.getDefaultUserAgent(context);
    }

    /** Year of a typical device with this much memory. */
    public static int getYearClass(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        // totalMem is in bytes and integer division gives whole MB. A 3 GB device has 3072 MB,
        // falls in the ≤3072 band and returns 2014; anything above 4096 MB returns 2016.
        long mb = info.totalMem / (1024 * 1024);
        if (mb <= 768) {
            return 2010;
        } else if (mb <= 1024) {
            return 2011;
        } else if (mb <= 1536) {
            return 2012;
        } else if (mb <= 2048) {
            return 2013;
        } else if (mb <= 3072) {
            return 2014;
        } else if (mb <= 4096) {
            return 2015;
        }
        return 2016;
    }

    public static String getSimOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // "" stands in when the telephony service is unavailable.
        return tm != null ? tm.getSimOperator() : "";
    }

    public static String getSimOperatorName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null ? tm.getSimOperatorName() : "";
    }

    public static String getNetworkTypeName(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        // With no active network the result is "" rather than a type name such as "WIFI".
        return info != null ? info.getTypeName() : "";
    }

    /**
     * Cell id and location area code of the serving cell, "-1" for each one that is not known. The
     * location is read only with the permission granted; askPermission is the caller's wish to be
     * asked for it.
     */
    public static String[] getCellInfo(Context context, boolean askPermission) {
        String[] info = {"-1", "-1"};
        // Without coarse location granted, both values stay "-1".
        if (context.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return info;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Only a GSM cell location supplies cid and lac; any other location type leaves the "-1"
        // defaults.
        if (tm != null && tm.getCellLocation() instanceof GsmCellLocation) {
            GsmCellLocation location = (GsmCellLocation) tm.getCellLocation();
            info[0] = String.valueOf(location.getCid());
            info[1] = String.valueOf(location.getLac());
        }
        return info;
    }

    public static String getHomeAppPackage(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // Returns "" when no home activity, or no activityInfo, resolves.
        return info != null && info.activityInfo != null ? info.activityInfo.packageName : "";
    }

    /** Package of the app in front, as far as this app may know it. */
    public static String getTopActivityName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            // Returns the name of the first foreground process in the list; "" when the list is
            // null or no process is foreground.
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return process.processName;
                }
            }
        }
        return "";
    }

    public static boolean isAppInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Only a process named exactly as the package counts, so a foreground process with
                // a ":suffix" name still gives true; a null list also gives true.
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && process.processName.equals(context.getPackageName())) {
                    return false;
                }
            }
        }
        return true;
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            // Does nothing without a view, since the window token comes from it.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void toggleKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_FORCED keeps the keyboard up until it is hidden explicitly; a second call
            // toggles it off again.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /** Turns the launcher entry back on. */
    public static void enableSplashActivity() {
        Context context = BobbleApp.getInstance();
        // DONT_KILL_APP lets the process keep running while the component state changes.
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, SplashActivity.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }
}
