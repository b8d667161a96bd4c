/*
 * Keeps device details (product, year class, model, manufacturer, info, id and two dpi values) in
 * one private preference file behind a lazily built singleton, with a one-time copy from the older
 * AppPreferences store. The constructor fills the static prefs and editor, so every setter stages
 * its value on that one shared editor. Nothing reaches the file until apply or commit is called on
 * it, either through the editor each setter returns or through getEditor. Getters read the file
 * itself, so a staged value stays invisible to them until then.
 */
package hindi.keyboard.hindi.stickers.app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import hindi.keyboard.hindi.stickers.app.BobbleApp;

public class DevicePrefs {
    private static DevicePrefs sInstance;
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;
    private DevicePrefs() {
        prefs = BobbleApp.getInstance().openPreferences(BobbleApp.getInstance(), "bobble_sparse", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Copies only while migration_status is false or absent; once the flag is stored, later calls
     * do nothing even if the old store changes.
     */
    public void migrate(AppPreferences oldPrefs) {
        boolean migrationDone = prefs.getBoolean("migration_status", false);
        if (!migrationDone) {
            setDeviceProduct(oldPrefs.deviceProduct().get());
            setDeviceYearClass(oldPrefs.deviceYearClass().get());
            setDeviceModel(oldPrefs.deviceModel().get());
            setDeviceManufacturer(oldPrefs.deviceManufacturer().get());
            setDeviceInfo(oldPrefs.deviceInfo().get());
            setDeviceId(oldPrefs.deviceId().get());
            // The old value is cast to int because the new key is stored with putInt and read back
            // with getInt.
            setMobileDpiCategory((int) oldPrefs.mobileDpiCategory().get());
            setMobileDpiString(oldPrefs.mobileDpiString().get());


            // This apply flushes the shared editor, so the eight staged device values are written
            // together with the flag; without it they would stay staged.
            editor.putBoolean("migration_status", true).apply();
        }
    }
    /**
     * Synchronized so concurrent first calls build only one instance; the constructor is what
     * assigns the static prefs and editor that every other method uses.
     */
    public static synchronized DevicePrefs getInstance(){
        if (sInstance == null) {
            sInstance = new DevicePrefs();
        }
        return sInstance;
    }

    /**
     * Callers use this to apply or commit what the setters staged, since the class has no apply
     * method of its own.
     */
    public SharedPreferences.Editor getEditor() {
        return editor;
    }

    public String getDeviceYearClass() {
        return prefs.getString("deviceYearClass", "");
    }

    public SharedPreferences.Editor setDeviceYearClass(String deviceYearClass) {
        return editor.putString("deviceYearClass", deviceYearClass);
    }



    public String getDeviceProduct() {
        return prefs.getString("deviceProduct", "");
    }

    public SharedPreferences.Editor setDeviceProduct(String deviceProduct) {
        return editor.putString("deviceProduct", deviceProduct);
    }

    public String getDeviceModel() {
        return prefs.getString("deviceModel", "");
    }

    public SharedPreferences.Editor setDeviceModel(String deviceModel) {
        return editor.putString("deviceModel", deviceModel);
    }

    public String getDeviceManufacturer() {
        return prefs.getString("deviceManufacturer", "");
    }

    public SharedPreferences.Editor setDeviceManufacturer(String deviceManufacturer) {
        return editor.putString("deviceManufacturer", deviceManufacturer);
    }

    public String getDeviceInfo() {
        return prefs.getString("deviceInfo", "");
    }

    public SharedPreferences.Editor setDeviceInfo(String deviceInfo) {
        return editor.putString("deviceInfo", deviceInfo);
    }

    public String getDeviceId() {
        return prefs.getString("deviceId", "");
    }

    public SharedPreferences.Editor setDeviceId(String deviceId) {
        return editor.putString("deviceId", deviceId);
    }

    /**
     * Returns 0 when the key has never been written.
     */
    public int getMobileDpiCategory() {
        return prefs.getInt("mobileDpiCategory", 0);
    }

    public SharedPreferences.Editor setMobileDpiCategory(int mobileDpiCategory) {
        return editor.putInt("mobileDpiCategory", mobileDpiCategory);
    }

    public String getMobileDpiString() {
        return prefs.getString("mobileDpiString", "");
    }

    public SharedPreferences.Editor setMobileDpiString(String mobileDpiString) {
        return editor.putString("mobileDpiString", mobileDpiString);
    }

}
