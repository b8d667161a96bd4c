/*
 * Persists the keyboard top bar's icon layouts and related counters in the "customisation_prefs"
 * store, through one lazily created instance. Each icon list is kept as JSON text under its own
 * key. The load methods parse that text with Gson and copy the result into a list the caller owns;
 * when the key is absent they fall back to the icon names in a string-array resource. The save
 * methods drop duplicates through TopBarActions before writing. Loading the left or right strip
 * order also records how many of CUSTOMISE and STICKERS it holds. Every write method here ends by
 * applying the shared editor.
 */
package hindi.keyboard.hindi.stickers.app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.topbar.IconType;
import hindi.keyboard.hindi.stickers.app.topbar.TopBarActions;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomisationPrefs {
    private static CustomisationPrefs instance;

    /**
     * Static and assigned by the constructor, so all methods work through one Editor. Any apply
     * flushes every put staged on it, and a put is not visible through prefs until it is applied.
     */
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    private CustomisationPrefs() {
        BobbleApp appInstance = BobbleApp.getInstance();
        prefs = appInstance.openPreferences(appInstance, "customisation_prefs", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Synchronized so that concurrent first calls build only one instance; the constructor opens
     * the store and creates the shared editor.
     */
    public static synchronized CustomisationPrefs getInstance() {
        if (instance == null) {
            instance = new CustomisationPrefs();
        }
        return instance;
    }

    /**
     * apply updates the in-memory values at once and writes them to disk asynchronously; it
     * flushes every put staged on the shared editor, not just the caller's.
     */
    public void applyEdits() {
        if (editor != null) {
            editor.apply();
        }
    }

    /**
     * Removes all six list keys, both the plain and the _app variants, so the next load of each
     * falls back to its resource default.
     */
    public void clearOldStripOrders() {
        editor.remove("left_strip_order_app");
        editor.remove("left_strip_order");
        editor.remove("right_strip_order_app");
        editor.remove("right_strip_order");
        editor.remove("drag_n_drop_app");
        editor.remove("drag_n_drop");
        editor.apply();
    }

    /**
     * Replaces the caller's list in place rather than returning a new one. The list is cleared and
     * refilled only when parsing yields a list and the argument is non-null; otherwise it keeps
     * its old contents. With nothing stored, the default comes from R.array.drop_view_icons via
     * stringArrayToString.
     */
    public void loadDropViewIcons(List<IconType> iconList) {
        try {
            Gson gson = new Gson();
            String json = prefs.getString("drag_n_drop", stringArrayToString(R.array.drop_view_icons));
            ArrayList<IconType> parsedIcons = gson.fromJson(json, new TypeToken<ArrayList<IconType>>() {
            }.getType());
            if (parsedIcons != null && iconList != null) {
                iconList.clear();
                iconList.addAll(parsedIcons);
                // List.remove(Object) removes just the first YOU_MOJI entry, if any, and does
                // nothing when it is absent.
                if (AppPrefs.getInstance().isAppPrebundled())
                    iconList.remove(IconType.YOU_MOJI);
            }
        } catch (Exception e) {
            // Any failure, such as a Gson syntax error or a missing resource, is logged at debug
            // level and swallowed. "No Cause " is logged when the exception carries no message.
            Log.d("CustomisationPrefs", e.getMessage() != null ? e.getMessage() : "No Cause ");
        }
    }

    public void loadLeftStripOrder(ArrayList<IconType> leftStripIcons) {
        try {
            Gson gson = new Gson();
            String json = prefs.getString("left_strip_order", stringArrayToString(R.array.left_strip_icons));
            ArrayList<IconType> parsedIcons = gson.fromJson(json, new TypeToken<ArrayList<IconType>>() {
            }.getType());
            if (parsedIcons != null && leftStripIcons != null) {
                leftStripIcons.clear();
                leftStripIcons.addAll(parsedIcons);
                if (AppPrefs.getInstance().isAppPrebundled())
                    leftStripIcons.remove(IconType.YOU_MOJI);
            }

            // Counts how many of CUSTOMISE and STICKERS the strip holds after loading, from 0 to
            // 2. For [CUSTOMISE, FONT, STICKERS] the count becomes 2; for [FONT] it stays 0.
            int isCustomise = 0;
            if (leftStripIcons != null && leftStripIcons.contains(IconType.CUSTOMISE))
                isCustomise += 1;

            if (leftStripIcons != null && leftStripIcons.contains(IconType.STICKERS))
                isCustomise += 1;

            // Runs whenever parsing did not throw, including when the list was left unchanged, so
            // the count reflects whatever the list now holds; a null list stores 0.
            setLeftStripForbidden(isCustomise);
        } catch (Exception e) {
            Log.d("CustomisationPrefs", e.getMessage() != null ? e.getMessage() : "No Cause ");
        }
    }

    public void loadRightStripOrder(ArrayList<IconType> rightStripIcons) {
        try {
            Gson gson = new Gson();
            String json = prefs.getString("right_strip_order", stringArrayToString(R.array.right_strip_icons));
            ArrayList<IconType> parsedIcons = gson.fromJson(json, new TypeToken<ArrayList<IconType>>() {
            }.getType());
            if (parsedIcons != null && rightStripIcons != null) {
                rightStripIcons.clear();
                rightStripIcons.addAll(parsedIcons);
                if (AppPrefs.getInstance().isAppPrebundled())
                    rightStripIcons.remove(IconType.YOU_MOJI);

            }

            int isCustomise = 0;
            if (rightStripIcons != null && rightStripIcons.contains(IconType.CUSTOMISE))
                isCustomise += 1;

            // STICKERS counts toward the right strip only when AppUtils.isStagingBuild() is false.
            // A strip holding CUSTOMISE and STICKERS therefore stores 1 on a staging build and 2
            // otherwise.
            if (rightStripIcons != null && rightStripIcons.contains(IconType.STICKERS) && !AppUtils.isStagingBuild())
                isCustomise += 1;
            setRightStripForbidden(isCustomise);

        } catch (Exception e) {
            Log.d("CustomisationPrefs", e.getMessage() != null ? e.getMessage() : "No Cause ");
        }
    }

    /**
     * Stores whatever list TopBarActions.removeDuplicates returns, serialised by Gson as a JSON
     * array. The other five save methods follow this same path with their own keys. An exception
     * anywhere here leaves the stored value untouched and is only logged.
     */
    public void saveLeftStripOrderApp(ArrayList<IconType> iconList) {
        try {
            Gson gson = new Gson();
            iconList = TopBarActions.instance.removeDuplicates(iconList);
            String json = gson.toJson(iconList);
            editor.putString("left_strip_order_app", json);
            applyEdits();
        } catch (Exception e) {
            Log.d("CustomisationPrefs", e.getMessage() != null ? e.getMessage() : "No Cause ");
        }
    }

    public void saveRightStripOrderApp(ArrayList<IconType> iconList) {
        try {
            Gson gson = new Gson();
            iconList = TopBarActions.instance.removeDuplicates(iconList);
            String json = gson.toJson(iconList);
            editor.putString("right_strip_order_app", json);
            applyEdits();
        } catch (Exception e) {
            Log.d("CustomisationPrefs", e.getMessage() != null ? e.getMessage() : "No Cause ");
        }
    }

    public void saveDragNDropApp(ArrayList<IconType> iconList) {
        try {
            Gson gson = new Gson();
            iconList = TopBarActions.instance.removeDuplicates(iconList);
            String json = gson.toJson(iconList);
            editor.putString("drag_n_drop_app", json);
            applyEdits();
        } catch (Exception e) {
            Log.d("CustomisationPrefs", e.getMessage() != null ? e.getMessage() : "No Cause ");
        }
    }

    /**
     * Uses the same drop_view_icons default as loadDropViewIcons but reads the separate
     * drag_n_drop_app key, which saveDragNDropApp writes.
     */
    public void loadDragNDropApp(List<IconType> leftStripIcons) {
        try {
            Gson gson = new Gson();
            String json = prefs.getString("drag_n_drop_app", stringArrayToString(R.array.drop_view_icons));
            ArrayList<IconType> parsedIcons = gson.fromJson(json, new TypeToken<ArrayList<IconType>>() {
            }.getType());
            if (parsedIcons != null && leftStripIcons != null) {
                leftStripIcons.clear();
                leftStripIcons.addAll(parsedIcons);
                if (AppPrefs.getInstance().isAppPrebundled())
                    leftStripIcons.remove(IconType.YOU_MOJI);
            }
        } catch (Exception e) {
            Log.d("CustomisationPrefs", e.getMessage() != null ? e.getMessage() : "No Cause ");
        }
    }

    /**
     * Reads the key written by saveLeftStripOrderApp; unlike loadLeftStripOrder, it does not
     * update left_strip_forbidden.
     */
    public void loadLeftStripOrderApp(ArrayList<IconType> leftStripIcons) {
        try {
            Gson gson = new Gson();
            String json = prefs.getString("left_strip_order_app", stringArrayToString(R.array.left_strip_icons));
            ArrayList<IconType> parsedIcons = gson.fromJson(json, new TypeToken<ArrayList<IconType>>() {
            }.getType());
            if (parsedIcons != null && leftStripIcons != null) {
                leftStripIcons.clear();
                leftStripIcons.addAll(parsedIcons);
                if (AppPrefs.getInstance().isAppPrebundled())
                    leftStripIcons.remove(IconType.YOU_MOJI);
            }
        } catch (Exception e) {
            Log.d("CustomisationPrefs", e.getMessage() != null ? e.getMessage() : "No Cause ");
        }
    }

    /**
     * Reads the key written by saveRightStripOrderApp and leaves right_strip_forbidden untouched.
     */
    public void loadRightStripOrderApp(ArrayList<IconType> rightStripIcons) {
        try {
            Gson gson = new Gson();
            String json = prefs.getString("right_strip_order_app", stringArrayToString(R.array.right_strip_icons));
            ArrayList<IconType> parsedIcons = gson.fromJson(json, new TypeToken<ArrayList<IconType>>() {
            }.getType());
            if (parsedIcons != null && rightStripIcons != null) {
                rightStripIcons.clear();
                rightStripIcons.addAll(parsedIcons);
                if (AppPrefs.getInstance().isAppPrebundled())
                    rightStripIcons.remove(IconType.YOU_MOJI);
            }
        } catch (Exception e) {
            Log.d("CustomisationPrefs", e.getMessage() != null ? e.getMessage() : "No Cause ");
        }
    }

    public void saveLeftStripOrder(ArrayList<IconType> iconList) {
        try {
            Gson gson = new Gson();
            iconList = TopBarActions.instance.removeDuplicates(iconList);
            String json = gson.toJson(iconList);
            editor.putString("left_strip_order", json);
            applyEdits();
        } catch (Exception e) {
            Log.d("CustomisationPrefs", e.getMessage() != null ? e.getMessage() : "No Cause ");
        }
    }

    public void saveRightStripOrder(ArrayList<IconType> iconList) {
        try {
            Gson gson = new Gson();
            iconList = TopBarActions.instance.removeDuplicates(iconList);
            String json = gson.toJson(iconList);
            editor.putString("right_strip_order", json);
            applyEdits();
        } catch (Exception e) {
            Log.d("CustomisationPrefs", e.getMessage() != null ? e.getMessage() : "No Cause ");
        }
    }

    public void saveDragNDrop(ArrayList<IconType> iconList) {
        try {
            Gson gson = new Gson();
            iconList = TopBarActions.instance.removeDuplicates(iconList);
            String json = gson.toJson(iconList);
            editor.putString("drag_n_drop", json);
            applyEdits();
        } catch (Exception e) {
            Log.d("CustomisationPrefs", e.getMessage() != null ? e.getMessage() : "No Cause ");
        }
    }

    /* ----------------------------------------- Customisation constants ---------------------------------------------------------- */


    public int getIntervalSessionCount() {
        return prefs.getInt("interval_session_count", 5);
    }

    /**
     * Reads the stored count (0 when absent) and stores one more, so the first call stores 1.
     */
    public void incrementTutorialShownCount() {
        int count = getTutorialShownCount();
        count++;
        editor.putInt("tutorial_shown_count", count);
        editor.apply();
    }

    public int getTutorialShownCount() {
        return prefs.getInt("tutorial_shown_count", 0);
    }

    public boolean isCustomisationUsed() {
        return prefs.getBoolean("customisation_used", false);
    }

    public void markCustomisationUsed() {
        editor.putBoolean("customisation_used", true);
        editor.apply();
    }

    public void incrementCustomisationShownCount() {
        int count = getCustomisationShownCount();
        count++;
        editor.putInt("customisation_shown_count", count);
        editor.apply();
    }

    public int getCustomisationShownCount() {
        return prefs.getInt("customisation_shown_count", 0);
    }

    /**
     * Builds the fallback text with HashMap.toString, mapping FONT to 0 and SHORTCUTS to 1 in
     * "{KEY=value, ...}" form. Entry order follows the hash map, not insertion.
     */
    private String defaultQuickReplyOrder() {
        HashMap<IconType, Integer> map = new HashMap<>();
        map.put(IconType.FONT, 0);
        map.put(IconType.SHORTCUTS, 1);
        return map.toString();
    }

    /**
     * Parses the stored text, or the default above, into a map with Gson. It returns null when
     * parsing throws, so callers must check for null.
     */
    public HashMap<IconType, Integer> getQuickReplyOrder() {
        try {
            Gson gson = new Gson();
            String json = prefs.getString("quick_reply_order", defaultQuickReplyOrder());
            return gson.fromJson(json, new TypeToken<HashMap<IconType, Integer>>() {
            }.getType());

        } catch (Exception e) {
            Log.d("CustomisationPrefs", e.getMessage() != null ? e.getMessage() : "No Cause ");
        }
        return null;
    }

    /**
     * Stores the map's toString text, the same form as the default, rather than Gson output. A
     * null map throws NullPointerException here.
     */
    public void saveQuickReplyOrder(HashMap<IconType, Integer> quickReplyIcons) {
        editor.putString("quick_reply_order", quickReplyIcons.toString());
        editor.apply();
    }

    /**
     * When the key was never written, the value mirrors
     * KillSwitchPrefs.isSingleContentIconEnabled() at the time of the call.
     */
    public boolean isLocalKillSwitch() {
        return prefs.getBoolean("local_kill_switch", KillSwitchPrefs.getInstance().isSingleContentIconEnabled());
    }

    /**
     * The put is only staged, so isLocalKillSwitch still reads the previously stored value or the
     * KillSwitchPrefs fallback; this comparison must stay before any apply. If false is stored and
     * true is passed, value_changed is set, and its own apply also flushes the staged kill switch.
     * Passing the stored value leaves value_changed as it was.
     */
    public void setLocalKillSwitch(boolean killSwitchEnabled) {
        editor.putBoolean("local_kill_switch", killSwitchEnabled);
        if (killSwitchEnabled != isLocalKillSwitch())
            setValueChanged(true);
        editor.apply();
    }

    public boolean isValueChanged() {
        return prefs.getBoolean("value_changed", false);
    }

    public void setValueChanged(boolean valueChanged) {
        editor.putBoolean("value_changed", valueChanged);
        editor.apply();
    }

    public void saveIconUsedInSession(HashMap<IconType, Boolean> iconUsedInSession) {
        editor.putString("icon_used_in_session", iconUsedInSession.toString());
        editor.apply();
    }

    /**
     * Returns null when parsing throws. It also returns null when nothing was stored, since Gson
     * yields null for the empty default. The stored text comes from the map's toString in
     * saveIconUsedInSession.
     */
    public HashMap<IconType, Boolean> getIconUsedInSession() {
        try {
            Gson gson = new Gson();
            String json = prefs.getString("icon_used_in_session", "");
            return gson.fromJson(json, new TypeToken<HashMap<IconType, Boolean>>() {
            }.getType());
        } catch (Exception e) {
            Log.d("CustomisationPrefs", e.getMessage() != null ? e.getMessage() : "No Cause ");
        }
        return null;
    }

    public void saveIconNotUsedCount(HashMap<IconType, Integer> iconNotUsedCount) {
        editor.putString("icon_not_used_count", iconNotUsedCount.toString());
        editor.apply();
    }

    public HashMap<IconType, Integer> getIconNotUsedCount() {
        try {
            Gson gson = new Gson();
            String json = prefs.getString("icon_not_used_count", "");
            return gson.fromJson(json, new TypeToken<HashMap<IconType, Integer>>() {
            }.getType());
        } catch (Exception e) {
            Log.d("CustomisationPrefs", e.getMessage() != null ? e.getMessage() : "No Cause ");
        }
        return null;
    }

    /**
     * Sums every per-icon count. A null value counts as 0, and a missing or unreadable map gives a
     * total of 0. For example, {FONT=2, SHORTCUTS=3} gives 5.
     */
    public int getTotalIconNotUsedCount() {
        HashMap<IconType, Integer> iconList = getIconNotUsedCount();
        if (iconList == null)
            return 0;

        int notUsedCount = 0;
        for (Map.Entry<IconType, Integer> iconEntry : iconList.entrySet()) {
            int count = iconEntry.getValue() != null ? iconEntry.getValue() : 0;
            notUsedCount += count;
        }
        return notUsedCount;
    }

    /**
     * Keeps every icon key but sets each count to 0 through the entry view, then writes the map
     * back. When nothing could be read, it writes nothing.
     */
    public void resetIconNotUsedCount() {
        HashMap<IconType, Integer> iconList = getIconNotUsedCount();
        if (iconList == null)
            return;

        for (Map.Entry<IconType, Integer> iconEntry : iconList.entrySet()) {
            iconEntry.setValue(0);
        }
        saveIconNotUsedCount(iconList);
    }


    /**
     * Looks up the string-array resource and maps the names to icon types with
     * TopBarActions.parseIconTypes. It returns that result's toString text, which the load methods
     * then parse as their default.
     */
    private String stringArrayToString(int arrayResId) {
        String[] iconNames = BobbleApp.getInstance().getResources().getStringArray(arrayResId);
        return TopBarActions.instance.parseIconTypes(iconNames).toString();
    }

    /**
     * Holds the CUSTOMISE/STICKERS count from the last loadLeftStripOrder and is 0 before any
     * load; the right strip's count defaults to 2 instead.
     */
    public int getLeftStripForbidden() {
        return prefs.getInt("left_strip_forbidden", 0);
    }

    public int getRightStripForbidden() {
        return prefs.getInt("right_strip_forbidden", 2);
    }

    public void setRightStripForbidden(int forbidden) {
        editor.putInt("right_strip_forbidden", forbidden);
        editor.apply();
    }

    public void setLeftStripForbidden(int forbidden) {
        editor.putInt("left_strip_forbidden", forbidden);
        editor.apply();
    }

    /**
     * Each strip bound prefers a stored value and otherwise reads the matching R.integer resource
     * on every call.
     */
    public int getLeftStripMax() {
        return prefs.getInt("left_strip_max", BobbleApp.getInstance().getResources().getInteger(R.integer.left_strip_max));
    }

    public int getLeftStripMin() {
        return prefs.getInt("left_strip_min", BobbleApp.getInstance().getResources().getInteger(R.integer.left_strip_min));
    }

    public int getRightStripMax() {
        return prefs.getInt("right_strip_max", BobbleApp.getInstance().getResources().getInteger(R.integer.right_strip_max));
    }

    public int getRightStripMin() {
        return prefs.getInt("right_strip_min", BobbleApp.getInstance().getResources().getInteger(R.integer.right_strip_min));
    }
}
